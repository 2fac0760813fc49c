/*
 * Runs the phone-side screen of an FTP server. It turns Wi-Fi on when needed, waits for a
 * connection, works out the device's Wi-Fi address, and starts or stops FTPSerrvice with that
 * address and a root-folder flag as extras on one shared serviceIntent. Two broadcast receivers
 * carry the flow forward when Wi-Fi comes up or connects. Settings, ad visibility and launch/click
 * counters live in the default SharedPreferences. getPreference must run before any preference
 * read or write. Quitting either sends the app to the home screen with the service running, or
 * stops the service, unregisters the receivers, releases the Wi-Fi lock and switches Wi-Fi off if
 * this screen turned it on.
 */
package com.quavoza.apftpserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;

/**
 * Implements AdViewInterface so that the first bottom banner created in onCreate reports its
 * clicks to onClickAd.
 */
public class FTPActivity extends Activity implements AdViewInterface {

	private static final String PREF_HOME = "keyHome";
	private static final String PREF_HOWTOBACK = "keyHowToBack";
	private static final String PREF_RUNINBACK = "keyRunInBack";
	static final String PREF_ONCREATETIMES = "onCreateTimessassa";
	static final String PREF_IS_SHOW_HELP_DIALOG = "isShowHelpDialog";
	static final String PREF_ADFIRST_BECLICKED = "adFirsttt";
	static final String PREF_IS_SHOW_AD_CLICK_FIRST = "adClickFirstta";
	static final String PREF_IS_SHOW_AD_CLICK_SECOND = "adClickSecondd";
	private static final int HOWMANYTIMES_ADFIRST_BECLICKED_GONEAD = 1;
	/**
	 * adFirst is shown once the stored launch count reaches this value, that is from the third
	 * normal launch onward.
	 */
	private static final int HOWMANYTIMES_ONCREATE_DISPLAYAD = 3;
	private static final int DISPLAYAD_PERTIMES = 2;
	/**
	 * Read by getRootPath with a default of true, so the storage-card root is used unless the
	 * setting stores false.
	 */
	public static final String PREF_PATH = "keyPath";
	public static final String IS_ROOT = "根目录为内存(/)";
	public static final String IS_SD = "根目录为存储卡（/sdcard)";
	public static final String IS_START = "电脑端输入地址，管理手机文件";
	static final String GETTINGIP = "正在获取地址";
	/**
	 * Created once in onCreate and reused by both startService and stopService; it carries the
	 * "ipServer" and "isSD" extras.
	 */
	Intent serviceIntent;
	Button help, softAP, widget, start, stop, settings, quit, selectAP;
	TextView switch_state;
	ImageButton switch_icon;
	TextView path, ip, ad_overlay;
	RelativeLayout ad, adFirst, adSec;
	String ftp;
	/**
	 * mIsEnable is true between an effective startService and stopService and guards both.
	 * isWifiEnabledbyUs is set only when this screen switches Wi-Fi on. The two registration flags
	 * tell releaseWifi which receivers to unregister.
	 */
	boolean mIsEnable, isWifiEnabledbyUs, isWifiLockHeld, isRegisted = false,
			isNetworkRegisted;
	/**
	 * Loaded from resources in onCreate before any call to updateUI can read it.
	 */
	CharSequence IS_STOP;
	LinearLayout mainLayout;
	WifiLock wifiLock;
	SharedPreferences sharedPreferences;
	/**
	 * Single editor from getPreference, shared by saveIsShowAD and saveCount.
	 */
	Editor editor;
	String ipAddressStr, bacStr, buttonStyleStr;
	private boolean runInBack, isHomeDisable, howToBack;
	/**
	 * Label for the quit dialog's confirm button, picked in onStart from runInBack.
	 */
	private String dialogYesButtonText;
	/**
	 * Set by getRootPath and read by updateUI to choose the root description.
	 */
	private boolean isSD;

	IntentFilter mIntentFilter = new IntentFilter(
			"android.net.wifi.WIFI_STATE_CHANGED");

	/**
	 * Registered only when this screen switches Wi-Fi on. Wi-Fi turning off stops the service.
	 * Wi-Fi turning on shows the manual access-point button until a connection arrives.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("onReveice");
			// A missing extra yields UNKNOWN, which falls to the default branch and does nothing.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				System.out.println("WIFI_STATE_DISABLED");
				stopService();
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				System.out.println("WIFI_STATE_DISABLING");
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				System.out.println("WIFI_STATE_ENABLED");
				switch_state.setText("如果没有有效WIFI热点,请手动选择");
				selectAP.setVisibility(View.VISIBLE);
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				System.out.println("WIFI_STATE_ENABLING");
				switch_state.setText("正在打开WIFI....");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Matches WifiManager.NETWORK_STATE_CHANGED_ACTION, checked again inside the receiver.
	 */
	IntentFilter mNetworkFilter = new IntentFilter(
			"android.net.wifi.STATE_CHANGE");

	/**
	 * Once the Wi-Fi network reaches CONNECTED, recomputes the address and starts the service with
	 * it.
	 */
	BroadcastReceiver mNetworkConnectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo networkInfo = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				NetworkInfo.State state = networkInfo.getState();
				System.out.println("network connection state = " + state);
				// Compares the state's name, so CONNECTING, DISCONNECTED and other states are
				// ignored.
				if (state.toString().equals("CONNECTED")) {
					selectAP.setVisibility(View.GONE);
					// getServerIp re-acquires the Wi-Fi lock. If the address is still 0 it returns
					// null, and startService then does nothing.
					ipAddressStr = getServerIp();
					// The extra is put before startService so the service receives the current
					// address.
					serviceIntent.putExtra("ipServer", ipAddressStr);
					ftp = "地址 ftp://" + ipAddressStr + ":8888";
					System.out.println("ftp = " + ftp);
					startService();
				}
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("data", "onCreate");
		super.onCreate(savedInstanceState);
		String action = getIntent().getAction();
		// A launcher asking to create a shortcut gets a result intent, and the screen closes
		// without building any UI.
		if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
			setupShortcut();
			finish();
		} else {
			// Window features must be requested before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.main);
			initButton();
			Toast.makeText(this, "正在自动打开数据线....", Toast.LENGTH_SHORT).show();
			IS_STOP = getText(R.string.toOpen);
			mainLayout = (LinearLayout) findViewById(R.id.main);
			adFirst = (RelativeLayout) findViewById(R.id.adFirst);
			ad = (RelativeLayout) findViewById(R.id.ad);
			// Must run before every getSetting, getSettingCount and saveCount call below, since
			// they use sharedPreferences and editor.
			getPreference();

			bacStr = sharedPreferences.getString(SettingActivity.KEY_BACKGROUND,
					SettingActivity.DEF_BACKGROUND);
			buttonStyleStr = sharedPreferences.getString(
					SettingActivity.KEY_BUTTON_STYLE,
					SettingActivity.DEF_BUTTON_STYLE);

			// Both flags default to true, so a fresh install shows the bottom ad until onClickAd
			// clears the first flag.
			boolean isShowADFirstClick = getSetting(PREF_IS_SHOW_AD_CLICK_FIRST);
			boolean isShowADSecondClick = getSetting(PREF_IS_SHOW_AD_CLICK_SECOND);

			Log.i("data", "isShowADFirstClick = " + isShowADFirstClick);
			Log.i("data", "isShowADSecondClick = " + isShowADSecondClick);

			howToBack = getSetting(PREF_HOWTOBACK);

			if (!isShowADFirstClick) {
				ad.setVisibility(View.GONE);
			}
			int visible = ad.getVisibility();
			Log.i("data", "visible = " + visible);

			ad_overlay = (TextView) findViewById(R.id.ad_overlay);
			LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);

			// Two banners share the adLayout container; only the first reports clicks back to this
			// activity.
			AdViewLayout adViewLayout = new AdViewLayout(this,
					"ADVIEW_APP_KEY_PLACEHOLDER");
			AdViewLayout adViewLayoutAnother = new AdViewLayout(this,
					"ADVIEW_APP_KEY_PLACEHOLDER");
			RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layout.addView(adViewLayout, adViewLayoutParams);
			layout.addView(adViewLayoutAnother, adViewLayoutParams);
			layout.invalidate();
			adViewLayout.setAdViewInterface(this);

			LinearLayout layoutFirst = (LinearLayout) findViewById(R.id.adLayoutFirst);
			AdViewLayout adViewLayoutFirst = new AdViewLayout(this,
					"ADVIEW_APP_KEY_PLACEHOLDER");
			RelativeLayout.LayoutParams adViewLayoutParamsFirst = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutFirst.addView(adViewLayoutFirst, adViewLayoutParamsFirst);
			layoutFirst.invalidate();

			// A click on the upper banner hides it for this session and increments the stored
			// click counter.
			adViewLayoutFirst.setAdViewInterface(new AdViewInterface() {

				@Override
				public void onDisplayAd() {
					Log.i("data", "onDisplayAd First");
				}

				@Override
				public void onClickAd() {
					Log.i("data", "onClickAd First");
					int adFirstClickedCount = getSettingCount(PREF_ADFIRST_BECLICKED);
					adFirstClickedCount ++;
					adFirst.setVisibility(View.GONE);
					saveCount(PREF_ADFIRST_BECLICKED, adFirstClickedCount);
				}

			});

			// Launch counter round trip. With a stored 0 it becomes 1, so the shortcut is created
			// once. With a stored 2 it becomes 3, which reaches HOWMANYTIMES_ONCREATE_DISPLAYAD
			// and shows adFirst.
			int onCreateTimes = getSettingCount(PREF_ONCREATETIMES);
			Log.i("data", "---onCreateTimes = " + onCreateTimes);
			onCreateTimes++;
			saveCount(PREF_ONCREATETIMES, onCreateTimes);
			if (1 == onCreateTimes) {
				createShortcut();
			}

			if (onCreateTimes >= HOWMANYTIMES_ONCREATE_DISPLAYAD) {
				adFirst.setVisibility(View.VISIBLE);
			} else {
				adFirst.setVisibility(View.GONE);
			}

			int adFirstClickedCount = getSettingCount(PREF_ADFIRST_BECLICKED);
			Log.i("data", "adFirstClickedCount = " + adFirstClickedCount);

			switch_icon = (ImageButton) findViewById(R.id.switch_icon);
			switch_state = (TextView) findViewById(R.id.switch_state);
			selectAP = (Button) findViewById(R.id.selectAP);
			path = (TextView) findViewById(R.id.path);
			ip = (TextView) findViewById(R.id.ip);

			// Created before judgeWifiStateAndGetServerIp, because the receivers registered there
			// write into it when their broadcasts arrive.
			serviceIntent = new Intent(this, FTPSerrvice.class);

			// Null when Wi-Fi was off (it is being switched on) or when it is not yet connected;
			// in both cases a receiver finishes the start later.
			ipAddressStr = judgeWifiStateAndGetServerIp();
			if (ipAddressStr != null) {
				selectAP.setVisibility(View.GONE);
				ftp = "地址 ftp://" + ipAddressStr + ":8888";
				serviceIntent.putExtra("ipServer", ipAddressStr);
				getRootPath();
				startService();
		
			} else {
				// Placeholder shown until the network receiver fills in the real ftp address.
				ftp = GETTINGIP;
			}

			Builder builder = buildHelpDialog();
			boolean isShowHelpDialog = getSetting(PREF_IS_SHOW_HELP_DIALOG);
			if (isShowHelpDialog) {
				builder.show();
			}

		}
	}
	/**
	 * The positive button only dismisses. The negative button stores false under
	 * PREF_IS_SHOW_HELP_DIALOG, so onCreate stops showing the dialog.
	 */
	private Builder buildHelpDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("使用教程");
		builder.setMessage("1.使用本应用，您可以用笔记本直接读写手机内全部文件，包括内存和存储卡\n"
				+ "2.不消耗任何流量，不花您一分钱\n"
				+ "3.点击去广告，不花您一分钱，不下载任何东西，只是打开一个网页\n"
				+ "4.只需要您的手机和笔记本连到同一个无线路由\n"
				+ "5.或者您的笔记本直接连到您手机的无线热点（WLAN热点/便携式热点）\n"
				+ "6.您可以在我的电脑 或者浏览器地址栏输入显示的地址, 来管理手机文件"
				+ "7.本应用自动打开您手机的WIFI为您寻找周围的无线路由，退出后自动关闭WIFI\n"
				+ "8.连接到无线路由后，自动开启服务\n"
				+ "9.点击机器人图标可以直接开关服务\n"
				+ "10.点击直接访问，您可以通过笔记本连接手机无线热点的方式直接访问手机"
				+ "11.直接访问，需要您手动打开手机的无线热点，然后再打开服务\n"
				+ "12.首先点击热点，手动打开无线热点\n"
				+ "13.然后点击第一行中间的图标，可以直接开关服务\n"
				+ "14.您可以点击帮助寻求帮助\n" + "15.设置里面有很多丰富，漂亮的设置项\n"
				+ "16.你可以点击插件，添加桌面插件，直接使用本应用"); 
		builder.setPositiveButton("我学会了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("不再显示",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveIsShowAD(PREF_IS_SHOW_HELP_DIALOG, false);
						dialog.dismiss();
					}
				});
		return builder;
	}

	/**
	 * Binds the seven buttons that setAllButtonStyle restyles in onStart; needs setContentView to
	 * have run.
	 */
	private void initButton() {
		help = (Button) findViewById(R.id.getHelp);
		softAP = (Button) findViewById(R.id.useSoftAP);
		widget = (Button) findViewById(R.id.toAddWidget);
		start = (Button) findViewById(R.id.on);
		stop = (Button) findViewById(R.id.off);
		settings = (Button) findViewById(R.id.setting);
		quit = (Button) findViewById(R.id.quit);
	}

	/**
	 * Copies PREF_PATH (default true) into isSD and into the "isSD" extra of serviceIntent.
	 */
	private void getRootPath() {
		Log.i("data", "putPath");
		isSD = getSetting(PREF_PATH);
		if (!isSD) {
			Log.i("data", "isSD = " + isSD);
			serviceIntent.putExtra("isSD", false);
		} else {
			Log.i("data", "isSD = " + isSD);
			serviceIntent.putExtra("isSD", true);
		}
	}

	private void getPreference() {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
	}

	/**
	 * The one-argument form defaults to true, so help dialog, ad flags, storage-card root and quit
	 * confirmation are all on until stored otherwise.
	 */
	private boolean getSetting(String key) {
		return sharedPreferences.getBoolean(key, true);
	}

	private boolean getSetting(String key, boolean def) {
		return sharedPreferences.getBoolean(key, def);
	}

	/**
	 * Counters start at 0 when never saved.
	 */
	private int getSettingCount(String key) {
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * When running, shows the ftp address and which root is served. When stopped, shows IS_STOP in
	 * all three fields. Called only after mIsEnable changes.
	 */
	private void updateUI() {
		if (mIsEnable) {
			switch_icon.setBackgroundResource(R.drawable.usb_start);
			switch_state.setText(IS_START);
			ip.setText(ftp);
			if (isSD) {
				Log.i("data", "path is SD");
				path.setText(IS_SD);
			} else {
				Log.i("data", "path is SD");
				path.setText(IS_ROOT);
			}
		} else {
			switch_icon.setBackgroundResource(R.drawable.usb_stop);
			switch_state.setText(IS_STOP);
			ip.setText(IS_STOP);
			path.setText(IS_STOP);
		}
	}

	protected void onDestroy() {
		Log.i("data", "onDestroy activity");
		super.onDestroy();
	}

	/**
	 * Only turns Wi-Fi off when it is on and this screen was the one that turned it on, leaving a
	 * Wi-Fi the user enabled untouched.
	 */
	void disableWifi() {
		Log.i("data", "disableWifi");
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		boolean isEnable = wifiManager.isWifiEnabled();
		if (isEnable && isWifiEnabledbyUs) {
			wifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * If Wi-Fi is off, switches it on, records that, registers both receivers and returns null;
	 * the address then comes later through mNetworkConnectionReceiver. If Wi-Fi is on, returns
	 * getServerIp's result directly.
	 */
	private String judgeWifiStateAndGetServerIp() {
		String serverIp = null;
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// 获取WIFI状态
		boolean isEnable = wifiManager.isWifiEnabled();
		System.out.println("isEnable" + isEnable);
		if (!isEnable) {
			wifiManager.setWifiEnabled(true);
			isWifiEnabledbyUs = true;
			registerReceiver(mBroadcastReceiver, mIntentFilter);
			isRegisted = true;
			registerReceiver(mNetworkConnectionReceiver, mNetworkFilter);
			isNetworkRegisted = true;
		} else {
			serverIp = getServerIp();
		}
		return serverIp;
	}

	/**
	 * Returns the dotted Wi-Fi address, or null when the connection reports address 0 (not
	 * associated). In that case it listens for the connection and shows the access-point button.
	 */
	private String getServerIp() {
		String ipStr = null;
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Every call creates and acquires a fresh lock; the one an earlier call holds is released
		// first, so releaseWifi() releases the only lock held.
		if (isWifiLockHeld) {
			wifiLock.release();
		}
		wifiLock = wifiManager
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "dataCableWireless");
		wifiLock.acquire();
		isWifiLockHeld = wifiLock.isHeld();
		Log.i("data", "isWifiLockHeld = " + isWifiLockHeld);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		if (ip == 0) {
			registerReceiver(mNetworkConnectionReceiver, mNetworkFilter);
			isNetworkRegisted = true;
			switch_state.setText("无有效WIFI热点,请手动选择");
			selectAP.setVisibility(View.VISIBLE);
		} else {
			// treat the address as unsigned so the last octet is not sign-extended
			ipStr = longToIP(ip & 0xFFFFFFFFL);
			Log.i("data", "ip = " + ip);
			Log.i("data", "ipStr = " + ipStr);
		}
		return ipStr;
	}

	/**
	 * Toggles the service, using mIsEnable as the current state.
	 */
	public void serviceSwitch(View v) {
		if (mIsEnable) {
			stopService();
		} else {
			this.startService();
		}
	}

	/**
	 * Does nothing when already running or when no address is known. Re-reading the root flag here
	 * lets a changed setting take effect on the next start.
	 */
	public void startService() {
		if (!mIsEnable && ipAddressStr != null) {
			getRootPath();
			startService(serviceIntent);
			mIsEnable = true;
			updateUI();
		}
	}

	/**
	 * Does nothing unless the service is running; the intent used is the same one that started it.
	 */
	public void stopService() {
		Log.i("data", "stopService");
		if (mIsEnable && ipAddressStr != null) {
			stopService(serviceIntent);
			mIsEnable = false;
			updateUI();
		}
	}

	public void startService(View v) {
		startService();
	}

	public void stopService(View v) {
		stopService();
	}

	/**
	 * Opens the system Wi-Fi settings screen by explicit component name, so the user can join a
	 * network; the network receiver then starts the service.
	 */
	public void selectAP(View v) {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.wifi.WifiSettings");
		startActivity(intent);
	}

	public void setting(View v) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * With PREF_HOWTOBACK on (the default), asks for confirmation first. The chosen action either
	 * moves to the home screen with the service still running, or shuts down through killSelf.
	 */
	public void quit(View v) {
		Log.i("data", "quit");
		if (howToBack) {
			Builder builder = new Builder(this);
			builder.setTitle("确定退出？？？");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(dialogYesButtonText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (runInBack) {
								runInBack();
							} else {
								killSelf();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else {
			Log.i("data", "quit no notify");
			if (runInBack) {
				runInBack();
			} else {
				killSelf();
			}
		}

	}

	/**
	 * Stops the service, then tears down receivers, Wi-Fi lock and Wi-Fi, then closes the screen.
	 */
	private void killSelf() {
		this.stopService();
		releaseWifi();
		finish();
	}

	/**
	 * Undoes what judgeWifiStateAndGetServerIp and getServerIp set up: both receivers if
	 * registered, the Wi-Fi lock if held, and Wi-Fi itself if this screen enabled it.
	 */
	private void releaseWifi() {
		if (isRegisted) {
			Log.i("data", "unregisterReceiver(mBroadcastReceiver)");
			unregisterReceiver(mBroadcastReceiver);
		}
		if (isNetworkRegisted) {
			Log.i("data", "unregisterReceiver(mNetworkConnectionReceiver)");
			unregisterReceiver(mNetworkConnectionReceiver);
		}
		if (isWifiLockHeld) {
			wifiLock.release();
			isWifiLockHeld = false;
		}
		this.disableWifi();
	}

	/**
	 * Runs only on the first launch. The "duplicate" extra set to false asks the launcher not to
	 * add a second copy of the shortcut.
	 */
	private void createShortcut() {
		Log.i("data", "---createShortcut");
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent contentIntent = new Intent(Intent.ACTION_MAIN);
		contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		contentIntent.setClass(this, FTPActivity.class);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, contentIntent);
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "热点数据线");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		sendBroadcast(shortcutIntent);
	}

	/**
	 * Answers an ACTION_CREATE_SHORTCUT request by returning the shortcut description as the
	 * activity result.
	 */
	private void setupShortcut() {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		final String name = "热点数据线";
		final int iconId = R.drawable.icon;
		shortcutIntent.setClassName(this, this.getClass().getName());

		final Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				iconId);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		setResult(RESULT_OK, intent);
	}

	/**
	 * Reads the lowest byte as the first octet. For example, 0x0101A8C0 gives 192.168.1.1. The
	 * last step shifts the whole value, so callers must pass only the low 32 bits, as getServerIp
	 * does.
	 */
	public static String longToIP(long longIp) {
		StringBuffer sb = new StringBuffer("");
		sb.append(String.valueOf((longIp & 0x000000FF)));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
		sb.append(".");
		sb.append(String.valueOf((longIp >>> 24)));
		return sb.toString();
	}

	/**
	 * The first click clears the first flag and hides the bottom banner; a later click clears the
	 * second flag. Traced: (true, true) becomes (false, true), then (false, false). Both flags are
	 * saved each time.
	 */
	@Override
	public void onClickAd() {
		Log.i("data", "onClickAd");
		boolean isShowADFirstClick = sharedPreferences.getBoolean(
				PREF_IS_SHOW_AD_CLICK_FIRST, true);
		boolean isShowADSecondClick = sharedPreferences.getBoolean(
				PREF_IS_SHOW_AD_CLICK_SECOND, true);
		Log.i("data", "isShowADFirstClick = " + isShowADFirstClick);
		Log.i("data", "isShowADSecondClick = " + isShowADSecondClick);
		if (isShowADFirstClick) {
			isShowADFirstClick = false;
		} else if (isShowADSecondClick) {
			isShowADSecondClick = false;
		}
		if (!isShowADFirstClick) {
			ad.setVisibility(View.GONE);
		}
		saveIsShowAD(PREF_IS_SHOW_AD_CLICK_FIRST, isShowADFirstClick);
		saveIsShowAD(PREF_IS_SHOW_AD_CLICK_SECOND, isShowADSecondClick);
	}

	@Override
	public void onDisplayAd() {
		Log.i("data", "onDisplayAd");
	}

	/**
	 * commit writes the value synchronously before returning.
	 */
	private void saveIsShowAD(String pref, boolean isShow) {
		editor.putBoolean(pref, isShow);
		editor.commit();
	}

	private void saveCount(String pref, int count) {
		editor.putInt(pref, count);
		editor.commit();
	}

	/**
	 * The back key goes through quit so it follows the same confirmation and background rules;
	 * returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			quit(null);
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private boolean runBackOrQuit() {
		Log.i("data", "runInBack =" + runInBack);
		if (runInBack) {
			runInBack();
			return true;
		}
		return false;
	}

	/**
	 * Only brings the home screen forward; this activity and the service keep running.
	 */
	private void runInBack() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		Log.i("data", "run in back");
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		Log.i("data", "onResume");
		super.onResume();
	}

	/**
	 * The stored string is parsed with Integer.decode as a drawable resource id; a value that is
	 * not numeric throws NumberFormatException.
	 */
	private void setMainBackground(Object newValue) {
		int resID = Integer.decode((String) newValue);
		mainLayout.setBackgroundResource(resID);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("data", "onPause");
	}

	/**
	 * Re-reads quit behaviour, background and button style each time the screen becomes visible,
	 * so changes made in SettingActivity apply on return.
	 */
	protected void onStart() {
		super.onStart();
		Log.i("data", "---onStart");

		howToBack = getSetting(PREF_HOWTOBACK);
		runInBack = getSetting(PREF_RUNINBACK, false);
		if (runInBack) {
			dialogYesButtonText = "后台";
		} else {
			dialogYesButtonText = "确定";
		}
		bacStr = sharedPreferences.getString(SettingActivity.KEY_BACKGROUND,
				SettingActivity.DEF_BACKGROUND);
		setMainBackground(bacStr);
		String buttonStyleStrTmp = sharedPreferences.getString(
				SettingActivity.KEY_BUTTON_STYLE,
				SettingActivity.DEF_BUTTON_STYLE);
		Log.i("data", "buttonStyleStrTmp = " + buttonStyleStrTmp);
		Log.i("data", "buttonStyleStr = " + buttonStyleStr);
		buttonStyleStr = buttonStyleStrTmp;
		setAllButtonStyle(buttonStyleStr);

	}

	/**
	 * Text turns white only for button_bg and is black otherwise; only four of the seven buttons
	 * get the text colour.
	 */
	private void setAllButtonStyle(String buttonStyleStr) {
		int resID = Integer.decode(buttonStyleStr);
		Log.i("data", "resID setAllButtonStyle = " + resID);
		help.setBackgroundResource(resID);
		softAP.setBackgroundResource(resID);
		widget.setBackgroundResource(resID);
		start.setBackgroundResource(resID);
		stop.setBackgroundResource(resID);
		settings.setBackgroundResource(resID);
		quit.setBackgroundResource(resID);
		int textColor = Color.BLACK;
		if (R.drawable.button_bg == resID) {
			textColor = Color.WHITE;
		} else if (R.drawable.button_bg_blue == resID) {
			textColor = Color.BLACK;
		}
		start.setTextColor(textColor);
		stop.setTextColor(textColor);
		settings.setTextColor(textColor);
		quit.setTextColor(textColor);

	}

	/**
	 * Item ids 0 to 3 are the cases handled in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "打开");
		menu.add(0, 1, 1, "关闭");
		menu.add(0, 2, 2, "设置");
		menu.add(0, 3, 3, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Log.i("data", "id = " + id);
		switch (id) {
		case 0:
			startService();
			break;
		case 1:
			stopService();
			break;
		case 2:
			setting(null);
			break;
		case 3:
			quit(null);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void getHelp(View v) {
		Log.i("data", "getHelp");
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	/**
	 * Stops the running service before opening the hotspot screen.
	 */
	public void useSoftAP(View v) {
		Log.i("data", "useSoftAP");
		stopService();
		Intent intent = new Intent(this, SoftAPActivity.class);
		startActivity(intent);
	}

	/**
	 * Confirming goes to the home screen and fully shuts down through killSelf, which also stops
	 * the service and Wi-Fi.
	 */
	public void toAddWidget(View v) {
		Log.i("data", "toAddWidget");
		Builder builder = new Builder(this);
		builder.setTitle("是否添加插件到桌面?");
		builder.setMessage("1.长按桌面\n2.在小插件中选择数据线\n3.添加插件将关闭当前打开的数据线");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						FTPActivity.this.startActivity(intent);
						killSelf();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
