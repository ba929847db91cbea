/*
 * Displays one vehicle's messages for the current month in two swipeable list tabs, unread and
 * read, with paging, pull-to-refresh, mark-as-read and long-press delete. Each fetch runs on a
 * worker thread that calls ObjectList and posts the returned Bundle to mHandler under a code
 * naming the tab and the kind of load. The handler parses the Bundle on the UI thread and passes
 * the records to loadWdData or loadYdData, which build row maps, set the footer and adapter, and
 * report unread IDs through SetMessageIsRead. The scroll listeners, the footer buttons and the
 * handler share the page counters, the row lists and the isFinishMore flags. findViewId must run
 * before setEvents and before any loading, since both use the views and footers it creates.
 */
package com.prilalio.posonline.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one vehicle's message list. Type 3 hides the pager; otherwise two list tabs, prefixed "wd"
 * (unread, filter "False") and "yd" (read, filter "True"), load page by page (psize records per
 * page) and share mHandler.
 */
public class MessageBoxInfoActivity extends MGBaseActivity {
    /**
     * Progress areas inside the two footers. Each alternates with wbt or ybt: the progress area
     * shows while a next-page request runs, and the button shows otherwise.
     */
    public RelativeLayout wpg, ypg;
    public View wmoreView, ymoreView;
    public Button wbt, ybt;
    /**
     * Computed in onScroll as the first visible row plus the visible row count minus 2.
     * onScrollStateChanged compares it with the adapter's count to detect the end of the list.
     */
    private int wdlastVisibleIndex, ydlastVisibleIndex;
    private TextView textView1, textView2, tv_title;
    private ImageView iv_return;
    private ViewPager viewPager;
    private List<View> views;
    private MyListView lv_wdmessageinfo, lv_ydmessageinfo;
    /**
     * Row maps behind each adapter. While null, the next loaded page replaces the list and builds
     * a new adapter; once non-null, later pages are appended to it.
     */
    private ArrayList<HashMap<String, String>> wdarraylist, ydarraylist;
    ArrayList<MessageParcelable> wdlist, ydlist;
    MessageAdapter wdmessageAdapter, ydmessageAdapter;
    /**
     * Total record count ("Records") and page count ("PCount") from the latest unread response.
     * They drive footer removal and the checks for remaining pages.
     */
    public int wdMaxCount, wdpageCount;
    public int ydMaxCount, ydpageCount;
    private View wd_view, yd_view;
    private SimpleDateFormat sdf;//时间格式设置
    private String etime, stime;// 开始和结束时间
    private SharedPreferences sp;//cache
    private String isUserType = "1";// 判断用户身份
    /**
     * Records per page, passed to every getMessageByObjectID call.
     */
    private static final int psize = 10;
    /**
     * Last page number merged into each list. More-loading asks for the next page, and only a
     * successful response (handler codes 2 and 4) advances the counter. Refreshes reset it to 1.
     */
    public int wdmCurPage = 1;
    public int ydmCurPage = 1;
    /**
     * Read in onCreate from the intent extra "type". An absent key reads as 0, which takes the
     * non-3, non-1 branch. The value 3 loads nothing; every other value sets action and loads the
     * unread tab.
     */
    private int type = 1;// 是否是电子围栏进入
    /**
     * Request kind passed last to every message query: "getarea" when type is 1, "getalarm" for
     * other types except 3, which sends no query.
     */
    String action = "";
    private String objectId;

    // 关闭页面
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_return:
                    finish();
                    break;
            }
        }
    };
    /**
     * Tab cursor under the two titles, moved by MyOnPageChangeListener.
     */
    private ImageView imageView;
    private int bmpW;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号

    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageboxinfo_activity2);
		 findViewId();
	     setEvents();
		 // The stored usertype decides isUserType, which is passed first to every ObjectList call.
		 sp = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
		 // A stored "2" keeps "2"; any other value, or a missing key, becomes "1".
		 if (sp.getString("usertype", "1").equals("2")) {
			   isUserType = "2";
		 } else {
			   isUserType = "1";
		 }
		 // 是否是电子围栏进入
		type = getIntent().getExtras().getInt("type");
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The query window runs from day 01 of the current month to today, so a screen opened on
		// the 17th asks for days 01 through 17.
		etime = sdf.format(new Date());// 结束时间
		stime = new SimpleDateFormat("yyyy-MM-01").format(new Date());// 开始时间
	
		// Type 3 sets neither action nor objectId and starts no thread, so nothing is fetched.
		if (type == 3) {
			viewPager.setVisibility(View.GONE);
			tv_title.setText(getString(R.string.xtxx));
		} else {
			if (type == 1) {
				action="getarea";
               tv_title.setText(getString(R.string.wwjl));// 电子围栏消息
			} else {
			    action="getalarm";
			    tv_title.setText(getString(R.string.bjjl));
			}
			// Every request below reads objectId: the vehicle open on the map, else the saved one, as
			// the message box does. Nothing is loaded when there is neither.
			objectId = LocationServiceActivity.mObject == null ? LoadingActivity.getObjectID() : LocationServiceActivity.mObject.mObjectID;
			if(objectId.equals("")){
					Toast.makeText(this,getString(R.string.wnhqdclxx),Toast.LENGTH_SHORT).show();
			}else{
					// Only the unread tab loads here. The read tab loads the first time it is
					// selected, in onPageSelected.
					new MessageWdListThread().start();
			}		
		}
}
    
    /**
	 * 初始化动画
	 */
	private void InitImageView() {
   		imageView = (ImageView) findViewById(R.id.cursor);
		// The offset centres the cursor image within half the screen. With a 720-pixel screen and
		// a 120-pixel image, (360 - 120) / 2 = 120, so the cursor starts at x = 120.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.lovecarhudong_bg).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}
    
    private void findViewId() {
        // Each list gets its own footer instance, because one view can sit in only one list.
        wmoreView = getLayoutInflater().inflate(R.layout.moredata, null);
        wbt = (Button) wmoreView.findViewById(R.id.bt_load);
        wpg = (RelativeLayout) wmoreView.findViewById(R.id.pg);

        ymoreView = getLayoutInflater().inflate(R.layout.moredata, null);
        ybt = (Button) ymoreView.findViewById(R.id.bt_load);
        ypg = (RelativeLayout) ymoreView.findViewById(R.id.pg);

        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Must run before the MyOnPageChangeListener created below, which computes its step field
        // from offset and bmpW when it is constructed.
        InitImageView();
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        // Both tabs inflate the same layout, so each list is found by the same ID inside its own
        // view tree.
        wd_view = inflater.inflate(R.layout.messagebox_mylistview, null);
        yd_view = inflater.inflate(R.layout.messagebox_mylistview, null);

        lv_wdmessageinfo = (MyListView) wd_view.findViewById(R.id.lv_messageinfo);
        lv_ydmessageinfo = (MyListView) yd_view.findViewById(R.id.lv_messageinfo);
        // Page 0 is unread and page 1 is read. onPageSelected and the two MyOnClickListener
        // indexes rely on this order.
        views.add(wd_view);
        views.add(yd_view);
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(currIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void setEvents() {
        // Tapping a title selects its page, which then runs onPageSelected just as a swipe would.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        iv_return.setOnClickListener(onClickListener);
        wbt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadWdMoreData();
            }
        });
        ybt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadYdMoreData();
            }
        });
        lv_wdmessageinfo.setOnScrollListener(new onScrollListner());
        lv_wdmessageinfo.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits one second, clears the row list and resets to page 1 so
                // that loadWdData rebuilds the adapter. It then posts code 3, which also ends the
                // refresh indicator. No code 0 is sent, so no progress dialog appears.
                new Thread() {
                    public void run() {
                        try {
                            //延迟一秒
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        wdarraylist = null;
                        wdmCurPage = 1;
                        Bundle bundle = ObjectList.getMessageByObjectID(isUserType, objectId, stime, etime, "False", wdmCurPage, psize,action);
                        Message msg = new Message();
                        msg.what = 3;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                    ;
                }.start();
            }
        });
        lv_ydmessageinfo.setOnScrollListener(new ydonScrollListner());
        lv_ydmessageinfo.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same refresh for the read tab, with filter "True" and handler code 5.
                new Thread() {
                    public void run() {
                        try {
                            //延迟一秒
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ydarraylist = null;
                        ydmCurPage = 1;
                        Bundle bundle = ObjectList.getMessageByObjectID(isUserType, objectId, stime, etime, "True", ydmCurPage, psize,action);
                        Message msg = new Message();
                        msg.what = 5;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                    ;
                }.start();
            }
        });
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Step between cursor positions: twice the margin plus the image width, which equals half
         * the screen when the margin divides evenly. With the numbers above, 2 * 120 + 120 = 360.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Animates from the old tab's position before currIndex takes the new one. Moving from
            // tab 0 to tab 1 slides the cursor from 0 to 360.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
            if (currIndex == 0) {
                // A tab fetches only while its row list is null, so returning to a tab that is
                // already loaded sends no new query.
                if (wdarraylist == null) {
                    new MessageWdListThread().start();
                }
            } else {
                if (ydarraylist == null) {
                    new MessageYdListThread().start();
                }
            }
        }
    }


    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Changing the current item triggers onPageSelected, which may start that tab's first
            // load.
            viewPager.setCurrentItem(index);
        }
    }


    // 接口适配
    private class MessageAdapter extends BaseAdapter {
        /**
         * Holds the list by reference, so rows appended to wdarraylist or ydarraylist appear after
         * notifyDataSetChanged without a new adapter.
         */
        private ArrayList<HashMap<String, String>> arraylist;

        public MessageAdapter(ArrayList<HashMap<String, String>> arraylist) {
            this.arraylist = arraylist;
        }

        @Override
        public int getCount() {
            return arraylist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            // Row views are recycled. A new row inflates the layout and caches its fields in a
            // ViewHolder tag; a reused row reads the tag back.
            if (convertView == null) {
                h = new ViewHolder();
                convertView = LayoutInflater.from(MessageBoxInfoActivity.this).inflate(R.layout.messageboxinfo_list_item, null);
                h.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                h.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                h.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                h.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
                h.tv_adress = (TextView) convertView.findViewById(R.id.tv_adress);
                h.ll_message = (LinearLayout) convertView.findViewById(R.id.ll_message);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            h.tv_time.setText(arraylist.get(position).get("GPSTime"));
            h.tv_type.setText(arraylist.get(position).get("AlarmType"));
            h.tv_name.setText(arraylist.get(position).get("VehicleNum"));
            h.tv_reason.setText(arraylist.get(position).get("StatusDes"));
            h.tv_adress.setText(arraylist.get(position).get("Addr"));
            // A fresh listener is bound each time so it captures this row's position. It stores
            // the row and its AlarmID in adapter fields before opening the dialog. Returning false
            // leaves the long press unconsumed.
            h.ll_message.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    cpositon = position;
                    alarmId = arraylist.get(position).get("AlarmID");
                    isDelete();
                    return false;
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_time;
            public TextView tv_type;   //报警消息
            public TextView tv_name;
            public TextView tv_reason;
            public TextView tv_adress;
            public LinearLayout ll_message;
        }

        /**
         * Set by the latest long press and read later by DeleteThread and the handler. A second
         * long press before confirming replaces both values.
         */
        private int cpositon;
        private String alarmId;

        private void isDelete() {
            // Only the positive button starts a deletion. The negative button has no listener and
            // just closes the dialog.
            new AlertDialog.Builder(MessageBoxInfoActivity.this).setTitle
                    (getString(R.string.ts)).setMessage("是否删除该条记录？").
                    setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new DeleteThread().start();
                        }
                    }).setNegativeButton(getString(R.string.qx), null).create().show();
        }

        private class DeleteThread extends Thread {
            @Override
            public void run() {
                // Code 0 shows a progress dialog before the blocking delMessage call. Code 1
                // carries the call's Bundle back to this handler.
                handler.sendEmptyMessage(0);
                Bundle bundle = ObjectList.delMessage(isUserType, objectId, alarmId);
                Message msg = new Message();
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            ;
        }

        /**
         * Handler belonging to this adapter for deletion. Its progressDialog field persists from
         * code 0 to code 1 so that code 1 can dismiss it.
         */
        private Handler handler = new Handler() {
            ProgressDialog progressDialog;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        progressDialog = ProgressDialog.show(MessageBoxInfoActivity.this, null, "正在删除", true, true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        break;
                    case 1:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Bundle bundle = msg.getData();
                        // A Result of "0" shows the Reason text. Any other value removes the
                        // long-pressed row from this adapter's list and redraws.
                        if (bundle.getString("Result").equals("0")) {
                            Toast.makeText(MessageBoxInfoActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
                        } else {
                            arraylist.remove(cpositon);
                            wdmessageAdapter.notifyDataSetChanged();
                            if (ydmessageAdapter != null)
                                ydmessageAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * First load of the unread tab. It shows the progress dialog and clears wdarraylist so the
     * response builds a new list and adapter. It then requests page wdmCurPage with filter "False"
     * and answers with code 1.
     */
    private class MessageWdListThread extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            wdarraylist = null;
            Bundle bundle = ObjectList.getMessageByObjectID(isUserType, objectId, stime, etime, "False", wdmCurPage, psize,action);
            Message msg = new Message();
            msg.what = 1;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * First load of the read tab, with the same steps, filter "True" and code 6.
     */
    private class MessageYdListThread extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            ydarraylist = null;
            Bundle bundle = ObjectList.getMessageByObjectID(isUserType, objectId, stime, etime, "True", ydmCurPage, psize,action);
            Message msg = new Message();
            msg.what = 6;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Single dispatcher for list results. It is created with the activity, so handleMessage runs
     * on that thread, where views may be touched. Codes: 0 opens the progress dialog, 1 first
     * unread page, 2 next unread page, 3 unread refresh, 4 next read page, 5 read refresh, 6 first
     * read page.
     */
    public Handler mHandler = new Handler() {
        // Shared by codes 0, 1 and 6. Only codes 1 and 6 dismiss it.
        ProgressDialog progressDialog;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog = ProgressDialog.show(MessageBoxInfoActivity.this, null, getString(R.string.zzjzsj), true, true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    break;
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Bundle bundle = msg.getData();
                    // A Result of "0" shows the Reason text and leaves the list unchanged.
                    // Otherwise Records and PCount are parsed as integers and the parcelable list
                    // goes to loadWdData.
                    if (bundle.getString("Result").equals("0")) {
                        Toast.makeText(MessageBoxInfoActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
                    } else {
                        wdlist = bundle.getParcelableArrayList("messageList");
                        wdMaxCount = Integer.parseInt(bundle.getString("Records"));
                        wdpageCount = Integer.parseInt(bundle.getString("PCount"));
                        loadWdData(wdlist);
                    }
                    break;
                case 2:
                    // Re-enables scroll-triggered loading and swaps the footer's progress area
                    // back to the button, whatever the result.
                    wdisFinishMore = true;
                    wbt.setVisibility(View.VISIBLE);
                    wpg.setVisibility(View.GONE);
                    Bundle bundle2 = msg.getData();
                    if (bundle2.getString("Result").equals("0")) {
                        Toast.makeText(MessageBoxInfoActivity.this, bundle2.getString("Reason"), Toast.LENGTH_SHORT).show();
                    } else {
                        // The page counter advances only after success, so a failed request leaves
                        // it on the page actually loaded. wdarraylist is non-null here, so
                        // loadWdData appends.
                        wdmCurPage++;
                        wdlist = bundle2.getParcelableArrayList("messageList");
                        wdMaxCount = Integer.parseInt(bundle2.getString("Records"));
                        wdpageCount = Integer.parseInt(bundle2.getString("PCount"));
                        loadWdData(wdlist);
                    }
                    break;
                case 3:
                    // Refresh result. The refresh thread nulled wdarraylist, so loadWdData
                    // rebuilds the list from page 1.
                    lv_wdmessageinfo.onRefreshComplete();
                    Bundle bundle3 = msg.getData();
                    if (bundle3.getString("Result").equals("0")) {
                        Toast.makeText(MessageBoxInfoActivity.this, bundle3.getString("Reason"), Toast.LENGTH_SHORT).show();
                    } else {
                        wdlist = bundle3.getParcelableArrayList("messageList");
                        wdMaxCount = Integer.parseInt(bundle3.getString("Records"));
                        wdpageCount = Integer.parseInt(bundle3.getString("PCount"));
                        loadWdData(wdlist);
                    }
                    break;
                case 4:
                    // Next read page: the same steps as code 2, using the yd fields.
                    ydisFinishMore = true;
                    ybt.setVisibility(View.VISIBLE);
                    ypg.setVisibility(View.GONE);
                    Bundle bundle5 = msg.getData();
                    if (bundle5.getString("Result").equals("0")) {
                        Toast.makeText(MessageBoxInfoActivity.this, bundle5.getString("Reason"), Toast.LENGTH_SHORT).show();
                    } else {
                        ydmCurPage++;
                        ydlist = bundle5.getParcelableArrayList("messageList");
                        ydMaxCount = Integer.parseInt(bundle5.getString("Records"));
                        ydpageCount = Integer.parseInt(bundle5.getString("PCount"));
                        loadYdData(ydlist);
                    }
                    break;
                case 5:
                    // Read-tab refresh result. ydarraylist was nulled, so loadYdData rebuilds the
                    // list.
                    lv_ydmessageinfo.onRefreshComplete();
                    Bundle bundle6 = msg.getData();
                    if (bundle6.getString("Result").equals("0")) {
                        Toast.makeText(MessageBoxInfoActivity.this, bundle6.getString("Reason"), Toast.LENGTH_SHORT).show();
                    } else {
                        ydlist = bundle6.getParcelableArrayList("messageList");
                        ydMaxCount = Integer.parseInt(bundle6.getString("Records"));
                        ydpageCount = Integer.parseInt(bundle6.getString("PCount"));
                        loadYdData(ydlist);
                    }
                    break;
                case 6:
                    // First read page. It dismisses the dialog that MessageYdListThread opened
                    // through code 0.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Bundle bundle55 = msg.getData();
                    if (bundle55.getString("Result").equals("0")) {
                        Toast.makeText(MessageBoxInfoActivity.this, bundle55.getString("Reason"), Toast.LENGTH_SHORT).show();
                    } else {
                        ydlist = bundle55.getParcelableArrayList("messageList");
                        ydMaxCount = Integer.parseInt(bundle55.getString("Records"));
                        ydpageCount = Integer.parseInt(bundle55.getString("PCount"));
                        loadYdData(ydlist);
                    }
                    break;
            }

        }
    };

    /**
     * Guard for scroll-triggered loading. It is false from the moment a delayed load is scheduled
     * until code 2 or 4 arrives, so repeated idle events at the end of the list schedule only one
     * request. Button taps do not check it.
     */
    public boolean wdisFinishMore = true;
    public boolean ydisFinishMore = true;

    /**
     * 加载更多数据
     */
    private void loadWdMoreData() {
        // Swaps the footer button for the progress area at once; codes 2 and 4 swap them back.
        wpg.setVisibility(View.VISIBLE);// 加载更多
        wbt.setVisibility(View.GONE);// 更多 隐藏
        // 开启线程加载数据
        new Thread() {
            public void run() {
                // The request asks for page wdmCurPage + 1: with wdmCurPage 2 and wdpageCount 5 it
                // asks for page 3. The counter itself is left for code 2.
                if (wdmCurPage < wdpageCount) {
                    Bundle bundle = ObjectList.getMessageByObjectID(isUserType, objectId, stime, etime, "False", wdmCurPage + 1, psize,action);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    /**
     * 加载更多数据
     */
    private void loadYdMoreData() {
        ypg.setVisibility(View.VISIBLE);// 加载更多
        ybt.setVisibility(View.GONE);// 更多 隐藏
        // 开启线程加载数据
        new Thread() {
            public void run() {
                // Same next-page request for the read tab, answered with code 4.
                if (ydmCurPage < ydpageCount) {
                    Bundle bundle = ObjectList.getMessageByObjectID(isUserType, objectId, stime, etime, "True", ydmCurPage + 1, psize,action);
                    Message msg = new Message();
                    msg.what = 4;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    /**
     * Merges one page of records into the unread list. When wdarraylist is null it builds a new
     * list, adapter and footer state; otherwise it appends and notifies the existing adapter. In
     * both paths, IDs of records whose IsRead is "False" go to SetMessageIsRead.
     */
    private void loadWdData(ArrayList<MessageParcelable> wdlist) {
        // 如果是第一次加载
        if (wdarraylist == null) {
            wdarraylist = new ArrayList<HashMap<String, String>>();
            String alarmid = "";
            for (int i = 0; i < wdlist.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("GPSTime", wdlist.get(i).GPSTime);
                map.put("AlarmID", wdlist.get(i).AlarmID);
                map.put("AlarmType", wdlist.get(i).AlarmType);
                map.put("VehicleNum", wdlist.get(i).VehicleNum);
                map.put("StatusDes", wdlist.get(i).StatusDes);
                map.put("Addr", wdlist.get(i).Addr);
                map.put("RcvTime", wdlist.get(i).RcvTime);
                map.put("IsRead", wdlist.get(i).IsRead);
                if (wdlist.get(i).IsRead.equals("False")) {
                    // IDs are joined with trailing commas: unread IDs 7 and 9 give "7,9,", and the
                    // last comma is cut below to leave "7,9".
                    alarmid = alarmid + wdlist.get(i).AlarmID + ",";
                }
                wdarraylist.add(map);
            }
            // No unread records leaves the string empty, and then no mark-as-read request is made.
            if (!alarmid.equals("")) {
                alarmid = alarmid.substring(0, alarmid.length() - 1);
                setMessageIsRead = new SetMessageIsRead(alarmid);
                setMessageIsRead.start();
            }

            if (wdarraylist != null) {
                // Footer rules follow. A page count of 0 removes the footer when the page has
                // rows. A current page equal to the page count removes it. Otherwise it is added
                // unless the list already has a footer, which keeps a refresh from adding a second
                // one. With wdmCurPage 1, a page count of 1 removes it and 3 adds it.
                wdmessageAdapter = new MessageAdapter(wdarraylist);

                // 先看集合总长度情况
                if (wdpageCount == 0) {
                    if (lv_wdmessageinfo != null && wdlist.size() > 0)
                        lv_wdmessageinfo.removeFooterView(wmoreView);// 移除
                } else if (wdmCurPage == wdpageCount) {// 如果索引等于总长度
                    // 删除控件
                    lv_wdmessageinfo.removeFooterView(wmoreView);
                } else if (lv_wdmessageinfo.getFooterViewsCount() == 0) {
                    // 增加尾部控件
                    lv_wdmessageinfo.addFooterView(wmoreView);
                }
                // Footer changes come before setAdapter, the order that older ListView versions
                // require for addFooterView.
                lv_wdmessageinfo.setAdapter(wdmessageAdapter);
            }

        }
        // 如果已经加载过数据了通知更新数据就可以
        else {
            String alarmid = "";
            for (int i = 0; i < wdlist.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("GPSTime", wdlist.get(i).GPSTime);
                map.put("AlarmType", wdlist.get(i).AlarmType);
                map.put("AlarmID", wdlist.get(i).AlarmID);
                map.put("VehicleNum", wdlist.get(i).VehicleNum);
                map.put("StatusDes", wdlist.get(i).StatusDes);
                map.put("Addr", wdlist.get(i).Addr);
                map.put("RcvTime", wdlist.get(i).RcvTime);
                map.put("IsRead", wdlist.get(i).IsRead);
                if (wdlist.get(i).IsRead.equals("False")) {
                    alarmid = alarmid + wdlist.get(i).AlarmID + ",";
                }
                wdarraylist.add(map);
            }
            if (!alarmid.equals("")) {
                alarmid = alarmid.substring(0, alarmid.length() - 1);
                setMessageIsRead = new SetMessageIsRead(alarmid);
                setMessageIsRead.start();
            }
            // The adapter shares wdarraylist, so notifying it is enough to show the appended rows.
            wdmessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same merge for the read tab, using ydarraylist, ydmessageAdapter and ymoreView.
     */
    private void loadYdData(ArrayList<MessageParcelable> ydlist) {
        // 如果是第一次加载
        if (ydarraylist == null) {
            ydarraylist = new ArrayList<HashMap<String, String>>();
            String alarmid = "";
            for (int i = 0; i < ydlist.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("GPSTime", ydlist.get(i).GPSTime);
                map.put("AlarmID", ydlist.get(i).AlarmID);
                map.put("AlarmType", ydlist.get(i).AlarmType);
                map.put("VehicleNum", ydlist.get(i).VehicleNum);
                map.put("StatusDes", ydlist.get(i).StatusDes);
                map.put("Addr", ydlist.get(i).Addr);
                map.put("RcvTime", ydlist.get(i).RcvTime);
                map.put("IsRead", ydlist.get(i).IsRead);
                if (ydlist.get(i).IsRead.equals("False")) {
                    alarmid = alarmid + ydlist.get(i).AlarmID + ",";
                }
                ydarraylist.add(map);
            }
            if (!alarmid.equals("")) {
                alarmid = alarmid.substring(0, alarmid.length() - 1);
                setMessageIsRead = new SetMessageIsRead(alarmid);
                setMessageIsRead.start();
            }
            if (ydarraylist != null) {
                ydmessageAdapter = new MessageAdapter(ydarraylist);

                // 先看集合总长度情况
                if (ydpageCount == 0) {
                    if (lv_ydmessageinfo != null && ydlist.size() > 0)
                        lv_ydmessageinfo.removeFooterView(ymoreView);// 移除
                } else if (ydmCurPage == ydpageCount) {// 如果索引等于总长度
                    // 删除控件
                    lv_ydmessageinfo.removeFooterView(ymoreView);
                } else if (lv_ydmessageinfo.getFooterViewsCount() == 0) {
                    // 增加尾部控件
                    lv_ydmessageinfo.addFooterView(ymoreView);
                }
                lv_ydmessageinfo.setAdapter(ydmessageAdapter);
            }

        }
        // 如果已经加载过数据了通知更新数据就可以
        else {
            String alarmid = "";
            for (int i = 0; i < ydlist.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("GPSTime", ydlist.get(i).GPSTime);
                map.put("AlarmType", ydlist.get(i).AlarmType);
                map.put("AlarmID", ydlist.get(i).AlarmID);
                map.put("VehicleNum", ydlist.get(i).VehicleNum);
                map.put("StatusDes", ydlist.get(i).StatusDes);
                map.put("Addr", ydlist.get(i).Addr);
                map.put("RcvTime", ydlist.get(i).RcvTime);
                map.put("IsRead", ydlist.get(i).IsRead);
                if (ydlist.get(i).IsRead.equals("False")) {
                    alarmid = alarmid + ydlist.get(i).AlarmID + ",";
                }
                ydarraylist.add(map);
            }
            // ydmessageAdapter shares ydarraylist, so the appended rows show after this call.
            ydmessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Latest mark-as-read thread. Each load that finds unread records replaces this reference.
     */
    SetMessageIsRead setMessageIsRead;

    /**
     * Sends the comma-joined IDs off the UI thread. A Result of "1" sets the static flag
     * MessageBoxActivity.isLoadSuccess; other results change nothing.
     */
    private class SetMessageIsRead extends Thread {
        String alarmid;

        public SetMessageIsRead(String alarmid) {
            this.alarmid = alarmid;
        }

        @Override
        public void run() {
            Bundle bundle = ObjectList.setMessageRead(isUserType, objectId, alarmid);
            if (bundle.getString("Result").equals("1")) {
                MessageBoxActivity.isLoadSuccess = true;
            }
        }

    }

    /**
     * Detects the end of the unread list. It also writes MyListView's static firstItemIndex on
     * every scroll.
     */
    public class onScrollListner implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滚动的时候调用该方法
            // firstVisibleItem表示正在显示的第一个item的下标
            // visibleItemCount表示在屏幕中一共显示的记录数
            // totalItemCount表示总共有多少记录
            MyListView.firstItemIndex = firstVisibleItem;
            // Subtracting 2 makes the index equal the adapter's row count at the end of the list:
            // with rows 0 to 11 visible and 10 records, 0 + 12 - 2 = 10. The total check below
            // counts the same two extra rows.
            wdlastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
            // 如果点击了或者正在加载更多数据时，移出更多数据视图
            if (totalItemCount == (wdMaxCount + 2) && (wbt.getVisibility() == View.VISIBLE || wpg.getVisibility() == View.VISIBLE)) {
                // Runs once the list holds every record, that is, when total rows equal Records
                // plus 2 (23 records give 25 rows), while the footer still shows its button or
                // progress area.
                lv_wdmessageinfo.removeFooterView(wmoreView);
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Acts only when scrolling stops at the end of the list and an adapter exists. If
            // pages remain, it shows progress and, when wdisFinishMore allows, schedules
            // loadWdMoreData after 2000 ms. On the last page it drops the footer.
            if (wdmessageAdapter != null) {
                // 当把手指从屏幕上移开的时候调用该方法，参数表示滚动的状态
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && wdlastVisibleIndex == wdmessageAdapter.getCount()) {
                    //如果索引不等于总长度
                    if (wdmCurPage != wdpageCount) {
                        wpg.setVisibility(View.VISIBLE);
                        wbt.setVisibility(View.GONE);
                        // 延时 显示更多
                        if (wdisFinishMore) {
                            wdisFinishMore = false;
                            // The delay runs through mHandler on the UI thread; loadWdMoreData
                            // then starts its own worker thread.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    // 触发了加载更多
                                    loadWdMoreData();
                                }
                            }, 2000);
                        }
                    } else {//如果索引等于总长度
                        // 删除控件
                        lv_wdmessageinfo.removeFooterView(wmoreView);
                    }
                }
            }

        }
    }

    /**
     * Read-tab version of onScrollListner, using the yd fields, ymoreView and loadYdMoreData.
     */
    public class ydonScrollListner implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滚动的时候调用该方法
            // firstVisibleItem表示正在显示的第一个item的下标
            // visibleItemCount表示在屏幕中一共显示的记录数
            // totalItemCount表示总共有多少记录
            MyListView.firstItemIndex = firstVisibleItem;
            ydlastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
            // 如果点击了或者正在加载更多数据时，移出更多数据视图
            if (totalItemCount == (ydMaxCount + 2) && (ybt.getVisibility() == View.VISIBLE || ypg.getVisibility() == View.VISIBLE)) {
                lv_ydmessageinfo.removeFooterView(ymoreView);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (ydmessageAdapter != null) {
                // 当把手指从屏幕上移开的时候调用该方法，参数表示滚动的状态
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && ydlastVisibleIndex == ydmessageAdapter.getCount()) {
                    //如果索引不等于总长度
                    if (ydmCurPage != ydpageCount) {
                        ypg.setVisibility(View.VISIBLE);
                        ybt.setVisibility(View.GONE);
                        // 延时 显示更多
                        if (ydisFinishMore) {
                            ydisFinishMore = false;
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    // 触发了加载更多
                                    loadYdMoreData();
                                }
                            }, 2000);
                        }
                    } else {//如果索引等于总长度
                        // 删除控件
                        lv_ydmessageinfo.removeFooterView(ymoreView);
                    }
                }
            }

        }
    }

    //ViewPager适配器
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * The pages are the two prebuilt views; the pager neither inflates nor creates its own.
         */
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The list keeps it, so its rows are still there when the page
            // is instantiated again.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject compares by
            // identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Saves no pager state, so restoreState has nothing to apply.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }

}
