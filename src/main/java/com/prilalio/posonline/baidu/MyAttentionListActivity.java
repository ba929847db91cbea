/*
 * Shows the signed-in user's followed devices as a paged, pull-to-refresh list, and lets the user
 * open a device on the map screen or stop following it. Three loaders fetch pages from
 * ObjectList.getMySheBeiListByUserId: a thread for the first page, an AsyncTask for pull refresh,
 * and loadMoreData for the next page when the list is scrolled to its footer. Each loader turns
 * the returned Bundle into display rows in the static sArrayList and a parallel list of parsed
 * objects, so row i and object i describe the same device. The static counters sCurPage,
 * spageCount and sMaxCount drive the footer and the "shown/total" text, and the static adapter's
 * own handler updates them after an unfollow.
 */
package com.prilalio.posonline.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MyAttentionListActivity extends MGBaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private ImageView iv_return;
	private TextView tv_isHas;
	public Button bt;
	public View moreView;

	/**
	 * Static so that the adapter's deletion handler, which lives in a static nested class, can
	 * rewrite the page text; it holds "shown/total" followed by the R.string.jl text.
	 */
	static TextView tv_Page;
	public RelativeLayout pg;
	private RelativeLayout rl_loadshibai;

	/**
	 * Display rows read by the adapter, one map per device with the keys ObjectID, CarIcon,
	 * Miaoshu, ObjectName, StatusDes, Speed, time, DiffDay and TransType; static so a recreated
	 * activity can show them again without a request.
	 */
	public static ArrayList<HashMap<String, Object>> sArrayList;

	private MyAttentionListView lv_sblist;

	/**
	 * The most recent page as returned in the Bundle; it is only the source for building rows, and
	 * each load overwrites it.
	 */
	ArrayList<ObjectAttentionData> objectAttentionlist = new ArrayList<ObjectAttentionData>();
	/**
	 * Parsed objects in the same order as sArrayList; the item click handler reads it by row index
	 * to fill LocationServiceActivity.mObject.
	 */
	public static ArrayList<ObjectAttentionData> objectCountAttentionlist = new ArrayList<ObjectAttentionData>();

	/**
	 * Set in onScroll to firstVisibleItem + visibleItemCount - 2, which turns the last visible
	 * position into a row count that discounts the header; compared with the adapter count when
	 * scrolling stops.
	 */
	private int lastVisibleIndex; // 当前屏幕可视区域的最后一条Item

	static BaseAdaterCar baseAdaterCar;

	getMuBiaoListThread getBiaoListThread; // 获得设备列表线程

	/**
	 * Failure reason from the last list request, shown in a toast by message 1.
	 */
	private String result;
	/**
	 * Preferences file "searchcarname", which keeps the comma-separated list of recently viewed
	 * ids under the key "zuijinchakan".
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	// 当前看到的分页数
	public static int sCurPage = 1;
	/**
	 * Page count reported as "PCount"; 0 means there are no pages, and sCurPage equal to it means
	 * the last page has been loaded.
	 */
	static int spageCount = 0;
	/**
	 * Total record count reported as "Records"; lowered by one after each successful unfollow.
	 */
	public static int sMaxCount = 0;

	private static SimpleDateFormat dateFormat;

	/**
	 * Runs on the main thread and turns the loaders' message codes into UI changes: 0 shows the
	 * progress dialog, 1 and 2 hide the list behind the failure layout (1 also toasts result), 3
	 * shows the list built by the first-page thread, 4 ends a load-more, and 14 only refreshes the
	 * adapter.
	 */
	private Handler mHandler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) { // 开始加载
				// The last argument makes the dialog cancelable with back; the next line stops a
				// touch outside it from closing it.
				progressDialog = ProgressDialog.show(
						MyAttentionListActivity.this, "", "正在加载数据...",
						false, true);
				progressDialog.setCanceledOnTouchOutside(false);
			} else if (msg.what == 1) { // 加载失败
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				lv_sblist.setVisibility(View.GONE);
				rl_loadshibai.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				lv_sblist.setVisibility(View.GONE);
				rl_loadshibai.setVisibility(View.VISIBLE);
			} else if (msg.what == 3) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				rl_loadshibai.setVisibility(View.GONE);
				lv_sblist.setVisibility(View.VISIBLE);
				loadSheBeiData();
			} else if (msg.what == 4) {
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				int curdata;
				// Example: if ShouYe.mPageSize is 10 and page 2 of 5 is loaded with 47 records,
				// the text reads 20/47; on page 5 it reads 47/47, because the last page may be
				// short.
				if (sCurPage != spageCount) {
					curdata = sCurPage * ShouYe.mPageSize;
				} else {
					curdata = sMaxCount;
				}
				tv_Page.setText(String.format(
						"%d/%d" + getString(R.string.jl), curdata, sMaxCount));
				baseAdaterCar.notifyDataSetChanged();
				// Lets onScrollStateChanged schedule another page load.
				isFinishMore = true;
			} else if (msg.what == 14) {
				baseAdaterCar.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Guard so that repeated idle scroll events at the footer schedule only one pending
	 * loadMoreData; it is cleared when a load is scheduled and set again by message 4.
	 */
	public boolean isFinishMore = true; // 判断是否加载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattentionlist_activity);
		sp = getSharedPreferences("searchcarname", MODE_PRIVATE);
		editor = sp.edit();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		findViewId();
		setStup();

		// 列表已有数据则直接显示，否则重新加载
		if (sArrayList != null) {
			// Cached rows from an earlier instance are shown as they are; a cached list that is
			// empty is fetched again.
			if (sArrayList.size() > 0 && objectCountAttentionlist != null) {
				rl_loadshibai.setVisibility(View.GONE);
				lv_sblist.setVisibility(View.VISIBLE);
				loadSheBeiData();
			} else {// 加载数据
				getBiaoListThread = new getMuBiaoListThread();
				getBiaoListThread.start();
			}
		} else {// 加载数据
			getBiaoListThread = new getMuBiaoListThread();
			getBiaoListThread.start();
		}

		// 下拉刷新
		downXiaLa();
	}

	private void downXiaLa() {
		lv_sblist
				.setonRefreshListener(new MyAttentionListView.OnRefreshListener() {
					public void onRefresh() {
						new AsyncTask<Void, Void, Boolean>() {
							// Filled off the main thread and put into the shared lists in
							// onPostExecute, on the main thread that the adapter reads them on.
							ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
							ArrayList<ObjectAttentionData> objects = new ArrayList<ObjectAttentionData>();

							@Override
							protected Boolean doInBackground(Void... params) {
								boolean result = false;
								try {
									// The one-second pause runs before the request, off the main
									// thread.
									Thread.sleep(1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A refresh always restarts from the first page, so any later
								// pages loaded by scrolling are dropped.
								sCurPage = 1;
								Bundle bundlelist = ObjectList
										.getMySheBeiListByUserId(
												LoadingActivity.getUserID(),
												sCurPage, ShouYe.mPageSize);
								// A "Result" of "0" reports failure; the reason goes into the
								// activity's result field, but the refresh does not show it, and
								// onPostExecute then only ends the refresh animation.
								if (bundlelist.getString("Result").equals("0")) {
									result = false;
									MyAttentionListActivity.this.result = bundlelist.getString("Reason");
								} else {
									result = true;
									try {
										// If either count is not a number, the old spageCount and
										// sMaxCount are kept and the rows are still built.
										spageCount = Integer
												.parseInt(bundlelist
														.getString("PCount"));
										sMaxCount = Integer
												.parseInt(bundlelist
														.getString("Records"));
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									objectAttentionlist = bundlelist
											.getParcelableArrayList("shebeiList");
									if (objectAttentionlist != null) {
										for (int i = 0; i < objectAttentionlist
												.size(); i++) {
											HashMap<String, Object> map = new HashMap<String, Object>();
											ObjectAttentionData curObject = objectAttentionlist
													.get(i);
											// mCarIcon is filled lazily: a zero in its first cell
											// is taken to mean the table has not been set up yet.
											if (LocationServiceActivity.mCarIcon[0][0] == 0) {
												LocationServiceActivity
														.initCarArray();
											}
											map.put("ObjectID",
													curObject.mObjectID);
											try {
												int mTransType = Integer
														.parseInt(curObject.mTransType);
												int mObjectType = Integer
														.parseInt(curObject.mObjectType);
												// Icons are looked up by object type and
												// transmission type; an object type of 11 or more, a
												// transmission type of 4 or more, or an unparseable
												// value falls back to mCarIcon[4][0].
												if (mObjectType < 11
														&& mTransType < 4) {
													map.put(
															"CarIcon",
															LocationServiceActivity.mCarIcon[mObjectType][mTransType]);
												} else {
													map.put(
															"CarIcon",
															LocationServiceActivity.mCarIcon[4][0]);
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
												map.put("CarIcon",
														LocationServiceActivity.mCarIcon[4][0]);
											}
											// The raw flag is replaced in place on the object, so
											// the object list, and mObject.mGPSFlag copied from it
											// on item click, hold this display text rather than
											// the raw value.
											if (curObject.mGPSFlag
													.contains("30")) {
												curObject.mGPSFlag = "[GPS]";
											} else {
												curObject.mGPSFlag = getResources()
														.getString(R.string.jz);
											}

											// R.string.miaoshu is a format with three arguments in
											// the order time, direction, flag; the State text is
											// the fourth argument, appended after a space.
											map.put(
													"Miaoshu",
													String.format(
															getResources()
																	.getString(
																			R.string.miaoshu)
																	+ " %4$s",
															curObject.mGPSTime,
															curObject.mDirect,
															curObject.mGPSFlag,
															curObject.State));
											map.put("ObjectName",
													curObject.mObjectName);
											map.put("StatusDes",
													curObject.mStatusDes);
											map.put("Speed", curObject.mSpeed);
											map.put("time", curObject.mGPSTime);
											map.put("DiffDay",
													curObject.DiffDay);
											map.put("TransType",
													curObject.mTransType);
											rows.add(map);
											objects.add(curObject);
										}
									}
								}
								return result;
							}

							@Override
							protected void onPostExecute(Boolean result) {

								if (result) {
									// The list is cleared and refilled rather than replaced, so
									// the adapter built by loadSheBeiData keeps pointing at the
									// same list.
									if (sArrayList == null)
										sArrayList = new ArrayList<HashMap<String, Object>>();
									else
										sArrayList.clear();
									sArrayList.addAll(rows);
									// The object list is replaced by reference; the item click
									// handler reads the static field on every click, so it sees
									// the new list.
									objectCountAttentionlist = objects;
									sCurPage = 1;
									int curdata;
									// While more pages remain, the footer is added unless one is
									// already there; on the last page the footer is removed and
									// the full record count is shown.
									if (sCurPage != spageCount) {
										curdata = sCurPage * ShouYe.mPageSize;
										if (lv_sblist.getFooterViewsCount() == 0) {
											lv_sblist.addFooterView(moreView);
										}
									} else {
										sCurPage = spageCount;
										curdata = sMaxCount;
										lv_sblist.removeFooterView(moreView);
									}
									// With no pages at all, the text shows 0 shown, whatever
									// sMaxCount is.
									if (spageCount == 0) {
										curdata = 0;
										if (lv_sblist != null
												&& sArrayList.size() > 0) {
											lv_sblist
													.removeFooterView(moreView);
										}
									}
									tv_Page.setText(String
											.format("%d/%d"
													+ getString(R.string.jl),
													curdata, sMaxCount));
									// Reset to the top, since the refreshed list starts again at
									// its first row.
									MyAttentionListView.firstItemIndex = 0;
									if (baseAdaterCar != null)
										baseAdaterCar.notifyDataSetChanged();
								}
								// Called on success and on failure alike, so the pull-to-refresh
								// header always returns to rest.
								lv_sblist.onRefreshComplete();

							}
						}.execute(new Void[] { null });
					}
				});
	}

	private void findViewId() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title.setText(getString(R.string.wdgz));

		tv_isHas = (TextView) findViewById(R.id.tv_isHas);

		rl_loadshibai = (RelativeLayout) findViewById(R.id.rl_loadshibai);

		// The footer holds the load button bt and the progress layout pg; it is added to or
		// removed from the list as pages remain or run out.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (RelativeLayout) moreView.findViewById(R.id.pg);
		lv_sblist = (MyAttentionListView) findViewById(R.id.lv_list);
		tv_Page = (TextView) findViewById(R.id.tv_Page);

	}

	private void setStup() {
		iv_return.setOnClickListener(this);
		lv_sblist.setOnScrollListener(new onScrollListner());
		// Tapping this text starts a full first-page reload.
		tv_isHas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBiaoListThread = new getMuBiaoListThread();
				getBiaoListThread.start();
			}
		});

		lv_sblist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are shifted by one for the list header, so data row i is at position i
				// + 1; position 0 is the header.
				if (position > 0 && position < objectCountAttentionlist.size() + 1) {
					LocationServiceActivity.mObject = new ObjectData();
					LocationServiceActivity.mObject.mObjectID = objectCountAttentionlist
							.get(position - 1).mObjectID;
					LocationServiceActivity.mObject.mObjectName = objectCountAttentionlist
							.get(position - 1).mObjectName;
					LocationServiceActivity.mObject.mLat = objectCountAttentionlist
							.get(position - 1).mLat;
					LocationServiceActivity.mObject.mLon = objectCountAttentionlist
							.get(position - 1).mLon;
					LocationServiceActivity.mObject.mGPSTime = objectCountAttentionlist
							.get(position - 1).mGPSTime;
					LocationServiceActivity.mObject.mRcvTime = objectCountAttentionlist
							.get(position - 1).mRcvTime;
					LocationServiceActivity.mObject.mGPSFlag = objectCountAttentionlist
							.get(position - 1).mGPSFlag;

					// The recently viewed list is a comma-separated string of ids, newest first;
					// an id already in it is left where it is.
					String _chakan = sp.getString("zuijinchakan", "");
					String[] arrayhistory = _chakan.split(",");
					if (arrayhistory != null
							&& !ShouYe.isContainsValue(arrayhistory,
									LocationServiceActivity.mObject.mObjectID)) {
						// With more than nine entries, the stored string is replaced by
						// ShouYe.deleteLastValue's result before the tapped id is prepended.
						if (arrayhistory.length > 9) {
							_chakan = ShouYe.deleteLastValue(arrayhistory);
						}
						if (LocationServiceActivity.mObject.mObjectID != null) {
							editor.putString("zuijinchakan",
									LocationServiceActivity.mObject.mObjectID
											+ "," + _chakan);
							editor.commit();
						}
					}
					// The opened device's id is also stored as "cobjectid" in the "user"
					// preferences file.
					getSharedPreferences("user", MODE_PRIVATE)
							.edit()
							.putString(
									"cobjectid",
									LocationServiceActivity.mObject.mObjectID)
							.commit();

					// The intent uses CarListActivity.instanse as its context; when the list was
					// opened from the location screen, this activity's result is set to
					// RESULT_CANCELED with the intent and CarListActivity is finished instead of a
					// new LocationServiceActivity being started.
					Intent intent = new Intent(CarListActivity.instanse,
							LocationServiceActivity.class);
					if (CarListActivity.isFromLocationService) {
						setResult(RESULT_CANCELED, intent);
						CarListActivity.instanse.finish();
					} else {
						startActivity(intent);
					}
					CarListActivity.isClickList = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_return:
			// The back arrow finishes CarListActivity.instanse rather than this activity, and
			// clears isClickList first.
			CarListActivity.isClickList = false;
			CarListActivity.instanse.finish();
			break;
		default:
			break;
		}
	}

	// 加载设备列表
	private void loadSheBeiData() {
		// Builds a new adapter over sArrayList and attaches it to the list; does nothing while
		// sArrayList is null.
		if (sArrayList != null) {
			baseAdaterCar = new BaseAdaterCar(sArrayList, this);
			// There is no footer for zero pages or once the last page is loaded; while pages
			// remain, the footer is added if none is present.
			if (spageCount == 0) {
				if (lv_sblist != null && moreView != null) {
					lv_sblist.removeFooterView(moreView);
				}
			} else if (sCurPage == spageCount) {
				lv_sblist.removeFooterView(moreView);
			} else if (lv_sblist.getFooterViewsCount() == 0) {
				lv_sblist.addFooterView(moreView);
			}

			// Same counter text as message 4, with 0 shown when there are no pages.
			int curdata = 0;
			if (spageCount == 0)
				curdata = 0;
			else if (sCurPage != spageCount)
				curdata = sCurPage * ShouYe.mPageSize;
			else if (spageCount == 1) {
				curdata = sMaxCount;
			} else {
				curdata = sMaxCount;
			}

			tv_Page.setText(String.format("%d/%d" + getString(R.string.jl),
					curdata, sMaxCount));
			lv_sblist.setAdapter(baseAdaterCar);

			lv_sblist.setLayoutAnimation(CarListActivity.getListAnim());

		}
	}

	public class onScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			MyAttentionListView.firstItemIndex = firstVisibleItem;
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
			// Example: with 47 records, the header and the footer make 49 items once all pages are
			// in; the footer is then removed if its button or progress bar is showing.
			if (totalItemCount == sMaxCount + 2) {
				if (bt.getVisibility() == View.VISIBLE
						|| pg.getVisibility() == View.VISIBLE) {
					lv_sblist.removeFooterView(moreView);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (baseAdaterCar != null
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Example: with 10 rows plus the header and footer, the footer sits at position
				// 11; when it is the last visible item, first + visible - 2 gives 10, equal to
				// getCount, so the next page is fetched.
				if (lastVisibleIndex == baseAdaterCar.getCount()) {
					if (sCurPage != spageCount) {
						pg.setVisibility(View.VISIBLE);
						bt.setVisibility(View.GONE);
						if (isFinishMore) {
							isFinishMore = false;
							// The load runs two seconds after the list comes to rest, with the
							// progress bar already showing.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									loadMoreData();
								}
							}, 2000);
						}
					} else {
						lv_sblist.removeFooterView(moreView);
					}
				}
			}
		}

	}

	/**
	 * Fetches page sCurPage + 1 on a new thread and appends its rows; no request is made once the
	 * last page is loaded, but message 4 is sent in every case, so the footer button returns and
	 * isFinishMore is set again.
	 */
	public void loadMoreData() {
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				if (sCurPage < spageCount) {
					final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					final ArrayList<ObjectAttentionData> objects = new ArrayList<ObjectAttentionData>();
					Bundle bundlelist = ObjectList
							.getMySheBeiListByUserId(
									LoadingActivity.getUserID(), (sCurPage + 1),
									ShouYe.mPageSize);
					// A "Result" of "0" means failure; then no rows are added, and message 4 below
					// still hides pg and sets isFinishMore again.
					if (!bundlelist.getString("Result").equals("0")) {
						try {
							spageCount = Integer.parseInt(bundlelist
									.getString("PCount"));
							sMaxCount = Integer.parseInt(bundlelist
									.getString("Records"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// Creates the list if no first page was ever loaded, so the posted addAll
						// below has a target.
						if (sArrayList == null)
							sArrayList = new ArrayList<HashMap<String, Object>>();
						objectAttentionlist = bundlelist
								.getParcelableArrayList("shebeiList");
						if (objectAttentionlist != null) {
							for (int i = 0; i < objectAttentionlist.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								ObjectAttentionData curObject = objectAttentionlist
										.get(i);
								if (LocationServiceActivity.mCarIcon[0][0] == 0) {
									LocationServiceActivity.initCarArray();
								}
								map.put("ObjectID", curObject.mObjectID);
								try {
									int mTransType = Integer
											.parseInt(curObject.mTransType);
									int mObjectType = Integer
											.parseInt(curObject.mObjectType);
									if (mObjectType < 11 && mTransType < 4) {
										map.put(
												"CarIcon",
												LocationServiceActivity.mCarIcon[mObjectType][mTransType]);
									} else {
										map.put(
												"CarIcon",
												LocationServiceActivity.mCarIcon[4][0]);
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
									map.put("CarIcon",
											LocationServiceActivity.mCarIcon[4][0]);
								}
								if (curObject.mGPSFlag.contains("30")) {
									curObject.mGPSFlag = "[GPS]";
								} else {
									curObject.mGPSFlag = getResources()
											.getString(R.string.jz);
								}

								map.put(
										"Miaoshu",
										String.format(
												getResources().getString(
														R.string.miaoshu)
														+ " %4$s",
												curObject.mGPSTime,
												curObject.mDirect,
												curObject.mGPSFlag,
												curObject.State));
								map.put("ObjectName", curObject.mObjectName);
								map.put("StatusDes", curObject.mStatusDes);
								map.put("Speed", curObject.mSpeed);
								map.put("time", curObject.mGPSTime);
								map.put("DiffDay", curObject.DiffDay);
								map.put("TransType", curObject.mTransType);
								rows.add(map);
								objects.add(curObject);
							}
						}
						// The rows are appended on the main thread, which the adapter reads them on.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								sArrayList.addAll(rows);
								objectCountAttentionlist.addAll(objects);
								baseAdaterCar.notifyDataSetChanged();
							}
						});
						// The page counter advances only when the page arrived, so a failed
						// request leaves sCurPage unchanged and the same page is asked for again
						// next time.
						sCurPage++;
					}

				}
				mHandler.sendEmptyMessage(4);

			}
		}.start();
	}

	// 获得我的设备列表
	private class getMuBiaoListThread extends Thread {
		@Override
		public void run() {
			// Shows the progress dialog before the request; message 1 or 3 dismisses it.
			mHandler.sendEmptyMessage(0);
			sCurPage = 1;
			Bundle bundlelist = ObjectList.getMySheBeiListByUserId(
					LoadingActivity.getUserID(), 1, ShouYe.mPageSize);
			if (bundlelist.getString("Result").equals("0")) {
				result = bundlelist.getString("Reason");
				mHandler.sendEmptyMessage(1);
			} else {
				try {
					spageCount = Integer.parseInt(bundlelist
							.getString("PCount"));
					sMaxCount = Integer
							.parseInt(bundlelist.getString("Records"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Fresh lists are built here instead of clearing the old ones, so message 3 calls
				// loadSheBeiData to build an adapter over the new list.
				sArrayList = new ArrayList<HashMap<String, Object>>();
				objectCountAttentionlist = new ArrayList<ObjectAttentionData>();
				objectAttentionlist = bundlelist
						.getParcelableArrayList("shebeiList");
				if (objectAttentionlist != null) {
					for (int i = 0; i < objectAttentionlist.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						ObjectAttentionData curObject = objectAttentionlist
								.get(i);
						if (LocationServiceActivity.mCarIcon[0][0] == 0) {
							LocationServiceActivity.initCarArray();
						}
						map.put("ObjectID", curObject.mObjectID);
						try {
							int mTransType = Integer
									.parseInt(curObject.mTransType);
							int mObjectType = Integer
									.parseInt(curObject.mObjectType);
							if (mObjectType < 11 && mTransType < 4) {
								map.put("CarIcon",
										LocationServiceActivity.mCarIcon[mObjectType][mTransType]);
							} else {
								map.put("CarIcon",
										LocationServiceActivity.mCarIcon[4][0]);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							map.put("CarIcon",
									LocationServiceActivity.mCarIcon[4][0]);
						}
						if (curObject.mGPSFlag.contains("30")) {
							curObject.mGPSFlag = "[GPS]";
						} else {
							curObject.mGPSFlag = getResources().getString(
									R.string.jz);
						}
						map.put(
								"Miaoshu",
								String.format(
										getResources().getString(
												R.string.miaoshu)
												+ " %4$s",
										curObject.mGPSTime, curObject.mDirect,
										curObject.mGPSFlag, curObject.State));
						map.put("ObjectName", curObject.mObjectName);
						map.put("StatusDes", curObject.mStatusDes);
						map.put("Speed", curObject.mSpeed);
						map.put("time", curObject.mGPSTime);
						map.put("TransType", curObject.mTransType);
						map.put("DiffDay", curObject.DiffDay);
						sArrayList.add(map);
						objectCountAttentionlist.add(curObject);
					}
				}
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	// 设备列表 适配器
	public static class BaseAdaterCar extends BaseAdapter {
		/**
		 * Adapter over a list of row maps; it keeps a reference to the list it is given, not a
		 * copy, so rows added to or removed from that list show after notifyDataSetChanged.
		 */
		Context mcontext;
		ArrayList<HashMap<String, Object>> arrayMap;

		public BaseAdaterCar(ArrayList<HashMap<String, Object>> arrayMap,
				Context mcontext) {
			this.arrayMap = arrayMap;
			this.mcontext = mcontext;
		}

		@Override
		public int getCount() {
			return arrayMap.size();
		}

		@Override
		public Object getItem(int postion) {
			return arrayMap.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int postion, View convertView,
				ViewGroup parent) {
			MubiaoViewHolder mubiaoViewHolder;
			// A row view is inflated only when none is offered for reuse; the holder caches the
			// view's children in its tag.
			if (convertView == null) {
				mubiaoViewHolder = new MubiaoViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.listitemview, null);
				mubiaoViewHolder.caricon = (ImageView) convertView
						.findViewById(R.id.CarIcon);
				mubiaoViewHolder.tv_objectname = (TextView) convertView
						.findViewById(R.id.tv_objectname);
				mubiaoViewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				mubiaoViewHolder.tv_miaoshu = (TextView) convertView
						.findViewById(R.id.tv_miaoshu);

				mubiaoViewHolder.iv_into = (ImageView) convertView
						.findViewById(R.id.iv_into);
				mubiaoViewHolder.iv_jianting = (ImageView) convertView
						.findViewById(R.id.iv_jianting);
				mubiaoViewHolder.iv_setfang = (ImageView) convertView
						.findViewById(R.id.iv_setfang);
				mubiaoViewHolder.btn_attention = (Button) convertView
						.findViewById(R.id.btn_attention);
				mubiaoViewHolder.tv_speed = (TextView) convertView
						.findViewById(R.id.tv_speed);
				convertView.setTag(mubiaoViewHolder);
			} else {
				mubiaoViewHolder = (MubiaoViewHolder) convertView.getTag();
			}

			// These are set on every call, because a reused view may carry any earlier state.
			mubiaoViewHolder.iv_jianting
					.setVisibility(android.view.View.GONE);
			mubiaoViewHolder.iv_setfang.setVisibility(android.view.View.GONE);
			mubiaoViewHolder.btn_attention
					.setBackgroundResource(R.drawable.delete_list_item_attention);
			if (arrayMap.size() >= postion) {
				// CarIcon holds a drawable resource id, read back through its text form.
				String icon_str = arrayMap.get(postion).get("CarIcon")
						.toString();
				if (icon_str != null) {
					mubiaoViewHolder.caricon.setImageResource(Integer
							.parseInt(icon_str));
				}

				mubiaoViewHolder.tv_objectname.setText(arrayMap.get(postion)
						.get("ObjectName").toString());
				mubiaoViewHolder.tv_status.setText(arrayMap.get(postion)
						.get("StatusDes").toString());
				// A TransType that is not a number counts as 0, so the row shows offline text.
				int transtype = 0;
				try {
					transtype = Integer.parseInt(arrayMap.get(postion)
							.get("TransType").toString());
				} catch (NumberFormatException e2) {
					e2.printStackTrace();
				}
				// TransType 0 shows days offline from DiffDay: more than 90 shows "离线>90天", 1 to
				// 90 shows the count, and 0, negative or unparseable values show plain "离线".
				// Example: a DiffDay of "12" gives "离线12天".
				if (transtype == 0) {
					int diffday = 0;
					try {
						diffday = Integer.parseInt((String) arrayMap
								.get(postion).get("DiffDay"));
					} catch (NumberFormatException e) {

					}
					if (diffday > 0) {
						if (diffday > 90) {
							mubiaoViewHolder.tv_speed.setText("离线>90天");
						} else {
							mubiaoViewHolder.tv_speed.setText("离线" + diffday
									+ "天");
						}
					} else {
						mubiaoViewHolder.tv_speed.setText("离线");
					}
				} else
					try {
						// Otherwise a speed of 0 shows "静止", and any other speed shows its value
						// with "Km/h"; an unparseable speed leaves whatever text the reused view
						// had.
						if (Float.parseFloat(arrayMap.get(postion)
								.get("Speed").toString()) == 0) {
							mubiaoViewHolder.tv_speed.setText("静止");
						} else {
							mubiaoViewHolder.tv_speed.setText(arrayMap
									.get(postion).get("Speed").toString()
									+ "Km/h");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				mubiaoViewHolder.tv_miaoshu.setText(arrayMap.get(postion)
						.get("Miaoshu").toString());
				// The listener is set on each bind, so it captures this row's position.
				mubiaoViewHolder.btn_attention
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(mcontext)
										.setTitle("操作提示")
										.setMessage("是否将该设备取消关注")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The position is the one captured at bind time, and
														// the ObjectID is read from the list at that
														// position when the user confirms.
														CancelAttentionThread cancelAttentionThread = new CancelAttentionThread(
																arrayMap.get(
																		postion)
																		.get("ObjectID")
																		.toString(),
																postion);
														cancelAttentionThread
																.start();
													}
												})
										.setNegativeButton("取消", null).create()
										.show();
							}
						});
			}

			return convertView;
		}

		/**
		 * Unfollows one device off the main thread and reports to the adapter's handler: message 0
		 * before the request, 1 on a "Result" of "0", and 2 on success, with the position saved in
		 * postionindex.
		 */
		public class CancelAttentionThread extends Thread {
			String objectid;
			int postion;

			public CancelAttentionThread(String objectid, int postion) {
				this.objectid = objectid;
				this.postion = postion;
			}

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				Bundle bundle = ObjectList.deleteSheBeiByUserId(
						LoadingActivity.getUserID(), objectid);
				if (bundle.getString("Result").equals("0")) {
					result = bundle.getString("Reason");
					handler.sendEmptyMessage(1);
				} else {
					// Written before message 2 is sent, so the handler removes the matching row.
					postionindex = postion;
					handler.sendEmptyMessage(2);
				}

			}

		}

		/**
		 * Reason from a failed unfollow; message 1 only dismisses the dialog and does not show it.
		 */
		private String result = "";
		int postionindex = 0;

		/**
		 * Created with the adapter, which loadSheBeiData builds on the main thread, so its
		 * messages are handled there.
		 */
		public Handler handler = new Handler() {
			ProgressDialog progressDialog;

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) { // 开始删除
					progressDialog = ProgressDialog.show(mcontext, "",
							"正在删除设备,请稍候...", false, true);
					progressDialog.setCanceledOnTouchOutside(false);
				} else if (msg.what == 1) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} else if (msg.what == 2) {// 删除成功
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// Removes the row and the object at the same index, refreshes the static
					// baseAdaterCar and lowers the total. Example: an unfollow with 47 records
					// leaves the total at 46.
					if (sArrayList != null && sArrayList.size() > postionindex) {
						sArrayList.remove(postionindex);
						baseAdaterCar.notifyDataSetChanged();
						sMaxCount -= 1;
						if (objectCountAttentionlist.size() > postionindex) {
							objectCountAttentionlist.remove(postionindex);
						}
						// The shown count is recomputed as in message 4 of the activity's handler;
						// the label text is read through CarListActivity.instanse, because this
						// static class has no activity of its own.
						int curdata;
						if (sCurPage != spageCount) {
							curdata = sCurPage * ShouYe.mPageSize;
						} else {
							sCurPage = spageCount;
							curdata = sMaxCount;
						}
						tv_Page.setText(String
								.format("%d/%d"
										+ CarListActivity.instanse
												.getString(R.string.jl),
										curdata, sMaxCount));
					}
				}
			}
		};

		/**
		 * Holds a row's child views, so getView looks them up only once per inflated view.
		 */
		public final class MubiaoViewHolder {
			public ImageView caricon;
			public TextView tv_objectname;
			public TextView tv_status;
			public TextView tv_miaoshu;
			public TextView tv_speed;
			public ImageView iv_into;
			public ImageView iv_jianting;
			public ImageView iv_setfang;
			public Button btn_attention;
		}
	}

	/**
	 * Tells the analytics agent the screen has left the foreground; it is paired with the call in
	 * onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计代码
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计代码
		MobclickAgent.onResume(this);
	}

}
