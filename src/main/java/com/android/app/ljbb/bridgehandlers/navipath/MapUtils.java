/*
 * Static helpers that check whether a map app is installed and launch one through an Intent whose
 * data is a URI built in a StringBuffer. Three of the launch methods pin the Intent to a package
 * written out as the same string as the matching constant. The Tencent route method sets no
 * package and relies on its URI scheme. None of the open methods checks installation itself, so
 * isAvilible is the way for a caller to test a package before launching.
 */
package com.android.app.ljbb.bridgehandlers.navipath;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
	public static String BaiDuMap = "com.baidu.BaiduMap";
	public static String GaoDeMap = "com.autonavi.minimap";
	public static String TencentMap = "com.tencent.map";
	public static String GoogleMap = "com.google.android.apps.maps";
	
	/**
     * 检查手机上是否安装了指定的软件
     * @param context
     * @param packageName：应用包名
     * @return
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名逐一取出，压入packageNames中
        if(packageInfos != null){
            // Every installed package name is copied into a list, and contains then scans it
            // linearly; a null list from the PackageManager yields false.
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
    
    /*
	 * 打开腾讯地图 路线规划
	 */

	public static void openTencentMapNavi(Context mContext, Double fromLatitude, Double fromtLongtitude, String fromCoordinate,	Double toLatitude, Double toLongtitude, String toCoordinate)
	{
		// Double values are appended through their string form. For example, a start of 39.9 and
		// 116.4 gives fromcoord=39.9,116.4, and a null coordinate becomes the text null. The
		// parameters named fromCoordinate and toCoordinate fill the from and to fields unencoded.
		StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
				.append("&fromcoord=").append(fromLatitude).append(",").append(fromtLongtitude)
				.append("&tocoord=").append(toLatitude).append(",").append(toLongtitude)
				.append("&to=").append(toCoordinate)
				.append("&from=").append(fromCoordinate)
				.append("&coord_type=1");
		// No action and no package are set on this Intent, so only its data URI decides which
		// activity handles it.
		Intent intent = new Intent();
	    intent.setData(Uri.parse(stringBuffer.toString()));
	    mContext.startActivity(intent);
	}
	
	
	// 打开谷歌地图 导航
	public static void openGoogleNavi(Context mContext, Double toLatitude, Double toLongitude)
	{
		StringBuffer stringBuffer = new StringBuffer("google.navigation:q=").append(toLatitude).append(",").append(toLongitude)
				.append("&mode=d");
	    // setPackage limits the VIEW intent to the GoogleMap package; if that app is absent,
	    // startActivity throws ActivityNotFoundException, which isAvilible can rule out
	    // beforehand.
	    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
	    intent.setPackage("com.google.android.apps.maps");
	    mContext.startActivity(intent);
	}
	
	/*
	 * 打开高德导航
	 * lat  纬度
	 * lon  经度
	 */
	public static void openGaoDeNavi(Context mContext, Double toLatitude, Double toLongitude)
	{
		// The destination goes in as separate lat and lon fields, with dev 1 and style 0 appended
		// as fixed values.
		StringBuffer stringBuffer  = new StringBuffer("androidamap://navi?sourceApplication=").append("demo_driver")
				.append("&lat=").append(toLatitude)
				.append("&lon=").append(toLongitude)
				.append("&dev=").append(1)
				.append("&style=").append(0);
	    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
	    intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
	    mContext.startActivity(intent);
	}

	public static void openGaoDePath(Context mContext, Double fromLatitude, Double fromLontitude,String sName,
									 Double toLatitude, Double toLontitude,String dName)
	{
		// Builds a route request with start and end coordinates and names; dev 0 and t 2 are
		// fixed, and names are appended unencoded.
		StringBuffer stringBuffer  = new StringBuffer("androidamap://route?sourceApplication=").append("示例应用")
				.append("&slat=").append(fromLatitude)
				.append("&slon=").append(fromLontitude)
				.append("&sname=").append(sName)
				.append("&dlat=").append(toLatitude)
				.append("&dlon=").append(toLontitude)
				.append("&dname=").append(dName)
				.append("&dev=0&t=2");
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setPackage("com.autonavi.minimap");
		mContext.startActivity(intent);
	}

	
	/*
	 * 打开百度导航
	 * lat  纬度
	 * lon  经度
	 */
	public static void openBaiduNavi(Context mContext, Double toLatitude, Double toLongitude)
	{
		// The destination is one location field of latitude,longitude; for example, 31.2 and 121.5
		// give location=31.2,121.5.
		StringBuffer stringBuffer  = new StringBuffer("baidumap://map/navi?location=").append(toLatitude).append(",").append(toLongitude)
				.append("&type=TIME");
	    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
	    intent.setPackage("com.baidu.BaiduMap");
	    mContext.startActivity(intent);
	}
	
	
}
