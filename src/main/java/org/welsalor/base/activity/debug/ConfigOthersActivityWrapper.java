/*
 * Stacks full-width buttons in a scrolling vertical column: createContentView builds the column,
 * and initButtons, called from onPostCreate, fills it through addButton.
 */
package org.welsalor.base.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.welsalor.base.activity.base.ActivityWrapper;

/**
 * A debug screen of buttons; subclasses add theirs in initButtons.
 */
public class ConfigOthersActivityWrapper extends ActivityWrapper {
	/**
	 * Set only by createContentView; addButton adds to it directly, so buttons can be added only
	 * after the content view has been created.
	 */
	private LinearLayout mContainer;

	public ConfigOthersActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	public View createContentView() {
		ScrollView scroll = new ScrollView(getActivity());
		mContainer = new LinearLayout(getActivity());
		mContainer.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mContainer);
		return scroll;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initButtons();
	}

	protected void initButtons() {
	}

	protected Button addButton(String label, View.OnClickListener l) {
		Button button = new Button(getActivity());
		button.setText(label);
		button.setOnClickListener(l);
		mContainer.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
