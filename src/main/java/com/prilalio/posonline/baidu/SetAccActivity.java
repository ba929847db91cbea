/*
 * Lets the user load and update the guardian phone number and an ACC state for the current
 * vehicle, and optionally send a setNOTixing call when leaving. Worker threads call ObjectList and
 * post numbered messages to handler, which runs on the main thread: 3 and 0 show a progress
 * dialog, 1 dismisses it, 4 fills the number field, 2 reports the two update results, and 5 shows
 * the text the thread stored in reason. The "ismain" extra hides btn_syibu, and the "xgmm" extra
 * decides whether success or cancel opens LocationServiceActivity before finishing.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.SetParcelable;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 设置ACC提醒设置页面
 * 
 */
public class SetAccActivity extends MGBaseActivity implements View.OnClickListener {
	private Button btn_accstate, // Acc状态编辑按钮
			btn_syibu, // 首页设置APP按钮
			btn_cansel, btn_finish;// 完成设置APP按钮

	private EditText et_phonenumber;// 监护人号码编辑框
	private TextView tv_accmark;// 监护人号码注释
	private CheckBox cb_isagree;
	/**
	 * Starts false to match the acc_wj_state background set in findViewId; UpdateJHAccThread sends
	 * it inverted, so true goes out as "0" and false as "1".
	 */
	private boolean isAccState = false;// 当前ACC开启状态
	/**
	 * Set from the "xgmm" extra; when true, leaving through cancel or a full success just finishes
	 * instead of also starting LocationServiceActivity.
	 */
	boolean isUpdata = false;
	private SetTixingThread setTixingThread;
	public UpdateJHAccThread updateJHAccThread;
	private GetSetValue getSetValue;
	/**
	 * Written by a worker thread just before it sends message 5, so the handler reads the value
	 * that thread stored.
	 */
	private String reason = "";
	private Bundle bundle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setacc_activity);
		findViewId();
		setStup();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			boolean isMain = bundle.getBoolean("ismain");
			if (isMain) {
				btn_syibu.setVisibility(View.GONE);
			}
			isUpdata = bundle.getBoolean("xgmm");
		}

		// The load thread dereferences mObject, so it starts only when a vehicle object exists.
		if (LocationServiceActivity.mObject != null) {
			getSetValue = new GetSetValue();
			getSetValue.start();
		} else {
			Toast.makeText(this, "未获取到车辆信息", Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		// Shared by cases 0, 3 and 1: message 1 dismisses whichever dialog was shown last.
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(SetAccActivity.this, "",
						"正在修改数据...");
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 2:
				ArrayList<SetParcelable> list = msg.getData()
						.getParcelableArrayList("setlist");
				// Index 0 holds the guardian result and index 1 the ACC result, "1" meaning
				// success; for example "1" and "0" gives the guardian-ok, ACC-failed toast and
				// keeps the screen open. A list of fewer than two entries shows nothing.
				if (list.size() > 1) {
					if (list.get(0).mResult.equals("1")
							&& list.get(1).mResult.equals("1")) {
						Toast.makeText(SetAccActivity.this, "设置成功",
								Toast.LENGTH_SHORT).show();
						if (!isUpdata) {
							Intent intent = new Intent(SetAccActivity.this,
									LocationServiceActivity.class);
							startActivity(intent);
						}
						finish();
					} else if (list.get(0).mResult.equals("1") && !list.get(1).mResult.equals("1")) {
						Toast.makeText(SetAccActivity.this, "监护人设置成功，ACC状态设置失败。",
								Toast.LENGTH_SHORT).show();
					} else if (!list.get(0).mResult.equals("1") && list.get(1).mResult.equals("1")) {
						Toast.makeText(SetAccActivity.this, "监护人设置失败，ACC状态设置成功。",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SetAccActivity.this, "设置失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3: 
				progressDialog = ProgressDialog.show(SetAccActivity.this, "",
						"正在获取监护人号码...");
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 4: 
				Bundle setbundle = msg.getData();
				et_phonenumber.setText(setbundle.getString("monitorNumber"));
				break;
			case 5:
				Toast.makeText(SetAccActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};

	};

	private void findViewId() {
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		btn_accstate = (Button) findViewById(R.id.btn_accstate);
		tv_accmark = (TextView) findViewById(R.id.tv_accmark);
		tv_accmark.setMovementMethod(ScrollingMovementMethod.getInstance()); // 滚动
		cb_isagree = (CheckBox) findViewById(R.id.cb_isagree);
		btn_syibu = (Button) findViewById(R.id.btn_syibu);
		btn_cansel = (Button) findViewById(R.id.btn_cansel);
		btn_finish = (Button) findViewById(R.id.btn_finish);

		btn_accstate.setBackgroundResource(R.drawable.acc_wj_state);
	}

	private void setStup() {
		btn_accstate.setOnClickListener(this);
		btn_syibu.setOnClickListener(this);
		btn_cansel.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accstate:
			// Flips the flag and swaps the background so the button shows the state that will be
			// sent.
			isAccState = isAccState ? false : true;
			if (isAccState) {
				btn_accstate.setBackgroundResource(R.drawable.acc_yj_state);
			} else {
				btn_accstate.setBackgroundResource(R.drawable.acc_wj_state);
			}
			break;
		case R.id.btn_syibu:
			finish();
			break;
		// Cancel leaves without sending the guardian number or ACC state, only the optional
		// setNOTixing call, and also closes UpdatePwdActivity.mContext when it is set.
		case R.id.btn_cansel:
			if (cb_isagree.isChecked()) {
				setTixingThread = new SetTixingThread();
				setTixingThread.start();
			}
			
			 if (!isUpdata) {
				 Intent intent = new Intent(this,LocationServiceActivity.class);
				 startActivity(intent);
				 
			 }
			finish();
			if (UpdatePwdActivity.mContext != null) {
				UpdatePwdActivity.mContext.finish();
			}
			break;
		// Unlike cancel, this does not finish here; the screen closes only when handler case 2
		// sees both results as "1".
		case R.id.btn_finish:
			if (cb_isagree.isChecked()) {
				setTixingThread = new SetTixingThread();
				setTixingThread.start();
			}
			if (UpdatePwdActivity.mContext != null) {
				UpdatePwdActivity.mContext.finish();
			}
			if (LocationServiceActivity.mObject != null) {
				updateJHAccThread = new UpdateJHAccThread();
				updateJHAccThread.start();
			} else {
				Toast.makeText(this, "未获取到车辆信息", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads LocationServiceActivity.mObject, so onCreate starts it only when that object is set,
	 * as the finish button checks too.
	 */
	private class GetSetValue extends Thread {
		public void run() {
			handler.sendEmptyMessage(3);
			Bundle sbundle = ObjectList
					.GetSaveSetList(LocationServiceActivity.mObject.mObjectID);
			handler.sendEmptyMessage(1);
			// Result "0" means failure with a Reason text; any other value hands the bundle to
			// case 4, which reads "monitorNumber".
			if(sbundle.getString("Result").equals("0"))
			{
				reason = sbundle.getString("Reason");
				handler.sendEmptyMessage(5);
			}
			else 
			{
				Message msg = new Message();
				msg.what = 4;
				msg.setData(sbundle);
				handler.sendMessage(msg);
			}
			getSetValue = null;
		}
	}

	private class SetTixingThread extends Thread {
		public void run() {
			// Uses LoadingActivity.getObjectID rather than mObject, and its result is not reported
			// back to the screen.
			ObjectList.setNOTixing(LoadingActivity.getObjectID(), "0");
		}
	}

	private class UpdateJHAccThread extends Thread {
		public void run() {
			handler.sendEmptyMessage(0);
			// The last argument maps isAccState true to "0" and false to "1".
			Bundle bundle = ObjectList.setJianHuRenNume(
					LocationServiceActivity.mObject.mObjectID,
					SetAccActivity.this, et_phonenumber.getText().toString(),
					isAccState ? "0" : "1");
			handler.sendEmptyMessage(1);
			// Same "0" failure rule as the load thread; otherwise case 2 expects a "setlist"
			// parcelable list in the bundle.
			if(bundle.getString("Result").equals("0"))
			{
				reason = bundle.getString("Reason");
				handler.sendEmptyMessage(5);
			}
			else
			{
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The analytics agent's pause and resume calls are paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
