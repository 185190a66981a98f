package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/** Stand-in for GCM's token source: a token for this app instance and sender, which needs the network. */
public class InstanceID
{
	private final Context context;

	private InstanceID(Context context)
	{
		this.context = context;
	}

	public static InstanceID getInstance(Context context)
	{
		return new InstanceID(context.getApplicationContext());
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException
	{
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if(network == null || !network.isConnected())
			throw new IOException("SERVICE_NOT_AVAILABLE");
		SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if(id == null)
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).apply();
		}
		// The token is made locally from a stored random id, unlike GCM, whose tokens come from
		// Google's servers.
		return id + ":" + scope + ":" + authorizedEntity;
	}
}
