package com.prilalio.posonline.baidu.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页基本信息，由Gson从wzzx/baseinfo.aspx返回的result[0]生成。
 * The values are kept as the Strings the home screen shows.
 */
public class BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String online;// 在线
	private String offline;// 离线
	private String alarm;// 报警
	private String violation;// 违章
	private String travelMileage;// 里程
	private String travelOil;// 油耗
	private String travelCost;// 费用
	private String AVGOil;// 平均油耗
	private String all;// 全部
	private String valid;// 有效
	private String unactivated;// 未激活
	private String baoting;// 报停
	private String maintenance;// 保养
	private String insurance;// 保险
	private String annualCheck;// 年检
	private ArrayList<ADV> advlist;// 广告

	public String getOnline() {
		return online;
	}

	public String getOffline() {
		return offline;
	}

	public String getAlarm() {
		return alarm;
	}

	public String getViolation() {
		return violation;
	}

	public String getTravelMileage() {
		return travelMileage;
	}

	public String getTravelOil() {
		return travelOil;
	}

	public String getTravelCost() {
		return travelCost;
	}

	public String getAVGOil() {
		return AVGOil;
	}

	public String getAll() {
		return all;
	}

	public String getValid() {
		return valid;
	}

	public String getUnactivated() {
		return unactivated;
	}

	public String getBaoting() {
		return baoting;
	}

	public String getMaintenance() {
		return maintenance;
	}

	public String getInsurance() {
		return insurance;
	}

	public String getAnnualCheck() {
		return annualCheck;
	}

	public ArrayList<ADV> getAdvlist() {
		return advlist;
	}

	/**
	 * 首页广告：图片地址、标题和点击后打开的网页地址。
	 */
	public static class ADV implements Serializable {

		private static final long serialVersionUID = 1L;

		private String imgurl;
		private String title;
		private String html;

		public String getImgurl() {
			return imgurl;
		}

		public String getTitle() {
			return title;
		}

		public String getHtml() {
			return html;
		}
	}
}
