/*
 * Drives VPActivity with the extras the fragments pass, after it has fetched the preroll from the
 * ad server stub. The first test follows the ad, its tracking request and its click-through, then
 * the main video and the screen name sent to the analytics tracker. The other tests cover an empty
 * VAST answer, a playback error and the double back press.
 */
package welnovik.hu.tv2player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.VideoView;

import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** VPActivity with its preroll */
public class PlayerTest extends AppTest {

	private static final String VIDEO = "http://broadcaster.example/video/tv2/1001.mp4";

	private VPActivity player;
	private VideoView view;
	private ShadowVideoView video;

	/** VPActivity as the fragments start it, once the ad server has answered */
	private void play() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VPActivity.class).putExtra("video.key.url", VIDEO)
				.putExtra("video.oldal.key", "műsoraink").putExtra("video.rovat.key", "Tények")
				.putExtra("video.title.keyy", "Tények - december 10.");
		player = Robolectric.buildActivity(VPActivity.class, i).setup().get();
		view = (VideoView) player.findViewById(R.id.video_view);
		video = shadowOf(view);
		// The wait ends once any URI is set, the ad's or the video's.
		await(() -> video.getVideoURIString() != null);
		assertTrue(requested("GET ib.adnxs.com /ptv"));
	}

	private Intent tap() {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return started(player);
	}

	@Test
	public void prerollThenTheVideo() throws Exception {
		play();
		int fullscreenOn = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(fullscreenOn, player.getWindow().getAttributes().flags & fullscreenOn);
		assertEquals("http://ib.adnxs.com/preroll.mp4", video.getVideoURIString());
		await(() -> requested("GET ib.adnxs.com /it?"));
		// The first tap starts nothing; the second opens the ad's ClickThrough address with
		// ACTION_VIEW.
		assertNull(tap());
		Intent ad = tap();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://player.example/ad", ad.getDataString());
		Tracker ga = ((PlayerApplication) player.getApplication()).getTracker(PlayerApplication.TrackerName.APP_TRACKER);
		video.getOnPreparedListener().onPrepared(null);
		// While the preroll is playing, no screen name is set. It appears only once the main video
		// is prepared, as oldal/rovat/title joined by slashes.
		assertNull(ga.get("&cd"));
		// Completing the ad switches the view to the main video.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(VIDEO, video.getVideoURIString());
		video.getOnPreparedListener().onPrepared(null);
		assertEquals("műsoraink/Tények/Tények - december 10.", ga.get("&cd"));
	}

	@Test
	public void withoutAdTheVideoPlays() throws Exception {
		File vast = new File(data, "vast.xml");
		// A VAST root with no Ad leaves getAd null, so the video plays directly. The finally block
		// restores the default file so later tests get the ad again.
		Files.writeString(vast.toPath(), "<VAST version=\"2.0\"/>");
		try {
			play();
		} finally {
			Files.copy(new File("stubs/data/vast.xml").toPath(), vast.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		assertEquals(VIDEO, video.getVideoURIString());
	}

	@Test
	public void playbackErrorToastsAndFinishes() throws Exception {
		play();
		video.getOnErrorListener().onError(null, 1, 0);
		assertEquals("A videó nem játszható le!", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());
		// The finish is delayed; idling the main looper for two seconds runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(player.isFinishing());
	}

	@Test
	public void backMustBePressedTwice() throws Exception {
		play();
		// The first back press only shows a toast, and the second one finishes the activity.
		player.onBackPressed();
		assertEquals("Nyomd meg még egyszer a vissza gombot a kilépéshez", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}
}
