package org.welsalor.base.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.loopj.android.http.RequestParams;

import org.welsalor.base.Config;
import org.welsalor.base.http.core.HttpListener;
import org.welsalor.base.http.result.Feedback;

/**
 * Requests to the feedback service, on the same server and client as AppHttpManager.
 */
public class AdminHttpManager {
	private static AdminHttpManager instance;

	public static AdminHttpManager me() {
		if (instance == null) {
			instance = new AdminHttpManager();
		}
		return instance;
	}

	/** Posts a message (isReply: an answer to a user); the server returns it as stored. */
	public void sendFeedbackAddRequest(long appId, String deviceId, String content, boolean isReply,
			HttpListener<Feedback> listener) {
		Context ctx = Config.me().getAppContext();
		RequestParams params = AppHttpManager.me().userParams();
		params.put("appId", String.valueOf(appId));
		params.put("deviceId", deviceId);
		params.put("content", content);
		params.put("isReply", isReply ? "1" : "0");
		params.put("appName", String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager())));
		params.put("model", Build.MODEL);
		try {
			params.put("version", String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			params.put("version", "0");
		}
		AppHttpManager.me().post("/feedback/add", params, listener, Feedback.class);
	}
}
