/*
 * Shows a list of place categories plus a free-text search box, and returns whichever term the
 * user picks to the calling screen. The list rows come from two parallel arrays that LoadData
 * joins into the maps a SimpleAdapter binds to each row layout. Tapping a row or pressing search
 * with non-empty text stores the term in the static poiname_str, puts it in a "POINAME" extra with
 * result code 1, and finishes the activity.
 */
package com.prilalio.posonline.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PoiChcoiesActivity extends MGBaseActivity {

	/**
	 * Row models built by LoadData; the adapter keeps a reference to this list, so it must be
	 * filled before the list view first draws.
	 */
	private ArrayList<HashMap<String, Object>> array;
	private ListView poi_list;
	private SimpleAdapter adapter;
	private Button btn_search_poi;
	private String[] poiname = new String[] { "加油站", "停车场", "保养店", "4S", "KTV",
			"网吧", "餐馆", "酒店", "公交车", "银行", "电影院", "超市", "景点", "医院" };
	/**
	 * Drawable ids paired by index with poiname; LoadData reads both arrays with the same index,
	 * so the two must stay the same length.
	 */
	private int[] poiimage = new int[] { R.drawable.icon_class_petrolstation,
			R.drawable.icon_stopcar, R.drawable.icon_baoyang,
			R.drawable.icon_sis, R.drawable.icon_class_ktv,
			R.drawable.icon_class_internet, R.drawable.icon_class_dinner,
			R.drawable.icon_class_hotel, R.drawable.icon_class_bus_station,
			R.drawable.icon_class_bank, R.drawable.icon_class_cinema,
			R.drawable.icon_class_supermarket, R.drawable.icon_class_bank,
			R.drawable.icon_class_hospital };
	private EditText et_neirong;
	/**
	 * Last chosen search term, kept statically so it can be read after this activity has finished.
	 */
	public static String poiname_str = "";
	private TextView tab5_rl_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poichcoies_activity);
		poi_list = (ListView) findViewById(R.id.poi_list);
		et_neirong = (EditText) findViewById(R.id.et_neirong);
		btn_search_poi = (Button) findViewById(R.id.btn_search_poi);
		tab5_rl_tv = (TextView) findViewById(R.id.tab5_rl_tv);
		Bundle data = getIntent().getExtras();
		// Expects the starting intent to carry extras with a "titile" string, which becomes the
		// place name in the header.
		tab5_rl_tv.setText("在"+data.getString("titile")+"附近找:");
		array = new ArrayList<HashMap<String, Object>>();
		LoadData();
		// The "name" value fills the row's TextView, and the "image" value, an int drawable id,
		// sets the row's ImageView.
		adapter = new SimpleAdapter(this, array, R.layout.poi_item, new String[] {
				"name", "image" }, new int[] { R.id.tv_poi_text,
				R.id.iv_poi_item });
		poi_list.setAdapter(adapter);
		poi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The row position indexes poiname directly, which holds because
				// the adapter rows are built from poiname in order.
				intent.putExtra("POINAME", poiname[position]);
				poiname_str= poiname[position];
				intent.setClass(PoiChcoiesActivity.this, LocationServiceActivity.class);
				PoiChcoiesActivity.this.setResult(1, intent);
				finish();
			}
		});
		btn_search_poi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the untrimmed text is tested for emptiness; the text sent back is the raw
				// input, not the trimmed one.
				if (et_neirong.getText().toString().trim()!=null && !"".equals( et_neirong.getText().toString())) {
					Intent intent = new Intent();
					poiname_str=et_neirong.getText().toString();
					intent.putExtra("POINAME",et_neirong.getText().toString());
					intent.setClass(PoiChcoiesActivity.this, LocationServiceActivity.class);
					PoiChcoiesActivity.this.setResult(1, intent);
					finish();
					
				}else {
					Toast.makeText(PoiChcoiesActivity.this, "请输入查找内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds one map per category, e.g. index 0 pairs "加油站" with the petrol station icon.
	 */
	private void LoadData() {
		for (int i = 0; i < poiname.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("name", poiname[i]);
			hashMap.put("image", poiimage[i]);
			array.add(hashMap);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics library can time each visit to this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
