/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of the home screen: dashboard, account tree, report pages, update download.
 *
 * Its seed records (section "-- Home --" of seed.txt):
 *   homecar	ObjectID	Service (1 valid, 0 unactivated, 2 suspended)	Oil (L/100km)	Violations
 *   	WeekKm	MonthKm (driven this week/month before today)	days until maintenance, insurance, annual check are due
 *   homead	No	Title	Colour (RRGGBB, each part at most 7F)	Text
 *   homeprice	fuel price (yuan a litre)
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.TrackServer.Device;
import server.TrackServer.Hold;
import server.TrackServer.Reply;
import server.TrackServer.User;
import server.TrackServer.Vehicle;

class Home extends Area {
	static final String PAGES = "http://reports.example/v3/wzzx/";
	/** Maintenance, insurance and annual check count on the dashboard from this many days before they are due. */
	static final int DUE_DAYS = 30;

	/** By ObjectID. */
	final Map<String, Car> cars = new LinkedHashMap<String, Car>();
	/** By number. */
	final Map<String, String[]> ads = new LinkedHashMap<String, String[]>();
	double fuelPrice;

	Home(TrackServer server) {
		super(server);
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		switch (call) {
		case "baseinfo.aspx":
			return baseInfo(p);
		case "usertree.aspx":
			return userTree(p);
		case "rankreport.aspx":
		case "mileagesumreportforwzzx.aspx":
		case "objectstatusreport.aspx":
		case "s4report.aspx":
			return report(call, p);
		case "adpage.aspx":
			return adPage(p);
		case "adimage.aspx":
			return adImage(p);
		default:
			if (call.startsWith("posonline-") && call.endsWith(".apk"))
				return apk(call.substring(10, call.length() - 4));
			return null;
		}
	}

	@Override
	boolean seed(String[] f) {
		switch (f[0]) {
		case "homecar":
			cars.put(f[1], new Car(f));
			return true;
		case "homead":
			ads.put(f[1], f);
			return true;
		case "homeprice":
			fuelPrice = Double.parseDouble(f[1]);
			return true;
		default:
			return false;
		}
	}

	/** wzzx/baseinfo.aspx: the dashboard of an account or of one under it. */
	Reply baseInfo(Map<String, String> p) {
		User user = server.findUser(p.get("username"), p.get("userpass"));
		if (user == null)
			return Reply.json(fault("401", TrackServer.LOGIN_FAILED));
		Hold hold = server.holds.get(empty(p.get("holdid")) ? user.holdId : p.get("holdid"));
		if (hold == null || !server.under(hold.id, user.holdId))
			return Reply.json(fault("403", "无权查看该用户"));
		int online = 0, offline = 0, alarm = 0, violation = 0, valid = 0, unactivated = 0, suspended = 0;
		int maintenance = 0, insurance = 0, annualCheck = 0;
		double km = 0, oil = 0;
		List<Vehicle> vehicles = vehicles(hold.id);
		for (Vehicle v : vehicles) {
			Car car = car(v.id);
			if ("1".equals(v.transType))
				online++;
			else
				offline++;
			if ("1".equals(v.isAlarm))
				alarm++;
			violation += car.violations;
			valid += car.service == 1 ? 1 : 0;
			unactivated += car.service == 0 ? 1 : 0;
			suspended += car.service == 2 ? 1 : 0;
			maintenance += car.maintenanceDays <= DUE_DAYS ? 1 : 0;
			insurance += car.insuranceDays <= DUE_DAYS ? 1 : 0;
			annualCheck += car.annualCheckDays <= DUE_DAYS ? 1 : 0;
			double today = todayKm(v);
			km += today;
			oil += today * car.oil / 100;
		}
		List<String> advs = new ArrayList<String>();
		for (String[] ad : ads.values())
			advs.add(TrackServer.obj("imgurl", PAGES + "adimage.aspx?id=" + ad[1], "title", ad[2], "html",
					PAGES + "adpage.aspx?id=" + ad[1]));
		String info = TrackServer.obj("online", n(online), "offline", n(offline), "alarm", n(alarm), "violation", n(violation),
				"travelMileage", f1(km), "travelOil", f1(oil), "travelCost", String.format(Locale.ROOT, "%.2f", oil * fuelPrice),
				"AVGOil", km > 0 ? f1(oil / km * 100) : "0", "all", n(vehicles.size()), "valid", n(valid),
				"unactivated", n(unactivated), "baoting", n(suspended), "maintenance", n(maintenance),
				"insurance", n(insurance), "annualCheck", n(annualCheck));
		info = info.substring(0, info.length() - 1) + ",\"advlist\":[" + String.join(",", advs) + "]}";
		return Reply.json(ok(info));
	}

	/** 4/usertree.aspx: an account with the accounts right under it. */
	Reply userTree(Map<String, String> p) {
		Hold hold = empty(p.get("holdid")) ? null : server.holds.get(p.get("holdid"));
		if (hold == null)
			return Reply.json(fault("404", "没有下级用户"));
		List<String> children = new ArrayList<String>();
		for (Hold h : server.holds.values())
			if (hold.id.equals(h.parentId))
				children.add(TrackServer.obj("holdid", h.id, "name", h.name, "haschild", hasChild(h.id) ? "1" : "0"));
		String node = TrackServer.obj("holdid", hold.id, "name", hold.name, "haschild", children.isEmpty() ? "0" : "1");
		return Reply.json(ok(node.substring(0, node.length() - 1) + ",\"chidren\":[" + String.join(",", children) + "]}"));
	}

	/** The four report pages, as HTML, for the hold asked (an account's own when none is) or a device's vehicle. */
	Reply report(String call, Map<String, String> p) {
		String pwd = p.containsKey("userpass") ? p.get("userpass") : p.get("pwd");
		String name;
		List<Vehicle> vehicles;
		User user = server.findUser(p.get("username"), pwd);
		Device device = user == null ? server.findDevice(p.get("username"), pwd) : null;
		if (user != null) {
			Hold hold = server.holds.get(empty(p.get("holdid")) ? user.holdId : p.get("holdid"));
			if (hold == null || !server.under(hold.id, user.holdId))
				return page("无权查看", "<p>无权查看该用户的报表</p>");
			name = hold.name;
			vehicles = vehicles(hold.id);
		} else if (device != null) {
			Vehicle v = server.vehicles.get(device.objectId);
			name = v.name;
			vehicles = new ArrayList<Vehicle>();
			vehicles.add(v);
		} else {
			return page("登录失败", "<p>" + TrackServer.LOGIN_FAILED + "</p>");
		}
		StringBuilder rows = new StringBuilder();
		switch (call) {
		case "rankreport.aspx": {
			boolean month = "1".equals(p.get("datetype"));
			List<Vehicle> ranked = new ArrayList<Vehicle>(vehicles);
			ranked.sort((a, b) -> Double.compare(periodKm(b, month), periodKm(a, month)));
			for (int i = 0; i < ranked.size(); i++)
				rows.append(row(n(i + 1), ranked.get(i).name, f1(periodKm(ranked.get(i), month))));
			return page(name + " 里程排行（" + (month ? "本月" : "本周") + "）", table(rows, "名次", "车辆", "里程(公里)"));
		}
		case "mileagesumreportforwzzx.aspx": {
			double sum = 0;
			for (Vehicle v : vehicles) {
				List<String[]> fixes = todayFixes(v);
				int top = 0;
				for (String[] fix : fixes)
					top = Math.max(top, Integer.parseInt(fix[3]));
				double km = todayKm(v);
				sum += km;
				rows.append(row(v.name, fixes.isEmpty() ? "-" : fixes.get(0)[0].substring(11),
						fixes.isEmpty() ? "-" : fixes.get(fixes.size() - 1)[0].substring(11), f1(km), n(top)));
			}
			return page(name + " 今日行程", table(rows, "车辆", "首次定位", "最后定位", "里程(公里)", "最高时速") + "<p>合计 " + f1(sum) + " 公里</p>");
		}
		case "objectstatusreport.aspx": {
			int online = 0;
			for (Vehicle v : vehicles) {
				online += "1".equals(v.transType) ? 1 : 0;
				rows.append(row(v.name, "1".equals(v.transType) ? "在线" : "离线", v.statusDes, v.fixTime.format(TrackServer.TIME)));
			}
			return page(name + " 在网情况", "<p>在线 " + online + " / 共 " + vehicles.size() + " 辆</p>"
					+ table(rows, "车辆", "在网", "状态", "最后定位"));
		}
		default: {
			String[] service = { "未激活", "有效", "报停" };
			for (Vehicle v : vehicles) {
				Car car = car(v.id);
				rows.append(row(v.name, service[car.service], due(car.maintenanceDays), due(car.insuranceDays),
						due(car.annualCheckDays)));
			}
			return page(name + " 车务管理", table(rows, "车辆", "服务", "保养", "保险", "年检"));
		}
		}
	}

	/** wzzx/adpage.aspx: the page an ad opens. */
	Reply adPage(Map<String, String> p) {
		String[] ad = ads.get(p.get("id"));
		if (ad == null)
			return new Reply(404, "text/html; charset=UTF-8", page("广告", "<p>该活动已结束</p>").body);
		return page(ad[2], "<p>" + TrackServer.esc(ad[4]) + "</p>");
	}

	/**
	 * wzzx/adimage.aspx: an ad's banner, a BMP in the ad's colour. Replies are text, so the image
	 * keeps every byte below 0x80 (a small size, colour parts at most 7F), which UTF-8 leaves as it is.
	 */
	Reply adImage(Map<String, String> p) {
		String[] ad = ads.get(p.get("id"));
		if (ad == null)
			return null;
		int w = 96, h = 32, size = 54 + w * h * 3;
		StringBuilder bmp = new StringBuilder("BM");
		int[] header = { size, 0, 54, 40, w, h, 1 | 24 << 16, 0, w * h * 3, 2835, 2835, 0, 0 };
		for (int v : header)
			for (int i = 0; i < 4; i++)
				bmp.append((char) (v >> (8 * i) & 0xFF));
		int rgb = Integer.parseInt(ad[3], 16);
		for (int i = 0; i < w * h; i++)
			bmp.append((char) (rgb & 0x7F)).append((char) (rgb >> 8 & 0x7F)).append((char) (rgb >> 16 & 0x7F));
		return new Reply(200, "image/bmp", bmp.toString());
	}

	/** apk/posonline-VERSION.apk: the client the version call reports. */
	Reply apk(String version) {
		if (!version.equalsIgnoreCase(server.version))
			return new Reply(404, "text/plain; charset=UTF-8", "no such file: posonline-" + version + ".apk");
		StringBuilder body = new StringBuilder("posonline " + server.version + " " + server.versionDate + "\n" + server.versionNotes + "\n");
		// big enough for the client's progress steps (one every hundred reads)
		for (int i = 0; body.length() < 200 * 1024; i++)
			body.append(String.format(Locale.ROOT, "%08d posonline %s\n", i, server.version));
		// The body is lines of text (a version header, then numbered filler lines), sent under the
		// Android package content type; a real update download would be an APK, which is a ZIP
		// archive, so this reply cannot be installed.
		return new Reply(200, "application/vnd.android.package-archive", body.toString());
	}

	// ---- helpers ----

	Car car(String objectId) {
		Car car = cars.get(objectId);
		return car != null ? car : new Car(new String[] { "homecar", objectId, "1", "0", "0", "0", "0", "999", "999", "999" });
	}

	boolean hasChild(String holdId) {
		for (Hold h : server.holds.values())
			if (holdId.equals(h.parentId))
				return true;
		return false;
	}

	List<Vehicle> vehicles(String holdId) {
		List<Vehicle> list = new ArrayList<Vehicle>();
		for (Vehicle v : server.vehicles.values())
			if (server.under(v.holdId, holdId))
				list.add(v);
		return list;
	}

	/** Today's fixes in time order. */
	List<String[]> todayFixes(Vehicle v) {
		List<String[]> fixes = new ArrayList<String[]>(v.track);
		fixes.sort((a, b) -> a[0].compareTo(b[0]));
		return fixes;
	}

	double todayKm(Vehicle v) {
		double km = 0;
		List<String[]> fixes = todayFixes(v);
		for (int i = 1; i < fixes.size(); i++)
			km += distanceKm(fixes.get(i - 1), fixes.get(i));
		return km;
	}

	double periodKm(Vehicle v, boolean month) {
		Car car = car(v.id);
		return (month ? car.monthKm : car.weekKm) + todayKm(v);
	}

	static double distanceKm(String[] a, String[] b) {
		double lat1 = Math.toRadians(Double.parseDouble(a[2])), lat2 = Math.toRadians(Double.parseDouble(b[2]));
		double dLon = Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
		double s = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(s));
	}

	static String due(int days) {
		return days < 0 ? "已过期" + -days + "天" : days <= DUE_DAYS ? days + "天后到期" : "正常";
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String n(int i) {
		return String.valueOf(i);
	}

	static String f1(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	/** The "resultcode" envelope. */
	static String ok(String result) {
		return "{\"resultcode\":\"200\",\"reason\":\"\",\"result\":[" + result + "]}";
	}

	static String fault(String code, String reason) {
		return "{\"resultcode\":" + TrackServer.quote(code) + ",\"reason\":" + TrackServer.quote(reason) + ",\"result\":[]}";
	}

	static String row(String... cells) {
		StringBuilder sb = new StringBuilder("<tr>");
		for (String c : cells)
			sb.append("<td>").append(TrackServer.esc(c)).append("</td>");
		return sb.append("</tr>\n").toString();
	}

	static String table(CharSequence rows, String... heads) {
		StringBuilder sb = new StringBuilder("<table border=\"1\" cellspacing=\"0\"><tr>");
		for (String h : heads)
			sb.append("<th>").append(h).append("</th>");
		return sb.append("</tr>\n").append(rows).append("</table>").toString();
	}

	static Reply page(String title, String body) {
		return new Reply(200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ TrackServer.esc(title) + "</title></head><body><h3>" + TrackServer.esc(title) + "</h3>\n" + body + "</body></html>");
	}

	static class Car {
		final int service, violations, maintenanceDays, insuranceDays, annualCheckDays;
		final double oil, weekKm, monthKm;

		Car(String[] f) {
			service = Integer.parseInt(f[2]);
			oil = Double.parseDouble(f[3]);
			violations = Integer.parseInt(f[4]);
			weekKm = Double.parseDouble(f[5]);
			monthKm = Double.parseDouble(f[6]);
			maintenanceDays = Integer.parseInt(f[7]);
			insuranceDays = Integer.parseInt(f[8]);
			annualCheckDays = Integer.parseInt(f[9]);
		}
	}
}
