/*
 * Bridges a Unity activity to HMS game login and to the ApiS_Common ad calls, all through static
 * methods and shared static state. init must run first: every other method dereferences the stored
 * activity, and most of them post their work to its UI thread. initAD gates initSdk behind a
 * runtime permission check on Android 6.0 and later. initSdk then connects HMS and registers the
 * ad listeners. showInterstitial stores its argument string and reward flag for the interstitial
 * listener, which reads them on click and sends the string back to Unity through callUnity.
 */
package com.tallanex.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.umeng.analytics.sdk.ApiS_Common;
import com.umeng.analytics.sdk.Listener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class SDKHelper {
	private static Activity _unityActivity;// Unity 当前Activity
	private static Listener _bannerListener;// 广告回调接口对象
	private static String _args;//showInterstitial 参数
	private static String _reward;//showInterstitial 奖励标志 1表示点击广告发放奖励

	// 回调Unity对象方法
	static boolean callUnity(String gameObj, String funcName, String args) {
		// UnityPlayer is looked up by reflection, so nothing here depends on Unity at compile
		// time. invoke gets the Class as its receiver, which a static method ignores. Any lookup
		// or invocation failure returns false instead of throwing.
		try {
			Class<?> jc = Class.forName("com.unity3d.player.UnityPlayer");
			java.lang.reflect.Method m = jc.getMethod("UnitySendMessage", new Class<?>[] {String.class, String.class, String.class });
			m.invoke(jc, gameObj, funcName, args);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			return false;
		}
		return true;
	}
	
    /**
     * This must run before any other method here, because each of them reads _unityActivity.
     */
    public static void init(
    		final UnityPlayerActivity activity) {
        _unityActivity = activity;
    }

    public static void initAD() throws Exception {
		// On API 23 and later, initialization waits on the permission check. When permissions are
		// missing, checkPermission requests them and does not call initSdk.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermission();
		} else {
			initSdk();
		}
    }

    /**
     * Posted to the UI thread. HMS connect runs first, then, only when ads are enabled, the global
     * ad init, the banner listener and the interstitial registration run in that order.
     */
    public static void initSdk() {
		_unityActivity.runOnUiThread(() -> {
			Log.d(Global.TAG,"initAdSdk -------------------> 1");

			HMSAgent.connect(_unityActivity, new ConnectHandler() {
				@Override
				public void onConnect(int rst) {
					Log.d(Global.TAG, "HMSAgent connect -------------------> onConnect");
					// The update check runs on every onConnect, whatever rst holds, and its result
					// is only logged.
					HMSAgent.checkUpdate(_unityActivity, new CheckUpdateHandler() {
						@Override
						public void onResult(int rtnCode) {
							Log.d(Global.TAG, "MSAgent.checkUpdate ---------------> check app update rst:" + rtnCode);
						}
					});
				}
			});

			// With ads disabled, only the HMS connect runs, so _bannerListener stays null and no
			// interstitial listener is registered.
			if(Global.enableAd){
				Listener listener = new Listener() {
					public void onAdInitSucessed(String msg)
					{
						Log.d(Global.TAG, "InitAd onAdInitSucessed msg：" + msg);
					}
					public void onAdInitFailed(String msg)
					{
						Log.d(Global.TAG, "InitAd onAdInitFailed msg：" + msg);
					}
					public void onAdPresent(String msg)
					{
						Log.d(Global.TAG, "InitAd onAdPresent msg：" + msg);
					}
					public void onAdNoAd(String msg)
					{
						Log.d(Global.TAG, "InitAd onAdNoAd msg：" + msg);
					}
					public void onAdFailed(String msg)
					{
						Log.d(Global.TAG, "InitAd onAdFailed msg：" + msg);
					}
					public void onAdClick(String msg)
					{
						Log.d(Global.TAG, "InitAd onAdClick msg：" + msg);
					}
					public void onAdClosed(String msg)
					{
						Log.d(Global.TAG, "InitAd onAdClosed msg：" + msg);
					}
					public void onAdReward()
					{
						Log.d(Global.TAG, "InitAd onAdReward");
					}
				};
				ApiS_Common.adInit(_unityActivity, listener);
				initBannerAd();
				initInterstitialAd();
				Log.d(Global.TAG,"initAdSdk -------------------> 2");
			}
		});
    }

    /**
     * args must hold at least four underscore-separated parts: appId_cpId_privateKey_publicKey,
     * for example "123_456_k_p". No part may itself contain "_". The params reads used for logging
     * come before the try, so a shorter string throws there, outside its catch.
     */
    public static void login(final String args) {
		_unityActivity.runOnUiThread(() -> {
			Log.d(Global.TAG,"login -------------------> 1");
			String []params = args.split("_");
			Log.d(Global.TAG,"login params[0] -------------------> " + params[0]);
			Log.d(Global.TAG,"login params[1] -------------------> " + params[1]);
			// The private key is never logged, only "***" or an empty string.
			Log.d(Global.TAG,"login params[2] -------------------> " + (params[2].isEmpty() ? "" : "***"));
			Log.d(Global.TAG,"login params[3] -------------------> " + params[3]);
			try {
				final String appId = params[0];
				final String cpId = params[1];
				final String game_priv_key = params[2];
				final String game_public_key = params[3];
				
				HMSAgent.Game.login(new LoginHandler() {
					public void onResult(int retCode, GameUserData user) {
						// Login counts as successful only with retCode 0 and a non-null user. The
						// sign check runs only when getIsAuth() is 1, and its outcome is only
						// logged.
						if (retCode == 0 && user != null) {
							Log.d(Global.TAG, "game login: onResult: retCode=" + retCode + "  user=" + user.getDisplayName()
								+ "|" + user.getPlayerId() + "|" + user.getIsAuth() + "|" + user.getPlayerLevel());
							if (user.getIsAuth() == 1) {
								GameLoginSignUtil.checkLoginSign(appId, 
										cpId, game_priv_key, game_public_key, user, new ICheckLoginSignHandler() {
											@Override
											public void onCheckResult(String retCode, String resultDesc, boolean isCheckSuccess) {
												Log.d(Global.TAG, "game login check sign: onResult: retCode="+retCode
														+"  resultDesc="+resultDesc+"  isCheckSuccess="+isCheckSuccess);
											}
								});
							}
						} else {
							Log.d(Global.TAG, "game login: onResult: retCode=" + retCode);
						}
					}
	
					@Override
					public void onChange() {
						Log.d(Global.TAG, "game login: login changed!");
						try {
							SDKHelper.login(args);
						} catch (Exception e) {
							
						}
					}
				}, 1);
				
				Log.d(Global.TAG,"login -------------------> 2");
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
    }

    /**
     * Only builds and stores the listener. showBanner hands it to the SDK, and every callback just
     * logs.
     */
    public static void initBannerAd(){
		_bannerListener = new Listener() {
			public void onAdInitSucessed(String msg)
			{
				Log.d(Global.TAG, "Banner onAdInitSucessed msg：" + msg);
			}
			public void onAdInitFailed(String msg)
			{
				Log.d(Global.TAG, "Banner onAdInitFailed msg：" + msg);
			}
			public void onAdPresent(String msg)
			{
				Log.d(Global.TAG, "Banner onAdPresent msg：" + msg);
			}
			public void onAdNoAd(String msg)
			{
				Log.d(Global.TAG, "Banner onAdNoAd msg：" + msg);
			}
			public void onAdFailed(String msg)
			{
				Log.d(Global.TAG, "Banner onAdFailed msg：" + msg);
			}
			public void onAdClick(String msg)
			{
				Log.d(Global.TAG, "Banner onAdClick msg：" + msg);
			}
			public void onAdClosed(String msg)
			{
				Log.d(Global.TAG, "Banner onAdClosed msg：" + msg);
			}
			public void onAdReward()
			{
				Log.d(Global.TAG, "Banner onAdReward");
			}
		};
    }

    /**
     * Rewards are tied to clicks, not to the ad closing. When the stored flag is "1", onAdPresent
     * shows a hint toast, and each click sends the stored args string to Unity.
     */
    public static void initInterstitialAd(){
    	Listener listener = new Listener() {
	    	public void onAdInitSucessed(String msg)
	    	{
	    		Log.d(Global.TAG, "Interstitial onAdInitSucessed msg：" + msg);
	    	}
	    	public void onAdInitFailed(String msg)
	    	{
	    		Log.d(Global.TAG, "Interstitial onAdInitFailed msg：" + msg);
	    	}
	    	public void onAdPresent(String msg)
	    	{
	    		Log.d(Global.TAG, "Interstitial onAdPresent msg：" + msg);
	    		
	    		// _reward is written only by showInterstitial and is null until that has run once.
	    		if(_reward.equals("1")){
	    			Toast toast = Toast.makeText(_unityActivity, "点击广告才能获得对应奖励哦!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
	    	}
	    	public void onAdNoAd(String msg)
	    	{
	    		Log.d(Global.TAG, "Interstitial onAdNoAd msg：" + msg);
	    	}
	    	public void onAdFailed(String msg)
	    	{
	    		Log.d(Global.TAG, "Interstitial onAdFailed msg：" + msg);
	    	}
	    	public void onAdClick(String msg)
	    	{
	    		Log.d(Global.TAG, "Interstitial onAdClick msg：" + msg);
	    		
	    		if(_reward.equals("1")){
					Log.d(Global.TAG,"showInterstitial VideoRewardCallback -------------------> " + _args);
					// The full original args string goes back to Unity, not just the parsed parts.
					callUnity("PlatformManager", "VideoRewardCallback", _args);
				}
	    	}
	    	public void onAdClosed(String msg)
	    	{
	    		Log.d(Global.TAG, "Interstitial onAdClosed msg：" + msg);
	    	}
	    	public void onAdReward()
	    	{
	    		Log.d(Global.TAG, "Interstitial onAdReward");
	    	}
    	};
    	
    	ApiS_Common.adIntervalInit(_unityActivity, listener);
    }

    /**
     * Does nothing when ads are disabled. It passes whatever _bannerListener initBannerAd stored
     * during initSdk.
     */
    public static void showBanner(){
        if(Global.enableAd){
			_unityActivity.runOnUiThread(() -> {
				Log.d(Global.TAG,"showBanner -------------------> 1");
				
				ApiS_Common.adBannerAdd(_unityActivity, 0, _bannerListener);
				
				Log.d(Global.TAG,"showBanner -------------------> 2");
			});
        }
    }

    /**
     * Does nothing when ads are disabled.
     */
    public static void removeBannerAd(){
		if(Global.enableAd){
			_unityActivity.runOnUiThread(() -> {
				Log.d(Global.TAG,"removeBannerAd -------------------> 1");
				ApiS_Common.adBannerRemove(_unityActivity);
				Log.d(Global.TAG,"removeBannerAd -------------------> 2");
			});
		}
    }

    /**
     * args needs at least four underscore-separated parts, and the third is the reward flag. For
     * "a_b_1_c", _reward becomes "1" and _args keeps "a_b_1_c" for the click callback.
     */
    public static void showInterstitial(final String args) throws Exception{
        if(Global.enableAd){
			_unityActivity.runOnUiThread(() -> {
				Log.d(Global.TAG,"showInterstitial -------------------> 1");

				Log.d(Global.TAG,"showInterstitial args -------------------> " + args);
				String []params = args.split("_");
				Log.d(Global.TAG,"showInterstitial params[0] -------------------> " + params[0]);
				Log.d(Global.TAG,"showInterstitial params[1] -------------------> " + params[1]);
				Log.d(Global.TAG,"showInterstitial params[2] -------------------> " + params[2]);
				Log.d(Global.TAG,"showInterstitial params[3] -------------------> " + params[3]);

				// Both fields are written before adIntervalShow, so callbacks from this show read
				// this call's values. A later call overwrites them.
				_args = args;
				_reward = params[2];

				ApiS_Common.adIntervalShow(_unityActivity, 0);

				Log.d(Global.TAG,"showInterstitial -------------------> 2");
			});
        }
    }

	public static void exitGame(){
		Log.d(Global.TAG,"exitGame -------------------> 1");
		// Built on the UI thread, as Unity calls from its own thread. Only the confirm button
		// finishes the activity.
		_unityActivity.runOnUiThread(() -> new AlertDialog.Builder(_unityActivity).setTitle("温馨提示").setMessage("你确定要退出游戏吗？")
				.setNegativeButton("取消",null)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						_unityActivity.finish();
					}
				}).show());
		// This logs right after posting, so the method returns before the dialog appears or is
		// answered.
		Log.d(Global.TAG,"exitGame -------------------> 2");
	}

	/**
	 * Runs on the caller's thread. The int versionCode is turned into a string, and the method
	 * returns "" if the package is not found.
	 */
	public static String getVersionCode(){
		PackageManager pm = _unityActivity.getPackageManager();
		String version = "";
		try {
			version = pm.getPackageInfo(_unityActivity.getPackageName(),0).versionCode +"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns "" if the package lookup fails.
	 */
	public static String getVersionName(){
		PackageManager pm = _unityActivity.getPackageManager();
		String version = "";
		try {
			version = pm.getPackageInfo(_unityActivity.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Reads Global.enableAd on every call, so changes made at runtime show up here.
	 */
	public static boolean getAdEnable(){
    	return Global.enableAd;
	}

	public static int getChannelId(){
		return Global.channelId;
	}

	/**
	 * A showCenter of 1 centers the toast, and any other value keeps the default position.
	 */
	public static void showToast(final String str,final int showCenter){
		_unityActivity.runOnUiThread(() -> {
			Toast toast = Toast.makeText(_unityActivity, str, Toast.LENGTH_LONG);
			if(showCenter == 1){
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
			toast.show();
		});
	}

	public static int getPackageType(){
		return Global.packageType;
	}
    
    /** Android6.0以上权限控制 **/
    private static void checkPermission() {
        // Collects only the permissions among these three that are not yet granted. An empty list
        // means all three are granted.
        List<String> permissionList = new ArrayList<>();
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(_unityActivity, Manifest.permission.READ_PHONE_STATE)) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(_unityActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(_unityActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionList.size() == 0) {//未授予的权限为0，表示都授予了
            initSdk();
        } else {//请求权限方法
            String[] permission = new String[permissionList.size()];
            permissionList.toArray(permission);//将List转为数组
            // The request is made with code 0x400, and initialization does not run in this branch.
            ActivityCompat.requestPermissions(_unityActivity, permission, 0x400);
        }
    }    
}
