/*
 * Mutable holder for one feedback message, or for one grouped conversation summary.
 */
package org.welsalor.base.dao;

public class FeedbackInfo
{
	public long serverId;
	public String message;
	public String date;
	public long appId;
	public long uid;
	public String appName;
	public int version;
	public boolean hasRead;
	public boolean isReply;
	public String deviceId;
	public String model;
}
