package com.prilalio.posonline.baidu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.prilalio.posonline.baidu.util.GlobalLog;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 名称：LoadingActivity.java
 * </p>
 * <p>
 * 描述：欢迎屏实现
 * </p>
 */
public class LoadingActivity extends MGBaseActivity {

	public static int OPENNETWORK = 456;

	/**
	 * <p>
	 * 描述：延迟等待HandlerMessage
	 * </p>
	 * 
	 * @Fields handler
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		// 延迟跳转2秒

		@Override
		public boolean handleMessage(Message msg) {
			// Without a saved login string or object ID the user goes to login; both must be
			// non-empty to skip it.
			if (getUserAndPwd().equals("") || getObjectID().equals("")) {
				Intent i = new Intent(LoadingActivity.this,
						OnLoginActivity.class);
				startActivity(i);
				// finish() removes the splash from the back stack so Back does not return to it.
				finish();
			} else {

				Intent i = null;
				// A missing "usertype" reads as "1", so only an explicit non-"1" value routes to
				// LocationServiceActivity.
				GlobalLog.D("load getUserType()=" + LoadingActivity.getUserType());
				if (LoadingActivity.getUserType().equals("1")) {
					i = new Intent(LoadingActivity.this, HomeActivity.class);

				} else {
					i = new Intent(LoadingActivity.this,
							LocationServiceActivity.class);
				}

				startActivity(i);
				finish();
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		Crashlytics.start(this);
		setContentView(R.layout.loading_activity);
		if (networkStatus()) {
			// Only scheduled when a network is up; otherwise the settings dialog drives navigation
			// through onActivityResult or finish.
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	/**
	 * <p>
	 * 描述：获取下次更新时间（最后更新时间加12小时）
	 * </p>
	 * 
	 * @return long
	 */
	public static long getLastUpdateTime() {
		// Starts at 0 so a missing or unreadable value yields a next-update time of 12 hours after
		// epoch, which is always in the past.
		long data = 0;
		try {
			SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			data = sp.getLong("lastupdatetime", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Adds 12 hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000, so a stored 1,000
		// returns 43,201,000.
		return 12 * 60 * 60 * 1000 + data;
	}

	/**
	 * <p>
	 * 描述：设置上次更新的时间
	 * </p>
	 * 
	 * @param data
	 * @return boolean
	 */
	public static boolean setLastUpdateTime(long data) {
		SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		// commit() writes synchronously and reports whether the write succeeded.
		return sp.edit().putLong("lastupdatetime", data).commit();
	}

	/**
	 * <p>
	 * 描述：获取用户命名称
	 * </p>
	 * 
	 * @return String
	 */
	public static String getUserTitle() {
		String userTitle = "";
		try {
			SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			userTitle = sp.getString("userTitle", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userTitle;
	}

	/**
	 * <p>
	 * 描述：用户的TOKEN
	 * </p>
	 * 
	 * @return String
	 */
	public static String getUserToken() {
		String userToken = "";
		try {
			SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			userToken = sp.getString("userToken", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userToken;
	}

	/**
	 * <p>
	 * 描述：获取保存的用户名和密码
	 * </p>
	 * 
	 * @return String
	 */
	public static String getUserAndPwd() {
		String userAndPwd = "";
		try {
			SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			userAndPwd = sp.getString("USERANDPWD", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userAndPwd;
	}

	/**
	 * <p>
	 * 描述：获取用户类型
	 * </p>
	 * 
	 * @return String
	 */
	public static String getUserType() {
		String mUserType = "";
		try {
			SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
					"user", Context.MODE_PRIVATE);
			// Defaults to "1" when the key is absent, matching the routing in the splash handler.
			mUserType = sp.getString("usertype",
					"1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUserType;
	}

	/**
	 * <p>
	 * 描述：清除保存的用户名和密码
	 * </p>
	 * 
	 * @return void
	 */
	public static void deleteUserAndPwd() {
		SharedPreferences userSp = PosOnlineApp.pThis.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		SharedPreferences spJPush = PosOnlineApp.pThis.getSharedPreferences(
				"JPUSH_REG", Context.MODE_PRIVATE);
		// The push registration key depends on user type: USERID for type "1", mUserObjectId for
		// type "2"; any other type leaves the key empty.
		String mUserType = getUserType();
		String userJPushRegKey = "";
		if (mUserType.equals("1")) {
			String userid = userSp.getString("USERID", "");
			userJPushRegKey = "JPush_"+userid;
		} else if (mUserType.equals("2")) { // 集团用户
			String mUserObjectId = userSp.getString("mUserObjectId", "");
			userJPushRegKey = "JPush_"+mUserObjectId;
		}
		spJPush.edit().putString(userJPushRegKey, "").commit();

		SharedPreferences.Editor editor1 = userSp.edit();
		// Only the saved login string is cleared; other "user" keys such as USERID stay.
		editor1.putString("USERANDPWD", "");
		editor1.commit();
	}

	/**
	 * <p>
	 * 描述：获取用户holdid值
	 * </p>
	 * 
	 * @return String
	 */
	public static String getUserHoldId() {
		String holdid = "";

		SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		holdid = sp.getString("USERHOLDID", "");

		return holdid;
	}

	/**
	 * <p>
	 * 描述：获取用户USERID
	 * </p>
	 * 
	 * @return String
	 */
	public static String getUserID() {

		String userid = "";

		SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		userid = sp.getString("USERID", "");

		return userid;
	}

	/**
	 * <p>
	 * 描述：获取用户ObjectID
	 * </p>
	 * 
	 * @return String
	 */
	public static String getObjectID() {

		SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
				"user", Context.MODE_PRIVATE);

		SharedPreferences spLogin = PosOnlineApp.pThis.getSharedPreferences(
				"UserNamePwd", Context.MODE_PRIVATE);

		// Reads the type from the "UserNamePwd" file, not from "user" as getUserType() does, so
		// the two can disagree.
		String usertype = spLogin.getString("usertype",
				"1");

		GlobalLog.D("load getObjectID getUserType()=" + LoadingActivity.getUserType());
		
		String objectidKey = "";

		if (usertype.equals("1")) { // 个人用户的userId
			String pre_userid = sp.getString("USERID", "");
			// The object ID is stored per account under "<id>_USEROBJECTID", e.g. USERID "42"
			// gives key "42_USEROBJECTID".
			objectidKey = pre_userid + "_USEROBJECTID";
		} else if (usertype.equals("2")) { // 集团用户
			String mUserObjectId = sp.getString(
					"mUserObjectId", "");
			objectidKey = mUserObjectId + "_USEROBJECTID";
		}
		// For an unknown type the key is "" and the result is whatever is stored under "",
		// normally the "" default.
		String objectid = sp.getString(objectidKey, "");

		return objectid;
	}
	
	/**
	 * <p>描述：获取用户在登录时的老密码</p>
	 * @return String
	 */
	public static String getOldPwd(){
		String oldpwd = "";

		SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		oldpwd = sp.getString("oldpwd", "");

		return oldpwd;
	}
	/**
	 * <p>
	 * 描述：测试网络连接是否正常
	 * </p>
	 * 
	 * @return boolean
	 */
	private boolean networkStatus() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either network's info may be null on devices lacking that radio.
		NetworkInfo mobileNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Offline only when neither network is connected or connecting.
		if ((mobileNetInfo == null || !mobileNetInfo.isConnectedOrConnecting())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnectedOrConnecting())) {
			openNetworkSettings();
			return false;
		}
		return true;
	}

	/**
	 * <p>
	 * 描述：打开网络设置选项
	 * </p>
	 * 
	 * @return void
	 */
	private void openNetworkSettings() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.wkqwlfw))
				.setMessage(getString(R.string.sfkqwlfw))
				.setPositiveButton(
						getResources().getString(R.string.qd),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The request code lets onActivityResult run after the user
								// returns from settings.
								startActivityForResult(new Intent(
										android.provider.Settings.ACTION_SETTINGS),
										OPENNETWORK);

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.qx),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Cancelling closes the splash without navigating anywhere.
								LoadingActivity.this.finish();
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after returning from settings whether or not a network was enabled; logged-in users
		// are routed by user type as on the delayed path.
		if (getUserAndPwd().equals("") || getObjectID().equals("")) {
			Intent i = new Intent(LoadingActivity.this, OnLoginActivity.class);
			startActivity(i);
			finish();
		} else {
			Intent i = new Intent(LoadingActivity.this, getUserType().equals("1") ? HomeActivity.class : LocationServiceActivity.class);
			startActivity(i);
			finish();
		}
	}
}
