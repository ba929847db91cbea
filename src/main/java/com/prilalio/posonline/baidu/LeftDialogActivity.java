/*
 * Side menu shown as its own activity over the main screen. Touching outside its content closes
 * it, and each menu button closes it and then posts a delayed message to a handler. For most
 * buttons the handler broadcasts an "android.intent.action.MAIN" intent whose "order" extra names
 * the chosen action. Logout instead clears stored data, finishes LocationServiceActivity.instance
 * and opens the login screen. An unread-message badge is drawn from the count passed in the
 * launching intent.
 */
package com.prilalio.posonline.baidu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.DrawableMessageIcon;
import com.umeng.analytics.MobclickAgent;

/** 主界面左侧菜单 */
@SuppressLint("HandlerLeak")
public class LeftDialogActivity extends MGBaseActivity {
	private LinearLayout layout;
	private ImageView iv_messagenum;// 消息提醒图标
	/**
	 * Unread count from the intent extras; stays 0 when no extras are passed.
	 */
	int UnreadMsgCount = 0;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_dialogview);
		layout = (LinearLayout) findViewById(R.id.ll_content);
		iv_messagenum = (ImageView) findViewById(R.id.iv_messagenum);
		// An empty listener makes the content layout clickable, so taps inside it are consumed and
		// never reach onTouchEvent, which would close the menu.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		/** 有未读消息时显示带数字的图标，否则隐藏图标 */
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, the badge keeps its layout visibility. With a count above 0, a bitmap
		// with the number drawn on shuzi_bg is shown, and otherwise the badge is hidden.
		if (bundle != null) {
			UnreadMsgCount = bundle.getInt("UnreadMsgCount");
			if (UnreadMsgCount > 0) {
				iv_messagenum.setVisibility(View.VISIBLE);
				Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shuzi_bg);
				Bitmap bitmap = DrawableMessageIcon.generatorContactCountIcon(defaultBitmap, UnreadMsgCount);
				iv_messagenum.setImageBitmap(bitmap);
			} else {
				iv_messagenum.setVisibility(View.GONE);
			}
		}
	}

	/** 触摸即关闭菜单 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches no view consumed, that is, outside the content area.
		finish();
		return true;
	}

	public void exitbutton0(View v) {
		finish();
	}

	public void mbdhbutton(View v) {
		finish();
		// The handler is bound to the main looper, so the message is still delivered 200 ms after
		// this activity has finished.
		handler.sendEmptyMessageDelayed(1, 200);
	}

	public void zbssbutton(View v) {
		finish();
		handler.sendEmptyMessageDelayed(3, 200);
	}

	public void gjcxhbutton(View v) {
		finish();
		handler.sendEmptyMessageDelayed(2, 200);
	}

	public void xxxbutton(View v) {
		finish();
		handler.sendEmptyMessageDelayed(7, 200);
	}

	public void exitbutton1(View v) {
		finish();
		handler.sendEmptyMessageDelayed(0, 200);
	}

	public void tjbbbutton(View v) {
		finish();
		handler.sendEmptyMessageDelayed(4, 200);
	}

	public void lxdtButton(View v) {
		finish();
		handler.sendEmptyMessageDelayed(5, 200);
	}

	public void xcjlButton(View v) {
		finish();
		handler.sendEmptyMessageDelayed(6, 200);
	}

	public void shareButton(View v) {
		Toast.makeText(this, getString(R.string.zzjqpmtp), Toast.LENGTH_LONG).show();
		// Unlike the other buttons, this one shows a toast first and waits 600 ms instead of 200
		// before its broadcast.
		handler.sendEmptyMessageDelayed(8, 600);
		finish();
	}

	/**
	 * Maps message codes to broadcast orders: 1→1, 2→2, 3→8, 4→9, 5→10, 6→11, 7→12, 8→15. Code 0
	 * performs logout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 退出登录，清空最近查看记录
				SharedPreferences sp = getSharedPreferences("searchcarname", MODE_PRIVATE);
				// Logout empties the recently viewed list stored under "zuijinchakan", then closes
				// the main screen through its static instance before clearing credentials.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("zuijinchakan", "");
				editor.commit();
				LocationServiceActivity.instance.finish();
				/** 清除保存的用户名与密码，跳转到登录界面 */
				LoadingActivity.deleteUserAndPwd();
				Intent intent = new Intent(LeftDialogActivity.this, OnLoginActivity.class);
				startActivity(intent);
				break;
			case 1:
				// Every broadcast uses the same action, so receivers tell the commands apart only
				// by the "order" extra.
				Intent dhintent = new Intent("android.intent.action.MAIN");
				dhintent.putExtra("order", 1);
				sendBroadcast(dhintent);
				break;
			case 2:
				Intent xhintent = new Intent("android.intent.action.MAIN");
				xhintent.putExtra("order", 2);
				sendBroadcast(xhintent);
				break;
			case 3:
				Intent zbssintent = new Intent("android.intent.action.MAIN");
				zbssintent.putExtra("order", 8);
				sendBroadcast(zbssintent);
				break;
			case 4:
				Intent tjbbintent = new Intent("android.intent.action.MAIN");
				tjbbintent.putExtra("order", 9);
				sendBroadcast(tjbbintent);
				break;
			case 5:
				Intent lxdtintent = new Intent("android.intent.action.MAIN");
				lxdtintent.putExtra("order", 10);
				sendBroadcast(lxdtintent);
				break;
			case 6:
				Intent xcjlintent = new Intent("android.intent.action.MAIN");
				xcjlintent.putExtra("order", 11);
				sendBroadcast(xcjlintent);
				break;
			case 7:
				Intent xxxintent = new Intent("android.intent.action.MAIN");
				xxxintent.putExtra("order", 12);
				sendBroadcast(xxxintent);
				break;
			case 8:
				Intent shareintent = new Intent("android.intent.action.MAIN");
				shareintent.putExtra("order", 15);
				sendBroadcast(shareintent);
				break;
			}
		}
	};

	/** 友盟 */
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume are paired per activity to track this menu's screen time.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
