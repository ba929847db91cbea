/*
 * Stores two on/off settings and a three-level choice in the "UserNamePwd" SharedPreferences.
 * findViewId reads the stored values into the checkboxes and level images, and onClick saves the
 * level as "3", "4" or "5" under "zdsflnd" as soon as a level is tapped. The two checkbox states
 * and the level are written again in onDestroy, so checkbox changes persist only when the activity
 * is destroyed.
 */
package com.prilalio.posonline.baidu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class SetSFCSActivity extends MGBaseActivity implements
		View.OnClickListener {
	private ImageView tv_zddi, tv_zdzhong, tv_zdgao, iv_return;
	private TextView tv_title;
	private CheckBox cb_zdfdsf,cb_cwlqybj;
	/**
	 * Holds the selected level; the "0" initial value is replaced by the stored one in findViewId
	 * before any click.
	 */
	private String zd = "0";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setsfcs_activity);
		sp = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
		editor = sp.edit();
		findViewId();
		setEvents();
	}

	private void findViewId() {
		tv_zddi = (ImageView) findViewById(R.id.tv_zddi);
		tv_zdzhong = (ImageView) findViewById(R.id.tv_zdzhong);
		tv_zdgao = (ImageView) findViewById(R.id.tv_zdgao);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.sfcssz));
		cb_zdfdsf = (CheckBox) this.findViewById(R.id.cb_zdfdsf);
		cb_cwlqybj = (CheckBox) this.findViewById(R.id.cb_cwlqybj);
		// Both checkboxes default to checked when no value has been stored yet.
		if (sp.getString("zdsf", "1").equals("1")) {
			cb_zdfdsf.setChecked(true);
		} else {
			cb_zdfdsf.setChecked(false);
		}
		if (sp.getString("出围栏区域报警", "1").equals("1")) {
			cb_cwlqybj.setChecked(true);
		} else {
			cb_cwlqybj.setChecked(false);
		}
		// Defaults to "3"; any value other than "4" or "5", such as "0", highlights the lowest
		// level image.
		zd = sp.getString("zdsflnd", "3");
		if (zd.equals("5")) {
			tv_zddi.setImageResource(R.drawable.zd_huise_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_huise_bg);
			tv_zdgao.setImageResource(R.drawable.zd_yellow_bg);
		} else if (zd.equals("4")) {
			tv_zddi.setImageResource(R.drawable.zd_huise_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_yellow_bg);
			tv_zdgao.setImageResource(R.drawable.zd_huise_bg);
		} else {
			tv_zddi.setImageResource(R.drawable.zd_yellow_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_huise_bg);
			tv_zdgao.setImageResource(R.drawable.zd_huise_bg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each put is followed by commit, so every value is written synchronously as it is set.
		if (cb_zdfdsf.isChecked()) {
			editor.putString("zdsf", "1");
			editor.commit();
		} else {
			editor.putString("zdsf", "0");
			editor.commit();
		}
		editor.putString("zdsflnd", zd);
		editor.commit();
		
		if (cb_cwlqybj.isChecked()) {
			editor.putString("出围栏区域报警", "1");
			editor.commit();
		} else {
			editor.putString("出围栏区域报警", "0");
			editor.commit();
		}

		
	}

	private void setEvents() {
		tv_zddi.setOnClickListener(this);
		tv_zdgao.setOnClickListener(this);
		tv_zdzhong.setOnClickListener(this);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zddi:

			// The level is committed on each tap, so the choice is saved even before onDestroy
			// runs.
			zd = "3";
			tv_zddi.setImageResource(R.drawable.zd_yellow_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_huise_bg);
			tv_zdgao.setImageResource(R.drawable.zd_huise_bg);
			editor.putString("zdsflnd", zd);
			editor.commit();
			break;
		case R.id.tv_zdzhong:
			zd = "4";
			tv_zddi.setImageResource(R.drawable.zd_huise_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_yellow_bg);
			tv_zdgao.setImageResource(R.drawable.zd_huise_bg);
			editor.putString("zdsflnd", zd);
			editor.commit();
			break;
		case R.id.tv_zdgao:
			zd = "5";
			tv_zddi.setImageResource(R.drawable.zd_huise_bg);
			tv_zdzhong.setImageResource(R.drawable.zd_huise_bg);
			tv_zdgao.setImageResource(R.drawable.zd_yellow_bg);
			editor.putString("zdsflnd", zd);
			editor.commit();
			break;
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
