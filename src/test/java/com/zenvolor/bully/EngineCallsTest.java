/*
 * Robolectric tests of two calls the engine makes into the game activity. CreateTextBox is checked
 * through the editBoxes list, the layout padding and the engine lines printed when text changes.
 * ConvertToBitmap is checked through the pixel size it reports to the engine. Each test starts the
 * game through StartGame and reads the output captured by the Printed rule.
 */
package com.zenvolor.bully;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Text boxes and the avatar, called by the engine. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest
{
	@Rule
	public Printed printed = new Printed();

	@Test
	public void textBoxesTakeTextAndGoAway() throws Exception
	{
		bully game = (bully) StartGame.start().get();
		Display display = game.getWindowManager().getDefaultDisplay();
		// A 1920x1080 display makes the padding easy to trace: the box from 100,200 to 600,260
		// gives a right padding of 1920-600=1320 and a bottom padding of 1080-260=820.
		shadowOf(display).setWidth(1920);
		shadowOf(display).setHeight(1080);

		game.CreateTextBox(7, 100, 200, 600, 260);
		game.CreateTextBox(8, 10, 10, 300, 60);
		// A second call for id 7 with a non-zero size adds no box and, as the checks below show,
		// leaves the first box's padding unchanged.
		game.CreateTextBox(7, 0, 0, 50, 50);
		assertEquals(2, game.editBoxes.size());
		LinearLayout layout = game.editBoxes.get(0).layout;
		assertEquals(100, layout.getPaddingLeft());
		assertEquals(200, layout.getPaddingTop());
		assertEquals(1320, layout.getPaddingRight());
		assertEquals(820, layout.getPaddingBottom());

		game.editBoxes.get(0).warText.setText("jimmy");
		game.editBoxes.get(1).warText.setText("gary");
		assertTrue(printed.text().contains("engine textChanged(7, jimmy)"));
		assertTrue(printed.text().contains("engine textChanged(8, gary)"));

		// All-zero coordinates remove the box for that id: the list shrinks to box 8, and the old
		// layout is detached from its parent.
		game.CreateTextBox(7, 0, 0, 0, 0);
		assertEquals(1, game.editBoxes.size());
		assertEquals(8, game.editBoxes.get(0).hashId);
		assertNull(layout.getParent());
	}

	private static byte[] image(String format, int width, int height) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, bytes);
		return bytes.toByteArray();
	}

	@Test
	public void avatarReachesTheEngineAsPixels() throws Exception
	{
		bully game = (bully) StartGame.start().get();
		byte[] png = image("png", 64, 64);
		byte[] jpeg = image("jpg", 40, 30);

		assertTrue(game.ConvertToBitmap(png, png.length));
		assertTrue(game.ConvertToBitmap(jpeg, jpeg.length));
		// The expected byte counts are width times height times four: 64*64*4 = 16384 and 40*30*4
		// = 4800. So both PNG and JPEG reach the engine as four bytes per pixel.
		assertTrue(printed.text().contains("engine UploadAvatar(16384 bytes, 64, 64)"));
		assertTrue(printed.text().contains("engine UploadAvatar(4800 bytes, 40, 30)"));
	}
}
