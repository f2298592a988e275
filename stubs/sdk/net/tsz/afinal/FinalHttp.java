/*
 * Stand-in for afinal's FinalHttp (afinal is served by no registry): asynchronous GET and POST
 * over HttpURLConnection; the reply body arrives as a String in the callbacks, on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike afinal, which runs on Apache HttpClient, this stub calls onLoading only once, just before
 * onSuccess, after the whole body has been read, and never reports progress while the body is
 * still downloading. The configured cookie store only supplies cookies to send: Set-Cookie headers
 * in replies are never added to it, whereas HttpClient records them in its store.
 */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final int TIMEOUT_MILLIS = 15000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private CookieStore cookieStore;

	public void configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params == null ? "" : params.getParamString(), callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final String method, final String url, final String body, AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL u = new URL(url);
					conn = (HttpURLConnection) u.openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(TIMEOUT_MILLIS);
					conn.setReadTimeout(TIMEOUT_MILLIS);
					String cookies = cookieHeader(u);
					if (cookies != null) {
						conn.setRequestProperty("Cookie", cookies);
					}
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					final int status = conn.getResponseCode();
					if (status >= 300) {
						deliverFailure(callBack, new java.io.IOException("HTTP " + status), status, conn.getResponseMessage());
						return;
					}
					InputStream in = conn.getInputStream();
					final long total = conn.getContentLengthLong();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] chunk = new byte[8192];
					int n;
					while ((n = in.read(chunk)) > 0) {
						buf.write(chunk, 0, n);
					}
					in.close();
					final long read = buf.size();
					final String text = buf.toString("UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total < 0 ? read : total, read);
							callBack.onSuccess(text);
						}
					});
				} catch (Exception e) {
					deliverFailure(callBack, e, 0, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void deliverFailure(final AjaxCallBack<Object> callBack, final Throwable t, final int errorNo, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}

	/** The stored cookies whose domain, path and expiry match the URL, as a Cookie header. */
	private String cookieHeader(URL u) {
		if (cookieStore == null) {
			return null;
		}
		String host = u.getHost().toLowerCase();
		String path = u.getPath().length() == 0 ? "/" : u.getPath();
		StringBuilder sb = new StringBuilder();
		Date now = new Date();
		for (Cookie c : cookieStore.getCookies()) {
			String domain = c.getDomain() == null ? host : c.getDomain().toLowerCase();
			String bare = domain.startsWith(".") ? domain.substring(1) : domain;
			boolean domainOk = host.equals(bare) || host.endsWith("." + bare);
			boolean pathOk = c.getPath() == null || path.startsWith(c.getPath());
			if (domainOk && pathOk && !c.isExpired(now)) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(c.getName()).append('=').append(c.getValue());
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
