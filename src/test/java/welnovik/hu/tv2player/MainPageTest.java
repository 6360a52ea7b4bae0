/*
 * Checks the main page shown when the activity starts: its title, its box headers, and that
 * tapping an item in the first horizontal list starts VPActivity either at once or, for the third
 * item, only after the 18+ dialog is accepted.
 */
package welnovik.hu.tv2player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;

import hu.welnovik.tv2player.fragments.MainFragment;

public class MainPageTest extends AppTest {

	@Test
	public void mainPageShowsBoxesAndOpensAVideo() throws Exception {
		MainActivity a = mainActivity();
		assertTrue(shown(a) instanceof MainFragment);
		assertEquals("FŐOLDAL", ((TextView) a.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("Legfrissebb", ((TextView) a.findViewById(R.id.mytext)).getText().toString());
		assertEquals("Top 10", ((TextView) a.findViewById(R.id.mytext2)).getText().toString());
		HListView row = (HListView) a.findViewById(R.id.listview);
		// Position 0 in the first box plays at once; the player gets the video address and the box
		// name as its section key.
		row.performItemClick(null, 0, 0);
		Intent play = started(a);
		assertEquals(VPActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://broadcaster.example/video/tv2/1004.mp4", play.getStringExtra("video.key.url"));
		assertEquals("legfrissebb", play.getStringExtra("video.rovat.key"));
	}

	@Test
	public void adultVideoAsksFirst() throws Exception {
		MainActivity a = mainActivity();
		((HListView) a.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		// No activity starts until the dialog's button is pressed.
		assertNull(started(a));
		Intent play = adult(a);
		assertEquals(VPActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://broadcaster.example/video/tv2/1003.mp4", play.getStringExtra("video.key.url"));
	}
}
