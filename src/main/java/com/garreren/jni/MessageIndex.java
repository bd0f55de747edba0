package com.garreren.jni;

/**
 * Message.what codes sent by GarrerenJNIHelper; each must stay distinct so one code never names two
 * requests, and the index comment on each sender must match.
 */
public class MessageIndex {
	public static final int SHOW_WARNING = 1;
	public static final int WECHAT = 2;
	public static final int POPUP = 3;
	public static final int WDJLOGIN = 4;
	public static final int WDJPAY = 5;
	public static final int WDJCREATEROLE = 6;
	public static final int ANDROIDDEVICEID = 7;
	public static final int INPUTROLENAME = 8; // 输入角色名
	public static final int ANDROIDCHAT = 9; // 聊天
	public static final int ANDROIDLOGIN = 16; // 登录
	public static final int WDJLOGOUT = 17; // 登出
	public static final int TURNACCOUNT = 18; // 切换账号
	public static final int UPINFO = 19; // 角色信息提交
	public static final int FLOATVIEW = 20; // 是否显示浮窗
	public static final int OPENWEBVIEWHTML = 32; // 打开webview
	public static final int OPENWEBVIEWURL = 33; // 调用系统浏览器打开网页
	public static final int OPENAPP = 34; // 打开app
	public static final int ADTRACKING_ONREGISTER = 256;
	public static final int ADTRACKING_ONLOGIN = 257;
	public static final int ADTRACKING_ONCREATEROLE = 258;
	/**
	 * Sent by the "adtracking_onOrder" request.
	 */
	public static final int ADTRACKING_ONPAY = 259;
	public static final int ADTRACKING_ONEVENT = 260;
	
	
}
