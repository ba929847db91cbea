/*
 * Shows one tracked vehicle and the phone's own position on a Baidu map, keeps the vehicle data
 * current and sends device commands for it. The vehicle lives in the static mObject. Worker
 * threads and AsyncTasks refresh it through UpdatePos.UpdataObjectData and post message codes to
 * main-thread handlers: mUpdateHanlder redraws the marker, popup and defense circle, while handler
 * and mHandler close progress dialogs and report command results. A one-second countdown and a
 * suspendable polling thread both trigger refreshes. Menu screens reach this activity through a
 * broadcast whose "order" extra picks the action, and most commands end in a SetThread whose
 * parameter name picks the reply case.
 */
package com.prilalio.posonline.baidu;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.prilalio.posonline.baidu.bean.UnreadMsgCount;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.util.CarInfoOverlay;
import com.prilalio.posonline.baidu.util.CarMarker;
import com.prilalio.posonline.baidu.util.CarTapHandler;
import com.prilalio.posonline.baidu.util.DrawableMessageIcon;
import com.prilalio.posonline.baidu.util.GlobalLog;
import com.prilalio.posonline.baidu.util.LatlngFactory;
import com.prilalio.posonline.baidu.util.Login;
import com.prilalio.posonline.baidu.util.MapOffset;
import com.prilalio.posonline.baidu.util.Marker4;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;
import com.prilalio.posonline.baidu.util.PlayBack;
import com.prilalio.posonline.baidu.util.PopupOverlay;
import com.prilalio.posonline.baidu.util.PublicClass;
import com.prilalio.posonline.baidu.util.SendCommond;
import com.prilalio.posonline.baidu.util.ShareUtil;
import com.prilalio.posonline.baidu.util.UpdatePos;
import com.prilalio.posonline.baidu.widget.MultiDirectionSlidingDrawer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Marker clicks toggle the vehicle info window and clicks on the blue location dot toggle the
 * phone-position window; initMapView registers both callbacks. Several fields are public static
 * and so outlive an instance: onDestroy resets mObject and isMainTiaoru, but others such as
 * mMylocLatLng keep their last value.
 */
public class LocationServiceActivity extends MGBaseActivity implements 
BaiduMap.OnMarkerClickListener, BaiduMap.OnMyLocationClickListener {
	public static final String CWLQUBJ = "出围栏区域报警";
	/**
	 * Dialog ids that InputTimeDialog passes to showDialog and that onCreateDialog builds;
	 * DATE_DIALOG and TIME_DIALOG must stay distinct.
	 */
	private static final int DATE_DIALOG = 0;
	/**
	 * Request code for YjsfActivity. onActivityResult answers it with MasterRefresh only on
	 * RESULT_OK (-1), while the same value 3 arriving with result code 1 is treated as a
	 * phone-side POI search.
	 */
	public static final int REQUSTCARZBSS = 3;
	private static final int SFLONG = 200;
	private static final int SHOUYE = 2;
	private static final int SHUAXIN = 1;
	private static final int TIME_DIALOG = 1;
	/**
	 * Preference keys in the "UserNamePwd" file, read by the arm button in BMenuOnClickListner.
	 * Missing values default to "1" and "3" and become the first two fields of the MG order.
	 */
	public static final String ZDSF = "zdsf";
	public static final String ZDSFLMD = "zdsflnd";
	/**
	 * Set in onCreate and not cleared in onDestroy, so they keep pointing at the most recently
	 * created instance.
	 */
	public static Context context;
	public static LocationServiceActivity instance;
	public static int sdkVersion;
	public static UpdatePos mUpdatePos = new UpdatePos();
	private String URL;
	private String version;
	/**
	 * Set once in onCreate: true when either the mobile or the Wi-Fi network reports connected or
	 * connecting.
	 */
	public static boolean isNetWorkZhengChang = true;
	public PosOnlineApp app;
	private View tab22__buttom_menu;
	private LinearLayout ll__buttom_menu;
	private RelativeLayout rl_control_bottom;

	private AsyncTaskShowInMapUpdateLocationMiaoShu asyncTaskShowInMapUpdateLocationMiaoShu;

	private RelativeLayout rl_weilan;
	private LinearLayout ll_bjview;
	private TextView tv_baojing;
	public TextView car_name;
	public TextView car_times;
	public TextView car_speed_info;
	public TextView car_meliage_info;
	public ImageView iv_power;
	public ImageView iv_gps;
	public ImageView iv_gsm;
	public TextView car_location;
	public TextView tv_gps;
	private TextView tv_mi;

	public ImageView iv_shebeiinfo;
	private ImageView iv_liebiao;
	private ImageView iv_myloaction;
	private ImageView iv_messagenum;
	
	public MapView mMapView;
	private ImageView iv_zxwz;
	private ImageView iv_start;
	private ImageView iv_stop;
	private ImageView iv_post;
	private SeekBar seekbar;
	private TextView tv_shuaixintime;
	public ProgressBar my_progressBar;
	private MultiDirectionSlidingDrawer drawer;
	private ImageView iv_baojing_close;
	private ImageView iv_lukuang;
	
	private View popview;
	private PopupWindow pop;
	private LinearLayout ll_3dtu;
	private ImageView siv_3dtu;
	private LinearLayout ll_weixing;
	private ImageView iv_weixingtu;
	private LinearLayout ll_pingmian;
	private ImageView iv_pingmian;

	private ImageView iv_close;
	public View myAdressposView;
	public View myposView;
	public View popView;

	private TextView tv_zdsfkg;
	private TextView tv_zdlmd;
	private TextView tv_bjdxtzkg;
	private TextView tv_bjdhtzkg;
	private TextView tv_cwlqybj;

	private View leftDialogView;
	private AlertDialog leftDialog;
	private View popSFview;
	private PopupWindow popSFWindow;
	private Button btn_sfkg;

	private View popCFview;
	private PopupWindow popCFWindow;
	private Button btn_cfkg;
	private ImageView iv_cclose;

	private View popJTview;
	private PopupWindow popJTWindow;

	private EditText et_llknum;
	private Button btn_jiantingkai;
	private ImageView iv_yclose;
	
	TextView tv_pop_content;

	/**
	 * is_pause and is_HuiFang drive the start button. When paused it resumes, in playback mode it
	 * opens the time dialog, and otherwise it starts live tracking.
	 */
	private boolean is_pause;
	public boolean is_HuiFang;
	private Button btn_menu;
	private Button btn_zhiling;
	private Button btn_suoxiao;
	private Button btn_fangda;

	private boolean mStartAutoUpdate;
	private String mUserToken;
	private String mUserHoldId;
	private String mUserObjectId;
	private String mUserType;
	private UnreadMsgCount mUnreadMsgCount;
	private SimpleDateFormat sdf;
	private String[] mCommonds;
	private ProgressBar progressbar;
	/**
	 * Car coordinates parsed in onCreate's existing-object branch. A sum below 1, as when both are
	 * left at 0, triggers showTiXing.
	 */
	private double clat = 0, clon = 0;
	private int countSeekMax = 0;

	public PlayBack mPlayBackPos;
	private boolean mStartPlayBack;
	private Button btn_startorstop;
	private Calendar calendar = null;
	private String stime, etime;
	private Button btn_sudu;
	/**
	 * Delay in milliseconds between ChongxinPlayBackThread cycles. btn_sudu flips it between 2000
	 * and 1000, and the thread reads the new value at its next sleep.
	 */
	private int sleeptime = 2000;
	
	/**
	 * Both come from the "refreshtime" preference (in seconds) in onCreate and onResume.
	 * mRefreshInterval sets the countdown length: 30 gives a refresh about every 31 seconds (see
	 * RefreshLocationDesc).
	 */
	private int mRefreshInterval = 30;
	private int currenttime = 30;
	
	LocationClient mLocClient;
	public BaiduMap mBaiduMap;
	public UiSettings mUiSettings;
	/**
	 * True while the map follows the vehicle. onResume resumes the polling thread only in this
	 * mode, and toMyLocation turns it off.
	 */
	public boolean isMyLoaction = true;
	private ImageView iv_mapControll;
	private ImageView iv_mapClear;
	public Marker mCarMarker;
	private ObjectList mObjectList;
	public Marker mCarMarkerInfo;

	/**
	 * Set when a POI search result comes back, so the next onResume skips resuming the poller once
	 * and clears the flag.
	 */
	boolean isPoisearch = false;
	private CarTapHandler mCarTapHandler;
	private CarMarker mCarMark;
	private int minZoomLevel;
	private int maxZoomLevel;
	private Bitmap mCarBitmap;
	private Drawable mCarDrawable;
	private TextView mCarInfo;
	private CarInfoOverlay mCarInfoOverlay;
	private Resources mResources;
	public static boolean mSatellite;
	public static ObjectData mObject;
	public static Context mContext;
	private UpdatingThread mUpdatingThread;
	private UpdateLocationThread updateLocationThread;
	private UpdateLocationThread1 updateLocationThread1;
	UpdateLocationThread2 updateLocationThread2;
	public InfoWindow mCarInfoview;
	SetThread setThread;
	public SetSFThread setSFThread;
	public SetJTThread setJTThread;
	ZhiLiLixiafa zhiLixiafa;
	SetZhiLingValue setZhiLingValue;
	private boolean isTrafficEnabled = false;
	
	private Button btn_jiache;
	private Button btn_buxing;
	private Button btn_gongjiao;
	private Button btn_baidudaohang;
	private Button btn_quxiao;
	private View mbdhView;
	private LinearLayout ll_mbdh;
	private LinearLayout ll_jishi;
	public static boolean show_iv_return_shouye = false;
	public static String huifang_jindu;
	public static String CarID = "";
	public static int METRICS_WIDTH = 0;
	public static int METRICS_HEIGHT = 0;
	public static String current_version = "";
	/**
	 * Filled by initCarArray: ten rows from c00 onward and a last row from cc00, four ids per row.
	 * updateCarMark reads mCarIcon[4][0] in its NumberFormatException branch.
	 */
	public static int mCarIcon[][] = new int[11][4];
	/**
	 * Indexed by updateCarMark: 0 when transType is 0, 3 when alarmed, 1 when moving, 2 when
	 * stopped.
	 */
	public static int myCarIcon[] = new int[] { R.drawable.w_car_icon0,
			R.drawable.w_car_icon, R.drawable.w_car_icon2,
			R.drawable.w_car_icon3 };
	public static boolean isMainTiaoru = false;
	public static File file;
	private View popBJview;
	private PopupWindow popBJWindow;
	private ImageView iv_BJclose;
	private EditText et_csbjfz;
	private Button btn_sd;
	private Button btn_qrbj;
	/**
	 * False for device logins (usertype "2"). It picks the login type "1" or "2" sent with orders
	 * and subscriptions, and what the top-left button does.
	 */
	public static boolean isUserType = true;
	public static boolean isLoadMessage = false;
	public static boolean isShare = false;
	private View popDXview;
	private PopupWindow popDXWindow;
	private ImageView iv_DXclose;
	private EditText et_jhrnum;
	private Button btn_qrdx;
	/**
	 * Static coordinates, read by the walking-route button and logged by mUpdateHanlder.
	 */
	public static double mLat;
	public static double mLon;
	
	/**
	 * Last fix from MyLocationListenner. It is null until the first callback, and while it is null
	 * showMyLocationView shows nothing.
	 */
	public static LatLng mMylocLatLng;
	private AyncGetTotalMessage ayncGetTotalMessage;
	private Bitmap bmMsgNum;

	private Bundle bundle;
	Dialog mbdhDialog;
	private List<Overlay> glist;
	int height;
	int width;
	Intent intent;
	Circle mCarCirle;
	Overlay mLine;
	private String mCity;
	private Location mCurLocation;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private InputBackParamDialog mInputBackParamDialog;
	private EditText mInputSDate;
	private InputTimeDialog mInputTimeDialog;
	private Marker4 mMyPosMark;
	private PopupOverlay mPopupOverlay;
	private RefreshLocationDesc mRefreshLocationDesc;
	private EditText mStartTimeEdit;
	private Thread mthread;
	InfoWindow myLoactionInfoWindow;
	private boolean open_lukuang;
	PackageInfo packageInfo;
	public ProgressDialog poiDialog;
	private SendCommond sendCommond;
	private SharedPreferences setSp;
	private SharedPreferences sp;
	private boolean isFirstLoadCar = true;
	private String yjbonum = "";
	private int currentZoom = 18;
	private boolean is3Dtu = false;
	/**
	 * Becomes true when the user closes the alarm banner. After that, updateCarMark keeps the
	 * banner hidden for new alarms but still updates its text.
	 */
	private boolean ic_closebjtx = false;
	private boolean isUserPwdHeFa = false;
	/**
	 * Speed thresholds offered in the picker that opens from the threshold field; the chosen entry
	 * is written into et_csbjfz as text.
	 */
	String[] csbj = { "60", "70", "80", "90", "100", "110", "120" };
	public Bundle bundlex = null;
	private String mAction = "unread";
	private boolean isChongXin = false;
	private ChongxinPlayBackThread chongxinPlayBackThread;
	/**
	 * Six-decimal coordinate format for the address line. Trailing zeros are dropped, so
	 * 116.3974301234 prints as 116.39743.
	 */
	private DecimalFormat df = new DecimalFormat("#.######");
	/**
	 * Resolved address text. When it is empty, AsyncTaskShowInMapUpdateLocationMiaoShu shows
	 * coordinates instead.
	 */
	private String newPos = "";
	/**
	 * Written by SetSFThread, SetJTThread and SetZhiLingValue before they post a reply. Handler
	 * case 1 shows it in a toast.
	 */
	private String reason = "";
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isRequest = false;
	boolean isFirstLoc = true;
	/**
	 * Set in onDestroy after stopping mLocClient, so a late location callback returns without
	 * touching the map.
	 */
	boolean isLocationClientStop = false;
	public boolean isMyLocationShow = false;

	/**
	 * Sleep between polling passes in UpdateLocationThread, in milliseconds: refreshtime 30 gives
	 * 30000. It is static, so every instance shares it.
	 */
	private static int mUpdateTime = 30000;

	/**
	 * Turns a JPush alias/tags result into a handler message. Code 0 sends what 0 with the alias
	 * and the tags joined by spaces in set order, so tags a and b give "a b " with a trailing
	 * space. Any other code sends what 1 carrying the error code.
	 */
	TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			if (responseCode == 0) {
				Iterator<String> iterator = tags.iterator();
				String value = "";
				while (iterator.hasNext()) {
					value = value + iterator.next() + " ";
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("alias", alias);
				bundle.putString("tag", value);
				msg.what = 0;
				msg.setData(bundle);
				taHandler.sendMessage(msg);
				return;
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("error", responseCode);
			msg.what = 1;
			msg.setData(bundle);
			taHandler.sendMessage(msg);
		}
	};

	/**
	 * Case 0 starts DingYueThread with login type "1" or "2", the package name as channel and the
	 * version name, so packageInfo must already be set; onCreate sets it via getVersion. Case 2
	 * receives DingYueThread's reply. what 1 falls to default.
	 */
	private Handler taHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DingYueThread dingYueThread = new DingYueThread(isUserType ? "1" : "2",
						packageInfo.packageName, packageInfo.versionName,
						msg.getData().getString("alias"), msg.getData().getString("tag"));
				dingYueThread.start();
				break;
			case 2:
				msg.getData().getString("Result").equals("0");
				break;
			default:
				break;
			}
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};

	/**
	 * Places the left dialog's window near the bottom edge: a screen 1920 pixels high and 1080
	 * wide gives y 1860 and width 1070. It reads width and height, so onCreate must measure the
	 * display before calling findViews.
	 */
	private void initDialog() {
		leftDialogView = LayoutInflater.from(this).inflate(
				R.layout.left_dialogview, null);
		leftDialog = new AlertDialog.Builder(this).create();
		Window win = leftDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = height - 60;
		params.height = 400;
		params.width = width - 10;
		win.setAttributes(params);
		leftDialog.setCanceledOnTouchOutside(false);
		leftDialog.setView(leftDialogView);
	}

	/**
	 * Creates and starts a new polling thread on each call. The field then holds only the newest
	 * thread, which toMyLocation, onPause and onResume suspend or resume.
	 */
	private void getCarLocation() {
		updateLocationThread = new UpdateLocationThread(true);
		updateLocationThread.start();
	}

	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * A level strictly between the bounds re-enables whichever zoom button is disabled; hitting a
	 * bound disables only the matching button. With bounds 3 and 19, level 3 disables zoom-out, 19
	 * disables zoom-in and 10 enables both. Throws NullPointerException until a map view is set.
	 */
	public void refreshZoomButtonStatus(int level) {
		if (mMapView == null) {
			throw new NullPointerException(
					"you can call setMapView(MapView mapView) at first");
		}
		if (level > minZoomLevel && level < maxZoomLevel) {
			if (!btn_suoxiao.isEnabled()) {
				btn_suoxiao.setEnabled(true);
				btn_suoxiao.setBackgroundResource(R.drawable.btn_map_xiao_bg);
			}

			if (!btn_fangda.isEnabled()) {
				btn_fangda.setEnabled(true);
				btn_fangda.setBackgroundResource(R.drawable.btn_map_da_bg);
			}
		} else if (level == minZoomLevel) {
			btn_suoxiao.setEnabled(false);
			btn_suoxiao.setBackgroundResource(R.drawable.map_xiao_disable);
		} else if (level == maxZoomLevel) {
			btn_fangda.setEnabled(false);
			btn_fangda.setBackgroundResource(R.drawable.map_da_disable);
		}
	}

	private void updateCarLocation() {
	}

	/**
	 * Switches from following the car to the phone. It hides the car popup, suspends polling so
	 * the view is not pulled back to the car, then pans to the last fix stored in the map.
	 */
	private void toMyLocation() {
		isMyLoaction = false;
		initMyLocationView();
		if(popView!=null){
			popView.setVisibility(View.GONE);
		} 
		if (updateLocationThread != null) {
			updateLocationThread.mysuspend();
		}
		moveToMyPosition();
	}

	/**
	 * Callable from any thread: the text goes into a shared static field and a main-looper handler
	 * shows it. If two calls land before the handler runs, the later text wins.
	 */
	public static void showToast(String str) {
		mToastString = str;
		mShowToastHandler.sendEmptyMessage(0);
	}

	public static void showToast(int resId) {
		mToastString = PosOnlineApp.pThis.getString(resId);
		mShowToastHandler.sendEmptyMessage(0);
	}
	
	public static String getStringById(int resId) {
		return PosOnlineApp.pThis.getString(resId);
	}

	private static String mToastString = "";
	/**
	 * Runs on the main looper and needs mContext, which onCreate sets; before that the toast is
	 * dropped.
	 */
	private static Handler mShowToastHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (mToastString != null && mContext != null) {
				Toast.makeText(mContext, mToastString, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Rebuilds the command labels and then the vehicle marker. Entry 0 depends on the defense
	 * radius: empty, 0 or unparsable text such as "abc" gives R.string.sf, and any other number
	 * such as "200" gives R.string.cf. PopupOverlay and CarTapHandler are created before
	 * updateCarMark because the new CarMarker takes the tap handler. The code then dereferences
	 * mObject and mCarMark, so the vehicle must be loaded and its bitmap decoded.
	 */
	private void init() {
		mCommonds = new String[6];
		if (mObject != null) {
			if (mObject.mDefenseRadius.equals("")) {
				mCommonds[0] = getStringById(R.string.sf);
			} else {
				int mDefenseRadius = 0;
				try {
					mDefenseRadius = Integer.parseInt(mObject.mDefenseRadius);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (mDefenseRadius == 0) {
					mCommonds[0] = getStringById(R.string.sf);
				} else {
					mCommonds[0] = getStringById(R.string.cf);
				}
			}
		}
		mCommonds[1] = getStringById(R.string.dcdm);
		mCommonds[2] = getStringById(R.string.wzsb);
		mCommonds[3] = getStringById(R.string.dswzsb);
		mCommonds[4] = getStringById(R.string.qxbj);
		mCommonds[5] = getStringById(R.string.dyd);
		
		mPopupOverlay = new PopupOverlay(mResources, mMapView);
		mCarTapHandler = new CarTapHandler(mObject, mMapView, mPopupOverlay);

		// updateCarMark creates mCarMark, so it must run before showMark and showInfo.
		updateCarMark(mObject.mDirect);
		
		initPopview(true);
		initMyLocationView();
		mCarMark.showMark();

		mCarInfoOverlay = new CarInfoOverlay();
		mPlayBackPos = new PlayBack();
		mCarInfo.setText(String.format(getStringById(R.string.glxs),
				mObject.mObjectName, mObject.mStatusDes, mObject.mSpeed));
		setCarValue();
		mCarMark.showInfo();
		
	}

	/**
	 * Copies device settings into the command dialogs and maps the signal and voltage values to
	 * icons. Does nothing when mObject is null.
	 */
	private void setCarValue() {
		if (mObject != null) {
			yjbonum = mObject.SIM;
			et_llknum.setText(yjbonum);
			tv_gps.setText(mObject.GPSSignal);
			
			// String.split drops trailing empty strings, so a value made only of commas yields no
			// element and is skipped, while an empty value yields one empty string. Otherwise the
			// first listed number fills the guardian field.
			if (mObject.Num.split(",").length > 0) {
				et_jhrnum.setText(mObject.Num.split(",")[0]);
			}
			
			// The speed threshold falls back to 100 when the stored one is null, empty or "0".
			if (mObject.SpeedFZ != null && !mObject.SpeedFZ.equals("") && !mObject.SpeedFZ.equals("0")) {
				et_csbjfz.setText(mObject.SpeedFZ);
			}else {
				et_csbjfz.setText("100");
			}
			
			int gsm = 0;
			try {
				gsm = Integer.parseInt(mObject.GSMSignal);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			// GSM level: 0 and 1 share the lowest icon, 2 to 4 map one-to-one, and anything else
			// (negative or above 4) gets icon_gsm5. Unparsable text counts as 0.
			switch (gsm) {
			case 0:
				iv_gsm.setImageResource(R.drawable.icon_gsm1);
				break;
			case 1:
				iv_gsm.setImageResource(R.drawable.icon_gsm1);
				break;
			case 2:
				iv_gsm.setImageResource(R.drawable.icon_gsm2);
				break;
			case 3:
				iv_gsm.setImageResource(R.drawable.icon_gsm3);
				break;
			case 4:
				iv_gsm.setImageResource(R.drawable.icon_gsm4);
				break;
			default:
				iv_gsm.setImageResource(R.drawable.icon_gsm5);
				break;
			}

			int power = 0;
			try {
				power = Integer.parseInt(mObject.Voltage);
			} catch (NumberFormatException e) {
				power = 0;
				e.printStackTrace();
			}
			// Voltage buckets of six: 0–6, 7–12, 13–18, 19–24, then icon_power5 for anything above
			// 24 or negative. "15" shows icon_power3, and "abc" counts as 0 and shows icon_power1.
			if (power >= 0 && power <= 6) {
				iv_power.setImageResource(R.drawable.icon_power1);
			} else if (power > 6 && power <= 12) {
				iv_power.setImageResource(R.drawable.icon_power2);
			} else if (power > 12 && power <= 18) {
				iv_power.setImageResource(R.drawable.icon_power3);
			} else if (power > 18 && power <= 24) {
				iv_power.setImageResource(R.drawable.icon_power4);
			} else {
				iv_power.setImageResource(R.drawable.icon_power5);
			}
		}
	}

	/**
	 * Binds every view and popup window. setupViews attaches the listeners afterwards, so this
	 * must run first. It reads sp, which onCreate opens before calling it.
	 */
	private void findViews() {
		initDialog();
		

		myAdressposView = getLayoutInflater().inflate(
				R.layout.faxian_popview, null);
		rl_weilan = (RelativeLayout) findViewById(R.id.rl_weilan);
		tv_mi = (TextView) findViewById(R.id.tv_mi);
		iv_liebiao = (ImageView) findViewById(R.id.iv_liebiao);
		// Device logins (usertype "2" in "UserNamePwd") lose the vehicle list button, get a
		// settings icon on the left button, and isUserType becomes false.
		if (sp.getString("usertype", "1").equals("2")) {
			iv_liebiao.setVisibility(View.GONE);
			ImageView mLeftBtn = (ImageView) findViewById(R.id.menu_btn_left_btn);
			mLeftBtn.setImageResource(R.drawable.ic_home_left_btn_settings);
			isUserType = false;
		} else {
			isUserType = true;
		}
		
		btn_menu = (Button) findViewById(R.id.btn_menu);
		btn_zhiling = (Button) findViewById(R.id.btn_zhiling);
		btn_suoxiao = (Button) findViewById(R.id.btn_suoxiao);
		btn_fangda = (Button) findViewById(R.id.btn_fangda);
		
		findViewById(R.id.menu_btn_left_btn).setOnClickListener(
				onClickListener);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		iv_mapControll = (ImageView) findViewById(R.id.iv_mapControll);
		iv_mapClear = (ImageView) findViewById(R.id.iv_mapClear);

		mbdhView = LayoutInflater.from(this).inflate(R.layout.my_xcdhview, null);
		ll_mbdh = (LinearLayout) mbdhView.findViewById(R.id.ll_mbdh);
		btn_jiache = (Button) mbdhView.findViewById(R.id.btn_jiache);
		btn_buxing = (Button) mbdhView.findViewById(R.id.btn_buxing);
		btn_gongjiao = (Button) mbdhView.findViewById(R.id.btn_gongjiao);
		btn_baidudaohang = (Button) mbdhView.findViewById(R.id.btn_baidudaohang);
		btn_quxiao = (Button) mbdhView.findViewById(R.id.btn_quxiao);
		popview = LayoutInflater.from(this).inflate(R.layout.map_controllview,
				null);
		iv_lukuang = (ImageView) findViewById(R.id.iv_lukuang);
		
		ll_3dtu = (LinearLayout) popview.findViewById(R.id.ll_3dtu);
		siv_3dtu = (ImageView) popview.findViewById(R.id.siv_3dtu);
		ll_weixing = (LinearLayout) popview.findViewById(R.id.ll_weixing);
		iv_weixingtu = (ImageView) popview.findViewById(R.id.iv_weixingtu);
		ll_pingmian = (LinearLayout) popview.findViewById(R.id.ll_pingmian);
		iv_pingmian = (ImageView) popview.findViewById(R.id.iv_pingmian);
		// The map-mode popup spans the full display width; the command popups below are 60 pixels
		// narrower.
		pop = new PopupWindow(popview, getWindowManager().getDefaultDisplay()
				.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setAnimationStyle(R.style.mapPopview_anim);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		mCarInfo = (TextView) findViewById(R.id.CarInfo);
		ll_jishi = (LinearLayout) findViewById(R.id.ll_jishi);
		tv_shuaixintime = (TextView) findViewById(R.id.tv_shuaixintime);
		iv_myloaction = (ImageView) findViewById(R.id.iv_myloaction);
		iv_messagenum = (ImageView) findViewById(R.id.iv_messagenum);
		iv_messagenum.setVisibility(View.GONE);

		mMapView = (MapView) findViewById(R.id.dingweiMapView);
		iv_zxwz = (ImageView) findViewById(R.id.zxwz);

		iv_start = (ImageView) findViewById(R.id.start);
		iv_stop = (ImageView) findViewById(R.id.stop);
		iv_post = (ImageView) findViewById(R.id.post);
		btn_startorstop = (Button) findViewById(R.id.btn_startorstop);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		btn_sudu = (Button) findViewById(R.id.btn_sudu);
		tab22__buttom_menu = findViewById(R.id.tab22__buttom_menu);
		ll__buttom_menu = (LinearLayout) findViewById(R.id.ll__buttom_menu);
		rl_control_bottom = (RelativeLayout) findViewById(R.id.rl_control_bottom);
		drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);

		ll_bjview = (LinearLayout) findViewById(R.id.ll_bjview);
		tv_baojing = (TextView) findViewById(R.id.tv_baojing);
		iv_baojing_close = (ImageView) findViewById(R.id.iv_baojing_close);
		ll_bjview.setVisibility(View.GONE);


		popSFview = LayoutInflater.from(this).inflate(R.layout.shefang_dialog,
				null);
		popJTview = LayoutInflater.from(this).inflate(R.layout.jianting_dialog,
				null);

		tv_zdsfkg = (TextView) popSFview.findViewById(R.id.tv_zdsfkg);
		tv_zdlmd = (TextView) popSFview.findViewById(R.id.tv_zdlmd);
		tv_bjdxtzkg = (TextView) popSFview.findViewById(R.id.tv_bjdxtzkg);
		tv_bjdhtzkg = (TextView) popSFview.findViewById(R.id.tv_bjdhtzkg);
		tv_cwlqybj = (TextView) popSFview.findViewById(R.id.tv_cwlqybj);

		btn_sfkg = (Button) popSFview.findViewById(R.id.btn_sfkg);
		iv_close = (ImageView) popSFview.findViewById(R.id.iv_close);

		et_llknum = (EditText) popJTview.findViewById(R.id.et_llknum);
		btn_jiantingkai = (Button) popJTview.findViewById(R.id.btn_jiantingkai);
		iv_yclose = (ImageView) popJTview.findViewById(R.id.iv_yclose);
		popSFWindow = new PopupWindow(popSFview, getWindowManager()
				.getDefaultDisplay().getWidth() - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
		popSFWindow.setAnimationStyle(R.style.MyPopwindowCenter);
		popSFWindow.setFocusable(true);
		popSFWindow.setOutsideTouchable(true);
		
		popCFview = LayoutInflater.from(this).inflate(R.layout.chefang_dialog,
				null);
		btn_cfkg = (Button) popCFview.findViewById(R.id.btn_cfkg);
		iv_cclose = (ImageView) popCFview.findViewById(R.id.iv_cclose);
		popCFWindow = new PopupWindow(popCFview, getWindowManager()
				.getDefaultDisplay().getWidth() - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
		popCFWindow.setAnimationStyle(R.style.MyPopwindowCenter);
		popCFWindow.setFocusable(true);
		popCFWindow.setOutsideTouchable(true);
		
		popJTWindow = new PopupWindow(popJTview, getWindowManager()
				.getDefaultDisplay().getWidth() - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
		popJTWindow.setAnimationStyle(R.style.MyPopwindowCenter);
		popJTWindow.setFocusable(true);
		popJTWindow.setOutsideTouchable(true);
		
		popDXview = LayoutInflater.from(this).inflate(
				R.layout.right_duanxin_dialog, null);
    	popDXWindow = new PopupWindow(popDXview, getWindowManager()
				.getDefaultDisplay().getWidth() - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
		popDXWindow.setAnimationStyle(R.style.MyPopwindowCenter);
		popDXWindow.setFocusable(true);
		iv_DXclose = (ImageView) popDXview.findViewById(R.id.iv_dxclose);
		et_jhrnum = (EditText) popDXview.findViewById(R.id.et_jhrnum);
		btn_qrdx = (Button) popDXview.findViewById(R.id.btn_qrdx);
		
		popBJview = LayoutInflater.from(this).inflate(
				R.layout.right_csbj_dialog, null);
    	popBJWindow = new PopupWindow(popBJview, getWindowManager()
				.getDefaultDisplay().getWidth() - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
		popBJWindow.setAnimationStyle(R.style.MyPopwindowCenter);
		popBJWindow.setFocusable(true);
		iv_BJclose = (ImageView) popBJview.findViewById(R.id.iv_BJclose);
		et_csbjfz = (EditText) popBJview.findViewById(R.id.et_csbjfz);
		btn_sd = (Button) popBJview.findViewById(R.id.btn_sd);
		btn_qrbj = (Button) popBJview.findViewById(R.id.btn_qrbj);
		
	}
	/**
	 * With no image path the intent carries plain text. A path to an existing file turns it into
	 * an image/png share with the file as stream, while a path that is not an existing file leaves
	 * both type and stream unset. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the
	 * chooser.
	 */
	public void shareMsg(Context context, String title, String msgTitle,
			String msgText, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain");
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/png");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Leaves playback mode: hides the bottom menu, shows the control bar and clears is_HuiFang.
	 */
	public void zbss(View v) {

		if (ll__buttom_menu != null) {
			ll__buttom_menu.setVisibility(View.GONE);
		}
		rl_control_bottom.setVisibility(View.VISIBLE);
		if (is_HuiFang) {
			updateCarLocation();
		}
		is_HuiFang = false;
	}

	/**
	 * Maps the arm flag to a confirmation text. Flag 0, flags 1 to 3 (which share one string),
	 * flag 4 and flag 5 each have their own text, and other flags leave the message empty.
	 * Confirming sends the flag as text (4 becomes "4") through SetSFThread, whose reply lands in
	 * handler case 1 or 3.
	 */
	private void setSF(final int flag) {
		String message = "";
		switch (flag) {
		case 0:
			message = getString(R.string.ndacjzjsfzt);
			break;
		case 1:
		case 2:
		case 3:
			message = getString(R.string.ndacjzjsfztd);
			break;
		case 4:
			message = getString(R.string.ndacjzjsfztz);
			break;
		case 5:
			message = getString(R.string.ndacjzjsfztg);
			break;
		default:
			break;
		}
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.czts))
				.setMessage(message)
				.setPositiveButton(getString(R.string.qd),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setSFThread = new SetSFThread(flag + "");
								setSFThread.start();
							}
						})
				.setNegativeButton(getString(R.string.qx), null).create().show();
	}

	/**
	 * Flags 0 and 1 select the two confirmation texts. Confirming starts SetJTThread, which
	 * replies through handler case 1 on failure or case 2 on success.
	 */
	private void setJT(final int flag) {
		String message = "";
		switch (flag) {
		case 0:
			message = getString(R.string.sfgbjt);
			break;
		case 1:
			message = getString(R.string.sfdkjt);
			break;
		default:
			break;
		}
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.czts))
				.setMessage(message)
				.setPositiveButton(getString(R.string.qd),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setJTThread = new SetJTThread(flag + "");
								setJTThread.start();
							}
						})
				.setNegativeButton(getString(R.string.qx), null).create().show();
	}

	/**
	 * Attaches all listeners to the views bound in findViews and applies the stored satellite
	 * preference.
	 */
	private void setupViews() {
		tab22__buttom_menu.setVisibility(View.GONE);
		ll__buttom_menu.setVisibility(View.GONE);
		rl_control_bottom.setVisibility(View.VISIBLE);

		if (getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("USE_SATELLITE", false)) {
			setSatelliteMap();
		}

		btn_suoxiao.setOnClickListener(onClickListener);
		btn_fangda.setOnClickListener(onClickListener);

		iv_liebiao.setOnClickListener(onClickListener);
		btn_menu.setOnClickListener(onClickListener);
		btn_zhiling.setOnClickListener(onClickListener);
		iv_baojing_close.setOnClickListener(onClickListener);

		siv_3dtu.setOnClickListener(onClickListener);
		iv_mapClear.setOnClickListener(onClickListener);

		iv_weixingtu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setSatelliteMap();
				pop.dismiss();
			}
		});
		iv_pingmian.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setNormalMap();
				pop.dismiss();
			}
		});
		iv_lukuang.setOnClickListener(onClickListener);
		iv_mapControll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the map-mode popup below the button; a second tap while it is showing does
				// nothing.
				if (!pop.isShowing()) {
					pop.showAsDropDown(v, 0, 0);
				}
			}
		});

		// A touch on the popup that no child view consumes dismisses it; returning true ends the
		// touch there.
		pop.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
				return true;
			}
		});
		// Acts only once a car marker exists: recenters on the car and refreshes its info window.
		iv_zxwz.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (mCarMark != null) {
							toMyCarLocation();
							mCarMark.infoWindowRefresh();
						}
					}
				});
		iv_myloaction.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						toMyLocation();
						showMyLocationView();
					}
				});
		
		
		// Three cases. When paused it resumes with only pause and stop enabled, in playback mode
		// it opens the time dialog, and otherwise live tracking starts through genZong.
		iv_start.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (is_pause) {
					is_pause = false;
					imageBtnUsable(false, true, true);
				} else {
					if (is_HuiFang) {
						mInputTimeDialog.show();
					} else {
						is_pause = false;
						imageBtnUsable(false, true, true);
						genZong();
					}
				}
			}
		});

		iv_post.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						is_pause = true;
						imageBtnUsable(true, false, true);
					}
				});

		// The first press stops any earlier playback thread and starts a new one, because a Thread
		// cannot be restarted. Later presses only suspend or resume it and swap the icon.
		btn_startorstop.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (mStartPlayBack) {
							if (isChongXin && chongxinPlayBackThread != null) {
								if (chongxinPlayBackThread.csuspendFlag) {
									chongxinPlayBackThread.myresume();
									btn_startorstop
											.setBackgroundResource(R.drawable.btn_pause_xml_bg);
								} else {
									chongxinPlayBackThread.mysuspend();
									btn_startorstop
											.setBackgroundResource(R.drawable.btn_start_xml_bg);
								}
							}
						} else {
							mStartPlayBack = true;
							btn_startorstop
									.setBackgroundResource(R.drawable.btn_pause_xml_bg);
							isChongXin = true;
							if (chongxinPlayBackThread != null) {
								chongxinPlayBackThread.cmStop = true;
							}
							chongxinPlayBackThread = new ChongxinPlayBackThread();
							chongxinPlayBackThread.start();
						}
					}
				});
		
		// Toggles between normal (2000 ms) and double (1000 ms) playback pacing, keeping the
		// button background in step.
		btn_sudu.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (sleeptime == 2000) {
							btn_sudu.setBackgroundResource(R.drawable.two_speed_xml_bg);
							sleeptime = 1000;
						} else {
							btn_sudu.setBackgroundResource(R.drawable.one_speed_xml_bg);
							sleeptime = 2000;
						}
					}
				});

		// In playback mode it stops and drops the playback thread; otherwise it calls genZong.
		// Either way, only the start button is left enabled.
		iv_stop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (is_HuiFang) {
					if (chongxinPlayBackThread != null) {
						chongxinPlayBackThread.cmStop = true;
						chongxinPlayBackThread = null;
						isChongXin = false;
					}
				} else {
					genZong();
				}
				is_pause = false;
				imageBtnUsable(true, false, false);

			}
		});

		// Same outside-touch dismissal as the map-mode popup, applied to the listen, SMS and
		// speed-alarm popups.
		popJTWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popJTWindow.isShowing()) {
					popJTWindow.dismiss();
				}
				return true;
			}
		});
		popDXWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popDXWindow.isShowing()) {
					popDXWindow.dismiss();
				}
				return true;
			}
		});
		popBJWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popBJWindow.isShowing()) {
					popBJWindow.dismiss();
				}
				return true;
			}
		});
		initmSearch();
		// One listener instance serves every button of the command popups and dispatches on view
		// id.
		BMenuOnClickListner bClickListner = new BMenuOnClickListner();
		iv_close.setOnClickListener(bClickListner);
		btn_sfkg.setOnClickListener(bClickListner);
		iv_cclose.setOnClickListener(bClickListner);
		btn_cfkg.setOnClickListener(bClickListner);
		btn_jiantingkai.setOnClickListener(bClickListner);
		iv_yclose.setOnClickListener(bClickListner);
		iv_DXclose.setOnClickListener(bClickListner);
		btn_qrdx.setOnClickListener(bClickListner);
		iv_BJclose.setOnClickListener(bClickListner);
		btn_qrbj.setOnClickListener(bClickListner);
		btn_sd.setOnClickListener(bClickListner);
		et_csbjfz.setOnClickListener(bClickListner);
	}

	/**
	 * Inflates a new popup view on each call and rebinds the public text and icon fields to it.
	 * Callers must therefore fill those fields (as setCarValue does) only after this returns.
	 */
	private void initPopview(boolean show) {
		popView = getLayoutInflater().inflate(R.layout.popview, null);
		car_name = (TextView) popView.findViewById(R.id.car_name);
		car_times = (TextView) popView.findViewById(R.id.car_times_info);
		car_speed_info = (TextView) popView.findViewById(R.id.car_speed_info);
		car_meliage_info = (TextView) popView
				.findViewById(R.id.car_meliage_info);
		iv_shebeiinfo = (ImageView) popView.findViewById(R.id.iv_shebeiinfo);
		my_progressBar = (ProgressBar) popView
				.findViewById(R.id.my_progressBar);
		car_location = (TextView) popView.findViewById(R.id.car_location_info);
		tv_gps = (TextView) popView.findViewById(R.id.tv_gps);
		iv_gsm = (ImageView) popView.findViewById(R.id.iv_gsm);
		iv_gps = (ImageView) popView.findViewById(R.id.iv_gps);
		iv_power = (ImageView) popView.findViewById(R.id.iv_power);
		if (show) {
			popView.setVisibility(View.VISIBLE);
		} else {
			popView.setVisibility(View.GONE);
		}
	}

	/**
	 * Has no effect before initPopview has run.
	 */
	private void isShowPopview(boolean isShow) {
		if (popView != null) {
			if (isShow) {
				popView.setVisibility(View.VISIBLE);
			} else {
				popView.setVisibility(View.GONE);
			}
		}
	}

	private void initmyPosView() {
		myAdressposView.setVisibility(View.GONE);
	}

	/**
	 * Inflated only once. Its two buttons open the nearby search around the phone position
	 * (locationtype 2) and the route dialog.
	 */
	private void initMyLocationView() {
		if (myposView == null) {
			myposView = getLayoutInflater().inflate(R.layout.mylocation_popview,
					null);
			tv_pop_content = (TextView) myposView.findViewById(R.id.tv_pop_content);
			myposView.setVisibility(View.GONE);
			myposView.findViewById(R.id.btn_pop_search).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ZBSearchClassActivity.class);
					intent.putExtra("locationtype", 2);
					startActivity(intent);
				}
			});
			myposView.findViewById(R.id.btn_pop_rout).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					xcdh();
				}
			});
		}
	}
	
	/**
	 * Returns to following the vehicle: hides the phone and search popups, shows the car popup,
	 * stops playback and pans to the car.
	 */
	private void toMyCarLocation() {

		isMyLoaction = true;
		if (ll__buttom_menu.getVisibility() == View.VISIBLE) {
			ll__buttom_menu.setVisibility(View.GONE);
		}
		rl_control_bottom.setVisibility(View.VISIBLE);
		drawer.setVisibility(View.GONE);
		if(popView!=null){
			popView.setVisibility(View.VISIBLE);
		} 
		if(myposView!=null){
			myposView.setVisibility(View.GONE);
		} 
		if (myAdressposView != null && myAdressposView.getVisibility() == View.VISIBLE){
			myAdressposView.setVisibility(View.GONE);
		}
		is_HuiFang = false;
		isFirstLoadCar = true;
		if (chongxinPlayBackThread != null) {
			chongxinPlayBackThread.cmStop = true;
			chongxinPlayBackThread = null;
			isChongXin = false;
		}
		moveToCarPosition();
	}

	/**
	 * Drops the pending countdown tick and refreshes at once. RefreshLocationDesc restarts the
	 * countdown from the full interval when it finishes.
	 */
	private void MasterRefresh() {
		mRefreshTimeHandler.removeCallbacks(refreshTimeRunnable);
		mRefreshLocationDesc = new RefreshLocationDesc();
		mRefreshLocationDesc.execute(0);
	}

	private void genZong() {
		if (!mStartAutoUpdate) {
			mStartAutoUpdate = true;
		}
		isShowPopview(true);
	}

	/**
	 * Stops the countdown and asks the poller to suspend. The poller blocks only at the top of its
	 * loop, so a fetch already under way still completes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
		mRefreshTimeHandler.removeCallbacks(refreshTimeRunnable);
		if(updateLocationThread!=null){
			updateLocationThread.mysuspend();
		}
	}

	/**
	 * Restarts the countdown after one second and rereads the refresh interval; refreshtime 60
	 * gives mUpdateTime 60000. Without a vehicle object it opens the login screen. The poller
	 * resumes only in car-following mode and not on the first resume after a POI search.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mMapView.onResume();
		mRefreshTimeHandler.postDelayed(refreshTimeRunnable, 1000);
		getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("USE_SATELLITE", false);
		
		if(mObject==null){
			Intent intent = new Intent(this, OnLoginActivity.class);
			startActivity(intent);
			finish();
		}
		currenttime = setSp.getInt("refreshtime", 30);
		mUpdateTime = currenttime * 1000;
		mRefreshInterval = currenttime;
		if (updateLocationThread != null) {
			
			if (!isPoisearch) {
				if (isMyLoaction) {
					updateLocationThread.myresume();
				}
			}else{
				isPoisearch = false;
			}
		}
	}


	/**
	 * Flags are (start, pause, stop). Each one selects the enabled or dimmed background and
	 * whether that button accepts clicks.
	 */
	private void imageBtnUsable(boolean start, boolean pause, boolean stop) {
		if (start) {
			iv_start.setBackgroundResource(R.drawable.start2);
		} else {
			iv_start.setBackgroundResource(R.drawable.start3);
		}
		if (pause) {
			iv_post.setBackgroundResource(R.drawable.post);
		} else {
			iv_post.setBackgroundResource(R.drawable.post2);
		}
		if (stop) {
			iv_stop.setBackgroundResource(R.drawable.stop1);
		} else {
			iv_stop.setBackgroundResource(R.drawable.stop2);
		}
		iv_start.setClickable(start);
		iv_post.setClickable(pause);
		iv_stop.setClickable(stop);
	}

	// Applies the per-degree offset table and scales to 1e5 integer units.
	public static int[] lonlatToGeoPoint2(double lon, double lat) {
		double mlon = lon;
		double mlat = lat;
		int iLon = (int) mlon;
		int iLat = (int) mlat;
		// Corrections exist only for whole degrees from 75 to 130 east and 15 to 55 north. The
		// table is indexed from those minimums, so 116.5 and 39.5 use entry [41][24]. An entry
		// must hold two comma-separated numbers, which are added to lon and lat.
		if (iLon >= 75 && iLon <= 130 && iLat >= 15 && iLat <= 55) {
			String offset = MapOffset.mMap[iLon - 75][iLat - 15];
			String[] temp = null;
			if (offset != null) {
				temp = offset.split(",");
			}
			if (temp != null && temp.length > 1) {
				mlon += Double.parseDouble(temp[0]);
				mlat += Double.parseDouble(temp[1]);
			}
		}
		int[] result = new int[2];
		// Truncates to 1e5 units after the offset. With no offset entry, 116.5 and 39.5 become
		// 11650000 and 3950000.
		result[0] = (int) (100000 * mlon);
		result[1] = (int) (100000 * mlat);
		return result;
	}

	/**
	 * Fills the table by incrementing resource ids, so it depends on the ids after c00 and after
	 * cc00 being consecutive. Row i below 10 holds c00+4i to c00+4i+3, so mCarIcon[2][1] is c00+9.
	 */
	public static void initCarArray() {
		int baseRes = R.drawable.c00;
		for (int i = 0; i < 11; i++) {
			if (i == 10) {
				int nitu = R.drawable.cc00;
				for (int j = 0; j < 4; j++) {
					mCarIcon[i][j] = nitu++;
				}
			} else {
				for (int j = 0; j < 4; j++) {
					mCarIcon[i][j] = baseRes++;
				}
			}
		}
	}

	/**
	 * Builds the rotated car bitmap and a new CarMarker from mObject; needs mObject non-null and
	 * mCarTapHandler already set.
	 */
	private void updateCarMark(String direct) {

		int isAlarm = 0;
		try {
			isAlarm = Integer.parseInt(mObject.misAlarm);
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		}
		Bitmap temp = BitmapFactory.decodeResource(mResources,
				R.drawable.w_car_icon);
		try {
			
			int transType = 0;
			float speed = 0f;
			try {
				transType = Integer.parseInt(mObject.mTransType);
				speed = Float.parseFloat(mObject.mSpeed);	
			} catch (Exception e){
				e.printStackTrace();
			}
			Log.d("updateCarMark", "isAlarm=" + isAlarm + ",transType=" + transType);
			// Priority: transType 0 first, then alarm, then motion. transType "1", alarm "0" and
			// speed "35.5" give the moving icon. If transType fails to parse it stays 0 and the
			// first icon wins; if only the speed fails, the vehicle counts as stopped.
			if (transType == 0) {
				temp = BitmapFactory.decodeResource(mResources, myCarIcon[0]);
			} else if (isAlarm > 0) {
				temp = BitmapFactory.decodeResource(mResources, myCarIcon[3]);
			} else if (speed > 0) {
				temp = BitmapFactory.decodeResource(mResources, myCarIcon[1]);
				Log.d("updateCarMark", "isAlarm temp1");
			} else{
				temp = BitmapFactory.decodeResource(mResources, myCarIcon[2]);
			}

		} catch (NumberFormatException e2) {
			temp = BitmapFactory.decodeResource(mResources, mCarIcon[4][0]);
			e2.printStackTrace();
		}
		Matrix m = new Matrix();
		try {
			// Rotates by the heading in degrees; an unparsable heading leaves the icon unrotated.
			m.postRotate(Float.parseFloat(direct));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		// The previous bitmap is recycled before it is replaced.
		if ((mCarBitmap != null) && !mCarBitmap.isRecycled()) {
			mCarBitmap.recycle();
		}
		if(temp != null)
		{
			mCarBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(),
					temp.getHeight(), m, false);
		}


		// Bitmap.createBitmap may return its source when nothing changes, so temp is recycled only
		// when it is a separate object.
		if (temp != mCarBitmap) {
			temp.recycle();

		}


		DecimalFormat df = new DecimalFormat("#.##");
		mCarDrawable = new BitmapDrawable(mCarBitmap);

		// Empty alarm text hides and clears the banner. Otherwise the alarm text is placed before
		// the status, and the banner shows unless the user closed it. Both branches pass the same
		// eight fields: name, status, GPS time, receive time, speed, lon, lat and mileage.
		if ( mObject.mAlarmDesc.equals("")) {
			if (!"".equals(mObject.mMileage)) {
				try {
					double mileage = Double.parseDouble(mObject.mMileage);
					String milge = df.format(mileage);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			ll_bjview.setVisibility(View.GONE);
			tv_baojing.setText("");
			String[] car_info = new String[] {
					mObject.mObjectName,
					mObject.mStatusDes.replaceFirst(",", "") + " ",
					mObject.mGPSTime + ", " + mObject.getGPSFlag(),
					mObject.mRcvTime + "," + getString(R.string.dw) + ":"
							+ mObject.getGPSFlag(),
					mObject.mSpeed + " km/h",
					mObject.mLon, mObject.mLat, mObject.mMileage};

			if (mCarBitmap != null)
				mCarMark = new CarMarker(mCarBitmap, mCarTapHandler, this,
						car_info, mMapView);
		} else {
			if (!"".equals(mObject.mMileage)) {
				try {
					double mileage = Double.parseDouble(mObject.mMileage);
					String milge = df.format(mileage);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			String[] car_info = new String[] {
					mObject.mObjectName,
					mObject.mAlarmDesc + " " + mObject.mStatusDes,

					mObject.mGPSTime + "," + mObject.getGPSFlag(),
					mObject.mRcvTime + "," + getString(R.string.dw) + ":"
							+ mObject.getGPSFlag(), mObject.mSpeed + " km/h", mObject.mLon, mObject.mLat, mObject.mMileage};

			if (!ic_closebjtx) {
				ll_bjview.setVisibility(View.VISIBLE);
			}
			tv_baojing.setText(mObject.mAlarmDesc);
			if (mCarBitmap != null)
				mCarMark = new CarMarker(mCarBitmap, mCarTapHandler, this,
						car_info, mMapView);
		}
	}

	/**
	 * Before dropping the static vehicle, stores its id so the next session can reopen it. The key
	 * is built from the user id for usertype "1" or from the device object id for "2"; USERID "u7"
	 * gives "u7_USEROBJECTID".
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		mMapView = null;
		isMainTiaoru = false;
		if (mRefreshLocationDesc != null) {
			mRefreshLocationDesc.cancel(true);
		}

		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Setting isLocationClientStop makes any late location callback return early.
		if (mLocClient != null)
			mLocClient.stop();
		isLocationClientStop = true;
		if(chongxinPlayBackThread!=null ){
			chongxinPlayBackThread.cmStop = true;
			chongxinPlayBackThread = null;
			isChongXin = false;
		}
		// Suspends the poller and flags it to stop; a poller that is asleep leaves its loop when
		// it wakes.
		if (updateLocationThread != null) {
			updateLocationThread.mysuspend();
			updateLocationThread.mStop = true;
		}
		
		if (asyncTaskShowInMapUpdateLocationMiaoShu != null) {
			if(asyncTaskShowInMapUpdateLocationMiaoShu.getStatus()==AsyncTask.Status.RUNNING){
				asyncTaskShowInMapUpdateLocationMiaoShu.cancel(true);
			}
		}
		if (mObject != null) {
			SharedPreferences.Editor editor = sp.edit();
			if(!mObject.mObjectID.equals("")){
				String objectidKey = "";
				if (mUserType.equals("1")) {
					String pre_userid = sp.getString("USERID", "");
					objectidKey = pre_userid + "_USEROBJECTID";
				} else if (mUserType.equals("2")) {
					String mUserObjectId = sp.getString("mUserObjectId", "");
					objectidKey = mUserObjectId + "_USEROBJECTID";
				} 
				editor.putString(objectidKey, mObject.mObjectID);	
				editor.commit();
				}
			mObject = null;
		}
	}

	/**
	 * Draws the defense circle around the stored defense point and a line from that point to the
	 * car. A radius of 0 or less hides them. The circle overlay is created once and then moved and
	 * resized, so a later radius of 200 reuses the same object. Nothing is drawn when the defense
	 * point cannot be built.
	 */
	public void addCustomElementsDemo(int howlong) {
		if (mObject != null) {
			int defenseRadius = mObject.getDefenseRadius();
			if (defenseRadius > 0) {
				LatLng carlat = LatlngFactory.CreatefromString(mObject.mDeLat, mObject.mDeLon);
				if (carlat != null) {
					if (mCarCirle == null) { 
						CircleOptions ooCircle = new CircleOptions().fillColor(0x5511BB11)
							    .center(carlat).stroke(new Stroke(1, 0x5511BB11))
							    .radius(defenseRadius);
						mCarCirle = (Circle) mBaiduMap.addOverlay(ooCircle);
					} else {
						mCarCirle.setCenter(carlat);
					}	
					mCarCirle.setRadius(defenseRadius);
					mCarCirle.setVisible(true);
					addLineElements(carlat, LatlngFactory.CreatefromString(mObject.mLat, mObject.mLon));
				}
			} else {
				removeCustomElements();
			}
		}
	}

	/**
	 * Replaces the previous line, so one line from this method stays on the map. Returns null and
	 * keeps the old line when either point is null.
	 */
	public OverlayOptions addLineElements(LatLng pt1, LatLng pt2) {
		OverlayOptions ooPolyline = null;
		if ( pt1 != null && pt2!= null) {
			
			if (mLine != null) {
				mLine.remove();
			}
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(pt1);
			points.add(pt2);
			 ooPolyline = new PolylineOptions().width(5)
					.color(0xAAFF0000).points(points);
			 mLine = mBaiduMap.addOverlay(ooPolyline);
		}
		return ooPolyline;
		
	}

	/**
	 * Hides the circle so addCustomElementsDemo can reuse it, and removes the line overlay.
	 */
	public void removeCustomElements() {
		if (mCarCirle != null) {
			mCarCirle.setVisible(false);
		}
		if (mLine != null) {
			mLine.remove();
		}
	}

	public void moveToCarPosition() {
		if (mObject != null) {
			LatLng latlng = LatlngFactory.CreatefromString(mObject.mLat, mObject.mLon);
			if (latlng != null) {
				moveTo(latlng);
			}
		}
	}

	/**
	 * Uses the location data the listener gave the map; before the first fix nothing moves.
	 */
	public void moveToMyPosition() {
		MyLocationData laotion = mBaiduMap.getLocationData();
		if (laotion != null) {
			moveTo(new LatLng(laotion.latitude, laotion.longitude));
		} else {
			GlobalLog.D("my laotion is null");
		}
	}

	public void moveTo(LatLng latlng) {
		if (latlng != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Full redraw after a fetch, in order: caption, marker, new popup view, popup values, then
	 * circle. setCarValue must follow initPopview so that it fills the new view.
	 */
	private void initCarView() {
		if (mObject != null && mMapView != null) {
			mCarInfo.setText(String.format(getStringById(R.string.glxs),
					mObject.mObjectName, mObject.mGPSTime, mObject.mSpeed));
			updateCarMark(mObject.mDirect);
			initPopview(true);
			int defenseRadius = 0;
			try {
				defenseRadius = Integer.parseInt(mObject.mDefenseRadius);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			setCarValue();
			mCarMark.showMark();
			mCarMark.showInfo();
			addCustomElementsDemo(0);
		}
	}

	/**
	 * Polling thread controlled by two flags. mysuspend makes the next pass block in wait() until
	 * myresume notifies, and mStop ends the loop after the current sleep.
	 */
	private class UpdateLocationThread extends Thread {

		public boolean mStop;
		public boolean mRunOnce = false;
		public boolean suspendFlag = false;

		public UpdateLocationThread(boolean runOnce) {
			mRunOnce = runOnce;
		}


		public synchronized void mysuspend() {
			suspendFlag = true;
		}

		public synchronized void myresume() {
			suspendFlag = false;
			notify();
		}

		@Override
		public void run() {
			while (!mStop) {
				// Waits inside a loop, so a wakeup while suspendFlag is still set blocks again.
				while(suspendFlag){
					try {
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.e("TAG", "危险线程正在运行");
				// A successful fetch posts a full redraw (case 1). The sleep reads mUpdateTime on
				// each pass, so a changed interval applies from the next cycle.
				if (UpdatePos.UpdataObjectData(mObject)) {
					mUpdateHanlder.sendEmptyMessage(1);
				}
				try {
					sleep(mUpdateTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}
	}
	
	/**
	 * One-off fetch after a command. On success it redraws, resumes the poller and stops playback;
	 * on failure nothing is posted and the poller stays as it was.
	 */
	private class UpdateLocationThread1 extends Thread {

		@Override
		public void run() {
				if (UpdatePos.UpdataObjectData(mObject)) {
					mUpdateHanlder.sendEmptyMessage(1);
					if(updateLocationThread!=null){
						updateLocationThread.myresume();
					}
					if(chongxinPlayBackThread!=null ){
						chongxinPlayBackThread.cmStop = true;
						chongxinPlayBackThread = null;
						isChongXin = false;
					}
				}
		}
	}
	
	/**
	 * One-off fetch when the vehicle changes. Success posts case 2 (full init and recenter) and
	 * resumes polling; failure suspends polling and shows a toast. Case 7 is always posted and
	 * closes the loading dialog opened with case 6 before the thread starts.
	 */
	private class UpdateLocationThread2 extends Thread {

		@Override
		public void run() {
		 if (UpdatePos.UpdataObjectData(mObject)) { 
				mUpdateHanlder.sendEmptyMessage(2);
				if(updateLocationThread!=null){
					updateLocationThread.myresume();
				} 
		 		} else{
		 			handler.sendEmptyMessage(10);
		 		}
				handler.sendEmptyMessage(7);
		}
	}
	

	/**
	 * Background refresh for the countdown; on completion it resets the counter and restarts the
	 * ticks.
	 */
	public class RefreshLocationDesc extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			if (UpdatePos.UpdataObjectData(mObject)) {
				mUpdateHanlder.sendEmptyMessage(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The counter is set to the interval plus one because each tick decrements before
			// displaying. With 30, the first tick shows 30 and the next refresh starts after 31
			// ticks.
			mRefreshcount = mRefreshInterval + 1;
			mRefreshTimeHandler.postDelayed(refreshTimeRunnable, 1000);
		}
	}

	int mRefreshcount = 30;
	private Handler mRefreshTimeHandler = new Handler();
	/**
	 * Ticks once a second and shows the remaining seconds. At 0 it starts a refresh instead of
	 * reposting itself.
	 */
	private Runnable refreshTimeRunnable = new Runnable() {
		@Override
		public void run() {
			mRefreshcount--;
			if (tv_shuaixintime != null) {
				tv_shuaixintime.setText(mRefreshcount + "");
			}
			if (mRefreshcount <= 0) {
				mRefreshLocationDesc = new RefreshLocationDesc();
				mRefreshLocationDesc.execute(0);
			} else {
				mRefreshTimeHandler.postDelayed(this, 1000);
			}
			Log.d("tag", "refreshTimeRunnable:mRefreshcount=" + mRefreshcount);
		}
	};

	/**
	 * Shows a spinner in place of the address while pending. Afterwards it shows either the
	 * resolved address, also copied to CarMarker.newPos, or the coordinates printed with up to six
	 * decimals.
	 */
	public class AsyncTaskShowInMapUpdateLocationMiaoShu extends
			AsyncTask<String, Integer, Void> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (car_location != null)
				car_location.setVisibility(View.GONE);
			if (mCarMark != null && my_progressBar != null) {
				my_progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(String... params) {

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mCarMark != null) {
				if (car_location != null)
					car_location.setVisibility(View.VISIBLE);
				if (my_progressBar != null)
					my_progressBar.setVisibility(View.GONE);
				if ("".equals(newPos)) {
					try {

						car_location.setText(df.format(Double.parseDouble(mObject.mLon)) + ","
								+ df.format(Double.parseDouble(mObject.mLat)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					if (car_location != null)
						car_location.setText(newPos);
					CarMarker.newPos = newPos;
				}
			}
			// Clears the field so a new task can be assigned.
			if (asyncTaskShowInMapUpdateLocationMiaoShu != null) {
				asyncTaskShowInMapUpdateLocationMiaoShu = null;
			}

		}

	}
	/**
	 * Main-thread redraw codes. 0 updates the caption, GPS flag, marker and popup; 1 runs
	 * initCarView; 2 reruns init, recenters on the car and draws the defense circle.
	 */
	private Handler mUpdateHanlder = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

				mCarInfo.setText(String.format(
						getStringById(R.string.glxs),
						mObject.mObjectName, mObject.mGPSTime,
						mObject.mSpeed));
				// A flag containing "30" becomes "[GPS]"; anything else becomes the R.string.jz
				// label.
				if (mObject.mGPSFlag.contains("30")) {
					mObject.mGPSFlag = "[GPS]";
				} else {
					mObject.mGPSFlag = getStringById(R.string.jz);
				}
				updateCarMark(mObject.mDirect);

				initPopview(true);

				Log.i("222", String.format("lat: %f, lon: %f", mLat, mLon));
			}else if (msg.what == 1) {
				initCarView();
			} else if (msg.what == 2) {
				if (mObject != null) {
					init();
					moveToCarPosition();
				}
				addCustomElementsDemo(200);
			}
		}
	};

	/**
	 * Zooms one level from the current map zoom. Only the upper limit is checked: zoom 19 with a
	 * maximum of 21 animates to 20, while zooming in from 21 shows a toast.
	 */
	private void zoomOut() {
		float zoom = mBaiduMap.getMapStatus().zoom;
		perfomZoom(zoom - 1);
	}

	private void zoomIn() {
		float zoom = mBaiduMap.getMapStatus().zoom;
		perfomZoom(zoom + 1);
	}

	private void perfomZoom(float zoom) {
		if (zoom <= mBaiduMap.getMaxZoomLevel()) {
			try {
				 MapStatusUpdate u =
				    MapStatusUpdateFactory.zoomTo(zoom);
				  mBaiduMap.animateMapStatus(u);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的缩放级别", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "不能再放大了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Also resets the tilt to 0 and marks the satellite icon as selected in the mode popup.
	 */
	private void setSatelliteMap() {
	    if (mBaiduMap.getMapType() != BaiduMap.MAP_TYPE_SATELLITE) {
	        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
	    }
	    MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).
	            overlook(0).
	            build();
	    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
	    mBaiduMap.animateMapStatus(u);
		iv_pingmian.setImageResource(R.drawable.main_map_mode_plain_normal);
		iv_weixingtu.setImageResource(R.drawable.main_map_mode_satellite_selected);
		siv_3dtu.setImageResource(R.drawable.main_map_mode_3d_normal);
	}
	
	private void setNormalMap() {
	    if (mBaiduMap.getMapType() != BaiduMap.MAP_TYPE_NORMAL) {
	        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	    }
	    MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).
	            overlook(0).
	            build();
	    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
	    mBaiduMap.animateMapStatus(u);
	    iv_pingmian.setImageResource(R.drawable.main_map_mode_plain_selected);
		iv_weixingtu.setImageResource(R.drawable.main_map_mode_satellite_normal);
		siv_3dtu.setImageResource(R.drawable.main_map_mode_3d_normal);
	}
	
	/**
	 * Normal map tilted by -40 at zoom 18, with the 3D icon selected.
	 */
	private void set3DMap() {
	    if (mBaiduMap.getMapType() != BaiduMap.MAP_TYPE_NORMAL) {
	        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	    }
	    MapStatus ms = new MapStatus.Builder(mBaiduMap.getMapStatus()).
	            overlook(-40).zoom(18).
	            build();
	    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
	    mBaiduMap.animateMapStatus(u);
	    iv_pingmian.setImageResource(R.drawable.main_map_mode_plain_normal);
		iv_weixingtu.setImageResource(R.drawable.main_map_mode_satellite_normal);
		siv_3dtu.setImageResource(R.drawable.main_map_mode_3d_selected);
	}
	
	
	/**
	 * Requests GPS fixes in bd09ll coordinates, the system the map draws in, every 10000 ms. The
	 * listener is registered before start so it receives the first fix.
	 */
	private void initLocationClient() {
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
	}
	
	
	public void dismissMyLocationView(){
		mBaiduMap.hideInfoWindow();
		isMyLocationShow = false;
	}
	
	/**
	 * Anchors the phone popup 20 pixels above the last fix and hides the car info window first.
	 */
	public void showMyLocationView(){
		if(myposView!=null && mMylocLatLng!=null){
			myposView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			myLoactionInfoWindow = new InfoWindow(myposView, mMylocLatLng, -20);
			tv_pop_content.setText("我的位置");
			if(mCarMark!=null){
				mCarMark.dismiss();  
			}
			
			mBaiduMap.showInfoWindow(myLoactionInfoWindow);
			isMyLocationShow = true;
			myposView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each fix updates the blue dot and mMylocLatLng. An empty city keeps the previous one, so
	 * mCity holds the last non-empty value, or null before any.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || isLocationClientStop)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mMylocLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (isRequest || isFirstLoc) {
				isRequest = false;
			}
			if (location.getCity() != null
					&& !location.getCity().equals("")) {
				mCity = location.getCity();
			}
			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Starts the unread-count query when a holder id is known; a null id shows a toast instead.
	 */
	public void regetMessageTotal() {
			if (mUserHoldId != null) {
				ayncGetTotalMessage = new AyncGetTotalMessage();
				ayncGetTotalMessage.execute((Void) null);
			} else {
				Toast.makeText(mContext,
						"没有可用的设备信息!\n请选择一个可用设备或者更换登录帐号", Toast.LENGTH_SHORT)
						.show();
			}
	}
	
	/**
	 * Device logins add the object id to the query. A null bundle or a Result of 0 counts as
	 * failure and leaves the badge untouched.
	 */
	private class AyncGetTotalMessage extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			
				if (ObjectList.isUserType()) {
					bundlex = ObjectList.getTotalMessageV4(mUserToken,
							mAction, mUserHoldId);
				} else {
					bundlex = ObjectList.getTotalMessageV4(mUserToken,
							mAction, mUserHoldId, mObject.mObjectID);
				}
					if (bundlex == null) {
						return false;
					} else {

						int result = bundlex.getInt("Result", 0);
						if (result == 0) {
							return false;
						} else {
							return true;
						}
					}
				}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				mUnreadMsgCount = (UnreadMsgCount) bundlex
						.getSerializable("Entity");
                      	// A non-zero count is drawn onto the badge bitmap; a zero count or missing
                      	// entity hides the badge.
                      	if (mUnreadMsgCount != null&&mUnreadMsgCount.getUnreadMsgTotalCount()!=0) {

					iv_messagenum.setVisibility(View.VISIBLE);
					iv_messagenum.setImageBitmap(DrawableMessageIcon
							.generatorContactCountIcon(
									bmMsgNum, mUnreadMsgCount.getUnreadMsgTotalCount()));
				} else {
					
					iv_messagenum.setVisibility(View.GONE);
				}
				isLoadMessage = true;
			}
		}
	}


	/**
	 * Activity-managed dialogs: onCreateDialog runs once per id, so the date and time a picker
	 * offers come from the first time that dialog opened.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The picker's month is zero-based, hence the +1. Values are not
							// zero-padded, so month 2 and day 5 are written as "3" and "5".
							mInputSDate.setText(year + "-" + (month + 1) + "-"
									+ dayOfMonth);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case TIME_DIALOG:
			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Keeps the seconds part of the current text: "08:15:42" with 9:05
							// picked becomes "09:05:42". Text without two colons is kept whole as
							// the seconds part.
							String miao = mStartTimeEdit.getText().toString();
							if (miao != null) {
								String[] mStr = miao.split(":");
								if (mStr.length > 2) {
									miao = mStr[2];
								}
							}
							String hour = hourOfDay < 10 ? ("0" + hourOfDay)
									: (hourOfDay + "");
							String min = minute < 10 ? ("0" + minute)
									: (minute + "");
							mStartTimeEdit.setText(hour + ":" + min + ":"
									+ miao);
						}
					}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Opens the route dialog after leaving playback. The dialog is created once at screen width
	 * minus 60 and then reused.
	 */
	public void xcdh() {
		drawer.setVisibility(View.GONE);
		if (chongxinPlayBackThread != null) {
			chongxinPlayBackThread.cmStop = true;
			chongxinPlayBackThread = null;
			isChongXin = false;
		}
		if (ll__buttom_menu != null) {
			ll__buttom_menu.setVisibility(View.GONE);
		}
		rl_control_bottom.setVisibility(View.VISIBLE);
		if (is_HuiFang) {
			updateCarLocation();
		}
		is_HuiFang = false;
		btn_jiache.setOnClickListener(mbdhclick);
		btn_buxing.setOnClickListener(mbdhclick);
		btn_gongjiao.setOnClickListener(mbdhclick);
		btn_baidudaohang.setOnClickListener(mbdhclick);
		btn_quxiao.setOnClickListener(mbdhclick);
		
		if(mbdhDialog == null){
			mbdhDialog = new Dialog(this,R.style.dialog);
			mbdhDialog.setContentView(mbdhView);

			Window dialogWindow = mbdhDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width-60;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
		}
		mbdhDialog.show();
	}

	View.OnClickListener mbdhclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_jiache:
				// Drives from the last phone fix to the car; startNavi handles a missing map app.
				startNavi(mContext, mMylocLatLng, LatlngFactory.CreatefromString(mObject.mLat, mObject.mLon));
				if (mbdhDialog != null) {
					mbdhDialog.dismiss();
				}
				break;
			case R.id.btn_buxing:
				// Walking and bus both show a progress dialog. They warn when the city is empty,
				// and walking also warns when the address looked up for mLat/mLon is empty.
				poiDialog = ProgressDialog.show(LocationServiceActivity.this, null,getString(R.string.zzghlx), true, true);
				poiDialog.setCanceledOnTouchOutside(true);
				String startAddress = mCity;
				String endAddress = Network.getAddressByLatLngDB(mLat, mLon);
				if ("".equals(startAddress) || "".equals(endAddress)) {
					Toast.makeText(LocationServiceActivity.this, getString(R.string.lxghsb), Toast.LENGTH_SHORT).show();
				}
				if (mbdhDialog != null) {
					mbdhDialog.dismiss();
				}
				break;
			case R.id.btn_gongjiao:
				poiDialog = ProgressDialog.show(LocationServiceActivity.this, null,getString(R.string.zzghlx), true, true);
				poiDialog.setCanceledOnTouchOutside(true);
				String startAddress2 = mCity;
				if ("".equals(startAddress2)) {
					Toast.makeText(LocationServiceActivity.this, getString(R.string.lxghsb), Toast.LENGTH_SHORT)
							.show();
				}
				if (mbdhDialog != null) {
					mbdhDialog.dismiss();
				}
				break;
			case R.id.btn_baidudaohang:
				if (mbdhDialog != null) {
					mbdhDialog.dismiss();
				}
				break;
			case R.id.btn_quxiao:
				
				if (mbdhDialog != null) {
					mbdhDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Dispatches menu broadcasts by the int "order" extra: 1 route, 2 playback, 3 settings, 4
	 * listening, 5 arm or disarm, 6 back-fill command, 7–12 and 16 open screens, 13 speed alarm,
	 * 14 SMS notice, 15 share, 20 reload vehicle. A missing extra reads as 0 and matches nothing,
	 * but the extras bundle itself must not be null.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
			
			if (bundle.getInt("order") == 1) {
				xcdh();
			} else if (bundle.getInt("order") == 2) {
				mInputTimeDialog.show();
			} else if (bundle.getInt("order") == 3) {
				gjsz();
			} else if (bundle.getInt("order") == 4) {
				// When JT is "1", sends JT "0" at once; otherwise opens the listen popup with the
				// SIM number prefilled.
				if (mObject.JT.equals("1")) {
					setThread = new SetThread(mObject.mObjectID, "JT", "0");
					setThread.start();
				} else {
					popJTWindow.showAtLocation(
							btn_zhiling, Gravity.CENTER, 0, 0);
					et_llknum.setText(mObject.SIM);
				}

			} else if (bundle.getInt("order") == 5) {
				// isloadcg false only shows a toast. For devices with isMG "1", a positive radius
				// sends MG "0,,1,0,3" (reply via mHandler case 7), while a radius of 0 or
				// unparsable text opens YjsfActivity. Other devices flip SF between "0" and "3".
				if (bundle.getBoolean("isloadcg")) {
					boolean isPrilaLio = mObject.isMG.equals("1");
					if (isPrilaLio) {
						try {
							int banjin = Integer.parseInt(mObject.mDefenseRadius);
							if (banjin > 0) {
								setThread = new SetThread(
										mObject.mObjectID,
										"MG", "0,,1,0,3");
								setThread.start();
								
							} else {
								Intent sfIntent = new Intent(
										LocationServiceActivity.this,
										YjsfActivity.class);
								startActivityForResult(sfIntent,
										REQUSTCARZBSS);
							}
						} catch (NumberFormatException e) {
							Intent sfIntent = new Intent(
									LocationServiceActivity.this,
									YjsfActivity.class);
							startActivityForResult(sfIntent, REQUSTCARZBSS);
							e.printStackTrace();
						}

					} else {
						
						if (mObject.SF.equals("0")) {
							setThread = new SetThread(mObject.mObjectID,"SF", "3");
							setThread.start();
							
						} else{
							setThread = new SetThread(mObject.mObjectID,"SF", "0");
							setThread.start();
						}
					}
					
				} else {
					showToast(getString(R.string.hqzlszxxsb));
				}
			
			} else if (bundle.getInt("order") == 6) {
				mInputBackParamDialog.show();
			} else if (bundle.getInt("order") == 20) {
				updateCarView();
			} else if (bundle.getInt("order") == 7) {
				startActivity(new Intent(LocationServiceActivity.this,
						LookElectronicFenceActivity.class));

			} else if (bundle.getInt("order") == 8) {
				zbss();
			} else if (bundle.getInt("order") == 9) {
				startActivity(new Intent(LocationServiceActivity.this,
						CountInfoMainActivity.class));
			} else if (bundle.getInt("order") == 10) {
				startActivity(new Intent(LocationServiceActivity.this,
						OfflineMapActivity.class));
			} else if (bundle.getInt("order") == 11) {
				Intent xcjl = new Intent(LocationServiceActivity.this,
						MyXSJLActivity.class);
				xcjl.putExtra("ismain", true);
				startActivity(xcjl);
			} else if (bundle.getInt("order") == 12) {
				if (mObject == null) {
					Toast.makeText(LocationServiceActivity.this,
							getString(R.string.wnhqdclxx),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent messageIntent = new Intent(LocationServiceActivity.this,
							MessageBoxActivity.class);
					startActivityForResult(messageIntent, 800);
				}
			} else if (bundle.getInt("order") == 13) {
				try {
					// A threshold of 40 or more, such as "60", sends AH6 "0". Lower or unparsable
					// values, such as "30", open the threshold popup.
					int zdcsFZ = Integer.parseInt(mObject.SpeedFZ);
					if (zdcsFZ >= 40) {
						setThread = new SetThread(
								mObject.mObjectID, "AH6",
								"0");
						setThread.start();
					} else {
						popBJWindow.showAtLocation(
								btn_zhiling, Gravity.CENTER, 0, 0);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					popBJWindow.showAtLocation(
							btn_zhiling, Gravity.CENTER, 0, 0);
				}
			} else if (bundle.getInt("order") == 14) {


				// When close is "1", opens the guardian-number popup with the first stored number;
				// otherwise sends CLOSE "1".
				if (mObject.close.equals("1")) {
					popDXWindow.showAtLocation(btn_zhiling,
							Gravity.CENTER, 0, 0);
					et_jhrnum.setText(mObject.Num.split(",")[0]);
				} else {
					setThread = new SetThread(mObject.mObjectID,
							"CLOSE", "1");
					setThread.start();
				}

			} else if (bundle.getInt("order") == 15) {
				isShare = true;
				// isShare is cleared right after the snapshot is requested, not inside the
				// callback, which shares the bitmap with a fixed message.
				mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
					
					@Override
					public void onSnapshotReady(Bitmap snapshot) {
						String message = "嗨，小伙伴们，我正在通过#"+mContext.getString(R.string.app_name)+"#分享我的车辆位置，快来下载使用啊亲! http://www.carshare.example/";
						ShareUtil.shareMsgWithMapBitmap(mContext, message, snapshot);
					}
				});

				isShare = false;
			} else if (bundle.getInt("order") == 16) {

				Intent cscxIntent = new Intent(LocationServiceActivity.this,
						CscxActivity.class);
				startActivity(cscxIntent);
			}
		}
	};



	/**
	 * Static, so it needs only a context. If the SDK reports the map app as missing or too old, a
	 * dialog offers to fetch the latest version.
	 */
	public static void startNavi(final Context context, LatLng pt1,
			LatLng pt2) {
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";

		try {

			BaiduMapNavigation.openBaiduMapNavi(para, context);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BaiduMapNavigation.getLatestBaiduMapApp(context);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();

		}
	}

	private void gjcx() {

	}

	/**
	 * Reuses the shared intent field, which may still carry extras from the car list request, and
	 * opens SaveActivity after leaving playback.
	 */
	private void gjsz() {
		if (ll__buttom_menu != null) {
			ll__buttom_menu.setVisibility(View.GONE);
		}
		rl_control_bottom.setVisibility(View.VISIBLE);
		if (is_HuiFang) {
			updateCarLocation();
		}
		if (chongxinPlayBackThread != null) {
			chongxinPlayBackThread.cmStop = true;
			chongxinPlayBackThread = null;
			isChongXin = false;
		}
		is_HuiFang = false;
		intent.setClass(this, SaveActivity.class);
		startActivity(intent);
	}

	/**
	 * Nearby search around the vehicle (locationtype 1).
	 */
	private void zbss() {
		Intent intent = new Intent(mContext, ZBSearchClassActivity.class);
		intent.putExtra("locationtype", 1);
		startActivity(intent);
	}

	/**
	 * Switches to another vehicle: removes the popup, clears the cached address, stops playback,
	 * shows a blocking loading dialog and fetches in UpdateLocationThread2.
	 */
	private void updateCarView() {
		if (popView != null) {
			popView.setVisibility(View.GONE);
			mMapView.removeView(popView);
		}
		if (mCarMark != null) {
			CarMarker.newPos = "";
		}
		if(myAdressposView != null && myAdressposView.getVisibility() == View.VISIBLE)
		{
			myAdressposView.setVisibility(View.GONE);
		}

		isFirstLoadCar = true;
		if (chongxinPlayBackThread != null) {
			chongxinPlayBackThread.cmStop = true;
			chongxinPlayBackThread = null;
			isChongXin = false;
		}
		handler.sendEmptyMessage(6);
		updateLocationThread2 = new UpdateLocationThread2();
		updateLocationThread2.start();
	}


	private void initmSearch() {
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Playback timer thread. cmStop ends it after the current sleep, and csuspendFlag parks it in
	 * wait() until myresume.
	 */
	private class ChongxinPlayBackThread extends Thread {
		public boolean cmStop;
		public boolean csuspendFlag = false;

		public synchronized void mysuspend() {
			csuspendFlag = true;
		}

		public synchronized void myresume() {
			csuspendFlag = false;
			notify();
		}

		@Override
		public void run() {
			while (!cmStop) {
				while (csuspendFlag) {
					try {
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				try {
					sleep(sleeptime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shared click handler for the top bar, the map controls and the alarm banner, dispatching on
	 * view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_btn_left_btn:
				// Regular users leave the screen; device logins open settings.
				if (isUserType) {
					finish();
				} else {
					Intent leftIntent = new Intent(mContext, SettingsActivity.class);
					startActivity(leftIntent);
				}
				break;
			// Request code 2. onActivityResult reloads when the list returns result 0 and
			// CarListActivity.isClickList is set.
			case R.id.iv_liebiao:
				intent.setClass(LocationServiceActivity.this,
						CarListActivity.class);
				intent.putExtra("isFromLocationService", true);
				startActivityForResult(intent, 2);
				break;
			case R.id.iv_lukuang:
				isTrafficEnabled = !isTrafficEnabled;
				mBaiduMap.setTrafficEnabled(isTrafficEnabled);
				if (isTrafficEnabled) {
					iv_lukuang.setBackgroundResource(R.drawable.map_lukuang_open);
				} else {
					iv_lukuang.setBackgroundResource(R.drawable.map_lukuang_close);
				}
				break;

			case R.id.btn_menu:
				// Passes the unread count, or 0 before the count has loaded.
				Intent intent = new Intent(LocationServiceActivity.this, 
						LeftDialogActivity.class);
				if(mUnreadMsgCount!=null){
					intent.putExtra("UnreadMsgCount", mUnreadMsgCount.getUnreadMsgTotalCount());
				}else{
					intent.putExtra("UnreadMsgCount", 0);
				}
				startActivity(intent);
				break;
			case R.id.btn_zhiling:
				Intent rintent = new Intent(LocationServiceActivity.this,
						RightDialogActivity.class);
				startActivity(rintent);
				break;
			case R.id.btn_suoxiao:
				zoomOut();
				break;
			case R.id.btn_fangda:
				zoomIn();
				break;
			case R.id.iv_baojing_close:
				ic_closebjtx = true;
				ll_bjview.setVisibility(View.GONE);
				break;
			case R.id.siv_3dtu:
				set3DMap();
				pop.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the arm, disarm, listen, SMS and speed-alarm popups.
	 */
	class BMenuOnClickListner implements android.view.View.OnClickListener {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_cclose:
				if (popCFWindow.isShowing()) {
					popCFWindow.dismiss();
				}
				break;
			case R.id.btn_cfkg:
				if (popCFWindow.isShowing()) {
					popCFWindow.dismiss();
				}
				// Same disarm value as the broadcast path; its first field "0" routes the reply to
				// mHandler case 7.
				setThread = new SetThread(mObject.mObjectID, "MG",
						"0,,1,0,3");
				setThread.start();
				break;
			case R.id.iv_yclose:
				if (popJTWindow.isShowing()) {
					popJTWindow.dismiss();
				}
				break;
			case R.id.btn_jiantingkai:
				// The number must be non-empty and exactly 11 characters. A new number is sent as
				// SIM first, and mHandler case 13 then stores it and sends JT "1"; an unchanged
				// number sends JT "1" directly.
				if (et_llknum.getText().toString().equals("")) {
					showToast("流量卡号码不能为空");
				} else if (et_llknum.getText().toString().length() != 11) {
					showToast("请输入11位手机号码");
				} else {
					if (popJTWindow.isShowing()) {
						popJTWindow.dismiss();
					}
					if (mObject != null) {
						if (!mObject.SIM.equals(et_llknum.getText().toString())) {
							setThread = new SetThread(mObject.mObjectID, "SIM",
									et_llknum.getText().toString());
							setThread.start();
						} else {
							setThread = new SetThread(mObject.mObjectID, "JT","1");
							setThread.start();
						}

					} else {
						showToast(R.string.wnhqdclxx);
					}

				}
				break;
			case R.id.iv_close:
				if (popSFWindow.isShowing()) {
					popSFWindow.dismiss();
				}
				break;
			case R.id.btn_sfkg:
				if (popSFWindow.isShowing()) {
					popSFWindow.dismiss();
				}
				String zdsf = sp.getString(ZDSF, "1");
				String lmd = sp.getString(ZDSFLMD, "3");
				// Arm value: zdsf, lmd, close, dh, then 1*200*lon*lat. "1", "3", "1", "0" at
				// 116.5, 39.5 give "1,3,1,0,1*200*116.5*39.5", whose first field "1" routes the
				// reply to mHandler case 4.
				setThread = new SetThread(mObject.mObjectID, "MG", zdsf
						+ "," + lmd + "," + mObject.close + ","
						+ mObject.dh + "," + "1" + "*" + "200" + "*"
						+ mObject.mLon + "*" + mObject.mLat);
				setThread.start();
				break;
			case R.id.iv_dxclose:
				if (popDXWindow.isShowing()) {
					popDXWindow.dismiss();
				}
				break;
			case R.id.btn_qrdx:
				// Same 11-character check. A changed number is sent as AA, after which mHandler
				// case 12 sends CLOSE "0"; an unchanged number sends CLOSE "0" directly.
				if (et_jhrnum.getText().toString().equals("")) {
					showToast("监护人号码不能为空");
				} else if (et_jhrnum.getText().toString().length() != 11) {
					showToast("请输入11位手机号码");
				} else {
					if (popDXWindow.isShowing()) {
						popDXWindow.dismiss();
					}
					if (mObject != null) {
						if (!mObject.Num.split(",")[0].equals(et_jhrnum.getText()
								.toString())) {
							setThread = new SetThread(mObject.mObjectID, "AA",
									et_jhrnum.getText().toString());
							setThread.start();
						} else {
							setThread = new SetThread(mObject.mObjectID,
									"CLOSE", "0");
							setThread.start();
						}

					} else {
						showToast(R.string.wnhqdclxx);
					}
				}
				break;
			case R.id.iv_BJclose:
				if (popBJWindow.isShowing()) {
					popBJWindow.dismiss();
				}
				break;

			case R.id.et_csbjfz:
			case R.id.btn_sd:
				// Hides the keyboard and makes the field non-typable, so the threshold can only
				// come from the csbj list.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_csbjfz.getWindowToken(), 0);
				
				et_csbjfz.setInputType(InputType.TYPE_NULL);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						LocationServiceActivity.this);
				builder.setTitle("超速报警阀值(Km/h)").setItems(csbj,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								et_csbjfz.setText(csbj[which]);
							}
						}).setNegativeButton("取消", null).create().show();

				break;
			case R.id.btn_qrbj:
				if (popBJWindow.isShowing()) {
					popBJWindow.dismiss();
				}
				if (mObject != null) {
					// Sends whatever text the field holds, either the default 100 or a picked
					// value; the reply lands in mHandler case 14.
					setThread = new SetThread(mObject.mObjectID, "AH6",
							et_csbjfz.getText().toString());
					setThread.start();
				} else {
					showToast(R.string.wnhqdclxx);
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Splits a "name=value&name=value" string: the first value becomes the user name and the
	 * second the password, so "a=u1&b=p1" gives u1 and p1. A missing part stays empty, and a value
	 * containing another "=" is cut there. Validates against the user or device login depending on
	 * isUserType.
	 */
	private boolean isUserPwdHeFa() {
		String[] userpwd = LoadingActivity.getUserAndPwd().split("&");
		String username = "";
		String pwd = "";
		if (userpwd[0].split("=").length > 1) {
			username = userpwd[0].split("=")[1];
		}

		if (userpwd.length > 1 && userpwd[1].split("=").length > 1) {
			pwd = userpwd[1].split("=")[1];
		}

		boolean isLoginSuccess = false;
		if (isUserType) {
			isLoginSuccess = Login.startYZLoginReturnJson(username, pwd);
		} else {
			isLoginSuccess = Login.startYZLoginBySheBeiJson(username, pwd);
		}
		return isLoginSuccess;
	}

	/**
	 * Sends the push subscription on a worker thread and returns the reply to taHandler as what 2.
	 */
	private class DingYueThread extends Thread {
		String logintype;
		String channel;
		String appver;
		String alias;
		String tag;

		public DingYueThread(String logintype, String channel, String appver, String alias, String tag) {
			this.logintype = logintype;
			this.channel = channel;
			this.appver = appver;
			this.alias = alias;
			this.tag = tag;
		}

		@Override
		public void run() {
			Bundle bundle = ObjectList.setDingYue(logintype, channel, appver, alias, tag);
			Message msg = new Message();
			msg.what = 2;
			msg.setData(bundle);
			taHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs only when the current time is later than LoadingActivity's last update time, and saves
	 * the current time before checking the server answer.
	 */
	private class GetSoftVersionThread extends Thread {

		@Override
		public void run() {
			long cruTime = System.currentTimeMillis();
			Bundle bundle = Network.getSoftVersion(Network.VersionType);
			if (cruTime > LoadingActivity.getLastUpdateTime()) {
				LoadingActivity.setLastUpdateTime(cruTime);
				if (bundle.getString("Result").equals("0")) {
					return;
				} else {
					String[] versionInfo = bundle.getStringArray("versionInfo");
					if (versionInfo != null) {
						URL = versionInfo[1];
						version = versionInfo[0];
						PackageManager packageManager = getPackageManager();
						PackageInfo packInfo = null;
						try {
							packInfo = packageManager.getPackageInfo(getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						current_version = packInfo.versionName;
						String[] array_current_version = current_version.split("\\.");
						String[] array_version = version.split("\\.");
						// Compares major, minor and patch numerically, so both versions need three
						// numeric parts. Current 1.2.3 against 1.3.0: majors are equal and minor 2
						// < 3, so case 8 prompts. Current 2.0.0 against 1.9.9 stops at the major
						// and prompts nothing.
						if (Integer.valueOf(array_current_version[0]) < Integer.valueOf(array_version[0])) {
							mHandler.sendEmptyMessage(8);
						} else if (Integer.valueOf(array_current_version[0]) <= Integer.valueOf(array_version[0])) {
							if (Integer.valueOf(array_current_version[1]) < Integer.valueOf(array_version[1])) {
								mHandler.sendEmptyMessage(8);
							} else if (Integer.valueOf(array_current_version[1]) <= Integer.valueOf(array_version[1])) {
								if (Integer.valueOf(array_current_version[2]) < Integer.valueOf(array_version[2])) {
									mHandler.sendEmptyMessage(8);
								}
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Prepares a looper so the Toast can be created on this thread. It loads page 1 of the vehicle
	 * list, takes the first entry as mObject and asks mHandler to run init.
	 */
	private class UpdatingThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			mHandler.sendEmptyMessage(1);
			List<ObjectData> carList;
			mObjectList.getObjectList1(1, ShouYe.mPageSize, LoadingActivity
					.getUserAndPwd());
			int listSize = ObjectList.mObjects.size();
			if (listSize != 0) {
				carList = ObjectList.mObjects;
				mObject = carList.get(0);
				mHandler.sendEmptyMessage(2);
			}
			if (listSize == 0) {
				Toast.makeText(LocationServiceActivity.this,
						getString(R.string.hbqnodata), Toast.LENGTH_LONG).show();
			}
			mHandler.sendEmptyMessage(0);
			mUpdatingThread = null;
			Looper.loop();
		}
	}

	/**
	 * Handles command and download progress. All cases share one progress dialog field, so showing
	 * a new dialog replaces the reference to the older one.
	 */
	private Handler mHandler = new Handler() {
		private ProgressDialog progressDialog;
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle=msg.getData();
			switch (msg.what) {
			case 0:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 1:
				progressDialog = ProgressDialog.show(LocationServiceActivity.this,getResources().getString(R.string.qsh),getResources().getString(R.string.zzhqmbsj), false, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 2:
				init();
				if (!is_HuiFang) {
					updateCarLocation();
				}
				break;
			case 3:
				progressDialog = ProgressDialog.show(LocationServiceActivity.this,"",getResources().getString(R.string.zzsz), false, true);
				progressDialog.setCanceledOnTouchOutside(true);
				break;
			case 4:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A Result of "0" shows the reason; otherwise the defense circle is drawn and the
				// view returns to the car.
				if (bundle.getString("Result").equals("0")) {
					Toast.makeText(LocationServiceActivity.this,bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				} else {
						addCustomElementsDemo(200);
						toMyCarLocation();
				}
				break;
			case 5:
				progressDialog = ProgressDialog.show(LocationServiceActivity.this,"",getResources().getString(R.string.zzcf), false, true);
				progressDialog.setCanceledOnTouchOutside(true);
				break;
			case 6:
				String loadFileSize = bundle.getString("size");
				if (progressDialog != null) {
					progressDialog.setMessage(getString(R.string.zzxzxb) + "("
							+ loadFileSize + "%)");
				}
				break;
			case 7:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Toast.makeText(LocationServiceActivity.this,
						bundle.getString("Reason"), Toast.LENGTH_SHORT)
						.show();
				// Any result other than "0" refreshes the vehicle at once.
				if (!bundle.getString("Result").equals("0")) {
					MasterRefresh();
				}
				break;
			case 8:
				updateVersion(current_version, version);
				break;
			case 9:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 10:
				progressDialog = ProgressDialog.show(
						LocationServiceActivity.this,
						getString(R.string.ts), getString(R.string.zzxzxb),
						true, true);
				break;
			case 11:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle orderBundle = msg.getData();
				// The toast text is chosen by mObject.close as it stands before the next refresh.
				if (orderBundle.getString("Result").equals("1")) {

					if (mObject.close.equals("1")) {
						showToast("短信通知已打开!");
					} else {
						showToast("短信通知已关闭!");
					}
				} else {
					showToast(orderBundle.getString("Reason"));
				}
				break;
			case 12:
				
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle aaBundle = msg.getData();
				// After a successful AA update, sends CLOSE "0".
				if (aaBundle.getString("Result").equals("1")) {
					setThread = new SetThread(mObject.mObjectID, "CLOSE","0");
					setThread.start();
				} else {
					showToast(aaBundle.getString("Reason"));
				}
				break;
			case 13:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle jtBundle = msg.getData();
				// After a successful SIM update, records the new number locally and sends JT "1".
				if (jtBundle.getString("Result").equals("1")) {
					
					mObject.SIM = et_llknum.getText().toString();
					setThread = new SetThread(mObject.mObjectID, "JT","1");
					setThread.start();
				} else {
					showToast(jtBundle.getString("Reason"));
				}
				break;
			case 14:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showToast(bundle.getString("Reason"));
				break;
			case 17:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle orderBundle2 = msg.getData();
				if (orderBundle2.getString("Result").equals("1")) {

					if (mObject.JT.equals("1")) {
						showToast("监听已关闭!");
					} else {
						showToast("监听已打开!");
					}
				} else {
					showToast(orderBundle2.getString("Reason"));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Result codes separate the two uses of request code 3: result 1 means a phone-side POI
	 * search, and RESULT_OK (-1) means YjsfActivity has finished.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 1) && (resultCode == 1)) {
			// Vehicle-side POI search. isPoisearch stops the next onResume from resuming the
			// poller.
			isPoisearch = true;
			String poiname =data.getExtras().getString("POINAME");
			if (!"".equals(poiname)) {
				poiDialog = ProgressDialog.show(this, null,
						getString(R.string.jzsj), true, true);
				poiDialog.setCanceledOnTouchOutside(false);
				isMyLoaction = false;
				poiSearch(poiname, 1);
			}
		} else if ((requestCode == 3) && (resultCode == 1)) {
			isPoisearch = true;
			String poiname = data.getExtras().getString("POINAME");
			if (!"".equals(poiname)) {
				poiDialog = ProgressDialog.show(this, null,getString(R.string.jzsj), true, true);
				poiDialog.setCanceledOnTouchOutside(false);
				isMyLoaction = true;
				poiSearch(poiname, 2);
			}
		} else if (requestCode == 2 && resultCode == 0) {
			if(CarListActivity.isClickList){
				updateCarView();
			}
		}else if (requestCode == REQUSTCARZBSS && resultCode == RESULT_OK) {
			MasterRefresh();
		}  else if (requestCode == 800 && resultCode == RESULT_OK) {
			regetMessageTotal();
		}
	}

	/** Searches the chosen name around the vehicle (1) or the phone (2), as the nearby-search board does. */
	private void poiSearch(String poiname, int locationtype) {
		startActivity(new Intent(this, AroundSearchResultActivity.class).putExtra("value", poiname).putExtra("locationtype", locationtype));
		poiDialog.dismiss();
	}

	private void userGuide() {
		final SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// The guide overlay shows until it is tapped once; the tap stores fristrun as false in the
		// "user" preferences.
		boolean fristrun = sp.getBoolean("fristrun", true);
		if (fristrun == true) {
			final ImageView wall_user_guide_jt = (ImageView) findViewById(R.id.wall_user_guide);
			wall_user_guide_jt.setVisibility(View.VISIBLE);
			wall_user_guide_jt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					wall_user_guide_jt.setVisibility(View.GONE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("fristrun", false);
					edit.commit();
				}
			});
		}
	}

	// Flips the dialog's private "mShowing" flag so a button click does not close it.
	private void keepDialog(DialogInterface dialog) {
		try {
			// getSuperclass assumes the runtime class directly extends the class that declares
			// mShowing. Any reflection error is printed and ignored.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void distoryDialog(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// Setting the flag back to true lets the next button click close the dialog normally.
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Progress and result handler for the arm, listen and preset commands; its progress dialog
	 * field is separate from mHandler's.
	 */
	private Handler handler = new Handler() {
		private ProgressDialog progressDialog;
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(LocationServiceActivity.this, "", getString(R.string.szz), true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				break;
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(LocationServiceActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;
			case 2: {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundle = msg.getData();
				// A listen result of "1" reloads the vehicle. Polling is suspended, and
				// UpdateLocationThread1 resumes it only after a successful fetch, so a failed
				// fetch leaves polling suspended.
				if (bundle.getString("monitorBoor").equals("1")) {
					Toast.makeText(LocationServiceActivity.this, getString(R.string.zlxfcg), Toast.LENGTH_SHORT)
							.show();

					isFirstLoadCar = true;
					if (chongxinPlayBackThread != null) {
						chongxinPlayBackThread.cmStop = true;
						chongxinPlayBackThread = null;
						isChongXin = false;
					}
					if (updateLocationThread != null) {
						updateLocationThread.mysuspend();
					}
					updateLocationThread1 = new UpdateLocationThread1();
					updateLocationThread1.start();
				} else {
					Toast.makeText(LocationServiceActivity.this, bundle.getString("Reason"), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 3: {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Bundle bundles = msg.getData();
				// An arm result of "1" follows the same reload path and resets the countdown label
				// to the stored interval.
				if (bundles.getString("defense").equals("1")) {
					Toast.makeText(LocationServiceActivity.this, getString(R.string.zlxfcg), Toast.LENGTH_SHORT)
							.show();

					isFirstLoadCar = true;
					if (chongxinPlayBackThread != null) {
						chongxinPlayBackThread.cmStop = true;
						chongxinPlayBackThread = null;
						isChongXin = false;
					}
					tv_shuaixintime.setText(setSp.getInt("refreshtime", 30) + "");
					if (updateLocationThread != null) {
						updateLocationThread.mysuspend();
					}
					updateLocationThread1 = new UpdateLocationThread1();
					updateLocationThread1.start();
				} else {
					Toast.makeText(LocationServiceActivity.this, bundles.getString("Reason"), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 4:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(LocationServiceActivity.this, getString(R.string.zlxfcg), Toast.LENGTH_SHORT).show();
				break;
			case 5:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(LocationServiceActivity.this, getString(R.string.zlxfcg), Toast.LENGTH_SHORT).show();

				isFirstLoadCar = true;
				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.cmStop = true;
					chongxinPlayBackThread = null;
					isChongXin = false;
				}

				tv_shuaixintime.setText(setSp.getInt("refreshtime", 30) + "");

				if (updateLocationThread != null) {
					updateLocationThread.mysuspend();
				}
				updateLocationThread1 = new UpdateLocationThread1();
				updateLocationThread1.start();
				break;
			case 6:
				// Blocking loading dialog for vehicle switches; case 7 closes it.
				progressDialog = ProgressDialog.show(LocationServiceActivity.this, "", getString(R.string.jzz), true, true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				break;
			case 7:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 8:
				Toast.makeText(LocationServiceActivity.this, getString(R.string.userpwdhefa), Toast.LENGTH_SHORT)
						.show();
				break;
			// Failed vehicle fetch: stops polling and informs the user.
			case 10:
				if (updateLocationThread != null) {
					updateLocationThread.mysuspend();
				}
				showToast(R.string.wnhqdclinfo);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends one device command through SendCommond on a worker thread.
	 */
	private class ZhiLiLixiafa extends Thread {
		String objectId, parm;
		int commond;

		public ZhiLiLixiafa(String objectId, int commond, String parm) {
			super();
			this.objectId = objectId;
			this.commond = commond;
			this.parm = parm;
		}

		@Override
		public void run() {
			sendCommond.SendCommondToDevice(objectId, commond, parm);
		}

	}

	/**
	 * A Result of "0" stores the reason and posts case 4; anything else posts case 5, which also
	 * reloads the vehicle. In both cases zlValue is added to the reply bundle.
	 */
	private class SetZhiLingValue extends Thread {
		String zlValue, value;

		public SetZhiLingValue(String zlValue, String value) {
			super();
			this.zlValue = zlValue;
			this.value = value;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.setZhiLingValue(mObject.mObjectID, zlValue, value);
			Message msg = new Message();
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				msg.what = 4;
				bundle.putString("zlValue", zlValue);
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else {
				msg.what = 5;
				bundle.putString("zlValue", zlValue);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Shows mHandler's progress dialog, sends the order, then routes the reply by pname.
	 */
	private class SetThread extends Thread {
		String pname, pvalue, objectid;

		public SetThread(String objectid, String pname, String pvalue) {
			super();
			this.objectid = objectid;
			this.pname = pname;
			this.pvalue = pvalue;
		}

		@Override
		public void run() {
			mHandler.sendEmptyMessage(3);
			Message msg = new Message();
			Bundle bundle = ObjectList.setOrder(objectid, pname, pvalue,
					isUserType ? "1" : "2");
			// MG values with more than one comma field go to case 4 when the first field is "1"
			// and to case 7 otherwise; a single-field MG goes to case 11. A pname not listed keeps
			// what 0, which only closes the progress dialog.
			if (pname.equals("MG")) {
				String[] value = pvalue.split(",");
				if (value.length > 1) {
					if (value[0].equals("1")) {
						msg.what = 4;
					} else {
						msg.what = 7;
					}
				} else {
					msg.what = 11;
				}

			} else if (pname.equals("AA")) {
				msg.what = 12;
			} else if (pname.equals("SIM")) {
				msg.what = 13;
			} else if (pname.equals("CLOSE")){
				msg.what = 11;
			} else if (pname.equals("JT")){
				msg.what = 17;
			} else if (pname.equals("SF")){
				msg.what = 7;
			} else if (pname.equals("AH6")){
				msg.what = 14;
			}
			msg.setData(bundle);
			mHandler.sendMessage(msg);

		}
	}

	/**
	 * Arm request. On failure the reason goes through handler case 1; on success the bundle goes
	 * through case 3.
	 */
	private class SetSFThread extends Thread {
		String flag;

		public SetSFThread(String flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);

			Bundle bundle = ObjectList.setSheFang(mObject.mObjectID,
					LocationServiceActivity.this, flag);
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				handler.sendEmptyMessage(1);
			} else {
				Message msg = new Message();
				msg.what = 3;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Listen request. Failure goes to handler case 1 and success to case 2.
	 */
	private class SetJTThread extends Thread {
		String flag;

		public SetJTThread(String flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.setJianTing(mObject.mObjectID,
					LocationServiceActivity.this, flag);
			if (bundle.getString("Result").equals("0")) {
				reason = bundle.getString("Reason");
				handler.sendEmptyMessage(1);
			} else {
				Message msg = new Message();
				msg.what = 2;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Downloads the update file into the app files directory. A looper is prepared so the Toast
	 * and the dialogs of isAnZhang can be built on this thread. The finally block closes the
	 * progress dialog, asks whether to install, then loops.
	 */
	private Runnable downloadApkRunnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			mHandler.sendEmptyMessage(10);
			InputStream is;
			boolean isDownloaded = false;
			File filesDir = getFilesDir();
			if (!filesDir.exists()) {
				filesDir.mkdir();
			}

			file = new File(filesDir, "Posonline.apk");
			try {
				URL url = new URL(URL);
				try {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					is = conn.getInputStream();

					int length = conn.getContentLength();
					float countLoadFile = 0;
					int j = 0;
					DecimalFormat df2 = new DecimalFormat("#.#");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buf = new byte[256];
					conn.connect();
					double count = 0;
					if (conn.getResponseCode() >= 400) {
						Toast
								.makeText(LocationServiceActivity.this,
										getString(R.string.ljcs),
										Toast.LENGTH_SHORT).show();
						Log.i("time", "time exceed");
					} else {
						// Reads 256-byte chunks until read returns no data.
						while (count <= 100 && is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
							countLoadFile += numRead;
							j++;
							// Reports progress every 100 chunks (25600 bytes); for a 1000000-byte
							// file the first report shows "2.6".
							if (j == 100) {
								j = 0;
								Message msg = new Message();
								msg.what = 6;
								Bundle bundle = new Bundle();
								float value = countLoadFile / length * 100;
								bundle.putString("size", df2.format(value));
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}
						}
					}
					conn.disconnect();
					fos.close();
					is.close();
					// Made world-readable so the installer opened by PublicClass.openFile can read
					// it.
					file.setReadable(true, false);
					isDownloaded = true;
				} catch (IOException e) {
					e.printStackTrace();
					isDownloaded = false;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(9);
				isAnZhang(isDownloaded);
				Looper.loop();
			}

		}
	};

	/**
	 * Confirming starts the download thread; the other button only closes the dialog.
	 */
	private void updateVersion(String current_version, String version) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.ts))
				.setMessage(
						getString(R.string.dqbb) + current_version + ", "
								+ getString(R.string.yxbb) + "" + version
								+ ", " + getString(R.string.sfgx) + "")
				.setPositiveButton(getString(R.string.gx),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mthread = new Thread(downloadApkRunnable);
								mthread.start();
							}
						})
				.setNegativeButton(getString(R.string.zbgx),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * On success, asks whether to install the saved file; on failure, shows a notice whose buttons
	 * only close it.
	 */
	private void isAnZhang(boolean isDownloaded) {
		if (isDownloaded) {
			System.out.print("OK");
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.ts))
					.setMessage(getString(R.string.sfaz))
					.setPositiveButton(getString(R.string.qd),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									PublicClass.openFile(
											LocationServiceActivity.this, file);
								}
							})
					.setNegativeButton(getString(R.string.qx),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			System.out.print("NO");
		} else {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.ts))
					.setMessage(getString(R.string.xzsbqcxxz))
					.setPositiveButton(getString(R.string.qd),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setNegativeButton(getString(R.string.qx),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	private Handler mZoomMapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentZoom = 14;
		}
	};

	/**
	 * The setup order matters: the map first, then preferences and ids, the display size, views
	 * and listeners, the location client, and finally the first vehicle fetch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		isMainTiaoru = true;
		boolean isNetWorkConn = false;
		ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conn
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = conn
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The network counts as available if either mobile or Wi-Fi is connected or connecting.
		if (mobile != null && mobile.isConnectedOrConnecting()) {
			isNetWorkConn = true;
		}
		if (wifi != null && wifi.isConnectedOrConnecting()) {
			isNetWorkConn = true;
		}
		isNetWorkZhengChang = isNetWorkConn;

		this.app = (PosOnlineApp) this.getApplication();
		
		LocationServiceActivity.instance = this;
		sp = getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
		intent = new Intent();
		setContentView(R.layout.dingwei);
		
		// The map must exist before setupViews, which may switch to satellite mode.
		initMapView();
		// Tokens come from saved state after recreation, otherwise from the "user" preferences,
		// defaulting to empty.
		if(savedInstanceState!=null){
			mUserToken = savedInstanceState.getString("mUserToken","");
			mUserHoldId =savedInstanceState.getString("mUserHoldId","");
			mUserObjectId = savedInstanceState.getString("mUserObjectId","");
		}else{
			SharedPreferences userSp = getSharedPreferences("user", Context.MODE_PRIVATE);
			
			mUserHoldId = userSp.getString("USERHOLDID", "");
			mUserToken =userSp.getString("userToken", "");
			mUserObjectId =userSp.getString("mUserObjectId", "");
		}
		bmMsgNum = BitmapFactory.decodeResource(getResources(),
				R.drawable.shuzi_bg);
		
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// etime is today and stime is the first of the current month, both in yyyy-MM-dd form.
		etime = sdf.format(new Date());
		stime = new SimpleDateFormat("yyyy-MM-01").format(new Date());
		
		setSp = getSharedPreferences("set",Context.MODE_PRIVATE);
		currenttime = setSp.getInt("refreshtime", 30);
		mUpdateTime = currenttime * 1000;
		mRefreshInterval = currenttime;
		// The countdown starts from the full interval.
		mRefreshcount = mRefreshInterval;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The display size is read before findViews because initDialog sizes the left dialog from
		// it.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Build.VERSION.SDK holds the API level as text.
		sdkVersion = Integer.valueOf(Build.VERSION.SDK);

		mContext = this;

		sendCommond = new SendCommond(this);
		mResources = getResources();
		// findViews binds the views and setupViews adds listeners, so this order must be kept.
		findViews();
		setupViews();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		METRICS_WIDTH = metric.widthPixels;
		METRICS_HEIGHT = metric.heightPixels;
		mInputTimeDialog = new InputTimeDialog(this, R.style.dialog);
		mInputBackParamDialog = new InputBackParamDialog(this);
		setMapView(mMapView);
		
		initLocationClient();

		String[] car_info = { getString(R.string.mddqwz) };
		mMyPosMark = new Marker4(getResources().getDrawable(R.drawable.kong_bg), this, car_info, mMapView);

		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		
		mUserType = sp.getString("usertype", "1");
			// Each session starts with a new vehicle object that holds only an id. The id is the
			// last opened one (cobjectid) or, failing that, the login's object id, which is then
			// saved as cobjectid.
			mObject = null;
			if (mObject == null) {
				GlobalLog.D("mObject is null,new one.");
				mObject = new ObjectData();
				SharedPreferences.Editor editor = sp.edit();
				String userLastObjectId = sp.getString("cobjectid", "");
				Log.d("userLastObjectId", userLastObjectId);
				if (userLastObjectId.equals("")) {
					String mUserObjectIdYes = sp.getString("mUserObjectId", "");
					mObject.mObjectID = mUserObjectIdYes;
					Log.d("mUserObjectIdYes", mUserObjectIdYes);
					editor.putString("cobjectid", mUserObjectIdYes);
					editor.commit();
				} else {
					mObject.mObjectID = userLastObjectId;
				}

				// Shows the loading dialog first, then starts UpdateLocationThread2, whose success
				// runs init through mUpdateHanlder case 2.
				handler.sendEmptyMessage(6);

				updateLocationThread2 = new UpdateLocationThread2();
				updateLocationThread2.start();
			} else {
				GlobalLog.D("mObject is not null,init.");
				init();
				try {
					clat = Double.parseDouble(mObject.mLat);
					clon = Double.parseDouble(mObject.mLon);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (!is_HuiFang && mObject != null) {
					updateCarLocation();
					moveToCarPosition();
					addCustomElementsDemo(200);
				}
				if (clat + clon < 1) {
					showTiXing();
				}
			}
		userGuide();
		GetSoftVersionThread getSoftVersionThread = new GetSoftVersionThread();
		getSoftVersionThread.start();
		IntentFilter intentFilter = new IntentFilter("android.intent.action.MAIN");
		// From API 33 onward the receiver is registered as not exported.
		if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}

		packageInfo = getVersion();
		// Only device logins register for JPush; the unread count is queried for every login.
		if (mUserType.equalsIgnoreCase("2")) {
			regsitJPush();
		}
			regetMessageTotal();
	}
	

	/**
	 * The stored registration reads "alias$tag$third" under "JPush_" plus the user or object id.
	 * The split uses [$] because a bare $ is a regex end anchor, so "a1$t1$x" registers alias a1
	 * with tag t1. The stored value must have three parts, and an empty alias or tag is only
	 * logged.
	 */
	private void regsitJPush() {
		String userJPushRegInfo = "";
		SharedPreferences spj = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		SharedPreferences spJPush = getSharedPreferences("JPUSH_REG",
				Context.MODE_PRIVATE);
		if (mUserType.equals("1")) {
			String userid = spj.getString("USERID", "");
			userJPushRegInfo = spJPush.getString("JPush_" + userid, "");
		} else if (mUserType.equals("2")) {
			String mUserObjectId = spj.getString("mUserObjectId", "");
			Log.d("mUserObjectId", "mUserObjectId=" + mUserObjectId);
			userJPushRegInfo = spJPush.getString("JPush_" + mUserObjectId, "");
		}
		Log.d("userJPushRegInfo", "userJPushRegInfo=" + userJPushRegInfo);

		if (!userJPushRegInfo.equals("")) {
			String[] regVals = userJPushRegInfo.split("[$]");
			String alias = regVals[0];
			String tag = regVals[1];
			String s = regVals[2];
			if (alias.equals("") || tag.equals("")) {
				Log.e("MainActivity.java", "推送注册失败");
			} else {
				regJPushToAPPSDK(alias,tag);
			}
		}
	}

	/**
	 * Starts at zoom 15, hides the built-in zoom controls in favour of the layout's buttons, and
	 * registers this activity for marker and location-dot clicks.
	 */
	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.dingweiMapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);
		mBaiduMap.setOnMarkerClickListener(this);
	    mBaiduMap.setOnMyLocationClickListener(this);
	}
	
	
	/**
	 * Saves the three ids that the start of onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("mUserToken", mUserToken);
		outState.putString("mUserHoldId", mUserHoldId);
		outState.putString("mUserObjectId",mUserObjectId);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Returns null if the package cannot be found.
	 */
	private PackageInfo getVersion() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo;
	}
	/**
	 * Resumes push, then registers a one-tag set; the result is only logged.
	 */
	public static void regJPushToAPPSDK(String alias, String tag) {
		Set<String> tagSet = new HashSet<String>();
		tagSet.add(tag);
		Log.e("setAliasAndTags", "alias=" + alias + ",tag=" + tag);
		JPushInterface.resumePush(PosOnlineApp.pThis);
		JPushInterface.setAliasAndTags(PosOnlineApp.pThis.getApplicationContext(), alias, tagSet, new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				if (responseCode == 0) {
					Log.e("MainActivity", "APP的JPUSH注册成功, alias和tag分别为：" + alias + ", " + tags.iterator().next());
				} else {
					Log.e("MainActivity", "JPUSH注册异常");
				}
			}
		});
	}

	/**
	 * Playback range dialog: the date and time fields give the end time, the first spinner the
	 * length in hours and the second a speed filter.
	 */
	private class InputTimeDialog extends Dialog implements View.OnClickListener {

		private Button mOk;
		private Button mCancel;

		private int mTime;

		private int mSpeed;

		private long mCurTime;

		private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

		public InputTimeDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.inputplayback);
			// Prefills the current date and time by splitting the formatted text at "_".
			mCurTime = System.currentTimeMillis();

			Date startDate = new Date(mCurTime);
			String preStr = mFormatter.format(startDate);
			mStartTimeEdit = ((EditText)findViewById(R.id.InputSTime));
			mStartTimeEdit.setText(preStr.split("_")[1]);

			mInputSDate = ((EditText)findViewById(R.id.InputSDate));
			mInputSDate.requestFocus();
			mInputSDate.setText(preStr.split("_")[0]);

			mTime = 1;
			mSpeed = -1;

			mSelectTime = ((Spinner)findViewById(R.id.SelectTime));
			mSelectSpeed = ((Spinner)findViewById(R.id.SelectSpeed));
			// The speed spinner defaults to position 1, which is sent as 0.
			mSelectSpeed.setSelection(1);

			mOk = ((Button)findViewById(R.id.InputTimeOk));
			mCancel = ((Button)findViewById(R.id.InputTimeCancel));

			mOk.setOnClickListener(this);
			mCancel.setOnClickListener(this);

			mStartTimeEdit.setOnClickListener(this);
			mInputSDate.setOnClickListener(this);

			setEvents();
		}

		private void setEvents() {
			// Focus opens the pickers as well as clicks.
			mInputSDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDialog(DATE_DIALOG);
					}
				}
			});

			mStartTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDialog(TIME_DIALOG);
					}
				}
			});

		}

		private Spinner mSelectTime;

		private Spinner mSelectSpeed;

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.InputSDate:
				showDialog(DATE_DIALOG);
				break;
			case R.id.InputSTime:
				showDialog(TIME_DIALOG);
				break;
			case R.id.InputTimeOk:
				is_pause = true;
				// The end time is the date and time joined with "_" to match mFormatter. An
				// unparsable value shows a toast and keeps the dialog open.
				String endTime = mInputSDate.getText().toString()+"_"+mStartTimeEdit.getText().toString();
				Date start;
				try {
					start = mFormatter.parse(endTime);
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(LocationServiceActivity.this, getResources().getString(R.string.jssjyw), Toast.LENGTH_SHORT).show();
					break;
				}
				mTime = mSelectTime.getSelectedItemPosition() + 1;
				// The start is the end minus (position + 1) hours: position 2 with an end of
				// 10:00:00 gives 07:00:00.
				String startTime = mFormatter.format(new Date((start.getTime() - (mTime) * 60 * 60 * 1000)));
				mSpeed = mSelectSpeed.getSelectedItemPosition();
				// Spinner positions 0–5 map to speed filters -1, 0, 5, 30, 60 and 80, passed as
				// the "Zero" extra.
				switch (mSpeed) {
				case 0:
					mSpeed = -1;
					break;
				case 1:
					mSpeed = 0;
					break;
				case 2:
					mSpeed = 5;
					break;
				case 3:
					mSpeed = 30;
					break;
				case 4:
					mSpeed = 60;
					break;
				case 5:
					mSpeed = 80;
					break;
				default:
					break;
				}
				if (startTime.equals("")) {
					Toast.makeText(LocationServiceActivity.this, getResources().getString(R.string.jssjbnwk), Toast.LENGTH_SHORT).show();
					break;
				}
				mStartPlayBack = true;
				if (chongxinPlayBackThread != null) {
					chongxinPlayBackThread.cmStop = true;
				}
				isChongXin = false;
				// Playback itself runs in PlayBackTrackActivity; the old playback thread is
				// flagged to stop first.
				startActivity(new Intent(LocationServiceActivity.this, PlayBackTrackActivity.class).putExtra("ObjectId", mObject.mObjectID)
						.putExtra("sTime", startTime).putExtra("eTime", endTime).putExtra("Zero", mSpeed));
				dismiss();
				break;
			case R.id.InputTimeCancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Collects the interval and count for command 3. setType touches mBackCountEdit, which exists
	 * only after onCreate, so call it only after the dialog has been shown once.
	 */
	private class InputBackParamDialog extends Dialog implements View.OnClickListener {
		private Button mOk;
		private Button mCancel;

		private EditText mBackTimeEdit;
		private EditText mBackCountEdit;

		private int mType;

		public InputBackParamDialog(Context context) {
			super(context);
		}

		public void setType(int type) {
			mType = type;
			if (mType == 1) {
				mBackCountEdit.setEnabled(false);
			} else {
				mBackCountEdit.setEnabled(true);
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.inputcommond);

			setTitle(LocationServiceActivity.getStringById(R.string.qsrhccs));

			mBackTimeEdit = ((EditText)findViewById(R.id.InputBackTime));
			mBackCountEdit = ((EditText)findViewById(R.id.InputBackCount));
			mOk = ((Button)findViewById(R.id.InputBackOk));
			mCancel = ((Button)findViewById(R.id.InputBackCancel));

			mOk.setOnClickListener(this);
			mCancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.InputBackOk) {
				String backTime = mBackTimeEdit.getText().toString();
				String backCount = mBackCountEdit.getText().toString();

				if (backTime.equals("")) {
					Toast.makeText(LocationServiceActivity.this,
							LocationServiceActivity.this.getResources().getString(R.string.hcjgbnwk), Toast.LENGTH_SHORT).show();
				} else if (mType == 0 && backCount.equals("")) {
					Toast.makeText(LocationServiceActivity.this,
							LocationServiceActivity.this.getResources().getString(R.string.hccsbnwk), Toast.LENGTH_SHORT).show();
				} else {
					// Type 0 sends "0,time,count", so 30 and 10 give "0,30,10"; type 1 sends
					// "1,time,0" and needs no count.
					if (mType == 0) {
						zhiLixiafa = new ZhiLiLixiafa(mObject.mObjectID, 3,String.format("0,%s,%s", backTime, backCount));
						zhiLixiafa.start();
					} else {
						zhiLixiafa = new ZhiLiLixiafa(mObject.mObjectID, 3,String.format("1,%s,0", backTime));
						zhiLixiafa.start();
					}
					dismiss();
				}
			} else {
				dismiss();
			}
		}
	}

	private void showTiXing(){
		 Toast.makeText(this, getString(R.string.sbwnyxdw), Toast.LENGTH_SHORT).show();
		 return ;
	}

	/**
	 * Only the car marker reacts, but returning true consumes the click for every marker.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if(marker.equals(mCarMarker)){
			if(mCarMark.isShowing()){
				mCarMark.dismiss();
			}else{
				mCarMark.infoWindowRefresh();
			}
		}
		return true;
	}

	/**
	 * Toggles the phone-position window and always consumes the click.
	 */
	@Override
	public boolean onMyLocationClick() {
		if(isMyLocationShow){
			dismissMyLocationView();
		}else{
			showMyLocationView();
		}
		
		return true;
	}
}
