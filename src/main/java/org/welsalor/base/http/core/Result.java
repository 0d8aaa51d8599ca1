/*
 * Carries one server answer to an HttpListener. The two factories fix the code and leave message
 * and data null, and data() and message() return the same object so a caller can chain them.
 */
package org.welsalor.base.http.core;

/**
 * The server's answer: result code (1 = success), message and the parsed data.
 */
public class Result<T> {
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_FAILURE = 0;

	private int resultCode;
	private String message;
	private T data;

	/**
	 * Data stays null until data() is called.
	 */
	public Result(int resultCode, String message) {
		this.resultCode = resultCode;
		this.message = message;
	}

	public static <T> Result<T> success() {
		return new Result<T>(CODE_SUCCESS, null);
	}

	public static <T> Result<T> failure() {
		return new Result<T>(CODE_FAILURE, null);
	}

	public Result<T> data(T data) {
		this.data = data;
		return this;
	}

	public Result<T> message(String message) {
		this.message = message;
		return this;
	}

	public T getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
