package com.zenvolor.hal;

import android.app.Activity;

/** Stand-in for the HAL overlay layer (a sign-in UI from outside the app): keeps and prints what it is given. */
public class ActivityWrapper
{
	private static final ActivityWrapper instance = new ActivityWrapper();
	public static Activity activity;
	public static boolean transitioning;
	public static int width, height;

	public static ActivityWrapper getInstance()
	{
		return instance;
	}

	public static void setActivity(Activity a)
	{
		System.out.println("HAL setActivity " + a);
		activity = a;
	}

	public static boolean getTransitioning()
	{
		return transitioning;
	}

	public static void setTransitioning(boolean t)
	{
		transitioning = t;
	}

	public static void runMain(int w, int h)
	{
		System.out.println("HAL runMain " + w + "x" + h);
		width = w;
		height = h;
	}

	public static void onStartCallback()
	{
		System.out.println("HAL onStartCallback");
	}

	public static void onResumeCallback()
	{
		System.out.println("HAL onResumeCallback");
	}

	public static void onPauseCallback()
	{
		System.out.println("HAL onPauseCallback");
	}

	public void onBackPressed()
	{
		System.out.println("HAL onBackPressed");
	}

	public void onExitSC()
	{
		System.out.println("HAL onExitSC");
	}

	public void setCurrentScreenSize(int w, int h)
	{
		System.out.println("HAL setCurrentScreenSize " + w + "x" + h);
		width = w;
		height = h;
	}
}
