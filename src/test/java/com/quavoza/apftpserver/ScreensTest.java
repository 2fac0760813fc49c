/*
 * Opens SettingActivity, SoftAPActivity and HelpActivity with the intents the main screen fires,
 * and checks that shared preferences carry the chosen background, button style and path setting
 * across screens, that the hotspot screen starts and stops FTPSerrvice on the address stored under
 * KEY_AP_ADDRESS, and that tapped ads stay hidden on later launches. It reuses FTPActivityTest's
 * helpers and Phone, so serving() must follow each click whose server effect is checked.
 * backgroundOf compares a view's background with the drawable resource it was created from.
 */
package com.quavoza.apftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings, help and hotspot screens, each opened as the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@After
	public void stopServices() {
		Phone.stopServices();
	}

	static int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static ActivityController<SoftAPActivity> openSoftAP() {
		// PREF_PATH false and the loopback address under KEY_AP_ADDRESS let the hotspot server
		// serve the root on this machine.
		FTPActivityTest.prefs(FTPActivity.PREF_PATH, false);
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit()
				.putString(SoftAPActivity.KEY_AP_ADDRESS, "127.0.0.1").commit();
		return Robolectric.buildActivity(SoftAPActivity.class).setup();
	}

	@Test
	public void settingsApplyAtOnceAndWhenScreensShowAgain() throws Exception {
		Phone.connectWifi("127.0.0.1");
		ActivityController<FTPActivity> main = Robolectric.buildActivity(FTPActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		Phone.runServices();
		// The hotspot screen is built before any setting changes, so its restart below proves it
		// rereads them when shown again.
		ActivityController<SoftAPActivity> ap = Robolectric.buildActivity(SoftAPActivity.class).setup();
		main.get().findViewById(R.id.setting).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		// With nothing chosen yet, the settings screen falls back to this background and the
		// checkboxes to the defaults below.
		assertEquals(0x7f020000, backgroundOf(settings.findViewById(R.id.background_settings)));
		assertTrue(((CheckBoxPreference) settings.findPreference(FTPActivity.PREF_PATH)).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("keyHowToBack")).isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("keyRunInBack")).isChecked());

		ListPreference background = (ListPreference) settings.findPreference(SettingActivity.KEY_BACKGROUND);
		assertEquals(15, background.getEntryValues().length);
		// The change listener is called as the list dialog would call it and accepts the value;
		// together with setValue the settings screen shows the new background at once.
		assertTrue(background.getOnPreferenceChangeListener().onPreferenceChange(background, "0x7f020008"));
		background.setValue("0x7f020008");
		assertEquals(0x7f020008, backgroundOf(settings.findViewById(R.id.background_settings)));
		((ListPreference) settings.findPreference(SettingActivity.KEY_BUTTON_STYLE)).setValue("0x7f020012");
		((CheckBoxPreference) settings.findPreference(FTPActivity.PREF_PATH)).setChecked(false);

		// A full pause-to-resume cycle is what makes the main screen apply the new background and
		// button style.
		main.pause().stop().restart().start().resume();
		assertEquals(0x7f020008, backgroundOf(main.get().findViewById(R.id.main)));
		assertEquals(0x7f020012, backgroundOf(main.get().findViewById(R.id.quit)));
		ap.pause().stop().restart().start().resume();
		assertEquals(0x7f020008, backgroundOf(ap.get().findViewById(R.id.main_softap)));
		assertEquals(0x7f020012, backgroundOf(ap.get().findViewById(R.id.startServiceAP)));
		assertEquals(FTPActivity.IS_ROOT, FTPActivityTest.text(ap.get(), R.id.serverPath));
		// runServices already took the earlier start, so the start peeked next is this restart,
		// now with isSD false because PREF_PATH was unchecked.
		main.get().stopService();
		main.get().startService();
		assertFalse(shadowOf(Phone.app()).peekNextStartedService().getBooleanExtra("isSD", true));
	}

	@Test
	public void hotspotScreenRunsServerOnHotspotAddress() throws Exception {
		Phone.connectWifi("127.0.0.1");
		FTPActivity main = FTPActivityTest.launch();
		// Choosing the hotspot stops the Wi-Fi server and opens SoftAPActivity.
		main.findViewById(R.id.useSoftAP).performClick();
		assertFalse(FTPActivityTest.serving());
		assertEquals(SoftAPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		SoftAPActivity ap = openSoftAP().get();
		// The hotspot screen opens with its help dialog and shows IS_ROOT because openSoftAP
		// unchecked PREF_PATH.
		assertEquals("热点连接帮助", FTPActivityTest.dialogTitle());
		assertEquals(FTPActivity.IS_ROOT, FTPActivityTest.text(ap, R.id.serverPath));
		ImageButton serverSwitch = (ImageButton) ap.findViewById(R.id.serverSwitch);
		// The switch starts the server, turns its background to settings_switchbg_on and shows the
		// server address.
		serverSwitch.performClick();
		assertTrue(FTPActivityTest.serving());
		assertEquals(R.drawable.settings_switchbg_on, backgroundOf(serverSwitch));
		assertEquals(View.VISIBLE, ap.findViewById(R.id.serverIP).getVisibility());
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", 8888);
		assertTrue(client.login("anonymous", "guest@"));
		client.enterLocalPassiveMode();
		assertTrue(Arrays.asList(client.listNames("/")).contains("tmp"));
		client.disconnect();

		// The stop button stops the server and shows IS_STOP; the start button runs it again.
		ap.findViewById(R.id.stopServiceAP).performClick();
		assertFalse(FTPActivityTest.serving());
		assertEquals(SoftAPActivity.IS_STOP, FTPActivityTest.text(ap, R.id.serverState));
		ap.findViewById(R.id.startServiceAP).performClick();
		assertTrue(FTPActivityTest.serving());
		ap.findViewById(R.id.softAP).performClick();
		assertEquals("com.android.settings.WirelessSettings",
				shadowOf(ap).getNextStartedActivity().getComponent().getClassName());

		// Back asks for confirmation, and confirming stops the server and finishes the screen.
		ap.onBackPressed();
		assertEquals("是否关闭数据线并退出???", FTPActivityTest.dialogTitle());
		FTPActivityTest.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(FTPActivityTest.serving());
		assertTrue(ap.isFinishing());
	}

	@Test
	public void hotspotAddWidgetGoesHomeWithServerStopped() {
		SoftAPActivity ap = openSoftAP().get();
		ap.findViewById(R.id.startServiceAP).performClick();
		assertTrue(FTPActivityTest.serving());
		// Confirming add-widget stops the server and sends the user home.
		ap.findViewById(R.id.addServerAP).performClick();
		assertEquals("是否添加插件到桌面?", FTPActivityTest.dialogTitle());
		FTPActivityTest.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(FTPActivityTest.serving());
		assertTrue(shadowOf(ap).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void tappedAdsOnSettingsAndHotspotStayHidden() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((LinearLayout) settings.findViewById(R.id.adSettings)).getChildAt(0).performClick();
		assertEquals(View.GONE, settings.findViewById(R.id.adSettingsAll).getVisibility());
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.adSettingsAll).getVisibility());

		SoftAPActivity ap = openSoftAP().get();
		// The hotspot ad shows until tapped, then stays hidden on the next open.
		assertEquals(View.VISIBLE, ap.findViewById(R.id.adAPAll).getVisibility());
		((LinearLayout) ap.findViewById(R.id.adAP)).getChildAt(0).performClick();
		assertEquals(View.GONE, ap.findViewById(R.id.adAPAll).getVisibility());
		ap = openSoftAP().get();
		assertEquals(View.GONE, ap.findViewById(R.id.adAPAll).getVisibility());
	}

	@Test
	public void helpShowsOverChosenBackground() {
		// The background chosen in preferences also applies to the help screen, which shows its
		// own help dialog.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("background", "0x7f02000b").commit();
		FTPActivity main = FTPActivityTest.launch();
		main.findViewById(R.id.getHelp).performClick();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(0x7f02000b, backgroundOf(help.findViewById(R.id.main_help)));
		assertEquals("使用教程", FTPActivityTest.dialogTitle());
	}
}
