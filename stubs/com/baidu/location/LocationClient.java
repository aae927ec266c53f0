// Stand-in for the Baidu location SDK's client: start() hands Android's last known fix to the listeners,
// in GCJ-02 when the option asks for "gcj02".
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.android.app.ljbb.utils.Gps;
import com.android.app.ljbb.utils.PositionUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option;

	public LocationClient(Context context) { this.context = context; }

	public void registerLocationListener(BDLocationListener l) { if (!listeners.contains(l)) listeners.add(l); }

	public void unRegisterLocationListener(BDLocationListener l) { listeners.remove(l); }

	public void setLocOption(LocationClientOption option) { this.option = option; }

	/**
	 * Here the listeners are called synchronously inside start(), from Android's last known fix,
	 * and not at all when there is none; the SDK locates in its own service and calls back later.
	 */
	@SuppressWarnings("MissingPermission")
	public void start() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (fix == null)
			fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null)
			return;
		Gps point = new Gps(fix.getLatitude(), fix.getLongitude());
		if (option != null && "gcj02".equalsIgnoreCase(option.getCoorType()))
			point = PositionUtil.gps84_To_Gcj02(fix.getLatitude(), fix.getLongitude());
		BDLocation loc = new BDLocation();
		loc.setLatitude(point.getWgLat());
		loc.setLongitude(point.getWgLon());
		loc.setRadius(fix.getAccuracy());
		for (BDLocationListener l : new ArrayList<>(listeners))
			l.onReceiveLocation(loc);
	}

	public void stop() {}
}
