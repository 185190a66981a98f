package com.google.android.vending.expansion.downloader;

import android.content.Context;

/** Stand-in for the downloader library: the game's end of the link to the download service. */
public interface IStub
{
	void connect(Context c);
}
