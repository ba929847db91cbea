/*
 * Shows the user's recently viewed objects. A comma-separated id list stored under "zuijinchakan"
 * in the "searchcarname" preferences is sent to ObjectList.getZuiJinListByObjectIDS, and each
 * returned ObjectAttentionData becomes a map row for the list. The first load runs on
 * GetMuBiaoListThread and pull-to-refresh runs through an AsyncTask; both post to mHandler, whose
 * message 3 binds a new adapter on the main thread. The row maps and the parsed objects sit in two
 * static lists with matching indices, so reopening with the same ids reuses them without a
 * request. Tapping a row hands that object to LocationServiceActivity, and the delete icon drops
 * it from both lists and from the stored ids.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

//最近查看
public class MyZuiJinListActivity extends MGBaseActivity implements View.OnClickListener {
	private TextView tv_isHas;
	private TextView tv_count;
	private TextView tv_title;
	private ImageView iv_return;
	private MyAttentionListView lv_list;
	/**
	 * Reason text from the last failed request; message 1 shows it as a toast.
	 */
	private String result;
	/**
	 * Static, so the rows outlive this activity and onCreate can reuse them when the id list
	 * equals oldeObjectids. Each map holds ObjectID, CarIcon, Miaoshu, ObjectName, StatusDes,
	 * StatusDesSpeed, Speed, time, DiffDay and TransType.
	 */
	private static ArrayList<HashMap<String, Object>> sArrayList;
	/**
	 * Parsed objects in the same order as sArrayList; clicks and deletes use one index for both,
	 * so the two lists must always be changed together.
	 */
	static ArrayList<ObjectAttentionData> objectAttentionlist;
	private RelativeLayout rl_loadshibai;
	GetMuBiaoListThread getMuBiaoListThread;
	BaseAdapater adapter;
	/**
	 * Id list the static rows were built for, compared in onCreate to decide whether a new request
	 * is needed.
	 */
	private static String oldeObjectids = "";
	/**
	 * Ids without the trailing comma, passed as the request argument; for example stored "12,34,"
	 * becomes "12,34".
	 */
	String objectids;//选中id
	private static SimpleDateFormat sdf;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myzuijinlist_activity);

		// The stored list has each id followed by a comma, so the last character is cut off below.
		sp = getSharedPreferences("searchcarname", MODE_PRIVATE);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		editor = sp.edit();

		objectids = sp.getString("zuijinchakan", "");
		findViewId();
		setStup();
		if (!objectids.equals("") && objectids != null) {
			objectids = objectids.substring(0, objectids.length() - 1);
			// Same ids as the last load: the static rows are shown through message 3 when they
			// exist, and a request is made only when they are null.
			if (oldeObjectids.equals(objectids)) {
				if (sArrayList == null) {
					getMuBiaoListThread = new GetMuBiaoListThread();
					getMuBiaoListThread.start();
				} else {
					if (sArrayList.size() < 0) {
						getMuBiaoListThread = new GetMuBiaoListThread();
						getMuBiaoListThread.start();
					} else {
						mHandler.sendEmptyMessage(3);
					}
				}

			} else {
				// The new list is recorded before fetching, so a later open with the same ids can
				// reuse the rows.
				oldeObjectids = objectids;
				getMuBiaoListThread = new GetMuBiaoListThread();
				getMuBiaoListThread.start();
			}
		} else {
			// With no stored ids no request is made and the failure layout is shown instead of the
			// list.
			lv_list.setVisibility(View.GONE);
			rl_loadshibai.setVisibility(View.VISIBLE);
		}
		// The refresh listener is set on every path, so pulling down also works after a cached
		// display.
		downXiaLa();
	}

	private void findViewId() {
		tv_isHas = (TextView) findViewById(R.id.tv_isHas);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_count = (TextView) findViewById(R.id.tv_count);
		lv_list = (MyAttentionListView) findViewById(R.id.lv_list);
		rl_loadshibai = (RelativeLayout) findViewById(R.id.rl_loadshibai);
		tv_title.setText(getString(R.string.zuijin));
	}

	private void setStup() {
		iv_return.setOnClickListener(this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (objectAttentionlist != null) {
					// Position 0 is not a data row, so position p maps to index p - 1; with 3
					// objects, positions 1 to 3 are accepted and 4 is ignored.
					if (position > 0 && position < objectAttentionlist.size() + 1) {

						// A fresh ObjectData in this static field is how the chosen object reaches
						// LocationServiceActivity.
						LocationServiceActivity.mObject = new ObjectData();
						LocationServiceActivity.mObject.mObjectID = objectAttentionlist
								.get(position - 1).mObjectID;
						LocationServiceActivity.mObject.mObjectName = objectAttentionlist
								.get(position - 1).mObjectName;
						LocationServiceActivity.mObject.mLat = objectAttentionlist
								.get(position - 1).mLat;
						LocationServiceActivity.mObject.mLon = objectAttentionlist
								.get(position - 1).mLon;
						LocationServiceActivity.mObject.mGPSTime = objectAttentionlist
								.get(position - 1).mGPSTime;
						LocationServiceActivity.mObject.mGPSFlag = objectAttentionlist
								.get(position - 1).mGPSFlag;

						Intent intent = new Intent(CarListActivity.instanse,
								LocationServiceActivity.class);

						SharedPreferences sp = MyZuiJinListActivity.this
								.getSharedPreferences("user", Context.MODE_PRIVATE);
						// The chosen id is also saved under "cobjectid" in the "user" preferences.
						sp.edit()
								.putString("cobjectid",
										LocationServiceActivity.mObject.mObjectID).commit();
						// When the list was opened from LocationServiceActivity, the intent is set
						// as the result and the host is finished instead of starting a second map
						// screen.
						if (CarListActivity.isFromLocationService) {
							MyZuiJinListActivity.this.setResult(RESULT_CANCELED, intent);
							CarListActivity.instanse.finish();
						} else {
							startActivity(intent);
						}
						CarListActivity.isClickList = true;
					}
				}
			}
		});
	}

	private void downXiaLa() {
		lv_list.setonRefreshListener(new MyAttentionListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							// Waits one second before the request.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Bundle bundlelist = ObjectList
								.getZuiJinListByObjectIDS(objectids, LoadingActivity.getUserAndPwd());
						// A Result of "0" is treated as failure; the reason is kept in result, but
						// on this path no toast is shown and only the refresh header is reset.
						if (!bundlelist.getString("Result").equals("0")) {
							// A new list is filled here, off the main thread; message 3 then binds it to
							// a new adapter, so the rows on screen are not changed under their adapter.
							sArrayList = new ArrayList<HashMap<String, Object>>();
							objectAttentionlist = bundlelist
									.getParcelableArrayList("hostList");
							if (objectAttentionlist != null) {
								for (int i = 0; i < objectAttentionlist.size(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									ObjectAttentionData curObject = objectAttentionlist
											.get(i);
									// A zero in mCarIcon[0][0] is taken to mean the table is not
									// filled yet, so initCarArray runs before the first lookup.
									if (LocationServiceActivity.mCarIcon[0][0] == 0)
										LocationServiceActivity.initCarArray();

									map.put("ObjectID", curObject.mObjectID);
									try {
										int transType = Integer.parseInt(curObject.mTransType);
										int objectType = Integer.parseInt(curObject.mObjectType);
										// The icon is picked by object type and trans type. For
										// example "2" and "1" give mCarIcon[2][1], while "12" and
										// "1", or a non-numeric value, fall back to [4][0]. This
										// path does not apply the misAlarm override that
										// GetMuBiaoListThread does.
										if (objectType < 11 && transType < 4) {
											map.put("CarIcon",
													LocationServiceActivity.mCarIcon[objectType][transType]);
										} else {
											map.put("CarIcon",
													LocationServiceActivity.mCarIcon[4][0]);
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
										map.put("CarIcon",
												LocationServiceActivity.mCarIcon[4][0]);
									}
									
									// The flag is rewritten in place, so objectAttentionlist then
									// holds display text, and a row click passes that text on as
									// mGPSFlag.
									if (curObject.mGPSFlag.contains("30")) {
										curObject.mGPSFlag = "[GPS]";
									} else {
										curObject.mGPSFlag = getResources()
												.getString(R.string.jz);
									}
									// R.string.miaoshu followed by State is used as the format. It
									// receives GPS time, direction, the rewritten flag and State in
									// that order.
									map.put("Miaoshu", String.format(
											getResources().getString(R.string.miaoshu)
													+ " %4$s",
											curObject.mGPSTime,
											curObject.mDirect,
											curObject.mGPSFlag, curObject.State));

									map.put("ObjectName",
											curObject.mObjectName);
									map.put("StatusDes", curObject.mStatusDes);
									map.put("StatusDesSpeed", curObject.mStatusDes+ " "
											+ curObject.mSpeed + "Km/h");
									map.put("Speed", curObject.mSpeed);
									map.put("time", curObject.mGPSTime);
									map.put("DiffDay", curObject.DiffDay);
									map.put("TransType", curObject.mTransType);
									sArrayList.add(map);
								}
							}
							// Sent before returning, so the new list is bound to a new adapter;
							// onPostExecute then updates the count on the main thread.
							mHandler.sendEmptyMessage(3);
							return true;
						} else {
							result = bundlelist.getString("Reason");
							return false;
						}
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							tv_count.setText(String.format("%d" + getString(R.string.jl), sArrayList.size()));
							// Resets the list view's static first item index after a refresh.
							MyAttentionListView.firstItemIndex = 0;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// Called on success and failure alike, so the pull-down header always
						// returns to its idle state.
						lv_list.onRefreshComplete();
					}
				}.execute((Void[]) null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// Backing out marks that no row was chosen and finishes the activity held in
			// CarListActivity.instanse, not this one.
			CarListActivity.isClickList = false;
			CarListActivity.instanse.finish();
			break;
		default:
			break;
		}
	}

	private class GetMuBiaoListThread extends Thread {
		@Override
		public void run() {
			// Message 0 shows the progress dialog before the blocking request starts.
			mHandler.sendEmptyMessage(0);
			Bundle bundlelist = ObjectList.getZuiJinListByObjectIDS(objectids, LoadingActivity.getUserAndPwd());
			if (!bundlelist.getString("Result").equals("0")) {
				sArrayList = new ArrayList<HashMap<String, Object>>();
				objectAttentionlist = bundlelist.getParcelableArrayList("hostList");
				if (objectAttentionlist != null) {
					for (int i = 0; i < objectAttentionlist.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						ObjectAttentionData curObject = objectAttentionlist.get(i);
						int isAlarm = 0;
						try {
							isAlarm = Integer.parseInt(curObject.misAlarm);
							// An alarm flag of 1 forces trans type "3", so the icon comes from
							// column 3 and the adapter shows speed rather than offline days; a
							// non-numeric flag leaves the type unchanged.
							if(isAlarm==1) {
								curObject.mTransType = "3";
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						
						if (LocationServiceActivity.mCarIcon[0][0] == 0)
							LocationServiceActivity.initCarArray();

						map.put("ObjectID", curObject.mObjectID);
						try {
							int transType = Integer.parseInt(curObject.mTransType);
							int objectType = Integer.parseInt(curObject.mObjectType);
							if (objectType < 11 && transType < 4) {
								map.put("CarIcon",
										LocationServiceActivity.mCarIcon[objectType][transType]);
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
						map.put("Miaoshu", String.format(
								getResources().getString(R.string.miaoshu) + " %4$s",
								curObject.mGPSTime, curObject.mDirect,
								curObject.mGPSFlag, curObject.State));

						map.put("ObjectName", curObject.mObjectName);
						map.put("StatusDes", curObject.mStatusDes);
						map.put("StatusDesSpeed", curObject.mStatusDes + " "
								+ curObject.mSpeed + "Km/h");
						map.put("Speed", curObject.mSpeed);
						map.put("time", curObject.mGPSTime);
						map.put("DiffDay", curObject.DiffDay);
						map.put("TransType", curObject.mTransType);
						sArrayList.add(map);
					}
				}
				// Message 3 closes the dialog and binds the rows built above.
				mHandler.sendEmptyMessage(3);
			}else{
				// Failure: the reason is stored first, because message 1 reads result when it
				// shows the toast.
				result=	bundlelist.getString("Reason");
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	private void loadSheBeiData() {
		if (sArrayList != null) {
			// A new adapter is made each time over the current static list, which also covers rows
			// rebuilt by a refresh.
			adapter = new BaseAdapater(sArrayList, this);
			tv_count.setText(String.format("%d" + getString(R.string.jl), sArrayList.size()));
			lv_list.setAdapter(adapter);
			lv_list.setLayoutAnimation(CarListActivity.getListAnim());
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {
		// Kept across messages so later messages can dismiss the dialog shown by message 0.
		ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Back can cancel the dialog, but a touch outside it cannot.
				progressDialog = ProgressDialog.show(
						MyZuiJinListActivity.this, "", "\u6b63\u5728\u52a0\u8f7d\u6570\u636e...", false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
				lv_list.setVisibility(View.GONE);
				rl_loadshibai.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				lv_list.setVisibility(View.GONE);
				rl_loadshibai.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				rl_loadshibai.setVisibility(View.GONE);
				lv_list.setVisibility(View.VISIBLE);
				loadSheBeiData();
				break;
			default:
				break;
			}
		}
	};

	private class BaseAdapater extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> arraylist;
		private Context mContext;

		public BaseAdapater(ArrayList<HashMap<String, Object>> arraylist,
				Context mContext) {
			this.arraylist = arraylist;
			this.mContext = mContext;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled: a new row is inflated only when none is passed in, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hotlistitemview, null);
				holder = new ViewHolder();
				holder.tv_objectname = (TextView) convertView
						.findViewById(R.id.tv_objectname);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_miaoshu = (TextView) convertView
						.findViewById(R.id.tv_miaoshu);
				holder.CarIcon = (ImageView) convertView
						.findViewById(R.id.CarIcon);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				holder.tv_speed = (TextView) convertView
						.findViewById(R.id.tv_speed);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (arraylist.size() > position) {
				holder.tv_objectname.setText(arraylist.get(position).get(
						"ObjectName").toString());
				holder.tv_status.setText(arraylist.get(position).get(
						"StatusDes").toString());
				holder.tv_miaoshu
						.setText(arraylist.get(position).get("Miaoshu")
								.toString());
				int transType = 0;
				try {
					transType = Integer.parseInt(arraylist.get(position)
							.get("TransType").toString());
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				// Trans type 0 is shown as offline with the DiffDay count. For example, 5 shows
				// the label with 5, 120 shows ">90", and 0 or less shows the label alone.
				if (transType == 0) {
					int day = Integer.parseInt((String) (arraylist
							.get(position).get("DiffDay")));
					if (day > 0) {
						if (day > 90) {
							holder.tv_speed.setText("\u79bb\u7ebf" + ">90" + "\u5929");
						} else {
							holder.tv_speed.setText("\u79bb\u7ebf" + day + "\u5929");
						}
					} else {
						holder.tv_speed.setText("\u79bb\u7ebf");
					}
				} else {
					try {
						float speed = Float.parseFloat(arraylist.get(position)
								.get("Speed").toString());
						// A speed of 0 shows a fixed text; otherwise the raw value gets "Km/h", as
						// "35.5" becomes "35.5Km/h". A non-numeric speed leaves tv_speed
						// unchanged.
						if (speed == 0) {
							holder.tv_speed.setText("\u9759\u6b62");
						} else {
							holder.tv_speed.setText(arraylist.get(position)
									.get("Speed").toString()
									+ "Km/h");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				try {
					// CarIcon holds a drawable resource id, read back through toString and
					// parseInt.
					holder.CarIcon.setImageResource(Integer.parseInt(arraylist
							.get(position).get("CarIcon").toString()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// The listener is set again on every bind, so a recycled view captures this row's
			// position rather than an old one.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!objectids.equals("") && objectids != null) {
						// Commas are put around the list so every id is found whole, never as the
						// end of a longer one. For example, "12,34" becomes ",12,34,", and removing
						// ",12," leaves ",34," and then "34,".
						String newobjectids = "," + objectids + ",";
						String insteadid = "," + arraylist.get(position)
								.get("ObjectID").toString() + ",";

						// When the only id is removed, ",12," becomes "," and then "", so both the
						// field and the preference end up empty.
						newobjectids = newobjectids.replace(insteadid, ",").substring(1);
						objectids = newobjectids;
						if (objectids.length() > 1) {
							objectids = objectids.substring(0,
									objectids.length() - 1);
						}
						// The preference keeps the trailing comma, the format that onCreate
						// expects and trims.
						editor.putString("zuijinchakan", newobjectids);
						editor.commit();
					}
					 // This removes the row from the shared lists, so a cached reopen no longer
					 // shows it.
					 sArrayList.remove(position);
					 objectAttentionlist.remove(position);
					 tv_count.setText(String.format("%d"+getString(R.string.jl), sArrayList.size()));
					 adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_objectname;
			public TextView tv_status;
			public TextView tv_miaoshu;
			public ImageView CarIcon;
			public ImageView iv_delete;
			public TextView tv_speed;
		}
	}

	/**
	 * Plays R.anim.item_anim on the row and removes the data only when the animation ends, so the
	 * row stays visible while it plays.
	 */
	protected void removeListItem(View rowView, final int positon,
			final String objectid) {
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(),
				R.anim.item_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				sArrayList.remove(positon);
				objectAttentionlist.remove(positon);
				adapter.notifyDataSetChanged();
				animation.cancel();
				
				if (!objectids.equals("") && objectids != null) {
					String ob = ","+objectids+",";
					// Only the stored preference is updated here; the objectids field keeps the
					// removed id.
					ob = ob.replace(","+objectid+",", ",").substring(1);
					editor.putString("zuijinchakan", ob);
					editor.commit();
				}
			}
		});
		rowView.startAnimation(animation);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics needs onPause and onResume in pairs to time each session of this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
