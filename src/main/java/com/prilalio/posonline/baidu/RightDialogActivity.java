/*
 * Dialog-style screen of commands for the currently selected device. On creation it fetches the
 * device's command status on a background HandlerThread. The main-thread handler shows a progress
 * bar and then labels or disables each button from fields of LocationServiceActivity.mObject. A
 * command tap passes loadZLStatus, closes the dialog, and 200 ms later broadcasts an
 * "android.intent.action.MAIN" intent whose "order" extra names the command. Touches outside the
 * content area close the dialog.
 */
package com.prilalio.posonline.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

public class RightDialogActivity extends MGBaseActivity {

	/**
	 * Bound to the background thread's looper; it only runs the status fetch.
	 */
	Handler mHandler;
	/**
	 * A single intent is reused for every broadcast, so extras put by an earlier message stay on
	 * it.
	 */
	Intent intent = new Intent("android.intent.action.MAIN");
	private Button btn_sforchengfan, btn_jt, btn_dx, btn_cs;
	private LinearLayout layout;
	/**
	 * Set only by message 8; loadZLStatus refuses commands until it is true.
	 */
	public boolean isGetOrderStaus = false;
	private ProgressBar pb_loading;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Posted through handler, which was created on the main thread, so the progress bar is
			// touched only on the UI thread.
			handler.sendEmptyMessage(7);// 显示进度条
			// Sends "1" for the user type flag, otherwise "2"; the returned Bundle carries
			// "Result" and, on failure, "Reason".
			Bundle data = ObjectList.getOrderStatus(
					LocationServiceActivity.isUserType ? "1" : "2",
					LocationServiceActivity.mObject);
			Message msg = new Message();
			msg.what = 8;// 关闭进度条
			msg.setData(data);
			handler.sendMessage(msg);

		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 0 to 4 become orders 3 to 7 and carry the load flag, e.g. sfbutton sends 2,
			// which broadcasts order 5. Messages 5, 6 and 9 become orders 13, 14 and 16 without
			// it.
			switch (msg.what) {
			case 0:
				intent.putExtra("order", 3);
				intent.putExtra("isloadcg", RightDialogActivity.this.isGetOrderStaus);
				RightDialogActivity.this.sendBroadcast(intent);
				break;
			case 1:
				intent.putExtra("order", 4);
				intent.putExtra("isloadcg", RightDialogActivity.this.isGetOrderStaus);
				RightDialogActivity.this.sendBroadcast(intent);
				break;
			case 2:
				intent.putExtra("order", 5);
				intent.putExtra("isloadcg", RightDialogActivity.this.isGetOrderStaus);
				RightDialogActivity.this.sendBroadcast(intent);
				break;
			case 3:
				intent.putExtra("order", 6);
				intent.putExtra("isloadcg", RightDialogActivity.this.isGetOrderStaus);
				RightDialogActivity.this.sendBroadcast(intent);
				break;
			case 4:
				intent.putExtra("order", 7);
				intent.putExtra("isloadcg", RightDialogActivity.this.isGetOrderStaus);
				RightDialogActivity.this.sendBroadcast(intent);
				break;
			case 5:
				intent.putExtra("order", 13);
				RightDialogActivity.this.sendBroadcast(intent);
				break;
			case 6:
				intent.putExtra("order", 14);
				RightDialogActivity.this.sendBroadcast(intent);
				break;
			case 7:
				pb_loading.setVisibility(View.VISIBLE);
				break;
			case 8:
				pb_loading.setVisibility(View.GONE);
				Bundle data = msg.getData();
				// "1" means the status loaded; any other result shows the server's reason and
				// leaves commands blocked.
				if (data.getString("Result").equals("1")) {
					isGetOrderStaus = true;
					try {
						// armed as order 5 of LocationServiceActivity reads it: by the radius for isMG "1", else by SF
						boolean armed = LocationServiceActivity.mObject.isMG.equals("1") ? Integer
								.parseInt(LocationServiceActivity.mObject.mDefenseRadius) > 0 : !LocationServiceActivity.mObject.SF.equals("0");
						// SF "-1" disables the arm button whatever the arming state.
						if (LocationServiceActivity.mObject.SF.equals("-1")) {
							btn_sforchengfan.setEnabled(false);
						} else if (armed) {
							btn_sforchengfan
									.setText(getString(R.string.cf));
							btn_sforchengfan.setEnabled(true);
						} else {
							btn_sforchengfan
									.setText(getString(R.string.sf));
							btn_sforchengfan.setEnabled(true);
						}
					} catch (NumberFormatException e2) {
						// An unparsable radius falls back to the same label and state as the
						// unarmed case.
						btn_sforchengfan.setText(getString(R.string.sf));
						btn_sforchengfan.setEnabled(true);
						e2.printStackTrace();
					}
					// Each of "1", "0" and empty picks its own label; any other value disables the
					// button.
					if (LocationServiceActivity.mObject.JT.equals("1")) {
						btn_jt.setText(getString(R.string.jtg));
						btn_jt.setEnabled(true);
					} else if (LocationServiceActivity.mObject.JT.equals("0")) {
						btn_jt.setText(getString(R.string.jtk));
						btn_jt.setEnabled(true);
					} else if (LocationServiceActivity.mObject.JT.equals("")) {
						btn_jt.setText(getString(R.string.jt));
						btn_jt.setEnabled(true);

					} else {
						btn_jt.setEnabled(false);
					}

					// "-1" disables the speed button; an empty value leaves speedFZ at 0.
					if (LocationServiceActivity.mObject.SpeedFZ.equals("-1")) {
						btn_cs.setEnabled(false);

					} else {
						btn_cs.setEnabled(true);
						int speedFZ = 0;
						if (!LocationServiceActivity.mObject.SpeedFZ
								.equals("")) {
							try {
								speedFZ = Integer
										.parseInt(LocationServiceActivity.mObject.SpeedFZ);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								btn_cs.setText(getString(R.string.csk));
							}
						}
						// Limits below 40 show the plain label, e.g. "30" shows csk, while "60"
						// shows a grey "60km/h" line above csg. A parse failure keeps 0 and so
						// also ends here.
						if (speedFZ >= 40) {
							btn_cs.setText(Html.fromHtml("<font color='#999898'>"
									+ speedFZ + "km/h</font><br>" + getString(R.string.csg)));
						} else {
							btn_cs.setText(getString(R.string.csk));
						}
					}

					// Same pattern as JT: "1", "0" and empty each get a label, and anything else
					// disables the button.
					if (LocationServiceActivity.mObject.close.equals("1")) {
						btn_dx.setText(getString(R.string.dxk));
						btn_dx.setEnabled(true);
					} else if (LocationServiceActivity.mObject.close
							.equals("0")) {
						btn_dx.setText(getString(R.string.dxg));
						btn_dx.setEnabled(true);
					} else if (LocationServiceActivity.mObject.close
							.equals("")) {
						btn_dx.setText(getString(R.string.dx));
						btn_dx.setEnabled(true);
					} else {
						btn_dx.setEnabled(false);
					}
				} else {
					isGetOrderStaus = false;
					Toast.makeText(RightDialogActivity.this, data.getString("Reason"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 9:
				intent.putExtra("order", 16);
				RightDialogActivity.this.sendBroadcast(intent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.right_dialogview);
		btn_sforchengfan = (Button) findViewById(R.id.btn_sforchengfan);
		btn_jt = (Button) findViewById(R.id.btn_jt);
		btn_dx = (Button) findViewById(R.id.btn_dx);
		btn_cs = (Button) findViewById(R.id.btn_cs);
		layout = (LinearLayout) findViewById(R.id.ll_content);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		// swallow clicks on the content so they don't reach onTouchEvent and close the dialog
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		// The fetch starts only when a device is selected; otherwise the buttons keep their layout
		// defaults and the flag stays false.
		if (LocationServiceActivity.mObject != null) {
			HandlerThread thread = new HandlerThread("getOrderStaus");
			thread.start();
			mHandler = new Handler(thread.getLooper());
			mHandler.post(runnable);
		}else {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Removes the fetch only if it has not started yet; a fetch already running still
			// posts its result.
			mHandler.removeCallbacks(runnable);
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;

	}

	public void exitbutton0(View v) {
		finish();
	}

	public void hmszbutton(View v) {
		// 号码设置
		if (loadZLStatus()) {
			finish();
			// The handler lives on the main looper rather than in this activity, so the delayed
			// broadcast still fires 200 ms after finish().
			handler.sendEmptyMessageDelayed(0, 200);
		}

	}

	public void jtbutton(View v) {
		if (loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(1, 200);
		}

	}

	public void sfbutton(View v) {
		// 设防
		if (loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(2, 200);
		}

	}

	public void wzsbbutton(View v) {
		// 位置上报
		if (loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(3, 200);
		}

	}

	public void dzwlbutton(View v) {
		// 电子围栏
		if (loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(4, 200);
		}

	}

	public void csbutton(View v) {
		// 超速
		if (loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(5, 200);
		}

	}

	public void dxbutton(View v) {
		// 断线
		if (loadZLStatus()) {
			finish();
			handler.sendEmptyMessageDelayed(6, 200);
		}

	}

	public void cscxbutton(View v) {
		// 超速查询
		finish();
		handler.sendEmptyMessageDelayed(9, 200);
	}

	/**
	 * Commands are allowed only when there is a device (mObject, which onCreate does not
	 * guarantee), it is online (mTransType is not "0") and the status load has succeeded.
	 */
	private boolean loadZLStatus() {
		// mObject is tested for null first because the next branch dereferences it.
		boolean flag = false;
		if (LocationServiceActivity.mObject == null) {
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
		} else if (LocationServiceActivity.mObject.mTransType
				.equals("0")) {
			Toast.makeText(this, "当前设备处于离线状态，无法操作指令菜单.", Toast.LENGTH_SHORT)
					.show();
		} else if (!isGetOrderStaus) {
			Toast.makeText(this, "指令状态未加载成功，请稍后...", Toast.LENGTH_SHORT)
					.show();
		} else {
			flag = true;
		}
		return flag;
	}

}
