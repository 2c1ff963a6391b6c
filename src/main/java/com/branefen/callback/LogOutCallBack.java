/*
 * Called by logout after the token is cleared and the float button is hidden.
 */
package com.branefen.callback;

public interface LogOutCallBack {
	void callback();
}
