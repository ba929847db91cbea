// Stand-in for the Baidu map SDK's Marker: an icon at a point, kept by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private final int mZIndex;
	private final float mRotate;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, float rotate) {
		mPosition = position;
		mIcon = icon;
		mZIndex = zIndex;
		mRotate = rotate;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public int getZIndex() {
		return mZIndex;
	}

	/** Degrees the icon is turned, counter-clockwise. */
	public float getRotate() {
		return mRotate;
	}
}
