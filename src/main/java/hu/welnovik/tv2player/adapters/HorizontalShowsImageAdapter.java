/*
 * Feeds a horizontal strip in which position 0 shows the program's logo and every later position
 * shows one of the program's videos. The count is therefore one more than the number of videos.
 * All positions share one inflated layout and ViewHolder. Each bind sets the image width, the play
 * icon and the caption visibility again, because a recycled view may last have shown the other
 * kind of item. Images load asynchronously through AQuery. getmProg hands the program back to
 * callers.
 */
package hu.welnovik.tv2player.adapters;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import hu.welnovik.tv2player.xml.Program;
import hu.welnovik.tv2player.xml.Video;

import java.util.ArrayList;

import welnovik.hu.tv2player.R;

public class HorizontalShowsImageAdapter extends BaseAdapter {
    private ArrayList<Video> mList;
    private Activity context;
    private int firstImageRowResource;
    /**
     * Source of the logo URL and the video list, kept so callers can read it back through
     * getmProg.
     */
    private Program mProg;

    static class ViewHolder {
        ImageView img;
        ImageView imgPlay;
        TextView showText;
    }

    public HorizontalShowsImageAdapter(Activity context, int rowResource, Program prog) {
        this.context=context;
        this.mProg = prog;
        this.mList = (ArrayList<Video>) prog.getVideoList();

        firstImageRowResource=rowResource;
    }

    @Override
    public int getCount() {
        // The extra slot is the logo at position 0, so 3 videos give 4 positions.
        return mList.size()+1;
    }

    @Override
    public Video getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (convertView == null) {
            //define a new view
            LayoutInflater inflater = context.getLayoutInflater();
            convertView=inflater.inflate(firstImageRowResource, viewGroup, false);

            holder = new ViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.image2);
            holder.imgPlay = (ImageView) convertView.findViewById(R.id.imageplay);
            holder.showText = (TextView) convertView.findViewById(R.id.showtextbottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        AQuery aq = new AQuery(convertView);

        // the first item shows the program logo, the rest show its videos
        if(position==0) {
             // 112 dp is converted to pixels with the display density; at density 2.0 this is 224
             // px. requestLayout makes the new width take effect on a reused view.
             int finalwidthpixels = (int) TypedValue .applyDimension( TypedValue.COMPLEX_UNIT_DIP, 112, context.getResources().getDisplayMetrics());
            holder.img.getLayoutParams().width = finalwidthpixels;
            holder.img.requestLayout();

            aq.id(holder.img).image(mProg.getLogo_url(),true,true,300,0,null,AQuery.FADE_IN,Float.MAX_VALUE);
            holder.imgPlay.setVisibility(View.GONE);
            holder.showText.setVisibility(View.GONE);
        } else {
            // Video tiles are 170 dp wide, which is 340 px at density 2.0, wider than the logo
            // tile.
            int finalwidthpixels = (int) TypedValue .applyDimension( TypedValue.COMPLEX_UNIT_DIP, 170, context.getResources().getDisplayMetrics());
            holder.img.getLayoutParams().width = finalwidthpixels;
            holder.img.requestLayout();

            if(mList!=null) {
                // Indexes are shifted by one to skip the logo slot, so position 3 reads video
                // index 2.
                holder.showText.setText(mList.get(position-1).getTitle());
                aq.id(holder.img).image(mList.get(position-1).getImg_url(),true,true,300,0,null,AQuery.FADE_IN,Float.MAX_VALUE);
            }
            // The icon and caption are made visible again because a recycled view may come from
            // position 0, where they were hidden.
            holder.imgPlay.setVisibility(View.VISIBLE);
            holder.showText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the stored program, or a new Program with a fixed placeholder name when the field is
     * null.
     */
    public Program getmProg() {
        if(mProg!=null)
            return mProg;
        else {
            Program emptyProg = new Program();
            emptyProg.setName("nincs adat");
            return emptyProg;
        }
    }
}
