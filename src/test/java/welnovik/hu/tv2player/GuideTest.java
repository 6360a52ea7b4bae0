/*
 * Tests the program guide, opened from drawer item 1, against a test server whose tvmusor.xml is
 * rewritten before each test. Because downloads finish on background threads, helpers poll: they
 * find a day's pager page by the tag its adapter gives it, then look for a row by title. The tests
 * cover the listing, empty days, no network, the favourite star, subscribing and unsubscribing
 * with the bell and the cases where the bell refuses, and the show page opened from a program
 * image, including an unknown show and an unreachable server.
 */
package welnovik.hu.tv2player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import hu.welnovik.tv2player.connection.BaseData;
import hu.welnovik.tv2player.fragments.GridFragment;
import hu.welnovik.tv2player.fragments.ShowDeatilFragmentFromName;

/** The program guide, its star, its bell and its show images */
public class GuideTest extends AppTest {

	/** today: two programs that have begun (one an unknown show); tomorrow: a coming one */
	@Before
	public void guide() throws Exception {
		// Mokka at 00:00 today has always begun, and Tények at 20:00 tomorrow is still ahead; the
		// two bell tests rely on this.
		Files.writeString(new File(data, "tv2/tvmusor.xml").toPath(), "<musorok>" + musor(day(0), "00:00", "Mokka")
				+ musor(day(0), "00:01", "Titok") + musor(day(1), "20:00", "Tények") + "</musorok>");
	}

	private static String musor(String datum, String idopont, String cim) {
		return "<musor><datum>" + datum + "</datum><idopont>" + idopont + "</idopont><cim>" + cim
				+ "</cim><leiras>Leírás</leiras><image_url>http://broadcaster.example/img/x.jpg</image_url></musor>";
	}

	/** the guide opened from the drawer */
	private static MainActivity openGuide() throws InterruptedException {
		MainActivity a = mainActivity();
		drawer(a, 1);
		await(() -> page(a, 0) != null);
		return a;
	}

	/** the day tab's page, offset from today */
	private static View page(MainActivity a, int offset) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages. Adding the offset to GRID_PAGER_TODAY_POS picks today's page or a neighbouring
		// day's.
		var f = shown(a).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + (BaseData.GRID_PAGER_TODAY_POS + offset));
		return f == null ? null : f.getView();
	}

	/** the row of the program so titled on the day's page, once listed */
	private static View row(MainActivity a, int offset, String title) throws InterruptedException {
		View[] row = new View[1];
		await(() -> {
			View page = page(a, offset);
			// Until the page exists, a new empty ListView has no children, so the poll returns
			// false and await tries again.
			ListView list = page == null ? new ListView(a) : (ListView) page.findViewById(R.id.dayList);
			// Only rows that are currently laid out are searched, and if several rows match, the
			// last one wins.
			for (int i = 0; i < list.getChildCount(); i++)
				if (title.equals(text(list.getChildAt(i), R.id.itemTitle)))
					row[0] = list.getChildAt(i);
			return row[0] != null;
		});
		return row[0];
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int resId(ImageView v) {
		// The resource id the drawable was created from tells bell_mark apart from bell_unmark.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void guideListsTodaysPrograms() throws Exception {
		MainActivity a = openGuide();
		View mokka = row(a, 0, "Mokka");
		assertTrue(shown(a) instanceof GridFragment);
		assertEquals("MŰSORÚJSÁG", text(a.getWindow().getDecorView(), R.id.actionbar_title));
		// The first child of the tab strip holds one view per day tab, and 35 are expected.
		assertEquals(35, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
		assertEquals(BaseData.GRID_PAGER_TODAY_POS, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		// Each day is requested by its date, so today's page asks for tvmusor.php with
		// csatorna=tv2 and today's datum.
		assertTrue(requested("tvmusor.php?csatorna=tv2&datum=" + day(0)));
		assertEquals("00:00", text(mokka, R.id.itemTimeText));
		assertNotNull(row(a, 0, "Titok"));
	}

	@Test
	public void dayWithoutProgramsSaysSoon() throws Exception {
		MainActivity a = openGuide();
		// The written file has no programs two days ahead, so that page shows its "coming soon"
		// text.
		await(() -> text(page(a, 2), R.id.gridTExt).startsWith("Műsorújságunk hamarosan frissül"));
	}

	@Test
	public void guideWithoutNetworkToasts() throws Exception {
		MainActivity a = mainActivity();
		noNetwork(a);
		drawer(a, 1);
		await(() -> page(a, 0) != null);
		assertEquals("Nem elérhető hálózat!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void starMarksAndUnmarksAFavourite() throws Exception {
		MainActivity a = openGuide();
		View mokka = row(a, 0, "Mokka");
		mokka.findViewById(R.id.itemStar).performClick();
		// Favourites are stored as channel#lower-case title; for example, Mokka on tv2 becomes
		// "tv2#mokka".
		assertTrue(StoredInfo.isNameInFav("tv2#mokka"));
		assertEquals(R.drawable.day_back_draw, shadowOf(mokka.getBackground()).getCreatedFromResId());
		mokka.findViewById(R.id.itemStar).performClick();
		assertFalse(StoredInfo.isNameInFav("tv2#mokka"));
		assertNotEquals(R.drawable.day_back_draw, shadowOf(mokka.getBackground()).getCreatedFromResId());
	}

	@Test
	public void favouritesMatchWholeEntries() throws Exception {
		MainActivity a = openGuide();
		// An entry that only starts with "tv2#mokka" must not count as Mokka, so the star still
		// adds it. In the same way, key "12" must not make "1" present, and adding "1" returns
		// true.
		StoredInfo.addNameToFav("tv2#mokka reggel");
		row(a, 0, "Mokka").findViewById(R.id.itemStar).performClick();
		assertTrue(StoredInfo.isNameInFav("tv2#mokka"));
		StoredInfo.addKeyToFav("12");
		assertFalse(StoredInfo.isKeyInFav("1"));
		assertTrue(StoredInfo.addKeyToFav("1"));
	}

	@Test
	public void bellSubscribesAndUnsubscribesABroadcast() throws Exception {
		MainActivity a = openGuide();
		// Subscribing needs the GCM id, so the test waits for registration to finish.
		await(() -> !BaseData.regID.isEmpty());
		ImageView bell = (ImageView) row(a, 1, "Tények").findViewById(R.id.itemBell);
		// The server records a subscription as regID|channel|title|date time, while the app stores
		// it locally as title#date time.
		String key = BaseData.regID + "|tv2|Tények|" + day(1) + " 20:00";
		bell.performClick();
		await(() -> resId(bell) == R.drawable.bell_mark);
		assertTrue(server.subscriptions().contains(key));
		assertTrue(StoredInfo.isNameInPush("Tények#" + day(1) + " 20:00"));
		bell.performClick();
		await(() -> resId(bell) == R.drawable.bell_unmark);
		assertFalse(server.subscriptions().contains(key));
		assertFalse(StoredInfo.isNameInPush("Tények#" + day(1) + " 20:00"));
	}

	@Test
	public void bellOnAPastBroadcastToasts() throws Exception {
		MainActivity a = openGuide();
		// Mokka has already begun, so the bell only shows a toast and sends no subscribe request.
		row(a, 0, "Mokka").findViewById(R.id.itemBell).performClick();
		assertEquals("Az adás véget ért. Iratkozz fel a következőre!", ShadowToast.getTextOfLatestToast());
		assertFalse(requested("subscribe_musor.php"));
	}

	@Test
	public void bellOnAFollowedShowToasts() throws Exception {
		MainActivity a = openGuide();
		// Once the whole show is followed, a single broadcast's bell refuses with a toast.
		StoredInfo.addShowToPush("Tények");
		row(a, 1, "Tények").findViewById(R.id.itemBell).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Már feliratkoztál"));
		assertFalse(requested("subscribe_musor.php"));
	}

	@Test
	public void programImageOpensTheShowPage() throws Exception {
		MainActivity a = openGuide();
		row(a, 1, "Tények").findViewById(R.id.itemImage).performClick();
		await(() -> shown(a) instanceof ShowDeatilFragmentFromName && text(shown(a).getView(), R.id.pagertext).equals("Tények"));
		// The show is looked up by its title, URL-encoded as UTF-8.
		assertTrue(requested("musorok.php?musorcim=T%C3%A9nyek"));
		assertEquals("A TV2 esti híradója.", text(shown(a).getView(), R.id.descText));
	}

	@Test
	public void unknownShowPageSaysSoAndDisablesItsButtons() throws Exception {
		MainActivity a = openGuide();
		row(a, 0, "Titok").findViewById(R.id.itemImage).performClick();
		await(() -> shown(a) instanceof ShowDeatilFragmentFromName && text(shown(a).getView(), R.id.descText).startsWith("Erről a műsorunkról"));
		assertFalse(shown(a).getView().findViewById(R.id.imgbell).isEnabled());
		assertFalse(shown(a).getView().findViewById(R.id.imgstar).isEnabled());
	}

	@Test
	public void unreachableShowPageToastsAndItsButtonsDoNothing() throws Exception {
		MainActivity a = openGuide();
		View image = row(a, 1, "Tények").findViewById(R.id.itemImage);
		// The server is stopped only for the tap, so the failure toast comes from the show page's
		// own download.
		unreachable(() -> {
			image.performClick();
			await(() -> "Nem sikerült a művelet. Kérjük próbálja újra!".equals(ShadowToast.getTextOfLatestToast()));
		});
		View page = shown(a).getView();
		// After a failed load, the star adds no favourite and the bell sends no subscribe request.
		page.findViewById(R.id.imgstar).performClick();
		page.findViewById(R.id.imgbell).performClick();
		assertTrue(StoredInfo.getAllFavNames().isEmpty());
		assertFalse(requested("subscribe_musor.php"));
	}
}
