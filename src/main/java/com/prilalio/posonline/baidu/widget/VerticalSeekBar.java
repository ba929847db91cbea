/*
 * Shows a stock SeekBar standing upright, with 0 at the bottom and the maximum at the top. Width
 * and height are swapped in measuring and sizing, and the canvas is rotated, so the base class
 * lays out and draws a horizontal bar. Touches skip the base handling: the Y position becomes
 * progress, and the start and stop tracking calls go to the listener kept in mListener.
 */
package com.prilalio.posonline.baidu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar：底部为0，顶部为最大值。
 * setProgress tells the OnSeekBarChangeListener as a plain SeekBar does, also when called from code.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * Kept here because onTouchEvent never calls super, so the start and stop tracking calls must
	 * be made from this class.
	 */
	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed for the rotated size.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Gives the base class the swapped size so its track runs along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// A slot 40 wide and 300 tall is measured by the base as 300 by 40, then reported back as
		// 40 by 300.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		// After both steps a base point (x, y) lands at (y, height - x), so x = 0 is drawn at the
		// bottom.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setPressed(true);
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setProgressFromY(event.getY());
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		// Every action is consumed, so the rest of the gesture keeps coming to this view.
		return true;
	}

	private void setProgressFromY(float y) {
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		if (available <= 0) {
			// Before layout, or with padding filling the view, there is no track, and this also
			// avoids dividing by zero.
			return;
		}
		float scale = (getHeight() - getPaddingBottom() - y) / available;
		// With height 300, paddings of 10 and max 100, y = 150 gives (300 - 10 - 150) / 280 = 0.5,
		// so progress 50. Touches past either end are clamped to 0 or max.
		setProgress(Math.max(0, Math.min(getMax(), Math.round(scale * getMax()))));
	}
}
