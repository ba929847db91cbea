package com.prilalio.posonline.baidu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalio.posonline.baidu.util.DrawableMessageIcon;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageBoxActivity extends MGBaseActivity {
	private ImageView iv_return;
	private TextView tv_title;
	private String[] messagetype;
	private int[] messagenum;
	private ListView lv_type;

	private ArrayList<HashMap<String, Object>> arraylist;

	// 用于传递信息的bundle
	private Bundle bundle;

	private SharedPreferences sp;

	/**
	 * Static flag shared by all instances; it gates starting a new count fetch so only one runs at
	 * a time. The fetch's reply sets it back to true.
	 */
	public static boolean isLoadSuccess = true;
	int AreaMsg = 0;
	int SysMsg = 0;
	int AlarmMsg = 0;

	private String stime;
	private String etime;
	GetMessageNum getMessageNum;
	MeesageAdapter messaAdapter;

	private String isUserType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.messagebox_activity);
		findViewId();
		setEvents();
		sp = getSharedPreferences("UserNamePwd", MODE_PRIVATE);
		// Any stored value other than "2" is treated as type "1".
		if (sp.getString("usertype", "1").equals("2")) {
			isUserType = "2";
		} else {
			isUserType = "1";
		}
		bundle = getIntent().getExtras();
		if (bundle != null) {
			AreaMsg = bundle.getInt("AreaMsg");
			AlarmMsg = bundle.getInt("AlarmMsg");
			SysMsg = bundle.getInt("SysMsg");
			stime = bundle.getString("stime");
			etime = bundle.getString("etime");
		}
		messagetype = new String[] { getString(R.string.wwjl),
				getString(R.string.bjjl), getString(R.string.xtxx) };
		// Order must match messagetype, since list position is passed on as the message type.
		messagenum = new int[] { AreaMsg, AlarmMsg, SysMsg };
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isLoadSuccess) {
			isLoadSuccess = false;
			getMessageNum = new GetMessageNum();
			getMessageNum.start();
		}

	}

	/** The screen that opened the box refreshes its unread badge: the map on RESULT_OK, HomeActivity on this broadcast. */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		sendBroadcast(new Intent("MG.MAIN.UPDATE").putExtra("isFromMsgBox", true));
		super.finish();
	}

	// 实例化控件
	private void findViewId() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.xxx));

		lv_type = (ListView) findViewById(R.id.lv_type);
	}

	// 设置控件监听器
	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);

		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MessageBoxActivity.this,
						MessageBoxInfoActivity.class);
				intent.putExtra("positon", position);
				// The list position doubles as the message type, so row order defines type codes
				// 1 (fence), 2 (alarm) and 3 (system) as position + 1.
				intent.putExtra("type", position + 1);
				intent.putExtra("titile", messagetype[position]);

				startActivity(intent);
			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:// 返回
				finish();
				break;

			default:
				break;
			}
		}
	};

	// 加载数据到listview
	private void loadData() {
		arraylist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < messagetype.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("text", messagetype[i]);
			map.put("number", messagenum[i]);
			arraylist.add(map);
		}
		messaAdapter = new MeesageAdapter();

		lv_type.setAdapter(messaAdapter);
	}

	private class MeesageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MessageBoxActivity.this)
						.inflate(R.layout.messagebox_list_item, null);
				holder.tv_messagetype = (TextView) convertView
						.findViewById(R.id.tv_messagetype);
				holder.image_num = (ImageView) convertView
						.findViewById(R.id.image_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_messagetype.setText(arraylist.get(position).get("text")
					.toString());
			int number = 0;
			try {
				number = Integer.parseInt(arraylist.get(position).get("number")
						.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// A count of zero hides the badge; recycled rows need this to clear an earlier badge.
			if (number == 0) {
				holder.image_num.setVisibility(View.GONE);
			} else {
				holder.image_num.setVisibility(View.VISIBLE);
				holder.image_num.setImageBitmap(DrawableMessageIcon
						.generatorContactCountIcon(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.shuzi_bg), number));
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView tv_messagetype;
			public ImageView image_num;

		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			isLoadSuccess = true;
			Bundle messgae = msg.getData();
			// A "Result" of "0" leaves counts unchanged; a missing "Result" key would throw here.
			if (!messgae.getString("Result").equals("0")) {
				try {
					AreaMsg = Integer.parseInt(messgae
							.getString("AreaMsg"));
					arraylist.get(0).put("number", AreaMsg);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					AlarmMsg = Integer.parseInt(messgae
							.getString("AlarmMsg"));
					// The alarm total includes area alarms, so area messages are subtracted:
					// AlarmMsg 10 and AreaMsg 3 show 7.
					AlarmMsg -= AreaMsg;
					arraylist.get(1).put("number", AlarmMsg);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					SysMsg = Integer.parseInt(messgae
							.getString("SysMsg"));
					arraylist.get(2).put("number", SysMsg);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (messaAdapter != null) {
					// Redraws rows with the new counts; this runs on the main thread via the
					// handler.
					messaAdapter.notifyDataSetChanged();
				}
			}

		}
	};

	private class GetMessageNum extends Thread {
		@Override
		public void run() {
			// Runs off the main thread; results return through handler because views may only be
			// touched on the main thread.
			Bundle bundle = ObjectList.getMessageNum(isUserType, LocationServiceActivity.mObject == null ? LoadingActivity.getObjectID() : LocationServiceActivity.mObject.mObjectID, stime, etime);
			Message msg = new Message();
			msg.what = 0;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
