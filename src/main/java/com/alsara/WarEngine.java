/*
 * Shares content through the system chooser: raw pixel bytes become a bitmap, which is written as
 * a PNG into a new MediaStore image entry, and that entry's URI is sent with ACTION_SEND. Text is
 * shared directly as plain text. getContentResolver and startActivity are inherited from the
 * superclass.
 */
package com.alsara;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.alsara.utils.WarMedia;

import java.io.OutputStream;
import java.nio.ByteBuffer;

public class WarEngine extends WarMedia 
{
	public void ShareImage(String finalTitle, String finalBody, int totalWidth, int totalHeight, byte[] data)
	{
		// Quality is 50 above half a megapixel and 80 otherwise; for example, 800x600 is 480000
		// pixels, which gives 80.
		int comp = totalWidth * totalHeight;
		if( comp > 500000 )	// 0.5 MPixel
			comp = 50;
		else
			comp = 80;

		// Four bytes per pixel matches ARGB_8888, so data must hold width*height*4 bytes.
		final ByteBuffer pixels = ByteBuffer.allocateDirect(4 * totalWidth * totalHeight);
		pixels.put(data);
		// rewind resets the position to zero so that copyPixelsFromBuffer reads from the first
		// pixel.
		pixels.rewind();

		Bitmap imageBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
		imageBitmap.copyPixelsFromBuffer( pixels );

		System.out.println("Bitmap: " + imageBitmap);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "test");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert creates the MediaStore row whose URI then receives the PNG stream.
        final Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		System.out.println("URI: " + uri);
        System.out.println("URI Path: " + getRealPathFromURI(uri) );
        
        try
        {
			System.out.println("Creating png...");
			OutputStream outStream = getContentResolver().openOutputStream(uri);
			imageBitmap.compress(Bitmap.CompressFormat.PNG, comp, outStream);
			outStream.close();        
			System.out.println("Creating png done!");
        }
        catch (Exception e)
        {
            System.out.println(e.toString());
            // On any failure, the chooser is never shown.
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intent, finalTitle));
	}
	
	public void ShareText(String finalString, String finalBody)
	{
		 Intent share = new Intent();
		 share.setAction(Intent.ACTION_SEND);
		 // Only finalBody is sent, and finalString becomes the chooser title.
		 share.putExtra(Intent.EXTRA_TEXT, finalBody);
		 share.setType("text/plain");
		 startActivity(Intent.createChooser(share,  finalString));
	}
	
	public String getRealPathFromURI(Uri uri) 
	{
	    Cursor cursor = null;
	    try 
	    { 
	    	String[] proj = { MediaStore.Images.Media.DATA };
	    	cursor = getContentResolver().query(uri,  proj, null, null, null);
	    	// getColumnIndexOrThrow throws if DATA is absent, and finally still closes the cursor.
	    	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    	cursor.moveToFirst();
	    	return cursor.getString(column_index);
	    } 
	    finally 
	    {
	    	if (cursor != null) 
		    	cursor.close();
		}
	}
}
