/*
 * Draws a count badge: the given icon is scaled into a new 27x27 ARGB bitmap, and the count is
 * written over it in white bold text whose size and position depend on the value.
 */
package com.prilalio.posonline.baidu.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class DrawableMessageIcon {
	
	/**
	 * 画出信息条数图标
	 * 
	 * @param icon
	 *            底图
	 * @param contacyCount
	 *            消息的总数量
	 * @return 绘有数量的图标
	 */

	public static Bitmap generatorContactCountIcon(Bitmap icon, int contacyCount) {

		// 初始化画布 绘制的图像到icon上
		Bitmap contactIcon = Bitmap.createBitmap(27, 27, Bitmap.Config.ARGB_8888);
		// Only the new bitmap is drawn into; the input icon is only read.
		Canvas canvas = new Canvas(contactIcon);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		// The whole source is stretched to 27x27 whatever its aspect ratio, with bitmap filtering
		// and dither.
		Rect dst = new Rect(0, 0, 27, 27);
		canvas.drawBitmap(icon, src, dst, iconPaint);

		// 去锯齿
		if (10 <= contacyCount && contacyCount < 100) {
			// Values 10 to 99 use 12px text at x 6, values of 100 or more use 10px at x 4, and
			// anything else, including 0 and negatives, uses 18px at x 8 with baseline 19. For
			// example, 7 is drawn at 18px and 42 at 12px.
			Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			photoPaint.setColor(Color.WHITE);
			photoPaint.setTextSize(12.0f);
			photoPaint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(String.valueOf(contacyCount), 6, 16, photoPaint);
		} else if (contacyCount >= 100) {
			Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			photoPaint.setColor(Color.WHITE);
			photoPaint.setTextSize(10.0f);
			photoPaint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(String.valueOf(contacyCount), 4, 16, photoPaint);
		} else {
			Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			photoPaint.setColor(Color.WHITE);
			photoPaint.setTextSize(18.0f);
			photoPaint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(String.valueOf(contacyCount), 8, 19, photoPaint);
		}
		return contactIcon;
	}

}
