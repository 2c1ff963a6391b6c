/*
 * Carries the token from a successful login to the game's LoginCallBack.
 */
package com.branefen.bean;

public class LoginInfo {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
