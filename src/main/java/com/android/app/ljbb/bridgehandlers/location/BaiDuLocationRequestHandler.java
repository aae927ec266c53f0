/*
 * Serves a bridge location request from the BDLocation SDK and answers asynchronously. handler
 * checks the requested coordinate type, lazily builds one LocationService and one listener,
 * registers the listener and starts updates. If a fix is already cached it replies at once;
 * otherwise it sets a flag so MyLocationListenner replies when the next fix arrives.
 * returnLocationInfo converts the fix on the UI thread of the hosting MainActivity, and
 * destoryHandler unregisters the listener and stops the service.
 */
package com.android.app.ljbb.bridgehandlers.location;

import android.content.Context;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.jsbridge.BaseBridgeHander;
import com.android.app.ljbb.utils.Gps;
import com.android.app.ljbb.utils.PositionUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.HashMap;
import java.util.Map;

public class BaiDuLocationRequestHandler extends BaseBridgeHander {
	private static BaiDuLocationRequestHandler instance;
	private LocationService locationService;
	private BDLocation mlocation;

	private String PARAM_COORDTYPE = "coordtype";
	/**
	 * Set while a request waits for its first fix, and cleared once a reply is posted, so later
	 * fixes do not reply again.
	 */
	boolean returnLocationWhenGetLocation = false;

	/**
	 * Coordinate type of the pending request; it is cleared after a successful reply, so a reply
	 * runnable that runs with it null answers RESULT_FAIL.
	 */
	private String returnCoordType = null;

	// 自定义错误码
	private final static int RESULT_FAIL = -2;
	private final static int RESULT_SERVICEWRONG = -3;

	MyLocationListenner myLocationListenner;

	private BaiDuLocationRequestHandler(Context context) {
		super(context);
	}


	public static BaiDuLocationRequestHandler getInstance(Context context, boolean forcedNew){
		if (instance == null || forcedNew) {
			synchronized (BaiDuLocationRequestHandler.class) {
				if (instance == null || forcedNew) {
					instance = new BaiDuLocationRequestHandler(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void handler(Map<String, String> data) {

		// A missing coordtype defaults to WGS-84. The check below ignores case, so "gcj02" passes,
		// while "GCJ 02" gets RESULT_FAIL (-2) and nothing is started.
		String coordtype = data.get(PARAM_COORDTYPE);
		if(coordtype == null)
			coordtype = "WGS-84";

		if( coordtype.equalsIgnoreCase("WGS-84") ||
				coordtype.equalsIgnoreCase("WGS84")||
				coordtype.equalsIgnoreCase("GCJ02") ||
				coordtype.equalsIgnoreCase("GCJ-02") ||
				coordtype.equalsIgnoreCase("BD-09") ||
				coordtype.equalsIgnoreCase("BD09") ) {

		}
		else {
			returnResultMsg(RESULT_FAIL, null);
			return;
		}

		this.returnCoordType = coordtype;

		// 定位初始化
		if ( locationService == null) {
			synchronized (this){
				if ( locationService == null) {
					locationService = new LocationService(context);

				}
			}
		}

		if ( myLocationListenner == null) {
			synchronized (this){
				if ( myLocationListenner == null) {
					myLocationListenner = new MyLocationListenner();
				}
			}
		}

		// Registration and start run on every call, not only when the service is first built.
		locationService.registerListener(myLocationListenner);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();


		// 已有定位结果则直接返回，否则等回调到达后再返回
		if( mlocation != null )
		{
			returnLocationInfo();
		}
		else {
			returnLocationWhenGetLocation = true;
		}

	}

	private void returnLocationInfo()
	{


		((MainActivity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				returnLocationWhenGetLocation = false;

				if ( returnCoordType != null && mlocation != null ) {
					Map<String, Object> retObject = new HashMap<>();
					retObject.put("coordtype" , returnCoordType);
					// The stored latitude and longitude go to PositionUtil.GCJ02ToTypeGps with the
					// requested type; a null Gps means no conversion, and the failure reply still
					// carries coordtype.
					Gps params = PositionUtil.GCJ02ToTypeGps(returnCoordType, mlocation.getLatitude(), mlocation.getLongitude());
					if( params == null ) {
						returnResultMsg(RESULT_FAIL, retObject);
						return;
					}

					// All values are sent as strings, and accuracy is the fix's radius.
					retObject.put("latitude" , "" + params.getWgLat());
					retObject.put("longitude" , "" + params.getWgLon());
					retObject.put("accuracy" , "" + mlocation.getRadius());
					retObject.put("locationName" , mlocation.getAddrStr());

					returnResultMsg(RESULT_SUCCESS, retObject);

					returnCoordType = null;
				}
				else {
					returnResultMsg(RESULT_FAIL, null);
				}
			}
		});


	}


	@Override
	public void destoryHandler() {
		if ( locationService != null) {
			locationService.unregisterListener(myLocationListenner);
			locationService.stop();
		}

		myLocationListenner = null;
	}


	/***
	 * 定位结果回调
	 *
     */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location ) {
			if (location == null) {
				return;
			}
			// The latest fix is kept even when no request waits, so the next handler call can
			// answer immediately from it.
			mlocation = location;

			//返回结果
			if ( returnLocationWhenGetLocation) {
				returnLocationInfo();
				returnLocationWhenGetLocation = false;
			}

		}


		/**
		 * 回调WIFI连接信息，未使用
		 */
		@Override
		public void onConnectHotSpotMessage(String info, int error) {

		}
	}

}
