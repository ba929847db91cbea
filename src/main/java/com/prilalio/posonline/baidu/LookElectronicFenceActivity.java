/*
 * Shows the tracked object's car marker and its area fences on a Baidu map, and lets the user
 * view, edit, bind, unbind and delete those fences. onCreate builds the views and the map, then
 * starts a GetFenceList thread; the reply goes through the handler field into loadData, which
 * turns each FenceParcelable into a HashMap row in arrylist, draws a circle for it and hands the
 * rows to ListAdataer. The row clicks, the edit popup and the adapter's own handler all read and
 * write those same row maps, along with the shared fields radius, alarmType, cListPosition and
 * cPosition. Each network call runs on a plain Thread and posts Messages back, so views and rows
 * are changed on the main thread. Fences are added in AddElectronicFenceActivity, and a RESULT_OK
 * reply from it reloads the whole list.
 */
package com.prilalio.posonline.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.prilalio.posonline.baidu.bean.EfenceInfo;
import com.prilalio.posonline.baidu.parcelable.FenceParcelable;
import com.prilalio.posonline.baidu.util.LatlngFactory;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookElectronicFenceActivity extends MGBaseActivity {

	private TextView tv_title;
	private TextView tv_nofence;
	private ListView lv_fences;
	private View view;
	private EditText et_wlname;
	private TextView tv_banjing;
	private SeekBar sb_radius;
	private Button btn_jwlbj;
	private Button btn_cwlbj;
	private Button btn_jcwlbj;
	private LinearLayout ll_jwlbj;
	private LinearLayout ll_cwlbj;
	private LinearLayout ll_jcwlbj;
	private Button btn_ok;
	private Button btn_cancel;
	private PopupWindow popupWindow;
	private LinearLayout ll_popview;

	/**
	 * Radius chosen in the edit popup. Each seek bar step is 50, so the starting value of 200 puts
	 * the bar at step 4.
	 */
	private int radius = 200;
	/**
	 * Alarm type picked in the edit popup: 0, 1 or 2 for the rows ll_jwlbj, ll_cwlbj and
	 * ll_jcwlbj. UpdateFence reads this field when its thread runs.
	 */
	private int alarmType = 1;

	GetFenceList getFenceList;
	private GetEfenceTask mGetEfenceTask;
	String mUserAndPwd;
	private EfenceInfo mEfenceInfo;
	/**
	 * One HashMap per fence, keyed by the server field names plus "isUpdate" ("1" shows the row's
	 * edit controls), "circle" (its map circle) and "line" (a line drawn to it). loadData rebuilds
	 * it, and the adapter uses this same list object as its data.
	 */
	private ArrayList<HashMap<String, Object>> arrylist;
	String mUserType;
	String userType = "1";
	private String mErrMsg;
	ListAdataer adataer;
	UpdateFence updateFence;
	private SharedPreferences sp;
	private PosOnlineApp app;
	Context mContext;
	private ImageView iv_return;
	String[] items;
	LiOverlayManager mLiOverlayManager;
	String text;

	/**
	 * Row picked by the last long click. btn_ok and the update reply in handler case 3 both act on
	 * this row.
	 */
	private int cListPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PosOnlineApp) getApplication();
		mContext = this;
		// These two values are passed only to GetEfenceTask; every other request uses userType,
		// which is read from preferences below.
		mUserAndPwd = LoadingActivity.getUserAndPwd();
		mUserType = LoadingActivity.getUserType();
		
		// The bind dialog passes the picked index as the alarm type, so the order of this array
		// must match types 0, 1 and 2 of the popup's buttons.
		items = new String[]{getString(R.string.jwlbj),getString(R.string.cwlbj),getString(R.string.jcwlbj)};
		
		sp = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
		// The layout must be set before findViewId and setEvent look up views, and initMapView
		// must run before showCarMaker draws on mBaiduMap.
		setContentView(R.layout.lookelectronicfence_activity);
		findViewId();
		setEvent();
		initMapView();
		// A stored "usertype" of "2" keeps "2"; any other value, or none, becomes "1". This login
		// type goes with the list, update, bind, unbind and delete requests and to
		// AddElectronicFenceActivity.
		if (sp.getString("usertype", "1").equals("2")) {
			userType = "2";
		} else {
			userType = "1";
		}
		showCarMaker();
		// The list is loaded for the object held in LocationServiceActivity.mObject, and the reply
		// is handled in handler case 1.
		getFenceList = new GetFenceList(LocationServiceActivity.mObject.mObjectID, userType);
		getFenceList.start();
	}

	/**
	 * 初始化MapView
	 */
	public BaiduMap mBaiduMap;
	public MapView mMapView;
	public UiSettings mUiSettings;

	/**
	 * Zoom 15 is only the starting view; loadData later centres on the first fence, and a row
	 * click zooms to fit the fence and the car.
	 */
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.mv_electronicfence);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();

		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);
	}

	public void toMyCarLocation(View v) {
	}

	/**
	 * Request code 10 is the code onActivityResult checks before reloading the list.
	 */
	public void toAddFence(View v) {
		Intent intent = new Intent(this, AddElectronicFenceActivity.class);
		intent.putExtra("userType", userType);
		startActivityForResult(intent, 10);
	}

	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.dzwl);
		mMapView = (MapView) findViewById(R.id.mv_electronicfence);
		tv_nofence = (TextView) findViewById(R.id.tv_nofence);
		lv_fences = (ListView) findViewById(R.id.lv_fences);
		tv_nofence.setVisibility(View.GONE);
		// The popup view is inflated once and reused for every edit. Its fields keep the last
		// row's values until btn_update refills them.
		view = LayoutInflater.from(this).inflate(R.layout.fence_popview, null);
		et_wlname = (EditText) view.findViewById(R.id.et_wlname);
		tv_banjing = (TextView) view.findViewById(R.id.tv_banjing);
		sb_radius = (SeekBar) view.findViewById(R.id.sb_radius);
		// 200 / 50 gives step 4; onProgressChanged maps the steps back to a radius.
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
		// The popup is 40 px narrower than the screen. Being focusable lets et_wlname take input,
		// and a touch outside closes it.
		popupWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth() - 40, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	private void setEvent() {
		iv_return.setOnClickListener(onClickListener);
		ll_popview.setOnClickListener(onClickListener);
		ll_jwlbj.setOnClickListener(onClickListener);
		ll_cwlbj.setOnClickListener(onClickListener);
		ll_jcwlbj.setOnClickListener(onClickListener);
		tv_nofence.setOnClickListener(onClickListener);
		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		sb_radius.setOnSeekBarChangeListener(onSeekBarChangeListener);

		// A click hides every row's edit controls, then shows the fence relative to the car.
		// Polygon types "3" and "4" draw nothing here, and only "4" fetches details through
		// GetEfenceTask; any other type gets a line from the fence centre to the car and a zoom
		// that fits both.
		lv_fences.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skips the click when position is past the end of arrylist.
				if(arrylist.size()>position){
					for (int i = 0; i < arrylist.size(); i++) {
						arrylist.get(i).put("isUpdate", "0");
					}
					if (adataer != null) {
						adataer.notifyDataSetChanged();
					}
					if (arrylist.get(position).get("PolygonType").equals("3") || arrylist.get(position).get("PolygonType").equals("4")) {
						if (arrylist.get(position).get("PolygonType").equals("4")) {
							String mPolygonID = ((String) arrylist.get(position).get("areaid"));
							String alarmtypeid = (String) arrylist.get(position).get("alarmtypeid");
							String action = "get";
							mGetEfenceTask = new GetEfenceTask(mUserAndPwd, mUserType, action, mPolygonID, alarmtypeid);
							mGetEfenceTask.start();
						}
					} else {
						LatLng pt1;
						LatLng pt2;
						try {
							pt1 = LatlngFactory.CreatefromString(arrylist.get(position).get("arealat").toString(), arrylist.get(position).get("arealon").toString());
							pt2 = LatlngFactory.CreatefromString(LocationServiceActivity.mObject.mLat, LocationServiceActivity.mObject.mLon);
							addLineElements(pt1, pt2);
							// The row keeps its line so that deleting the fence removes the line
							// too. addLineElements drops the previous line first, so only one line
							// is shown at a time.
							arrylist.get(position).put("line", mLine);
							zoomToSpan(pt1, pt2);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		});
		
		// A long click marks only this row with "isUpdate" "1", which shows its update, cancel and
		// delete buttons, and stores the row in cListPosition for btn_ok. Returning true consumes
		// the gesture, so no item click follows it.
		lv_fences.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(arrylist.size()>position){
					cListPosition = position;
					for (int i = 0; i < arrylist.size(); i++) {
						if(i==position){
							arrylist.get(i).put("isUpdate", "1");
						}else{
							arrylist.get(i).put("isUpdate", "0");
						}
					}
					if (adataer != null) {
						adataer.notifyDataSetChanged();
					}
					return true;
				}else{
					return true;
				}
				
				
			}
		});
	}

	/**
	 * Builds bounds that hold both points and animates the camera to fit them.
	 */
	private void zoomToSpan(LatLng pt1, LatLng pt2) {
		LatLngBounds bounds = new LatLngBounds.Builder().include(pt1).include(pt2).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.animateMapStatus(u);
	}

	private void moveToLocation(LatLng latlng) {
		if (latlng != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
			mBaiduMap.animateMapStatus(u);
		}
	}

	private void showCarMaker() {
		// Latitude comes first, then longitude, as in the other CreatefromString calls.
		LatLng pt2 = LatlngFactory.CreatefromString(LocationServiceActivity.mObject.mLat, LocationServiceActivity.mObject.mLon);
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.w_car_icon2);
		// Anchor 0.5, 0.5 centres the icon on the car position, and zIndex 9 sets its drawing
		// order among the overlays.
		OverlayOptions ooA = new MarkerOptions().position(pt2).icon(bdA).zIndex(9).draggable(true).anchor(0.5f, 0.5f);
		mBaiduMap.addOverlay(ooA);
	}

	private void updateUI() {
	}

	/**
	 * 添加线要素
	 */
	Overlay mLine;
	private ArrayList<Circle> list = new ArrayList<Circle>();

	/**
	 * Returns the options it used, or null when either point is null; in that case the old line
	 * stays. Any earlier line is removed before the new one is added, so mLine is the only line on
	 * the map.
	 */
	public OverlayOptions addLineElements(LatLng pt1, LatLng pt2) {
		OverlayOptions ooPolyline = null;
		if (pt1 != null && pt2 != null) {
			if (mLine != null) {
				mLine.remove();
			}
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(pt1);
			points.add(pt2);
			// A 5 px semi-transparent red line.
			ooPolyline = new PolylineOptions().width(5).color(0xaaff0000).points(points);
			mLine = mBaiduMap.addOverlay(ooPolyline);
		}

		return ooPolyline;
	}

	/**
	 * 添加自定义覆盖物示例
	 */
	public void addCustomElementsDemo(LatLng p, int howlong, String alarmtype) {
		// 添加圆
		int fillColor = 0x5511BB11;
		// Fill and the 1 px outline share one colour; howlong becomes the circle radius.
		OverlayOptions ooCircle = new CircleOptions().fillColor(fillColor).center(p).stroke(new Stroke(1, fillColor)).radius(howlong);
		Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
		// list collects every circle drawn, so loadData can remove all of them before it redraws.
		list.add(circle);
	}

	/**
	 * Holds a list of OverlayOptions for Baidu's OverlayManager, which reads them through
	 * getOverlayOptions. setData replaces the list object, while clear empties the current one.
	 */
	public class LiOverlayManager extends OverlayManager {

		private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

		public LiOverlayManager(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return optionsList;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returning false leaves marker clicks unhandled by this manager.
			return false;
		}

		public void setData(List<OverlayOptions> optionsList) {
			this.optionsList = optionsList;
		}

		public void addData(OverlayOptions overlay) {
			optionsList.add(overlay);
		}

		public void clear() {
			optionsList.clear();
		}

	}

	/**
	 * One listener serves the return icon, the popup buttons, the three alarm-type rows and the
	 * empty-list text. Each type row sets alarmType and highlights only its own button.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
			case R.id.ll_jwlbj:
				alarmType = 0;
				btn_jwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			case R.id.ll_cwlbj:
				alarmType = 1;
				btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				break;
			case R.id.ll_jcwlbj:
				alarmType = 2;
				btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
				btn_jcwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
				break;
			// An empty name keeps the popup open and shows a toast. Otherwise the row at
			// cListPosition supplies the id and centre, and the radius field supplies the radius.
			// The edit controls, and with them btn_update, show only on the long-clicked row, so
			// that row is the one being edited.
			case R.id.btn_ok:
				if(et_wlname.getText().toString().equals("")){
					Toast.makeText(LookElectronicFenceActivity.this, getString(R.string.wlmcbnwk), Toast.LENGTH_SHORT).show();
				}else{
					popupWindow.dismiss();
					updateFence = new UpdateFence(userType, arrylist.get(cListPosition).get("areaid").toString(),
							et_wlname.getText().toString(), arrylist.get(cListPosition).get("arealon").toString(), arrylist.get(cListPosition)
									.get("arealat").toString(), radius + "");
					updateFence.start();
				}
				break;
			// Tapping the empty-list text opens the add screen in the same way as toAddFence.
			case R.id.tv_nofence:
				Intent intent = new Intent(LookElectronicFenceActivity.this, AddElectronicFenceActivity.class);
				intent.putExtra("userType", userType);
				startActivityForResult(intent, 10);
				break;
			}

		}
	};

	/**
	 * Serves GetEfenceTask only. Message 0 opens a progress dialog, 200 and 404 close it, and 404
	 * also shows mErrMsg, which the worker writes before it sends the message.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		ProgressDialog progressDialog;

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(mContext, "", "围栏数据加载中...");
				break;
			case 200:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				updateUI();

				break;
			case 404:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext, mErrMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Each bar step is worth 50, with 50 as the floor: steps 0 and 1 both give 50, step 4 gives
	 * 200 and step 5 gives 250.
	 */
	OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (progress == 0 || progress == 1) {
				radius = 50;
			} else {
				radius = progress * 50;
			}
			tv_banjing.setText(radius + "");
		}

	};

	/**
	 * The Baidu MapView gets the activity's pause, resume and destroy calls, and MobclickAgent
	 * records the session for Umeng analytics.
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

	/**
	 * Fetches details for one fence of polygon type "4". A null bundle and any Result other than 1
	 * both end in message 404; on success the Entity is stored in mEfenceInfo and 200 is sent.
	 */
	private class GetEfenceTask extends Thread {
		private String userAndPwd;
		private String action;
		private String userType;
		private String areaid;
		private String areaTypeId;

		public GetEfenceTask(String userAndPwd, String userType, String action, String areaid, String areaTypeId) {
			this.userAndPwd = userAndPwd;
			this.userType = userType;
			this.action = action;
			this.areaid = areaid;
			this.areaTypeId = areaTypeId;
		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);

			Bundle bundle = ObjectList.getEfenceInfo(userAndPwd, userType, action, areaid, areaTypeId);
			if (bundle == null) {
				mErrMsg = "网络不给力啊!";
				mHandler.sendEmptyMessage(404);
			} else if (bundle.getInt("Result") == 1) {
				mEfenceInfo = (EfenceInfo) bundle.getSerializable("Entity");
				mHandler.sendEmptyMessage(200);
			} else {
				mErrMsg = "网络不给力啊!";
				mHandler.sendEmptyMessage(404);
			}
		}
	}

	/**
	 * Runs the list request. Message 0 opens the dialog and message 1 carries the reply bundle,
	 * which is handled on the main thread.
	 */
	private class GetFenceList extends Thread {
		String objectid;
		String logintype;

		public GetFenceList(String objectid, String logintype) {
			this.logintype = logintype;
			this.objectid = objectid;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.getAreaFenceList(logintype, objectid);
			Message msg = new Message();
			msg.what = 1;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Sends the edited name and radius together with the row's unchanged centre. alarmType is read
	 * from the field when the thread runs, not stored by the constructor.
	 */
	private class UpdateFence extends Thread {
		String logintype, areaid, areaname, arealon, arealat, radius;

		public UpdateFence(String logintype, String areaid, String areaname, String arealon, String arealat, String radius) {
			this.logintype = logintype;
			this.areaid = areaid;
			this.areaname = areaname;
			this.arealon = arealon;
			this.arealat = arealat;
			this.radius = radius;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(2);
			Bundle bundle = ObjectList.updateFence(logintype, areaid, areaname, arealon, arealat, radius, alarmType + "");
			Message msg = new Message();
			msg.what = 3;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Handles list loading (0, 1) and fence updates (2, 3). The cancelable progress dialog opened
	 * by 0 or 2 is closed by the next 1 or 3.
	 */
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "", getString(R.string.xlistview_header_hint_loading), true, true);
				progressDialog.show();

				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				// Result "0" means there are no fences, so the empty text takes the list's place.
				if (bundle.getString("Result").equals("0")) {
					tv_nofence.setVisibility(View.VISIBLE);
					lv_fences.setVisibility(View.GONE);
				} else {
					tv_nofence.setVisibility(View.GONE);
					lv_fences.setVisibility(View.VISIBLE);
					loadData(bundle);
				}

				break;
			case 2:
				progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "", getString(R.string.zzxgwl), true, true);
				progressDialog.show();
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle2 = msg.getData();
				// A refusal leaves the row as it was and shows the server's Reason.
				if (bundle2.getString("Result").equals("0")) {
					Toast.makeText(LookElectronicFenceActivity.this, bundle2.getString("Reason"), Toast.LENGTH_SHORT).show();
				} else {
					// On success the local row is updated from the dialog fields instead of being
					// refetched. Because it reads et_wlname and radius now, an edit made to
					// them after btn_ok would be stored here.
					for (int i = 0; i < arrylist.size(); i++) {
						arrylist.get(i).put("isUpdate", "0");
					}
					if (adataer != null) {
						adataer.notifyDataSetChanged();
					}
					// After this, "alarmtype" and "radius" hold Integers instead of the server's
					// strings; the adapter reads them through toString, so both forms display.
					arrylist.get(cListPosition).put("areaname", et_wlname.getText().toString());
					arrylist.get(cListPosition).put("alarmtype", alarmType);
					
					arrylist.get(cListPosition).put("radius", radius);
					// and its circle on the map at once
					Circle circle = (Circle) arrylist.get(cListPosition).get("circle");
					if (circle != null) {
						circle.setRadius(radius);
					}
					
					Toast.makeText(LookElectronicFenceActivity.this, bundle2.getString("Reason"), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Draws one row per HashMap in array, which is the same list object as arrylist. Bind, unbind
	 * and delete run on threads declared here and report to this class's own mHandler, which
	 * updates arrylist and refreshes the list.
	 */
	private class ListAdataer extends BaseAdapter {

		private Context mContext;
		private ArrayList<HashMap<String, Object>> array;
		private CheckBox cbKaiguan;
		private int cPosition;

		public ListAdataer(Context context, ArrayList<HashMap<String, Object>> array) {
			mContext = context;
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, so every view and listener below is
			// set again on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fence_listitem, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_fencetype = (TextView) convertView.findViewById(R.id.tv_fencetype);
				holder.tv_radius = (TextView) convertView.findViewById(R.id.tv_radius);
				holder.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
				holder.cb_kaiguan = (CheckBox) convertView.findViewById(R.id.cb_kaiguan);
				holder.ll_controll = (RelativeLayout) convertView.findViewById(R.id.ll_controll);
				holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
				holder.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(array.get(position).get("areaname").toString());
			String fencetype = "";
			boolean isBound = true;
			// Alarm types "0", "1" and "2" get a label and a checked switch. Any other value, such
			// as 3 after unbinding, leaves the label empty and the switch off.
			if (array.get(position).get("alarmtype").toString().equals("0")) {
				fencetype = "(" + getString(R.string.jwlbj) + ")";
			} else if (array.get(position).get("alarmtype").toString().equals("1")) {
				fencetype = "(" + getString(R.string.cwlbj) + ")";
			} else if (array.get(position).get("alarmtype").toString().equals("2")) {
				fencetype = "(" + getString(R.string.jcwlbj) + ")";
			} else {
				isBound = false;
			}
			if (array.get(position).get("isUpdate").toString().equals("0")) {
				holder.ll_controll.setVisibility(View.GONE);
			} else {
				holder.ll_controll.setVisibility(View.VISIBLE);
			}
			holder.tv_fencetype.setText(fencetype);
			holder.tv_radius.setText(array.get(position).get("radius").toString() + getString(R.string.mi));
			holder.tv_adress.setText(array.get(position).get("address").toString());
			holder.cb_kaiguan.setChecked(isBound);
			holder.cb_kaiguan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isBanDing((CheckBox) v, array.get(position).get("areaid").toString(), position);
				}
			});

			// The row map rides on the button's tag so the click can read its PolygonType.
			holder.btn_update.setTag(array.get(position));
			holder.btn_update.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> itemData = (HashMap<String, Object>) v.getTag();
					// Opens the shared popup in the middle of the screen and fills it from this
					// row.
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					et_wlname.setText(array.get(position).get("areaname").toString());
					try {
						int radius = Integer.parseInt(array.get(position).get("radius").toString());
						tv_banjing.setText(array.get(position).get("radius").toString());
						// Radius edits are disabled for polygon types "3" and "4". For circles the
						// seek bar is set to radius / 50, so 275 shows as step 5.
						if (itemData.get("PolygonType").equals("3") || itemData.get("PolygonType").equals("4")) {
							sb_radius.setEnabled(false);
						} else {
							sb_radius.setEnabled(true);
							sb_radius.setProgress(radius / 50);
						}
						// the row's own radius is sent back unless the user moves the bar
						LookElectronicFenceActivity.this.radius = radius;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					// Any alarm type other than "0" or "2", including 3, preselects type 1 in the
					// popup.
					if (array.get(position).get("alarmtype").toString().equals("0")) {
						alarmType = 0;
						btn_jwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
						btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
					} else if (array.get(position).get("alarmtype").toString().equals("2")) {
						alarmType = 2;
						btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_cwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_jcwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
					} else {
						alarmType = 1;
						btn_jwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_cwlbj.setBackgroundColor(Color.rgb(0, 186, 255));
						btn_jcwlbj.setBackgroundColor(Color.rgb(255, 255, 255));
					}
				}
			});

			holder.btn_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// cPosition tells handler case 5 which row to remove once the server accepts
					// the delete.
					cPosition = position;
					deleteFence = new DeleteFence(userType, array.get(position).get("areaid").toString());
					deleteFence.start();
				}
			});
			// Cancel hides this row's controls; cListPosition keeps its value.
			holder.btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(arrylist.size()>position){
						arrylist.get(position).put("isUpdate", "0");
					}
					if (adataer != null) {
						adataer.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_name;
			public TextView tv_fencetype;
			public TextView tv_radius;
			public TextView tv_adress;
			public CheckBox cb_kaiguan;
			public RelativeLayout ll_controll;
			public Button btn_update;
			public Button btn_cancel;
			public Button btn_delete;
		}

		/**
		 * Runs after the click has already toggled the box, so checked means the user is binding.
		 * Binding asks for an alarm type from items and sends the chosen index; unbinding asks for
		 * confirmation. Either cancel button flips the box back, and the box is kept in cbKaiguan
		 * so a refused reply can flip it back as well.
		 */
		private void isBanDing(final CheckBox v, final String areaid, final int position) {
			boolean isOpen = v.isChecked();
			cPosition = position;
			if (isOpen) {
				String message = getString(R.string.wlopenmessage);
				AlertDialog builder = new AlertDialog.Builder(mContext).setTitle(message).setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bindFence = new BindFence(userType, LocationServiceActivity.mObject.mObjectID, areaid,which+"");
						bindFence.start();
						cbKaiguan = v;
						// Kept so that a successful reply writes the chosen type into the row.
						arlamType = which;
					}
				}).setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						v.setChecked(!v.isChecked());
					}
				}).create();
				builder.show();

			} else {
				// 3 marks a fence as unbound in the row map.
				arlamType = 3;
				String message = getString(R.string.wlclosemessage);
				AlertDialog builder = new AlertDialog.Builder(mContext).setTitle(getString(R.string.ts)).setMessage(message)
						.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								jcBindFence = new JCBindFence(userType, LocationServiceActivity.mObject.mObjectID, areaid);
								jcBindFence.start();
								cbKaiguan = v;
							}
						}).setNegativeButton(getString(R.string.qx), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								v.setChecked(!v.isChecked());
							}
						}).create();
				builder.show();
			}
		}
		
		private int arlamType;// 报警类型，0:进围栏报警，1:出围栏报警，2:进出围栏报警，3：解除绑定。
		
		BindFence bindFence;
		/**
		 * Posts 0, then 1 with the bind reply, to the adapter's mHandler.
		 */
		private class BindFence extends Thread {
			String objectid, areaid, logintype, alarmtype;

			public BindFence(String logintype, String objectid, String areaid, String alarmtype) {
				this.logintype = logintype;
				this.objectid = objectid;
				this.areaid = areaid;
				this.alarmtype = alarmtype;
			}

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				Bundle bundle = ObjectList.binding(logintype, objectid, areaid, alarmtype);
				Message msg = new Message();
				msg.what = 1;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		}

		JCBindFence jcBindFence;
		/**
		 * Posts 2, then 3 with the unbind reply.
		 */
		private class JCBindFence extends Thread {
			String objectid, areaid, logintype;

			public JCBindFence(String logintype, String objectid, String areaid) {
				this.logintype = logintype;
				this.objectid = objectid;
				this.areaid = areaid;
			}

			@Override
			public void run() {
				mHandler.sendEmptyMessage(2);
				Bundle bundle = ObjectList.jiechuBinding(logintype, objectid, areaid);
				Message msg = new Message();
				msg.what = 3;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		}
		DeleteFence deleteFence;
		/**
		 * Posts 4, then 5 with the delete reply.
		 */
		private class DeleteFence extends Thread {
			String logintype, areaid;

			public DeleteFence(String logintype, String areaid) {
				this.logintype = logintype;
				this.areaid = areaid;
			}

			@Override
			public void run() {
				mHandler.sendEmptyMessage(4);
				Bundle bundle = ObjectList.deleteFence(logintype, areaid);
				Message msg = new Message();
				msg.what = 5;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		}

		/**
		 * Hides the activity's mHandler inside the adapter. Message pairs (0, 1), (2, 3) and (4,
		 * 5) cover bind, unbind and delete. A Result of "0" means the server refused and shows its
		 * Reason; any other value updates the row at cPosition.
		 */
		private Handler mHandler = new Handler() {
			ProgressDialog progressDialog;

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "", getString(R.string.binding), true, true);
					progressDialog.show();

					break;
				case 1:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Bundle bundle = msg.getData();
					// A refusal puts the switch back to its state before the click.
					if (bundle.getString("Result").equals("0")) {
						if(cbKaiguan!=null){
							cbKaiguan.setChecked(cbKaiguan.isChecked()?false:true);
						}
						Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					} else {// 维护数据源,改变关联label信息
						arrylist.get(cPosition).put("alarmtype",arlamType);
						adataer.notifyDataSetChanged();
						Toast.makeText(LookElectronicFenceActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					}

					break;
				case 2:
					progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "", getString(R.string.unbind), true, true);
					progressDialog.show();
					break;
				case 3:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Bundle bundle2 = msg.getData();
					if (bundle2.getString("Result").equals("0")) {
						if(cbKaiguan!=null){
							cbKaiguan.setChecked(cbKaiguan.isChecked()?false:true);
						}
						Toast.makeText(LookElectronicFenceActivity.this, bundle2.getString("Reason"), Toast.LENGTH_SHORT).show();
					} else {// 维护数据源,改变关联label信息
						arrylist.get(cPosition).put("alarmtype",3);
						adataer.notifyDataSetChanged();
						Toast.makeText(LookElectronicFenceActivity.this, bundle2.getString("Reason"), Toast.LENGTH_SHORT).show();
					}

					break;
				case 4:
					progressDialog = ProgressDialog.show(LookElectronicFenceActivity.this, "", getString(R.string.zzscwl), true, true);
					progressDialog.show();
					break;
				case 5:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Bundle bundle3 = msg.getData();
					if (bundle3.getString("Result").equals("0")) {
						Toast.makeText(LookElectronicFenceActivity.this, bundle3.getString("Reason"), Toast.LENGTH_SHORT).show();
					} else {// 维护数据源,改变关联label信息
						// Skips the removal when cPosition is past the end of the list.
						if(arrylist.size()>cPosition){
							// the fence leaves the map with its row, and so does the line drawn to it
							HashMap<String, Object> fence = arrylist.remove(cPosition);
							Circle circle = (Circle) fence.get("circle");
							if (circle != null) {
								circle.remove();
							}
							if (fence.get("line") != null) {
								((Overlay) fence.get("line")).remove();
							}
							for (int i = 0; i < arrylist.size(); i++) {
								arrylist.get(i).put("isUpdate", "0");
							}
							adataer.notifyDataSetChanged();
							// When the last fence is gone, the empty text replaces the list, as it
							// does after a load that returns none.
							if(arrylist.size()==0){
								tv_nofence.setVisibility(View.VISIBLE);
								lv_fences.setVisibility(View.GONE);
							}
						}
						
						Toast.makeText(LookElectronicFenceActivity.this, bundle3.getString("Reason"), Toast.LENGTH_SHORT).show();
					}

					break;
				}
			}
		};

	}

	/**
	 * Removes every circle from the last load before drawing new ones, so repeated loads do not
	 * stack circles. Each row starts with "isUpdate" "0", so no edit controls show after a reload.
	 */
	private void loadData(Bundle bundle) {
		if (list != null) {
			for (int j = 0; j < list.size(); j++) {
				list.get(j).remove();
			}
			list.clear();
		}

		ArrayList<FenceParcelable> parcelables = bundle.getParcelableArrayList("fenceList");
		arrylist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < parcelables.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			FenceParcelable value = parcelables.get(i);
			map.put("areaid", value.areaid);
			map.put("areaname", value.areaname);
			map.put("alarmtype", value.alarmtype);
			map.put("arealon", value.arealon);
			map.put("arealat", value.arealat);
			map.put("address", value.address);
			map.put("radius", value.radius);
			map.put("PolygonType", value.PolygonType);
			map.put("alarmtypeid", value.alarmtypeid);
			map.put("isUpdate", "0");

			arrylist.add(map);
			// A row whose centre or radius does not parse stays in the list, but it gets no
			// "circle" key and nothing is drawn for it.
			try {
				Double lon = Double.parseDouble(value.arealon);
				Double lat = Double.parseDouble(value.arealat);
				LatLng p = new LatLng(lat, lon);

				addCustomElementsDemo(p, Integer.parseInt(value.radius), value.alarmtype);
				// The circle just added is the last element of list.
				map.put("circle", list.get(list.size() - 1));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		// The camera moves to the first fence's centre; with no rows it stays where it was.
		if (arrylist.size() > 0) {
			LatLng pt1;
			pt1 = LatlngFactory.CreatefromString(arrylist.get(0).get("arealat").toString(), arrylist.get(0).get("arealon").toString());
			moveToLocation(pt1);
		}
		// A new adapter is made on each load, so adataer wraps the current arrylist.
		adataer = new ListAdataer(this, arrylist);
		lv_fences.setAdapter(adataer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the add screen (request 10) reloads; loadData then clears
		// all circles and draws them again.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			getFenceList = new GetFenceList(LocationServiceActivity.mObject.mObjectID, userType);
			getFenceList.start();
		}
	}

	/**
	 * Icon descriptor for the car marker, set in showCarMaker.
	 */
	BitmapDescriptor bdA;
}
