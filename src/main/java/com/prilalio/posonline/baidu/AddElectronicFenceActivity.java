/*
 * Lets the user place a circular fence on a Baidu map, centred on the map's current target, choose
 * its radius and type in a popup, and submit it. onCreate builds the map, looks up the views
 * (including those of the inflated popup), wires the listeners, then animates the map to the
 * position held in LocationServiceActivity.mObject. Tapping iv_tuding opens the popup and draws or
 * moves a single circle overlay, and the seek bar resizes it. btn_ok starts an AddFence thread
 * that calls ObjectList.createFence and, if that succeeds, ObjectList.binding. It reports back
 * through handler, which shows a progress dialog and the outcome on the main thread. The worker
 * thread reads the shared fields cLatLng and type from the activity.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.prilalio.posonline.baidu.util.LatlngFactory;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

//添加电子围栏
public class AddElectronicFenceActivity extends MGBaseActivity {

	public BaiduMap mBaiduMap;

	public MapView mMapView;

	public UiSettings mUiSettings;

	private ImageView iv_return, iv_tuding;

	private TextView tv_title, tv_guangjianzi, tv_banjing;

	private Button btn_suoxiao, btn_fangda, btn_jwlbj, btn_cwlbj, btn_jcwlbj,
			btn_ok, btn_cancel;

	private EditText et_wlname;

	private View view;

	private PopupWindow popupWindow;

	private LinearLayout ll_jwlbj, ll_cwlbj, ll_jcwlbj, ll_popview;

	private SimpleDateFormat sdf;

	private int screenHeight, screenWidth;

	private SeekBar sb_radius;

	LatLng cLatLng;

	CircleOptions ooCircle;

	Circle mCircle;

	private PosOnlineApp app;

	private final static String Tag = "Draft";

	private int maxZoomLevel, minZoomLevel;

	/**
	 * Fence type sent to ObjectList.binding as a string; the three option rows in the popup set it
	 * to 0, 1 or 2.
	 */
	private int type = 1;

	/**
	 * Circle radius in steps of 50; the default 200 puts the seek bar at progress 4.
	 */
	private int radius = 200;

	/**
	 * Replaced in onCreate by the "userType" extra, and passed to AddFence as logintype.
	 */
	private String userType = "1";

	/**
	 * Request code for the address search; onActivityResult also expects it back as the result
	 * code.
	 */
	private final static int AdressSearch = 4;

	/**
	 * Last raw touch position, kept between events so ImgBtnOnTouchListener can compute drag
	 * deltas.
	 */
	private float lastX;

	private float lastY;

	private double lon, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PosOnlineApp) getApplication();
		// Twelve digits, two each for year through second, used in the default fence name.
		sdf = new SimpleDateFormat("yyMMddHHmmss");
		setContentView(R.layout.electronicfence_activity);
		// Order matters: setEvents needs the views from findViewId, and showCarCenter needs
		// mBaiduMap from initMapView.
		initMapView();
		findViewId();
		setEvents();
		init();
		showCarCenter();

		Bundle bundle = this.getIntent().getExtras();
		userType = bundle.getString("userType");
	}

	// 初始化地图
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.mv_electronicfence);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// Start at zoom level 15 before any centring happens.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);
	
	}

	/**
	 * 
	 * @param latlng
	 */
	private void moveToLocation(LatLng latlng) {
		// A null position leaves the map where it is.
		if (latlng != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
			mBaiduMap.animateMapStatus(u);

		}
	}
	
	// 地图中心显示车的位置
	private void showCarCenter() {
		// Builds the centre from the tracked object's stored latitude and longitude strings.
		LatLng pt2 = LatlngFactory.CreatefromString(LocationServiceActivity.mObject.mLat,LocationServiceActivity.mObject.mLon);
		moveToLocation(pt2);
	}

	// 获得所有controls的id
	private void findViewId() {
		mMapView = (MapView) findViewById(R.id.mv_electronicfence);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_tuding = (ImageView) findViewById(R.id.iv_tuding);

		tv_title = (TextView) findViewById(R.id.tv_title);

		btn_suoxiao = (Button) findViewById(R.id.btn_suoxiao);

		btn_fangda = (Button) findViewById(R.id.btn_fangda);

		tv_title.setText(getString(R.string.dzwl));
		tv_guangjianzi = (TextView) findViewById(R.id.tv_guangjianzi);

		// The popup layout is inflated once, so its widgets are found through view rather than the
		// activity.
		view = LayoutInflater.from(this).inflate(R.layout.fence_popview, null);

		et_wlname = (EditText) view.findViewById(R.id.et_wlname);

		tv_banjing = (TextView) view.findViewById(R.id.tv_banjing);

		sb_radius = (SeekBar) view.findViewById(R.id.sb_radius);
		// With radius 200 this sets progress 4, which matches the mapping in onProgressChanged.
		sb_radius.setProgress(radius / 50);

		btn_jwlbj = (Button) view.findViewById(R.id.btn_jwlbj);
		btn_cwlbj = (Button) view.findViewById(R.id.btn_cwlbj);
		btn_jcwlbj = (Button) view.findViewById(R.id.btn_jcwlbj);
		ll_jwlbj = (LinearLayout) view.findViewById(R.id.ll_jwlbj);
		ll_cwlbj = (LinearLayout) view.findViewById(R.id.ll_cwlbj);
		ll_jcwlbj = (LinearLayout) view.findViewById(R.id.ll_jcwlbj);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		ll_popview = (LinearLayout) view.findViewById(R.id.ll_popview);
		// The popup spans the display width minus 40 pixels and wraps its content vertically.
		popupWindow = new PopupWindow(view, getWindowManager()
				.getDefaultDisplay().getWidth() - 40,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸

	}

	// 设置点击事件
	private void setEvents() {

		iv_return.setOnClickListener(onClickListener);

		tv_guangjianzi.setOnClickListener(onClickListener);

		iv_tuding.setOnClickListener(onClickListener);

		mMapView.setOnTouchListener(onTouchListener);

		ll_popview.setOnClickListener(onClickListener);

		ll_jwlbj.setOnClickListener(onClickListener);

		ll_cwlbj.setOnClickListener(onClickListener);

		ll_jcwlbj.setOnClickListener(onClickListener);

		btn_ok.setOnClickListener(onClickListener);

		btn_cancel.setOnClickListener(onClickListener);

		btn_fangda.setOnClickListener(onClickListener);

		btn_suoxiao.setOnClickListener(onClickListener);

		sb_radius.setOnSeekBarChangeListener(onSeekBarChangeListener);

		// Touches that reach the popup's content view close the popup and are consumed.
		popupWindow.getContentView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss(); // 关闭
				}
				return true;
			}
		});

	}

	// 初始化
	private void init() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// The usable height is reduced by 70 pixels; it is the lower bound when
		// ImgBtnOnTouchListener clamps a drag.
		screenHeight = dm.heightPixels - 70;

	}

	/**
	 * On SeekBarChangeListener listener.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress 0 and 1 both map to 50, so the radius never drops below 50; progress 7
			// gives 350.
			if (progress == 0 || progress == 1) {
				radius = 50;

			} else {

				radius = progress * 50;
			}
			// btn_ok later parses this label text back into the radius it submits.
			tv_banjing.setText(radius + "");
			// Redraws the circle at the current map centre with the new radius.
			addCustomElementsDemo(null, radius);
		}
	};

	/**
	 * On Click listener.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_return:
				finish();
				break;
			case R.id.tv_guangjianzi:
				Intent intent = new Intent(AddElectronicFenceActivity.this,
						AdressSearchActivity.class);
				// The chosen address comes back in onActivityResult.
				startActivityForResult(intent, AdressSearch); // 回调地址搜索
				break;
			case R.id.iv_tuding:
				// Opening the popup also fills in a timestamped default name and draws the circle
				// at the map centre.
				popupWindow.showAtLocation(iv_tuding, Gravity.CENTER, 0, 0);
				et_wlname.setText("围栏-" + sdf.format(new Date()));
				addCustomElementsDemo(null, radius);
				break;
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
			case R.id.ll_jwlbj:
				// Each option row sets type and highlights only its own button in blue.
				type = 0;
				btn_jwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			case R.id.ll_cwlbj:
				type = 1;
				btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			case R.id.ll_jcwlbj:
				type = 2;
				btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				break;

			case R.id.btn_ok:
				// The radius comes from the label text. AddFence.run sends cLatLng as the centre,
				// which is the centre from the last circle drawing.
				AddFence addFence = new AddFence(userType,
						LocationServiceActivity.mObject.mObjectID, et_wlname
						.getText().toString(),
						lon, lat, Integer.parseInt(tv_banjing
								.getText().toString()));
				addFence.start();
				break;

			case R.id.btn_submit:
				addCustomElementsDemo(null, radius);
				break;
			case R.id.btn_fangda:
				// Zooms one level in or out from the current zoom.
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom + 1));
				break;
			case R.id.btn_suoxiao:
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 1));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * on TouchListener.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking strips the pointer index so multi-touch actions compare equal to the
			// constants.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:

			case MotionEvent.ACTION_MOVE:
				break;
			default:

				break;
			}

			// Returning false leaves the touch to the map's own gesture handling.
			return false;
		}
	};

	public void setMapView(MapView mapView) {
		this.mMapView = mapView;
	}

	// 刷新缩放控制按钮的状态
	public void refreshZoomButtonStatus(int level) {

		// The check fails only if mMapView was set to null; onCreate assigns it twice.
		if (mMapView == null) {
			throw new NullPointerException(
					"you can call setMapView(MapView mapView) at first");
		}

		// Both buttons are re-enabled strictly between the bounds; at a bound only the button that
		// would pass it is disabled.
		if (level > minZoomLevel && level < maxZoomLevel) {
			if (btn_suoxiao.isEnabled() == false) {
				btn_suoxiao.setEnabled(true);
				btn_suoxiao.setBackgroundResource(R.drawable.btn_map_xiao_bg);
			}
			if (btn_fangda.isEnabled() == false) {
				btn_fangda.setEnabled(true);
				btn_fangda.setBackgroundResource(R.drawable.btn_map_da_bg);
			}
		} else if (level == minZoomLevel) {
			btn_suoxiao.setEnabled(false);
			btn_suoxiao.setBackgroundResource(R.drawable.map_xiao_disable);
		} else if (level == maxZoomLevel) {
			btn_fangda.setEnabled(false);
			btn_fangda.setBackgroundResource(R.drawable.map_da_disable);
		}
	}

	/**
	 * The p argument is not read; the centre is always the map's current target.
	 */
	public void addCustomElementsDemo(LatLng p, int howlong) {

		MapStatus mapStatus = mBaiduMap.getMapStatus();
		cLatLng = mapStatus.target;

		// The overlay is created on the first call only, so later calls move and resize that same
		// circle.
		if (ooCircle == null) {

			// The fill and stroke share a translucent green whose alpha byte is 0x55.
			ooCircle = new CircleOptions().fillColor(0x5511BB11).center(cLatLng)
					.stroke(new Stroke(1, 0x5511BB11)).radius(howlong);

			mCircle = (Circle) mBaiduMap.addOverlay(ooCircle);

		} 
		
		mCircle.setCenter(cLatLng);
		mCircle.setRadius(howlong);
		

	}

	/**
	 * 获取屏幕固定位置xy
	 * 
	 * @return
	 */
	private int[] getLocatinXY() {

		// 获取屏幕分辨率
		int[] wg = new int[2];
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int top = rect.top;

		wg[0] = width / 2;
		wg[1] = height / 2;
		return wg;
	}

	/**
	 * 获得状态栏的高度
	 * 
	 * @param context
	 * @return
	 */
	public int getStatusBarHeight(Context context) {
		// Reads the platform's internal dimension through reflection; if any step throws, it
		// returns 0.
		int statusHeight = 0;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			int resourceId = Integer.parseInt(dimenClass
					.getField("status_bar_height").get(dimenInstance).toString());
			statusHeight = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	/**
	 * The class Add Fence.
	 * 
	 */
	private class AddFence extends Thread {
		/**
		 * Values captured on the UI thread when btn_ok is pressed.
		 */
		String logintype, objectid, name;

		double lon, lat;

		int radius;

		public AddFence(String logintype, String objectid, String name,
				double lon, double lat, int radius) {
			super();
			this.logintype = logintype;
			this.objectid = objectid;
			this.name = name;
			this.lon = lon;
			this.lat = lat;
			this.radius = radius;
		}

		@Override
		public void run() {
			// Message 0 makes the handler show the progress dialog before the network calls start.
			handler.sendEmptyMessage(0);

			// Reads the outer cLatLng rather than the lon and lat passed to the constructor.
			Bundle bundle = ObjectList.createFence(logintype, name,
					cLatLng.longitude, cLatLng.latitude, radius);

			// Result "1" means the fence was created, and the new areaid is then bound to the
			// tracked object with the chosen type; either way a what=1 message carries the last
			// call's bundle.
			if (bundle.getString("Result").equals("1")) {

				Bundle bundle_bind = ObjectList.binding(logintype,
						LocationServiceActivity.mObject.mObjectID, bundle.getString("areaid"), type + "");
				Message msg = new Message();
				msg.what = 1;
				msg.setData(bundle_bind);
				handler.sendMessage(msg);
			} else {

				Message msg = new Message();
				msg.what = 1;
				msg.setData(bundle);
				handler.sendMessage(msg);

			}
		}

	}

	/**
	 * Created as a field while onCreate runs on the main thread, so messages from AddFence are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				progressDialog = ProgressDialog.show(AddElectronicFenceActivity.this,
						"", getString(R.string.creating), true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				// Result "0" shows the reason and keeps the screen open; any other value shows the
				// reason, returns RESULT_OK and closes.
				if (bundle.getString("Result").equals("0")) {

					Toast.makeText(AddElectronicFenceActivity.this,
							bundle.getString("Reason"), Toast.LENGTH_SHORT).show();

				} else {

					Toast.makeText(AddElectronicFenceActivity.this,
							bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, getIntent());
					finish();
				}
				
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Drags a view by the raw finger delta and keeps it inside screenWidth by screenHeight.
	 */
	class ImgBtnOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();
			Log.v(Tag, "onTouch" + action);
			switch (action) {
			case MotionEvent.ACTION_DOWN:

				lastX = event.getRawX();
				lastY = event.getRawY();

				break;

			case MotionEvent.ACTION_MOVE:

				float dx = event.getRawX() - lastX;
				float dy = event.getRawY() - lastY;

				float left = v.getLeft() + dx;
				float top = v.getTop() + dy;
				float right = v.getRight() + dx;
				float bottom = v.getBottom() + dy;

				// For example, left at -10 becomes 0 and right becomes the view width, so the size
				// is kept.
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}

				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}

				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}

				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}

				// Places the view directly; returning false lets other handling of the event
				// continue.
				v.layout((int) left, (int) top, (int) right, (int) bottom);

				lastX = event.getRawX();
				lastY = event.getRawY();
				break;

			case MotionEvent.ACTION_UP:
				break;
			}

			return false;
		}
	}

	/**
	 * The map view must get the same lifecycle calls as the activity.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only applies when both the request code and the result code equal AdressSearch (4).
		if (requestCode == AdressSearch && resultCode == AdressSearch) {
			if (data != null) {
				tv_guangjianzi.setText(data.getExtras().getString("searchname"));
			}
		}
	}
}
