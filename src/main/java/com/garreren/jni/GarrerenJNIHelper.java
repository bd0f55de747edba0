/*
 * Bridges a Cocos2d-x native layer and the Android host. The request methods wrap their arguments
 * in a Message tagged with a MessageIndex code and post it to the Handler given to init, so that
 * Handler's owner does the work. excuteJaveFunc picks an action by a name string: it answers at
 * once with package, channel, signature or version data or saved file text, or it posts a further
 * message. The underscore methods queue a native callback on the GL thread through the listener.
 * Both static fields come from init, so init must run before any other call.
 */
package com.garreren.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AndroidException;
import android.util.Log;

import com.garreren.godhelp.GodHelp;
import com.garreren.popup.PopUpMsg;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class GarrerenJNIHelper {
	/**
	 * Receives every request message; channelLogin, wdjLoginOut, turnAccount and upInfo (and
	 * setFloatView) skip sending when it is null, while the other senders dereference it directly.
	 */
	private static Handler mHandler;
	/**
	 * Serves as the GL-thread scheduler for the native callbacks, and is cast to GodHelp (a
	 * Context) wherever app data is read, so it must be a GodHelp instance or those casts throw
	 * ClassCastException.
	 */
	private static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

	/**
	 * Calling this again replaces both targets for every later request and callback.
	 */
	public static void init(Handler handler,
			Cocos2dxHelper.Cocos2dxHelperListener pCocos2dxHelperListener) {
		mHandler = handler;
		sCocos2dxHelperListener = pCocos2dxHelperListener;
	}

	// Index:1
	private static void showWarring(String title, String text) {
		// obtainMessage binds the message to mHandler, which is why sendToTarget needs no handler
		// argument.
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.SHOW_WARNING;
		DialogMessage dm = new DialogMessage();
		dm.title = title;
		dm.msg = text;

		msg.obj = dm;

		msg.sendToTarget();
	}

	// Index:2
	private static void sendToWeChat(String func, String content1,
			String content2) {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.WECHAT;
		WeChatMsg wm = new WeChatMsg();
		wm.func = func;
		wm.content1 = content1;
		wm.content2 = content2;

		msg.obj = wm;

		msg.sendToTarget();
	}

	// Index:3
	private static void popUp(String url, String postData) {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.POPUP;
		PopUpMsg pm = new PopUpMsg();
		pm.url = url;
		pm.postData = postData;

		msg.obj = pm;

		msg.sendToTarget();
	}

	// Index:8
	private static void androidRoleName() {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.INPUTROLENAME;
		msg.sendToTarget();
	}

	// Index:9
	private static void androidChat(int length) {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.ANDROIDCHAT;
		// The int is autoboxed, so the receiver finds an Integer in obj.
		msg.obj = length;
		msg.sendToTarget();
	}

	// Index:16
	private static void androidLogin(int length) {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.ANDROIDLOGIN;
		msg.obj = length;
		msg.sendToTarget();

	}

	// Index:4
	private static void channelLogin(String info) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.WDJLOGIN;
			// String.valueOf turns a null info into the text "null", so the receiver never gets a
			// null obj.
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
		}
	}

	// Index:17
	private static void wdjLoginOut() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.WDJLOGOUT;
			msg.sendToTarget();
		}
	}

	// Index:5
	private static void wdjpay(String info) {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageIndex.WDJPAY;
		msg.obj = String.valueOf(info);
		msg.sendToTarget();

	}

	// Index:18
	private static void turnAccount() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.TURNACCOUNT;
			msg.sendToTarget();
		}
	}

	// Index:19
	private static void upInfo(String info) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.UPINFO;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();

		}

	}

	// Index:20
	private static void setFloatView(boolean show) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.FLOATVIEW;
			// The flag travels as an Integer, 1 for show and 0 for hide, not as a Boolean.
			msg.obj = show ? 1 : 0;
			msg.sendToTarget();
		}

	}

	/**
	 * Returns "" for unknown names, for the cases that only post a message and for any case whose
	 * work fails, so callers cannot tell a failure from an empty answer.
	 */
	private static String excuteJaveFunc(String name, String info) {
		String result = "";
		switch (name) {
		case "bundleid": {
			result = ((GodHelp) sCocos2dxHelperListener).getPackageName();
			break;
		}
		case "channel": {
			result = ((GodHelp) sCocos2dxHelperListener).getChannel();
			break;
		}
		case "isSupportLogout": {
			// The flag is returned as the literal text "true" or "false" because the method's
			// result is always a String.
			result = ((GodHelp) sCocos2dxHelperListener).isSupportLogout() ? "true"
					: "false";
			break;
		}
		case "signature": {
			// SHA-1 over all signing certificates, as lowercase hex
			Context pContext = (GodHelp) sCocos2dxHelperListener;

			// The outer catch is for the package lookup, whose NameNotFoundException is an
			// AndroidException; certificate and digest errors go to the inner catch, and the two
			// are told apart in the log by "1" and "2".
			try {
				PackageManager pm = pContext.getPackageManager();
				PackageInfo pinfo = pm.getPackageInfo(pContext.getPackageName(),
						PackageManager.GET_SIGNATURES);
				Signature[] signs = pinfo.signatures;
				Signature sign = signs[0];
				try {
					CertificateFactory certFactory = CertificateFactory
							.getInstance("X.509");
					InputStream input = new ByteArrayInputStream(sign
							.toByteArray());
					X509Certificate x509Cert = (X509Certificate) certFactory
							.generateCertificate(input);
					MessageDigest md = MessageDigest.getInstance("SHA-1");
					for(Signature s : signs){
						md.update(s.toByteArray());
					}
					byte[] key = md.digest();
					result = toHexString(key);
				} catch (Exception e) {
					Log.d("error", "2");
					e.printStackTrace();
				}
			} catch (AndroidException e) {
				Log.d("error", "1");
				e.printStackTrace();
			}

			break;
		}
		case "appVersion": {
			Context pContext = (GodHelp) sCocos2dxHelperListener;
			String pkName = pContext.getPackageName();
			String versionName;
			int versionCode;
			try {
				versionName = pContext.getPackageManager().getPackageInfo(
						pkName, 0).versionName;
				versionCode = pContext.getPackageManager().getPackageInfo(
						pkName, 0).versionCode;
				// For example, versionName "1.2" and versionCode 15 give "1.2.15".
				result = versionName + "." + versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case "openWebH": {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.OPENWEBVIEWHTML;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
			break;
		}
		case "openWebU": {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.OPENWEBVIEWURL;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
			break;
		}
		case "openApp": {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.OPENAPP;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
			break;
		}
		case "saveData": {
			try {
				// Expects a JSON object with string fields path, filename and data; a missing
				// field throws, and the save is dropped with no result.
				JSONObject json = new JSONObject(String.valueOf(info));
				String path = json.getString("path");
				String filename = json.getString("filename");
				String data = json.getString("data");

				// Falls back to the fixed /mnt/sdcard root when external storage is not reported
				// as mounted.
				String sdcardPath = Environment.getExternalStorageState()
						.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
						.getExternalStorageDirectory().getAbsolutePath()
						: "/mnt/sdcard";
				// For example, path "game/save" and filename "a.dat" give the file root +
				// "/game/save/a.dat".
				path = sdcardPath + "/" + path;
				// Both the folder and the file are checked, so a path or filename using ".." to
				// leave the storage root throws before anything is created.
				File folder = requireInside(sdcardPath, new File(path));
				File dataFile = requireInside(sdcardPath, new File(path,
						filename));
				if (!folder.exists()) {
					folder.mkdirs();
				}
				if (!dataFile.exists()) {
					dataFile.createNewFile();
				}
				try (FileOutputStream fos = new FileOutputStream(dataFile)) {
					fos.write(data.getBytes());
				}
			} catch (Exception e) {
			}

			break;
		}
		case "loadData": {
			try {
				// Uses the same path and filename rules as saveData and gives "" when the JSON,
				// the path check or the read fails.
				JSONObject json = new JSONObject(String.valueOf(info));
				String path = json.getString("path");
				String filename = json.getString("filename");
				String sdcardPath = Environment.getExternalStorageState()
						.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
						.getExternalStorageDirectory().getAbsolutePath()
						: "/mnt/sdcard";
				path = sdcardPath + "/" + path;
				File dataFile = requireInside(sdcardPath, new File(path,
						filename));
				FileInputStream fin = new FileInputStream(dataFile);
				// The buffer is sized from available(), and the bytes are decoded as UTF-8.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				result = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
			} catch (Exception e) {
			}

			break;
		}
		case "adtracking_onRegister": {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.ADTRACKING_ONREGISTER;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
			break;
		}
		case "adtracking_onLogin": {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.ADTRACKING_ONLOGIN;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
			break;
		}
		case "adtracking_onOrder": {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.ADTRACKING_ONPAY;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
			break;
		}
		case "adtracking_onCreateRole": {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.ADTRACKING_ONCREATEROLE;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
			break;
		}
		case "adtracking_onEvent": {
			Message msg = mHandler.obtainMessage();
			msg.what = MessageIndex.ADTRACKING_ONEVENT;
			msg.obj = String.valueOf(info);
			msg.sendToTarget();
			break;
			
		}
		default:
			break;
		}
		return result;
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved before the check. The base
	 * itself is allowed, and so is anything under base plus a separator; for example, with base
	 * /sdcard, /sdcard/x passes while /sdcard/../etc and /sdcardx throw IOException.
	 */
	private static File requireInside(String base, File file)
			throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.equals(basePath)
				&& !filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Path outside storage directory: "
					+ file.getPath());
		}
		return file;
	}

	private static boolean isSupportSwitchAccount() {
		return ((GodHelp) sCocos2dxHelperListener).isSupportSwitchAccount();
	}

	private static Context getContextObject() {
		return (GodHelp) sCocos2dxHelperListener;
	}

	/**
	 * Lowercase digits, so the digest hex from toHexString is lowercase.
	 */
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Each byte gives two characters, high nibble first; for example, the byte 0xA7 (-89 as a Java
	 * byte) masks to 0xA0, shifts to 10 and gives 'a', then its low nibble 7 gives '7', making
	 * "a7". Masking first keeps the sign bits of negative bytes out of the index.
	 */
	private static String toHexString(byte[] bData) {
		StringBuilder sb = new StringBuilder(bData.length * 2);
		for (int i = 0; i < bData.length; i++) {
			sb.append(HEX_DIGITS[(bData[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[bData[i] & 0x0f]);
		}
		return sb.toString();
	}

	private static String androidDeviceId() {
		// Reads the context from GodHelp.getContext() and not from the listener field, so it does
		// not depend on init.
		TelephonyManager tm = (TelephonyManager) GodHelp.getContext()
				.getSystemService(GodHelp.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	private static boolean shallIHaveALogin() {
		return false;
	}

	/**
	 * Hops to the GL thread so the native side runs on the renderer thread, not the caller's
	 * thread; the parameters are final so the Runnable can capture them.
	 */
	public static void _returnUidAndToken(final String uid, final String token) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				returnUidAndToken(uid, token);
			}
		});
	}

	private static native void returnUidAndToken(String uid, String token);

	/**
	 * Unlike the returnX callbacks, the three public natives getCData, getNetUrl and
	 * setPackageName are called directly, on the caller's own thread.
	 */
	public static native String getCData(String key, String defaultValue);

	public static void _returnChatContent(final String content) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				returnChatContent(content);
			}
		});
	}

	private static native void returnChatContent(String content);

	public static void _returnRoleName(final String roleName) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				returnRoleName(roleName);
			}
		});
	}

	private static native void returnRoleName(String roleName);

	public static void _returnLoginName(final String roleName) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				returnLoginName(roleName);
			}
		});
	}

	private static native void returnLoginName(String roleName);

	/**
	 * Calls the native excuteCFunc on the GL thread with the event name and data unchanged.
	 */
	public static void _excuteCFunc(final String eventname, final String data) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				excuteCFunc(eventname, data);
			}
		});
	}

	private static native void excuteCFunc(String eventName, String data);

	public static native String getNetUrl();

	public static native void setPackageName(String packageName);
}
