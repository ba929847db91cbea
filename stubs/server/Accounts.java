/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of account and device settings: passwords, guardian number, ACC, feedback.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.TrackServer.Device;
import server.TrackServer.Reply;
import server.TrackServer.User;
import server.TrackServer.Vehicle;

class Accounts extends Area {
	/** The most feedback text the server takes, in characters. */
	static final int FEEDBACK_MAX = 200;

	/** By ObjectID: the guardian number set in the first-login wizard. */
	final Map<String, String> guardians = new HashMap<String, String>();
	/** By ObjectID: the ACC setting (aCCSetting as sent) set in the first-login wizard. */
	final Map<String, String> accSettings = new HashMap<String, String>();
	/** Feedback received: sender, client version, product, text. */
	final List<String[]> feedback = new ArrayList<String[]>();

	Accounts(TrackServer server) {
		super(server);
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		String fun = p.get("fun");
		switch (call) {
		case "login.aspx":
			if ("4".equals(fun))
				return devicePassword(p);
			if ("5".equals(fun))
				return pwdWarnFlag(p);
			return null;
		case "setting.aspx":
			if ("1".equals(fun))
				return setGuardian(p);
			if ("2".equals(fun))
				return savedSettings(p);
			return null;
		case "setuserinfo.aspx":
			return userPassword(p);
		case "newobdinfo.aspx":
			if ("8".equals(fun))
				return feedback(p);
			return null;
		default:
			return null;
		}
	}

	/** Login.aspx fun=4: a device's own password, by ObjectID; the old one as typed, both plain. */
	Reply devicePassword(Map<String, String> p) {
		Device device = deviceOf(p.get("objectid"));
		if (device == null)
			return Reply.json(TrackServer.fail("设备不存在"));
		if (!device.password.equals(p.get("oldpwd")))
			return Reply.json(TrackServer.fail("原密码错误"));
		String pwd = p.get("pwd");
		if (pwd == null || pwd.isEmpty())
			return Reply.json(TrackServer.fail("新密码不能为空"));
		server.devices.put(device.imei, new Device(device.imei, pwd, device.objectId, device.userId, device.pwdWarnFlag));
		return Reply.json(TrackServer.mg(TrackServer.status("1", "密码修改成功")));
	}

	/** Login.aspx fun=5: whether the device is asked to change its password at its next login. */
	Reply pwdWarnFlag(Map<String, String> p) {
		Device device = deviceOf(p.get("objectid"));
		if (device == null)
			return Reply.json(TrackServer.fail("设备不存在"));
		String flag = p.get("pwdwarnflag");
		if (!"0".equals(flag) && !"1".equals(flag))
			return Reply.json(TrackServer.fail("提醒标志无效"));
		device.pwdWarnFlag = flag;
		return Reply.json(TrackServer.mg(TrackServer.status("1", "设置成功")));
	}

	/** Setting.aspx fun=1: guardian number and ACC, one result each (in that order). */
	Reply setGuardian(Map<String, String> p) {
		String objectId = p.get("objectid");
		if (!server.vehicles.containsKey(objectId))
			return Reply.json(TrackServer.fail("车辆不存在"));
		String number = p.get("monitornumber"), acc = p.get("accsetting");
		boolean numberOk = number != null && number.matches("1\\d{10}");
		boolean accOk = "0".equals(acc) || "1".equals(acc);
		if (numberOk)
			guardians.put(objectId, number);
		if (accOk)
			accSettings.put(objectId, acc);
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(
				TrackServer.obj("Result", numberOk ? "1" : "0", "Reason", numberOk ? "设置成功" : "监护人号码应为11位手机号码",
						"setName", "监护人号码"),
				TrackServer.obj("Result", accOk ? "1" : "0", "Reason", accOk ? "设置成功" : "ACC设置值无效", "setName", "ACC"))));
	}

	/** Setting.aspx fun=2: the saved guardian number (the vehicle's contact until one is set), SIM and ACC. */
	Reply savedSettings(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		if (v == null)
			return Reply.json(TrackServer.fail("车辆不存在"));
		String number = guardians.containsKey(v.id) ? guardians.get(v.id) : v.contacterTel;
		String acc = accSettings.containsKey(v.id) ? accSettings.get(v.id) : "0";
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""),
				TrackServer.info(TrackServer.obj("NUM", number, "SIM", v.sim, "ACC", acc))));
	}

	/**
	 * setUserInfo.aspx: the login password of whoever sends UserName/Pwd (an account, or a device by
	 * IMEI; Pwd as MD5), np the new one, plain.
	 */
	Reply userPassword(Map<String, String> p) {
		String name = p.get("username"), pwd = p.get("pwd"), np = p.get("np");
		User user = server.findUser(name, pwd);
		Device device = user == null ? server.findDevice(name, pwd) : null;
		if (user == null && device == null)
			return Reply.json(TrackServer.fail(TrackServer.LOGIN_FAILED));
		if (np == null || np.isEmpty())
			return Reply.json(TrackServer.fail("新密码不能为空"));
		if (user != null)
			server.users.put(user.name.toLowerCase(Locale.ROOT), new User(user.id, user.name, np, user.holdId, user.title));
		else
			server.devices.put(device.imei, new Device(device.imei, np, device.objectId, device.userId, device.pwdWarnFlag));
		return Reply.json(TrackServer.mg(TrackServer.status("1", "修改成功")));
	}

	/** NewOBDInfo.aspx fun=8: feedback from an account or a device; c the text, v the client version, s the product. */
	Reply feedback(Map<String, String> p) {
		String name = p.get("username"), pwd = p.get("pwd"), text = p.get("c");
		if (server.findUser(name, pwd) == null && server.findDevice(name, pwd) == null)
			return Reply.json(TrackServer.fail(TrackServer.LOGIN_FAILED));
		if (text == null || text.trim().isEmpty())
			return Reply.json(TrackServer.fail("反馈内容不能为空"));
		if (text.trim().length() > FEEDBACK_MAX)
			return Reply.json(TrackServer.fail("反馈内容不能超过" + FEEDBACK_MAX + "个字"));
		feedback.add(new String[] { name, p.get("v"), p.get("s"), text.trim() });
		return Reply.json(TrackServer.mg(TrackServer.status("1", "提交成功")));
	}

	Device deviceOf(String objectId) {
		for (Device device : server.devices.values())
			if (device.objectId.equals(objectId))
				return device;
		return null;
	}
}
