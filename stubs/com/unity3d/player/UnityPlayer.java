package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine, which is not rebuilt here: an empty player view, and
 * UnitySendMessage, which logs what would reach the game.
 */
public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// This only logs; Unity would call methodName on the named GameObject.
		Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
	}
}
