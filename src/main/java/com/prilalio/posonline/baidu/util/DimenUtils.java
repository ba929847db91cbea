package com.prilalio.posonline.baidu.util;

import android.content.Context;

public class DimenUtils {

	/**
	 * dp转换为px（四舍五入）。
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
