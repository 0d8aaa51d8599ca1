package org.welsalor.base;

/**
 * Constants shared by the base framework.
 */
public class BaseConst {
	/**
	 * Schedule colour palette (opaque ARGB). A stored colour v with 0 <= v < length is an index into
	 * it; any other value is the colour itself, so every entry lies outside that index range.
	 */
	public static final int[] COLOR_DEF = new int[] {
		0xff2196f3, 0xff4caf50, 0xffff9800, 0xfff44336, 0xff9c27b0,
		0xff00bcd4, 0xff795548, 0xff607d8b, 0xffe91e63, 0xff8bc34a
	};

	/**
	 * Columns of t_feedback in the order FeedbackDao.fromCursor reads them.
	 */
	public static final String[] PROJECTION_FEEDBACK = new String[] {
		"serverId", "mesage", "dateTime", "isReply", "hasRead", "deviceId",
		"appId", "appName", "model", "version", "uid"
	};
}
