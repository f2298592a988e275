/*
 * Stand-in for the vcyber helpers' VcyberAfinal (served by no registry), on top of FinalHttp:
 * get and post make a new T, call T.parser(body) and hand it to onSuccess (null for an empty
 * body); the cookie overload sends "name=value" as a cookie with the request.
 */
package com.vcyber.afinal;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class VcyberAfinal {
	public static <T extends BaseClass> void get(Context context, Class<T> clazz, String url, AjaxParams params, AjaxCallBack<T> callBack) {
		new FinalHttp().get(url, params, parsing(clazz, callBack));
	}

	public static <T extends BaseClass> void post(Context context, Class<T> clazz, String url, AjaxParams params, AjaxCallBack<T> callBack) {
		new FinalHttp().post(url, params, parsing(clazz, callBack));
	}

	public static void post(Context context, String cookie, String url, AjaxParams params, AjaxCallBack<String> callBack) {
		int eq = cookie.indexOf('=');
		BasicCookieStore store = new BasicCookieStore();
		store.addCookie(new BasicClientCookie(cookie.substring(0, eq), cookie.substring(eq + 1)));
		FinalHttp http = new FinalHttp();
		http.configCookieStore(store);
		http.post(url, params, callBack);
	}

	private static <T extends BaseClass> AjaxCallBack<String> parsing(final Class<T> clazz, final AjaxCallBack<T> callBack) {
		return new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				callBack.onLoading(count, current);
			}

			@Override
			public void onSuccess(String body) {
				T t = null;
				if (!TextUtils.isEmpty(body)) {
					try {
						t = clazz.getDeclaredConstructor().newInstance();
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
					t.parser(body);
				}
				callBack.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callBack.onFailure(t, errorNo, strMsg);
			}
		};
	}
}
