package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.FenceParcelable;
import com.prilalio.posonline.baidu.parcelable.XsjlInfoParecable;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取车辆的列表信息类
 * 
 */
@SuppressLint("DefaultLocale")
public class ObjectList {

	/**
	 * 智能车机设置
	 * 
	 * @param objectId
	 *            车辆id
	 * @return res 状态信息
	 */
	public static Bundle setZhiLingValue(String objectId, String ParamType,
			String ParamValue) {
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
						JSONObject fee_status = (JSONObject) array1.opt(i);
						String result = fee_status.getString("Result");
						res.putString("Result", result);
						if (result.equals("0")) {
							res.putString("Reason",
									fee_status.getString("Reason"));
						} else {
							res.putString("Reason",
									fee_status.getString("Reason"));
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
		int i = 0;
		Bundle res = new Bundle();
		String ip = "http://app001.service.example/v3/";
		String url = String.format("%sLogin.aspx?fun=6&objectId=%s&vehicleNum=%s", ip, objectId, ObjectName);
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
						JSONObject fee_status = (JSONObject) array1.opt(i);
						String result = fee_status.getString("Result");
						res.putString("Result", result);
						if (result.equals("0")) {
							res.putString("Reason",
									fee_status.getString("Reason"));
						} else {
							res.putString("Reason",
									fee_status.getString("Reason"));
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
						JSONObject fee_status = (JSONObject) array1.opt(i);
						String result = fee_status.getString("Result");
						res.putString("Result", result);
						if (result.equals("0")) {
							res.putString("Reason",
									fee_status.getString("Reason"));
						} else {
							res.putString("Reason",
									fee_status.getString("Reason"));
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
						JSONObject fee_status = (JSONObject) array1.opt(i);
						String result = fee_status.getString("Result");
						res.putString("Result", result);
						if (result.equals("0")) {
							res.putString("Reason",
									fee_status.getString("Reason"));
						} else {
							res.putString("Reason",
									fee_status.getString("Reason"));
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
		ArrayList<XsjlInfoParecable> xsjlList = new ArrayList<XsjlInfoParecable>();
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
						JSONObject fee_status = (JSONObject) array1.opt(0);
						String result = fee_status.getString("Result");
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
								xsjlInfoParecable.Enabled = datajson.isNull("Enabled")?"1":datajson.getString("Enabled");
								xsjlList.add(xsjlInfoParecable);
							}
							res.putParcelableArrayList("xsjlList", xsjlList);
						} else {
							res.putString("Reason",
									fee_status.getString("Reason"));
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
						JSONObject fee_status = (JSONObject) array1.opt(0);
						String result = fee_status.getString("Result");
						res.putString("Result", result);
						if (!result.equals("0")) {
							res.putString("count", fee_status.getString("count"));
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
									fee_status.getString("Reason"));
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
	public static Bundle binding(String logintype, String objectid, String areaid, String alarmtype) {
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
						JSONObject fee_status = (JSONObject) array1.opt(0);
						String result = fee_status.getString("Result");
						res.putString("Result", result);
						res.putString("Reason", fee_status.getString("Reason"));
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
	
	public static Bundle jiechuBinding(String logintype, String objectid, String areaid) {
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
						JSONObject fee_status = (JSONObject) array1.opt(0);
						String result = fee_status.getString("Result");
						res.putString("Result", result);
						res.putString("Reason", fee_status.getString("Reason"));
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
						ArrayList<Bundle> dtjscplist = new ArrayList<Bundle>();
						JSONTokener jsonParser = new JSONTokener(jsonstr
								.toString());
						JSONObject json = (JSONObject) jsonParser.nextValue();
						JSONArray jsonarry = json.getJSONArray("MG");
						JSONObject mg1 = (JSONObject) jsonarry.opt(0);
						JSONArray array1 = mg1.getJSONArray("Status"); // 第一个MG下的status数据
						JSONObject fee_status = (JSONObject) array1.opt(0);
						String result = fee_status.getString("Result");
						res.putString("Result", result);
						if(result.equals("1")){
							res.putString("areaid", fee_status.getString("areaid"));
						}
						res.putString("Reason", fee_status.getString("Reason"));
						
						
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
}
