/*
 * Stand-in for the ad SDK's banner (the ad service is not rebuilt): a plain strip that loads and
 * shows nothing from outside, and reports a tap to its AdViewInterface as onClickAd().
 */
package com.adview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdViewLayout extends TextView implements View.OnClickListener {

	private AdViewInterface adViewInterface;

	public AdViewLayout(Activity activity, String keyAdView) {
		super(activity);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(0xff, 0xd0, 0x40));
		setPadding(0, 16, 0, 16);
		setOnClickListener(this);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}

	@Override
	public void onClick(View v) {
		if (adViewInterface != null) {
			adViewInterface.onClickAd();
		}
	}
}
