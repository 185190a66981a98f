/*
 * Robolectric tests of sharing from the game and of the hero widget's click. ShareImage and
 * ShareText are expected to start a chooser with the given title around a send intent, which
 * shared() unwraps. Images are written as PNG through the provider registered under the media
 * authority, then read back from disk. click() broadcasts the widget data to
 * WidgetBroadcastReceiver and returns the activity it started, or null.
 */
package com.zenvolor.bully;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alsara.utils.WidgetBroadcastReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Sharing from the engine, and the hero widget's click. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndWidgetTest
{
	@Rule
	public Printed printed = new Printed();

	private final Application app = RuntimeEnvironment.getApplication();

	private static Intent shared(Intent chooser, String title)
	{
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharesImagesAsPngAndText() throws Exception
	{
		Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
		bully game = (bully) StartGame.start().get();

		// Both sizes are non-square, so swapped width and height would fail the size checks.
		for(int[] size : new int[][] { { 4, 3 }, { 30, 20 } })
		{
			// a checkerboard of opaque white and clear pixels
			byte[] pixels = new byte[size[0] * size[1] * 4];
			// i/4 is the pixel index, and the parity of its column plus row sets all four RGBA
			// bytes to 255 or 0. For example, pixel (1,1) is white and pixel (2,1) is clear.
			for(int i = 0; i < pixels.length; i++)
				pixels[i] = (byte) (((i / 4) % size[0] + (i / 4) / size[0]) % 2 == 0 ? 255 : 0);
			game.ShareImage("Share Bully", "body", size[0], size[1], pixels);

			Intent send = shared(shadowOf(game).getNextStartedActivity(), "Share Bully");
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
			File png = new File(game.getRealPathFromURI(uri));
			assertTrue(printed.text().contains("URI Path: " + png.getPath()));
			BufferedImage image = ImageIO.read(png);
			assertEquals(size[0], image.getWidth());
			assertEquals(size[1], image.getHeight());
			// 0xffffffff is opaque white at (1,1). The 0 at (2,1) shows the clear pixel kept its
			// zero alpha, so the PNG keeps transparency.
			assertEquals(0xffffffff, image.getRGB(1, 1));
			assertEquals(0, image.getRGB(2, 1));
		}

		game.ShareText("Tell a friend", "Bully is out");
		Intent text = shared(shadowOf(game).getNextStartedActivity(), "Tell a friend");
		assertEquals("Bully is out", text.getStringExtra(Intent.EXTRA_TEXT));
	}

	private Intent click(String data)
	{
		// The widget data's first character picks the action: 0 opens the rest as a URL, and 1
		// launches the rest as a package.
		app.sendBroadcast(new Intent().setClass(app, WidgetBroadcastReceiver.class).putExtra("com.amazon.device.home.extra.HERO_WIDGET_DATA", data));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void heroWidgetClickOpensUrlOrApp()
	{
		Intent url = click("0http://example.com/bully");
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://example.com/bully", url.getDataString());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.canis";
		shadowOf(app.getPackageManager()).installPackage(installed);
		ComponentName main = new ComponentName("com.example.canis", "com.example.canis.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// An installed package with a launcher activity is opened at that activity.
		assertEquals(main, click("1com.example.canis").getComponent());

		// A package that isn't installed is expected to send the player to its store page instead.
		Intent store = click("1com.example.missing");
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.missing", store.getDataString());

		// Empty data starts no activity.
		assertNull(click(""));
	}
}
