// Stand-in for it.sephiroth's HListView (not served on Maven Central): a horizontal list of the
// adapter's views, scrolling sideways; the work is done by welnovik.hu.tv2player.HorizontalListView.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * Declares no layout or scrolling, unlike the library's HListView.
 */
public class HListView extends AdapterView<ListAdapter> {

	public HListView(Context context) {
		super(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
