/*
 * Wraps the server's HTTP endpoints: each method formats a query URL, fetches it through Network,
 * and turns the XML or JSON reply into instance fields, shared static lists, or a Bundle keyed by
 * Result and Reason. List loaders need the matching constructor first, because each constructor
 * creates only its own list. Older JSON replies keep a status entry at MG[0].Status[0], where
 * Result "0" means failure, and put rows and paging in later MG entries; newer ones carry a
 * numeric resultcode. For login type 2, several methods first hash the stored password with
 * MD5Encode. Caught errors come back as false, null, a partial list, or Result 0.
 */
package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.PosOnlineApp;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.ShouYe;
import com.prilalio.posonline.baidu.bean.BaseInfo;
import com.prilalio.posonline.baidu.bean.EfenceInfo;
import com.prilalio.posonline.baidu.bean.MsgSwitchStatus;
import com.prilalio.posonline.baidu.bean.UnreadMsgCount;
import com.prilalio.posonline.baidu.bean.UserGroup;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.AlarmParcelable;
import com.prilalio.posonline.baidu.parcelable.FenceParcelable;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import com.prilalio.posonline.baidu.parcelable.SetParcelable;
import com.prilalio.posonline.baidu.parcelable.XsjlInfoParecable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls the server, parses its XML and JSON replies, and fills the user and
 * device lists.
 *
 * 获取车辆的列表信息类
 * 
 */
@SuppressLint("DefaultLocale")
public class ObjectList {
	/**
	 * Page name for the vehicle list. It ends in '?', so getUrl puts the caller's credential query
	 * straight after it, and that query must start with a parameter name, with no leading '&' or
	 * '?'.
	 */
	private static final String POS = "ObjectList.aspx?";
	/**
	 * Status-count page used by both getShowCount and getShowCountJson. Like POS it ends in '?',
	 * so the credential query follows it directly and later parameters are joined with '&'.
	 */
	private static final String STATUSCOUNT = "StateCount.aspx?";
	
	/**
	 * Static, so every ObjectList shares it. Each no-arg construction swaps in a new list, and
	 * code that kept the old reference still sees the old contents. The XML loaders and
	 * getObjectListReturnJson clear it and refill it.
	 */
	public static ArrayList<ObjectData> mObjects;
	/**
	 * Static page count, overwritten by any list load that reaches paging data. The XML loaders
	 * parse it from the second PageInfo child and the JSON loader from PCount. A failed parse
	 * leaves the earlier value in place.
	 */
	public static int mPageCount;
	/**
	 * Filled in step with mObjects by the two XML loaders and holds the same ObjectData
	 * references. getObjectListReturnJson never touches it, so after a JSON load the two lists can
	 * differ.
	 */
	public static ArrayList<ObjectData> obdObjects;
	/**
	 * Charset name passed to inputStreamTOString by the newer resultcode-style endpoints and by
	 * submitAdvice.
	 */
	private static String code = "UTF-8";
	/**
	 * Paging text from the UserList1 PageInfo block, stamped onto every UserData row. Nothing
	 * resets these fields between calls, so a reply without PageInfo reuses the previous call's
	 * values.
	 */
	private String countPage;
	private String countRecord;
	private String currentPage;
	/**
	 * Total record count from the last list load. It is an instance field, unlike the static
	 * mPageCount, so two ObjectList objects can disagree on records but always share the page
	 * count.
	 */
	public int mRecords;
	/**
	 * Summary text built by the two count readers. For example, Online 5, Offline 3 and Alarm 1
	 * give 在线5, 离线3, 报警1, with an empty or blank count written as 0.
	 */
	public String mShowCount;
	/**
	 * Title read from the UserInfo block and copied onto each UserData row by getUserData2 and
	 * getUserData3. It persists between calls like the paging fields.
	 */
	private String userTitle;
	
	public int alarmCount = 0;		// 报警数
	/**
	 * Numeric form of ShouYe.onlineCount, written by both count readers. A non-numeric Online
	 * value throws in parseInt, and the read then ends with false.
	 */
	public int onlineCount = 0;		// 在线数
	/**
	 * 0 sends no State parameter. getUrl sends any other value as State=n, but only while mKey is
	 * null, because a search key takes precedence over the filter.
	 */
	public int mFilter;				// 状态过滤器
	/**
	 * Search key. When it is non-null, getUrl sends it as Key without URL encoding and leaves out
	 * the State filter.
	 */
	public String mKey;
	/**
	 * A non-null value makes getUrl append both Order and Sort. Null leaves both out, whatever
	 * sort holds.
	 */
	public String mOderState;		// 排序状态
	/**
	 * Sort value sent with Order. Only the no-arg constructor sets it, to 2, so an instance built
	 * from SheBeiData or UserData sends Sort=0 if an order is ever set on it.
	 */
	private int sort;
	/**
	 * Row object for getSheBeiData. It is replaced on every start tag, so the instance passed to
	 * the constructor is discarded by the first parse.
	 */
	private SheBeiData sheBeiData;
	/**
	 * Created only by the SheBeiData constructor. getSheBeiData and getSheBeiData1 append to it
	 * and never clear it.
	 */
	private ArrayList<SheBeiData> arraySheBeiData;
	/**
	 * Set by the UserData constructor. getUserData3 reuses this field as the row being built, so
	 * after that call it refers to the last parsed row.
	 */
	private UserData userInfo;
	/**
	 * Created only by the UserData constructor. It is cleared at the start of each getUserData2 or
	 * getUserData3 call, and both return this same list object.
	 */
	private ArrayList<UserData> arrayUserData;
	
	/**
	 * Constructor for list loading. It creates fresh static mObjects and obdObjects, clears the
	 * filter, key and order, and sets sort to 2, so a later order request sends Sort=2.
	 */
	public ObjectList() {
		mObjects = new ArrayList<ObjectData>();
		obdObjects = new ArrayList<ObjectData>();
		mFilter = 0;
		mKey = null;
		mOderState = null;
		sort = 2;
	}
	
	/**
	 * Constructor for getSheBeiData. It sets up arraySheBeiData and the filter defaults but leaves
	 * the static lists alone, so list loaders called on this instance work on whatever lists the
	 * last no-arg construction made.
	 */
	public ObjectList(SheBeiData sheBeiData) {
		this.sheBeiData = sheBeiData;
		mFilter = 0;
		mKey = null;
		mOderState = null;
		arraySheBeiData = new ArrayList<SheBeiData>();
	}
	
	/**
	 * Constructor for getUserData2 or getUserData3. It creates arrayUserData only; the filter,
	 * key, order and sort fields keep their Java defaults of 0 and null.
	 */
	public ObjectList(UserData userInfo) {
		this.userInfo = userInfo;
		arrayUserData = new ArrayList<UserData>();
	}
	
	/**
	 * Reads the whole stream into memory and decodes it once at the end, so a multi-byte character
	 * split across two 1024-byte reads still decodes correctly. An empty stream gives an empty
	 * string, never null. It does not close the stream, and read errors propagate as the declared
	 * Exception.
	 */
	public static String inputStreamTOString(InputStream in,String encoding) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while((count = in.read(data,0,1024)) != -1)
			outStream.write(data, 0, count);
		return new String(outStream.toByteArray(),encoding);
	}
	
	/**
	 * Fetches the status counts as XML and fills mShowCount, onlineCount, ShouYe.onlineCount and
	 * ShouYe.alarmCount from the Online, Offline and Alarm elements. It returns true only when the
	 * parser reaches the end of the document. A missing stream, a RequestResult starting with '0'
	 * or any exception gives false, and fields set before the error keep their new values.
	 */
	public boolean getShowCount(String mUserAndPwd) {
		boolean ret = false;
		
		// mUserAndPwd goes in raw after the '?', so it must already be a finished query fragment.
		String url = String.format("%s%s%s", "http://app001.example/v3/",
									STATUSCOUNT, mUserAndPwd);
		InputStream mInputStream = Network.getResponse(url);
		// With no stream the method returns false and leaves mShowCount and the ShouYe counts as
		// they were.
		if (mInputStream == null) {
		} else {
			XmlPullParser xml = Xml.newPullParser();
			try {
				
				// The reply is decoded as UTF-8 whatever its XML declaration says.
				xml.setInput(mInputStream, "UTF-8");
				int eventType = xml.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// START_DOCUMENT is the first event, so the summary is emptied before any
						// count is appended and text from an earlier call never carries over.
						mShowCount = "";
						break;
					case XmlPullParser.START_TAG:
						String name = xml.getName();
						if (name.equals("RequestResult")) {
							// Only the first byte is tested, so any text starting with '0' counts
							// as failure. An empty RequestResult makes result[0] throw, and the
							// catch below turns that into false. The early return still runs the
							// finally block.
							byte[] result = xml.nextText().getBytes();
							if (result[0] == '0')
								return ret;
						} else if (name.equals("Online")) {
							// An empty <Online/> is treated as zero without calling nextText, so
							// the summary and both online counters still get a value.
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
							// Only a non-empty Alarm updates ShouYe.alarmCount. An empty element
							// writes 0 into the summary but leaves the shared alarm count
							// unchanged.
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
					// After nextText the parser sits on the element's end tag, and this step moves
					// past it to the next event.
					eventType = xml.next();
				}
				// Reached only when the whole document is read without an exception or an early
				// return.
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block runs on the early return as well, so Network.clean follows
				// every parse attempt that received a stream.
				Network.clean();
			}
		}
		return ret;
	}
	
	/**
	 * JSON version of getShowCount. It adds resulttype=1 to the same request, reads
	 * MG[0].Status[0].Result and then MG[1].Info[0] for Online, Offline and Alarm. Result "0"
	 * gives false. An empty Info array gives true with an empty summary and untouched counters.
	 * Here an empty string value selects the 0 fallback.
	 */
	public boolean getShowCountJson(String mUserAndPwd){
		String url = String.format("%s%s%s&%s", "http://app001.example/v3/", STATUSCOUNT, mUserAndPwd,"resulttype=1");
		InputStream mInputStream = Network.getResponse(url);
		// On a null stream it cleans up itself, because the finally below belongs to the try that
		// this return skips, and it reports failure before anything is reset.
		if(mInputStream==null){
			Network.clean();
			return false;
		}
		try{
			String mString = inputStreamTOString(mInputStream, "UTF-8");
			// 只记录接口名，不记录账号密码
			Log.d("url", STATUSCOUNT);
			if(mString == null)
				return false;
			// The summary is reset only after the reply has been read, so a failed download keeps
			// the previous summary.
			mShowCount = "";
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(mString.toString()).nextValue();	
				JSONArray jsonObjectRESall = jsonObject.getJSONArray("MG");
				
				// opt returns null for a missing index. The NullPointerException that follows is
				// caught by the outer handler and also gives false.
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
					// get().toString() accepts a number as well as a string, so JSON 5 and "5"
					// both give "5". A missing key throws JSONException and gives false.
					String Online = jsonChild.get("Online").toString();
					if(!Online.equals("")){
						mShowCount += "在线" + Online+ ", ";
						ShouYe.onlineCount = Online;
						// A non-numeric Online throws NumberFormatException. The outer handler
						// catches it, but ShouYe.onlineCount and the summary have already been
						// updated.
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
		// Loads one page of the vehicle list as XML into mObjects and obdObjects and sets mRecords
		// and mPageCount. Both lists are cleared before the request, so a failure leaves them
		// empty or partly filled. A RequestResult starting with '0' only triggers the
		// request-error toast; parsing continues, so the method can still return true.
		boolean ret = false;
		mObjects.clear();
		obdObjects.clear();

		String url = getUrl(curPage, pageSize, userAndPwd);
		
		InputStream mInputStream = Network.getResponse(url);
		if (mInputStream == null) {
			// With no stream it calls LocationServiceActivity.showToast with the network-error
			// string and returns false, with both lists already empty.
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
							if(result[0] == '0'){
								LocationServiceActivity.showToast(R.string.requesterror);
							}
						} else if (name.equals("PageInfo")) {
							// PageInfo children are read by position: the first is the record
							// count and the second the page count. An empty or non-numeric value
							// throws in parseInt and ends the load with false.
							xml.nextTag();
							mRecords = Integer.parseInt(xml.nextText());
							xml.nextTag();
							mPageCount = Integer.parseInt(xml.nextText());
							xml.nextTag();
						} else if (name.equals("ObjectInfo")) {
							// Each pass reads 24 child elements in a fixed order into a new
							// ObjectData. The loop stops when next() lands on an end tag, normally
							// the closing ObjectInfo. Adding, removing or reordering a server
							// field shifts every later assignment.
							eventType = xml.next();
							while (eventType != XmlPullParser.END_TAG) {
								obj = new ObjectData();
								// For each field, an empty element skips nextText and the field
								// keeps its default. Otherwise nextText leaves the parser on that
								// field's end tag, ready for the next nextTag.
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
									// Server type codes are mapped to the app's codes. For
									// example, 21 becomes 1, 22 becomes 10, and any unlisted code
									// such as 2 becomes 4.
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
									// The eighth element is read only to keep the positions
									// aligned; its value is dropped.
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
									// Depends on TransType having been read earlier in the row.
									// TransType 1 with a speed whose text starts with '0', such as
									// 0 or 0.0, becomes 2.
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
									// Applied after the speed rule, so an alarm forces TransType 2
									// even for a moving object. The JSON loader uses 3 for the
									// same case.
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
								// The same object goes into both lists, so a change made through
								// one list shows through the other.
								mObjects.add(obj);
								obdObjects.add(obj);
								// Moves past the last field's end tag. Landing on a start tag
								// begins another row; landing on an end tag ends the loop.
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
	
	/**
	 * Builds the list URL from the page arguments and this instance's mKey, mFilter, mOderState
	 * and sort. Order and Sort are added only when mOderState is set. A non-null mKey adds Key and
	 * drops State; otherwise State is added only for a non-zero mFilter. Example: mKey null,
	 * mFilter 3, mOderState x, sort 2, page 1 of size 20 ends with
	 * &P=1&PageSize=20&State=3&Order=x&Sort=2.
	 */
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
	
	/**
	 * JSON version of the list load, filtered by hold ID. It clears mObjects only, reads status
	 * from MG[0], rows from MG[2].Info and paging from MG[3].PageInfo, and skips MG[1]. The length
	 * checks allow MG[2] or MG[3] to be missing. Any failure returns false, but rows added before
	 * it stay in mObjects.
	 */
	public boolean getObjectListReturnJson(int curPage, int pageSize,
			String userAndPwd, String hordId) {
		mObjects.clear();
		String url = getUrl(curPage, pageSize, userAndPwd);
		// hordId is appended unencoded after the switch resulttype=1, which selects the JSON
		// reply.
		url= url + "&resulttype=1&holdid="+hordId;
		// 只记录接口名和分页，不记录账号密码
		Log.d("url", POS + "P=" + curPage + "&holdid=" + hordId);
		InputStream mInputStream = Network.getResponse(url);
		// This path calls Network.clean itself because the finally below is never reached from
		// here.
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
					// Result "0" returns false. The return happens inside the try, so the finally
					// still runs Network.clean.
					if(reString.equals("0"))
						return false;
					
					if(jsonObjectRESall.length() > 2){
						jsonGMRespon = (JSONObject) jsonObjectRESall.opt(2);
						JSONArray jsonObjectInfoAll = jsonGMRespon.getJSONArray("Info");
						for(int i=0;i<jsonObjectInfoAll.length();i++){
							jsonChild = (JSONObject) jsonObjectInfoAll.opt(i);
							ObjectData mDate = new ObjectData();
							// getString throws JSONException for any missing key, so one
							// incomplete row ends the whole load with false.
							mDate.mHoldID = jsonChild.getString("HoldID");
							mDate.mHoldName = jsonChild.getString("HoldName");
							mDate.mObjectID = jsonChild.getString("ObjectID");
							mDate.mObjectName = jsonChild.getString("ObjectName");
							mDate.mObjectType = jsonChild.getString("ObjectType");
							// Same type mapping as the XML loaders: 1 becomes 0, 3 or 21 become 1,
							// 17 or 20 become 7, and unlisted codes become 4.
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
							// TransType ends up in one of four states. Server 1 with isAlarm 1
							// becomes 3; server 1 with a speed starting with '0' becomes 2; server
							// 1 otherwise stays 1; any other server value becomes 0. The alarm
							// test comes first, so a stopped object in alarm gets 3.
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
					// Paging is in the fourth MG element. If it is absent, mRecords and mPageCount
					// keep their previous values.
					if(jsonObjectRESall.length() > 3){
						jsonGMRespon = (JSONObject) jsonObjectRESall.opt(3);
						JSONArray jsonObjectInfoAll = jsonGMRespon
								.getJSONArray("PageInfo");
						if(jsonObjectInfoAll.length()>0){
							jsonChild = (JSONObject) jsonObjectInfoAll.opt(0);	
							// Each count is parsed in its own try, so a bad Records still lets
							// PCount through. On failure the old value stays.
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

    /**
     * URL-encodes any value after String.valueOf, so null becomes the text null. Example: a b&c
     * becomes a+b%26c. Every Java platform must support UTF-8, and the catch returns the raw text.
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
    
    /**
     * Same request and positional XML parse as getObjectList1, writing mObjects, obdObjects,
     * mRecords and mPageCount. The lists are cleared before the request. A RequestResult starting
     * with '0' shows a toast without stopping the parse, and true is returned only when the parser
     * reaches the end of the document.
     */
    public boolean getObjectList(int curPage, int mPageSize, String mUserAndPwd) {
        boolean mRetValue = false;
        mObjects.clear();
        obdObjects.clear();
        String url = getUrl(curPage, mPageSize, mUserAndPwd);
        InputStream is = Network.getResponse(url);
        if (is == null) {
            // With no stream it shows the network-error toast and returns false, with both lists
            // already empty.
            LocationServiceActivity.showToast(R.string.networkerror);
        } else {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                String text = "";
                ObjectData obdata;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            text = parser.getName();
                            if (text.equals("RequestResult")) {
                                text = parser.nextText();
                                // Only the first byte is checked. An empty RequestResult throws
                                // here, and the catch below turns that into false.
                                if (text.getBytes()[0] == '0') {
                                    LocationServiceActivity.showToast(R.string.requesterror);
                                }
                            } else if (text.equals("PageInfo")) {
                                parser.nextTag();
                                // mRecords is per instance, but mPageCount is static
                                // and so shared by every ObjectList.
                                mRecords = Integer.parseInt(parser.nextText());
                                parser.nextTag();
                                mPageCount = Integer.parseInt(parser.nextText());
                                parser.nextTag();
                            } else if (text.equals("ObjectInfo")) {
                                eventType = parser.next();
                                // Loops until next() returns an end tag, which after the last row
                                // is the closing ObjectInfo. Each pass builds one ObjectData from
                                // 24 positional elements.
                                while (eventType != XmlPullParser.END_TAG) {
                                    obdata = new ObjectData();
                                    // Each field is read up to its end tag, and one nextTag call
                                    // then moves on to the next field.
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mHoldID = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mHoldName = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mObjectID = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mObjectCode = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mObjectName = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mObjectType = parser.nextText();
                                        // Map the server's object type codes onto the app's own type codes
                                        if (obdata.mObjectType.equals("1")) {
                                            obdata.mObjectType = "0";
                                        } else if (obdata.mObjectType.equals("3") || obdata.mObjectType.equals("21")) {
                                            obdata.mObjectType = "1";
                                        } else if (obdata.mObjectType.equals("7")) {
                                            obdata.mObjectType = "2";
                                        } else if (obdata.mObjectType.equals("9") || obdata.mObjectType.equals("19")) {
                                            obdata.mObjectType = "3";
                                        } else if (obdata.mObjectType.equals("15")) {
                                            obdata.mObjectType = "8";
                                        } else if (obdata.mObjectType.equals("16")) {
                                            obdata.mObjectType = "9";
                                        } else if (obdata.mObjectType.equals("17") || obdata.mObjectType.equals("20")) {
                                            obdata.mObjectType = "7";
                                        } else if (obdata.mObjectType.equals("18")) {
                                            obdata.mObjectType = "6";
                                        } else if (obdata.mObjectType.equals("23")) {
                                            obdata.mObjectType = "5";
                                        } else if (obdata.mObjectType.equals("22")) {
                                            obdata.mObjectType = "10";
                                        } else {
                                            obdata.mObjectType = "4";
                                        }
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mSIM = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        // this element's value is not kept
                                        parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mTransType = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mGPSTime = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mRcvTime = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mLon = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mLat = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mSpeed = parser.nextText();
                                        // Needs the TransType from the ninth element. A speed text
                                        // starting with '0' turns a TransType of 1 into 2.
                                        if (obdata.mTransType.equals("1") && obdata.mSpeed.startsWith("0")) {
                                            obdata.mTransType = "2";
                                        }
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mDirect = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mMileage = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mGPSFlag = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mStatusDes = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.misAlarm = parser.nextText();
                                        // Runs after the speed rule, so an alarm always wins and
                                        // sets TransType 2.
                                        if (obdata.misAlarm.equals("1")) {
                                            obdata.mTransType = "2";
                                        }
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mAlarmDesc = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mDefenseRadius = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mDeLon = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mDeLat = parser.nextText();
                                    }
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mIsAttention = parser.nextText();
                                    }
                                    // Shared reference in both lists, as in getObjectList1.
                                    mObjects.add(obdata);
                                    obdObjects.add(obdata);
                                    eventType = parser.next();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = parser.next();
                }
                mRetValue = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Network.clean();
            }
        }
        return mRetValue;
    }
    /**
     * Sends monitorNumber and ACC for one object to Setting.aspx with fun=1, together with the
     * logged-in user's ID. On a server Result of "0" the Bundle gets the server's Reason;
     * otherwise it gets a setlist of SetParcelable rows from MG[1].Info. The request is made
     * before the try, so only read and parse failures become Result "0".
     */
    public static Bundle setJianHuRenNume(String setId, Context context, String monitorNumber, String ACC) {
        InputStream is = null;
        Bundle retBundle = new Bundle();
        is = Network.getResponse(String.format("%sSetting.aspx?fun=1&objectId=%s&userId=%s&monitorNumber=%s&aCCSetting=%s", "http://app.example/v3/",
                encodeParam(setId), LoadingActivity.getUserID(), encodeParam(monitorNumber), encodeParam(ACC)));
        try {
            // Preset to "0" so the no-stream branch reports failure under the same key as the
            // parse branches.
            String strResult = "0";
            if (is == null) {
                retBundle.putString("Result", strResult);
                retBundle.putString("Reason", "连接失败");
            } else {
                strResult = inputStreamTOString(is, "UTF-8");
                if (strResult != null) {
                    /** 解析Json **/
                    ArrayList<SetParcelable> stringArrayList;
                    try {
                        stringArrayList = new ArrayList<SetParcelable>();
                        JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
                        JSONArray jsonArraya1 = jsonObject.getJSONArray("MG");
                        JSONObject jsonObjectb1 = (JSONObject) jsonArraya1.opt(0);
                        JSONArray jsonArraya11 = jsonObjectb1.getJSONArray("Status");
                        JSONObject jsonObjectb11 = (JSONObject) jsonArraya11.opt(0);
                        strResult = jsonObjectb11.getString("Result");
                        retBundle.putString("Result", strResult);
                        // On failure the server's own Reason is copied. On success each Info row
                        // adds one SetParcelable with its Result, Reason and setName, and the
                        // Bundle gets no Reason key.
                        if (strResult.equals("0")) {
                            retBundle.putString("Reason", jsonObjectb11.getString("Reason"));
                        } else {
                            JSONObject jsonObjectb2 = (JSONObject) jsonArraya1.opt(1);
                            JSONArray jsonArrayb = jsonObjectb2.getJSONArray("Info");
                            for (int i = 0; i < jsonArrayb.length(); i++) {
                                JSONObject jsonObjectc1 = (JSONObject) jsonArrayb.opt(i);
                                SetParcelable setParcelable = new SetParcelable();
                                setParcelable.mResult = jsonObjectc1.getString("Result");
                                setParcelable.mReason = jsonObjectc1.getString("Reason");
                                setParcelable.mSetName = jsonObjectc1.getString("setName");
                                stringArrayList.add(setParcelable);
                            }
                            retBundle.putParcelableArrayList("setlist", stringArrayList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();// 打印异常信息
                        retBundle.putString("Result", "0");
                        retBundle.putString("Reason", "解析失败");
                    }
                } else {
                    retBundle.putString("Result", "0");
                    retBundle.putString("Reason", "解析失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retBundle.putString("Result", "0");
            retBundle.putString("Reason", "转换失败");
        }
        return retBundle;
    }
    /**
     * Sends monitorPara as monitorBoor to Command.aspx with fun=1. On success the Bundle echoes
     * monitorBoor from the first Info row, or holds only Result when Info is empty. On server
     * failure it holds the server's Reason.
     */
    public static Bundle setJianTing(String setId, Context context, String monitorPara) {
        InputStream is = null;
        Bundle retBundle = new Bundle();
        is = Network.getResponse(String.format("%sCommand.aspx?fun=1&objectId=%s&userId=%s&monitorBoor=%s", "http://app.example/v3/", encodeParam(setId),
                LoadingActivity.getUserID(), encodeParam(monitorPara)));
        try {
            String strResult = "0";
            if (is == null) {
                retBundle.putString("Result", strResult);
                retBundle.putString("Reason", "连接失败");
            } else {
                strResult = inputStreamTOString(is, "UTF-8");
                if (strResult != null) {
                    /** 解析Json **/
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
                        JSONArray jsonArraya1 = jsonObject.getJSONArray("MG");
                        JSONObject jsonObjectb1 = (JSONObject) jsonArraya1.opt(0);
                        JSONArray jsonArraya11 = jsonObjectb1.getJSONArray("Status");
                        JSONObject jsonObjectb11 = (JSONObject) jsonArraya11.opt(0);
                        strResult = jsonObjectb11.getString("Result");
                        retBundle.putString("Result", strResult);
                        if (strResult.equals("0")) {
                            retBundle.putString("Reason", jsonObjectb11.getString("Reason"));
                        } else {
                            JSONObject jsonObjectb2 = (JSONObject) jsonArraya1.opt(1);
                            JSONArray jsonArrayb = jsonObjectb2.getJSONArray("Info");
                            if (jsonArrayb.length() > 0) {
                                JSONObject jsonObjectc1 = (JSONObject) jsonArrayb.opt(0);
                                retBundle.putString("monitorBoor", jsonObjectc1.getString("monitorBoor"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();// 打印异常信息
                        retBundle.putString("Result", "0");
                        retBundle.putString("Reason", "解析失败");
                    }
                } else {
                    retBundle.putString("Result", "0");
                    retBundle.putString("Reason", "解析失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retBundle.putString("Result", "0");
            retBundle.putString("Reason", "转换失败");
        }
        return retBundle;
    }
    /**
     * Same flow as setJianTing with fun=2. The defense value is sent, and on success the first
     * Info row's defense is returned under the same key.
     */
    public static Bundle setSheFang(String setId, Context context, String defense) {
        InputStream is = null;
        Bundle retBundle = new Bundle();
        is = Network.getResponse(String.format("%sCommand.aspx?fun=2&objectId=%s&userId=%s&defense=%s", "http://app.example/v3/", encodeParam(setId),
                LoadingActivity.getUserID(), encodeParam(defense)));
        try {
            String strResult = "0";
            if (is == null) {
                retBundle.putString("Result", strResult);
                retBundle.putString("Reason", "连接失败");
            } else {
                strResult = inputStreamTOString(is, "UTF-8");
                if (strResult != null) {
                    /** 解析Json **/
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
                        JSONArray jsonArraya1 = jsonObject.getJSONArray("MG");
                        JSONObject jsonObjectb1 = (JSONObject) jsonArraya1.opt(0);
                        JSONArray jsonArraya11 = jsonObjectb1.getJSONArray("Status");
                        JSONObject jsonObjectb11 = (JSONObject) jsonArraya11.opt(0);
                        strResult = jsonObjectb11.getString("Result");
                        retBundle.putString("Result", strResult);
                        if (strResult.equals("0")) {
                            retBundle.putString("Reason", jsonObjectb11.getString("Reason"));
                        } else {
                            JSONObject jsonObjectb2 = (JSONObject) jsonArraya1.opt(1);
                            JSONArray jsonArrayb = jsonObjectb2.getJSONArray("Info");
                            if (jsonArrayb.length() > 0) {
                                JSONObject jsonObjectc1 = (JSONObject) jsonArrayb.opt(0);
                                retBundle.putString("defense", jsonObjectc1.getString("defense"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();// 打印异常信息
                        retBundle.putString("Result", "0");
                        retBundle.putString("Reason", "解析失败");
                    }
                } else {
                    retBundle.putString("Result", "0");
                    retBundle.putString("Reason", "解析失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retBundle.putString("Result", "0");
            retBundle.putString("Reason", "转换失败");
        }
        return retBundle;
    }
    /**
     * Sends eleven settings plus objectId to Setting.aspx with fun=3; acckey is sent as
     * aCCSetting. On success the first Info row's eleven values are copied back under the server's
     * names through get().toString(), so numbers arrive as text. A missing key throws
     * JSONException and gives Result "0" with 解析失败.
     */
    public static Bundle setAnQuan(String objectId, String monitorNumber, String simNumber, String monitorBoor, String closekey, String dhkey,
            String acckey, String tckey, String askey, String shockKey, String speedLimit, String interrupt) {
        InputStream is = null;
        Bundle retBundle = new Bundle();
        is = Network
                .getResponse(String
                        .format("%sSetting.aspx?fun=3&objectId=%s&userId=%s&monitorNumber=%s&simNumber=%s&monitorBoor=%s&closekey=%s&dhkey=%s&aCCSetting=%s&tckey=%s&askey=%s&shockKey=%s&speedLimit=%s&interrupt=%s",
                                "http://app.example/v3/", encodeParam(objectId), LoadingActivity.getUserID(), encodeParam(monitorNumber),
                                encodeParam(simNumber), encodeParam(monitorBoor), encodeParam(closekey), encodeParam(dhkey), encodeParam(acckey),
                                encodeParam(tckey), encodeParam(askey), encodeParam(shockKey), encodeParam(speedLimit), encodeParam(interrupt)));
        // raw server response, reported as the reason if handling it fails
        String rawResult = null;
        try {
            String strResult = "0";
            if (is == null) {
                retBundle.putString("Result", strResult);
                retBundle.putString("Reason", "连接失败");
            } else {
                strResult = inputStreamTOString(is, "UTF-8");
                if (strResult != null) {
                    // Saved before parsing, so a non-JSON failure below can report the raw reply
                    // instead of a fixed text.
                    rawResult = strResult;
                    /** 解析Json **/
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
                        JSONArray jsonArraya1 = jsonObject.getJSONArray("MG");
                        JSONObject jsonObjectb1 = (JSONObject) jsonArraya1.opt(0);
                        JSONArray jsonArraya11 = jsonObjectb1.getJSONArray("Status");
                        JSONObject jsonObjectb11 = (JSONObject) jsonArraya11.opt(0);
                        strResult = jsonObjectb11.getString("Result");
                        retBundle.putString("Result", strResult);
                        if (strResult.equals("0")) {
                            retBundle.putString("Reason", jsonObjectb11.getString("Reason"));
                        } else {
                            JSONObject jsonObjectb2 = (JSONObject) jsonArraya1.opt(1);
                            JSONArray jsonArrayb = jsonObjectb2.getJSONArray("Info");
                            if (jsonArrayb.length() > 0) {
                                JSONObject jsonObjectc1 = (JSONObject) jsonArrayb.opt(0);
                                retBundle.putString("monitorNumber", jsonObjectc1.get("monitorNumber").toString());
                                retBundle.putString("simNumber", jsonObjectc1.get("simNumber").toString());
                                retBundle.putString("monitorBoor", jsonObjectc1.get("monitorBoor").toString());
                                retBundle.putString("closekey", jsonObjectc1.get("closekey").toString());
                                retBundle.putString("dhkey", jsonObjectc1.get("dhkey").toString());
                                retBundle.putString("shockKey", jsonObjectc1.get("shockKey").toString());
                                retBundle.putString("tckey", jsonObjectc1.get("tckey").toString());
                                retBundle.putString("askey", jsonObjectc1.get("askey").toString());
                                retBundle.putString("speedLimit", jsonObjectc1.get("speedLimit").toString());
                                retBundle.putString("interrupt", jsonObjectc1.get("interrupt").toString());
                                retBundle.putString("aCCSetting", jsonObjectc1.get("aCCSetting").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();// 打印异常信息
                        retBundle.putString("Result", "0");
                        retBundle.putString("Reason", "解析失败");
                    }
                } else {
                    retBundle.putString("Result", "0");
                    retBundle.putString("Reason", "解析失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retBundle.putString("Result", "0");
            // A non-JSON failure, such as an MG entry that is not an object, returns the whole raw
            // reply as Reason. Only a failure before the reply was read falls back to 设置失败.
            if (rawResult != null) {
                retBundle.putString("Reason", rawResult);
            } else {
                retBundle.putString("Reason", "设置失败");
            }
        }
        return retBundle;
    }
    /**
     * Reads one object's saved settings from Setting.aspx with fun=2 and maps the server's short
     * keys onto the Bundle keys that setAnQuan uses, so both replies can fill the same form.
     * isNull is true for a missing key as well as a JSON null, so an absent number becomes an
     * empty string and an absent flag becomes "0".
     */
    public static Bundle GetSaveSetList(String objectid) {
        InputStream is = null;
        Bundle retBundle = new Bundle();
        is = Network.getResponse(String.format("%sSetting.aspx?fun=2&objectId=%s", "http://app.example/v3/", encodeParam(objectid)));
        try {
            String strResult = "0";
            if (is == null) {
                retBundle.putString("Result", strResult);
                retBundle.putString("Reason", "连接失败");
            } else {
                strResult = inputStreamTOString(is, "UTF-8");
                if (strResult != null) {
                    /** 解析Json **/
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
                        JSONArray jsonArraya1 = jsonObject.getJSONArray("MG");
                        JSONObject jsonObjectb1 = (JSONObject) jsonArraya1.opt(0);
                        JSONArray jsonArraya11 = jsonObjectb1.getJSONArray("Status");
                        JSONObject jsonObjectb11 = (JSONObject) jsonArraya11.opt(0);
                        strResult = jsonObjectb11.getString("Result");
                        retBundle.putString("Result", strResult);
                        if (strResult.equals("0")) {
                            retBundle.putString("Reason", jsonObjectb11.getString("Reason"));
                        } else {
                            JSONObject jsonObjectb2 = (JSONObject) jsonArraya1.opt(1);
                            JSONArray jsonArrayb = jsonObjectb2.getJSONArray("Info");
                            if (jsonArrayb.length() > 0) {
                                JSONObject jsonObjectc1 = (JSONObject) jsonArrayb.opt(0);
                                // NUM, SIM, JT, CLOSE, DH, SF, TC, AS, AH6, DD and ACC map, in
                                // that order, onto monitorNumber, simNumber, monitorBoor,
                                // closekey, dhkey, shockKey, tckey, askey, speedLimit, interrupt
                                // and aCCSetting.
                                retBundle.putString("monitorNumber", jsonObjectc1.isNull("NUM") ? "" : jsonObjectc1.get("NUM").toString());
                                retBundle.putString("simNumber", jsonObjectc1.isNull("SIM") ? "" : jsonObjectc1.get("SIM").toString());
                                retBundle.putString("monitorBoor", jsonObjectc1.isNull("JT") ? "0" : jsonObjectc1.get("JT").toString());
                                retBundle.putString("closekey", jsonObjectc1.isNull("CLOSE") ? "0" : jsonObjectc1.get("CLOSE").toString());
                                retBundle.putString("dhkey", jsonObjectc1.isNull("DH") ? "0" : jsonObjectc1.get("DH").toString());
                                retBundle.putString("shockKey", jsonObjectc1.isNull("SF") ? "0" : jsonObjectc1.get("SF").toString());
                                retBundle.putString("tckey", jsonObjectc1.isNull("TC") ? "0" : jsonObjectc1.get("TC").toString());
                                retBundle.putString("askey", jsonObjectc1.isNull("AS") ? "0" : jsonObjectc1.get("AS").toString());
                                retBundle.putString("speedLimit", jsonObjectc1.isNull("AH6") ? "0" : jsonObjectc1.get("AH6").toString());
                                retBundle.putString("interrupt", jsonObjectc1.isNull("DD") ? "0" : jsonObjectc1.get("DD").toString());
                                retBundle.putString("aCCSetting", jsonObjectc1.isNull("ACC") ? "0" : jsonObjectc1.get("ACC").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();// 打印异常信息
                        retBundle.putString("Result", "0");
                        retBundle.putString("Reason", "解析失败");
                    }
                } else {
                    retBundle.putString("Result", "0");
                    retBundle.putString("Reason", "解析失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retBundle.putString("Result", "0");
            retBundle.putString("Reason", "转换失败");
        }
        return retBundle;
    }

	/**
	 * Changes a password through Login.aspx with fun=4. Both passwords are URL-encoded but
	 * objectId is not. Only MG[0].Status[0] is read, and its Reason is copied on success and
	 * failure alike, so callers decide by Result.
	 */
	public static Bundle setPassword(String objectId,String oldpwd,String newpwd){
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format("%sLogin.aspx?fun=4&objectId=%s&oldPwd=%s&pwd=%s", 
				"http://api.tracking.example/v3/",objectId,encodeParam(oldpwd),encodeParam(newpwd)));
		try {
			if (inputStream != null) {
				String jsonResult = inputStreamTOString(inputStream, "UTF-8");
				if (jsonResult != null) {
					JSONObject jsonObject;
					try {
						// The chained casts reach MG[0].Status[0] in two steps. A non-object entry
						// throws ClassCastException, which the outer catch reports as 转换失败.
						jsonObject =  (JSONObject)((JSONObject) new JSONTokener(jsonResult.toString()).nextValue()).getJSONArray("MG").opt(0);
						jsonObject = (JSONObject)jsonObject.getJSONArray("Status").opt(0);
						String result=jsonObject.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", jsonObject.getString("Reason"));
						}else {
							bundle.putString("Reason", jsonObject.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * Sends pwdWarnFlag to Login.aspx with fun=5, both values unencoded. The reply is handled
	 * exactly like setPassword's.
	 */
	public static Bundle setNOTixing(String objectId,String pwdWarnFlag){
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format("%sLogin.aspx?fun=5&objectId=%s&pwdWarnFlag=%s", 
				"http://api.tracking.example/v3/",objectId,pwdWarnFlag));
		try {
			if (inputStream != null) {
				String jsonResult = inputStreamTOString(inputStream, "UTF-8");
				if (jsonResult != null) {
					JSONObject jsonObject;
					try {
						jsonObject =  (JSONObject)((JSONObject) new JSONTokener(jsonResult.toString()).nextValue()).getJSONArray("MG").opt(0);
						jsonObject = (JSONObject)jsonObject.getJSONArray("Status").opt(0);
						String result=jsonObject.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", jsonObject.getString("Reason"));
						}else {
							bundle.putString("Reason", jsonObject.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	 /**
	  * Loads one page of users under holdId from UserList1.aspx as XML into arrayUserData and
	  * returns that list. It returns null when there is no stream or RequestResult starts with
	  * '0'. Parser and IO errors return the rows parsed so far. It needs an instance built with
	  * the UserData constructor, the only one that creates arrayUserData.
	  */
	 public ArrayList<UserData> getUserData2(String holdId,int p,int pageSize,String holdType,String key) {
		  arrayUserData.clear();
		  String url;
		  String mUserAndPwd=LoadingActivity.getUserAndPwd();
		  String fangfa = "UserList1.aspx?";
		  // The optional filters sent depend on which values are empty: key only, holdType only,
		  // both, or neither. "".equals(x) is false for null, so a null key or holdType counts as
		  // non-empty and is sent as the text null. Example: key a with an empty holdType picks
		  // the first form, ending in &key=a.
		  if(!"".equals(key)&&"".equals(holdType)){
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,key);
		  }else if(!"".equals(holdType)&&"".equals(key)){
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,holdType);
		  }else if(!"".equals(holdType)&&!"".equals(key)) {
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,key,holdType);
		  } else{
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize);
		  }
		  InputStream inputStream = Network.getResponse(url);
		  if (inputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
			return null;
		  } else {
			  XmlPullParser xmlPullParser = Xml.newPullParser();
				try {
					
					xmlPullParser.setInput(inputStream, "UTF-8");
					int eventType = xmlPullParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String strName = xmlPullParser.getName();
							if (strName.equals("RequestResult")) {
								String Result = xmlPullParser.nextText();
								// A result starting with '0' shows the request-error toast and
								// returns null. The finally still runs Network.clean.
								if (Result.getBytes()[0] == '0') {
									LocationServiceActivity
											.showToast(R.string.requesterror);
									return null;
								}
							} else if (strName.equals("PageInfo")) {
								// PageInfo has four positional children: record count, page count,
								// a third value that is not kept, and current page. An empty
								// element leaves the earlier field value in place.
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									countRecord = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									countPage = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								// this value is read but not kept
								if (!xmlPullParser.isEmptyElementTag())
									xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									currentPage = xmlPullParser.nextText();
								xmlPullParser.nextTag();
							} else if (strName.equals("UserInfo")) {
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									userTitle = xmlPullParser.nextText();
								xmlPullParser.nextTag();

							} else if (strName.equals("UserList")) {
								// Each row copies the paging fields and title as they stand now,
								// so PageInfo and UserInfo must come before UserList in the reply.
								// Nine positional fields follow: name, user ID, user name,
								// password, parent name, hold ID, a value that is dropped, user
								// type and create time.
								int rowEvent = xmlPullParser.next();
								while (rowEvent != XmlPullParser.END_TAG) {
									UserData userInfo = new UserData();
									userInfo.uRecords = countRecord;
									userInfo.uUserTitle = userTitle;
									userInfo.uPageCount = countPage;
									userInfo.uCurrectt = currentPage;
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uName = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uUserID = xmlPullParser
												.nextText();
									}

									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uUserName = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uPassword = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uParentName = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uHoldID = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									// this value is read but not kept
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										xmlPullParser.nextText();
									}
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uUserType = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uCreateTime = xmlPullParser
												.nextText();
									}
									arrayUserData.add(userInfo);
									rowEvent = xmlPullParser.next();
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = xmlPullParser.next();
					}
				} catch (XmlPullParserException e) {
					// A parser error falls through and returns the partial list. Unchecked errors,
					// such as the index error from an empty RequestResult, reach the caller after
					// finally runs.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					return arrayUserData;
				}finally {
					Network.clean();
				}
			return arrayUserData;
		}
	}

	 /**
	  * Same request and parse as getUserData2, with two differences: rows are built in the
	  * userInfo field, and both parser and IO errors return null instead of the partial list.
	  */
	 public ArrayList<UserData> getUserData3(String holdId,int p,int pageSize,String holdType,String key) {
		  arrayUserData.clear();
		  String url;
		  String mUserAndPwd=LoadingActivity.getUserAndPwd();
		  String fangfa = "UserList1.aspx?";
		  if(!"".equals(key)&&"".equals(holdType)){
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,key);
		  }else if(!"".equals(holdType)&&"".equals(key)){
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,holdType);
		  }else if(!"".equals(holdType)&&!"".equals(key)) {
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,key,holdType);
		  } else{
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize);
		  }
		  InputStream inputStream = Network.getResponse(url);
		  if (inputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
			return null;
		  } else {
			  XmlPullParser xmlPullParser = Xml.newPullParser();
				try {
					
					xmlPullParser.setInput(inputStream, "UTF-8");
					int eventType = xmlPullParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String strName = xmlPullParser.getName();
							if (strName.equals("RequestResult")) {
								String Result = xmlPullParser.nextText();
								if (Result.getBytes()[0] == '0') {
									LocationServiceActivity
											.showToast(R.string.requesterror);
									return null;
								}
							} else if (strName.equals("PageInfo")) {
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									countRecord = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								
								if (!xmlPullParser.isEmptyElementTag())
									countPage = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								
								// this value is read but not kept
								if (!xmlPullParser.isEmptyElementTag())
									xmlPullParser.nextText();
								xmlPullParser.nextTag();
								
								if (!xmlPullParser.isEmptyElementTag())
									currentPage = xmlPullParser.nextText();
								xmlPullParser.nextTag();
							} else if (strName.equals("UserInfo")) {
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									userTitle = xmlPullParser.nextText();
								xmlPullParser.nextTag();
							} else if (strName.equals("UserList")) {
								int rowEvent = xmlPullParser.next();
								while (rowEvent != XmlPullParser.END_TAG) {
									// Reuses the instance field, so the constructor's UserData is
									// replaced by the first row and ends up as the last one.
									userInfo = new UserData();
									userInfo.uRecords = countRecord;
									userInfo.uUserTitle = userTitle;
									userInfo.uPageCount = countPage;
									userInfo.uCurrectt = currentPage;
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uName = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uUserID = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uUserName = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uPassword = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uParentName = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uHoldID = xmlPullParser
												.nextText();
									
									xmlPullParser.nextTag();
									// this value is read but not kept
									if (!xmlPullParser.isEmptyElementTag())
										xmlPullParser.nextText();
									
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uUserType = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uCreateTime = xmlPullParser
												.nextText();
									arrayUserData.add(userInfo);
									 rowEvent = xmlPullParser.next();
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = xmlPullParser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}finally {
					Network.clean();
				}
			 return arrayUserData;
		 }
	}
	 
/**
 * @param objectID 对象ID
 * @return 信息
 * 通过ID查找设备信息
 */
@SuppressWarnings("deprecation")
	public ArrayList<SheBeiData> getSheBeiData(String objectID) {
		// Fetches one object's details from ObjectInfo.aspx with fun=1 and appends them to
		// arraySheBeiData. The list is never cleared, so repeated calls return earlier results
		// too. Returns null when there is no stream, when RequestResult starts with '0', or on any
		// parser or IO error. Requires the SheBeiData constructor.
		String mUserAndPwd=LoadingActivity.getUserAndPwd();
		String fangfa = "ObjectInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&objectId=%s",
				"http://api.tracking.example/v3/", fangfa, mUserAndPwd, objectID);
		InputStream inputStream = Network.getResponse(url);
		if (inputStream == null)
			return null;
		else {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			try {
				xmlPullParser.setInput(inputStream, "UTF-8");
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String strName = xmlPullParser.getName();
						// A new SheBeiData is made on every start tag and again at ObjectInfo, so
						// only the one created at ObjectInfo gets filled.
						sheBeiData = new SheBeiData();
						 if(strName.equals("RequestResult")){
							String RequestResult = xmlPullParser.nextText();
							if(RequestResult.getBytes()[0]=='0'){
								LocationServiceActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (strName.equals("ObjectInfo")) {
							 sheBeiData = new SheBeiData();
							int rowEvent = xmlPullParser.next();
							// Twelve fields are read by position, in the order assigned below. The
							// loop ends when next() after the last field returns the closing
							// ObjectInfo tag.
							while (rowEvent != XmlPullParser.END_TAG) {
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiID = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiName = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiNumber = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiPhone = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.createTime = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.overTime = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.contactMan = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.contactPhone = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.loginPwd = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiType = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.belongUser = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.remark = xmlPullParser.nextText();
								arraySheBeiData.add(sheBeiData);
								rowEvent = xmlPullParser.next();
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally {
				Network.clean();
			}
			 return arraySheBeiData;
			
		}
	}
	/**
	 * Same request and parse as getSheBeiData, appending to the same list without clearing it.
	 */
	public ArrayList<SheBeiData> getSheBeiData1(String objectID) {
		String mUserAndPwd=LoadingActivity.getUserAndPwd();
		String fangfa = "ObjectInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&objectId=%s",
				"http://api.tracking.example/v3/", fangfa, mUserAndPwd, objectID);
		InputStream inputStream = Network.getResponse(url);
		if (inputStream == null)
			return null;
		else {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			try {
				xmlPullParser.setInput(inputStream, "UTF-8");
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String strName = xmlPullParser.getName();
						sheBeiData = new SheBeiData();
						 if(strName.equals("RequestResult")){
							String RequestResult = xmlPullParser.nextText();
							if(RequestResult.getBytes()[0]=='0'){
								LocationServiceActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (strName.equals("ObjectInfo")) {
							 sheBeiData = new SheBeiData();
							int rowEvent = xmlPullParser.next();
							while (rowEvent != XmlPullParser.END_TAG) {
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiID = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiName = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiNumber = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiPhone = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.createTime = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.overTime = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.contactMan = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.contactPhone = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.loginPwd = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiType = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.belongUser = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.remark = xmlPullParser.nextText();
								arraySheBeiData.add(sheBeiData);
								rowEvent = xmlPullParser.next();
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally {
				Network.clean();
			}
			 return arraySheBeiData;
			
		}
	}

    /**
     * 添加关注的设备
     */
    public static Bundle addAttentionSheBei(String userId, String shebeiID, String Remark) {
        // Adds an object to a user's watch list through AttentionInfo.aspx with fun=1; only the
        // remark is URL-encoded. The Status Reason is returned on success and failure alike, so
        // callers branch on Result.
        Bundle bundle = new Bundle();
        InputStream inputstream = Network.getResponse(String.format("%s" + "AttentionInfo.aspx?" + "fun=%s&userId=%s&objectId=%s&remark=%s",
                "http://app001.gps-service.example/v3/", "1", userId, shebeiID, encodeParam(Remark)));
        try {
            if (inputstream != null) {
                String responseStr = inputStreamTOString(inputstream, "UTF-8");
                if (responseStr != null) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(responseStr.toString());
                        JSONObject nextValue = (JSONObject) jsonParser.nextValue();
                        JSONArray jsonArray = nextValue.getJSONArray("MG");
                        JSONObject jsonMG1 = (JSONObject) jsonArray.opt(0);
                        JSONArray jsonStatus = jsonMG1.getJSONArray("Status");
                        JSONObject jsonRESULT = (JSONObject) jsonStatus.opt(0);
                        String Result = jsonRESULT.getString("Result");
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", jsonRESULT.getString("Reason"));
                        } else {
                            bundle.putString("Reason", jsonRESULT.getString("Reason"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                } else {
                    bundle.putString("Result", "0");
                    bundle.putString("Reason", "解析失败");
                }
            } else {
                bundle.putString("Result", "0");
                bundle.putString("Reason", "连接失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;

    }

    /**
     * 我的设备列表
     */
    public static Bundle getMySheBeiListByUserId(String userId, int page, int pagesize) {
        // Loads one page of the user's watched objects from AttentionInfo.aspx with fun=2 into
        // shebeiList, plus Records, PCount, PSize and P from MG[2] as strings. Every row needs all
        // the keys listed, because getString throws on a missing one and the whole call then
        // returns Result "0".
        Bundle bundle = new Bundle();
        String url = String.format("%s" + "AttentionInfo.aspx?" + "fun=%s&userId=%s&p=%d&psize=%d", "http://app001.gps-service.example/v3/", "2", userId, page, pagesize);
        // The logged URL holds only the user ID and paging, no credentials.
        Log.d("url", url);
        InputStream inputstream = Network.getResponse(url);
        try {
            if (inputstream != null) {
                String responseStr = inputStreamTOString(inputstream, "UTF-8");
                if (responseStr != null) {
                    try {
                        ArrayList<ObjectAttentionData> mShebeiList = new ArrayList<ObjectAttentionData>();
                        JSONTokener jsonParser = new JSONTokener(responseStr.toString());
                        JSONObject nextValue = (JSONObject) jsonParser.nextValue();
                        JSONArray jsonArray = nextValue.getJSONArray("MG");
                        JSONObject jsonMG1 = (JSONObject) jsonArray.opt(0);
                        JSONArray jsonStatus = jsonMG1.getJSONArray("Status");
                        JSONObject jsonRESULT = (JSONObject) jsonStatus.opt(0);
                        String Result = jsonRESULT.getString("Result");
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", jsonRESULT.getString("Reason"));
                        } else {
                            JSONObject jsoninfo = (JSONObject) jsonArray.opt(1);
                            JSONArray jsonHost = jsoninfo.getJSONArray("Info");
                            int count = jsonHost.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject = (JSONObject) jsonHost.opt(i);
                                ObjectAttentionData objectAttention = new ObjectAttentionData();
                                objectAttention.mHoldID = jsonObject.getString("HoldID");
                                objectAttention.mHoldName = jsonObject.getString("HoldName");
                                objectAttention.mObjectID = jsonObject.getString("ObjectID");
                                objectAttention.mObjectCode = jsonObject.getString("ObjectCode");
                                objectAttention.mObjectName = jsonObject.getString("ObjectName");
                                // Same type mapping as the list loaders, reading getString again
                                // for each test: 1 becomes 0, 3 or 21 become 1, 15 becomes 8, and
                                // any unlisted code becomes 4.
                                if (jsonObject.getString("ObjectType").equals("1")) {
                                    objectAttention.mObjectType = "0";
                                } else if (jsonObject.getString("ObjectType").equals("3")
                                        || jsonObject.getString("ObjectType").equals("21")) {
                                    objectAttention.mObjectType = "1";
                                } else if (jsonObject.getString("ObjectType").equals("7")) {
                                    objectAttention.mObjectType = "2";
                                } else if (jsonObject.getString("ObjectType").equals("9")
                                        || jsonObject.getString("ObjectType").equals("19")) {
                                    objectAttention.mObjectType = "3";
                                } else {
                                    if (jsonObject.getString("ObjectType").equals("15")) {
                                        objectAttention.mObjectType = "8";
                                    } else if (jsonObject.getString("ObjectType").equals("16")) {
                                        objectAttention.mObjectType = "9";
                                    } else if (jsonObject.getString("ObjectType").equals("17")
                                            || jsonObject.getString("ObjectType").equals("20")) {
                                        objectAttention.mObjectType = "7";
                                    } else if (jsonObject.getString("ObjectType").equals("18")) {
                                        objectAttention.mObjectType = "6";
                                    } else if (jsonObject.getString("ObjectType").equals("23")) {
                                        objectAttention.mObjectType = "5";
                                    } else if (jsonObject.getString("ObjectType").equals("22")) {
                                        objectAttention.mObjectType = "10";
                                    } else {
                                        objectAttention.mObjectType = "4";
                                    }
                                }
                                objectAttention.mSIM = jsonObject.getString("SIM");
                                // For TransType 1, an alarm gives 3, a speed text starting with
                                // '0' gives 2, and anything else gives 1. Other TransType values
                                // are kept exactly as sent, whereas getObjectListReturnJson turns
                                // them into 0.
                                if (jsonObject.getString("TransType").equals("1")) {
                                    if (jsonObject.getString("isAlarm").equals("1")) {
                                        objectAttention.mTransType = "3";

                                    } else {
                                        if (jsonObject.getString("Speed").startsWith("0"))
                                            objectAttention.mTransType = "2";
                                        else
                                            objectAttention.mTransType = "1";
                                    }
                                } else
                                    objectAttention.mTransType = jsonObject.getString("TransType");
                                objectAttention.mGPSTime = jsonObject.getString("GPSTime");
                                objectAttention.mRcvTime = jsonObject.getString("RcvTime");
                                objectAttention.mLon = jsonObject.getString("Lon");
                                objectAttention.mLat = jsonObject.getString("Lat");
                                objectAttention.mSpeed = jsonObject.getString("Speed");
                                objectAttention.mDirect = jsonObject.getString("Direct");
                                objectAttention.mMileage = jsonObject.getString("Mileage");
                                objectAttention.mGPSFlag = jsonObject.getString("GPSFlag");
                                objectAttention.mStatusDes = jsonObject.getString("StatusDes");
                                objectAttention.misAlarm = jsonObject.getString("isAlarm");
                                objectAttention.mDefenseRadius = jsonObject.getString("DefenseRadius");
                                objectAttention.mDeLon = jsonObject.getString("deLon");
                                objectAttention.mDeLat = jsonObject.getString("deLat");
                                objectAttention.State = jsonObject.getString("State");
                                objectAttention.DiffDay = jsonObject.getString("DiffDay");
                                mShebeiList.add(objectAttention);
                            }
                            bundle.putParcelableArrayList("shebeiList", mShebeiList);
                            // 取分页信息
                            JSONObject jsoninfo2 = (JSONObject) jsonArray.opt(2);
                            JSONArray PageInfo = jsoninfo2.getJSONArray("PageInfo");
                            JSONObject objectdata = (JSONObject) PageInfo.opt(0);
                            bundle.putString("Records", objectdata.getString("Records"));
                            bundle.putString("PCount", objectdata.getString("PCount"));
                            bundle.putString("PSize", objectdata.getString("PSize"));
                            bundle.putString("P", objectdata.getString("P"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                } else {
                    bundle.putString("Result", "0");
                    bundle.putString("Reason", "解析失败");
                }
            } else {
                bundle.putString("Result", "0");
                bundle.putString("Reason", "连接失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;
    }

    /**
     * 车辆查询
     */
    public static Bundle getZuiJinListByObjectIDS(String objectids, String usernamepwd) {
        // Looks up the given object IDs through HotObjectList.aspx, sending the ID list and
        // usernamepwd unencoded, and returns the rows under hostList with no paging. Rows match
        // getMySheBeiListByUserId, except that HoldID is not read and AlarmDesc is.
        Bundle bundle = new Bundle();
        InputStream inputstream = Network.getResponse(String.format("%s" + "HotObjectList.aspx?" + "%s&objs=%s",
                "http://app001.gps-service.example/v3/", usernamepwd, objectids));
        try {
            if (inputstream != null) {
                String responseStr = inputStreamTOString(inputstream, "UTF-8");
                if (responseStr != null) {
                    try {
                        ArrayList<ObjectAttentionData> mShebeiList = new ArrayList<ObjectAttentionData>();
                        JSONTokener jsonParser = new JSONTokener(responseStr.toString());
                        JSONObject nextValue = (JSONObject) jsonParser.nextValue();
                        JSONArray jsonArray = nextValue.getJSONArray("MG");
                        JSONObject jsonMG1 = (JSONObject) jsonArray.opt(0);
                        JSONArray jsonStatus = jsonMG1.getJSONArray("Status");
                        JSONObject jsonRESULT = (JSONObject) jsonStatus.opt(0);
                        String Result = jsonRESULT.getString("Result");
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", jsonRESULT.getString("Reason"));
                        } else {
                            JSONObject jsoninfo = (JSONObject) jsonArray.opt(1);
                            JSONArray jsonHost = jsoninfo.getJSONArray("Info");
                            int count = jsonHost.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject jsonObject = (JSONObject) jsonHost.opt(i);
                                ObjectAttentionData objectAttention = new ObjectAttentionData();
                                objectAttention.mHoldName = jsonObject.getString("HoldName");
                                objectAttention.mObjectID = jsonObject.getString("ObjectID");
                                objectAttention.mObjectCode = jsonObject.getString("ObjectCode");
                                objectAttention.mObjectName = jsonObject.getString("ObjectName");
                                if (jsonObject.getString("ObjectType").equals("1")) {
                                    objectAttention.mObjectType = "0";
                                } else if (jsonObject.getString("ObjectType").equals("3")
                                        || jsonObject.getString("ObjectType").equals("21")) {
                                    objectAttention.mObjectType = "1";
                                } else if (jsonObject.getString("ObjectType").equals("7")) {
                                    objectAttention.mObjectType = "2";
                                } else if (jsonObject.getString("ObjectType").equals("9")
                                        || jsonObject.getString("ObjectType").equals("19")) {
                                    objectAttention.mObjectType = "3";
                                } else {
                                    if (jsonObject.getString("ObjectType").equals("15")) {
                                        objectAttention.mObjectType = "8";
                                    } else if (jsonObject.getString("ObjectType").equals("16")) {
                                        objectAttention.mObjectType = "9";
                                    } else if (jsonObject.getString("ObjectType").equals("17")
                                            || jsonObject.getString("ObjectType").equals("20")) {
                                        objectAttention.mObjectType = "7";
                                    } else if (jsonObject.getString("ObjectType").equals("18")) {
                                        objectAttention.mObjectType = "6";
                                    } else if (jsonObject.getString("ObjectType").equals("23")) {
                                        objectAttention.mObjectType = "5";
                                    } else if (jsonObject.getString("ObjectType").equals("22")) {
                                        objectAttention.mObjectType = "10";
                                    } else {
                                        objectAttention.mObjectType = "4";
                                    }
                                }
                                objectAttention.mSIM = jsonObject.getString("SIM");
                                // Same TransType rule as getMySheBeiListByUserId: only server
                                // value 1 is rewritten, to 3, 2 or 1.
                                if (jsonObject.getString("TransType").equals("1")) {
                                    if (jsonObject.getString("isAlarm").equals("1")) {
                                        objectAttention.mTransType = "3";
                                    } else {
                                        if (jsonObject.getString("Speed").startsWith("0"))
                                            objectAttention.mTransType = "2";
                                        else
                                            objectAttention.mTransType = "1";
                                    }
                                } else
                                    objectAttention.mTransType = jsonObject.getString("TransType");
                                objectAttention.mGPSTime = jsonObject.getString("GPSTime");
                                objectAttention.DiffDay = jsonObject.getString("DiffDay");
                                objectAttention.mRcvTime = jsonObject.getString("RcvTime");
                                objectAttention.mLon = jsonObject.getString("Lon");
                                objectAttention.mLat = jsonObject.getString("Lat");
                                objectAttention.mSpeed = jsonObject.getString("Speed");
                                objectAttention.mDirect = jsonObject.getString("Direct");
                                objectAttention.mMileage = jsonObject.getString("Mileage");
                                objectAttention.mGPSFlag = jsonObject.getString("GPSFlag");
                                objectAttention.mStatusDes = jsonObject.getString("StatusDes");
                                objectAttention.misAlarm = jsonObject.getString("isAlarm");
                                objectAttention.mDefenseRadius = jsonObject.getString("DefenseRadius");
                                objectAttention.mDeLon = jsonObject.getString("deLon");
                                objectAttention.mDeLat = jsonObject.getString("deLat");
                                objectAttention.mAlarmDesc = jsonObject.getString("AlarmDesc");
                                objectAttention.State = jsonObject.getString("State");
                                mShebeiList.add(objectAttention);
                            }
                            bundle.putParcelableArrayList("hostList", mShebeiList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                } else {
                    bundle.putString("Result", "0");
                    bundle.putString("Reason", "解析失败");
                }
            } else {
                bundle.putString("Result", "0");
                bundle.putString("Reason", "连接失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;
    }

    /**
     * 删除关注的设备
     */
    public static Bundle deleteSheBeiByUserId(String userId, String shebeiID) {
        // Removes an object from the watch list with AttentionInfo.aspx fun=3. Only Result and
        // Reason come back.
        Bundle bundle = new Bundle();
        InputStream inputstream = Network.getResponse(String.format("%s" + "AttentionInfo.aspx?" + "fun=%s&userId=%s&objectId=%s",
                "http://app001.gps-service.example/v3/", "3", userId, shebeiID));
        try {
            if (inputstream != null) {
                String responseStr = inputStreamTOString(inputstream, "UTF-8");
                if (responseStr != null) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(responseStr.toString());
                        JSONObject nextValue = (JSONObject) jsonParser.nextValue();
                        JSONArray jsonArray = nextValue.getJSONArray("MG");
                        JSONObject jsonMG1 = (JSONObject) jsonArray.opt(0);
                        JSONArray jsonStatus = jsonMG1.getJSONArray("Status");
                        JSONObject jsonRESULT = (JSONObject) jsonStatus.opt(0);
                        String Result = jsonRESULT.getString("Result");
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", jsonRESULT.getString("Reason"));
                        } else {
                            bundle.putString("Reason", jsonRESULT.getString("Reason"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                } else {
                    bundle.putString("Result", "0");
                    bundle.putString("Reason", "解析失败");
                }
            } else {
                bundle.putString("Result", "0");
                bundle.putString("Reason", "连接失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;
    }

    /**
     * 实时报警
     */
    public static Bundle getSSBJList(String ObjectID) {
        // Current alarms for one object under the logged-in user's hold ID, from NewInfo.aspx with
        // fun=1. On success alarmlist holds one AlarmParcelable per Info row with five text
        // fields. get().toString() accepts numbers, but a missing key still throws and gives 解析失败.
        Bundle bundle = new Bundle();
        InputStream inputstream = Network.getResponse(String.format("%s" + "NewInfo.aspx?" + "fun=1&objectid=%s&holdId=%s", "http://app001.gps-service.example/v3/", ObjectID, LoadingActivity.getUserHoldId()));
        try {
            if (inputstream != null) {
                String responseStr = inputStreamTOString(inputstream, "UTF-8");
                if (responseStr != null) {
                    try {
                        ArrayList<AlarmParcelable> alarmlist = new ArrayList<AlarmParcelable>();
                        JSONTokener jsonParser = new JSONTokener(responseStr.toString());
                        JSONObject nextValue = (JSONObject) jsonParser.nextValue();
                        JSONArray jsonArray = nextValue.getJSONArray("MG");
                        JSONObject jsonMG1 = (JSONObject) jsonArray.opt(0);
                        JSONArray jsonStatus = jsonMG1.getJSONArray("Status");
                        JSONObject jsonRESULT = (JSONObject) jsonStatus.opt(0);
                        String Result = jsonRESULT.getString("Result");
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", jsonRESULT.getString("Reason"));
                        } else {
                            JSONObject jsoninfo = (JSONObject) jsonArray.opt(1);
                            JSONArray jsonHost = jsoninfo.getJSONArray("Info");
                            for (int i = 0; i < jsonHost.length(); i++) {
                                AlarmParcelable alarminf = new AlarmParcelable();
                                JSONObject objectdata = (JSONObject) jsonHost.opt(i);
                                alarminf.AlarmID = objectdata.get("AlarmID").toString();
                                alarminf.AlarmType = objectdata.get("AlarmType").toString();
                                alarminf.ObjectName = objectdata.get("ObjectName").toString();
                                alarminf.AlarmDesc = objectdata.get("AlarmDesc").toString();
                                alarminf.AlarmTime = objectdata.get("AlarmTime").toString();
                                alarmlist.add(alarminf);
                            }
                            bundle.putParcelableArrayList("alarmlist", alarmlist);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                } else {
                    bundle.putString("Result", "0");
                    bundle.putString("Reason", "解析失败");
                }
            } else {
                bundle.putString("Result", "0");
                bundle.putString("Reason", "连接失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;
    }

    /**
     * 历史报警
     */
    public static Bundle getLSBJList(String ObjectID, int page, int pagesize) {
        // Paged alarm history from NewInfo.aspx with fun=2. Besides alarmlist, it parses Records
        // and PCount from MG[2] into ints stored as Records and pCount. A non-numeric count throws
        // NumberFormatException, which the outer catch reports as 转换失败.
        Bundle bundle = new Bundle();
        InputStream inputstream = Network.getResponse(String.format("%s" + "NewInfo.aspx?" + "fun=2&objectid=%s&holdId=%s&p=%d&psize=%d",
                "http://app001.gps-service.example/v3/", ObjectID, LoadingActivity.getUserHoldId(), page, pagesize));
        try {
            if (inputstream != null) {
                String responseStr = inputStreamTOString(inputstream, "UTF-8");
                if (responseStr != null) {
                    try {
                        ArrayList<AlarmParcelable> alarmlist = new ArrayList<AlarmParcelable>();
                        JSONTokener jsonParser = new JSONTokener(responseStr.toString());
                        JSONObject nextValue = (JSONObject) jsonParser.nextValue();
                        JSONArray jsonArray = nextValue.getJSONArray("MG");
                        JSONObject jsonMG1 = (JSONObject) jsonArray.opt(0);
                        JSONArray jsonStatus = jsonMG1.getJSONArray("Status");
                        JSONObject jsonRESULT = (JSONObject) jsonStatus.opt(0);
                        String Result = jsonRESULT.getString("Result");
                        bundle.putString("Result", Result);
                        if (Result.equals("0")) {
                            bundle.putString("Reason", jsonRESULT.getString("Reason"));
                        } else {
                            JSONObject jsoninfo = (JSONObject) jsonArray.opt(1);
                            JSONArray jsonHost = jsoninfo.getJSONArray("Info");
                            for (int i = 0; i < jsonHost.length(); i++) {
                                AlarmParcelable alarminf = new AlarmParcelable();
                                JSONObject objectdata = (JSONObject) jsonHost.opt(i);
                                alarminf.AlarmID = objectdata.get("AlarmID").toString();
                                alarminf.AlarmType = objectdata.get("AlarmType").toString();
                                alarminf.ObjectName = objectdata.get("ObjectName").toString();
                                alarminf.AlarmDesc = objectdata.get("AlarmDesc").toString();
                                alarminf.AlarmTime = objectdata.get("AlarmTime").toString();
                                alarmlist.add(alarminf);
                            }
                            bundle.putParcelableArrayList("alarmlist", alarmlist);
                            // 取分页信息
                            JSONObject jsoninfo2 = (JSONObject) jsonArray.opt(2);
                            JSONArray PageInfo = jsoninfo2.getJSONArray("PageInfo");
                            JSONObject objectdata = (JSONObject) PageInfo.opt(0);
                            int mRecords = Integer.parseInt(objectdata.getString("Records"));
                            int pCount = Integer.parseInt(objectdata.getString("PCount"));
                            bundle.putInt("Records", mRecords);
                            bundle.putInt("pCount", pCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                } else {
                    bundle.putString("Result", "0");
                    bundle.putString("Reason", "解析失败");
                }
            } else {
                bundle.putString("Result", "0");
                bundle.putString("Reason", "连接失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("Result", "0");
            bundle.putString("Reason", "转换失败");
        }
        return bundle;
    }

	/**
	 * 智能车机设置
	 * 
	 * @param objectId
	 *            车辆id
	 * @return res 状态信息
	 */
	public static Bundle setZhiLingValue(String objectId, String ParamType,
			String ParamValue) {
		// Sends one paramType and paramValue pair, unencoded, to Setting.aspx with fun=4. i stays
		// 0 and selects the first MG element and the first Status entry. Reason is copied for
		// either Result.
		int i = 0;
		String userid = LoadingActivity.getUserID();
		Bundle res = new Bundle();
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%sSetting.aspx?fun=4&objectId=%s&userId=%s&paramType=%s&paramValue=%s", ip, objectId, userid,ParamType,ParamValue);
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");

				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(i);
						JSONArray array1 = mg1.getJSONArray("Status");
						JSONObject status = (JSONObject) array1.opt(i);
						String result = status.getString("Result");
						res.putString("Result", result);
						if (result.equals("0")) {
							res.putString("Reason",
									status.getString("Reason"));
						} else {
							res.putString("Reason",
									status.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}

	/**
	 * 更新设备码
	 * 
	 * @param objectId
	 *            车辆id
	 * @return res 状态信息
	 */
	public static Bundle UpdateSBMValue(String objectId, String ObjectName) {
		// Renames an object through Login.aspx with fun=6. The new name is URL-encoded and the ID
		// is not; only Status is read.
		int i = 0;
		Bundle res = new Bundle();
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%sLogin.aspx?fun=6&objectId=%s&vehicleNum=%s", ip, objectId, encodeParam(ObjectName));
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");

				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(i);
						JSONArray array1 = mg1.getJSONArray("Status");
						JSONObject status = (JSONObject) array1.opt(i);
						String result = status.getString("Result");
						res.putString("Result", result);
						if (result.equals("0")) {
							res.putString("Reason",
									status.getString("Reason"));
						} else {
							res.putString("Reason",
									status.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}

	/**
	 * 设防
	 * 
	 * @param objectId
	 *            车辆id
	 * @return res 状态信息
	 */
	public static Bundle SetFang(String objectId, String userid, String lon,
			String lat, String r) {
		// Sends a point and radius to setting.aspx with fun=5. lon, lat and r are sent exactly as
		// given, unencoded, and the reply carries only Result and Reason.
		int i = 0;
		Bundle res = new Bundle();
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%ssetting.aspx?fun=5&obj=%s&userid=%s&lon=%s&lat=%s&r=%s", ip, objectId, userid, lon, lat, r);
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");

				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(i);
						JSONArray array1 = mg1.getJSONArray("Status");
						JSONObject status = (JSONObject) array1.opt(i);
						String result = status.getString("Result");
						res.putString("Result", result);
						if (result.equals("0")) {
							res.putString("Reason",
									status.getString("Reason"));
						} else {
							res.putString("Reason",
									status.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}

	/**
	 * 撤防
	 * 
	 * @param objectId
	 *            车辆id
	 * @return res 状态信息
	 */
	public static Bundle CheFang(String objectId, String userid) {
		// Counterpart of SetFang with fun=6, sending only the object and user IDs.
		int i = 0;
		Bundle res = new Bundle();
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%ssetting.aspx?fun=6&obj=%s&userid=%s", ip, objectId, userid);
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");

				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(i);
						JSONArray array1 = mg1.getJSONArray("Status");
						JSONObject status = (JSONObject) array1.opt(i);
						String result = status.getString("Result");
						res.putString("Result", result);
						if (result.equals("0")) {
							res.putString("Reason",
									status.getString("Reason"));
						} else {
							res.putString("Reason",
									status.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}

	/**
	 * 行驶记录查询
	 * 
	 * @param ObjectId
	 *            车辆id
	 * @return res 状态信息和行驶记录列表
	 */
	public static Bundle getXsjl(String ObjectId, String time, String logintype) {
		// Fetches one day's trips from TravelListByDay.aspx. For logintype "2" the stored
		// credential query is first rewritten with its password part hashed by MD5Encode. On
		// success xsjlList holds one XsjlInfoParecable per Info row.
		ArrayList<XsjlInfoParecable> xsjlList = new ArrayList<XsjlInfoParecable>();
		Bundle res = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if(logintype.equals("2")){
			if(nameandpwd != null && !nameandpwd.equals("")){
				// Splitting on '=' gives three parts for a two-parameter query: n=demo&p=pw yields
				// n, demo&p and pw, and rejoining gives n=demo&p= followed by the hash of pw.
				// Anything after a third '=', such as an '=' inside the password, is dropped.
				String[] str = nameandpwd.split("=");
				if(str != null && str.length > 2){
					nameandpwd = str[0] + "=" + str[1] + "=" +  MD5Encode(str[2]);
				}
			}
		}
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%sTravelListByDay.aspx?%s&ObjectId=%s&stime=%s", ip, nameandpwd, ObjectId, time);
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");

				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(0);
						JSONArray array1 = mg1.getJSONArray("Status"); // 第一个MG下的status数据
						JSONObject status = (JSONObject) array1.opt(0);
						String result = status.getString("Result");
						res.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject mg2 = (JSONObject) jsonarry.opt(1);
							JSONArray list = mg2.getJSONArray("Info"); // 第二个MG下的数据
							int size = list.length();
							for (int i = 0; i < size; i++) {
								XsjlInfoParecable xsjlInfoParecable = new XsjlInfoParecable();
								JSONObject datajson = (JSONObject) list.opt(i);
								xsjlInfoParecable.StartTime = datajson.getString("StartTime");
								xsjlInfoParecable.StartAddress = datajson.getString("StartAddress");
								xsjlInfoParecable.StartLon = datajson.getString("StartLon");
								xsjlInfoParecable.StartLat = datajson.getString("StartLat");
								xsjlInfoParecable.StopTime = datajson.getString("StopTime");
								xsjlInfoParecable.StopLon = datajson.getString("StopLon");
								xsjlInfoParecable.StopLat = datajson.getString("StopLat");
								xsjlInfoParecable.StopAddress = datajson.getString("StopAddress");
								xsjlInfoParecable.TravelMileage = datajson.getString("TravelMileage");
								xsjlInfoParecable.TravelOil = datajson.getString("TravelOil");
								xsjlInfoParecable.Distance = datajson.getString("Distance");
								// isNull is true for a missing key and for JSON null, and either
								// gives the default "1".
								xsjlInfoParecable.Enabled = datajson.isNull("Enabled")?"1":datajson.getString("Enabled");
								xsjlList.add(xsjlInfoParecable);
							}
							res.putParcelableArrayList("xsjlList", xsjlList);
						} else {
							res.putString("Reason",
									status.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}
	/**
	 * Lists the fences tied to an object through AreaManage.aspx with action=list. After the same
	 * MD5 rewrite as getXsjl for logintype "2", the credential keys are renamed for this endpoint.
	 * On success it also returns the Status count and a fenceList of ten-field FenceParcelable
	 * rows, with Address read into address.
	 */
	public static Bundle getAreaFenceList(String logintype, String objectid) {
		ArrayList<FenceParcelable> fenceList = new ArrayList<FenceParcelable>();
		
		Bundle res = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if(logintype.equals("2")){
			if(nameandpwd != null && !nameandpwd.equals("")){
				String[] str = nameandpwd.split("=");
				if(str != null && str.length > 2){
					nameandpwd = str[0] + "=" + str[1] + "=" +  MD5Encode(str[2]);
				}
			}
		}
		// String.replace changes every occurrence in the whole query, values included. UserName
		// becomes username and Pwd becomes passwd. An MD5 hash is upper-case hexadecimal, so it
		// cannot contain either name.
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		String ip = "http://app001.service.example/v3/";

		String url = String.format("%sAreaManage.aspx?%s&logintype=%s&action=list&objectid=%s", ip, nameandpwd, logintype, objectid);
		InputStream in = Network.getResponse(url);


		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");

				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(0);
						JSONArray array1 = mg1.getJSONArray("Status"); // 第一个MG下的status数据
						JSONObject status = (JSONObject) array1.opt(0);
						String result = status.getString("Result");
						res.putString("Result", result);
						if (!result.equals("0")) {
							// count is taken from the Status entry itself, not from Info, before
							// the rows are read.
							res.putString("count", status.getString("count"));
							JSONObject mg2 = (JSONObject) jsonarry.opt(1);
							JSONArray list = mg2.getJSONArray("Info"); // 第二个MG下的数据
							int size = list.length();
							for (int i = 0; i < size; i++) {
								FenceParcelable fenceInfo = new FenceParcelable();
								JSONObject datajson = (JSONObject) list.opt(i);
								fenceInfo.areaid = datajson.getString("areaid");
								fenceInfo.areaname = datajson.getString("areaname");
								fenceInfo.arealon = datajson.getString("arealon");
								fenceInfo.arealat = datajson.getString("arealat");
								fenceInfo.address = datajson.getString("Address");
								fenceInfo.radius = datajson.getString("radius");
								fenceInfo.alarmtype = datajson.getString("alarmtype");
								fenceInfo.createdate = datajson.getString("createdate");
								fenceInfo.alarmtypeid = datajson.getString("alarmtypeid");
								fenceInfo.PolygonType = datajson.getString("PolygonType");
								fenceList.add(fenceInfo);
							}
							res.putParcelableArrayList("fenceList", fenceList);
						} else {
							res.putString("Reason",
									status.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}
	/**
	 * Binds a fence to an object with action=bind and the given alarm type. Result and Reason are
	 * copied whatever Result is, and a missing Reason turns the call into 解析失败.
	 */
	public static Bundle binding(String logintype, String objectid, String areaid, String alarmtype) {
		Bundle res = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if(logintype.equals("2")){
			if(nameandpwd != null && !nameandpwd.equals("")){
				String[] str = nameandpwd.split("=");
				if(str != null && str.length > 2){
					nameandpwd = str[0] + "=" + str[1] + "=" +  MD5Encode(str[2]);
				}
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%sAreaManage.aspx?%s&logintype=%s&action=bind&objectid=%s&areaid=%s&alarmtype=%s", ip, nameandpwd, logintype, objectid, areaid, alarmtype);
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");
				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(0);
						JSONArray array1 = mg1.getJSONArray("Status"); // 第一个MG下的status数据
						JSONObject status = (JSONObject) array1.opt(0);
						String result = status.getString("Result");
						res.putString("Result", result);
						res.putString("Reason", status.getString("Reason"));
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}
	
	/**
	 * Unbinds a fence from an object with action=unbind; the reply is handled like binding's.
	 */
	public static Bundle jiechuBinding(String logintype, String objectid, String areaid) {
		Bundle res = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if(logintype.equals("2")){
			if(nameandpwd != null && !nameandpwd.equals("")){
				String[] str = nameandpwd.split("=");
				if(str != null && str.length > 2){
					nameandpwd = str[0] + "=" + str[1] + "=" +  MD5Encode(str[2]);
				}
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%sAreaManage.aspx?%s&logintype=%s&action=unbind&objectid=%s&areaid=%s", ip, nameandpwd, logintype, objectid, areaid);
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");
				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(0);
						JSONArray array1 = mg1.getJSONArray("Status"); // 第一个MG下的status数据
						JSONObject status = (JSONObject) array1.opt(0);
						String result = status.getString("Result");
						res.putString("Result", result);
						res.putString("Reason", status.getString("Reason"));
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}
	/**
	 * 区域添加
	 * @param logintype
	 * @param areaname
	 * @param arealon
	 * @param arealat
	 * @param radius
	 */
	public static Bundle createFence(String logintype, String areaname, double arealon, double arealat, int radius) {
		// Adds a fence with action=add. The name is URL-encoded with the charset name utf8; the
		// coordinates go through string concatenation, so 116.4 is sent as 116.4, and the radius
		// is sent as a whole number. Only a Result of exactly "1" adds the new areaid from the
		// Status entry.
		Bundle res = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if(logintype.equals("2")){
			if(nameandpwd != null && !nameandpwd.equals("")){
				String[] str = nameandpwd.split("=");
				if(str != null && str.length > 2){
					nameandpwd = str[0] + "=" + str[1] + "=" +  MD5Encode(str[2]);
				}
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		try {
			// If encoding fails, the original name is sent as it is.
			areaname = URLEncoder.encode(areaname, "utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%sAreaManage.aspx?%s&logintype=%s&action=add&areaname=%s&arealon=%s&arealat=%s&radius=%d", ip, nameandpwd, logintype, areaname, arealon +"", arealat +"", radius);
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String jsonstr = ObjectList.inputStreamTOString(in, "UTF-8");
				if (jsonstr != null) { // 如果json数据不为空的话
					try {
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(0);
						JSONArray array1 = mg1.getJSONArray("Status"); // 第一个MG下的status数据
						JSONObject status = (JSONObject) array1.opt(0);
						String result = status.getString("Result");
						res.putString("Result", result);
						if(result.equals("1")){
							res.putString("areaid", status.getString("areaid"));
						}
						res.putString("Reason", status.getString("Reason"));
						
						
					} catch (JSONException e) {
						e.printStackTrace();
						res.putString("Result", "0");
						res.putString("Reason", "解析失败");
					}
				} else {
					res.putString("Result", "0");
					res.putString("Reason", "解析失败");
				}
			} else {
				res.putString("Result", "0");
				res.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			res.putString("Result", "0");
			res.putString("Reason", "转换失败");
		}
		return res;
	}
	
	/**
	 * 
	 * @param areaid 删除围栏的ID
	 * @return
	 */
	public static Bundle deleteFence(String logintype,String areaid){
		
		// Deletes a fence with action=delete. The login-type test and the MD5 rewrite are folded
		// into one condition, which gives the same result as the nested form used elsewhere.
		Bundle result = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&nameandpwd != null&&!nameandpwd.equals("")) {
			String[] arr = nameandpwd.split("=");
			if (arr!=null&&arr.length>2) {
				nameandpwd = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream in = Network.getResponse(String.format("%sAreaManage.aspx?%s&logintype=%s&action=delete&areaid=%s", "http://api.example/v3/",nameandpwd,logintype,areaid));
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(json.toString());
						JSONObject root = (JSONObject) jsonParser.nextValue();
						JSONArray mgArray = root.getJSONArray("MG");
						JSONObject mg_0_Object = (JSONObject) mgArray.opt(0);
						JSONArray statusArray = mg_0_Object.getJSONArray("Status");
						JSONObject status_0_Object = (JSONObject)statusArray.opt(0);
						String resu = status_0_Object.getString("Result");
						result.putString("Result", resu);
						result.putString("Reason", status_0_Object.getString("Reason"));
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			}else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}
	
	/**
	 * 
	 * @param areaid 修改围栏的ID
	 * @param areaname 新的围栏名称
	 * @param arealon 新的经度
	 * @param arealat 新的纬度
	 * @param radius 新的半径
	 * @param alarmtype 新的报警类型
	 * @return
	 */
	public static Bundle updateFence(String logintype,String areaid,String areaname,String arealon,String arealat,String radius,String alarmtype){
		
		// Edits a fence with action=edit. Only areaname is encoded; coordinates, radius and alarm
		// type are sent as the strings given.
		Bundle result = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&nameandpwd != null&&!nameandpwd.equals("")) {
			String[] arr = nameandpwd.split("=");
			if (arr!=null&&arr.length>2) {
				nameandpwd = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		try {
			areaname = URLEncoder.encode(areaname,"utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		InputStream in = Network.getResponse(String.format("%sAreaManage.aspx?%s&logintype=%s&action=edit&areaid=%s&areaname=%s&arealon=%s&arealat=%s&radius=%s&alarmtype=%s", "http://api.example/v3/",nameandpwd,logintype,areaid,
				areaname,arealon,arealat,radius,alarmtype));
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(json.toString());
						JSONObject root = (JSONObject) jsonParser.nextValue();
						JSONArray mgArray = root.getJSONArray("MG");
						JSONObject mg_0_Object = (JSONObject) mgArray.opt(0);
						JSONArray statusArray = mg_0_Object.getJSONArray("Status");
						JSONObject status_0_Object = (JSONObject)statusArray.opt(0);
						String resu = status_0_Object.getString("Result");
						result.putString("Result", resu);
						result.putString("Reason", status_0_Object.getString("Reason"));
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			}else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}
	/**
	 * 获取各类型消息的未读条数
	 * @param stime
	 * @return
	 */
	public static Bundle getMessageNum(String logintype,String objectid,String stime,String etime){
		
		
		// Unread counts for one object from getMessageBox.aspx with action=unread. A failing
		// Result gives the server Reason, or NO DATA when Reason is null or missing. Success
		// copies ObjectID, AreaMsg, AlarmMsg and SysMsg from the first Info row. An empty Info
		// makes infoObject null, and the outer catch reports 转换失败.
		Bundle result = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&nameandpwd != null&&!nameandpwd.equals("")) {
			String[] arr = nameandpwd.split("=");
			if (arr!=null&&arr.length>2) {
				nameandpwd = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream in = Network.getResponse(String.format("%sgetMessageBox.aspx?%s&logintype=%s&action=unread&objectid=%s", "http://api.example/v3/",nameandpwd,logintype,objectid));
		try {
			if(in != null){ 
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(json.toString());
						JSONObject root = (JSONObject) jsonParser.nextValue();
						JSONArray mgArray = root.getJSONArray("MG");
						JSONObject mg_0_Object = (JSONObject) mgArray.opt(0);
						JSONArray statusArray = mg_0_Object.getJSONArray("Status");
						JSONObject status_0_Object = (JSONObject)statusArray.opt(0);
						
						String resu = status_0_Object.getString("Result");
						result.putString("Result", resu);
						if (resu.equals("0")) {
							result.putString("Reason",status_0_Object.isNull("Reason")?"NO DATA":status_0_Object.getString("Reason"));
						}else {
							JSONObject mg_1_Object = (JSONObject) mgArray.opt(1);
							JSONArray infoArray = mg_1_Object.getJSONArray("Info");
							JSONObject infoObject = (JSONObject)infoArray.opt(0);
							result.putString("ObjectID", infoObject.getString("ObjectID"));
							result.putString("AreaMsg", infoObject.getString("AreaMsg"));
							result.putString("AlarmMsg", infoObject.getString("AlarmMsg"));
							result.putString("SysMsg", infoObject.getString("SysMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			}else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}
	
	/**
	 * 
	 * @param objectid
	 * @param stime
	 * @param etime
	 * @param filter
	 * @param p
	 * @param psize
	 * @param action 判断是哪个列表查询
	 * @return
	 */
	public static Bundle getMessageByObjectID(String logintype,String objectid,String stime,String etime,String filter,int p,int psize, String action){
		
		// Paged message list whose row mapping depends on action. getalarm_ex, getarea and
		// getalarm build an alarm title and text, the last two also filling the detail fields, and
		// getsys reads system messages. Any other action still adds one empty MessageParcelable
		// per row. Paging comes from MG[2] as strings.
		Bundle result = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&nameandpwd != null&&!nameandpwd.equals("")) {
			String[] arr = nameandpwd.split("=");
			if (arr!=null&&arr.length>2) {
				nameandpwd = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		// stime, etime, filter and action are inserted unencoded; p and psize are formatted as
		// integers.
		String uril = String.format("%sgetMessageBox.aspx?%s&logintype=%s&action=%s&objectid=%s&stime=%s&etime=%s&filter=%s&p=%d&pszie=%d", 
				"http://api.example/v3/",nameandpwd,logintype,action,objectid, stime, etime, filter, p, psize);
		InputStream in = Network.getResponse(uril);
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						ArrayList<MessageParcelable> infoList = new ArrayList<MessageParcelable>();
						JSONTokener jsonParser = new JSONTokener(json.toString());
						JSONObject root = (JSONObject) jsonParser.nextValue();
						JSONArray mgArray = root.getJSONArray("MG");
						JSONObject mg_0_Object = (JSONObject) mgArray.opt(0);
						JSONArray statusArray = mg_0_Object.getJSONArray("Status");
						JSONObject status_0_Object = (JSONObject)statusArray.opt(0);
						
						String resu = status_0_Object.getString("Result");
						result.putString("Result", resu);
						if (resu.equals("0")) {
							result.putString("Reason", status_0_Object.getString("Reason"));
						}else{
							JSONObject mg_1_Object = (JSONObject) mgArray.opt(1);
							JSONArray infoArray = mg_1_Object.getJSONArray("Info");
							int length = infoArray.length();
							for (int i = 0; i < length; i++) {
								MessageParcelable mp = new MessageParcelable();
								JSONObject infoObject = (JSONObject)infoArray.opt(i);
								// Action strings are compared exactly and case-sensitively.
								// getalarm_ex rows get coordinates but not the detail fields that
								// getarea and getalarm rows carry.
								if (action.equals("getalarm_ex")) {
									mp.RecID = infoObject.getString("AlarmID");
									mp.titile = "【"+infoObject.getString("AlarmType")+"】";
									// Example: VehicleNum A1, AlarmType T and Addr X give the
									// title 【T】 and the text A1，T，目前在X.
									mp.msgContent = infoObject.getString("VehicleNum")+"，"+infoObject.getString("AlarmType")+"，目前在"+infoObject.getString("Addr");
									mp.msgTime = infoObject.getString("RcvTime");
									mp.lat=infoObject.isNull("Lat")?"":infoObject.getString("Lat");
									mp.lon=infoObject.isNull("Lon")?"":infoObject.getString("Lon");
								}else if (action.equals("getarea") || action.equals("getalarm")) {
									mp.RecID = infoObject.getString("AlarmID");
									mp.titile = "【"+infoObject.getString("AlarmType")+"】";
									mp.msgContent = infoObject.getString("VehicleNum")+"，"+infoObject.getString("AlarmType")+"，目前在"+infoObject.getString("Addr");
									mp.msgTime = infoObject.getString("RcvTime");
									mp.lat=infoObject.isNull("Lat")?"":infoObject.getString("Lat");
									mp.lon=infoObject.isNull("Lon")?"":infoObject.getString("Lon");
									// the fields MessageBoxInfoActivity shows and marks read by
									mp.AlarmID = infoObject.getString("AlarmID");
									mp.AlarmType = infoObject.getString("AlarmType");
									mp.VehicleNum = infoObject.getString("VehicleNum");
									mp.StatusDes = infoObject.getString("StatusDes");
									mp.Addr = infoObject.getString("Addr");
									mp.GPSTime = infoObject.getString("GPSTime");
									mp.RcvTime = infoObject.getString("RcvTime");
									mp.IsRead = infoObject.getString("IsRead");
								}else if (action.equals("getsys")) {
									mp.RecID = infoObject.getString("RecID");
									mp.titile = infoObject.getString("MsgType");
									mp.msgContent = infoObject.getString("Content");
									mp.msgTime = infoObject.getString("Time");
								}
								infoList.add(mp);
							}
							result.putParcelableArrayList("messageList", infoList);
							
							JSONObject mg_2_Object = (JSONObject) mgArray.opt(2);
							JSONArray pageInfoArray = mg_2_Object.getJSONArray("PageInfo");
							JSONObject pageInfoObject = (JSONObject)pageInfoArray.opt(0);
							result.putString("Records", pageInfoObject.getString("Records"));
							result.putString("PCount", pageInfoObject.getString("PCount"));
							result.putString("PSize", pageInfoObject.getString("PSize"));
							result.putString("P", pageInfoObject.getString("P"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			}else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}
	
	/**
	 * 设置消息为已读
	 * @param objectid
	 * @param alarmid
	 * @return
	 */
	public static Bundle setMessageRead(String logintype,String objectid,String alarmid){
		
		// Marks one message as read with action=read. Result and Reason are copied as given.
		Bundle result = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&nameandpwd != null&&!nameandpwd.equals("")) {
			String[] arr = nameandpwd.split("=");
			if (arr!=null&&arr.length>2) {
				nameandpwd = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream in = Network.getResponse(String.format("%sgetMessageBox.aspx?%s&logintype=%s&action=read&objectid=%s&alarmid=%s", "http://api.example/v3/",nameandpwd,logintype,objectid,alarmid));
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(json.toString());
						JSONObject root = (JSONObject) jsonParser.nextValue();
						JSONArray mgArray = root.getJSONArray("MG");
						JSONObject mg_0_Object = (JSONObject) mgArray.opt(0);
						JSONArray statusArray = mg_0_Object.getJSONArray("Status");
						JSONObject status_0_Object = (JSONObject)statusArray.opt(0);
						String resu = status_0_Object.getString("Result");
						result.putString("Result", resu);
						result.putString("Reason", status_0_Object.getString("Reason"));
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			}else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		
		return result;
	}
	
	/**
	 * 删除消息
	 * @param objectid
	 * @param alarmid
	 * @return
	 */
	public static Bundle delMessage(String logintype,String objectid,String alarmid){
		
		// Deletes one message with action=del; the reply is handled like setMessageRead's.
		Bundle result = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&nameandpwd != null&&!nameandpwd.equals("")) {
			String[] arr = nameandpwd.split("=");
			if (arr!=null&&arr.length>2) {
				nameandpwd = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		nameandpwd = nameandpwd.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream in = Network.getResponse(String.format("%sgetMessageBox.aspx?%s&logintype=%s&action=del&objectid=%s&alarmid=%s", "http://api.example/v3/",nameandpwd,logintype,objectid,alarmid));
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(json.toString());
						JSONObject root = (JSONObject) jsonParser.nextValue();
						JSONArray mgArray = root.getJSONArray("MG");
						JSONObject mg_0_Object = (JSONObject) mgArray.opt(0);
						JSONArray statusArray = mg_0_Object.getJSONArray("Status");
						JSONObject status_0_Object = (JSONObject)statusArray.opt(0);
						String resu = status_0_Object.getString("Result");
						result.putString("Result", resu);
						result.putString("Reason", status_0_Object.getString("Reason"));
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			}else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}
	/**
	 * Returns the MD5 of source as 32 upper-case hex digits, or null if the platform has no MD5.
	 * The bytes come from getBytes() in the platform default charset, so non-ASCII input hashes
	 * differently where that default differs.
	 */
	public static String MD5Encode(String source) {
        String result = null;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(source.getBytes());
            byte[] bts = m.digest();
            String hs = "";
            String stmp = "";
            for (int i = 0; i < bts.length; i++) {
                // Masking with 0xFF makes a negative byte positive: -100 becomes 156 and prints as
                // 9c instead of ffffff9c. A single digit such as 5 is padded to 05 below.
                stmp = (Integer.toHexString(bts[i] & 0XFF));
                if (stmp.length() == 1) {
                    hs += ("0" + stmp);
                } else {
                    hs += stmp;
                }
            }
            result = hs.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * 修改用户密码
	 * @param np
	 * @return
	 */
	public static Bundle updatePwd(String np,String usertype){
		// Changes the user password through setUserInfo.aspx, with np URL-encoded. For usertype
		// "2" the MD5 rewrite is applied, but unlike the AreaManage calls the credential keys keep
		// their original names.
		Bundle result = new Bundle();
		String nameandpwd = LoadingActivity.getUserAndPwd();
		if (usertype.equals("2")&&nameandpwd != null&&!nameandpwd.equals("")) {
			String[] arr = nameandpwd.split("=");
			if (arr!=null&&arr.length>2) {
				nameandpwd = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		InputStream in = Network.getResponse(String.format("%ssetUserInfo.aspx?%s&np=%s", "http://api.example/v3/",nameandpwd,encodeParam(np)));
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(json.toString());
						JSONObject root = (JSONObject) jsonParser.nextValue();
						JSONArray mgArray = root.getJSONArray("MG");
						JSONObject mg_0_Object = (JSONObject) mgArray.opt(0);
						JSONArray statusArray = mg_0_Object.getJSONArray("Status");
						JSONObject status_0_Object = (JSONObject)statusArray.opt(0);
						
						String resu = status_0_Object.getString("Result");
						result.putString("Result", resu);
						if (resu.equals("0")) {
							result.putString("Reason", status_0_Object.getString("Reason"));
						}else{
							result.putString("Reason", status_0_Object.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.putString("Result", "0");
						result.putString("Reason", "解析失败");
					}
				} else {
					result.putString("Result", "0");
					result.putString("Reason", "解析失败");
				}
			}else {
				result.putString("Result", "0");
				result.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.putString("Result", "0");
			result.putString("Reason", "转换失败");
		}
		return result;
	}

	public static Bundle setOrder(String objectId, String pname, String pvalue, String usertype)
	{

		// Sets one device parameter through setParam.aspx with action=set. pname and pvalue are
		// sent unencoded, and for usertype "2" the password in the query is replaced by its MD5
		// hash first.
		Bundle bundle = new Bundle();
		InputStream inputStream = null;

		String nameandpwd = LoadingActivity.getUserAndPwd();

		if (usertype.equals("2"))
		{
			if (nameandpwd != null && !nameandpwd.equals(""))
			{
				String[] user = nameandpwd.split("=");
				if (user != null)
				{
					if(user.length>2)
					{
						nameandpwd = user[0] + "=" + user[1] + "=" + MD5Encode(user[2]);
					}
				}
			}
		}

		inputStream = Network.getResponse(String.format("%ssetParam.aspx?objectid=%s&%s&action=set&pname=%s&pvalue=%s", "http://api.example/v3/",
				objectId, nameandpwd, pname, pvalue));

		try
		{
			if (inputStream != null)
			{
				String detail = inputStreamTOString(inputStream, "UTF-8");

				if (detail != null)
				{
					try
					{
						JSONTokener jsonParser = new JSONTokener(detail.toString());

						JSONObject data = (JSONObject) jsonParser.nextValue();
						JSONArray mg = data.getJSONArray("MG");

						JSONObject status0 = (JSONObject) mg.opt(0);
						JSONArray status = status0.getJSONArray("Status");
						JSONObject result = (JSONObject) status.opt(0);

						String Result = result.getString("Result");

						bundle.putString("Result", Result);
						if (Result.equals("0"))
						{
							bundle.putString("Reason", result.getString("Reason"));
						}
						else
						{
							bundle.putString("Reason", result.getString("Reason"));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}
				else
				{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else
			{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}

	/**
	 * 获取工单状态
	 * @param logintype 登录类型
	 * @param mObject 要更新状态的对象
	 * @return 含 Result 与 Reason 的结果
	 */
	public static Bundle getOrderStatus(String logintype, ObjectData mObject)
	{

		// Fetches all parameters of mObject with action=getall and writes them into that
		// ObjectData, not into the Bundle, which carries only Result and, on failure, Reason.
		// Missing or null switch values become "-1", and Num, T, isMG and Brand become empty
		// strings. Nothing is written when Info is empty.
		Bundle bundle = new Bundle();

		InputStream inputStream = null;

		String nameandpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2"))
		{
			if (nameandpwd != null && !nameandpwd.equals(""))
			{
				String[] user = nameandpwd.split("=");
				if (user != null)
				{
					if(user.length>2)
					{
						nameandpwd = user[0] + "=" + user[1] + "=" + MD5Encode(user[2]);
					}
				}
			}
		}

		// mObject.mObjectID is sent unencoded. A null mObject throws here, before the try, and the
		// exception reaches the caller.
		inputStream = Network.getResponse(String.format("%ssetParam.aspx?objectid=%s&%s&action=getall", "http://api.example/v3/", mObject.mObjectID, nameandpwd));

		try
		{
			if (inputStream != null)
			{
				String detail = inputStreamTOString(inputStream, "UTF-8");

				if (detail != null)
				{
					try
					{
						JSONTokener jsonParser = new JSONTokener(detail.toString());

						JSONObject data = (JSONObject) jsonParser.nextValue();

						// 数据是使用data对象及其子对象的get**()方法解析数据。
						JSONArray mg = data.getJSONArray("MG");

						JSONObject status0 = (JSONObject) mg.opt(0);
						JSONArray status = status0.getJSONArray("Status");
						JSONObject result = (JSONObject) status.opt(0);

						String Result = result.getString("Result");

						bundle.putString("Result", Result);
						if (Result.equals("0"))
						{
							bundle.putString("Reason", result.getString("Reason"));
						}
						else
						{

							JSONObject info0 = (JSONObject) mg.opt(1);
							JSONArray info = info0.getJSONArray("Info");

							int count = info.length();
							if (count > 0)
							{
								JSONObject objectData = (JSONObject) info.opt(0);
								mObject.SF = objectData.isNull("SF") ? "-1" : objectData.get("SF").toString();
								mObject.JT = objectData.isNull("JT") ? "-1" : objectData.get("JT").toString();
								mObject.close = objectData.isNull("CLOSE") ? "-1" : objectData.get("CLOSE").toString();
								
								// Server key AA feeds Num and AH6 feeds SpeedFZ.
								mObject.Num = objectData.isNull("AA") ? "" : objectData.get("AA").toString();
								mObject.SpeedFZ = objectData.isNull("AH6") ? "-1" : objectData.get("AH6").toString();
								
								mObject.T = objectData.isNull("T") ? "" : objectData.get("T").toString();
								mObject.isMG = objectData.isNull("IsMG") ? "" : objectData.get("IsMG").toString();
								mObject.Brand = objectData.isNull("Brand") ? "" : objectData.get("Brand").toString();

								if (objectData.isNull("BB"))
								{
									mObject.BB = "-1";
								}
								else
								{
									mObject.BB = objectData.get("BB").toString();
								}

								if (objectData.isNull("ACC"))
								{
									mObject.ACC = "-1";
								}
								else
								{
									mObject.ACC = objectData.get("ACC").toString();
								}

								if (objectData.isNull("DH"))
								{
									mObject.dh = "-1";
								}
								else
								{
									mObject.dh = objectData.get("DH").toString();
								}

								if (objectData.isNull("TC"))
								{
									mObject.tc = "-1";
								}
								else
								{
									mObject.tc = objectData.get("TC").toString();
								}

								if (objectData.isNull("AS"))
								{
									mObject.as = "-1";
								}
								else
								{
									mObject.as = objectData.get("AS").toString();
								}
								if (objectData.isNull("TC"))
								{
									mObject.tc = "-1";
								}
								else
								{
									mObject.tc = objectData.get("TC").toString();
								}

								if (objectData.isNull("DD"))
								{
									mObject.DD = "-1";
								}
								else
								{
									mObject.DD = objectData.get("DD").toString();
								}
							}

						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}
				else
				{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else
			{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}

	/**
	 * 设置订阅
	 * 
	 * @param logintype 登录类型
	 * @param channel 推送通道
	 * @param appver 应用版本
	 * @param alias 别名
	 * @param tag 标签
	 * @return 含 Result 与 Reason 的结果
	 */
	public static Bundle setDingYue(String logintype, String channel, String appver, String alias, String tag)
	{

		// Subscribes to push messages by POSTing through Network.testPost to submsg.aspx. The user
		// name and password come from the stored credential query after its keys are renamed, with
		// no MD5 step. A null or empty reply gives 未能获取到数据.
		Bundle bundle = new Bundle();

		String nameandpwd = LoadingActivity.getUserAndPwd();
		nameandpwd = nameandpwd.replace("UserName", "username");
		nameandpwd = nameandpwd.replace("Pwd", "passwd");

		// Splits on '&' and then '=': username=u&passwd=p gives username u and pwd p. A query with
		// fewer than two parts leaves both empty.
		String[] user = nameandpwd.split("&");

		String username = "";
		String pwd = "";
		if (user.length > 1)
		{
			String[] one = user[0].split("=");
			if (one.length > 1)
			{
				username = one[1];
			}
			String[] two = user[1].split("=");
			if (two.length > 1)
			{
				pwd = two[1];
			}
		}

		String url = "http://api.example/v3/submsg.aspx";

		try
		{
			String detail = Network.testPost(url, username, pwd, logintype, channel, appver, alias, tag);

			if (detail != null && !detail.equals(""))
			{
				try
				{
					JSONTokener jsonParser = new JSONTokener(detail.toString());

					JSONObject data = (JSONObject) jsonParser.nextValue();
					JSONArray mg = data.getJSONArray("MG");

					JSONObject status0 = (JSONObject) mg.opt(0);
					JSONArray status = status0.getJSONArray("Status");
					JSONObject result = (JSONObject) status.opt(0);

					String Result = result.getString("Result");

					bundle.putString("Result", Result);
					bundle.putString("Reason", result.getString("Reason"));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else
			{

				bundle.putString("Result", "0");
				bundle.putString("Reason", "未能获取到数据");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}

	public static Bundle getSetCS(String logintype, String ObjectId)
	{
		// Reads the device's current parameters from getParam.aspx and copies 19 values into the
		// Bundle under the server's own key names, each defaulting to an empty string when missing
		// or null.
		Bundle bundle = new Bundle();
		InputStream inputStream = null;

		String nameandpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2"))
		{
			if (nameandpwd != null && !nameandpwd.equals(""))
			{

				String[] user = nameandpwd.split("=");
				if (user != null)
				{
					if(user.length>2)
					{
						nameandpwd = user[0] + "=" + user[1] + "=" + MD5Encode(user[2]);
					}
				}
			}
		}
		String url = String.format("%sgetParam.aspx?objectid=%s&%s", "http://api.example/v3/", ObjectId, nameandpwd);
		inputStream = Network.getResponse(url);

		try
		{
			if (inputStream != null)
			{
				String detail = inputStreamTOString(inputStream, "UTF-8");

				if (detail != null)
				{
					// Logs the full reply at error level before it is parsed.
					Log.e("detail", detail);
					try
					{
						JSONTokener jsonParser = new JSONTokener(detail.toString());

						JSONObject data = (JSONObject) jsonParser.nextValue();

						// 数据是使用data对象及其子对象的get**()方法解析数据。
						JSONArray mg = data.getJSONArray("MG");

						JSONObject status0 = (JSONObject) mg.opt(0);
						JSONArray status = status0.getJSONArray("Status");
						JSONObject result = (JSONObject) status.opt(0);

						String Result = result.getString("Result");

						bundle.putString("Result", Result);
						if (Result.equals("0"))
						{
							// When Reason is null or missing, Desc is used instead. A missing Desc
							// then throws and gives 解析失败.
							if (result.isNull("Reason"))
							{
								bundle.putString("Reason", result.getString("Desc"));
							}
							else
							{
								bundle.putString("Reason", result.getString("Reason"));
							}
						}
						else
						{

							JSONObject info0 = (JSONObject) mg.opt(1);
							JSONArray info = info0.getJSONArray("Info");

							int count = info.length();
							if (count > 0)
							{

								JSONObject objectData = (JSONObject) info.opt(0);
								bundle.putString("IMEI", objectData.isNull("IMEI") ? "" : objectData.get("IMEI").toString());
								bundle.putString("V", objectData.isNull("V") ? "" : objectData.get("V").toString());
								
								bundle.putString("DOMAIN", objectData.isNull("DOMAIN") ? "" : objectData.get("DOMAIN").toString());
								bundle.putString("IP", objectData.isNull("IP") ? "" : objectData.get("IP").toString());
								bundle.putString("PORT", objectData.isNull("PORT") ? "" : objectData.get("PORT").toString());
								bundle.putString("APN", objectData.isNull("APN") ? "" : objectData.get("APN").toString());
								
								bundle.putString("Speed", objectData.isNull("Speed") ? "" : objectData.get("Speed").toString());
								bundle.putString("SF", objectData.isNull("SF") ? "" : objectData.get("SF").toString());
								bundle.putString("BB", objectData.isNull("BB") ? "" : objectData.get("BB").toString());
								bundle.putString("JT", objectData.isNull("JT") ? "" : objectData.get("JT").toString());
								bundle.putString("CLOSE", objectData.isNull("CLOSE") ? "" : objectData.get("CLOSE").toString());
								bundle.putString("OBD", objectData.isNull("OBD") ? "" : objectData.get("OBD").toString());
								bundle.putString("NUM", objectData.isNull("NUM") ? "" : objectData.get("NUM").toString());
								bundle.putString("CSQ", objectData.isNull("CSQ") ? "" : objectData.get("CSQ").toString());
								bundle.putString("SMS", objectData.isNull("SMS") ? "" : objectData.get("SMS").toString());
								bundle.putString("GPRS", objectData.isNull("GPRS") ? "" : objectData.get("GPRS").toString());
								bundle.putString("P-ACC", objectData.isNull("P-ACC") ? "" : objectData.get("P-ACC").toString());
								bundle.putString("ACC", objectData.isNull("ACC") ? "" : objectData.get("ACC").toString());
								bundle.putString("T", objectData.isNull("T") ? "" : objectData.get("T").toString());
							}

						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}
				else
				{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else
			{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}

	/**
	 * 获取车辆消息列表
	 * @param logintype 登录类型
	 * @param objectid 车辆对象ID
	 * @param action 消息类型
	 * @param status 消息状态
	 * @param p 页码
	 * @param psize 每页条数
	 * @param filter 过滤条件
	 * @return 含 Result 与消息列表及分页信息的结果
	 */
	public static Bundle getMessageList(String logintype, String objectid, String action, String status, int p, int psize, String filter)
	{

		// Paged message list through getMessageBox.aspx with status and filter parameters. On
		// failure Reason comes from Version if present, else from Reason, else is empty. Rows for
		// getalarm_ex and getarea_ex share one mapping and getsys uses another. The list goes
		// under messagelist in lower case, not messageList as in getMessageByObjectID.
		Bundle bundle = new Bundle();

		InputStream inputStream = null;

		String nameandpwd = LoadingActivity.getUserAndPwd();

		if (logintype.equals("2"))
		{
			if (nameandpwd != null && !nameandpwd.equals(""))
			{

				String[] user = nameandpwd.split("=");
				if (user != null)
				{
					if(user.length>2)
					{
						nameandpwd = user[0] + "=" + user[1] + "=" + MD5Encode(user[2]);
					}
				}
			}
		}

		nameandpwd = nameandpwd.replace("UserName", "username");
		nameandpwd = nameandpwd.replace("Pwd", "passwd");

		inputStream = Network.getResponse(String.format("%sgetMessageBox.aspx?%s&logintype=%s&objectid=%s&action=%s&status=%s&p=%d&psize=%d&filter=%s",
				"http://api.example/v3/", nameandpwd, logintype, objectid, action, status, p, psize, filter));
		try
		{
			if (inputStream != null)
			{
				String detail = inputStreamTOString(inputStream, "UTF-8");

				if (detail != null)
				{
					try
					{
						ArrayList<MessageParcelable> messageList = new ArrayList<MessageParcelable>();
						JSONTokener jsonParser = new JSONTokener(detail.toString());

						JSONObject data = (JSONObject) jsonParser.nextValue();

						// 数据是使用data对象及其子对象的get**()方法解析数据。
						JSONArray mg = data.getJSONArray("MG");

						JSONObject status0 = (JSONObject) mg.opt(0);
						JSONArray status1 = status0.getJSONArray("Status");
						JSONObject result = (JSONObject) status1.opt(0);

						String Result = result.getString("Result");

						bundle.putString("Result", Result);
						if (Result.equals("0"))
						{
							String reason = "";
							if (result.isNull("Version"))
							{
								if (result.isNull("Reason"))
								{
									reason = "";
								}
								else
								{
									reason = result.getString("Reason");
								}
							}
							else
							{
								reason = result.getString("Version");
							}
							bundle.putString("Reason", reason);
						}
						else
						{

							JSONObject info0 = (JSONObject) mg.opt(1);
							JSONArray info = info0.getJSONArray("Info");

							int count = info.length();

							for (int i = 0; i < count; i++)
							{

								JSONObject objectData = (JSONObject) info.opt(i);

								MessageParcelable pmessage = new MessageParcelable();
								if (action.equals("getalarm_ex"))
								{
									pmessage.RecID = objectData.getString("AlarmID");
									pmessage.titile = "【"+objectData.getString("AlarmType")+"】";
									pmessage.msgContent = objectData.getString("VehicleNum")+"，"+objectData.getString("AlarmType")+"，目前在"+objectData.getString("Addr");
									pmessage.msgTime = objectData.getString("RcvTime");
									pmessage.lat = objectData.isNull("Lat") ? "" : objectData.getString("Lat");
									pmessage.lon = objectData.isNull("Lon") ? "" : objectData.getString("Lon");
								}
								else if (action.equals("getarea_ex"))
								{
									pmessage.RecID = objectData.getString("AlarmID");
									pmessage.titile = "【"+objectData.getString("AlarmType")+"】";
									pmessage.msgContent = objectData.getString("VehicleNum")+"，"+objectData.getString("AlarmType")+"，目前在"+objectData.getString("Addr");
									pmessage.msgTime = objectData.getString("RcvTime");
									pmessage.lat = objectData.isNull("Lat") ? "" : objectData.getString("Lat");
									pmessage.lon = objectData.isNull("Lon") ? "" : objectData.getString("Lon");
								}
								else if (action.equals("getsys"))
								{
									pmessage.RecID = objectData.getString("RecID");
									pmessage.titile =objectData.getString("MsgType");
									pmessage.msgContent = objectData.getString("Content");
									pmessage.msgTime = objectData.getString("Time");
								}

								messageList.add(pmessage);
							}

							bundle.putParcelableArrayList("messagelist", messageList);

							JSONObject pageinfo0 = (JSONObject) mg.opt(2);
							JSONArray PageInfo = pageinfo0.getJSONArray("PageInfo");
							JSONObject pageobject = (JSONObject) PageInfo.opt(0);

							bundle.putString("Records", pageobject.getString("Records"));
							bundle.putString("PCount", pageobject.getString("PCount"));
							bundle.putString("PSize", pageobject.getString("PSize"));
							bundle.putString("P", pageobject.getString("P"));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}
				else
				{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}
			else
			{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}
	
	/**
	 * First of the resultcode-style endpoints. Result is an int here, so callers must read it with
	 * getInt, since getString returns null for it. 200 gives 1 and an UnreadMsgCount built by Gson
	 * from result[0]; 20026 gives -1 with no Reason; any other code gives 0 and the server's
	 * reason.
	 */
	public static Bundle getTotalMessageV4(String userToken,String action,String userHoldId){
		
		Bundle bundle=new Bundle();
		InputStream inputStream= null;
		String  url=String.format("%s4/messagebox.aspx?token=%s&action=%s&holdid=%s", "http://api.example/v3/",
				userToken, action, userHoldId);
		inputStream=Network.getResponse(url);
		try {
			if (inputStream!=null) {
				String detail=inputStreamTOString(inputStream, code);
				Log.d("url", "respon="+detail);
				if (detail!=null) {
					try {
						JSONTokener jsonParser=new JSONTokener(detail);
						
						JSONObject data=(JSONObject) jsonParser.nextValue();
						int resultCode=data.getInt("resultcode");
						if (resultCode==200) {
							bundle.putInt("Result", 1);
							JSONArray result= data.getJSONArray("result");
							UnreadMsgCount entity= new Gson().fromJson(
									((JSONObject)result.get(0)).toString(),
									UnreadMsgCount.class);
							bundle.putSerializable("Entity", entity);
							
						}else if(resultCode==20026){
							bundle.putInt("Result", -1);
							
						}
						else {
							bundle.putInt("Result", 0);
							bundle.putString("Reason",data.getString("reason"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putInt("Result", 0);
						bundle.putString("Reason", "解析失败");
					}
				}else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason","解析失败");
				}
			}else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason","连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason","转换失败");
		}
		
		return bundle;
	}
	
	

	/**
	 * Same as the three-argument overload, with objectid added to the query to narrow the counts
	 * to one object.
	 */
	public static Bundle getTotalMessageV4(String token, String action,
			String holdid, String obejctid) {
		Bundle bundle = new Bundle();
		String requestUrl = String.format("%s4/messagebox.aspx?token=%s&action=%s&holdid=%s&objectid=%s",
				"http://api.tracker.example/v3/", token, action, holdid, obejctid);
		InputStream istream = Network.getResponse(requestUrl);
		try {
			if (istream != null) {
				String respon = inputStreamTOString(istream, code);
				Log.d("url", "respon=" + respon);
				if (respon != null) {
					JSONTokener jsonParser = new JSONTokener(respon.toString());
					try {
						JSONObject jObject = (JSONObject) jsonParser
								.nextValue();
						int resultcode = jObject.getInt("resultcode");
						if (resultcode == 200) {
							bundle.putInt("Result", 1);
							JSONArray result_JSONArray = jObject
									.getJSONArray("result");
							Gson gJson = new Gson();
							UnreadMsgCount info = gJson.fromJson(
									((JSONObject) result_JSONArray.get(0)).toString(),
									UnreadMsgCount.class);
							bundle.putSerializable("Entity", info);
						} else if (resultcode == 20026) {
							bundle.putInt("Result", -1);
						} else {
							bundle.putInt("Result", 0);
							bundle.putString("Reason",
									jObject.getString("reason"));
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
						bundle.putInt("Result", 0);
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * Paged V4 message list. isUserType decides whether objectid is sent; user-type accounts query
	 * by hold ID alone. Each row is mapped by action group, passed to
	 * LatlngFactory.ConvertMessageParcelable and added. Paging comes from a pageinfo object, not
	 * an array as in the older endpoints, and Result is an int.
	 */
	public static Bundle getMessageListV4(String mUserToken, String mHoldId,
			String mAction, String mStatus, int p, int pSize, String userObjectId) {
		Bundle bundle = new Bundle();
		ArrayList<MessageParcelable> info = null;

		String requestUrl;
		if (isUserType()) {
			requestUrl = String.format(
					"%s4/messagebox.aspx?token=%s&holdid=%s&action=%s&status=%s&p=%d&psize=%d",
					"http://api.tracker.example/v3/", mUserToken, mHoldId, mAction, mStatus, p, pSize);
		} else {
			requestUrl = String.format(
					"%s4/messagebox.aspx?token=%s&holdid=%s&action=%s&status=%s&p=%d&psize=%d&objectid=%s",
					"http://api.tracker.example/v3/", mUserToken, mHoldId, mAction, mStatus, p, pSize,
					userObjectId);
		}

		InputStream istream = Network.getResponse(requestUrl);

		try {
			if (istream != null) {
				String detail = inputStreamTOString(istream, "UTF-8");
				Log.d("detail", detail);
				if (detail != null) {
					JSONTokener jsonParser = new JSONTokener(detail.toString());
					try {
						info = new ArrayList<MessageParcelable>();
						JSONObject json_object = (JSONObject) jsonParser
								.nextValue();
						// getInt throws JSONException for a missing or non-numeric resultcode, and
						// the call then reports 解析失败.
						if (json_object.getInt("resultcode") == 200) {
							bundle.putInt("Result", 1);
							String title;
							JSONObject info_child;
							MessageParcelable msg;

							JSONArray result_JSONArray = json_object
									.getJSONArray("result");
							for (int i = 0, length = result_JSONArray.length(); i < length; i++) {
								msg = new MessageParcelable();
								info_child = (JSONObject) result_JSONArray
										.opt(i);
								// For event actions the title is the vehicle number plus the event
								// in brackets: A1 and E give A1，【E】. The address becomes the text,
								// and lat and lon are empty when null or missing.
								if (mAction.equals("getstart")
										|| mAction.equals("getonline")
										|| mAction.equals("getpower")
										|| mAction.equals("getshake")
										|| mAction.equals("getother")) {
									msg.RecID = info_child.getString("recid");
									msg.Objectid = info_child
											.getString("objectid");
									title = info_child.getString("vehiclenum")
											+ "，【"
											+ info_child.getString("eventdesc")
											+ "】";
									msg.titile = title;
									msg.msgContent = info_child
											.getString("addr");
									msg.msgTime = info_child.getString("time");
									// lat lon
									msg.lat = info_child.isNull("lat") ? "" : info_child
											.getString("lat");
									msg.lon = info_child.isNull("lon") ? "" : info_child
											.getString("lon");
								} else if (mAction.equals("getobd")) {
									// 故障查询
									msg.RecID = info_child.getString("recid");
									msg.Objectid = info_child
											.getString("objectid");
									title = info_child.getString("vehiclenum")
											+ ", 故障码："
											+ info_child.getString("obdcode");
									msg.titile = title;
									msg.msgContent = "故障描述："
											+ info_child.getString("obddesc");
									msg.msgTime = info_child.getString("time");
								} else if (mAction.equals("getarea_ex")) {
									// 围栏报警
									msg.RecID = info_child.getString("alarmid");
									msg.Objectid = info_child
											.getString("objectid");
									msg.titile = info_child
											.getString("alarmtype");
									title = info_child.getString("vehiclenum")
											+ "，" + info_child.getString("alarmtype")
											+ "，目前在" + info_child.getString("addr");
									msg.msgContent = title;
									msg.vehicleNum = info_child
											.getString("vehiclenum");
									msg.alarmType = info_child
											.getString("alarmtype");
									msg.AlarmTypeID = info_child
											.getString("alarmtypeid");
									msg.addr = info_child.getString("addr");
									msg.msgTime = info_child.getString("rcvtime");
									// lat lon
									msg.lat = info_child.isNull("lat") ? "" : info_child
											.getString("lat");
									msg.lon = info_child.isNull("lon") ? "" : info_child
											.getString("lon");
									msg.Direct = info_child.isNull("direct") ? "" : info_child.getString("direct");
									msg.polygonID = info_child.getString("polygonid");
								} else if (mAction.equals("get4s")
										|| mAction.equals("getnotifier")
										|| mAction.equals("getsys")) {
									// 查询4S、公告、系统消息
									msg.RecID = info_child.getString("recid");
									title = "【"
											+ info_child.getString("msgtype")
											+ "】";
									msg.titile = title;
									msg.msgContent = info_child
											.getString("msgcontent");
									msg.url = info_child.getString("url");
									msg.msgTime = info_child.getString("time");
								}

								// Runs for every row, including rows from actions that match none
								// of the branches above.
								LatlngFactory.ConvertMessageParcelable(msg);

								info.add(msg);

							}
							bundle.putParcelableArrayList("List", info);
							JSONObject jObject2 = json_object
									.getJSONObject("pageinfo");
							bundle.putString("Records",
									jObject2.getString("Records"));
							bundle.putString("PCount",
									jObject2.getString("PCount"));
							bundle.putString("PSize",
									jObject2.getString("PSize"));
						} else {
							bundle.putInt("Result", 0);
							bundle.putString("Reason",
									json_object.getString("reason"));
						}
					} catch (JSONException ex) {
						// 异常处理代码
						ex.printStackTrace();
						bundle.putInt("Result", 0);
						bundle.putString("Reason", "解析失败");
					}

				} else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}

	/**
	 * Reads the per-type message switches and builds a MsgSwitchStatus with Gson. Only resultcode
	 * 200 counts as success, and there is no -1 case.
	 */
	public static Bundle getMsgSwitchStatus(String mUserToken, String mUserId,
			String mAction) {
		Bundle bundle = new Bundle();

		String url = String.format("%s4/messagebox.aspx?token=%s&userid=%s&action=%s",
				"http://api.tracker.example/v3/", mUserToken, mUserId, mAction);

		InputStream istream = Network.getResponse(url);

		try {
			if (istream != null) {
				String detail = inputStreamTOString(istream, code);
				if (detail != null) {
					JSONTokener jsonParser = new JSONTokener(detail.toString());
					try {
						JSONObject json_object = (JSONObject) jsonParser
								.nextValue();
						if (json_object.getInt("resultcode") == 200) {
							bundle.putInt("Result", 1);
							JSONArray result_JSONArray = json_object
									.getJSONArray("result");
							Gson gJson = new Gson();
							MsgSwitchStatus info = gJson.fromJson(
									((JSONObject) result_JSONArray.get(0)).toString(),
									MsgSwitchStatus.class);
							bundle.putSerializable("Entity", info);
						} else {
							bundle.putInt("Result", 0);
							bundle.putString("Reason",
									json_object.getString("reason"));
						}
					} catch (JSONException ex) {
						// 异常处理代码
						ex.printStackTrace();
						bundle.putInt("Result", 0);
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "解析失败");
				}

			} else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * Posts the switch states as a parameter map to Network.postResponse: token, userid and action
	 * plus ten flags from mMsgSwitchStatus. Success is resultcode 200 only, and no entity is
	 * returned.
	 */
	public static Bundle postMsgSwitchStatus(String mUserToken, String mUserId,
			String mAction, MsgSwitchStatus mMsgSwitchStatus) {
		Bundle bundle = new Bundle();

		HashMap<String, Object> reqParams = new HashMap<String, Object>();

		reqParams.put("token", mUserToken);
		reqParams.put("userid", mUserId);
		reqParams.put("action", mAction);

		reqParams.put("startmsg", mMsgSwitchStatus.getStartmsg());
		reqParams.put("offlinemsg", mMsgSwitchStatus.getOfflinemsg());
		reqParams.put("obdmsg", mMsgSwitchStatus.getObdmsg());
		reqParams.put("lowpowermsg", mMsgSwitchStatus.getLowpowermsg());
		reqParams.put("areamsg", mMsgSwitchStatus.getAreamsg());
		reqParams.put("shockmsg", mMsgSwitchStatus.getShockmsg());
		reqParams.put("othermsg", mMsgSwitchStatus.getOthermsg());
		reqParams.put("fourservicemsg", mMsgSwitchStatus.getFourservicemsg());
		reqParams.put("notifiermsg", mMsgSwitchStatus.getNotifiermsg());
		reqParams.put("sysmsg", mMsgSwitchStatus.getSysmsg());

		String url = String.format("%s4/messagebox.aspx", "http://api.tracker.example/v3/");
		InputStream istream = Network.postResponse(url, reqParams);

		try {
			if (istream != null) {
				String detail = inputStreamTOString(istream, code);
				if (detail != null) {
					JSONTokener jsonParser = new JSONTokener(detail.toString());
					try {
						JSONObject json_object = (JSONObject) jsonParser
								.nextValue();
						if (json_object.getInt("resultcode") == 200) {
							bundle.putInt("Result", 1);
						} else {
							bundle.putInt("Result", 0);
							bundle.putString("Reason",
									json_object.getString("reason"));
						}
					} catch (JSONException ex) {
						// 异常处理代码
						ex.printStackTrace();
						bundle.putInt("Result", 0);
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "解析失败");
				}
			} else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * 获取围栏信息，返回结果为EfenceInfo对象。
	 * 
	 * @param userAndPwd
	 *            用户名和密码的字符串
	 * @param userType
	 *            用户类型
	 * @param action
	 *            操作
	 * @param areaid
	 *            围栏ID
	 * @param alarmTypeID
	 *            围栏类型ID
	 * @return Bundle，主要关注标志为“Result”的值，1为成功，0为失败
	 */
	public static Bundle getEfenceInfo(String userAndPwd, String userType,
			String action, String areaid, String alarmTypeID) {
		// Only Pwd is renamed, to passwd; UserName is left as given, unlike the AreaManage calls
		// above that lower-case it. There is no inner JSONException handler, so a malformed reply
		// is reported as 转换失败 rather than 解析失败.
		Bundle bundle = new Bundle();
		String url = String
				.format("%sAreaManage.aspx?%s&logintype=%s&action=%s&areaid=%s&areatype=%s",
						"http://api.tracker.example/v3/",
						userAndPwd.replace("Pwd", "passwd"), userType, action,
						areaid, alarmTypeID);

		InputStream istream = Network.getResponse(url);

		try {
			if (istream != null) {
				String detail = inputStreamTOString(istream, "UTF-8");
				if (detail != null) {
					JSONTokener jsonParser = new JSONTokener(detail.toString());

					JSONObject json_object = (JSONObject) jsonParser
							.nextValue();
					// getInt throws for a missing or non-numeric resultcode. With no inner
					// handler, that ends in the outer catch.
					if (json_object.getInt("resultcode") == 200) {
						bundle.putInt("Result", 1);
						JSONArray result_JSONArray = json_object
								.getJSONArray("result");
						Gson gJson = new Gson();
						EfenceInfo info = gJson.fromJson(
								result_JSONArray.get(0).toString(),
								EfenceInfo.class);
						bundle.putSerializable("Entity", info);

					} else {
						bundle.putInt("Result", 0);
						bundle.putString("Reason",
								json_object.getString("reason"));
					}
				} else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "解析失败");
				}

			} else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * Here Pwd is renamed to userPass for the baseinfo endpoint. As in getEfenceInfo, any parse
	 * error is reported as 转换失败, and success returns a BaseInfo built by Gson from result[0].
	 */
	public static Bundle getBaseInfo(String mUserAndPwd, String mHoldID) {
		Bundle bundle = new Bundle();

		String url = String.format("%swzzx/baseinfo.aspx?%s&holdID=%s",
				"http://api.tracker.example/v3/",
				mUserAndPwd.replace("Pwd", "userPass"), mHoldID);

		InputStream istream = Network.getResponse(url);

		try {
			if (istream != null) {
				String detail = inputStreamTOString(istream, "UTF-8");
				if (detail != null) {
					JSONTokener jsonParser = new JSONTokener(detail.toString());

					JSONObject json_object = (JSONObject) jsonParser
							.nextValue();
					if (json_object.getInt("resultcode") == 200) {
						bundle.putInt("Result", 1);
						JSONArray result_JSONArray = json_object
								.getJSONArray("result");
						Gson gJson = new Gson();
						BaseInfo info = gJson.fromJson(
								result_JSONArray.get(0).toString(),
								BaseInfo.class);
						bundle.putSerializable("Entity", info);
					} else {
						bundle.putInt("Result", 0);
						bundle.putString("Reason",
								json_object.getString("reason"));
					}
				} else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "解析失败");
				}

			} else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * Loads the user tree for a hold ID. resultcode is compared as text, and getString turns a
	 * numeric 200 into "200", so either form passes. UserGroup is built with its own
	 * UserGroupDeserializer registered on the GsonBuilder.
	 */
	public static Bundle getUserTree(String holdId) {
		Bundle bundle = new Bundle();

		String url = String.format("%s4/usertree.aspx?holdid=%s", "http://api.tracker.example/v3/", holdId);

		Log.d("url", url);

		InputStream istream = Network.getResponse(url);

		try {
			if (istream != null) {
				String detail = inputStreamTOString(istream, "UTF-8");
				if (detail != null) {
					JSONTokener jsonParser = new JSONTokener(detail.toString());

					JSONObject json_object = (JSONObject) jsonParser
							.nextValue();
					if (json_object.getString("resultcode").equals("200")) {
						bundle.putInt("Result", 1);

						JSONArray result_JSONArray = json_object
								.getJSONArray("result");
						GsonBuilder gsonBuilder = new GsonBuilder()
								.serializeNulls();
						gsonBuilder.registerTypeAdapter(UserGroup.class,
								new UserGroup.UserGroupDeserializer());
						Gson gson = gsonBuilder.create();

						UserGroup userGroup = gson.fromJson(result_JSONArray
								.get(0).toString(), UserGroup.class);

						bundle.putSerializable("Entity", userGroup);

					} else {
						bundle.putInt("Result", 0);
						bundle.putString("Reason",
								json_object.getString("reason"));
					}
				} else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "解析失败");
				}

			} else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}

	/**
	 * Submits feedback to a separate service path with fun=8 and a fixed p=1. Only the content c
	 * is passed through StringUtils.replaceBlank and URL-encoded; the credentials, t, v and s are
	 * sent as given.
	 */
	public static Bundle submitAdvice(String mUserAndPwd, String t, String v,
			String s, String c) {
		Bundle bundle = new Bundle();

		String Url_4S = "http://api.tracker.example/4s/";
		String url = String.format(
				"%s2/NewOBDInfo.aspx?%s&t=%s&v=%s&p=1&s=%s&c=%s&fun=8",
				Url_4S, mUserAndPwd, t, v, s,
				encodeParam(StringUtils.replaceBlank(c, " ")));

		InputStream istream = Network.getResponse(url);

		try {
			if (istream != null) {
				String detail = inputStreamTOString(istream, code);

				if (detail != null) {
					JSONTokener jsonParser = new JSONTokener(detail.toString());
					try {
						JSONObject json_object = (JSONObject) jsonParser
								.nextValue();
						JSONArray json_MG = json_object.getJSONArray("MG");
						JSONObject json_MG_0 = (JSONObject) json_MG.opt(0);
						JSONArray json_MG_0_Status = json_MG_0
								.getJSONArray("Status");
						JSONObject json_MG_0_Status_0 = (JSONObject) json_MG_0_Status
								.opt(0);
						String Result = json_MG_0_Status_0.getString("Result");
						bundle.putString("Result", Result);
						if (Result.equals("0")) {
							bundle.putString("Reason", json_MG_0_Status_0
									.getString("Reason"));
						} else {
							bundle.putString("Reason", json_MG_0_Status_0
									.getString("Reason"));
						}

					} catch (JSONException ex) {
						// 异常处理代码
						ex.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}

			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * Looks up the object ID for a hold ID. 200 returns objectid, 20026 gives Result -1, and other
	 * codes give 0 with the server's reason.
	 */
	public static Bundle getUserObjectIdByHoldId(String mUserToken, String mHoldID) {
		Bundle bundle = new Bundle();

		String url = String.format("%swzzx/objectbyhold.aspx?token=%s&holdid=%s",
				"http://api.tracker.example/v3/", mUserToken, mHoldID);

		InputStream istream = Network.getResponse(url);

		try {
			if (istream != null) {
				String detail = inputStreamTOString(istream, "UTF-8");
				if (detail != null) {
					JSONTokener jsonParser = new JSONTokener(detail.toString());

					JSONObject json_object = (JSONObject) jsonParser.nextValue();
					int rescode = json_object.getInt("resultcode");
					if (rescode == 200) {
						bundle.putInt("Result", 1);

						JSONArray result_JSONArray = json_object.getJSONArray("result");
						JSONObject jobjct = (JSONObject) result_JSONArray.get(0);
						String objectId = jobjct.getString("objectid");
						bundle.putString("objectid", objectId);

					} else if (rescode == 20026) {
						bundle.putInt("Result", -1);
					} else {
						bundle.putInt("Result", 0);
						bundle.putString("Reason", json_object.getString("reason"));
					}
				} else {
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "解析失败");
				}

			} else {
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}
	
	/**
	 * Reads usertype from the UserNamePwd preferences. A missing value defaults to "1", so an
	 * account with no stored type counts as user type. getMessageListV4 relies on this to leave
	 * out objectid.
	 */
	public static boolean isUserType() {
		SharedPreferences preferences = PosOnlineApp.pThis.getSharedPreferences(
				"UserNamePwd", Activity.MODE_PRIVATE);

		boolean isUser = (preferences.getString("usertype", "1").equals("1")) ? true
				: false;
		Log.d("isUserType", "isUser = " + isUser);
		return isUser;
	}
}
