/*
 * Pages through a list of videos, building a PicturePageFragment for each position and using that
 * video's title as the page title.
 */
package hu.welnovik.tv2player.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hu.welnovik.tv2player.fragments.PicturePageFragment;
import hu.welnovik.tv2player.xml.Video;

import java.util.ArrayList;

public class MyFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Video> mVideoList;
	private int mCount;

	public MyFragmentAdapter(FragmentManager fm, ArrayList<Video> videolist) {
		super(fm);
		mVideoList = videolist;
		// The page count is fixed here, so items added to the list later do not add pages.
		mCount=mVideoList.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position in the
		// FragmentManager.
		return PicturePageFragment.newInstance(mVideoList.get(position));
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mVideoList.get(position).getTitle();
	}
}
