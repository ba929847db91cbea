// Stand-in for the Baidu map SDK's Polyline: a line through points, kept by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	private final List<LatLng> mPoints;
	private final int mWidth, mColor;

	Polyline(List<LatLng> points, int width, int color) {
		mPoints = points;
		mWidth = width;
		mColor = color;
	}
}
