/*
 * Runs the game activity's start-up. onCreate wraps a plain view in a FrameLayout and then, unless
 * CustomLoadFunction takes over, checks that each expansion file listed in xAPKS exists with its
 * size, starting the expansion downloader if one is missing. Once the files are present, or the
 * download reports completion, AfterDownloadFunction leads to DoResumeEvent, which shows the
 * layout and calls main() once. The other methods are hooks and queries for the game. onPause
 * posts an ongoing notification that brings the player back, and onResume removes it.
 */
package com.alsara.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;

/** Activity base of the game: start-up, expansion files, game view and the background notification.
 */
public class WarMedia extends Activity implements IDownloaderClient
{
	public boolean FinalRelease = false;
	public boolean GameServiceLog = false;
	public boolean AddMovieExtension = true;
	public boolean checkForMaxDisplaySize = true;
	/**
	 * When true, onCreate does not show the layout and DoResumeEvent returns early, so the layout
	 * stays hidden and main() waits until a later call after the flag is cleared.
	 */
	public boolean delaySetContentView = false;
	public boolean wantsMultitouch = false;
	public boolean wantsAccelerometer = false;

	/**
	 * Id of the background notification; onResume cancels by this same id, so it must not change
	 * between onPause and onResume.
	 */
	public int HELLO_ID = 1;
	/**
	 * Icon, tap intent and texts of the notification that onPause builds; appIntent is what
	 * tapping it starts.
	 */
	public int appStatusIcon;
	public Intent appIntent;
	public String appTickerText;
	public String appContentTitle;
	public String appContentText;

	public String expansionFileName;
	public String patchFileName;
	public String apkFileName;
	public String baseDirectory;
	/**
	 * Expansion files the game needs; null means none, and localHasGameData then goes straight to
	 * AfterDownloadFunction.
	 */
	public XAPKFile[] xAPKS = null;

	// the game view; the renderer is native, so here it is a plain view in a layout of its own
	public View view;
	/**
	 * Guards main(), so later DoResumeEvent calls only show the layout again.
	 */
	private boolean mainStarted = false;

	/**
	 * One expected expansion file: main or patch, its version code, and the byte size that
	 * Helpers.doesFileExist compares against.
	 */
	public static class XAPKFile
	{
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		public XAPKFile(boolean isMain, int fileVersion, long fileSize)
		{
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		view = new View(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(view);
		// The layout is skipped here while delaySetContentView is set; DoResumeEvent later shows
		// the same layout through view.getParent().
		if(!delaySetContentView)
			setContentView(layout);
		// A subclass returning true skips the expansion check below.
		if(!CustomLoadFunction())
			localHasGameData();
	}

	public boolean CustomLoadFunction()
	{
		return false;
	}

	/** Goes on to AfterDownloadFunction when every expansion file is delivered, else starts their download. */
	public void localHasGameData()
	{
		if(xAPKS != null)
		{
			for(XAPKFile xf : xAPKS)
			{
				String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
				// A file that is absent or has a different size counts as missing. The first one
				// found starts the downloader and ends the check, so AfterDownloadFunction waits
				// for onDownloadStateChanged.
				if(!Helpers.doesFileExist(this, fileName, xf.mFileSize, false))
				{
					startExpansionDownload();
					return;
				}
			}
		}
		AfterDownloadFunction();
	}

	private void startExpansionDownload()
	{
		// Tapping the downloader's notification reopens this activity's own class, including a
		// subclass, through getClass().
		Intent notifierIntent = new Intent(this, getClass());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, WarDownloaderService.class);
		// The stub is connected only when a download is needed, so that progress and the final
		// state reach onDownloadStateChanged.
		if(startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
		{
			DownloaderClientMarshaller.CreateStub(this, WarDownloaderService.class).connect(this);
		}
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{
		System.out.println("Expansion download state " + newState);
		// Completion resumes the normal start. An unlicensed copy gets a dialog whose Exit button
		// finishes the activity. Any other state is only printed.
		if(newState == IDownloaderClient.STATE_COMPLETED)
		{
			AfterDownloadFunction();
		}
		else if(newState == IDownloaderClient.STATE_FAILED_UNLICENSED)
		{
			new AlertDialog.Builder(this).setTitle("Download failed")
				.setMessage("This copy of the game is not licensed, so its data can't be downloaded.")
				.setPositiveButton("Exit", (dialog, id) -> finish()).show();
		}
	}

	public void AfterDownloadFunction()
	{
		DoResumeEvent();
	}

	/** Shows the game view's layout and starts the game's main() once; waits while delaySetContentView. */
	public void DoResumeEvent()
	{
		if(delaySetContentView)
			return;
		// The view's parent is the FrameLayout from onCreate, so this shows that layout even when
		// onCreate skipped it.
		setContentView((View) view.getParent());
		if(!mainStarted)
		{
			mainStarted = true;
			main();
		}
	}

	/** The game's entry point; the game's activity gives it. */
	public void main()
	{
	}

	public boolean isTV()
	{
		UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	public String GetPackageName(String packageName)
	{
		try
		{
			// Returns the installed APK path of the named package rather than a name; an unknown
			// package gives an empty string.
			return getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	public String GetGameBaseDirectory()
	{
		File obbDir = getObbDir();
		// Returns an empty string when external storage isn't mounted or there is no OBB
		// directory. Otherwise the path ends with a slash, so file names can be appended directly.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || obbDir == null)
			return "";
		return obbDir.getAbsolutePath() + "/";
	}

	/**
	 * This default converts nothing and reports false.
	 */
	public boolean ConvertToBitmap(byte avatarData[], int size)
	{
		return false;
	}

	public void CreateTextBox(int id, int x1, int y1, int x2, int y2)
	{
	}

	public boolean ServiceAppCommand(String cmd, String args)
	{
		return false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Posted as ongoing so it stays while the game is in the background; onResume removes it
		// by HELLO_ID.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(appStatusIcon)
				.setTicker(appTickerText)
				.setContentTitle(appContentTitle)
				.setContentText(appContentText)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, appIntent, 0));
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(HELLO_ID, builder.build());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(HELLO_ID);
	}
}
