/*
 * Supplies one DayFragment page per title in the list. On large and extra-large screen layouts it
 * narrows each page so several pages share the screen.
 */
package hu.welnovik.tv2player.adapters;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.fragments.DayFragment;

import java.util.ArrayList;

public class CustomTabFragmentPager extends FragmentPagerAdapter {

	private int mCount;
	private ArrayList<String> mTitleList;

	public CustomTabFragmentPager(FragmentManager fm, ArrayList<String> list) {
		super(fm);
		mTitleList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a page only when it holds no fragment for that position;
		// each new fragment gets its title and index.
		return DayFragment.newInstance(mTitleList.get(position), position);

	}

	@Override
	public int getCount() {
		return mTitleList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitleList.get(position);

	}
	@Override
	public float getPageWidth(int position) {

        // A large layout shows two pages side by side (0.5 each) and an extra-large layout about
        // three. Any other size keeps the default full width.
        if (BaseData.ScreenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
        	return 0.50f;
        }
        if (BaseData.ScreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE){
        	return 0.33333333333333f;
        }
        else{
             return super.getPageWidth(position);
        }
	}
}
