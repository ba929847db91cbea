// Stand-in for the Baidu map SDK's MKOfflineMapListener: told when a download advances.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	/** type is MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state the city's id. */
	void onGetOfflineMapState(int type, int state);
}
