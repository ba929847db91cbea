/*
 * Sets up the process-wide services when the app starts. onCreate publishes the instance in pThis,
 * initializes the push library and then stops push, and records a day value in preferences on
 * first launch. It then initializes the map SDK and the image loader. onTerminate stops push again
 * if it is running.
 */
package com.prilalio.posonline.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PosOnlineApp extends Application {
	
	public static MKOfflineMap mOffline=null;
	public boolean m_bKeyRight = true;
	public static PosOnlineApp pThis;
	public static final String TAG = "CrashHandler";
	public static final String filepath = "Posonline";
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	public static int alarm_Count = 0;
    public static List<Activity> activityList = new ArrayList<Activity>();  
	
	@Override
	public void onCreate() {
		pThis = this;
		initJpush();
		SharedPreferences sp = pThis.getSharedPreferences("LogDay", Context.MODE_PRIVATE);
		// -1 marks "never stored", because Date.getDay() returns only 0 to 6 (Sunday is 0); once
		// written, the value is never overwritten here.
		int storedDay = sp.getInt("mDay", -1);
		if (storedDay == -1) {
			sp.edit().putInt("mDay", new Date(System.currentTimeMillis())
					.getDay()).commit();
		}
		// Uses the application itself for the map SDK, not the context argument.
		initEngineManager(this); 
		initImageLoader(pThis);
		super.onCreate();
	}

	public void initEngineManager(Context context) {
		SDKInitializer.initialize(this);  
	}
	public static void initImageLoader(Context context) {
		// Loader threads run at NORM_PRIORITY - 2 (priority 3), and LIFO order serves the newest
		// request first. Disk cache files get MD5 names, and only one size of each image is kept
		// in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	@Override
    public void onTerminate() {
    	// Android calls onTerminate only in emulated processes, not on real devices, so this stop
    	// step cannot be relied on there.
    	if (!JPushInterface.isPushStopped(this)) {
			JPushInterface.stopPush(this);
		}
        super.onTerminate();
    }
	
    private void initJpush(){
		JPushInterface.setDebugMode(false); //关闭Log
		JPushInterface.init(this);
		// Push is initialized and then immediately stopped, so it stays off until something
		// resumes it.
		JPushInterface.stopPush(this);
	}
}
