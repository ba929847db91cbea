/*
 * Collects a new password twice, checks that both entries match, and sends it from a background
 * thread together with the stored old password. A Handler on the main thread turns the thread's
 * messages 0, 1 and 2 into a progress dialog, a failure toast, or a success path that saves the
 * new value as "oldpwd" and opens SetAccActivity. The cb_isagree checkbox enables or disables the
 * next button. The state of cb_notixing is sent as flag "0" or "1" by SetTixingThread on both next
 * and cancel. The xgmm extra decides whether cancel also opens LocationServiceActivity.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

public class UpdatePwdActivity extends MGBaseActivity implements OnClickListener {

	private EditText et_fristpwd, et_secondpwd;// 第一次、第二次输入的密码
	private TextView tv_xieyitiaok;
	private CheckBox cb_isagree;
	private CheckBox cb_notixing;
	private Button btn_cansel;
	private Button btn_next;
	private Animation shakeAnim;
	/**
	 * Assigned the instance being created in onCreate.
	 */
	public static UpdatePwdActivity mContext;

	/**
	 * Read from the xgmm extra; stays false when the intent carries no extras.
	 */
	boolean isUpdata = false;// 是否是修改密码

	UpdatePwdThread updatePwdThread;
	/**
	 * Written by a worker thread before it posts message 1 or 2, and read by the handler to show
	 * the returned Reason text.
	 */
	String reason = "";

	/**
	 * Created as a field initializer on the main thread, so the no-argument Handler uses the main
	 * looper and handleMessage may touch views and dialogs; progressDialog is kept here from
	 * message 0 until the message that dismisses it.
	 */
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Indeterminate and closable with the back key, but
				// setCanceledOnTouchOutside(false) stops taps outside the dialog from closing it.
				progressDialog = ProgressDialog.show(UpdatePwdActivity.this, "", "正在修改密码...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(UpdatePwdActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;
			case 2:// 修改成功
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Saves the text et_secondpwd holds when this message runs, so the next
				// UpdatePwdThread sends it as the old password.
				SharedPreferences sp2 = getSharedPreferences("user", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp2.edit();
				editor.putString("oldpwd", et_secondpwd.getText().toString());
				editor.commit();
				Toast.makeText(UpdatePwdActivity.this, reason, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(UpdatePwdActivity.this, SetAccActivity.class);
				startActivity(intent);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepwd_activity);

		mContext = this;

		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isUpdata = bundle.getBoolean("xgmm");
		}

		findViewId();
		setEvents();
	}

	private void findViewId() {
		et_fristpwd = (EditText) findViewById(R.id.et_fristpwd);
		et_secondpwd = (EditText) findViewById(R.id.et_secondpwd);
		tv_xieyitiaok = (TextView) findViewById(R.id.tv_xieyitiaok);
		tv_xieyitiaok.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		cb_isagree = (CheckBox) findViewById(R.id.cb_isagree);
		cb_notixing = (CheckBox) findViewById(R.id.cb_notixing);
		btn_cansel = (Button) findViewById(R.id.btn_cansel);
		btn_next = (Button) findViewById(R.id.btn_next);

		// Sets the starting state from the checkbox's layout value, because the listener added in
		// setEvents only reacts to later changes.
		if (cb_isagree.isChecked()) {
			btn_next.setEnabled(true);
			btn_next.setTextColor(Color.BLACK);
		} else {
			btn_next.setEnabled(false);
			btn_next.setTextColor(Color.GRAY);
		}
	}

	private void setEvents() {
		btn_cansel.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_xieyitiaok.setOnClickListener(this);

		cb_isagree.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_next.setEnabled(true);
					btn_next.setTextColor(Color.BLACK);
				} else {
					btn_next.setEnabled(false);
					btn_next.setTextColor(Color.GRAY);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cansel:
			String flag;
			// A checked box sends "0", an unchecked one "1".
			if (cb_notixing.isChecked()) {
				flag = "0";
			} else {
				flag = "1";
			}
			setTixingThread = new SetTixingThread(flag);
			setTixingThread.start();
			// Cancel continues to LocationServiceActivity only when xgmm was not true; in both
			// cases this screen finishes.
			if (!isUpdata) {
				Intent intent = new Intent(UpdatePwdActivity.this, LocationServiceActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.btn_next:
			// With both fields empty the password change is skipped and SetAccActivity opens, then
			// control still falls through to send the flag below; any other input must pass three
			// checks, and each failing check returns before the flag is sent.
			if (et_fristpwd.getText().toString().equals("") && et_secondpwd.getText().toString().equals("")) {
				Intent intent = new Intent(UpdatePwdActivity.this, SetAccActivity.class);
				intent.putExtra("xgmm", isUpdata);
				startActivity(intent);
			} else {
				if (et_fristpwd.getText().toString().equals("")) {
					et_fristpwd.startAnimation(shakeAnim);
					et_fristpwd.setFocusableInTouchMode(true);
					et_fristpwd.requestFocus();
					et_fristpwd.requestFocusFromTouch();
					Toast.makeText(UpdatePwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (et_secondpwd.getText().toString().equals("")) {
					et_secondpwd.startAnimation(shakeAnim);
					et_secondpwd.setFocusableInTouchMode(true);
					et_secondpwd.requestFocus();
					et_secondpwd.requestFocusFromTouch();
					Toast.makeText(UpdatePwdActivity.this, "请再一次输入密码", Toast.LENGTH_SHORT).show();
					return;
				} else if (!et_secondpwd.getText().toString().equals(et_fristpwd.getText().toString())) {
					et_fristpwd.startAnimation(shakeAnim);
					et_secondpwd.startAnimation(shakeAnim);
					et_fristpwd.setFocusableInTouchMode(true);
					et_fristpwd.requestFocus();
					et_fristpwd.requestFocusFromTouch();
					Toast.makeText(UpdatePwdActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					return;
				} else {
					updatePwdThread = new UpdatePwdThread();
					updatePwdThread.start();
				}
			}

			String s;
			if (cb_notixing.isChecked()) {
				s = "0";
			} else {
				s = "1";
			}
			setTixingThread = new SetTixingThread(s);
			setTixingThread.start();

			break;
		case R.id.tv_xieyitiaok:// 跳转到免责
			Intent uintent = new Intent(UpdatePwdActivity.this, UserRemarkActivity.class);
			startActivity(uintent);

			break;

		default:
			break;
		}
	}

	private class UpdatePwdThread extends Thread {
		public void run() {
			handler.sendEmptyMessage(0);
			SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
			// Falls back to "" when nothing has been saved under "oldpwd" yet.
			String oldpwd = sp.getString("oldpwd", "");// 原来的密码
			Bundle bundle = ObjectList.setPassword(LoadingActivity.getObjectID(), oldpwd, et_secondpwd.getText().toString());
			// Result "0" is handled as failure and any other value as success; both paths copy
			// Reason for the handler before posting.
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				handler.sendEmptyMessage(1);
			} else {
				reason = bundle.getString("Reason");
				handler.sendEmptyMessage(2);
			}
		}

	}

	private SetTixingThread setTixingThread;

	/**
	 * Carries the flag chosen at click time, so the thread reads no view state when it runs.
	 */
	private class SetTixingThread extends Thread {
		String flag = "0";

		public SetTixingThread(String flag) {
			this.flag = flag;
		}

		public void run() {
			ObjectList.setNOTixing(LoadingActivity.getObjectID(), flag);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
