/*
 * Chainable text settings on a TextView kept as mTextView alongside the base builder's view; each
 * setter returns this so calls can be strung together, while getText ends the chain.
 */
package org.welsalor.base.viewbuilder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text settings on a TextView (or EditText); the general settings come from BaseViewBuilder.
 */
public class TextViewBuilder extends BaseViewBuilder {
	/**
	 * Same object as the base builder's view, kept with its TextView type so no casts are needed.
	 */
	protected final TextView mTextView;

	public TextViewBuilder(TextView view) {
		super(view);
		mTextView = view;
	}

	public TextViewBuilder text(int resId) {
		mTextView.setText(resId);
		return this;
	}

	public TextViewBuilder text(CharSequence text) {
		mTextView.setText(text);
		return this;
	}

	/** Shows the text, or hides the view when the text is null or empty. */
	public TextViewBuilder textAndVisibility(String text) {
		// Empty text hides the view with GONE, freeing its space, and leaves the old text in
		// place.
		if (text == null || text.length() == 0) {
			mTextView.setVisibility(View.GONE);
		} else {
			mTextView.setText(text);
			mTextView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public String getText() {
		return mTextView.getText().toString();
	}

	public TextViewBuilder colorValue(int color) {
		mTextView.setTextColor(color);
		return this;
	}

	public TextViewBuilder darkGrayTextColor() {
		return colorValue(Color.DKGRAY);
	}

	public TextViewBuilder blueTextColor() {
		return colorValue(0xFF1E88E5);
	}

	public TextViewBuilder titleTextSize() {
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		return this;
	}

	public TextViewBuilder centerText() {
		mTextView.setGravity(Gravity.CENTER);
		return this;
	}

	/** Strikes the text through. */
	public TextViewBuilder deleteLine() {
		// ORs the strike-through flag into the current paint flags so any other flags stay set.
		mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		return this;
	}

	public TextViewBuilder multiline() {
		// Only an EditText gets the multi-line input type; a plain TextView just stops being
		// single-line.
		if (mTextView instanceof EditText) {
			mTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		mTextView.setSingleLine(false);
		// Top-start gravity puts the first line at the top-left in left-to-right layouts.
		mTextView.setGravity(Gravity.TOP | Gravity.START);
		return this;
	}
}
