/*
 * Loads the mapoffset XML resource into a static grid of offset strings indexed by whole-degree
 * longitude and latitude, and sets isInited only when the whole document has been read.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.prilalio.posonline.baidu.R;

import org.xmlpull.v1.XmlPullParser;

public class MapOffset {
	/**
	 * Cell [lon-75][lat-15], covering longitudes 75 to 130 and latitudes 15 to 55.
	 */
	public static String[][] mMap = new String[56][41];
	public static final int BASELON = 75;
	public static final int BASELAT = 15;
	public static boolean isInited = false;
	public static void Init(Context mContext) {
		XmlResourceParser xmlParser = mContext.getResources().getXml(
				R.xml.mapoffset);
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlParser.getName().equals("item")) {
						String key = xmlParser.getAttributeValue(0);
						String value = xmlParser.getAttributeValue(1);
						String temp[] = key.split("-");
						// Key "116-39" lands in mMap[41][24]. A key outside the grid throws; the
						// catch logs it, isInited stays false, and the grid is left partly filled.
						int lon = Integer.parseInt(temp[0]) - BASELON;
						int lat = Integer.parseInt(temp[1]) - BASELAT;
						mMap[lon][lat] = value;
						xmlParser.nextToken();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlParser.nextToken();
			}
			isInited = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
