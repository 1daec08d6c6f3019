package com.huawei.android.hms.agent.common.handler;

/** Stand-in for Huawei HMS: reports the result of HMSAgent.connect. */
public interface ConnectHandler {
	void onConnect(int rst);
}
