/*
 * Drives FTPActivity under Robolectric through launch, Wi-Fi broadcasts, button and menu clicks,
 * dialogs, shortcut creation and ad taps, and checks texts, started activities and whether an
 * FTPSerrvice is running. The static helpers are shared with FTPSerrviceTest and ScreensTest.
 * launch builds a fully set-up activity from a MAIN intent. serving first hands the recorded
 * service starts and stops to Phone before reading Phone.running, so it must follow every action
 * whose effect on the server is asserted. The broadcast and click helpers idle the main looper so
 * receivers and click handlers have run before the next assertion, and the @After hook destroys
 * what Phone still runs so no service outlives its test.
 */
package com.quavoza.apftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FTPActivityTest {

	@After
	public void stopServices() {
		Phone.stopServices();
	}

	static FTPActivity launch() {
		// setup() takes the activity through create, start and resume and makes it visible, so
		// whatever it does while starting, such as recording the service start read in
		// wifiConnectedStartsServerWithAddress, has happened before the caller looks.
		return Robolectric.buildActivity(FTPActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void prefs(String key, boolean value) {
		// commit() writes before returning, so an activity launched right after reads the new
		// value.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putBoolean(key, value).commit();
	}

	static void click(int button) {
		// Acts on the most recently shown dialog only, so a test must click before another dialog
		// replaces it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Anything the button's handler posted to the main thread runs here, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	static void wifiState(int state) {
		// The same broadcast the system sends on a Wi-Fi state change; receivers registered by the
		// activity see it only once the looper idles below.
		Phone.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The network reaches CONNECTED with this machine's loopback address. */
	static void networkConnected() throws Exception {
		// The connection info is set before the broadcast, so code that reads the address while
		// handling it finds 127.0.0.1.
		Phone.connectWifi("127.0.0.1");
		Phone.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
				WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean serving() {
		// Without this, a start or stop the activity requested would only be recorded and
		// Phone.running would not change.
		Phone.runServices();
		return !Phone.running.isEmpty();
	}

	static Intent nextActivity(Activity activity) {
		// Robolectric removes the intent it returns, so each started activity can be read once.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void mainScreenOpensWithSettingsHelpShortcutAndAds() {
		// Both preferences hold a drawable resource id written as a hex string; the asserts below
		// compare the views' drawables with the same ids.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit()
				.putString("background", "0x7f020005").putString("buttonStyle", "0x7f020010").commit();
		FTPActivity activity = launch();
		assertEquals(0x7f020005, shadowOf(activity.findViewById(R.id.main).getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, ((Button) activity.findViewById(R.id.on)).getCurrentTextColor());
		// Only the first launch sends the shortcut broadcast and shows the dialog; the second
		// launch below checks both are skipped, so that first-launch state outlives the activity
		// instance.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(Phone.app()).getBroadcastIntents().get(0).getAction());
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.adLayout)).getChildCount());
		assertEquals("使用教程", dialogTitle());
		click(DialogInterface.BUTTON_NEGATIVE);

		// Clearing the remembered dialog and broadcasts means the null and empty checks below can
		// only see what the second launch produced.
		ShadowAlertDialog.reset();
		shadowOf(Phone.app()).clearBroadcastIntents();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(Phone.app()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void wifiOffIsTurnedOnAndServesOnceConnected() throws Exception {
		// Wi-Fi starts off so the test can see the activity switch it on by itself while
		// launching.
		Phone.wifi().setWifiEnabled(false);
		FTPActivity activity = launch();
		assertTrue(Phone.wifi().isWifiEnabled());
		// While Wi-Fi is enabling, the state text shows progress; once enabled without a network,
		// selectAP is shown and no server runs.
		wifiState(WifiManager.WIFI_STATE_ENABLING);
		assertEquals("正在打开WIFI....", text(activity, R.id.switch_state));
		wifiState(WifiManager.WIFI_STATE_ENABLED);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.selectAP).getVisibility());
		assertFalse(serving());

		// Only the CONNECTED network broadcast, with an address available, starts the server; the
		// address text then shows that address with port 8888.
		networkConnected();
		assertTrue(serving());
		assertEquals("地址 ftp://127.0.0.1:8888", text(activity, R.id.ip));
		assertEquals(View.GONE, activity.findViewById(R.id.selectAP).getVisibility());

		// Wi-Fi going off stops the server and puts the toOpen prompt back into the address field.
		wifiState(WifiManager.WIFI_STATE_DISABLED);
		assertFalse(serving());
		assertEquals(activity.getText(R.string.toOpen), text(activity, R.id.ip));
	}

	@Test
	public void wifiOnWithoutAddressShowsHint() throws Exception {
		// Wi-Fi is on but its info has no address, so the activity shows the manual-selection hint
		// instead of starting a server.
		Phone.connectWifi(null);
		FTPActivity activity = launch();
		assertEquals("无有效WIFI热点,请手动选择", text(activity, R.id.switch_state));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.selectAP).getVisibility());
		assertFalse(serving());
	}

	@Test
	public void switchButtonsAndMenuStartAndStopServer() throws Exception {
		Phone.connectWifi("127.0.0.1");
		FTPActivity activity = launch();
		assertTrue(serving());
		// Each click on switch_icon toggles the server; stopped, the icon's background is
		// usb_stop, and started again, the state text is IS_START.
		activity.findViewById(R.id.switch_icon).performClick();
		assertFalse(serving());
		assertEquals(R.drawable.usb_stop, shadowOf(activity.findViewById(R.id.switch_icon).getBackground()).getCreatedFromResId());
		activity.findViewById(R.id.switch_icon).performClick();
		assertTrue(serving());
		assertEquals(FTPActivity.IS_START, text(activity, R.id.switch_state));
		activity.findViewById(R.id.off).performClick();
		assertFalse(serving());
		activity.findViewById(R.id.on).performClick();
		assertTrue(serving());

		// clickMenuItem takes a menu item id: 1 stops, 0 starts, 2 opens SettingActivity and 3
		// asks to quit.
		shadowOf(activity).clickMenuItem(1);
		assertFalse(serving());
		shadowOf(activity).clickMenuItem(0);
		assertTrue(serving());
		shadowOf(activity).clickMenuItem(2);
		assertEquals(SettingActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
		shadowOf(activity).clickMenuItem(3);
		assertEquals("确定退出？？？", dialogTitle());
	}

	@Test
	public void selectAPOpensWifiSettings() throws Exception {
		Phone.connectWifi(null);
		FTPActivity activity = launch();
		activity.findViewById(R.id.selectAP).performClick();
		assertEquals("com.android.settings.wifi.WifiSettings", nextActivity(activity).getComponent().getClassName());
	}

	@Test
	public void quitConfirmedStopsServerAndTurnsOffWifiItTurnedOn() throws Exception {
		// Wi-Fi is off before launch, so the activity is the one that turns it on; only then does
		// confirming quit turn it off again, unlike addWidgetGoesHomeAndShutsDown, where Wi-Fi was
		// already on and stays on.
		Phone.wifi().setWifiEnabled(false);
		FTPActivity activity = launch();
		networkConnected();
		assertTrue(serving());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定退出？？？", dialogTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(serving());
		assertFalse(activity.wifiLock.isHeld());
		// No receiver left for Wi-Fi state changes shows the activity unregistered on quit.
		assertTrue(shadowOf(Phone.app()).getReceiversForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)).isEmpty());
		assertFalse(Phone.wifi().isWifiEnabled());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void quitRunningInBackgroundGoesHomeAndKeepsServing() throws Exception {
		// With keyHowToBack off and keyRunInBack on, the quit button sends the user home and
		// leaves both the server and the activity alive.
		prefs("keyHowToBack", false);
		prefs("keyRunInBack", true);
		Phone.connectWifi("127.0.0.1");
		FTPActivity activity = launch();
		activity.findViewById(R.id.quit).performClick();
		assertTrue(nextActivity(activity).hasCategory(Intent.CATEGORY_HOME));
		assertTrue(serving());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void addWidgetGoesHomeAndShutsDown() throws Exception {
		Phone.connectWifi("127.0.0.1");
		FTPActivity activity = launch();
		assertTrue(serving());
		activity.findViewById(R.id.toAddWidget).performClick();
		assertEquals("是否添加插件到桌面?", dialogTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(nextActivity(activity).hasCategory(Intent.CATEGORY_HOME));
		assertFalse(serving());
		assertTrue(Phone.wifi().isWifiEnabled());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void createShortcutReturnsShortcut() {
		// Only create() is run because a CREATE_SHORTCUT launch sets its result and finishes
		// during onCreate.
		FTPActivity activity = Robolectric.buildActivity(FTPActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).create().get();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("热点数据线", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(FTPActivity.class.getName(), ((Intent) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
				.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappedAdsHideAndFirstStripShowsFromThirdLaunch() {
		FTPActivity activity = launch();
		// The first launch hides adFirst; tapping the first ad strip hides the ad area, and that
		// choice holds on the next launch.
		assertEquals(View.GONE, activity.findViewById(R.id.adFirst).getVisibility());
		((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
		activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.adFirst).getVisibility());

		// The third launch is the first that shows adFirst; tapping it hides it and stores 1 under
		// PREF_ADFIRST_BECLICKED.
		activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adFirst).getVisibility());
		((LinearLayout) activity.findViewById(R.id.adLayoutFirst)).getChildAt(0).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.adFirst).getVisibility());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(Phone.app())
				.getInt(FTPActivity.PREF_ADFIRST_BECLICKED, 0));
	}

	@Test
	public void wifiConnectedStartsServerWithAddress() throws Exception {
		Phone.connectWifi("127.0.0.1");
		FTPActivity activity = launch();
		// peek leaves the intent recorded; it carries the Wi-Fi address and isSD true, since the
		// path preference defaults to checked.
		Intent started = shadowOf(Phone.app()).peekNextStartedService();
		assertEquals("127.0.0.1", started.getStringExtra("ipServer"));
		assertTrue(started.getBooleanExtra("isSD", false));
		assertEquals("地址 ftp://127.0.0.1:8888", text(activity, R.id.ip));
		assertEquals(FTPActivity.IS_SD, text(activity, R.id.path));
		assertEquals(View.GONE, activity.findViewById(R.id.selectAP).getVisibility());
	}
}
