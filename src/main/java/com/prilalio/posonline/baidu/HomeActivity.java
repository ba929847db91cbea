/*
 * Drives the post-login home screen: it loads summary statistics for an account and shows them as
 * the first page of a pager, followed by one page per advertisement. A right-side sliding menu
 * holds an account tree whose rows expand on demand, and picking a row there switches the account.
 * Each network call runs in an AsyncTask whose onPostExecute updates views on the UI thread. The
 * tasks share hold-id state: mHoldID is the login account, and mLastSelectedHoldId, "-1" until
 * another account is picked, overrides it. After every statistics load the unread-message count is
 * fetched, and the first count result starts a one-time version check that reports through
 * mHandler and may lead to downloading and installing an APK.
 */
package com.prilalio.posonline.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.prilalio.posonline.baidu.bean.BaseInfo;
import com.prilalio.posonline.baidu.bean.UnreadMsgCount;
import com.prilalio.posonline.baidu.bean.UserGroup;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.util.DoubleClickExitHelper;
import com.prilalio.posonline.baidu.util.MapOffset;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.util.UpdatePos;
import com.prilalio.posonline.baidu.util.Utils;
import com.prilalio.posonline.baidu.widget.AsyncImageView;
import com.prilalio.posonline.baidu.widget.FlipperIndicatorDotView;
import com.prilalio.posonline.baidu.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements the sliding menu's closed callback so that an account chosen in the tree takes effect
 * only once the menu shuts; onClick dispatches on the ids of the screen's tiles and buttons.
 */
public class HomeActivity extends MGBaseActivity implements View.OnClickListener, SlidingMenu.OnClosedListener {

	private TextView tv_cur_user;

	private View mMenuView;
	private SlidingMenu mSlidingMenu;
	// 用户树
	private LayoutInflater mLayoutInflater;
	private ListView mUserListView;
	private UserTreeListAdapter adapter;
	private MyToast mToast;
	private String mErrMsg;
	private ArrayList<UserGroup> mUserGroupList;
	/**
	 * Group whose row is currently highlighted; notifyDataSetChanged clears its selected flag when
	 * a different row is clicked, so the highlight moves with each click.
	 */
	private UserGroup mLastSelectedUserGroup;
	/**
	 * Last tapped group; onClosed compares its hold id with the one in effect to decide whether to
	 * reload, and pull-to-refresh shows its name when the switch did not come from the broadcast.
	 */
	private UserGroup mSelectedUserGroup;
	private UserGroup mClickedSelectedUserGroup;
	/**
	 * List position of the tapped row, read back from the tag that getView put on the row's level
	 * view.
	 */
	private int mSelectedPos;
	/**
	 * Subtree returned by AsyncLoadUserTreeTask; its children are the rows inserted under the
	 * tapped parent.
	 */
	private UserGroup mAsyncRequestedUserGroup;
	private int mClickedParentLevel;
	private String mUserAndPwd;
	private String mHoldID, mUserToken;
	private GetDataTask mGetDataTask;
	private GetUserTreeTask mGetUserTreeTask;
	private AsyncLoadUserTreeTask mAsyncLoadUserTreeTask;
	private AyncGetTotalMessage ayncGetTotalMessage;
	private UserGroup mUserGroup;
	private BaseInfo mBaseInfo;
	private boolean isFirstLoad = true;  // 为true时加载数据显示进度框
	private UserGroup receivedUserGroup;
	/**
	 * One-shot flag read by GetDataTask.doInBackground: when true the request uses
	 * mLastSelectedHoldId and the flag is cleared, otherwise mHoldID is used.
	 */
	private boolean isSelectedDiffrentHoldId = false;
	/**
	 * "-1" means no account other than the login one has been picked; every request and comparison
	 * checks this string before choosing between it and mHoldID.
	 */
	private String mLastSelectedHoldId = "-1";
	/**
	 * True when the latest switch came from the broadcast rather than the tree; pull-to-refresh
	 * uses it to pick whose name to show, and onClosed clears it.
	 */
	private boolean isReceived = false;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private ProgressDialog progressDialog;
	private Context mContext;
	private UnreadMsgCount mUnreadMsgCount;
	private String current_version;
	private AsyncGetObjectId asyncGetObjectId;
	AsyncGetObject asyncGetObject;

	private View mainTopView;
	private ViewPager mViewPager;
	private FlipperIndicatorDotView mPageIndicator;
	private ArrayList<View> mAdViews;
	private TextView tv_msg_count, tv_mileage_val, tv_oil_val, tv_cost_val, tv_oil_avg_val;
	private TextView tv_all_val, tv_valid_val, tv_unactivated_val, tv_report_stop_val, tv_maintenance_val, tv_insurance_val, tv_inspection_val;
	private TextView tv_online_count, tv_offline_count, tv_alarm_count, tv_violation_count;
	/**
	 * Action this receiver listens for; other screens send it either to refresh the unread count
	 * or to switch the account.
	 */
	private final String intentAction = "MG.MAIN.UPDATE";
	private IntentFilter intentFilter = new IntentFilter(intentAction);
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Handles two kinds of update: the isFromMsgBox flag re-fetches the unread count, otherwise a
	 * serialized UserGroup under selectedUserGroup may switch the account. The switch happens only
	 * when the new hold id differs from the one in effect, which is mLastSelectedHoldId once set
	 * and mHoldID before; with mLastSelectedHoldId "-1", mHoldID "12" and a received hold id of
	 * 12, nothing reloads. A switch records the id, re-enables the progress dialog, sets the
	 * one-shot flag so GetDataTask queries that id, and reloads only when credentials exist.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getBooleanExtra("isFromMsgBox", false)) {
					regetMessageTotal();
				} else if (intent.hasExtra("selectedUserGroup")) {
					receivedUserGroup = (UserGroup) intent.getSerializableExtra("selectedUserGroup");
					isReceived = true;
					if (receivedUserGroup != null) {
						String backSelectedHoldId = String.valueOf(receivedUserGroup.getHoldid());
						if (!mLastSelectedHoldId.equals("-1")) {
							if (!backSelectedHoldId.equals(mLastSelectedHoldId)) {
								mLastSelectedHoldId = backSelectedHoldId;
								isFirstLoad = true;
								isSelectedDiffrentHoldId = true;
								tv_cur_user.setText("当前用户: " + receivedUserGroup.getName());
								if (mUserAndPwd != null) {
									mGetDataTask = new GetDataTask();
									mGetDataTask.execute();
								}
							}
						} else if (mLastSelectedHoldId.equals("-1")) {
							if (!backSelectedHoldId.equals(mHoldID)) {
								mLastSelectedHoldId = backSelectedHoldId;
								isFirstLoad = true;
								isSelectedDiffrentHoldId = true;
								tv_cur_user.setText("当前用户: " + receivedUserGroup.getName());
								if (mUserAndPwd != null) {
									mGetDataTask = new GetDataTask();
									mGetDataTask.execute();
								}

							}
						}
					}
				}
			}
		}
	};
	/**
	 * Latest unread-count response, written on the background thread and read in onPostExecute for
	 * its Entity.
	 */
	public Bundle bundlex = null;
	private String mAction = "unread";
	/**
	 * Progress bar inside the last tapped row; AsyncLoadUserTreeTask captures it when constructed.
	 */
	private ProgressBar mUserWaitToLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run first: it restores credentials and registers the receiver before
		// initViews starts the tree request with mHoldID. The statistics load starts only when
		// both credentials and the hold id are present.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		initData(savedInstanceState);
		initViews();

		if (mUserAndPwd != null && mHoldID != null) {
			isFirstLoad = true;
			mGetDataTask = new GetDataTask();
			mGetDataTask.execute();
		}
		regsitJPush();
	}


	/**
	 * Looks up the stored push registration for the logged-in identity, keyed by user id for user
	 * type "1" and by object id for type "2"; any other type leaves the value empty and skips
	 * registration. The value is split on the character class [$] because a bare $ is a regex
	 * anchor; for "a$b$c" alias a and tag b are passed on, and only when both are non-empty. The
	 * value needs at least three parts, since index 2 is read.
	 */
	private void regsitJPush() {
		String userJPushRegInfo;
		SharedPreferences userSp = getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences spJPush = getSharedPreferences("JPUSH_REG", Context.MODE_PRIVATE);
		String mUserType = userSp.getString("usertype", "1");
		userJPushRegInfo ="";
		if (mUserType.equals("1")) {
			String userid = userSp.getString("USERID", "");
			userJPushRegInfo = spJPush.getString("JPush_" + userid, "");
		} else if (mUserType.equals("2")) {
			String mUserObjectId = userSp.getString("mUserObjectId", "");
			Log.d("mUserObjectId","mUserObjectId=" + mUserObjectId);
			userJPushRegInfo = spJPush.getString("JPush_" + mUserObjectId, "");
		}
		Log.d("userJPushRegInfo","userJPushRegInfo=" + userJPushRegInfo);
		if (!userJPushRegInfo.equals("")) {
			String[] regVals = userJPushRegInfo.split("[$]");
			String alias = regVals[0];
			String tag = regVals[1];
			String s = regVals[2];
			if (!alias.equals("") && !tag .equals("")){
				LocationServiceActivity.regJPushToAPPSDK(alias, tag);
			}else {
				Log.e("MainActivity.java", "推送注册失败" );
			}
		}

	}

	/**
	 * Saved state wins over LoadingActivity's values, so a recreated activity keeps the same
	 * credentials; keys missing from the bundle become empty strings rather than null. The
	 * receiver registered here is unregistered in onDestroy, and on API 33 and later it is
	 * registered as not exported.
	 */
	private void initData(Bundle savedInstanceState) {
		mContext = this;
		mLayoutInflater = getLayoutInflater();
		current_version = Utils.getVersionName(mContext);
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);

		if (savedInstanceState != null) {
			mUserAndPwd = savedInstanceState.getString("mUserAndPwd", "");
			mHoldID = savedInstanceState.getString("mHoldID", "");
			mUserToken = savedInstanceState.getString("mUserToken", "");
		} else {
			mHoldID = LoadingActivity.getUserHoldId();
			mUserAndPwd = LoadingActivity.getUserAndPwd();
			mUserToken = LoadingActivity.getUserToken();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("mUserAndPwd", mUserAndPwd);
		outState.putString("mHoldID", mHoldID);
		outState.putString("mUserToken", mUserToken);
		super.onSaveInstanceState(outState);
	}

	private void initViews() {
		mToast = MyToast.getInstance(mContext);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Pull-to-refresh reloads the statistics. When an account was picked, it sets the one-shot
		// flag so the reload targets mLastSelectedHoldId and restores the label from whichever
		// source made the choice; otherwise GetDataTask falls back to mHoldID.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (!mLastSelectedHoldId.equals("-1")) {
						isSelectedDiffrentHoldId = true;
					if (isReceived) {
						tv_cur_user.setText("当前用户: " + receivedUserGroup.getName());
					} else {
						tv_cur_user.setText("当前用户: " + mSelectedUserGroup.getName());
					}
					
				}

				mGetDataTask = new GetDataTask();
				mGetDataTask.execute();
			}
		});

		tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);

		tv_mileage_val = (TextView) findViewById(R.id.tv_mileage_val);
		tv_oil_val = (TextView) findViewById(R.id.tv_oil_val);
		tv_cost_val = (TextView) findViewById(R.id.tv_cost_val);
		tv_oil_avg_val = (TextView) findViewById(R.id.tv_oil_avg_val);

		tv_all_val = (TextView) findViewById(R.id.tv_all_val);
		tv_valid_val = (TextView) findViewById(R.id.tv_valid_val);
		tv_unactivated_val = (TextView) findViewById(R.id.tv_unactivated_val);
		tv_report_stop_val = (TextView) findViewById(R.id.tv_report_stop_val);
		tv_maintenance_val = (TextView) findViewById(R.id.tv_maintenance_val);
		tv_insurance_val = (TextView) findViewById(R.id.tv_insurance_val);
		tv_inspection_val = (TextView) findViewById(R.id.tv_inspection_val);

		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mPageIndicator = (FlipperIndicatorDotView) findViewById(R.id.vPager_Indicator);
		mAdViews = new ArrayList<View>();
		// The statistics page is inflated on its own, not found in the activity layout, because
		// updateUI adds it as page 0 of the pager; its counters are looked up on this view.
		mainTopView = mLayoutInflater.inflate(R.layout.home_top_main_view, null);
		tv_cur_user = (TextView) mainTopView.findViewById(R.id.tv_cur_user);
		tv_online_count = (TextView) mainTopView.findViewById(R.id.tv_online_count);
		tv_offline_count = (TextView) mainTopView.findViewById(R.id.tv_offline_count);
		tv_alarm_count = (TextView) mainTopView.findViewById(R.id.tv_alarm_count);
		tv_violation_count = (TextView) mainTopView.findViewById(R.id.tv_violation_count);

		// The label starts with the login title and changes only when the account is switched.
		tv_cur_user.setText("当前用户: " + LoadingActivity.getUserTitle());

		// The menu and its list must exist before the tree request returns, because
		// GetUserTreeTask's result is bound to mUserListView.
		initSlideMenu();
		mGetUserTreeTask = new GetUserTreeTask();
		mGetUserTreeTask.execute(mHoldID);
	}

	/**
	 * Rebuilds the pager on every successful load: page 0 is the statistics view and each
	 * advertisement adds one page, so two ads give three pages and three indicator dots. Counts
	 * are displayed exactly as returned. The unread-count request runs even when mBaseInfo is
	 * null.
	 */
	public void updateUI() {
		if (mBaseInfo != null) {
			mAdViews.clear();
			mAdViews.add(mainTopView);
			ArrayList<BaseInfo.ADV> advList = mBaseInfo.getAdvlist();
			for (final BaseInfo.ADV adv : advList) {
				View adView = mLayoutInflater.inflate(R.layout.home_top_ad_view, null);
				AsyncImageView adImgView = (AsyncImageView) adView.findViewById(R.id.ad_img);
				adImgView.setImage(adv.getImgurl(), R.drawable.img_holder_style2);
				adImgView.setScaleType(ImageView.ScaleType.FIT_XY);
				mAdViews.add(adView);
			}

			mPageIndicator.setCount(mAdViews.size());
			// The adapter also receives advList so that each page after the first can open its own
			// advertisement.
			mViewPager.setAdapter(new MyPagerAdapter(mContext, mAdViews, advList));
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			mPageIndicator.setSeletion(0);

			tv_online_count.setText(mBaseInfo.getOnline());
			tv_offline_count.setText(mBaseInfo.getOffline());
			tv_alarm_count.setText(mBaseInfo.getAlarm());
			tv_violation_count.setText(mBaseInfo.getViolation());

			tv_mileage_val.setText(mBaseInfo.getTravelMileage());
			tv_oil_val.setText(mBaseInfo.getTravelOil());
			tv_cost_val.setText(mBaseInfo.getTravelCost());
			tv_oil_avg_val.setText(mBaseInfo.getAVGOil());

			tv_all_val.setText(mBaseInfo.getAll());
			tv_valid_val.setText(mBaseInfo.getValid());
			tv_unactivated_val.setText(mBaseInfo.getUnactivated());
			tv_report_stop_val.setText(mBaseInfo.getBaoting());
			tv_maintenance_val.setText(mBaseInfo.getMaintenance());
			tv_insurance_val.setText(mBaseInfo.getInsurance());
			tv_inspection_val.setText(mBaseInfo.getAnnualCheck());
		}
		regetMessageTotal();
	}

	/**
	 * The menu opens from the right and only from code, because touch mode NONE disables swiping
	 * on the content; closing it calls onClosed.
	 */
	private void initSlideMenu() {
		mMenuView = mLayoutInflater.inflate(R.layout.sliding_menu_layout, null);
		mUserListView = (ListView) mMenuView.findViewById(R.id.currentpending_list);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setSlidingEnabled(true);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.slide_shadow_right);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.666f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(mMenuView);
		mSlidingMenu.setOnClosedListener(this);
	}

	@Override
	public void onClosed() {
		// Applies the tree choice when the menu closes: it reloads only if the tapped group's hold
		// id differs from the one in effect (mLastSelectedHoldId, or mHoldID while that is "-1").
		// Opening and closing the menu without tapping a new group therefore does nothing. A
		// switch clears isReceived, so pull-to-refresh later shows this group's name.
		if (mSelectedUserGroup != null) {
			if (!mLastSelectedHoldId.equals("-1")) {
				if (!mLastSelectedHoldId.equals(String.valueOf(mSelectedUserGroup.getHoldid()))) {
					mLastSelectedHoldId = String.valueOf(mSelectedUserGroup.getHoldid());
					tv_cur_user.setText("当前用户: " + mSelectedUserGroup.getName());
					isFirstLoad = true;
					isSelectedDiffrentHoldId = true;
					if (mUserAndPwd != null) {
						mGetDataTask = new GetDataTask();
						mGetDataTask.execute();
					}
					isReceived = false;
				}
			} else if (mLastSelectedHoldId.equals("-1")) {
				if (!String.valueOf(mSelectedUserGroup.getHoldid()).equals(mHoldID)) {
					mLastSelectedHoldId = String.valueOf(mSelectedUserGroup.getHoldid());
					tv_cur_user.setText("当前用户: " + mSelectedUserGroup.getName());
					isFirstLoad = true;
					isSelectedDiffrentHoldId = true;
					if (mUserAndPwd != null) {
						mGetDataTask = new GetDataTask();
						mGetDataTask.execute();
					}
					isReceived = false;
				}
			}
		}
	}

	/* -------------------------------------------------------------------用户树-------------------------------------------------------------------- */
	public void updateUserTree() {
		// The visible list starts with the root group alone; its children are inserted when that
		// row is tapped.
		mUserGroupList = new ArrayList<UserGroup>();
		mUserGroupList.add(mUserGroup);
		try {
			adapter = new UserTreeListAdapter(mContext, mUserGroupList);
			mUserListView.setAdapter(adapter);
		} catch (Exception e) {
			Log.d(" UserTreeListAdapter Exception", "" + e.getMessage());
		}
	}

	/**
	 * Shows the tree flattened: mUserGroupList holds only the expanded rows in display order, and
	 * each group's level sets its indentation.
	 */
	public class UserTreeListAdapter extends BaseAdapter {

		ArrayList<UserGroup> userGroupList;
		Context context;

		public UserTreeListAdapter(Context context, ArrayList<UserGroup> userGroupList) {
			this.userGroupList = userGroupList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return userGroupList == null ? 0 : userGroupList.size();
		}

		@Override
		public UserGroup getItem(int position) {
			return userGroupList == null ? null : userGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows are identified by the UserGroup in their tag, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.user_list_item, null);
					holder = new ViewHolder();

					holder.userLevel = (TextView) convertView.findViewById(R.id.tv_user_level);
					holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
					holder.expandableBtn = (ImageView) convertView.findViewById(R.id.iv_expandable_btn);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				final UserGroup posUserGroup = getItem(position);

				// An open group, or a leaf, shows ic_unexpandable; a closed group with children
				// shows ic_expandable.
				if (posUserGroup.isHaschild()) {
					if (posUserGroup.isOpened()) {
						holder.expandableBtn.setImageResource(R.drawable.ic_unexpandable);
					} else {
						holder.expandableBtn.setImageResource(R.drawable.ic_expandable);
					}
				} else {
					holder.expandableBtn.setImageResource(R.drawable.ic_unexpandable);
				}

				holder.userName.setTag(posUserGroup);
				holder.userLevel.setTag(position);
				String str = "";
				int level = posUserGroup.getLevel();
				// Indents with four dashes per level, so a level-2 row gets eight dashes.
				for (int i = 0; i < level * 4; i++) {
					str = str + "-";
				}
				holder.userLevel.setText("" + str);
				holder.userName.setText(posUserGroup.getName());

				if (posUserGroup.isSelected()) {
					convertView.setBackgroundColor(Color.parseColor("#c6e8fe"));
				} else {
					convertView.setBackgroundResource(R.drawable.selector_user_list_item_bg);
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CellButtonClick(v);
					}
				});

			} catch (Exception e) {
				Log.d("Exception", "" + e.getMessage());
			}

			return convertView;
		}

		public class ViewHolder {
			TextView userLevel;
			ImageView expandableBtn;
			TextView userName;
		}
	}

	/**
	 * Reads the row's views by child index (level text, arrow, name, progress bar) from a
	 * RelativeLayout, so the item layout must keep that order. A closed group with children
	 * expands: at level 0 it uses children already held in the root mUserGroup, and deeper levels
	 * fetch them with AsyncLoadUserTreeTask, which inserts the rows later. The opened flag is set
	 * immediately either way, and an open group collapses through removeChilds. Exceptions are
	 * only logged.
	 */
	public void CellButtonClick(View v) {
		try {
			RelativeLayout relativeLayout = (RelativeLayout) v;
			TextView levelTextView = (TextView) relativeLayout.getChildAt(0);
			ImageView expandableBtn = (ImageView) relativeLayout.getChildAt(1);
			TextView userNameTextView = (TextView) relativeLayout.getChildAt(2);
			mUserWaitToLoad = (ProgressBar) relativeLayout.getChildAt(3);
			mSelectedPos = (Integer) levelTextView.getTag();
			mClickedSelectedUserGroup = (UserGroup) userNameTextView.getTag();
			mClickedParentLevel = mClickedSelectedUserGroup.getLevel();
			mSelectedUserGroup = mClickedSelectedUserGroup;
			if (mClickedSelectedUserGroup.isHaschild()) {
				if (!mClickedSelectedUserGroup.isOpened()) {
					expandableBtn.setImageResource(R.drawable.ic_unexpandable);
					if (mClickedParentLevel == 0) {
						addChilds(mUserGroupList, mUserGroup, mSelectedPos, mClickedSelectedUserGroup.getLevel());
						notifyDataSetChanged();
					} else {
						mAsyncLoadUserTreeTask = new AsyncLoadUserTreeTask();
						mAsyncLoadUserTreeTask.execute(String.valueOf(mClickedSelectedUserGroup.getHoldid()));
					}
					mClickedSelectedUserGroup.setOpened(true);
				} else {
					expandableBtn.setImageResource(R.drawable.ic_expandable);
					removeChilds(mUserGroupList, mClickedSelectedUserGroup, mSelectedPos);
					mClickedSelectedUserGroup.setOpened(false);
					notifyDataSetChanged();
				}
			} else {
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.d("Error=", "" + e.getMessage());
		}

	}

	/**
	 * Moves the highlight: it unflags the previously highlighted group unless it is the one just
	 * clicked, flags the clicked one, then redraws. It needs adapter and mClickedSelectedUserGroup
	 * to be set.
	 */
	private void notifyDataSetChanged() {
		if (mLastSelectedUserGroup != null && mLastSelectedUserGroup != mClickedSelectedUserGroup) {
			mLastSelectedUserGroup.setSelected(false);
		}
		mClickedSelectedUserGroup.setSelected(true);
		mLastSelectedUserGroup = mClickedSelectedUserGroup;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts the children of userGroup directly after position index at level parentLevel + 1.
	 * For a parent at index 2 with three children, they land at 3, 4 and 5, and the former row 3
	 * moves to 6. userGroup may be a separately fetched subtree, so the children are attached to
	 * the list's own row at index, where removeChilds later counts them.
	 */
	public void addChilds(ArrayList<UserGroup> userGroupList, UserGroup userGroup, int index, int parentLevel) {
		try {
			if (userGroup.isHaschild() && userGroup.getChidren() != null) {
				ArrayList<UserGroup> temp = userGroup.getChidren();
				int childLevel = parentLevel + 1;
				for (UserGroup tempUserGroup : temp) {
					tempUserGroup.setLevel(childLevel);
				}
				if (temp != null) {
					userGroupList.get(index).setHaschild(true);
					userGroupList.get(index).setChidren(temp);
					int addindex = index + 1;
					for (int i = 0; i < temp.size(); i++) {
						userGroupList.add(addindex, temp.get(i));
						addindex++;
					}
				}
			}
		} catch (Exception e) {
			Log.d("Error=", "" + e.getMessage());
		}
	}

	/**
	 * Removes as many rows after index as the group has direct children. Before removing a child
	 * that is itself open, it recurses so that child's rows go first, which keeps each direct
	 * child at removeindex. Example: with rows G, A (open, over a1 and a2), a1, a2, B, X,
	 * collapsing G drops a1 and a2, then A and B, leaving G and X.
	 */
	public void removeChilds(ArrayList<UserGroup> userGroupList, UserGroup userGroup, int index) {
		try {
			if (userGroup.isHaschild() && userGroup.isOpened()) {
				int removeindex = index + 1;
				for (int i = 0; i < userGroup.getChidren().size(); i++) {
					if (userGroupList.get(removeindex).isOpened()) {
						removeChilds(userGroupList, userGroupList.get(removeindex), removeindex);
						userGroupList.get(removeindex).setOpened(false);
					}
					userGroupList.remove(removeindex);
				}
			}
		} catch (Exception e) {
			Log.d("Error=", "" + e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.showContent();
			} else {
				flag = mDoubleClickExitHelper.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.menu_btn_left_btn:
			Intent targetIntent = new Intent(mContext, SettingsActivity.class);
			startActivity(targetIntent);
			break;
		case R.id.menu_btn_right_btn:
			if (mSlidingMenu != null) {
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.showContent();
				} else {
					mSlidingMenu.showMenu();
				}
			}
			break;
		case R.id.ll_car_list:
			targetIntent = new Intent(mContext, CarListActivity.class);
			targetIntent.putExtra("lastSelectedHoldId", mLastSelectedHoldId);
			startActivity(targetIntent);
			break;
		case R.id.rl_my_msg:
			// iCurUserHasCar comes from the last unread-count response.
			if (iCurUserHasCar) {
				targetIntent = new Intent(mContext, MessageBoxActivity.class);
				startActivity(targetIntent);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage("该账号下没有所属车辆，暂时无法使用消息箱！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog createDialog = builder.create();
				createDialog.show();
			}

			break;
		case R.id.ll_location_service:
			Intent _intent = new Intent(mContext, LocationServiceActivity.class);
			startActivity(_intent);
			break;
		case R.id.ll_ranking_list:
			String userAndPwd = mUserAndPwd.replace("Pwd", "userPass");
			String preTargetUrl = String.format("%swzzx/RankReport.aspx?%s&dateNum=0", "http://reports.example/v3/", userAndPwd);
			targetIntent = new Intent(mContext, WebViewActivity.class);
			targetIntent.putExtra("title", "排行榜");
			targetIntent.putExtra("url", preTargetUrl);
			targetIntent.putExtra("holdId", mHoldID);
			targetIntent.putExtra("lastSelectedHoldId", mLastSelectedHoldId);
			targetIntent.putExtra("isFromRank", true);
			startActivity(targetIntent);
			break;
		case R.id.rl_today_travel_static:
			preTargetUrl = String.format("%sUserReport/MileageSumReportForWZZX.aspx?%s", "http://reports.example/v3/", mUserAndPwd);
			targetIntent = new Intent(mContext, WebViewActivity.class);
			targetIntent.putExtra("title", "今日行程");
			targetIntent.putExtra("url", preTargetUrl);
			targetIntent.putExtra("holdId", mHoldID);
			targetIntent.putExtra("lastSelectedHoldId", mLastSelectedHoldId);
			startActivity(targetIntent);
			break;
		case R.id.rl_online_situation:
			userAndPwd = mUserAndPwd.replace("Pwd", "userPass");
			preTargetUrl = String.format("%swzzx/ObjectStatusReport.aspx?%s", "http://reports.example/v3/", userAndPwd);
			targetIntent = new Intent(mContext, WebViewActivity.class);
			targetIntent.putExtra("title", "在网情况");
			targetIntent.putExtra("url", preTargetUrl);
			targetIntent.putExtra("holdId", mHoldID);
			targetIntent.putExtra("lastSelectedHoldId", mLastSelectedHoldId);
			startActivity(targetIntent);
			break;
		case R.id.rl_car_man:
			userAndPwd = mUserAndPwd.replace("Pwd", "userPass");
			preTargetUrl = String.format("%swzzx/S4Report.aspx?%s&p=1&n=1", "http://reports.example/v3/", userAndPwd);
			targetIntent = new Intent(mContext, WebViewActivity.class);
			targetIntent.putExtra("title", "车务管理");
			targetIntent.putExtra("url", preTargetUrl);
			targetIntent.putExtra("holdId", mHoldID);
			targetIntent.putExtra("lastSelectedHoldId", mLastSelectedHoldId);
			startActivity(targetIntent);
			break;
		case R.id.ll_online_count:
			targetIntent = new Intent(mContext, CarListActivity.class);
			targetIntent.putExtra("lastSelectedHoldId", mLastSelectedHoldId);
			targetIntent.putExtra("filterCondition", 1);
			startActivity(targetIntent);
			break;
		case R.id.ll_offline_count:
			targetIntent = new Intent(mContext, CarListActivity.class);
			targetIntent.putExtra("lastSelectedHoldId", mLastSelectedHoldId);
			targetIntent.putExtra("filterCondition", 2);
			startActivity(targetIntent);
			break;
		case R.id.ll_alarm_count:
			targetIntent = new Intent(mContext, CarListActivity.class);
			targetIntent.putExtra("lastSelectedHoldId", mLastSelectedHoldId);
			targetIntent.putExtra("filterCondition", 5);
			startActivity(targetIntent);
			break;
		}
	}

	/**
	 * Prepares location data before opening the location screen. The MapOffset table is
	 * initialized on first use, detected by its first cell being null, and then the object in
	 * LocationServiceActivity.mObject is refreshed. onPostExecute starts LocationServiceActivity
	 * whatever the update returned.
	 */
	private class AsyncGetObject extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			if (MapOffset.mMap[0][0] == null) {
				MapOffset.Init(mContext);
			}
			boolean isSuccess = UpdatePos.UpdataObjectData(LocationServiceActivity.mObject);
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			Intent lintent = new Intent();
			lintent.setClass(mContext, LocationServiceActivity.class);
			startActivity(lintent);
		}
	}

	/**
	 * Resolves the vehicle object id for the account in effect. Result 1 gives the id, Result -1
	 * becomes the "-1" marker for an account without vehicles, and any other result or a null
	 * bundle fails with mErrMsg. An id seeds LocationServiceActivity.mObject and chains
	 * AsyncGetObject; an empty id leads nowhere.
	 */
	private class AsyncGetObjectId extends AsyncTask<Void, Void, Boolean> {

		Bundle bundleRet = null;
		String objectIdRet = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(mContext, "", getString(R.string.zzhqmbsj), true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (!mLastSelectedHoldId.equals("-1")) {
				bundleRet = ObjectList.getUserObjectIdByHoldId(mUserToken, mLastSelectedHoldId);
			} else {
				bundleRet = ObjectList.getUserObjectIdByHoldId(mUserToken, mHoldID);
			}

			if (bundleRet == null) {
				mErrMsg = "网络不给力啊！";
				return false;
			} else if (bundleRet.getInt("Result") == 1) {
				objectIdRet = bundleRet.getString("objectid", "");
			} else if (bundleRet.getInt("Result") == -1) {
				objectIdRet = "-1";
			} else {
				mErrMsg = bundleRet.getString("Reason", "网络不给力啊！");
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result) {
				if (objectIdRet.equals("-1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage("该账号下没有所属车辆，暂时无法使用位置服务！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog createDialog = builder.create();
					createDialog.show();
				} else if (!objectIdRet.equals("-1") && !objectIdRet.equals("")) {
					LocationServiceActivity.mObject = new ObjectData();
					LocationServiceActivity.mObject.mObjectID = objectIdRet;
					asyncGetObject = new AsyncGetObject();
					asyncGetObject.execute(new Void[] { null });
				}
			} else {
				mToast.toastMsg(mErrMsg);
			}
		}
	}

	/**
	 * Entry point of the location flow; AsyncGetObjectId runs first and then starts
	 * AsyncGetObject.
	 */
	private void forwardToLocationService() {
		asyncGetObjectId = new AsyncGetObjectId();
		asyncGetObjectId.execute(new Void[] { null });
	}

	// 执行异步任务
	public void regetMessageTotal() {
		// Without a login hold id no request is made and a toast is shown instead.
		if (mHoldID != null) {
			ayncGetTotalMessage = new AyncGetTotalMessage();
			ayncGetTotalMessage.execute(new Void[] { null });
		} else {
			Toast.makeText(mContext, "没有可用的设备信息!\n请选择一个可用设备或者更换登录帐号", Toast.LENGTH_SHORT).show();
		}
	}

	// 获取未读消息总数
	private class AyncGetTotalMessage extends AsyncTask<Void, Void, Boolean> {

		public AyncGetTotalMessage() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (!mLastSelectedHoldId.equals("-1")) {
				bundlex = ObjectList.getTotalMessageV4(mUserToken, mAction, mLastSelectedHoldId);
			} else {
				bundlex = ObjectList.getTotalMessageV4(mUserToken, mAction, mHoldID);
			}
			if ((bundlex != null) && (bundlex.getInt("Result", 0) == 0)) {
				iCurUserHasCar = true;
				return false;
			} else if (bundlex == null) {
				return false;
			} else if (bundlex.getInt("Result", 0) == -1) {
				iCurUserHasCar = false;
				return true;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result && iCurUserHasCar) {
				mUnreadMsgCount = (UnreadMsgCount) bundlex.getSerializable("Entity");

				if (mUnreadMsgCount.getUnreadMsgTotalCount() != 0) {
					tv_msg_count.setText(mUnreadMsgCount.getUnreadMsgTotalCount() + "");
					tv_msg_count.setVisibility(View.VISIBLE);
				} else {
					tv_msg_count.setVisibility(View.GONE);
				}
			}

			/* 上次加载后，直接开始升级方法调用 */

			if (isFirstOpen) {
				checkUpdate();
				isFirstOpen = false;
			}

		}
	}

	/**
	 * Starts true, so the message box is allowed before any count response arrives.
	 */
	private boolean iCurUserHasCar = true;
	private boolean isFirstOpen = true;

	// 加载下级用户列表
	private class AsyncLoadUserTreeTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Captured when the task is constructed, so a later tap on another row does not change
		 * where these children go or which spinner is hidden.
		 */
		private UserGroup parentUserGroup = mClickedSelectedUserGroup;
		private ProgressBar waitToLoad = mUserWaitToLoad;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitToLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String holdId = params[0];
			Bundle bundle = ObjectList.getUserTree(holdId);
			if (bundle == null) {
				mErrMsg = "用户树-网络不给力啊!";
				return false;
			} else if (bundle.getInt("Result", 0) == 1) {
				mAsyncRequestedUserGroup = (UserGroup) bundle.getSerializable("Entity");
				return true;
			} else {
				mErrMsg = bundle.getString("Reason", "用户树-服务器返回数据有误!");
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				addChilds(mUserGroupList, mAsyncRequestedUserGroup, mUserGroupList.indexOf(parentUserGroup), parentUserGroup.getLevel());
				notifyDataSetChanged();
				waitToLoad.setVisibility(View.GONE);
			} else {
				mToast.toastMsg(mErrMsg);
			}
			super.onPostExecute(result);
		}

	}

	// 加载用户树
	private class GetUserTreeTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String holdId = params[0];
			Bundle bundle = ObjectList.getUserTree(holdId);
			if (bundle == null) {
				mErrMsg = "用户树-网络不给力啊!";
				return false;
			} else if (bundle.getInt("Result", 0) == 1) {
				mUserGroup = (UserGroup) bundle.getSerializable("Entity");
				return true;
			} else {
				mErrMsg = bundle.getString("Reason", "用户树-服务器返回数据有误!");
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				updateUserTree();
			} else {
				mToast.toastMsg(mErrMsg);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads the statistics that updateUI shows. Its own progressDialog field hides the activity's,
	 * so each task dismisses only the dialog it opened.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only on the first load or after an account switch;
			// clearing the flag leaves plain pull-to-refresh with just the pull indicator.
			if (isFirstLoad) {
				progressDialog = ProgressDialog.show(mContext, "", "", false, true);
				isFirstLoad = false;
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Bundle bundle;
			if (isSelectedDiffrentHoldId) {
				bundle = ObjectList.getBaseInfo(mUserAndPwd, mLastSelectedHoldId);
				isSelectedDiffrentHoldId = false;
			} else {
				bundle = ObjectList.getBaseInfo(mUserAndPwd, mHoldID);
			}
			if (bundle == null) {
				mErrMsg = "网络不给力啊!";
				return false;
			} else if (bundle.getInt("Result", 0) == 1) {
				mBaseInfo = (BaseInfo) bundle.getSerializable("Entity");
				return true;
			} else {
				mErrMsg = bundle.getString("Reason", "服务器返回数据有误!");
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result) {
				updateUI();
			} else {
				mToast.toastMsg(mErrMsg);
			}

			mPullRefreshScrollView.onRefreshComplete();
			mGetDataTask = null;
			super.onPostExecute(result);
		}

	}

	/**
	 * Runs on a plain thread; results come back through mHandler on the UI thread.
	 */
	private void checkUpdate() {
		getSoftVersion = new GetSoftVersion();
		getSoftVersion.start();
	}

	private GetSoftVersion getSoftVersion;
	private boolean canUpdate = false;
	private boolean isLoaded = false;

	/**
	 * A Result starting with "error:" has those six characters stripped and the rest toasted
	 * (message 4); Result "0" toasts the Reason (message 5); otherwise versionInfo is kept and
	 * message 3 compares versions. Index 0 is the version, 1 the download URL, 2 the release time
	 * and 3 the feature notes, as the prompt and download use them. Each field is set before its
	 * message is sent, so the handler reads the new value.
	 */
	private class GetSoftVersion extends Thread {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			Bundle bundle = Network.getSoftVersion(Network.VersionType);
			if (bundle != null) {
				if (bundle.getString("Result").startsWith("error:")) {
					result = bundle.getString("Result").substring(6);
					mHandler.sendEmptyMessage(4);
				} else {
					if (bundle.getString("Result").equals("0")) {
						isLoaded = false;
						result = bundle.getString("Reason");
						mHandler.sendEmptyMessage(5);
					} else {
						versionInfo = bundle.getStringArray("versionInfo");
						URL = versionInfo[1];
						mHandler.sendEmptyMessage(3);
						isLoaded = true;
					}
				}
			}
		}
	}

	/**
	 * The field shares its name with java.net.URL; Java resolves the type and the field
	 * separately, so new URL(URL) still compiles.
	 */
	private String URL;
	private String[] versionInfo;

	/**
	 * Downloads the APK on loadVersion's thread into the app's files directory, naming it from the
	 * app name, the version and the current time, for example App_V1.2.3_ followed by the
	 * millisecond time and .apk. Looper.prepare gives the thread a message queue, which the Toast
	 * and AlertDialog created on it require, and Looper.loop in finally then keeps servicing that
	 * queue. Message 2 opens the progress dialog, message 6 updates it and message 8 closes it.
	 */
	private Runnable downloadRunnable = new Runnable() {

		@SuppressLint("SdCardPath")
		@Override
		public void run() {
			Looper.prepare();
			mHandler.sendEmptyMessage(2);
			isDownloaded = false;
			df = new DecimalFormat("#.#");
			fileName = getString(R.string.app_name) + "_V" + versionInfo[0] + "_" + System.currentTimeMillis() + ".apk";
			File dirFile = getFilesDir();
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			file = new File(dirFile.getAbsolutePath() + "//" + fileName);
			try {
				URL url = new URL(URL);
				try {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					InputStream is = conn.getInputStream();
					int length = conn.getContentLength();
					float countLoadFile = 0;
					float value = 0;
					int j = 0;
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					conn.connect();
					count = 0;
					// A status of 400 or more skips the copy loop and only shows a toast.
					if (conn.getResponseCode() >= 400) {
						Toast.makeText(mContext, "连接超时", Toast.LENGTH_SHORT).show();
					} else {
						// count is never raised in this loop; onDestroy sets it to 101, which ends
						// the loop at its next check. Reading also stops at end of stream.
						while (count <= 100 && is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
								countLoadFile = countLoadFile + numRead;
								j++;
								// Progress is reported every 100 reads: with 512,000 of 1,024,000
								// bytes read the value is 50, which "#.#" formats as "50"; 51,200
								// bytes gives 5.
								if (j == 100) {
									j = 0;
									Message msg = new Message();
									msg.what = 6;
									Bundle bundle = new Bundle();
									value = countLoadFile / length * 100;
									bundle.putString("size", df.format(value));
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
							}
						}
					}
					conn.disconnect();
					fos.close();
					is.close();
					// Makes the file readable by all, not just its owner, so the app opened by
					// openFile can read it through the file URI.
					file.setReadable(true, false);
					isDownloaded = true;
				} catch (IOException e) {
					e.printStackTrace();
					isDownloaded = false;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				isDownloaded = false;
			} finally {
				// Runs on success and on failure: it closes the progress dialog and shows either
				// the install prompt or the failure prompt.
				mHandler.sendEmptyMessage(8);
				isInstall(isDownloaded);
				Looper.loop();
			}
		}
	};

	private DecimalFormat df;
	private ProgressDialog mProgressDialog;
	boolean isDownloaded = false;
	String fileName;
	double count;
	private Thread loadVersion;

	/**
	 * Created on the UI thread when the activity is constructed, so messages from both background
	 * threads are handled there. Codes 0, 1, 7 and 9 do nothing.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				mProgressDialog = ProgressDialog.show(mContext, "温馨提示", "正在下载新版...", false, true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				break;
			case 3:
				// Compares versions by deleting the dots and parsing the digits: current 1.2.3 and
				// offered 1.3.0 become 123 and 130, so an update is offered. Even then the prompt
				// appears only if the current time is past LoadingActivity's stored last-update
				// time, which is then set to now.
				long cruTime = System.currentTimeMillis();
				int curVerNum = Integer.parseInt(current_version.replace(".", ""));
				int targetVerNum = Integer.parseInt(versionInfo[0].replace(".", ""));
				if (targetVerNum <= curVerNum) {
					canUpdate = false;
					break;
				}
				if (cruTime > LoadingActivity.getLastUpdateTime()) {
					LoadingActivity.setLastUpdateTime(cruTime);

					new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage("最新版本号：" + versionInfo[0] + "\n发布时间：" + versionInfo[2] + "\n新版特性：" + versionInfo[3]).setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							douwnload();
						}
					}).show();
					canUpdate = true;
				}
				break;
			case 4:
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				String loadFileSize = msg.getData().getString("size");
				if (mProgressDialog != null) {
					mProgressDialog.setMessage("正在下载新版本..." + "(" + loadFileSize + "%)");
				}
				break;
			case 7:
				break;
			case 8:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				break;
			case 9:
				break;
			}
			return true;
		}
	});

	private String result = "";
	private File file;

	/**
	 * Starts the download thread only when external storage reports MEDIA_MOUNTED; otherwise it
	 * shows a toast.
	 */
	private void douwnload() {

		if (ExistSDCard()) {
			loadVersion = new Thread(downloadRunnable);
			loadVersion.start();

		} else {
			Toast.makeText(mContext, "未检测到sd卡，请插入sd卡后再进行更新", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Shows nothing once the activity is finishing, because a dialog cannot be shown on a
	 * finishing activity. Success offers to install the saved file through openFile; failure only
	 * offers to dismiss.
	 */
	private void isInstall(boolean downloaded) {

		if ((!((Activity) mContext).isFinishing()) & downloaded) {
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage("下载完成，已保存为" + file.getAbsolutePath() + "，是否安装?").setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					openFile(file);

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).show();
		} else if (!((Activity) mContext).isFinishing()) {
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage("下载失败，请重新下载").setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	// 打开APK程序代码
	public void openFile(File file) {
		// Hands the APK to the system with ACTION_VIEW and the package-archive MIME type, starting
		// it in a new task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		mContext.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initData, cancels a pending statistics load, and stops a
		// running download by pushing count past the loop's limit of 100 and interrupting its
		// thread.
		unregisterReceiver(broadcastReceiver);
		if (mGetDataTask != null) {
			mGetDataTask.cancel(true);
		}
		isDownloaded = false;
		count = 101;
		if (loadVersion != null)
			loadVersion.interrupt();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics library can time each visit to this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Pages are the views prebuilt by updateUI: position 0 is the statistics page, and position n
	 * opens advertisement n-1 when tapped.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> mViewList;
		private Context mContext;
		private ArrayList<BaseInfo.ADV> advList;

		public MyPagerAdapter(Context context, ArrayList<View> views, ArrayList<BaseInfo.ADV> advList) {
			mContext = context;
			mViewList = views;
			this.advList = advList;
		}

		@Override
		public int getCount() {
			return mViewList.size(); // 页卡总数
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj; // 是否等于
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { // 删除一个页卡
			container.removeView(mViewList.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) { // 创建一个页卡标签
			// A click listener is attached only to ad pages; position 2 opens the title and page
			// of advList index 1 in WebViewAdActivity. Each view is added to the container and
			// returned as its own key, which isViewFromObject compares by identity.
			if (advList != null && position > 0) {
				View adView = mViewList.get(position);
				adView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent _intent = new Intent(mContext, WebViewAdActivity.class);
						_intent.putExtra("title", advList.get(position - 1).getTitle());
						_intent.putExtra("url", advList.get(position - 1).getHtml());
						mContext.startActivity(_intent);
					}
				});
			}
			container.addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

	}

	/**
	 * Keeps the dot indicator on the page the user swiped to.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mPageIndicator.setSeletion(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
}
