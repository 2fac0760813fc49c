package com.quavoza.apftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FTPActivityTest {

	@After
	public void stopServices() {
		Phone.stopServices();
	}

	static FTPActivity launch() {
		return Robolectric.buildActivity(FTPActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	static String text(FTPActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void wifiConnectedStartsServerWithAddress() throws Exception {
		Phone.connectWifi("127.0.0.1");
		FTPActivity activity = launch();
		Intent started = shadowOf(Phone.app()).peekNextStartedService();
		assertEquals("127.0.0.1", started.getStringExtra("ipServer"));
		assertTrue(started.getBooleanExtra("isSD", false));
		assertEquals("地址 ftp://127.0.0.1:8888", text(activity, R.id.ip));
		assertEquals(FTPActivity.IS_SD, text(activity, R.id.path));
		assertEquals(View.GONE, activity.findViewById(R.id.selectAP).getVisibility());
	}
}
