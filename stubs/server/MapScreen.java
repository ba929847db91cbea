/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of the map screen: the device page.
 */
package server;

import java.util.Locale;
import java.util.Map;

import server.TrackServer.Hold;
import server.TrackServer.Reply;
import server.TrackServer.Vehicle;

class MapScreen extends Area {

	MapScreen(TrackServer server) {
		super(server);
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		switch (call) {
		case "objectinfo.aspx":
			// with fun= it is the device-data call of another part
			return p.containsKey("fun") ? null : objectInfo(p);
		default:
			return null;
		}
	}

	/** defence	ObjectID	DefenseRadius (m)	deLon	deLat (WGS-84): a vehicle's armed fence. */
	@Override
	boolean seed(String[] f) {
		if (!"defence".equals(f[0]))
			return false;
		Vehicle v = server.vehicles.get(f[1]);
		v.defenseRadius = f[2];
		v.deLon = f[3];
		v.deLat = f[4];
		return true;
	}

	/** ObjectInfo.aspx?ObjectId=: the device page the map's bubble opens, an HTML page of the vehicle's record. */
	Reply objectInfo(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		if (v == null)
			return html("设备信息", "<p>车辆不存在</p>");
		Hold hold = server.holds.get(v.holdId);
		StringBuilder rows = new StringBuilder("<table>");
		String[] cells = { "车辆名称", v.name, "设备号(IMEI)", v.code, "SIM卡号", v.sim, "所属单位", hold == null ? "" : hold.name,
				"状态", "1".equals(v.transType) ? "在线 " + v.statusDes : "离线", "报警", "1".equals(v.isAlarm) ? v.alarmDesc : "无",
				"定位时间", v.fixTime.format(TrackServer.TIME), "速度", v.speed + " km/h",
				"总里程", String.format(Locale.ROOT, "%.1f km", v.mileage), "联系电话", v.contacterTel,
				"GSM信号", v.gsmSignal, "GPS卫星数", v.gpsSignal, "电压", v.voltage + " V" };
		for (int i = 0; i < cells.length; i += 2)
			rows.append("<tr><th>").append(TrackServer.esc(cells[i])).append("</th><td>").append(TrackServer.esc(cells[i + 1]))
					.append("</td></tr>");
		return html(v.name, rows.append("</table>").toString());
	}

	static Reply html(String title, String body) {
		return new Reply(200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ TrackServer.esc(title) + "</title></head><body><h1>" + TrackServer.esc(title) + "</h1>" + body + "</body></html>");
	}
}
