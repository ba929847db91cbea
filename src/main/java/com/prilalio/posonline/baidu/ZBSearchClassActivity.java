/*
 * Shows a screen of category buttons that each start AroundSearchResultActivity with a fixed
 * keyword. One Intent is built in onCreate with the "locationtype" extra and reused for every tap.
 * Each tap puts a keyword from one of six string arrays under "value", copies the "lon" and "lat"
 * ints from this activity's own launching intent, and starts the result screen. onPause and
 * onResume report the activity's lifecycle to MobclickAgent.
 */
package com.prilalio.posonline.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class ZBSearchClassActivity extends MGBaseActivity {

	private TextView tv_title;
	private ImageView iv_return;

	private Button btn_sc;
	/**
	 * Index 0 of each array is sent by the category's unsuffixed button (btn_qcfw here), and later
	 * indices by its suffixed buttons in the order the switch lists them. Reordering or removing
	 * an entry changes which keyword a button sends, or throws ArrayIndexOutOfBoundsException for
	 * the highest index. This array and msList, shfwList and jtList hold 7 entries.
	 */
	private String[] qcfwList = new String[] {
			"\u6c7d\u8f66\u670d\u52a1", "\u52a0\u6cb9\u7ad9",
			"\u505c\u8f66\u573a", "\u670d\u52a1\u533a",
			"\u6c7d\u8f66\u7f8e\u5bb9\u5e97", "\u6c7d\u8f66\u79df\u8d41",
			"4S\u5e97" };
	private String[] msList = new String[] {
			"\u7f8e\u98df", "\u4e2d\u9910",
			"\u5c0f\u5403\u5feb\u9910", "\u81ea\u52a9\u9910",
			"\u897f\u9910", "\u706b\u9505",
			"\u80af\u5fb7\u57fa" };
	/**
	 * Holds 6 entries, used at indices 0 to 5.
	 */
	private String[] jdList = new String[] { "\u9152\u5e97",
			"\u661f\u7ea7\u9152\u5e97", "\u5feb\u6377\u9152\u5e97",
			"\u9752\u5e74\u65c5\u793e", "\u65c5\u9986",
			"\u62db\u5f85\u6240" };
	/**
	 * Holds 9 entries, used at indices 0 to 8.
	 */
	private String[] xxylList = new String[] {
			"\u4f11\u95f2\u5a31\u4e50", "\u7535\u5f71\u9662",
			"KTV", "\u5496\u5561\u9986",
			"\u9152\u5427", "\u7f51\u5427",
			"\u5546\u57ce", "\u4e3d\u4eba",
			"\u6d17\u6d74" };
	private String[] shfwList = new String[] {
			"\u751f\u6d3b\u670d\u52a1", "\u8d85\u5e02",
			"\u836f\u5e97", "ATM",
			"\u94f6\u884c", "\u533b\u9662",
			"\u5395\u6240" };
	private String[] jtList = new String[] { "\u4ea4\u901a",
			"\u516c\u4ea4\u7ad9", "\u52a0\u6cb9\u7ad9",
			"\u505c\u8f66\u573a", "\u957f\u9014\u6c7d\u8f66\u7ad9",
			"\u706b\u8f66\u7ad9", "\u706b\u8f66\u7968\u4ee3\u552e\u70b9" };

	/**
	 * Shared across all clicks, so extras from an earlier tap stay on it until overwritten. For
	 * example, tapping btn_ms_zc then btn_jd sends msList[1] and then jdList[0] as "value", while
	 * "locationtype" stays as set in onCreate.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbsearchclass_activity);
		// The target class and "locationtype" are set once here and never change afterwards.
		// getInt falls back to 1 when the key is absent, but getExtras() needs the launching
		// intent to carry a Bundle.
		intent = new Intent();
		intent.setClass(this, AroundSearchResultActivity.class);
		intent.putExtra("locationtype", getIntent().getExtras().getInt(
				"locationtype", 1));
		// Must run before setEvents, which registers listeners on iv_return and btn_sc; with the
		// order swapped those fields are still null and setEvents throws NullPointerException.
		findViewId();
		setEvents();
	}

	/**
	 * Caches the views that setEvents needs as fields and sets the title text from a string
	 * resource.
	 */
	private void findViewId() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title.setText(getString(R.string.mu_zbss));

		btn_sc = (Button) findViewById(R.id.btn_sc);
	}

	/**
	 * Registers the one shared listener on every button, so each id used here must exist in the
	 * layout; a missing id makes findViewById return null and the call throw. A button added to
	 * the layout does nothing until it is registered here and given a case in onClick.
	 */
	private void setEvents() {
		iv_return.setOnClickListener(onClickListener);
		btn_sc.setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_jyz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_tcc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_fwq).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_qcmrd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_qczl).setOnClickListener(onClickListener);
		findViewById(R.id.btn_qcfw_ssd).setOnClickListener(onClickListener);

		findViewById(R.id.btn_ms).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_zc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_xckc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_zzc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_xic).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_huog).setOnClickListener(onClickListener);
		findViewById(R.id.btn_ms_kdj).setOnClickListener(onClickListener);

		findViewById(R.id.btn_jd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_xjjd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_kjjd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_qnls).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_xc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jd_zds).setOnClickListener(onClickListener);

		findViewById(R.id.btn_xxyl).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_dyy).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_ktv).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_kfg).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_jb).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_wb).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_sc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_lr).setOnClickListener(onClickListener);
		findViewById(R.id.btn_xxyl_xy).setOnClickListener(onClickListener);

		findViewById(R.id.btn_shfw).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_cs).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_yd).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_atm).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_yh).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_yy).setOnClickListener(onClickListener);
		findViewById(R.id.btn_shfw_cesuo).setOnClickListener(onClickListener);

		findViewById(R.id.btn_jt).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_gjz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_jyz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_tcc).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_ctqcz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_hcz).setOnClickListener(onClickListener);
		findViewById(R.id.btn_jt_hcpdsd).setOnClickListener(onClickListener);
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate calls setEvents. One
	 * instance serves every button by switching on the clicked view's id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each search case writes "value" on the shared intent and then calls startIntent, so
			// the keyword is in place before the launch. Ids with no case fall through to default
			// and do nothing.
			switch (v.getId()) {
			case R.id.iv_return:
				// Closes this screen without starting a search.
				finish();
				break;
			case R.id.btn_qcfw:
				intent.putExtra("value", qcfwList[0]);
				startIntent();
				break;
			case R.id.btn_qcfw_jyz:
				intent.putExtra("value", qcfwList[1]);
				startIntent();
				break;
			case R.id.btn_qcfw_tcc:
				intent.putExtra("value", qcfwList[2]);
				startIntent();
				break;
			case R.id.btn_qcfw_fwq:
				// The only case that changes the array entry, sending a fixed literal prefix
				// joined to qcfwList[3] instead of the bare entry.
				intent.putExtra("value", "高速" + qcfwList[3]);
				startIntent();
				break;
			case R.id.btn_qcfw_qcmrd:
				intent.putExtra("value", qcfwList[4]);
				startIntent();
				break;
			case R.id.btn_qcfw_qczl:
				intent.putExtra("value", qcfwList[5]);
				startIntent();
				break;
			case R.id.btn_qcfw_ssd:
				intent.putExtra("value", qcfwList[6]);
				startIntent();
				break;
			case R.id.btn_ms:
				intent.putExtra("value", msList[0]);
				startIntent();
				break;
			case R.id.btn_ms_zc:
				intent.putExtra("value", msList[1]);
				startIntent();
				break;
			case R.id.btn_ms_xckc:
				intent.putExtra("value", msList[2]);
				startIntent();
				break;
			case R.id.btn_ms_zzc:
				intent.putExtra("value", msList[3]);
				startIntent();
				break;
			case R.id.btn_ms_xic:
				intent.putExtra("value", msList[4]);
				startIntent();
				break;
			case R.id.btn_ms_huog:
				intent.putExtra("value", msList[5]);
				startIntent();
				break;
			case R.id.btn_ms_kdj:
				intent.putExtra("value", msList[6]);
				startIntent();
				break;
			case R.id.btn_jd:
				intent.putExtra("value", jdList[0]);
				startIntent();
				break;
			case R.id.btn_jd_xjjd:
				intent.putExtra("value", jdList[1]);
				startIntent();
				break;
			case R.id.btn_jd_kjjd:
				intent.putExtra("value", jdList[2]);
				startIntent();
				break;
			case R.id.btn_jd_qnls:
				intent.putExtra("value", jdList[3]);
				startIntent();
				break;
			case R.id.btn_jd_xc:
				intent.putExtra("value", jdList[4]);
				startIntent();
				break;
			case R.id.btn_jd_zds:
				intent.putExtra("value", jdList[5]);
				startIntent();
				break;
			case R.id.btn_xxyl:
				intent.putExtra("value", xxylList[0]);
				startIntent();
				break;
			case R.id.btn_xxyl_dyy:
				intent.putExtra("value", xxylList[1]);
				startIntent();
				break;
			case R.id.btn_xxyl_ktv:
				intent.putExtra("value", xxylList[2]);
				startIntent();
				break;
			case R.id.btn_xxyl_kfg:
				intent.putExtra("value", xxylList[3]);
				startIntent();
				break;
			case R.id.btn_xxyl_jb:
				intent.putExtra("value", xxylList[4]);
				startIntent();
				break;
			case R.id.btn_xxyl_wb:
				intent.putExtra("value", xxylList[5]);
				startIntent();
				break;
			case R.id.btn_xxyl_sc:
				intent.putExtra("value", xxylList[6]);
				startIntent();
				break;
			case R.id.btn_xxyl_lr:
				intent.putExtra("value", xxylList[7]);
				startIntent();
				break;
			case R.id.btn_xxyl_xy:
				intent.putExtra("value", xxylList[8]);
				startIntent();
				break;
			case R.id.btn_shfw:
				intent.putExtra("value", shfwList[0]);
				startIntent();
				break;
			case R.id.btn_shfw_cs:
				intent.putExtra("value", shfwList[1]);
				startIntent();
				break;
			case R.id.btn_shfw_yd:
				intent.putExtra("value", shfwList[2]);
				startIntent();
				break;
			case R.id.btn_shfw_atm:
				intent.putExtra("value", shfwList[3]);
				startIntent();
				break;
			case R.id.btn_shfw_yh:
				intent.putExtra("value", shfwList[4]);
				startIntent();
				break;
			case R.id.btn_shfw_yy:
				intent.putExtra("value", shfwList[5]);
				startIntent();
				break;
			case R.id.btn_shfw_cesuo:
				intent.putExtra("value", shfwList[6]);
				startIntent();
				break;
			case R.id.btn_jt:
				intent.putExtra("value", jtList[0]);
				startIntent();
				break;
			case R.id.btn_jt_gjz:
				intent.putExtra("value", jtList[1]);
				startIntent();
				break;
			case R.id.btn_jt_jyz:
				intent.putExtra("value", jtList[2]);
				startIntent();
				break;
			case R.id.btn_jt_tcc:
				intent.putExtra("value", jtList[3]);
				startIntent();
				break;
			case R.id.btn_jt_ctqcz:
				intent.putExtra("value", jtList[4]);
				startIntent();
				break;
			case R.id.btn_jt_hcz:
				intent.putExtra("value", jtList[5]);
				startIntent();
				break;
			case R.id.btn_jt_hcpdsd:
				intent.putExtra("value", jtList[6]);
				startIntent();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads "lon" and "lat" from this activity's launching intent on every tap and writes them
	 * onto the shared intent, replacing any earlier values. getInt returns 0 when a key is
	 * missing. Like onCreate, this relies on getExtras() returning a Bundle.
	 */
	private void startIntent() {
		Bundle bundle = getIntent().getExtras();
		intent.putExtra("lon", bundle.getInt("lon"));
		intent.putExtra("lat", bundle.getInt("lat"));
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		// The superclass call comes first and the analytics call follows.
		super.onPause();
		// Pairs with MobclickAgent.onResume below; the SDK tracks the screen's visible time
		// between the two calls.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every return to the foreground, not only the first, so each visible period is
		// reported.
		MobclickAgent.onResume(this);
	}
}
