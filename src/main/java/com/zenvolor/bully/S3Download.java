/*
 * Downloads one object at a time from an S3 bucket into a local file on a background thread,
 * exposing progress and status through public fields that callers poll. Each S3DownFile call
 * spawns a thread that waits briefly for an earlier download, claims the slot by setting
 * IsDownloading, builds the shared S3 client on first use, deletes any old local copy and fetches
 * the key under DownloadVersionDir. A progress listener adds up TotalDownloadedSize and moves
 * DownloadingState to finished or failed; exceptions also mark it failed with size -1.
 */
package com.zenvolor.bully;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;

public class S3Download {

	private Context context;
	public S3Download(Context me) {
		context=me;
	}

	public ProgressListener progressListener = null;
	public GetObjectRequest req = null;
	public int percentDownloaded = 0;
	/**
	 * Created on the first download inside the worker thread and reused by later downloads.
	 */
	public AmazonS3Client s3Client = null;
	public int TotalDownloadedSize = 0;
	/**
	 * Read through GetDownloadState; the listener sets 2 on completion and 3 on failure, and the
	 * catch blocks also set 3.
	 */
	public int	DownloadingState	=0;	//	0=nothing downloaded yet, 1=downloading 2- finished 3 - failed

	/**
	 * volatile so a worker thread polling the flag sees changes made by another worker.
	 */
	public volatile boolean	IsDownloading	=	false;
	public int	DownloadFileCount	=	0;
	public String	currentDownloadFile="";
	public String	DownloadVersionDir	=	"Bullyv1/";

	public int GetDataDownloaded() 
	{	return TotalDownloadedSize;	}

	public int GetDownloadState() 
	{	return DownloadingState;	}

	/**
	 * Total at the last progress log line, used to log roughly every 5 MB instead of on every
	 * event.
	 */
	int	lastTotalDownloadedSize = 0;

	
	public void S3DownFile(final String dir, final String filename) {
			
		Thread backgroundThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Counts polls: after six 10 ms sleeps, about 60 ms, with the flag still set, this
				// download is dropped and only logged.
				int c = 0;
				// wait briefly for a previous download to finish
				synchronized (S3Download.this) {
				while (IsDownloading) {
					if (c++ > 5) {
						System.out.println("S3 ["+DownloadFileCount+"] Error still downloading file " + currentDownloadFile);
						return;
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
				// Claimed inside the monitor, so two waiting threads cannot both pass the check
				// and start together.
				currentDownloadFile = filename;
				DownloadFileCount++;
				IsDownloading = true;
				}
		
				try {
					if (s3Client==null) {	//	do it in the thread
						// Credentials come from two string resources and are read here on the
						// worker thread along with the client setup.
						BasicAWSCredentials myCredentials = new BasicAWSCredentials(context.getString(R.string.accessKey), context.getString(R.string.secretKey));
						ClientConfiguration config = new ClientConfiguration();
						config.setSocketBufferSizeHints(64 * 1024, 64 * 1024);
						s3Client = new AmazonS3Client(myCredentials, config);
					}
		
					String downloadFilename =	dir + filename;
		
					System.out.println("S3 ["+DownloadFileCount+"] downloading file "+filename);
					File localFile = new File(downloadFilename);
					// Any existing file at the target path is removed before the fetch writes
					// there.
					if (localFile.exists()) {
						localFile.delete();
						localFile = new File(downloadFilename);
					}
		
					lastTotalDownloadedSize = 0;
					progressListener = new ProgressListener() {
						@Override
						public void progressChanged(ProgressEvent progressEvent) {
							long bytesTransferred =	progressEvent.getBytesTransferred();
							TotalDownloadedSize +=	bytesTransferred;
							// A line is logged once the total passes the last logged total by 5 MB
							// (5*1024*1024 = 5,242,880 bytes), or on any event whose code is
							// non-zero, such as started, completed or failed.
							if ( TotalDownloadedSize > (lastTotalDownloadedSize + (5*1024*1024)) || progressEvent.getEventCode()!=0) {
								lastTotalDownloadedSize = TotalDownloadedSize;
								System.out.println("S3 bytes downloaded "+bytesTransferred+ " totalTransfered " + TotalDownloadedSize+" code "+progressEvent.getEventCode());
							}
							switch (progressEvent.getEventCode()) {
								case ProgressEvent.CANCELED_EVENT_CODE: {
									System.out.println("CANCELED_EVENT_CODE");
									break;
								}
								// Completion is recorded here by the listener, not after getObject
								// returns.
								case ProgressEvent.COMPLETED_EVENT_CODE:
									percentDownloaded = 10000;
									DownloadingState = 2;
									break;
								case ProgressEvent.PREPARING_EVENT_CODE: {
									System.out.println("PREPARING_EVENT_CODE");
									break;
								}
								case ProgressEvent.STARTED_EVENT_CODE: {
									System.out.println("STARTED_EVENT_CODE");
									break;
								}
								case ProgressEvent.RESET_EVENT_CODE: {
									System.out.println("RESET_EVENT_CODE");
									break;
								}
		
								
								case ProgressEvent.FAILED_EVENT_CODE: {
									System.out.println("FAILED_EVENT_CODE");
									// -1 marks failure to callers of GetDataDownloaded, the same
									// value the catch blocks use.
									TotalDownloadedSize	= -1;
									DownloadingState = 3;
									break;
								}
		
								default: {
									break;
								}
							}
						}
					};
		
					// Reset just before the request so the count covers only this file, in bytes.
					TotalDownloadedSize	= 0;
					DownloadingState	=	1;
					//	 download to filename
		
					req = new GetObjectRequest("dx-s3-rockstar", DownloadVersionDir + filename).withGeneralProgressListener(progressListener);
					System.out.println("S3 download file "+downloadFilename+" req " + req+" localFile "+localFile);
					// Blocks this worker thread until the object is written to localFile; progress
					// arrives meanwhile through the listener.
					ObjectMetadata	objMetaData = s3Client.getObject(req, localFile);
					System.out.println("S3 download file "+downloadFilename+" size "+(int)objMetaData.getContentLength());
		
					progressListener = null;
					IsDownloading = false;
				} catch (Exception ex) {
					TotalDownloadedSize = -1;
					DownloadingState = 3;
					System.out.println("A S3 download error " + ex.toString());
				} catch (ExceptionInInitializerError ex) {
					TotalDownloadedSize = -1;
					DownloadingState = 3;
					System.out.println("B S3 download error " + ex.getMessage());
				} catch (VerifyError ex) {
					TotalDownloadedSize = -1;
					DownloadingState = 3;
					System.out.println("C S3 download error " + ex.getMessage());
				}
				// Cleared on every path, including after an exception, so the next waiting
				// download can proceed.
				IsDownloading = false;
			}
		});
		backgroundThread.start();
	}
}
