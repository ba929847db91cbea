package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Xml;
import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.ShouYe;
import com.prilalio.posonline.baidu.net.Network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("DefaultLocale")
public class ObjectList {
	private static final String POS = "ObjectList.aspx?";
	private static final String STATUSCOUNT = "StateCount.aspx?";
	
	public static ArrayList<ObjectData> mObjects;
	public static int mPageCount;
	public static ArrayList<ObjectData> obdObjects;
	private static String code = "UTF-8";
	private String countPage;
	private String countRecord;
	private String currentPage;
	public int mRecords;
	public String mShowCount;
	private String userTitle;
	
	public int alarmCount = 0;		// 报警数
	public int onlineCount = 0;		// 在线数
	public int mFilter;				// 状态过滤器
	public String mKey;
	public String mOderState;		// 排序状态
	private int sort;
	private SheBeiData sheBeiData;
	private ArrayList<SheBeiData> arraySheBeiData;
	private UserData userInfo;
	private ArrayList<UserData> arrayUserData;
	
	public ObjectList() {
		mObjects = new ArrayList<ObjectData>();
		obdObjects = new ArrayList<ObjectData>();
		mFilter = 0;
		mKey = null;
		mOderState = null;
		sort = 2;
	}
	
	public ObjectList(SheBeiData sheBeiData) {
		this.sheBeiData = sheBeiData;
		mFilter = 0;
		mKey = null;
		mOderState = null;
		arraySheBeiData = new ArrayList<SheBeiData>();
	}
	
	public ObjectList(UserData userInfo) {
		this.userInfo = userInfo;
		arrayUserData = new ArrayList<UserData>();
	}
	
	public static String inputStreamTOString(InputStream in,String encoding) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while((count = in.read(data,0,1024)) != -1)
			outStream.write(data, 0, count);
		return new String(outStream.toByteArray(),encoding);
	}
	
	public boolean getShowCount(String mUserAndPwd) {
		boolean ret = false;
		
		String url = String.format("%s%s%s", "http://app001.example/v3/",
									STATUSCOUNT, mUserAndPwd);
		InputStream mInputStream = Network.getResponse(url);
		if (mInputStream == null) {
		} else {
			XmlPullParser xml = Xml.newPullParser();
			try {
				
				xml.setInput(mInputStream, "UTF-8");
				int eventType = xml.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						mShowCount = "";
						break;
					case XmlPullParser.START_TAG:
						String name = xml.getName();
						if (name.equals("RequestResult")) {
							byte[] result = xml.nextText().getBytes();
							if (result[0] == 0)
								return ret;
						} else if (name.equals("Online")) {
							if (!xml.isEmptyElementTag()) {
								String online_str = xml.nextText();
								mShowCount += "在线" + online_str + ", ";
								ShouYe.onlineCount = online_str;
								onlineCount = Integer.parseInt(online_str);
							} else { 
								mShowCount += "在线" + "0" + ", ";
								ShouYe.onlineCount = "0";
								onlineCount = 0;
							}
						} else if (name.equals("Offline")) {
							if (!xml.isEmptyElementTag()) {
								mShowCount += "离线" + xml.nextText() + ", ";
							} else {
								mShowCount += "离线" + "0" + ", ";
							}
						} else if (name.equals("Alarm")) {
							if (!xml.isEmptyElementTag()) {
								String alarm_str = xml.nextText();
								mShowCount += "报警" + alarm_str;
								ShouYe.alarmCount = alarm_str;
							} else {
								mShowCount += "报警" + "0";
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = xml.next();
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		}
		return ret;
	}
	
	public boolean getShowCountJson(String mUserAndPwd){
		String url = String.format("%s%s%s&%s", "http://app001.example/v3/", STATUSCOUNT, mUserAndPwd,"resulttype=1");
		InputStream mInputStream = Network.getResponse(url);
		if(mInputStream==null){
			Network.clean();
			return false;
		}
		ObjectData mDate = new ObjectData();
		try{
			String mString = inputStreamTOString(mInputStream, "UTF-8");
			// 只记录接口名，不记录账号密码
			Log.d("url", STATUSCOUNT);
			if(mString == null)
				return false;
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(mString.toString()).nextValue();	
				JSONArray jsonObjectRESall = jsonObject.getJSONArray("MG");
				
				JSONObject jsonGMRespon = (JSONObject) jsonObjectRESall.opt(0);
				JSONArray jsonObjectStatusall = jsonGMRespon.getJSONArray("Status");
				JSONObject jsonChild = (JSONObject) jsonObjectStatusall.opt(0);
				String reString = jsonChild.getString("Result");
				if(reString.equals("0"))
					return false;
				
				jsonGMRespon = (JSONObject) jsonObjectRESall.opt(1);
				JSONArray jsonObjectInfoAll = jsonGMRespon.getJSONArray("Info");
				
				if(jsonObjectInfoAll.length()>0){
					jsonChild = (JSONObject) jsonObjectInfoAll.opt(0);
					String Online = jsonChild.get("Online").toString();
					if(!Online.equals("")){
						mShowCount += "在线" + Online+ ", ";
						ShouYe.onlineCount = Online;
						onlineCount = Integer.parseInt(Online);
					}else{
						mShowCount += "在线0, ";
						ShouYe.onlineCount = "0";
						onlineCount = 0;
					}
					Online = jsonChild.get("Offline").toString();
					if(!Online.equals("")){
						mShowCount += "离线" + Online+ ", ";
					}else{
						mShowCount += "离线0, ";
					}
					Online = jsonChild.get("Alarm").toString();
					if(!Online.equals("")){
						mShowCount += "报警" + Online;
						ShouYe.alarmCount = Online;
					}else{
						mShowCount += "报警0";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			Network.clean();
		}
		
		return true;
	}
	
	/**
	 * 获取车辆列表及状态--------xml格式
	 */
	public boolean getObjectList1(int curPage, int pageSize,
			String userAndPwd) {
		boolean ret = false;
		mObjects.clear();
		obdObjects.clear();

		String url = getUrl(curPage, pageSize, userAndPwd);
		
		InputStream mInputStream = Network.getResponse(url);
		if (mInputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
		} else {
			XmlPullParser xml = Xml.newPullParser();
			try {
				ObjectData obj = new ObjectData();
				xml.setInput(mInputStream, "UTF-8");
				int eventType = xml.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {	
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						
						break;
					case XmlPullParser.START_TAG:
						String name = xml.getName();
						if (name.equals("RequestResult")) {
							byte[] result = xml.nextText().getBytes();
							if(result[0] == 0){
								LocationServiceActivity.showToast(R.string.requesterror);
							}
						} else if (name.equals("PageInfo")) {
							xml.nextTag();
							mRecords = Integer.parseInt(xml.nextText());
							xml.nextTag();
							mPageCount = Integer.parseInt(xml.nextText());
							xml.nextTag();
						} else if (name.equals("ObjectInfo")) {
							eventType = xml.next();
							while (eventType != XmlPullParser.END_TAG) {
								obj = new ObjectData();
								if (!xml.isEmptyElementTag()) {
									obj.mHoldID = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mHoldName = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mObjectID = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mObjectCode = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mObjectName = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mObjectType = xml.nextText();
									if (obj.mObjectType.equals("1")) {// 小车
										obj.mObjectType = "0";
									} else if (obj.mObjectType.equals("3")
											|| obj.mObjectType.equals("21")) {// 大车
										obj.mObjectType = "1";
									} else if (obj.mObjectType.equals("7")) {// nanPerson
										obj.mObjectType = "2";
									} else if (obj.mObjectType.equals("9")
											|| obj.mObjectType.equals("19")) {// friendPerson
										obj.mObjectType = "3";
									} else if (obj.mObjectType.equals("15")) {//nanPerson
										obj.mObjectType = "8";
									} else if (obj.mObjectType.equals("16")) {//friendPerson
										obj.mObjectType = "9";
									} else if (obj.mObjectType.equals("17")
											|| obj.mObjectType.equals("20")) {//weixinPerson
										obj.mObjectType = "7";
									}else if(obj.mObjectType.equals("18")){//传感器
										obj.mObjectType = "6";									
									}else if(obj.mObjectType.equals("23")){//摩托车
										obj.mObjectType = "5";
									}else if(obj.mObjectType.equals("22")){//老人
										obj.mObjectType = "10";
									}else {
										obj.mObjectType = "4";
									}
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mSIM = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mTransType = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mGPSTime = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mRcvTime = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mLon = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mLat = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mSpeed = xml.nextText();
									if(obj.mTransType.equals("1") && obj.mSpeed.startsWith("0")){
										obj.mTransType = "2";
									}
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mDirect = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mMileage = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mGPSFlag = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mStatusDes = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.misAlarm = xml.nextText();
									if(obj.misAlarm.equals("1")){
										obj.mTransType = "2";
									}
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mAlarmDesc = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mDefenseRadius = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mDeLon = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mDeLat = xml.nextText();
								}
								xml.nextTag();
								if (!xml.isEmptyElementTag()) {
									obj.mIsAttention = xml.nextText();
								}								
								mObjects.add(obj);
								obdObjects.add(obj);
								eventType = xml.next();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						
						break;
					}
					eventType = xml.next();
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		}

		return ret;
	}
	
	@SuppressLint("DefaultLocale")
	private String getUrl(int curPage, int pageSize, String userAndPwd) { // 获取请求数据的url
		String url;
		if (mOderState == null) {
			if (mKey != null) {
				url = String.format(
						"%s%s%s&P=%d&PageSize=%d&Key=%s",
						"http://app001.example/v3/", POS,
						userAndPwd, curPage, pageSize, mKey);
			} else {
				if (mFilter == 0) {
					url = String.format(
							"%s%s%s&P=%d&PageSize=%d",
							"http://app001.example/v3/", POS,
							userAndPwd, curPage, pageSize);
				} else {
					url = String.format(
							"%s%s%s&P=%d&PageSize=%d&State=%d",
							"http://app001.example/v3/", POS,
							userAndPwd, curPage, pageSize, mFilter);
				}
			}
		} else {
			if (mKey != null) {
				url = String.format(
						"%s%s%s&P=%d&PageSize=%d&Key=%s&Order=%s&Sort=%s",
						"http://app001.example/v3/", POS,
						userAndPwd, curPage, pageSize, mKey, mOderState, sort);
			} else {
				if (mFilter == 0) {
					url = String.format("%s%s%s&P=%d&PageSize=%d&Order=%s&Sort=%s",
									"http://app001.example/v3/", POS,
									userAndPwd, curPage, pageSize, mOderState, sort);
				} else {
					url = String.format("%s%s%s&P=%d&PageSize=%d&State=%d&Order=%s&Sort=%s",
									"http://app001.example/v3/", POS,
									userAndPwd, curPage, pageSize, mFilter, mOderState, sort);
				}
			}
		}
		return url;
	}
	
	public boolean getObjectListReturnJson(int curPage, int pageSize,
			String userAndPwd, String hordId) {
		mObjects.clear();
		String url = getUrl(curPage, pageSize, userAndPwd);
		url= url + "&resulttype=1&holdid="+hordId;
		// 只记录接口名和分页，不记录账号密码
		Log.d("url", POS + "P=" + curPage + "&holdid=" + hordId);
		InputStream mInputStream = Network.getResponse(url);
		if (mInputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
			Network.clean();
			return false;
		} else {
			try {
				String mString = inputStreamTOString(mInputStream, "UTF-8");
				if(mString == null)
					return false;
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(mString.toString()).nextValue();	
					JSONArray jsonObjectRESall = jsonObject.getJSONArray("MG");
					
					JSONObject jsonGMRespon = (JSONObject) jsonObjectRESall.opt(0);
					JSONArray jsonObjectStatusall = jsonGMRespon.getJSONArray("Status");
					JSONObject jsonChild = (JSONObject) jsonObjectStatusall.opt(0);
					String reString = jsonChild.getString("Result");
					if(reString.equals("0"))
						return false;
					
					if(jsonObjectRESall.length() > 2){
						jsonGMRespon = (JSONObject) jsonObjectRESall.opt(2);
						JSONArray jsonObjectInfoAll = jsonGMRespon.getJSONArray("Info");
						for(int i=0;i<jsonObjectInfoAll.length();i++){
							jsonChild = (JSONObject) jsonObjectInfoAll.opt(i);
							ObjectData mDate = new ObjectData();
							mDate.mHoldID = jsonChild.getString("HoldID");
							mDate.mHoldName = jsonChild.getString("HoldName");
							mDate.mObjectID = jsonChild.getString("ObjectID");
							mDate.mObjectName = jsonChild.getString("ObjectName");
							mDate.mObjectType = jsonChild.getString("ObjectType");
							if (mDate.mObjectType.equals("1")) {// 小车
								mDate.mObjectType = "0";
							} else if (mDate.mObjectType.equals("3")
									|| mDate.mObjectType.equals("21")) {// 大车
								mDate.mObjectType = "1";
							} else if (mDate.mObjectType.equals("7")) {// nanPerson
								mDate.mObjectType = "2";
							} else if (mDate.mObjectType.equals("9")
									|| mDate.mObjectType.equals("19")) {// friendPerson
								mDate.mObjectType = "3";
							} else if (mDate.mObjectType.equals("15")) {//nanPerson
								mDate.mObjectType = "8";
							} else if (mDate.mObjectType.equals("16")) {//friendPerson
								mDate.mObjectType = "9";
							} else if (mDate.mObjectType.equals("17")
									|| mDate.mObjectType.equals("20")) {//weixinPerson
								mDate.mObjectType = "7";
							}else if(mDate.mObjectType.equals("18")){//传感器
								mDate.mObjectType = "6";									
							}else if(mDate.mObjectType.equals("23")){//摩托车
								mDate.mObjectType = "5";
							}else if(mDate.mObjectType.equals("22")){//老人
								mDate.mObjectType = "10";
							}else {
								mDate.mObjectType = "4";
							}
							mDate.mTransType = jsonChild.getString("TransType");
							mDate.mGPSTime = jsonChild.getString("GPSTime");
							mDate.mRcvTime = jsonChild.getString("RcvTime");
							mDate.mLon = jsonChild.getString("Lon");
							mDate.mLat = jsonChild.getString("Lat");
							mDate.mSpeed = jsonChild.getString("Speed");
							mDate.misAlarm = jsonChild.getString("isAlarm");
							if(mDate.mTransType.equals("1")){
								if(mDate.misAlarm.equals("1")){
									mDate.mTransType = "3";	
								}
								else	if(mDate.mSpeed.equals(null)||mDate.mSpeed.startsWith("0")){
									mDate.mTransType = "2";
								}else{
									mDate.mTransType = "1";
								}
							}else{
								mDate.mTransType = "0";
							}
							mDate.mDirect = jsonChild.getString("Direct");
							mDate.mGPSFlag = jsonChild.getString("GPSFlag");
							mDate.mStatusDes = jsonChild.getString("StatusDes");							
							mDate.mAlarmDesc = jsonChild.getString("AlarmDesc");
							mDate.mIsAttention = jsonChild.getString("IsAttention");
							mDate.mIsDefences = jsonChild.getString("IsDefences");
							mDate.mIsMonitor = jsonChild.getString("IsMonitor");	
							mDate.DiffDay = jsonChild.getString("DiffDay");	
							mDate.State = jsonChild.getString("State");	
							mObjects.add(mDate);							
						}
					}				
					if(jsonObjectRESall.length() > 3){
						jsonGMRespon = (JSONObject) jsonObjectRESall.opt(3);
						JSONArray jsonObjectInfoAll = jsonGMRespon
								.getJSONArray("PageInfo");
						if(jsonObjectInfoAll.length()>0){
							jsonChild = (JSONObject) jsonObjectInfoAll.opt(0);	
							try {
								mRecords = Integer.parseInt(jsonChild.getString("Records"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								mPageCount = Integer.parseInt(jsonChild.getString("PCount"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}finally{
				Network.clean();
			}
		}
		return true;
	}
}
