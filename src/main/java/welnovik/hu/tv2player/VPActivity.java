/*
 * Plays a video full screen in landscape and can first play an ad fetched as a VAST creative.
 * onCreate reads the stream URL and tracking labels from the intent extras, starts XMLCreativeTask
 * and wires the VideoView listeners. onCreativeTaskComplete, or onCreativeError which passes null
 * to it, then picks the source: the ad creative first, or the stream directly. The hasPreRoll and
 * mIsPlayingPreroll flags are shared by the prepared, completion and touch listeners to tell the
 * ad from the main video. The playback position is kept in the static BaseData.VPCurpos across
 * pause and resume.
 */
package welnovik.hu.tv2player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.connection.XMLCreativeTask;
import hu.welnovik.tv2player.xml.InLine;
import hu.welnovik.tv2player.xml.Linear;
import hu.welnovik.tv2player.xml.Vast;
import hu.welnovik.tv2player.xml.XMLBase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

@SuppressWarnings("deprecation")
public class VPActivity extends Activity implements
		XMLCreativeTask.DownloadCreativeCompleteListener {

	private MediaController mController;
	private VideoView mVideoView;
	private String mVideoStream;
	private String mCreativeUrl;
	private String mClickURL;
	private String mImpression;
	private String mRovat;
	private String mPage;
	/**
	 * hasPreRoll is set once a creative is parsed and is never cleared; mIsPlayingPreroll is set
	 * at the same time and cleared when the ad completes.
	 */
	private boolean hasPreRoll = false;
	private boolean mIsPlayingPreroll = false;
	/**
	 * Armed by the first tap during the ad and cleared after 10 s or on resume.
	 */
	private boolean mIsTouched = false;
	/**
	 * Armed by the first back press for 2 s, so only a second press within that time leaves.
	 */
	private boolean mIsPressed = false;
	private InLine mInlineObject;
	private ProgressBar mProgress;
	private String mTitle;
	private XMLCreativeTask mCreativeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.video);
		mVideoStream = getIntent().getExtras().getString("video.key.url");
		// Resets the shared position so a new video starts at 0 rather than at the last video's
		// saved offset.
		BaseData.VPCurpos = 0;
		mRovat = getIntent().getExtras().getString("video.rovat.key");
		mPage = getIntent().getExtras().getString("video.oldal.key");
		mTitle = getIntent().getExtras().getString("video.title.keyy");
		mProgress = (ProgressBar) findViewById(R.id.probar);
		mProgress.setVisibility(View.VISIBLE);
		// The activity is both the context and the listener, so the result arrives in
		// onCreativeTaskComplete or onCreativeError.
		mCreativeTask = new XMLCreativeTask(this, this, 22);
		mCreativeTask.execute("http://ib.adnxs.com/ptv?id=YOUR_PLACEMENT_ID");
		mVideoView = (VideoView) findViewById(R.id.video_view);
		
		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Screen views are counted only for the main video, named page/rovat/title; for
				// example, "a", "b" and "c" give "a/b/c".
				if (!mIsPlayingPreroll) {
		            Tracker t = ((PlayerApplication) getApplication()).getTracker(
				      PlayerApplication.TrackerName.APP_TRACKER);
				      t.setScreenName(mPage + "/" + mRovat + "/" + mTitle);
				      t.send(new HitBuilders.ScreenViewBuilder().build());
				}
				mProgress.setVisibility(View.GONE);
				// After 200 ms the controller is disabled while the ad plays. mController was
				// created in onCreativeTaskComplete before the ad source was set, so it exists
				// whenever both flags are true.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable(){
				public void run(){
					if (hasPreRoll && mIsPlayingPreroll) {
						mController.setEnabled(false);
					}
				}    
				}, 200);
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VPActivity.this,
						"A videó nem játszható le!", Toast.LENGTH_SHORT).show();
				// Shows the message, then closes the activity after 2 s. Returning false leaves
				// VideoView's own error handling to run as well.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable(){
				public void run(){
					finish();
				}    
				}, 2000);
				
				return false;
			}
		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only the end of the ad triggers this branch; the end of the main video does
				// nothing. The stream is loaded with the same controller, and the spinner shows
				// until onPrepared hides it.
				if (hasPreRoll && mIsPlayingPreroll) {
					mIsPlayingPreroll = false;
					mVideoView.stopPlayback();
					mVideoView = null;
					mVideoView = (VideoView) findViewById(R.id.video_view);
					mVideoView.setMediaController(mController);
					mVideoView.setVideoURI(Uri.parse(mVideoStream));
					mVideoView.requestFocus();
					mProgress.setVisibility(View.VISIBLE);
					mVideoView.start();
				}
			}
		});

		// During the preroll, a second tap within 10 seconds opens the click-through URL
		mVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first tap returns false so the touch still reaches VideoView. The second tap
				// opens the click URL and consumes the event.
				if (hasPreRoll && mIsPlayingPreroll) {
					if (mIsTouched && mClickURL != null) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(mClickURL)));
						return true;
					} else {
						mIsTouched = true;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								mIsTouched = false;
							}
						}, 10000);
						return false;
					}
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Disarms any pending tap so that coming back from the click-through needs two taps again.
		mIsTouched = false;
		// Seeks to the position saved by onPause, which is 0 after onCreate, and starts playback
		// only when nothing is playing.
		if (!mVideoView.isPlaying()) {
			mVideoView.seekTo(BaseData.VPCurpos);
			mVideoView.start();
		}
	}

	@Override
	public void onBackPressed() {
		if (mIsPressed) {
			super.onBackPressed();
		} else {
			mIsPressed = true;
			Toast.makeText(this, "Nyomd meg még egyszer a vissza gombot a kilépéshez", Toast.LENGTH_SHORT).show();
			Handler handler=new Handler();
			handler.postDelayed(new Runnable(){
			public void run(){
				mIsPressed = false;
			}    
			}, 2000);
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView.isPlaying()) {
			// The position is saved only while playing; being static, it outlives this instance
			// within the process.
			BaseData.VPCurpos = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreativeTaskComplete(XMLBase aResult) {
		// The result is treated as a Vast, and a preroll is set up only when it holds an ad.
		if (aResult != null && ((Vast) aResult).getAd() != null) {
			Vast v = (Vast) aResult;
			if (v != null) {
				mInlineObject = v.getAd().getInLine();

				// Encodes only the text between the first and second '?'. For example,
				// "h/i?a=1&b=2" becomes "h/i?a%3D1%26b%3D2".
				String[] temp = mInlineObject.getImpression().split("\\?");
				try {
					mImpression = temp[0] + "?"
							+ URLEncoder.encode(temp[1], "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Uses only the first creative, its first media file and its first click entry.
				Linear li = mInlineObject.getCreativeList().get(0)
						.getLinear();
				mCreativeUrl = li.getMediaList().get(0)
						.getValue();
				mClickURL = li.getClickList().get(0)
						.getValue();

				hasPreRoll = true;
				mIsPlayingPreroll = true;

				// Sends the impression request on a background thread so the ad source can be set
				// without waiting for it.
				AsyncTask<String, Integer, String> mPrerollTask = new AsyncTask<String, Integer, String>() {

					@Override
					protected String doInBackground(String... params) {

						AndroidHttpClient client = AndroidHttpClient
								.newInstance("Android");
						HttpGet httpget = new HttpGet(params[0]);
						String response = null;
						try {
							HttpResponse httpresponse = client.execute(httpget);
							// Only status 200 yields "ok"; any exception leaves the result null.
							if (httpresponse.getStatusLine().getStatusCode() == 200) {
								response = "ok";
							} else {
								response = "Nem sikerült a művelet. Kérjük próbálja újra!";
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The client is closed in finally, so it is released on success and on
							// every caught exception.
							if (client != null) {
								client.close();
							}
						}
						return response;
					}
				};
				mPrerollTask.execute(mImpression);

				// The ad URI is set here, and onPrepared disables this controller while the ad
				// plays. onCompletion later reattaches the same controller for the stream.
				mController = new MediaController(this);
				mVideoView.setMediaController(mController);
				mVideoView.setVideoURI(Uri.parse(mCreativeUrl));
				mVideoView.requestFocus();
			}
		} else {
			// With no ad, hasPreRoll stays false, so every listener treats this playback as the
			// main video.
			mController = new MediaController(this);
			mVideoView.setMediaController(mController);
			mVideoView.setVideoURI(Uri.parse(mVideoStream));
			mVideoView.requestFocus();
		}
	}

	@Override
	public void onCreativeError(String aError) {
		// no preroll: the video itself plays
		onCreativeTaskComplete(null);
	}
}
