package com.prilalio.posonline.baidu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 地图页底部的抽屉容器。The map screen only shows or hides it, so it is a plain LinearLayout
 * holding what the layout puts in it.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
