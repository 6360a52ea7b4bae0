/*
 * Robolectric tests of a show page, reached from the drawer's shows section by tapping position 0
 * of a row. showPage waits for three rows, clicks, waits for ShowDetailFragment and returns its
 * view. The tests then read its texts, the dates list and the video grid, tap videos, and toggle
 * the bell. The bell tests read the bell drawable's resource id and compare the app's stored push
 * names with server.subscriptions().
 */
package welnovik.hu.tv2player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.fragments.ShowDetailFragment;

/** A show page opened from the shows' logo cell, and its bell */
public class ShowPageTest extends AppTest {

	/** "Műsoraink" from the drawer, then the logo cell of the show row (0 Tények, 2 Aktív) */
	private static View showPage(MainActivity a, int show) throws InterruptedException {
		drawer(a, 2);
		// Right after the drawer tap the row container may not exist or may not be filled yet, so
		// both are part of the wait.
		await(() -> a.findViewById(R.id.linearlayout) != null && ((ViewGroup) a.findViewById(R.id.linearlayout)).getChildCount() == 3);
		((HorizontalListView) ((ViewGroup) a.findViewById(R.id.linearlayout)).getChildAt(show)).performItemClick(null, 0, 0);
		await(() -> shown(a) instanceof ShowDetailFragment);
		return shown(a).getView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Passes a null view, and the position also as the id.
	 */
	private static void tapVideo(View page, int position) {
		((AdapterView<?>) page.findViewById(R.id.gridViewdetails)).performItemClick(null, position, position);
	}

	/**
	 * Robolectric's shadow gives the resource the drawable was made from, which tells the marked
	 * bell from the unmarked one.
	 */
	private static int resId(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void logoCellOpensTheShowPageAndItsVideo() throws Exception {
		MainActivity a = mainActivity();
		View page = showPage(a, 0);
		assertEquals("Tények", text(page, R.id.pagertext));
		assertEquals("A TV2 esti híradója.", text(page, R.id.descText));
		assertEquals("Tények", text(a.getWindow().getDecorView(), R.id.actionbar_title));
		ListView dates = (ListView) page.findViewById(R.id.datesList);
		// The dates list fills after the page is shown, so its two rows are waited for before the
		// first one is read.
		await(() -> dates.getChildCount() == 2);
		assertEquals("2026-12-10", text(dates.getChildAt(0), R.id.dateitemText));
		assertEquals(2, ((AdapterView<?>) page.findViewById(R.id.gridViewdetails)).getAdapter().getCount());
		tapVideo(page, 0);
		Intent play = started(a);
		assertEquals(VPActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://broadcaster.example/video/tv2/1001.mp4", play.getStringExtra("video.key.url"));
		assertEquals("Tények", play.getStringExtra("video.rovat.key"));
	}

	@Test
	public void adultVideoAsksFirst() throws Exception {
		MainActivity a = mainActivity();
		tapVideo(showPage(a, 2), 0);
		assertNull(started(a));
		assertEquals("http://broadcaster.example/video/tv2/1003.mp4", adult(a).getStringExtra("video.key.url"));
	}

	@Test
	public void bellFollowsAndUnfollowsTheShow() throws Exception {
		MainActivity a = mainActivity();
		ImageView bell = (ImageView) showPage(a, 0).findViewById(R.id.imgbell);
		// The registration id must be known first, because it starts the subscription key and
		// appears in the request body. StubServer builds the key as id|channel|show|time, and
		// since no time is sent the last field is empty, hence the trailing bar.
		await(() -> !BaseData.regID.isEmpty());
		String key = BaseData.regID + "|tv2|Tények|";
		bell.performClick();
		await(() -> resId(bell) == R.drawable.bell_mark);
		assertTrue(server.subscriptions().contains(key));
		assertTrue(requested("subscribe_musor.php body=os=android&id=" + BaseData.regID + "&musorcim=T%C3%A9nyek&csatorna=tv2"));
		assertTrue(StoredInfo.isNameInShowPush("Tények"));
		// A second click must undo both the server subscription and the stored push name.
		bell.performClick();
		await(() -> resId(bell) == R.drawable.bell_unmark);
		assertFalse(server.subscriptions().contains(key));
		assertFalse(StoredInfo.isNameInShowPush("Tények"));
	}

	@Test
	public void refusedFollowToasts() throws Exception {
		MainActivity a = mainActivity();
		ImageView bell = (ImageView) showPage(a, 0).findViewById(R.id.imgbell);
		await(() -> !BaseData.regID.isEmpty());
		// With an empty id the follow request is refused (StubServer answers 400 to an empty id),
		// so the bell must stay unmarked and nothing may be stored.
		BaseData.regID = "";
		bell.performClick();
		await(() -> "Nem sikerült a művelet. Kérjük próbálja újra!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.bell_unmark, resId(bell));
		assertFalse(StoredInfo.isNameInShowPush("Tények"));
	}
}
