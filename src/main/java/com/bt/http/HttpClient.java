/*
 * Runs GETs and form POSTs through one OkHttp client. A GET puts its parameters in the query
 * through buildUrl and a POST puts them in a form body. Both hand the request to call, which
 * enqueues it on OkHttp's threads and passes the outcome to answer for delivery through the main
 * looper. The callback therefore always runs later on the main thread, after the starting method
 * has returned.
 */
package com.bt.http;

import android.os.Handler;
import android.os.Looper;

import com.branefen.http.HttpCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes each request off the main thread and answers on it: 0 with the body on success, the HTTP
 * code with no body for an error status, -1 with no body when the request fails.
 */
public class HttpClient {
	private static HttpClient _instance;

	/**
	 * Every call derives its client from this one with newBuilder, so all calls share its
	 * connection pool and dispatcher.
	 */
	private final OkHttpClient okHttpClient = new OkHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpClient defaultClient() {
		if (null == _instance) {
			_instance = new HttpClient();
		}
		return _instance;
	}

	/**
	 * The url with the parameters added as its query string.
	 */
	public static String buildUrl(String url, HttpParams params) {
		// HttpUrl.get throws IllegalArgumentException on a URL it cannot parse, before any request
		// starts.
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		if (params != null) {
			// The LinkedHashMap yields parameters in put order, and addQueryParameter
			// percent-encodes each name and value.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		return builder.build().toString();
	}

	public void httpGetInMainThread(String url, HttpParams params, HttpCallback callback) {
		call(new Request.Builder().url(buildUrl(url, params)).build(), callback);
	}

	public void httpPostInMainThread(String url, HttpParams params, HttpCallback callback) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
		}
		call(new Request.Builder().url(url).post(form.build()).build(), callback);
	}

	private void call(Request request, final HttpCallback callback) {
		// The call timeout, in milliseconds, spans the whole call from connecting to reading the
		// body. When it runs out the call is cancelled and the callback gets -1.
		okHttpClient.newBuilder()
				.callTimeout(com.branefen.http.HttpClient.NET_TIMEOUT, TimeUnit.MILLISECONDS)
				.build()
				.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				answer(callback, -1, null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Reading the body also closes it, and this happens before the status check; an
				// error status discards the text that was read.
				String body = response.body().string();
				if (response.isSuccessful()) {
					answer(callback, 0, body);
				} else {
					answer(callback, response.code(), null);
				}
			}
		});
	}

	private void answer(final HttpCallback callback, final int code, final String body) {
		// Posting to the main handler keeps callbacks off OkHttp's threads.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(code, body);
			}
		});
	}
}
