package com.prilalio.posonline.baidu.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局提示：新的提示替换还在显示的上一条，不会排队。
 */
public class MyToast {

	private static MyToast instance;

	private final Context mContext;
	private Toast mToast;

	private MyToast(Context context) {
		mContext = context;
	}

	public static MyToast getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.mContext != appContext) {
			instance = new MyToast(appContext);
		}
		return instance;
	}

	public void toastMsg(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
