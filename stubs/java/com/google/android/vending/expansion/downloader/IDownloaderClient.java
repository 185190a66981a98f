package com.google.android.vending.expansion.downloader;

/** Stand-in for the downloader library: what the download service reports to the game. */
public interface IDownloaderClient
{
	int STATE_COMPLETED = 5;
	int STATE_FAILED_UNLICENSED = 15;

	void onDownloadStateChanged(int newState);
}
