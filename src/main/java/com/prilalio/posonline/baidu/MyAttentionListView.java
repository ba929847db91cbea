package com.prilalio.posonline.baidu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 关注列表和最近查看列表用的下拉刷新ListView，与MyListView相同。
 */
public class MyAttentionListView extends MyListView {

	public MyAttentionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
