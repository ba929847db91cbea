/*
 * Shows one vehicle's marker and info popup on the host activity's map. Position comes from the
 * shared ObjectData, and the popup text comes from the car_info string array. showMark creates the
 * activity's marker once and afterwards only moves it and swaps its icon. showInfo fills the
 * activity's text views, colours the name by state, and starts an AsyncGetLocationDesc when an
 * address is needed. The static mLat, mLon and newPos cache the last looked-up position and its
 * address across instances, so a repeat call for the same coordinates reuses the address instead
 * of querying again. infoWindowRefresh and dismiss set isShow, which the address task reads to
 * decide whether to re-show the popup.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.SheBeiInfoMainActivity;
import com.prilalio.posonline.baidu.widget.GetAdressFromLatLon;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class CarMarker {
	
	
	/**
	 * Host activity that owns the map, the marker, the popup views and the text views this class
	 * writes; set only by the five-argument constructor.
	 */
	private LocationServiceActivity mContext;
	
	/**
	 * Shared by all instances: the coordinates of the last address lookup and the address it
	 * returned; showInfo compares against mLon/mLat to decide whether newPos can be reused.
	 */
	public static double mLat = 0, mLon = 0;
	public static String newPos = "";

	/**
	 * Entries as indexed in showInfo: [0] name as HTML, [3] time text, [4] speed, [5] longitude,
	 * [6] latitude, and mileage at [8] when there are nine entries, otherwise at [7].
	 */
	private String[] car_info;
	ObjectData mObjectData;
	Bitmap defaultMarker;

	int count = 0;

	/** * 地址转换异步任务关联类 */
	public AsyncGetLocationDesc asyncGetLocationDesc;

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext, SheBeiInfoMainActivity.class));
		}
	};

	public CarMarker(Bitmap defaultMarker, CarTapHandler handler, MapView mMapView) {

	}

	private boolean isShow = false;

	/**
	 * context must be a LocationServiceActivity, or the cast throws ClassCastException;
	 * mObjectData is read from the static mObject once here, so showMark and the address task keep
	 * using that object even if the static is reassigned later.
	 */
	public CarMarker(Bitmap defaultMarker, CarTapHandler handler, Context context, String[] car_info, MapView mMapView) {
		this.mContext = (LocationServiceActivity) context;
		this.car_info = car_info;
		mObjectData = LocationServiceActivity.mObject;
		this.defaultMarker = defaultMarker;

	}
	
	
	/**
	 * Does nothing when mObjectData's lat/lon strings do not parse, because LatlngFactory returns
	 * null then. The marker is stored on the activity, so it is created once, and later calls from
	 * any CarMarker only replace its icon and move it.
	 */
	public void showMark()
	{
		LatLng latlng = LatlngFactory.CreatefromString(mObjectData.mLat, mObjectData.mLon);
		
		if(latlng != null)
		{
			if(mContext.mCarMarker == null)
			{
				BitmapDescriptor bdA = BitmapDescriptorFactory   
					    .fromBitmap(defaultMarker);
				// The anchor of 0.5, 0.5 centres the bitmap on the position.
				OverlayOptions ooA = new MarkerOptions()  
			    .position(latlng).icon(bdA)   
			    .anchor(0.5f, 0.5f)   
			    .zIndex(9)
			    .draggable(true);
				
				mContext.mCarMarker = (Marker)mContext.mBaiduMap.addOverlay(ooA);
			}
			else
			{
				BitmapDescriptor bdA = BitmapDescriptorFactory   
					    .fromBitmap(defaultMarker);
				mContext.mCarMarker.setIcon(bdA);
				mContext.mCarMarker.setPosition(latlng);
			}

		    Log.d("showmarker", "lat=" + latlng.latitude + ",lng=" + latlng.longitude);
		}
	    
	}
		

	/**
	 * Always reports the tap as handled.
	 */
	protected boolean onTap(int index) {
		return true;
	}

	/**
	 * Colour priority: type 0 gives grey whatever the alarm; otherwise an alarm above 0 gives red,
	 * then a speed above 0 gives green, else blue. Unparsable values stay 0. Because type and
	 * speed share one try, a bad mTransType also leaves speed at 0. Example: mTransType "2",
	 * misAlarm "x", mSpeed "35.5" gives green.
	 */
	private void setColor() {
		ObjectData mObject = LocationServiceActivity.mObject;

		try {

			if (mObject != null) {
				int alarm = 0;
				try {
					alarm = Integer.parseInt(LocationServiceActivity.mObject.misAlarm);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				int type = 0;
				float speed = 0f;
				try {
					type = Integer.parseInt(LocationServiceActivity.mObject.mTransType);
					speed = Float.parseFloat(LocationServiceActivity.mObject.mSpeed);
				} catch (Exception e) {
					e.printStackTrace();

				}

				if (type == 0)
					mContext.car_name.setTextColor(Color.rgb(123, 123, 123));
				else if (alarm > 0)
					mContext.car_name.setTextColor(Color.rgb(255, 0, 0));
				else if (speed > 0)
					mContext.car_name.setTextColor(Color.rgb(49, 169, 17));
				else
					mContext.car_name.setTextColor(Color.rgb(25, 69, 235));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up an address for mObjectData.yLon/yLat off the main thread and stores it in the
	 * static newPos; the progress bar takes the place of the location text while the lookup runs.
	 */
	public class AsyncGetLocationDesc extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mContext.car_location.setVisibility(View.GONE);
			mContext.my_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			newPos = GetAdressFromLatLon.getAdressFromLonLat(mObjectData.yLon, mObjectData.yLat);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mContext.car_location.setVisibility(View.VISIBLE);
			mContext.my_progressBar.setVisibility(View.GONE);
			// With no address, falls back to the raw coordinates in car_info[5] and [6], formatted
			// with df, which showInfo creates before it starts the task.
			if (newPos == null || "".equals(newPos)) {
				try {
					mContext.car_location.setText("坐标:" + df.format(Double.parseDouble(car_info[5])).toString() + ","
							+ df.format(Double.parseDouble(car_info[6])).toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				mContext.car_location.setText(newPos);
			}

			// 根据　isShow　的状况，判断是否需要更新弹出框．
			if (isShow && mContext.mMapView != null) {
				mContext.mBaiduMap.showInfoWindow(mContext.mCarInfoview);
			}

			// Clearing the reference marks the lookup as finished, so cancelGetLocation then has
			// nothing to cancel.
			if (asyncGetLocationDesc != null) {
				asyncGetLocationDesc = null;
			}
		}
	}

	/**
	 * Must run on the main thread, since it writes views and may start an AsyncTask. The location
	 * view first shows the coordinates; the address lookup then replaces them, unless the position
	 * is unchanged and an address is already cached.
	 */
	public void showInfo() {

		
		mContext.car_name.setText(Html.fromHtml(car_info[0]));
		setColor();

		car_info[1].split(" ");

		if (!car_info[3].equals(",[接收]")) {
			mContext.car_times.setVisibility(View.VISIBLE);
			mContext.car_times.setText(car_info[3]);
		} else {
			mContext.car_times.setVisibility(View.GONE);
		}

		mContext.car_speed_info.setText(mContext.getString(R.string.speed) + car_info[4]);
		// Up to six decimals with no trailing zeros: 116.4 shows as 116.4, and 116.1234567 as
		// 116.123457.
		df = new DecimalFormat("#.######");
		try {
			mContext.car_location.setText(mContext.getString(R.string.coordinate)
					+ df.format(Double.parseDouble(car_info[5])).toString() + ","
					+ df.format(Double.parseDouble(car_info[6])).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// One decimal place: "12.34" shows as 12.3Km; a missing or unparsable entry shows --
		// instead.
		DecimalFormat df2 = new DecimalFormat("#.#");
		if (car_info.length == 9) {
			try {
				mContext.car_meliage_info.setText(mContext.getString(R.string.mileage)
						+ df2.format(Float.parseFloat(car_info[8])) + "Km");
			} catch (Exception e) {
				e.printStackTrace();
				mContext.car_meliage_info.setText(mContext.getString(R.string.mileage) + "--");
			}
		} else {
			try {
				mContext.car_meliage_info.setText(mContext.getString(R.string.mileage)
						+ df2.format(Float.parseFloat(car_info[7])) + "Km");
			} catch (Exception e) {
				e.printStackTrace();
				mContext.car_meliage_info.setText(mContext.getString(R.string.mileage) + "--");
			}
		}
		
		// On a parse failure, rLon/rLat keep the values from the previous call.
		try {
			rLon = Double.parseDouble(car_info[5]);
			rLat = Double.parseDouble(car_info[6]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// (0,0) counts as no position: no lookup runs and the coordinate text stays. The same
		// position as last time reuses newPos unless it is null or empty. A new position updates
		// the cache and looks the address up again.
		if (rLon == 0 && rLat == 0)
			;
		else if (rLon == mLon && rLat == mLat) {
			if ("".equals(newPos) || newPos == null) {
				mLon = rLon;
				mLat = rLat;

				asyncGetLocationDesc = new AsyncGetLocationDesc();
				asyncGetLocationDesc.execute((Void) null);
			} else {
				mContext.car_location.setText(newPos);
				mContext.car_location.setVisibility(View.VISIBLE);
				mContext.my_progressBar.setVisibility(View.GONE);
			}
		} else {
			mLon = rLon;
			mLat = rLat;

			asyncGetLocationDesc = new AsyncGetLocationDesc();
			asyncGetLocationDesc.execute((Void) null);
		}
		// Taps on the info icon, the time, the location or the progress bar open
		// SheBeiInfoMainActivity.
		mContext.iv_shebeiinfo.setVisibility(View.VISIBLE);
		mContext.iv_shebeiinfo.setOnClickListener(click);
		mContext.car_times.setOnClickListener(click);
		mContext.car_location.setOnClickListener(click);
		mContext.my_progressBar.setOnClickListener(click);

		// 更新冒泡
		if(!mContext.isMyLocationShow){
			// Skipped while the activity's own-location popup is showing.
			infoWindowRefresh();
		}
	}

	public boolean isShowing() {
		return isShow;
	}
	
	/**
	 * Rebuilds the popup from the activity's popView at the marker position with a y offset of -27
	 * and shows it. It also clears isMyLocationShow, so later showInfo calls keep refreshing the
	 * popup. Nothing changes when the position does not parse.
	 */
	public void infoWindowRefresh(){
		LatLng latlng = LatlngFactory.CreatefromString(mObjectData.mLat, mObjectData.mLon);
		if(latlng != null)
		{
			mContext.popView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mContext.mCarInfoview = new InfoWindow(mContext.popView,latlng, -27);
			mContext.mBaiduMap.showInfoWindow(mContext.mCarInfoview);
			mContext.isMyLocationShow = false;
			isShow = true;
		}
	}

	/**
	 * Clearing isShow stops a finishing address lookup from reopening the popup.
	 */
	public void dismiss() {
		isShow = false;
		mContext.mBaiduMap.hideInfoWindow();
	}

	public double rLon;
	public double rLat;

	String pos = "";
	private DecimalFormat df;

	@SuppressWarnings("unused")
	private Bitmap jieQuImage() {
		View view1 = mContext.getWindow().getDecorView();
		view1.setDrawingCacheEnabled(true);
		view1.buildDrawingCache();
		Bitmap b1 = view1.getDrawingCache();

		Rect frame = new Rect();
		mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		System.out.println(statusBarHeight);

		int width = mContext.getWindowManager().getDefaultDisplay().getWidth();

		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width,
				mContext.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
		view1.destroyDrawingCache();
		return b;
	}

	/**
	 * PNG is lossless, so the quality of 90 has no effect. Write failures are only printed, and
	 * the caller is not told.
	 */
	public void savePic(Bitmap bmp, String strFileName) {

		try {
			FileOutputStream fos = new FileOutputStream(strFileName);
			if (null != fos) {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancel(true) may interrupt the lookup. After a cancel, onPostExecute does not run, so the
	 * field keeps its reference and the views stay as onPreExecute left them.
	 */
	public void cancelGetLocation() {
		if (asyncGetLocationDesc != null) {
			asyncGetLocationDesc.cancel(true);
		}
	}
}
