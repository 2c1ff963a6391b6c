/*
 * Launches MainActivity the way Android would and points platform_host at a local MockWebServer.
 * The game's bridge calls are then played through AndroidNDKHelper.receiveCppMessage. Replies are
 * read back from the static AndroidNDKHelper.sentMessages. Each test starts with "initialize"
 * using appId 1001 and appKey "key". login() queues a token answer first, so the pay and
 * user-centre URLs carry that token. signed() checks every URL's sign against "key" and returns
 * the remaining params in sorted order.
 */
package com.platform.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branefen.lib.WebViewActivity;
import com.branefen.pay.PayCallBack;
import com.branefen.pay.PayOrder;
import com.branefen.utils.Utils;
import com.easyndk.classes.AndroidNDKHelper;
import com.gartator.lib.ZyxGamePlatform;
import com.gartator.lib.activity.SdkUserPayActivity;
import com.platform.main.sdk.src.SdkBaseActivity;

import java.util.Map;
import java.util.TreeMap;

import newsdk.base.BaseSdk;
import newsdk.base.DeviceUuidFactory;
import newsdk.base.GameConfigObject;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The native game's calls through the bridge, on MainActivity as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final MockWebServer platform = new MockWebServer();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		// sentMessages is static and outlives each test instance, so it is emptied here and sent()
		// cannot find an earlier test's message.
		AndroidNDKHelper.sentMessages.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Set after setup, so it replaces whatever the launch loaded from game_config.json before
		// initialize runs.
		GameConfigObject.getInstance().put("platform_host", platform.url("/platform").toString());
		game("initialize", "{appId:'1001', appKey:'key', qqappid:'q', wxappid:'w', debug:'true'}");
	}

	private static void game(String method, String params) throws Exception {
		// org.json accepts the single-quoted, unquoted-key text the tests pass here.
		AndroidNDKHelper.receiveCppMessage(method, new JSONObject(params));
	}

	/** The params of the last message sent to the game under that name, once the main thread has run. */
	private static JSONObject sent(String name) throws Exception {
		// Polls for up to 5 s, idling the main looper each round. It returns the oldest message
		// with the name, or null once the time runs out.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (JSONObject message : AndroidNDKHelper.sentMessages) {
				if (message.getString("name").equals(name))
					return message.getJSONObject("params");
			}
		}
		return null;
	}

	/** The URL's query, less sign, which must be its sign with the app key. */
	private static Map<String, String> signed(String url) {
		Uri uri = Uri.parse(url);
		// A TreeMap, so the map's toString lists names alphabetically and the asserted strings do
		// not depend on query order.
		Map<String, String> params = new TreeMap<String, String>();
		for (String name : uri.getQueryParameterNames())
			params.put(name, uri.getQueryParameter(name));
		// The sign is taken out first because it is not part of its own input.
		String sign = params.remove("sign");
		assertEquals(Utils.getSign(params, "key"), sign);
		return params;
	}

	private void login() throws Exception {
		// Queued before the call so the login request gets this token. Waiting on receiveLoginInfo
		// ensures the token is stored before the caller goes on.
		platform.enqueue(new MockResponse().setBody("{\"token\":\"tok\"}"));
		game("login", "{}");
		sent("receiveLoginInfo");
	}

	private WebView page(Activity page) {
		// The pay and web pages put their WebView as the content view's first child.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startsTheGame() {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		// Reads the GL view's private config chooser: 5, 6 and 5 bits for red, green and blue, no
		// alpha, a 16-bit depth buffer and an 8-bit stencil.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		String[] sizes = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		int[] expected = {5, 6, 5, 0, 16, 8};
		for (int i = 0; i < sizes.length; i++)
			assertEquals(sizes[i], expected[i], (int) ReflectionHelpers.getField(chooser, sizes[i]));
		assertSame(activity, AndroidNDKHelper.receiver);
		assertSame(activity, BaseSdk.instances.gameactivity);
		// Holds the value from assets/game_config.json, which shows the launch loaded the config.
		assertEquals("TRACK_KEY_PLACEHOLDER", GameConfigObject.getInstance().get("track_key"));
	}

	@Test
	public void exitClosesTheGame() throws Exception {
		game("exit", "{}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseAndStaticCallsAnswerAsWritten() throws Exception {
		game("pause", "{}");
		// "pause" from the game only writes a log under this tag.
		assertFalse(ShadowLog.getLogsForTag("SampleSelector").isEmpty());
		SdkBaseActivity.mediaid = "media";
		// Besides returning "", getOtherPl clears SdkBaseActivity.mediaid, which the next line
		// checks.
		assertEquals("", MainActivity.getOtherPl());
		assertEquals("", SdkBaseActivity.mediaid);
		assertEquals("Android_zyxsdk", MainActivity.getPlatformName());
		assertFalse(MainActivity.isLogin());
		// These two are only checked not to throw.
		MainActivity.gamePause();
		MainActivity.showToolBar();
	}

	@Test
	public void loginSendsTheServersTokenToTheGame() throws Exception {
		login();
		// The server's token goes to the game as both sid and token, with state "0".
		assertEquals("{\"sid\":\"tok\",\"token\":\"tok\",\"state\":\"0\"}", sent("receiveLoginInfo").toString());
		Map<String, String> params = signed(platform.takeRequest().getRequestUrl().toString());
		// The login request's signed query carries only appId and the install's device UUID.
		assertEquals("{appId=1001, deviceId=" + DeviceUuidFactory.getUUID(activity) + "}", params.toString());
	}

	@Test
	public void failedLoginShowsItsMessage() throws Exception {
		platform.enqueue(new MockResponse().setResponseCode(500));
		game("login", "{}");
		// Nothing is sent to the game, so sent() waits out its full 5 s before this null.
		assertNull(sent("receiveLoginInfo"));
		assertTrue(ShadowToast.showedToast("登录失败"));
	}

	@Test
	public void logoutWithOrWithoutParamsTellsTheGame() throws Exception {
		game("logout", "{}");
		assertEquals("logout", sent("receiveCallBack").getString("functionName"));
		// Cleared so the second check cannot pass on the first logout's message.
		AndroidNDKHelper.sentMessages.clear();
		activity.logout();
		assertEquals("logout", sent("receiveCallBack").getString("functionName"));
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payOpensThePayPageForTheOrder() throws Exception {
		login();
		game("pay", "{serverTime:'1700000000', groupId:'3', appUid:'a1', uid:'7'}");
		// Without coins the order starts no page.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The next check shows how fields are derived. Coins 125 become amount 12.5, and payTitle
		// and payDesc become 12. ext joins uid|groupId|payType|otherInfo as 7|3|1|x, and serverId
		// is groupId 3.
		game("pay", "{coins:'125', serverTime:'1700000000', groupId:'3', appUid:'a1', uid:'7', payType:'1', otherInfo:'x'}");
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		String url = intent.getStringExtra(WebViewActivity.EXTRA_URL);
		assertTrue(url.startsWith(platform.url("/platform/pay?").toString()));
		assertEquals("{amount=12.5, appId=1001, ext=7|3|1|x, payDesc=12, payTitle=12, payType=1, serverId=3, token=tok}",
				signed(url).toString());

		// Starts the pay page from the very intent MainActivity issued, as Android would.
		Activity page = Robolectric.buildActivity(SdkUserPayActivity.class, intent).setup().get();
		WebView view = page(page);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// An https link loads in the same WebView and leaves the page open.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example/step");
		assertEquals("https://pay.example/step", shadowOf(view).getLastLoadedUrl());
		assertFalse(page.isFinishing());
		// The page hands an intent-scheme link to the payment app it names.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "intent://platformapi/startapp?o=1#Intent;scheme=payapp;package=com.pay.app;end");
		Intent app = shadowOf(page).getNextStartedActivity();
		// The intent-scheme link is parsed, so its scheme becomes "payapp" and its package is set
		// on the started intent.
		assertEquals("payapp://platformapi/startapp?o=1", app.getDataString());
		assertEquals("com.pay.app", app.getPackage());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example/done?status=1");
		// A status=1 link ends the page with result code 3.
		assertEquals(3, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}

	@Test
	public void thePayPagesResultReachesPayCallBack() throws Exception {
		// -1 marks a callback that never fired.
		final int[] results = {-1, -1};
		for (final int at : new int[] {0, 1}) {
			ZyxGamePlatform.getInstance().userPay(activity, new PayOrder(), new PayCallBack() {
				@Override
				public void callBack(int code, PayOrder order) {
					results[at] = code;
				}
			});
			Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
			Activity page = Robolectric.buildActivity(SdkUserPayActivity.class, intent).setup().get();
			if (at == 0)
				shadowOf(page(page)).getWebViewClient().shouldOverrideUrlLoading(page(page), "https://pay.example/done?status=0");
			else
				page.onBackPressed();
			// Returns the page's result to MainActivity as Android would; this is what reaches the
			// PayCallBack.
			shadowOf(activity).receiveResult(intent, shadowOf(page).getResultCode(), null);
		}
		// A status=0 link gives code 1, and the back button gives RESULT_CANCELED.
		assertArrayEquals(new int[] {1, Activity.RESULT_CANCELED}, results);
	}

	@Test
	public void enterPlatformOpensTheUserCentre() throws Exception {
		login();
		game("enterPlatform", "{}");
		String url = shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL);
		assertTrue(url.startsWith(platform.url("/platform/user?").toString()));
		// The user-centre URL carries only appId and the login token.
		assertEquals("{appId=1001, token=tok}", signed(url).toString());
	}

	@Test
	public void floatShowsAfterLoginWhileTheGameIsInFront() throws Exception {
		login();
		// The float button only appears on a resume after login.
		controller.pause().resume();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The button is the content view's second child, after the game's GL view.
		android.widget.Button button = (android.widget.Button) content.getChildAt(1);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("用户中心", button.getText().toString());
		button.performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause();
		// Pausing hides the button again as GONE, so it is no longer visible.
		assertEquals(View.GONE, button.getVisibility());
	}
}
