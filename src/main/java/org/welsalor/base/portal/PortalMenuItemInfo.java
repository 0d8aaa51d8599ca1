package org.welsalor.base.portal;

/**
 * A portal menu entry that opens an activity.
 */
public class PortalMenuItemInfo {
	public final int labelRes;
	public final int iconRes;
	public final Class activityClass;

	public PortalMenuItemInfo(int labelRes, int iconRes, Class activityClass) {
		this.labelRes = labelRes;
		this.iconRes = iconRes;
		this.activityClass = activityClass;
	}
}
