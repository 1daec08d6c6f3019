package com.huawei.android.hms.agent.common.handler;

/** Stand-in for Huawei HMS: reports the result of HMSAgent.checkUpdate. */
public interface CheckUpdateHandler {
	void onResult(int rtnCode);
}
