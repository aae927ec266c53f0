/*
 * Answers a bridge location request from the platform LocationManager without starting any
 * updates. handler picks an enabled provider through judgeProvider, reads that provider's last
 * known fix and replies with latitude, longitude and accuracy as strings. getInstance shares one
 * handler unless forcedNew replaces it.
 */
package com.android.app.ljbb.bridgehandlers.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.android.app.ljbb.jsbridge.BaseBridgeHander;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationRequestHandler  extends BaseBridgeHander {
	private static LocationRequestHandler instance;
	private LocationManager locationManager;

	private Location location;
	private String provider;

	private LocationRequestHandler(Context context) {
		super(context);
	}
	
	public static LocationRequestHandler getInstance(Context context, boolean forcedNew){
		if (instance == null || forcedNew) {
			synchronized (LocationRequestHandler.class) {
				if (instance == null || forcedNew) {
					instance = new LocationRequestHandler(context);
				}
			}
		}
		return instance;
	}



	/**
	 * Picks an enabled provider and replies 0 with its last known fix. Nothing is requested fresh, so
	 * it replies -1 when no provider is enabled or the provider has no stored fix.
	 */
	@SuppressWarnings("MissingPermission")
	@Override
	public void handler(Map<String, String> data) {
		// 获取location管理
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);   
	    //location是否可用
		provider = judgeProvider(locationManager);

		// Both the manager and the provider are resolved again on every call, so a provider
		// enabled between calls is used at once.
		if(provider!=null) {

			//获得上一次的定位
			location = locationManager.getLastKnownLocation(provider);
			if(location!=null) {
				Map<String, Object> retObject = new HashMap<>();
				retObject.put("latitude" , "" + location.getLatitude());
				retObject.put("longitude" , "" + location.getLongitude());
				retObject.put("accuracy" , "" + location.getAccuracy());
				returnResultMsg(RESULT_SUCCESS, retObject);
				return;
			}
		}
		returnResultMsg(-1, null);


	}

	private String judgeProvider(LocationManager locationManager){
	    // Only enabled providers are listed, and network is preferred over GPS. With both on, the
	    // network fix is used even if GPS holds a newer one, and any other provider yields null.
	    List<String> providerList=locationManager.getProviders(true);
	    if(providerList.contains(LocationManager.NETWORK_PROVIDER)){
	        return LocationManager.NETWORK_PROVIDER;
	    }else if(providerList.contains(LocationManager.GPS_PROVIDER)){
		    return LocationManager.GPS_PROVIDER;
	    }else{
	        return null;
	    }
	}
	
}
