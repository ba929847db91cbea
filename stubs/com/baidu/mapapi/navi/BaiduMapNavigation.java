// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands navigation to the Baidu Maps app
// (an ACTION_VIEW of a direction URI) when an app takes that Intent, and opens its download page.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		// Without a start point the app navigates from the phone's own position.
		String uri = "baidumap://map/direction?"
				+ (para.startPoint != null ? "origin=" + place(para.startPoint, para.startName) + "&" : "")
				+ "destination=" + place(para.endPoint, para.endName) + "&mode=driving";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new BaiduMapAppNotSupportNaviException();
		}
		context.startActivity(intent);
	}

	public static void getLatestBaiduMapApp(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://map.baidu.com/")));
	}

	private static String place(LatLng point, String name) {
		return "latlng:" + point.latitude + "," + point.longitude + "|name:" + Uri.encode(name);
	}
}
