/*
 * Keeps the LocationServiceActivity and car info passed to the first constructor, plus static
 * route type and coordinate fields shared by all instances. The second constructor stores nothing,
 * so mContext stays null there.
 */
package com.prilalio.posonline.baidu.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.prilalio.posonline.baidu.LocationServiceActivity;

public class Marker4 {

	private View linearLayout_my_location;
	private TextView car_location;

	private Button  btn_pop_rout, btn_pop_search;
	private TextView tv_pop_content;
	private TextView tx_tishi;
	private String pos = "";
	

	public static  int routstype = -1;
	private String[] jiaotongStyles = new String[] { "驾车", "步行", "公交" };
	public static double mLon,mLat,rLon,rLat;
	
	private String[] car_info;

	private LocationServiceActivity mContext;
	/**
	 * The cast throws ClassCastException for any other Context type.
	 */
	public Marker4(Drawable custom_maker, Context lContext,String[] car_info,MapView map) {
		mContext = (LocationServiceActivity) lContext;
		this.car_info = car_info;
	}
	public Marker4(Drawable custom_maker,CarTapHandler carTapHandler,MapView map) {
	}

	public int mAccuracy = 0;
	/**
	 * Handler() binds to the creating thread's Looper. Only message 3 acts, toasting a route
	 * planning failure; 1 and 2 do nothing.
	 */
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;

			case 2:
				break;
			case 3:
				Toast.makeText(mContext, "规划路线失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
