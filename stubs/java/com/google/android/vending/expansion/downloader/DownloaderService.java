package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.licensing.LicenseChecker;

/** Stand-in for the downloader library's service: the download is licence-checked before anything is fetched. */
public abstract class DownloaderService extends Service
{
	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(!new LicenseChecker(this, getSALT(), getPublicKey()).checkAccess())
			DownloaderClientMarshaller.sendState(IDownloaderClient.STATE_FAILED_UNLICENSED);
		// Nothing is downloaded even when licensed, unlike the library's service.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
