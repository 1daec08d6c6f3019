package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

/** Stand-in for Huawei HMS: reports a game sign-in, and a change of the signed-in account. */
public interface LoginHandler {
	void onResult(int retCode, GameUserData user);

	void onChange();
}
