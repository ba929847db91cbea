/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of electronic fences.
 *
 * AreaManage.aspx, chosen by action: list, add, edit, delete, bind, unbind and get. A fence is a
 * circle (lon, lat as the map gives them, radius in metres). It is created by an account
 * (username/passwd, logintype 2 for a device) without a vehicle; bind puts it on a vehicle with
 * an alarm type (0 entering, 1 leaving, 2 both) and unbind leaves it there with type 3 (unbound).
 * A vehicle's list holds the fences put on it; a fence on a vehicle may be changed by every
 * account that sees the vehicle, one not yet on a vehicle only by the account that made it.
 */
package server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.TrackServer.Device;
import server.TrackServer.Reply;
import server.TrackServer.User;
import server.TrackServer.Vehicle;

class Fences extends Area {
	/** By areaid. */
	final Map<String, Fence> fences = new LinkedHashMap<String, Fence>();
	int nextId = 1;

	Fences(TrackServer server) {
		super(server);
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		if (!"areamanage.aspx".equals(call))
			return null;
		String account = account(p);
		String action = p.get("action") == null ? "" : p.get("action");
		if (account == null)
			return "get".equals(action) ? Reply.json(e2(401, TrackServer.LOGIN_FAILED)) : Reply.json(TrackServer.fail(TrackServer.LOGIN_FAILED));
		switch (action) {
		case "list":
			return list(account, p);
		case "add":
			return add(account, p);
		case "edit":
			return edit(account, p);
		case "delete":
			return delete(account, p);
		case "bind":
			return bind(account, p, true);
		case "unbind":
			return bind(account, p, false);
		case "get":
			return get(account, p);
		default:
			return Reply.json(TrackServer.fail("不支持的操作"));
		}
	}

	/** list: the vehicle's fences; Result 0 when it has none. */
	Reply list(String account, Map<String, String> p) {
		String objectId = p.get("objectid");
		if (!sees(account, objectId))
			return Reply.json(TrackServer.fail("车辆不存在"));
		List<String> rows = new ArrayList<String>();
		for (Fence f : fences.values())
			if (objectId.equals(f.objectId))
				rows.add(TrackServer.obj("areaid", f.id, "areaname", f.name, "arealon", f.lon, "arealat", f.lat,
						"Address", f.address, "radius", String.valueOf(f.radius), "alarmtype", f.alarmType,
						"createdate", f.createDate, "alarmtypeid", f.alarmType, "PolygonType", f.polygonType));
		if (rows.isEmpty())
			return Reply.json(TrackServer.fail("该车辆没有围栏"));
		return Reply.json(TrackServer.mg("{\"Status\":[" + TrackServer.obj("Result", "1", "Reason", "", "count", String.valueOf(rows.size())) + "]}",
				TrackServer.info(rows.toArray(new String[0]))));
	}

	/** add: a circular fence of the account's, on no vehicle yet. */
	Reply add(String account, Map<String, String> p) {
		String error = check(p.get("areaname"), p.get("arealon"), p.get("arealat"), p.get("radius"));
		if (error != null)
			return Reply.json(TrackServer.fail(error));
		Fence f = new Fence(String.valueOf(nextId++), p.get("areaname").trim(), p.get("arealon"), p.get("arealat"),
				Integer.parseInt(p.get("radius")), "3", "1", LocalDateTime.now().withNano(0).format(TrackServer.TIME));
		f.owner = account;
		f.address = address(f);
		fences.put(f.id, f);
		return Reply.json(TrackServer.mg("{\"Status\":[" + TrackServer.obj("Result", "1", "Reason", "围栏创建成功", "areaid", f.id) + "]}"));
	}

	/** edit: name, place, radius and alarm type. */
	Reply edit(String account, Map<String, String> p) {
		Fence f = fences.get(p.get("areaid"));
		if (f == null || !mayChange(account, f))
			return Reply.json(TrackServer.fail("围栏不存在"));
		String error = check(p.get("areaname"), p.get("arealon"), p.get("arealat"), p.get("radius"));
		if (error == null && !alarmType(p.get("alarmtype")))
			error = "报警类型错误";
		if (error != null)
			return Reply.json(TrackServer.fail(error));
		f.name = p.get("areaname").trim();
		f.lon = p.get("arealon");
		f.lat = p.get("arealat");
		f.radius = Integer.parseInt(p.get("radius"));
		f.alarmType = p.get("alarmtype");
		f.address = address(f);
		return Reply.json(TrackServer.mg(TrackServer.status("1", "围栏修改成功")));
	}

	Reply delete(String account, Map<String, String> p) {
		Fence f = fences.get(p.get("areaid"));
		if (f == null || !mayChange(account, f))
			return Reply.json(TrackServer.fail("围栏不存在"));
		fences.remove(f.id);
		return Reply.json(TrackServer.mg(TrackServer.status("1", "围栏删除成功")));
	}

	/** bind puts the fence on the vehicle with the alarm type; unbind leaves it there unbound. */
	Reply bind(String account, Map<String, String> p, boolean bind) {
		String objectId = p.get("objectid");
		if (!sees(account, objectId))
			return Reply.json(TrackServer.fail("车辆不存在"));
		Fence f = fences.get(p.get("areaid"));
		if (f == null || !mayChange(account, f) || (!bind || f.objectId != null) && !objectId.equals(f.objectId))
			return Reply.json(TrackServer.fail("围栏不存在"));
		if (bind && !alarmType(p.get("alarmtype")))
			return Reply.json(TrackServer.fail("报警类型错误"));
		f.objectId = objectId;
		f.alarmType = bind ? p.get("alarmtype") : "3";
		return Reply.json(TrackServer.mg(TrackServer.status("1", bind ? "围栏绑定成功" : "围栏解除绑定成功")));
	}

	/** get: one fence, in the resultcode envelope. */
	Reply get(String account, Map<String, String> p) {
		Fence f = fences.get(p.get("areaid"));
		if (f == null || !mayChange(account, f))
			return Reply.json(e2(404, "围栏不存在"));
		return Reply.json("{\"resultcode\":200,\"reason\":\"\",\"result\":[" + TrackServer.obj("areaid", f.id, "areaname", f.name,
				"arealon", f.lon, "arealat", f.lat, "radius", String.valueOf(f.radius), "alarmtype", f.alarmType,
				"PolygonType", f.polygonType, "Address", f.address, "createdate", f.createDate) + "]}");
	}

	static String e2(int code, String reason) {
		return "{\"resultcode\":" + code + ",\"reason\":" + TrackServer.quote(reason) + ",\"result\":[]}";
	}

	/** The reason a fence's name, centre or radius is refused, or null. */
	static String check(String name, String lon, String lat, String radius) {
		if (name == null || name.trim().isEmpty())
			return "围栏名称不能为空";
		try {
			Double.parseDouble(lon);
			Double.parseDouble(lat);
		} catch (Exception e) {
			return "围栏位置错误";
		}
		try {
			if (Integer.parseInt(radius) <= 0)
				return "围栏半径必须大于0";
		} catch (Exception e) {
			return "围栏半径错误";
		}
		return null;
	}

	static boolean alarmType(String type) {
		return "0".equals(type) || "1".equals(type) || "2".equals(type);
	}

	/** The caller: "u:" and the user name, or "d:" and the IMEI for logintype 2; null when the password is wrong. */
	String account(Map<String, String> p) {
		String name = p.get("username"), pwd = p.get("passwd");
		if ("2".equals(p.get("logintype"))) {
			Device d = server.findDevice(name, pwd);
			return d == null ? null : "d:" + d.imei;
		}
		User u = server.findUser(name, pwd);
		return u == null ? null : "u:" + u.name.toLowerCase(Locale.ROOT);
	}

	/** Whether the account sees the vehicle: a device its own, a user those of its hold and the holds under it. */
	boolean sees(String account, String objectId) {
		Vehicle v = objectId == null ? null : server.vehicles.get(objectId);
		if (v == null)
			return false;
		if (account.startsWith("d:"))
			return objectId.equals(server.devices.get(account.substring(2)).objectId);
		String holdId = server.users.get(account.substring(2)).holdId;
		return server.under(v.holdId, holdId);
	}

	boolean mayChange(String account, Fence f) {
		return f.objectId != null ? sees(account, f.objectId) : account.equals(f.owner);
	}

	/** The place of the fence's centre, from the stand-in's geocoder. */
	String address(Fence f) {
		return server.geocode(Collections.singletonMap("pos", f.lon + "," + f.lat)).body;
	}

	@Override
	boolean seed(String[] f) {
		if (!"fence".equals(f[0]))
			return false;
		// fence AreaID ObjectID AreaName Lon Lat Radius AlarmType PolygonType CreateDate
		Fence fence = new Fence(f[1], f[3], f[4], f[5], Integer.parseInt(f[6]), f[7], f[8], f[9]);
		fence.objectId = f[2];
		fence.address = address(fence);
		fences.put(fence.id, fence);
		nextId = Math.max(nextId, Integer.parseInt(f[1]) + 1);
		return true;
	}

	static class Fence {
		final String id, polygonType, createDate;
		String owner, objectId, name, lon, lat, alarmType, address;
		int radius;

		Fence(String id, String name, String lon, String lat, int radius, String alarmType, String polygonType, String createDate) {
			this.id = id;
			this.name = name;
			this.lon = lon;
			this.lat = lat;
			this.radius = radius;
			this.alarmType = alarmType;
			this.polygonType = polygonType;
			this.createDate = createDate;
		}
	}
}
