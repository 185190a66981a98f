/*
 * Robolectric tests of the HAL overlay inside the game activity: keys, leaving and entering the
 * overlay, lifecycle and rotation callbacks, and service commands. Each test starts a fresh game
 * in start() and counts the HAL lines captured by the Printed rule. bully.staticExitSocialClub()
 * is the switch after which the same inputs are expected to stop reaching the HAL.
 */
package com.zenvolor.bully;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The HAL overlay as the engine and the platform drive it. */
@RunWith(RobolectricTestRunner.class)
public class HalTest
{
	@Rule
	public Printed printed = new Printed();

	private ActivityController<?> controller;
	private bully game;

	@Before
	public void start() throws Exception
	{
		controller = StartGame.start();
		game = (bully) controller.get();
	}

	private boolean key(int keyCode)
	{
		// Sends a key press straight to onKeyDown and returns whether the activity consumed it.
		return game.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void keysInsideTheOverlayGoToTheHal()
	{
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertEquals(1, printed.count("HAL onBackPressed"));
		// Each of these eight gamepad buttons is expected to be consumed and reported once as
		// onExitSC, which gives the count of 8.
		for(int pad : new int[] { KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y,
				KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L1 })
			assertTrue(key(pad));
		assertEquals(8, printed.count("HAL onExitSC"));

		// An ordinary letter key is not consumed, even inside the overlay.
		assertFalse(key(KeyEvent.KEYCODE_A));
		bully.staticExitSocialClub();
		// After leaving the overlay the counts stay at 1 and 8, so back and gamepad keys no longer
		// reach the HAL.
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BUTTON_A);
		assertEquals(1, printed.count("HAL onBackPressed"));
		assertEquals(8, printed.count("HAL onExitSC"));
	}

	@Test
	public void exitThenEnterTheOverlay()
	{
		InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus and a visible soft keyboard are set up first, so the test can see that leaving the
		// overlay hides the keyboard.
		shadowOf(game).setCurrentFocus(game.view);
		imm.showSoftInput(game.view, 0);

		bully.staticExitSocialClub();
		assertFalse(game.isInSocialClub);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame(game.view.getParent(), content.getChildAt(0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());

		shadowOf(game.getWindowManager().getDefaultDisplay()).setWidth(1920);
		shadowOf(game.getWindowManager().getDefaultDisplay()).setHeight(1080);
		// The main looper is idled so that posted work runs before the checks. The printed
		// 1080x1920 is the 1920x1080 display with its sides swapped.
		bully.staticEnterSocialClub();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isInSocialClub);
		assertTrue(printed.text().contains("HAL runMain 1080x1920"));
	}

	@Test
	public void lifecycleAndRotationReachTheHalOnlyInsideTheOverlay()
	{
		controller.pause().stop().start().resume();
		assertTrue(printed.text().contains("HAL onPauseCallback"));
		assertEquals(2, printed.count("HAL onStartCallback"));
		assertEquals(1, printed.count("HAL onResumeCallback"));

		// Switching to landscape should report the new size: the default 320x470 display, as
		// LoadingTest sees it at start, is printed as 470x320.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, game.getResources().getConfiguration().orientation);
		assertTrue(printed.text().contains("HAL setCurrentScreenSize 470x320"));

		// After leaving the overlay, a second pause, stop, start and resume cycle must leave every
		// count unchanged, so lifecycle events no longer reach the HAL.
		bully.staticExitSocialClub();
		controller.pause().stop().start().resume();
		assertEquals(1, printed.count("HAL onPauseCallback"));
		assertEquals(2, printed.count("HAL onStartCallback"));
	}

	@Test
	public void serviceCommands()
	{
		// HasSocialClub is true here, while LoadingTest expects false on a TV. Both the other
		// commands, known or not, return false.
		assertTrue(game.ServiceAppCommand("HasSocialClub", ""));
		assertFalse(game.ServiceAppCommand("GA", "event"));
		assertFalse(game.ServiceAppCommand("Unknown", ""));
	}
}
