/*
 * Shows one tracked object's alarms in two tabs: a real-time list fetched in one call, and a
 * history list fetched 10 rows per page with pull-to-refresh and load-more on scroll. Worker
 * threads call ObjectList for the object in LocationServiceActivity.mObject and report back by
 * posting numbered messages to mHandler, which runs on the main thread and builds the lists. The
 * workers write mCurPage, pageCount, MaxCount and reason, and the handler and scroll listener read
 * them afterwards. onCreate starts the real-time fetch, and the history tab fetches its first page
 * on its first visit. isFinishMore lets only one load-more request run at a time.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.AlarmParcelable;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 报警信息 界面
 */
public class BaoJingActivity extends MGBaseActivity implements
		View.OnClickListener {
	private Button btn_ssbj, btn_lsbj;
	/**
	 * 实时报警列表
	 */
	private ListView lv_ssbjList;
	/**
	 * 历史报警列表
	 */
	private MyListView lv_ObjectList;
	/**
	 * 返回
	 */
	private ImageView iv_return;
	/**
	 * 进度框
	 */
	private ProgressDialog progressDialog;
	/**
	 * 实时报警数据
	 */
	private ArrayList<HashMap<String, Object>> ssbjlist;
	/**
	 * 历史报警数据集合
	 */
	private ArrayList<HashMap<String, Object>> lsbjlist;
	/**
	 * 实时报警列表
	 */
	private ArrayList<AlarmParcelable> ssbjParcelable;
	/**
	 * 历史报警列表
	 */
	private ArrayList<AlarmParcelable> lsbjParcelable;

	/***
	 * 总条数
	 */
	public int MaxCount;
	/**
	 * 当前页数
	 */
	public int mCurPage;
	/**
	 * 历史报警适配器
	 */
	private SimpleAdapter lsadapter;
	/**
	 * 实时报警线程
	 */
	private GetSSBJlist getSSBJlist;
	/**
	 * 历史报警线程
	 */
	private GetLSBJlist getLSBJlist;
	private String reason;
	/**
	 * 最后一条数据
	 */
	private int lastVisibleIndex;
	public Button bt;
	public RelativeLayout pg;
	/***
	 * 脚布局控件对象
	 */
	public View moreView;
	/**
	 * 总页数
	 */
	public int pageCount;
	/***
	 * 刷新是否成功
	 */
	private boolean isShuaXinSuccess = false;// 是否刷新成功

	/**
	 * Message codes: 0 opens the progress dialog; 1 reports a failed fetch; 2 carries the
	 * real-time list; 3 carries the first history page; 4 carries a further history page; 5
	 * reports a failed further page.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(BaoJingActivity.this, "",
						"正在获取数据...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// reason is written by the worker just before it sends the message, so the toast
				// shows that fetch's server text.
				Toast.makeText(BaoJingActivity.this, reason, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The parsed list is kept so that switching back to this tab can rebuild the rows
				// without a new request.
				ssbjParcelable = msg.getData().getParcelableArrayList(
						"alarmlist");
				loadSSBJdata(ssbjParcelable);
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// 局部加载
				lsbjParcelable = msg.getData().getParcelableArrayList(
						"alarmlist");
				loadLSBJdata(lsbjParcelable);
				break;
			case 4:
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				// Appends to lsbjlist, the list lsadapter already holds, so notifyDataSetChanged
				// is enough and the scroll position is kept.
				loadLSBJMoredata(msg.getData()
						.getParcelableArrayList("alarmlist"));
				// 局部刷新
				lsadapter.notifyDataSetChanged();
				isFinishMore = true;
				break;
			case 5:
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(BaoJingActivity.this, reason, Toast.LENGTH_SHORT)
						.show();
				lsadapter.notifyDataSetChanged();
				// Reopens loading after a failure; mCurPage was not advanced, so the next scroll
				// asks for the same page.
				isFinishMore = true;
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baojing_activity);
		findViewId();
		setEvents();
		// The real-time tab is selected by default, so its data is fetched as soon as the screen
		// is created.
		getSSBJlist = new GetSSBJlist();
		getSSBJlist.start();
	}

	private void findViewId() {
		// The footer is inflated once and reused; the code adds and removes it as paging state
		// changes, and checks getFooterViewsCount before adding.
		moreView = this.getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (RelativeLayout) moreView.findViewById(R.id.pg);
		lv_ObjectList = (MyListView) findViewById(R.id.lv_ObjectList);
		lv_ssbjList = (ListView) findViewById(R.id.lv_ssbjList);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_ssbj = (Button) findViewById(R.id.btn_ssbj);
		btn_lsbj = (Button) findViewById(R.id.btn_lsbj);
		// The pressed and unpressed backgrounds mark which of the two tabs is selected; onClick
		// swaps them.
		btn_ssbj.setBackgroundResource(R.drawable.android_sort_left_pressed);
		btn_lsbj.setBackgroundResource(R.drawable.android_sort_right);
	}

	private void setEvents() {
		btn_ssbj.setOnClickListener(this);
		btn_lsbj.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		downXiaLa();
		lv_ObjectList.setOnScrollListener(new onScrollListner());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			this.finish();
			break;
		case R.id.btn_ssbj:
			lv_ObjectList.setVisibility(View.GONE);
			lv_ssbjList.setVisibility(View.VISIBLE);
			btn_ssbj.setBackgroundResource(R.drawable.android_sort_left_pressed);
			btn_lsbj.setBackgroundResource(R.drawable.android_sort_right);
			// A fetch is made only if no real-time list has arrived yet; otherwise the cached list
			// is rebound.
			if (ssbjParcelable == null) {
				getSSBJlist = new GetSSBJlist();
				getSSBJlist.start();
			} else {
				loadSSBJdata(ssbjParcelable);
			}
			break;

		case R.id.btn_lsbj:
			lv_ObjectList.setVisibility(View.VISIBLE);
			lv_ssbjList.setVisibility(View.GONE);
			btn_ssbj.setBackgroundResource(R.drawable.android_sort_left);
			btn_lsbj.setBackgroundResource(R.drawable.android_sort_right_pressed);
			// History is fetched only on the first visit to its tab; later visits rebuild the
			// adapter from the cached first page, and paging goes on from that page.
			if (lsbjParcelable == null) {
				getLSBJlist = new GetLSBJlist();
				getLSBJlist.start();
			} else {
				mCurPage = 1;
				loadLSBJdata(lsbjParcelable);
			}
			break;

		}
	}

	/*** 加载实时数据 */
	private void loadSSBJdata(ArrayList<AlarmParcelable> ssbjParcelable) {
		if (ssbjParcelable != null) {
			// Each AlarmParcelable becomes one map row. AlarmID is stored, but only the four keys
			// listed for the adapter are bound to views. A null list leaves the current adapter in
			// place.
			ssbjlist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < ssbjParcelable.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				AlarmParcelable data = ssbjParcelable.get(i);
				map.put("ObjectName", data.ObjectName);
				map.put("AlarmType", data.AlarmType);
				map.put("AlarmDesc", data.AlarmDesc);
				map.put("AlarmTime", data.AlarmTime);
				map.put("AlarmID", data.AlarmID);
				ssbjlist.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, ssbjlist,
					R.layout.bjmeeagelist_view_items, new String[] {
							"ObjectName", "AlarmType", "AlarmDesc",
							"AlarmTime" }, new int[] { R.id.tv_objectname,
							R.id.tv_type, R.id.tv_content, R.id.tv_time });
			lv_ssbjList.setAdapter(adapter);
		}
	}

	/***
	 * 加载历史报警
	 */
	private void loadLSBJdata(ArrayList<AlarmParcelable> lsbjParcelable) {
		if (lsbjParcelable != null) {
			// Unlike loadLSBJMoredata, this replaces the rows and the adapter, so it is used only
			// for the first page.
			lsbjlist = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < lsbjParcelable.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				AlarmParcelable data = lsbjParcelable.get(i);
				map.put("ObjectName", data.ObjectName);
				map.put("AlarmType", data.AlarmType);
				map.put("AlarmDesc", data.AlarmDesc);
				map.put("AlarmTime", data.AlarmTime);
				map.put("AlarmID", data.AlarmID);
				lsbjlist.add(map);
			}
			lsadapter = new SimpleAdapter(this, lsbjlist,
					R.layout.bjmeeagelist_view_items, new String[] {
							"ObjectName", "AlarmType", "AlarmDesc",
							"AlarmTime" }, new int[] { R.id.tv_objectname,
							R.id.tv_type, R.id.tv_content, R.id.tv_time });
			// Footer rule: with pageCount 0 it is removed if rows exist; on the last page it is
			// removed; otherwise it is added once. Example: pageCount 3, mCurPage 1 adds it.
			if (pageCount == 0) {
				if (lv_ObjectList != null && lsbjlist.size() > 0) {
					lv_ObjectList.removeFooterView(moreView);
				}
			} else {
				if (mCurPage == pageCount) {
					lv_ObjectList.removeFooterView(moreView);
				} else {
					if (lv_ObjectList.getFooterViewsCount() == 0) {
						lv_ObjectList.addFooterView(moreView);
					}
				}
			}

			// The footer is settled before setAdapter, because ListView before Android 4.4 accepts
			// addFooterView only before an adapter is set.
			lv_ObjectList.setAdapter(lsadapter);
		}
	}

	/***
	 * 加载历史报警更多的数据
	 */
	private void loadLSBJMoredata(ArrayList<AlarmParcelable> lsbjParcelable) {
		if (lsbjParcelable != null) {
			if (lsbjlist == null) {
				lsbjlist = new ArrayList<HashMap<String, Object>>();
			}
			// The new rows are appended in server order after the rows already shown.
			for (int i = 0; i < lsbjParcelable.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				AlarmParcelable data = lsbjParcelable.get(i);
				map.put("ObjectName", data.ObjectName);
				map.put("AlarmType", data.AlarmType);
				map.put("AlarmDesc", data.AlarmDesc);
				map.put("AlarmTime", data.AlarmTime);
				map.put("AlarmID", data.AlarmID);
				lsbjlist.add(map);
			}
		}
	}

	// 历史报警下啦刷新
	private void downXiaLa() {
		// Pull-to-refresh reloads page 1 in an AsyncTask. doInBackground waits one second, then
		// fetches and records the counts. onPostExecute runs on the main thread and rebuilds the
		// list.
		lv_ObjectList.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					Bundle bundle;

					protected Void doInBackground(Void... params) {
						try {
							// 线程休眠1秒
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Resetting to page 1 makes the next load-more ask for page 2.
						mCurPage = 1;

						bundle = ObjectList
								.getLSBJList(LocationServiceActivity.mObject.mObjectID,mCurPage,10);
						if (bundle.getString("Result").equals("0")) {
							reason = bundle.getString("Reason");
							mHandler.sendEmptyMessage(1);
						} else {
							// This flag carries success from the background step to onPostExecute,
							// and is cleared there once used.
							isShuaXinSuccess = true;
							MaxCount = bundle.getInt("Records");
							pageCount = bundle.getInt("pCount");
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						if (isShuaXinSuccess == true) {
							if (mCurPage != pageCount) {
								// 设置底部View可见
								if (lv_ObjectList.getFooterViewsCount() == 0) {
									lv_ObjectList.addFooterView(moreView);
								}
							} else {
								lv_ObjectList.removeFooterView(moreView);
							}
							if (pageCount == 0) {
								if (lv_ObjectList != null && lsbjlist.size() > 0) {
									lv_ObjectList.removeFooterView(moreView);
								}
							}
							lsbjParcelable = bundle
									.getParcelableArrayList("alarmlist");
							loadLSBJdata(lsbjParcelable);
							// Resets the static index that onScroll writes, because the rebuilt
							// list starts at the top.
							MyListView.firstItemIndex = 0;
							if (lsadapter != null) {
								lsadapter.notifyDataSetChanged();
							}
							isShuaXinSuccess = false;
						}
						// Called on both success and failure, so the refresh header always closes.
						lv_ObjectList.onRefreshComplete();
					}

				}.execute((Void) null);
			}
		});
	}

	/** 监听时listView ScrollListener */
	public class onScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// Subtracting 2 leaves out the two extra rows. Example: first 3, visible 9 gives 10,
			// which equals getCount with one 10-row page, so the bottom has been reached.
			MyListView.firstItemIndex = firstVisibleItem;
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			// The list holds two rows beyond the records. When all MaxCount records are loaded,
			// for example 25, totalItemCount is 27 and the footer is removed.
			if (totalItemCount == MaxCount + 2) {
				if (bt.getVisibility() == View.VISIBLE
						|| pg.getVisibility() == View.VISIBLE) {
					lv_ObjectList.removeFooterView(moreView);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loading is triggered only when scrolling stops with the last data row in view.
			// isFinishMore blocks a second request until the handler sees code 4 or 5.
			if (lsadapter != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == lsadapter.getCount()) {
				if (mCurPage != pageCount) {
					// 设置底部View可见
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					if (isFinishMore == true) {
						isFinishMore = false;
						// The footer spinner shows for two seconds before the next page is
						// requested.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadMoreData();
							}
						}, 2000);
					}
				} else {
					lv_ObjectList.removeFooterView(moreView);
				}
			}
		}
	}

	/**
	 * 加载更多数据标记
	 */
	public boolean isFinishMore = true;

	/***
	 * 加载更多数据
	 */
	public void loadMoreData() {
		// A page is requested only while pages remain. Example: mCurPage 2, pageCount 3 asks for
		// page 3, and code 4 then moves mCurPage to 3.
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run() {
				if (mCurPage < pageCount) {
					// 请求下一页
					Bundle bundle = ObjectList
							.getLSBJList(LocationServiceActivity.mObject.mObjectID,
									mCurPage + 1,10);
					Message msg = new Message();
					// A Result of "0" marks failure, with the text in Reason.
					if (bundle.getString("Result").equals("0")) {
						reason = bundle.getString("Reason");
						msg.what = 5;
					} else {
						msg.what = 4;
						msg.setData(bundle);
						// The page counter moves on only when the page arrived, so a failed page
						// is asked for again by the next load.
						mCurPage++;
					}
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/***
	 * 获取历史报警数据
	 */
	private class GetLSBJlist extends Thread {

		@Override
		public void run() {
			// The progress dialog is opened through the handler because a worker thread cannot
			// show UI.
			mHandler.sendEmptyMessage(0);
			// A fresh history load always starts at page 1, whatever page was reached before.
			mCurPage=1;
			Bundle bundle = ObjectList
					.getLSBJList(LocationServiceActivity.mObject.mObjectID,mCurPage,10);
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else {
				// Records is the total row count and pCount the page count.
				MaxCount = bundle.getInt("Records");
				pageCount = bundle.getInt("pCount");
				Message msg = new Message();
				msg.what = 3;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	}

	/***
	 * 获取实时报警数据
	 */
	private class GetSSBJlist extends Thread {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			// Real-time alarms come in one unpaged call, so no counts are kept.
			Bundle bundle = ObjectList
					.getSSBJList(LocationServiceActivity.mObject.mObjectID);
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else {
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the Umeng analytics library can track time spent on
		// this screen.
		MobclickAgent.onPause(this);
	}

	// 友盟
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
