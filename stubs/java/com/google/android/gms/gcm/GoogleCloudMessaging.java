// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (Google's push
// service, not served on Maven Central): message types read from the intent, and a registration id
// that is a random id made once per install and kept in the SharedPreferences "gcm".
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** the intent's "message_type" extra, a plain message when there is none */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	/** the registration id of this install (same on every call) */
	public String register(String... senderIds) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
