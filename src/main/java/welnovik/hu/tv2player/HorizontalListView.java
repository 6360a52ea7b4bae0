/*
 * Horizontal list that creates a view for every adapter item at once, lays the views side by side
 * and scrolls them with scrollTo. Each adapter change rebuilds all children through fillViews.
 * onTouchEvent turns finger moves into clamped scrolling, and it turns a tap into
 * performItemClick, which reaches the listener set with setOnItemClickListener.
 */
package welnovik.hu.tv2player;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Vizszintes lista: az adapter nezetei egy sorban, oldalra huzva gorget,
 * koppintasra performItemClick a koppintott elem poziciojaval.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mPositionInList;
	/**
	 * Pixels a finger must travel from the down point before the gesture counts as a drag rather
	 * than a tap.
	 */
	private final int mTouchSlop;
	private float mDownX, mLastX;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmPositionInList(int position) {
		mPositionInList = position;
	}

	public int getmPositionInList() {
		return mPositionInList;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter must drop the observer, or its changes would keep rebuilding this
			// view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		fillViews();
	}

	// minden elem nezete ujra az adapterbol
	private void fillViews() {
		// Views are requested with no convertView, so each rebuild makes new views.
		// addViewInLayout skips a layout request for each child, and the single requestLayout
		// below covers them all.
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		// With an exact height every child is forced to that height; otherwise the row takes the
		// height of its tallest child.
		int height = exact ? MeasureSpec.getSize(heightMeasureSpec) : 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(unspecified, 0, lp.width), exact
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			if (!exact) {
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		scrollTo(clamp(getScrollX()), 0);
	}

	private int clamp(int x) {
		// If the last child ends at 900 px and the view is 400 px wide, scrolling stops at 500.
		// Content narrower than the view gives a negative max, which clamps to 0.
		int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
		return Math.max(0, Math.min(x, max));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Moving the finger left scrolls right: going from x 300 to x 280 adds 20 to the
				// scroll.
				scrollTo(clamp(getScrollX() + (int) (mLastX - ev.getX())), 0);
			}
			// This is updated before the drag starts too, so the first scroll step is measured
			// from the previous event rather than the down point, and the view does not jump by
			// the slop.
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				int x = (int) ev.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			mDragging = false;
			break;
		}
		return true;
	}
}
