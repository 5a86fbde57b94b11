/*
 * Reacts to the GCM service's callbacks. On registration it keeps the registration id and reports
 * it to the app's server through SendDeviceIdTask. On each push message it broadcasts the text
 * inside the app through MyApplication.displayMessage and also posts a system notification. Errors
 * are only logged.
 */
package com.quateria.app.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.quateria.app.R;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.myapplicaton.MyApplication;
import com.quateria.app.task.SendDeviceIdTask;

/**
 * Handles GCM intents (named by R.string.gcm_service_class): registration and push messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Stores the registration id and sends it to the app's server.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The id is saved first, whatever the outcome of the request below.
		MyApplication.saveDeviceId(registrationId);
		// Uri.encode stops characters such as '&' or '=' in the id from splitting the query; the
		// MD5 token from MyApplication goes in the same query, and no listener is passed.
		new SendDeviceIdTask("device/register?" + Constants.DEVICE_ID + "="
				+ Uri.encode(registrationId) + "&" + Constants.OUTH_TOKEN + "="
				+ MyApplication.getMd5(), null).execute();
	}

	/**
	 * Broadcasts the message and shows it as a notification that opens MainActivity.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(Constants.EXTRA_MESSAGE);
		MyApplication.displayMessage(context, message);
		String title = context.getString(R.string.dialog_app_name);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists only updates it, so repeating this for every
		// message is allowed; posting to the "gcm" channel needs it on API 26 and up.
		manager.createNotificationChannel(new NotificationChannel("gcm", title,
				NotificationManager.IMPORTANCE_DEFAULT));
		// FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
		PendingIntent pending = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		// The fixed id 0 makes each new message replace the previous notification rather than add
		// another; auto-cancel removes it once tapped.
		manager.notify(0, new Notification.Builder(context, "gcm")
				.setSmallIcon(R.drawable.menuicon_square).setContentTitle(title)
				.setContentText(message).setContentIntent(pending).setAutoCancel(true).build());
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCMIntentService", "GCM error: " + errorId);
	}
}
