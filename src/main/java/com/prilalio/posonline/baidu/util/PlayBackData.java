package com.prilalio.posonline.baidu.util;

/**
 * Values stay strings as received; numeric fields default to "0", times to empty.
 */
public class PlayBackData {
	public String GPSTime = ""; // 时间
	public String Speed = "0"; // 速度
	public String Lon = "0"; // 经度
	public String Lat = "0"; // 纬度
	public String yLon = "0"; // 原始数据经度
	public String yLat = "0"; // 原始数据纬度
	public String Direct = "0"; // 方向
	public String Status = "0"; // 状态
	public String GPSFlag = "0";
	public String Mileage = "0"; // 里程
	public String RevTime = ""; // 服务器时间
	public String AlarmDesc = ""; // 警报

}
