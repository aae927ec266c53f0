/*
 * Tests the location bridge handlers and the PositionUtil coordinate conversions. The handler
 * tests enable the network provider in the location-manager shadow, plant a last-known fix at
 * 39.9, 116.4 with 25 m accuracy, and read the JSON replies. The conversion test compares
 * PositionUtil results with precomputed values.
 */
package com.android.app.ljbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.utils.Gps;
import com.android.app.ljbb.utils.PositionUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

// Expected coordinates were worked out separately (a Python script of the published formulas).
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Turns location on and enables the network provider, the one setFix plants its fix for.
     */
    private static ShadowLocationManager enableNetwork(MainActivity a) {
        ShadowLocationManager s = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        s.setLocationEnabled(true);
        s.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return s;
    }

    private static void setFix(ShadowLocationManager s) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(25f);
        s.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    private static void near(double lat, double lon, double gotLat, double gotLon, double delta) {
        assertEquals(lat, gotLat, delta);
        assertEquals(lon, gotLon, delta);
    }

    private static void near(double lat, double lon, Gps g) {
        // 1e-9 degrees is far below a metre, so this checks exact values rather than closeness.
        near(lat, lon, g.getWgLat(), g.getWgLon(), 1e-9);
    }

    @Test
    public void locationRepliesPhoneFix() throws Exception {
        MainActivity a = PageDriver.start();
        ShadowLocationManager s = enableNetwork(a);
        // With the provider on but no fix yet, the handler replies with code -1.
        assertEquals(-1, PageDriver.call(a, "location", "{}").getInt("code"));
        setFix(s);
        JSONObject r = PageDriver.call(a, "location", "{}");
        assertEquals(0, r.getInt("code"));
        // Coordinates come back as strings, and 25f prints as 25.0.
        assertEquals("39.9", r.getString("latitude"));
        assertEquals("116.4", r.getString("longitude"));
        assertEquals("25.0", r.getString("accuracy"));
    }

    @Test
    public void baiDuLocationRepliesAskedCoordtype() throws Exception {
        MainActivity a = PageDriver.start();
        setFix(enableNetwork(a));
        // The SDK gives GCJ-02; back in WGS-84 the phone's fix comes out within a metre or so.
        JSONObject r = PageDriver.call(a, "baiDuLocation", "{}");
        assertEquals(0, r.getInt("code"));
        assertEquals("WGS-84", r.getString("coordtype"));
        // The default coordtype is WGS-84; the check allows 2e-5 degrees on each axis.
        near(39.9, 116.4, r.getDouble("latitude"), r.getDouble("longitude"), 2e-5);
        assertEquals("25.0", r.getString("accuracy"));
        r = PageDriver.call(a, "baiDuLocation", "{\"coordtype\":\"bd09\"}");
        // The bd09 reply equals gps84_To_bd09 of the same fix, as positionUtilConversions checks.
        near(39.90773378164862, 116.41262802928223, r.getDouble("latitude"), r.getDouble("longitude"), 1e-9);
        // A coordtype name the handler does not know gives code -2.
        assertEquals(-2, PageDriver.call(a, "baiDuLocation", "{\"coordtype\":\"WGS-1984\"}").getInt("code"));
    }

    @Test
    public void positionUtilConversions() {
        near(39.901403529849404, 116.40624278491117, PositionUtil.gps84_To_Gcj02(39.9, 116.4));
        near(48.8566, 2.3522, PositionUtil.gps84_To_Gcj02(48.8566, 2.3522)); // outside China: unchanged
        near(39.89366884395006, 116.39360697029024, PositionUtil.bd09_To_Gcj02(39.9, 116.4));
        near(39.90773378164862, 116.41262802928223, PositionUtil.gps84_To_bd09(39.9, 116.4));
        // Type names are accepted in several spellings (Wgs84, gcj02, BD-09, gcj-02), and
        // converting from a type to itself returns the input.
        near(39.9, 116.4, PositionUtil.toDefaultGps("Wgs84", 39.9, 116.4));
        near(39.89859647015059, 116.39375721508884, PositionUtil.toDefaultGps("gcj02", 39.9, 116.4));
        near(39.892267192340015, 116.38736648209398, PositionUtil.toDefaultGps("BD-09", 39.9, 116.4));
        near(39.9, 116.4, PositionUtil.GCJ02ToTypeGps("gcj-02", 39.9, 116.4));
        // An unrecognised spelling, such as one with a space or an empty one, gives null instead
        // of a Gps.
        assertNull(PositionUtil.toDefaultGps("BD 09", 39.9, 116.4));
        assertNull(PositionUtil.GCJ02ToTypeGps("", 39.9, 116.4));
    }
}
