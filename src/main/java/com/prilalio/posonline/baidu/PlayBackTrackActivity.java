package com.prilalio.posonline.baidu;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.prilalio.posonline.baidu.util.EventPoint;
import com.prilalio.posonline.baidu.util.LatlngFactory;
import com.prilalio.posonline.baidu.util.PlayBacTarckMarker;
import com.prilalio.posonline.baidu.util.PlayBack;
import com.prilalio.posonline.baidu.util.PlayBackData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName PlayBackTrackActivity
 * @Description 轨迹回放。地图页的轨迹查询传入 ObjectId、sTime、eTime、Zero（最低速度，-1 不过滤）；
 *              MyXSJLActivity 另传 isHuiFang（行车记录回放）。信息栏由 util/PlayBacTarckMarker 填写
 */
public class PlayBackTrackActivity extends MGBaseActivity implements View.OnClickListener {

	public boolean is_HuiFang = false;// 是否是行车记录回放
	public String objectId, sTime, eTime;
	private int zero = -1;

	// 信息栏
	public View popView;
	public TextView car_name, car_times, tv_adress, tv_status, tv_huifangjindu, tv_pmeliage, tv_dqmeliage, tv_gpsflag, tv_sudu;
	public CheckBox cb_isOpenAdress;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mCarMarker;
	private PlayBacTarckMarker mPlayBacTarckMarker;
	private SeekBar seekbar;
	private Button btn_sudu;
	private ArrayList<PlayBackData> playBacklist = new ArrayList<PlayBackData>();
	private ArrayList<EventPoint> geopointlist = new ArrayList<EventPoint>();
	private int index = 0;// 当前回放到的点
	private int sleeptime = 2000;// 每点间隔，1倍速 2000 毫秒，2倍速 1000 毫秒
	private boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playbacktrack_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			is_HuiFang = bundle.getBoolean("isHuiFang");
			objectId = bundle.getString("ObjectId");
			sTime = bundle.getString("sTime");
			eTime = bundle.getString("eTime");
			zero = bundle.getInt("Zero", -1);
		}
		findViewId();
		mBaiduMap = mMapView.getMap();
		new Thread() {
			@Override
			public void run() {
				Bundle result = PlayBack.getPlayBackListJson(objectId, sTime, eTime, zero, playBacklist, geopointlist);
				Message msg = mHandler.obtainMessage(0);
				msg.setData(result);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private void findViewId() {
		popView = findViewById(R.id.ll_popview);
		car_name = (TextView) findViewById(R.id.car_name);
		car_times = (TextView) findViewById(R.id.car_times);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_huifangjindu = (TextView) findViewById(R.id.tv_huifangjindu);
		tv_pmeliage = (TextView) findViewById(R.id.tv_pmeliage);
		tv_dqmeliage = (TextView) findViewById(R.id.tv_dqmeliage);
		tv_gpsflag = (TextView) findViewById(R.id.tv_gpsflag);
		tv_sudu = (TextView) findViewById(R.id.tv_sudu);
		cb_isOpenAdress = (CheckBox) findViewById(R.id.cb_isOpenAdress);
		mMapView = (MapView) findViewById(R.id.playbackMapView);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		btn_sudu = (Button) findViewById(R.id.btn_sudu);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.post).setOnClickListener(this);
		findViewById(R.id.stop).setOnClickListener(this);
		btn_sudu.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && !playBacklist.isEmpty()) {
					index = progress;
					showPoint();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// 勾选“显示地址”时解析当前点的地址
		cb_isOpenAdress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mPlayBacTarckMarker != null) {
					mPlayBacTarckMarker.update(carInfo(index), true);
				}
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 轨迹加载完成
				if (playBacklist.isEmpty()) {
					Toast.makeText(PlayBackTrackActivity.this, msg.getData().getString("Reason"), Toast.LENGTH_SHORT).show();
					break;
				}
				List<LatLng> points = new ArrayList<LatLng>();
				for (PlayBackData data : playBacklist) {
					points.add(LatlngFactory.CreatefromString(data.Lat, data.Lon));
				}
				if (points.size() > 1) {
					mBaiduMap.addOverlay(new PolylineOptions().width(6).color(Color.BLUE).points(points));
				}
				mCarMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.w_car_icon)).anchor(0.5f, 0.5f).zIndex(9));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(points.get(0)));
				seekbar.setMax(playBacklist.size() - 1);
				mPlayBacTarckMarker = new PlayBacTarckMarker(null, null, PlayBackTrackActivity.this, carInfo(0), mMapView);
				try {
					mPlayBacTarckMarker.startMeliage = Double.parseDouble(playBacklist.get(0).Mileage);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				index = 0;
				showPoint();
				break;
			case 1:// 回放下一点
				if (isPlaying && index < playBacklist.size() - 1) {
					index++;
					showPoint();
					if (index < playBacklist.size() - 1) {
						sendEmptyMessageDelayed(1, sleeptime);
					} else {
						isPlaying = false;
					}
				}
				break;
			}
		}
	};

	/** 把车标、进度条和信息栏移到第 index 个点 */
	private void showPoint() {
		PlayBackData data = playBacklist.get(index);
		LatLng latLng = LatlngFactory.CreatefromString(data.Lat, data.Lon);
		mCarMarker.setPosition(latLng);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		seekbar.setProgress(index);
		// 到最后一点，或停下时才解析地址
		mPlayBacTarckMarker.update(carInfo(index), !isPlaying || index == playBacklist.size() - 1);
	}

	/** PlayBacTarckMarker 的 13 项：名称、状态、时间、时间行、速度、经度、纬度、进度、里程、定位方式、方向、原始经度、原始纬度 */
	private String[] carInfo(int i) {
		PlayBackData data = playBacklist.get(i);
		String name = LocationServiceActivity.mObject != null ? LocationServiceActivity.mObject.mObjectName : objectId;
		return new String[] { name, data.Status, data.GPSTime, data.GPSTime, data.Speed + " km/h", data.Lon, data.Lat,
				(i + 1) + "/" + playBacklist.size(), data.Mileage,
				data.GPSFlag.contains("30") ? "[GPS]" : getString(R.string.jz), data.Direct, data.yLon, data.yLat };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn_left_btn:
			finish();
			break;
		case R.id.start:
			if (!isPlaying && mCarMarker != null) {
				if (index >= playBacklist.size() - 1) {
					index = 0;
					showPoint();
				}
				isPlaying = true;
				mHandler.sendEmptyMessageDelayed(1, sleeptime);
			}
			break;
		case R.id.post:
			isPlaying = false;
			mHandler.removeMessages(1);
			if (mCarMarker != null) {
				showPoint();
			}
			break;
		case R.id.stop:
			isPlaying = false;
			mHandler.removeMessages(1);
			if (mCarMarker != null) {
				index = 0;
				showPoint();
			}
			break;
		case R.id.btn_sudu:
			if (sleeptime == 2000) {
				btn_sudu.setBackgroundResource(R.drawable.two_speed_xml_bg);
				sleeptime = 1000;
			} else {
				btn_sudu.setBackgroundResource(R.drawable.one_speed_xml_bg);
				sleeptime = 2000;
			}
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
		super.onDestroy();
		mHandler.removeMessages(1);
	}
}
