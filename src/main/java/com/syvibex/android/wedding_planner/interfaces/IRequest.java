/*
 * Listener contract for RequestTask: every callback receives the request code the request was
 * started with, and RequestTask checks isStopRequest before forwarding results.
 */
package com.syvibex.android.wedding_planner.interfaces;

import com.syvibex.android.wedding_planner.manager.http.HttpParams;

public interface IRequest
{
	public void onSuccess(int requstCode ,String result);

	public void onLoading(int requstCode ,long count, long current);
	
	public void onFailure(int requstCode ,Throwable t, int errorNo, String strMsg);
	
	public void onHttpRequestStart(int requstCode);
	
	public HttpParams initParams(int requestCode);

	public boolean isStopRequest();
	
}
