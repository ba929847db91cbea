package com.prilalio.posonline.baidu.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.prilalio.posonline.baidu.AppManager;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.widget.MyToast;

/**
 * 双击返回键退出：第一次按返回键只提示，间隔EXIT_INTERVAL毫秒内再按一次才退出应用。
 */
public class DoubleClickExitHelper {

	private static final long EXIT_INTERVAL = 2000;

	private final Activity mActivity;
	private long mLastBackTime;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 处理返回键；返回true表示已处理。其他按键返回false。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		if (mLastBackTime != 0 && now - mLastBackTime < EXIT_INTERVAL) {
			mLastBackTime = 0;
			AppManager.getAppManager().AppExit(mActivity);
		} else {
			mLastBackTime = now;
			MyToast.getInstance(mActivity).toastMsg(mActivity.getString(R.string.double_click_exit_tip));
		}
		return true;
	}
}
