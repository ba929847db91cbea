/*
 * Edits the guardian number and the data-card number for the vehicle held in
 * LocationServiceActivity.mObject. onCreate fills both fields from that object, and onClickSubmit
 * checks both values before starting SetThread, which sends two ObjectList.setOrder requests one
 * after the other and posts the combined results to mHandler. On the main thread mHandler writes
 * each accepted number back into mObject, so code reading that shared object sees the new values.
 * When opened with a "yjsf" extra, full success returns RESULT_OK to the caller.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

public class SetPhoneManageActivity extends MGBaseActivity {
	
	SetThread setThread;
	private ImageView iv_return;
	private TextView tv_title;
	private EditText et_jhphonenumber,et_acphonenumber;
	/**
	 * Set when the extras contain the "yjsf" key, whatever its value, and cleared just before the
	 * result is returned.
	 */
	boolean isYjsf = false;
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:// 返回功能
				finish();
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setphonemanage_activity);
		findViewId();
		Events();
		if(LocationServiceActivity.mObject != null)
		{
			// split drops trailing empty strings, so a Num of "," yields no elements and the field
			// stays blank; "a,b" shows only "a".
			if(LocationServiceActivity.mObject.Num.split(",").length > 0)
			{
				et_jhphonenumber.setText(LocationServiceActivity.mObject.Num.split(",")[0]);
			}
			et_acphonenumber.setText(LocationServiceActivity.mObject.SIM);
		}else
		{
			ShowToast(getString(R.string.wnhqdclxx));

		}
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			if(bundle.containsKey("yjsf"))
			{
				isYjsf = true;
			}
		}
		
	}
	
	private void ShowToast(String str)
	{
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();


	}
	
	public void onClickSubmit(View v){
		// Without a vehicle object there is no ID to send to, so the screen shows a toast and
		// closes.
		if(LocationServiceActivity.mObject == null)
		{
			ShowToast(getString(R.string.wnhqdclxx));
			this.finish();
		}else
		{
			// 监护人电话、流量卡号码校验
			if (et_jhphonenumber.getText().toString().equals("")) {
				ShowToast("监护人号码不能为空");

				return;
			} else if (et_jhphonenumber.getText().toString().length() != 11) {
				ShowToast("请输入11位手机号码");

				return;
			}

			if (et_acphonenumber.getText().toString().equals("")) {
				ShowToast("流量卡号码不能为空");
				
				return;
			} else if (
			et_acphonenumber.getText().toString().length() != 11) {
				ShowToast("请输入11位手机号码");

				return;
			}
			
			// The values are read from the fields here on the main thread and passed into the
			// thread through its constructor.
			setThread = new SetThread
					(LocationServiceActivity.mObject.mObjectID, et_jhphonenumber.getText().toString(), et_acphonenumber.getText().toString());
			setThread.start();
			
			
		}
	}
	
	 private Handler mHandler=new Handler(){
	     	ProgressDialog progressDialog;
	         @Override
	         public void handleMessage(Message msg) {
	             switch(msg.what)
	             {
	                 case 0:
	                	 // indeterminate is false and cancelable is true, so back or a touch
	                	 // outside can close the dialog while the requests keep running.
	                	 progressDialog =ProgressDialog.show(SetPhoneManageActivity.this, "", getResources().getString(R.string.zzsz), false, true);
	                	 progressDialog.setCanceledOnTouchOutside(true);
	                     break;
	                 case 1:
	                	 if(progressDialog!=null){
		                     progressDialog.dismiss();
	                 	}
	                	 Bundle bundle = msg.getData();
	                	// Each request counts as successful only on "1". Both succeeding stores
	                	// both numbers and finishes; a partial success stores only the accepted
	                	// number and shows both reasons joined by CRLF.
	                	if(bundle.getString("jResult").equals("1") && bundle.getString("lResult").equals("1"))
	                	{
	                		Toast.makeText(SetPhoneManageActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
	                		// Num is replaced by the single guardian number, so any further
	                		// comma-separated entries are dropped.
	                		LocationServiceActivity.mObject.Num = et_jhphonenumber.getText().toString();
	                		LocationServiceActivity.mObject.SIM = et_acphonenumber.getText().toString();
	                		if(isYjsf)
	                		{
	                			isYjsf = false;
	                			Intent intent = getIntent();
	                			setResult(RESULT_OK, intent);
	                			finish();
	                		}else
	                		{
	                			finish();
	                		}
	                		
	                	}else if(bundle.getString("jResult").equals("1") && !bundle.getString("lResult").equals("1"))
	                	{
	                		LocationServiceActivity.mObject.Num = et_jhphonenumber.getText().toString();
	                		Toast.makeText(SetPhoneManageActivity.this, bundle.getString("jReason")+"\r\n"+bundle.getString("lReason"), Toast.LENGTH_SHORT).show();

	                	}else if(!bundle.getString("jResult").equals("1") && bundle.getString("lResult").equals("1"))
	                	{
	                		LocationServiceActivity.mObject.SIM = et_acphonenumber.getText().toString();
	                		Toast.makeText(SetPhoneManageActivity.this, bundle.getString("jReason")+"\r\n"+bundle.getString("lReason"), Toast.LENGTH_SHORT).show();

	                	}else
	                	{
	                		Toast.makeText(SetPhoneManageActivity.this, bundle.getString("jReason")+"\r\n"+bundle.getString("lReason"), Toast.LENGTH_SHORT).show();
	                	}
	                     break;
	             }
	         }
	     };
	private class SetThread extends Thread
	{
		String objectid,jhrpvalue,llkpvalue;
		public SetThread(String objectid,String jhrpvalue,String llkpvalue)
		{
			super();
			this.objectid = objectid;
			this.jhrpvalue = jhrpvalue;
			this.llkpvalue= llkpvalue;
		}
		
		public void run()
		{
			// The two requests run in sequence, and the SIM request is sent even if the guardian
			// request fails.
			mHandler.sendEmptyMessage(0);
			Message msg = new Message();
			msg.what = 1;
			// "AA" carries the guardian number and "SIM" the data-card number; the last argument
			// is "1" when isUserType is true, else "2".
			Bundle bundle = ObjectList.setOrder(objectid, "AA", jhrpvalue, LocationServiceActivity.isUserType ? "1" : "2");
			Bundle bundle1 = ObjectList.setOrder(objectid, "SIM", llkpvalue, LocationServiceActivity.isUserType ? "1" : "2");
			// Results are re-keyed with j and l prefixes so both fit in one message bundle.
			Bundle rbundle = new Bundle();
			rbundle.putString("jResult", bundle.getString("Result"));
			rbundle.putString("jReason", bundle.getString("Reason"));
			rbundle.putString("lResult", bundle1.getString("Result"));
			rbundle.putString("lReason", bundle1.getString("Reason"));
			msg.setData(rbundle);
			mHandler.sendMessage(msg);
		}
	}
	
	private void findViewId()
	{
		iv_return = (ImageView)findViewById(R.id.iv_return);
		tv_title = (TextView)findViewById(R.id.tv_title);
		et_jhphonenumber = (EditText)findViewById(R.id.et_jhphonenumber);
		et_acphonenumber = (EditText)findViewById(R.id.et_acphonenumber);
		tv_title.setText(getString(R.string.hmgl));	
	}
	
	private void Events()
	{
		iv_return.setOnClickListener(onClickListener);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
