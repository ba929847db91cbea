package com.prilalio.posonline.baidu.util;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.net.Network;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Each message fills a four-line popup at once and appends the address once a worker thread has
 * read it, on the thread this handler runs on.
 */
public class CarTapHandler extends Handler {
	protected MapView mMapView;
	protected List<Overlay> mOverlays;
	private String[] mTexts;

	private ObjectData mObjectData;

	private PopupOverlay mPopup;

	public CarTapHandler(ObjectData objectData, MapView mapview, PopupOverlay popup) {
		mObjectData = objectData;

		mMapView = mapview;

		mPopup = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		mTexts = new String[4];
		mTexts[0] = String.format(LocationServiceActivity.getStringById(R.string.formatmb),
				mObjectData.mObjectName, mObjectData.mGPSFlag);
		DecimalFormat formater = new DecimalFormat("0.00");
		// For example, 12.5 is shown as 12.50, and a mileage that is not numeric as --.
		String mileage = "--";
		try {
			mileage = formater.format(Double.parseDouble(mObjectData.mMileage));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		mTexts[1] = String.format(LocationServiceActivity.getStringById(R.string.formatlc),
				mileage);
		mTexts[2] = String.format(LocationServiceActivity.getStringById(R.string.formatzt),
				mObjectData.mStatusDes);
		mTexts[3] = LocationServiceActivity.getStringById(R.string.formatwz);
		mPopup.setShowTexts(mTexts);
		// mOverlays is never assigned here, so it has to be set from outside before the first
		// message arrives.
		mOverlays.add(mPopup);
		mMapView.invalidate();

		// The network read runs on a worker thread; the address is posted back to this handler's
		// thread.
		new Thread() {
			@Override
			public void run() {
				String url = String.format("http://geo.example/MapTone/WebGIS/ILocation.aspx?pos=%s,%s",
						mObjectData.mLon, mObjectData.mLat);

				InputStream inputStream = Network.getResponse(url);
				String pos = "";
				try {
					// The response is decoded as GB2312, and only its first line is used as the
					// address.
					BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, "GB2312"));
					pos = bf.readLine();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Network.clean();
				}

				// pos can be null when the stream is empty, and then the text "null" is appended.
				final String address = pos;
				post(new Runnable() {
					public void run() {
						mTexts[3] += address;
						mPopup.setShowTexts(mTexts);
						mMapView.invalidate();
					}
				});
			}
		}.start();
	}
}
