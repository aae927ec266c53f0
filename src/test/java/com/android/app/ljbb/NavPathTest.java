/*
 * Robolectric tests for the "navPath" bridge call, driven through PageDriver as the page would
 * send it. Each test starts a fresh MainActivity, then registers map packages on the shadow
 * package manager, and those packages decide which entries the bottom sheet dialog lists. Tapping
 * an entry replies to the page's callback and dismisses the sheet. Tapping a map app also starts
 * an intent aimed at the place. The last test calls MapUtils directly and checks the URI that each
 * open method builds.
 */
package com.android.app.ljbb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.bridgehandlers.navipath.MapUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavPathTest {
    /**
     * The coordinates are strings, and "31.2" appears only as the latitude, so badLatitudeFails
     * can swap it with String.replace without touching anything else.
     */
    private static final String PLACE = "{\"latitude\":\"31.2\",\"longitude\":\"121.5\",\"locationName\":\"Shop\",\"coordtype\":\"GCJ02\"}";
    private MainActivity a;

    @Before
    public void setUp() {
        a = PageDriver.start();
    }

    /**
     * Adds each package to Robolectric's shadow package manager so the handler sees it as
     * installed; with none installed no sheet appears at all.
     */
    private void install(String... packages) {
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(a.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Fails unless the newest dialog is showing; the first child of its content view holds the
     * entries in order, with cancel last.
     */
    private ViewGroup sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(ViewGroup g, int i) {
        return ((TextView) g.getChildAt(i)).getText().toString();
    }

    @Test
    public void pickingMapAppOpensItAtThePoint() throws Exception {
        // With two apps installed there are three entries, Baidu then GaoDe then cancel, so index
        // 1 is the GaoDe app.
        install(MapUtils.BaiDuMap, MapUtils.GaoDeMap);
        PageDriver.send(a, "navPath", PLACE);
        ViewGroup g = sheet();
        assertEquals(3, g.getChildCount());
        assertEquals("百度地图", text(g, 0));
        assertEquals("高德地图", text(g, 1));
        assertEquals("取消", text(g, 2));
        g.getChildAt(1).performClick();
        JSONObject r = PageDriver.reply(a);
        assertEquals(0, r.getInt("code"));
        // The GaoDe entry, at index 1 in the list, replies with tag 2.
        assertEquals(2, r.getInt("tag"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MapUtils.GaoDeMap, i.getPackage());
        // The coordinates reach the intent's query exactly as the strings sent, "31.2" and
        // "121.5".
        assertEquals("31.2", i.getData().getQueryParameter("lat"));
        assertEquals("121.5", i.getData().getQueryParameter("lon"));
    }

    @Test
    public void cancelEntryRepliesCancel() throws Exception {
        install(MapUtils.GaoDeMap);
        PageDriver.send(a, "navPath", PLACE);
        ViewGroup g = sheet();
        // With only GaoDe installed, index 1 is the cancel entry; it replies -3 and starts no
        // activity.
        g.getChildAt(1).performClick();
        assertEquals(-3, PageDriver.reply(a).getInt("code"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noMapAppRepliesNoAvailableMap() throws Exception {
        // The reply comes straight back as -2 and no dialog is ever created.
        assertEquals(-2, PageDriver.call(a, "navPath", PLACE).getInt("code"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void badLatitudeFails() throws Exception {
        install(MapUtils.GaoDeMap);
        for (String lat : new String[]{"91", "abc"}) {
            // Both an out-of-range value (91) and a non-numeric one give -1; the latitude is the
            // assertion message, so a failure names the case.
            assertEquals(lat, -1, PageDriver.call(a, "navPath", PLACE.replace("31.2", lat)).getInt("code"));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mapUtilsChecksAndOpensApps() {
        install(MapUtils.BaiDuMap);
        assertTrue(MapUtils.isAvilible(a, MapUtils.BaiDuMap));
        assertFalse(MapUtils.isAvilible(a, MapUtils.GaoDeMap));
        MapUtils.openBaiduNavi(a, 31.2, 121.5);
        MapUtils.openGaoDeNavi(a, 31.2, 121.5);
        MapUtils.openGaoDePath(a, 31.0, 121.0, "A", 31.2, 121.5, "B");
        MapUtils.openGoogleNavi(a, 31.2, 121.5);
        MapUtils.openTencentMapNavi(a, 31.0, 121.0, "A", 31.2, 121.5, "B");
        // Pops go in reverse call order, so the first pop checks the Tencent URI (tocoord), then
        // Google, then the GaoDe path (dlon), then GaoDe navi (lat), and last the Baidu URI.
        ShadowActivity s = shadowOf(a); // newest first
        assertEquals("31.2,121.5", s.getNextStartedActivity().getData().getQueryParameter("tocoord"));
        assertEquals("google.navigation:q=31.2,121.5&mode=d", s.getNextStartedActivity().getDataString());
        assertEquals("121.5", s.getNextStartedActivity().getData().getQueryParameter("dlon"));
        assertEquals("31.2", s.getNextStartedActivity().getData().getQueryParameter("lat"));
        assertEquals("baidumap://map/navi?location=31.2,121.5&type=TIME", s.getNextStartedActivity().getDataString());
    }
}
