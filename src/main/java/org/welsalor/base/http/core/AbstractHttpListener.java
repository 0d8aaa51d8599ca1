package org.welsalor.base.http.core;

import org.welsalor.base.util.Utils;

/**
 * A listener whose subclasses override only what they need; a failure is logged.
 */
public abstract class AbstractHttpListener<T> implements HttpListener<T> {
	@Override
	public void onSuccess(Result<T> result) {
	}

	@Override
	public void onFailed(Result<T> result) {
		Utils.error(this, result.getMessage());
	}
}
