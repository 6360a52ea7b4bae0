/*
 * Binds a list of Next entries to list rows, showing each entry's title, date and time in one
 * custom font. A row is inflated from the given layout the first time, and its three text views
 * are cached in a ViewHolder stored as the view's tag; recycled rows reuse that holder instead of
 * searching the views again.
 */
package hu.welnovik.tv2player.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hu.welnovik.tv2player.xml.Next;

import java.util.ArrayList;

import welnovik.hu.tv2player.R;

public class DatesListAdapter extends ArrayAdapter<Next> {

	private Activity context;
	private ArrayList<Next> nextList;
	private int mResource;
	private Typeface mFont;

	public DatesListAdapter(Activity context, int resource,
			ArrayList<Next> list) {
		super(context, resource, list);
		mResource = resource;
		nextList = list;
		this.context = context;
		// The font is loaded once per adapter, so rows do not reread the asset.
		mFont = Typeface
				.createFromAsset(context.getAssets(), "fonts/DIN-regular.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (convertView == null) {
			// inflate the layout
			LayoutInflater inflater = context.getLayoutInflater();
			// Passing false leaves attaching the row to the list itself.
			view = inflater.inflate(mResource, parent, false);

			// well set up the ViewHolder
			holder = new ViewHolder();
			holder.date = (TextView) view.findViewById(R.id.dateitemText);
			holder.title = (TextView) view.findViewById(R.id.dayText);
			holder.time = (TextView) view.findViewById(R.id.dtimetext);
			holder.date.setTypeface(mFont);
			holder.title.setTypeface(mFont);
			holder.time.setTypeface(mFont);

			// store the holder with the view.
			view.setTag(holder);

		} else {
			// just use the viewHolder
			view = convertView;
			// This works because every recycled row came from the branch above, which set the tag.
			holder = (ViewHolder) view.getTag();

		}

		// Rows are read from the list given to the constructor, indexed by the list position.
		Next actnext = nextList.get(position);

		holder.title.setText(actnext.getTitle());
		holder.date.setText(actnext.getDate());
		holder.time.setText(actnext.getTime());

		return view;

	}

	static class ViewHolder {
		TextView date;
		TextView title;
		TextView time;

	}
}
