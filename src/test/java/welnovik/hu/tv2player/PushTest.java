/*
 * Sends GCM broadcasts to the app and checks which notifications are posted. It then tests the
 * drawer's notification switch: turning it off stores false and removes only this device's
 * subscriptions on the server, and a failed unsubscribe shows a toast.
 */
package welnovik.hu.tv2player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import hu.welnovik.tv2player.connection.BaseData;

public class PushTest extends AppTest {

	/** sends a GCM message as the push service does, returns the notifications posted */
	private static ShadowNotificationManager gcm(String type) {
		Context c = RuntimeEnvironment.getApplication();
		// The intent is built like a GCM receive intent addressed to this package. Its title
		// becomes the notification text and its message the big text.
		Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(c.getPackageName())
				.putExtra("message", "Ma 20:00-kor: Tények").putExtra("title", "Tények");
		// Without message_type the broadcast is an ordinary message; the error types are expected
		// to post nothing.
		if (type != null)
			i.putExtra("message_type", type);
		c.sendBroadcast(i);
		ShadowLooper.idleMainLooper();
		return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void gcmMessageShowsNotificationOpeningMain() {
		ShadowNotificationManager nm = gcm(null);
		assertEquals(1, nm.size());
		Notification n = nm.getAllNotifications().get(0);
		assertEquals("TV2 Player", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Tények", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Ma 20:00-kor: Tények", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNotificationWhenSwitchedOff() {
		// No activity has started in this test, so StoredInfo is initialised here before the flag
		// is written.
		StoredInfo.init(RuntimeEnvironment.getApplication());
		StoredInfo.setNotifBoolean(false);
		assertEquals(0, gcm(null).size());
	}

	@Test
	public void errorMessagesShowNoNotification() {
		gcm("send_error");
		// The notification count covers both broadcasts, so 0 means neither error type posted
		// anything.
		assertEquals(0, gcm("deleted_messages").size());
	}

	private static CompoundButton notifSwitch() throws Exception {
		MainActivity a = mainActivity();
		// The unsubscribe call sends the GCM id, so the test waits for registration first.
		await(() -> !BaseData.regID.isEmpty());
		CompoundButton s = (CompoundButton) a.findViewById(R.id.notif_switch);
		assertTrue(s.isChecked());
		return s;
	}

	@Test
	public void switchingOffUnsubscribesTheDevice() throws Exception {
		CompoundButton s = notifSwitch();
		String id = BaseData.regID;
		// Only the entry carrying this device's id should be removed, so the other entry must
		// remain.
		server.subscriptions().addAll(Set.of(id + "|tv2|tények|", "other|tv2|tények|"));
		s.performClick();
		assertFalse(StoredInfo.getNotifBoolean());
		await(() -> server.subscriptions().size() == 1);
		assertTrue(requested("POST tvcompany.example /interfaces/push/tv2player/unsubscribe.php body=os=android&id=" + id));
		assertEquals(Set.of("other|tv2|tények|"), server.subscriptions());
	}

	@Test
	public void refusedUnsubscribeShowsToast() throws Exception {
		CompoundButton s = notifSwitch();
		// With regID cleared, the unsubscribe is expected to fail and report it through onError's
		// toast.
		BaseData.regID = "";
		s.performClick();
		await(() -> "Nem sikerült a művelet. Kérjük próbálja újra!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
