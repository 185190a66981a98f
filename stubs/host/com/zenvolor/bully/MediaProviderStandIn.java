package com.zenvolor.bully;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** Host part for runs and tests: stand-in for Android's media provider, which Robolectric lacks.
 *  insert makes a row and its file, a query gives the row's DATA path, and the row's file opens for writing. */
public class MediaProviderStandIn extends ContentProvider
{
	private final List<File> rows = new ArrayList<>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		File file = new File(getContext().getExternalFilesDir(null), "Pictures/" + (rows.size() + 1) + ".png");
		file.getParentFile().mkdirs();
		rows.add(file);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	private File row(Uri uri)
	{
		return rows.get((int) ContentUris.parseId(uri) - 1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { row(uri).getPath() });
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(row(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/png";
	}

	/**
	 * Changes nothing and reports zero rows, unlike Android's media provider, which updates the
	 * matching rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	/**
	 * Nothing is deleted here, unlike Android's media provider.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
