// Stand-in for the data server at the address that Load and dataservice name, and for the weather
// feed that weatherDataService reads: a small HTTP server on 127.0.0.1 that answers
// /QxbWeb/msg/lastest, /QxbWeb/msg/lastestDay and /QxbWeb/weather from data.json beside this file,
// computed for the user and the time asked. Each reading there is a time of day; it is dated at
// its latest occurrence up to the time of the request.
package qxbweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataServer {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy年MM月dd日 HH:mm:ss");
	final JSONObject data;

	DataServer(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
	}

	/** Serves dataFile on 127.0.0.1 at a free port, which the returned server's address gives. */
	public static HttpServer start(String dataFile) throws IOException, JSONException {
		DataServer stub = new DataServer(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/QxbWeb/", stub::answer);
		server.start();
		return server;
	}

	void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int code = 200;
		String body;
		try {
			if (path.equals("/QxbWeb/weather")) {
				body = data.getJSONObject("weather").getJSONObject(query.get("city")).toString();
			} else {
				JSONObject user = user(query.get("userName"), query.get("password"));
				LocalDateTime now = LocalDateTime.now();
				if (user == null) {
					body = "LoginError";
				} else if (path.equals("/QxbWeb/msg/lastest")) {
					body = lastest(user, now).toString();
				} else if (path.equals("/QxbWeb/msg/lastestDay")) {
					body = lastestDay(user, now).toString();
				} else {
					code = 404;
					body = "no such path";
				}
			}
		} catch (JSONException e) {
			code = 404;
			body = "no such data";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	JSONObject user(String name, String password) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("userName").equals(name) && user.getString("password").equals(password))
				return user;
		}
		return null;
	}

	/** The user's profile and, per device, its settings with its newest reading. */
	JSONObject lastest(JSONObject user, LocalDateTime now) throws JSONException {
		JSONObject profile = copy(user, "password", "devices");
		JSONArray msgs = new JSONArray();
		JSONArray devices = user.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			JSONObject msg = copy(devices.getJSONObject(i), "readings");
			List<JSONObject> readings = readings(devices.getJSONObject(i), now);
			JSONObject newest = readings.isEmpty() ? null : readings.get(0);
			msg.put("tempValue", newest == null ? "null" : newest.getString("v"));
			msg.put("humiValue", newest == null ? "null" : newest.getString("h"));
			msg.put("timestamp", newest == null ? "null" : newest.getString("t"));
			msgs.put(msg);
		}
		return new JSONObject().put("user", profile).put("qxbMsgs", msgs);
	}

	/** Per device of the user, its readings of the last day, newest first. */
	JSONArray lastestDay(JSONObject user, LocalDateTime now) throws JSONException {
		JSONArray days = new JSONArray();
		JSONArray devices = user.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			JSONObject device = devices.getJSONObject(i);
			days.put(new JSONObject().put("n", device.getString("serial"))
					.put("r", new JSONArray(readings(device, now))));
		}
		return days;
	}

	static List<JSONObject> readings(JSONObject device, LocalDateTime now) throws JSONException {
		List<JSONObject> readings = new ArrayList<JSONObject>();
		JSONArray given = device.optJSONArray("readings");
		for (int i = 0; given != null && i < given.length(); i++) {
			JSONObject reading = given.getJSONObject(i);
			LocalDateTime time = now.toLocalDate().atTime(LocalTime.parse(reading.getString("at")));
			if (time.isAfter(now))
				time = time.minusDays(1);
			readings.add(new JSONObject().put("v", reading.getString("v"))
					.put("h", reading.getString("h")).put("t", TIME.format(time)));
		}
		// the time text sorts as the time does
		readings.sort((a, b) -> b.optString("t").compareTo(a.optString("t")));
		return readings;
	}

	static JSONObject copy(JSONObject from, String... leaveOut) throws JSONException {
		JSONObject to = new JSONObject();
		for (Iterator<String> keys = from.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!List.of(leaveOut).contains(key))
				to.put(key, from.get(key));
		}
		return to;
	}
}
