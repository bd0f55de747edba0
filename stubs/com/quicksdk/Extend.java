/*
 * 替身：QuickSDK 的 Extend。渠道类型取自系统属性 quicksdk.channelType（未设为 0）。
 */
package com.quicksdk;

public class Extend {
	private static final Extend sInstance = new Extend();

	public static Extend getInstance() {
		return sInstance;
	}

	public int getChannelType() {
		return Integer.getInteger("quicksdk.channelType", 0);
	}
}
