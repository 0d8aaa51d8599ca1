package org.welsalor.base.adapter;

import org.welsalor.base.other.TemplateItem;

/**
 * Gives the slots of a template row for an item; a slot with no TemplateItem stays empty.
 */
public abstract class TemplateHandler {
	public TemplateItem getTopLeft(Object item) {
		return null;
	}

	public TemplateItem getBottomRight(Object item) {
		return null;
	}

	/**
	 * Listener for the row's actions, null for none.
	 */
	public TemplateListener getTemplateListener() {
		return null;
	}
}
