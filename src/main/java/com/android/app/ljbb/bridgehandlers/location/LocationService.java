/*
 * Wraps one LocationClient. Listeners registered here receive the location fixes, the option given
 * to the client decides their form, and start and stop turn updates on and off.
 */
package com.android.app.ljbb.bridgehandlers.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** Wraps the location SDK's client. */
public class LocationService {
	private final LocationClient client;
	private LocationClientOption defaultOption;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/** GCJ-02 coordinates (the handler converts from GCJ-02), with the address. */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached, so every call returns the same object and any change a caller
		// makes to it persists.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setCoorType("gcj02");
			defaultOption.setIsNeedAddress(true);
		}
		return defaultOption;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
