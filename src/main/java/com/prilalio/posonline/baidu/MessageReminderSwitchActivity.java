/*
 * Shows a list of message-reminder categories, each with an icon, a title and an on/off switch,
 * and syncs their states with the server. On create, titles and icons come from resource arrays,
 * and the user id and token come from saved state or the "user" preferences. A background query
 * then fills mBundle, and loadData turns its MsgSwitchStatus into rows plus a clone that the
 * switches edit. Leaving through back or the left menu button calls exit, which posts the clone
 * only when it no longer equals the fetched status, then closes the page with a slide animation.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.bean.MsgSwitchStatus;
import com.prilalio.posonline.baidu.util.DimenUtils;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: MessageReminderSwitchActivity
 * @Description: 消息开关设置页面
 */

public class MessageReminderSwitchActivity extends MGBaseActivity implements
        View.OnClickListener {
    private ListView lv_message;
    private MsgAdapter mMsgAdapter;
    /**
     * Status as last fetched; it is never edited, so exit can compare the edited clone against it.
     */
    private MsgSwitchStatus mMsgSwitchStatus;
    /**
     * Clone of the fetched status that the switch listeners edit; it stays null until a query
     * succeeds, so switches toggled before then change nothing and exit just closes the page.
     */
    private MsgSwitchStatus mMsgSwitchStatusModifier;
    /**
     * Icon drawables read by index, in parallel with mMsgItemTitle.
     */
    private TypedArray mMsgItemIcon;
    private String[] mMsgItemTitle;
    /**
     * Rebuilt in initData; each instance of this page keeps its own rows.
     */
    public ArrayList<HashMap<String, Object>> alist;
    /**
     * Action name sent with each request; each task sets it again just before its call.
     */
    private String mAction;
    private String mUserToken;
    private String mUserId;
    /**
     * Result bundle of the latest request, shared by both tasks; it holds "Result" and, after a
     * query, the "Entity" status.
     */
    private Bundle mBundle;
    private AyncGetMsgSwitchStatus ayncGetMsgSwitchStatus;
    private PostMsgSwitchSettingsTask postMsgSwitchSettingsTask;
    private Context mContext;

    public MessageReminderSwitchActivity() {
        mAction = "getparam";// "getparam"--查询、"set"--设置
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_reminder);
        // initData must run before initViews, because the adapter is built on alist, which
        // initData creates and fills.
        initData(savedInstanceState);
        initViews();
        ayncGetMsgSwitchStatus = new AyncGetMsgSwitchStatus();
        // The query starts only after the adapter exists, because its onPostExecute calls
        // loadData, which notifies mMsgAdapter.
        ayncGetMsgSwitchStatus.execute(new Void[] { null });
    }

    private void initData(Bundle savedInstanceState) {
        mContext = this;
        mMsgItemTitle = getResources().getStringArray(R.array.msgItemTitle);
        mMsgItemIcon = getResources().obtainTypedArray(R.array.msgItemIcon);
        // Placeholder rows get a title, an icon and an unread count but no msgItemSwitch key, so
        // getView shows every switch off until loadData replaces them.
        alist = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < mMsgItemTitle.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("msgItemTitle", mMsgItemTitle[i]);
            map.put("msgItemIcon", mMsgItemIcon.getDrawable(i));
            map.put("unreadMsgCount", 0);
            alist.add(map);
        }
        SharedPreferences userSp = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // A restored instance takes the ids from the values onSaveInstanceState wrote; a fresh one
        // reads preferences, falling back to empty strings when a key is absent.
        if (savedInstanceState != null) {
            mUserToken = savedInstanceState.getString("mUserToken", "");
            mUserId = savedInstanceState.getString("mUserId", "");
        } else {
            mUserId = userSp.getString("USERID", "");
            mUserToken = userSp.getString("userToken", "");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("mUserToken", mUserToken);
        outState.putString("mUserId", mUserId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status query is cancelled, so its loadData can no longer read drawables from the
        // icon array recycled here.
        ayncGetMsgSwitchStatus.cancel(false);
        mMsgItemIcon.recycle();
    }

    private void initViews() {
        TextView ab_title = (TextView) findViewById(R.id.ab_title);
        ab_title.setText("消息开关");
        View menu_btn_right_btn = findViewById(R.id.menu_btn_right_btn);
        menu_btn_right_btn.setVisibility(View.GONE);

        lv_message = (ListView) findViewById(R.id.lv_message);
        mMsgAdapter = new MsgAdapter(alist, this);
        // The adapter keeps a reference to alist itself, so loadData clearing and refilling that
        // list changes what is shown once notifyDataSetChanged runs.
        lv_message.setAdapter(mMsgAdapter);
    }

    /**
     * Does nothing when no bundle has arrived. Otherwise it casts the "Entity" value, clones it,
     * and rebuilds one row per title, mapping index 0 to 9 to one server flag each, where only the
     * value 1 means on. For example, getObdmsg() returning 1 turns row 2's switch on, while 0 or 2
     * leaves it off; rows past index 9 always get false.
     */
    private void loadData() {
        alist.clear();
        if (mBundle != null) {
            mMsgSwitchStatus = (MsgSwitchStatus) mBundle
                    .getSerializable("Entity");
            mMsgSwitchStatusModifier = (MsgSwitchStatus) mMsgSwitchStatus
                    .clone();
            for (int i = 0; i < mMsgItemTitle.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("msgItemTitle", mMsgItemTitle[i]);
                map.put("msgItemIcon", mMsgItemIcon.getDrawable(i));
                switch (i) {
                case 0:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getStartmsg() == 1 ? true : false);
                    break;
                case 1:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getOfflinemsg() == 1 ? true
                                    : false);
                    break;
                case 2:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getObdmsg() == 1 ? true : false);
                    break;
                case 3:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getLowpowermsg() == 1 ? true
                                    : false);
                    break;
                case 4:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getAreamsg() == 1 ? true : false);
                    break;
                case 5:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getShockmsg() == 1 ? true : false);
                    break;
                case 6:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getOthermsg() == 1 ? true : false);
                    break;
                case 7:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getFourservicemsg() == 1 ? true
                                    : false);
                    break;
                case 8:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getNotifiermsg() == 1 ? true
                                    : false);
                    break;
                case 9:
                    map.put("msgItemSwitch",
                            mMsgSwitchStatus.getSysmsg() == 1 ? true : false);
                    break;
                default:
                    map.put("msgItemSwitch", false);
                    break;
                }
                alist.add(map);
            }
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinds every visible row from alist when the page returns from the stopped state.
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    private void exit() {
        // A null clone means no status was ever loaded, so nothing is posted. When the clone
        // differs, the post task closes the page itself in onPostExecute, so finish is not called
        // on that branch.
        if (mMsgSwitchStatusModifier != null
                && !mMsgSwitchStatusModifier.equals(mMsgSwitchStatus)) {
            postMsgSwitchSettingsTask = new PostMsgSwitchSettingsTask();
            postMsgSwitchSettingsTask.execute(new Void[] { null });
        } else {
            finish();
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View v) {
        // Only the left menu button leads anywhere; every other id is ignored.
        switch (v.getId()) {
        case R.id.menu_btn_left_btn:// 返回
            exit();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics library can record how long this page
        // was visible.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // 查询当前消息接收状态
    private class AyncGetMsgSwitchStatus extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // The server bundle counts as success when its "Result" is nonzero; a missing key
            // reads as 0 and so counts as failure.
            mAction = "getparam";
            mBundle = ObjectList.getMsgSwitchStatus(mUserToken, mUserId,mAction);
            return mBundle.getInt("Result", 0) == 0 ? false : true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // Rows are rebuilt only on success; on failure the placeholder rows stay and the clone
            // remains null, so later toggles are not sent.
            if (success) {
                loadData();
            }
        }
    }

    /**
     * Binds alist rows to switch rows and writes each switch change into the clone at the matching
     * index.
     */
    public class MsgAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, Object>> list;
        public int msgco;
        private int padding;

        public MsgAdapter(ArrayList<HashMap<String, Object>> arrayList,
                Context context) {
            list = arrayList;
            this.context = context;
            // Computed once here rather than on every bind, because the same value is applied to
            // every row.
            padding = DimenUtils.dip2px(mContext, 12);
        }

        public int getCount() {
            return list.size();
        }

        /**
         * Returns the position itself, not the row map; row data is read from list directly.
         */
        public Object getItem(int pos) {
            return pos;
        }

        public long getItemId(int pos) {
            return pos;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row view is inflated once and its children are cached in the tag. Recycled
            // views reuse that holder, so every field below must be set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_message_switch, null);
                holder = new ViewHolder();
                holder.rl_message = convertView.findViewById(R.id.rl_message);
                holder.iv_icon = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                holder.tv_context = (TextView) convertView
                        .findViewById(R.id.tv_context);
                holder.iv_switch = (SwitchButton) convertView
                        .findViewById(R.id.iv_switch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			// The first row and any middle row get the middle background, and only the last row
			// gets the bottom one; with a single row, position 0 matches first and gets the middle
			// background.
			if(position == 0){
				holder.rl_message.setBackgroundResource(R.drawable.selector_item_card_middle_bg);
			}else if(position == list.size()-1){
				holder.rl_message.setBackgroundResource(R.drawable.selector_item_card_bottom_bg);
			}else{
				holder.rl_message.setBackgroundResource(R.drawable.selector_item_card_middle_bg);
			}
			// Setting a background resource can replace the view's padding with the drawable's
			// own, so the 12dp padding is applied again after it.
			holder.rl_message.setPadding(padding, padding, padding, padding);
            holder.tv_context.setText(list.get(position).get("msgItemTitle")
                    .toString());
            holder.iv_icon.setImageDrawable((Drawable) list.get(position).get(
                    "msgItemIcon"));
            // Placeholder rows from initData have no msgItemSwitch key, so they show off.
            if (list.get(position).containsKey("msgItemSwitch")) {
                holder.iv_switch.setSwitch((Boolean) list.get(position).get(
                        "msgItemSwitch"));
            } else {
                holder.iv_switch.setSwitch(false);
            }

            // Tapping the row toggles its third child, so the layout must keep the SwitchButton at
            // child index 2 of rl_message, and rl_message must be a RelativeLayout for the cast.
            holder.rl_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SwitchButton) ((RelativeLayout) v).getChildAt(2))
                            .toggleSwitch();
                }
            });

            // The listener reads the row index from this tag, which is reset on every bind, so a
            // recycled switch writes to the row it currently shows.
            holder.iv_switch.setTag(position);
            holder.iv_switch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
                @Override
                public boolean onSwitch(SwitchButton v, boolean switchStatus) {
                    int pos = (Integer)v.getTag();
                    int status = switchStatus ? 1 : 0;
                    if (mMsgSwitchStatusModifier != null) {
                        // Indices follow the same order as loadData, so row i's switch writes the
                        // field that row i was read from. Toggles change only the clone; nothing
                        // is sent until exit.
                        switch (pos) {
                            case 0:
                                mMsgSwitchStatusModifier.setStartmsg(status);
                                break;
                            case 1:
                                mMsgSwitchStatusModifier.setOfflinemsg(status);
                                break;
                            case 2:
                                mMsgSwitchStatusModifier.setObdmsg(status);
                                break;
                            case 3:
                                mMsgSwitchStatusModifier.setLowpowermsg(status);
                                break;
                            case 4:
                                mMsgSwitchStatusModifier.setAreamsg(status);
                                break;
                            case 5:
                                mMsgSwitchStatusModifier.setShockmsg(status);
                                break;
                            case 6:
                                mMsgSwitchStatusModifier.setOthermsg(status);
                                break;
                            case 7:
                                mMsgSwitchStatusModifier.setFourservicemsg(status);
                                break;
                            case 8:
                                mMsgSwitchStatusModifier.setNotifiermsg(status);
                                break;
                            case 9:
                                mMsgSwitchStatusModifier.setSysmsg(status);
                                break;
                        }
                    }

                    return true;
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public View rl_message;
            public ImageView iv_icon;
            public TextView tv_context;
            public SwitchButton iv_switch;
        }
    }

    // 设置消息接收开关
    private class PostMsgSwitchSettingsTask extends
            AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can be dismissed with back because cancelable is true, but not by
            // touching outside it; dismissing it does not stop the task.
            progressDialog = ProgressDialog.show(mContext, "", "", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            mAction = "set";
            if (mMsgSwitchStatusModifier != null) {
                mBundle = ObjectList.postMsgSwitchStatus(mUserToken, mUserId,
                        mAction, mMsgSwitchStatusModifier);
            }
            // Returns false only when a bundle exists and its Result is 0. If the clone is null
            // the post is skipped, and mBundle still holds the query's bundle, whose Result then
            // decides the outcome.
            return mBundle != null && mBundle.getInt("Result", 0) == 0 ? false : true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (success) {
                Toast.makeText(mContext, "设置成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "设置失败！", Toast.LENGTH_SHORT).show();
            }
            // The page closes whether or not the post succeeded, so a failed change is not retried
            // from here.
            finish();
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }

    }
}
