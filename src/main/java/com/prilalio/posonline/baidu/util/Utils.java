package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * 取得本应用的版本名，取不到时返回""。
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
