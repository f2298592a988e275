/*
 * Runs one location request through the Baidu LocationClient and caches the first fix that carries
 * a city in C.myLocation. startLocation must be called first: it resets the retry count, stores
 * the caller's listener, and builds, configures and starts a fresh client. All state is static, so
 * every instance shares one client, listener, context and count, and the latest startLocation call
 * wins. Each session ends by reporting true or false to the listener and stopping the client, so a
 * new session needs another startLocation call.
 */
package com.syvibex.android.wedding_planner.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvibex.android.wedding_planner.module.MyLocation;

/**
 * 地图定位 并且缓存位置
 */
public class MyLocationProvider {
    private static LocationClient mLocationClient = null;
    static Context context;
    private static final String TAG = "MyLocationProvider";
    private static MyBDListener listener = new MyBDListener();
    private static MyLocationListener locationListener = null;
    /**
     * Counts consecutive fixes that have no city; it is reset on start and on success.
     */
    private static int count = 0;

    public MyLocationProvider(Context context) {
        MyLocationProvider.context = context;
    }

    public interface MyLocationListener {
        public void onGetResult(boolean resultBool);
    }

    public void startLocation(MyLocationListener l) {
        count = 0;
        locationListener = l;
        mLocationClient = new LocationClient(context.getApplicationContext());
        setLocationOption();
        // The single static MyBDListener receives every fix and reports through locationListener.
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
        ClientLogUtil.i(TAG, "mLocationClient.start()--->" + mLocationClient.isStarted());

    }

    public void stop() {
        // The client is stopped and nulled only when it is running; after this, update does
        // nothing until startLocation runs again.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    public void update() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            // Requests an extra fix from a running client; with no running client, only the log
            // line below runs.
            mLocationClient.requestLocation();
            ClientLogUtil.i(TAG, "updateListener  requestLocation--->");
        }
        ClientLogUtil.i(TAG, "updateListener  isstart--->" + (mLocationClient != null && mLocationClient.isStarted()));
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // 需要的是bd09ll坐标
        option.setCoorType("bd09ll");
        // 不需要POI信息
        option.setPoiExtraInfo(false);
        // 需要地址信息
        option.setAddrType("all");
        // A scan span of 6000 asks the client for periodic fixes, which is what lets a cityless
        // fix be retried.
        option.setScanSpan(6000);
        option.setPriority(2);
        // 无论如何都进行更新
        option.disableCache(true);
        mLocationClient.setLocOption(option);
        ClientLogUtil.i(TAG, "setLocationOption");
    }

    private static class MyBDListener implements BDLocationListener {
        @Override
        public void onReceivePoi(BDLocation poilocation) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            ClientLogUtil.i(TAG, "onReceiveLocation");
            // A null fix is ignored and does not count toward the retry limit.
            if (location == null) {
                ClientLogUtil.i(TAG, "location == null");
                return;
            }
            if (location.getCity() == null) {
                // 没有网络时无法定位，直接结束定位
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    // With no connected network the session fails at once, and the count below
                    // still advances.
                    locationListener.onGetResult(false);
                    if (mLocationClient != null && mLocationClient.isStarted()) {
                        mLocationClient.stop();
                        mLocationClient = null;
                    }
                }
                count++;
                ClientLogUtil.i(TAG, "count---->" + count);
                // The third cityless fix in a row ends the session: counts 1 and 2 keep waiting,
                // and count 3 reports false and stops the client.
                if (count > 2) {
                    locationListener.onGetResult(false);
                    if (mLocationClient != null && mLocationClient.isStarted()) {
                        mLocationClient.stop();
                        mLocationClient = null;
                    }
                }
            } else {
                count = 0;
                // A new MyLocation replaces the previously cached one before its fields are filled
                // from this fix.
                C.myLocation = new MyLocation();
                C.myLocation.setProvince(location.getProvince());
                // 获取地址信息
                C.myLocation.setCity(location.getCity());
                // 获取经纬度
                C.myLocation.setLatitude(location.getLatitude());
                C.myLocation.setLongitude(location.getLongitude());
                // 获取区县
                C.myLocation.setDistrict(location.getDistrict());
                // The listener hears of success before the client is stopped, so its callback runs
                // while the client is still started.
                locationListener.onGetResult(true);
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.stop();
                    mLocationClient = null;
                }
                ClientLogUtil.i(TAG, "location.getCity()---->" + C.myLocation.toString());
            }
        }

    }
}
