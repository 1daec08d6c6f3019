package com.tallanex.helper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/**
 * The app's start, as the README runs it: Android starts MyApplication and UnityPlayerActivity, then
 * this plays the Unity game's part with a few bridge calls. The app's log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		android.view.ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
				+ ", showing " + content.getChildAt(0).getClass().getSimpleName());

		SDKHelper.init(activity);
		SDKHelper.initAD();
		System.out.println("getVersionName: " + SDKHelper.getVersionName() + ", getChannelId: " + SDKHelper.getChannelId());
		SDKHelper.showToast("欢迎", 1);

		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Base64.Encoder base64 = Base64.getEncoder();
		SDKHelper.login("appId_cpId_" + base64.encodeToString(keys.getPrivate().getEncoded()) + "_"
				+ base64.encodeToString(keys.getPublic().getEncoded()));
		SDKHelper.showBanner();
		SDKHelper.showInterstitial("a_b_1_c");
	}
}
