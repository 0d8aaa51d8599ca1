package org.welsalor.base.viewbuilder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Ready-made views added to a container: section headers and divider lines.
 */
public class VC {

	/** A gray section header with the title, full width at the end of container. */
	public static TextViewBuilder headTextView(Context context, int titleRes, LinearLayout container) {
		TextViewBuilder b = VB.textView(context).text(titleRes).colorValue(Color.GRAY);
		b.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		int h = b.dp(12);
		b.mTextView.setPadding(h, b.dp(6), h, b.dp(6));
		b.addTo(container).fullWidth(container);
		return b;
	}

	/** A full-width 1px divider line at the end of container. */
	public static BaseViewBuilder seperatorViewNoMargin(Context context, ViewGroup container) {
		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		container.addView(line, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return new BaseViewBuilder(line);
	}
}
