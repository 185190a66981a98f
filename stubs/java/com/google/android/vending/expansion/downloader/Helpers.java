package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

/** Stand-in for the expansion-file downloader library (no registry serves it): the members the game uses. */
public class Helpers
{
	// the class the library takes its resources from
	public static String resourceClassString;

	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode)
	{
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String generateSaveFileName(Context c, String fileName)
	{
		return c.getObbDir() + File.separator + fileName;
	}

	/** True when the file is delivered with the given size; a file of another size is deleted when asked. */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch)
	{
		File file = new File(generateSaveFileName(c, fileName));
		if(file.exists())
		{
			if(file.length() == fileSize)
				return true;
			if(deleteFileOnMismatch)
				file.delete();
		}
		return false;
	}
}
