/*
 * Implements the platform calls for the game. initSDK keeps the activity and DevInfo, login
 * fetches a token over HTTP, and userPay and enterUserCenter open platform pages whose URLs
 * pageIntent builds. The activity, token, pending order and pay callback are fields of the one
 * shared instance, so initSDK must come first and login must succeed before pages carry a real
 * token. A pay's result arrives only when the game activity forwards its onActivityResult here.
 */
package com.gartator.lib;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.branefen.bean.DevInfo;
import com.branefen.bean.LoginInfo;
import com.branefen.callback.InitCallBack;
import com.branefen.callback.LogOutCallBack;
import com.branefen.callback.LoginCallBack;
import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;
import com.branefen.http.HttpParams;
import com.branefen.lib.GamePlatform;
import com.branefen.lib.WebViewActivity;
import com.branefen.pay.PayCallBack;
import com.branefen.pay.PayOrder;
import com.branefen.utils.Constants;
import com.branefen.utils.Utils;
import com.gartator.lib.activity.SdkUserPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import newsdk.base.DeviceUuidFactory;
import newsdk.base.GameConfigObject;

/**
 * The platform's sign-in, pay and user-centre pages, on the server at the config's platform_host.
 */
public class ZyxGamePlatform extends GamePlatform {
	/**
	 * Request code matched in onActivityResult to tell the pay page's result apart from the game's
	 * own results.
	 */
	public static final int PAY_REQUEST_CODE = 0x5a79;

	private static ZyxGamePlatform _instance;

	private Activity activity;
	private Button floatButton;
	private PayOrder payOrder;
	private PayCallBack payCallBack;

	public static synchronized ZyxGamePlatform getInstance() {
		if (null == _instance) {
			_instance = new ZyxGamePlatform();
		}
		return _instance;
	}

	public void initSDK(Activity activity, DevInfo info, InitCallBack callback) {
		this.activity = activity;
		this.devInfo = info;
		// Nothing is checked or fetched here; the answer is always 0 and comes before initSDK
		// returns.
		callback.callback(0, "");
	}

	/**
	 * Asks platform_host/login for a token for appId and the device's id: {"token": ...}.
	 */
	public void login(Activity activity, final LoginCallBack callback) {
		this.activity = activity;
		HttpParams params = new HttpParams();
		params.put("appId", devInfo.getAppId());
		params.put("deviceId", DeviceUuidFactory.getUUID(activity).toString());
		HttpClient.defaultClient().httpGet(activity, platformUrl("/login"), params, new HttpCallback() {
			@Override
			public void onResponse(int responseCode, String responseString) {
				String loginToken = "";
				if (responseCode == 0) {
					try {
						loginToken = new JSONObject(responseString).optString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A nonzero code, a body that is not JSON or a reply without a token all leave
				// loginToken empty, and so does {"token":""}.
				if (loginToken.length() == 0) {
					callback.callback(-2, "登录失败", null);
					return;
				}
				// Stored in the shared field so that later pages carry it; a failed login leaves
				// any earlier token in place.
				token = loginToken;
				LoginInfo info = new LoginInfo();
				info.setToken(loginToken);
				callback.callback(0, "", info);
			}
		});
	}

	public void logout(Activity activity, LogOutCallBack callback) {
		token = "";
		hideFloat();
		callback.callback();
	}

	/**
	 * Opens platform_host/pay for the order; the page's result reaches callback through
	 * onActivityResult.
	 */
	public void userPay(Activity activity, PayOrder order, PayCallBack callback) {
		HttpParams params = new HttpParams();
		params.put("amount", String.valueOf(order.getAmount()));
		params.put("ext", order.getExt());
		params.put("payDesc", order.getPayDesc());
		params.put("payTitle", order.getPayTitle());
		params.put("serverId", order.getServerId());
		params.put("payType", order.getPaytype());
		// Only one pay waits at a time. A second userPay before the first page returns replaces
		// the order and callback, so the first callback is never called.
		this.payOrder = order;
		this.payCallBack = callback;
		activity.startActivityForResult(pageIntent(activity, SdkUserPayActivity.class, "/pay", params),
				PAY_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PAY_REQUEST_CODE && payCallBack != null) {
			PayCallBack callback = payCallBack;
			// Cleared before the call, so a repeated result is ignored and the callback itself may
			// start a new pay.
			payCallBack = null;
			// resultCode is passed through as the page set it; results for other request codes are
			// left for the game to handle.
			callback.callBack(resultCode, payOrder);
		}
	}

	public void enterUserCenter(Activity activity, JSONObject prms) {
		activity.startActivity(pageIntent(activity, WebViewActivity.class, "/user", new HttpParams()));
	}

	/**
	 * Shows on the game activity a button that opens the user centre.
	 */
	public void showFloat(JSONObject prms) {
		// A new button is made on first use or when the kept activity has changed, because the old
		// button belongs to the old activity's views.
		if (floatButton == null || floatButton.getContext() != activity) {
			floatButton = new Button(activity);
			floatButton.setText("用户中心");
			floatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the activity field when clicked, not when the button was made.
					enterUserCenter(activity, null);
				}
			});
			// addContentView lays the button over the game's own views, in the top-left corner.
			activity.addContentView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		}
		floatButton.setVisibility(View.VISIBLE);
	}

	public void hideFloat() {
		if (floatButton != null) {
			// GONE keeps the button attached, so the next showFloat on the same activity only
			// makes it visible again.
			floatButton.setVisibility(View.GONE);
		}
	}

	private String platformUrl(String path) {
		// Plain concatenation, so a platform_host ending in a slash gives a double slash before
		// the path.
		return GameConfigObject.getInstance().get("platform_host") + path;
	}

	/**
	 * An intent for the page at path, with appId and the login token added and the parameters
	 * signed with the app key.
	 */
	private Intent pageIntent(Activity activity, Class<?> page, String path, HttpParams params) {
		// These puts change the caller's map and replace any appId or token it already held.
		params.put("appId", devInfo.getAppId());
		params.put("token", token);
		// The signature is computed before sign is put, so it covers every other parameter but not
		// itself. The query string keeps put order while the signature sorts by name.
		params.addSign(Constants.PARMNAME_SIGN, Utils.getSign(params, getAppKey()));
		return new Intent(activity, page).putExtra(WebViewActivity.EXTRA_URL,
				com.bt.http.HttpClient.buildUrl(platformUrl(path), params));
	}
}
