// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status, applied by BaiduMap.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private final MapStatus mChange;

	MapStatusUpdate(MapStatus change) {
		mChange = change;
	}

	MapStatus applyTo(MapStatus current) {
		return new MapStatus(mChange.target != null ? mChange.target : current.target,
				Float.isNaN(mChange.zoom) ? current.zoom : mChange.zoom,
				Float.isNaN(mChange.overlook) ? current.overlook : mChange.overlook);
	}
}
