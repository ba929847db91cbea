/*
 * Holds one vehicle's record as public string fields. Defaults are empty text or "0", so readers
 * seldom meet null; State, yLon and yLat start as null. The class is Serializable, so a record can
 * be passed whole. Three getters turn the radius, heading and position-type strings into usable
 * values, and fall back to defaults when the text does not parse.
 */
package com.prilalio.posonline.baidu.util;

import java.io.Serializable;

public class ObjectData implements Serializable{
	
	 /**
	  * Fixed at 1, so serialized copies stay compatible while the field set stays the same.
	  */
	 private static final long serialVersionUID = 1L;
	 
	public String mHoldID = "";		//单位ID
	public String mHoldName = "";	//单位名称
	public String mObjectID = "";	//车辆ID
	public String mObjectCode = "";
	public String mObjectName = "";
	public String mObjectType = ""; //object type
	public String mSIM = "";		//sim
	public String mTransType = "";	//transtype
	public String mGPSTime = "";	//gpstime
	public String mRcvTime = "";	//rcvtime
	public String mLon = "0";		//经度
	public String mLat = "0";		//纬度
	public String mSpeed = "0";		//速度
	public String mDirect = "0";	//方向
	public String mMileage = "";	//里程
	public String mGPSFlag = "";	//定位类型
	public String mStatusDes = "";	//车辆状态
	
	public String misAlarm = "";	//车辆是否报警
	
	public String mDefenseRadius = "";	//围栏范围
	
	public String mDeLon = "";		//defence_center_longitude
	public String mDeLat = "";		//defence_center_latitude
	
	public String mAlarmDesc = "";	//车辆报警描述
	public String mIsAttention = ""; //是否是关注车辆 1 关注
	
	public String mEmission = "";	//排量
		
	public String mTravelMileage = "";	//行驶里程
	public String mTravelOil = "";		//行驶油耗
	public String mTravelTime = "";		//行驶时间
	public String mAvgSpeed = "";		//平均速度
	
	public String mBrandImg = "";		//车品牌图片
	public String mAccidentNum = "";	//车事故码
	public String mVehicleIndex = "";	//车体指标值
	public String mVehicleStyle = "";	//车体档位值
	
	//联系人电话
	public String ContacterTel = "";
	
	public String GSMSignal = "";
	public String GPSSignal = "";
	public String Voltage = "";
	public String SIM = "";
	public String SF = "";
	
	public String ACC = "";
	public String JT = "";
	public String close = "";
	public String dh = "";
	public String tc = "";
	public String as = "";
	public String Num = "";//位置个数
	public String SpeedFZ = "";
	public String T = "";//车辆时间
	public String DD = "";
	public String ACCFlag = "";
	public String JTFlag = "";
	public String SFFlag = "";
	
	public String mIsDefences = "";/// 是否布防
	public String mIsMonitor = "";/// 是否监控
	
	public String DiffDay = "";
	
	public String State;//状态
	
	public String isMG = "1";
	
	public String Brand = "";	//品牌
	
	public String BB = "";
	
	
	/**
	 * 获取围栏半径
	 * @return
	 */
	public int getDefenseRadius(){
		// Empty, null or non-integer text such as "12.5" makes parseInt throw, and the catch
		// leaves the radius at 0.
		int rad = 0;
		try{
		 rad = Integer.parseInt(mDefenseRadius);
		}catch (Exception e) {
			
		}
		return rad;
	}
	
	public String yLon;	//原始数据经度
	public String yLat; //原始数据纬度
	
	/**
	 * 获取方向
	 * @return
	 */
	public int getDirect(){
		int direct = 0;
		try{
			direct = Integer.parseInt(mDirect);
		}catch (Exception e) {
			
		}
		// The heading is mirrored against 360: "90" gives 270, while "0", empty or unparsable text
		// gives 360.
		return 360 - direct;
	}
	
	/**
	 * 获取定位类型
	 * @return
	 */
	public String getGPSFlag(){
		String ret = null;
		// A null flag returns null; any flag starting with "30" gives the GPS label, and every
		// other value, including empty text, gives the second label.
		if(mGPSFlag != null){	//30 = GPS定位
			if (mGPSFlag.startsWith("30")) {
				ret = "[GPS]";
			} else {
				ret = "基站";
			}
		}
		return ret;
	}
}
