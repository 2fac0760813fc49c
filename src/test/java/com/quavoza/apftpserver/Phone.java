/*
 * Holds the fake phone the tests share: Wi-Fi state set through Robolectric's WifiManager shadow,
 * and the list of live FTPSerrvice controllers. Activities call startService and stopService,
 * which Robolectric only records; runServices replays those records by creating and starting a
 * service per start and destroying the oldest running one per stop, and stopServices destroys all.
 * serveUntilEnter combines these into a manually run server.
 */
package com.quavoza.apftpserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start (README): plays only the phone's part under Robolectric, Wi-Fi on and connected with this
 * machine's loopback address, the launcher starting FTPActivity and the system running each service
 * that the app starts or stops, and keeps serving until Enter. The tests use the same phone.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	static final List<ServiceController<FTPSerrvice>> running = new ArrayList<ServiceController<FTPSerrvice>>();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static WifiManager wifi() {
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	/** Wi-Fi on, and connected with the given address (null: no address handed out yet). */
	static void connectWifi(String address) throws Exception {
		wifi().setWifiEnabled(true);
		// A fresh WifiInfo has no address; one is set only for a non-null argument.
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (address != null) {
			shadowOf(info).setInetAddress(InetAddress.getByName(address));
		}
		shadowOf(wifi()).setConnectionInfo(info);
	}

	/** The system's part: runs each service that the app started and destroys each one it stopped. */
	static void runServices() {
		ShadowApplication system = shadowOf(app());
		Intent intent;
		while ((intent = system.getNextStartedService()) != null) {
			// Each recorded start becomes a created service given one start command with flags 0
			// and start id 1.
			running.add(Robolectric.buildService(FTPSerrvice.class, intent).create().startCommand(0, 1));
		}
		// A stop destroys the oldest service whatever intent it named; a stop read while nothing
		// runs is consumed and dropped, and the loop ends.
		while (system.getNextStoppedService() != null && !running.isEmpty()) {
			running.remove(0).destroy();
		}
	}

	static void stopServices() {
		while (!running.isEmpty()) {
			running.remove(0).destroy();
		}
	}

	@Test
	public void serveUntilEnter() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean(FTPActivity.PREF_PATH, Boolean.parseBoolean(System.getProperty("keyPath", "true"))).commit();
		connectWifi("127.0.0.1");
		FTPActivity activity = Robolectric.buildActivity(FTPActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		runServices();
		System.out.println(((TextView) activity.findViewById(R.id.ip)).getText() + " ("
				+ ((TextView) activity.findViewById(R.id.path)).getText() + "); Enter stops it");
		// Blocks until a byte arrives on standard input, such as the newline from Enter.
		System.in.read();
		stopServices();
	}
}
