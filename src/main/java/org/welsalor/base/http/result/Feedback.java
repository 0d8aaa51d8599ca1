/*
 * Holds one feedback message as plain fields, each with a getter and setter and no logic of its
 * own. Every numeric field reads 0 and every text field null until set.
 */
package org.welsalor.base.http.result;

/**
 * A feedback message as the server stores it (isReply 1 = a reply to the user).
 */
public class Feedback {
	/**
	 * Stays 0 until setId runs; nothing here assigns or checks it.
	 */
	private long id;
	private int isReply;
	private String message;
	private long appId;
	/**
	 * Held as text exactly as set; nothing here parses or checks its format.
	 */
	private String date;
	private String appName;
	private String deviceId;
	private String model;
	private int version;
	/**
	 * The user's id as a long, kept apart from appId and deviceId; no link between them is checked
	 * here.
	 */
	private long uid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIsReply() {
		return isReply;
	}

	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
