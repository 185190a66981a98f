/*
 * Gets a messaging token for the sender id in the app's resources on the service's worker thread
 * and stores it, with sentTokenToServer set to true, in the default shared preferences. On any
 * exception it stores only sentTokenToServer set to false. Either way it then sends the local
 * broadcast registrationComplete, so listeners must read the flag to tell success from failure.
 */
package com.zenvolor.bully;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/** Registers this device with Google Cloud Messaging and tells the game how it went. */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			System.out.println("GCM Registration Token: " + token);
			sharedPreferences.edit().putString("tokenString", token).putBoolean("sentTokenToServer", true).apply();
		} catch (Exception e) {
			System.out.println("Failed to complete token refresh " + e);
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
