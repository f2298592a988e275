/*
 * Stores and looks up cached JSON responses in the JSONForDB table through FinalManager, with one
 * row per request hash. updateEntity works as an upsert: it looks up the row for the entity's
 * urlHashCode and either saves a new row or updates the existing one.
 */
package com.syvibex.android.wedding_planner.manager;

import com.syvibex.android.wedding_planner.module.JSONForDB;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;

import java.util.List;

public class DBCache
{
	private static DBCache dbCache = null;
	JSONForDB jsonForDB;
	
	public static DBCache getInstance()
	{
		if (dbCache == null)
		{
			dbCache = new DBCache();
		}
		return dbCache;
	}
	
	public void updateEntity(JSONForDB json)
	{
		jsonForDB = findEntityById(json.getUrlHashCode());
		if (jsonForDB == null)
		{
			ClientLogUtil.v("sendHttpRequest", "findEntityById(json.getId())==null");
			FinalManager.getInstance().saveObj2DB(json);
		}
		else
		{
			ClientLogUtil.v("sendHttpRequest", "else");
			// Copies the stored row's id onto the new entity so the update writes over that row
			// instead of adding a second one.
			json.setId(jsonForDB.getId());
			FinalManager.getInstance().updateObj2DB(json);
		}
	}
	
	public void saveEntity()
	{
	}
	
	public JSONForDB findEntityById(int urlHashCode)
	{
		ClientLogUtil.v("sendHttpRequest", "findEntityById  urlHashCode == " + urlHashCode);
		List<JSONForDB> list = FinalManager.getInstance().findAllByWhere(JSONForDB.class, "urlHashCode=" + urlHashCode);
		// No match returns null; if several rows share the key, only the first is used.
		if (list.size() == 0)
		{
			return null;
		}
		return list.get(0);
	}
	
	public void clearCache()
	{
		FinalManager.getInstance().deleteAllDataFromTable(JSONForDB.class);
	}
}
