/*
 * Handles incoming GCM broadcasts. It first loads StoredInfo, then sorts a non-empty message by
 * its GCM type. Send errors and deleted messages are only logged. Ordinary messages are logged
 * and, when the stored notification setting allows it, shown as a notification that opens
 * MainActivity.
 */
package welnovik.hu.tv2player;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GcmBroadCastReceiver";
	private NotificationManager mNotificationManager;
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {


		 Bundle extras = intent.getExtras();

		 // Must run before getNotifBoolean below, which reads the loaded settings.
		 StoredInfo.init(context);

         GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

         String messageType = gcm.getMessageType(intent);

		 // A broadcast with no extras is dropped without logging.
		 if (!extras.isEmpty()) {
             if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                     .equals(messageType)) {

                 Log.e(TAG, "küldési hiba: " + extras.getString("message"));

             } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                     .equals(messageType)) {

                 Log.e(TAG,
                         "törölt üzenet: " + extras.getString("message"));

             }

             else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                     .equals(messageType)) {

                 // The user's stored notification preference gates only the notification; the
                 // message is logged either way.
                 if(StoredInfo.getNotifBoolean()) {
                     sendNotification(extras.getString("message"),extras.getString("title"), context);

                 }

                 Log.i(TAG, "Received: " + extras.toString());
             }
         }

	}


    private void sendNotification(String msg,String title, Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Gives each notification an id from 0 to 9999, so a new message usually adds a
        // notification instead of replacing the previous one.
        int randomId = (int) (Math.random()*10000);

        Intent resultIntent = new Intent(context, MainActivity.class);

        // SINGLE_TOP keeps an already-visible MainActivity instead of stacking a second copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated to the latest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The heading is always "TV2 Player"; the message's title becomes the content text, and
        // msg appears as the expanded big text. The vibration pattern starts at once and gives
        // five 500 ms buzzes separated by 100 ms pauses. The light blinks 1000 ms on and 200 ms
        // off.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher)).setContentTitle("TV2 Player")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setAutoCancel(true).setLights(0xfffbffad, 1000, 200).setSound(notificationUri).
        setVibrate(new long[] {0, 500, 100, 500, 100, 500, 100, 500, 100, 500, 100}).setContentText(title);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(randomId, mBuilder.build());
    }
}
