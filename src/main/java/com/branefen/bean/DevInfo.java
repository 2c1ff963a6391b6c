/*
 * Holds what the game passes to initSDK. ZyxGamePlatform keeps the whole object, reads appId for
 * every request and reads appKey to sign page parameters. mediaId, qqAppId, wxAppId and deBug have
 * setters only.
 */
package com.branefen.bean;

/**
 * What the game gives the platform at initialization.
 */
public class DevInfo {
	private String appId;
	/**
	 * Utils.getSign appends this key to the parameters before hashing, and pageIntent never puts
	 * it among the parameters it sends.
	 */
	private String appKey;
	private String mediaId;
	private String qqAppId;
	private String wxAppId;
	private boolean deBug;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setQqAppId(String qqAppId) {
		this.qqAppId = qqAppId;
	}

	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	public void setDeBug(boolean deBug) {
		this.deBug = deBug;
	}
}
