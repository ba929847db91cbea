// Stand-in for the Baidu map SDK's MKOfflineMap (a map download service): the cities it offers
// are read from the small file stubs/com/baidu/mapapi/map/offline/cities.csv (path relative to
// the working directory, or the system property offline.data). A started download advances by
// itself on the main thread, a fifth every half second, telling the listener each step, until it
// is complete. What is downloaded stays for the life of the process.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final long STEP_MS = 500;
	private static final int STEP_RATIO = 20;

	/** The maps on the device, by city id. */
	private static final Map<Integer, MKOLUpdateElement> sLocal = new LinkedHashMap<Integer, MKOLUpdateElement>();
	/** The listener of the instance made last. */
	private static MKOfflineMapListener sListener;

	private MKOfflineMapListener mListener;

	private final Map<Integer, String[]> mCities = new LinkedHashMap<Integer, String[]>();

	public boolean init(MKOfflineMapListener listener) {
		sListener = mListener = listener;
		String file = System.getProperty("offline.data", "stubs/com/baidu/mapapi/map/offline/cities.csv");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// cityID,cityName,size,lat,lon
					String[] cols = line.split(",");
					if (!line.startsWith("#") && cols.length == 5) {
						mCities.put(Integer.parseInt(cols[0]), cols);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** Every city offered, or null when there are none. */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (String[] cols : mCities.values()) {
			MKOLSearchRecord record = new MKOLSearchRecord();
			record.cityID = Integer.parseInt(cols[0]);
			record.cityName = cols[1];
			record.size = Integer.parseInt(cols[2]);
			list.add(record);
		}
		return list.isEmpty() ? null : list;
	}

	/** The maps on the device, whole or downloading, or null when there are none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (sLocal) {
			return sLocal.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(sLocal.values());
		}
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		synchronized (sLocal) {
			return sLocal.get(cityID);
		}
	}

	/** Starts downloading a city's map; false when the city isn't offered or is already on the device. */
	public boolean start(final int cityID) {
		String[] cols = mCities.get(cityID);
		synchronized (sLocal) {
			if (cols == null || sLocal.containsKey(cityID)) {
				return false;
			}
			MKOLUpdateElement e = new MKOLUpdateElement();
			e.cityID = cityID;
			e.cityName = cols[1];
			e.size = Integer.parseInt(cols[2]);
			e.geoPt = new LatLng(Double.parseDouble(cols[3]), Double.parseDouble(cols[4]));
			e.status = MKOLUpdateElement.DOWNLOADING;
			sLocal.put(cityID, e);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MKOLUpdateElement e = getUpdateInfo(cityID);
				if (e == null) {
					return; // removed
				}
				e.ratio = Math.min(100, e.ratio + STEP_RATIO);
				if (e.ratio == 100) {
					e.status = MKOLUpdateElement.FINISHED;
				} else {
					handler.postDelayed(this, STEP_MS);
				}
				if (sListener != null) {
					sListener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				}
			}
		}, STEP_MS);
		return true;
	}

	/** Removes a city's map from the device, stopping its download; false when it isn't there. */
	public boolean remove(int cityID) {
		synchronized (sLocal) {
			return sLocal.remove(cityID) != null;
		}
	}

	/** Stops telling this instance's listener. */
	public void destroy() {
		if (sListener == mListener) {
			sListener = null;
		}
	}
}
