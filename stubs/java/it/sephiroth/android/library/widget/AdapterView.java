// Stand-in for the AdapterView of it.sephiroth's HListView library (not served on Maven Central):
// the horizontal list itself is the app's welnovik.hu.tv2player.HorizontalListView; this adds the
// library's own OnItemClickListener type, bridged to the android one.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import welnovik.hu.tv2player.HorizontalListView;

public abstract class AdapterView<T extends Adapter> extends HorizontalListView {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(this, view, position, id));
	}
}
