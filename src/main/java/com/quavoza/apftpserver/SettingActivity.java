/*
 * Settings screen whose preferences come from R.xml.preferences. A change to the background list
 * is applied to the layout at once, and the framework stores the value under KEY_BACKGROUND, where
 * HelpActivity reads it. An ad banner is added at the top; once it is clicked, a stored flag hides
 * its container on this and later visits.
 */
package com.quavoza.apftpserver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	public final static String KEY_BACKGROUND = "background";
	/**
	 * Background and button-style values are resource ids kept as hex strings, the form the list
	 * preference stores, and are read back with Integer.decode.
	 */
	public final static String DEF_BACKGROUND = "0x7f020000";

	public final static String KEY_HOWTOBACK = "keyHowToBack";

	public final static String KEY_BUTTON_STYLE = "buttonStyle";
	public final static String DEF_BUTTON_STYLE = "0x7f020010";
	
	SharedPreferences.Editor editor;

	SharedPreferences sharedPreferences;

	LinearLayout mainLayout;
	
	/**
	 * Holds whether to show the ad: it reads true when absent and is saved false after a click.
	 */
	private final static String KEY_AD_SETTINGS_FIRST_CLICKED = "adSettingsFirstClickedd";
	private RelativeLayout adSettingsFirstAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		ListPreference listPreference = (ListPreference) findPreference(KEY_BACKGROUND);
		// Only the background list gets this listener, so onPreferenceChange only ever sees that
		// key's values.
		listPreference.setOnPreferenceChangeListener(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.adview);
		mainLayout = (LinearLayout) findViewById(R.id.background_settings);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(SettingActivity.this);
		String bacStr = sharedPreferences.getString(KEY_BACKGROUND,
				DEF_BACKGROUND);
		Log.i("data", "bacStr = " + bacStr);
		// Applies the saved background on first display; later choices arrive through
		// onPreferenceChange.
		setMainBackground(bacStr);
		
		
adSettingsFirstAll = (RelativeLayout) findViewById(R.id.adSettingsAll);
        
		LinearLayout layoutSettings = (LinearLayout) findViewById(R.id.adSettings);
		AdViewLayout adViewLayoutSettings = new AdViewLayout(this,"YOUR_ADVIEW_SDK_KEY");
		RelativeLayout.LayoutParams adViewLayoutParamsSettings = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutSettings.addView(adViewLayoutSettings, adViewLayoutParamsSettings);       
		layoutSettings.invalidate();

		adViewLayoutSettings.setAdViewInterface(new AdViewInterface(){

			@Override
			public void onDisplayAd() {
				Log.i("data", "onDisplayAd First");
			}

			@Override
			public void onClickAd() {
				Log.i("data", "onClickAd First");
				// Hides the banner at once, and the stored false hides it again on later creates.
				adSettingsFirstAll.setVisibility(View.GONE);
				saveIsShowAD(KEY_AD_SETTINGS_FIRST_CLICKED, false);
			}
			
		});
		
		// One editor is kept and reused by saveIsShowAD for every write.
		editor = sharedPreferences.edit();
		boolean isShowADFirst = getSetting(KEY_AD_SETTINGS_FIRST_CLICKED);
		if(!isShowADFirst)
		{
			adSettingsFirstAll.setVisibility(View.GONE);
		}
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.i("data", "newValue = " + newValue);
		String key = preference.getKey();
		Log.i("data", "key = " + key);
		setMainBackground(newValue);

		// Returning true lets the framework store newValue; false would keep the old value stored.
		return true;
	}

	private void setMainBackground(Object newValue) {
		// newValue is the entry value string; for example "0x7f020000" decodes to the int
		// 0x7f020000, which is used as the drawable id.
		int resID = Integer.decode((String) newValue);
		mainLayout.setBackgroundResource(resID);
	}

	private void saveIsShowAD(String pref, boolean isShow)
	{
		editor.putBoolean(pref, isShow);
		// commit writes synchronously, so the flag is stored before the next onCreate reads it.
		editor.commit();
	}

	private boolean getSetting(String key)
	{
		// Absent keys read as true, so the ad shows until a click stores false.
		return sharedPreferences.getBoolean(key, true);
	}
}
