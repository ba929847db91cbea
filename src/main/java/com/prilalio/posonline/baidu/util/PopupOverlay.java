/*
 * Map overlay that decodes a downscaled popup bitmap and prepares a black, anti-aliased Paint for
 * its text. setShowTexts stores the strings to show. The static block sets TEXT_SIZE, ROW_SIZE and
 * MAX_WIDTH to 0, so the paint's text size is 0 as the code stands.
 */
package com.prilalio.posonline.baidu.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.prilalio.posonline.baidu.R;

public class PopupOverlay extends Overlay {
	private final static int TEXT_SIZE;
	private final static int ROW_SIZE;
	private final static int MAX_WIDTH;
	private MapView mMapView;
	private PopupOverlay pThis;
	private Bitmap mPopup;
	private Paint mPaint;
	private String[] mShowTexts;


	static{

		// The chained assignment gives all three static finals their one required value.
		ROW_SIZE=TEXT_SIZE=MAX_WIDTH=0;
	}

	public PopupOverlay(Resources res,MapView view) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 decodes the bitmap at a quarter of its width and height, which is one
		// sixteenth of the pixels.
		opts.inSampleSize = 4;
		mPopup = BitmapFactory.decodeResource(res, R.drawable.popup, opts);
		mMapView = view;
		pThis = this;

		mPaint= new Paint();
		mPaint.setAntiAlias(true);

		TextSize();
		mPaint.setTextSize(TEXT_SIZE);
		mPaint.setColor(Color.BLACK);
	}

	public void TextSize() {
	}

	public void setShowTexts(String[] texts)
	{
		// Keeps the caller's array itself; later changes to its elements are seen here.
		mShowTexts = texts;
	}
	private Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
}
