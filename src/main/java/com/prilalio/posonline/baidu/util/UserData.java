/*
 * Plain holder for one user account record, with paging totals alongside account and contact
 * details. Every field defaults to an empty string except uUserName, which starts as null.
 */
package com.prilalio.posonline.baidu.util;

public class UserData {

	public String uUserName;
	public String uRecords = ""; // 总数
	public String uPageCount = ""; // 页数
	public String uPageSize = "";
	public String uCurrectt = "";
	public String uUserTitle = "";

	public String uName = "";
	public String uUserID = "";
	public String uParentName = "";
	public String uHoldID = "";

	public String uUserType = "";
	public String uCreateTime = "";
	public String uAdress = "";
	public String uContacter = "";
	public String uPassword = "";
	public String uContacterPhone = "";

}
