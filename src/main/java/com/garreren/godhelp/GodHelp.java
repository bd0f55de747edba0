/*
 * Hosts a native game and serves as its Android side: onCreate sets up analytics, holds a
 * bright-screen wake lock and schedules two daily alarms. GarrerenJNIHelper is given mHandler, so
 * native requests arrive as Messages whose what code picks a dialog, web page, app launch, SDK
 * hook or analytics event. Text dialogs send the user's input back through static
 * GarrerenJNIHelper methods. The SDK hooks are empty here, so their messages do nothing unless a
 * subclass overrides them. The embedded WebView and its close button live in shared fields that
 * are created together and cleared together.
 */
package com.garreren.godhelp;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.garreren.jni.DialogMessage;
import com.garreren.jni.GarrerenJNIHelper;
import com.garreren.jni.MessageIndex;
import com.garreren.popup.PopUp;
import com.garreren.popup.PopUpMsg;
import com.garreren.pushReceiver.OneReceiver;
import com.garreren.pushReceiver.TwoReceiver;
import com.quicksdk.Extend;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TalkingDataGA;
import com.xuegao.quicksdk.R;

import java.io.File;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers mHandler, an anonymous inner Handler that keeps a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class GodHelp extends Cocos2dxActivity {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Null whenever the lock is not held: onPause releases and clears it, and onResume builds a
	 * new one only when it is null, so each acquire has one release.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Non-null only while an embedded page is on screen; openWebView treats null as "nothing
	 * showing", so an HTML request made while a page is open is ignored.
	 */
	private WebView webview = null;
	private Button closebtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hands mHandler to the helper so native requests can be posted to this activity as
		// Messages.
		GarrerenJNIHelper.init(mHandler, GodHelp.this);

		String talkingdata_id = GarrerenJNIHelper.getCData("config", "talkingid");
		String adtrackingid = GarrerenJNIHelper.getCData("config",
				"talkingtrakingid");
		String talkingChannel = GarrerenJNIHelper.getCData("config",
				"TalkingChannel");
		Log.d("talkingdata", talkingdata_id + "::" + adtrackingid + "::"
				+ talkingChannel);

		// The TalkingChannel value read from config is only logged and is then replaced here:
		// package com.example.game with channel type 12 gives "1_com.example.game_12".
		talkingChannel = "1" + "_" + this.getPackageName() + "_"
				+ Extend.getInstance().getChannelType();
		TalkingDataGA.init(getApplicationContext(), talkingdata_id,
				talkingChannel);
		TalkingDataAppCpa
				.init(getApplicationContext(), adtrackingid, talkingChannel);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired here, so the onResume that follows creation sees a non-null lock and does not
		// acquire a second one.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"XYTEST");
		this.mWakeLock.acquire();

		createNoti();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"XYTEST");
			mWakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		TalkingDataGA.onPause(this);
	}

	/**
	 * Releases the wake lock if it is still held, in the same way as onPause.
	 */
	protected void onDestory() {
		super.onDestroy();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	// 创建每日提醒
	private void createNoti() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 设置12点的报警信息
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first time is the next 12:00:00: today's, or tomorrow's once it has passed, so a
		// launch at 15:00 does not fire OneReceiver at once. It then repeats every 24 hours.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent intent12 = new Intent(this, OneReceiver.class);
		intent12.setAction("ALARM_ACTION");
		// Both alarms use request code 0 but differ in component and action, so they get two
		// separate PendingIntents and neither replaces the other.
		PendingIntent pi12 = PendingIntent
				.getBroadcast(this, 0, intent12, 0);
		// Cancelling first clears any schedule left from an earlier launch before the new one is
		// set.
		am.cancel(pi12);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pi12);

		// 设置18点的报警信息
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Same rule as for noon: a launch at 19:30 first fires at 18:00 on the next day.
		calendar.set(Calendar.HOUR_OF_DAY, 18);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent intent18 = new Intent(this, TwoReceiver.class);
		intent18.setAction("ALARM_ACTION_2");
		PendingIntent pi18 = PendingIntent
				.getBroadcast(this, 0, intent18, 0);
		am.cancel(pi18);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pi18);
	}

	/**
	 * Built during field initialisation on the main thread, so it uses the main looper and its
	 * dialogs and views are created on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			// The type of msg.obj depends on the code: Integer for 9, 16 and 20, PopUpMsg for 3,
			// DialogMessage for 1, and String for the rest. A different type throws
			// ClassCastException on the main thread.
			switch (msg.what) {
			case MessageIndex.SHOW_WARNING: {// 警告
				DialogMessage dm = (DialogMessage) msg.obj;
				// The OK button has no listener, so it only dismisses the dialog.
				new AlertDialog.Builder(GodHelp.this).setTitle(dm.title)
						.setMessage(dm.msg).setPositiveButton("确定", null).show();
				break;
			}
			case MessageIndex.INPUTROLENAME:
				GodHelp.this.inputRoleName();
				break;
			case MessageIndex.ANDROIDLOGIN: {// 输入昵称/账号
				Integer length = (Integer) msg.obj;
				androidLogin(length);
				break;
			}
			case MessageIndex.ANDROIDCHAT: {// 与聊天
				Integer length = (Integer) msg.obj;
				androidChat(length);
				break;
			}
			case MessageIndex.POPUP: {// popup web
				PopUpMsg pm = (PopUpMsg) msg.obj;
				final String url = pm.url;
				final String postData = pm.postData;
				// The PopUp activity receives the URL and post data together as the String array
				// extra "popup", in that order.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(GodHelp.this, PopUp.class);
						String[] contents = { url, postData };
						intent.putExtra("popup", contents);
						GodHelp.this.startActivity(intent);

					}
				});
				thread.start();
				break;
			}
			case MessageIndex.WDJPAY: {// 支付/pay
				String info = (String) msg.obj;
				sdkPay(info);
				break;
			}
			case MessageIndex.WDJLOGIN: {// 登陆
				String info = (String) msg.obj;
				sdkLogin(info);
				break;
			}
			case MessageIndex.WDJLOGOUT: {// 登出
				sdkLogout();
				break;
			}
			case MessageIndex.TURNACCOUNT: {// 切换账号
				turnAccount();
				break;
			}
			case MessageIndex.UPINFO: {// 角色信息上报
				String info = (String) msg.obj;
				upInfo(info);
				break;
			}
			case MessageIndex.FLOATVIEW: {// 显示悬浮窗/是否显示
				Integer show = (Integer) msg.obj;
				// 0 hides the float view and any other value shows it; a null obj throws
				// NullPointerException when it is unboxed.
				if (show == 0) {
					setFloatView(false);
				} else {
					setFloatView(true);
				}
				break;
			}
			case MessageIndex.OPENWEBVIEWHTML:// webview打开网页
			{
				String info = (String) msg.obj;
				// false keeps the string as HTML inside the embedded view; the case below passes
				// true, which sends it as a URL to the system browser.
				openWebView(info, false);
			}
				break;
			case MessageIndex.OPENWEBVIEWURL:// 调用系统浏览器打开网页
			{
				String info = (String) msg.obj;
				openWebView(info, true);
			}
				break;
			case MessageIndex.OPENAPP:// 调用APP
			{
				String info = (String) msg.obj;
				openApp(info);
			}
				break;
			case MessageIndex.ADTRACKING_ONREGISTER:
			{
				String info = (String) msg.obj;
				TalkingDataAppCpa.onRegister(info);
				Log.d("adtracking onRegister", info);

			}break;
			case MessageIndex.ADTRACKING_ONLOGIN:
			{
				String info = (String) msg.obj;
				TalkingDataAppCpa.onLogin(info);
				Log.d("adtracking onLogin", info);
			}break;
			case MessageIndex.ADTRACKING_ONCREATEROLE:
			{
				String info = (String) msg.obj;
				TalkingDataAppCpa.onCreateRole(info);
			}break;
			case MessageIndex.ADTRACKING_ONPAY:
			{
				String info = (String) msg.obj;
				// Expects JSON such as
				// {"userId":"u1","orderId":"o9","amount":600,"currency":"CNY","payType":"card"};
				// bad JSON or a missing key is only printed, and no pay event is sent.
				try {
					JSONObject data = new JSONObject(info);
					TalkingDataAppCpa.onPay(data.getString("userId"), data.getString("orderId"), data.getInt("amount"), data.getString("currency"), data.getString("payType"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}break;
			case MessageIndex.ADTRACKING_ONEVENT:{
				String info = (String) msg.obj;
				// Only "1" to "10" map to custom events and any other string is ignored; a null
				// string throws NullPointerException in the switch.
				switch (info) {
				case "1":
					TalkingDataAppCpa.onCustEvent1();
					break;
				case "2":
					TalkingDataAppCpa.onCustEvent2();
					break;
				case "3":
					TalkingDataAppCpa.onCustEvent3();
					break;
				case "4":
					TalkingDataAppCpa.onCustEvent4();
					break;
				case "5":
					TalkingDataAppCpa.onCustEvent5();
					break;
				case "6":
					TalkingDataAppCpa.onCustEvent6();
					break;
				case "7":
					TalkingDataAppCpa.onCustEvent7();
					break;
				case "8":
					TalkingDataAppCpa.onCustEvent8();
					break;
				case "9":
					TalkingDataAppCpa.onCustEvent9();
					break;
				case "10":
					TalkingDataAppCpa.onCustEvent10();
					break;

				}
			} break;
			default:
				break;
			}
		}
	};

	/**
	 * Allows at most 6 characters with capitals requested. An empty entry or Cancel closes the
	 * dialog without calling back, so the native side then gets no name.
	 */
	private void inputRoleName() {

		final EditText editText = new EditText(this);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		new AlertDialog.Builder(this)
				.setTitle("请取一个响亮的仙名").setIcon(R.drawable.icon)
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Editable text = editText.getText();
						if (text.length() == 0) {
							return;
						}
						String roleName = text.toString();
						GarrerenJNIHelper._returnRoleName(roleName);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The length from the message caps the input; with 0 nothing can be typed, so OK never sends
	 * anything back.
	 */
	private void androidChat(int length) {

		final EditText editText = new EditText(this);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				length) });

		new AlertDialog.Builder(this).setTitle("请输入...").setIcon(null)
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Editable text = editText.getText();
						if (text.length() == 0) {
							return;
						}
						String contentStr = text.toString();
						GarrerenJNIHelper._returnChatContent(contentStr);

					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Works like androidChat but returns the text through _returnLoginName.
	 */
	private void androidLogin(int length) {
		final EditText editText = new EditText(this);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				length) });

		new AlertDialog.Builder(this).setTitle("请输入...").setIcon(null)
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Editable text = editText.getText();
						if (text.length() == 0) {
							return;
						}
						String account = text.toString();
						GarrerenJNIHelper._returnLoginName(account);
					}
				}).setNegativeButton("取消", null).show();
	}

	// ***************************************子类继承**********************************************

	protected void sdkLogin(String channel) {
	}

	protected void sdkLogout() {
	}

	protected void sdkPay(String payinfo) {
	}

	protected void turnAccount() {
	}

	protected void upInfo(String info) {
	}

	protected void setFloatView(boolean show) {
	}

	/**
	 * Returns false here, as does isSupportLogout, unless a subclass overrides it.
	 */
	public boolean isSupportSwitchAccount() {// 是否支持切换帐号
		return false;
	}

	public boolean isSupportLogout() {// 是否支持登出帐号
		return false;
	}

	/**
	 * Returns an empty string here unless a subclass overrides it.
	 */
	public String getChannel() {
		return "";
	}

	// ************************************************************************************

	protected void openApp(String info) {
		// Needs JSON with packageName, activityName, info and url. It launches that exact
		// component with the extras "type" and "info". If the launch throws, for example because
		// the app is not installed, url is opened in the system browser instead. Any JSON error or
		// failure of that fallback is swallowed silently.
		try {
			JSONObject data = new JSONObject(info);

			Intent intent = new Intent();
			ComponentName cn = new ComponentName(
					data.getString("packageName"),
					data.getString("activityName"));
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_VIEW);
			Bundle bundle = new Bundle();
			bundle.putString("type", "tonegames");
			bundle.putString("info", data.getString("info"));
			intent.putExtras(bundle);
			try {
				this.startActivity(intent);
			} catch (Exception e) {
				openWebView(data.getString("url"), true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Depth-first search in listFiles order that returns the path of the first plain file whose
	 * name contains fileName, so "cfg" matches "game.cfg" and an empty fileName matches the first
	 * file reached. It returns "" when nothing matches. If file is not a directory, listFiles
	 * gives null, the loop throws, the exception is caught and the result is "".
	 */
	protected String searchFile(File file, String fileName) {
		try {
			File[] files = file.listFiles();
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						if (files[i].getName().indexOf(fileName) > -1) {
							return files[i].getPath();
						}
					} else {
						String resultString = searchFile(files[i], fileName);
						if (resultString.length() > 0)
							return resultString;
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	protected void openWebView(String info, boolean isurl) {
		// true opens the string as a URI through ACTION_VIEW with whatever app handles it; false
		// shows it as HTML in the embedded view.
		if (isurl) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(info);
			intent.setData(content_url);
			this.startActivity(intent);
		} else {
			// Builds the view only when none is showing, so a call made while a page is open does
			// nothing.
			if (webview == null) {
				webview = new WebView(getContext());
				webview.getSettings().setSupportZoom(true);
				webview.getSettings().setBuiltInZoomControls(true);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.getSettings().setDomStorageEnabled(true);
				webview.setInitialScale(57);
				// Added to the inherited mFrameLayout, and removed from it again by the close
				// button or a handed-off link.
				mFrameLayout.addView(webview);

				try {
					Log.d("webview", info);
					if (isurl) {
						webview.loadUrl(info);
					} else {
						// With a null base URL, relative links in the HTML have nothing to resolve
						// against.
						webview.loadDataWithBaseURL(null, info, "text/html",
								"utf-8", null);
					}

					webview.setWebViewClient(new WebViewClient() {

						// Links that are not http or https go to the system. If that launch
						// succeeds, the view is removed and both fields are cleared so the next
						// call builds a fresh view; if it fails, the page stays. http and https
						// links are loaded into this same view.
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							Log.d("webview", url);
							// 非 http(s) 链接交给系统处理，成功后关闭 webview
							if (!url.startsWith("http://")
									&& !url.startsWith("https://")) {
								boolean success = true;
								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(url));
									startActivity(intent);

								} catch (Exception e) {
									e.printStackTrace();
									success = false;
								}
								if (success) {

									mFrameLayout.removeView(webview);
									closebtn = null;
									webview = null;
								}
							} else {
								webview.loadUrl(url);
							}

							return false;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The button is placed inside the WebView itself, and a click removes the view and
				// clears both fields.
				closebtn = new Button(this);
				closebtn.setText("关闭");

				webview.addView(closebtn);

				closebtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFrameLayout.removeView(webview);
						closebtn = null;
						webview = null;

					}
				});
			}
		}
	}

}
