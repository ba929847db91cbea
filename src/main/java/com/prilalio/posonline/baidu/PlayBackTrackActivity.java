package com.prilalio.posonline.baidu;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName PlayBackTrackActivity
 * @Description 轨迹回放。MyXSJLActivity 传入 isHuiFang、ObjectId、sTime、eTime；
 *              信息栏由 util/PlayBacTarckMarker 填写
 */
public class PlayBackTrackActivity extends MGBaseActivity implements View.OnClickListener {

	public boolean is_HuiFang = false;// 是否是行车记录回放
	public String objectId, sTime, eTime;

	// 信息栏
	public View popView;
	public TextView car_name, car_times, tv_adress, tv_status, tv_huifangjindu, tv_pmeliage, tv_dqmeliage, tv_gpsflag, tv_sudu;
	public CheckBox cb_isOpenAdress;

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
		}
		findViewId();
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
}
