/*
 * Holds the paints for a map overlay label: black anti-aliased 24px text, a fill colour with alpha
 * 170 of 255, and a reusable Rect for text bounds, all set up once in the constructor.
 */
package com.prilalio.posonline.baidu.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.mapapi.map.Overlay;

public class CarInfoOverlay extends Overlay {
	
	private Paint mTextPaint = new Paint();
	private Paint mTextBg;
	private String mName;
	private Rect mTextRect;

	public CarInfoOverlay() {
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(24);
		mTextBg = new Paint();
		mTextBg.setColor(Color.argb(170, 170, 150, 225));
		mTextRect = new Rect();
	}
}
