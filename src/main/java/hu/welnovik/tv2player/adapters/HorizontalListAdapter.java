/*
 * Binds Video items to rows that show an image and a title in the regular DIN font, recycling rows
 * through a ViewHolder kept in each row's tag. Each image is fetched through AQuery with memory
 * and file caching at a 300 pixel target width.
 */
package hu.welnovik.tv2player.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import hu.welnovik.tv2player.xml.Video;

import java.util.ArrayList;

import welnovik.hu.tv2player.R;

public class HorizontalListAdapter extends ArrayAdapter<Video> {
    static class ViewHolder {
        ImageView img;
        TextView title;
    }

    /**
     * This is the same list given to the superclass, so positions in getView match the adapter's
     * count.
     */
    private ArrayList<Video> urlList;
    private Activity context;

    private int mRowResource;
    private Typeface mFont;

    public HorizontalListAdapter(Activity context, int rowResource, ArrayList<Video> videos) {
        super(context, rowResource, videos);
        this.context=context;
        this.urlList = videos;
        mRowResource = rowResource;

        mFont = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-regular.ttf");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            //define a new view
            LayoutInflater inflater = context.getLayoutInflater();
            convertView=inflater.inflate(mRowResource, viewGroup, false);

            holder = new ViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title2);
            holder.title.setTypeface(mFont);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Video actvideo = urlList.get(position);
        AQuery aq = new AQuery(convertView);

        // A null entry leaves the row untouched, so a recycled row keeps the title and image of
        // whatever it showed before.
        if(actvideo!=null) {
            aq.id(holder.title).text(actvideo.getTitle());
            // Passes 0 as the fallback resource, so no placeholder drawable is named for a failed
            // load, unlike the day list's rows.
            aq.id(holder.img).image(actvideo.getImg_url(),true,true,300,0,null,AQuery.FADE_IN,Float.MAX_VALUE);
        }

        return convertView;
    }
}
