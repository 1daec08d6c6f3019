package com.umeng.analytics.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK, which is not rebuilt here: it fetches no ads, and shows a placeholder,
 * a solid box with the word AD, where an ad would be.
 */
public final class ApiS_Common {
	private static Listener intervalListener;
	private static Listener bannerListener;
	private static TextView banner;

	public static void adInit(Activity activity, Listener listener) {
		listener.onAdInitSucessed("ad SDK ready");
	}

	public static void adIntervalInit(Activity activity, Listener listener) {
		intervalListener = listener;
	}

	/** The banner lies along the bottom of the activity's content, whatever the position. */
	public static void adBannerAdd(Activity activity, int position, Listener listener) {
		adBannerRemove(activity);
		bannerListener = listener;
		banner = adView(activity, Color.rgb(0, 90, 160), listener);
		activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM));
		listener.onAdPresent("banner");
	}

	public static void adBannerRemove(Activity activity) {
		if (banner != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
			banner = null;
			bannerListener.onAdClosed("banner");
		}
	}

	public static void adIntervalShow(Activity activity, int position) {
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(adView(activity, Color.rgb(170, 40, 40), intervalListener));
		dialog.setOnDismissListener(d -> intervalListener.onAdClosed("interstitial"));
		dialog.show();
		intervalListener.onAdPresent("interstitial");
	}

	private static TextView adView(Activity activity, int color, Listener listener) {
		TextView ad = new TextView(activity);
		ad.setText("AD");
		ad.setTextColor(Color.WHITE);
		ad.setTextSize(32);
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(color);
		ad.setMinimumHeight(400);
		ad.setOnClickListener(v -> listener.onAdClick("click"));
		return ad;
	}
}
