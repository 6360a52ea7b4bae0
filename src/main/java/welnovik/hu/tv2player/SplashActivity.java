/*
 * Decides at launch whether to show a full-screen web page before opening MainActivity. onCreate
 * sets a fullscreen theme and an orientation chosen by BaseData.isTablet, initialises StoredInfo
 * and reads its interstitial flag. When the flag is false, MainActivity starts at once. When it is
 * true, a page loads into a WebView, and onResume schedules a runnable that fades the view out
 * over 2000 ms before opening MainActivity. onPause removes the pending runnable and onResume
 * posts it again, so the 6000 ms delay restarts each time the activity returns to the foreground.
 */
package welnovik.hu.tv2player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import hu.welnovik.tv2player.connection.BaseData;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds from onResume to the start of the fade-out; it is counted anew on
	 * every resume.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 6000;
	/**
	 * Stays null on the direct-launch path and is cleared when there is no network; onResume and
	 * onPause check it, so in those cases no delayed launch is ever scheduled.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	private WebView mWebView;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Holo fullscreen theme is used on API levels that have it, with the older fullscreen
		// theme as a fallback; both are set before setContentView so the layout is inflated with
		// them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		}
		// The mask equals the flags, so both fullscreen and keep-screen-on are switched on
		// together.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (BaseData.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Must run before any StoredInfo call, including the getInterState check just below.
		StoredInfo.init(getApplicationContext());

		if (StoredInfo.getInterState()) {
			setContentView(R.layout.interstitial);
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.setVisibility(View.VISIBLE);
			mHandler = new Handler();
			mRunnable = new Runnable() {
				@Override
				public void run() {
					// The listener, not the delay, starts MainActivity, so the next screen opens
					// only after the 2000 ms fade has ended.
					mWebView.animate().setDuration(2000).alpha(0.0f).setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
							SplashActivity.this.startActivity(mainIntent);
							SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							SplashActivity.this.finish();
						}

					});
				}
			};
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setSupportZoom(false);
			mWebView.setWebChromeClient(new WebChromeClient() {

			});
			// Fades the view in over 2000 ms while the page loads.
			mWebView.animate().setDuration(2000).alpha(1.0f);
			ConnectivityManager mManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = mManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, hence the null check
			// before isConnected.
			if (info != null && info.isConnected()) {
				// Tablets and phones load different pages, matching the orientation chosen
				// earlier.
				if (BaseData.isTablet) {
					mWebView.loadUrl("http://broadcaster.example/rising_star_app_page/02/");
				} else {
					mWebView.loadUrl("http://broadcaster.example/rising_star_app_page/01/");
				}
			} else {
				// no network: the dialog ends the app, MainActivity is not opened after the delay
				mHandler = null;
				// Not cancelable, so the back key cannot dismiss it; OK is the only exit, and it
				// finishes this activity.
				AlertDialog.Builder newdialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				newdialog.setMessage("Nem elérhető hálózat").setTitle("Figyelmeztetés").setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								SplashActivity.this.finish();
							}
						});
				newdialog.create().show();

			}
		} else {
			// Interstitial disabled: goes straight on, using the same fade transition as the
			// delayed path.
			Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
			SplashActivity.this.startActivity(mainIntent);
			SplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			SplashActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting here rather than in onCreate starts the countdown only once the activity is in
		// the foreground.
		if (mHandler != null)
			mHandler.postDelayed(mRunnable, SPLASH_DISPLAY_LENGTH);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any fade still running on the view.
		mWebView.animate().cancel();
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
	}

}
