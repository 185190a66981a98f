/*
 * Receives Amazon Device Messaging events: registration stores the new id in default shared
 * preferences and announces it with a local broadcast, and each push message becomes a
 * notification. onMessage splits the extras into a display text, taken from "message" or
 * "default", and a JSON-like string of the other keys, skipping the checksum key. sendNotification
 * shows the text under one fixed id, saves the combined string in preferences and sends a local
 * "messagereceived" broadcast so in-app listeners can read it. The nested Receiver binds the ADM
 * receiver to this handler class.
 */
package com.zenvolor.bully;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

import java.util.Iterator;
import java.util.Set;

public class WarADMMessageHandler extends ADMMessageHandlerBase {


	/**
	 * Fixed, so each new notification replaces the previous one instead of stacking.
	 */
	private static final int NotificationId = 1000;

	public WarADMMessageHandler() {
		super("WarADMMessageHandler");
		System.out.println("***********************************************WarADMMessageHandler");

	}

	@Override
	protected void onRegistered(String newRegistrationId) {
		System.out.println("***********************************************onRegistered newRegistrationId "+newRegistrationId);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
		// Listeners of the registrationComplete broadcast can read the id back under tokenString.
		sharedPreferences.edit().putString("tokenString", newRegistrationId).apply();

		Intent registrationComplete = new Intent("registrationComplete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	@Override
	protected void onUnregistered(String registrationId) {
		System.out.println("***********************************************WarADMMessageHandler registrationId "+registrationId);

		// We have disconnected from ADM.
	}

	@Override
	protected void onRegistrationError(String errorId) {
		System.out.println("***********************************************WarADMMessageHandler onRegistrationError errorId "+errorId);

		// We have encountered an error during the registration process.
	}

	@Override
	protected void onMessage(Intent intent) {
		String message = "";
		String messageText = null;
		Bundle bundle = intent.getExtras();

		System.out.println("WarADMMessageHandler bundle " + bundle);
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				System.out.println("WarADMMessageHandler key=" + key + " value=" + bundle.getString(key));

				if (key.equals("message")) {
					messageText = bundle.getString(key);
				} else if (key.equals("default")) {
					messageText = bundle.getString(key);
				} else if (key.equals("adm_message_md5")) {
					// the checksum key is not passed on
				} else {
					// Each other key is appended as "key":"value", comma-separated; e.g. extras
					// a=1 and b=2 give "a":"1","b":"2" before the braces are added.
					message += (message.isEmpty() ? "" : ",") + "\"" + key + "\":\"" + bundle.getString(key) + "\"";
				}
			}
			message = message.isEmpty() ? "" : "{" + message + "}";
			// E.g. extra a=1 with message Hello gives {"a":"1"} then a newline then Hello; with no
			// other keys the result starts with the newline.
			message += "\n" + messageText;
			// Reached only when the intent has extras; a message without any posts no
			// notification.
			sendNotification(message, messageText);
		}
	}

	private void sendNotification(String message, String messageText) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = new Intent(this, bully.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the pending intent fire once; CLEAR_TOP closes activities above an
		// existing bully instance instead of stacking another.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("Bully Alert")
				.setContentText(messageText)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NotificationId, notificationBuilder.build());

		// Saved before the broadcast so receivers find the new message under messagereceived.
		sharedPreferences.edit().putString("messagereceived", message).apply();

		Intent messageReceived = new Intent("messagereceived");
        LocalBroadcastManager.getInstance(this).sendBroadcast(messageReceived);
    }

	/**
	 * Broadcast receiver that extends ADMMessageReceiver and
	 * binds to the WarADMMessageHandler class above.
	 */
	public static class Receiver extends ADMMessageReceiver {

		public Receiver() {
			super(WarADMMessageHandler.class);
			System.out.println("***********************************************WarADMMessageHandler Receiver");
		}
	}

}
