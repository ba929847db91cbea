package com.prilalio.posonline.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName CountInfoMainActivity
 * @Description 统计报表（地图页左侧菜单进入）：首页的四个报表，各自在WebViewActivity中打开
 */
public class CountInfoMainActivity extends MGBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String REPORT_URL = "http://reports.example/v3/";
	private final String[] mTitles = { "排行榜", "今日行程", "在网情况", "车务管理" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countinfomain_activity);
		ListView reportList = (ListView) findViewById(R.id.lv_count_info);
		reportList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTitles));
		reportList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 与首页相同的报表地址
		String userAndPwd = LoadingActivity.getUserAndPwd();
		String url;
		switch (position) {
		case 0:
			url = REPORT_URL + "wzzx/RankReport.aspx?" + userAndPwd.replace("Pwd", "userPass") + "&dateNum=0";
			break;
		case 1:
			url = REPORT_URL + "UserReport/MileageSumReportForWZZX.aspx?" + userAndPwd;
			break;
		case 2:
			url = REPORT_URL + "wzzx/ObjectStatusReport.aspx?" + userAndPwd.replace("Pwd", "userPass");
			break;
		default:
			url = REPORT_URL + "wzzx/S4Report.aspx?" + userAndPwd.replace("Pwd", "userPass") + "&p=1&n=1";
			break;
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", mTitles[position]);
		intent.putExtra("url", url);
		intent.putExtra("holdId", LoadingActivity.getUserHoldId());
		intent.putExtra("lastSelectedHoldId", "-1");
		intent.putExtra("isFromRank", position == 0);
		startActivity(intent);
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
