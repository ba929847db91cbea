package com.prilalio.posonline.baidu.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Xml;
import com.prilalio.posonline.baidu.LoadingActivity;
import com.prilalio.posonline.baidu.LocationServiceActivity;
import com.prilalio.posonline.baidu.R;
import com.prilalio.posonline.baidu.net.Network;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls the server, parses its XML and JSON replies, and fills the user and
 * device lists.
 */
@SuppressLint("DefaultLocale")
public class ObjectList {
	private String countPage;
	private String countRecord;
	private String currentPage;
	private String userTitle;
	private SheBeiData sheBeiData;
	private ArrayList<SheBeiData> arraySheBeiData;
	private UserData userInfo;
	private ArrayList<UserData> arrayUserData;

	public static Bundle setPassword(String objectId,String oldpwd,String newpwd){
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format("%sLogin.aspx?fun=4&objectId=%s&oldPwd=%s&pwd=%s", 
				"http://api.tracking.example/v3/",objectId,oldpwd,newpwd));
		try {
			if (inputStream != null) {
				String jsonResult = inputStreamTOString(inputStream, "UTF-8");
				if (jsonResult != null) {
					JSONObject jsonObject;
					try {
						jsonObject =  (JSONObject)((JSONObject) new JSONTokener(jsonResult.toString()).nextValue()).getJSONArray("MG").opt(0);
						jsonObject = (JSONObject)jsonObject.getJSONArray("Status").opt(0);
						String result=jsonObject.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", jsonObject.getString("Reason"));
						}else {
							bundle.putString("Reason", jsonObject.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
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

	public static Bundle setNOTixing(String objectId,String pwdWarnFlag){
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format("%sLogin.aspx?fun=5&objectId=%s&pwdWarnFlag=%s", 
				"http://api.tracking.example/v3/",objectId,pwdWarnFlag));
		try {
			if (inputStream != null) {
				String jsonResult = inputStreamTOString(inputStream, "UTF-8");
				if (jsonResult != null) {
					JSONObject jsonObject;
					try {
						jsonObject =  (JSONObject)((JSONObject) new JSONTokener(jsonResult.toString()).nextValue()).getJSONArray("MG").opt(0);
						jsonObject = (JSONObject)jsonObject.getJSONArray("Status").opt(0);
						String result=jsonObject.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason", jsonObject.getString("Reason"));
						}else {
							bundle.putString("Reason", jsonObject.getString("Reason"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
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

	 public ArrayList<UserData> getUserData2(String holdId,int p,int pageSize,String holdType,String key) {
		  arrayUserData.clear();
		  String url;
		  String mUserAndPwd=LoadingActivity.getUserAndPwd();
		  String fangfa = "UserList1.aspx?";
		  if(!"".equals(key)&&"".equals(holdType)){
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,key);
		  }else if(!"".equals(holdType)&&"".equals(key)){
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,holdType);
		  }else if(!"".equals(holdType)&&!"".equals(key)) {
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,key,holdType);
		  } else{
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize);
		  }
		  InputStream inputStream = Network.getResponse(url);
		  if (inputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
			return null;
		  } else {
			  XmlPullParser xmlPullParser = Xml.newPullParser();
				try {
					
					xmlPullParser.setInput(inputStream, "UTF-8");
					int eventType = xmlPullParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String strName = xmlPullParser.getName();
							if (strName.equals("RequestResult")) {
								String Result = xmlPullParser.nextText();
								byte[] d = Result.getBytes();
								byte a = d[0];
								if (a == 0) {
									LocationServiceActivity
											.showToast(R.string.requesterror);
									return null;
								}
							} else if (strName.equals("PageInfo")) {
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									countRecord = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									countPage = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								// this value is read but not kept
								if (!xmlPullParser.isEmptyElementTag())
									xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									currentPage = xmlPullParser.nextText();
								xmlPullParser.nextTag();
							} else if (strName.equals("UserInfo")) {
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									userTitle = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();

							} else if (strName.equals("UserList")) {
								int a = xmlPullParser.next();
								while (a != XmlPullParser.END_TAG) {
									UserData userInfo = new UserData();
									userInfo.uRecords = countRecord;
									userInfo.uUserTitle = userTitle;
									userInfo.uPageCount = countPage;
									userInfo.uCurrectt = currentPage;
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uName = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uUserID = xmlPullParser
												.nextText();
									}

									xmlPullParser.nextTag();
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uUserName = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uPassword = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uParentName = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uHoldID = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									xmlPullParser.nextTag();
									// this value is read but not kept
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										xmlPullParser.nextText();
									}
									xmlPullParser.nextTag();
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uUserType = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									xmlPullParser.nextTag();
									if (xmlPullParser.isEmptyElementTag()) {
									} else {
										userInfo.uCreateTime = xmlPullParser
												.nextText();
									}
									xmlPullParser.nextTag();
									arrayUserData.add(userInfo);
									a = xmlPullParser.next();
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = xmlPullParser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					return arrayUserData;
				}finally {
					Network.clean();
				}
			return arrayUserData;
		}
	}

	 public ArrayList<UserData> getUserData3(String holdId,int p,int pageSize,String holdType,String key) {
		  arrayUserData.clear();
		  String url;
		  String mUserAndPwd=LoadingActivity.getUserAndPwd();
		  String fangfa = "UserList1.aspx?";
		  if(!"".equals(key)&&"".equals(holdType)){
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,key);
		  }else if(!"".equals(holdType)&&"".equals(key)){
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,holdType);
		  }else if(!"".equals(holdType)&&!"".equals(key)) {
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize,key,holdType);
		  } else{
			  url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
						"http://api.tracking.example/v3/",fangfa,mUserAndPwd,holdId,p,pageSize);
		  }
		  InputStream inputStream = Network.getResponse(url);
		  if (inputStream == null) {
			LocationServiceActivity.showToast(R.string.networkerror);
			return null;
		  } else {
			  XmlPullParser xmlPullParser = Xml.newPullParser();
				try {
					
					xmlPullParser.setInput(inputStream, "UTF-8");
					int eventType = xmlPullParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String strName = xmlPullParser.getName();
							if (strName.equals("RequestResult")) {
								String Result = xmlPullParser.nextText();
								byte[] d = Result.getBytes();
								byte a = d[0];
								if (a == 0) {
									LocationServiceActivity
											.showToast(R.string.requesterror);
									return null;
								}
							} else if (strName.equals("PageInfo")) {
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									countRecord = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								
								if (!xmlPullParser.isEmptyElementTag())
									countPage = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								
								// this value is read but not kept
								if (!xmlPullParser.isEmptyElementTag())
									xmlPullParser.nextText();
								xmlPullParser.nextTag();
								
								if (!xmlPullParser.isEmptyElementTag())
									currentPage = xmlPullParser.nextText();
								xmlPullParser.nextTag();
							} else if (strName.equals("UserInfo")) {
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									userTitle = xmlPullParser.nextText();
								xmlPullParser.nextTag();
							} else if (strName.equals("UserList")) {
								int a = xmlPullParser.next();
								while (a != XmlPullParser.END_TAG) {
									userInfo = new UserData();
									userInfo.uRecords = countRecord;
									userInfo.uUserTitle = userTitle;
									userInfo.uPageCount = countPage;
									userInfo.uCurrectt = currentPage;
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uName = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uUserID = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uUserName = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uPassword = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uParentName = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uHoldID = xmlPullParser
												.nextText();
									
									xmlPullParser.nextTag();
									// this value is read but not kept
									if (!xmlPullParser.isEmptyElementTag())
										xmlPullParser.nextText();
									
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uUserType = xmlPullParser
												.nextText();
									xmlPullParser.nextTag();
									
									if (!xmlPullParser.isEmptyElementTag())
										userInfo.uCreateTime = xmlPullParser
												.nextText();
									arrayUserData.add(userInfo);
									 a = xmlPullParser.next();
								}
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
						}
						eventType = xmlPullParser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}finally {
					Network.clean();
				}
			 return arrayUserData;
		 }
	}
	 
/**
 * @param objectID 对象ID
 * @return 信息
 * 通过ID查找设备信息
 */
@SuppressWarnings("deprecation")
	public ArrayList<SheBeiData> getSheBeiData(String objectID) {
		String mUserAndPwd=LoadingActivity.getUserAndPwd();
		String fangfa = "ObjectInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&objectId=%s",
				"http://api.tracking.example/v3/", fangfa, mUserAndPwd, objectID);
		InputStream inputStream = Network.getResponse(url);
		if (inputStream == null)
			return null;
		else {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			try {
				xmlPullParser.setInput(inputStream, "UTF-8");
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String strName = xmlPullParser.getName();
						sheBeiData = new SheBeiData();
						 if(strName.equals("RequestResult")){
							String RequestResult = xmlPullParser.nextText();
							byte[] d  =  RequestResult.getBytes();
							byte a = d[0];
							if(a==0){
								LocationServiceActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (strName.equals("ObjectInfo")) {
							 sheBeiData = new SheBeiData();
							int a = xmlPullParser.next();
							while (a != XmlPullParser.END_TAG) {
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiID = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiName = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiNumber = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiPhone = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.createTime = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.overTime = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.contactMan = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.contactPhone = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.loginPwd = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiType = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.belongUser = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.remark = xmlPullParser.nextText();
								arraySheBeiData.add(sheBeiData);
								xmlPullParser.nextTag();
								a = xmlPullParser.next();
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally {
				Network.clean();
			}
			 return arraySheBeiData;
			
		}
	}
	public ArrayList<SheBeiData> getSheBeiData1(String objectID) {
		String mUserAndPwd=LoadingActivity.getUserAndPwd();
		String fangfa = "ObjectInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&objectId=%s",
				"http://api.tracking.example/v3/", fangfa, mUserAndPwd, objectID);
		InputStream inputStream = Network.getResponse(url);
		if (inputStream == null)
			return null;
		else {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			try {
				xmlPullParser.setInput(inputStream, "UTF-8");
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String strName = xmlPullParser.getName();
						sheBeiData = new SheBeiData();
						 if(strName.equals("RequestResult")){
							String RequestResult = xmlPullParser.nextText();
							byte[] d  =  RequestResult.getBytes();
							byte a = d[0];
							if(a==0){
								LocationServiceActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (strName.equals("ObjectInfo")) {
							 sheBeiData = new SheBeiData();
							int a = xmlPullParser.next();
							while (a != XmlPullParser.END_TAG) {
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiID = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiName = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiNumber = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiPhone = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.createTime = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.overTime = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.contactMan = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.contactPhone = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.loginPwd = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.shebeiType = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.belongUser = xmlPullParser.nextText();
								xmlPullParser.nextTag();
								if (!xmlPullParser.isEmptyElementTag())
									sheBeiData.remark = xmlPullParser.nextText();
								arraySheBeiData.add(sheBeiData);
								a = xmlPullParser.next();
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}finally {
				Network.clean();
			}
			 return arraySheBeiData;
			
		}
	}
}
