/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of device commands, parameters and numbers.
 *
 * Each commanded device has a command state (seed record "command") and its parameters (record
 * "param"). A parameter set through setParam.aspx is what the next getall and getParam.aspx report;
 * "-1" in the state means the device lacks that feature, which is then left out of the replies and
 * refused. Commands go to online devices only, and a moving vehicle is not armed.
 */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

import server.TrackServer.Device;
import server.TrackServer.Reply;
import server.TrackServer.User;
import server.TrackServer.Vehicle;

class Commands extends Area {
	/** The names of a "command" record's fields after the ObjectID, as getall reports them. */
	static final String[] STATE = { "IsMG", "Brand", "SF", "JT", "CLOSE", "AA", "AH6", "T", "BB", "ACC", "DH", "TC", "AS", "DD" };
	/** The names of a "param" record's fields after the ObjectID. */
	static final String[] PARAMS = { "V", "DOMAIN", "IP", "PORT", "APN", "OBD", "SMS", "GPRS", "P-ACC" };
	/** What each pname may be set to; the numbers are checked in set(). */
	static final Map<String, String> VALUES = new LinkedHashMap<String, String>();
	static {
		VALUES.put("JT", "0|1");
		VALUES.put("CLOSE", "0|1");
		VALUES.put("SF", "0|3|4|5");
		VALUES.put("BB", "0|1");
		VALUES.put("ACC", "0|1");
		VALUES.put("DH", "0|1");
		VALUES.put("TC", "0|1");
		VALUES.put("AS", "0|1");
		VALUES.put("DD", "0|1");
	}

	/** By ObjectID: the command state and parameters, by their reply names. */
	final Map<String, Map<String, String>> states = new LinkedHashMap<String, Map<String, String>>();

	Commands(TrackServer server) {
		super(server);
	}

	@Override
	boolean seed(String[] f) {
		String[] names = f[0].equals("command") ? STATE : f[0].equals("param") ? PARAMS : null;
		if (names == null)
			return false;
		Map<String, String> state = states.get(f[1]);
		if (state == null)
			states.put(f[1], state = new LinkedHashMap<String, String>());
		for (int i = 0; i < names.length; i++)
			state.put(names[i], f[i + 2]);
		return true;
	}

	/** The vehicle's command state; one without a "command" record is a plain device that arms by SF. */
	Map<String, String> state(Vehicle v) {
		Map<String, String> state = states.get(v.id);
		if (state == null) {
			seed(("command\t" + v.id + "\t0\t\t0\t0\t1\t\t0\t30\t-1\t-1\t-1\t-1\t-1\t-1").split("\t", -1));
			seed(("param\t" + v.id + "\t1.0\t\t\t\tCMNET\t-1\t0\t0\t-1").split("\t", -1));
			state = states.get(v.id);
		}
		return state;
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		switch (call) {
		case "setparam.aspx":
			if ("getall".equals(p.get("action")))
				return getAll(p);
			if ("set".equals(p.get("action")))
				return set(p);
			return null;
		case "getparam.aspx":
			return getParam(p);
		case "directive.aspx":
			return directive(p);
		case "login.aspx":
			return "6".equals(p.get("fun")) ? rename(p) : null;
		default:
			return null;
		}
	}

	/** Why the caller may not command the vehicle, or null when it may. */
	String refusal(Map<String, String> p, Vehicle v) {
		if (v == null)
			return "车辆不存在";
		User user = server.findUser(p.get("username"), p.get("pwd"));
		if (user != null) {
			return server.under(v.holdId, user.holdId) ? null : "无权操作该车辆";
		}
		Device device = server.findDevice(p.get("username"), p.get("pwd"));
		if (device == null)
			return TrackServer.LOGIN_FAILED;
		return device.objectId.equals(v.id) ? null : "无权操作该车辆";
	}

	/** setParam.aspx action=getall: the command state. */
	Reply getAll(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		String refused = refusal(p, v);
		if (refused != null)
			return Reply.json(TrackServer.fail(refused));
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(reported(state(v), STATE))));
	}

	/** getParam.aspx: the device's parameters, as its last report gives them. */
	Reply getParam(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		String refused = refusal(p, v);
		if (refused != null)
			return Reply.json(TrackServer.fail(refused));
		Map<String, String> s = state(v);
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("IMEI", v.code);
		r.put("CSQ", v.gsmSignal);
		r.put("NUM", s.get("AA"));
		r.put("Speed", s.get("AH6"));
		for (String name : new String[] { "SF", "BB", "JT", "CLOSE", "ACC", "T" })
			r.put(name, s.get(name));
		for (String name : PARAMS)
			r.put(name, s.get(name));
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(reported(r, r.keySet().toArray(new String[0])))));
	}

	/** The values as a JSON object, leaving out the features the device lacks ("-1"). */
	static String reported(Map<String, String> values, String[] names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			String value = values.get(name);
			if (value == null || value.equals("-1"))
				continue;
			sb.append(sb.length() == 0 ? "" : ",").append(TrackServer.quote(name)).append(':').append(TrackServer.quote(value));
		}
		return "{" + sb + "}";
	}

	/** setParam.aspx action=set: one parameter (pname) set to pvalue. */
	Reply set(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		String refused = refusal(p, v);
		if (refused != null)
			return Reply.json(TrackServer.fail(refused));
		Map<String, String> s = state(v);
		String name = p.get("pname") == null ? "" : p.get("pname").toUpperCase();
		String value = p.get("pvalue") == null ? "" : p.get("pvalue");
		if (!"1".equals(v.transType))
			return Reply.json(TrackServer.fail("设备不在线，指令无法下发"));
		if (name.equals("MG"))
			return fortify(v, s, value);
		if (!name.equals("SIM") && "-1".equals(s.getOrDefault(name, "-1")))
			return Reply.json(TrackServer.fail("设备不支持该指令"));
		if (name.equals("SIM") || name.equals("AA")) {
			if (!value.matches("\\d{11}"))
				return Reply.json(TrackServer.fail("请输入11位手机号码"));
		} else if (name.equals("AH6")) {
			if (!value.matches("\\d{1,3}") || (Integer.parseInt(value) != 0 && Integer.parseInt(value) < 40))
				return Reply.json(TrackServer.fail("超速阀值无效"));
		} else if (!VALUES.containsKey(name) || !value.matches(VALUES.get(name))) {
			return Reply.json(TrackServer.fail("指令参数无效"));
		}
		if (name.equals("SF") && !value.equals("0") && v.speed > 0)
			return Reply.json(TrackServer.fail("车辆行驶中，不能设防"));
		if (name.equals("BB") && value.equals("1") && v.speed >= 10)
			return Reply.json(TrackServer.fail("车辆行驶中，不能断油电"));
		if (name.equals("SIM"))
			v.sim = value;
		else
			s.put(name, value);
		return Reply.json(TrackServer.mg(TrackServer.status("1", "设置成功")));
	}

	/**
	 * MG: one-key fortify "1,sensitivity,close,dh,1*radius*lon*lat" around where the vehicle
	 * stands, or disarm "0,,close,dh,...".
	 */
	Reply fortify(Vehicle v, Map<String, String> s, String value) {
		if (!"1".equals(s.get("IsMG")))
			return Reply.json(TrackServer.fail("设备不支持该指令"));
		String[] f = value.split(",", -1);
		if (f.length < 5 || !f[2].matches("[01]") || !f[3].matches("[01]"))
			return Reply.json(TrackServer.fail("指令参数无效"));
		if (f[0].equals("1")) {
			String[] area = f[4].split("\\*");
			if (!f[1].matches("[0345]") || area.length < 2 || !area[1].matches("\\d+") || Integer.parseInt(area[1]) <= 0)
				return Reply.json(TrackServer.fail("指令参数无效"));
			if (v.speed > 0)
				return Reply.json(TrackServer.fail("车辆行驶中，不能设防"));
			s.put("SF", f[1]);
			v.defenseRadius = area[1];
			v.deLon = TrackServer.deg(v.lon);
			v.deLat = TrackServer.deg(v.lat);
		} else if (f[0].equals("0")) {
			s.put("SF", "0");
			v.defenseRadius = "0";
			v.deLon = "0";
			v.deLat = "0";
		} else {
			return Reply.json(TrackServer.fail("指令参数无效"));
		}
		if (!"-1".equals(s.get("CLOSE")))
			s.put("CLOSE", f[2]);
		if (!"-1".equals(s.get("DH")))
			s.put("DH", f[3]);
		return Reply.json(TrackServer.mg(TrackServer.status("1", f[0].equals("1") ? "设防成功" : "撤防成功")));
	}

	/**
	 * Directive.aspx: a command to the device. CmdType 3 is the position report, Info
	 * "0,interval,count" (count reports) or "1,interval,0" (until told otherwise); its interval
	 * becomes the device's report interval (T). The answer is XML, RequestResult 1 or 0.
	 */
	Reply directive(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		if (refusal(p, v) != null || !"1".equals(v.transType) || !"3".equals(p.get("cmdtype")))
			return Reply.xml("<RequestResult>0</RequestResult>");
		String[] f = (p.get("info") == null ? "" : p.get("info")).split(",", -1);
		if (f.length != 3 || !f[0].matches("[01]") || !f[1].matches("\\d+") || !f[2].matches("\\d+")
				|| Integer.parseInt(f[1]) < 10 || (f[0].equals("0") && Integer.parseInt(f[2]) < 1))
			return Reply.xml("<RequestResult>0</RequestResult>");
		state(v).put("T", f[1]);
		return Reply.xml("<RequestResult>1</RequestResult>");
	}

	/** Login.aspx fun=6: the vehicle's new name (vehicleNum). */
	Reply rename(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		String name = p.get("vehiclenum") == null ? "" : p.get("vehiclenum").trim();
		if (v == null)
			return Reply.json(TrackServer.fail("车辆不存在"));
		if (name.isEmpty())
			return Reply.json(TrackServer.fail("设备名不能为空"));
		v.name = name;
		return Reply.json(TrackServer.mg(TrackServer.status("1", "修改成功")));
	}
}
