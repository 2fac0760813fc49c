/*
 * Shows the usage help. onCreate fills an untitled, full-screen layout and opens a dialog of
 * instructions at once. onStart repaints the background from the preference key that
 * SettingActivity writes, so a background changed there shows when this screen returns.
 */
package com.quavoza.apftpserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

public class HelpActivity extends Activity {

	LinearLayout mainLayout;
	SharedPreferences sharedPreferences;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or the window rejects it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_help);

		mainLayout = (LinearLayout) findViewById(R.id.main_help);
		listView = (ListView) findViewById(R.id.help);
		// Kept for onStart, which always runs after onCreate, so the field is set before it is
		// read.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		AlertDialog.Builder builder = buildHelpDialog();
		builder.show();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("data", "onStart");
		String bacStr = sharedPreferences.getString(SettingActivity.KEY_BACKGROUND, SettingActivity.DEF_BACKGROUND);
		setMainBackground(bacStr);
		
	}

	private void setMainBackground(Object newValue) {
		// The stored value is a resource id kept as a string; Integer.decode accepts the 0x hex
		// form, and a non-numeric value throws NumberFormatException.
		int resID = Integer.decode((String) newValue);
		mainLayout.setBackgroundResource(resID);
	}

	private AlertDialog.Builder buildHelpDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("使用教程");
		builder.setMessage("1.使用本应用，您可以用笔记本直接读写，管理手机内全部文件，包括内存和存储卡\n2.不消耗任何流量，不花您一分钱\n3.点击去广告，不花您一分钱，不下载任何东西，只是打开一个网页\n4.只需要您的手机和笔记本连到同一个无线路由\n5.或者您的笔记本直接连到您手机的无线热点（WLAN热点/便携式热点）\n6.您可以在我的电脑 或者浏览器地址栏输入显示的地址, 来管理手机文件7.本应用自动打开您手机的WIFI为您寻找周围的无线路由，退出后自动关闭WIFI\n8.连接到无线路由后，自动开启服务\n9.点击机器人图标可以直接开关服务\n10.点击直接访问，您可以通过笔记本连接手机无线热点的方式直接访问手机11.直接访问，需要您手动打开手机的无线热点，然后再打开服务\n12.首先点击热点，手动打开无线热点\n13.然后点击第一行中间的图标，可以直接开关服务\n");
		
		// The only button closes the dialog and leaves the activity open behind it.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		return builder;
	}
}
