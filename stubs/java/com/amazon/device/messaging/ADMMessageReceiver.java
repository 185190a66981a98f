package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the ADM client: receives ADM's intents and hands each to the app's handler service. */
public class ADMMessageReceiver extends BroadcastReceiver
{
	private final Class<?> handler;

	public ADMMessageReceiver(Class<?> handler)
	{
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startService(new Intent(intent).setClass(context, handler));
	}
}
