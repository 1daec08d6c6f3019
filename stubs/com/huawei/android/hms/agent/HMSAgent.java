package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

import java.util.UUID;

/**
 * Stand-in for Huawei HMS, a sign-in service that is not rebuilt here. There is no HMS Core on the
 * device: connect succeeds once init has run, no update is ever found, and the signed-in player is
 * one made for this process.
 */
public final class HMSAgent {
	/** Result code of a call that could not reach HMS. */
	static final int NOT_CONNECTED = -1;
	/** checkUpdate's result when there is no newer version. */
	static final int NO_UPDATE = 0;

	private static Application application;
	private static GameUserData player;

	public static void init(Application app) {
		application = app;
		player = null;
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		if (application == null) {
			handler.onConnect(NOT_CONNECTED);
			return;
		}
		if (player == null) {
			player = new GameUserData("Player", UUID.randomUUID().toString(), 1, 1);
		}
		handler.onConnect(0);
	}

	public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
		// The activity is ignored and the result is reported at once, whereas the real agent
		// checks for a newer version on HMS.
		handler.onResult(NO_UPDATE);
	}

	public static final class Game {
		public static void login(LoginHandler handler, int forceLogin) {
			if (player == null) {
				handler.onResult(NOT_CONNECTED, null);
			} else {
				handler.onResult(0, player);
			}
		}
	}
}
