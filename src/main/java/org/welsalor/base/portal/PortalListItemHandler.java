package org.welsalor.base.portal;

import android.app.Activity;

import org.welsalor.base.adapter.TemplateHandler;

/**
 * One row of the portal list (or of a day, in day mode): drawn through its template handler,
 * acting on a click.
 */
public abstract class PortalListItemHandler {
	protected Activity mActivity;
	protected PortalHandler mPortalHandler;
	protected long mId;
	protected int mIconRes;
	protected boolean mDayMode;
	private PortalTemplateHandler mTemplateHandler;

	public PortalListItemHandler(Activity activity, PortalHandler handler, long id) {
		mActivity = activity;
		mPortalHandler = handler;
		mId = id;
	}

	public PortalListItemHandler setIcon(int iconRes) {
		mIconRes = iconRes;
		return this;
	}

	public PortalListItemHandler setDayMode() {
		mDayMode = true;
		return this;
	}

	protected abstract PortalTemplateHandler createTemplateHandler();

	public PortalTemplateHandler getTemplateHandler() {
		if (mTemplateHandler == null) {
			mTemplateHandler = createTemplateHandler();
		}
		return mTemplateHandler;
	}

	public void onListItemClick() {
	}

	/**
	 * Rows of higher priority come first in the portal list.
	 */
	public abstract int getPriority();

	public abstract Class getHomeActivityClass();

	/**
	 * Template of a portal row, named by the portal part it belongs to.
	 */
	public abstract class PortalTemplateHandler extends TemplateHandler {
		protected abstract int getPortalName();
	}
}
