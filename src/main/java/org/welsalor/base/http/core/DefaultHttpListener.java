package org.welsalor.base.http.core;

/**
 * Stands between DefaultJsonHttpResponseHandler and the caller's listener and passes each
 * result on; the caller's listener may be null (fire and forget).
 */
class DefaultHttpListener implements HttpListener {
	private final HttpListener listener;

	public DefaultHttpListener(HttpListener listener, RequestConfig config) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Result result) {
		if (listener != null) {
			listener.onSuccess(result);
		}
	}

	@Override
	public void onFailed(Result result) {
		if (listener != null) {
			listener.onFailed(result);
		}
	}
}
