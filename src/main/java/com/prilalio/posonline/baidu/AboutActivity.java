package com.prilalio.posonline.baidu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilalio.posonline.baidu.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName AboutActivity
 * @Description 关于我们：应用名称和版本
 */
public class AboutActivity extends MGBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.dqbb) + Utils.getVersionName(this));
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
