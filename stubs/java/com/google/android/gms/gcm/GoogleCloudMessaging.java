package com.google.android.gms.gcm;

/** Stand-in for the GCM client (no registry serves it): the scope a token is asked for. */
public class GoogleCloudMessaging
{
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
