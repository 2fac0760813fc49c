package com.quavoza.apftpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FTPSerrviceTest {

	@After
	public void stopServices() {
		Phone.stopServices();
	}

	@Test
	public void anonymousClientListsDownloadsAndUploadsUnderRoot() throws Exception {
		FTPActivityTest.prefs(FTPActivity.PREF_PATH, false);
		Phone.connectWifi("127.0.0.1");
		FTPActivityTest.launch();
		Phone.runServices();

		File dir = Files.createTempDirectory("ftp").toFile();
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", 8888);
		assertTrue(client.login("anonymous", "guest@"));
		client.enterLocalPassiveMode();
		client.setFileType(FTP.BINARY_FILE_TYPE);
		assertTrue(Arrays.asList(client.listNames("/")).contains("tmp"));

		byte[] data = "上传的文件".getBytes("UTF-8");
		assertTrue(client.storeFile(dir + "/up.txt", new ByteArrayInputStream(data)));
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "up.txt").toPath()));
		ByteArrayOutputStream down = new ByteArrayOutputStream();
		assertTrue(client.retrieveFile(dir + "/up.txt", down));
		assertArrayEquals(data, down.toByteArray());
		client.disconnect();
		new File(dir, "up.txt").delete();
		dir.delete();

		Phone.stopServices();
		try {
			new FTPClient().connect("127.0.0.1", 8888);
			fail("the server still answers after the service stopped");
		} catch (IOException stopped) {
		}
	}
}
