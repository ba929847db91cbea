/*
 * Writes debug messages to the platform log under one tag while isLogon is true.
 */
package com.prilalio.posonline.baidu.util;

import android.util.Log;

public class GlobalLog {
	private static String TAG = "GlobalLog";
	private static boolean isLogon = true;
	
	public static void D(String msg){
		if(isLogon){
			Log.d(TAG, msg);
		}
	}
}
