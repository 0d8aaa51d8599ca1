package org.welsalor.base.portal;

/**
 * Legend entry of the portal's day view: what the items of a colour stand for.
 */
public class PortalDayItemDescInfo {
	public final int labelRes;
	public final int colorRes;

	public PortalDayItemDescInfo(int labelRes, int colorRes) {
		this.labelRes = labelRes;
		this.colorRes = colorRes;
	}
}
