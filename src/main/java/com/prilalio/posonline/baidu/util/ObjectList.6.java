package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("DefaultLocale")
public class ObjectList {
	
	/**
	 * 
	 * @param areaid 删除围栏的ID
	 * @return
	 */
	public static Bundle deleteFence(String logintype,String areaid){
		
		Bundle result = new Bundle();
		String objectId = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&objectId != null&&!objectId.equals("")) {
			String[] arr = objectId.split("=");
			if (arr!=null&&arr.length>2) {
				objectId = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		objectId = objectId.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream in = Network.getResponse(String.format("%sAreaManage.aspx?%s&logintype=%s&action=delete&areaid=%s", "http://api.example/v3/",objectId,logintype,areaid));
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						new ArrayList<MessageParcelable>();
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
		
		Bundle result = new Bundle();
		String objectId = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&objectId != null&&!objectId.equals("")) {
			String[] arr = objectId.split("=");
			if (arr!=null&&arr.length>2) {
				objectId = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		objectId = objectId.replace("UserName", "username").replace("Pwd", "passwd");
		try {
			areaname = URLEncoder.encode(areaname,"utf8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		InputStream in = Network.getResponse(String.format("%sAreaManage.aspx?%s&logintype=%s&action=edit&areaid=%s&areaname=%s&arealon=%s&arealat=%s&radius=%s&alarmtype=%s", "http://api.example/v3/",objectId,logintype,areaid,
				areaname,arealon,arealat,radius,alarmtype));
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						new ArrayList<MessageParcelable>();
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
		
		
		Bundle result = new Bundle();
		String objectId = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&objectId != null&&!objectId.equals("")) {
			String[] arr = objectId.split("=");
			if (arr!=null&&arr.length>2) {
				objectId = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		objectId = objectId.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream in = Network.getResponse(String.format("%sgetMessageBox.aspx?%s&logintype=%s&action=unread&objectid=%s", "http://api.example/v3/",objectId,logintype,objectid));
		try {
			if(in != null){ 
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						new ArrayList<MessageParcelable>();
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
		
		Bundle result = new Bundle();
		String objectId = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&objectId != null&&!objectId.equals("")) {
			String[] arr = objectId.split("=");
			if (arr!=null&&arr.length>2) {
				objectId = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		objectId = objectId.replace("UserName", "username").replace("Pwd", "passwd");
		String uril = String.format("%sgetMessageBox.aspx?%s&logintype=%s&action=%s&objectid=%s&stime=%s&etime=%s&filter=%s&p=%d&pszie=%d", 
				"http://api.example/v3/",objectId,logintype,action,objectid, stime, etime, filter, p, psize);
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
								new MessageParcelable();
								if (action.equals("getalarm_ex")) {
									mp.RecID = infoObject.getString("AlarmID");
									mp.titile = "【"+infoObject.getString("AlarmType")+"】";
									mp.msgContent = infoObject.getString("VehicleNum")+"，"+infoObject.getString("AlarmType")+"，目前在"+infoObject.getString("Addr");
									mp.msgTime = infoObject.getString("RcvTime");
									mp.lat=infoObject.isNull("Lat")?"":infoObject.getString("Lat");
									mp.lon=infoObject.isNull("Lon")?"":infoObject.getString("Lon");
								}else if (action.equals("getarea")) {
									mp.RecID = infoObject.getString("AlarmID");
									mp.titile = "【"+infoObject.getString("AlarmType")+"】";
									mp.msgContent = infoObject.getString("VehicleNum")+"，"+infoObject.getString("AlarmType")+"，目前在"+infoObject.getString("Addr");
									mp.msgTime = infoObject.getString("RcvTime");
									mp.lat=infoObject.isNull("Lat")?"":infoObject.getString("Lat");
									mp.lon=infoObject.isNull("Lon")?"":infoObject.getString("Lon");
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
		
		Bundle result = new Bundle();
		String objectId = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&objectId != null&&!objectId.equals("")) {
			String[] arr = objectId.split("=");
			if (arr!=null&&arr.length>2) {
				objectId = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		objectId = objectId.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream in = Network.getResponse(String.format("%sgetMessageBox.aspx?%s&logintype=%s&action=read&objectid=%s&alarmid=%s", "http://api.example/v3/",objectId,logintype,objectid,alarmid));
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
		
		Bundle result = new Bundle();
		String objectId = LoadingActivity.getUserAndPwd();
		if (logintype.equals("2")&&objectId != null&&!objectId.equals("")) {
			String[] arr = objectId.split("=");
			if (arr!=null&&arr.length>2) {
				objectId = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		objectId = objectId.replace("UserName", "username").replace("Pwd", "passwd");
		InputStream in = Network.getResponse(String.format("%sgetMessageBox.aspx?%s&logintype=%s&action=del&objectid=%s&alarmid=%s", "http://api.example/v3/",objectId,logintype,objectid,alarmid));
		try {
			if(in != null){
				String json = inputStreamTOString(in, "UTF-8");
				if (json != null) {
					try {
						new ArrayList<MessageParcelable>();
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
	public static String MD5Encode(String source) {
        String result = null;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(source.getBytes());
            byte[] bts = m.digest();
            String hs = "";
            String stmp = "";
            for (int i = 0; i < bts.length; i++) {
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
		Bundle result = new Bundle();
		String objectId = LoadingActivity.getUserAndPwd();
		if (usertype.equals("2")&&objectId != null&&!objectId.equals("")) {
			String[] arr = objectId.split("=");
			if (arr!=null&&arr.length>2) {
				objectId = arr[0] +"="+arr[1]+"="+MD5Encode(arr[2]);
			}
		}
		InputStream in = Network.getResponse(String.format("%ssetUserInfo.aspx?%s&np=%s", "http://api.example/v3/",objectId,np));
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
}
