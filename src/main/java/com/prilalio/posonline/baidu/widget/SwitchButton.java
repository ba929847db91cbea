package com.prilalio.posonline.baidu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：开时绿色、圆钮在右，关时灰色、圆钮在左。
 * The rows around it handle the taps and call toggleSwitch(); the listener may refuse a change.
 */
public class SwitchButton extends View {

	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;
	private static final int COLOR_KNOB = 0xFFFFFFFF;

	public interface OnSwitchListener {
		/**
		 * @return true to accept the new status
		 */
		boolean onSwitch(SwitchButton v, boolean switchStatus);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mSwitchOn;
	private OnSwitchListener mOnSwitchListener;

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isSwitchOn() {
		return mSwitchOn;
	}

	/**
	 * 直接设置状态，不通知监听器。
	 */
	public void setSwitch(boolean on) {
		mSwitchOn = on;
		invalidate();
	}

	/**
	 * 切换状态：监听器同意（或没有监听器）时才改变。
	 */
	public void toggleSwitch() {
		boolean status = !mSwitchOn;
		if (mOnSwitchListener == null || mOnSwitchListener.onSwitch(this, status)) {
			setSwitch(status);
		}
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mOnSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mSwitchOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(COLOR_KNOB);
		float cx = mSwitchOn ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - h / 10, mPaint);
	}
}
