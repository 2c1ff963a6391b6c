/*
 * Cocos2d-x activity that turns game-side calls into SDK base-class operations and sends SDK
 * results back to the game as JSON messages. onCreate registers this activity as the NDK message
 * receiver and stores it in the static field that getInstances returns. Login, logout, pay,
 * initialize, exit and user-centre calls forward to base-class methods. Login results go out as
 * "receiveLoginInfo" with state "0" on success or "1" on error, and logout notifications go out as
 * "receiveCallBack".
 */
package com.platform.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easyndk.classes.AndroidNDKHelper;
import com.platform.main.sdk.src.SdkBaseActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SdkBaseActivity {

	private static MainActivity instances = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instances = this;
		
		AndroidNDKHelper.SetNDKReciever(this);
	}

	@Override
	public void login(JSONObject prms) {
		super.userLogin();
	}

	@Override
	public void logout() {
		super.userLogout();
	}

	/**
	 * This overload ignores prms and logs out exactly as the no-argument version does.
	 */
	public void logout(JSONObject prms) {
		super.userLogout();
	}

	@Override
	public void pay(JSONObject prms) {
		super.userPay(prms);
	}

	@Override
	public void onGotAuthorizationCode(String sid, String loginName) {
		// A null or empty sid shows a toast, and no message is sent to the game side.
		if (TextUtils.isEmpty(sid)) {
			Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
		} else {
			JSONObject param = new JSONObject();
			try {
				param.put("sid", sid);
				// The "token" key carries loginName, not a separate token value.
				param.put("token", loginName);
				param.put("state", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AndroidNDKHelper.SendMessageWithParameters("receiveLoginInfo",
					param);
		}
	}

	@Override
	public void onGotError(int errCode) {
		// errCode is not passed on; the game only sees an empty sid with state "1".
		JSONObject param = new JSONObject();
		try {
			param.put("sid", "");
			param.put("state", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters("receiveLoginInfo",
				param);
	}

	@Override
	public void initialize(JSONObject prms) {
		super.initSdk(prms);
	}

	@Override
	public void logoutCallBack() {
		JSONObject param = new JSONObject();
		try {
			// The message holds only functionName, so the receiver tells callbacks apart by that
			// key.
			param.put("functionName", "logout");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", param);
	}

	@Override
	public void exit(JSONObject prms) {
		doExit();
	}

	@Override
	public String getPlatform() {
		return "zyxphone";
	}

	public static String getPlatformName() {
		return "Android_zyxsdk";
	}

	public static String getOtherPl() {
		// The empty string is also stored in mediaid before it is returned.
		String otherPl = "";
		mediaid = otherPl;
		return otherPl;
	}

	public static boolean isLogin() {
		return false;
	}

	// 游戏暂停时调用
	public void pause(JSONObject prms) {

		Log.v("SampleSelector", "传过来的参数是 : ");

	}

	public static void gamePause() {

	}

	protected MainActivity getInstances() {
		return instances;
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 5/6/5 RGB colour bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	public static void showToolBar() {

	}

	public void enterPlatform(JSONObject prms) {
		super.userCenter(prms);
	}

}
