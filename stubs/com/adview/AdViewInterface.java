/*
 * Stand-in for the ad SDK's callback interface (the ad service is not rebuilt): an ad strip
 * reports to it when it is shown and when it is tapped.
 */
package com.adview;

public interface AdViewInterface {

	void onClickAd();

	void onDisplayAd();
}
