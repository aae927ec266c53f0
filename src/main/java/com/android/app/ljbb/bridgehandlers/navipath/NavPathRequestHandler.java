/*
 * Handles a bridge request to show a location in an installed map app. handler validates the
 * latitude, longitude and coordinate-type parameters, then builds an action sheet with one item
 * for each map app that the MapUtils checks report as available; if there are none, it reports
 * RESULT_NO_AVAILABLE_MAP and never shows the sheet. Picking an item records a mapType code,
 * converts the coordinates to the system that app expects via PositionUtil, and calls one of the
 * launch methods. Each launch method builds a URI, starts an activity, and reports either success
 * with that code or an error. Results go back through returnResultMsg from the base handler.
 */
package com.android.app.ljbb.bridgehandlers.navipath;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.app.ljbb.jsbridge.BaseBridgeHander;
import com.android.app.ljbb.utils.Gps;
import com.android.app.ljbb.utils.PositionUtil;
import com.android.app.ljbb.view.ActionSheetDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * getInstance keeps one shared handler, and mapType is per-instance state that handler and the
 * launch methods share.
 */
public class NavPathRequestHandler extends BaseBridgeHander {

    public static final int RESULT_FAIL = -1; // 调用出错
    public static final int RESULT_NO_AVAILABLE_MAP = -2; // 没有可用的导航地图
    public static final int RESULT_CANCEL = -3; // 取消调用
    public static final int RESULT_ERROR = -4; // 其他错误

    private static NavPathRequestHandler instance = null;


    private String LOCATE_COORDTYPE;  // 坐标系WGS-84,GCJ-02,BD-09
    private String LOCATE_ADDRESS; // 详细地址
    private String LOCATE_NAME; // 地点名称
    private String LOCATE_LAT; // 纬度
    private String LOCATE_LNG; // 经度

    /**
     * Code of the app picked in the sheet (1, 2, 3 or 4 per the click handlers), and -1 before any
     * pick. returnSuccessResult sends it as "tag", so it must be set before a launch method runs.
     */
    int mapType = -1;

    /**
     * Fills in the parameter key names that handler reads from the request map.
     */
    private NavPathRequestHandler(Context context) {
        super(context);
        LOCATE_COORDTYPE  =  "coordtype";
        LOCATE_ADDRESS  =  "locationAddress";
        LOCATE_NAME  =  "locationName";
        LOCATE_LAT  =  "latitude";
        LOCATE_LNG  =  "longitude";
    }

    /**
     * Returns the shared handler, creating it on the first call or whenever isNew is true. The
     * second null check inside the lock stops two threads that both saw null from each creating
     * one. A new instance replaces the old one for later callers and keeps the context passed on
     * that call.
     */
    public static NavPathRequestHandler getInstance(Context context, boolean isNew) {
        if (instance == null || isNew) {
            synchronized (NavPathRequestHandler.class) {
                if (instance == null || isNew) {
                    instance = new NavPathRequestHandler(context);
                }
            }
        }
        return instance;
    }


    @Override
    public void handler(final Map<String, String> params) {

        // Reset so that no code from an earlier request carries over into this one.
        mapType = -1;
        //经纬度判空、经纬度合法性有效性判断
        if (params.get(LOCATE_LAT)==null){
            returnResultMsg(RESULT_FAIL, null);
            return;
        }
        try {
            Double latD = Double.parseDouble(params.get(LOCATE_LAT));
            if(latD == null || latD < 0 || latD > 90){
                returnResultMsg(RESULT_FAIL, null);
                return;
            }
        } catch (Exception e) {
            returnResultMsg(RESULT_FAIL, null);
            return;
        }

        // Same check for longitude, against the range [0, 180].
        if(params.get(LOCATE_LNG)==null){
            returnResultMsg(RESULT_FAIL, null);
            return;
        }
        try {
            Double lngD = Double.parseDouble(params.get(LOCATE_LNG));
            if(lngD == null || lngD < 0 || lngD > 180){
                returnResultMsg(RESULT_FAIL, null);
                return;
            }
        } catch (Exception e) {
            returnResultMsg(RESULT_FAIL, null);
            return;
        }

        // A null or empty name or address becomes "", so the later TextUtils checks treat it as
        // absent.
        String locationName = params.get(LOCATE_NAME);
        if(TextUtils.isEmpty(locationName)){
            locationName = "";
        }

        String locationAddress = params.get(LOCATE_ADDRESS);
        if(TextUtils.isEmpty(locationAddress)){
            locationAddress = "";
        }

        String coordTypeParam = params.get(LOCATE_COORDTYPE);
        final String coordType;
        // A missing type defaults to WGS-84. A present value must match one of the six spellings,
        // ignoring case, so an empty string fails. This restriction is what lets the click
        // handlers treat every other value as BD-09.
        if(coordTypeParam == null){
            coordType = "WGS-84";
        }else{
            coordType = coordTypeParam;
            if(!coordType.equalsIgnoreCase("WGS-84") && !coordType.equalsIgnoreCase("WGS84")
                    && !coordType.equalsIgnoreCase("GCJ02") && !coordType.equalsIgnoreCase("GCJ-02")
                    && !coordType.equalsIgnoreCase("BD-09") && !coordType.equalsIgnoreCase("BD09")){
                returnResultMsg(RESULT_FAIL, null);
                return;
            }
        }

        try{
            // Parses both values again and rejects the request if PositionUtil.toDefaultGps
            // returns null or anything throws.
            if(PositionUtil.toDefaultGps(coordType,Double.parseDouble(params.get(LOCATE_LAT)),Double.parseDouble(params.get(LOCATE_LNG)))==null){
                returnResultMsg(RESULT_FAIL, null);
                return;
            }
        } catch (Exception e) {
            returnResultMsg(RESULT_FAIL, null);
            return;
        }

        // Final copies so the click listeners below can capture them.
        final String title = locationName;
        final String content = locationAddress;

        // The sheet can be cancelled with back or an outside touch; the listener reports
        // RESULT_CANCEL for any completion tag other than 1.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true).setOnDialogCancelListener(new ActionSheetDialog.OnDialogCancelListener() {
                    @Override
                    public void onComplete(int tag) {
                        // 不等于1关闭对话框，向平台返回取消
                        if (tag!=1){
                            returnResultMsg(RESULT_CANCEL,null);
                        }
                    }
                });

        // count tracks how many items were added; each item is added only if its app check passes,
        // in the order of the four blocks below.
        int count = 0;
        if (checkBaiDuMapCanUse()){
            count++;
            sheetDialog.addSheetItem("百度地图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Code 1 is recorded first so that returnSuccessResult reports it.
                            // WGS-84 and GCJ-02 input are converted to BD-09, and BD-09 input is
                            // passed on unchanged. Re-parsing cannot fail here, since the same
                            // strings were parsed during validation.
                            mapType = 1;
                            Gps d = null;
                            Double lat = Double.parseDouble(params.get(LOCATE_LAT));
                            Double lng = Double.parseDouble(params.get(LOCATE_LNG));
                            if(coordType.equalsIgnoreCase("WGS-84") || coordType.equalsIgnoreCase("WGS84")){
                                d = PositionUtil.gps84_To_bd09(lat,lng);
                            }else if(coordType.equalsIgnoreCase("GCJ02") || coordType.equalsIgnoreCase("GCJ-02")){
                                d = PositionUtil.gcj02_To_Bd09(lat,lng);
                            }else{
                                d = new Gps(lat,lng);
                            }
                            // Coordinates become strings through Double concatenation; for
                            // example, 39.9 gives "39.9".
                            baiDuPoint(title, content, d.getWgLat()+"", d.getWgLon()+"");
                        }
                    });
        }
        if (checkGaoDeMapCanUse()){
            count++;
            sheetDialog.addSheetItem("高德地图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Code 2. This app gets GCJ-02, so WGS-84 and BD-09 input are
                            // converted and GCJ-02 input is used as is.
                            mapType = 2;
                            Gps d = null;
                            Double lat = Double.parseDouble(params.get(LOCATE_LAT));
                            Double lng = Double.parseDouble(params.get(LOCATE_LNG));
                            if(coordType.equalsIgnoreCase("WGS-84") || coordType.equalsIgnoreCase("WGS84")){
                                d = PositionUtil.gps84_To_Gcj02(lat,lng);
                            }else if(coordType.equalsIgnoreCase("GCJ02") || coordType.equalsIgnoreCase("GCJ-02")){
                                d = new Gps(lat,lng);
                            }else{
                                d = PositionUtil.bd09_To_Gcj02(lat,lng);
                            }
                            gaoDePoint(title, d.getWgLat()+"", d.getWgLon()+"");
                        }
                    });
        }

        if (checkTencentMapCanUse()){
            count++;
            sheetDialog.addSheetItem("腾讯地图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Code 4, with the same GCJ-02 conversion as the previous item; the
                            // address is passed as well.
                            mapType = 4;
                            Gps d = null;
                            Double lat = Double.parseDouble(params.get(LOCATE_LAT));
                            Double lng = Double.parseDouble(params.get(LOCATE_LNG));
                            if(coordType.equalsIgnoreCase("WGS-84") || coordType.equalsIgnoreCase("WGS84")){
                                d = PositionUtil.gps84_To_Gcj02(lat,lng);
                            }else if(coordType.equalsIgnoreCase("GCJ02") || coordType.equalsIgnoreCase("GCJ-02")){
                                d = new Gps(lat,lng);
                            }else{
                                d = PositionUtil.bd09_To_Gcj02(lat,lng);
                            }
                            tencentPoint(title, content, d.getWgLat()+"", d.getWgLon()+"");
                        }
                    });
        }

        if (checkGoogleMapCanUse()){
            count++;
            sheetDialog.addSheetItem("google地图", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Code 3, again converting to GCJ-02 before building the web-style
                            // URL.
                            mapType = 3;
                            Gps d = null;
                            Double lat = Double.parseDouble(params.get(LOCATE_LAT));
                            Double lng = Double.parseDouble(params.get(LOCATE_LNG));
                            if(coordType.equalsIgnoreCase("WGS-84") || coordType.equalsIgnoreCase("WGS84")){
                                d = PositionUtil.gps84_To_Gcj02(lat,lng);
                            }else if(coordType.equalsIgnoreCase("GCJ02") || coordType.equalsIgnoreCase("GCJ-02")){
                                d = new Gps(lat,lng);
                            }else{
                                d = PositionUtil.bd09_To_Gcj02(lat,lng);
                            }
                            googleNavi(d.getWgLat()+"", d.getWgLon()+"");
                        }
                    });
        }
        // With no items the sheet is never shown, so no cancel result can follow.
        if (count==0){
            returnResultMsg(RESULT_NO_AVAILABLE_MAP,null);
            return;
        }
        sheetDialog.show();
    }


    /**
     * Each check asks MapUtils.isAvilible about one app constant, using the context from the base
     * handler.
     */
    public boolean checkBaiDuMapCanUse() {
        return MapUtils.isAvilible(context, MapUtils.BaiDuMap);
    }

    public boolean checkGaoDeMapCanUse() {
        return MapUtils.isAvilible(context, MapUtils.GaoDeMap);
    }

    public boolean checkTencentMapCanUse() {
        return MapUtils.isAvilible(context, MapUtils.TencentMap);
    }

    public boolean checkGoogleMapCanUse(){
        return MapUtils.isAvilible(context,MapUtils.GoogleMap);
    }



    /**
     * 调用百度坐标定位
     *
     * @param title   地点名称
     * @param content 地址
     * @param lat     纬度
     * @param lon     经度
     */
    public void baiDuPoint(String title, String content, String lat, String lon) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)){
            returnResultMsg(RESULT_FAIL,null);
            return;
        }
        StringBuffer sb = new StringBuffer("baidumap://map/marker?");
        sb.append("location=");//坐标点
        sb.append(lat).append(",").append(lon);
        if (!TextUtils.isEmpty(title)) {
            sb.append("&title=");//设置标题
            sb.append(Uri.encode(title));
        }
        if (!TextUtils.isEmpty(content)) {
            sb.append("&content=");//设置内容
            sb.append(Uri.encode(content));
        }
        sb.append("&traffic=off");//关闭实时路况
        try {
            // setPackage limits the intent to that one app. If startActivity throws, for example
            // because no activity matches, RESULT_ERROR is reported instead of success.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            intent.setPackage("com.baidu.BaiduMap");
            context.startActivity(intent);
            returnSuccessResult();
        } catch (Exception e) {
            e.printStackTrace();
            returnResultMsg(RESULT_ERROR, null);
        }

    }


    /**
     * Success carries the picked app code under "tag", taken from mapType at the time of the call.
     */
    private void returnSuccessResult() {
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("tag", mapType);
        returnResultMsg(RESULT_SUCCESS, extra);
    }


    /**
     * google navi
     *
     * @param lat     纬度
     * @param lon   经度
     */
    public void googleNavi(String lat,String lon) {
        // Empty coordinates fail. Otherwise lat,lon go into the q parameter, for example
        // &q=39.9,116.4.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)){
            returnResultMsg(RESULT_FAIL,null);
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("http://ditu.google.cn/maps?hl=zh&mrt=loc");
        sb.append("&q=").append(lat).append(",").append(lon);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            // The intent names an explicit activity class, so it opens only in that component; if
            // that component is absent, the call throws and RESULT_ERROR is reported.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
            returnSuccessResult();
        } catch (Exception e) {
            e.printStackTrace();
            returnResultMsg(RESULT_ERROR, null);
        }
    }


    /**
     * 调用高德坐标定位
     *
     * @param title 地点名称
     * @param wgLat 纬度
     * @param wgLon 经度
     */
    public void gaoDePoint(String title, String wgLat, String wgLon) {
        // The URI prefix is built before the checks, and an empty latitude fails before the
        // longitude is looked at.
        StringBuilder sb = new StringBuilder("androidamap://viewMap?sourceApplication=")
                .append("com.lijiaBabay.app")
                .append("&dev=0");
        if (TextUtils.isEmpty(wgLat)){
            returnResultMsg(RESULT_FAIL,null);
            return;
        }
        // The finished URI ends like &dev=0&lat=39.9&lon=116.4.
        sb.append("&lat=");//直接设置的高德坐标纬度。
        sb.append(wgLat);
        if (TextUtils.isEmpty(wgLon)){
            returnResultMsg(RESULT_FAIL,null);
            return;
        }
        sb.append("&lon=");//直接设置的高德坐标经度。
        sb.append(wgLon);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
            returnSuccessResult();
        } catch (Exception e) {
            e.printStackTrace();
            returnResultMsg(RESULT_ERROR, null);
        }
    }

    /**
     * 腾讯地图标注地图上的某一标记点
     *
     * @param title 标题
     * @param addr  地址
     * @param wgLat 纬度
     * @param wgLon 经度
     */
    public void tencentPoint(String title, String addr, String wgLat, String wgLon){
        // There is no empty check on the coordinates here; they go into marker=coord:lat,lon. An
        // empty title becomes a space and an empty address becomes the default text, so both
        // fields are always present.
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/marker?");
        stringBuffer.append("marker=coord:").append(wgLat).append(",").append(wgLon);
        if (!TextUtils.isEmpty(title)){
            stringBuffer.append(";title:").append(Uri.encode(title));
        }else{
            stringBuffer.append(";title:").append(" ");
        }
        if (!TextUtils.isEmpty(addr)){
            stringBuffer.append(";addr:").append(Uri.encode(addr));
        }else{
            stringBuffer.append(";addr:").append("地点");
        }
        stringBuffer.append("&coord_type=WGS84");
        stringBuffer.append("&referer=").append("com.lijiaBabay.app");

        try {
            // The intent sets only the data URI, with no explicit action or package; any exception
            // from startActivity reports RESULT_ERROR.
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            context.startActivity(intent);
            returnSuccessResult();
        } catch (Exception e) {
            e.printStackTrace();
            returnResultMsg(RESULT_ERROR, null);
        }
    }
}
