/*
 * Shows the current vehicle on a Baidu map with a range circle whose radius a vertical seek bar
 * sets, lets the user pick notification options and a stream code, and sends one "MG" arm order
 * for the vehicle. onCreate must run initData before setCarLocation and addCustomElementsDemo
 * because both read mObject. It must also run initMapView before initViews, since seek-bar changes
 * draw on mBaiduMap. The arm button builds a comma-separated value and hands it to SetThread,
 * which posts messages to mHandler. mHandler shows a progress dialog, then reports the reply and
 * closes the screen on success.
 */
package com.prilalio.posonline.baidu;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.prilalio.posonline.baidu.util.LatlngFactory;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.widget.VerticalSeekBar;
import com.umeng.analytics.MobclickAgent;

/**
 * Holds the map overlays (car marker, range circle) and the current vehicle record as fields
 * shared by the UI callbacks, the handler and the lifecycle methods.
 */
public class YjsfActivity extends MGBaseActivity implements View.OnClickListener
{
	public MapView mMapView;// 地图控制器
	public BaiduMap mBaiduMap;// 地图总管理
	public UiSettings mUiSettings;
	public Marker mCarMarker;// 车标记点

	private Bitmap mCarBitmap;// 车图标
	private Drawable mCarDrawable;// 车图标

	private ObjectData mObject;// 当前车对象

	private Context mContext;// 为了方便，就少打字...
	private String mUserType;// 用户类型
	private TextView tv_sffw;// 显示设防范围
	private TextView tv_user;// 显示当前车辆
	private TextView tv_dxtz;// 短信通知电话
	private TextView tv_dhtz;// 电话通知电话
	private CheckBox cb_dxtz;// 短信通知
	private CheckBox cb_dhtz;// 电话通知
	private VerticalSeekBar sb_seekbar;// 调整设防范围
	private Button btn_yjsf;// 一键设防
	RadioGroup group;// 流媒体
	/**
	 * Stream code sent as the second field of the MG value; the radio-group listener rewrites it
	 * to "0", "3", "4" or "5".
	 */
	String lmd = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yjsf_activity);
		// initData fills mObject, initMapView creates mBaiduMap, initViews registers the
		// listeners; only then can setCarLocation and the 200 m circle (progress 3 × 50 + 50) use
		// them.
		initData(savedInstanceState);
		initMapView();
		initViews();
		setCarLocation();
		addCustomElementsDemo(200);
	}

	private void initMapView()
	{
		mMapView = (MapView) findViewById(R.id.sfMapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();

		 // Initial zoom only; setCarLocation later animates to zoom 16 centred on the car.
		 MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);//放大地图标尺
		 mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);// 不显示缩放控件

	}

	private void initData(Bundle savedInstanceState)
	{
		mContext = this;
		// A restored activity reads the vehicle from the saved bundle; a fresh start takes the
		// object held statically by LocationServiceActivity, which may be null and is checked in
		// setCarLocation.
		if (savedInstanceState != null)
		{
			mObject = (ObjectData) savedInstanceState.getSerializable("mObject");
			mUserType = savedInstanceState.getString("mUserType", "");
		}
		else
		{
			mObject = LocationServiceActivity.mObject;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putString("mUserType", mUserType);
		// Stored as Serializable so initData can read it back with getSerializable.
		outState.putSerializable("mObject", mObject);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initViews()
	{
		mMapView = (MapView) findViewById(R.id.sfMapView);
		sb_seekbar = (VerticalSeekBar) findViewById(R.id.sb_seekbar);
		tv_sffw = (TextView) findViewById(R.id.tv_sffw);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_dxtz = (TextView) findViewById(R.id.tv_dxtz);
		tv_dhtz = (TextView) findViewById(R.id.tv_dhtz);
		cb_dxtz = (CheckBox) findViewById(R.id.cb_dxtz);
		cb_dhtz = (CheckBox) findViewById(R.id.cb_dhtz);
		group = (RadioGroup) findViewById(R.id.rg_group);
		btn_yjsf = (Button) findViewById(R.id.btn_yjsf);
		// 监听设防范围变化事件
		sb_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
			{
				// Progress maps linearly to metres: 0 gives 50 m, 3 gives 200 m, 10 gives 550 m;
				// the arm command uses the same formula.
				tv_sffw.setText("设防范围：" + (progress * 50 + 50) + "m");
				addCustomElementsDemo(progress * 50 + 50);
			}
		});
		// Default progress 3 gives the same 200 m radius that onCreate draws directly.
		sb_seekbar.setProgress(3);// 设置默认范围
		cb_dxtz.setOnClickListener(this);
		cb_dhtz.setOnClickListener(this);
		tv_dhtz.setOnClickListener(this);
		tv_dxtz.setOnClickListener(this);
		btn_yjsf.setOnClickListener(this);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Each known id maps to a stream code stored in lmd; an unknown id leaves lmd
				// unchanged.
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId)
				{
					case R.id.rb_close:
						lmd = "0";
						break;
					case R.id.rb_lmdd:
						lmd = "3";
						break;
					case R.id.rb_lmdz:
						lmd = "4";
						break;
					case R.id.rb_lmdg:
						lmd = "5";
						break;
					default:
						break;
				}

			}
		});
	}

	public void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.actionbar_simple_layout, null);
		TextView titleText = (TextView) v.findViewById(R.id.ab_title);
		titleText.setText("一键设防");
		// 隐藏右侧按钮。
		TextView rightButton = (TextView) v.findViewById(R.id.ab_menu_right_btn);
		rightButton.setVisibility(View.GONE);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(v, layout);
	}

	/**
	 * Runs the ObjectList.setOrder call off the main thread and reports back only by posting
	 * messages to mHandler.
	 */
	private class SetThread extends Thread
	{
		String objectid;
		String pname;
		String pvalue;

		public SetThread(String objectid, String pname, String pvalue)
		{
			this.objectid = objectid;
			this.pname = pname;
			this.pvalue = pvalue;
		}

		@Override
		public void run()
		{
			// Queued before the order is sent, and the handler processes messages in order, so the
			// progress dialog exists before the result message dismisses it.
			mHandler.sendEmptyMessage(3);
			Message msg = new Message();
			// The last argument is "1" when LocationServiceActivity.isUserType is true, else "2";
			// the returned bundle carries the Result and Reason the handler reads.
			Bundle bundle = ObjectList.setOrder(objectid, pname, pvalue, LocationServiceActivity.isUserType ? "1" : "2");
			// An MG value with more than one comma field gives code 4 if its first field is "1",
			// else 7; anything else gives 11. The arm button always sends "1,…":
			// "1,5,1,0,1*200*lon*lat" splits into five fields starting with "1", so it yields 4.
			if (pname.equals("MG"))
			{
				String[] value = pvalue.split(",");
				if (value.length > 1)
				{
					if (value[0].equals("1"))
					{
						msg.what = 4;
					}
					else
					{
						msg.what = 7;
					}

				}
				else
				{
					msg.what = 11;
				}
			}
			else
			{
				msg.what = 11;
			}

			msg.setData(bundle);
			mHandler.sendMessage(msg);// 将数据丢到Handler中
		}
	}

	/**
	 * Built in a field initializer, so it is bound to the main thread's looper; all dialog and
	 * Toast work requested by SetThread goes through it.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		// Shared between messages: code 3 creates it, 0 dismisses and clears it, while 4, 7 and 11
		// dismiss it but keep the reference.
		ProgressDialog progressDialog;

		@Override
		public boolean handleMessage(Message msg)
		{
			final Bundle bundle = msg.getData();
			switch (msg.what)
			{
				case 0:// 结束连接
				{
					if (progressDialog != null)
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
					break;
				case 3:
					// Cancelable, so the user can close it with Back or by touching outside while
					// the order is pending.
					progressDialog = ProgressDialog.show(mContext, "", "正在设置...", false, true);
					progressDialog.setCanceledOnTouchOutside(true);
					break;
				case 4:// 设置终端防盗
					{
						if (progressDialog != null)
						{
							progressDialog.dismiss();
						}
						// A Result of "0" only shows the reason and keeps the screen open; any
						// other value also returns RESULT_OK to the caller and finishes.
						if (bundle.getString("Result").equals("0"))
						{
							Toast.makeText(mContext, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(mContext, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						}
					}
					break;
				case 7:// 取消终端防盗
					{
						if (progressDialog != null)
						{
							progressDialog.dismiss();
						}
						// Same reply handling as code 4.
						if (bundle.getString("Result").equals("0"))
						{
							Toast.makeText(mContext, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(mContext, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						}
					}
					break;
				case 11:// 设置或者取消终端防盗出错，返回数据出错
					if (progressDialog != null)
					{
						progressDialog.dismiss();
					}
					// Shows the reason only; the screen stays open and no result is set.
					Toast.makeText(mContext, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();

					break;

			}
			return true;
		}
	});

	// 设置车的位置
	private void setCarLocation()
	{
		// A missing vehicle ends the screen at once with a message. Otherwise checking rb_lmdg
		// below fires the group listener, so lmd becomes "5".
		if (mObject != null)
		{
			((RadioButton) findViewById(R.id.rb_lmdg)).setChecked(true);//默认高清
			// A close of "-1" disables the SMS checkbox, otherwise its label shows Num or the
			// not-set text; the phone checkbox does the same with dh, and both labels use the
			// single Num field.
			if (mObject.close.equals("-1"))
			{
				cb_dxtz.setEnabled(false);
			}
			else
			{
				if (mObject.Num.equals(""))
				{
					tv_dxtz.setText("未设置");
				}
				else
				{
					tv_dxtz.setText("(" + mObject.Num + ")");
				}
				cb_dxtz.setEnabled(true);
			}
			if (mObject.dh.equals("-1"))
			{
				cb_dhtz.setEnabled(false);
			}
			else
			{
				if (mObject.Num.equals(""))
				{
					tv_dhtz.setText("未设置");
				}
				else
				{
					tv_dhtz.setText("(" + mObject.Num + ")");
				}
				cb_dhtz.setEnabled(true);
			}
			tv_user.setText("当前车辆:" + mObject.mObjectName);
			try
			{
				// Both coordinates must parse as numbers; if either fails the method stops after a
				// message, so no marker is added and the camera stays put, while the labels set
				// above remain.
				Double.parseDouble(mObject.mLat);
				Double.parseDouble(mObject.mLon);
			}
			catch (NumberFormatException err)
			{
				err.printStackTrace();
				Toast.makeText(mContext, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap carIcon = BitmapFactory.decodeResource(getResources(), R.drawable.w_car_icon2);

			try
			{
				Integer.parseInt(mObject.misAlarm);
			}
			catch (NumberFormatException ex)
			{
				ex.printStackTrace();
			}

			// May still return null, in which case the map is left unchanged.
			LatLng latlng = LatlngFactory.CreatefromString(mObject.mLat, mObject.mLon);

			if (latlng != null)
			{

				// Added once and only moved afterwards, so a repeated call does not stack markers.
				if (mCarMarker == null)
				{
					BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(carIcon);
					OverlayOptions ooA = new MarkerOptions().position(latlng).icon(bdA).zIndex(9).draggable(true)
							.anchor(0.5f, 0.5f);
					// 在百度地图上添加标注点
					mCarMarker = (Marker) mBaiduMap.addOverlay(ooA);

				}
				else
				{
					// 更新车的位置
					mCarMarker.setPosition(latlng);
				}
				Log.d("showmarker", "lat=" + latlng.latitude + "," + "lng=" + latlng.longitude);
				// Centres on the car and animates to zoom 16, replacing the zoom 15 set in
				// initMapView.
				MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(16).build();
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaiduMap.animateMapStatus(u);

			}
		}
		else
		{
			Toast.makeText(mContext, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	private void toMyCarLocation()
	{
		// 设置中心点
		LatLng latlng = LatlngFactory.CreatefromString(mObject.mLat, mObject.mLon);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Forwards the lifecycle to the analytics agent and to the MapView, which needs onPause,
		// onResume and onDestroy from its host.
		MobclickAgent.onPause(this);
		mMapView.onPause();// 百度地图暂停
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		mMapView.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Range-circle state: llCircle is the centre taken from the vehicle the first time, and
	 * ooCircle and mCircle are created once and then only resized.
	 */
	CircleOptions ooCircle;
	Circle mCircle;
	LatLng llCircle;

	public void addCustomElementsDemo(int howlong)
	{
		// The centre is computed only once, so it does not follow later changes to mObject's
		// position.
		if (llCircle == null && mObject != null)
		{
			llCircle = LatlngFactory.CreatefromString(mObject.mLat, mObject.mLon);
		}
		// No car or no valid position: nothing to draw round, setCarLocation says so.
		if (llCircle == null)
		{
			return;
		}
		// The first call adds the overlay; each later call, such as every seek-bar change, reuses
		// mCircle and only sets the new radius in metres.
		if (ooCircle == null)
		{
			ooCircle = new CircleOptions().fillColor(0x5511bb11).center(llCircle).stroke(new Stroke(1, 0x5511bb11))
					.radius(howlong);
			mCircle = (Circle) mBaiduMap.addOverlay(ooCircle);
		}
		mCircle.setRadius(howlong);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// After SetPhoneManageActivity returns OK, the number is copied from the static
		// LocationServiceActivity object into mObject, and both labels are refreshed with it.
		if (resultCode == RESULT_OK)
		{
			// 达到手机号后填的地方
			mObject.Num = LocationServiceActivity.mObject.Num;
			if (mObject.Num.equals(""))
			{
				tv_dxtz.setText("未设置");
				tv_dhtz.setText("未设置");

			}
			else
			{
				tv_dxtz.setText("(" + mObject.Num + ")");
				tv_dhtz.setText("(" + mObject.Num + ")");
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ab_menu_left_btn:
				finish();
				break;
			case R.id.tv_dxtz:// 短信通知
			{
				// Skipped when close is "-1"; request code 1 brings the result back to
				// onActivityResult.
				if (!mObject.close.equals("-1"))
				{
					Intent intent = new Intent(mContext, SetPhoneManageActivity.class);
					intent.putExtra("yjsf", true);
					startActivityForResult(intent, 1);
				}
			}
				break;
			case R.id.cb_dxtz:// 短信通知
			{
				if (!mObject.close.equals("-1"))
				{
					if (mObject.Num.equals(""))
					{
						// With no number set, the click's own toggle is reverted so the box keeps
						// its state, and the number editor opens.
						cb_dxtz.setChecked(!cb_dxtz.isChecked());
						Toast.makeText(mContext, "请先设置短信通知号码", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, SetPhoneManageActivity.class);
						intent.putExtra("yjsf", true);
						startActivityForResult(intent, 1);
					}

				}
				else
				{
					Toast.makeText(mContext, "设备不支持短信通知", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case R.id.tv_dhtz:// 电话通知
			{
				if (!mObject.close.equals("-1"))
				{
					Intent intent = new Intent(mContext, SetPhoneManageActivity.class);
					intent.putExtra("yjsf", true);
					startActivityForResult(intent, 1);
				}
			}
				break;
			case R.id.cb_dhtz:// 电话通知
			{
				// This case reads close, not dh, like the SMS checkbox.
				if (!mObject.close.equals("-1"))
				{

					if (mObject.Num.equals(""))
					{
						cb_dhtz.setChecked(!cb_dhtz.isChecked());
						Toast.makeText(mContext, "请先设置电话通知号码", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(mContext, SetPhoneManageActivity.class);
						intent.putExtra("yjsf", true);
						startActivityForResult(intent, 1);
					}
				}
				else
				{
					Toast.makeText(mContext, "设备不支持电话通知", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case R.id.btn_yjsf: // 一键设防
			{

				String zdsf = "1";// 终端防盗0,关1,开
				// Progress 0 would still mean 50 m by the formula, but arming is refused at zero.
				if (sb_seekbar.getProgress() == 0)
				{
					Toast.makeText(mContext, "设防距离不能为0", Toast.LENGTH_SHORT).show();
					break;
				}
				// Fields in order: arm flag, lmd, SMS flag, phone flag, then one field joining 1,
				// radius, longitude and latitude with '*'. With progress 3, lmd "5" and both boxes
				// unchecked this gives "1,5,1,0,1*200*lon*lat".
				setThread = new SetThread(mObject.mObjectID, "MG", zdsf + "," + lmd + ","
						+ (cb_dxtz.isChecked() ? "0" : "1") + "," + (cb_dhtz.isChecked() ? "1" : "0") + ","
						+ "1*" + ((sb_seekbar.getProgress() * 50) + 50) + "*" + mObject.mLon + "*" + mObject.mLat);
				setThread.start();
			}
				break;

			default:
				break;
		}

	}

	/**
	 * Last started worker; each arm press replaces it with a new thread.
	 */
	SetThread setThread;
}
