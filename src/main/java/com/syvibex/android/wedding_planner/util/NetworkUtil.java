/*
 * Answers connectivity questions from ConnectivityManager and builds the JavaScript call a page
 * uses to learn the network state. checkNewWork fills the first argument from isNetworkAvailable
 * and passes the url's query value through toJsArgument. That helper leaves literal values bare
 * and quotes anything else with its non-alphanumeric characters escaped.
 */
package com.syvibex.android.wedding_planner.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网咯判断工具总
 */
public class NetworkUtil {
    /**
     * 判断网络联接方式
     * 
     * @param context
     * @return 是否为WIFI
     */
    public static boolean isWifiOr3G(Context context) {
        // Defaults to false, so only an active Wi-Fi network returns true; mobile, other types and
        // no active network all give false.
        boolean boolResult = false;
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int netType = networkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                boolResult = true;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                boolResult = false;
            }
        }
        return boolResult;
    }

    /**
     * 判断是手机否连网
     * 
     * @param context
     * @return 是否连网
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo[] infos = cManager.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    // Any single network in CONNECTED state is enough, whatever its type.
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        // 不管怎样，只要连接上了就可以
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 网络状态
     * 
     * @param context
     * @param url
     *            js传递的url
     * @return 回调js的语句
     */
    public static String checkNewWork(Context context, String url) {
        String jsFunction = "networkResult";
        // Takes everything after the first '='; with no '=', indexOf returns -1 and the whole url
        // is used. For check?auto=true on a connected phone, the result is
        // javascript:networkResult(true, true).
        String isAutoSync = url.substring(url.indexOf("=") + 1);
        String isNetWork = null;
        if (!isNetworkAvailable(context)) {
            isNetWork = "false";
        } else {
            isNetWork = "true";
        }
        return "javascript:" + jsFunction + "(" + isNetWork + ", " + toJsArgument(isAutoSync) + ")";
    }

    private static String toJsArgument(String value) {
        // true, false, null and plain decimal numbers such as -3 or 1.5 pass through as JavaScript
        // literals.
        if (value.matches("true|false|null|-?\\d+(\\.\\d+)?")) {
            return value;
        }
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('"').toString();
    }
}
