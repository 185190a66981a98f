/*
 * Tests S3Download against a local S3 server that the class starts on a random port with one
 * bucket and stops after all tests. Each test makes an S3Download with a null argument, swaps in
 * the client aimed at that server, and downloads into a temporary folder. The download helper
 * polls the way the engine does: state 2 with the file present and IsDownloading false means done,
 * and state 3 means failed.
 */
package com.zenvolor.bully;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.adobe.testing.s3mock.S3MockApplication;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The engine downloads files from S3, here a local S3 server on 127.0.0.1. */
public class S3DownloadTest
{
	private static S3MockApplication s3;
	private static AmazonS3Client client;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void startServer()
	{
		Map<String, Object> settings = new HashMap<>();
		settings.put(S3MockApplication.PROP_HTTP_PORT, S3MockApplication.RANDOM_PORT);
		settings.put(S3MockApplication.PROP_INITIAL_BUCKETS, "dx-s3-rockstar");
		settings.put(S3MockApplication.PROP_SILENT, true);
		s3 = S3MockApplication.start(settings);
		client = new AmazonS3Client(new BasicAWSCredentials("local", "local"));
		client.setEndpoint("http://127.0.0.1:" + s3.getHttpPort());
		client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
	}

	@AfterClass
	public static void stopServer()
	{
		s3.stop();
	}

	private static byte[] put(String key, int size)
	{
		byte[] data = new byte[size];
		// Each byte depends on its index and the key length, so the two files differ and a shifted
		// or truncated copy fails the comparison.
		for(int i = 0; i < size; i++)
			data[i] = (byte) (i * 31 + key.length());
		ObjectMetadata meta = new ObjectMetadata();
		meta.setContentLength(size);
		client.putObject("dx-s3-rockstar", key, new ByteArrayInputStream(data), meta);
		return data;
	}

	/** The engine's call, then its polling until the file is there or the download failed. */
	private File download(S3Download download, String name) throws InterruptedException
	{
		File file = new File(dir.getRoot(), name);
		// Makes the engine-style call, with the destination directory ending in a slash and then
		// the file name. The tests expect the object under the Bullyv1/ prefix.
		download.S3DownFile(dir.getRoot() + "/", name);
		// Checks up to 1000 times, 10 ms apart (about 10 s). It stops early on state 3, or on
		// state 2 once the file exists and IsDownloading is false.
		for(int i = 0; i < 1000 && download.GetDownloadState() != 3 && !(download.GetDownloadState() == 2 && file.exists() && !download.IsDownloading); i++)
			Thread.sleep(10);
		return file;
	}

	@Test
	public void downloadsFilesFromTheBucket() throws Exception
	{
		// The larger 70000-byte file lets GetDataDownloaded be checked against the full size.
		byte[] first = put("Bullyv1/level1.dat", 70000);
		byte[] second = put("Bullyv1/level2.dat", 1234);
		S3Download download = new S3Download(null);
		download.s3Client = client;

		File file = download(download, "level1.dat");
		assertEquals(2, download.GetDownloadState());
		assertEquals(70000, download.GetDataDownloaded());
		assertArrayEquals(first, Files.readAllBytes(file.toPath()));

		file = download(download, "level2.dat");
		assertEquals(2, download.GetDownloadState());
		assertArrayEquals(second, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void missingKeyFails() throws Exception
	{
		S3Download download = new S3Download(null);
		download.s3Client = client;
		download(download, "nothere.dat");
		// A missing key leaves state 3, with -1 as the downloaded count.
		assertEquals(3, download.GetDownloadState());
		assertEquals(-1, download.GetDataDownloaded());
	}
}
