/*
 * Turns an HTTP response into a Result and hands it to the wrapped listener. Only a JSON object
 * body can succeed: its resultCode decides success, and its data field is parsed with fastjson
 * into clz, as a list when the text is bracketed like an array. Every other body shape, every
 * parse error and every transport failure goes to onFailed, with a message built from the status,
 * the body and the error.
 */
package org.welsalor.base.http.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.welsalor.base.util.Utils;
import org.json.JSONArray;
import org.json.JSONObject;

//解析服务器返回的Result格式（resultCode, message, data），结果交给listener处理
public class DefaultJsonHttpResponseHandler<T> extends JsonHttpResponseHandler {
	private Class<T> clz;
	private HttpListener listener;
	private String requestUrl;

	public DefaultJsonHttpResponseHandler(HttpListener listener, Class<T> clz) {
		// The caller's listener is wrapped in a DefaultHttpListener along with this handler's tag
		// cast to RequestConfig, and every callback below goes through that wrapper.
		this.listener = new DefaultHttpListener(listener, (RequestConfig) getTag());
		this.clz = clz;
	}

	/**
	 * Read only by the debug log lines.
	 */
	public void setRequestUrl(String url) {
		requestUrl = url;
	}

	public HttpListener getListener() {
		return listener;
	}

	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString)  {
		Utils.debug(this, "A!!! Response " + requestUrl + "," + responseString);
		listener.onFailed(makeFailedResult("resp=" + responseString));
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		Utils.debug(this, "B!!! Response " + requestUrl + "," + response.toString());
		listener.onFailed(makeFailedResult("resp=" + response));
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			Utils.debug(this, "Response " + requestUrl + "," + response.toString());
			// A missing or non-numeric resultCode throws here and ends in the catch, which reports
			// the exception message as a failure.
			int resultCode = response.getInt("resultCode");
			if (resultCode == Result.CODE_SUCCESS) {
				Result result = Result.success();
				String dataStr = response.getString("data");
				// Example: data "[{..},{..}]" becomes a List of clz, "{..}" becomes one clz, and
				// an empty data string leaves the Result without data.
				if (!TextUtils.isEmpty(dataStr)) {
					if (dataStr.startsWith("[") && dataStr.endsWith("]")) {
						result.data(JSON.parseArray(dataStr, clz));
					} else {
						result.data(JSON.parseObject(dataStr, clz));
					}
				}
				listener.onSuccess(result);
			} else {
				listener.onFailed(new Result(resultCode, response.getString("message")));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailed(makeFailedResult(e.getLocalizedMessage()));
		}
	}

	private static Result makeFailedResult(String message) {
		return Result.failure().message(message);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		listener.onFailed(makeFailedResult("statusCode=" + statusCode + ",resp=" + errorResponse + ",err=" + throwable));
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}
	
	@Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		listener.onFailed(makeFailedResult("statusCode=" + statusCode + ",resp=" + errorResponse + ",err=" + throwable));
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}
	
	@Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		listener.onFailed(makeFailedResult("statusCode=" + statusCode + ",resp=" + responseString + ",err=" + throwable));
		if (throwable != null) {
			throwable.printStackTrace();
		}
	}
}
