/*
 * Application subclass that initializes the HMS agent once, when the app process starts.
 */
package com.tallanex.helper;

import android.app.Application;

import com.huawei.android.hms.agent.HMSAgent;

public class MyApplication extends Application {
	@Override
	public void onCreate(){
		super.onCreate();
		HMSAgent.init(this);
	}
}
