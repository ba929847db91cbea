/*
 * Renames the device held in LocationServiceActivity.mObject, first showing its current name from
 * that shared object. A non-empty new name starts a worker thread that calls
 * ObjectList.UpdateSBMValue. A main-thread Handler maps the thread's messages to a progress
 * dialog, an error toast, or a success toast that closes the screen. On success the worker also
 * writes the new name into mObject, so other screens reading that shared object see it without
 * another request.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

public class UpdateSBMActivity extends MGBaseActivity implements OnClickListener {

	private ImageView iv_return;
	private EditText et_cobjectname, et_nobjectname;
	private Button btn_finish;
	private TextView tv_title;

	UpdataObjectName updataObjectName;
	/**
	 * Set only on failure, before message 1 is posted; the success message shows fixed text
	 * instead.
	 */
	String reason = "";
	
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(UpdateSBMActivity.this, "", "正在提交数据...");
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(UpdateSBMActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(UpdateSBMActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatesbm_activity);

		findViewId();
		setEvents();

		// mObject may be null here; the current-name field then keeps its layout text, and
		// submitting is refused later in onClick.
		if (LocationServiceActivity.mObject != null) {
			et_cobjectname.setText(LocationServiceActivity.mObject.mObjectName);
		}

	}

	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		et_cobjectname = (EditText) findViewById(R.id.et_cobjectname);
		et_nobjectname = (EditText) findViewById(R.id.et_nobjectname);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改设备名称");
	}

	private void setEvents() {
		iv_return.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_finish:
			// The empty-name check runs before the mObject check, so an empty name is reported
			// even when no device is loaded.
			if (et_nobjectname.getText().toString().equals("")) {
				Toast.makeText(UpdateSBMActivity.this, "设备名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (LocationServiceActivity.mObject == null) {
					Toast.makeText(UpdateSBMActivity.this, "未能获取到车辆信息", Toast.LENGTH_SHORT).show();
				} else {
					updataObjectName = new UpdataObjectName();
					updataObjectName.start();
				}
			}
			break;
		default:
			break;
		}
	}

	private class UpdataObjectName extends Thread {
		public void run() {
			handler.sendEmptyMessage(0);
			// The new name is read from the view again inside the thread, so the request uses the
			// text present when the thread runs.
			Bundle bundle = ObjectList.UpdateSBMValue(LocationServiceActivity.mObject.mObjectID, et_nobjectname.getText().toString());
			Message msg= new Message();
			// Result "0" means failure; any other value is treated as success.
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				msg.what=1;
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else {
				msg.what=2;
				msg.setData(bundle);
				handler.sendMessage(msg);
				LocationServiceActivity.mObject.mObjectName = et_nobjectname.getText().toString();
			}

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
