// Stand-in for the Baidu map SDK's Circle: a filled circle (radius in metres), kept by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
	private LatLng mCenter;
	private int mRadius;
	private final int mFillColor;
	private final Stroke mStroke;

	Circle(LatLng center, int radius, int fillColor, Stroke stroke) {
		mCenter = center;
		mRadius = radius;
		mFillColor = fillColor;
		mStroke = stroke;
	}

	public void setCenter(LatLng center) {
		mCenter = center;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public void setRadius(int radius) {
		mRadius = radius;
	}

	public int getRadius() {
		return mRadius;
	}
}
