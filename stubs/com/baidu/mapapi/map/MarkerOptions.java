// Stand-in for the Baidu map SDK's MarkerOptions: keeps the values for a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private int mZIndex;
	private boolean mDraggable;
	private float mAnchorX, mAnchorY, mRotate;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}

	public MarkerOptions anchor(float x, float y) {
		mAnchorX = x;
		mAnchorY = y;
		return this;
	}

	public MarkerOptions rotate(float rotate) {
		mRotate = rotate;
		return this;
	}

	@Override
	Overlay newOverlay() {
		// Draggable and anchor are dropped here; the SDK's Marker keeps both and can be dragged.
		return new Marker(mPosition, mIcon, mZIndex, mRotate);
	}
}
