/*
 * Keeps the signed-in user as the single UserData row stored through FinalManager, and derives the
 * session cookie from its TMPAUTHTIX value. That cookie goes either into an Apache
 * BasicCookieStore for HTTP requests or into the WebView cookie manager. logout clears the stored
 * user tables, the cached session fields in C and all WebView cookies, and stops SyncService.
 */
package com.syvibex.android.wedding_planner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.syvibex.android.wedding_planner.SyncService;
import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.MyFavList;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.module.UserInfo;

import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class LoginUtil {
    /**
     * 更新用户信息至数据库
     * 
     * @param obj
     */
    public static void UpdateDataForUser(UserData obj) {
        // Fixing the id at 1 and emptying the table first keeps exactly one user row, so
        // getUserData can take the first one.
        obj.setId(1);
        FinalManager.getInstance().deleteAllDataFromTable(UserData.class);
        FinalManager.getInstance().saveObj2DB(obj);
    }

    /**
     * 获取用户信息
     * 
     * @return userData
     */
    public static UserData getUserData() {
        List<UserData> list = FinalManager.getInstance().findAllByWhere(UserData.class, null);
        // An empty table means no one is signed in, and callers get null.
        if (list.size() != 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public static BasicCookieStore getCookieStore() {
        UserData userData = getUserData();
        BasicCookieStore cookieStore = null;
        // Without a stored user there is no ticket to send, so no store is built.
        if (userData == null) {
            return null;
        } else {
            cookieStore = new BasicCookieStore();
            BasicClientCookie auth = new BasicClientCookie("TMPAUTHTIX", getUserData().getTMPAUTHTIX());
            // A domain with a leading dot and the root path make the cookie apply to every host
            // and path of the site.
            auth.setDomain(".wedsite.example");
            auth.setPath("/");
            cookieStore.addCookie(auth);
        }
        return cookieStore;
    }

    /**
     * A stored user is required: when getUserData returns null, the ticket lookup throws the
     * declared NullPointerException.
     */
    public static void synCookies(Context context, String url) throws NullPointerException {
        // createInstance has to run before CookieSyncManager.getInstance, which the sync call
        // below depends on.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "TMPAUTHTIX=" + LoginUtil.getUserData().getTMPAUTHTIX() + "; domain=.wedsite.example; path=/");
        CookieSyncManager.getInstance().sync();
    }

    // 注销登录
    public static void logout(Activity mActivity) {
        FinalManager.getInstance().deleteAllDataFromTable(UserData.class);
        FinalManager.getInstance().deleteAllDataFromTable(UserInfo.class);
        FinalManager.getInstance().deleteAllDataFromTable(MyFavList.class);
        // 清除系统缓存
        C.OUR_WEDDING_DATE = null;
        C.OUR_NAME = null;
        C.USER_ID = null;
        C.USER_NAME = null;
        // 退出时,修改同步按钮的状态
        C.SYNC_BUTTON_ON = false;

        // Removes every WebView cookie, including the ticket written by synCookies.
        CookieManager.getInstance().removeAllCookie();
        // 停止同步服务
        Intent intent = new Intent(mActivity,SyncService.class);
        mActivity.stopService(intent);
    }
}
