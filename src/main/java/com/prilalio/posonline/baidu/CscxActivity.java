/*
 * Shows a read-only parameter sheet for the object currently selected in LocationServiceActivity.
 * On create, and on each tap of the refresh button, a GetSetCSThread fetches a Bundle through
 * ObjectList.getSetCS off the UI thread. It passes the result back through the handler, which also
 * opens and closes a progress dialog. setValue then turns each Bundle key into text or a colored
 * HTML label. It relies on the static LocationServiceActivity.mObject and isUserType, read at the
 * moment each fetch starts.
 */
package com.prilalio.posonline.baidu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

public class CscxActivity extends MGBaseActivity {
	private ImageView iv_return;
	private Button btn_sx;
	/**
	 * Each of these TextViews shows exactly one key of the parameter Bundle; none of them holds
	 * text that setValue does not write.
	 */
	private TextView tv_title,tv_sbid,tv_rjbbh,tv_jrym,tv_jrip,tv_jrdk,tv_apn;
	private TextView tv_csbjkg,tv_zdsfkg,tv_ddbjkg,tv_jtkg,tv_dxtzkg,tv_obdljzt;
	private TextView tv_jhrhm,tv_xhqd,tv_byxhfsts,tv_bygprsll;
	private TextView tv_accxhsrkg,tv_accxhsrzt,tv_dwhcjg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cscx_activity);
		// findViewId must run before setEvents, because setEvents attaches listeners to fields
		// that are still null until the lookups here.
		findViewId();
		setEvents();
		// mObject is static state owned by LocationServiceActivity; without a selected object
		// there is no id to query, so only a toast appears and the views keep their layout text.
		if (LocationServiceActivity.mObject !=null) {
			getSetCSThread = new GetSetCSThread();
			getSetCSThread.start();
		}else{
			Toast.makeText(this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void findViewId(){
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.cscx));
		tv_sbid = (TextView) findViewById(R.id.tv_sbid);
		tv_rjbbh = (TextView) findViewById(R.id.tv_rjbbh);
		tv_jrym = (TextView) findViewById(R.id.tv_jrym);
		tv_jrip = (TextView) findViewById(R.id.tv_jrip);
		tv_jrdk = (TextView) findViewById(R.id.tv_jrdk);
		tv_apn = (TextView) findViewById(R.id.tv_apn);
		tv_csbjkg = (TextView) findViewById(R.id.tv_csbjkg);
		tv_zdsfkg = (TextView) findViewById(R.id.tv_zdsfkg);
		tv_ddbjkg = (TextView) findViewById(R.id.tv_ddbjkg);
		tv_jtkg = (TextView) findViewById(R.id.tv_jtkg);
		tv_dxtzkg = (TextView) findViewById(R.id.tv_dxtzkg);
		tv_obdljzt = (TextView) findViewById(R.id.tv_obdljzt);
		tv_jhrhm = (TextView) findViewById(R.id.tv_jhrhm);
		tv_xhqd = (TextView) findViewById(R.id.tv_xhqd);
		tv_byxhfsts = (TextView) findViewById(R.id.tv_byxhfsts);
		tv_bygprsll = (TextView) findViewById(R.id.tv_bygprsll);
		tv_accxhsrkg = (TextView) findViewById(R.id.tv_accxhsrkg);
		tv_accxhsrzt = (TextView) findViewById(R.id.tv_accxhsrzt);
		tv_dwhcjg = (TextView) findViewById(R.id.tv_dwhcjg);
		btn_sx = (Button) findViewById(R.id.btn_sx);
	}
	
	private void setEvents(){
		iv_return.setOnClickListener(onClickListener);
		btn_sx.setOnClickListener(onClickListener);
	}
	
	//事件监听
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				CscxActivity.this.finish();
				break;
			// Refresh repeats the onCreate fetch. Each tap starts a new thread and overwrites
			// getSetCSThread, and earlier threads keep running and post their own results.
			case R.id.btn_sx:
				if (LocationServiceActivity.mObject !=null) {
					getSetCSThread = new GetSetCSThread();
					getSetCSThread.start();
				}else{
					Toast.makeText(CscxActivity.this, getString(R.string.wnhqdclxx), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	GetSetCSThread getSetCSThread;
	
	//获取参数
	private class GetSetCSThread extends Thread{
		@Override
		public void run() {
			// Message 0 is queued before the blocking network call, so the dialog appears while
			// getSetCS is still working on this worker thread.
			handler.sendEmptyMessage(0);
			// The first argument is "1" when isUserType is true and "2" otherwise; the id comes
			// from the shared selected object.
			Bundle bundle = ObjectList.getSetCS(LocationServiceActivity.isUserType ? "1" : "2", LocationServiceActivity.mObject.mObjectID);
			Message msg = new Message();
			msg.what=1;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The handler is built during field initialization on the UI thread, so handleMessage runs
	 * there and may touch views and dialogs posted from the worker.
	 */
	private Handler handler = new Handler(){
		// Kept between message 0 and message 1 so the second can dismiss what the first opened;
		// the null check covers a 1 arriving with no dialog.
		ProgressDialog progressDialog ;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog can be cancelled with back, but outside touches are ignored;
				// cancelling does not stop the worker thread.
				progressDialog = ProgressDialog.show(CscxActivity.this, null, "正在获取数据...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				// A Result of "0" shows the server's Reason. Any other value is treated as success
				// and fills every view.
				if (bundle.getString("Result").equals("0")) {
					Toast.makeText(CscxActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				}else{
					setValue(bundle);
				}
				break;
			default:
				break;
			}
		}
	};
	
	//赋值
	private void setValue(Bundle bundle) {
		//设备号
		tv_sbid.setText(bundle.getString("IMEI").equals("")?"--":bundle.getString("IMEI"));
		//软件版本号
		tv_rjbbh.setText(bundle.getString("V").equals("")?"--":bundle.getString("V"));
		//接入域名
		tv_jrym.setText(bundle.getString("DOMAIN").equals("")?"--":bundle.getString("DOMAIN"));
		//接入IP
		tv_jrip.setText(bundle.getString("IP").equals("")?"--":bundle.getString("IP"));
		//接入端口
		tv_jrdk.setText(bundle.getString("PORT").equals("")?"--":bundle.getString("PORT"));
		//APN
		tv_apn.setText(bundle.getString("APN").equals("")?"--":bundle.getString("APN"));
		
		//超速报警开关
		float speed = 0;
		// Above, plain text keys show "--" when empty. Speed stays 0 when empty or unparseable,
		// which later forces the grey off label.
		if (!bundle.getString("Speed").equals("")) {
			try {
				speed = Float.parseFloat(bundle.getString("Speed"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				tv_csbjkg.setText(Html.fromHtml("<font color=#494848>关</font>"));
			}
		}
		// Threshold 40: "60" parses to 60.0 and shows the blue on label with "60.0km/h" in red,
		// while "35" or "" shows grey off.
		if (speed >= 40) {
			tv_csbjkg.setText(Html.fromHtml("<font color=#1274F8>开</font>" +
					"<font color=#FF0220>(超速阀值"+speed+"km/h)</font>"));
		} else {
			tv_csbjkg.setText(Html.fromHtml("<font color=#494848>关</font>"));
		}
		//震动开关
		int zdsf = 0;
		// SF values 3, 4 and 5 select the low, middle and high sensitivity labels. Empty,
		// unparseable or any other number leaves zdsf at 0 or out of range, so the label shows
		// off.
		if (!bundle.getString("SF").equals("")) {
			try {
				zdsf = Integer.parseInt(bundle.getString("SF"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				tv_zdsfkg.setText(Html.fromHtml("<font color=#494848>关</font>"));
			}
		}
		if (zdsf == 3) {
			tv_zdsfkg.setText(Html.fromHtml("<font color=#1274F8>开</font>" +
					"<font color=#FF0220>(震动灵敏度-[</font><font color=#FF0220>低</font><font color=#FF0220>])</font>"));
		} 
		else if (zdsf ==4) {
			tv_zdsfkg.setText(Html.fromHtml("<font color=#1274F8>开</font>" +
					"<font color=#FF0220>(震动灵敏度-[</font><font color=#FF0220>中</font><font color=#FF0220>])</font>"));
		}
		else if (zdsf ==5) {
			tv_zdsfkg.setText(Html.fromHtml("<font color=#1274F8>开</font>" +
					"<font color=#FF0220>(震动灵敏度-[</font><font color=#FF0220>高</font><font color=#FF0220>])</font>"));
		}
		else {
			tv_zdsfkg.setText(Html.fromHtml("<font color=#494848>关</font>"));
		}
		//低电报警开关
		if (bundle.getString("BB").equals("1")) {
			// These flag keys count as on only for the exact string "1". Any other value,
			// including "", gets the grey label.
			tv_ddbjkg.setText(Html.fromHtml("<font color=#1274F8>开</font>"));
		} else {
			tv_ddbjkg.setText(Html.fromHtml("<font color=#494848>关</font>"));
		}
		//劫警开关
		if (bundle.getString("JT").equals("1")) {
			tv_jtkg.setText(Html.fromHtml("<font color=#1274F8>开</font>"));
		} else {
			tv_jtkg.setText(Html.fromHtml("<font color=#494848>关</font>"));
		}
		//断线提醒开关
		if (bundle.getString("CLOSE").equals("1")) {
			tv_dxtzkg.setText(Html.fromHtml("<font color=#1274F8>开</font>"));
		} else {
			tv_dxtzkg.setText(Html.fromHtml("<font color=#494848>关</font>"));
		}
		//OBD连接状态
		if (bundle.getString("OBD").equals("1")) {
			tv_obdljzt.setText(Html.fromHtml("<font color=#1274F8>连接</font>"));
		} else {
			tv_obdljzt.setText(Html.fromHtml("<font color=#494848>未连接</font>"));
		}
		//接回人号码
		tv_jhrhm.setText(bundle.getString("NUM").equals("")?"--":bundle.getString("NUM"));
		//信号强度
		tv_xhqd.setText(bundle.getString("CSQ").equals("")?"--":bundle.getString("CSQ"));
		//本月下行SMS条数
		tv_byxhfsts.setText(bundle.getString("SMS").equals("")?"--":bundle.getString("SMS"));
		//本月GPRS流量
		tv_bygprsll.setText(bundle.getString("GPRS").equals("")?"--":bundle.getString("GPRS"));
		//ACC下行输入开关
		if (bundle.getString("P-ACC").equals("1")) {
			tv_accxhsrkg.setText(Html.fromHtml("<font color=#1274F8>有效</font>"));
		} else {
			tv_accxhsrkg.setText(Html.fromHtml("<font color=#494848>无效</font>"));
		}
		//ACC下行输入状态
		if (bundle.getString("ACC").equals("1")) {
			tv_accxhsrzt.setText(Html.fromHtml("<font color=#1274F8>开</font>"));
		} else {
			tv_accxhsrzt.setText(Html.fromHtml("<font color=#494848>关</font>"));
		}
		//定位汇传间隔
		tv_dwhcjg.setText(bundle.getString("T").equals("")?"--":bundle.getString("T"));
	}
	
	/**
	 * MobclickAgent pause and resume calls pair up per screen so the analytics session timing for
	 * this activity is recorded.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟分析 */
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟 */
		MobclickAgent.onResume(this);
	}
}
