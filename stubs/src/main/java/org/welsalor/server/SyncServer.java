/*
 * Stands in for the app's online server (user sign-in, data sync and the feedback service),
 * which cannot be reached from here: a small HTTP server on the JDK's com.sun.net.httpserver that
 * keeps in memory what it is sent. Every answer is the envelope the app parses:
 * {"resultCode": 1 (ok) or 0, "message": text, "data": object, array or ""}.
 *   POST /user/login   name, password: the first sign-in of a name makes the account; answers
 *                      {id, name, token}. Later sign-ins need the same password.
 *   GET  /sync/version token: {lastUpdateDate} = newest lastUpdateTime of the user's rows ("" if none).
 *   GET  /sync/data    token, since (ms): [{n: table, r: [row, ...]}] rows whose lastUpdateTime is later.
 *   POST /sync/data    token, data = [{n, r}] (row = [{n: column, t: type, v: value}], keyed by
 *                      its "id" column): kept per user and table; answers the new version.
 *   POST /feedback/add appId, deviceId, content, isReply, appName, model, version (token if signed
 *                      in): answers the stored message with its id and date.
 *   GET  /feedback/list appId, deviceId, since (id): the stored messages of that thread after it.
 * Start: java -cp <classes>:<fastjson jar> org.welsalor.server.SyncServer [port] (default 8765).
 */
package org.welsalor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SyncServer {
	public static final int DEFAULT_PORT = 8765;

	private final HttpServer server;
	/** name -> {id, name, password, token} */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** user id -> table -> row id -> row */
	private final Map<Long, Map<String, Map<String, JSONArray>>> rows = new HashMap<Long, Map<String, Map<String, JSONArray>>>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();

	public SyncServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		SyncServer server = new SyncServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		server.start();
		System.out.println("SyncServer on http://127.0.0.1:" + server.getPort());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			Object data = answer(exchange.getRequestURI().getPath(), exchange.getRequestMethod(), params(exchange));
			answer.put("resultCode", 1);
			answer.put("message", "");
			answer.put("data", data == null ? "" : data);
		} catch (Exception e) {
			answer.put("resultCode", 0);
			answer.put("message", e.getMessage());
			answer.put("data", "");
		}
		byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String path, String method, Map<String, String> p) throws Exception {
		if (path.equals("/user/login")) {
			return login(p.get("name"), p.get("password"));
		} else if (path.equals("/sync/version")) {
			return version(userId(p));
		} else if (path.equals("/sync/data") && method.equals("POST")) {
			return upload(userId(p), JSON.parseArray(p.get("data")));
		} else if (path.equals("/sync/data")) {
			return download(userId(p), Long.parseLong(p.get("since")));
		} else if (path.equals("/feedback/add")) {
			return addFeedback(p);
		} else if (path.equals("/feedback/list")) {
			return listFeedback(p);
		}
		throw new IllegalArgumentException("unknown request " + path);
	}

	private JSONObject login(String name, String password) {
		if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
			throw new IllegalArgumentException("name and password needed");
		}
		JSONObject user = users.get(name);
		if (user == null) {
			user = new JSONObject();
			user.put("id", users.size() + 1L);
			user.put("name", name);
			user.put("password", password);
			user.put("token", UUID.randomUUID().toString());
			users.put(name, user);
		} else if (!password.equals(user.getString("password"))) {
			throw new IllegalArgumentException("wrong password");
		}
		JSONObject answer = new JSONObject();
		answer.put("id", user.get("id"));
		answer.put("name", name);
		answer.put("token", user.get("token"));
		return answer;
	}

	private long userId(Map<String, String> p) {
		String token = p.get("token");
		for (JSONObject user : users.values()) {
			if (user.getString("token").equals(token)) {
				return user.getLongValue("id");
			}
		}
		throw new IllegalArgumentException("not signed in");
	}

	private Map<String, Map<String, JSONArray>> tables(long uid) {
		Map<String, Map<String, JSONArray>> tables = rows.get(uid);
		if (tables == null) {
			tables = new LinkedHashMap<String, Map<String, JSONArray>>();
			rows.put(uid, tables);
		}
		return tables;
	}

	private JSONObject version(long uid) throws ParseException {
		long newest = 0;
		for (Map<String, JSONArray> table : tables(uid).values()) {
			for (JSONArray row : table.values()) {
				newest = Math.max(newest, rowTime(row));
			}
		}
		if (newest == 0) {
			return null;
		}
		JSONObject version = new JSONObject();
		version.put("lastUpdateDate", newest);
		return version;
	}

	private JSONArray download(long uid, long since) throws ParseException {
		JSONArray answer = new JSONArray();
		for (Map.Entry<String, Map<String, JSONArray>> table : tables(uid).entrySet()) {
			JSONArray changed = new JSONArray();
			for (JSONArray row : table.getValue().values()) {
				if (rowTime(row) > since) {
					changed.add(row);
				}
			}
			if (!changed.isEmpty()) {
				JSONObject data = new JSONObject();
				data.put("n", table.getKey());
				data.put("r", changed);
				answer.add(data);
			}
		}
		return answer;
	}

	private JSONObject upload(long uid, JSONArray data) throws ParseException {
		Map<String, Map<String, JSONArray>> tables = tables(uid);
		for (int i = 0; i < data.size(); i++) {
			JSONObject tableData = data.getJSONObject(i);
			Map<String, JSONArray> table = tables.get(tableData.getString("n"));
			if (table == null) {
				table = new LinkedHashMap<String, JSONArray>();
				tables.put(tableData.getString("n"), table);
			}
			JSONArray tableRows = tableData.getJSONArray("r");
			for (int j = 0; j < tableRows.size(); j++) {
				JSONArray row = tableRows.getJSONArray(j);
				table.put(value(row, "id"), row);
			}
		}
		return version(uid);
	}

	private JSONObject addFeedback(Map<String, String> p) {
		JSONObject feedback = new JSONObject();
		feedback.put("id", feedbacks.size() + 1L);
		feedback.put("isReply", Integer.parseInt(p.get("isReply")));
		feedback.put("message", p.get("content"));
		feedback.put("appId", Long.parseLong(p.get("appId")));
		feedback.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		feedback.put("appName", p.get("appName"));
		feedback.put("deviceId", p.get("deviceId"));
		feedback.put("model", p.get("model"));
		feedback.put("version", Integer.parseInt(p.get("version")));
		feedback.put("uid", p.containsKey("token") ? userId(p) : 0L);
		feedbacks.add(feedback);
		return feedback;
	}

	private JSONArray listFeedback(Map<String, String> p) {
		JSONArray answer = new JSONArray();
		long since = p.containsKey("since") ? Long.parseLong(p.get("since")) : 0;
		for (JSONObject feedback : feedbacks) {
			if (feedback.getString("appId").equals(p.get("appId")) && feedback.getString("deviceId").equals(p.get("deviceId"))
					&& feedback.getLongValue("id") > since) {
				answer.add(feedback);
			}
		}
		return answer;
	}

	/** The row's lastUpdateTime ("yyyy-MM-dd HH:mm:ss", the device's clock) in ms; 0 if absent. */
	private static long rowTime(JSONArray row) throws ParseException {
		String time = value(row, "lastUpdateTime");
		return time == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
	}

	private static String value(JSONArray row, String column) {
		for (int i = 0; i < row.size(); i++) {
			JSONObject col = row.getJSONObject(i);
			if (column.equalsIgnoreCase(col.getString("n"))) {
				return col.getString("v");
			}
		}
		return null;
	}

	/** The query string's and a form body's parameters. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		parse(body.toString("UTF-8"), params);
		return params;
	}

	private static void parse(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
