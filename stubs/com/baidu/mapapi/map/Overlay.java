// Stand-in for the Baidu map SDK's Overlay: something on the map, which BaiduMap keeps until
// remove(). Apps may extend it (public no-argument constructor, nothing abstract).
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap mMap;
	private boolean mVisible = true;

	public Overlay() {
	}

	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
			mMap = null;
		}
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}
}
