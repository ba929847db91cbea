// Stand-in for the Baidu map SDK's MKOLUpdateElement: a city's offline map on the device, whole or
// still downloading.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	/** Per cent downloaded. */
	public int ratio;
	public int status;
	/** Bytes. */
	public int size;
	/** The city's centre. */
	public LatLng geoPt;
}
