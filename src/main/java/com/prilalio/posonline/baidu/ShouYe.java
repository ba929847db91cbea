/*
 * Shows the signed-in user's monitored objects as a paged list and keeps that list in step with
 * the server. Worker threads and async tasks fetch counts and pages through ObjectList and build
 * one row map per object. They hand the rows to mHandler, which on the main thread refills the
 * shared lists, rebinds or notifies BaseAdaterCar, and updates the footer and counters. The list
 * data, counts and paging numbers are static, so they outlive one instance and are read by
 * CarListActivity and LocationServiceActivity as well. A right-side sliding menu shows a user
 * tree; once the menu closes, the hold id picked in it decides which objects are fetched.
 */
package com.prilalio.posonline.baidu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.prilalio.posonline.baidu.bean.UserGroup;
import com.prilalio.posonline.baidu.util.GlobalLog;
import com.prilalio.posonline.baidu.util.MapOffset;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.util.SheBeiData;
import com.prilalio.posonline.baidu.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Filter, sort, search, back-key and user-tree changes each reset paging and start a new
 * UpdatingThread; scrolling to the bottom or the footer button appends pages through loadMoreData;
 * pull-to-refresh reloads page 1 in place.
 */
public class ShouYe extends MGBaseActivity implements OnClickListener,OnClosedListener{
	/**
	 * When true, onCreate builds new shared lists and fetches instead of reusing rows kept from an
	 * earlier instance; onCreate sets it back to false once that fetch has started.
	 */
	public static boolean update = false;
    /**
     * Query state sent with each fetch: search key, filter code, sort order and record total;
     * every reload path edits it before starting UpdatingThread.
     */
    public static ObjectList mObjectList;//在线列表对象
    /**
     * Row maps read by BaseAdaterCar; row i here belongs to objectlist entry i, and both lists are
     * refilled or appended on the main thread.
     */
    public static ArrayList<HashMap<String,Object>> mListItem;//列表数据
    public static ArrayList<ObjectData> objectlist ;
    /**
     * Replaced by messages 0, 5 and 14; the other paths only call notifyDataSetChanged on it.
     */
    public static BaseAdaterCar baseAdaterCar;
    public static String onlineCount = "";//在线数量
    public static String alarmCount = "0";//报警数量
    private  static boolean isSelect = false; 
    /**
     * pageCount and MaxCount are taken from the last page-1 fetch that returned rows; mCurPage is
     * the last page appended, set to 1 by each reload and raised by loadMoreData.
     */
    public static int pageCount;
    public static int MaxCount;
    public static int mCurPage;
    /**
     * Overwritten in initData from the "psize" setting, default 10, so every fetch asks for the
     * same page length.
     */
    public static int mPageSize = 10;
    public static SlidingDrawer slidingdrawer;
    private TextView tv_offline_number;
    private TextView tv_online_number;
    private Button btn_other;
    private Button btn_time;
    private Button btn_name;
    private ImageView iv_return;//返回按钮
    private ImageView iv_search;//搜索按钮
	public static int whichPaiXu = 0;//排序选项(0默认排序，1更新时间,2名称排序)
    private View ll_all_info;//全部监控对象
    private View ll_online_info;//在线监控对象
    private View ll_offline_info;//离线
    private View ll_qidong_info;//启动
    private View ll_xihuo_info;//熄火
    private View ll_baojing_info;//报警
    private View ll_nobaojing_info;//未报警监控对象
    private SharedPreferences sp;//搜索历史记录
    private SharedPreferences.Editor editor;
    /**
     * Created on the main thread, so its messages and posted Runnables run there. Codes: 0 and 5
     * rebind the list, 6 and 14 handle empty results, 7 and 8 end a load-more, 9 drops the footer,
     * 15 fills the detail dialog, 808 fetches the user tree, and any other code, such as 1, opens
     * the progress dialog.
     */
    public Handler mHandler = new Handler() { 
		@Override
		public void handleMessage (Message msg)
		{

			// Full reload done: a new adapter is bound over the refilled mListItem, the footer is
			// kept only while pages remain, and the progress dialog opened by message 1 is
			// dismissed.
			if (msg.what == 0){
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);
				// pageCount 0 means no paging was reported, so the footer goes when rows exist.
				// Otherwise the footer is dropped on the last page and added once while pages
				// remain, e.g. mCurPage 1 of 3 keeps it.
				if(pageCount == 0){
					if (mListView != null && mListItem.size() > 0) {
						mListView.removeFooterView(moreView);
					} 
				}else{
					if (mCurPage == pageCount) {
						mListView.removeFooterView(moreView);
					}
					else {
						if(mListView.getFooterViewsCount()==0){
							mListView.addFooterView(moreView);
						}
					}
				}
				mListView.setAdapter(baseAdaterCar);
				mListView.setLayoutAnimation(CarListActivity.getListAnim());
				int curdata ;
				if (mCurPage != pageCount) 
					curdata = mCurPage * mPageSize ;	
				 else 
					curdata = MaxCount ;	
				tv_online_number.setText( String.format(String.format(getString(R.string.zx)+"%s", onlineCount)));//在线设备数量
				tv_offline_number.setText( String.format(String.format(getString(R.string.bj)+"%s", alarmCount)));//报警数量							
				if(mListItem != null){
					// This counter shows the rows actually held, e.g. 10/43 after page 1 of 43
					// records at page size 10.
					mPage.setText(String.format("%d/%d"+getString(R.string.jl),mListItem.size(),MaxCount));
				}else{
					mPage.setText(String.format("%d/%d"+getString(R.string.jl),0,MaxCount));
				}
				// Reset to 0 to match the freshly bound list, which starts at its first item.
				MyListView.firstItemIndex = 0;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}else if (msg.what == 5) {
				// Message 5 rebinds rows kept from an earlier instance without fetching; onCreate
				// sends it. It uses the same footer rules as message 0.
				if(pageCount == 0){
					if(mListView!=null&&moreView!=null){
						mListView.removeFooterView(moreView);
					}
				}else{
					if (mCurPage == pageCount) {
						mListView.removeFooterView(moreView);
					}else {
						if(mListView.getFooterViewsCount()==0){
							mListView.addFooterView(moreView);
						}
					}
				}
				int minData;
				if (mCurPage != pageCount) 
				 	minData = mCurPage * mPageSize ;	
				else 
				 	minData = MaxCount ;	
				tv_online_number.setText( String.format(getString(R.string.zx)+"%s", onlineCount) );//在线设备数量
				tv_offline_number.setText( String.format(getString(R.string.bj)+"%s", alarmCount) );//报警数量							
				mPage.setText(String.format("%d/%d"+getString(R.string.jl),mListItem.size(),MaxCount));
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);
				mListView.setAdapter(baseAdaterCar);
				mListView.setLayoutAnimation(CarListActivity.getListAnim());
				int curdatacount ;
				if (mCurPage != pageCount) 
				 	curdatacount = mCurPage * mPageSize ;	
				else 
				 	curdatacount = MaxCount ;
				// This second setText replaces the one above: the counter shows pages loaded times
				// page size, or MaxCount on the last page, e.g. page 2 of 5 at size 10 shows
				// 20/MaxCount.
				mPage.setText(String.format("%d/%d条记录",curdatacount,MaxCount));//页面上显示的条数
				MyListView.firstItemIndex = 0;
			}else if (msg.what == 6) {
				// Message 6: the fetch returned no rows and reported no data. showRows has already
				// emptied the shared lists, so the notify makes the list show nothing.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(ShouYe.this,getString(R.string.hbqnodata), Toast.LENGTH_LONG).show();
				if(baseAdaterCar != null){
					baseAdaterCar.notifyDataSetChanged();
				}
			}else if (msg.what == 7) {
				// Message 7: a load-more page was appended. The footer goes back to the "more"
				// button, the counter shows the new loaded total, and isFinishMore set to true
				// lets the next bottom scroll load again.
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				int min;
				if (mCurPage != pageCount) 
				 	min = mCurPage * mPageSize ;	
				else 
				 	min = MaxCount ;
				tv_online_number.setText(String.format("在线:%s",onlineCount));//在线设备数量
				tv_offline_number.setText(String.format("报警:%s",alarmCount));//报警数量							
				mPage.setText(String.format("%d/%d条记录",min,MaxCount));									
				baseAdaterCar.notifyDataSetChanged();
				isFinishMore = true;
			}else if (msg.what == 8) {
				
				// Message 8: the load-more fetch returned no rows. mCurPage was not raised, so the
				// same page is requested next time.
				isFinishMore = true;
				Toast.makeText(ShouYe.this, "查询数据失败", Toast.LENGTH_SHORT).show();
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
			}else if (msg.what == 9) {
				// Sent just before 0 on a full reload, so the footer is removed and message 0
				// decides afresh whether to add it back.
				if(baseAdaterCar != null){
					mListView.removeFooterView(moreView);
				}
			}
			else if (msg.what == 14) {
				// Message 14: the fetch reported data but returned no rows, so the now empty lists
				// are bound and both counters read 0.
				baseAdaterCar = new BaseAdaterCar(mListItem, ShouYe.this);
				mListView.setAdapter(baseAdaterCar);
				mListView.setLayoutAnimation(CarListActivity.getListAnim());
				tv_online_number.setText(String.format("在线:%d", 0));//在线设备数量
				tv_offline_number.setText(String.format("报警:%d", 0));//报警数量							
				mPage.setText(String.format("%d/%d条记录", 0, 0));
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (!isSelect) {
					isSelect=false;
				}
				Toast.makeText(ShouYe.this, getString(R.string.hbqnodata), Toast.LENGTH_SHORT).show();
			}else if(msg.what == 15){
				// Message 15 fills the device detail views from the first entry of
				// sarraySheBeiData; a null or empty list shows a load error and closes the dialog
				// instead.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if(sarraySheBeiData != null && sarraySheBeiData.size() > 0){
					tv_ssyh.setText(sarraySheBeiData.get(0).belongUser);
					String shebeiType = sarraySheBeiData.get(0).shebeiType;
					// getMbType turns the numeric type code into a readable label.
					tv_mb_stype.setText(getMbType(shebeiType));
					tv_sbh.setText(sarraySheBeiData.get(0).shebeiNumber);
					tv_ktsj.setText(sarraySheBeiData.get(0).createTime);
					tv_fwdq.setText(sarraySheBeiData.get(0).overTime);
					et_sbmc.setText(sarraySheBeiData.get(0).shebeiName);
					et_sbdh.setText(sarraySheBeiData.get(0).shebeiPhone);
					et_lxr.setText(sarraySheBeiData.get(0).contactMan);
					et_lxdh.setText(sarraySheBeiData.get(0).contactPhone);
					et_remark.setText(sarraySheBeiData.get(0).remark);
				}else{
					LocationServiceActivity.showToast(getString(R.string.loadeooer));
					dialogXiangxi.dismiss();
				}
			
			}else if (msg.what == 808) {
				// Sent by each UpdatingThread run, so the user tree is fetched again with each
				// reload.
				mGetUserTreeTask = new GetUserTreeTask();
				mGetUserTreeTask.execute(mHoldID);
			}else {			
				// Any other code, such as the 1 sent when UpdatingThread starts, opens a progress
				// dialog that back can cancel but an outside touch cannot; messages 0, 6 and 14
				// dismiss it.
				String msgStr = getString(R.string.zzhqmbsj);
				progressDialog = ProgressDialog.show(ShouYe.this, "",msgStr, false,true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		}
	};

	public TextView mPage;
	public MyListView mListView;

	public RelativeLayout pg; 

	/**
	 * bt and pg live in the moreView footer: bt is the "more" button and pg the loading view; the
	 * code shows one and hides the other.
	 */
	public Button bt;
    private Button btn_tishi;//提示
    private TextView selectGoal;//选择目标对象
	/**
	 * Label of the chosen filter, saved in onPause and shown again by initViews in the next
	 * instance.
	 */
	public static String selectGoalValue = "";    
	private TextView tv_query_hint_txt;
	private TextView tv_shouye_title;
	private ArrayAdapter<String> arrayAdapter ;
	private String[] array;
	private InputMethodManager inputMethodManager;
	AutoCompleteTextView inputSearch;

	/**
	 * List footer, added and removed by the handler, the scroll listener and the refresh task to
	 * show whether more pages exist.
	 */
	public View moreView;
	private AlertDialog dialogXiangxi;
	private View dialog_xiangxiinfo;
    private TextView tv_ssyh;
    private TextView tv_mb_stype;
    private TextView tv_sbh;
    private TextView tv_ktsj;
    private TextView tv_fwdq;
    private TextView et_sbmc;
    private TextView et_sbdh;
    private TextView et_lxr;
    private TextView et_lxdh;
    private  TextView et_remark;
	/**
	 * While true, the first load that returns rows makes its first object
	 * LocationServiceActivity.mObject, then this is set to false.
	 */
	public boolean isFirstGo = false;
	private GetUserTreeTask mGetUserTreeTask;
	
	/**
	 * Name of the SharedPreferences file for search history; its "NAME" key holds searched names,
	 * each followed by a comma.
	 */
	public static final String SEARCHCARNAME = "searchcarname";
	/**
	 * Raw text of the last search. UpdatingThread saves it to the "NAME" history once that search
	 * returns rows, then empties it.
	 */
	private String searchedname ="";
	private SearchView searchView;
	/**
	 * Key in the history file for recently opened object IDs, comma separated, newest first, at
	 * most ten.
	 */
	public static final String ZUIJINCHAKAN = "zuijinchakan";
    public static ArrayList<SheBeiData> sarraySheBeiData;
    private ProgressDialog progressDialog;
    private static SimpleDateFormat sdf;
    /**
     * Set in the refresh task's background step when new rows were built; tells onPostExecute to
     * swap them in, then reset.
     */
    private boolean isShuaXinSuccess=false;
    
	private int mClickedParentLevel;
	private Context mContext;
	/**
	 * Login credential string and root hold id used by every fetch; onSaveInstanceState keeps them
	 * across recreation.
	 */
	private String mHoldID, mUserAndPwd;
	private AsyncLoadUserTreeTask mAsyncLoadUserTreeTask;
	private SlidingMenu mSlidingMenu;
	private View mMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Field set-up must come before initViews, which reads sp, and before the first fetch,
		// which needs mUserAndPwd and mHoldID.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.shouye);
        GlobalLog.D("onCreate oncreate");
        initData(savedInstanceState);
        initViews();
        loadSearchHistory();
        // Three starts: a forced update, a list kept from an earlier instance (rebound by message
        // 5), or no list at all. The first and last build new shared lists, apply
        // CarListActivity's filter if one is set, and start a fetch.
        if (update == true) {
            ShouYe.mObjectList = new ObjectList();
            ShouYe.mListItem = new ArrayList<HashMap<String, Object>>();
        	ShouYe.objectlist = new ArrayList<ObjectData>();
        	// -1 means CarListActivity has no filter to pass on; otherwise its code goes into the
        	// query and relabels selectGoal.
        	if (CarListActivity.filterCondtion != -1) {
    			ShouYe.mObjectList.mFilter = CarListActivity.filterCondtion;
    			showFilterTextView(ShouYe.mObjectList.mFilter);
    		}
			mUpdatingThread = new UpdatingThread();
    		mUpdatingThread.start();
			update = false;
        }else if(ShouYe.mListItem!=null){
        	if(ShouYe.mListItem.size()<0){
        		ShouYe.mObjectList = new ObjectList();
                ShouYe.mListItem = new ArrayList<HashMap<String, Object>>();
            	ShouYe.objectlist = new ArrayList<ObjectData>();
            	if (CarListActivity.filterCondtion != -1) {
        			ShouYe.mObjectList.mFilter = CarListActivity.filterCondtion;
        			showFilterTextView(ShouYe.mObjectList.mFilter);
        		}
    			mUpdatingThread = new UpdatingThread();
        		mUpdatingThread.start();
        	}else{
        		mHandler.sendEmptyMessage(5);
        	}
        }else{
        	ShouYe.mObjectList = new ObjectList();
            ShouYe.mListItem = new ArrayList<HashMap<String, Object>>();
        	ShouYe.objectlist = new ArrayList<ObjectData>();
        	if (CarListActivity.filterCondtion != -1) {
    			ShouYe.mObjectList.mFilter = CarListActivity.filterCondtion;
    			showFilterTextView(ShouYe.mObjectList.mFilter);
    		}
			mUpdatingThread = new UpdatingThread();
    		mUpdatingThread.start();
        }
    }

	@SuppressLint("SimpleDateFormat") 
	private void initData(Bundle savedInstanceState) {
		// The MyToast instance is kept for the user-tree tasks' error messages.
		mContext = this;
		mToast = MyToast.getInstance(mContext);
		SharedPreferences shar = getSharedPreferences("set",MODE_PRIVATE);
		// Page size is read from the "set" preferences; loadMoreData and the refresh task use the
		// same value for their pages.
		mPageSize = shar.getInt("psize", 10);
		sp = getSharedPreferences(SEARCHCARNAME, MODE_PRIVATE);
        editor = sp.edit();
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        // A recreated activity takes back its own saved values; a new one reads them from
        // LoadingActivity.
        if(savedInstanceState != null){
			mUserAndPwd = savedInstanceState.getString("mUserAndPwd","");
			mHoldID = savedInstanceState.getString("mHoldID","");
        }else{
        	mHoldID = LoadingActivity.getUserHoldId();
        	mUserAndPwd =  LoadingActivity.getUserAndPwd();
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so initData can restore them when the system recreates the activity.
		outState.putString("mUserAndPwd", mUserAndPwd);
		outState.putString("mHoldID", mHoldID);
		super.onSaveInstanceState(outState);
	}
	
	private void initViews(){
	    // The detail dialog layout is inflated once here; message 15 later fills these views.
	    dialog_xiangxiinfo = LayoutInflater.from(this).inflate(R.layout.dialog_xiangxiinfo,null);
        tv_ssyh = (TextView)dialog_xiangxiinfo.findViewById(R.id.tv_ssyh);
        tv_mb_stype = ((TextView)dialog_xiangxiinfo.findViewById(R.id.tv_mb_stype));
        tv_sbh = ((TextView)dialog_xiangxiinfo.findViewById(R.id.tv_sbh));
        tv_ktsj = ((TextView)dialog_xiangxiinfo.findViewById(R.id.tv_ktsj));
        tv_fwdq = ((TextView)dialog_xiangxiinfo.findViewById(R.id.tv_fwdq));
        et_sbmc = (TextView)dialog_xiangxiinfo.findViewById(R.id.et_sbmc);
        et_sbdh = ((TextView)dialog_xiangxiinfo.findViewById(R.id.et_sbdh));
        et_lxr = ((TextView)dialog_xiangxiinfo.findViewById(R.id.et_lxr));
        et_lxdh = ((TextView)dialog_xiangxiinfo.findViewById(R.id.et_lxdh));
        et_remark=((TextView)dialog_xiangxiinfo.findViewById(R.id.et_remark));  
         //查找控件
        iv_search = (ImageView) findViewById(R.id.iv_search);
        
		// moreView is not part of the activity layout; it is attached as the list footer while
		// more pages exist.
		moreView = getLayoutInflater().inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (RelativeLayout) moreView.findViewById(R.id.pg);

		iv_return = (ImageView) findViewById(R.id.iv_shouye_return);//返回按钮
		mListView = (MyListView) findViewById(R.id.ObjectList);// 定义监控对象列表
		downXiaLa();//下拉刷新
		mPage = (TextView) findViewById(R.id.Page);//显示"条记录"
		selectGoal = (TextView) findViewById(R.id.selectgoal);
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
	    btn_tishi = (Button) findViewById(R.id.btn_tishi);//提示控件
	    inputSearch = (AutoCompleteTextView) findViewById(R.id.act_guangjianzi);//搜索关键字输入框
	    //控件ID
	    ll_all_info= findViewById(R.id.ll_all_info);//全部
	    ll_online_info=findViewById(R.id.ll_online_info);//在线
	    
		ll_offline_info=findViewById(R.id.ll_offline_info);//离线
	    ll_qidong_info=findViewById(R.id.ll_qidong_info);//启动
	    ll_xihuo_info=findViewById(R.id.ll_xihuo_info);//熄火
	    ll_baojing_info=findViewById(R.id.ll_baojing_info);//已报警
	    ll_nobaojing_info=findViewById(R.id.ll_nobaojing_info);//未报警
	    tv_online_number=(TextView) findViewById(R.id.tv_online_number);//在线总数
	    tv_offline_number=(TextView) findViewById(R.id.tv_offline_number);//报警总数
	    btn_other=(Button) findViewById(R.id.btn_other);
		btn_time=(Button) findViewById(R.id.btn_time);
		btn_name=(Button) findViewById(R.id.btn_name);
		// Sort buttons reflect the static whichPaiXu, so a new instance keeps the last sort
		// highlighted.
		if(whichPaiXu==0){
			btn_other.setBackgroundResource(R.drawable.android_sort_left_pressed);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
    	} 
		else if(whichPaiXu==1){
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle_pressed);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
    	}
		else {
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right_pressed);
		}
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		tv_shouye_title = (TextView)findViewById(R.id.tv_shouye_title);
		searchView = (SearchView) findViewById(R.id.sv_shouye_search);
		//设置搜索框字体颜色
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		// SearchView's inner text field is found by the platform id "android:id/search_src_text"
		// so its text can be made white.
		TextView textView = (TextView) searchView.findViewById(id);
		textView.setTextColor(Color.WHITE);
		tv_query_hint_txt = (TextView)findViewById(R.id.tv_query_hint_txt);

		 //添加searchView关闭时的监听事件
	    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			
			@Override
			public boolean onClose() {
				tv_shouye_title.setText("目标列表");
				// Closing the search reloads only when a key was set: the key is cleared and
				// fetching restarts from page 1.
				if (!TextUtils.isEmpty(mObjectList.mKey)) {
					mObjectList.mKey = null;
					mObjectList.mRecords = 0;
					ObjectList.mPageCount = 1;
					mCurPage = 1;
					if (CarListActivity.filterCondtion != -1) {
						mObjectList.mFilter = CarListActivity.filterCondtion;
						showFilterTextView(mObjectList.mFilter);
					}
					mUpdatingThread = new UpdatingThread();
					mUpdatingThread.start();
				}
				tv_query_hint_txt.setVisibility(View.GONE);
				return false;
			}
		});
	    //添加搜索按钮监听事件
	    searchView.setOnSearchClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_shouye_title.setText("");
				tv_query_hint_txt.setVisibility(View.VISIBLE);
			}
		});
	    //搜索框文字发生改变监听事件
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// An empty query does nothing. A non-empty one is URL-encoded as UTF-8 into the
				// search key, paging is reset and a fetch starts, but only while
				// LocationServiceActivity's network flag is true; otherwise a toast is shown.
				if (!TextUtils.isEmpty(query)) {
					if(LocationServiceActivity.isNetWorkZhengChang){
						try {
							mObjectList.mKey = URLEncoder.encode(query, "UTF-8");
							mObjectList.mRecords = 0;
							ObjectList.mPageCount = 1;
							mCurPage = 1;
							if (CarListActivity.filterCondtion != -1) {
								mObjectList.mFilter = CarListActivity.filterCondtion;
								showFilterTextView(mObjectList.mFilter);
							}
							mUpdatingThread = new UpdatingThread();
							mUpdatingThread.start();
							hideSoftInput();
							// Marks a search as active, so opening a row or pressing return clears
							// the key afterwards.
							isSearchTxtEmpty = false;
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
							Log.e("ShouYe.java","字符编码错误");
						}
					}else{
						Toast.makeText(ShouYe.this, getString(R.string.wlwlljqjcwlltx),Toast.LENGTH_SHORT).show();
					}
				} 
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// The hint view is shown only while the search box is empty.
				if (TextUtils.isEmpty(newText)) {
					tv_query_hint_txt.setVisibility(View.VISIBLE);
				}else {
					tv_query_hint_txt.setVisibility(View.GONE);
				}
				return false;
			}
		});
	    btn_other.setOnClickListener(this);
	    btn_time.setOnClickListener(this);
	    btn_name.setOnClickListener(this);
	    iv_return.setOnClickListener(this); 
	    iv_search.setOnClickListener(this);
	    // An empty saved label falls back to the "all objects" string.
	    if (selectGoalValue.equals("")) {
			selectGoal.setText(getString(R.string.qbmb));
		} else {
			selectGoal.setText(selectGoalValue);
		}
		
		//监听滑动菜单的打开
		slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				btn_tishi.setBackgroundResource(R.drawable.icon_down_bg);
			}
		});
		//监听滑动菜单的关闭
		slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				btn_tishi.setBackgroundResource(R.drawable.icon_pull_bg);
				// Closing the drawer also checks CarListActivity's default radio button when that
				// view exists.
				if (CarListActivity.rb_moren != null) {
					CarListActivity.rb_moren.setChecked(true);
				} 
			}
		});
		//查看全部车辆
		ll_all_info.setOnClickListener(new OnslecterCarState());
		ll_online_info.setOnClickListener(new OnslecterCarState());
		ll_offline_info.setOnClickListener(new OnslecterCarState());
		ll_qidong_info.setOnClickListener(new OnslecterCarState());
		ll_xihuo_info.setOnClickListener(new OnslecterCarState());
		ll_baojing_info.setOnClickListener(new OnslecterCarState());
		ll_nobaojing_info.setOnClickListener(new OnslecterCarState());
		//监听滚动事件
		mListView.setOnScrollListener(new onScrollListner());
		// 监听ListView的点击事件
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long itemId) {
				GlobalLog.D("onItemClick arg2="+position+",size="+objectlist.size());
				// Position 0 is not a data row, so position p opens objectlist[p-1]: a tap at 1
				// opens the first object, and taps beyond the rows, such as on the footer, are
				// ignored.
				if(position > 0 && position < objectlist.size()+1){
					ObjectData curObject = objectlist.get(position-1);
					// After a search, opening an object clears the key and filter and resets
					// paging, so the next reload lists all objects again.
					if (!isSearchTxtEmpty) {
						if (!TextUtils.isEmpty(mObjectList.mKey)) {
							mObjectList.mKey = "";
							mObjectList.mFilter = 0;
							mObjectList.mRecords = 0;
							ObjectList.mPageCount = 1;
							mCurPage = 1;
						}
						isSearchTxtEmpty = true;
					}
					// The chosen object ID is stored under the current user's own key and also
					// under "cobjectid".
					SharedPreferences cSP = getSharedPreferences("user", MODE_PRIVATE);
				    SharedPreferences.Editor userEditor = cSP.edit();
				    String pre_userid = cSP.getString("USERID", "");
				    userEditor.putString(pre_userid+"_USEROBJECTID",curObject.mObjectID);
				    userEditor.putString("cobjectid",curObject.mObjectID);
				    userEditor.commit();
				    // 判断最近查看记录中有没有当前点击的对象的ObjectID
				    String _chakan = sp.getString(ZUIJINCHAKAN, "");
				    String[] arrayhistory = _chakan.split(",");
					// Recent IDs are stored comma separated with the newest first; an ID already
					// in the list is left where it is.
					if (arrayhistory != null ) {
						if(!isContainsValue(arrayhistory,curObject.mObjectID)){
							// With more than 9 IDs, only the first 9 are kept before the new ID
							// goes in front, so the history never exceeds 10 entries.
							if (arrayhistory.length > 9) {
								 _chakan = deleteLastValue(arrayhistory);
							}
							if (curObject.mObjectID != null) {
								 editor.putString(ZUIJINCHAKAN, curObject.mObjectID+","+_chakan);
						         editor.commit();
							}
						}
					}
					// LocationServiceActivity reads the chosen object from this static field.
					LocationServiceActivity.mObject = curObject;
					
					Intent intent = new Intent(CarListActivity.instanse,LocationServiceActivity.class);
					Log.d("tag","CarListActivity.isFromLocationService="+CarListActivity.isFromLocationService);
					// When CarListActivity reports it was opened from LocationServiceActivity,
					// this screen's result is set and CarListActivity.instanse is finished;
					// otherwise a new LocationServiceActivity is started.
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
		//给更多按钮设置监听事件
		bt.setOnClickListener(ShouYe.this);
		initSlideMenu();
	}
	
	/**
	 * Only codes 1, 2 and 5 relabel selectGoal, with the same strings OnslecterCarState uses for
	 * the online, offline and alarm views; any other code leaves the label as it is.
	 */
	private void showFilterTextView(int filterCondition){		
		switch(filterCondition){
			case 1 :
				selectGoal.setText(getString(R.string.zxmb));
				break;
			case 2 :
				selectGoal.setText(getString(R.string.lxmb));
				break;
			case 5 :
				selectGoal.setText(getString(R.string.bjmb));
				break;
			default:
				break;
		}
	}
	/**
	 * Searches by the text typed in inputSearch: the UTF-8 URL-encoded text becomes the key and
	 * the raw text goes to searchedname for the history. If encoding throws, the old key stays but
	 * paging is still reset and a fetch still runs.
	 */
	private void searchByObjectName() {
		String input = inputSearch.getText().toString();
		try {
			mObjectList.mKey = URLEncoder.encode(input, "UTF-8");
			searchedname = input;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mObjectList.mRecords = 0;
		ObjectList.mPageCount = 1;
		mCurPage = 1;
		if (CarListActivity.filterCondtion != -1) {
			mObjectList.mFilter = CarListActivity.filterCondtion;
			showFilterTextView(mObjectList.mFilter);
		}
		mUpdatingThread = new UpdatingThread();
		mUpdatingThread.start();
	}
	
	@Override
	protected void onPause() {
		// Umeng analytics session timing is paired with the onResume call below.
		super.onPause();
		MobclickAgent.onPause(this);
		// Kept in a static so the next instance's initViews can show it; an empty label falls back
		// to the view's hint.
		selectGoalValue = selectGoal.getText().toString();
		if (selectGoalValue.equals("")) {
			selectGoalValue = selectGoal.getHint().toString();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	
	}
	
	@Override
	public boolean onKeyUp(int KeyCode, KeyEvent event) {
		// Back with a key set, even an empty one, clears it, reloads page 1 and consumes the
		// event; with a null key normal back handling runs.
		if (KeyCode == KeyEvent.KEYCODE_BACK && mObjectList.mKey != null) {
			mObjectList.mKey = null;
			mObjectList.mRecords = 0;
			ObjectList.mPageCount = 1;
			mCurPage = 1;
			if (CarListActivity.filterCondtion != -1) {
				mObjectList.mFilter = CarListActivity.filterCondtion;
				showFilterTextView(mObjectList.mFilter);
			}
			mUpdatingThread = new UpdatingThread();
			mUpdatingThread.start();
			return true;
		}
		return super.onKeyUp(KeyCode, event);
	}
	
	/**
	 * Fetches counts and page 1 on a worker thread, builds the new rows, and reports to mHandler,
	 * on whose main thread the shared lists are then refilled. Order matters: send 1 (progress
	 * dialog), counts, page 1, build, refill, then 9 and 0.
	 */
	private class UpdatingThread extends Thread {
		@Override
		public void run () {  		
			// Looper.prepare / loop lets this thread create handlers inside the data classes it
			// calls. Its looper is quit before loop(), so the thread ends when its work is done.
			Looper.prepare();
			// size is the number of objects in the fetched page; trantype and objtype choose each
			// row's icon.
			int size, trantype, objtype;
			GlobalLog.D("shouye UpdatingThread start");
			mHandler.sendEmptyMessage(1);
			// MapOffset's table is loaded on first use only.
			if(MapOffset.mMap[0][0]==null){
				MapOffset.Init(ShouYe.this);
			}
			//获取监控对象一些数量
			mObjectList.getShowCountJson(mUserAndPwd);
			Log.i("alarmcount",alarmCount);
			alarmCount.equals("0");
			//获取分页对象列表，重要
			mCurPage=1;
			boolean isHasData = false;
				// Hold id priority: one picked in the sliding menu, then CarListActivity's, then
				// the login's mHoldID; "-1" means nothing picked.
				if (!mLastSelectedHoldId.equals("-1")) {
					isHasData = mObjectList.getObjectListReturnJson((mCurPage), mPageSize, mUserAndPwd, mLastSelectedHoldId);
				} else if (CarListActivity.lastSelectedHoldId != null && !CarListActivity.lastSelectedHoldId.equals("-1")) {
					isHasData = mObjectList.getObjectListReturnJson((mCurPage), mPageSize, mUserAndPwd, CarListActivity.lastSelectedHoldId);
				} else {
					isHasData = mObjectList.getObjectListReturnJson((mCurPage), mPageSize, mUserAndPwd, mHoldID);
				}
			// The rows are built here and put into the shared lists by showRows, on the main thread
			// that the list's adapter reads them on.
			final ArrayList<HashMap<String,Object>> rows = new ArrayList<HashMap<String,Object>>();
			final ArrayList<ObjectData> objects = new ArrayList<ObjectData>();
			Runnable showRows = new Runnable() {
				@Override
				public void run() {
					int rowCount;
					if (mListItem != null) {
						rowCount = mListItem.size();
					} else {
						rowCount = 0;
					}
					for (int i =0; i < rowCount; i++) {
						HashMap<String,Object> map = mListItem.get(i);
						map.clear();
					}
					if (mListItem != null) {
						mListItem.clear();
						mListItem.addAll(rows);
					}
					if (objectlist != null) {
						objectlist.clear();
						objectlist.addAll(objects);
					}
					if (baseAdaterCar != null) {
						baseAdaterCar.notifyDataSetChanged();
					}
				}
			};
			// Rows are read from the static ObjectList.mObjects after the fetch above.
			size = ObjectList.mObjects.size();
			
			if (isFirstGo) {
				if(size != 0)  {
					LocationServiceActivity.mObject = ObjectList.mObjects.get(0);
					isFirstGo = false;
				}
				
			}
			mHandler.sendEmptyMessage(808);
			// No rows: showRows empties the shared lists, then message 6 follows when
			// getObjectListReturnJson returned false and 14 when it returned true.
			if (size == 0 && isHasData == false ) {
				mHandler.post(showRows);
				mHandler.sendEmptyMessage(6);
			}
			else if(size == 0&&isHasData == true){
				mHandler.post(showRows);
				mHandler.sendEmptyMessage(14);
			}else{ 
				// Record total and page count are copied only when rows came back, so an empty
				// result keeps the previous values.
				MaxCount = mObjectList.mRecords;
				pageCount = ObjectList.mPageCount;
				for (int j = 0; j < size; j++) {
					ObjectData curObject = ObjectList.mObjects.get(j);
					HashMap<String,Object> map = new HashMap<String,Object>();
					// The icon table is built on first use.
					if(LocationServiceActivity.mCarIcon[0][0]==0){
						LocationServiceActivity. initCarArray();
					}
					map.put("ObjectID", curObject.mObjectID);
					// Icon lookup: objtype below 11 and trantype below 4 index mCarIcon directly,
					// e.g. 2 and 1 give mCarIcon[2][1]; larger codes such as objtype 12, or codes
					// that don't parse, fall back to mCarIcon[4][0].
					try {
						trantype = Integer.parseInt(curObject.mTransType);
						objtype = Integer.parseInt(curObject.mObjectType);
						if((objtype<11)&&(trantype<4)){
							map.put("CarIcon", LocationServiceActivity.mCarIcon[objtype][trantype]);
						}else{
							map.put("CarIcon", LocationServiceActivity.mCarIcon[4][0]);
						}
					} catch (NumberFormatException e) {
						map.put("CarIcon", LocationServiceActivity.mCarIcon[4][0]);
						e.printStackTrace();
					}
					// mGPSFlag is rewritten on the object itself: a value containing "30" becomes
					// "[GPS]", any other becomes the jz string.
					if (curObject.mGPSFlag.contains("30")) {
						curObject.mGPSFlag = "[GPS]";
					} else {
						curObject.mGPSFlag = getResources().getString(R.string.jz);
					}
					map.put("CarExt", String.format(getResources().getString(R.string.bd), curObject.mSpeed, curObject.mDirect, curObject.mGPSFlag, curObject.mGPSTime, curObject.mHoldName));
					if (curObject.mAlarmDesc.equals("")) {
						map.put("CarBasic", String.format(getResources().getString(R.string.zt), curObject.mObjectName, curObject.mStatusDes));
					} else {
						map.put("CarBasic", String.format(getResources().getString(R.string.zt), (curObject.mAlarmDesc + " " + curObject.mObjectName), curObject.mStatusDes));
					}
					// " %4$s" appends the fourth argument, State, after the text built from the
					// miaoshu format.
					map.put("Miaoshu", String.format(getResources().getString(R.string.miaoshu)+" %4$s", curObject.mGPSTime, curObject.mDirect, curObject.mGPSFlag, curObject.State));
					
					map.put("ObjectName", curObject.mObjectName);//设备名称
					map.put("StatusDes",curObject.mStatusDes);//状态
					map.put("Speed",curObject.mSpeed);//速度
					map.put("time",curObject.mGPSTime);//时间
					map.put("TransType", curObject.mTransType);
					map.put("IsDefences",curObject.mIsDefences);
					map.put("IsMonitor",curObject.mIsMonitor);
					map.put("DiffDay",curObject.DiffDay);
					map.put("IsAttention", curObject.mIsAttention);
					// If mListItem was set to null meanwhile, by onDestroy or the return button,
					// the thread stops here without posting rows or messages.
					if(mListItem == null){
						return;
					}
					rows.add(map);
					objects.add(curObject);
				}
				// A search that found rows adds its raw text to the "NAME" history once;
				// searchedname is emptied so later reloads don't add it again.
				if(!searchedname.equals("")){
					String name = sp.getString("NAME", "");
					editor.putString("NAME", name+searchedname+",");
					editor.commit();
					searchedname = "";
				}
				// The handler runs these in order, so showRows has refilled the lists before 9
				// removes the footer and 0 binds the new adapter.
				mHandler.post(showRows);
				mHandler.sendEmptyMessage(9);
				mHandler.sendEmptyMessage(0);
			}	
			mUpdatingThread = null; 
			Looper.myLooper().quit();
			Looper.loop();
			}
		}

	private boolean isSearchTxtEmpty = true;
	private String mLastSelectedHoldId = "-1";
	/**
	 * Adapter over a row-map list held by reference, so rows changed in place in mListItem show
	 * after notifyDataSetChanged; each row reads the keys built by UpdatingThread, loadMoreData
	 * and the refresh task.
	 */
	public static class BaseAdaterCar extends BaseAdapter{
		ArrayList<HashMap<String,Object>> arrayMap;
		Context mcontext;
		/**
		 * postionitems and result are written by the attention threads before they send their
		 * message, so the handler can read them.
		 */
		public int postionitems;
		String result;
		
		public BaseAdaterCar(ArrayList<HashMap<String,Object>> arrayMap,Context mcontext) {
			super();
			this.arrayMap =arrayMap;
			this.mcontext = mcontext;
		}

		@Override
		public int getCount() {
			return arrayMap.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are inflated once per recycled row and their lookups cached in a
			// MubiaoViewHolder tag.
			MubiaoViewHolder mubiaoViewHolder;
			if (convertView == null) {
				mubiaoViewHolder = new MubiaoViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.listitemview, null);
				mubiaoViewHolder.caricon = (ImageView) convertView.findViewById(R.id.CarIcon);
				mubiaoViewHolder.tv_objectname = (TextView) convertView.findViewById(R.id.tv_objectname);
				mubiaoViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				mubiaoViewHolder.tv_miaoshu = (TextView) convertView.findViewById(R.id.tv_miaoshu);
				mubiaoViewHolder.iv_jianting = (ImageView) convertView.findViewById(R.id.iv_jianting);
				mubiaoViewHolder.iv_setfang = (ImageView) convertView.findViewById(R.id.iv_setfang);
				mubiaoViewHolder.iv_into = (ImageView) convertView.findViewById(R.id.iv_into);
				mubiaoViewHolder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
				mubiaoViewHolder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
				//设置标签
				convertView.setTag(mubiaoViewHolder);
			}else {
				//取出标签
				mubiaoViewHolder = (MubiaoViewHolder) convertView.getTag();
			}
			// A position past the list leaves the recycled view as it was.
			if(arrayMap.size() > position){
				// CarIcon holds a drawable resource id stored as an Integer and parsed back from
				// its text.
				String icon_str = arrayMap.get(position).get("CarIcon").toString();
				if(icon_str != null) mubiaoViewHolder.caricon.setImageResource(Integer.parseInt(icon_str));
				// "0" means not followed, so the button shows the add style; any other value shows
				// the remove style.
				if(arrayMap.get(position).get("IsAttention").equals("0")){
					mubiaoViewHolder.btn_attention.setBackgroundResource(R.drawable.list_item_attention);	
				}else{
					mubiaoViewHolder.btn_attention.setBackgroundResource(R.drawable.delete_list_item_attention);	
				}
				// A new listener is made on each bind so it carries this row's position.
				mubiaoViewHolder.btn_attention.setOnClickListener(new AttentionClickListener(this, position));
				mubiaoViewHolder.tv_objectname.setText(arrayMap.get(position).get("ObjectName").toString());
				mubiaoViewHolder.tv_status.setText(arrayMap.get(position).get("StatusDes").toString());
				// A TransType that doesn't parse stays 0, and the row is shown as offline.
				int tran = 0;
				try {
					tran = Integer.parseInt(arrayMap.get(position).get("TransType").toString());
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				if(tran == 0){
					// DiffDay is a day count: "5" shows 离线5天, anything over 90 shows 离线>90天, and 0
					// or less shows just 离线.
					int day = Integer.parseInt((String)arrayMap.get(position).get("DiffDay"));
					if(day > 0){
						if(day > 90){
							mubiaoViewHolder.tv_speed.setText("离线"+">90天");
						}else{
							mubiaoViewHolder.tv_speed.setText("离线"+day+"天");
						}
					}else{
						mubiaoViewHolder.tv_speed.setText("离线");
					}
				}else{
					try {
						// A speed of exactly 0 shows 静止, any other value its text plus Km/h; an
						// unparsable speed leaves the recycled view's previous text.
						if(Float.parseFloat(arrayMap.get(position).get("Speed").toString()) == 0.0f){
							mubiaoViewHolder.tv_speed.setText("静止");
						}else {
							mubiaoViewHolder.tv_speed.setText(arrayMap.get(position).get("Speed").toString() + "Km/h");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				 mubiaoViewHolder.tv_miaoshu.setText(arrayMap.get(position).get("Miaoshu").toString());
				 // "0" or empty means off for both the defence icon and the monitor icon.
				 if(arrayMap.get(position).get("IsDefences").toString().equals("0")||arrayMap.get(position).get("IsDefences").toString().equals("")){
					 mubiaoViewHolder.iv_setfang.setImageResource(R.drawable.icon_setfang_nolist);
				 }else{
					 mubiaoViewHolder.iv_setfang.setImageResource(R.drawable.icon_setfang_list);
				 }
				 if(arrayMap.get(position).get("IsMonitor").toString().equals("0")||arrayMap.get(position).get("IsMonitor").toString().equals("")){
					 mubiaoViewHolder.iv_jianting.setImageResource(R.drawable.icon_jianting_nolist);
				 }else{
					 mubiaoViewHolder.iv_jianting.setImageResource(R.drawable.icon_jianting_list);
				 }
			}
			return convertView;
		}

		/**
		 * Message target for the two attention threads below.
		 */
		public Handler handler = new AttentionHandler(this);

		public final class MubiaoViewHolder{
			public ImageView caricon;
			public TextView tv_objectname;
			public TextView tv_status;
			public TextView tv_miaoshu;
			public ImageView iv_setfang;
			public ImageView iv_jianting;
			public TextView tv_speed;
			public ImageView iv_into;
			public Button btn_attention;
		}
		//添加关注
		public class AddAttentionThread extends Thread{
			String objectid ;
			int index;
			public AddAttentionThread(String objectid,int index) {
				super();
				this.objectid = objectid;
				this.index = index;
			}
			@Override
			public void run() {
				handler.sendEmptyMessage(16);
				Bundle bundle = ObjectList.addAttentionSheBei(LoadingActivity.getUserID(), objectid,"");
				result = bundle.get("Reason").toString();
				if(bundle.get("Result").toString().equals("0")){
					handler.sendEmptyMessage(17);
				}else{
					postionitems = index;
					handler.sendEmptyMessage(21);
				}
			}
		}
		//取消关注
		public class CancelAttentionThread extends Thread{
			String objectid ;
			int postion;
			public CancelAttentionThread(String objectid,int postion) {
				super();
				this.objectid = objectid;
				this.postion = postion;
			}
			@Override
			public void run() {
				handler.sendEmptyMessage(18);
				Bundle bundle = ObjectList.deleteSheBeiByUserId(LoadingActivity.getUserID(), objectid);
				if(bundle.getString("Result").equals("0")){
					result = bundle.getString("Reason");
					handler.sendEmptyMessage(20);
				}else{
					postionitems = postion;
					result = bundle.getString("Reason");
					handler.sendEmptyMessage(19);
				}
			}
		}
	}
	/**
	 * Drives load-more: onScroll tracks the last visible data row and onScrollStateChanged starts
	 * a delayed load when scrolling stops at the bottom.
	 */
	public class onScrollListner implements OnScrollListener {		
		@Override
		public void onScroll(AbsListView views, int firstItemIndex2, int visibleItemCount, int totalItemCount) {
			MyListView.firstItemIndex=firstItemIndex2;//获取第一个索引值，每次滑动都会重新赋值
			// Last visible data index, counting two list items as non-data: first 0 with 12
			// visible gives 10, which equals the adapter count when 10 rows are loaded.
			lastVisibleIndex = (firstItemIndex2+visibleItemCount-2);
			// When the list holds all MaxCount records plus the two extra items, a visible footer
			// is removed.
			if (totalItemCount == MaxCount + 2) {
				if (bt.getVisibility() == View.VISIBLE || pg.getVisibility() == View.VISIBLE) {
					mListView.removeFooterView(moreView);
				}
			}	
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A load is considered only when scrolling has stopped with the last data row in view.
			if (baseAdaterCar != null && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == baseAdaterCar.getCount()) {
				if (mCurPage != pageCount) {
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					// isFinishMore lets one scroll-started load run at a time; messages 7 and 8
					// set it back to true. The load starts after a 2 s delay.
					if(isFinishMore){
						isFinishMore = false;
						mHandler.postDelayed(new Runnable() {   
			                @Override  
			                public void run() {  
			                    loadMoreData();  
			                }  
			            },2000); 
					}
				} else {
					// On the last page the footer is removed instead of loading.
					mListView.removeFooterView(moreView);
				}
			}
		}		
	}
	/**
	 * False from the moment a scroll-started load is scheduled until message 7 or 8 arrives.
	 */
	public boolean isFinishMore = true;
	private int lastVisibleIndex;


	/**
	 * Fetches page mCurPage+1 for the same hold id chosen by UpdatingThread and appends its rows
	 * to the shared lists, on the main thread. mCurPage is incremented only after rows arrive, so
	 * an empty page (8) leaves it unchanged and can be retried.
	 */
	public void loadMoreData() {
		// The loading view replaces the button at once, before the worker thread starts.
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Thread() {
			@Override
			public void run () {
				int size, trantype, objtype;
				final ArrayList<HashMap<String,Object>> rows = new ArrayList<HashMap<String,Object>>();
				final ArrayList<ObjectData> objects = new ArrayList<ObjectData>();
				// Nothing is fetched once the last page has been appended.
				if (mCurPage < pageCount) {
					if(MapOffset.mMap[0][0]==null){
						MapOffset.Init(ShouYe.this);
					}
					// Same hold id priority as UpdatingThread, so appended pages belong to the
					// same listing as page 1.
					if (!mLastSelectedHoldId.equals("-1")) {
						mObjectList.getObjectListReturnJson((mCurPage+1), mPageSize, mUserAndPwd, mLastSelectedHoldId);//获取对象列表
					} else if (CarListActivity.lastSelectedHoldId != null && !CarListActivity.lastSelectedHoldId.equals("-1")) {
						mObjectList.getObjectListReturnJson((mCurPage+1), mPageSize, mUserAndPwd, CarListActivity.lastSelectedHoldId);//获取对象列表
					} else {
						mObjectList.getObjectListReturnJson((mCurPage+1), mPageSize, mUserAndPwd, mHoldID);//获取对象列表
					}
					size = ObjectList.mObjects.size();
					if (isFirstGo && size!=0) {
						isFirstGo = false;
					}
					if(size==0)
						mHandler.sendEmptyMessage(8);
					else{
						for (int i = 0; i < size; i++) {
							ObjectData curObject = ObjectList.mObjects.get(i);
							HashMap<String,Object> map = new HashMap<String,Object>();
							if(LocationServiceActivity.mCarIcon[0][0]==0){
								LocationServiceActivity. initCarArray();
							}
							try {
								trantype = Integer.parseInt(curObject.mTransType);
								objtype = Integer.parseInt(curObject.mObjectType);
								if((objtype<11)&&(trantype<4)){
									map.put("CarIcon", LocationServiceActivity.mCarIcon[objtype][trantype]);
								}
								else{
									map.put("CarIcon", LocationServiceActivity.mCarIcon[4][0]);
								}
							} catch (NumberFormatException e) {
								map.put("CarIcon", LocationServiceActivity.mCarIcon[4][0]);
								e.printStackTrace();
							}
							map.put("ObjectID", curObject.mObjectID);
							if (curObject.mGPSFlag.contains("30")) {
								curObject.mGPSFlag = "[GPS]";
							} else {
								curObject.mGPSFlag = getResources().getString(R.string.jz);
							}
							map.put("CarExt", String.format(getResources().getString(R.string.bd), curObject.mSpeed, curObject.mDirect, curObject.mGPSFlag, curObject.mGPSTime, curObject.mHoldName));
							if (curObject.mAlarmDesc.equals("")) {
								map.put("CarBasic", String.format(getResources().getString(R.string.zt), curObject.mObjectName, curObject.mStatusDes));
							} else {
								map.put("CarBasic", String.format(getResources().getString(R.string.zt), (curObject.mAlarmDesc + " " + curObject.mObjectName), curObject.mStatusDes));
							}
							map.put("Miaoshu", String.format(getResources().getString(R.string.miaoshu)+" %4$s", curObject.mGPSTime, curObject.mDirect, curObject.mGPSFlag, curObject.State));
							map.put("ObjectName", curObject.mObjectName);//设备名称
							map.put("StatusDes",curObject.mStatusDes);//状态
							map.put("Speed",curObject.mSpeed);//速度
							map.put("time",curObject.mGPSTime);//时间
							map.put("TransType", curObject.mTransType);
							map.put("IsDefences",curObject.mIsDefences);
							map.put("IsMonitor",curObject.mIsMonitor);
							map.put("DiffDay",curObject.DiffDay);
							map.put("IsAttention", curObject.mIsAttention);
							// Rows built here also carry "State", which the other row builders
							// don't add.
							map.put("State", curObject.State);
							// The shared lists are created again if another path set them to null.
							if(mListItem == null){
								mListItem = new ArrayList<HashMap<String,Object>>();
							}
							rows.add(map);
							if (objectlist == null) {
								objectlist = new ArrayList<ObjectData>();
							}
							objects.add(curObject);
						}
						// Rows are appended on the main thread, where the adapter reads them.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mListItem.addAll(rows);
								objectlist.addAll(objects);
								baseAdaterCar.notifyDataSetChanged();
							}
						});
						// Message 7 is sent after this increment, so its counter uses the new
						// page: page 2 at size 10 shows 20/MaxCount.
						mCurPage++;
						mHandler.sendEmptyMessage(7);
					}
				}				
			}	
		}
		.start();		
	}
	/**
	 * Pull-to-refresh: waits 1 s, refetches counts and page 1, and refills the shared lists in
	 * place, on the main thread in onPostExecute; a refresh without rows leaves them as they
	 * were. The list is not rebound, so the existing adapter just gets a notify.
	 */
	private void downXiaLa() {
		// The listener is set on MyListView, which calls onRefresh when the user pulls the list
		// down.
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					ArrayList<HashMap<String,Object>> rows = new ArrayList<HashMap<String,Object>>();
					ArrayList<ObjectData> objects = new ArrayList<ObjectData>();

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						int size=0, trantype, objtype;
						if(MapOffset.mMap[0][0]==null){
							MapOffset.Init(ShouYe.this);
						}
						//获取车辆信息
						mObjectList.getShowCountJson(mUserAndPwd);
						Log.i("alarmcount",String.valueOf(alarmCount));
						alarmCount.equals("0");
						// Refresh restarts at page 1 with the same hold id priority as
						// UpdatingThread.
						mCurPage = 1;
						if (!mLastSelectedHoldId.equals("-1")) {
							mObjectList.getObjectListReturnJson((mCurPage), mPageSize, mUserAndPwd, mLastSelectedHoldId);//获取对象列表
						} else if (CarListActivity.lastSelectedHoldId != null && !CarListActivity.lastSelectedHoldId.equals("-1")) {
							mObjectList.getObjectListReturnJson((mCurPage), mPageSize, mUserAndPwd, CarListActivity.lastSelectedHoldId);//获取对象列表
						} else {
							mObjectList.getObjectListReturnJson((mCurPage), mPageSize, mUserAndPwd, mHoldID);//获取对象列表
						}
						// Rows are built only while the shared list exists and the page returned
						// rows; otherwise isShuaXinSuccess stays false and the old rows remain.
						if (mListItem != null) {
							size = ObjectList.mObjects.size();
							if (isFirstGo&&size!=0) {
								isFirstGo=false;
							}
							if (size > 0) {
								// Totals are updated only on a page that has rows.
								MaxCount = mObjectList.mRecords;
								pageCount = ObjectList.mPageCount;
								for (int i = 0; i < size; i++) {
									ObjectData curObject = ObjectList.mObjects.get(i);
									HashMap<String,Object> map = new HashMap<String,Object>();
									if(LocationServiceActivity.mCarIcon[0][0]==0){
										LocationServiceActivity. initCarArray();
									}
									map.put("ObjectID", curObject.mObjectID);
									try {
										trantype = Integer.parseInt(curObject.mTransType);
										objtype = Integer.parseInt(curObject.mObjectType);
										if((objtype<11)&&(trantype<4)){
											map.put("CarIcon", LocationServiceActivity.mCarIcon[objtype][trantype]);
										}
										else{
											map.put("CarIcon", LocationServiceActivity.mCarIcon[4][0]);
										}
									} catch (NumberFormatException e) {
										map.put("CarIcon", LocationServiceActivity.mCarIcon[4][0]);
										e.printStackTrace();
									}
									if (curObject.mGPSFlag.contains("30")) {
										curObject.mGPSFlag = "[GPS]";
									} else {
										curObject.mGPSFlag = getResources().getString(R.string.jz);
									}
									map.put("CarExt", String.format(getResources().getString(R.string.bd), curObject.mSpeed, curObject.mDirect, curObject.mGPSFlag, curObject.mGPSTime, curObject.mHoldName));
									if (curObject.mAlarmDesc.equals("")) {
										map.put("CarBasic", String.format(getResources().getString(R.string.zt), curObject.mObjectName, curObject.mStatusDes));
									} else {
										map.put("CarBasic", String.format(getResources().getString(R.string.zt), (curObject.mAlarmDesc + " " + curObject.mObjectName), curObject.mStatusDes));
									}
									map.put("Miaoshu", String.format(getResources().getString(R.string.miaoshu)+" %4$s", curObject.mGPSTime, curObject.mDirect, curObject.mGPSFlag, curObject.State));
									map.put("ObjectName", curObject.mObjectName);//设备名称
									map.put("StatusDes",curObject.mStatusDes);//状态
									map.put("Speed",curObject.mSpeed);//速度
									map.put("time",curObject.mGPSTime);//时间		
									map.put("TransType", curObject.mTransType);
									map.put("IsDefences",curObject.mIsDefences);
									map.put("IsMonitor",curObject.mIsMonitor);
									map.put("DiffDay",curObject.DiffDay);
									map.put("IsAttention", curObject.mIsAttention);
									rows.add(map);
									objects.add(curObject);
								}
								isShuaXinSuccess = true;
							}
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// Old maps are emptied and both lists refilled in place, so the adapter
						// already bound keeps reading the same list objects.
						if(isShuaXinSuccess){
							int rowCount = mListItem.size();
							for (int i =0; i < rowCount; i++) {
								HashMap<String,Object> map = mListItem.get(i);
								map.clear();
							}
							mListItem.clear();
							mListItem.addAll(rows);
							objectlist.clear();
							objectlist.addAll(objects);
							int curdata ;
							// mCurPage is 1 here, so with pages left the counter shows one page,
							// e.g. 10/43, and the footer is added once; with a single page it
							// shows MaxCount and the footer goes.
							if (mCurPage != pageCount) {
								curdata = mCurPage * mPageSize ;	
								if(mListView.getFooterViewsCount()==0){
									mListView.addFooterView(moreView);
								}
							}else {
								curdata = MaxCount ;
								mListView.removeFooterView(moreView);
							}
							// pageCount 0 sets the counter to 0 and removes the footer when rows
							// exist.
							if(pageCount == 0){
								curdata = 0;
								if (mListView != null && mListItem.size() > 0) {
									mListView.removeFooterView(moreView);
								} 
							}
							tv_online_number.setText( String.format(getString(R.string.zx)+"%s", onlineCount) );//在线设备数量
							tv_offline_number.setText( String.format(getString(R.string.bj)+"%s", alarmCount) );//报警数量							
							mPage.setText(String.format("%d/%d"+getString(R.string.jl), curdata,MaxCount));
							MyListView.firstItemIndex = 0;
							if (baseAdaterCar != null) {
								baseAdaterCar.notifyDataSetChanged();
							}
							isShuaXinSuccess = false;
						}
						// Called after both outcomes, whether or not rows were swapped in.
						mListView.onRefreshComplete();
					}
				}.execute((Void) null);
			}
		});		
	}

	/**
	 * Applies one of the drawer's state filters: any search is cleared, paging reset, the drawer
	 * closed, and a fetch started with filter code 0 to 6 chosen by the tapped view.
	 */
	private class OnslecterCarState implements OnClickListener {

		@Override
		public void onClick(View v) {
			mObjectList.mKey = null;
			mObjectList.mRecords = 0;
			ObjectList.mPageCount = 1;
			slidingdrawer.close();//关闭滑动菜单
			mCurPage = 1;
			// isSelect is true for each choice except "all".
			isSelect = true;
			switch (v.getId()) {
			case R.id.ll_all_info:
				isSelect = false;

				selectGoal.setText(getString(R.string.qbmb));
        		mObjectList.mFilter = 0;
				break;
			case R.id.ll_online_info:

				selectGoal.setText(getString(R.string.zxmb));
        		mObjectList.mFilter = 1;
				break;
			case R.id.ll_offline_info:
        		selectGoal.setText(getString(R.string.lxmb));
        		mObjectList.mFilter = 2;
				break;
			case R.id.ll_qidong_info:

				selectGoal.setText(getString(R.string.qdmb));
        		mObjectList.mFilter = 3;
				break;
			case R.id.ll_xihuo_info:
        		selectGoal.setText(getString(R.string.xhmb));
        		mObjectList.mFilter = 4;
				break;
			case R.id.ll_baojing_info:
        		selectGoal.setText(getString(R.string.bjmb));
        		mObjectList.mFilter = 5;
				break;

			case R.id.ll_nobaojing_info:
        		selectGoal.setText(getString(R.string.wbjmb));
        		mObjectList.mFilter = 6;
				break;

			// An unknown view keeps the previous filter but still refetches.
			default:
				break;
			}
			mUpdatingThread = new UpdatingThread();
    		mUpdatingThread.start();
		}		
	}
	/**
	 * Hides the keyboard for the focused view and takes focus from the search box; with no focused
	 * view nothing happens.
	 */
	private void hideSoftInput() {
		// 获取当前的焦点视图
		if (inputMethodManager != null) {
			View v = getCurrentFocus();
			if (v != null) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				searchView.clearFocus();
			}
		}
	}	
	/**
	 * Feeds inputSearch's suggestions from the "NAME" history: the text is split on commas, then
	 * deleteRepValue drops repeats and reverses the order, so names saved later come first.
	 */
	private void loadSearchHistory() {
		array = sp.getString("NAME", ",").split(",");
		array = deleteRepValue(array);
		arrayAdapter = new ArrayAdapter<String>(ShouYe.this, android.R.layout.simple_dropdown_item_1line, array);
		if (arrayAdapter != null) {
			inputSearch.setAdapter(arrayAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// One handler for the menu toggle, search, "more", return and the three sort buttons.
		switch (v.getId()) {
		// Toggles the sliding menu, which a swipe on the content can't open.
		case R.id.menu_btn_right_btn:
			if(null != mSlidingMenu){
				if(mSlidingMenu.isMenuShowing()){
					mSlidingMenu.showContent();
				}else{
					mSlidingMenu.showMenu();
				}
			}
			break;
			//搜索按钮
		case R.id.iv_search:
			searchByObjectName();
			break;
		// The footer button loads the next page after 2 s, with the loading view shown meanwhile.
		case R.id.bt_load://更多
			pg.setVisibility(View.VISIBLE);
			bt.setVisibility(View.GONE);
			mHandler.postDelayed(new Runnable() {   
	                @Override  
	                public void run() {  
	                    loadMoreData();  
	                }  
	            },2000); 
			break;
		// Leaving after a search clears the key and filter, resets paging and drops mListItem, so
		// the next onCreate fetches again.
		case R.id.iv_shouye_return://返回
			CarListActivity.isClickList = false;//是否点击了车辆
			if (!isSearchTxtEmpty) {//是否使用了搜索
				if (!TextUtils.isEmpty(mObjectList.mKey)) {
					mObjectList.mKey = "";
					mObjectList.mFilter = 0;
					mObjectList.mRecords = 0;
					ObjectList.mPageCount = 1;
					mCurPage = 1;
					mListItem = null;
				}
				isSearchTxtEmpty = true;
			}
			finish();
			break;
		// Sort choices: default sets mOderState to null, time sets "10" and name sets "7"; each
		// restarts at page 1 and refetches with CarListActivity's filter if one is set.
		case R.id.btn_other:
			mObjectList.mOderState=null;
			whichPaiXu=0;
			mCurPage=1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left_pressed);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
			if (CarListActivity.filterCondtion != -1) {
				mObjectList.mFilter = CarListActivity.filterCondtion;
				showFilterTextView(mObjectList.mFilter);
			}
			mUpdatingThread = new UpdatingThread();
    		mUpdatingThread.start();
			break;
		case R.id.btn_time:
			mObjectList.mOderState="10";
			whichPaiXu = 1;
			mCurPage=1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle_pressed);
			btn_name.setBackgroundResource(R.drawable.android_sort_right);
			if (CarListActivity.filterCondtion != -1) {
				mObjectList.mFilter = CarListActivity.filterCondtion;
				showFilterTextView(mObjectList.mFilter);
			}
			mUpdatingThread = new UpdatingThread();
    		mUpdatingThread.start();
			break;
		case R.id.btn_name:
			mObjectList.mOderState="7";
			whichPaiXu = 2;
			mCurPage=1;
			btn_other.setBackgroundResource(R.drawable.android_sort_left);
			btn_time.setBackgroundResource(R.drawable.android_sort_middle);
			btn_name.setBackgroundResource(R.drawable.android_sort_right_pressed);
			if (CarListActivity.filterCondtion != -1) {
				mObjectList.mFilter = CarListActivity.filterCondtion;
				showFilterTextView(mObjectList.mFilter);
			}
			mUpdatingThread = new UpdatingThread();
    		mUpdatingThread.start();
			break;
		default:
			break;
		}
		
	}
    /**
     * 初始化侧滑菜单
     */
    private void initSlideMenu() {
    	// The menu view holds the user-tree list; the menu sits on the right, behind the content.
    	mMenuView = getLayoutInflater().inflate(R.layout.sliding_menu_layout, null);
    	mUserListView = (ListView) mMenuView.findViewById(R.id.currentpending_list);
        mSlidingMenu = new SlidingMenu(this);		
		mSlidingMenu.setSlidingEnabled(true);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// TOUCHMODE_NONE: the menu is opened only through the menu_btn_right_btn case of onClick.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.slide_shadow_right);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.666f);
		mSlidingMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(mMenuView);
		// Closing the menu calls onClosed, which may reload for the chosen user.
		mSlidingMenu.setOnClosedListener(this);
    }

    @Override
    public void onClosed() {
		// && binds tighter than ||: reload when a group is selected and either an earlier pick
		// exists and differs from it, or there is none and it differs from mHoldID. E.g.
		// mLastSelectedHoldId "-1", mHoldID "100" and a picked group 205 reload for 205; picking
		// 205 again does not.
		if (mSelectedUserGroup != null && (!(mLastSelectedHoldId.equals("-1")) && !mLastSelectedHoldId.equals(String.valueOf(mSelectedUserGroup.getHoldid()))|| mLastSelectedHoldId.equals("-1")
			&& !String.valueOf(mSelectedUserGroup.getHoldid()).equals(mHoldID))) {
			mLastSelectedHoldId = String.valueOf(mSelectedUserGroup.getHoldid());
			// Without credentials no fetch starts, though the pick is still remembered.
			if (mUserAndPwd != null) {
				mCurPage = 1;
		        if (CarListActivity.filterCondtion != -1) {
					mObjectList.mFilter = CarListActivity.filterCondtion;
					showFilterTextView(mObjectList.mFilter);
		        }
				mUpdatingThread = new UpdatingThread();
		    	mUpdatingThread.start();  
			}			
		}		
    }
    
	private UserGroup mLastSelectedUserGroup, mSelectedUserGroup, mClickedSelectedUserGroup;
	private ListView mUserListView;
	private UserGroup mUserGroup, mAsyncRequestedUserGroup;
	private ArrayList<UserGroup> mUserGroupList;
	private int mSelectedPos;
	private String mErrMsg;
	private MyToast mToast;

	/**
	 * 将获取到的用户树更新到主页面
	 */
    public void updateUserTree() {
    	// The menu list restarts with the root alone; children are inserted as rows are expanded.
    	mUserGroupList = new ArrayList<UserGroup>();
		mUserGroupList.add(mUserGroup);  
		try {
			adapter = new UserTreeListAdapter(mContext, mUserGroupList);
			// 绑定Adapter
			mUserListView.setAdapter(adapter);
		} catch (Exception e) {
			Log.d(" UserTreeListAdapter Exception", "" + e.getMessage());
		}
    }
    
    private UserTreeListAdapter adapter;

	/**
	 * Shows mUserGroupList as a flat, indented tree; taps on a row go to CellButtonClick.
	 */
	public class UserTreeListAdapter extends BaseAdapter {
		ArrayList<UserGroup> userGroupList;
		Context context;

		public UserTreeListAdapter(Context context, ArrayList<UserGroup> userGroupList) {
			this.userGroupList = userGroupList;
			this.context = context;
		}

		public class ViewHolder {
			ImageView expandableBtn;
			TextView userName, userLevel;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any error while binding is logged and the row is returned as it is.
			ViewHolder holder;
			try {
				// 当convertView为空时手动InFlate，否则直接使用，并重新设置Tag。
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
				// Expand icon: a parent shows the open or closed icon by its state; a leaf always
				// shows the unexpandable icon.
				UserGroup posUserGroup = getItem(position);
				// 修改展开按钮的显示
				if (posUserGroup.isHaschild()) { 
					if (posUserGroup.isOpened()) {
						holder.expandableBtn.setImageResource(R.drawable.ic_unexpandable);
					} else {
						holder.expandableBtn.setImageResource(R.drawable.ic_expandable);
					}
				} else {
					holder.expandableBtn.setImageResource(R.drawable.ic_unexpandable);
				}
				// The tags carry the node and its position, which CellButtonClick reads back from
				// the row's children.
				holder.userName.setTag(posUserGroup);
				holder.userLevel.setTag(position);

				String str = "";
				int level = posUserGroup.getLevel();
				// Four dashes per level, e.g. level 2 gives eight.
				for (int i = 0; i < level * 4; i++) {
					str += "-";
				}
				holder.userLevel.setText("" + str);
				holder.userName.setText(posUserGroup.getName());

				// 用户树点击后的背景
				if (posUserGroup.isSelected()) {
					// Only the node marked selected by notifyDataSetChanged gets the highlight
					// colour.
					convertView.setBackgroundColor(Color.parseColor("#c6e8fe"));
				} else {
					convertView.setBackgroundResource(R.drawable.selector_user_list_item_bg);
				}
				convertView.setOnClickListener(new OnClickListener() {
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
			return (userGroupList == null) ? 0 : userGroupList.size();
		}

		@Override
		public UserGroup getItem(int position) {
			return (userGroupList == null) ? null : userGroupList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used here; every row reports 0.
			return 0;
		}
	}

	private ProgressBar mUserWaitToLoad;
	private UpdatingThread mUpdatingThread;

	/**
	 * Relies on the row's child order: level text at 0, expand icon at 1, name at 2, progress bar
	 * at 3. A leaf is only selected; a closed parent is opened, a root from children already on
	 * mUserGroup and a deeper node through AsyncLoadUserTreeTask; an open parent is collapsed with
	 * its open descendants. Errors are logged and ignored.
	 */
	public void CellButtonClick(View v) {
		try {
			RelativeLayout myaccountGroup = (RelativeLayout) v;
			TextView levelView = (TextView) myaccountGroup.getChildAt(0);
			ImageView expandableBtn = (ImageView) myaccountGroup.getChildAt(1);
			TextView usernameView = (TextView) myaccountGroup.getChildAt(2);
			mUserWaitToLoad = (ProgressBar) myaccountGroup.getChildAt(3);
			mSelectedPos = (Integer) levelView.getTag();
			mClickedSelectedUserGroup = (UserGroup) usernameView.getTag();
			mClickedParentLevel = mClickedSelectedUserGroup.getLevel();
			// This selection is what onClosed compares with the hold id in effect.
			mSelectedUserGroup = mClickedSelectedUserGroup;
			if (mClickedSelectedUserGroup.isHaschild()) {
				if (!mClickedSelectedUserGroup.isOpened()) {
					expandableBtn.setImageResource(R.drawable.ic_unexpandable);
					// 判断点击用户是不是根节点
					if (mClickedParentLevel == 0) {
						// Level 0 is the root; its children come with the tree GetUserTreeTask
						// loaded, so no request is needed.
						addChilds(mUserGroupList, mUserGroup, mSelectedPos, mClickedSelectedUserGroup.getLevel());
						notifyDataSetChanged();
					} else {
						/**
						 * 请求子级用户树
						 */
						mAsyncLoadUserTreeTask = new AsyncLoadUserTreeTask();
						mAsyncLoadUserTreeTask.execute(String.valueOf(mClickedSelectedUserGroup.getHoldid()));
					}
					// Marked open at once, even while a deeper node's children are still loading.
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
	 * Keeps a single selection: the previous node is unmarked, the clicked one marked and the list
	 * redrawn. Needs mClickedSelectedUserGroup, which CellButtonClick sets first.
	 */
	private void notifyDataSetChanged(){
		if(mLastSelectedUserGroup !=null && mLastSelectedUserGroup != mClickedSelectedUserGroup){			
			mLastSelectedUserGroup.setSelected(false);
		}
		mClickedSelectedUserGroup.setSelected(true);
		mLastSelectedUserGroup = mClickedSelectedUserGroup;
		adapter.notifyDataSetChanged();
	}

	// 添加列表
	public void addChilds(ArrayList<UserGroup> userGroupList, UserGroup userGroup, int index, int parentLevel) {
		// Inserts userGroup's children right after index, in their order and one level below
		// parentLevel: a parent at index 3 with two children puts them at 4 and 5. Without
		// children nothing changes; errors are logged.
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

	// 移除列表
	public void removeChilds(ArrayList<UserGroup> userGroupList, UserGroup userGroup, int index) {
		// Removes as many rows after index as the node has direct children, first collapsing each
		// open child's own rows. Trace: parent at 2 with open child A (two kids) and B: A's kids
		// at 4 and 5 go, then A at 3, then B, which has moved to 3.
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
	private class AsyncLoadUserTreeTask extends AsyncTask<String, Integer, Boolean>{
		// The tapped row's node and bar, captured in CellButtonClick when this task is made, so a
		// tap on another row while it loads does not change them.
		private UserGroup parentUserGroup = mClickedSelectedUserGroup;
		private ProgressBar waitToLoad = mUserWaitToLoad;

		@Override
		protected void onPreExecute() {
			// The bar in the tapped row is shown while its children load.
			super.onPreExecute();
			waitToLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A null bundle means no answer; Result 1 carries the subtree in "Entity"; any other
			// Result gives its Reason, or a default text.
			String holdId = params[0];
			Bundle b = ObjectList.getUserTree(holdId);
			if (b == null) {
				mErrMsg = "用户树-网络不给力啊!";
				return false;
			} else { 
				if(b.getInt("Result", 0) == 1){
					mAsyncRequestedUserGroup = (UserGroup) b.getSerializable("Entity");
					return true;
				}else{
					mErrMsg = b.getString("Reason", "用户树-服务器返回数据有误!");
					return false;
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The parent's index is looked up again because rows may have moved while loading.
				// On success the bar is hidden; on failure a toast shows mErrMsg.
				addChilds(mUserGroupList, mAsyncRequestedUserGroup, mUserGroupList.indexOf(parentUserGroup), parentUserGroup.getLevel());
				notifyDataSetChanged();
				//完成请求
				waitToLoad.setVisibility(View.GONE);
			}else{
				mToast.toastMsg(mErrMsg);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Loads the tree rooted at mHoldID, started by message 808, and rebuilds the menu list from
	 * it; on failure a toast shows mErrMsg.
	 */
	private class GetUserTreeTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			String holdId = params[0];
			Bundle b = ObjectList.getUserTree(holdId);
			if (b == null) {
				mErrMsg = "用户树-网络不给力啊!";
				return false;
			} else { 
				if(b.getInt("Result", 0) == 1){
					mUserGroup = (UserGroup) b.getSerializable("Entity");
					return true;
				}else{
					mErrMsg = b.getString("Reason", "用户树-服务器返回数据有误!");
					return false;
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				updateUserTree();
			}else{
				mToast.toastMsg(mErrMsg);
			}
			super.onPostExecute(result);
		}
	}

    //数组去除重复值
	public static String[] deleteRepValue(String[] str) {
		// Keeps each value's first occurrence, then reverses the order: ["a","b","a","c"] gives
		// ["c","b","a"].
		ArrayList<String> arr = new ArrayList<String>();
		for(int i=0;i<str.length;i++){
			if(!arr.contains(str[i])){
				arr.add(str[i]);
			}
		}
		String[] result = new String[arr.size()];
		for(int j=0;j<arr.size();j++)
		{
			result[arr.size()-j-1] = arr.get(j);
		}
		return result;
	}
	//去除第十条以后的数据
	public static String deleteLastValue(String[] str) {
		// Joins the first 9 entries, or all when fewer, with a comma after each: 12 IDs a…l give
		// "a,b,c,d,e,f,g,h,i,".
		ArrayList<String> arr = new ArrayList<String>();
		String result = "";
		if (str.length > 9) {
			for (int i = 0; i < 9; i++) {
				arr.add(str[i]);
			}
		} else {
			for (int i = 0; i < str.length; i++) {
				arr.add(str[i]);
			}
		}
		for (int j = 0; j < arr.size(); j++) {
			if (arr.get(j) != null) {
				result += (arr.get(j) + ",");
			}
		}
		return result;
	}
	//判断数组中是否包含设备ID
	public static boolean isContainsValue(String[] str,String value){
		// Linear equality scan; a null array gives false. The value may be null, but the array
		// entries may not.
		boolean flag = false;
		if (str != null) {
			for (int i = 0; i < str.length; i++) {
				if (str[i].equals(value)) {
					return true;
				}
			} 
		}
		return flag;
	}
	 @Override
	 protected void onDestroy() {
	    	// Unless LocationServiceActivity.isMainTiaoru is set, the shared lists are dropped so
	    	// the next onCreate fetches fresh; an UpdatingThread still building rows returns at
	    	// its null check.
	    	if(progressDialog!=null){
				progressDialog.dismiss();
			}
	    	MyListView.firstItemIndex = 0;
	    	if(!LocationServiceActivity.isMainTiaoru){
	        	mListItem = null;
	        	objectlist = null;
	    	}

			super.onDestroy();
		}
	 
	   //获取车辆类型值
	private String getMbType(String type){
		// Maps a type code to its label; "4", null and any unlisted code give 其他, and "17" and
		// "20" share one label.
		if("1".equals(type)){
			return "小轿车";
		}else if("3".equals(type)){
			return "大货车";
		}else if("4".equals(type)){
			return "其他";
		}else if("7".equals(type)){
			return "中巴";
		}else if("9".equals(type)){
			return "个人";
		}else if("15".equals(type)){
			return "气泡";
		}else if("16".equals(type)){
			return "个人（中性）";
		}else if("17".equals(type)){
			return "摩托车/电动车";
		}else if("18".equals(type)){
			return "宠物";
		}else if("19".equals(type)){
			return "老人";
		}else if("20".equals(type)){
			return "摩托车/电动车";
		}else if("21".equals(type)){
			return "小货车";
		}else if("22".equals(type)){
			return "泥土车";
		}else if("23".equals(type)){
			return "挖掘机";
		}else{
			return "其他";
		}
	}
}
