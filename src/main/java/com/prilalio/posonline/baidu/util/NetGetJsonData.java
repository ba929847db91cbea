/*
 * Fetches an object's OBD setting results from a given time and packs them into a Bundle for the
 * caller. On success the Bundle carries Result and a list of SetParcelable under setList.
 * Otherwise Result is "0" and a Reason text tells which step failed.
 */
package com.prilalio.posonline.baidu.util;

import android.os.Bundle;

import com.prilalio.posonline.baidu.net.Network;
import com.prilalio.posonline.baidu.parcelable.SetParcelable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetGetJsonData {
	public static final String code = "UTF-8";
	public static final String path = "http://192.168.1.145/u110/";


	/**
	 * Collects the bytes in 1024-byte reads and decodes only once at the end, so a multi-byte
	 * character split between two reads is still decoded whole.
	 */
	public static String inputStreamTOString(InputStream in, String encoding)
			throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = in.read(buffer, 0, buffer.length)) != -1) {
			baos.write(buffer, 0, len);
		}

		return new String(baos.toByteArray(), encoding);
	}

	public static Bundle setMoeth(String objectId, String time) {

		Bundle bundle = new Bundle();

		// Builds path + "2/OBDInfo.aspx?fun=1&ObjectId=<id>&stime=<time>", with the id and time
		// inserted as given.
		String url = String.format("%s2/OBDInfo.aspx?fun=%s&ObjectId=%s&stime=%s", path, "1", objectId,time);
		
		InputStream inputStream = Network.getResponse(url);
		try {
		if (inputStream != null) {
			String detail = inputStreamTOString(inputStream, code);

			if (detail != null) {
				try {

					ArrayList<SetParcelable> setParcelables = new ArrayList<SetParcelable>();
					JSONObject jsonout = (JSONObject) new JSONTokener(
							detail.toString()).nextValue();
					JSONArray MGjson = jsonout.getJSONArray("MG");

					JSONObject statusjson = (JSONObject) MGjson.opt(0);
					JSONArray jStatus = statusjson.getJSONArray("Status");
					JSONObject jsonStatus = (JSONObject) jStatus.opt(0);

					String Result = jsonStatus.getString("Result");

					bundle.putString("Result", Result);
					// Here the setting entries come from MG[1].Info, a sibling of the Status
					// object. Each entry needs Result, Reason and setName, or the whole call falls
					// to the JSON error case with no setList.
					if (!Result.equals("0")) {

						statusjson = (JSONObject) MGjson.opt(1);
						jStatus = statusjson.getJSONArray("Info");

						int len = jStatus.length();

						for (int j = 0; j < len; j++) {
							SetParcelable setParcelable = new SetParcelable();
							jsonStatus = (JSONObject) jStatus.opt(j);

							setParcelable.mResult = jsonStatus
									.getString("Result");
							setParcelable.mReason = jsonStatus
									.getString("Reason");
							setParcelable.mSetName = jsonStatus
									.getString("setName");
							
							
							setParcelables.add(setParcelable);
						}

						bundle.putParcelableArrayList("setList", setParcelables);
						return bundle;
					} else {
						bundle.putString("Reason",
								jsonStatus.getString("Reason"));
					}
				} catch (JSONException e) {
					// Failure Reasons differ by step: JSON parsing here, then a null body, no
					// stream, and finally any other exception.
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
