// Stand-in for the Baidu map SDK's PoiSearch (a search server): searches the small POI file
// stubs/com/baidu/mapapi/search/poi/pois.csv (path relative to the working directory, or the
// system property poi.data) for rows whose name or keywords contain the keyword within the
// radius, nearest first, and posts one page of them to the listener on the main thread;
// destroy() drops the listener, so a page still on its way is not delivered.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener mListener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		if (mListener == null || option.mKeyword == null || option.mLocation == null) {
			return false;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String file = System.getProperty("poi.data", "stubs/com/baidu/mapapi/search/poi/pois.csv");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// name,address,phone,uid,lat,lon,keywords
					String[] cols = line.split(",", 7);
					if (line.startsWith("#") || cols.length < 7
							|| !(cols[0] + " " + cols[6]).contains(option.mKeyword)) {
						continue;
					}
					PoiInfo poi = new PoiInfo();
					poi.name = cols[0];
					poi.address = cols[1];
					poi.phoneNum = cols[2];
					poi.uid = cols[3];
					poi.location = new LatLng(Double.parseDouble(cols[4]), Double.parseDouble(cols[5]));
					if (DistanceUtil.getDistance(option.mLocation, poi.location) <= option.mRadius) {
						found.add(poi);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(option.mLocation, a.location),
						DistanceUtil.getDistance(option.mLocation, b.location));
			}
		});
		int total = found.size();
		int from = Math.min(total, option.mPageNum * option.mPageCapacity);
		int to = Math.min(total, from + option.mPageCapacity);
		final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)), total,
				(total + option.mPageCapacity - 1) / option.mPageCapacity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
