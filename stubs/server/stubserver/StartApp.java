// The start: runs the stand-in server on stubs/data and launches the app under Robolectric (its host here)
// from the launcher activity of the manifest, then prints what the main screen shows.
// Run with the README's start command; the default test run leaves it out.
package stubserver;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import hu.welnovik.tv2player.xml.Video;
import welnovik.hu.tv2player.MainActivity;
import welnovik.hu.tv2player.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new File("stubs/data"));
		server.start();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<?> launcher = Class.forName(launch.getComponent().getClassName());
			Intent next = shadowOf(Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch)
					.create().get()).getNextStartedActivity();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			for (int i = 0; i < 200 && main.findViewById(R.id.mytext) == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			System.out.println("Launched " + launcher.getSimpleName() + ", then " + main.getClass().getSimpleName());
			System.out.println("Title: " + ((TextView) main.findViewById(R.id.actionbar_title)).getText());
			int[][] rows = { { R.id.mytext, R.id.listview }, { R.id.mytext2, R.id.listview2 }, { R.id.mytext3, R.id.listview3 } };
			for (int[] row : rows) {
				TextView title = (TextView) main.findViewById(row[0]);
				if (title.getVisibility() != View.VISIBLE)
					continue;
				Adapter videos = ((AdapterView<?>) main.findViewById(row[1])).getAdapter();
				System.out.println("Box: " + title.getText());
				for (int i = 0; videos != null && i < videos.getCount(); i++)
					System.out.println("  " + ((Video) videos.getItem(i)).getTitle());
			}
		} finally {
			server.stop();
		}
	}
}
