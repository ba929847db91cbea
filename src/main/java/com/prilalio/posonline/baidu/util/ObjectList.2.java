package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Xml;
import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.SetParcelable;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("DefaultLocale")
public class ObjectList {
    public static ArrayList<ObjectData> obdObjects;
    public static ArrayList<ObjectData> mObjects;
    public int mRecords;
    public static int mPageCount;

    /**
     * Turns any value into a UTF-8 URL query fragment; a null argument becomes the text "null"
     * through String.valueOf. UTF-8 is a charset every Java platform must support, so the fallback
     * to the unencoded text is not expected to run.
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
     * Fetches one page of objects as XML and fills the static lists mObjects and obdObjects.
     * Returns true only when the whole document is read through to END_DOCUMENT without an
     * exception. A "requesterror" toast does not change the result, so true can still mean the
     * server refused the request.
     */
    public boolean getObjectList(int curPage, int mPageSize, String mUserAndPwd) {
        boolean mRetValue = false;
        // Both lists are cleared before the request is made. If the network call or the parse
        // fails, callers therefore see empty lists, or lists holding only the rows read before the
        // failure, and never the previous page.
        mObjects.clear();
        obdObjects.clear();
        String url = getUrl(curPage, mPageSize, mUserAndPwd);
        // A null stream means the connection failed. In that case nothing is parsed, Network.clean
        // is not called and false is returned.
        InputStream is = Network.getResponse(url);
        if (is == null) {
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
                                // Only the first byte of the RequestResult text is checked. An
                                // empty RequestResult element throws here, which ends parsing
                                // through the catch block and makes the method return false.
                                if (text.getBytes()[0] == 0) {
                                    LocationServiceActivity.showToast(R.string.requesterror);
                                }
                            } else if (text.equals("PageInfo")) {
                                parser.nextTag();
                                // mRecords is per instance, but mPageCount on line 71 is static
                                // and so shared by every ObjectList.
                                mRecords = Integer.parseInt(parser.nextText());
                                parser.nextTag();
                                parser.nextTag();
                                mPageCount = Integer.parseInt(parser.nextText());
                                parser.nextTag();
                            } else if (text.equals("ObjectInfo")) {
                                eventType = parser.next();
                                // The row loop stops at the first END_TAG it meets between rows,
                                // which is the close of the ObjectInfo container.
                                while (eventType != XmlPullParser.END_TAG) {
                                    obdata = new ObjectData();
                                    // An empty element such as <x/> has no text to read. The
                                    // matching member is then left at whatever ObjectData gives it
                                    // by default, and the parser position still advances through
                                    // the two nextTag calls below.
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mHoldID = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mHoldName = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mObjectID = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mObjectCode = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mObjectName = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        // The server's type code is mapped onto the app's own
                                        // codes. For example, server "3" and "21" both become "1",
                                        // and "22" becomes "10". Any code not listed becomes "4".
                                        // If the type element is empty, no mapping happens and
                                        // mObjectType keeps its default.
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
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mSIM = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    // This field sits between SIM and TransType. It still has to
                                    // be consumed so that the parser stays aligned with the fields
                                    // that follow.
                                    if (!parser.isEmptyElementTag()) {
                                        // this element's value is not kept
                                        parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        // mTransType is set here and can be rewritten twice
                                        // further down, by the speed check and by the alarm flag.
                                        // Those checks must stay after this read.
                                        obdata.mTransType = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mGPSTime = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mRcvTime = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mLon = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mLat = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mSpeed = parser.nextText();
                                        // A moving-state transport type "1" is downgraded to "2"
                                        // when the speed text starts with "0", for example "0" or
                                        // "0.0". This depends on mTransType already having been
                                        // read above.
                                        if (obdata.mTransType.equals("1") && obdata.mSpeed.startsWith("0")) {
                                            obdata.mTransType = "2";
                                        }
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mDirect = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mMileage = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mGPSFlag = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mStatusDes = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        // An alarm flag of "1" forces mTransType to "2" no matter
                                        // what the earlier speed check decided.
                                        obdata.misAlarm = parser.nextText();
                                        if (obdata.misAlarm.equals("1")) {
                                            obdata.mTransType = "2";
                                        }
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mAlarmDesc = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mDefenseRadius = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mDeLon = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mDeLat = parser.nextText();
                                    }
                                    parser.nextTag();
                                    parser.nextTag();
                                    if (!parser.isEmptyElementTag()) {
                                        obdata.mIsAttention = parser.nextText();
                                    }
                                    // This call steps past the last field of the row before the
                                    // row is stored.
                                    parser.nextTag();
                                    // The same ObjectData instance goes into both lists, so a
                                    // change made through one list is visible through the other.
                                    mObjects.add(obdata);
                                    obdObjects.add(obdata);
                                    // This moves to the next event, which is either the next row's
                                    // start or the END_TAG that ends the row loop.
                                    eventType = parser.next();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    // The outer loop advances one event at a time. START_DOCUMENT, END_TAG and
                    // text events are ignored.
                    eventType = parser.next();
                }
                mRetValue = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The network resources are released whether parsing succeeded or failed. This
                // runs only when a stream was actually obtained.
                Network.clean();
            }
        }
        return mRetValue;
    }
    /**
     * Sends the monitor number and ACC setting for one object. The returned Bundle always holds
     * "Result", where "0" means failure. On failure it also holds a "Reason"; on success it holds
     * a "setlist" of per-item results. The context parameter is not used.
     */
    public static Bundle setJianHuRenNume(String setId, Context context, String monitorNumber, String ACC) {
        InputStream is = null;
        Bundle retBundle = new Bundle();
        is = Network.getResponse(String.format("%sSetting.aspx?fun=1&objectId=%s&userId=%s&monitorNumber=%s&aCCSetting=%s", "http://app.example/v3/",
                encodeParam(setId), LoadingActivity.getUserID(), encodeParam(monitorNumber), encodeParam(ACC)));
        try {
            String strResult = "0";
            // On a connection failure the result is "0" with the reason "连接失败", and no parsing is
            // attempted.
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
                        // Expected shape:
                        // {"MG":[{"Status":[{"Result":..,"Reason":..}]},{"Info":[...]}]}. The
                        // status sits at MG[0], and any payload sits at MG[1].
                        JSONObject jsonObject = (JSONObject) new JSONTokener(strResult.toString()).nextValue();
                        JSONArray jsonArraya1 = jsonObject.getJSONArray("MG");
                        // opt returns null for a missing index. The cast or the getJSONArray call
                        // that follows would then throw a NullPointerException, which is not a
                        // JSONException. That is caught by the outer handler and reported as
                        // "转换失败" instead of "解析失败".
                        JSONObject jsonObjectb1 = (JSONObject) jsonArraya1.opt(0);
                        JSONArray jsonArraya11 = jsonObjectb1.getJSONArray("Status");
                        JSONObject jsonObjectb11 = (JSONObject) jsonArraya11.opt(0);
                        strResult = jsonObjectb11.getString("Result");
                        retBundle.putString("Result", strResult);
                        // Only the exact string "0" is treated as failure. Any other Result value
                        // is taken as success, and the Info array is read.
                        if (strResult.equals("0")) {
                            retBundle.putString("Reason", jsonObjectb11.getString("Reason"));
                        } else {
                            JSONObject jsonObjectb2 = (JSONObject) jsonArraya1.opt(1);
                            JSONArray jsonArrayb = jsonObjectb2.getJSONArray("Info");
                            // Every Info entry becomes one SetParcelable. An empty Info array
                            // still stores an empty "setlist".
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
     * Switches monitoring for one object. On success the Bundle carries the server's echoed
     * "monitorBoor" value, but only when Info has at least one entry. The context parameter is not
     * used.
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
                        if (strResult.equals("0")) {
                            retBundle.putString("Reason", jsonObjectb11.getString("Reason"));
                        } else {
                            JSONObject jsonObjectb2 = (JSONObject) jsonArraya1.opt(1);
                            JSONArray jsonArrayb = jsonObjectb2.getJSONArray("Info");
                            // An empty Info array leaves "Result" set with no "monitorBoor" key,
                            // so callers must handle that key being absent.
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
     * Arms or disarms one object. It follows the same response contract as setJianTing, but the
     * echoed value is stored under "defense".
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
     * Saves the full security settings in one request. On success the Bundle echoes every setting,
     * read from the first Info entry. Each get call throws JSONException if the server leaves out
     * any one of these keys, and then the whole result becomes "0" with "解析失败".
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
                    rawResult = strResult;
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
                        if (strResult.equals("0")) {
                            retBundle.putString("Reason", jsonObjectb11.getString("Reason"));
                        } else {
                            JSONObject jsonObjectb2 = (JSONObject) jsonArraya1.opt(1);
                            JSONArray jsonArrayb = jsonObjectb2.getJSONArray("Info");
                            if (jsonArrayb.length() > 0) {
                                JSONObject jsonObjectc1 = (JSONObject) jsonArrayb.opt(0);
                                // Values are taken with toString, so numeric JSON values arrive as
                                // their text form. For example, 1 becomes "1".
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
            if (rawResult != null) {
                retBundle.putString("Reason", rawResult);
            } else {
                retBundle.putString("Reason", "设置失败");
            }
        }
        return retBundle;
    }
    /**
     * Loads the saved settings for one object. Server field names are renamed to the keys that
     * setAnQuan uses, for example "NUM" becomes "monitorNumber" and "AH6" becomes "speedLimit".
     * The result can therefore be fed back into the same screens.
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
                    ArrayList<SetParcelable> stringArrayList;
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
                            // This list is created but never placed in the Bundle.
                            stringArrayList = new ArrayList<SetParcelable>();
                            if (jsonArrayb.length() > 0) {
                                JSONObject jsonObjectc1 = (JSONObject) jsonArrayb.opt(0);
                                // Missing or null server fields get defaults instead of throwing.
                                // The phone and SIM numbers default to "", and every switch or
                                // limit defaults to "0".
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
}
