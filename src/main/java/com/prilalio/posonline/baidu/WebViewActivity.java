/*
 * Shows a web report page for one node of a user tree and lets the user pick another node from a
 * right-hand sliding menu. onCreate reads the URL, title and hold ids, builds the page and the
 * menu, starts GetUserTreeTask to fetch the tree root, and loads the page with a holdid parameter
 * appended. Tapping a menu row expands or collapses it in a flat list where children sit right
 * after their parent. Closing the menu reloads the page for the last tapped node. Leaving through
 * exit may broadcast the tapped node back to the page that opened this one.
 */
package com.prilalio.posonline.baidu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.prilalio.posonline.baidu.bean.UserGroup;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.widget.MyToast;
import com.prilalio.posonline.baidu.widget.UIAlertView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements the click, pull-to-refresh and menu-closed callbacks itself, so initView and
 * initSlideMenu register the activity as the listener.
 */
public class WebViewActivity extends MGBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<WebView>, SlidingMenu.OnClosedListener {

	private Context mContext;
	private ProgressBar mUserWaitToLoad;

	private PullToRefreshWebView mPullRefreshWebView;
	private WebView mWebView;

	private LayoutInflater mLayoutInflater;
	private GetUserTreeTask mGetUserTreeTask;
	private AsyncLoadUserTreeTask mAsyncLoadUserTreeTask;

	private SlidingMenu mSlidingMenu;
	private ListView mUserListView;
	private UserTreeListAdapter adapter;

	private View mMenuView;
	private UserGroup mUserGroup;
	private UserGroup mLastSelectedUserGroup; //刚选中的节点
	private UserGroup mSelectedUserGroup;//slideMenu中最终选择的节点
	/**
	 * mPreTargetURL must already carry a query string, because loadURLWithProgressDialog appends
	 * "&holdid=..." to it directly; mHoldID is also the root that GetUserTreeTask fetches.
	 */
	private String mPreTargetURL, mTitle, mHoldID;
	private String homeActivityLastSelectedHoldId;//进入时上级页面(homeActivity)最后选择的节点
	private String mLastSelectedHoldId = "-1";//侧边菜单关闭时最后加载的节点

	/**
	 * Position of the tapped row in mUserGroupList, read back from the tag that getView puts on
	 * the level text.
	 */
	private int mSelectedPos;

	/**
	 * Flat list that backs the menu adapter, in display order; an opened node's children come
	 * right after it.
	 */
	private ArrayList<UserGroup> mUserGroupList;
	private UserGroup mClickedSelectedUserGroup;

	/**
	 * Level of the tapped node: level 0 expands from children already in mUserGroup, while deeper
	 * levels fetch their children from the server.
	 */
	private int mClickedParentLevel;
	/**
	 * Written by AsyncLoadUserTreeTask on its background thread and read in its onPostExecute on
	 * the UI thread.
	 */
	private UserGroup mAsyncRequestedUserGroup;

	/**
	 * Shared by both tasks: it is set in doInBackground and shown as a toast in onPostExecute.
	 */
	private String mErrMsg;
	private ProgressDialog mProgressDialog;

	private TextView tv_by_week, tv_by_month;
	private boolean isFromRank;//是否来源于排名
	private int mDateType = 0;//排名列表中，跳转到某地图页面的时间参数，是按周或是按月排名： 0 为周 1 为月

	private MyToast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initData(savedInstanceState);
		initView();
		// "-1" means the opening page had no other node chosen. Example: holdId "12" with
		// lastSelectedHoldId "30" loads holdid=30, while lastSelectedHoldId "-1" loads holdid=12.
		if (!homeActivityLastSelectedHoldId.equals(mHoldID) && !homeActivityLastSelectedHoldId.equals("-1")) {//如果之前有另选节点，就用另选节点
			loadURLWithProgressDialog(mPreTargetURL, homeActivityLastSelectedHoldId);
		} else {
			loadURLWithProgressDialog(mPreTargetURL, mHoldID);
		}
	}

	/**
	 * Prefers the saved bundle, so a recreated activity gets back what onSaveInstanceState wrote;
	 * otherwise it reads the launching intent's extras. This must run before initView, which reads
	 * isFromRank and mTitle and starts the tree fetch with mHoldID.
	 */
	private void initData(Bundle savedInstanceState) {
		mContext = this;
		mLayoutInflater = getLayoutInflater();
		if (savedInstanceState != null) {
			mPreTargetURL = savedInstanceState.getString("mURL", "");
			mTitle = savedInstanceState.getString("mTitle", "");
			mHoldID = savedInstanceState.getString("mHoldID", "");
			isFromRank = savedInstanceState.getBoolean("isFromRank", false);
			homeActivityLastSelectedHoldId = savedInstanceState.getString("homeActivityLastSelectedHoldId", "");
		} else {
			Intent intent = getIntent();
			mPreTargetURL = intent.getStringExtra("url");
			mTitle = intent.getStringExtra("title");
			mHoldID = intent.getStringExtra("holdId");
			isFromRank = intent.getBooleanExtra("isFromRank", false);
			homeActivityLastSelectedHoldId = intent.getStringExtra("lastSelectedHoldId");
		}
	}

	/**
	 * Keys must match the ones initData reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("mURL", mPreTargetURL);
		outState.putString("mTitle", mTitle);
		outState.putString("mHoldID", mHoldID);
		outState.putBoolean("isFromRank", isFromRank);
		outState.putString("homeActivityLastSelectedHoldId", homeActivityLastSelectedHoldId);
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mToast = MyToast.getInstance(mContext);

		// Rank mode swaps the title for the week/month switch, with week selected and mDateType 0,
		// so the first load uses datetype=0.
		if (!isFromRank) {
			((TextView) findViewById(R.id.ab_title)).setText(mTitle);
			findViewById(R.id.ab_title).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_rank_type).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ab_title).setVisibility(View.GONE);
			findViewById(R.id.ll_rank_type).setVisibility(View.VISIBLE);
			tv_by_week = (TextView) findViewById(R.id.tv_by_week);
			tv_by_month = (TextView) findViewById(R.id.tv_by_month);
			tv_by_week.setSelected(true);
			tv_by_month.setSelected(false);
			tv_by_week.setTextColor(Color.parseColor("#4198db"));
			tv_by_month.setTextColor(Color.parseColor("#ffffff"));
			mDateType = 0;
		}

		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		mPullRefreshWebView.setOnRefreshListener(this);
		mWebView = mPullRefreshWebView.getRefreshableView();
		WebSettings settings = mWebView.getSettings();
		// Script runs in the report page; SampleWebViewClient decides where the page's links go.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new SampleWebViewClient());

		initSlideMenu();

		// The tree is always fetched for mHoldID, even when onCreate loads another node, so the
		// menu root is the starting node.
		mGetUserTreeTask = new GetUserTreeTask();
		mGetUserTreeTask.execute(mHoldID);
	}

	/**
	 * Appends holdid, and in rank mode datetype, to mPreTargetURL. Example: base "r?a=1", holdId
	 * "30" and week gives "r?a=1&holdid=30&datetype=0". All callers pass mPreTargetURL, and the
	 * parameter is only tested for null. onPageFinished dismisses the dialog. A null URL shows a
	 * toast and closes the activity.
	 */
	private void loadURLWithProgressDialog(String preTragetURL, String holdId) {
		if (preTragetURL != null) {
			mProgressDialog = ProgressDialog.show(mContext, "", "加载中...");
			mProgressDialog.setCancelable(true);
			String realTargetURL;
			if (isFromRank) {
				realTargetURL = String.format("%s&holdid=%s&datetype=%d", mPreTargetURL, holdId, mDateType);
			} else {
				realTargetURL = String.format("%s&holdid=%s", mPreTargetURL, holdId);
			}
			mWebView.loadUrl(realTargetURL);
			Log.d("url", realTargetURL);

		} else {
			Toast.makeText(mContext, "链接有误，请重新进入", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Reloads whatever URL was last loaded, so the holdid and datetype stay as they were;
	 * pull-to-refresh calls it through onRefresh.
	 */
	public void refresh() {
		mWebView.reload();
	}

	// 初始化MENU状态
	private void initSlideMenu() {
		mMenuView = mLayoutInflater.inflate(R.layout.sliding_menu_layout, null);
		mUserListView = (ListView) mMenuView.findViewById(R.id.currentpending_list);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setSlidingEnabled(true);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// With TOUCHMODE_NONE the menu cannot be swiped open; it opens only through the right
		// button handled in onClick.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.slide_shadow_right);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.666f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(mMenuView);
		mSlidingMenu.setOnClosedListener(this);
	}

	/**
	 * Reloads only when the tapped node's holdid differs from the last one loaded here. Example:
	 * tap node 30 and close, and it loads 30 and stores "30"; opening and closing again without a
	 * new tap loads nothing.
	 */
	@Override
	public void onClosed() {
		if (mSelectedUserGroup != null && !mLastSelectedHoldId.equals(String.valueOf(mSelectedUserGroup.getHoldid()))) {
			mLastSelectedHoldId = String.valueOf(mSelectedUserGroup.getHoldid());
			loadURLWithProgressDialog(mPreTargetURL, mLastSelectedHoldId);
		}
	}

	/**
	 * 用获取到的 UserTree 刷新侧边菜单列表
	 */
	public void updateUserTree() {
		// The list starts with only the root. The adapter holds this same list instance, so later
		// addChilds and removeChilds calls appear after the adapter is notified.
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
	 * 处理用户树列表项的点击：展开或收起子节点
	 * 
	 * @param v
	 */
	public void CellButtonClick(View v) {
		// Relies on the row layout's child order (level text, expand icon, name, progress bar); if
		// the order changes, a cast fails here and the click is only logged.
		try {
			RelativeLayout vwParentRow = (RelativeLayout) v;
			TextView levelTextView = (TextView) vwParentRow.getChildAt(0);
			ImageView expandableBtn = (ImageView) vwParentRow.getChildAt(1);
			TextView userNameTextView = (TextView) vwParentRow.getChildAt(2);
			mUserWaitToLoad = (ProgressBar) vwParentRow.getChildAt(3);

			mSelectedPos = (Integer) levelTextView.getTag();
			mClickedSelectedUserGroup = (UserGroup) userNameTextView.getTag();
			mClickedParentLevel = mClickedSelectedUserGroup.getLevel();
			// Any tap, with or without children, makes the row the selection that onClosed and the
			// week/month buttons load.
			mSelectedUserGroup = mClickedSelectedUserGroup;
			if (mClickedSelectedUserGroup.isHaschild()) {

				if (!mClickedSelectedUserGroup.isOpened()) {

					expandableBtn.setImageResource(R.drawable.ic_unexpandable);

					// Level 0 is the root, whose children came with mUserGroup; deeper rows fetch
					// their subtree by holdid and are inserted in
					// AsyncLoadUserTreeTask.onPostExecute.
					if (mClickedParentLevel == 0) {
						addChilds(mUserGroupList, mUserGroup, mSelectedPos, mClickedSelectedUserGroup.getLevel());
						notifyDataSetChanged();
					} else {
						mAsyncLoadUserTreeTask = new AsyncLoadUserTreeTask();
						mAsyncLoadUserTreeTask.execute("" + mClickedSelectedUserGroup.getHoldid());
					}

					// Marked opened right away, before an async load returns, so another tap on
					// the row while it loads takes the collapse branch.
					mClickedSelectedUserGroup.setOpened(true);
				} else {

					expandableBtn.setImageResource(R.drawable.ic_expandable);

					// removeChilds only acts on an opened node, so the node is closed only after
					// its rows are removed.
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
	 * Moves the highlight: it clears the previous row's selected flag, marks the tapped row, and
	 * redraws; getView paints selected rows with the highlight color.
	 */
	private void notifyDataSetChanged(){
		if (mLastSelectedUserGroup != null && mLastSelectedUserGroup!=mClickedSelectedUserGroup) {
			mLastSelectedUserGroup.setSelected(false);
		}
		mClickedSelectedUserGroup.setSelected(true);
		mLastSelectedUserGroup = mClickedSelectedUserGroup;
		adapter.notifyDataSetChanged();
	}
	/**
	 * 添加子节点到List中
	 * 
	 * @param userGroupList
	 * @param userGroup
	 * @param index
	 * @param parentLevel
	 */
	public void addChilds(ArrayList<UserGroup> userGroupList, UserGroup userGroup, int index, int parentLevel) {
		try {

			if (userGroup.isHaschild() && userGroup.getChidren() != null) {

				ArrayList<UserGroup> temp = userGroup.getChidren();

				int childLevel = parentLevel + 1;

				// formate data
				for (UserGroup tempUserGroup : temp) {
					tempUserGroup.setLevel(childLevel);
				}

				if (temp != null) {
					// Stores the children on the list row itself, because for a fetched subtree
					// userGroup is a separate object from the row; removeChilds later counts this
					// row's children.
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
	 * 删除子节点
	 * 
	 * @param userGroupList
	 * @param userGroup
	 * @param index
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

	/**
	 * The Bundle from ObjectList.getUserTree means a network failure when null, success with
	 * "Entity" when "Result" is 1, and otherwise a server error with an optional "Reason".
	 */
	private class GetUserTreeTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String holdId = params[0];

			Boolean b;
			Bundle bundle = ObjectList.getUserTree(holdId);
			if (bundle == null) {
				mErrMsg = "用户树-网络不给力啊!";
				b = false;
			} else if (bundle.getInt("Result", 0) == 1) { // 获取成功
				mUserGroup = (UserGroup) bundle.getSerializable("Entity");
				b = true;
			} else {
				mErrMsg = bundle.getString("Reason", "用户树-服务器返回数据有误!");
				b = false;
			}
			return b;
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
	 * Shows the tapped row's progress bar, fetches that node's subtree by holdid, and on success
	 * inserts its children below the row and hides the bar.
	 */
	private class AsyncLoadUserTreeTask extends AsyncTask<String, Integer, Boolean> {
		// The tapped row's node and bar, captured in CellButtonClick when this task is made, so a
		// tap on another row while it loads does not change them.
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

			Boolean b;
			Bundle bundle = ObjectList.getUserTree(holdId);
			if (bundle == null) {
				mErrMsg = "用户树-网络不给力啊!";
				b = false;
			} else if (bundle.getInt("Result", 0) == 1) { // 获取成功
				mAsyncRequestedUserGroup = (UserGroup) bundle.getSerializable("Entity");
				b = true;
			} else {
				mErrMsg = bundle.getString("Reason", "用户树-服务器返回数据有误!");
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The children are inserted after the row that started this task, wherever it is now.
				addChilds(mUserGroupList, mAsyncRequestedUserGroup, mUserGroupList.indexOf(parentUserGroup), parentUserGroup.getLevel());
				notifyDataSetChanged();
				waitToLoad.setVisibility(View.GONE);
			} else {
				mToast.toastMsg(mErrMsg);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Draws each row from mUserGroupList and puts on the views the position and node tags that
	 * CellButtonClick reads.
	 */
	public class UserTreeListAdapter extends BaseAdapter {

		ArrayList<UserGroup> userGroupList;

		Context context;

		public UserTreeListAdapter(Context context,
				ArrayList<UserGroup> userGroupList) {
			this.userGroupList = userGroupList;
			this.context = context;
		}

 

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.user_list_item, null);
					holder = new ViewHolder();
					holder.userLevel = (TextView) convertView.findViewById(R.id.tv_user_level);
					holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
					holder.expandableBtn = (ImageView) convertView.findViewById(R.id.iv_expandable_btn);
					convertView.setTag(holder);
				} else {
					holder = ((ViewHolder) convertView.getTag());
				}
 
				UserGroup posUserGroup = getItem(position);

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
				// The position is stored as an Integer, which CellButtonClick unboxes into
				// mSelectedPos.
				holder.userLevel.setTag(position);
				String str = "";
				int level = posUserGroup.getLevel();
				// Indents by four dashes per level; for example, level 2 gives eight dashes.
				for (int i = 0; i < level * 4; i++) {
					str += "-";
				}
				holder.userLevel.setText("" + str);
				holder.userName.setText(posUserGroup.getName());
				if (posUserGroup.isSelected()) {
					convertView.setBackgroundColor(Color.parseColor("#c6e8fe"));
				} else {
					convertView.setBackgroundResource(R.drawable.selector_user_list_item_bg);
				}

				// Set again on every bind, so a recycled row view passes its current row to
				// CellButtonClick.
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
			return 0;
		}

		public class ViewHolder {
			TextView userLevel, userName;
			ImageView expandableBtn;
		}

	}

	/**
	 * mailto and geo links go to an outside app, and tel links ask for confirmation before
	 * calling. Every other link loads in this WebView. Returning true tells the WebView the link
	 * has already been handled here.
	 */
	private class SampleWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:") || url.startsWith("geo:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("tel:")) {
				new UIAlertView.Builder(mContext)
						.setMessage("是否拨打电话给" + url.substring(4) + "？\n")
						.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse(url));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
			} else {
				view.loadUrl(url);
			}
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the dialog that loadURLWithProgressDialog opened, then names the tapped node,
			// if any.
			mProgressDialog.dismiss();
			if (mSelectedUserGroup != null) {
				mToast.toastMsg("当前用户: " + mSelectedUserGroup.getName());
			}
		}
	}

	/**
	 * 退出时若另选了节点，则广播通知主页面更新
	 */
	private void exit() {
		if (mSelectedUserGroup != null && ((!homeActivityLastSelectedHoldId.equals(mHoldID) && !mSelectedUserGroup.equals(mHoldID)) || (homeActivityLastSelectedHoldId.equals("-1") && !String.valueOf(mSelectedUserGroup.getHoldid()).equals(mHoldID)))) {
			Intent backIntent = new Intent();
			backIntent.putExtra("selectedUserGroup", mSelectedUserGroup);
			backIntent.setAction("MG.MAIN.UPDATE");
			sendBroadcast(backIntent);
			
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn_left_btn:
			exit();
			break;

		case R.id.menu_btn_right_btn:
			// Toggles the menu; closing it by this button also triggers onClosed.
			if (mSlidingMenu != null) {
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.showContent();
				} else {
					mSlidingMenu.showMenu();
				}
			}
			break;

		// Each date button sets mDateType and reloads: the tapped node if there is one, otherwise
		// the same node onCreate chose.
		case R.id.tv_by_week:
			tv_by_week.setSelected(true);
			tv_by_month.setSelected(false);
			tv_by_week.setTextColor(Color.parseColor("#4198db"));
			tv_by_month.setTextColor(Color.parseColor("#ffffff"));
			mDateType = 0;
			if (mSelectedUserGroup != null) {
				loadURLWithProgressDialog(mPreTargetURL, String.valueOf(mSelectedUserGroup.getHoldid()));
			} else {
				if (!homeActivityLastSelectedHoldId.equals(mHoldID) && !homeActivityLastSelectedHoldId.equals("-1")) {//如果之前有另选节点，就用另选节点
					loadURLWithProgressDialog(mPreTargetURL, homeActivityLastSelectedHoldId);
				} else {
					loadURLWithProgressDialog(mPreTargetURL, mHoldID);
				}
			}
			break;

		case R.id.tv_by_month:
			tv_by_month.setSelected(true);
			tv_by_week.setSelected(false);
			tv_by_month.setTextColor(Color.parseColor("#4198db"));
			tv_by_week.setTextColor(Color.parseColor("#ffffff"));
			mDateType = 1;
			if (mSelectedUserGroup != null) {
				loadURLWithProgressDialog(mPreTargetURL, String.valueOf(mSelectedUserGroup.getHoldid()));
			} else {
				if (!homeActivityLastSelectedHoldId.equals(mHoldID) && !homeActivityLastSelectedHoldId.equals("-1")) {
					loadURLWithProgressDialog(mPreTargetURL, homeActivityLastSelectedHoldId);
				} else {//如果之前没有另选节点，就用当前节点
					loadURLWithProgressDialog(mPreTargetURL, mHoldID);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics pause and resume calls are kept paired with the activity's own
		// lifecycle.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
