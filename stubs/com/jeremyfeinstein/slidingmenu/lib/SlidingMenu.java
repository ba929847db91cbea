// Stand-in for the sliding menu UI library (com.jeremyfeinstein.slidingmenu.lib), which is not served.
// A small working replacement: attachToActivity moves the activity's content into this FrameLayout,
// setMenu adds the menu view over it on the chosen side, hidden, leaving the behind offset of the
// content uncovered; showMenu and showContent show and hide it. There is no swiping or animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_CONTENT = 1;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_NONE = 2;

	public interface OnClosedListener {
		void onClosed();
	}

	private View mMenu;
	private OnClosedListener mOnClosedListener;
	private int mMode = LEFT;
	private int mBehindOffset;
	private boolean mSlidingEnabled;
	private int mTouchModeAbove;
	private int mShadowWidth;
	private int mShadowDrawableRes;
	private float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			addView(content);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// Blank parts of the menu take the touches, so they do not reach the content below.
		mMenu.setClickable(true);
		mMenu.setVisibility(View.GONE);
		addView(mMenu);
		placeMenu();
	}

	private void placeMenu() {
		if (mMenu == null) {
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mMode == RIGHT) {
			lp.leftMargin = mBehindOffset;
		} else {
			lp.rightMargin = mBehindOffset;
		}
		mMenu.setLayoutParams(lp);
	}

	public void showMenu() {
		if (mMenu != null) {
			mMenu.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		boolean wasShowing = isMenuShowing();
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
		if (wasShowing && mOnClosedListener != null) {
			mOnClosedListener.onClosed();
		}
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}

	public void setMode(int mode) {
		mMode = mode;
		placeMenu();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		placeMenu();
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/**
	 * Shadow and fade values are only kept. The library draws a shadow by the menu and fades it as
	 * it slides, but this stub draws neither.
	 */
	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawableRes = resId;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}
}
