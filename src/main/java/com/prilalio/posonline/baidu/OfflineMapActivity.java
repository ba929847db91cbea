package com.prilalio.posonline.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * @ClassName OfflineMapActivity
 * @Description 离线地图（地图页左侧菜单进入）：城市列表中点击城市开始下载，已下载列表显示进度，可删除，下载完成的城市在地图上打开
 */
public class OfflineMapActivity extends MGBaseActivity implements View.OnClickListener, MKOfflineMapListener {

	private Context mContext;
	private MKOfflineMap mOffline;
	private ArrayList<MKOLSearchRecord> mCities = new ArrayList<MKOLSearchRecord>();
	private ArrayList<MKOLUpdateElement> mLocalMaps = new ArrayList<MKOLUpdateElement>();
	private CityAdapter mCityAdapter, mLocalAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offlinemap_activity);
		mContext = this;
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		ArrayList<MKOLSearchRecord> cities = mOffline.getOfflineCityList();
		if (cities != null) {
			mCities.addAll(cities);
		}

		ListView cityList = (ListView) findViewById(R.id.lv_offline_cities);
		mCityAdapter = new CityAdapter(false);
		cityList.setAdapter(mCityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MKOLSearchRecord city = mCities.get(position);
				if (mOffline.start(city.cityID)) {
					Toast.makeText(mContext, "开始下载：" + city.cityName, Toast.LENGTH_SHORT).show();
					updateLocalMaps();
				} else {
					Toast.makeText(mContext, city.cityName + "已在下载列表中", Toast.LENGTH_SHORT).show();
				}
			}
		});

		ListView localList = (ListView) findViewById(R.id.lv_offline_local);
		mLocalAdapter = new CityAdapter(true);
		localList.setAdapter(mLocalAdapter);
		localList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MKOLUpdateElement map = mLocalMaps.get(position);
				if (map.status == MKOLUpdateElement.FINISHED) {
					Intent intent = new Intent(mContext, BaseMapDemo.class);
					intent.putExtra("x", map.geoPt.longitude);
					intent.putExtra("y", map.geoPt.latitude);
					startActivity(intent);
				} else {
					Toast.makeText(mContext, map.cityName + "离线地图尚未下载完成", Toast.LENGTH_SHORT).show();
				}
			}
		});
		updateLocalMaps();
	}

	/** 下载进度更新 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			updateLocalMaps();
		}
	}

	private void updateLocalMaps() {
		mLocalMaps.clear();
		ArrayList<MKOLUpdateElement> localMaps = mOffline.getAllUpdateInfo();
		if (localMaps != null) {
			mLocalMaps.addAll(localMaps);
		}
		mLocalAdapter.notifyDataSetChanged();
		mCityAdapter.notifyDataSetChanged();
	}

	private static String formatSize(int size) {
		return String.format(Locale.ROOT, "%.1fMB", size / 1024f / 1024f);
	}

	private static String stateText(MKOLUpdateElement map) {
		if (map == null) {
			return "未下载";
		}
		return map.status == MKOLUpdateElement.FINISHED ? "已下载" : "下载中 " + map.ratio + "%";
	}

	/** 城市列表（local为false）或已下载列表 */
	private class CityAdapter extends BaseAdapter {

		private final boolean local;

		CityAdapter(boolean local) {
			this.local = local;
		}

		@Override
		public int getCount() {
			return local ? mLocalMaps.size() : mCities.size();
		}

		@Override
		public Object getItem(int position) {
			return local ? mLocalMaps.get(position) : mCities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.offlinemap_list_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.tv_city_name);
			TextView size = (TextView) convertView.findViewById(R.id.tv_city_size);
			TextView state = (TextView) convertView.findViewById(R.id.tv_city_state);
			View remove = convertView.findViewById(R.id.btn_remove);
			if (local) {
				final MKOLUpdateElement map = mLocalMaps.get(position);
				name.setText(map.cityName);
				size.setText(formatSize(map.size));
				state.setText(stateText(map));
				remove.setVisibility(View.VISIBLE);
				remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOffline.remove(map.cityID);
						Toast.makeText(mContext, "已删除：" + map.cityName, Toast.LENGTH_SHORT).show();
						updateLocalMaps();
					}
				});
			} else {
				MKOLSearchRecord city = mCities.get(position);
				name.setText(city.cityName);
				size.setText(formatSize(city.size));
				state.setText(stateText(mOffline.getUpdateInfo(city.cityID)));
				remove.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		mOffline.destroy();
		super.onDestroy();
	}
}
