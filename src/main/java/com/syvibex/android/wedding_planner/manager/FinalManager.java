/*
 * Holds the app's single FinalDb handle and forwards entity save, update, query and delete calls
 * to it. init(Context) must run before any database method, since each one dereferences finalDb
 * directly.
 */
package com.syvibex.android.wedding_planner.manager;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

public class FinalManager
{
	static FinalManager finalManager;
	FinalHttp finalHttp;
	FinalDb finalDb;
	Context context;
	Bitmap bmLoading;
	float scale = 0;
	
	/**
	 * Repeated calls replace the stored context but keep the first FinalDb.
	 */
	public void init(Context context)
	{
		this.context = context;
		if (finalDb == null)
			finalDb = FinalDb.create(context);
	}
	
	public static FinalManager getInstance()
	{
		if (finalManager == null)
			finalManager = new FinalManager();
		return finalManager;
	}
	
	public FinalDb getFinalDBObj()
	{
		return finalDb;
	}
	
	public <T> void updateObj2DB(T t)
	{
		finalDb.update(t);
	}
	
	public <T> void saveObj2DB(T t)
	{
		finalDb.save(t);
	}
	
	public void deleteAllDataFromTable(Class<?> entityClass)
	{
		finalDb.deleteByWhere(entityClass, "");
	}
	
	/**
	 * strWhere is passed through unchanged as the SQL condition, for example urlHashCode=97 from
	 * DBCache.
	 */
	public <T> List<T> findAllByWhere(Class<T> entityClass, String strWhere)
	{
		return finalDb.findAllByWhere(entityClass, strWhere);
	}
	
	public <T> List<T> findAllByWhere(Class<T> entityClass, String strWhere, String orderBy)
	{
		return finalDb.findAllByWhere(entityClass, strWhere, orderBy);
	}
}
