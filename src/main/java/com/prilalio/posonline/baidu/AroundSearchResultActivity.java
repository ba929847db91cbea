/*
 * Shows the result of a nearby place search around a chosen centre as a paged list and, on demand,
 * as numbered markers on a Baidu map. onCreate reads the keyword and centre, sets up the map,
 * views and marker icons, then starts the first search. The search answers asynchronously in
 * onGetPoiResult, which rebuilds the shared static arrayList of row maps. PoiAdapter, the marker
 * overlay and the info window all read rows from that list by index. Saving a place appends a JSON
 * object to a local file, and later results read that file to mark saved places.
 */
package com.prilalio.posonline.baidu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilalio.posonline.baidu.util.FileWriteReadCellection;
import com.prilalio.posonline.baidu.util.LatlngFactory;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示周边搜索的结果页面
 *
 */
public class AroundSearchResultActivity extends Activity implements OnClickListener, OnGetPoiSearchResultListener {
	public PosOnlineApp app;
	private TextView tv_page, mABRightBtn;
	private ImageView iv_left, iv_right;
	private ListView lv_searchresult;
	private View bottomView;
	private Context mContext;

	/**
	 * Ten marker drawables, one per row index; this count matches the search page capacity of 10,
	 * so mark[position] stays in range.
	 */
	int[] mark;
	private double mStartLat, mStartLng, mEndLat, mEndLng;
	private String mStartName, mEndName;
	private LatLng myLocation;

	private int currentPage = 1;// 当前页面，默认是第一页

	private static final String fileName = "MyCellection.txt";

	PoiAdapter poiAdapter;
	/**
	 * Rows of the current page only; onGetPoiResult replaces it on each answer, and the adapter,
	 * markers and info window index into it.
	 */
	public static ArrayList<HashMap<String, Object>> arrayList;
	private PoiSearch mPoiSearch = null;

	/**
	 * Zero-based page number sent to the search; the page label shows it plus one.
	 */
	int load_Index = 0;
	int locationtype;
	String value;
	private ObjectData mObjectData;

	LiOverlayManager mLiOverlayManager;
	InfoWindow window;
	public MapView mMapView;
	public BaiduMap mBaiduMap;
	public UiSettings mUiSettings;
	public View myAdressposView;

	TextView mpop_name, mpop_address, mpop_phone;
	View btn_pop_rout;

	public ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PosOnlineApp) getApplication();
		setContentView(R.layout.activity_aroundsearch_result);
		initData(savedInstanceState);
		initMapView();
		initViews();
		initMark();
		// Created after initData, which sets mContext, and before startSearchNearby, which shows
		// it.
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage(getString(R.string.loading));
		pDialog.setCanceledOnTouchOutside(false);

		initPioSearch();
		startSearchNearby();

	}

	private void initPioSearch() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	/**
	 * Asks for up to 10 places matching value within 5000 m of myLocation on page load_Index.
	 * searchNearby only reports whether the request started, and the places arrive later in
	 * onGetPoiResult, which dismisses the dialog shown here.
	 */
	private void startSearchNearby() {
		if (null != myLocation) {
			boolean result = mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(value).location(myLocation)
					.radius(5000).pageCapacity(10).pageNum(load_Index));
			Log.d("startSearchNearby", "value=" + value + ",load_Index=" + load_Index + ",result=" + result);
			if (result) {
				pDialog.show();
			} else {
				Toast.makeText(mContext, "无法启动搜索", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "定位失败,无法启动搜索", Toast.LENGTH_SHORT).show();
		}
	}

	private void initData(Bundle savedInstanceState) {
		mContext = this;
		currentPage = 1;
		// Distances over a kilometre are shown with at most one decimal digit, e.g. 1534 m becomes
		// "1.5km".
		nf = NumberFormat.getNumberInstance(Locale.CHINA);
		nf.setMaximumFractionDigits(1);
		initNavi();

		// After a restore the keyword and the search centre come back from the saved state, as the
		// statics they were first taken from may be gone with the process.
		if (savedInstanceState != null) {
			locationtype = savedInstanceState.getInt("locationtype", 1);
			value = savedInstanceState.getString("value");
			double[] location = savedInstanceState.getDoubleArray("myLocation");
			if (location != null) {
				myLocation = new LatLng(location[0], location[1]);
			}
		} else {
			// Type 2 centres the search on the device's last location, and any other type uses the
			// shared place's coordinates. Type 2 also falls back to those coordinates when no
			// device location is known.
			locationtype = getIntent().getExtras().getInt("locationtype", 1);
			mObjectData = LocationServiceActivity.mObject;
			if (locationtype == 2) {
				myLocation = LocationServiceActivity.mMylocLatLng;
			}

			if (myLocation == null) {
				myLocation = LatlngFactory.CreatefromString(mObjectData.mLat, mObjectData.mLon);
			}
			value = getIntent().getExtras().getString("value");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("value", value);
		outState.putInt("locationtype", locationtype);
		outState.putSerializable("mObjectData", mObjectData);
		if (myLocation != null) {
			// LatLng is stored as a two-element double array [latitude, longitude], which initData
			// reads back in the same order.
			outState.putDoubleArray("myLocation", new double[] { myLocation.latitude, myLocation.longitude });
		}
		super.onSaveInstanceState(outState);
	}

	private boolean isTrueNavi = true, isReInitNavi = false;
	private NumberFormat nf;

	private void initNavi() {
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private void initViews() {
		setupActionBar();
		bottomView = LayoutInflater.from(this).inflate(R.layout.layout_as_result_list_bottom, null);
		iv_left = (ImageView) bottomView.findViewById(R.id.iv_left);
		iv_right = (ImageView) bottomView.findViewById(R.id.iv_right);
		tv_page = (TextView) bottomView.findViewById(R.id.tv_page);
		lv_searchresult = (ListView) findViewById(R.id.lv_searchresult);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);

	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.mMapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);// 隐藏缩放控制部件
		mLiOverlayManager = new LiOverlayManager(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(mLiOverlayManager);// 标记物点击
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		LayoutInflater inflatera = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflatera.inflate(R.layout.actionbar_simple_layout, null);
		TextView tv = (TextView) v.findViewById(R.id.ab_title);
		tv.setText("搜索结果");
		mABRightBtn = (TextView) v.findViewById(R.id.ab_menu_right_btn);
		mABRightBtn.setText("地图");
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(v, layout);
	}

	/**
	 * Inflated once, on the first marker tap, and reused for every later info window. The route
	 * button reads its destination from the tag that showInfowindows sets.
	 */
	private void initmyPoiView() {
		myAdressposView = LayoutInflater.from(this).inflate(R.layout.explore_popview, null);
		mpop_name = (TextView) myAdressposView.findViewById(R.id.tx_tishi);
		mpop_address = (TextView) myAdressposView.findViewById(R.id.tv_location_info);
		mpop_phone = (TextView) myAdressposView.findViewById(R.id.tv_phone);
		btn_pop_rout = myAdressposView.findViewById(R.id.btn_pop_rout);
		btn_pop_rout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LatLng pt2 = (LatLng) v.getTag();
				LocationServiceActivity.startNavi(mContext, myLocation, pt2);
			}
		});
		myAdressposView.findViewById(R.id.map_bubbleImage2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	/**
	 * Fills the bubble from one row map and opens it at the row's location, raised 47 pixels so it
	 * sits above the marker icon.
	 */
	private void showInfowindows(HashMap<String, Object> map) {
		LatLng latlng = (LatLng) map.get("location");
		if (myAdressposView == null) {
			initmyPoiView();
		}
		mpop_name.setText(map.get("name").toString());
		mpop_address.setText(map.get("address").toString());
		mpop_phone.setText(map.get("phoneNum").toString());
		btn_pop_rout.setTag(latlng);
		myAdressposView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		window = new InfoWindow(myAdressposView, latlng, -47);
		mBaiduMap.showInfoWindow(window);
	}

	private void initMark() {
		mark = new int[] { R.drawable.icon_marka, R.drawable.icon_markb, R.drawable.icon_markc, R.drawable.icon_markd,
				R.drawable.icon_marke, R.drawable.icon_markf, R.drawable.icon_markg, R.drawable.icon_markh,
				R.drawable.icon_marki, R.drawable.icon_markj };
	}

	/**
	 * Builds the new file content by splicing item into the stored JSON array text. Empty or
	 * missing text gives "[item]". Otherwise the last character, taken to be the closing bracket,
	 * is dropped, so "[{a}]" becomes "[{a},item]".
	 */
	public String getCellectJson(String item) {
		String nativeJson = FileWriteReadCellection.readFile(this, fileName);
		if (nativeJson == null || nativeJson.equals("")) {
			nativeJson = "[" + item + "]";
		} else {
			nativeJson = nativeJson.substring(0, nativeJson.length() - 1) + "," + item + "]";
		}
		return nativeJson;
	}

	/**
	 * Scans the saved array for an object whose uid equals the given one. A missing file,
	 * unreadable JSON or no match all return false.
	 */
	public boolean isCellect(String uid) {
		String nativeJson = FileWriteReadCellection.readFile(this, fileName);
		try {
			if (nativeJson != null) {
				JSONArray array = new JSONArray(nativeJson);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String u = obj.getString("uid");
					if (u.equals(uid)) {
						return true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Releases the search and the map; neither is used after this.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPoiSearch.destroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Renders one row per entry of the current arrayList. getItem returns only the position.
	 */
	private class PoiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(AroundSearchResultActivity.this).inflate(
						R.layout.list_items_aroundsearch_result, null);
				viewholder.tv_poiname = (TextView) convertView.findViewById(R.id.tv_poiname);
				viewholder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewholder.tv_poilong = (TextView) convertView.findViewById(R.id.tv_poilong);
				viewholder.tv_poiadress = (TextView) convertView.findViewById(R.id.tv_poiadress);
				viewholder.btn_navigation = (Button) convertView.findViewById(R.id.btn_navigation);
				viewholder.btn_collection = (Button) convertView.findViewById(R.id.btn_collection);
				viewholder.rl_poicontent = (RelativeLayout) convertView.findViewById(R.id.rl_poicontent);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set again on every bind because recycled row views would otherwise
			// keep handlers for an older position.
			viewholder.iv_icon.setImageResource(mark[position]);
			viewholder.tv_poiname.setText(arrayList.get(position).get("name").toString());
			try {
				// howlong holds a distance in metres. Values up to 1000 are shown as-is with "m",
				// and text that fails to parse falls back to the same form.
				float distance = Float.parseFloat(arrayList.get(position).get("howlong").toString());
				if (distance > 1000.0f) {
					viewholder.tv_poilong.setText(nf.format(distance / 1000.0f) + "km");
				} else {
					viewholder.tv_poilong.setText(arrayList.get(position).get("howlong").toString() + "m");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				viewholder.tv_poilong.setText(arrayList.get(position).get("howlong").toString() + "m");
			}
			viewholder.tv_poiadress.setText(arrayList.get(position).get("address").toString());
			// iscellect is 0 for an unsaved place and 1 for a saved one; saved rows show the other
			// label in blue.
			if (arrayList.get(position).get("iscellect").toString().equals("0")) {
				viewholder.btn_collection.setText(getString(R.string.zb_result_sc));
				viewholder.btn_collection.setTextColor(Color.rgb(0, 0, 0));
			} else {
				viewholder.btn_collection.setText(getString(R.string.zb_result_ysc));
				viewholder.btn_collection.setTextColor(Color.rgb(1, 19, 253));
			}
			viewholder.btn_navigation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LatLng pt2 = (LatLng) arrayList.get(position).get("location");
					LocationServiceActivity.startNavi(mContext, myLocation, pt2);
				}
			});

			viewholder.btn_collection.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// JSONObject.quote escapes each value, so names or addresses with quotes still
					// give valid JSON.
					String items = "{" + "\"name\":" + JSONObject.quote(arrayList.get(position).get("name").toString())
							+ ",\"address\":" + JSONObject.quote(arrayList.get(position).get("address").toString())
							+ ",\"lat\":" + JSONObject.quote(arrayList.get(position).get("lat").toString())
							+ ",\"lon\":" + JSONObject.quote(arrayList.get(position).get("lon").toString())
							+ ",\"uid\":" + JSONObject.quote(arrayList.get(position).get("uid").toString())
							+ ",\"phoneNum\":" + JSONObject.quote(arrayList.get(position).get("phoneNum").toString())
							+ "}";
					// Only unsaved rows are written; tapping a saved row does nothing. On a
					// successful write the flag flips and the list redraws with the saved label.
					if (arrayList.get(position).get("iscellect").toString().equals("0")) {
						if (FileWriteReadCellection.writeFile(AroundSearchResultActivity.this, fileName,
								getCellectJson(items))) {
							arrayList.get(position).put("iscellect", 1);
							poiAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(AroundSearchResultActivity.this, getString(R.string.zb_result_scsb),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			viewholder.rl_poicontent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		/**
		 * ViewHolder类实现复用ListView中的View。复用View，即复用findViewById的过程。
		 */
		public class ViewHolder {
			public TextView tv_poiname;
			public ImageView iv_icon;
			public TextView tv_poilong;
			public TextView tv_poiadress;
			public Button btn_navigation;
			public Button btn_collection;
			public RelativeLayout rl_poicontent;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_menu_left_btn:
			finish();
			break;
		case R.id.ab_menu_right_btn:
			// Switching to the map redraws the markers from the current page each time, so paging
			// in list mode is reflected the next time the map is shown.
			if (lv_searchresult.getVisibility() == View.VISIBLE) {
				lv_searchresult.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
				mABRightBtn.setText("列表");
				initShowMark();
			} else {
				lv_searchresult.setVisibility(View.VISIBLE);
				mMapView.setVisibility(View.GONE);
				mABRightBtn.setText("地图");
			}
			break;
		case R.id.iv_left:
			// A new dialog replaces pDialog, so the one onGetPoiResult dismisses is this one. The
			// page index changes before the search so the request asks for the new page.
			pDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, true);
			pDialog.setCanceledOnTouchOutside(false);
			load_Index--;
			startSearchNearby();

			break;
		case R.id.iv_right:
			pDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, true);
			pDialog.setCanceledOnTouchOutside(false);
			load_Index++;
			startSearchNearby();

			break;
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Runs on every answer, including one with no places, so the loading dialog never stays
		// open.
		pDialog.dismiss();
		List<PoiInfo> list = result.getAllPoi();
		int TotalPageNum = result.getTotalPageNum();
		int TotalPoiNum = result.getTotalPoiNum();
		Log.d("onGetPoiResult", "TotalPageNum=" + TotalPageNum + ",TotalPoiNum=" + TotalPoiNum);
		arrayList = new ArrayList<HashMap<String, Object>>();
		if (list != null) {
			for (PoiInfo info : list) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", info.name);
				map.put("address", info.address);
				map.put("phoneNum", info.phoneNum);
				map.put("location", info.location);
				map.put("howlong", DistanceUtil.getDistance(myLocation, info.location));
				map.put("uid", info.uid);
				map.put("lat", info.location.latitude);
				map.put("lon", info.location.longitude);
				// 判断是否被收藏，
				if (isCellect(info.uid)) {
					map.put("iscellect", 1);
				} else {
					map.put("iscellect", 0);
				}
				arrayList.add(map);
			}
		}
		// With no places the list, footer and page label keep showing the previous page, and only
		// a message appears.
		if (arrayList.size() > 0) {
			poiAdapter = new PoiAdapter();
			// The paging footer is added once; later pages reuse it.
			if (lv_searchresult.getFooterViewsCount() == 0) {
				lv_searchresult.addFooterView(bottomView);
			}
			if (load_Index == 0) {
				iv_left.setVisibility(View.GONE);
			} else {
				iv_left.setVisibility(View.VISIBLE);
			}
			// The forward arrow hides on the last page, e.g. with 3 pages it is gone at index 2.
			// The back arrow hides on page 0.
			if (load_Index >= (TotalPageNum - 1)) {
				iv_right.setVisibility(View.GONE);
			} else {
				iv_right.setVisibility(View.VISIBLE);
			}
			lv_searchresult.setAdapter(poiAdapter);
			tv_page.setText(String.format(getString(R.string.page_num), (load_Index + 1)));

		} else {
			Toast.makeText(this, getString(R.string.sorry_no_matched_info), Toast.LENGTH_LONG).show();
		}
	}

	private Handler mNaviHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				break;
			}
			case 0: {
				break;
			}
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Holds the marker options for the current page for OverlayManager, which draws them and
	 * routes marker taps here.
	 */
	public class LiOverlayManager extends OverlayManager {

		/** 若传入无效的BaiduMap对象，会使得overlayManager无法正常工作 */
		public LiOverlayManager(BaiduMap baiduMap) {
			super(baiduMap);
		}

		private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return optionsList;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// The z-index was set to the row index in initShowMark, so it maps the tapped marker
			// back to its row in arrayList.
			int index = marker.getZIndex();
			Log.d("onMarkerClick", "index = " + index);
			showInfowindows(arrayList.get(index));
			return true;
		}

		public void setData(List<OverlayOptions> list) {
			this.optionsList = list;
		}

		public void addData(OverlayOptions op) {
			this.optionsList.add(op);
		}

		public void clear() {
			this.optionsList.clear();
		}

	}

	/**
	 * Draws one lettered marker per row, using the row index as both icon index and z-index.
	 */
	private void initShowMark() {

		int count = arrayList.size();

		// The markers from the previous draw come off the map before their options are discarded,
		// so repeated toggles do not stack duplicate markers.
		mLiOverlayManager.removeFromMap();
		mLiOverlayManager.clear();
		for (int i = 0; i < count; i++) {
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(mark[i]);
			OverlayOptions ooA = new MarkerOptions().position((LatLng) arrayList.get(i).get("location")).icon(bdA)
					.zIndex(i);
			mLiOverlayManager.addData(ooA);
		}
		mLiOverlayManager.addToMap();
		// 该方法可以渲染到可视区域
		mLiOverlayManager.zoomToSpan();
	}
}
