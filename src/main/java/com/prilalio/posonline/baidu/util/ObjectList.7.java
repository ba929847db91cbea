package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.bean.UnreadMsgCount;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("DefaultLocale")
public class ObjectList
{
	private static String code = "UTF-8";

	public static Bundle setOrder(String objectId, String pname, String pvalue, String usertype)
	{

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
						ArrayList<ObjectData> newObjectList = new ArrayList<ObjectData>();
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

		Bundle bundle = new Bundle();

		String nameandpwd = LoadingActivity.getUserAndPwd();
		nameandpwd = nameandpwd.replace("UserName", "username");
		nameandpwd = nameandpwd.replace("Pwd", "passwd");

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
					Log.e("detail", detail);
					try
					{
						ArrayList<ObjectData> newObjectList = new ArrayList<ObjectData>();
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
						ArrayList<MessageParcelable> fenceList = new ArrayList<MessageParcelable>();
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

								fenceList.add(pmessage);
							}

							bundle.putParcelableArrayList("messagelist", fenceList);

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
	
	
}
