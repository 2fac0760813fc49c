package com.quavoza.apftpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FTPSerrviceTest {

	@After
	public void stopServices() {
		Phone.stopServices();
	}

	@Test
	public void anonymousClientListsDownloadsAndUploadsUnderRoot() throws Exception {
		// With PREF_PATH false the server serves the file system root, which is why "/" lists tmp
		// and the absolute path of a local temp directory works as a remote path.
		FTPActivityTest.prefs(FTPActivity.PREF_PATH, false);
		Phone.connectWifi("127.0.0.1");
		FTPActivityTest.launch();
		Phone.runServices();

		File dir = Files.createTempDirectory("ftp").toFile();
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", 8888);
		assertTrue(client.login("anonymous", "guest@"));
		// Passive mode has the client open each data connection to the server, which listens on
		// the loopback address here.
		client.enterLocalPassiveMode();
		// Binary type keeps the UTF-8 bytes unchanged in both directions, so the arrays can be
		// compared byte for byte.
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

		assertStopped();
	}

	@Test
	public void accountComesFromTheSettings() throws Exception {
		// The user and password are set through the settings screen's preferences, which the
		// service reads when it starts afterwards.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((EditTextPreference) settings.findPreference("keyUser")).setText("phone");
		((EditTextPreference) settings.findPreference("keyPassword")).setText("secret");
		Phone.connectWifi("127.0.0.1");
		FTPActivityTest.launch();
		Phone.runServices();

		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", 8888);
		// A wrong password is refused, and the same connection can still log in with the right
		// one.
		assertFalse(client.login("phone", "123"));
		assertTrue(client.login("phone", "secret"));
		client.disconnect();
	}

	@Test
	public void secondStartReplacesTheServerAndARestartWithoutIntentStops() throws Exception {
		Intent intent = new Intent(Phone.app(), FTPSerrvice.class).putExtra("ipServer", "127.0.0.1");
		ServiceController<FTPSerrvice> service = Robolectric.buildService(FTPSerrvice.class, intent).create();
		// Two start commands hit one service; one login still succeeds afterwards, so the second
		// start replaces the first server instead of failing on the taken port. The controller
		// goes into Phone.running so assertStopped destroys it.
		Phone.running.add(service.startCommand(0, 1).startCommand(0, 2));
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", 8888);
		assertTrue(client.login("anonymous", "guest@"));
		client.disconnect();
		assertStopped();

		service = Robolectric.buildService(FTPSerrvice.class).create();
		// A null intent, as the system passes when it restarts a sticky service, makes the service
		// stop itself; it is destroyed by hand because it was never added to Phone.running.
		service.get().onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	private static void assertStopped() {
		Phone.stopServices();
		try {
			// A connection that succeeds means some server still listens after every service was
			// destroyed; the expected IOException is swallowed.
			new FTPClient().connect("127.0.0.1", 8888);
			fail("the server still answers after the service stopped");
		} catch (IOException stopped) {
		}
	}
}
