package com.alsara.utils;

import android.app.Activity;

/** The game's service helper; the game gives it its notification icons. */
public class WarService
{
	public int icon;
	public int smallicon;
	private final Activity activity;

	public WarService(Activity activity)
	{
		this.activity = activity;
	}
}
