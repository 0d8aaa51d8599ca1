/*
 * Static factories that wrap a new or found view in the matching builder.
 */
package org.welsalor.base.viewbuilder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builders for new views and for views found by id.
 */
public class VB {

	public static BaseViewBuilder view(View view) {
		return new BaseViewBuilder(view);
	}

	public static BaseViewBuilder view(View parent, int id) {
		// The id is looked up under parent; when nothing matches, findViewById returns null and
		// the builder wraps null.
		return new BaseViewBuilder(parent.findViewById(id));
	}

	public static TextViewBuilder textView(Context context) {
		return new TextViewBuilder(new TextView(context));
	}

	public static TextViewBuilder textView(View parent, int id) {
		// The cast throws ClassCastException if the found view is not a TextView.
		return new TextViewBuilder((TextView) parent.findViewById(id));
	}

	public static TextViewBuilder textView(Activity activity, int id) {
		return new TextViewBuilder((TextView) activity.findViewById(id));
	}

	public static ImageViewBuilder imageView(View parent, int id) {
		return new ImageViewBuilder((ImageView) parent.findViewById(id));
	}

	/** A new horizontal LinearLayout. */
	public static BaseViewBuilder linearLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		// Horizontal is set explicitly so children line up left to right.
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return new BaseViewBuilder(layout);
	}
}
