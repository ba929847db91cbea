// Stand-in for the Baidu location SDK's LocationClient (the phone's positioning): after start()
// it reports at once and then every scan span (ms) until stop(), on the main thread. The
// position and city are settings: system properties location.lat, location.lon (taken as given,
// in the coordinate type asked for) and location.city; by default central Beijing. While
// location.lat is set empty the phone has no fix yet and nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final float ACCURACY = 10f;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			String lat = System.getProperty("location.lat", "39.915");
			if (!lat.isEmpty()) {
				BDLocation location = new BDLocation(Double.parseDouble(lat),
						Double.parseDouble(System.getProperty("location.lon", "116.404")), ACCURACY, 0f,
						System.getProperty("location.city", "北京市"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (mStarted && mOption.mScanSpan > 0) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}
}
