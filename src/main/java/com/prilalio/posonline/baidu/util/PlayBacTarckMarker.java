/*
 * Fills the playback activity's info popup from a String[] vehicle record: name, time,
 * coordinates, status, progress, mileage, position type, and speed with a direction word. update
 * and showInfo share the same steps. Each parses the coordinates at indices 5 and 6 into
 * rLon/rLat. When the activity's address checkbox is ticked, each compares that point with the
 * static mLon/mLat cache, and then either reuses the static newPos or starts an
 * AsyncTaskUpdateLocationMiaoShu to look up an address. Because these fields are static, all
 * instances share one cache. Only the five-argument constructor sets mContext, and every display
 * method dereferences it.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.prilalio.posonline.baidu.PlayBackTrackActivity;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.SheBeiInfoMainActivity;
import com.prilalio.posonline.baidu.widget.GetAdressFromLatLon;

import java.text.DecimalFormat;

public class PlayBacTarckMarker {
	/**
	 * Holds the point last sent to the address lookup; it starts at 0,0 and is shared by all
	 * instances.
	 */
	public static double mLat;
	public static double mLon;
	private String[] car_info;
	private PlayBackTrackActivity mContext;

	/**
	 * Assigned a six-decimal format in update and showInfo before any task is started, so
	 * onPostExecute can use it.
	 */
	private DecimalFormat df;
	/**
	 * One decimal place for mileage, e.g. 12.36 is shown as "12.4".
	 */
	DecimalFormat df1 = new DecimalFormat("#.#");
	/**
	 * Holds the last coordinates that parsed; if a later parse fails, the previous values stay.
	 */
	public double rLon;
	public double rLat;

	/**
	 * Subtracted from the index-8 mileage to get the mileage shown for this stretch. It is not
	 * assigned in this class, so it is 0 unless a caller sets it.
	 */
	public double startMeliage;
	public AsyncTaskUpdateLocationMiaoShu asyncTaskUpdateLocationMiaoShu;
	/**
	 * Address text from the last lookup, reused while the point is unchanged.
	 */
	public static String newPos = "";

	public PlayBacTarckMarker(Drawable drawable, CarTapHandler mHandler,
			MapView mMapView) {}
	
	public PlayBacTarckMarker(Drawable defaultMarker, CarTapHandler handler, Context context,String[] car_info, MapView mMapView) {
		// The cast throws ClassCastException for any other Context; the drawable, handler and map
		// view arguments are not kept.
		mContext = (PlayBackTrackActivity) context;
		this.car_info = car_info;
	}
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			// The device-info screen opens only outside playback mode (is_HuiFang false).
			if (!mContext.is_HuiFang) {
				Intent intent = new Intent(mContext,
						SheBeiInfoMainActivity.class);
				mContext.startActivity(intent);
			}
		}
	};
	/**
	 * 更新车辆信息
	 * 
	 * @param car_info
	 * @param isLast
	 *            是否是最后一个数据点，如果是，将获取位置描述
	 */
	public void update(String[] car_info, boolean isLast) {
		this.car_info = car_info;
		if (mContext.popView.getVisibility() == View.GONE) {
			mContext.popView.setVisibility(View.VISIBLE);
		}

		mContext.car_name.setText(Html.fromHtml(car_info[0]));
		// The time row is hidden when index 3 holds only a comma followed by the dw label text.
		if (!car_info[3].equals("," + mContext.getString(R.string.dw))) {
			mContext.car_times.setVisibility(View.VISIBLE);
			mContext.car_times.setText(Html.fromHtml("<font color=#000000>"
					+ car_info[3] + "</font>"));
		} else {
			mContext.car_times.setVisibility(View.GONE);

		}
		// Six decimals, e.g. 113.1234567 is shown as "113.123457".
		df = new DecimalFormat("#.######");
		try {
			// Shows the coordinates first; a non-numeric index 5 or 6 leaves the earlier text in
			// place.
			mContext.tv_adress.setText(mContext
					.getString(R.string.zb)
					+ df.format(Double.parseDouble(car_info[5])).toString()
					+ ","
					+ df.format(Double.parseDouble(car_info[6])).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		mContext.tv_status.setText(car_info[1]);

		// An 11-element car_info (13 with the raw fix at 11 and 12) puts the speed direction at index
		// 10; a shorter one puts it at index 9 and shows "--" for mileage and position type.
		if (car_info.length >= 11) {
			mContext.tv_huifangjindu.setVisibility(View.VISIBLE);
			mContext.tv_huifangjindu.setText("【" + car_info[7] + "】");
			// With index 8 = "1520.37" and startMeliage = 1500, the current mileage is "20.4" and
			// the total is "1520.4". If index 8 does not parse, the current mileage stays "--" and
			// the total shows the raw text.
			String currentMeliage = "--";
			String Meliage = "";
			try {
				currentMeliage = df1.format(Double.parseDouble(car_info[8])
						- startMeliage);
				Meliage = df1.format(Double.parseDouble(car_info[8]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Meliage = car_info[8];
			}

			mContext.tv_pmeliage.setText(Html
					.fromHtml("<font color=#118ee9>"
							+ mContext.getString(R.string.zlc)
							+ ":</font><font color=#000000>" + Meliage
							+ "Km</font>"));
			mContext.tv_dqmeliage.setText(Html
					.fromHtml("<font color=#118ee9>"
							+ mContext.getString(R.string.dqlc)
							+ ":</font><font color=#000000>" + currentMeliage
							+ "Km</font>"));

			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.dw)
					+ ":</font><font color=#000000>" + car_info[9]
					+ "</font>"));

			// The speed is followed directly by the direction word from index 10.
			mContext.tv_sudu.setText(Html.fromHtml("<font color=118ee9>"
					+ mContext.getString(R.string.sd)
					+ ":</font><font color=000000>" + car_info[4]
					+ "</font>" + getDirect(car_info[10])));

		} else {
			mContext.tv_huifangjindu.setVisibility(View.GONE);
			mContext.tv_huifangjindu.setText("");

			mContext.tv_pmeliage.setText(Html
					.fromHtml("<font color=#118ee9>"
							+ mContext.getString(R.string.zlc)
							+ ":</font><font color=#000000>--</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.dw)
					+ ":</font><font color=#000000>--</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=118ee9>"
					+ mContext.getString(R.string.sd)
					+ ":</font><font color=000000>" + car_info[4]
					+ "</font>" + getDirect(car_info[9])));
			mContext.tv_dqmeliage.setText(Html
					.fromHtml("<font color=#118ee9>"
							+ mContext.getString(R.string.dqlc)
							+ ":</font><font color=#000000>--</font>"));
		}
		// Only the last point of a run updates rLon/rLat and may start an address lookup.
		if (isLast) {
			try {
				rLon = Double.parseDouble(car_info[5]);
				rLat = Double.parseDouble(car_info[6]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (mContext.cb_isOpenAdress.isChecked()) {
				if (rLon == 0 && rLat == 0) {
					// no coordinates: leave the address text as it is
				} else {
					// Both axes matching the cached point count as the same place, so the
					// cached newPos is reused when it is non-empty.
					if (rLon == mLon && rLat == mLat) {

						if (!"".equals(newPos) && newPos != null) {
							mContext.tv_adress.setText(newPos);
						} else {
							// The point matches but no address is cached yet, so the cache is
							// refreshed and the lookup runs again.
							mLon = rLon;
							mLat = rLat;
							asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
							asyncTaskUpdateLocationMiaoShu
									.execute(new Void[] { null });
						}
					} else {
						// The cache is updated before the task starts, so a repeat call with the
						// same point reuses newPos once the task has filled it.
						mLon = rLon;
						mLat = rLat;
						asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
						asyncTaskUpdateLocationMiaoShu
								.execute(new Void[] { null });

					}
				}
			} else {
				// A non-numeric coordinate leaves the text as set above.
				try {
					mContext.tv_adress.setText(mContext
							.getString(R.string.jd)
							+ df
									.format(
											Double.parseDouble(car_info[5]))
									.toString()
							+ ","
							+ mContext
									.getString(R.string.wd)
							+ df
									.format(
											Double
													.parseDouble(car_info[6]))
									.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Runs the same steps as update, with three differences: it always shows the popup, it always
	 * runs the address step, and it shows only the total mileage. In the long record layout it
	 * uses the dwfs label for the position type.
	 */
	public void showInfo() {
		mContext.popView.setVisibility(View.VISIBLE);

		mContext.car_name.setText(Html.fromHtml(car_info[0]));
		if (!car_info[3].equals("," + mContext.getString(R.string.dw))) {
			mContext.car_times.setVisibility(View.VISIBLE);
			mContext.car_times.setText(Html.fromHtml("<font color=#000000>"
					+ car_info[3] + "</font>"));
		} else {
			mContext.car_times.setVisibility(View.GONE);

		}
		df = new DecimalFormat("#.######");
		try {
			mContext.tv_adress.setText(mContext
					.getString(R.string.zb)
					+ df.format(Double.parseDouble(car_info[5])).toString()
					+ ","
					+ df.format(Double.parseDouble(car_info[6])).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		mContext.tv_status.setText(car_info[1]);

		if (car_info.length >= 11) {
			mContext.tv_huifangjindu.setVisibility(View.VISIBLE);
			mContext.tv_huifangjindu.setText("【" + car_info[7] + "】");
			String Meliage = "";
			try {
				Meliage = df1.format(Double.parseDouble(car_info[8]));

			} catch (NumberFormatException e) {
				e.printStackTrace();
				Meliage = car_info[8];
			}
			mContext.tv_pmeliage.setText(Html
					.fromHtml("<font color=#118ee9>"
							+ mContext.getString(R.string.zlc)
							+ ":</font><font color=#000000>" + Meliage
							+ "Km</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.dwfs)
					+ ":</font><font color=#000000>" + car_info[9]
					+ "</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.sd)
					+ "</font><font color=000000>" + car_info[4]
					+ "</font>" + getDirect(car_info[10])));

		} else {
			mContext.tv_huifangjindu.setVisibility(View.GONE);
			mContext.tv_huifangjindu.setText("");
			mContext.tv_pmeliage.setText(Html
					.fromHtml("<font color=#118ee9>"
							+ mContext.getString(R.string.zlc)
							+ ":</font><font color=#000000>--</font>"));
			mContext.tv_gpsflag.setText(Html.fromHtml("<font color=#118ee9>"
					+ mContext.getString(R.string.dw)
					+ ":</font><font color=#000000>--</font>"));
			mContext.tv_sudu.setText(Html.fromHtml("<font color=118ee9>"
					+ mContext.getString(R.string.sd)
					+ ":</font><font color=000000>" + car_info[4]
					+ "</font>" + getDirect(car_info[9])));
		}

		// If either value does not parse, rLon/rLat keep the previous point, and the cache
		// comparison below uses that point.
		try {
			rLon = Double.parseDouble(car_info[5]);
			rLat = Double.parseDouble(car_info[6]);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (mContext.cb_isOpenAdress.isChecked()) {
			if (rLon == 0 && rLat == 0) {
				// no coordinates: leave the address text as it is
			} else {
				if (rLon == mLon && rLat == mLat) {

					if (!"".equals(newPos) && newPos != null) {
						mContext.tv_adress.setText(newPos);
					} else {
						mLon = rLon;
						mLat = rLat;
						asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
						asyncTaskUpdateLocationMiaoShu
								.execute(new Void[] { null });
					}
				} else {
					mLon = rLon;
					mLat = rLat;
					asyncTaskUpdateLocationMiaoShu = new AsyncTaskUpdateLocationMiaoShu();
					asyncTaskUpdateLocationMiaoShu
							.execute(new Void[] { null });

				}
			}
		} else {
			try {
				mContext.tv_adress.setText(mContext
						.getString(R.string.jd)
						+ df.format(
								Double.parseDouble(car_info[5]))
								.toString()
						+ ","
						+ mContext.getString(R.string.wd)
						+ df.format(
								Double
										.parseDouble(car_info[6]))
								.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	String pos = "";
	/**
	 * handleMessage is empty, so any message sent here is dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 判断方向描述
	 * 
	 * @param direct
	 * @return
	 */
	private String getDirect(String direct) {
		
		// Unparsable text logs the exception and counts as 0. Exact 0 or 360, 90, 180 and 270 map
		// to their own words. Any other value is classed by integer division by 90: "45" gives 0,
		// "200" gives 2, "-30" gives 0 because division truncates toward zero, and "400" gives 4,
		// which falls to "--".
		int drect = 0;
		try {
			drect = Integer.parseInt(direct);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String mDirect;
		
		if (drect == 0 || drect == 360) {
			mDirect = mContext.getString(R.string.d_zb);
		} else if (drect == 90) {
			mDirect = mContext.getString(R.string.d_zd);
		} else if (drect == 180) {
			mDirect = mContext.getString(R.string.d_zn);
		} else if (drect == 270) {
			mDirect = mContext.getString(R.string.d_zx);
		} else {
			int xianxi = drect / 90;
			switch (xianxi) {
			case 0:
				mDirect = mContext.getString(R.string.d_db);
				break;
			case 1:
				mDirect = mContext.getString(R.string.d_dn);
				break;
			case 2:
				mDirect = mContext.getString(R.string.d_xn);
				break;
			case 3:
				mDirect = mContext.getString(R.string.d_xb);
				break;
			default:
				mDirect = "--";
				break;
			}

		}
		return mDirect;
	}

	/**
	 * 调用AsyncTask，显示车辆的地址信息
	 * 
	 */
	public class AsyncTaskUpdateLocationMiaoShu extends
			AsyncTask<Void, Integer, Void> {

		/**
		 * Hides the address line while the lookup runs, but only outside playback mode.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!mContext.is_HuiFang) {
				mContext.tv_adress.setVisibility(View.GONE);
			}
		}

		/**
		 * Runs off the UI thread. It reads indices 11 and 12 of the car_info field as it stands
		 * when the task runs, so an update that swaps car_info in between changes which point is
		 * looked up.
		 */
		@Override
		protected Void doInBackground(Void... args) {
			// the raw fix, as the map bubble looks it up (CarMarker)
			newPos = GetAdressFromLatLon.getAdressFromLonLat(car_info[11], car_info[12]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on the UI thread and shows the address line again whether or not a lookup
			// result came back.
			mContext.tv_adress.setVisibility(View.VISIBLE);
			// An empty or missing newPos falls back to showing the raw coordinates with six decimal places.
			if (newPos == null || "".equals(newPos)) {
				try {
					mContext.tv_adress.setText("坐标:"
							+ df.format(
									Double.parseDouble(
											car_info[5])).toString()
							+ ","
							+ df.format(
									Double.parseDouble(
											car_info[6])).toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				mContext.tv_adress.setText(newPos);

			}
			// Drops the marker's reference, so a finished task is not held.
			if (asyncTaskUpdateLocationMiaoShu != null) {
				asyncTaskUpdateLocationMiaoShu = null;
			}
		}

	}

	private class GetAddressInfo extends Thread {

		/**
		 * The body is empty, so starting this thread does nothing.
		 */
		public void run() {
		}
	}

}
