/*
 * Robolectric tests that push registration and push messages reach the engine. ADM intents are
 * broadcast to the app, the receiver is expected to start WarADMMessageHandler, and admSends runs
 * that service by hand. GCM registration runs RegistrationIntentService directly. Handling
 * finishes on other threads, so waitFor polls the printed output up to 500 times, 10 ms apart,
 * idling the main looper each time, which is about five seconds in all.
 */
package com.zenvolor.bully;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** Push registration and messages reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Rule
	public Printed printed = new Printed();

	private final Application app = RuntimeEnvironment.getApplication();
	private NotificationManager notifications;
	private ActivityController<? extends Activity> game;

	@Before
	public void start() throws Exception
	{
		// each test is a new process: the local broadcast manager of an earlier test's app is gone
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		// Clearing the static instance by reflection makes LocalBroadcastManager build a new one
		// for this test's application.
		instance.setAccessible(true);
		instance.set(null, null);
		game = StartGame.start();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** ADM's intent to the manifest's receiver, then the handler service the receiver started. */
	private void admSends(Intent intent)
	{
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		// Idling delivers the broadcast, so the receiver has started its handler before
		// getNextStartedService is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent handed = shadowOf(app).getNextStartedService();
		assertEquals(WarADMMessageHandler.class.getName(), handed.getComponent().getClassName());
		run(WarADMMessageHandler.class, handed);
	}

	private void run(Class<? extends Service> service, Intent intent)
	{
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
	}

	private void waitFor(String line) throws InterruptedException
	{
		// Tries up to 500 times, 10 ms apart (about 5 s), idling the looper so that posted results
		// can print. The assert after the loop fails the test on timeout.
		for(int i = 0; i < 500 && !printed.text().contains(line); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(printed.text().contains(line));
	}

	@Test
	public void admRegistrationGivesTheEngineItsToken() throws Exception
	{
		admSends(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("registration_id", "amzn1.adm-registration.v3.Y29tLmFtYXpvbi5"));
		waitFor("engine SetDeviceToken(amzn1.adm-registration.v3.Y29tLmFtYXpvbi5)");
		// The ADM token is expected under the same tokenString key that RegistrationIntentService
		// writes.
		assertEquals("amzn1.adm-registration.v3.Y29tLmFtYXpvbi5", PreferenceManager.getDefaultSharedPreferences(app).getString("tokenString", ""));
	}

	@Test
	public void pushMessagesAreShownAndInviteTheEngine() throws Exception
	{
		admSends(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("message", "Meet me at the school"));
		// The engine gets the extras part, a newline, then the text. A plain message therefore
		// arrives with an empty first line, while the next case puts {"from":"gary"} before the
		// newline.
		waitFor("engine InviteMessage(\nMeet me at the school)");
		Notification alert = shadowOf(notifications).getNotification(1000);
		assertEquals("Meet me at the school", shadowOf(alert).getContentText().toString());
		// Tapping the notification with id 1000 is expected to open the game activity.
		assertEquals(bully.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());

		admSends(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("default", "Prefects are coming").putExtra("from", "gary"));
		waitFor("engine InviteMessage({\"from\":\"gary\"}\nPrefects are coming)");

		// A message with no text is expected to post no notification. cancelAll clears the earlier
		// one first, and since there is no line to wait for, a fixed sleep gives the handler time.
		notifications.cancelAll();
		admSends(new Intent("com.amazon.device.messaging.intent.RECEIVE"));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(1000));
	}

	@Test
	public void aDestroyedGameNoLongerHearsPushMessages() throws Exception
	{
		// A new game starts after the first is destroyed, and a single InviteMessage line shows
		// that only the new instance hears the message.
		game.destroy();
		StartGame.start();
		admSends(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("message", "Detention"));
		waitFor("engine InviteMessage(\nDetention)");
		assertEquals(1, printed.count("engine InviteMessage"));
	}

	@Test
	public void gcmRegistrationSendsTheTokenOrReportsTheFailure() throws Exception
	{
		// The run is expected to print sentToken Success, store a token ending in :GCM: plus the
		// sender id, and hand that token to the engine.
		run(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class));
		waitFor("sentToken Success");
		String token = PreferenceManager.getDefaultSharedPreferences(app).getString("tokenString", "");
		assertTrue(token.endsWith(":GCM:" + app.getString(R.string.gcm_defaultSenderId)));
		assertTrue(printed.text().contains("engine SetDeviceToken(" + token + ")"));

		// With no active network the token request is expected to fail and store false. Reading
		// with a default of true makes a missing key fail the check too.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		run(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class));
		waitFor("sentToken Failed");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", true));
	}
}
