/*
 * Lets the user start and stop a file-server service reached over the phone's Wi-Fi hotspot, and
 * shows whether it is running and which root folder it serves. onCreate must run its setup in
 * order. It finds the buttons and text views, loads the default preferences, builds the single
 * service intent, adds the ad banner and shows a help dialog. onStart then restyles the screen
 * from stored preferences, and onResume rewrites the intent's storage flag. The isEnabled field
 * guards every start and stop, and updateUI shows its value.
 */
package com.quavoza.apftpserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;

public class SoftAPActivity extends Activity {

	/**
	 * Preference key for showing the ad banner. It is read through getSetting, so the banner shows
	 * until an ad click stores false.
	 */
	private static final String KEY_AD_AP_SHOW = "isadAPShow";
	/**
	 * Filled from the "keyPath" preference, which defaults to true when absent.
	 */
	private boolean isSD;
	private RelativeLayout adAPAll;
	SharedPreferences.Editor editor;
	RelativeLayout main_softap;

	SharedPreferences sharedPreferences;
	/**
	 * The same intent object is used for both startService and stopService. getRootPath changes
	 * its "isSD" extra before each later start.
	 */
	private Intent mServiceIntent;
	// 标识服务是否运行
	private boolean isEnabled = false;
	/**
	 * Status text shown in serverState while the service is marked stopped.
	 */
	public static final String IS_STOP = "数据线已经关闭,点击顶部开关打开";
	TextView serverIp;
	TextView serverPath;
	TextView serverState;
	private static final String DEF_AP_ADDRESS = "192.168.1.1";
	// the hotspot's address as the server's passive address; a setting may point it elsewhere
	static final String KEY_AP_ADDRESS = "keyAPAddress";
	/**
	 * All four buttons are restyled together by setAllButtonStyle, so each must be found by
	 * initButton first.
	 */
	Button back, startAP, stopAP, ap;

	public void onCreate(Bundle savedInstanceState) {
		Log.i("data", "server onCreate");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_softap);

		main_softap = (RelativeLayout) findViewById(R.id.main_softap);
		initButton();
		initialTextViews();
		// The preferences must be loaded before initialServiceIntent and getSetting read them
		// below.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
		initialServiceIntent();
		adAPAll = (RelativeLayout) findViewById(R.id.adAPAll);
		LinearLayout adAP = (LinearLayout) findViewById(R.id.adAP);

		AdViewLayout adViewLayoutAP = new AdViewLayout(this,
				"YOUR_ADVIEW_KEY");

		RelativeLayout.LayoutParams adViewLayoutParamsAP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adAP.addView(adViewLayoutAP, adViewLayoutParamsAP);
		adAP.invalidate();
		adViewLayoutAP.setAdViewInterface(new AdViewInterface() {

			@Override
			public void onClickAd() {
				Log.i("data", "onClickAd First");
				adAPAll.setVisibility(View.GONE);
				// Storing false makes the check below hide the banner on every later creation of
				// this screen.
				editor.putBoolean(KEY_AD_AP_SHOW, false);
				editor.commit();
			}

			@Override
			public void onDisplayAd() {
				Log.i("data", "onDisplayAd First");
			}
		});
		// The banner is hidden only after an ad click has stored false.
		if (!getSetting(KEY_AD_AP_SHOW)) {
			adAPAll.setVisibility(View.GONE);
		}
		
		// This help dialog is shown on every onCreate, including when the activity is recreated.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("热点连接帮助");
		builder.setMessage("1.首先打开手机无线热点\n2.然后后将电脑连接到手机的无线热点上\n3.然后打开服务\n4.笔记本输入地址，管理手机文件");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void initialTextViews() {
		serverState = (TextView) findViewById(R.id.serverState);
		serverPath = (TextView) findViewById(R.id.serverPath);
		serverIp = (TextView) findViewById(R.id.serverIP);
	}

	private void initialServiceIntent() {
		mServiceIntent = new Intent(SoftAPActivity.this, FTPSerrvice.class);
		mServiceIntent.putExtra("ipServer",
				sharedPreferences.getString(KEY_AP_ADDRESS, DEF_AP_ADDRESS));
		mServiceIntent.putExtra("isSD", true);
	}

	/**
	 * Opens the system wireless settings screen by explicit component name so the user can turn on
	 * the hotspot. startActivity throws ActivityNotFoundException if no such component exists.
	 */
	public void enableAP(View v) {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.WirelessSettings");
		startActivity(intent);

	}

	/**
	 * The guard keeps repeated presses from sending start twice. isEnabled tracks only this
	 * activity's own calls, not the service's actual state.
	 */
	public void onService(View v) {
		if (!isEnabled) {
			startService(mServiceIntent);
			isEnabled = true;
			updateUI();
		}
	}

	private void updateSwitchIcon(ImageButton v, int resIdBg, int resIdIcon) {
		Log.i("data", "server updateSwitchIcon");
		v.setBackgroundResource(resIdBg);
		v.setImageResource(resIdIcon);
	}

	/**
	 * The View argument is never read, so the other handlers pass null.
	 */
	public void offService(View v) {
		if (isEnabled) {
			stopService(mServiceIntent);
			isEnabled = false;
			updateUI();
		}
	}

	private void updateUI() {
		if (isEnabled) {
			serverState.setText("电脑端输入地址，管理手机文件");
			serverIp.setVisibility(View.VISIBLE);
		} else {
			serverState.setText(IS_STOP);
			serverIp.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The background and button style are stored as numeric strings and turned into resource
		// IDs by Integer.decode.
		String bg = sharedPreferences.getString(SettingActivity.KEY_BACKGROUND,
				SettingActivity.DEF_BACKGROUND);
		setMainBackground(bg);
		String buttonStyleStrTmp = sharedPreferences.getString(
				SettingActivity.KEY_BUTTON_STYLE,
				SettingActivity.DEF_BUTTON_STYLE);
		setAllButtonStyle(buttonStyleStrTmp);

	}

	/**
	 * Integer.decode accepts decimal or "0x"-prefixed hex, so "0x10" gives 16. A non-numeric
	 * string throws NumberFormatException, and a non-String value fails the cast.
	 */
	private void setMainBackground(Object newValue) {
		int resID = Integer.decode((String) newValue);
		main_softap.setBackgroundResource(resID);
	}

	/**
	 * This depends on initButton having run in onCreate, which always comes before onStart.
	 */
	private void setAllButtonStyle(String buttonStyleStr) {
		int resID = Integer.decode(buttonStyleStr);
		Log.i("data", "resID setAllButtonStyle = " + resID);
		startAP.setBackgroundResource(resID);
		stopAP.setBackgroundResource(resID);
		back.setBackgroundResource(resID);
		ap.setBackgroundResource(resID);

		// Text is black unless the chosen style is button_bg, which gets white.
		int textColor = Color.BLACK;
		if (R.drawable.button_bg == resID) {
			textColor = Color.WHITE;
		} else if (R.drawable.button_bg_blue == resID) {
			textColor = Color.BLACK;
		}
		startAP.setTextColor(textColor);
		stopAP.setTextColor(textColor);
		back.setTextColor(textColor);
		ap.setTextColor(textColor);

	}

	private void initButton() {
		startAP = (Button) findViewById(R.id.startServiceAP);
		stopAP = (Button) findViewById(R.id.stopServiceAP);
		back = (Button) findViewById(R.id.softAP);
		ap = (Button) findViewById(R.id.addServerAP);
	}

	public void addWidget(View v) {
		Log.i("data", "server addWidget");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否添加插件到桌面?");
		builder.setMessage("1.长按桌面\n2.在小插件中选择数据线\n3.添加插件将关闭当前打开的数据线");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service is stopped before the home screen is shown. This activity is
						// not finished.
						offService(null);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * The icon is switched to match the new state right after toggling. If isEnabled and the icon
	 * ever disagree, each press keeps them swapped.
	 */
	public void switchServer(View v) {
		ImageButton ib = (ImageButton) v;
		Log.i("data", "isEnabled = " + isEnabled);
		if (isEnabled) {
			offService(null);
			updateSwitchIcon(ib, R.drawable.settings_switchbg__off,
					R.drawable.settings_icon_wifirouter_off);
		} else {
			onService(null);
			updateSwitchIcon(ib, R.drawable.settings_switchbg_on,
					R.drawable.settings_icon_wifirouter_on);
		}
	}
	@Override
	protected void onDestroy() {
		Log.i("data", "server onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.i("data", "server onResume");
		super.onResume();
		getRootPath();
	}

	/**
	 * This runs on every resume, so a storage choice changed on another screen applies to the next
	 * startService. The text view shows that choice even while a started service is running.
	 */
	private void getRootPath() {
		Log.i("data", "getRootPath");
		isSD = getSetting("keyPath");
		if (!isSD) {
			Log.i("data", "isSD = " + isSD);
			mServiceIntent.putExtra("isSD", false);
			serverPath.setText("根目录为内存(/)");
		} else {
			Log.i("data", "isSD = " + isSD);
			mServiceIntent.putExtra("isSD", true);
			serverPath.setText("根目录为存储卡（/sdcard)");
		}
	}

	/**
	 * Missing keys count as true, so the ad banner and sdcard root are the defaults.
	 */
	private boolean getSetting(String key) {
		return sharedPreferences.getBoolean(key, true);
	}

	@Override
	public void onBackPressed() {
		Log.i("data", "onBackPressed");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否关闭数据线并退出???");
		builder.setMessage("1.将关闭数据线\n2.返回到主界面");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						offService(null);
						// The activity's own default back handling is called directly, because the
						// outer onBackPressed is overridden to show this dialog.
						SoftAPActivity.super.onBackPressed();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
