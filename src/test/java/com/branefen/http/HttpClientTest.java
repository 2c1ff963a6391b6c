/*
 * Drives the HTTP client's GET, POST and download calls against a MockWebServer started for each
 * test. Before each test the SDK is initialised with app key "key", and the expected signs are
 * built with that key. A shared recorder callback collects each answer. answer() runs the main
 * looper until that answer arrives, then hands it back and clears it for the next call.
 */
package com.branefen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branefen.bean.DevInfo;
import com.branefen.callback.InitCallBack;
import com.branefen.utils.Utils;
import com.gartator.lib.ZyxGamePlatform;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The signed HTTP client's calls against a local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	/**
	 * A new server per test instance, started in start and shut down in stop. Responses are served
	 * in the order they are queued.
	 */
	private final MockWebServer server = new MockWebServer();
	/**
	 * Filled flat, code then body, for each answer; answer() drains it.
	 */
	private final List<Object> answers = new ArrayList<Object>();
	private final HttpCallback recorder = new HttpCallback() {
		@Override
		public void onResponse(int responseCode, String responseString) {
			answers.add(responseCode);
			answers.add(responseString);
		}
	};

	@Before
	public void start() throws Exception {
		server.start();
		DevInfo info = new DevInfo();
		info.setAppKey("key");
		// Initialised with a null context and only an app key, so the expected signs in these
		// tests all use "key".
		ZyxGamePlatform.getInstance().initSDK(null, info, new InitCallBack() {
			@Override
			public void callback(int retCode, String msg) {
			}
		});
	}

	@After
	public void stop() throws Exception {
		server.shutdown();
	}

	/** What the callback got, once the main thread has run the answer. */
	private List<Object> answer() throws Exception {
		// Polls for up to 5 s, idling the main looper every 20 ms. If nothing arrives, the list
		// comes back empty and the test's get(0) fails.
		for (long end = System.currentTimeMillis() + 5000; answers.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		List<Object> got = new ArrayList<Object>(answers);
		// Cleared so the next call's answer is not mixed with this one.
		answers.clear();
		return got;
	}

	private static HttpParams params() {
		HttpParams params = new HttpParams();
		// "b" goes in before "a", so the asserted query and body show insertion order, not sorted
		// order.
		params.put("b", "2");
		params.put("a", "1");
		return params;
	}

	@Test
	public void signRule() {
		// Pins the sign of {b=2, a=1} under key "k" to a fixed digest, so any change in how signs
		// are built fails here.
		assertEquals("9f4d7d26a8c4a771dee7990dbd5fd7e0", Utils.getSign(params(), "k"));
	}

	@Test
	public void httpGetAnswersTheBodyOrFails() throws Exception {
		server.enqueue(new MockResponse().setBody("hello"));
		HttpClient.defaultClient().httpGet(RuntimeEnvironment.getApplication(), server.url("/get").toString(), params(), recorder);
		assertEquals(List.of(0, "hello"), answer());
		// The query keeps the put order, and the sign, made with the SDK's key, is appended last.
		assertEquals("/get?b=2&a=1&sign=" + Utils.getSign(params(), "key"), server.takeRequest().getPath());

		server.enqueue(new MockResponse().setResponseCode(500));
		HttpClient.defaultClient().httpGet(RuntimeEnvironment.getApplication(), server.url("/get").toString(), params(), recorder);
		// A 500 reaches the callback as -1, not as the HTTP code, and it also shows the client's
		// connection-failure toast.
		assertEquals(-1, answer().get(0));
		assertEquals("连接失败(-2)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void httpPostPassesTheCodeAndKeepsAGivenSign() throws Exception {
		HttpParams params = params();
		params.addSign("sign", "given");
		server.enqueue(new MockResponse().setBody("ok"));
		server.enqueue(new MockResponse().setResponseCode(404));
		HttpClient.defaultClient().httpPost(server.url("/post").toString(), params, recorder);
		assertEquals(List.of(0, "ok"), answer());
		// A sign added with addSign is sent as given, not recomputed, and sits after the other
		// params in the form body.
		assertEquals("b=2&a=1&sign=given", server.takeRequest().getBody().readUtf8());
		HttpClient.defaultClient().httpPost(server.url("/post").toString(), params, recorder);
		// For POST the HTTP code reaches the callback unchanged, unlike GET's -1.
		assertEquals(404, answer().get(0));
	}

	@Test
	public void downLoadFileSavesTheBody() throws Exception {
		// The test does not create this directory beforehand; the download writes x.txt into it.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "down");
		server.enqueue(new MockResponse().setBody("file body"));
		server.enqueue(new MockResponse().setResponseCode(404));
		HttpClient.defaultClient().downLoadFile(server.url("/file").toString(), params(), dir.getPath(), "x.txt", recorder);
		assertEquals(0, answer().get(0));
		assertEquals("file body", new String(Files.readAllBytes(new File(dir, "x.txt").toPath()), "UTF-8"));
		HttpClient.defaultClient().downLoadFile(server.url("/file").toString(), null, dir.getPath(), "y.txt", recorder);
		// Null params are accepted. A 404 download reports -1 and leaves no y.txt behind.
		assertEquals(-1, answer().get(0));
		assertFalse(new File(dir, "y.txt").exists());
	}
}
