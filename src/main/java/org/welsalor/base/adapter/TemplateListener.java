package org.welsalor.base.adapter;

/**
 * Told by a template list about the user's actions on its rows.
 */
public interface TemplateListener {
	void requestDelete(long id, String title);

	void selectItem(Object item, boolean selected);

	boolean isItemSelected(Object item);
}
