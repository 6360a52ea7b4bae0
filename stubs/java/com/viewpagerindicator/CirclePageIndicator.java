// Stand-in for ViewPagerIndicator's CirclePageIndicator (the library is served only as an apklib):
// a dot for each page of the ViewPager's adapter, the current one filled, following the pager.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mPager;
	private int mCurrent;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(mRadius / 3);
	}

	/**
	 * Unlike the library, which throws IllegalStateException for a pager without an adapter, this
	 * stub accepts one.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.removeOnPageChangeListener(this);
		pager.addOnPageChangeListener(this);
		mCurrent = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.ceil(2 * mRadius + mPaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
		float step = 3 * mRadius;
		float x = (getWidth() - (count - 1) * step) / 2;
		for (int i = 0; i < count; i++, x += step) {
			mPaint.setStyle(i == mCurrent ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, getHeight() / 2f, mRadius, mPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		invalidate();
	}

	/**
	 * Empty in this stub, so the filled dot jumps on selection; the library's indicator moves it
	 * with the scroll.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
