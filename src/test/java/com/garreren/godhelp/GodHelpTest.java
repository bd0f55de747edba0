/*
 * Tests GodHelp by launching it with config taken from system properties and then invoking
 * GarrerenJNIHelper's static methods reflectively, idling the main looper after each call. Values
 * sent back toward native code run on the stub's single GL executor, so those tests poll the
 * "game" log tag until the expected line appears. Other effects are read from Robolectric shadows:
 * scheduled alarms, posted notifications, started intents, alert dialogs, wake locks, and the
 * "TalkingData" lines written by the stub analytics classes. Every test starts from the activity
 * built in launch(), and a few build a second one.
 */
package com.garreren.godhelp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.garreren.jni.GarrerenJNIHelper;
import com.garreren.popup.PopUp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * 每个测试都像 Android 那样启动 GodHelp，再像原生端那样调用 GarrerenJNIHelper。
 */
@RunWith(RobolectricTestRunner.class)
public class GodHelpTest {
	/**
	 * Kept so tests can pause and resume the same activity that launch() created.
	 */
	private ActivityController<GodHelp> controller;
	private GodHelp activity;

	/** 记下 postUrl，Robolectric 的 WebView 影子不记（robolectric.properties 里登记） */
	@Implements(WebView.class)
	public static class PostShadow extends ShadowWebView {
		String postedUrl;
		byte[] postedData;

		/**
		 * Replaces WebView.postUrl, so no request is made; only the last call's URL and body are
		 * kept, and both stay null until it runs.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	/** 渠道子类：记下每个渠道接口收到的调用 */
	public static class ChannelGodHelp extends GodHelp {
		/**
		 * Records hook calls in arrival order; the channel test compares the whole list, so a
		 * missing, extra or reordered call fails it.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		protected void sdkLogin(String channel) {
			calls.add("login " + channel);
		}

		@Override
		protected void sdkLogout() {
			calls.add("logout");
		}

		@Override
		protected void sdkPay(String payinfo) {
			calls.add("pay " + payinfo);
		}

		@Override
		protected void turnAccount() {
			calls.add("turnAccount");
		}

		@Override
		protected void upInfo(String info) {
			calls.add("upInfo " + info);
		}

		@Override
		protected void setFloatView(boolean show) {
			calls.add("floatView " + show);
		}
	}

	@Before
	public void launch() {
		// These must be set before setup(), because the launch test expects the activity to read
		// them during creation.
		System.setProperty("config.talkingid", "GA-1");
		System.setProperty("config.talkingtrakingid", "CPA-2");
		// Read by the Extend stub's getChannelType; the 7 reappears as the trailing _7 of the
		// channel string that the launch test asserts.
		System.setProperty("quicksdk.channelType", "7");
		controller = Robolectric.buildActivity(GodHelp.class).setup();
		activity = controller.get();
	}

	// 以原生端的身份调用 GarrerenJNIHelper 的静态方法，再让主线程处理消息
	private static Object jni(String name, Object... args) throws Exception {
		// Matches on name and argument count only, so the first declared method with that arity
		// wins; boxed arguments such as 5 or true are unboxed by invoke.
		for (Method m : GarrerenJNIHelper.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				Object result = m.invoke(null, args);
				// Idling runs whatever the call posted to the main thread, so dialogs and views
				// exist when jni returns; work queued on the GL executor is not awaited here.
				shadowOf(Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static List<String> logs(String tag) {
		// ShadowLog keeps lines until it is cleared, so results include lines logged during
		// launch, such as the first GA.onResume.
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	// 等 GL 线程把值交给原生库
	private static void awaitGame(String line) throws InterruptedException {
		// Polls up to 250 times with 20 ms sleeps, about 5 seconds in all, and then the assertion
		// lists the lines seen so far.
		for (int i = 0; i < 250 && !logs("game").contains(line); i++) {
			Thread.sleep(20);
		}
		assertTrue(line + " in " + logs("game"), logs("game").contains(line));
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class))
				.getScheduledAlarms();
	}

	private ViewGroup frame() {
		// The first child of android.R.id.content is the FrameLayout that the Cocos2dxActivity
		// stub sets as content; tests expect GodHelp to add its web view into it.
		return (ViewGroup) ((ViewGroup) activity
				.findViewById(android.R.id.content)).getChildAt(0);
	}

	// 在最新的输入框里输入 text，按确定
	private static EditText answer(String text) {
		return answer(ShadowAlertDialog.getLatestAlertDialog(), text);
	}

	private static EditText answer(AlertDialog dialog, String text) {
		// Takes the dialog's custom view as the input box; idling after the positive click lets
		// the dialog's handler run before the caller checks anything.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return input;
	}

	@Test
	public void launchReadsConfigInitsTalkingDataHoldsLockAndSchedulesReminders() {
		assertTrue(logs("talkingdata").contains("GA-1::CPA-2::"));
		String channel = "1_com.xuegao.quicksdk_7";
		// The expected channel is a leading 1, the package name and channel type 7, joined by
		// underscores.
		assertTrue(logs("TalkingData").contains("GA.init GA-1 " + channel));
		assertTrue(logs("TalkingData").contains("AppCpa.init CPA-2 " + channel));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(frame().isShown());

		// Each alarm becomes "hour:minute receiver"; for example, a 12:00 local trigger for
		// OneReceiver gives "12:0 com.garreren.pushReceiver.OneReceiver". MINUTE is not
		// zero-padded, hence ":0". Sorting makes the check independent of scheduling order.
		List<String> seen = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms()) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			// Both alarms must repeat daily.
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			seen.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE)
					+ " " + shadowOf(alarm.operation).getSavedIntent()
							.getComponent().getShortClassName());
		}
		seen.sort(null);
		assertEquals(Arrays.asList("12:0 com.garreren.pushReceiver.OneReceiver",
				"18:0 com.garreren.pushReceiver.TwoReceiver"), seen);

		// 当地 20 点再启动：两个提醒都排到明天，不会马上响
		TimeZone zone = TimeZone.getDefault();
		// This is the whole-hour shift that puts local time at 20 o'clock now: at 15 UTC it is
		// (20-15+24)%24 = 5, and at 23 UTC it is 21, which is folded to -3 so the zone stays
		// within plus or minus 12 hours.
		int offset = (20 - Calendar.getInstance(TimeZone.getTimeZone("UTC"))
				.get(Calendar.HOUR_OF_DAY) + 24) % 24;
		TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset)
				* 3600000, "evening"));
		// The default zone is JVM-wide, so it is restored in finally to keep later tests on the
		// original zone.
		try {
			// A fresh activity schedules again under the evening zone, and alarms() now reads its
			// AlarmManager.
			activity = Robolectric.buildActivity(GodHelp.class).setup().get();
			for (ScheduledAlarm alarm : alarms()) {
				// With local time past 18:00, both the 12:00 and the 18:00 triggers must fall on
				// the next day.
				assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pauseReleasesTheLockAndResumeTakesItAgain() {
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		controller.pause();
		assertFalse(first.isHeld());
		assertTrue(logs("TalkingData").contains("GA.onPause"));
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The count is two because setup() in launch() already resumed once and the logs were not
		// cleared.
		assertEquals(2, logs("TalkingData").stream()
				.filter("GA.onResume"::equals).count());
	}

	@Test
	public void eachDailyAlarmPostsAReminderThatOpensTheGame() throws Exception {
		for (ScheduledAlarm alarm : alarms()) {
			// Firing each alarm's PendingIntent directly sends the broadcasts that OneReceiver and
			// TwoReceiver handle.
			alarm.operation.send();
		}
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(
				activity.getSystemService(NotificationManager.class))
				.getAllNotifications();
		// Ids 12 and 18 differ, so neither notification replaces the other.
		assertEquals(2, posted.size());
		for (Notification n : posted) {
			// The tap action must be an activity PendingIntent aimed at GodHelp, not a broadcast.
			assertTrue(shadowOf(n.contentIntent).isActivity());
			assertEquals(GodHelp.class.getName(), shadowOf(n.contentIntent)
					.getSavedIntent().getComponent().getClassName());
		}
	}

	@Test
	public void roleNameDialogSendsAtMostSixCharacters() throws Exception {
		// The chat dialog is opened first so that two dialogs are live when the role-name dialog
		// appears.
		jni("androidChat", 5);
		AlertDialog chat = ShadowAlertDialog.getLatestAlertDialog();
		jni("androidRoleName");
		// Eight characters typed leave "ABCDEF" in the box itself, so the six-character cap
		// applies while typing, not only when sending.
		assertEquals("ABCDEF", answer("ABCDEFGH").getText().toString());
		awaitGame("returnRoleName ABCDEF");
		// 先开的对话框读自己的输入框
		answer(chat, "在吗");
		awaitGame("returnChatContent 在吗");
	}

	@Test
	public void chatDialogSendsTheContentCappedAtLen() throws Exception {
		jni("androidChat", 5);
		// "你好啊朋友们" has six characters; a cap of 5 keeps "你好啊朋友".
		answer("你好啊朋友们");
		awaitGame("returnChatContent 你好啊朋友");
	}

	@Test
	public void loginDialogSendsTheNameCappedAtLen() throws Exception {
		jni("androidLogin", 4);
		// A cap of 4 cuts "player1" down to "play".
		answer("player1");
		awaitGame("returnLoginName play");
	}

	@Test
	public void emptyEntryOrCancelSendsNothing() throws Exception {
		jni("androidRoleName");
		// An empty entry followed by OK is expected to send nothing.
		answer("");
		jni("androidChat", 5);
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// GL 线程按顺序执行，等到这一行时前面没有别的值
		GarrerenJNIHelper._excuteCFunc("end", "");
		awaitGame("excuteCFunc end ");
		// The game log must hold only this line, which shows that neither the empty entry nor the
		// cancel sent a value ahead of it.
		assertEquals(Arrays.asList("excuteCFunc end "), logs("game"));
	}

	@Test
	public void popUpStartsPopUpWhichPostsTheData() throws Exception {
		jni("popUp", "http://localhost/pay", "a=1&b=2");
		Intent started = null;
		// Polls for about 5 seconds, because the start is not expected to have happened by the
		// time jni returns.
		for (int i = 0; i < 250 && started == null; i++) {
			Thread.sleep(20);
			started = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(PopUp.class.getName(), started.getComponent().getClassName());
		assertArrayEquals(new String[] { "http://localhost/pay", "a=1&b=2" },
				started.getStringArrayExtra("popup"));
		// 只有 Android 让 GodHelp 暂停时才报一次暂停
		controller.pause();
		assertEquals(1, logs("TalkingData").stream().filter("GA.onPause"::equals)
				.count());

		// Building PopUp from the captured intent gives it the same "popup" extra.
		PopUp popUp = Robolectric.buildActivity(PopUp.class, started).setup().get();
		// Shadow.extract yields a PostShadow only because it is registered as WebView's shadow.
		PostShadow web = Shadow.extract(((ViewGroup) popUp
				.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("http://localhost/pay", web.postedUrl);
		assertArrayEquals("a=1&b=2".getBytes(), web.postedData);
	}

	@Test
	public void warningShowsAnAlertWithTitleAndText() throws Exception {
		jni("showWarring", "提示", "网络连接失败");
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("提示", dialog.getTitle());
		assertEquals("网络连接失败", dialog.getMessage());
	}

	@Test
	public void webViewRendersHtmlLoadsHttpInPlaceAndHandsOtherLinksToTheSystem()
			throws Exception {
		jni("excuteJaveFunc", "openWebH", "<a href='x'>活动</a>");
		// The web view is expected as the first child of the engine frame.
		WebView web = (WebView) frame().getChildAt(0);
		assertEquals("<a href='x'>活动</a>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// An http link is expected to load in the same view rather than leave the app.
		client.shouldOverrideUrlLoading(web, "http://localhost/next");
		assertEquals("http://localhost/next", shadowOf(web).getLastLoadedUrl());

		// 显示时再次 openWebH 什么也不做
		jni("excuteJaveFunc", "openWebH", "<p>2</p>");
		// The frame still has exactly one child, so no second web view was added.
		assertEquals(1, frame().getChildCount());

		// A non-http scheme is expected to go to an ACTION_VIEW intent and to remove the web view,
		// leaving the frame empty.
		client.shouldOverrideUrlLoading(web, "market://details?id=x");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=x", view.getDataString());
		assertEquals(0, frame().getChildCount());
	}

	@Test
	public void webViewStaysWhenNoAppTakesTheLinkAndItsCloseButtonRemovesIt()
			throws Exception {
		shadowOf(activity.getApplication()).checkActivities(true);
		jni("excuteJaveFunc", "openWebH", "<p>1</p>");
		WebView web = (WebView) frame().getChildAt(0);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://x");
		assertSame(web, frame().getChildAt(0));

		((Button) web.getChildAt(0)).performClick();
		assertEquals(0, frame().getChildCount());
		jni("excuteJaveFunc", "openWebH", "<p>2</p>");
		assertEquals(1, frame().getChildCount());
	}

	@Test
	public void openWebUOpensTheSystemBrowser() throws Exception {
		jni("excuteJaveFunc", "openWebU", "http://localhost/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/news", view.getDataString());
	}

	/**
	 * Uses unquoted keys and single quotes; the fallback test relies on the url field.
	 */
	private static final String APP = "{packageName:'com.other', activityName:'com.other.Main',"
			+ " info:'hi', url:'http://localhost/get'}";

	@Test
	public void openAppStartsTheOtherAppWithTypeAndInfo() throws Exception {
		jni("excuteJaveFunc", "openApp", APP);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.other", started.getComponent().getPackageName());
		assertEquals("com.other.Main", started.getComponent().getClassName());
		// The started app is expected to receive the fixed "tonegames" type and the info field as
		// extras.
		assertEquals("tonegames", started.getStringExtra("type"));
		assertEquals("hi", started.getStringExtra("info"));
	}

	@Test
	public void openAppFallsBackToTheBrowserWhenTheAppCannotStart()
			throws Exception {
		// With activity checks on, com.other.Main does not resolve, so the direct start fails; the
		// browser ResolveInfo lets the ACTION_VIEW fallback on url succeed.
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/get")),
				browser);
		jni("excuteJaveFunc", "openApp", APP);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://localhost/get", started.getDataString());
		// The fallback is an implicit intent with no explicit component.
		assertNull(started.getComponent());
	}

	@Test
	public void adTrackingReachesTalkingData() throws Exception {
		// Clearing drops the lines from launch, so only these calls are compared.
		ShadowLog.clear();
		jni("excuteJaveFunc", "adtracking_onRegister", "u1");
		jni("excuteJaveFunc", "adtracking_onLogin", "u1");
		jni("excuteJaveFunc", "adtracking_onCreateRole", "仙人");
		// The JSON fields map onto onPay's arguments in the order userId, orderId, amount,
		// currency, payType.
		jni("excuteJaveFunc", "adtracking_onOrder",
				"{userId:'u1', orderId:'o9', amount:600, currency:'CNY', payType:'alipay'}");
		// Event numbers map onto the matching onCustEvent methods; 1 and 10 are the ends of the
		// range.
		jni("excuteJaveFunc", "adtracking_onEvent", "1");
		jni("excuteJaveFunc", "adtracking_onEvent", "10");
		assertEquals(Arrays.asList("AppCpa.onRegister u1", "AppCpa.onLogin u1",
				"AppCpa.onCreateRole 仙人", "AppCpa.onPay u1 o9 600 CNY alipay",
				"AppCpa.onCustEvent1", "AppCpa.onCustEvent10"), logs("TalkingData"));
	}

	@Test
	public void orderMissingAKeyAndUnknownEventsSendNothing() throws Exception {
		ShadowLog.clear();
		// The order lacks payType and event 11 is outside 1 to 10, so neither call may log
		// anything.
		jni("excuteJaveFunc", "adtracking_onOrder",
				"{userId:'u1', orderId:'o9', amount:600, currency:'CNY'}");
		jni("excuteJaveFunc", "adtracking_onEvent", "11");
		assertEquals(Arrays.asList(), logs("TalkingData"));
	}

	@Test
	public void channelMessagesReachTheSubclassHooks() throws Exception {
		// The activity created later is the one expected to receive the hook calls; the stub's
		// sContext also points at the most recently created activity.
		ChannelGodHelp channel = Robolectric.buildActivity(ChannelGodHelp.class)
				.setup().get();
		jni("channelLogin", "qq");
		jni("wdjpay", "{order:1}");
		jni("wdjLoginOut");
		jni("turnAccount");
		jni("upInfo", "lv9");
		jni("setFloatView", true);
		jni("setFloatView", false);
		assertEquals(Arrays.asList("login qq", "pay {order:1}", "logout",
				"turnAccount", "upInfo lv9", "floatView true", "floatView false"),
				channel.calls);
	}

	@Test
	public void appFactsForTheGame() throws Exception {
		// Queries pass null as the argument and receive strings back.
		assertEquals("com.xuegao.quicksdk", jni("excuteJaveFunc", "bundleid", null));
		assertEquals("", jni("excuteJaveFunc", "channel", null));
		assertEquals("false", jni("excuteJaveFunc", "isSupportLogout", null));
		assertEquals("1.0.1", jni("excuteJaveFunc", "appVersion", null));
		assertEquals(false, jni("isSupportSwitchAccount"));
		assertEquals(false, jni("shallIHaveALogin"));
		// The context object must be this very activity.
		assertSame(activity, jni("getContextObject"));

		// The permission is granted first so that reading the device ID is allowed.
		shadowOf(activity.getApplication()).grantPermissions(
				"android.permission.READ_PHONE_STATE");
		shadowOf(activity.getSystemService(TelephonyManager.class))
				.setDeviceId("86753090");
		assertEquals("86753090", jni("androidDeviceId"));
	}

	@Test
	public void signatureIsSha1OfAllSigningCertificatesInOrder() throws Exception {
		// The JDK trust store supplies two real encoded certificates, so the store must hold at
		// least two aliases.
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(new FileInputStream(System.getProperty("java.home")
				+ "/lib/security/cacerts"), null);
		Enumeration<String> aliases = store.aliases();
		byte[] one = store.getCertificate(aliases.nextElement()).getEncoded();
		byte[] two = store.getCertificate(aliases.nextElement()).getEncoded();
		PackageInfo info = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName());
		info.signatures = new Signature[] { new Signature(one), new Signature(two) };

		// The expected value is the SHA-1 of certificate one's bytes followed by certificate
		// two's, written as lowercase two-digit hex, which gives 40 characters for the 20-byte
		// digest.
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(one);
		StringBuilder hex = new StringBuilder();
		for (byte b : md.digest(two)) {
			hex.append(String.format("%02x", b));
		}
		assertEquals(hex.toString(), jni("excuteJaveFunc", "signature", null));
	}

	@Test
	public void saveDataWritesUnderExternalStorageAndLoadDataReadsItBack()
			throws Exception {
		// Marking storage as mounted makes external storage available to save and load.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The data holds escaped quotes and non-ASCII text, and it must read back byte for byte
		// from godhelp/save/slot1 under the storage root.
		jni("excuteJaveFunc", "saveData",
				"{path:'godhelp/save', filename:'slot1', data:'{\"lv\":3,\"名\":\"仙\"}'}");
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"godhelp/save/slot1").isFile());
		assertEquals("{\"lv\":3,\"名\":\"仙\"}", jni("excuteJaveFunc", "loadData",
				"{path:'godhelp/save', filename:'slot1'}"));
	}

	@Test
	public void saveAndLoadRefuseAPathThatLeavesTheStorageRoot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// This file sits beside the storage root, outside it, so reading it would mean a path
		// escaped the root.
		File outside = new File(root.getParentFile(), "outside");
		try (FileOutputStream out = new FileOutputStream(outside)) {
			out.write("secret".getBytes());
		}
		// A traversal in either path or filename must yield an empty string instead of the file's
		// contents.
		assertEquals("", jni("excuteJaveFunc", "loadData",
				"{path:'..', filename:'outside'}"));
		assertEquals("", jni("excuteJaveFunc", "loadData",
				"{path:'a', filename:'../../outside'}"));

		jni("excuteJaveFunc", "saveData", "{path:'../escaped', filename:'f', data:'x'}");
		jni("excuteJaveFunc", "saveData", "{path:'a', filename:'../../escaped2', data:'x'}");
		// Saving with either traversal form must create nothing outside the root.
		assertFalse(new File(root.getParentFile(), "escaped").exists());
		assertFalse(new File(root.getParentFile(), "escaped2").exists());
	}

	@Test
	public void resultsReachTheGame() throws Exception {
		// These are called directly rather than through jni(), and both values must reach the game
		// log.
		GarrerenJNIHelper._returnUidAndToken("u7", "tok");
		GarrerenJNIHelper._excuteCFunc("payResult", "ok");
		awaitGame("returnUidAndToken u7 tok");
		awaitGame("excuteCFunc payResult ok");
	}

	@Test
	public void searchFileFindsTheFirstMatchDepthFirstOrNothing()
			throws Exception {
		File root = Files.createTempDirectory("search").toFile();
		File save = new File(root, "a/b/save_01.dat");
		save.getParentFile().mkdirs();
		save.createNewFile();
		// The expected result is the found file's full path, built from root; a name that matches
		// nowhere gives an empty string.
		assertEquals(save.getPath(), activity.searchFile(root, "save_"));
		assertEquals("", activity.searchFile(root, "missing"));
	}
}
