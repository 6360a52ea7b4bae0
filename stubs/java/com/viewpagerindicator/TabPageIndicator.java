// Stand-in for ViewPagerIndicator's TabPageIndicator (the library is served only as an apklib, and
// has no setChannelHAHANum): a row of text tabs, one per page with the adapter's page title; a tapped
// tab selects its page, and the selected tab takes the colour of the channel.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabs;
	private ViewPager mPager;
	private int mColor = Color.rgb(235, 38, 46);
	private int mSelected;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	// csatorna szama -> szin: 0 TV2, 1 PRO4, 2 FEM3, 4 SuperTV2
	public void setChannelHAHANum(int num) {
		switch (num) {
		case 1:
			mColor = Color.rgb(49, 170, 223);
			break;
		case 2:
			mColor = Color.rgb(155, 200, 71);
			break;
		case 4:
			mColor = Color.rgb(246, 148, 50);
			break;
		default:
			mColor = Color.rgb(235, 38, 46);
		}
		select(mSelected);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.removeOnPageChangeListener(this);
		pager.addOnPageChangeListener(this);
		mTabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.WHITE);
			tab.setPadding(pad, pad / 2, pad, pad / 2);
			tab.setOnClickListener(v -> mPager.setCurrentItem(position));
			mTabs.addView(tab);
		}
		select(pager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		mPager.setCurrentItem(item);
		select(item);
	}

	// a kivalasztott tab szinezese es odagorgetes
	private void select(int item) {
		mSelected = item;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setBackgroundColor(i == item ? mColor : Color.TRANSPARENT);
		}
		final View tab = mTabs.getChildAt(item);
		if (tab != null) {
			post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
