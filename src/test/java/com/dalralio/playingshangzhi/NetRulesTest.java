/*
 * Checks that two requests sent through ApiClient at once both get a success reply. The shared
 * HTTP client from Host gets an interceptor that makes the first outgoing request sleep, so the
 * second one passes it and finishes first. The interceptor sits at index 0 and is removed in the
 * finally block, so later tests on the same client are not slowed.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The rule that every job's requests rest on: the app's one client runs several requests at once. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

	/**
	 * A request held up between taking its connection and sending (as a busy machine may hold its thread) while
	 * another one runs through and releases its connection: both get their replies.
	 */
	@Test
	public void requestsRunningTogetherEachGetTheirReply() throws Exception {
		Host.reset();
		Host.succeed("update");
		DefaultHttpClient client = Host.httpClient();
		AtomicInteger sent = new AtomicInteger();
		HttpRequestInterceptor holdTheFirst = (request, context) -> {
			// Only the first request through the interceptor pauses, because the counter equals 1
			// just once. The second passes straight through while the first still holds its
			// connection.
			if (sent.incrementAndGet() == 1) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		client.addRequestInterceptor(holdTheFirst, 0);
		List<String> replies = new CopyOnWriteArrayList<>();
		try {
			for (int i = 0; i < 2; i++) {
				ApiClient.sendRequest(ApiClient.getApiUrl("update"), i, new RequestParams(), new ResultCallback() {
					@Override
					public void onSuccess(String response, int code) {
						replies.add("ok");
					}

					@Override
					public void onFailure(Exception e, int code) {
						replies.add("failed");
					}
				});
				// The 100 ms gap makes the first request reach the interceptor first, so that
				// request is the one held for 500 ms.
				Thread.sleep(100);
			}
			assertTrue(Host.waitFor(() -> replies.size() == 2));
		} finally {
			client.removeRequestInterceptorByClass(holdTheFirst.getClass());
		}
		assertEquals(List.of("ok", "ok"), replies);
	}
}
