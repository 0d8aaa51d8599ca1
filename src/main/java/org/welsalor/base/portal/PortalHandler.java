package org.welsalor.base.portal;

import android.app.Activity;

import java.util.List;

/**
 * What one module gives a portal app: its name and icon, menu entries, the rows of the portal
 * list and of a day, and the marks of a day.
 */
public abstract class PortalHandler {
	public abstract int getLabel();

	public abstract int getIcon();

	public abstract PortalMenuItemInfo createNewMenuItem();

	public abstract PortalMenuItemInfo createHomeMenuItem();

	public abstract List<PortalListItemHandler> getDayItems(Activity activity, long time);

	public abstract List<PortalListItemHandler> getPortalItems(Activity activity);

	public abstract List<PortalDayItemDescInfo> getDayDescInfo();

	public abstract List<PortalDayItemInfo> getDayInfo(long time);
}
