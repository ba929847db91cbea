package com.prilalio.posonline.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * <p>
 * 名称：MGBaseActivity.java
 * </p>
 * <p>
 *      所有Activity的基类
 * </p>
 */
public class MGBaseActivity extends Activity {

	/**
	 * <p>
	 * 描述：如果子Activity需要使用上下文，请赋值
	 * </p>
	 * 
	 * @Fields mContext
	 */
	private Context mContext;

	/*
	 * 在onCreate函数中，从initData加载数据，initViews初始化视图，
	 * 并将该Activity加入堆栈。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initData(savedInstanceState);
		initViews();
		// Registered after super.onCreate so every subclass instance is tracked by AppManager
		// until onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * <p>
	 * 描述：加载数据
	 * </p>
	 * 
	 * @return void
	 */
	private void initData(Bundle savedInstanceState) {

		/**
		 * 如果子Activity需要使用上下文，请赋值
		 */
		mContext = this;

	}

	/**
	 * <p>
	 * 描述：初始化views
	 * </p>
	 * 
	 * @return void
	 */
	private void initViews() {

	}

	/*
	 * 结束Activity时堆栈移除该Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager stack so it is not tracked after destruction.
		AppManager.getAppManager().finishActivity(this);
	}
}
