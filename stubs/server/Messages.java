/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of the unread badge, message box and lists, alarms and message switches.
 */
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.TrackServer.Reply;
import server.TrackServer.Vehicle;

/**
 * Messages are a vehicle's fence alarms ("area"), other alarms ("alarm") and system messages
 * ("sys"); each is read or unread, and a deleted one leaves the message box but stays in the
 * vehicle's alarm history. The message switches are kept per user, all on until changed.
 */
class Messages extends Area {
	static final String[] SWITCHES = { "startmsg", "offlinemsg", "obdmsg", "lowpowermsg", "areamsg", "shockmsg",
			"othermsg", "fourservicemsg", "notifiermsg", "sysmsg" };
	/** The last day of alarms the real-time alarm list shows. */
	static final int REAL_TIME_MINUTES = 24 * 60;

	/** By AlarmID, in seed order. */
	final Map<String, Msg> messages = new LinkedHashMap<String, Msg>();
	/** UserID to its switches, "1" on and "0" off, in the order of SWITCHES. */
	final Map<String, String[]> switches = new HashMap<String, String[]>();

	Messages(TrackServer server) {
		super(server);
	}

	/**
	 * msg AlarmID ObjectID Kind AlarmType StatusDes Lon Lat MinutesAgo IsRead [Count]: Count
	 * messages with AlarmIDs counting up, each a minute older than the one before.
	 */
	@Override
	boolean seed(String[] f) {
		if (f[0].equals("msg")) {
			LocalDateTime now = LocalDateTime.now().withNano(0);
			int count = f.length > 10 ? Integer.parseInt(f[10]) : 1;
			long id = Long.parseLong(f[1]), minutes = Long.parseLong(f[8]);
			for (int i = 0; i < count; i++) {
				Msg m = new Msg(String.valueOf(id + i), f[2], f[3], f[4], f[5], f[6], f[7], now.minusMinutes(minutes + i),
						f[9].equals("1"));
				messages.put(m.id, m);
			}
			return true;
		}
		if (f[0].equals("msgswitch")) {
			switches.put(f[1], Arrays.copyOfRange(f, 2, 2 + SWITCHES.length));
			return true;
		}
		return false;
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		switch (call) {
		case "messagebox.aspx":
			return messageBoxV4(p);
		case "getmessagebox.aspx":
			return messageBox(p);
		case "newinfo.aspx":
			if ("1".equals(p.get("fun")) || "2".equals(p.get("fun")))
				return alarms(p);
			return null;
		default:
			return null;
		}
	}

	// ---- 4/messagebox.aspx: the unread total and the switches, by login token ("resultcode" replies) ----

	Reply messageBoxV4(Map<String, String> p) {
		String action = p.get("action");
		if (!"unread".equals(action) && !"getparam".equals(action) && !"set".equals(action))
			return null;
		String userId = server.tokens.get(p.get("token"));
		// a device's login (XML) gives it no token: one vehicle's total is answered without one
		if (action.equals("unread") && (userId != null || p.get("objectid") != null && !p.get("objectid").isEmpty()))
			return unreadTotal(p);
		if (userId == null)
			return code("20003", "登录已失效，请重新登录", "");
		if (!userId.equals(p.get("userid")))
			return code("20003", "登录已失效，请重新登录", "");
		String[] values = switches.get(userId);
		if (values == null)
			values = new String[] { "1", "1", "1", "1", "1", "1", "1", "1", "1", "1" };
		if (action.equals("set")) {
			values = values.clone();
			for (int i = 0; i < SWITCHES.length; i++) {
				String v = p.get(SWITCHES[i]);
				if (v != null && !v.equals("0") && !v.equals("1"))
					return code("20010", "参数错误：" + SWITCHES[i], "");
				if (v != null)
					values[i] = v;
			}
			switches.put(userId, values);
			return code("200", "设置成功", "");
		}
		String[] keysAndValues = new String[SWITCHES.length * 2];
		for (int i = 0; i < SWITCHES.length; i++) {
			keysAndValues[2 * i] = SWITCHES[i];
			keysAndValues[2 * i + 1] = values[i];
		}
		return code("200", "", TrackServer.obj(keysAndValues));
	}

	/** Unread messages of the vehicle asked (objectid), or else of every vehicle of the hold and the holds under it. */
	Reply unreadTotal(Map<String, String> p) {
		List<Vehicle> scope = new ArrayList<Vehicle>();
		String objectId = p.get("objectid");
		if (objectId != null && !objectId.isEmpty()) {
			Vehicle v = server.vehicles.get(objectId);
			if (v == null)
				return code("20004", "车辆不存在", "");
			scope.add(v);
		} else {
			for (Vehicle v : server.vehicles.values())
				if (server.under(v.holdId, p.get("holdid")))
					scope.add(v);
		}
		if (scope.isEmpty())
			return code("20026", "该账号下没有所属车辆", "");
		int unread = 0;
		for (Vehicle v : scope)
			for (Msg m : messages.values())
				if (m.objectId.equals(v.id) && !m.deleted && !m.read)
					unread++;
		return code("200", "", TrackServer.obj("unreadMsgTotalCount", String.valueOf(unread)));
	}

	static Reply code(String code, String reason, String result) {
		return Reply.json("{\"resultcode\":" + TrackServer.quote(code) + ",\"reason\":" + TrackServer.quote(reason)
				+ ",\"result\":[" + result + "]}");
	}

	// ---- getMessageBox.aspx: one vehicle's message box, by user name and password ("MG" replies) ----

	Reply messageBox(Map<String, String> p) {
		String action = p.get("action");
		boolean list = "getarea".equals(action) || "getalarm".equals(action);
		if (!list && !"unread".equals(action) && !"read".equals(action) && !"del".equals(action))
			return null;
		Vehicle v = server.vehicles.get(p.get("objectid"));
		String refused = refusal(p, v);
		if (refused != null)
			return Reply.json(TrackServer.fail(refused));
		if (list)
			return messageList(p, v, action.equals("getarea"));
		if (action.equals("unread")) {
			int area = 0, alarm = 0, sys = 0;
			for (Msg m : messages.values())
				if (m.objectId.equals(v.id) && !m.deleted && !m.read) {
					if (m.kind.equals("sys"))
						sys++;
					else
						alarm++;
					if (m.kind.equals("area"))
						area++;
				}
			// AlarmMsg counts every alarm, fence alarms included
			return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(TrackServer.obj("ObjectID", v.id,
					"AreaMsg", String.valueOf(area), "AlarmMsg", String.valueOf(alarm), "SysMsg", String.valueOf(sys)))));
		}
		List<Msg> found = new ArrayList<Msg>();
		for (String id : String.valueOf(p.get("alarmid")).split(",")) {
			Msg m = messages.get(id.trim());
			if (m != null && m.objectId.equals(v.id) && !m.deleted)
				found.add(m);
		}
		if (found.isEmpty())
			return Reply.json(TrackServer.fail("消息不存在"));
		for (Msg m : found) {
			if (action.equals("read"))
				m.read = true;
			else
				m.deleted = true;
		}
		return Reply.json(TrackServer.mg(TrackServer.status("1", action.equals("read") ? "设置成功" : "删除成功")));
	}

	/** Why the caller (an account, or a device with logintype 2) may not see the vehicle; null when it may. */
	String refusal(Map<String, String> p, Vehicle v) {
		if ("2".equals(p.get("logintype"))) {
			TrackServer.Device d = server.findDevice(p.get("username"), p.get("passwd"));
			if (d == null)
				return TrackServer.LOGIN_FAILED;
			if (v == null)
				return "车辆不存在";
			return d.objectId.equals(v.id) ? null : "无权查看该车辆";
		}
		TrackServer.User u = server.findUser(p.get("username"), p.get("passwd"));
		if (u == null)
			return TrackServer.LOGIN_FAILED;
		if (v == null)
			return "车辆不存在";
		return server.under(v.holdId, u.holdId) ? null : "无权查看该车辆";
	}

	/**
	 * Fence alarms (getarea) or the other alarms (getalarm) received from stime to etime (days,
	 * both included), newest first; filter "False" keeps the unread ones, "True" the read ones.
	 */
	Reply messageList(Map<String, String> p, Vehicle v, boolean area) {
		LocalDate from, to;
		int page, size;
		try {
			from = p.get("stime") == null || p.get("stime").isEmpty() ? LocalDate.MIN : LocalDate.parse(p.get("stime"));
			to = p.get("etime") == null || p.get("etime").isEmpty() ? LocalDate.MAX : LocalDate.parse(p.get("etime"));
			page = Integer.parseInt(p.getOrDefault("p", "1"));
			size = Integer.parseInt(p.containsKey("pszie") ? p.get("pszie") : p.getOrDefault("psize", "10"));
		} catch (RuntimeException e) {
			return Reply.json(TrackServer.fail("参数错误"));
		}
		if (page < 1 || size < 1)
			return Reply.json(TrackServer.fail("参数错误"));
		String filter = p.getOrDefault("filter", "");
		List<Msg> rows = new ArrayList<Msg>();
		for (Msg m : messages.values()) {
			LocalDate day = m.time.toLocalDate();
			if (m.objectId.equals(v.id) && !m.deleted && m.kind.equals(area ? "area" : "alarm") && !day.isBefore(from)
					&& !day.isAfter(to) && (filter.isEmpty() || filter.equalsIgnoreCase(m.read ? "True" : "False")))
				rows.add(m);
		}
		Collections.sort(rows, (a, b) -> b.time.compareTo(a.time));
		List<String> info = new ArrayList<String>();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			Msg m = rows.get(i);
			String time = m.time.format(TrackServer.TIME);
			info.add(TrackServer.obj("AlarmID", m.id, "ObjectID", v.id, "VehicleNum", v.name, "AlarmType", m.type,
					"StatusDes", m.desc, "Addr", address(m), "GPSTime", time, "RcvTime", time, "Lon", m.lon, "Lat", m.lat,
					"IsRead", m.read ? "True" : "False"));
		}
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(info.toArray(new String[0])),
				"{\"PageInfo\":[" + TrackServer.obj("Records", String.valueOf(rows.size()), "PCount",
						String.valueOf((rows.size() + size - 1) / size), "PSize", String.valueOf(size), "P",
						String.valueOf(page)) + "]}"));
	}

	/** Where the message was raised, as the reverse geocoder names the place. */
	String address(Msg m) {
		Map<String, String> q = new HashMap<String, String>();
		q.put("pos", m.lon + "," + m.lat);
		return server.geocode(q).body;
	}

	// ---- NewInfo.aspx fun=1 / fun=2: a vehicle's alarms, real-time (the last day) or the whole history paged ----

	Reply alarms(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		if (v == null)
			return Reply.json(TrackServer.fail("车辆不存在"));
		if (!server.under(v.holdId, p.get("holdid")))
			return Reply.json(TrackServer.fail("无权查看该车辆"));
		boolean history = "2".equals(p.get("fun"));
		int page = 1, size = Integer.MAX_VALUE;
		if (history) {
			try {
				page = Integer.parseInt(p.getOrDefault("p", "1"));
				size = Integer.parseInt(p.getOrDefault("psize", "10"));
			} catch (NumberFormatException e) {
				return Reply.json(TrackServer.fail("参数错误"));
			}
			if (page < 1 || size < 1)
				return Reply.json(TrackServer.fail("参数错误"));
		}
		LocalDateTime since = LocalDateTime.now().minusMinutes(REAL_TIME_MINUTES);
		List<Msg> rows = new ArrayList<Msg>();
		for (Msg m : messages.values())
			if (m.objectId.equals(v.id) && !m.kind.equals("sys") && (history || m.time.isAfter(since)))
				rows.add(m);
		Collections.sort(rows, (a, b) -> b.time.compareTo(a.time));
		List<String> info = new ArrayList<String>();
		for (long i = (long) (page - 1) * size; i < Math.min(rows.size(), (long) page * size); i++) {
			Msg m = rows.get((int) i);
			info.add(TrackServer.obj("AlarmID", m.id, "AlarmType", m.type, "ObjectName", v.name, "AlarmDesc",
					m.desc + "，" + address(m), "AlarmTime", m.time.format(TrackServer.TIME)));
		}
		if (!history)
			return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(info.toArray(new String[0]))));
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(info.toArray(new String[0])),
				"{\"PageInfo\":[" + TrackServer.obj("Records", String.valueOf(rows.size()), "PCount",
						String.valueOf((rows.size() + size - 1) / size)) + "]}"));
	}


	static class Msg {
		final String id, objectId, kind, type, desc, lon, lat;
		final LocalDateTime time;
		boolean read, deleted;

		Msg(String id, String objectId, String kind, String type, String desc, String lon, String lat, LocalDateTime time,
				boolean read) {
			this.id = id;
			this.objectId = objectId;
			this.kind = kind;
			this.type = type;
			this.desc = desc;
			this.lon = lon;
			this.lat = lat;
			this.time = time;
			this.read = read;
		}
	}
}
