package com.huawei.android.hms.agent.game.handler;

/** Stand-in for Huawei HMS: reports the result of GameLoginSignUtil.checkLoginSign. */
public interface ICheckLoginSignHandler {
	void onCheckResult(String retCode, String resultDesc, boolean isCheckSuccess);
}
