package com.zenvolor.bully;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Host part for runs: the device that starts the game under Robolectric. It lays the main expansion file
 *  where the game looks for it, starts the manifest's launcher activity, and answers the storage
 *  permission as a user who allows it. Run with: mvn test -Dtest=StartGame */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	public static ActivityController<? extends Activity> start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir(app.getDataDir() + "/sdcard");
		new File(app.getObbDir(), "main.11." + app.getPackageName() + ".obb").createNewFile();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Activity activity = controller.get();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		if(asked != null)
		{
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		}
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void run() throws Exception
	{
		start();
	}
}
