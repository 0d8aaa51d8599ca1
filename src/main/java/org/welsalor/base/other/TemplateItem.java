package org.welsalor.base.other;

import android.graphics.Color;

/**
 * Text and style of one slot of a template row (see TemplateHandler).
 */
public class TemplateItem {
	public String text;
	public int textColor;
	/** in sp */
	public int fontSize;
	public boolean singleLine;

	public static TemplateItem blackBigText(String text) {
		return text(text, Color.BLACK, 18);
	}

	public static TemplateItem greenSmallText(String text) {
		return text(text, 0xff4caf50, 12);
	}

	private static TemplateItem text(String text, int color, int size) {
		TemplateItem item = new TemplateItem();
		item.text = text;
		item.textColor = color;
		item.fontSize = size;
		item.singleLine = true;
		return item;
	}
}
