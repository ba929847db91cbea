/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of the vehicle list: counts, pages, search, following, recent vehicles.
 */
package server;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.TrackServer.Hold;
import server.TrackServer.Reply;
import server.TrackServer.User;
import server.TrackServer.Vehicle;

/**
 * Answers vehicle-list calls from in-memory state. call picks a handler by page name, or by the
 * fun parameter for attentioninfo.aspx, and gives null for any other call. seed fills two maps
 * before any calls: each account's followed vehicles, kept in the order they were added, and
 * per-vehicle state texts that replace the State computed in row. Handlers check the account
 * either by name and password or by userid. They keep only vehicles whose hold passes server.under
 * against the account's hold, page with a 1-based p and a size, and build JSON with row and
 * pageInfo. followsOf creates follow sets on first use, so IsAttention in later rows reflects
 * earlier follow and unfollow calls.
 */
class VehicleLists extends Area {
	/** The vehicles each account follows (by UserID), in the order followed. */
	final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** State texts of their own that some vehicles' rows answer (by ObjectID). */
	final Map<String, String> states = new HashMap<String, String>();

	VehicleLists(TrackServer server) {
		super(server);
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		switch (call) {
		case "statecount.aspx":
			return stateCount(p);
		case "objectlist.aspx":
			return objectList(p);
		case "attentioninfo.aspx":
			if ("1".equals(p.get("fun")))
				return follow(p);
			if ("2".equals(p.get("fun")))
				return followed(p);
			if ("3".equals(p.get("fun")))
				return unfollow(p);
			return null;
		case "hotobjectlist.aspx":
			return hotObjectList(p);
		default:
			return null;
		}
	}

	/**
	 * follow	UserID	ObjectID: a vehicle the account follows from the start; state	ObjectID	Text:
	 * the vehicle's state text in the lists.
	 */
	@Override
	boolean seed(String[] record) {
		if (record[0].equals("state")) {
			states.put(record[1], record[2]);
			return true;
		}
		if (!record[0].equals("follow"))
			return false;
		followsOf(record[1]).add(record[2]);
		return true;
	}

	/** StateCount.aspx: how many of the account's vehicles are online, offline and alarming. */
	Reply stateCount(Map<String, String> p) {
		User user = server.findUser(p.get("username"), p.get("pwd"));
		if (user == null)
			return Reply.json(TrackServer.fail(TrackServer.LOGIN_FAILED));
		int online = 0, offline = 0, alarm = 0;
		for (Vehicle v : vehiclesUnder(user.holdId)) {
			if (online(v))
				online++;
			else
				offline++;
			if ("1".equals(v.isAlarm))
				alarm++;
		}
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(TrackServer.obj("Online",
				String.valueOf(online), "Offline", String.valueOf(offline), "Alarm", String.valueOf(alarm)))));
	}

	/**
	 * ObjectList.aspx: a page of the vehicles under holdid (the account's own hold when none),
	 * narrowed by Key (name or IMEI) or else by State (1 online, 2 offline, 3 started, 4 engine
	 * off, 5 alarm, 6 no alarm), in the Order asked (10 the last fix, 7 the name; Sort 2
	 * descending, else ascending; none: by ObjectID).
	 */
	Reply objectList(Map<String, String> p) {
		User user = server.findUser(p.get("username"), p.get("pwd"));
		if (user == null)
			return Reply.json(TrackServer.fail(TrackServer.LOGIN_FAILED));
		String holdId = p.get("holdid");
		if (holdId == null || holdId.isEmpty() || holdId.equals("-1"))
			holdId = user.holdId;
		if (!server.under(holdId, user.holdId))
			return Reply.json(TrackServer.fail("无权查看该用户的车辆"));
		int page, size, state;
		try {
			page = Integer.parseInt(p.get("p"));
			size = Integer.parseInt(p.get("pagesize"));
			state = p.get("state") == null ? 0 : Integer.parseInt(p.get("state"));
		} catch (NumberFormatException e) {
			return Reply.json(TrackServer.fail("参数错误"));
		}
		if (page < 1 || size < 1)
			return Reply.json(TrackServer.fail("参数错误"));
		String key = p.get("key") == null ? null : p.get("key").toLowerCase(Locale.ROOT);
		List<Vehicle> found = new ArrayList<Vehicle>();
		for (Vehicle v : vehiclesUnder(holdId))
			if (key != null ? v.name.toLowerCase(Locale.ROOT).contains(key) || v.code.contains(key) : inState(v, state))
				found.add(v);
		Comparator<Vehicle> order = null;
		if ("10".equals(p.get("order")))
			order = Comparator.comparing((Vehicle v) -> v.fixTime);
		else if ("7".equals(p.get("order")))
			order = Comparator.comparing((Vehicle v) -> v.name);
		if (order != null)
			found.sort("2".equals(p.get("sort")) ? order.reversed() : order);
		Set<String> followed = followsOf(user.id);
		List<String> rows = new ArrayList<String>();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
			rows.add(row(found.get(i), followed));
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""),
				"{\"UserInfo\":[" + TrackServer.obj("UserID", user.id, "UserTitle", user.title) + "]}",
				TrackServer.info(rows.toArray(new String[0])), pageInfo(found.size(), size, page)));
	}

	/** AttentionInfo.aspx fun=1: the account follows a vehicle of its own. */
	Reply follow(Map<String, String> p) {
		User user = userById(p.get("userid"));
		if (user == null)
			return Reply.json(TrackServer.fail("用户不存在"));
		Vehicle v = server.vehicles.get(p.get("objectid"));
		if (v == null || !server.under(v.holdId, user.holdId))
			return Reply.json(TrackServer.fail("车辆不存在"));
		if (!followsOf(user.id).add(v.id))
			return Reply.json(TrackServer.fail("该车辆已关注"));
		return Reply.json(TrackServer.mg(TrackServer.status("1", "关注成功")));
	}

	/** AttentionInfo.aspx fun=2: a page of the vehicles the account follows. */
	Reply followed(Map<String, String> p) {
		User user = userById(p.get("userid"));
		if (user == null)
			return Reply.json(TrackServer.fail("用户不存在"));
		int page, size;
		try {
			page = Integer.parseInt(p.get("p"));
			size = Integer.parseInt(p.get("psize"));
		} catch (NumberFormatException e) {
			return Reply.json(TrackServer.fail("参数错误"));
		}
		if (page < 1 || size < 1)
			return Reply.json(TrackServer.fail("参数错误"));
		Set<String> followed = followsOf(user.id);
		if (followed.isEmpty())
			return Reply.json(TrackServer.fail("暂无关注的车辆"));
		List<String> ids = new ArrayList<String>(followed);
		List<String> rows = new ArrayList<String>();
		for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++)
			rows.add(row(server.vehicles.get(ids.get(i)), followed));
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(rows.toArray(new String[0])),
				pageInfo(ids.size(), size, page)));
	}

	/** AttentionInfo.aspx fun=3: the account stops following a vehicle. */
	Reply unfollow(Map<String, String> p) {
		User user = userById(p.get("userid"));
		if (user == null)
			return Reply.json(TrackServer.fail("用户不存在"));
		if (!followsOf(user.id).remove(p.get("objectid")))
			return Reply.json(TrackServer.fail("该车辆未关注"));
		return Reply.json(TrackServer.mg(TrackServer.status("1", "取消关注成功")));
	}

	/** HotObjectList.aspx: the account's vehicles among objs (comma-separated ids), in that order. */
	Reply hotObjectList(Map<String, String> p) {
		User user = server.findUser(p.get("username"), p.get("pwd"));
		if (user == null)
			return Reply.json(TrackServer.fail(TrackServer.LOGIN_FAILED));
		Set<String> followed = followsOf(user.id);
		List<String> rows = new ArrayList<String>();
		for (String id : (p.get("objs") == null ? "" : p.get("objs")).split(",")) {
			Vehicle v = server.vehicles.get(id.trim());
			if (v != null && server.under(v.holdId, user.holdId))
				rows.add(row(v, followed));
		}
		if (rows.isEmpty())
			return Reply.json(TrackServer.fail("没有找到车辆"));
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(rows.toArray(new String[0]))));
	}

	// ---- helpers ----

	Set<String> followsOf(String userId) {
		Set<String> set = follows.get(userId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			follows.put(userId, set);
		}
		return set;
	}

	User userById(String id) {
		for (User u : server.users.values())
			if (u.id.equals(id))
				return u;
		return null;
	}

	List<Vehicle> vehiclesUnder(String holdId) {
		List<Vehicle> list = new ArrayList<Vehicle>();
		for (Vehicle v : server.vehicles.values())
			if (server.under(v.holdId, holdId))
				list.add(v);
		return list;
	}

	static boolean online(Vehicle v) {
		return "1".equals(v.transType);
	}

	static boolean inState(Vehicle v, int state) {
		switch (state) {
		case 1:
			return online(v);
		case 2:
			return !online(v);
		case 3:
			return online(v) && v.speed > 0;
		case 4:
			return online(v) && v.speed == 0;
		case 5:
			return "1".equals(v.isAlarm);
		case 6:
			return !"1".equals(v.isAlarm);
		default:
			return true;
		}
	}

	/** One vehicle as the list calls give it (the union of the keys they read). */
	String row(Vehicle v, Set<String> followed) {
		Hold hold = server.holds.get(v.holdId);
		String time = v.fixTime.format(TrackServer.TIME);
		long days = online(v) ? 0 : Duration.between(v.fixTime, LocalDateTime.now()).toDays();
		return TrackServer.obj("HoldID", v.holdId, "HoldName", hold == null ? "" : hold.name, "ObjectID", v.id,
				"ObjectCode", v.code, "ObjectName", v.name, "ObjectType", v.objectType, "SIM", v.sim,
				"TransType", v.transType, "GPSTime", time, "RcvTime", time, "Lon", TrackServer.deg(v.lon),
				"Lat", TrackServer.deg(v.lat), "Speed", String.valueOf(v.speed), "Direct", String.valueOf(v.direct),
				"Mileage", String.format(Locale.ROOT, "%.1f", v.mileage), "GPSFlag", v.gpsFlag(),
				"StatusDes", v.statusDes, "isAlarm", v.isAlarm, "AlarmDesc", v.alarmDesc, "DefenseRadius", v.defenseRadius,
				"deLon", v.deLon, "deLat", v.deLat, "IsAttention", followed.contains(v.id) ? "1" : "0", "IsDefences", "0",
				"IsMonitor", "0", "DiffDay", String.valueOf(days),
				"State", states.containsKey(v.id) ? states.get(v.id) : !online(v) ? "" : v.speed > 0 ? "启动" : "熄火");
	}

	static String pageInfo(int records, int size, int page) {
		return "{\"PageInfo\":[" + TrackServer.obj("Records", String.valueOf(records), "PCount",
				String.valueOf((records + size - 1) / size), "PSize", String.valueOf(size), "P", String.valueOf(page)) + "]}";
	}
}
