/*
 * Takes a request's result code and body; com.bt.http.HttpClient passes a null body unless the
 * code is 0.
 */
package com.branefen.http;

public interface HttpCallback {
	void onResponse(int responseCode, String responseString);
}
