/*
 * Shows and edits the app's settings: the current account name, satellite map mode, map refresh
 * interval and list row count. Values come from the "set" and "user" SharedPreferences on first
 * start, or from the saved instance state after recreation, and are written back under
 * "refreshtime", "psize" and "USE_SATELLITE". The two numeric options are picked in one shared
 * Dialog whose content view is swapped between two inflated option layouts; each pick is committed
 * at once, while the satellite switch is only compared and committed in exit(). The same click
 * handler also opens the password, feedback and about screens and performs logout.
 */
package com.prilalio.posonline.baidu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.prilalio.posonline.baidu.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName SettingsActivity
 * @Description 设置
 */
public class SettingsActivity extends MGBaseActivity implements View.OnClickListener
{

	private Context mContext;
	/**
	 * 当前用户id
	 */
	private String mUserName;
	// 选项弹出的Dialog
	private Dialog mDialog;

	private TextView tv_cur_user;
	private SwitchButton sb_map_satellite;
	private TextView tv_map_refresh_interval;
	private TextView tv_list_item_count;
	private LinearLayout mMapRefreshIntervalDialogView;
	private LinearLayout mListItemCountDialogView;
	private TextView mLastMapIntervalVal;
	private TextView mLastListItemCountVal;

	/**
	 * One editor on the "set" file kept for the activity's life; each commit() writes whatever
	 * puts it has gathered so far.
	 */
	private SharedPreferences.Editor mSetEditor;

	private int mListItemCountSaved;// 选择的列表展示行数
	private int mMapRefreshIntervalSaved;// 每次刷新的最后选择，用来该表 当前交互选择
											// 默认30

	private boolean mMapSatelliteLastSaved;// 地图 卫星模式 切换键

	private String mUserAndPwd;// 当前SP存的用户名密码

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initData(savedInstanceState);
		initViews();
	}

	/**
	 * Must run before initViews(), which reads these values; the account string must hold
	 * name=value before its first "&", so "u=abc&p=x" gives mUserName "abc", while a string with
	 * no "=" there makes the [1] index throw.
	 */
	private void initData(Bundle savedInstanceState)
	{
		mContext = this;
		// 保存以前的信息
		SharedPreferences setSp = this.getSharedPreferences("set", Context.MODE_PRIVATE);
		mSetEditor = setSp.edit();

		// After recreation the values come from the Bundle written by onSaveInstanceState instead
		// of being reread from preferences.
		if (savedInstanceState != null)
		{
			// 获得上次账号
			mUserAndPwd = savedInstanceState.getString("mUserAndPwd", "");
			// 选择的列表展示行数
			mListItemCountSaved = savedInstanceState.getInt("mListItemCountSaved");
			// 选择的地图刷新时间间隔
			mMapRefreshIntervalSaved = savedInstanceState.getInt("mMapRefreshIntervalSaved");

			mMapSatelliteLastSaved = savedInstanceState.getBoolean("mMapSatelliteLastSaved", false);
		} else
		{
			// 获得上次账号
			mUserAndPwd = this.getSharedPreferences("user", Context.MODE_PRIVATE).getString("USERANDPWD", "");
			// 选择的列表展示行数
			mListItemCountSaved = setSp.getInt("psize", 10);
			// 选择的地图刷新时间间隔
			mMapRefreshIntervalSaved = setSp.getInt("refreshtime", 30);

			mMapSatelliteLastSaved = setSp.getBoolean("USE_SATELLITE", false);
		}

		// 从当前账号获取用户名用来显示
		mUserName = mUserAndPwd.split("&")[0].split("=")[1];
	}

	/**
	 * Saves the four values read by initData so a recreated activity shows the same account and
	 * choices.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// 获得上次账号
		outState.putString("mUserAndPwd", mUserAndPwd);
		// 选择的列表展示行数
		outState.putInt("mListItemCountSaved", mListItemCountSaved);
		// 选择的地图刷新时间间隔
		outState.putInt("mMapRefreshIntervalSaved", mMapRefreshIntervalSaved);

		outState.putBoolean("mMapSatelliteLastSaved", mMapSatelliteLastSaved);

		super.onSaveInstanceState(outState);
	}

	private void initViews()
	{
		((TextView) findViewById(R.id.ab_title)).setText("设置");

		tv_cur_user = (TextView) findViewById(R.id.tv_cur_user);
		sb_map_satellite = (SwitchButton) findViewById(R.id.sb_map_satellite);
		tv_map_refresh_interval = (TextView) findViewById(R.id.tv_map_refresh_interval);
		tv_list_item_count = (TextView) findViewById(R.id.tv_list_item_count);

		// The listener only returns true; the switch state is read back and persisted in exit().
		sb_map_satellite.setOnSwitchListener(new SwitchButton.OnSwitchListener()
		{
			public boolean onSwitch(SwitchButton view, boolean switchStatus)
			{
				return true;
			}
		});

		// 弹出的dialog
		mMapRefreshIntervalDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_map_refresh_interval, null);
		// Each option layout is inflated once and reused on every show; its tv_last_info text is
		// refreshed by onClick before showing.
		mLastMapIntervalVal = (TextView) mMapRefreshIntervalDialogView.findViewById(R.id.tv_last_info);
		mListItemCountDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_list_item_count, null);
		mLastListItemCountVal = (TextView) mListItemCountDialogView.findViewById(R.id.tv_last_info);

		int i;
		// 地图刷新时间间隔
		for (i = 1; i < mMapRefreshIntervalDialogView.getChildCount(); i++)
		{
			// Index 0 is skipped and only TextView children get a listener; each option's text
			// must be a plain integer, e.g. "60" stores 60 under "refreshtime", since parseInt
			// throws on anything else.
			final View childView = mMapRefreshIntervalDialogView.getChildAt(i);
			if (childView instanceof TextView)
			{
				// 子选择按钮
				childView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// 记录 选择值
						int mapInterval = Integer.parseInt(((TextView) v).getText().toString());
						mSetEditor.putInt("refreshtime", mapInterval);
						mSetEditor.commit();

						mMapRefreshIntervalSaved = mapInterval;

						// 更新选择
						tv_map_refresh_interval.setText(mMapRefreshIntervalSaved + "秒");
						// mDialog is assigned later in initViews but before any option can be
						// clicked, so it is set here.
						mDialog.dismiss();
					}
				});
			}
		}

		// 列表展示条数
		for (i = 1; i < mListItemCountDialogView.getChildCount(); i++)
		{
			// Same scheme as the interval options, storing under "psize" and labelled in rows.
			final View childView = mListItemCountDialogView.getChildAt(i);
			if (childView instanceof TextView)
			{
				// 子选择按钮
				childView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// 记录 选择值
						int listItemCount = Integer.parseInt(((TextView) v).getText().toString());
						mSetEditor.putInt("psize", listItemCount);
						mSetEditor.commit();

						mListItemCountSaved = listItemCount;

						// 更新选择
						tv_list_item_count.setText(mListItemCountSaved + "行");
						mDialog.dismiss();
					}
				});
			}
		}

		// One dialog serves both option layouts; onClick sets the content view before each show().
		mDialog = new Dialog(mContext);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);

		// 更新用户信息
		tv_cur_user.setText("当前账号: " + mUserName);
		tv_map_refresh_interval.setText(mMapRefreshIntervalSaved + "秒");
		tv_list_item_count.setText(mListItemCountSaved + "行");
		sb_map_satellite.setSwitch(mMapSatelliteLastSaved);
	}

	/*
	 * 退出 改变值
	 */
	private void exit()
	{
		// Commits only when the switch differs from the value loaded at start, so an unchanged
		// setting causes no write.
		if (mMapSatelliteLastSaved != sb_map_satellite.isSwitchOn())
		{
			mSetEditor.putBoolean("USE_SATELLITE", sb_map_satellite.isSwitchOn());
			mSetEditor.commit();
		}
		this.finish();
	}

	@Override
	public void onBackPressed()
	{
		// exit() still runs after the default back handling, so the satellite choice is persisted
		// when leaving by Back.
		super.onBackPressed();
		exit();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.menu_btn_left_btn:// 退出
				exit();
				break;
			case R.id.rl_map_satellite:// 地图卫星模式
				sb_map_satellite.toggleSwitch();
				break;
			case R.id.rl_map_refresh_interval:// 地图刷新时间间隔
				// The header is rebuilt from the current field on each open, so it reflects a
				// choice made earlier in this session.
				mLastMapIntervalVal.setText("当前地图刷新时间间隔为" + mMapRefreshIntervalSaved + "秒");
				mDialog.setContentView(mMapRefreshIntervalDialogView);
				mDialog.setTitle("设置地图刷新时间间隔");
				mDialog.show();
				break;
			case R.id.rl_list_item_count:
				mDialog.setContentView(mListItemCountDialogView);
				mLastListItemCountVal.setText("当前列表显示行为" + mListItemCountSaved + "行");
				mDialog.setTitle("设置列表显示行数");
				mDialog.show();
				break;
			case R.id.rl_change_pwd:// 修改密码
				Intent intent = new Intent(this, UpdateUserPwdActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_feedback:// 留言
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			case R.id.rl_clear_cache:// 清除缓存
				Toast.makeText(mContext, "暂不可用！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.rl_about:// 关于我们
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.btn_logout://注销或退出应用
				new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage("是否确定注销当前登陆账号?").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					    // Logout stops push delivery if it is running, deletes the stored account
					    // through LoadingActivity, calls AppExit, then opens the login screen.
					    if (!JPushInterface.isPushStopped(mContext))
                        {
					        JPushInterface.stopPush(mContext);
                        }
					    LoadingActivity.deleteUserAndPwd();
					    AppManager.getAppManager().AppExit(mContext);
					    startActivity(new Intent(mContext,OnLoginActivity.class));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dface, int which)
					{
					    dface.dismiss();
					}
				}).show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	    // Analytics session calls are paired with the activity's pause and resume.
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	    MobclickAgent.onResume(this);   
	}
}
