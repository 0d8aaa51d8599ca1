/*
 * Builds a screen by appending views in order to the layout's container: headers, inputs separated
 * by divider lines, and label/value stat items. mContainer is looked up in onPostCreate, so the
 * helpers that use it work only after that call.
 */
package org.welsalor.base.activity.others;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.viewbuilder.VB;
import org.welsalor.base.viewbuilder.VC;

public abstract class BaseMoreActivityWrapper extends ActivityWrapper {
	private LinearLayout mContainer;

	public BaseMoreActivityWrapper(Activity activity) {
		super(activity);
	}
	
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mContainer = (LinearLayout) findViewById(org.welsalor.base.R.id.container);
	}

	/**
	 * Returns a centered full-width row in the container, meant to hold the items added by
	 * newStateItem.
	 */
	protected LinearLayout newStateContainer() {
		return VB.linearLayout(getActivity()).gravityCenter()
				.fullWidth(mContainer).addTo(mContainer).getLinearLayout();
	}

	protected void newHeader(int title) {
		VC.headTextView(getActivity(), title, mContainer).marginTop(10);
	}

	protected void newHeaderNoTopMargin(int title) {
		VC.headTextView(getActivity(), title, mContainer);
	}

	/**
	 * Each created input is laid out and appended in creation order. A divider follows it unless
	 * its "isLast" parameter marks the end of a group.
	 */
	protected void onInputCreate(BaseInput input) {
		super.onInputCreate(input);
		input.initView();
		mContainer.addView(input);
		if (!isLastInGroup(input)) {
			VC.seperatorViewNoMargin(getApplicationContext(), mContainer);
		}
	}
	
	protected boolean isLastInGroup(BaseInput input) {
		return input.getParamBoolean("isLast");
	}

	protected void newWhiteHeader(int title) {
		VC.headTextView(getActivity(), title, mContainer).bkColor(Color.WHITE);
	}
	/**
	 * Inflates a stat_item layout and fills its type, label and value text. It then wraps the item
	 * in a centered row that takes the remaining width of the given container, so several items in
	 * one row share the width.
	 */
	protected void newStateItem(int type, int label, String value, LinearLayout container) {
		View rootView = View.inflate(getActivity(), org.welsalor.base.R.layout.stat_item, null);
		VB.textView(rootView, org.welsalor.base.R.id.type).text(type);
		VB.textView(rootView, org.welsalor.base.R.id.label).text(label);
		VB.textView(rootView, org.welsalor.base.R.id.value).text(value);
		VB.linearLayout(getApplicationContext()).gravityCenter().addTo(container)
			.remainWidth().getLinearLayout().addView(rootView);
	}
}
