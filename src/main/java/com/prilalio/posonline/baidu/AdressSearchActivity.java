package com.prilalio.posonline.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName AdressSearchActivity
 * @Description 地址搜索。AddElectronicFenceActivity 以请求码 4 打开，结果码 4 带回 "searchname"
 */
public class AdressSearchActivity extends MGBaseActivity implements View.OnClickListener {

	public static final int AdressSearch = 4;

	private EditText et_searchname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adresssearch_activity);
		et_searchname = (EditText) findViewById(R.id.et_searchname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn_left_btn:
			finish();
			break;
		case R.id.btn_search:
			Intent intent = new Intent();
			intent.putExtra("searchname", et_searchname.getText().toString().trim());
			setResult(AdressSearch, intent);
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
