/*
 * Part of the tracking-server stand-in (see TrackServer): the calls of track playback and trip records.
 * Both are computed from the vehicles' stored track points (Vehicle.track): playback gives the points
 * of a time range, a day's trips are the runs of moving points between two stops.
 */
package server;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.TrackServer.Device;
import server.TrackServer.Reply;
import server.TrackServer.User;
import server.TrackServer.Vehicle;

class Trips extends Area {
	/** A pause between two fixes longer than this ends a trip. */
	static final long GAP_SECONDS = 10 * 60;
	/** A time as the client sends it: "yyyy-MM-dd_HH:mm[:ss]" (or with a space), hours and days maybe unpadded. */
	static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})[_ T]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?");

	/** Fuel per vehicle, litres per 100 km (seed record "fuel"). */
	final Map<String, Double> fuelRates = new HashMap<String, Double>();

	Trips(TrackServer server) {
		super(server);
	}

	@Override
	Reply call(String call, Map<String, String> p) {
		switch (call) {
		case "travellistbyday.aspx":
			return travelListByDay(p);
		case "playback.aspx":
			return playBack(p);
		default:
			return null;
		}
	}

	@Override
	boolean seed(String[] f) {
		if (!"fuel".equals(f[0]))
			return false;
		fuelRates.put(f[1], Double.valueOf(f[2]));
		return true;
	}

	/** TravelListByDay.aspx: one day's trips of a vehicle the caller may see, newest first; a day without any is Result 0. */
	Reply travelListByDay(Map<String, String> p) {
		Vehicle v = server.vehicles.get(p.get("objectid"));
		if (v == null || !maySee(p, v))
			return Reply.json(TrackServer.fail(v == null ? "车辆不存在" : TrackServer.LOGIN_FAILED));
		LocalDate day;
		try {
			day = LocalDate.parse(p.get("stime"));
		} catch (DateTimeParseException | NullPointerException e) {
			return Reply.json(TrackServer.fail("日期格式错误"));
		}
		List<String[]> points = new ArrayList<String[]>();
		for (String[] point : sorted(v))
			if (time(point).toLocalDate().equals(day))
				points.add(point);
		double rate = fuelRates.containsKey(v.id) ? fuelRates.get(v.id) : 0;
		List<String> trips = new ArrayList<String>();
		int i = 0, n = points.size();
		while (i < n) {
			int j = i;
			while (j < n && speed(points.get(j)) == 0)
				j++;
			if (j == n)
				break;
			// a trip starts where the vehicle stood just before moving off, ends where it stops
			int start = j > 0 && speed(points.get(j - 1)) == 0 && gap(points.get(j - 1), points.get(j)) <= GAP_SECONDS ? j - 1 : j;
			int k = j;
			while (k + 1 < n && speed(points.get(k)) > 0 && gap(points.get(k), points.get(k + 1)) <= GAP_SECONDS)
				k++;
			double metres = 0;
			for (int m = start; m < k; m++)
				metres += metres(points.get(m), points.get(m + 1));
			boolean going = k == n - 1 && speed(points.get(k)) > 0 && day.equals(LocalDate.now());
			String[] a = points.get(start), b = points.get(k);
			trips.add(0, TrackServer.obj("StartTime", a[0], "StartAddress", "", "StartLon", a[1], "StartLat", a[2],
					"StopTime", b[0], "StopLon", b[1], "StopLat", b[2], "StopAddress", "",
					"TravelMileage", String.valueOf(Math.round(metres)), "TravelOil", String.valueOf(Math.round(metres * rate / 100)),
					"Distance", String.valueOf(Math.round(metres(a, b))), "Enabled", going ? "0" : "1"));
			i = speed(points.get(k)) == 0 ? k : k + 1;
		}
		if (trips.isEmpty())
			return Reply.json(TrackServer.fail("暂无行驶记录"));
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(trips.toArray(new String[0]))));
	}

	/**
	 * PlayBack.aspx (resulttype=json): the points of a time range with their odometer, a summary and
	 * the stops; zero is the lowest speed kept (points at or under it are left out), -1 keeps all.
	 */
	Reply playBack(Map<String, String> p) {
		if (!"json".equalsIgnoreCase(p.get("resulttype")))
			return null;
		Vehicle v = server.vehicles.get(p.get("objectid"));
		if (v == null)
			return Reply.json(TrackServer.fail("车辆不存在"));
		LocalDateTime from = parse(p.get("stime"), false), to = parse(p.get("etime"), true);
		if (from == null || to == null)
			return Reply.json(TrackServer.fail("时间格式错误"));
		int zero;
		try {
			zero = Integer.parseInt(p.get("zero"));
		} catch (NumberFormatException e) {
			zero = -1;
		}
		List<String[]> track = sorted(v);
		// the odometer at each point: the vehicle's mileage less the way driven since
		double[] after = new double[track.size()];
		for (int i = track.size() - 2; i >= 0; i--)
			after[i] = after[i + 1] + metres(track.get(i), track.get(i + 1));
		List<String> infos = new ArrayList<String>(), events = new ArrayList<String>();
		String[] first = null, last = null;
		double firstKm = 0, lastKm = 0;
		for (int i = 0; i < track.size(); i++) {
			String[] point = track.get(i);
			LocalDateTime t = time(point);
			if (t.isBefore(from) || t.isAfter(to) || speed(point) <= zero)
				continue;
			double km = v.mileage - after[i] / 1000;
			infos.add(TrackServer.obj("GPSTime", point[0], "RcvTime", point[0], "Lon", point[1], "Lat", point[2],
					"Speed", point[3], "Direct", point[4], "StatusDes", speed(point) > 0 ? "行驶" : "静止", "GPSFlag", v.gpsFlag(),
					"Mileage", String.format(Locale.ROOT, "%.1f", km)));
			if (speed(point) == 0 && (last == null || speed(last) > 0))
				events.add(TrackServer.obj("EventType", "停车", "Lon", point[1], "Lat", point[2]));
			if (first == null) {
				first = point;
				firstKm = km;
			}
			last = point;
			lastKm = km;
		}
		if (first == null)
			return Reply.json(TrackServer.fail("该时间段内没有轨迹数据"));
		long minutes = Duration.between(time(first), time(last)).toMinutes();
		String sum = "{\"Sum\":[" + TrackServer.obj("StartTime", first[0], "EndTime", last[0],
				"StartAddress", address(first), "EndAddress", address(last),
				"TotalMileage", String.format(Locale.ROOT, "%.1f", lastKm - firstKm), "TotalTimes", String.valueOf(minutes),
				"AveSpeed", String.format(Locale.ROOT, "%.1f", minutes == 0 ? 0 : (lastKm - firstKm) * 60 / minutes)) + "]}";
		return Reply.json(TrackServer.mg(TrackServer.status("1", ""), TrackServer.info(infos.toArray(new String[0])), sum,
				"{\"Event\":[" + String.join(",", events) + "]}"));
	}

	/** Whether the credentials (UserName, Pwd) are a device of the vehicle or an account over its hold. */
	boolean maySee(Map<String, String> p, Vehicle v) {
		Device device = server.findDevice(p.get("username"), p.get("pwd"));
		if (device != null)
			return device.objectId.equals(v.id);
		User user = server.findUser(p.get("username"), p.get("pwd"));
		return user != null && server.under(v.holdId, user.holdId);
	}

	String address(String[] point) {
		Map<String, String> q = new HashMap<String, String>();
		q.put("pos", point[1] + "," + point[2]);
		return server.geocode(q).body;
	}

	static List<String[]> sorted(Vehicle v) {
		List<String[]> track = new ArrayList<String[]>(v.track);
		Collections.sort(track, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return a[0].compareTo(b[0]);
			}
		});
		return track;
	}

	/** A client time; one given to the minute ends with that minute when it is the end of a range. */
	static LocalDateTime parse(String s, boolean end) {
		Matcher m = TIME.matcher(s == null ? "" : s.trim());
		if (!m.matches())
			return null;
		try {
			return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), m.group(6) == null ? (end ? 59 : 0) : Integer.parseInt(m.group(6)));
		} catch (DateTimeException e) {
			return null;
		}
	}

	static LocalDateTime time(String[] point) {
		return LocalDateTime.parse(point[0], TrackServer.TIME);
	}

	static int speed(String[] point) {
		return Integer.parseInt(point[3]);
	}

	static long gap(String[] a, String[] b) {
		return Duration.between(time(a), time(b)).getSeconds();
	}

	static double metres(String[] a, String[] b) {
		double lonA = Double.parseDouble(a[1]), latA = Double.parseDouble(a[2]);
		double lonB = Double.parseDouble(b[1]), latB = Double.parseDouble(b[2]);
		double dy = (latB - latA) * 111320, dx = (lonB - lonA) * 111320 * Math.cos(Math.toRadians((latA + latB) / 2));
		return Math.sqrt(dx * dx + dy * dy);
	}
}
