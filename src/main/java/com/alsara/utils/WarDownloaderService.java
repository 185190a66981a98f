package com.alsara.utils;

import com.google.android.vending.expansion.downloader.DownloaderService;

/** Downloads the game's expansion files; the game sets its licence key and salt. */
public class WarDownloaderService extends DownloaderService
{
	public static String BASE64_PUBLIC_KEY;
	public static byte[] SALT;

	@Override
	public String getPublicKey()
	{
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}
}
