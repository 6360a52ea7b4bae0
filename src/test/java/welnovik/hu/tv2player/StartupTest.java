/*
 * Robolectric tests of start-up: SplashActivity, ChannelChooserActivity, the first work of
 * MainActivity, and the Gemius plugin service it starts. Stored settings are written through
 * StoredInfo before an activity is built, once ctx() has initialised it. Each test then checks
 * which activity was started next, what a dialog shows, what the app requested or what it stored.
 * Time is moved on by idling the main looper, so delayed starts run without real waiting.
 */
package welnovik.hu.tv2player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.gemius.sdk.MobilePlugin;
import com.gemius.sdk.PersistentCookieStore;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import hu.welnovik.tv2player.connection.BaseData;

public class StartupTest extends AppTest {

	/**
	 * Initialises StoredInfo on the application context, so tests can set stored states before any
	 * activity runs.
	 */
	private static Context ctx() {
		Context c = RuntimeEnvironment.getApplication();
		StoredInfo.init(c);
		return c;
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The next started activity must be MainActivity, and the checked activity must be finishing,
	 * so it handed over instead of staying.
	 */
	private static void assertOpensMain(Activity a) {
		assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** the "Nem elérhető hálózat" dialog is shown and its OK finishes the activity */
	private static void assertNoNetworkDialogFinishes(Activity a) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nem elérhető hálózat", shadowOf(d).getMessage().toString());
		// The activity stays alive while the dialog is up; only the neutral button's click, run by
		// idle(0), finishes it.
		assertFalse(a.isFinishing());
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void splashShowsInterstitialThenOpensMain() {
		ctx();
		StoredInfo.setInterState(true);
		long t0 = SystemClock.uptimeMillis();
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View web = a.findViewById(R.id.webview);
		// With the interstitial on, the splash loads this page into its web view.
		assertEquals("http://broadcaster.example/rising_star_app_page/01/", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
		// frames move the clock on by themselves: step until MainActivity is started, then look at the clock
		while (shadowOf(a).peekNextStartedActivity() == null && SystemClock.uptimeMillis() - t0 < 20000)
			idle(1000);
		// MainActivity must not start before 8 s have passed. The loop only peeks, so the intent
		// stays for assertOpensMain, and it gives up after 20 s, so a start that never comes fails
		// there.
		assertTrue(SystemClock.uptimeMillis() - t0 >= 8000);
		assertOpensMain(a);
	}

	@Test
	public void splashWithoutInterstitialOpensMainAtOnce() {
		ctx();
		StoredInfo.setInterState(false);
		// Only create() is run, so with the interstitial off MainActivity must already be started
		// in onCreate.
		assertOpensMain(Robolectric.buildActivity(SplashActivity.class).create().get());
	}

	@Test
	public void splashWithoutNetworkShowsDialog() {
		noNetwork(ctx());
		StoredInfo.setInterState(true);
		assertNoNetworkDialogFinishes(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void channelButtonOpensMainForThatChannel() {
		ctx();
		StoredInfo.setBannerState(true);
		ChannelChooserActivity a = Robolectric.buildActivity(ChannelChooserActivity.class).setup().get();
		View web = a.findViewById(R.id.webview);
		// With the banner state on and a network, the web view is shown; the pro4 button then
		// opens main once up to a second of posted work has run.
		assertEquals(View.VISIBLE, web.getVisibility());
		a.findViewById(R.id.pro4).performClick();
		idle(1000);
		assertOpensMain(a);
		// The chosen channel is kept in BaseData's static fields, here name pro4 and number 1.
		assertEquals("pro4", BaseData.ACTUAL_CHANNEL);
		assertEquals(1, BaseData.ACTUAL_CHANNELNUM);
	}

	@Test
	public void channelChooserWithoutNetworkShowsDialog() {
		noNetwork(ctx());
		ChannelChooserActivity a = Robolectric.buildActivity(ChannelChooserActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.webview).getVisibility());
		assertNoNetworkDialogFinishes(a);
	}

	@Test
	public void mainStoresBannerSettingsOfTheServer() throws Exception {
		// the opposite of data/tv2/banners.xml (onoff true, interstitial false)
		ctx();
		StoredInfo.setBannerState(false);
		StoredInfo.setInterState(true);
		mainActivity();
		// Starting from the opposite values means this wait can only pass once main has stored the
		// server's settings.
		await(() -> StoredInfo.getBannerState() && !StoredInfo.getInterState());
		assertTrue(requested("GET broadcaster.example /interfaces/banners.php?csatorna=tv2"));
	}

	private static ServiceController<MobilePlugin> gemius(Intent i) {
		// Robolectric records a started service but does not run it, so here the service is
		// created and given one start command by hand.
		return Robolectric.buildService(MobilePlugin.class, i).create().startCommand(0, 1);
	}

	@Test
	public void mainSendsGemiusHitAndKeepsItsCookie() throws Exception {
		// The service intent is the one MainActivity started, so its extras are the app's own.
		Intent i = shadowOf(mainActivity()).getNextStartedService();
		gemius(i);
		// The hit must reach the Gemius host with the l and id parameters, and the cookie set on
		// that reply must then be found under the plugin's preferences name.
		await(() -> requested("GET hu.hit.gemius.pl /redot.gif?l=60&id=tv2player.main&"));
		PersistentCookieStore.setCookiesPreferancesName(MobilePlugin.SHARED_PREFS_NAME);
		await(() -> new PersistentCookieStore(ctx()).getCookies().stream().anyMatch(c -> c.getName().equals("Gc_id")));
	}

	@Test
	public void gemiusWithoutPrefixSendsNothing() throws Exception {
		// The intent carries only the identifier extra; with that, the service must stop itself
		// and send no hit.
		MobilePlugin s = gemius(new Intent(ctx(), MobilePlugin.class).putExtra(MobilePlugin.IDENTIFIER, "tv2player.main")).get();
		await(() -> shadowOf(s).isStoppedBySelf());
		assertFalse(requested("redot.gif"));
	}

	@Test
	public void mainRegistersDeviceAndDropsOldReminders() throws Exception {
		ctx();
		// Two reminders are made, one with day(-1) and one with day(1); after start-up only the
		// day(1) one may remain in the stored list.
		StoredInfo.addNameToPush("régi#" + day(-1) + " 10:00");
		StoredInfo.addNameToPush("új#" + day(1) + " 10:00");
		mainActivity();
		// The list is read only after the registration id is set.
		await(() -> !BaseData.regID.isEmpty());
		assertEquals(java.util.List.of("új#" + day(1) + " 10:00"), StoredInfo.getAllPushNames());
	}
}
