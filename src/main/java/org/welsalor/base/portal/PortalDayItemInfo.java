package org.welsalor.base.portal;

/**
 * A short mark a module shows on a day of the portal's calendar.
 */
public class PortalDayItemInfo {
	public String text;
	public int colorRes;

	public static PortalDayItemInfo text(String text, int colorRes) {
		PortalDayItemInfo info = new PortalDayItemInfo();
		info.text = text;
		info.colorRes = colorRes;
		return info;
	}
}
