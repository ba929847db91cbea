package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.Login;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName OnLoginActivity
 * @Description 登录（账号登录 usertype "1"，设备IMEI登录 usertype "2"）
 */
public class OnLoginActivity extends MGBaseActivity implements OnClickListener {

	// 登录结果，由 util/Login 填写
	public static String mUserAndPwd = "";
	public static String mUserHoldId = "";
	public static String mUserToken = "";
	public static String mUserTitle = "";
	public static String mUserObjectId = "";
	public static String mUserID = "";
	public static String mPwdWarnFlag = "";// 设备登录："1" 需要提示修改密码
	public static boolean isPwdChanged = false;// 修改密码后回到登录页

	private EditText et_username, et_password;
	private RadioGroup rg_login_type;
	private RadioButton rb_sbdl;
	private Button btn_login;
	private Animation shakeAnim;

	private String usertype = "1";// 当前登录的用户类型

	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(OnLoginActivity.this, "", getString(R.string.onlogin_zzdl), true, false);
				break;
			case 1:// 登录失败，原因已由 Login 提示
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 2:// 登录成功
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent intent;
				if (usertype.equals("1")) {
					intent = new Intent(OnLoginActivity.this, HomeActivity.class);
				} else if ("1".equals(mPwdWarnFlag)) {
					LocationServiceActivity.mObject = new ObjectData();// 向导中的 SetAccActivity 用它的目标
					LocationServiceActivity.mObject.mObjectID = mUserObjectId;
					intent = new Intent(OnLoginActivity.this, UpdatePwdActivity.class);
				} else {
					intent = new Intent(OnLoginActivity.this, LocationServiceActivity.class);
				}
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlogin_activity);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		findViewId();
		setEvents();
	}

	private void findViewId() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		rg_login_type = (RadioGroup) findViewById(R.id.rg_login_type);
		rb_sbdl = (RadioButton) findViewById(R.id.rb_sbdl);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	private void setEvents() {
		btn_login.setOnClickListener(this);
		rg_login_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_sbdl) {
					et_username.setHint(R.string.onlogin_hint_imei);
				} else {
					et_username.setHint(R.string.onlogin_hint_name);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String name = et_username.getText().toString().trim();
			String pwd = et_password.getText().toString();
			usertype = rb_sbdl.isChecked() ? "2" : "1";
			if (name.equals("")) {
				et_username.startAnimation(shakeAnim);
				et_username.requestFocus();
				Toast.makeText(this, usertype.equals("1") ? R.string.onlogin_name_empty : R.string.onlogin_imei_empty, Toast.LENGTH_SHORT).show();
			} else if (pwd.equals("")) {
				et_password.startAnimation(shakeAnim);
				et_password.requestFocus();
				Toast.makeText(this, R.string.onlogin_pwd_empty, Toast.LENGTH_SHORT).show();
			} else {
				new LoginThread(name, pwd, usertype).start();
			}
			break;
		default:
			break;
		}
	}

	private class LoginThread extends Thread {
		String name, pwd, type;

		public LoginThread(String name, String pwd, String type) {
			this.name = name;
			this.pwd = pwd;
			this.type = type;
		}

		public void run() {
			handler.sendEmptyMessage(0);
			mUserAndPwd = "";
			mUserHoldId = "";
			mUserToken = "";
			mUserTitle = "";
			mUserObjectId = "";
			mUserID = "";
			mPwdWarnFlag = "";
			Login login = new Login();
			boolean isLoginSuccess;
			if (type.equals("1")) {// 账号密码以MD5提交
				isLoginSuccess = login.startLoginReturnJson(name, MD5Encode(pwd));
			} else {// 设备以原密码提交
				isLoginSuccess = login.startLoginBySheBei(name, pwd);
			}
			if (isLoginSuccess) {
				saveUser(type, pwd);
				login.regJPushSrvToServer(OnLoginActivity.this, name, MD5Encode(pwd), type);
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 保存登录信息，LoadingActivity 等从这里读取
	 */
	private void saveUser(String type, String pwd) {
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("USERANDPWD", mUserAndPwd);
		editor.putString("USERHOLDID", mUserHoldId);
		editor.putString("userToken", mUserToken);
		editor.putString("userTitle", mUserTitle);
		editor.putString("USERID", mUserID);
		editor.putString("mUserObjectId", mUserObjectId);
		editor.putString("usertype", type);
		editor.putString("oldpwd", pwd);
		editor.putString((type.equals("1") ? mUserID : mUserObjectId) + "_USEROBJECTID", mUserObjectId);
		editor.putString("cobjectid", mUserObjectId);// 地图页显示本次登录的目标
		editor.commit();

		SharedPreferences spLogin = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
		spLogin.edit().putString("usertype", type).commit();
	}

	public static void showToast(final String str) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(PosOnlineApp.pThis, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(int resId) {
		showToast(PosOnlineApp.pThis.getString(resId));
	}

	public static String MD5Encode(String source) {
		return ObjectList.MD5Encode(source);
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
