/*
 * Shows a settings screen whose rows and checkboxes mirror the flags of the shared static
 * LocationServiceActivity.mObject, and sends each change to the server on a background thread.
 * onCreate binds the views, registers this activity as the click listener, then initStatus reads
 * mObject's string flags, where "-1" hides a row, "1" means on and anything else means off. A
 * click picks a parameter name and the opposite of its stored value and calls setMethod, which
 * starts a SetThread. The thread posts message 0 for a progress dialog, calls ObjectList.setOrder,
 * stores the new value in mObject on success and posts message 1. The handler then redraws with
 * initStatus, or flips the matching checkbox back on failure.
 */
package com.prilalio.posonline.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilalio.posonline.baidu.util.ObjectList;
import com.umeng.analytics.MobclickAgent;

/**
 * One onClick serves every view registered in findViewId and setEvents, dispatched by view id.
 */
public class SaveActivity extends MGBaseActivity implements View.OnClickListener{
	
	private ImageView iv_return;//返回按钮
	private TextView tv_title;//标题
	/**
	 * Each setMethod call replaces this reference with a new thread; a thread started earlier
	 * keeps running to completion.
	 */
	SetThread setThread;//设置线程
	private CheckBox cb_dianhuakaiguan,cb_tcbjkg,cb_asbjkg,cb_ddbjkg;//电话开关
	private LinearLayout ll_hmgl,ll_sfcssz,ll_ycdyd,ll_hfyl,ll_accxhl;//呼叫管理
	private TextView tv_ycdy,tv_hfyl,tv_accstatus,tv_acc;
	private TextView tv_dhbjkg,tv_tcbjkg,tv_asbjkg,tv_ddbjkg,tv_bjkg,tv_ycdyandacc;
	private RelativeLayout rl_bjdhtzkg,rl_tcbjkg,rl_asbjkg,rl_ddbjkg;
	private View view1,view2,view3;
	/**
	 * Grey text colour applied to tv_accstatus when ACC is anything other than "1".
	 */
	ColorStateList csl;//颜色列表
	int speedLimit = 0;
	private Intent intent;
	private boolean isQuxiao = false;
	private String zd = "3";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_activity);
		csl = getResources().getColorStateList(R.color.text_huise1_color);
		isFrist = true;
		// findViewId must run first, because setEvents and initStatus dereference the view fields
		// it fills.
		findViewId();
		setEvents();
		initStatus();
	}
	private void findViewId(){
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.gjsz));
		
		cb_dianhuakaiguan = (CheckBox) findViewById(R.id.cb_dianhuakaiguan);
		cb_tcbjkg = (CheckBox) findViewById(R.id.cb_tcbjkg);
		cb_asbjkg = (CheckBox) findViewById(R.id.cb_asbjkg);
		cb_ddbjkg = (CheckBox) findViewById(R.id.cb_ddbjkg);
		
		ll_hmgl = (LinearLayout) findViewById(R.id.ll_hmgl);
		ll_sfcssz = (LinearLayout) findViewById(R.id.ll_sfcssz);
		tv_ycdy = (TextView) findViewById(R.id.tv_ycdy);
		tv_hfyl = (TextView) findViewById(R.id.tv_hfyl);
		tv_accstatus = (TextView) findViewById(R.id.tv_accstatus);
		tv_acc = (TextView) findViewById(R.id.tv_acc);
		
		tv_dhbjkg = (TextView) findViewById(R.id.tv_dhbjkg);
		tv_tcbjkg = (TextView) findViewById(R.id.tv_tcbjkg);
		tv_asbjkg = (TextView) findViewById(R.id.tv_asbjkg);
		tv_ddbjkg = (TextView) findViewById(R.id.tv_ddbjkg);
		tv_bjkg = (TextView) findViewById(R.id.tv_bjkg);//报警开关
		tv_ycdyandacc  = (TextView) findViewById(R.id.tv_ycdyandacc);

		rl_bjdhtzkg = (RelativeLayout) findViewById(R.id.rl_bjdhtzkg);
		rl_tcbjkg = (RelativeLayout) findViewById(R.id.rl_tcbjkg);
		rl_asbjkg = (RelativeLayout) findViewById(R.id.rl_asbjkg);
		rl_ddbjkg = (RelativeLayout) findViewById(R.id.rl_ddbjkg);
		
		ll_ycdyd = (LinearLayout) findViewById(R.id.ll_ycdyd);
		ll_hfyl = (LinearLayout) findViewById(R.id.ll_hfyl);
		ll_accxhl = (LinearLayout) findViewById(R.id.ll_accxhl);
		
		//分割线
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
	}
	/**
	 * Does nothing when mObject is null, so the layout keeps its XML defaults; it is called again
	 * after every successful setting to redraw from the updated mObject.
	 */
	private void initStatus() {
		//根据mObject设置状态
		
		if(LocationServiceActivity.mObject != null){
			boolean isYCDYDOrACC= false;
			// BB controls both ll_ycdyd and ll_hfyl together: "-1" hides both, any other value
			// shows both and asks for the section heading.
			if(LocationServiceActivity.mObject.BB.equals("-1")){
				ll_ycdyd.setVisibility(View.GONE);
				ll_hfyl.setVisibility(View.GONE);
			}else{
				isYCDYDOrACC = true;
				ll_ycdyd.setVisibility(View.VISIBLE);
				ll_hfyl.setVisibility(View.VISIBLE);
			}
			// The ACC row takes the bottom-row background when the BB rows sit above it and the
			// centre-row background otherwise; this must follow the BB visibility decision.
			if(ll_ycdyd.getVisibility()==View.VISIBLE){//背景设置
				ll_accxhl.setBackgroundResource(R.drawable.gengduo_blow_xml_bg);
			}else{
				ll_accxhl.setBackgroundResource(R.drawable.gengduo_center_xml_bg);
			}
			
			// ACC "-1" hides the row; "1" shows 已接; any other value, "0" included, shows 未接 in
			// grey.
			if(LocationServiceActivity.mObject.ACC.equals("-1")){
				ll_accxhl.setVisibility(View.GONE);
			}else{
				if(LocationServiceActivity.mObject.ACC.equals("1")){
					tv_accstatus.setText("已接");
					ll_accxhl.setVisibility(View.VISIBLE);
					isYCDYDOrACC = true;
				}else{//0 、未设置
					tv_accstatus.setTextColor(csl);
					tv_accstatus.setText("未接");
					ll_accxhl.setVisibility(View.VISIBLE);
					isYCDYDOrACC = true;
				}
			}
			
			// The section heading is shown only when at least one of the BB or ACC rows is
			// visible.
			if(isYCDYDOrACC){
				tv_ycdyandacc.setVisibility(View.VISIBLE);
			}else{
				tv_ycdyandacc.setVisibility(View.GONE);
			}
			
			// The four alarm switches follow one pattern: "-1" hides the row, "1" checks the box,
			// any other value unchecks it, and any visible row asks for the tv_bjkg heading.
			// Example: dh "1", tc "-1", as "0", DD "-1" shows the DH row checked and the AS row
			// unchecked, with the heading visible.
			boolean isBJKG = false;
			if(LocationServiceActivity.mObject.dh.equals("-1")){//类型不包括电话开关，这项功能
				rl_bjdhtzkg.setVisibility(View.GONE);
			}else{
				if(LocationServiceActivity.mObject.dh.equals("1")){
					cb_dianhuakaiguan.setChecked(true);
					isBJKG = true;
					rl_bjdhtzkg.setVisibility(View.VISIBLE);
				}else{//0或未设置
					cb_dianhuakaiguan.setChecked(false);
					isBJKG = true;
					rl_bjdhtzkg.setVisibility(View.VISIBLE);
				}
			}
			if(LocationServiceActivity.mObject.tc.equals("-1")){//类型不包括这项功能
				rl_tcbjkg.setVisibility(View.GONE);
			}else{
				if(LocationServiceActivity.mObject.tc.equals("1")){
					cb_tcbjkg.setChecked(true);
					isBJKG = true;
					rl_tcbjkg.setVisibility(View.VISIBLE);
				}else{//0或未设置
					cb_tcbjkg.setChecked(false);
					isBJKG = true;
					rl_tcbjkg.setVisibility(View.VISIBLE);
				}
			}
			if(LocationServiceActivity.mObject.as.equals("-1")){//类型不包括这项功能
				rl_asbjkg.setVisibility(View.GONE);
			}else{
				if(LocationServiceActivity.mObject.as.equals("1")){
					cb_asbjkg.setChecked(true);
					isBJKG = true;
					rl_asbjkg.setVisibility(View.VISIBLE);
				}else{//0或未设置
					cb_asbjkg.setChecked(false);
					isBJKG = true;
					rl_asbjkg.setVisibility(View.VISIBLE);
				}
			}
			if(LocationServiceActivity.mObject.DD.equals("-1")){//类型不包括这项功能
				rl_ddbjkg.setVisibility(View.GONE);
			}else{
				if(LocationServiceActivity.mObject.DD.equals("1")){
					cb_ddbjkg.setChecked(true);
					isBJKG = true;
					rl_ddbjkg.setVisibility(View.VISIBLE);
				}else{//0或未设置
					cb_ddbjkg.setChecked(false);
					isBJKG = true;
					rl_ddbjkg.setVisibility(View.VISIBLE);
				}
			}
			
			if(isBJKG){
				tv_bjkg.setVisibility(View.VISIBLE);
			}else{
				tv_bjkg.setVisibility(View.GONE);
			}
			
			//判断显示哪条分割线
			if(rl_bjdhtzkg.getVisibility()==View.GONE){
				view1.setVisibility(View.GONE);
			}else{
				view1.setVisibility(View.VISIBLE);
			}
			
			if(rl_bjdhtzkg.getVisibility()==View.GONE&&rl_tcbjkg.getVisibility()==View.GONE){
				view2.setVisibility(View.GONE);
			}else{
				view2.setVisibility(View.VISIBLE);
			}
			if(rl_bjdhtzkg.getVisibility()==View.GONE&&rl_tcbjkg.getVisibility()==View.GONE&&rl_asbjkg.getVisibility()==View.GONE){
				view3.setVisibility(View.GONE);
			}else{
				view3.setVisibility(View.VISIBLE);
			}
			
		}
	}

	private void setEvents(){
		ll_hmgl.setOnClickListener(this);
		ll_sfcssz.setOnClickListener(this);
		ll_ycdyd.setOnClickListener(this);
		ll_hfyl.setOnClickListener(this);
		ll_accxhl.setOnClickListener(this);
		
		cb_dianhuakaiguan.setOnClickListener(this);
		cb_tcbjkg.setOnClickListener(this);
		cb_asbjkg.setOnClickListener(this);
		cb_ddbjkg.setOnClickListener(this);
	}
	
	/**
	 * 设置方法
	 */
	private void setMethod(String pname,String pvalue) {
		if(LocationServiceActivity.mObject!=null){
			setThread = new SetThread(LocationServiceActivity.mObject.mObjectID,pname,pvalue);
			setThread.start();
		}else{
			Toast.makeText(SaveActivity.this, getString(R.string.wnhqdclxx),Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isFrist = true;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_return:
			finish();
			break;
		case R.id.ll_hmgl:
			Intent intent = new Intent(SaveActivity.this,SetPhoneManageActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_sfcssz:
			Intent intent2 = new Intent(SaveActivity.this,SetSFCSActivity.class);
			startActivity(intent2);
			break;
		// The requested value comes from mObject, not from the checkbox, which has already toggled
		// itself: dh "1" sends "0", any other value sends "1". The handler reverts the box if the
		// request fails.
		case R.id.cb_dianhuakaiguan:
			if(LocationServiceActivity.mObject!=null&&LocationServiceActivity.mObject.dh.equals("1")){
				setMethod("DH", "0");
			}else{
				setMethod("DH", "1");
			}
			break;
		case R.id.cb_tcbjkg:
			if(LocationServiceActivity.mObject!=null&&LocationServiceActivity.mObject.tc.equals("1")){
				setMethod("TC", "0");
			}else{
				setMethod("TC", "1");
			}
			break;
		case R.id.cb_asbjkg:
			if(LocationServiceActivity.mObject!=null&&LocationServiceActivity.mObject.as.equals("1")){
				setMethod("AS", "0");
			}else{
				setMethod("AS", "1");
			}
			break;
		case R.id.cb_ddbjkg:
			if(LocationServiceActivity.mObject!=null&&LocationServiceActivity.mObject.DD.equals("1")){
				setMethod("DD", "0");
			}else{
				setMethod("DD", "1");
			}
			break;
		// Turning this on goes through confirmation dialogs in setYCDYD before any request is
		// sent.
		case R.id.ll_ycdyd:
			if(LocationServiceActivity.mObject!=null){
				setYCDYD();
			}else{
				Toast.makeText(SaveActivity.this, getString(R.string.wnhqdclxx),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_hfyl:
			// Sends BB "0" at once, without a confirmation dialog.
			if(LocationServiceActivity.mObject!=null){
				setMethod("BB","0");
			}else{
				Toast.makeText(SaveActivity.this, getString(R.string.wnhqdclxx),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_accxhl:
			if(LocationServiceActivity.mObject!=null){
				// ACC toggles the same way as the checkboxes: stored "1" sends "0", anything else
				// sends "1".
				if(LocationServiceActivity.mObject.ACC.equals("1")){
					setMethod("ACC","0");
				}else{
					setMethod("ACC","1");
				}
			}else{
				Toast.makeText(SaveActivity.this, getString(R.string.wnhqdclxx),Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	
	/**
	 * On confirm, BB "1" is offered only if the speed parses below 10 and both coordinates are
	 * non-empty. Example: mSpeed "5.5" with both coordinates set opens setYCDYD3; mSpeed "12"
	 * opens setYCDYD2. If mSpeed is not a number, only the coordinates decide.
	 */
	private void setYCDYD(){
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.ts))
		.setMessage(getString(R.string.ycdydmsg1))
		.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if(Float.parseFloat(LocationServiceActivity.mObject.mSpeed)<10.0F&&!LocationServiceActivity.mObject.mLon.equals("")&&!LocationServiceActivity.mObject.mLat.equals("")){
						setYCDYD3();
					}else{
						setYCDYD2();
					}
				} catch (NumberFormatException e) {
					//速度无法解析时只判断坐标
					e.printStackTrace();
					if(!LocationServiceActivity.mObject.mLon.equals("")&&!LocationServiceActivity.mObject.mLat.equals("")){
						setYCDYD3();
					}else{
						setYCDYD2();
					}
				}
			}
			
		})
		.setNegativeButton(getString(R.string.qx), null)
		.create()
		.show();
	}
	
	/**
	 * Only informs the user; no request is sent from this dialog.
	 */
	private void setYCDYD2(){//车辆行驶中或无坐标时的提示
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.ts))
		.setMessage(getString(R.string.ycdydmsg2))
		.setPositiveButton(getString(R.string.qd), null)
		.create()
		.show();
	}
	/**
	 * The message is formatted with mObjectName; only its positive button sends BB "1".
	 */
	private void setYCDYD3(){
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.ts))
		.setMessage(String.format(getString(R.string.ycdydmsg3),LocationServiceActivity.mObject.mObjectName))
		.setPositiveButton(getString(R.string.qd), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setMethod("BB", "1");
			}
		})
		.setNegativeButton(getString(R.string.qx), null)
		.create()
		.show();
	}
	
	/**
	 * Created as a field with the no-argument constructor, so it is bound to the main thread's
	 * Looper and handleMessage can safely touch dialogs and views for messages posted from
	 * SetThread.
	 */
	private Handler handler = new Handler() {
		// Kept between messages so message 1 can dismiss the dialog that message 0 opened.
		private ProgressDialog progressDialog;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			String result;
			switch (msg.what) {
			case 0://执行设置线程
				progressDialog = ProgressDialog.show(SaveActivity.this, "", SaveActivity.this.getString(R.string.zzsz));
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1://执行设置结果返回
				if(progressDialog!=null)
				progressDialog.dismiss();
				bundle = msg.getData();
				result = bundle.getString("Result");
				// mObject already holds the new value, set by SetThread before this message was
				// sent, so initStatus redraws the confirmed state.
				if (result.equals("1")) {
					Toast.makeText(SaveActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();

					//设置成功重新获取设置状态
					initStatus();
					
				} else {
					// Undoes the toggle the checkbox made on click; the "pname" extra added by
					// SetThread names which box. BB and ACC have no checkbox, so nothing is
					// reverted for them.
					Toast.makeText(SaveActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
					if(bundle.getString("pname").equals("DH")){
						cb_dianhuakaiguan.setChecked(cb_dianhuakaiguan.isChecked()?false:true);
					}else if(bundle.getString("pname").equals("TC")){
						cb_tcbjkg.setChecked(cb_tcbjkg.isChecked()?false:true);
					}else if(bundle.getString("pname").equals("AS")){
						cb_asbjkg.setChecked(cb_asbjkg.isChecked()?false:true);
					}else if(bundle.getString("pname").equals("DD")){
						cb_ddbjkg.setChecked(cb_ddbjkg.isChecked()?false:true);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 后台发送设置指令，结果通过handler返回
	 */
	private class SetThread extends Thread{
		/**
		 * Values captured at construction, so later changes to mObject do not alter the request in
		 * flight.
		 */
		String objectid,pname,pvalue;
		
		public SetThread(String objectid,String pname,String pvalue){
			this.objectid = objectid;
			this.pname = pname;
			this.pvalue = pvalue;
		}
		@Override
		public void run() {
			// Posted before the blocking setOrder call so the progress dialog appears while the
			// request runs.
			handler.sendEmptyMessage(0);
			Message msg = new Message();
			// The last argument is "1" when LocationServiceActivity.isUserType is true and "2"
			// otherwise.
			Bundle bundle = ObjectList.setOrder(objectid,pname,pvalue,LocationServiceActivity.isUserType?"1":"2");
			// Added so the handler can tell which setting this result belongs to.
			bundle.putString("pname", pname);
			// Only on a "1" result is the requested value written into the shared mObject, on this
			// background thread and before message 1 is posted.
			if(bundle.getString("Result").equals("1")){
				//根据请求值改变值
				if(pname.equals("BB")){
					LocationServiceActivity.mObject.BB = pvalue;
				}else if(pname.equals("ACC")){
					LocationServiceActivity.mObject.ACC = pvalue;
				}else if(pname.equals("DH")){
					LocationServiceActivity.mObject.dh= pvalue;
				}else if(pname.equals("TC")){
					LocationServiceActivity.mObject.tc = pvalue;
				}else if(pname.equals("AS")){
					LocationServiceActivity.mObject.as = pvalue;
				}else if(pname.equals("DD")){
					LocationServiceActivity.mObject.DD = pvalue;
				}
			}
			msg.what = 1;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the page pause to the Umeng analytics SDK, paired with onResume below.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page resume to the Umeng analytics SDK so the session can be timed.
		MobclickAgent.onResume(this);
	}
}
