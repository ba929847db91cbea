/*
 * Refreshes one ObjectData in place with the object's latest position and device state from the
 * service's JSON reply. UpdataObjectData requests data by the object's ID and reads the status at
 * MG index 0, the position record at index 1 and the device record at index 3. It copies these
 * into data and derives a display category in mTransType. Failure reasons are written only to a
 * local Bundle, so callers learn just true or false.
 */
package com.prilalio.posonline.baidu.util;

import android.os.Bundle;
import android.util.Log;

import com.prilalio.posonline.baidu.net.Network;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdatePos {
	

	private final static String POS = "ObjectTracks.aspx?";

	/**
	 * Returns false for null data, no stream, unreadable text, a status of "0", a JSON error or
	 * any other exception. Returns true whenever the status is not "0" and parsing completes, even
	 * if both Info arrays are empty.
	 */
	public static boolean UpdataObjectData(ObjectData data) {
		Bundle bundle = new Bundle();

		if (data != null) {

			// This URL carries no credential string; it holds only the object ID and resulttype=0.
			final String url = String.format("%s%sObjectID=%s&resulttype=0", "http://api.tracking.example/v3/", POS, data.mObjectID);
			
			Log.d("url", url);
			
			GlobalLog.D(url);
			InputStream inputStream = Network.getResponse(url);
			String result = null;
			try {
				boolean bResult = false;
				if (inputStream != null) {

					result = ObjectList.inputStreamTOString(inputStream, "UTF-8");
					if (result != null) {
						try {
							JSONObject jsonObjs = (JSONObject) new JSONTokener(result.toString()).nextValue();

							JSONArray MGjson = jsonObjs.getJSONArray("MG");

							JSONObject stateObj = (JSONObject) MGjson.opt(0);
							JSONArray stateArray = stateObj.getJSONArray("Status");

							stateObj = (JSONObject) stateArray.opt(0);

							String stateResult = stateObj.getString("Result");
							bundle.putString("Result", stateResult);
							GlobalLog.D("result="+stateResult);
							if (stateResult.equals("0")) {
								
								bundle.putString("Reason", stateObj.getString("Reason"));
								GlobalLog.D("result Reason="+stateObj.getString("Reason"));
								return bResult;
							} else {
								
								stateObj = (JSONObject) MGjson.opt(1);
								stateArray = stateObj.getJSONArray("Info");
								
								// Index 3 is fetched before index 1's contents are used. If MG has
								// fewer than four entries, opt() gives null, the call throws, and
								// the outer catch returns false with data untouched.
								JSONObject stateObj_3 = (JSONObject) MGjson.opt(3);
								JSONArray stateArray_3 = stateObj_3.getJSONArray("Info");
								GlobalLog.D("info_array.length()="+stateArray.length());
								if (stateArray.length() > 0) {
									JSONObject stateObj_1 = (JSONObject) stateArray.opt(0);
								    
									// get() throws JSONException for a missing key, which returns
									// false. Fields already assigned before that key keep their
									// new values, so data can be left partly updated.
									data.mHoldID = stateObj_1.get("HoldID").toString();
									data.mHoldName = stateObj_1.get("HoldName").toString();
									// mObjectID is replaced with the server's value, which later
									// requests for this object will use.
									data.mObjectID = stateObj_1.get("ObjectID").toString();
									data.mObjectCode = stateObj_1.get("ObjectCode").toString();
									data.mObjectName = stateObj_1.get("ObjectName").toString();
				
									data.mSIM = stateObj_1.get("SIM").toString();
									data.mTransType = stateObj_1.get("TransType").toString();
									data.mGPSTime = stateObj_1.get("GPSTime").toString();
									GlobalLog.D("obj.mGPSTime="+data.mGPSTime+",object.mGPSTime="+data.mGPSTime);
									data.mRcvTime = stateObj_1.get("RcvTime").toString();
									data.mLon = stateObj_1.get("Lon").toString();
									data.mLat = stateObj_1.get("Lat").toString();
									
									data.mSpeed = stateObj_1.get("Speed").toString();
									data.mDirect = stateObj_1.get("Direct").toString();
									data.mMileage = stateObj_1.get("Mileage").toString();
									data.mGPSFlag = stateObj_1.get("GPSFlag").toString();
									data.mStatusDes = stateObj_1.get("StatusDes").toString();
									data.misAlarm = stateObj_1.get("isAlarm").toString();
									data.mAlarmDesc = stateObj_1.get("AlarmDesc").toString();
									
									// Server TransType "1" becomes "3" if isAlarm is "1",
									// otherwise "2" if Speed starts with '0', otherwise "1"; any
									// other TransType becomes "0". For example, TransType "1",
									// isAlarm "0" and Speed "0" give "2", while Speed "45" gives
									// "1". A speed written as "05" also counts as '0'.
									if (data.mTransType.equals("1")) {
										if(data.misAlarm.equals("1"))
										{
											data.mTransType = "3";
										}else{
										   if(data.mSpeed.startsWith("0") || data.mSpeed.equals(null))
										   {
											 data.mTransType = "2";
										   }else{
											 data.mTransType = "1";
										   }
										}
									}
									else {
										data.mTransType = "0";
									}
									
									data.mDefenseRadius=stateObj_1.get("DefenseRadius").toString();
									
									data.mDeLon = stateObj_1.get("deLon").toString();
									
									data.mDeLat = stateObj_1.get("deLat").toString();
									


									// The raw coordinates are saved before the conversion call, so
									// they are kept whatever it does to mLat and mLon.
									data.yLat=data.mLat;
									data.yLon=data.mLon;
									 

									LatlngFactory.ConvertObjectData(data);
									Log.d("lat", "yLat="+data.yLat+",mLat="+data.mLat);
									

								}
								// Only the first entry of index 3's Info array is read.
								if (stateArray_3.length() > 0) {
									JSONObject stateObj_2 = (JSONObject) stateArray_3.opt(0);
									data.ContacterTel = stateObj_2.get("ContacterTel").toString();
									data.GSMSignal = stateObj_2.get("GSMSignal").toString();
									data.GPSSignal = stateObj_2.get("GPSSignal").toString();
									data.Voltage = stateObj_2.get("Voltage").toString();
									data.SIM = stateObj_2.get("SIM").toString();
									
									return true;
								}

								
								return true;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							bundle.putString("Result", "0");
							bundle.putString("Reason", "解析失败");
							return bResult;
						}
					} else {
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
						return bResult;
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "连接失败");
					return bResult;
				}
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putString("Result", "0");
				if (result != null)
					bundle.putString("Reason", result);
				else
					bundle.putString("Reason", "设置失败");
			}
		} else {
			// A null argument is reported as missing vehicle information and returns false without
			// any request.
			bundle.putString("Result", "0");
			bundle.putString("Reason", "未获取到车辆信息");

		}
		return false;
	}

}
