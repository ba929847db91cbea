/*
 * Collects a text of at most 200 characters, counted after trimming, and submits it with
 * ObjectList.submitAdvice. A TextWatcher keeps a remaining-character counter in step with the
 * input. The submit button validates the text, then starts a SumbitThread. That thread reports
 * back through a UI-thread handler, which shows a progress dialog and then either finishes the
 * screen or shows the server's reason. The stored login string is read once in initData and
 * carried across recreation via the saved-instance Bundle.
 */
package com.prilalio.posonline.baidu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

/** 用户建议、意见 */
@SuppressLint("HandlerLeak")
public class FeedBackActivity extends MGBaseActivity implements View.OnClickListener {

	private EditText et_feedback;
	private Button btn_sb_info;

	private Context mContext;
	private TextView tv_textsize;// 用户提交反馈框内显示的字数
	/**
	 * Login string sent with every submission: restored from saved state if present, otherwise
	 * read from the "user" preferences, with "" when neither has it.
	 */
	private String mUserAndPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initData(savedInstanceState);
		initViews();
	}

	private void initData(Bundle savedInstanceState) {
		mContext = this;
		if (savedInstanceState != null) {
			mUserAndPwd = savedInstanceState.getString("mUserAndPwd", "");
		} else {
			mUserAndPwd = getSharedPreferences("user", MODE_PRIVATE).getString("USERANDPWD", "");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved here so a recreated activity reuses this value instead of rereading preferences.
		outState.putString("mUserAndPwd", mUserAndPwd);
		super.onSaveInstanceState(outState);
	}

	private void initViews() {
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		btn_sb_info = (Button) findViewById(R.id.btn_sb_info);
		tv_textsize = (TextView) findViewById(R.id.tv_textsize);
		btn_sb_info.setOnClickListener(this);
		et_feedback.addTextChangedListener(watcher);
	}

	// 根据输入框内的字数更新剩余字数提示
	private void textCountSet() {
		// Counts trimmed text against the 200 limit: 150 characters show "50" in grey, and 230
		// show a red message with the overflow of 30.
		String textContent = et_feedback.getText().toString().trim();
		int currentLength = textContent.length();
		if (currentLength <= 200) {
			tv_textsize.setTextColor(Color.rgb(103, 103, 103));
			tv_textsize.setText(String.valueOf(200 - textContent.length()));
		} else {
			tv_textsize.setTextColor(Color.RED);
			tv_textsize.setText("已超出" + String.valueOf(currentLength - 200) + "个字");
		}
	}

	/**
	 * All three callbacks recount, so the counter stays current whichever phase of an edit fires.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			textCountSet();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textCountSet();
		}

		@Override
		public void afterTextChanged(Editable s) {
			textCountSet();
		}
	};
	SumbitThread sumbitThread;

	private class SumbitThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			// Sends the login string, an empty second field, the app's version name, the app name
			// and the untrimmed feedback text. The call blocks this worker until the server
			// answers.
			Bundle bundle = ObjectList.submitAdvice(mUserAndPwd, "", BanbenNum(), mContext.getString(R.string.app_name),
					et_feedback.getText().toString());
			Message msg = new Message();
			msg.what = 1;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Reads versionName for this app's own package from the PackageManager.
	 */
	private String BanbenNum() {
		PackageManager manager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * Uses a Callback rather than a subclass; returning true marks every message as handled here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		private ProgressDialog progressDialog;

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(mContext, "", "正在提交...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				// Message 0 is always sent before message 1 from the same thread, so the dialog
				// has been created by the time this runs.
				progressDialog.dismiss();
				Bundle bundle = msg.getData();
				// Only Result "1" is success, which closes the screen; any other value leaves the
				// text in place and shows Reason.
				if (bundle.getString("Result").equals("1")) {
					Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
					FeedBackActivity.this.finish();
				} else {
					Toast.makeText(mContext, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				}
				break;

			}
			return true;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn_left_btn:
			finish();
			break;
		case R.id.btn_sb_info:
			/** 当输入内容是空时，提示用户输入反馈内容 */
			if (et_feedback.getText().toString().equals("")) {
				// The empty check uses the raw text, while the length check and the counter both
				// use the trimmed length.
				Toast.makeText(mContext, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else if (et_feedback.getText().toString().trim().length() > 200) {
				Toast.makeText(mContext, "已超出" + (et_feedback.getText().toString().trim().length() - 200) + "个字",
						Toast.LENGTH_SHORT).show();
			} else {
				// Each valid tap starts a new thread; nothing here blocks a second tap while one
				// submission is running.
				sumbitThread = new SumbitThread();
				sumbitThread.start();
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟分析 */
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟 */
		MobclickAgent.onResume(this);
	}

}
