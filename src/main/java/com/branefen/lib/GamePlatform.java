/*
 * Base of the platform singleton: getInstance always returns the ZyxGamePlatform singleton. That
 * singleton's initSDK replaces devInfo, and its login and logout set and clear token.
 */
package com.branefen.lib;

import com.branefen.bean.DevInfo;
import com.gartator.lib.ZyxGamePlatform;

/**
 * The platform's state: what initialization gave and the login's token.
 */
public class GamePlatform {
	protected DevInfo devInfo = new DevInfo();
	protected String token = "";

	public static GamePlatform getInstance() {
		return ZyxGamePlatform.getInstance();
	}

	public String getAppKey() {
		return devInfo.getAppKey();
	}
}
