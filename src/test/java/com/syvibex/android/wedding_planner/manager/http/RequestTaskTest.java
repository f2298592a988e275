/*
 * Checks RequestTask's caching by sending the new-version request to the server and reading
 * replies through a recording IRequest. A reply is stored in DBCache under the hash of its url; a
 * call with update false is answered from that entry without a new request, and offline calls fall
 * back to it. Without a cache entry an offline call answers with an empty string.
 */
package com.syvibex.android.wedding_planner.manager.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.DBCache;

import org.junit.Test;

public class RequestTaskTest extends ServerTestBase {
	/** Records the last reply RequestTask hands on. */
	static class Listener implements IRequest {
		String result;

		public void onSuccess(int requestCode, String r) {
			result = r;
		}

		public void onLoading(int requestCode, long count, long current) {
		}

		/**
		 * Failures are recorded as text, so a test comparing replies would see this text instead
		 * of a reply.
		 */
		public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {
			result = "failure " + errorNo;
		}

		public void onHttpRequestStart(int requestCode) {
		}

		/**
		 * Returning null sends the request without extra parameters.
		 */
		public HttpParams initParams(int requestCode) {
			return null;
		}

		public boolean isStopRequest() {
			return false;
		}
	}

	private final String url = App.getInstance().getString(R.string.url_check_new_version);

	/**
	 * update is passed straight to RequestTask; in these tests true goes to the server and false
	 * lets the cache answer.
	 */
	private String send(boolean update) {
		final Listener l = new Listener();
		RequestTask.getInstance().sendHttpRequest(l, url, null, RequestCode.GET_NEW_VERSION, update);
		waitFor(() -> l.result != null);
		return l.result;
	}

	@Test
	public void replyIsCachedAndCacheFirstCallIsAnsweredFromIt() {
		String reply = send(true);
		assertTrue(reply, reply.contains("\"downloadUrl\""));
		// The cached entry is found by the url's hashCode, and it holds the same text the listener
		// received.
		assertEquals(reply, DBCache.getInstance().findEntityById(url.hashCode()).getJsonResult());

		// An unchanged request count shows the second call never reached the server.
		int before = server.requestCount();
		assertEquals(reply, send(false));
		assertEquals(before, server.requestCount());
	}

	@Test
	public void offlineTheCacheAnswersAndWithoutCacheTheReplyIsEmpty() {
		String reply = send(true);
		goOffline();
		// With the network off, the cached reply for the same url is returned even though update
		// is true.
		assertEquals(reply, send(true));

		final Listener l = new Listener();
		// A url with no cache entry gets "" during the call itself, since the result is read with
		// no wait.
		RequestTask.getInstance().sendHttpRequest(l, url + "?other", null, RequestCode.GET_NEW_VERSION, true);
		assertEquals("", l.result);
	}
}
