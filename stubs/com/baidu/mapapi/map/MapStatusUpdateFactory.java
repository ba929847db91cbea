// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: builds the status changes the app
// applies; newLatLngBounds centres the map on the bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(new MapStatus(latLng, Float.NaN, Float.NaN));
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(new MapStatus(null, zoom, Float.NaN));
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		// Zoom stays; the SDK fits it.
		return newLatLng(bounds.getCenter());
	}
}
