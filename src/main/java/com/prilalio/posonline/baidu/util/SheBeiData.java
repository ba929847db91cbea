/*
 * Plain holder for one device record, kept as strings that default to empty so unset fields read
 * as "" rather than null.
 */
package com.prilalio.posonline.baidu.util;

public class SheBeiData {
	public String shebeiID = ""; // 设备ID 编号
	public String shebeiName = ""; // 设备名称
	public String shebeiNumber = ""; // GPS设备号
	public String shebeiPhone = ""; // 设备sim卡号
	public String createTime = "";
	public String overTime = "";
	public String contactMan = "";
	public String contactPhone = "";
	public String loginPwd = "";
	public String shebeiType = "";
	public String belongUser = "";
	public String remark = "";

}
