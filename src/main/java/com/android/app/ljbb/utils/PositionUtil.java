/*
 * Converts points between WGS-84, GCJ-02 and BD-09. gps84_To_Gcj02 is the core: the other WGS-84
 * routes build on it, BD-09 routes pass through GCJ-02, and the two string-keyed methods pick a
 * route from a system name. Every method takes and returns latitude first.
 */
package com.android.app.ljbb.utils;

/**
 * WGS-84 (GPS), GCJ-02 (China's offset datum, points outside China unchanged) and BD-09 (Baidu)
 * conversions by the published formulas. The GCJ-02 inverse is the usual one-step approximation.
 */
public class PositionUtil {
	private static final double PI = Math.PI;
	/**
	 * Used only by the BD-09 pair, to scale their small angle and radius terms.
	 */
	private static final double X_PI = PI * 3000.0 / 180.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static Gps gps84_To_Gcj02(double lat, double lon) {
		// Points outside the box are returned unchanged, so a WGS-84 point there equals its GCJ-02
		// value.
		if (outOfChina(lat, lon))
			return new Gps(lat, lon);
		// The transforms take longitude minus 105 as x and latitude minus 35 as y, and give raw
		// offsets.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// Divides by radii built from A, EE and the latitude, with A(1-EE)/magic^1.5 for latitude
		// and A·cos(lat)/sqrt(magic) for longitude, each times π/180, turning the raw offsets into
		// degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new Gps(lat + dLat, lon + dLon);
	}

	public static Gps gcj_To_Gps84(double lat, double lon) {
		Gps g = gps84_To_Gcj02(lat, lon);
		// Applies the forward shift at the GCJ-02 point and subtracts it: for a shift d found
		// there, 2p - (p + d) = p - d. The shift at the true WGS-84 point differs slightly, which
		// leaves a small error.
		return new Gps(lat * 2 - g.getWgLat(), lon * 2 - g.getWgLon());
	}

	public static Gps gcj02_To_Bd09(double lat, double lon) {
		// Perturbs the radius and angle of the point, taken with longitude as x, then adds fixed
		// offsets; bd09_To_Gcj02 removes the offsets first and then subtracts the perturbations.
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
		return new Gps(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	public static Gps bd09_To_Gcj02(double lat, double lon) {
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new Gps(z * Math.sin(theta), z * Math.cos(theta));
	}

	public static Gps gps84_To_bd09(double lat, double lon) {
		Gps g = gps84_To_Gcj02(lat, lon);
		return gcj02_To_Bd09(g.getWgLat(), g.getWgLon());
	}

	/**
	 * Chains BD-09 to GCJ-02 and then the approximate GCJ-02 inverse, so the result carries that
	 * step's error.
	 */
	public static Gps bd09_To_Gps84(double lat, double lon) {
		Gps g = bd09_To_Gcj02(lat, lon);
		return gcj_To_Gps84(g.getWgLat(), g.getWgLon());
	}

	/** GCJ-02 point to the named system; null for an unknown name. */
	public static Gps GCJ02ToTypeGps(String type, double lat, double lon) {
		// For example, ("bd09", lat, lon) takes case 2 and returns BD-09; a null or unknown name
		// returns null, so callers must check.
		switch (system(type)) {
			case 0: return gcj_To_Gps84(lat, lon);
			case 1: return new Gps(lat, lon);
			case 2: return gcj02_To_Bd09(lat, lon);
			default: return null;
		}
	}

	/** Point in the named system to WGS-84; null for an unknown name. */
	public static Gps toDefaultGps(String type, double lat, double lon) {
		switch (system(type)) {
			case 0: return new Gps(lat, lon);
			case 1: return gcj_To_Gps84(lat, lon);
			case 2: return bd09_To_Gps84(lat, lon);
			default: return null;
		}
	}

	/** 0 WGS-84, 1 GCJ-02, 2 BD-09, -1 other (case-insensitive, with or without the dash). */
	private static int system(String t) {
		// equalsIgnoreCase is false for null, so a null name falls through to -1.
		if ("WGS-84".equalsIgnoreCase(t) || "WGS84".equalsIgnoreCase(t))
			return 0;
		if ("GCJ-02".equalsIgnoreCase(t) || "GCJ02".equalsIgnoreCase(t))
			return 1;
		if ("BD-09".equalsIgnoreCase(t) || "BD09".equalsIgnoreCase(t))
			return 2;
		return -1;
	}

	private static boolean outOfChina(double lat, double lon) {
		// A rectangle, not a border, so any point inside it is shifted.
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		// The sine series add the wavy part of the offset on top of the polynomial terms above.
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
