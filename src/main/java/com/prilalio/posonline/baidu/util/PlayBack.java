/*
 * Fetches the stored track history of one tracked object for a time range and turns it into
 * PlayBackData records. getPlayBack and getPlayBack1 build the same XML request, which carries the
 * stored credential string. Each reads the result flag and the Tracks elements with a pull parser
 * and returns a list, or null on network failure, request error or exception. getPlayBackListJson
 * requests JSON instead and appends track points and event points to lists the caller passes in.
 * It reports status and trip summary as strings in the Bundle it returns.
 */
package com.prilalio.posonline.baidu.util;

import android.os.Bundle;
import android.util.Xml;

import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.net.Network;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class PlayBack {
	/**
	 * Page name placed straight after the base address; the credential string from LoadingActivity
	 * follows it directly, before the first '&'.
	 */
	private static final String POS = "PlayBack.aspx?";

	/**
	 * Returns null without a stream, when RequestResult starts with '0', or on any exception.
	 * Otherwise it returns the list, which is empty when the reply has no Tracks element.
	 */
	public ArrayList<PlayBackData> getPlayBack(String ObjectID, String sTime, String eTime, int Zero) {
		String userAndPwd = LoadingActivity.getUserAndPwd();
		// ObjectID, sTime and eTime are inserted verbatim by String.format, with no URL encoding,
		// so the caller must pass them already in query-safe form.
		String tempURL = String.format("%s%s%s&ObjectID=%s&Stime=%s&Etime=%s&Zero=%d", "http://api.tracking.example/v3/", POS, userAndPwd, ObjectID, sTime, eTime, Zero);

		// A null stream means no reply was obtained; the user sees the network-error toast and
		// gets null.
		InputStream inputStream = Network.getLongResponse(tempURL);
		if (inputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
			return null;
		}
		ArrayList<PlayBackData> poslist = new ArrayList<PlayBackData>();

			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						String name = parser.getName();
						// Only the first byte of the flag text is checked: "0" or "01" fail, "1"
						// passes. An empty flag makes resb[0] throw, which the catch turns into a
						// null result.
						if (name.equals("RequestResult")) {
							String result = parser.nextText();
							byte[] resb = result.getBytes();
							if (resb[0] == '0') {
								LocationServiceActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (name.equals("Tracks")) {

							// Track values are read by position, not by element name. Each record
							// is eleven consecutive sibling elements: GPSTime, RevTime, Lon, Lat,
							// Speed, Direct, Status, GPSFlag, two ignored ones, then Mileage.
							// next() moves from the Tracks start tag onto the first of them.
							eventType = parser.next();
							// After each Mileage value, next() yields either the next record's
							// first start tag or the END_TAG that closes Tracks, which ends the
							// loop.
							while (eventType != XmlPullParser.END_TAG) {
								PlayBackData data = new PlayBackData();
								if (!parser.isEmptyElementTag())
									data.GPSTime = parser.nextText();
								// nextText() leaves the parser on the element's end tag, and
								// nextTag() steps to the following start tag.
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									data.RevTime = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									data.Lon = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									data.Lat = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									data.Speed = parser.nextText();
								parser.nextTag();
								data.Direct = parser.nextText();
								parser.nextTag();

								if (!parser.isEmptyElementTag())
									data.Status = parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									data.GPSFlag = parser.nextText();
								parser.nextTag();
								// the next two elements are read and skipped
								if (!parser.isEmptyElementTag())
									parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									parser.nextText();
								parser.nextTag();
								if (!parser.isEmptyElementTag())
									data.Mileage = parser.nextText();
								// A record is added only after all eleven positions have been
								// consumed; an exception part way through discards the whole list.
								poslist.add(data);
								eventType = parser.next();
							}
						}
						break;

					default:
					}
					// Also runs after a Tracks block, stepping past the Tracks end tag before the
					// outer loop checks for END_DOCUMENT.
					eventType = parser.next();
				}
				return poslist;

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Runs on every exit from the try, including the early return on a '0' flag and
				// the normal return of the list.
				Network.clean();
			}

		return null;
	}

	/**
	 * Same request, parsing and null rules as getPlayBack, step for step.
	 */
	public ArrayList<PlayBackData> getPlayBack1(String ObjectID, String sTime, String eTime, int Zero) {
		String userAndPwd = LoadingActivity.getUserAndPwd();
		String tempURL = String.format("%s%s%s&ObjectID=%s&Stime=%s&Etime=%s&Zero=%d", "http://api.tracking.example/v3/", POS, userAndPwd, ObjectID, sTime, eTime, Zero);

		InputStream inputStream = Network.getLongResponse(tempURL);
		if (inputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
			return null;
		}
		ArrayList<PlayBackData> poslist = new ArrayList<PlayBackData>();

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if (name.equals("RequestResult")) {
						String result = parser.nextText();
						byte[] resb = result.getBytes();
						if (resb[0] == '0') {
							LocationServiceActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (name.equals("Tracks")) {

						eventType = parser.next();
						while (eventType != XmlPullParser.END_TAG) {
							PlayBackData data = new PlayBackData();
							if (!parser.isEmptyElementTag())
								data.GPSTime = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								data.RevTime = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								data.Lon = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								data.Lat = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								data.Speed = parser.nextText();
							parser.nextTag();
							data.Direct = parser.nextText();
							parser.nextTag();

							if (!parser.isEmptyElementTag())
								data.Status = parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								data.GPSFlag = parser.nextText();
							parser.nextTag();
							// the next two elements are read and skipped
							if (!parser.isEmptyElementTag())
								parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								data.Mileage = parser.nextText();
							poslist.add(data);
							eventType = parser.next();
						}
					}
					break;

				default:
				}
				eventType = parser.next();
			}
			return poslist;

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			Network.clean();
		}

		return null;
	}

	/**
	 * The lists are appended to, not cleared, so they must be empty beforehand if only this
	 * request's points are wanted. Result is "2" when no stream arrives and "0" on any parse or
	 * conversion failure. Otherwise it holds the server's own Result, with Reason added when that
	 * Result is "0".
	 */
	public static Bundle getPlayBackListJson(String ObjectID, String startTime, String endTime, int Zero, ArrayList<PlayBackData> playBacklist,
			ArrayList<EventPoint> geopointlist) {
		Bundle bundle = new Bundle();
		// Unlike the XML methods, this URL carries no credential string and uses lowercase
		// parameter names plus resulttype=json.
		InputStream inputStream = Network.getResponse(String.format("%sPlayBack.aspx?objectId=%s&stime=%s&etime=%s&zero=%d&resulttype=json",
				"http://api.tracking.example/v3/", ObjectID, startTime, endTime, Zero));
		try {
			if (inputStream != null) {

				String result = ObjectList.inputStreamTOString(inputStream, "UTF-8");

				if (result != null) {
					try {

						JSONObject jsonObjs = (JSONObject) new JSONTokener(result.toString()).nextValue();

						// MG is read by index: 0 holds Status, 1 holds Info track points, 2 holds
						// Sum, 3 holds Event. A missing index gives null from opt(), and the
						// NullPointerException that follows reaches the outer catch.
						JSONArray MGjson = jsonObjs.getJSONArray("MG");

						JSONObject stateObj = (JSONObject) MGjson.opt(0);
						JSONArray stateArray = stateObj.getJSONArray("Status");

						stateObj = (JSONObject) stateArray.opt(0);

						String stateResult = stateObj.getString("Result");

						bundle.putString("Result", stateResult);

						// Any Result other than exactly "0", such as "1", is treated as success.
						if (!stateResult.equals("0")) {
							JSONObject infoObj = (JSONObject) MGjson.opt(1);
							JSONArray infoArray = infoObj.getJSONArray("Info");
							JSONObject data = null;
							PlayBackData object = null;
							for (int i = 0, len = infoArray.length(); i < len; i++) {
								data = (JSONObject) infoArray.opt(i);
								object = new PlayBackData();

								object.GPSTime = data.getString("GPSTime");
								// The JSON keys RcvTime and StatusDes feed the fields RevTime and
								// Status.
								object.RevTime = data.getString("RcvTime");
								object.Lon = data.getString("Lon");
								object.Lat = data.getString("Lat");
								object.Speed = data.getString("Speed");
								object.Direct = data.getString("Direct");
								object.Status = data.getString("StatusDes");
								object.GPSFlag = data.getString("GPSFlag");
								object.Mileage = data.getString("Mileage");
								// The raw coordinates are copied before ConvertObjectData runs, so
								// they are kept whatever that call does to Lon and Lat.
								object.yLon = object.Lon;
								object.yLat = object.Lat;

								LatlngFactory.ConvertObjectData(object);

								playBacklist.add(object);
							}
							infoObj = (JSONObject) MGjson.opt(2);
							infoArray = infoObj.getJSONArray("Sum");
							// Only the first Sum entry is used; an empty Sum array leaves all
							// summary keys out of the bundle.
							if (infoArray.length() > 0) {
								data = (JSONObject) infoArray.opt(0);
								bundle.putString("StartTime", data.getString("StartTime"));
								bundle.putString("EndTime", data.getString("EndTime"));
								bundle.putString("StartAddress", data.getString("StartAddress"));
								bundle.putString("EndAddress", data.getString("EndAddress"));
								bundle.putString("TotalMileage", data.getString("TotalMileage"));
								bundle.putString("TotalTimes", data.getString("TotalTimes"));
								bundle.putString("AveSpeed", data.getString("AveSpeed"));
							}
							infoObj = (JSONObject) MGjson.opt(3);
							infoArray = infoObj.getJSONArray("Event");
							EventPoint geopoint = null;
							for (int i = 0, len = infoArray.length(); i < len; i++) {
								data = (JSONObject) infoArray.opt(i);
								geopoint = new EventPoint();

								geopoint.PointType = data.getString("EventType");

								geopoint.Lon = data.getString("Lon");

								geopoint.Lat = data.getString("Lat");

								geopointlist.add(geopoint);
							}
						} else {
							// stateObj still refers to the first Status entry here, so Reason
							// comes from the server's status record.
							bundle.putString("Reason", stateObj.getString("Reason"));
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
				// "2" separates "no connection" from the "0" parse failures.
				bundle.putString("Result", "2");
				bundle.putString("Reason", "连接失败");
			}
		} catch (Exception e) {
			// Catches non-JSON failures, such as a null MG entry or a failed cast, and marks them
			// with their own Reason text.
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

}
