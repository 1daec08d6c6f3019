package com.umeng.analytics.sdk;

/** Stand-in for the ad SDK, which is not rebuilt here: the callbacks of one kind of ad. */
public interface Listener {
	void onAdInitSucessed(String msg);

	void onAdInitFailed(String msg);

	void onAdPresent(String msg);

	void onAdNoAd(String msg);

	void onAdFailed(String msg);

	void onAdClick(String msg);

	void onAdClosed(String msg);

	void onAdReward();
}
