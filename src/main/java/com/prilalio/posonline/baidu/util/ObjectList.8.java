package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilalio.posonline.baidu.PosOnlineApp;
import com.prilalio.posonline.baidu.bean.BaseInfo;
import com.prilalio.posonline.baidu.bean.EfenceInfo;
import com.prilalio.posonline.baidu.bean.MsgSwitchStatus;
import com.prilalio.posonline.baidu.bean.UnreadMsgCount;
import com.prilalio.posonline.baidu.bean.UserGroup;
import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.MessageParcelable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("DefaultLocale")
public class ObjectList {
    private static String code = "UTF-8";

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

	public static Bundle submitAdvice(String mUserAndPwd, String t, String v,
			String s, String c) {
		Bundle bundle = new Bundle();

		String Url_4S = "http://api.tracker.example/4s/";
		String url = String.format(
				"%s2/NewOBDInfo.aspx?%s&t=%s&v=%s&p=1&s=%s&c=%s&fun=8",
				Url_4S, mUserAndPwd, t, v, s,
				StringUtils.replaceBlank(c, " "));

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
	
	public static boolean isUserType() {
		SharedPreferences preferences = PosOnlineApp.pThis.getSharedPreferences(
				"UserNamePwd", Activity.MODE_PRIVATE);

		boolean isUser = (preferences.getString("usertype", "1").equals("1")) ? true
				: false;
		Log.d("isUserType", "isUser = " + isUser);
		return isUser;
	}
}
