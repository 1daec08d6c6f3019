/*
 * Process-wide static settings that SDKHelper reads for ads, channel and package type.
 */
package com.tallanex.helper;

public class Global {
	public static int channelId = 5;
	public static String TAG = "huawei_sdk_helper";
	public static boolean enableAd = true;//false关闭广告
	public static int packageType = 0;
}
