/*
 * Application that stores the device's screen size class in static BaseData fields when the
 * process starts. It also hands out Google Analytics trackers, which are made on first request and
 * cached per TrackerName.
 */
package welnovik.hu.tv2player;

import android.app.Application;
import android.content.res.Configuration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import hu.welnovik.tv2player.connection.BaseData;

import java.util.HashMap;

/**
 * Az alkalmazas: kepernyomeret es a Google Analytics trackerek.
 */
public class PlayerApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		BaseData.ScreenSize = size;
		// Large and extra-large screens count as tablets, since their size constants are the two
		// highest.
		BaseData.isTablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public synchronized Tracker getTracker(TrackerName name) {
		if (!mTrackers.containsKey(name)) {
			mTrackers.put(name, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId)));
		}
		return mTrackers.get(name);
	}
}
