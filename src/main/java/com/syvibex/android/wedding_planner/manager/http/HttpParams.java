/*
 * Extends AjaxParams; the int constructor stores UrlManager.getParams(action) under the key op.
 */
package com.syvibex.android.wedding_planner.manager.http;

import net.tsz.afinal.http.AjaxParams;

public class HttpParams extends AjaxParams
{
	public HttpParams(int action)
	{
		super();
		put("op", UrlManager.getInstance().getParams(action));
	}
	
	public HttpParams()
	{
	}
}
