package org.welsalor.base.http.core;

/**
 * Per-request options a response handler may carry as its tag; no request sets any yet, so
 * DefaultJsonHttpResponseHandler always hands DefaultHttpListener a null config.
 */
public class RequestConfig {
}
