package org.welsalor.base.http;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.welsalor.base.Config;
import org.welsalor.base.http.core.DefaultJsonHttpResponseHandler;
import org.welsalor.base.http.core.HttpListener;
import org.welsalor.base.http.result.SyncVersion;
import org.welsalor.base.http.result.TableData;
import org.welsalor.base.http.result.User;

/**
 * Requests to the app's server: sign-in and sync. The server's address is the setting
 * "setting_server_url" (default: this machine). Answers come back on the sending thread's looper
 * through DefaultJsonHttpResponseHandler.
 */
public class AppHttpManager {
	public static final String SERVER_URL_KEY = "setting_server_url";
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765";

	private static AppHttpManager instance;

	private final AsyncHttpClient client = new AsyncHttpClient();

	public static AppHttpManager me() {
		if (instance == null) {
			instance = new AppHttpManager();
		}
		return instance;
	}

	public void sendLoginRequest(String name, String password, HttpListener<User> listener) {
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("password", password);
		post("/user/login", params, listener, User.class);
	}

	public void sendSyncVersionGetRequest(HttpListener<SyncVersion> listener) {
		get("/sync/version", userParams(), listener, SyncVersion.class);
	}

	/** Rows the server holds for the user that changed after sinceTime. */
	public void sendSyncDataGetRequest(long sinceTime, HttpListener<List<TableData>> listener) {
		RequestParams params = userParams();
		params.put("since", String.valueOf(sinceTime));
		get("/sync/data", params, listener, TableData.class);
	}

	/** Uploads rows; the server answers with its new version. */
	public void sendSyncDataUpdateRequest(List<TableData> data, String moduleTag, HttpListener<SyncVersion> listener) {
		RequestParams params = userParams();
		params.put("data", JSON.toJSONString(data));
		params.put("module", moduleTag);
		post("/sync/data", params, listener, SyncVersion.class);
	}

	/** Parameters carrying the signed-in user's token (none when logged out). */
	RequestParams userParams() {
		RequestParams params = new RequestParams();
		User user = Config.me().getUser();
		if (user != null) {
			params.put("token", user.getToken());
		}
		return params;
	}

	<T> void get(String path, RequestParams params, HttpListener listener, Class<T> clz) {
		String url = url(path);
		client.get(url, params, handler(url, listener, clz));
	}

	<T> void post(String path, RequestParams params, HttpListener listener, Class<T> clz) {
		String url = url(path);
		client.post(url, params, handler(url, listener, clz));
	}

	private <T> DefaultJsonHttpResponseHandler<T> handler(String url, HttpListener listener, Class<T> clz) {
		DefaultJsonHttpResponseHandler<T> handler = new DefaultJsonHttpResponseHandler<T>(listener, clz);
		handler.setRequestUrl(url);
		return handler;
	}

	private String url(String path) {
		return Config.me().getString(SERVER_URL_KEY, DEFAULT_SERVER_URL) + path;
	}
}
