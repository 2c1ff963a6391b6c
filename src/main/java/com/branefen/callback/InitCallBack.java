/*
 * Answers initSDK, which calls it at once with 0 and an empty message.
 */
package com.branefen.callback;

public interface InitCallBack {
	void callback(int retCode, String msg);
}
