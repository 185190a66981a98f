package com.google.android.vending.licensing;

import android.content.Context;

/** Stand-in for the licence server: it keeps what it is given and always refuses. */
public class LicenseChecker
{
	private final Context context;
	private final byte[] salt;
	private final String publicKey;

	public LicenseChecker(Context context, byte[] salt, String publicKey)
	{
		this.context = context;
		this.salt = salt;
		this.publicKey = publicKey;
	}

	public boolean checkAccess()
	{
		System.out.println("LicenseChecker: " + context.getPackageName() + " not licensed");
		return false;
	}
}
