/*
 * Binds a list of Video objects to rows that show a title in the DIN regular font and a remotely
 * loaded image. Rows are recycled through a ViewHolder kept as the view's tag, so the child
 * lookups run only once per inflated view.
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

public class AllVideoAdapter extends ArrayAdapter<Video> {

	private Activity context;
	private int mResource;
	private Typeface mFont;
	private ArrayList<Video> mUrlList;


	public AllVideoAdapter(Activity context, int textViewResourceId,
			ArrayList<Video> objects) {
		super(context, textViewResourceId, objects);
		mResource = textViewResourceId;
		mUrlList = objects;
		this.context = context;
		// The font is read from assets once per adapter and shared by every row.
		mFont = Typeface
				.createFromAsset(context.getAssets(), "fonts/DIN-regular.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		// A null convertView means no row is available for reuse, so a new one is inflated from
		// the layout id given to the constructor.
		if (convertView == null) {
			// inflate the layout
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(mResource, parent, false);

			// well set up the ViewHolder
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.videoimage);
			holder.title = (TextView) view.findViewById(R.id.videolabel);

			holder.title.setTypeface(mFont);

			// store the holder with the view.
			view.setTag(holder);

		} else {
			// just use the viewHolder
			view = convertView;
			holder = (ViewHolder) view.getTag();

		}

		Video actual = mUrlList.get(position);

		AQuery aq = new AQuery(view);

		// A null entry skips binding, and the row keeps whatever a reused view already showed.
		if (actual != null) {
			holder.title.setTypeface(mFont);

			holder.title.setText(actual.getTitle());

			// AQuery loads the image with memory and file caching, downsampled toward a 300 pixel
			// target width, fading in only when it was fetched from the network.
			aq.id(holder.img).image(actual.getImg_url(), true, true, 300, 0,
					null, AQuery.FADE_IN_NETWORK, Float.MAX_VALUE);

		}

		return view;

	}

	static class ViewHolder {
		ImageView img;
		TextView title;

	}


}
