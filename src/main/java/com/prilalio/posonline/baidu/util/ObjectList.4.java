package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.AlarmParcelable;
import com.prilalio.posonline.baidu.parcelable.ObjectAttentionData;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("DefaultLocale")
public class ObjectList {
    public int mRecords;

    /**
     * 添加关注的设备
     */
    public static Bundle addAttentionSheBei(String userId, String shebeiID, String Remark) {
        Bundle bundle = new Bundle();
        InputStream inputstream = Network.getResponse(String.format("%s" + "AttentionInfo.aspx?" + "fun=%s&userId=%s&objectId=%s&remark=%s",
                "http://app001.gps-service.example/v3/", "1", userId, shebeiID, Remark));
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
    public static Bundle getMySheBeiListByObjectID(String userId, int page, int pagesize) {
        Bundle bundle = new Bundle();
        String url = String.format("%s" + "AttentionInfo.aspx?" + "fun=%s&userId=%s&p=%d&psize=%d", "http://app001.gps-service.example/v3/", "2", userId, page, pagesize);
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
                bundle.putString("Result", "2");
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
}
