package com.syvibex.android.wedding_planner.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 解析json工具类
 * 
 * <T> T 为泛型值
 */

public class ParseJson<T> {

    /**
     * 解析单个json对象
     * 
     * @param jobj
     *            传入的json对象
     * @param tclass
     *            单个json对象的类型
     * @return 解析失败时为null
     */
    public T ParseSingleObjFromJson(String jobj, Class<T> tclass) {
        ClientLogUtil.v("ParseJson", "ParseSingleObj");
        Gson gson = new Gson();
        T tobj = null;
        try {

            tobj = gson.fromJson(jobj.toString(), tclass);
        } catch (Exception e) {

        }
        return tobj;
    }

    /**
     * 解析json数组
     * 
     * @param jsonData
     *            传入的json数组
     * @param token
     *            列表的类型
     * @return 解析失败时为null
     */
    public List<T> parseListFromJson(String jsonData, TypeToken<List<T>> token) {
        Gson gson = new Gson();
        List<T> objList = null;
        try {

            objList = gson.fromJson(jsonData, token.getType());

        } catch (Exception e) {
        }
        return objList;
    }
}
