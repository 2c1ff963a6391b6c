/*
 * Request parameters that can also hold a signature; addSign is a plain put, so it replaces any
 * value already under that name.
 */
package com.branefen.http;

public class HttpParams extends com.bt.http.HttpParams {

	public void addSign(String name, String sign) {
		put(name, sign);
	}
}
