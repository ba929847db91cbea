package com.prilalio.posonline.baidu;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName CarListActivity
 * @Description 目标列表：全部目标(ShouYe)、我的关注、最近查看三个标签页
 */
@SuppressWarnings("deprecation")
public class CarListActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	public static Activity instanse;
	public static boolean isFromLocationService = false;// 是否由地图页进入（选中后返回结果）
	public static boolean isClickList = false;// 是否点击了车辆
	public static String lastSelectedHoldId = "-1";// 主页另选的节点，"-1" 为未选
	public static int filterCondtion = -1;// 主页传入的筛选条件，-1 为不筛选
	public static RadioButton rb_moren;

	private FrameLayout fl_content;
	private RadioGroup rg_tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.carlist_activity);
		instanse = this;

		Intent intent = getIntent();
		lastSelectedHoldId = intent.getStringExtra("lastSelectedHoldId");
		if (lastSelectedHoldId == null) {
			lastSelectedHoldId = "-1";
		}
		filterCondtion = intent.getIntExtra("filterCondition", -1);
		isFromLocationService = intent.getBooleanExtra("isFromLocationService", false);
		isClickList = false;
		ShouYe.update = true;// 每次进入按新的条件重新加载

		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rb_moren = (RadioButton) findViewById(R.id.rb_moren);
		rg_tab.setOnCheckedChangeListener(this);
		rb_moren.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_moren:
			showTab("shouye", ShouYe.class);
			break;
		case R.id.rb_wdgz:
			showTab("wdgz", MyAttentionListActivity.class);
			break;
		case R.id.rb_zuijin:
			showTab("zuijin", MyZuiJinListActivity.class);
			break;
		default:
			break;
		}
	}

	private void showTab(String id, Class<?> cls) {
		fl_content.removeAllViews();
		fl_content.addView(getLocalActivityManager().startActivity(id, new Intent(this, cls)).getDecorView(),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 列表加载时的动画
	 */
	public static LayoutAnimationController getListAnim() {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		return new LayoutAnimationController(animation, 0.2f);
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
		AppManager.getAppManager().finishActivity(this);
	}
}
