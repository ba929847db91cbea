// Stand-in for the Baidu map SDK's CircleOptions: keeps the values for a Circle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private LatLng mCenter;
	private int mRadius, mFillColor;
	private Stroke mStroke;

	public CircleOptions fillColor(int color) {
		mFillColor = color;
		return this;
	}

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		mStroke = stroke;
		return this;
	}

	public CircleOptions radius(int radius) {
		mRadius = radius;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Circle(mCenter, mRadius, mFillColor, mStroke);
	}
}
