package org.welsalor.base.activity.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Details card shown over a dimmed, transparent screen: a title, label/value rows and a row of
 * action buttons. The subclass rebuilds the rows in refresh() (resetAll, newTitleData, newData,
 * newButton) and then calls show(). A tap outside the card closes the screen.
 */
public class BaseDetailsActivityWrapper extends ActivityWrapper {
	protected LinearLayout mDataContainer;
	private FrameLayout mShade;
	private TextView mTitle;
	private LinearLayout mButtons;

	public BaseDetailsActivityWrapper(Activity activity) {
		super(activity);
	}

	private void ensureCard() {
		if (mShade != null) {
			return;
		}
		Activity act = getActivity();
		mShade = new FrameLayout(act);
		mShade.setBackgroundColor(0x88000000);
		mShade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout card = new LinearLayout(act);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(Color.WHITE);
		card.setClickable(true);
		int pad = dp(16);
		card.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(act);
		mTitle.setTextSize(18);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		card.addView(mTitle);
		mDataContainer = new LinearLayout(act);
		mDataContainer.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(act);
		scroll.addView(mDataContainer);
		card.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mButtons = new LinearLayout(act);
		card.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.setMargins(dp(24), dp(24), dp(24), dp(24));
		mShade.addView(card, lp);
	}

	/** Clears the title, rows and buttons before a rebuild. */
	protected void resetAll() {
		ensureCard();
		mTitle.setText("");
		mDataContainer.removeAllViews();
		mButtons.removeAllViews();
	}

	protected void newTitleData(String title) {
		ensureCard();
		mTitle.setText(title);
	}

	/** A label/value row; a null value adds no row. */
	protected void newData(int labelRes, String value) {
		if (value == null) {
			return;
		}
		TextView text = new TextView(getActivity());
		text.setText(value);
		text.setTextColor(Color.DKGRAY);
		newData(labelRes, text, mDataContainer);
	}

	/** A row of the label and the given view, added to container. */
	protected void newData(int labelRes, View view, ViewGroup container) {
		ensureCard();
		LinearLayout row = new LinearLayout(getActivity());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, dp(6), 0, dp(6));
		TextView label = new TextView(getActivity());
		label.setText(getString(labelRes));
		label.setTextColor(Color.GRAY);
		row.addView(label, new LinearLayout.LayoutParams(dp(80), ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		container.addView(row);
	}

	protected void newButton(int labelRes, View.OnClickListener l) {
		ensureCard();
		Button button = new Button(getActivity());
		button.setText(labelRes);
		button.setOnClickListener(l);
		mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/** Puts the card on the screen, once. */
	protected void show() {
		ensureCard();
		if (mShade.getParent() == null) {
			((ViewGroup) findViewById(android.R.id.content)).addView(mShade,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
