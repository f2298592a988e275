/*
 * Shows a map centred on the "latitude" and "longitude" float extras of the launching Intent, and
 * lets the user ask for the device's location. initView sets the centre and zoom 17, wires the
 * location button, MKSearch and the long-press listener, then reverse-geocodes the start point.
 * onGetAddrResult routes results by the isLongPress flag: false goes to firstLoad, which animates
 * to the point, shows a toast and adds a marker; true goes to pinSearch. The location button
 * starts a LocationClient and sets isRequest, so the next fix refreshes locData, animates there
 * and adds a location marker. Lifecycle and state callbacks are forwarded to the map view.
 */
package com.syvibex.android.wedding_planner.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.view.PositionMapView;

public class MapActivity extends BaseActivity {
	private PositionMapView mMapView;
	private MapController mMapController;
	/**
	 * Stored in degrees; every GeoPoint built from them multiplies by 1e6 to get microdegrees.
	 */
	private float latitude;
	private float longitude;
	MKSearch mSearch = null;
	ImageView requestLocButton = null;
	private Dialog pinDialog;
	/**
	 * requestLocClick sets this and the next fix clears it, so each click moves the map and adds a
	 * marker once, although the client keeps reporting.
	 */
	boolean isRequest = false;
	/**
	 * Chooses how onGetAddrResult handles a reverse-geocode result: true after a long press, false
	 * after searchButtonProcess.
	 */
	boolean isLongPress = false;
	LocationClient mLocClient;
	private LocationData locData;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isLocationClientStop = false;

	@Override
	protected void initActionBar() {
		setActionBarTitle(R.string.title_for_map_detail);
	}

	

	@Override
	protected void initView() {
		setContentView(R.layout.location_map);
		Intent intent = getIntent();
		latitude = intent.getExtras().getFloat("latitude", 0);
		longitude = intent.getExtras().getFloat("longitude", 0);
		// A zero in either coordinate is treated as missing. finish() does not end this method, so
		// the rest of initView still runs with these values.
		if (latitude == 0 || longitude == 0) {
			finish();
		}
		mMapView = (PositionMapView) findViewById(R.id.mapView);
		// 设置是否启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		requestLocButton = (ImageView) findViewById(R.id.locationNav);
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapController = mMapView.getController();
		// Example: 31.23 degrees times 1e6 gives 31230000 microdegrees; the int cast truncates any
		// fraction.
		GeoPoint point = new GeoPoint((int) (latitude * 1e6),
				(int) (longitude * 1e6));
		// 用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
		// 设置地图中心点
		mMapController.setCenter(point);
		// 设置地图zoom级别
		mMapController.setZoom(17);

		// searchInit must run before searchButtonProcess, which calls reverseGeocode on mSearch
		// right away. pinSearchInit only uses mSearch once a long press happens.
		initLocation();
		searchInit();
		pinSearchInit();
		searchButtonProcess();
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void actionbarItemClick() {

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are ignored when null, when the client is flagged as stopped, or when no map
			// view exists.
			if (location == null)
				return;
			if (isLocationClientStop) {
				return;
			}
			if (mMapView == null) {
				return;
			}
			// requestLocClick creates locData before it registers this listener, so locData exists
			// when fixes arrive.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			mMapView.refresh();

			if (isRequest) {
				GeoPoint myPoint = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				mMapController.animateTo(myPoint);
				addOverlays(myPoint, true);
				isRequest = false;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private void initLocation() {
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				requestLocClick();
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
	}

	private void searchInit() {
		// 初始化MKSearch
		mSearch = new MKSearch();
		mSearch.init(App.getEngineManager(), new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error shows its code in a toast, and no marker or recentring follows.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(MapActivity.this, str, Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (isLongPress) {
					pinSearch(res);
				} else {
					firstLoad(res);
				}
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}
		});
	}

	/**
	 * A NullPointerException, such as one from a missing geoPt, is caught and printed. The steps
	 * after the failing call then do not run.
	 */
	private void firstLoad(MKAddrInfo res) {
		try {
			mMapView.getController().animateTo(res.geoPt);
			mMapView.getController().setZoom(17);
			// The toast shows coordinates for a geocode result and the address for a
			// reverse-geocode result. Example: getLatitudeE6 of 31230000 divided by 1e6 prints
			// 31.230000.
			if (res.type == MKAddrInfo.MK_GEOCODE) {
				// 地理编码：通过地址检索坐标点
				String strInfo = String.format("纬度：%f 经度：%f",
						res.geoPt.getLatitudeE6() / 1e6,
						res.geoPt.getLongitudeE6() / 1e6);
				Toast.makeText(MapActivity.this, strInfo, Toast.LENGTH_LONG)
						.show();
			} else if (res.type == MKAddrInfo.MK_REVERSEGEOCODE) {
				// 反地理编码：通过坐标点检索详细地址及周边poi
				String strInfo = res.strAddr;
				Toast.makeText(MapActivity.this, strInfo, Toast.LENGTH_LONG)
						.show();
			}
			addOverlays(res.geoPt, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call adds a new overlay holding a single item, and earlier overlays stay, so markers
	 * build up. isLoc picks icon_marka for a device fix and icon_markf for a searched point.
	 */
	private void addOverlays(GeoPoint geoPt, boolean isLoc) {
		ItemizedOverlay<OverlayItem> itemOverlay = new ItemizedOverlay<OverlayItem>(
				null, mMapView);
		OverlayItem item = new OverlayItem(geoPt, "", null);
		Drawable marker = isLoc ? getResources().getDrawable(
				R.drawable.icon_marka) : getResources().getDrawable(
				R.drawable.icon_markf); // 得到需要标在地图上的资源
		// A Drawable draws within its bounds, so the marker is given its intrinsic size here.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight()); // 为maker定义位置和边界
		item.setMarker(marker); // 在item中设置marker
		itemOverlay.addItem(item);// 在itemOverlay中添加item
		mMapView.getOverlays().add(itemOverlay);// 在mMapView中添加itemOverlay
		mMapView.refresh();
	}

	private void pinSearchInit() {
		mMapView.setOnSingleLongPressListener(new PositionMapView.OnSingleLongClickListener() {

			@Override
			public boolean onLongClick(View v, float x, float y) {
				isLongPress = true;
				// Converts the pixel position of the press into a map coordinate for reverse
				// geocoding.
				GeoPoint pinGeoPoint = mMapView.getProjection().fromPixels(
						(int) x, (int) y);

				mSearch.reverseGeocode(pinGeoPoint);
				return true;
			}
		});
	}

	private void pinSearch(MKAddrInfo mkAddrInfo) {
		Log.v("Map", "pinSearch-----");
		String strAddr = mkAddrInfo.strAddr;
		GeoPoint geoPt = mkAddrInfo.geoPt;
		

	}

	void searchButtonProcess() {
		// Cleared before the search, so the result goes to firstLoad.
		isLongPress = false;
		GeoPoint ptCenter = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));

		mSearch.reverseGeocode(ptCenter);
	}

	public void requestLocClick() {
		// A client is built only when none exists or the current one is not started; otherwise the
		// running client is reused. The scan span of 5000 ms asks for a fix every five seconds.
		if (mLocClient == null || !mLocClient.isStarted()) {
			mLocClient = new LocationClient(this);
			locData = new LocationData();
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
		// The flag is set before the request, so the fix it produces recentres the map.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(MapActivity.this, "正在定位…", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReloadClick() {

	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map view is destroyed, so later fixes do not
		// refresh a destroyed view.
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pause, resume, destroy and saved-state calls are passed to the map view so it follows
		// the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

}
