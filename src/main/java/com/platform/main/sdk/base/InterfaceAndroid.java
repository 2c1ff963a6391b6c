/*
 * Base for the Cocos2d-x game activity. onCreate sets up the shared SDK base, the analytics and
 * the game config, and each platform subclass supplies the abstract calls.
 */
package com.platform.main.sdk.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.platform.main.sdk.haina.HainaReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import newsdk.base.BaseSdk;
import newsdk.base.GameConfigObject;

/**
 * The game activity's side of the bridge: the calls that the native game makes by name.
 */
public abstract class InterfaceAndroid extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK base and the analytics start once for the process; a later game activity takes
		// over as BaseSdk's gameactivity.
		if (BaseSdk.instances == null) {
			BaseSdk.instances = new BaseSdk();
			HainaReport.getInstance().init(getApplicationContext());
		}
		BaseSdk.instances.gameactivity = this;
		// Reloaded on every creation after super.onCreate, so a subclass can read the config as
		// soon as its own super call returns.
		GameConfigObject.getInstance().load(this);
	}

	public abstract void initialize(JSONObject prms);

	public abstract void login(JSONObject prms);

	public abstract void logout();

	public abstract void pay(JSONObject prms);

	public abstract void exit(JSONObject prms);

	public abstract String getPlatform();

	public abstract void onGotAuthorizationCode(String sid, String loginName);

	public abstract void onGotError(int errCode);

	public abstract void logoutCallBack();

	/**
	 * Closes the game.
	 */
	public void doExit() {
		// finish ends only this activity; BaseSdk.instances stays set because it is static.
		finish();
	}

	public boolean isNullOrEmpty(String text) {
		// Returns true for null as well as for an empty string.
		return TextUtils.isEmpty(text);
	}
}
