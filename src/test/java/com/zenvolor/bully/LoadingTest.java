/*
 * Robolectric tests of the game's start paths: the normal start, the storage permission request,
 * missing expansion files with an unlicensed downloader, a failing PreLoadGame, a TV without the
 * overlay, and the background notification. launch() builds the activity with external storage
 * mounted and can first create the main expansion file in the OBB directory, so each test chooses
 * whether the data looks present. tvOff() sets the static bully.UseAndroidHal back to true after
 * each test, so a change made by one test cannot carry into the next.
 */
package com.zenvolor.bully;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.alsara.utils.WarDownloaderService;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The game's start and its loading paths. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest
{
	@Rule
	public Printed printed = new Printed();

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tvOff()
	{
		bully.UseAndroidHal = true;
	}

	private bully launch(Class<? extends bully> game, boolean withObb) throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir(app.getDataDir() + "/sdcard");
		if(withObb)
			new File(app.getObbDir(), "main.11.com.zenvolor.bully.obb").createNewFile();
		return Robolectric.buildActivity(game).setup().get();
	}

	@Test
	public void startsTheGameWithItsData() throws Exception
	{
		bully game = (bully) StartGame.start().get();

		String out = printed.text();
		assertTrue(out.contains("engine PreLoadGame()"));
		assertTrue(out.contains("HAL runMain 320x470"));
		// runMain must appear before main() in the output, so the HAL is started first.
		assertTrue(out.indexOf("engine main()") > out.indexOf("HAL runMain"));
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame(game.view.getParent(), content.getChildAt(0));
	}

	@Test
	public void storagePermissionAnswer() throws Exception
	{
		bully game = launch(bully.class, false);
		// Without the permission, the game asks for it and neither preloads nor resumes the HAL
		// until the request is answered.
		assertEquals(bully.REQUEST_READ_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestCode);
		assertFalse(printed.text().contains("PreLoadGame"));
		assertFalse(printed.text().contains("HAL onResumeCallback"));

		// A denial finishes the game. So does the empty answer below, which the platform gives
		// when a request is interrupted.
		game.onRequestPermissionsResult(bully.REQUEST_READ_EXTERNAL_STORAGE, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(game.isFinishing());

		bully other = launch(bully.class, false);
		other.onRequestPermissionsResult(bully.REQUEST_READ_EXTERNAL_STORAGE, new String[0], new int[0]);
		assertTrue(other.isFinishing());
	}

	@Test
	public void missingExpansionFilesAreDownloadedOnlyWhenLicensed() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		bully game = launch(bully.class, false);
		// Two expansion files are listed, and launch created neither, so the downloader service is
		// expected to be started.
		assertEquals(2, game.xAPKS.length);

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WarDownloaderService.class.getName(), started.getComponent().getClassName());
		// Running the service's command by hand lets the downloader reach its licence check.
		// Idling then delivers the resulting state, so the unlicensed dialog appears and
		// preloading never happens.
		Robolectric.buildService(WarDownloaderService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog told = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(told).getMessage().toString().contains("not licensed"));
		assertFalse(printed.text().contains("PreLoadGame"));
	}

	/**
	 * Forces PreLoadGame to fail while the data file exists, to reach the failure dialog.
	 */
	public static class FailingPreload extends bully
	{
		@Override
		public boolean PreLoadGame()
		{
			return false;
		}
	}

	@Test
	public void failedPreloadOffersExit() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		bully game = launch(FailingPreload.class, true);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.obb_permission_title), shadowOf(dialog).getTitle().toString());
		assertFalse(printed.text().contains("engine main()"));
		// main() must not have run before this click, and the dialog's positive button is expected
		// to finish the game.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void tvRunsWithoutTheOverlay() throws Exception
	{
		// Television mode makes the game skip the overlay: main() still runs, but there is no HAL
		// output at all and HasSocialClub is false.
		shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		bully game = (bully) StartGame.start().get();

		assertFalse(game.isInSocialClub);
		assertFalse(game.ServiceAppCommand("HasSocialClub", ""));
		assertTrue(printed.text().contains("engine main()"));
		assertFalse(printed.text().contains("HAL"));
	}

	@Test
	public void backgroundNotification() throws Exception
	{
		ActivityController<?> controller = StartGame.start();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		controller.pause();
		// 123724 is the notification id this test expects. The notification exists after pause and
		// is gone after resume.
		Notification shown = shadowOf(notifications).getNotification(123724);
		assertEquals("Running - Return to Game?", shadowOf(shown).getContentText().toString());

		controller.resume();
		assertNull(shadowOf(notifications).getNotification(123724));
	}
}
