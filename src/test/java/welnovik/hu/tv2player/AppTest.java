package welnovik.hu.tv2player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;

import hu.welnovik.tv2player.connection.BaseData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Starts the stand-in server once, on a copy of stubs/data that tests may add to, and resets the app's statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static so the server and its data copy are shared by every test in the JVM, started once.
	 */
	protected static StubServer server;
	protected static File data;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			data = Files.createTempDirectory("tv2data").toFile();
			Path from = new File("stubs/data").toPath();
			// Files.walk yields the root and each directory before its contents, so targets exist
			// before files are copied into them. REPLACE_EXISTING lets the root map onto the fresh
			// temp directory.
			try (var files = Files.walk(from)) {
				for (Path p : (Iterable<Path>) files::iterator)
					Files.copy(p, data.toPath().resolve(from.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			server = new StubServer(data);
			server.start();
		}
		// Cleared so requested() and the subscription checks see only this test's traffic.
		server.requests().clear();
		server.subscriptions().clear();
		// The BaseData statics are reset because earlier tests may have changed them.
		BaseData.ACTUAL_CHANNEL = "tv2";
		BaseData.ACTUAL_CHANNELNUM = 0;
		BaseData.regID = "";
		BaseData.mainTitle = "";
	}

	/** lets the downloads a test started end within it: a late one would land in the next test */
	@After
	public void settle() throws InterruptedException {
		// Repeats 200 ms rounds until one passes with no new request.
		int seen;
		do {
			seen = server.requests().size();
			for (int i = 0; i < 10; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} while (seen != server.requests().size());
	}

	/** runs the main looper until the condition holds (background tasks run on their own threads) */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds of 20 ms, about 6 seconds, then one final idle before the check.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	protected interface Steps {
		void run() throws Exception;
	}

	/** runs the steps while no server answers, as without a connection */
	protected static void unreachable(Steps steps) throws Exception {
		// Connections are refused while stopped. finally restarts the server even if the steps
		// fail, so later tests still have one.
		server.stop();
		try {
			steps.run();
		} finally {
			server.start();
		}
	}

	/** today plus the given days, as yyyy-MM-dd */
	protected static String day(int offset) {
		Calendar c = Calendar.getInstance();
		// Rolls over months and years, e.g. offset 1 on 31 December gives 1 January of the next
		// year.
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	protected static boolean requested(String part) {
		// Holds the list's lock while streaming over it.
		synchronized (server.requests()) {
			return server.requests().stream().anyMatch(r -> r.contains(part));
		}
	}

	/** MainActivity as the launcher's path opens it, once its main page is shown */
	protected static MainActivity mainActivity() throws InterruptedException {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// R.id.mytext exists only once the main page fragment has its views.
		await(() -> a.findViewById(R.id.mytext) != null);
		return a;
	}

	/** taps a drawer item */
	protected static void drawer(MainActivity a, int item) {
		ListView list = (ListView) a.findViewById(R.id.left_drawer);
		// The row must already be laid out. item is the index into SECTIONS.
		list.performItemClick(list.getChildAt(item), item, item);
	}

	protected static Fragment shown(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** takes the network away from what the context sees */
	protected static void noNetwork(Context c) {
		// A null active network is how ConnectivityManager reports no connection.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** the 18+ dialog is shown; its "Elmúltam 18 éves" button starts the player, whose intent is returned */
	protected static Intent adult(Activity a) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("18 ÉVEN ALULIAKNAK NEM AJÁNLOTT TARTALOM", shadowOf(d).getMessage().toString());
		// The confirming button is the negative one.
		Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Elmúltam 18 éves", b.getText().toString());
		b.performClick();
		ShadowLooper.idleMainLooper();
		return started(a);
	}
}
