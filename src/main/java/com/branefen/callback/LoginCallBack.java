/*
 * Receives login's outcome; when the code is -2 the info is null.
 */
package com.branefen.callback;

import com.branefen.bean.LoginInfo;

/**
 * code 0 with the login's info; -2 with a message when the request fails.
 */
public interface LoginCallBack {
	void callback(int code, String msg, LoginInfo info);
}
