/*
 * Shows one vehicle's trip records for a single day, with day totals above the list. Each load
 * runs on a GetXSJLThread: it fetches the records for the date shown in tv_time, turns them into
 * row maps and static running totals, and posts message 13 or 14 to mHandler, which fills the
 * totals and binds a new XsjlBaseAdapter. The left and right buttons, the date picker and the
 * refresh button each start a new load and store it in getXSJLThread; a load that no longer
 * matches that field neither parses nor shows its result. Rows whose address is blank but whose
 * coordinates are present start GetAddressInfo threads, which write the address into the row map
 * and post to handler so the list redraws. Tapping a row builds start and end time extras for
 * PlayBackTrackActivity.
 */
package com.prilalio.posonline.baidu;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.parcelable.XsjlInfoParecable;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.widget.GetAdressFromLatLon;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MyXSJLActivity extends MGBaseActivity implements View.OnClickListener {

	public static ObjectList mObjectList;
	/**
	 * Copied from LocationServiceActivity.mObject in onCreate, sent with every fetch and passed as
	 * the "ObjectId" extra on a row tap.
	 */
	public static String objectId = "";
	/**
	 * Reset to null before each parse and after each row; it is non-null only while a next record
	 * exists whose time part splits into at least three pieces.
	 */
	private String[] jStop = null;									// 下一条记录结束时间的时、分、秒
	Intent intent;
	/**
	 * "2" when the stored usertype is "2", otherwise "1"; passed unchanged to every fetch.
	 */
	private String logintype;
	public static ArrayList<ObjectData> objectlist;
	private ImageView iv_return, btn_sx;// 返回按钮、刷新按钮
	/**
	 * A row tap opens playback only when this is non-null.
	 */
	public static ObjectData dianjiObjectData;
	/**
	 * Static and shared: the current load swaps in a fresh list inside the class lock, message 13
	 * binds an adapter to it, and message 14 and onDestroy set it to null.
	 */
	private static ArrayList<HashMap<String, Object>> mXsjlListItem;
	public static ArrayList<HashMap<String, Object>> mListItem;
	private Context mContext;
	public boolean isFirstGo = true;
	private ListView lv_xcjl;
	private TextView tv_hs, tv_pjsd, tv_lc, tv_bglyh, tv_zyh, tv_title;
	private Button btn_left, btn_right;
	public Button bt_user_load;
	/**
	 * Totals for the shown day, reset at the start of every parse: hs sums trip minutes, lc sums
	 * raw mileage (divided by 1000 for Km on screen), yh sums each row's oil in liters rounded to
	 * two decimals, and zyh sums the same oil unrounded.
	 */
	private static float yh = 0f, zyh = 0f, lc = 0f;
	private static int hs = 0;
	private NumberFormat nf;
	/**
	 * Read only by message 8, which passes it to distoryDialog when non-null.
	 */
	private static DialogInterface tDialog = null;
	private Calendar c = null;
	/**
	 * Set from the fetch's "Reason" when a load fails; the toast messages 16, 18, 21 and 29
	 * display it.
	 */
	private String reason = "";
	public static int mCurPage;// 当前页数
	public static String objectName = "";
	public static int MaxCount = 0;// 最大数
	public static int pageCount = 0;// 每页数量
	private View view;
	public View user_moreView;
	public RelativeLayout user_pg;
	private SharedPreferences sp;
	private SharedPreferences sp2;
	private SharedPreferences.Editor mEditor;
	private AlertDialog.Builder dialog;
	private CheckBox cb_notishi, cb_openorclose;
	private EditText et_openorclose;
	private DecimalFormat df;// 格式化数字，保留一位小数留
	private DecimalFormat df2;// 格式化数字，保留两位小数留
	/**
	 * The most recently started load. Both the load thread and mHandler compare against it, so
	 * replacing it makes any earlier load drop its result.
	 */
	private GetXSJLThread getXSJLThread;
	/**
	 * Overwritten on every lookup, so it refers only to the newest one.
	 */
	private GetAddressInfo getAddressInfo;
	/**
	 * Replaced on every successful load; each GetAddressInfo keeps the list of the adapter that
	 * existed when it was built.
	 */
	private XsjlBaseAdapter adapter;
	private TextView tv_time, tv_loadprogress;
	private ProgressBar pb_loading;
	/**
	 * Today's date captured once in onCreate, with mMonth 1-based; it limits forward navigation
	 * and the date picker.
	 */
	private int mYear, mMonth, mDay;
	private Dialog mdialog;
	/**
	 * True only when the launching intent carries "ismain" set to true; it decides whether a row
	 * tap starts playback or returns the intent as a result.
	 */
	private boolean isMain = false;
	private boolean isSSCK = false;
	SimpleDateFormat sdf;
	Animation operatingAnim;
	LinearInterpolator lin;
	NumberFormat famatter;

	/**
	 * Binds the trip row maps built by GetXSJLThread to xsjl_list_items rows. The list is kept by
	 * reference, so addresses that GetAddressInfo writes into it appear once handler calls
	 * notifyDataSetChanged.
	 */
	private class XsjlBaseAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> mListItem;
		private Context mContext;

		public XsjlBaseAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItem) {
			mContext = context;
			mListItem = listItem;
		}

		public int getCount() {
			return mListItem.size();// 返回listview的条目个数
		}

		/**
		 * Returns the index rather than the row map; the row data itself is read from mListItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {// 得到View

			XsjlViewHolder holder = null;

			// A recycled row already carries its holder in its tag, which skips the findViewById
			// lookups.
			if (convertView == null) {
				holder = new XsjlViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xsjl_list_items, null);
				holder.tv_stime = (TextView) convertView.findViewById(R.id.tv_stime);
				holder.tv_etime = (TextView) convertView.findViewById(R.id.tv_etime);
				holder.tv_sadress = (TextView) convertView
						.findViewById(R.id.tv_sadress);
				holder.tv_eadress = (TextView) convertView
						.findViewById(R.id.tv_eadress);
				holder.tv_xclc = (TextView) convertView.findViewById(R.id.tv_xclc);
				holder.tv_tldj = (TextView) convertView.findViewById(R.id.tv_tldj);
				holder.tv_xcyh = (TextView) convertView.findViewById(R.id.tv_xcyh);
				holder.tv_xcbglyh = (TextView) convertView
						.findViewById(R.id.tv_xcbglyh);
				holder.tv_xctitile = (TextView) convertView
						.findViewById(R.id.tv_xctitile);
				holder.tv_xchs = (TextView) convertView.findViewById(R.id.tv_xchs);
				holder.tv_xcpjsd = (TextView) convertView.findViewById(R.id.tv_xcpjsd);
				convertView.setTag(holder);
			} else {
				holder = (XsjlViewHolder) convertView.getTag();
			}

			HashMap<String, Object> map = mListItem.get(position);

			holder.tv_stime.setText(map.get("StartTime").toString());
			holder.tv_etime.setText(map.get("StopTime").toString());
			// An Enabled value of "0" selects one title string drawn in red; any other value
			// selects another drawn in grey.
			if (map.get("Enabled").toString().equals("0")) {
				holder.tv_xctitile.setText(getString(R.string.xczzjx));
				holder.tv_xctitile.setTextColor(Color.RED);
			} else {
				holder.tv_xctitile.setText(getString(R.string.xcjs));
				holder.tv_xctitile.setTextColor(Color.rgb(110, 110, 110));
			}
			holder.tv_xcpjsd.setText(map.get("TravelPJSD").toString());
			holder.tv_xchs.setText(map.get("useTime").toString());
			holder.tv_xclc.setText(map.get("TravelMileage").toString());
			// The stop shown under a row is read from the next row's OneStopTime, because the
			// parse stores each gap one row later. With three rows, row 0 shows row 1's value and
			// row 2 falls back to the fixed no-stay text.
			if (mListItem.size() > position + 1) {
				holder.tv_tldj.setText(mListItem.get(position + 1)
						.get("OneStopTime").toString());
			} else {
				holder.tv_tldj.setText("无停留时间");
			}
			holder.tv_xcyh.setText(map.get("TravelOil").toString());
			holder.tv_xcbglyh.setText(map.get("TravelOilMbg").toString());
			// A lookup is started only when the address is blank and both coordinates are
			// non-empty. It runs each time the row is bound until the address arrives. An
			// unparsable coordinate stays 0.
			if ("".equals(map.get("StartAddress").toString())
					&& !"".equals(map.get("StartLat").toString())
					&& !"".equals(map.get("StartLon").toString())) {
				holder.tv_sadress.setText("正在解析地址...");// 设置text值
				double lat = 0, lon = 0;
				try {
					lat = Double.parseDouble(map.get("StartLat").toString());
					lon = Double.parseDouble(map.get("StartLon").toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				getAddressInfo = new GetAddressInfo(lat, lon, position, 1, false);
				getAddressInfo.start();
			} else {
				holder.tv_sadress.setText(map.get("StartAddress").toString());
			}
			if ("".equals(map.get("StopAddress").toString())
					&& !"".equals(map.get("StopLat").toString())
					&& !"".equals(map.get("StopLon").toString())) {
				holder.tv_eadress.setText("正在解析地址...");// 设置text值
				// Unlike the start address, this path also checks the static list at the same
				// position before launching flag-2 lookups, which write StopAddress.
				if (mXsjlListItem.get(position).get("StopAddress").toString()
						.equals("")) {
					double lat = 0, lon = 0;
					try {
						lat = Double.parseDouble(map.get("StopLat").toString());
						lon = Double.parseDouble(map.get("StopLon").toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					getAddressInfo = new GetAddressInfo(lat, lon, position, 2,
							false);
					getAddressInfo.start();
				}
			} else {
				holder.tv_eadress.setFocusable(false);
				holder.tv_eadress.setText(map.get("StopAddress").toString());
			}
			return convertView;// 返回View
		}

		public final class XsjlViewHolder {// 行驶记录viewholder
			public TextView tv_sadress;
			public TextView tv_eadress;
			public TextView tv_stime;
			public TextView tv_etime;
			public TextView tv_xclc;
			public TextView tv_tldj;
			public TextView tv_xcyh;
			public TextView tv_xcbglyh;
			public TextView tv_xctitile;
			public TextView tv_xchs;
			public TextView tv_xcpjsd;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		df = new DecimalFormat("#.#");
		df2 = new DecimalFormat("#.##");
		// Parses the raw oil text when the totals are summed, with at most two fraction digits.
		nf = NumberFormat.getNumberInstance(Locale.CHINA);
		nf.setMaximumFractionDigits(2);
		setContentView(R.layout.mylovecar_activity);// 加载布局
		sp2 = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
		// Any stored usertype other than "2", including a missing one (default "1"), maps to "1".
		if (sp2.getString("usertype", "1").equals("2")) {
			logintype = "2";
		} else {
			logintype = "1";
		}
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mObjectList = new ObjectList();// 实例化ObjectList对象
		sp = getSharedPreferences("OBDCAR", MODE_PRIVATE);
		mEditor = sp.edit();
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		// Calendar.MONTH is zero-based; adding 1 gives 1 to 12, matching the month in the
		// yyyy-MM-dd text.
		mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// findViewID must run after today's date is captured because it writes that date into
		// tv_time; setEvents needs the views it finds.
		findViewID();
		setEvents();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getBoolean("ismain")) {
				isMain = true;
			} else {
				isMain = false;
			}
		} else {
			isMain = false;
		}
		// Without a selected vehicle only a toast is shown and no load starts, so the list keeps
		// its layout defaults.
		if (LocationServiceActivity.mObject != null) {
			dianjiObjectData = LocationServiceActivity.mObject;
			objectName = LocationServiceActivity.mObject.mObjectName;
			tv_title.setText(objectName);
			objectId = dianjiObjectData.mObjectID;
			tv_title.setText(LocationServiceActivity.mObject.mObjectName);
			// Loads today's records, because findViewID has just written today's date into
			// tv_time.
			getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
			getXSJLThread.start();
		} else {
			Toast.makeText(this, getString(R.string.wnhqdclxx),
					Toast.LENGTH_SHORT).show();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the thread field makes any load still running fail its identity check, so it
		// neither parses into the statics nor updates views afterwards.
		mXsjlListItem = null;
		getXSJLThread = null;
	}

	/**
	 * Finds the views and writes today's date as zero-padded yyyy-MM-dd; for example, month 3 and
	 * day 7 append "-03" and "-07".
	 */
	private void findViewID() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_sx = (ImageView) findViewById(R.id.btn_sx);// 刷新
		tv_hs = (TextView) findViewById(R.id.tv_hs);
		tv_pjsd = (TextView) findViewById(R.id.tv_pjsd);
		tv_lc = (TextView) findViewById(R.id.tv_lc);
		tv_bglyh = (TextView) findViewById(R.id.tv_bglyh);
		tv_zyh = (TextView) findViewById(R.id.tv_zyh);
		lv_xcjl = (ListView) findViewById(R.id.lv_xcjl);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		tv_loadprogress = (TextView) findViewById(R.id.tv_loadprogress);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title.setText("我的爱车");
		iv_return = (ImageView) findViewById(R.id.iv_return);
		StringBuilder time = new StringBuilder();
		time.append(mYear);
		if (mMonth < 10) {
			time.append("-0" + mMonth);
		} else {
			time.append("-" + mMonth);
		}
		if (mDay < 10) {
			time.append("-0" + mDay);
		} else {
			time.append("-" + mDay);
		}
		tv_time.setText(time.toString());
	}

	/**
	 * Reverse-geocodes one coordinate off the UI thread. With isShowDialog set, it first asks
	 * handler for a progress dialog. On success it stores the address in the captured row map
	 * (flag 1 is the start address) and posts message 0 so the list redraws. A null or empty
	 * answer posts message 1 with a failure text to be toasted.
	 */
	private class GetAddressInfo extends Thread {
		double lat;
		double lon;
		// The list of the adapter whose row started this lookup.
		ArrayList<HashMap<String, Object>> listItem = adapter.mListItem;

		int position, flag;
		boolean isShowDialog;

		public GetAddressInfo(double lat, double lon, int position, int flag,
				boolean isShowDialog) {
			this.lat = lat;
			this.lon = lon;
			this.position = position;
			this.flag = flag;
			this.isShowDialog = isShowDialog;
		}

		@Override
		public void run() {
			Message msg;
			if (isShowDialog) {
				handler.sendEmptyMessage(2);// 提示表示正在解析地址
			}
			// Longitude is passed first, then latitude.
			String pos = GetAdressFromLatLon.getAdressFromLonLat(lon, lat);
			if (pos != null && !pos.equals("")) {
				msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = 0;
				bundle.putString("POS", pos);
				msg.setData(bundle);
				// flag 1 writes the start address and any other value writes the stop address. It
				// goes into the row's own list, so a newer load's list is never touched.
				if (flag == 1) {
					if (listItem.size() > position) {
						listItem.get(position).put("StartAddress", pos);
					}
				} else {
					if (listItem.size() > position) {
						listItem.get(position).put("StopAddress", pos);
					}
				}
				handler.sendMessage(msg);
			} else {
				msg = new Message();
				Bundle bundle = new Bundle();
				pos = "加载失败";
				msg.what = 1;
				bundle.putString("POS", pos);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Handles load messages on the UI thread. Cases 1, 6, 15, 20, 24, 26 and 27 open a
	 * ProgressDialog and store it in the single progressDialog field, replacing any earlier
	 * reference. Cases 8, 13, 16, 21 and 29 dismiss the dialog that field holds. Cases 16, 18, 21
	 * and 29 toast reason.
	 */
	private Handler mHandler = new Handler() {// 异步处理UI操作
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				progressDialog = ProgressDialog.show(
						MyXSJLActivity.this,
						"",
						"正在获取OBD数据...",
						false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;

			case 6:
				progressDialog = ProgressDialog.show(
						MyXSJLActivity.this,
						"",
						"正在设置中...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;

			case 8:
				if (progressDialog != null) {
					progressDialog.dismiss();// 结束对话框显示
				}
				if (tDialog != null) {
					MyXSJLActivity.this.distoryDialog(tDialog);
				}
				break;
			// Hides the list and shows the spinner while a fetch is in flight; every load sends
			// this first.
			case 12:
				lv_xcjl.setVisibility(View.GONE);
				pb_loading.setVisibility(View.VISIBLE);// 显示加载进度
				tv_loadprogress.setText(getString(R.string.zzhqmbsj));
				break;
			case 13:
				// A load that a newer one replaced, or that outlived the screen, shows nothing.
				if (msg.obj != getXSJLThread) {
					break;
				}
				if (progressDialog != null) {
					progressDialog.dismiss();// 结束对话框显示
				}
				if (mXsjlListItem.size() > 0) {
					String st = "";
					// hs holds total minutes, shown as hours:minutes; 125 minutes becomes "2:05H".
					if (hs % 60 < 10) {
						st = "0" + hs % 60;
					} else {
						st = hs % 60 + "";
					}
					tv_hs.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"
							+ hs / 60 + ":" + st + "H" + "</u></font>"));
					// lc is raw mileage divided by 1000 with one decimal, so 15300 shows as
					// "15.3Km".
					tv_lc.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"
							+ df.format(lc / 1000) + "Km" + "</u></font>"));
					tv_zyh.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"
							+ df2.format(yh) + "L" + "</u></font>"));

					// A zero mileage would divide by zero, so both rates show 0. Otherwise, with
					// zyh 1.2 and lc 15300, consumption is 1.2*1000/15300*100, shown as
					// "7.84L/100Km". With hs 125, speed is 15300*60/125000, shown as "7.3Km/h".
					if (lc != 0) {
						tv_bglyh.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"
								+ df2.format(zyh * 1000 / lc * 100) + "L/100Km" + "</u></font>"));
						if (hs != 0) {
							tv_pjsd.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"
									+ df.format((lc) * 60 / (hs * 1000))
									+ "Km/h" + "</u></font>"));// 平均速度的计算
						} else {
							tv_pjsd.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"
									+ 0 + "Km/h" + "</u></font>"));
						}
					} else {
						tv_bglyh.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"
								+ 0 + "L/100Km" + "</u></font>"));
						tv_pjsd.setText(Html.fromHtml("<font color=\"#ff8518\"><u>"
								+ 0 + "Km/h" + "</u></font>"));
					}
					// A fresh adapter per load means lookups started for an earlier list keep
					// writing into that list, not this one.
					adapter = new XsjlBaseAdapter(MyXSJLActivity.this,
							mXsjlListItem);
					lv_xcjl.setAdapter(adapter);
					lv_xcjl.setVisibility(View.VISIBLE);
					pb_loading.setVisibility(View.GONE);
					tv_loadprogress.setText("已加载全部数据");
				} else {
					lv_xcjl.setVisibility(View.GONE);
					pb_loading.setVisibility(View.GONE);
					tv_loadprogress.setText(getString(R.string.zwxsjl));
				}
				tv_title.setText(objectName);
				break;
			case 14:
				if (msg.obj != getXSJLThread) {
					break;
				}
				// A failed fetch clears the shared list and replaces every total with dashes.
				mXsjlListItem = null;
				tv_hs.setText("--");
				tv_pjsd.setText("--");
				tv_lc.setText("--");
				tv_bglyh.setText("--");
				tv_zyh.setText("--");
				lv_xcjl.setVisibility(View.GONE);
				tv_title.setText(objectName);
				pb_loading.setVisibility(View.GONE);
				tv_loadprogress.setText(getString(R.string.zwxsjl));
				break;
			case 15:
				progressDialog = ProgressDialog.show(
						MyXSJLActivity.this,
						"",
						"正在提交数据...");
				break;
			case 16:

				if (progressDialog != null) {
					progressDialog.dismiss();// 结束对话框显示
				}
				Toast.makeText(getApplicationContext(), reason,
						Toast.LENGTH_SHORT).show();
				break;
			case 18:
				Toast.makeText(getApplicationContext(), reason,
						Toast.LENGTH_SHORT).show();
				break;
			case 20:
				progressDialog = ProgressDialog.show(
						MyXSJLActivity.this,
						"",
						"正在刷新数据...");
				break;
			case 21:
				if (progressDialog != null) {
					progressDialog.dismiss();// 结束对话框显示
				}
				Toast.makeText(getApplicationContext(), reason,
						Toast.LENGTH_SHORT).show();
				break;
			case 24:
				progressDialog = ProgressDialog.show(
						MyXSJLActivity.this,
						"",
						"正在设置中...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 26:
				progressDialog = ProgressDialog.show(
						MyXSJLActivity.this,
						"",
						"正在查询...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 27:
				progressDialog = ProgressDialog.show(
						MyXSJLActivity.this,
						"",
						"正在查询支持活动数据项...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 29:
				if (progressDialog != null) {
					progressDialog.dismiss();// 结束对话框显示
				}
				Toast.makeText(getApplicationContext(), reason,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles address-lookup results on the UI thread: 0 closes any lookup dialog and redraws the
	 * list, 1 toasts the text in the "POS" extra, and 2 opens an indeterminate progress dialog.
	 */
	private Handler handler = new Handler() {
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressDialog != null) {
					progressDialog.dismiss();// 结束对话框显示
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				String pos = "";
				Bundle bundle = msg.getData();
				if (bundle != null) {
					pos = bundle.getString("POS"); // 获得传来的数据
				}
				Toast.makeText(MyXSJLActivity.this, pos, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				progressDialog = ProgressDialog.show(
						MyXSJLActivity.this,
						"",
						"正在解析地址...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			}
		}
	};

	/**
	 * Keeps the first occurrence of each value, compared with equals, then stores the survivors in
	 * reverse order. For example, {"a","b","a","c"} gives [a,b,c], returned as {"c","b","a"}.
	 */
	private String[] deleteRepValue(String[] strings) {// 去除相同元素后组成新的数组
		ArrayList<String> array = new ArrayList<String>();
		for (int i = 0; i < strings.length; i++) {
			if (!array.contains(strings[i])) {
				array.add(strings[i]);
			}
		}
		String[] list = new String[array.size()];
		for (int j = 0; j < array.size(); j++) {
			list[array.size() - j - 1] = array.get(j);// 逆序存入新数组
		}
		return list;
	}

	private void setEvents() {
		iv_return.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		btn_sx.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		// A tap turns the row's start and end texts (HH:mm) into "date_time" extras on the tv_time
		// date for playback.
		lv_xcjl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv_stime = (TextView) view.findViewById(R.id.tv_stime);
				TextView tv_etime = (TextView) view.findViewById(R.id.tv_etime);
				if (dianjiObjectData != null) {
					Intent intent = new Intent(MyXSJLActivity.this,
							PlayBackTrackActivity.class);
					int sTime = 0;
					intent.putExtra("isHuiFang", true);
					intent.putExtra("ObjectId", objectId);// 目标ID
					// An empty start time uses midnight, and sTime stays 0.
					if (tv_stime.getText().toString().equals("")) {
						intent.putExtra("sTime", tv_time.getText().toString()
								+ "_00:00:00");
					} else {
						String dStr = "00:00:00";
						String[] dSstr = tv_stime.getText().toString()
								.split(":");
						if (dSstr.length > 0) {
							try {
								sTime = Integer.parseInt(dSstr[0]);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						// Rebuilds the start as zero-padded HH:mm; "9:05" becomes "09:05". With
						// only an hour piece, dStr stays "00:00:00".
						if (dSstr.length > 1) {
							if (sTime < 10) {
								dStr = "0" + (sTime + "");
							} else {
								dStr = (sTime + "");
							}
							if (Integer.parseInt(dSstr[1]) < 10) {
								dStr = dStr + ":0"
										+ Integer.parseInt(dSstr[1]);
							} else {
								dStr = dStr + ":" + Integer.parseInt(dSstr[1]);
							}
						}
						intent.putExtra("sTime", tv_time.getText().toString()
								+ "_" + dStr);// 开始时间
					}
					if (tv_etime.getText().toString().equals("")) {
						// An empty end time is estimated from the start hour: 8 gives "12:59:59",
						// 21 gives "22:59:59", and 23 or later gives "23:59:59". Hours below 6
						// give a single-digit hour, such as "7:59:59" for a start at 3.
						if (sTime < 20) {
							intent.putExtra("eTime", tv_time.getText()
									.toString() + "_" + (sTime + 4)
									+ ":59:59");
						} else if (sTime > 19 && sTime < 23) {
							intent.putExtra("eTime", tv_time.getText()
									.toString() + "_" + (sTime + 1)
									+ ":59:59");
						} else {
							intent.putExtra("eTime", tv_time.getText()
									.toString() + "_23:59:59");// 结束时间
						}
					} else {
						String dStr = "00:00:00";
						String[] dSstr = tv_etime.getText().toString()
								.split(":");
						int eTime = 0;
						String dayTime = tv_time.getText().toString();
						if (dSstr.length > 1) {
							try {
								eTime = Integer.parseInt(dSstr[0]);
								// An end hour below the start hour means the trip crossed
								// midnight, so the end date moves one day ahead; a 23:40 start
								// with a 00:15 end ends on the next day.
								if (eTime < sTime) {
									dayTime = addDayTime(dayTime);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							if (eTime < 10) {
								dStr = "0" + (Integer.parseInt(dSstr[0]) + "");
							} else {
								dStr = (Integer.parseInt(dSstr[0]) + "");
							}
							if (Integer.parseInt(dSstr[1]) < 10) {
								dStr = dStr + ":0"
										+ Integer.parseInt(dSstr[1]);
							} else {
								dStr = dStr + ":" + Integer.parseInt(dSstr[1]);
							}
						}
						intent.putExtra("eTime", dayTime + "_" + dStr);// 结束时间
					}
					// Opened from the main screen, playback starts on top of this screen;
					// otherwise the intent goes back to the caller as the result and this screen
					// closes.
					if (isMain) {
						MyXSJLActivity.this.startActivity(intent);
					} else {
						MyXSJLActivity.this.setResult(RESULT_OK, intent);
						MyXSJLActivity.this.finish();
					}
				} else {
					Toast.makeText(MyXSJLActivity.this, "没有选中车辆",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 方法描述：将日期往后推一天
	 */
	private String addDayTime(String time) {
		// 设置时间为当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// If the text does not parse, the calendar keeps the current time and the result is the
		// day after today.
		Calendar calendar = Calendar.getInstance();
		try {
			Date date = sdf.parse(time);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Adding to DAY_OF_WEEK moves the date by whole days, the same as DAY_OF_MONTH, with month
		// and year rollover handled by Calendar.
		calendar.add(Calendar.DAY_OF_WEEK, 1);// 把日期往后增加一天.整数往后推,负数往前移动
		return sdf.format(calendar.getTime());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the MobclickAgent analytics agent, paired with the onResume call
		// below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {// 通过view的Id来实现具体的操作
		case R.id.tv_time:
			showRQDialog();
			break;
		case R.id.btn_right:
			String righttime = tv_time.getText().toString();
			// The forward step is refused only when the shown date's year, zero-padded month and
			// day all match the date captured in onCreate.
			String[] time = righttime.split("-");
			if (time.length > 2) {
				String month;
				if (mMonth < 10) {
					month = "0" + mMonth;
				} else {
					month = mMonth + "";
				}
				String day;
				if (mDay < 10) {
					day = "0" + mDay;
				} else {
					day = mDay + "";
				}
				if (time[0].equals(mYear + "") && time[1].equals(month)
						&& time[2].equals(day)) {
					Toast.makeText(this, "您选择的日期不能大于当前日期",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// Type 1 moves forward one day; the list then reloads for the new text.
			tv_time.setText(getNearTime(righttime, 1, 1));
			getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
			getXSJLThread.start();
			break;
		case R.id.iv_return:
			MyXSJLActivity.this.finish();
			break;
		case R.id.btn_sx:
			// Reloads the date already shown without changing it.
			getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
			getXSJLThread.start();
			break;
		case R.id.btn_left:
			String lefttime = tv_time.getText().toString();
			// Type 0 moves back one day; there is no lower limit.
			tv_time.setText(getNearTime(lefttime, 1, 0));
			getXSJLThread = new GetXSJLThread(tv_time.getText().toString());
			getXSJLThread.start();
			break;
		}
	}

	/**
	 * 方法描述：获取指定日期前后若干天的日期，type为0时往前推，否则往后推
	 */
	private String getNearTime(String time, int day, int type) {
		// Shifts a yyyy-MM-dd text by the given number of days, backward for type 0 and forward
		// otherwise. Calendar handles month and year rollover, so stepping back from the first of
		// a month gives the last day of the previous month. An unparsable text is shifted from the
		// current time.
		String pattern = "yyyy-MM-dd";
		DateFormat fmt = new SimpleDateFormat(pattern);
		Date d = new Date();// 现在时间
		try {
			d = fmt.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		if (type == 0) {
			calendar.add(Calendar.DAY_OF_MONTH, -day);
		} else {
			calendar.add(Calendar.DAY_OF_MONTH, day);
		}
		Date nearDate = new Date(calendar.getTime().getTime());// calendar.getTime()返回的是Date对象
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		return sf.format(nearDate);
	}

	private void showRQDialog() {
		// Id 0 is the date picker built in onCreateDialog.
		showDialog(0);
	}

	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case 0:
			// The platform's managed dialogs call this the first time id 0 is shown and reuse the
			// dialog afterwards, so the picker starts at the date of that first call.
			c = Calendar.getInstance();
			mdialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String day, month;
							// monthOfYear is zero-based, so 1 is added before padding to two
							// digits.
							if ((monthOfYear + 1) > 9) {
								month = (monthOfYear + 1) + "";
							} else {
								month = "0" + (monthOfYear + 1);
							}
							if (dayOfMonth > 9) {
								day = dayOfMonth + "";
							} else {
								day = "0" + dayOfMonth;
							}
							// Rejects a date after today by comparing the year, then the month,
							// then the day against the date captured in onCreate; only an accepted
							// date changes tv_time and starts a load.
							if (year > mYear) {
								Toast.makeText(MyXSJLActivity.this,
										"您选择的日期不能大于当前日期", Toast.LENGTH_SHORT)
										.show();
							} else {
								if (year == mYear) {
									if ((monthOfYear + 1) > mMonth) {
										Toast.makeText(MyXSJLActivity.this,
												"您选择的日期不能大于当前日期",
												Toast.LENGTH_SHORT).show();
										return;
									} else {
										if ((monthOfYear + 1) == mMonth) {
											if (dayOfMonth > mDay) {
												Toast.makeText(
														MyXSJLActivity.this,
														"您选择的日期不能大于当前日期",
														Toast.LENGTH_SHORT)
														.show();
												return;
											}
										}
									}
								}
								tv_time.setText(year + "-" + month + "-" + day);
								getXSJLThread = new GetXSJLThread(tv_time
										.getText().toString());
								getXSJLThread.start();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return mdialog;

	}

	/**
	 * Fetches one day's records for objectId and parses them into row maps and the static totals.
	 * A failed fetch posts 14; otherwise it posts 13 unless a newer load has replaced it. Either
	 * way it identifies itself as msg.obj so mHandler can ignore stale results.
	 */
	private class GetXSJLThread extends Thread {
		String time;

		public GetXSJLThread(String time) {
			super();
			this.time = time;
		}

		@Override
		public void run() {
			// Posted before the blocking fetch, so the spinner shows while it waits.
			mHandler.sendEmptyMessage(12);// 开始提示正在获取目标数据
			Bundle bundle = ObjectList.getXsjl(objectId, time, logintype);
			// A "0" Result is a failure; the load posts 14 without touching the list or the
			// totals.
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				mHandler.obtainMessage(14, this).sendToTarget();
				return;
			} else synchronized (MyXSJLActivity.class) {
				// The totals and the list are static and shared, so one load parses at a time, and
				// a load that a newer one has replaced stops here. They are reset before each parse.
				if (this != getXSJLThread) {
					return;
				}
				ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
				mXsjlListItem = listItem;
				yh = 0f;
				lc = 0f;
				hs = 0;
				zyh = 0f;
				jStop = null;
				ArrayList<XsjlInfoParecable> xsjlList = bundle
						.getParcelableArrayList("xsjlList");
				if (xsjlList != null) {
					String stopEvents = "";
					int i;
					for (i = 0; i < xsjlList.size(); i++) {
						XsjlInfoParecable info = xsjlList.get(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						String str_stime = "";
						// Keeps "HH:mm" from a "date HH:mm:ss" text; any other shape leaves an
						// empty start time.
						String[] stime = info.StartTime.split(" ");// 分割开始时间时分秒
						if (stime.length > 1) {
							stime = stime[1].split(":");
							if (stime.length > 2) {
								str_stime = stime[0] + ":" + stime[1];
							}
						}
						// Peeks at the next record's stop time and then steps back with i--, so
						// every record is still visited once.
						if (++i < xsjlList.size()) {
							String[] jeTime = xsjlList.get(i).StopTime
									.split(" ");
							if (jeTime.length > 1) {
								jeTime = jeTime[1].split(":");
								if (jeTime.length > 2) {
									jStop = jeTime;
								} else {
									jStop = null;
								}
							} else {
								jStop = null;
							}
						} else {
							jStop = null;
						}
						i--;
						map.put("StartTime", str_stime);
						String[] etime = info.StopTime.split(" ");
						String str_etime = "";
						if (etime.length > 1) {
							etime = etime[1].split(":");
							if (etime.length > 2) {
								str_etime = etime[0] + ":" + etime[1];
							}
						}
						int usefengzhong = 0;
						try {
							// A trip of 95 minutes adds 95 to hs and shows "1:35H"; 0 minutes
							// shows "0:00H". A parse failure shows "00:00H" and adds nothing.
							usefengzhong = Integer.parseInt(bijiaotime(
									str_stime, str_etime));
							hs += usefengzhong;
							String useTime;
							if (((double) usefengzhong / 60) == 0) {
								useTime = (usefengzhong / 60) + ":" + "00H";
							} else if (((double) usefengzhong / 60) > 0) {
								useTime = (usefengzhong / 60)
										+ ":"
										+ ((usefengzhong % 60) > 9 ? (usefengzhong % 60)
												: ("0" + usefengzhong % 60))
										+ "H";
							} else {
								useTime = 0 + ":" + usefengzhong % 60 + "H";
							}
							map.put("useTime", useTime);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							map.put("useTime", "00:00H");
						}
						// The gap is this record's start minus the next record's stop, stored in
						// stopEvents and placed in the following row, whose OneStopTime the
						// adapter shows under this row. A 14:10 start against a 12:40 stop gives
						// hour 2 and min -30, a stay of 1 hour 30 minutes; 13:05 against 12:50
						// gives 15 minutes. A zero or negative gap becomes the no-stay text.
						if (jStop != null && stime != null) {
							String otime = "";
							if (jStop.length > 1 && stime.length > 1) {
								try {
									int hour = (Integer.parseInt(stime[0]))
											- (Integer.parseInt(jStop[0]));
									int min = (Integer.parseInt(stime[1]))
											- (Integer.parseInt(jStop[1]));
									if (min > 0) {
										if (hour > 0) {
											otime = "停留" + hour + "小时" + min
													+ "分钟";
										} else if (hour == 0) {
											otime = "停留" + min + "分钟";
										} else {
											otime = "无停留时间";
										}
									} else if (min == 0) {
										if (hour > 0) {
											otime = "停留" + hour + "小时";
										} else {
											otime = "无停留时间";
										}
									} else {
										if (hour > 1) {
											otime = "停留" + (hour - 1) + "小时"
													+ (min + 60) + "分钟";
										} else if (hour == 1) {
											otime = "停留" + (min + 60) + "分钟";
										} else {
											otime = "无停留时间";
										}
									}
								} catch (NumberFormatException e) {
									jStop = null;
									e.printStackTrace();
								}
							}
							map.put("OneStopTime", stopEvents);
							stopEvents = otime;
							jStop = null;
						} else {
							// With no next record, a gap left from the previous record is still
							// placed here; the first row holds an empty value when a next record
							// exists, and that value is never shown.
							if (!"".equals(stopEvents)) {
								map.put("OneStopTime", stopEvents);
								stopEvents = "";
							} else {
								map.put("OneStopTime", "无停留时间");
							}
							jStop = null;
						}
						map.put("Enabled", info.Enabled);
						map.put("StopTime", str_etime);
						map.put("StartAddress", info.StartAddress);
						map.put("StopAddress", info.StopAddress);
						map.put("StopLon", info.StopLon);
						map.put("StopLat", info.StopLat);
						map.put("StartLon", info.StartLon);
						map.put("StartLat", info.StartLat);
						float oil = 0;
						try {
							// TravelOil arrives in units 1000 times smaller than a liter; 1200
							// shows as "1.2L".
							oil = Float.parseFloat(info.TravelOil) / 1000;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if (oil != 0) {
							map.put("TravelOil", df2.format(oil) + "L");
						} else {
							map.put("TravelOil", 0 + "L");
						}
						float shicheng = 0;
						try {
							shicheng = Float.parseFloat(info.TravelMileage) / 1000;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						double pjSpeed = 0;
						// Per-row speed is kilometers over hours; 15300 over 95 minutes gives 15.3
						// / 1.583, shown as "9.7Km/h". A zero duration shows 0.
						float Hour = (float) ((double) usefengzhong / 60);
						if (Hour != 0) {
							pjSpeed = shicheng / Hour;
						}
						map.put("TravelPJSD", df.format(pjSpeed) + "Km/h");
						map.put("TravelMileage", df.format(shicheng) + "KM");
						try {
							try {
								Number num = nf.parse(info.TravelOil);
								float fl = num.floatValue() / 1000;
								// yh adds each row rounded to two decimals and zyh adds it
								// unrounded; mHandler shows yh as the total oil and uses zyh for
								// the consumption rate.
								yh += Math.round(fl * 100) / 100f;
								zyh += fl;
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								lc += Float.parseFloat(info.TravelMileage);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A mileage that is not numeric throws here, and the outer catch
							// writes "0L/100Km". Otherwise the rate is raw oil over raw mileage
							// times 100, such as 1200/15300*100, shown as "7.84L/100Km".
							if (Float.parseFloat(info.TravelMileage) > 0) {
								try {
									map.put(
											"TravelOilMbg",
											df2.format(Float
													.parseFloat(info.TravelOil)
													/ Float.parseFloat(info.TravelMileage)
													* 100) + "L/100Km");
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								map.put("TravelOilMbg", 0 + "L/100Km");
							}
						} catch (NumberFormatException e) {
							map.put("TravelOilMbg", "0L/100Km");
							e.printStackTrace();
						}
						listItem.add(map);
					}
				}
			}
			// 将计算结果从子线程发送到主线程处理.
			mHandler.obtainMessage(13, this).sendToTarget();
		}
	}

	/**
	 * Returns the minutes from one "HH:mm" text to another as a string. It returns "0" unless both
	 * split into exactly two pieces; a non-numeric piece throws NumberFormatException, which the
	 * caller catches.
	 */
	private String bijiaotime(String stime, String etime) {// 计算时间差
		String[] stimearray = stime.split(":");
		String[] etimearray = etime.split(":");
		int fenzhong = 0;
		int shour, smintor, ehour, emintor;
		if (etimearray.length == 2 && stimearray.length == 2) {
			ehour = Integer.parseInt(etimearray[0]);
			shour = Integer.parseInt(stimearray[0]);
			emintor = Integer.parseInt(etimearray[1]);
			smintor = Integer.parseInt(stimearray[1]);
			// For example, 23:50 to 00:20 makes the end hour 24; 20 is below 50, so 70-50 gives 20
			// minutes and no whole hours are added.
			if (ehour < shour) {// 如果结束时间的小时数小于开始时间的小时数，说明跨天了
				ehour += 24;
			}
			if (emintor >= smintor) {
				fenzhong = emintor - smintor;
				if (ehour > shour) {
					fenzhong += (ehour - shour) * 60;
				}
			} else {
				// Borrows an hour when the end minutes are smaller; 09:40 to 11:15 gives 75-40=35
				// plus (11-1-9)*60=60, a total of 95.
				fenzhong = (emintor + 60) - smintor;
				if ((ehour - 1) > shour) {
					fenzhong += (ehour - 1 - shour) * 60;
				}
			}
		}
		return fenzhong + "";
	}

	/**
	 * 方法描述：设置Dialog不消失
	 */
	public void keepDialog(DialogInterface dialog) {
		// Reaches the mShowing field declared by the dialog's direct superclass; if that class
		// lacks it, or the write fails, the exception is printed and the dialog is left as it was.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes true into the same mShowing field; message 8 calls this on tDialog when it is
	 * non-null.
	 */
	public void distoryDialog(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，使对话框可以被关闭
			field.set(dialog, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the measured height of every row built with getView(i, null, lv), which can start
	 * address lookups. It adds one, two or three extra row heights for fewer than 15 rows, 15 to
	 * 29 rows, or 30 or more, plus the dividers between rows. For example, 10 rows of 80 px with 2
	 * px dividers give 800+80+18=898.
	 */
	private void setListViewHeight(ListView lv) {
		ListAdapter la = lv.getAdapter();
		if (la != null) {
			int h = 0;
			int cnt = la.getCount();
			int itemheight = 0;
			for (int i = 0; i < cnt; i++) {
				View item = la.getView(i, null, lv);
				item.measure(0, 0);
				h += item.getMeasuredHeight();
				itemheight = item.getMeasuredHeight();
			}
			if (cnt < 15) {
				h += itemheight;
			} else if (cnt > 14 && cnt < 30) {
				h += itemheight * 2;
			} else if (cnt > 29) {
				h += itemheight * 3;
			}
			ViewGroup.LayoutParams lp = lv.getLayoutParams();
			lp.height = h + (lv.getDividerHeight() * (cnt - 1));
			lv.setLayoutParams(lp);
		}
	}
}
