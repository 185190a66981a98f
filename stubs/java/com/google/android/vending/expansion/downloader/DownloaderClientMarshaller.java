package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** Stand-in for the downloader library: starts the download service and carries its state to the connected client. */
public class DownloaderClientMarshaller
{
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;
	public static final String EXTRA_PENDING_INTENT = "EPI";

	private static Messenger sClient;

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
	{
		// This always starts the service and answers LVL_CHECK_REQUIRED, unlike the library, which
		// first checks the expansion files and can answer NO_DOWNLOAD_REQUIRED.
		context.startService(new Intent(context, serviceClass).putExtra(EXTRA_PENDING_INTENT, notificationClient));
		return LVL_CHECK_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass)
	{
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				client.onDownloadStateChanged(msg.arg1);
			}
		});
		return c -> sClient = messenger;
	}

	static void sendState(int newState)
	{
		try
		{
			if(sClient != null)
				sClient.send(Message.obtain(null, 0, newState, 0));
		}
		catch(RemoteException e)
		{
		}
	}
}
