/*
 * Wraps a second HTTP client kept in a static field and adds a signature parameter to requests
 * before forwarding GET, POST and file-download calls to it. defaultClient must run first, because
 * it creates both this singleton and the inner client that every request method uses. Each request
 * method signs the params only when they are non-null and lack the sign key, computing the
 * signature from the params and the platform app key. Download and GET turn the inner result into
 * code 0 or -1, while POST hands the caller's callback straight through.
 */
package com.branefen.http;

import android.content.Context;

import com.branefen.lib.GamePlatform;
import com.branefen.utils.Constants;
import com.branefen.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HttpClient {
	private static HttpClient _instance;

	private static com.bt.http.HttpClient httpClient;
	public static int NET_TIMEOUT = 10 * 1000;

	public static HttpClient defaultClient() {
		if (null == _instance) {
			_instance = new HttpClient();
			httpClient = com.bt.http.HttpClient.defaultClient();
		}
		return _instance;
	}

	private HttpClient() {

	}

	/**
	 * 下载文件
	 */
	public void downLoadFile(String url, HttpParams params, final String dir,
							 final String fileName, final HttpCallback callback) {
		// The signature is computed from the params before the sign key is added. A params object
		// that already carries a sign keeps it, so sending the same object again does not re-sign
		// it.
		if (params != null && !params.containsKey(Constants.PARMNAME_SIGN)) {
			params.addSign(Constants.PARMNAME_SIGN,
					Utils.getSign(params, GamePlatform.getInstance().getAppKey()));
		}
		httpClient.httpGetInMainThread(url, params, new HttpCallback() {
			@Override
			public void onResponse(int responseCode, String responseString) {
				// Any non-zero inner code, and a null body, are reported to the caller as -1 with
				// a null string.
				if (responseCode == 0) {

					try {
						if (responseString == null) {
							callback.onResponse(-1, null);
							return;
						}
						// The file content is the response string encoded as UTF-8 bytes, copied
						// in 512-byte chunks.
						InputStream inputStream = new ByteArrayInputStream(responseString.getBytes(StandardCharsets.UTF_8));
						// 写入目标文件
						File saveDir = new File(dir);
						if (!saveDir.exists()) {
							saveDir.mkdirs();
						}
						// FileOutputStream opens without append, so an existing file at
						// dir/fileName is overwritten.
						String path = saveDir + File.separator + fileName;
						// Try-with-resources closes the file even if a write throws; the exception
						// then reaches the catch below and is reported as -1.
						try (FileOutputStream fos = new FileOutputStream(path)) {
							byte[] buffer = new byte[512];
							int len;
							while ((len = inputStream.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
							}
						}
						inputStream.close();
						// Success passes no body, so callers read the result from dir/fileName.
						callback.onResponse(0, null);
					} catch (Exception e) {
						e.printStackTrace();
						callback.onResponse(-1, null);
					}
				} else {
					callback.onResponse(-1, null);
				}
			}
		});
	}

	/**
	 * 壳子统一GET请求
	 */
	public void httpGet(final Context context, String url, HttpParams params,
			final HttpCallback callback) {
		if (params != null && !params.containsKey(Constants.PARMNAME_SIGN)) {
			params.addSign(Constants.PARMNAME_SIGN,
					Utils.getSign(params, GamePlatform.getInstance()
							.getAppKey()));
		}

		httpClient.httpGetInMainThread(url, params, new HttpCallback() {

			@Override
			public void onResponse(int responseCode, String responseString) {
				if (responseCode == 0) {
					callback.onResponse(0, responseString);
				} else {
					// The caller's failure callback runs before the toast is shown.
					callback.onResponse(-1, null);
					Utils.showToast(context, "连接失败(-2)");
				}
			}
		});

	}

	/**
	 * 壳子统一POST请求
	 */
	public void httpPost(String url, HttpParams params,
			final HttpCallback callback) {
		if (params != null && !params.containsKey(Constants.PARMNAME_SIGN)) {
			params.addSign(Constants.PARMNAME_SIGN,
					Utils.getSign(params, GamePlatform.getInstance()
							.getAppKey()));
		}

		// POST does not remap codes, so the caller receives the inner client's code and body as
		// they are.
		httpClient.httpPostInMainThread(url, params, callback);
	}
}
