/*
 * Sends HTTP requests through afinal's FinalHttp and caches each successful response in the local
 * database, keyed by a hash of the URL and parameter string. Every public sendHttpRequest overload
 * funnels into checkForRequestAction, which chooses between the cache and the network from the
 * update flag and the network state. startHttpRequest then picks POST or GET by request code and
 * forwards the library's callbacks to the IRequest listener. Each forwarded callback checks
 * isStopRequest first, and on success the response is written to DBCache before onSuccess is
 * called.
 */
package com.syvibex.android.wedding_planner.manager.http;

import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.DBCache;
import com.syvibex.android.wedding_planner.module.JSONForDB;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;
import com.syvibex.android.wedding_planner.util.NetworkUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;

public class RequestTask
{
	private static final String	TAG				= "RequestTask";
	static RequestTask				requestTaskInstance;
	/**
	 * Replaced by a new FinalHttp on each startHttpRequest, so it refers only to the client of the
	 * latest request.
	 */
	FinalHttp									fh;
	/**
	 * Scratch holder for the last cache lookup or the cache entry being written, shared by
	 * checkForRequestAction and addDBCache.
	 */
	JSONForDB									jsonForDB;
	
	public static RequestTask getInstance()
	{
		if (requestTaskInstance == null)
			requestTaskInstance = new RequestTask();
		return requestTaskInstance;
	}
	
	/**
	 * Sends without a cookie store.
	 */
	public void sendHttpRequest(final IRequest iRequest, final String url, final AjaxParams param, final int requestCode, final boolean update)
	{
		checkForRequestAction(iRequest, url, param, requestCode, update,null);
	}
	/**
	 * A non-null cookieStore is handed to FinalHttp.configCookieStore before the request is sent.
	 */
	public void sendHttpRequest(final IRequest iRequest, final String url, final AjaxParams param, final int requestCode, final boolean update,CookieStore cookieStore)
	{
		checkForRequestAction(iRequest, url, param, requestCode, update,cookieStore);
	}
	/**
	 * strAction is appended to UrlManager's server address as is, so "/x.json" gives the server
	 * address followed by /x.json.
	 */
	public void sendHttpRequest(final IRequest iRequest, final AjaxParams param, final int requestCode, String strAction, final boolean update)
	{
		final String url = UrlManager.getInstance().getUrlByAction(strAction);
		checkForRequestAction(iRequest, url, param, requestCode, update,null);
	}
	
	/**
	 * The url and param given here are also what addDBCache hashes, so the cache key matches the
	 * lookup done in checkForRequestAction.
	 */
	private void startHttpRequest(final IRequest iRequest, final String url, final AjaxParams param,final int requestCode,CookieStore cookieStore)
	{
		fh = new FinalHttp();
		ClientLogUtil.v(TAG, "url---" + url);
		if (param != null)
			ClientLogUtil.v(TAG, "param---" + param.toString());
		if(cookieStore!=null){
			fh.configCookieStore(cookieStore);
		}
		// These requests are sent as POST, all others as GET
		if (requestCode == RequestCode.GET_USER_UPDATE_BUDGET || requestCode == RequestCode.GET_USER_UPDATE_CHECKLIST
				|| requestCode == RequestCode.ADD_COMMENT || requestCode == RequestCode.GET_JOIN_GROUPBUY
				|| requestCode == RequestCode.GET_USER_UPDATE_FAV)
			fh.post(url, param, new AjaxCallBack<Object>()
			{
				// Failures are never cached; the error goes to the listener with the request code
				// attached.
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					if (!iRequest.isStopRequest())
					{
						iRequest.onFailure(requestCode,t, errorNo, strMsg);
					}
					ClientLogUtil.v(TAG, "strMsg---" + strMsg);
				}
				
				@Override
				public void onLoading(long count, long current)
				{
					super.onLoading(count, current);
					ClientLogUtil.v(TAG, "onLoading---");
					if (!iRequest.isStopRequest())
					{
						iRequest.onLoading(requestCode,count, current);
					}
				}
				
				@Override
				public void onStart()
				{
					super.onStart();
					ClientLogUtil.v(TAG, "onStart---");
					if (!iRequest.isStopRequest())
					{
						iRequest.onHttpRequestStart(requestCode);
					}
					
				}
				
				@Override
				public void onSuccess(Object t)
				{
					super.onSuccess(t);
					ClientLogUtil.v(TAG, "onSuccess---");
					if (!iRequest.isStopRequest())
					{
						// Caching happens only while the listener still wants the result, and
						// before it is notified.
						addDBCache(url, param, t);
						// t.toString() turns the library's result object into the string the
						// listener receives and the cache stores.
						iRequest.onSuccess(requestCode ,t.toString());
						ClientLogUtil.v(TAG, "onSuccess---"+requestCode+":"+t.toString());
					}
				}
			});
		else
		{
			// Same forwarding as the POST branch; only the HTTP method differs.
			fh.get(url, param, new AjaxCallBack<Object>()
			{
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					ClientLogUtil.v(TAG, "onFailure---");
					if (!iRequest.isStopRequest())
					{
						iRequest.onFailure(requestCode ,t, errorNo, strMsg);
					}
					ClientLogUtil.v(TAG, "strMsg---" + strMsg);
				}
				
				@Override
				public void onLoading(long count, long current)
				{
					super.onLoading(count, current);
					ClientLogUtil.v(TAG, "onLoading---");
					if (!iRequest.isStopRequest())
					{
						iRequest.onLoading(requestCode ,count, current);
					}
				}
				
				@Override
				public void onStart()
				{
					super.onStart();
					ClientLogUtil.v(TAG, "onStart---");
					if (!iRequest.isStopRequest())
					{
						iRequest.onHttpRequestStart(requestCode);
					}
					
				}
				
				@Override
				public void onSuccess(Object t)
				{
					super.onSuccess(t);
					ClientLogUtil.v(TAG, "onSuccess---");
					if (!iRequest.isStopRequest())
					{
						addDBCache(url, param, t);
						iRequest.onSuccess(requestCode ,t.toString());
						ClientLogUtil.v(TAG, "onSuccess---"+requestCode+":"+t.toString());
					}
				}
		
			});
		}
		
		 
	}
	
	/**
	 * Stores the response text under the same key checkForRequestAction later looks up, replacing
	 * any earlier response for that URL and parameter set.
	 */
	private void addDBCache(final String url, final AjaxParams param, Object t)
	{
		jsonForDB = new JSONForDB();
		ClientLogUtil.v(TAG, "id-----" + getUrlHashCode(url, param));
		jsonForDB.setUrlHashCode(getUrlHashCode(url, param));
		jsonForDB.setJsonResult(t.toString());
		DBCache.getInstance().updateEntity(jsonForDB);
	}
	
	/**
	 * A null param counts as an empty parameter string; for example url "a" with param string "b"
	 * hashes "ab" to 97*31+98 = 3105.
	 */
	private int getUrlHashCode(final String url, final AjaxParams param)
	{
		return (url + (param == null ? "" : param.getParamString())).hashCode();
	}
	
	// update: load from the network, falling back to the cache when offline;
	// otherwise: use the cache and only load from the network on a cache miss
	private void checkForRequestAction(final IRequest iRequest, final String url, final AjaxParams param, final int requestCode, boolean update,CookieStore cookieStore)
	{
		if (update)
		{
			// Offline with update set, the request falls back to whatever response was cached for
			// the same URL and parameters.
			if (!NetworkUtil.isNetworkAvailable(App.getInstance()))
			{
				jsonForDB = DBCache.getInstance().findEntityById(getUrlHashCode(url, param));
				if (null == jsonForDB)
				{
					ClientLogUtil.v(TAG, "jsonForDB == null");
					// A cache miss while offline still completes through onSuccess, with an empty
					// result string.
					iRequest.onSuccess(requestCode, "");
				}
				else
				{
					ClientLogUtil.v(TAG, "getcache------------");
					if (!iRequest.isStopRequest())
					{
						iRequest.onSuccess(requestCode, jsonForDB.getJsonResult());
					}
				}
				
			}
			else
			{
				startHttpRequest(iRequest, url, param, requestCode,cookieStore);
			}
		}
		else
		{
			// Without update a cached response is served even when online, so on this path it is
			// not refreshed; callers pass update=true to fetch from the network.
			jsonForDB = DBCache.getInstance().findEntityById(getUrlHashCode(url, param));
			if (null == jsonForDB)
			{
				ClientLogUtil.v(TAG, "jsonForDB == null");
				startHttpRequest(iRequest, url, param, requestCode,cookieStore);
			}
			else
			{
				ClientLogUtil.v(TAG, "getcache------------");
				if (!iRequest.isStopRequest())
				{
					iRequest.onSuccess(requestCode, jsonForDB.getJsonResult());
				}
			}
		}
	}

}
