/*
 * Runs the start-up once, end to end, and prints to the console. Permissions are granted first, so
 * initAD sets up the SDKs at once and does not wait for a permission answer. The bridge calls that
 * a Unity game would make then run in order. Login uses one fresh key pair for both keys, so the
 * sign check passes.
 */
package com.tallanex.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * The app's start, as the README runs it: Android starts MyApplication and UnityPlayerActivity, then
 * this plays the Unity game's part with a few bridge calls. The app's log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		// From here on, every Log call is written to standard output as it happens.
		ShadowLog.stream = System.out;
		SDKHelperTest.grantAll();
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		android.view.ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
				+ ", showing " + content.getChildAt(0).getClass().getSimpleName());

		SDKHelper.init(activity);
		SDKHelper.initAD();
		System.out.println("getVersionName: " + SDKHelper.getVersionName() + ", getChannelId: " + SDKHelper.getChannelId());
		SDKHelper.showToast("欢迎", 1);

		// The provider's default RSA size is used, since the sign check only needs both halves of
		// one pair.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		SDKHelper.login(SDKHelperTest.loginArgs(keys, keys));
		SDKHelper.showBanner();
		SDKHelper.showInterstitial("a_b_1_c");
	}
}
