/*
 * Robolectric tests that open each section of MainActivity's drawer, and the search field, then
 * check what the section lists and what a tap on its items does. Each test reaches its screen
 * through open, which takes a drawer index and the fragment class expected (2 shows, 3 archive, 4
 * favourites, 5 all videos, 6 top videos), or through search. It then reads rows or grids by view
 * id and taps items with tap, which returns the next started intent. plays checks that intent's
 * target, video URL and the page and rovat extras, and the ids, titles and counts asserted must
 * match the data the app loads during the tests.
 */
package welnovik.hu.tv2player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import hu.welnovik.tv2player.fragments.AllVideoFragment;
import hu.welnovik.tv2player.fragments.ArchivFragment;
import hu.welnovik.tv2player.fragments.FavouritesFragment;
import hu.welnovik.tv2player.fragments.GridFragment;
import hu.welnovik.tv2player.fragments.SearchFragment;
import hu.welnovik.tv2player.fragments.ShowDetailFragment;
import hu.welnovik.tv2player.fragments.ShowsFragment;
import hu.welnovik.tv2player.fragments.TopVideoFragment;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The sections of the drawer and the search field */
public class SectionsTest extends AppTest {

	/**
	 * Selects the drawer item, then hands await the check that the shown fragment is an instance
	 * of the given class; callers use the returned activity only after that.
	 */
	private static MainActivity open(int item, Class<?> fragment) throws Exception {
		MainActivity a = mainActivity();
		drawer(a, item);
		await(() -> fragment.isInstance(shown(a)));
		return a;
	}

	@Test
	public void failedDownloadToasts() throws Exception {
		MainActivity a = mainActivity();
		// The drawer tap and the toast check both run inside the block passed to unreachable, and
		// the toast text must match exactly.
		unreachable(() -> {
			drawer(a, 2);
			await(() -> "Nem sikerült a művelet. Kérjük próbálja újra!".equals(ShadowToast.getTextOfLatestToast()));
		});
		// After the failed load, the shows section must not be the shown fragment.
		assertFalse(shown(a) instanceof ShowsFragment);
	}

	/**
	 * The container whose children are the section's horizontal rows; row(a, i) casts child i of
	 * it to HorizontalListView.
	 */
	private static ViewGroup rows(MainActivity a) {
		return (ViewGroup) a.findViewById(R.id.linearlayout);
	}

	private static HorizontalListView row(MainActivity a, int i) {
		return (HorizontalListView) rows(a).getChildAt(i);
	}

	/** taps the item; the activity it started, if any */
	private static Intent tap(MainActivity a, AdapterView<?> v, int position) {
		v.performItemClick(null, position, 0);
		// Idling the main looper runs what the click posted before started(a) is read; without it,
		// an activity start done in a posted task would be missed.
		ShadowLooper.idleMainLooper();
		return started(a);
	}

	/** the grid position of the cell showing the title */
	private static int cell(AbsListView grid, String title) {
		// Only the children currently laid out are searched, so the title must be on screen; the
		// child index becomes an adapter position by adding the first visible position, e.g. first
		// visible 4 and a match at child 1 gives 5.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.videolabel);
			if (t != null && title.equals(t.getText().toString()))
				return grid.getFirstVisiblePosition() + i;
		}
		// Failing here ends the test, so a bare call to cell also asserts that the title is shown.
		throw new AssertionError("no cell " + title);
	}

	/**
	 * Checks a playback intent: it must target VPActivity, and its URL is the fixed prefix, the
	 * video id and .mp4, e.g. id 1008 ends in /1008.mp4. Page and rovat are compared as given, so
	 * an expected empty rovat must be an empty extra, since a missing one reads as null.
	 */
	private static void plays(Intent i, String id, String page, String rovat) {
		assertEquals(VPActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://broadcaster.example/video/tv2/" + id + ".mp4", i.getStringExtra("video.key.url"));
		assertEquals(page, i.getStringExtra("video.oldal.key"));
		assertEquals(rovat, i.getStringExtra("video.rovat.key"));
	}

	/**
	 * Reads the action-bar title, which the tests expect to change with the section or show page.
	 */
	private static String title(MainActivity a) {
		return ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString();
	}

	@Test
	public void showsRowsOpenShowPageAndVideos() throws Exception {
		// Three rows are expected; in row 1 position 2 is a video that plays, while position 0 of
		// row 0 is the show's own cell, which opens its page.
		MainActivity a = open(2, ShowsFragment.class);
		assertEquals("MŰSORAINK", title(a));
		assertEquals(3, rows(a).getChildCount());
		plays(tap(a, row(a, 1), 2), "1008", "műsoraink", "Mokka");
		tap(a, row(a, 0), 0);
		assertTrue(shown(a) instanceof ShowDetailFragment);
		// The show page is pushed as one back-stack entry, and the title switches to the show's
		// name.
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals("Tények", title(a));
	}

	@Test
	public void showsAdultVideoAsksFirst() throws Exception {
		MainActivity a = open(2, ShowsFragment.class);
		// The tap must start nothing at once (null); the playback intent is then taken from
		// adult(a) and still carries this section's page and rovat.
		assertNull(tap(a, row(a, 2), 1));
		plays(adult(a), "1003", "műsoraink", "Aktív");
	}

	@Test
	public void archiveRowsOpenShowPageAndVideos() throws Exception {
		MainActivity a = open(3, ArchivFragment.class);
		assertEquals("ARCHÍVUM", title(a));
		assertEquals(2, rows(a).getChildCount());
		// Archive has two rows: here row 0 holds the playable video and row 1 the show whose first
		// cell opens its page.
		plays(tap(a, row(a, 0), 2), "1009", "archívum", "Napló");
		tap(a, row(a, 1), 0);
		assertTrue(shown(a) instanceof ShowDetailFragment);
		assertEquals("Nagy Ő", title(a));
	}

	@Test
	public void archiveAdultVideoAsksFirst() throws Exception {
		MainActivity a = open(3, ArchivFragment.class);
		assertNull(tap(a, row(a, 1), 2));
		plays(adult(a), "1010", "archívum", "Nagy Ő");
	}

	@Test
	public void favouritesLoadFromTheirChannels() throws Exception {
		// StoredInfo is initialised before favourites are stored, and they are stored before the
		// activity opens so the section can find them; each entry has the form channel#show.
		StoredInfo.init(RuntimeEnvironment.getApplication());
		StoredInfo.addNameToFav("tv2#Tények");
		StoredInfo.addNameToFav("pro4#Kalandor");
		MainActivity a = open(4, FavouritesFragment.class);
		await(() -> rows(a).getChildCount() == 2);
		// Each favourite is fetched from its own channel's host, with the show name lowercased and
		// UTF-8 percent-encoded, e.g. Tények becomes t%C3%A9nyek.
		assertTrue(requested("GET tv2.hu /interfaces/musorok_tv2.php?musorcim=t%C3%A9nyek"));
		assertTrue(requested("GET pro4.hu /interfaces/musorok_tv2.php?musorcim=kalandor"));
		assertEquals("KEDVENCEK", title(a));
		// The test treats row 1 as the tv2 favourite; the lower label of its third cell is checked
		// before that cell is played.
		HorizontalListView tv2 = row(a, 1);
		assertEquals("Tények - december 9.", ((TextView) tv2.getChildAt(2).findViewById(R.id.showtextbottom)).getText().toString());
		plays(tap(a, tv2, 2), "1004", "kedvencek", "Tények");
	}

	@Test
	public void noFavouriteLeadsToTheGuide() throws Exception {
		// No favourite is stored here, so a dialog is expected; clicking its negative button, with
		// the label below, must lead to GridFragment.
		MainActivity a = open(4, FavouritesFragment.class);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Műsorújság", b.getText().toString());
		b.performClick();
		await(() -> shown(a) instanceof GridFragment);
	}

	@Test
	public void allVideosUnderDateHeaders() throws Exception {
		MainActivity a = open(5, AllVideoFragment.class);
		assertEquals("ÖSSZES VIDEÓ", title(a));
		StickyGridHeadersGridView grid = (StickyGridHeadersGridView) a.findViewById(R.id.gridView1);
		List<String> headers = new ArrayList<>();
		// Headers are asked for by child index and only non-null ones are kept, so the list holds
		// the headers in on-screen order.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View h = grid.getHeaderAt(i);
			if (h != null)
				headers.add(((TextView) h.findViewById(android.R.id.text1)).getText().toString());
		}
		assertEquals(List.of("DECEMBER 10.", "DECEMBER 9."), headers);
		// Videos in this section carry an empty rovat, and the cell is found by its label rather
		// than by a fixed position.
		plays(tap(a, grid, cell(grid, "Napló - a teljes adás")), "1005", "összes videó", "");
	}

	@Test
	public void allVideosAdultVideoAsksFirst() throws Exception {
		MainActivity a = open(5, AllVideoFragment.class);
		AbsListView grid = (AbsListView) a.findViewById(R.id.gridView1);
		assertNull(tap(a, grid, cell(grid, "Aktív - éjszakai riport")));
		plays(adult(a), "1003", "összes videó", "");
	}

	@Test
	public void topVideosOfTheMainPage() throws Exception {
		MainActivity a = open(6, TopVideoFragment.class);
		assertEquals("LEGNÉZETTEBB VIDEÓK", title(a));
		AbsListView grid = (AbsListView) a.findViewById(R.id.gridView1);
		// The adapter count covers all items, not only those laid out, so exactly three top videos
		// are expected.
		assertEquals(3, grid.getAdapter().getCount());
		plays(tap(a, grid, cell(grid, "Mokka - reggeli vendégek")), "1002", "legnézettebb videók", "");
	}

	@Test
	public void topAdultVideoAsksFirst() throws Exception {
		MainActivity a = open(6, TopVideoFragment.class);
		AbsListView grid = (AbsListView) a.findViewById(R.id.gridView1);
		assertNull(tap(a, grid, cell(grid, "Aktív - éjszakai riport")));
		plays(adult(a), "1003", "legnézettebb videók", "");
	}

	private static MainActivity search(String word) throws Exception {
		MainActivity a = mainActivity();
		TextView field = (TextView) a.findViewById(R.id.search_field);
		field.setText(word);
		// The search is started by the editor action, as the keyboard's search key sends it, after
		// the text is set.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> shown(a) instanceof SearchFragment);
		return a;
	}

	@Test
	public void searchShowsTheHits() throws Exception {
		MainActivity a = search("tények");
		// The query goes out for channel tv2 with the keyword as typed, percent-encoded in UTF-8.
		assertTrue(requested("GET broadcaster.example /interfaces/kereses.php?csatorna=tv2&kulcsszo=t%C3%A9nyek"));
		assertEquals("KERESÉS", title(a));
		AbsListView grid = (AbsListView) a.findViewById(R.id.gridView1);
		// Only asserts that this hit is shown; cell throws if it is not.
		cell(grid, "Tények - december 10.");
		plays(tap(a, grid, cell(grid, "Tények - december 9.")), "1004", "keresés", "");
	}

	@Test
	public void searchWithoutHitTellsSo() throws Exception {
		search("nincsilyen");
		assertEquals("Nincs találat a keresett szóra", ShadowToast.getTextOfLatestToast());
	}
}
