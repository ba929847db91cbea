// Stand-in for the Baidu map SDK's MapStatus: the map's centre, zoom and overlook. In a built
// status, a NaN zoom/overlook or a null target means "keep the current value".
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final LatLng target;
	public final float zoom;
	public final float overlook;

	MapStatus(LatLng target, float zoom, float overlook) {
		this.target = target;
		this.zoom = zoom;
		this.overlook = overlook;
	}

	public static final class Builder {
		private LatLng mTarget;
		private float mZoom = Float.NaN, mOverlook = Float.NaN;

		public Builder() {
		}

		public Builder(MapStatus status) {
			mTarget = status.target;
			mZoom = status.zoom;
			mOverlook = status.overlook;
		}

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public Builder overlook(float overlook) {
			mOverlook = overlook;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mTarget, mZoom, mOverlook);
		}
	}
}
