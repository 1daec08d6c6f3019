/*
 * Builds one UnityPlayer per onCreate and makes it the activity's whole content view. The
 * permission callback is the second half of SDKHelper's permission flow, and it finishes that flow
 * by setting up the SDKs.
 */
package com.tallanex.helper;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The launcher activity: shows the Unity player and hands SDKHelper the result of its permission
 * request.
 */
public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		// setContentView puts the player at child 0 of android.R.id.content, which is where
		// SDKHelperTest looks for it.
		setContentView(mUnityPlayer);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any request code other than 0x400 gets only the super call.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 0x400 is SDKHelper.checkPermission's request; the SDKs are set up whatever was granted.
		if (requestCode == 0x400) {
			SDKHelper.initSdk();
		}
	}
}
