package org.welsalor.base.http.core;

/**
 * Receives the outcome of one server request: the parsed data on success, the server's or the
 * transport's message on failure. Both run on the thread that sent the request.
 */
public interface HttpListener<T> {
	void onSuccess(Result<T> result);

	void onFailed(Result<T> result);
}
