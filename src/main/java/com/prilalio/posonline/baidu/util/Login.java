/*
 * Signs a user in by user name or by device id against the server's login page, and registers a
 * push alias and tag for that user. Each login method URL-encodes the credentials into a GET query
 * and reads the reply from Network.getResponse. It then checks MG[0].Status[0].Result (or an XML
 * RequestResult) and calls Network.clean after the stream is read. The instance logins copy the
 * returned ids and token into static fields of OnLoginActivity. regJPushSrvToServer reads mUserID
 * or mUserObjectId from there, so it only builds a meaningful alias after one of those logins has
 * filled them. The two static YZ methods only check the credentials and change none of those
 * fields.
 */
package com.prilalio.posonline.baidu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.OnLoginActivity;
import com.prilalio.posonline.baidu.PosOnlineApp;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.net.Network;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;

public class Login {
	/**
	 * Charset used both to URL-encode query values and to decode each reply body.
	 */
	public static final String code = "UTF-8";
	/**
	 * Login page name; it ends in '?' so each format appends its query pairs directly after it.
	 */
	private static final String POS = "login.aspx?";

	/**
	 * Percent-encodes one query value, so a '&' or '=' in a name or password cannot split the
	 * query; for example "a b&c" becomes "a+b%26c". A null stays null, which String.format then
	 * writes as the text "null". Java guarantees UTF-8 support, so with this charset the catch
	 * returning the raw value is not reached.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, code);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Logs in by user name (fun=1, form=1) and returns true once the server's Result is anything
	 * but "0". A rejection shows the server's Reason as a toast, and a null stream shows the
	 * network error toast; both return false. Success is decided before the Info block is read, so
	 * a missing or malformed Info still returns true, with the OnLoginActivity ids left as they
	 * were.
	 */
	public boolean startLoginReturnJson(String userName, String pwd) {

		String url = String.format("%s%sUserName=%s&Pwd=%s&fun=1&form=1",
				"http://app.service.example/v3/", POS, encodeParam(userName), encodeParam(pwd));
		// the password part of the url is left out of the log
		Log.d("url", url.substring(0, url.indexOf("&Pwd=")));
		InputStream inputStream = Network.getResponse(url);
		boolean isLoginSuccess=false;
		if (inputStream != null) {
			try {

				// Reads the whole reply into one string before parsing; the finally block below
				// calls Network.clean on every exit, including the early returns.
				String detail = ObjectList.inputStreamTOString(inputStream, code);

				String Reason;

				if (detail == null)
					return isLoginSuccess;
				Log.d("detail", detail);
				try {
					// Expected reply:
					// {"MG":[{"Status":[{"Result":..,"Reason":..},{"Info":[{HoldID,token,UserTitle,ObjectID,UserID}]}]}]}.
					// A missing key throws JSONException, which is caught just below. A null from
					// opt or a wrong cast throws an unchecked exception, which the outer catch
					// takes. Either way the method returns the flag as it stood.
					JSONObject jsonout = (JSONObject) new JSONTokener(
							detail.toString()).nextValue();
					JSONArray MGjson = jsonout.getJSONArray("MG");
					JSONObject statusjson = (JSONObject) MGjson.opt(0);
					JSONArray jStatus = statusjson.getJSONArray("Status");
					JSONObject jsonStatus = (JSONObject) jStatus.opt(0);
					Reason = jsonStatus.getString("Result");
					// Result "0" is a rejection, and Reason is only read in that case.
					if (Reason.equals("0")) {
						Reason = jsonStatus.getString("Reason");
						OnLoginActivity.showToast((Reason));

						return false;
					}
					// Stored with the raw, unencoded values before Info is read, so it is set even
					// if the Info parsing below fails.
					OnLoginActivity.mUserAndPwd = "UserName="+ userName + "&Pwd=" + pwd;	
					isLoginSuccess=true;
					
					JSONObject jsonData = (JSONObject) jStatus.opt(1);
					JSONArray jInfo = jsonData.getJSONArray("Info");
					// An empty Info array keeps the ids from any earlier login. Only element 0 is
					// used, and the token is read with a lower-case key here.
					if (jInfo.length() > 0) {
						JSONObject jsonInfo = (JSONObject) jInfo.opt(0);
						OnLoginActivity.mUserHoldId = jsonInfo
								.get("HoldID").toString();
						OnLoginActivity.mUserToken = jsonInfo
								.get("token").toString();
						OnLoginActivity.mUserTitle = jsonInfo.get(
								"UserTitle").toString();
						OnLoginActivity.mUserObjectId = jsonInfo.get(
								"ObjectID").toString();
						OnLoginActivity.mUserID = jsonInfo
								.get("UserID").toString();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
			return isLoginSuccess;
		} else {
			// A null stream means the request itself failed, as opposed to a rejection by the
			// server.
			OnLoginActivity.showToast(com.prilalio.posonline.baidu.R.string.networkerror);
			return false;
		}
	}
	
	/**
	 * Posts the user's alias and tag to the subscription page as XML and records them in the
	 * JPUSH_REG preferences. logintype "1" builds the alias from mUserID, "2" from mUserObjectId,
	 * and any other value leaves it empty. Returns true only when the server's Result is not "0".
	 */
	public boolean regJPushSrvToServer(Context context,String username,String encodePwd,String logintype){
		
		boolean result = false;
		
		// The app singleton supplies the package manager and preferences; the passed context is
		// only used to read the prefix string resource.
		PosOnlineApp posonlineapp = PosOnlineApp.pThis;
		
		PackageManager manager; 
		PackageInfo info = null; 
		
		String packageName = ""; 
		String appver = "";
		String appverWithoutPoint = "";
		manager = posonlineapp.getPackageManager(); 
		try { 
			packageName = posonlineapp.getPackageName();
			info = manager.getPackageInfo(packageName, 0); 
			
			
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace(); 
			 Log.e("Login.java", "没有找到包名信息");
		}
		
		appver = info.versionName;
		// The tag drops the dots from the version name; for example, versionName "2.3.1" with
		// prefix P gives tag "P231".
		appverWithoutPoint = appver.replace(".", "");
		
		
		String JPushPreStr = context.getResources().getString(R.string.jpush_pre_str);
		
		String alias = "";
		
		if(logintype.equals("1")){
			alias = JPushPreStr + OnLoginActivity.mUserID;
		}else if(logintype.equals("2")){
			alias = JPushPreStr + OnLoginActivity.mUserObjectId;
		}
		
		String tag = JPushPreStr + appverWithoutPoint;
		
		// Keys here become the field names of the posted XML. pwd is sent exactly as the caller
		// passes it, with no encoding in this method.
		HashMap<String, Object> mxmlMap = new HashMap<String, Object>();
		mxmlMap.put("username", username);
		mxmlMap.put("pwd", encodePwd);
		mxmlMap.put("logintype", logintype);
		mxmlMap.put("channel", packageName);
		mxmlMap.put("mp", "android");
		mxmlMap.put("appver", appver);
		mxmlMap.put("alias", alias);
		mxmlMap.put("tag", tag);
		
		// the password is left out of the log
		HashMap<String, Object> loggedMap = new HashMap<String, Object>(mxmlMap);
		loggedMap.remove("pwd");
		GlobalLog.D(loggedMap.toString());
		
		String urlJPushAlias = "http://app.service.example/v3/submsg.aspx";
		InputStream inputStream=Network.postResponseByXML(urlJPushAlias, mxmlMap);
		if(inputStream==null){
			LocationServiceActivity.showToast(R.string.networkerror);
		}else{
			try {
				String detail;
				detail = ObjectList.inputStreamTOString(inputStream, code);
				// A null or empty reply is reported to the user as a wrong user name or password
				// and returns false; finally still calls Network.clean.
				if(detail == null || detail.equals("")){
					LocationServiceActivity.showToast("用户名或密码错误");
					return result;
				}
				
				
				String Reason;
				try{
			    	JSONObject jsonout = (JSONObject) new JSONTokener(detail.toString()).nextValue();
	    			JSONArray MGjson = jsonout.getJSONArray("MG");
		    		JSONObject statusjson = (JSONObject)MGjson.opt(0);
		    		JSONArray jStatus = statusjson.getJSONArray("Status");
		    		JSONObject jsonStatus =  (JSONObject) jStatus.opt(0);
		    		Reason = jsonStatus.getString("Result");
		    		if(Reason.equals("0")){
		    			Reason = jsonStatus.getString("Reason");
		    			// One specific rejection text, saying the subscription request is invalid
		    			// and may already exist, is recorded locally just like a success, though
		    			// the method still returns false. Any other rejection is only logged.
		    			if(Reason.equals("订阅信息请求无效,或许原先已经订阅过!")){
				    		SharedPreferences sp3 = PosOnlineApp.pThis.getSharedPreferences("JPUSH_REG", Context.MODE_PRIVATE);

				    		SharedPreferences.Editor editor3 = sp3.edit();
				    		if(logintype.equals("1")){
								// Each record is keyed "JPush_" plus the same id used for the
								// alias and holds alias$tag$millis, e.g. "P42$P231$<current
								// millis>".
								editor3.putString("JPush_" + OnLoginActivity.mUserID, alias+"$"+tag+"$"+System.currentTimeMillis());
							}else if(logintype.equals("2")){
								editor3.putString("JPush_" + OnLoginActivity.mUserObjectId, alias+"$"+tag+"$"+System.currentTimeMillis());
							}
							// commit writes the record synchronously before the method goes on.
							editor3.commit();
		    			}else{
		    				Log.e("位置在线_推送注册",jsonStatus.getString("Reason"));
		    				Log.e("位置在线_推送注册",detail.toString());
		    			}
		    		}else{
		    			result = true;
		    			SharedPreferences sp3 = posonlineapp.getSharedPreferences("JPUSH_REG", Context.MODE_PRIVATE);

			    		SharedPreferences.Editor editor3 = sp3.edit();
			    		if(logintype.equals("1")){
							editor3.putString("JPush_" + OnLoginActivity.mUserID, alias+"$"+tag+"$"+System.currentTimeMillis());
						}else if(logintype.equals("2")){
							editor3.putString("JPush_" + OnLoginActivity.mUserObjectId, alias+"$"+tag+"$"+System.currentTimeMillis());
						}
						// The logged key always uses mUserObjectId, whichever login type chose the
						// stored key.
						Log.d("tag", "JPush_" + OnLoginActivity.mUserObjectId);
						editor3.commit();
		    		}
				}catch(JSONException e){
					e.printStackTrace();
					Log.e("Login.java", "JSON解析异常");
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				Log.e("Login.java", "JSON转字符串异常");
			}finally {
				Network.clean();
			}
		}
		
		return result;
	}

	/**
	 * Logs in by device id (the imei parameter, fun=2, form=0) and reads an XML reply with a pull
	 * parser rather than JSON. It walks every element: RequestResult "1" marks success. HoldID,
	 * ObjectID, UserID and PwdWarnFlag are copied into OnLoginActivity whatever the result.
	 */
	public boolean startLoginBySheBei(String userName, String pwd) {
		String url = String.format("%s%simei=%s&pwd=%s&fun=2&form=0",
				"http://app.service.example/v3/", POS, encodeParam(userName), encodeParam(pwd));
		InputStream inputStream = Network.getResponse(url);
		boolean isLoginSuccess = false;
		if (inputStream == null) {
			OnLoginActivity.showToast(com.prilalio.posonline.baidu.R.string.networkerror);
			return false;
		} else {
			XmlPullParser xmlPullParser = Xml.newPullParser();

			try {

				xmlPullParser.setInput(inputStream, code);
				int eventType = xmlPullParser.getEventType();

				while (XmlPullParser.END_DOCUMENT != eventType) {

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String nodeName = xmlPullParser.getName();
						if (nodeName.equals("RequestResult")) {
							// nextText consumes the element's text and end tag, so the next() at
							// the loop's end moves on to the following element.
							String temp = xmlPullParser.nextText();
							if (temp.equals("1")) {
								isLoginSuccess = true;
								OnLoginActivity.mUserAndPwd = "UserName=" + userName + "&Pwd=" + pwd ; 
							} else
								isLoginSuccess = false;
						} else if (nodeName.equals("HoldID")) {
							OnLoginActivity.mUserHoldId = xmlPullParser
									.nextText();

						} else if (nodeName.equals("ObjectID")) {
							OnLoginActivity.mUserObjectId = xmlPullParser
									.nextText();

						} else if (nodeName.equals("UserID")) {
							OnLoginActivity.mUserID = xmlPullParser.nextText();

						} else if (nodeName.equals("PwdWarnFlag")) {
							OnLoginActivity.mPwdWarnFlag = xmlPullParser.nextText();
						} else if (nodeName.equals("LoginInfo")) {
							// Whether LoginInfo is shown depends on element order. If it comes
							// before RequestResult, the flag is still false and the text is shown
							// even on a successful login.
							if (!isLoginSuccess)
								OnLoginActivity.showToast((xmlPullParser.nextText()));
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				}
			} catch (Exception e) {
				// Any parser or stream error returns false, but ids copied before the error stay
				// in OnLoginActivity.
				isLoginSuccess = false;
				e.printStackTrace();
			} finally {
				Network.clean();
			}
		}
		return isLoginSuccess;
	}

	/**
	 * Same JSON flow as startLoginReturnJson, but for device login (fun=2, no form value). Its
	 * Info handling differs: the token key is "Token", HoldID is cleared to an empty string
	 * instead of read, and UserTitle is not touched.
	 */
	public boolean startLoginBySheBeiJson(String userName, String pwd) {

		String url = String.format("%s%simei=%s&pwd=%s&fun=2",
				"http://app.service.example/v3/", POS, encodeParam(userName), encodeParam(pwd));
		// the password part of the url is left out of the log
		Log.d("url", url.substring(0, url.indexOf("&pwd=")));
		InputStream inputStream = Network.getResponse(url);
		boolean isLoginSuccess=false;
		if (inputStream != null) {
			try {

				String detail = ObjectList.inputStreamTOString(inputStream, code);

				String Reason;

				if (detail == null)
					return isLoginSuccess;
				try {
					JSONObject jsonout = (JSONObject) new JSONTokener(
							detail.toString()).nextValue();
					JSONArray MGjson = jsonout.getJSONArray("MG");
					JSONObject statusjson = (JSONObject) MGjson.opt(0);
					JSONArray jStatus = statusjson.getJSONArray("Status");
					JSONObject jsonStatus = (JSONObject) jStatus.opt(0);
					Reason = jsonStatus.getString("Result");
					if (Reason.equals("0")) {
						Reason = jsonStatus.getString("Reason");
						OnLoginActivity.showToast(Reason);

						return false;
					}
					OnLoginActivity.mUserAndPwd = "UserName=" + userName + "&Pwd=" + pwd ; 
					isLoginSuccess=true;
					
					JSONObject jsonData = (JSONObject) jStatus.opt(1);
					JSONArray jInfo = jsonData.getJSONArray("Info");
					
					GlobalLog.D("login fun2 info_array.length() =" +jInfo.length());
					if(jInfo.length()>0){
						JSONObject jsonInfo = (JSONObject) jInfo.opt(0);
						OnLoginActivity.mUserHoldId = "";
						OnLoginActivity.mUserToken = jsonInfo
								.get("Token").toString();
						OnLoginActivity.mUserObjectId = jsonInfo.get(
								"ObjectID").toString();
						GlobalLog.D("login fun2 OnLoginActivity.mUserObjectId ="+OnLoginActivity.mUserObjectId);
						OnLoginActivity.mUserID = jsonInfo
								.get("UserID").toString();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
			return isLoginSuccess;
		} else {
			OnLoginActivity.showToast(com.prilalio.posonline.baidu.R.string.networkerror);
			return false;
		}
	}

	/**
	 * Static credential check that sends the same request as startLoginReturnJson but sets no
	 * OnLoginActivity fields and shows its toasts through LocationServiceActivity. Returns true
	 * whenever Result is not "0", including when the Info part is absent or malformed.
	 */
	public static boolean startYZLoginReturnJson(String userName, String pwd) {

		String url = String.format("%s%sUserName=%s&Pwd=%s&fun=1&form=1",
				"http://app.service.example/v3/", POS, encodeParam(userName), encodeParam(pwd));
		InputStream inputStream = Network.getResponse(url);
		boolean isLoginSuccess=false;
		if (inputStream != null) {
			try {

				String detail = ObjectList.inputStreamTOString(inputStream, code);

				String Reason;

				if (detail == null)
					return isLoginSuccess;
				try {
					JSONObject jsonout = (JSONObject) new JSONTokener(
							detail.toString()).nextValue();
					JSONArray MGjson = jsonout.getJSONArray("MG");
					JSONObject statusjson = (JSONObject) MGjson.opt(0);
					JSONArray jStatus = statusjson.getJSONArray("Status");
					JSONObject jsonStatus = (JSONObject) jStatus.opt(0);
					Reason = jsonStatus.getString("Result");
					if (Reason.equals("0")) {
						Reason = jsonStatus.getString("Reason");
						LocationServiceActivity.showToast(Reason);

						return false;
					}
					isLoginSuccess=true;
					
					JSONObject jsonData = (JSONObject) jStatus.opt(1);
					JSONArray jInfo = jsonData.getJSONArray("Info");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
			return isLoginSuccess;
		} else {
			LocationServiceActivity.showToast(com.prilalio.posonline.baidu.R.string.networkerror);
			return false;
		}
	}
	
	/**
	 * Static device-id check that sends the startLoginBySheBeiJson request. A server rejection is
	 * shown through OnLoginActivity, while a network failure is shown through
	 * LocationServiceActivity.
	 */
	public static boolean startYZLoginBySheBeiJson(String userName, String pwd) {

		String url = String.format("%s%simei=%s&pwd=%s&fun=2",
				"http://app.service.example/v3/", POS, encodeParam(userName), encodeParam(pwd));
		InputStream inputStream = Network.getResponse(url);
		boolean isLoginSuccess=false;
		if (inputStream != null) {
			try {

				String detail = ObjectList.inputStreamTOString(inputStream, code);

				String Reason;

				if (detail == null)
					return isLoginSuccess;
				try {
					JSONObject jsonout = (JSONObject) new JSONTokener(
							detail.toString()).nextValue();
					JSONArray MGjson = jsonout.getJSONArray("MG");
					JSONObject statusjson = (JSONObject) MGjson.opt(0);
					JSONArray jStatus = statusjson.getJSONArray("Status");
					JSONObject jsonStatus = (JSONObject) jStatus.opt(0);
					Reason = jsonStatus.getString("Result");
					if (Reason.equals("0")) {
						Reason = jsonStatus.getString("Reason");
						OnLoginActivity.showToast(Reason);
						return false;
					}
					isLoginSuccess=true;
					
					JSONObject jsonData = (JSONObject) jStatus.opt(1);
					JSONArray jInfo = jsonData.getJSONArray("Info");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Network.clean();
			}
			return isLoginSuccess;
		} else {
			LocationServiceActivity.showToast(com.prilalio.posonline.baidu.R.string.networkerror);
			return false;
		}
	}
}
