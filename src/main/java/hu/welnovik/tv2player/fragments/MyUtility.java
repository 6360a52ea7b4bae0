/*
 * Sets a list's or grid's layout height to the summed measured height of all its items, so it
 * shows every row without scrolling of its own. Each item view is built from the adapter and
 * measured against the view's width, or against the screen width before the first layout.
 */
package hu.welnovik.tv2player.fragments;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Gorgeto oldalon levo lista / grid magassaga az osszes sorae, hogy egeszben latszodjon.
 */
public class MyUtility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			height += measure(listView, adapter, i, 1);
		}
		// Dividers sit only between items: three items 50 px tall with a 2 px divider give 150 + 2
		// × 2 = 154.
		height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		setHeight(listView, height);
	}

	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// az oszlopszamot a GridView a meresnel donti el (elotte AUTO_FIT, -1)
		gridView.measure(MeasureSpec.makeMeasureSpec(width(gridView), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int columns = Math.max(1, gridView.getNumColumns());
		// Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and the last row holds one
		// item.
		int rows = (adapter.getCount() + columns - 1) / columns;
		int height = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < Math.min(adapter.getCount(), (row + 1) * columns); i++) {
				rowHeight = Math.max(rowHeight, measure(gridView, adapter, i, columns));
			}
			height += rowHeight;
		}
		height += gridView.getVerticalSpacing() * Math.max(0, rows - 1);
		setHeight(gridView, height);
	}

	// egy elem magassaga a lista (vagy egy oszlop) szelessegeben
	private static int measure(ViewGroup parent, ListAdapter adapter, int position, int columns) {
		View item = adapter.getView(position, null, parent);
		// Measured at most this wide; the grid's horizontal spacing is not subtracted from the
		// column width.
		item.measure(MeasureSpec.makeMeasureSpec(width(parent) / columns, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	// a lista szelessege, a layout elott a kepernyoe
	private static int width(View view) {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Padding is added on top because the item heights cover content only.
		params.height = height + view.getPaddingTop() + view.getPaddingBottom();
		view.setLayoutParams(params);
	}
}
