/*
 * Changes the logged-in user's password after checking the typed old password against the third
 * "="-separated part of LoadingActivity.getUserAndPwd(). Whether that check first hashes the input
 * with ObjectList.MD5Encode depends on usertype in the "UserNamePwd" preferences. The choice is
 * kept in the usertype field and used both for the request and for how the new password is stored.
 * A worker thread calls ObjectList.updatePwd and posts message 1 with its bundle. On Result "1"
 * the handler rewrites USERANDPWD, swaps the old password inside the "pwds" list, sets
 * OnLoginActivity.isPwdChanged and returns to the login screen.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

public class UpdateUserPwdActivity extends MGBaseActivity{
	private ImageView iv_return;
	private TextView tv_title;
	private EditText et_yumima, et_xmima,et_cfxmima;
	private Button btn_submit;
	private Animation shakeAnim;
	
	 SharedPreferences sp2 ;
	
	String usertype = "1";//默认用户类型
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updateuserpwd_activity);
        findViewId();
        setEvents();
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        // Read when submit is pressed to choose between a hashed and a plain comparison.
        sp2=getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
        
	}
	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.xgmm);
		et_yumima = (EditText) findViewById(R.id.et_yumima);
		et_xmima = (EditText) findViewById(R.id.et_xmima);
		et_cfxmima=(EditText) findViewById(R.id.et_cfxmima);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
	
	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);
	}
	
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.btn_submit:
				// Checks run in the order old, new, confirmation; only the first empty field is
				// shaken and focused.
				if (et_yumima.getText().toString().equals("")) {
					showToastByString("原密码不能为空!");
					et_yumima.startAnimation(shakeAnim);
					et_yumima.requestFocus();
				} else if (et_xmima.getText().toString().equals("")) {
					showToastByString("新密码不能为空!");
					et_xmima.startAnimation(shakeAnim);
					et_xmima.requestFocus();
				} else if (et_cfxmima.getText().toString().equals("")) {
					showToastByString("重复新密码不能为空!");
					et_cfxmima.startAnimation(shakeAnim);
					et_cfxmima.requestFocus();
				} else if (et_cfxmima.getText().toString().equals(et_xmima.getText().toString())) {
					Intent intent=new Intent(UpdateUserPwdActivity.this,OnLoginActivity.class);
					String usernamepwd = LoadingActivity.getUserAndPwd();//获取了当前登录的usernamepwd

					if (usernamepwd != null && !usernamepwd.equals("")) {
						// For "a=b=c" split gives ["a","b","c"], length 3, so pwd is "c"; a string
						// such as "a=b=" gives only two parts, because Java drops trailing empty
						// strings, and the user is sent back to login.
						String[] user = usernamepwd.split("=");
						if (user != null && user.length > 2) {
							String pwd = user[2];//pwd是原来正确的密码，需要进行比较，如果一致，则直接修改密码
							
							String jiu="";//jiu是用户输入的旧密码（按用户类型md5或原文），与pwd比较
							
							// A missing usertype key counts as "1", so the typed old password is
							// hashed unless another type is stored.
							if(sp2.getString("usertype", "1").equals("1")){
								jiu = ObjectList.MD5Encode(et_yumima.getText().toString());
								usertype = "1";
							}else{
								jiu = et_yumima.getText().toString();
								usertype = "2";
							}
							
							if(pwd.equals(jiu)){
								UpdatePwdThread thread = new UpdatePwdThread(et_xmima.getText().toString());
								thread.start();
							}else{
								showToastByString("旧密码输入错误，请重新输入!");
								et_yumima.startAnimation(shakeAnim);
								et_yumima.requestFocus();
							}
						}else{
							showToastByString("用户名和密码已经失效，请退出帐号重新登录");
							startActivity(intent);
							finish();
						}
					}else{
						showToastByString("用户名和密码已经失效，请退出帐号重新登录");
						startActivity(intent);
						finish();
					}
				} else {
					showToastByString("两次输入的密码不一致！");
					et_xmima.requestFocus();
					et_xmima.startAnimation(shakeAnim);
					et_cfxmima.startAnimation(shakeAnim);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private class UpdatePwdThread extends Thread {
		String np="";
		
		public UpdatePwdThread(String np) {
			super();
			this.np = np;
		}



		@Override
		public void run() {
			// Message 0 opens the dialog before the blocking call; message 1 carries the call's
			// bundle, so the handler decides success rather than this thread.
			handler.sendEmptyMessage(0);
			Bundle bundle=ObjectList.updatePwd(np,usertype);
			Message msg=new Message();
			msg.what = 1;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Built as a field initializer on the main thread, so this Handler uses the main looper and
	 * may update views; progressDialog persists from message 0 to message 1.
	 */
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://开启线程
				progressDialog = ProgressDialog.show(UpdateUserPwdActivity.this, "", "修改中...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1://线程结束
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle=msg.getData();
				// Only Result "1" counts as success here; every other value shows the bundle's
				// Reason.
				if (bundle.getString("Result").equals("1")) {
					showToastByString("修改成功,请重新登录");
					
					SharedPreferences sp=PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					String usernamepwd = LoadingActivity.getUserAndPwd();//获取了当前登录的usernamepwd
					if (usernamepwd != null && !usernamepwd.equals("")) {
						String[] user = usernamepwd.split("=");//usernamepwd可以拆分
						if (user != null && user.length > 2) {
							// Keeps the first two parts and replaces the third with the new
							// password, MD5-encoded when usertype is "1".
							editor.putString("USERANDPWD", user[0] + "=" + user[1] + "=" + (usertype.equals("1") ? OnLoginActivity.MD5Encode(et_xmima.getText().toString()) : et_xmima.getText().toString()));//更改存储的新密码（设备存原文）
							editor.commit();
							
							SharedPreferences sp2=PosOnlineApp.pThis.getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor2 = sp2.edit();
							// Entries equal to the old password become the new one and every entry
							// gets a trailing ";", so "p1;old;p3" becomes "p1;new;p3;"; an empty
							// or missing list becomes ";", because splitting "" yields one empty
							// entry.
							String[] pwdsitem=sp2.getString("pwds", "").split(";");
							String pwdarray="";
							for (int i = 0; i < pwdsitem.length; i++) {
								if (pwdsitem[i].equals(et_yumima.getText().toString()))
									pwdsitem[i] = et_xmima.getText().toString();
								pwdarray += pwdsitem[i] + ";";
							}
							editor2.putString("pwds", pwdarray);
							editor2.commit();
							OnLoginActivity.isPwdChanged = true;
							startActivity(new Intent(UpdateUserPwdActivity.this, OnLoginActivity.class));
						}else{
							startActivity(new Intent(UpdateUserPwdActivity.this, OnLoginActivity.class));
						}
					}else{
						startActivity(new Intent(UpdateUserPwdActivity.this, OnLoginActivity.class));
					}
					// Finishes on every success path, whether or not the stored credentials could
					// be rewritten.
					finish();
				} else {
					showToastByString(bundle.getString("Reason"));
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void showToastByString(String s){
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// umeng统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng统计
		MobclickAgent.onResume(this);
	}  

}
