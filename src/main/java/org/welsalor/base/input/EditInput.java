/*
 * Keeps a text value in mValue and mirrors it into an EditText built by onCreateView. Typing flows
 * through the TextWatcher into mValue and out to listeners via notifyValueChanged, while
 * onUpdateView writes mValue back into the field only when the two differ. setHint and showIME may
 * be called before the field exists: the hint is stored and applied at creation, and showIME just
 * returns.
 */
package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field after the label; the value is the typed text.
 */
public class EditInput extends BaseInput {
	private final boolean mMultiLine;
	private String mValue = "";
	private int mHint;
	private EditText mEditText;
	/**
	 * Set while onUpdateView writes the field, so the watcher does not report that write as the
	 * user's edit.
	 */
	private boolean mSetting;

	public EditInput(Context context, int label, boolean multiLine) {
		super(context, label);
		mMultiLine = multiLine;
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mEditText = new EditText(getContext());
		mEditText.setTextSize(16);
		mEditText.setTextColor(Color.BLACK);
		mEditText.setBackground(null);
		mEditText.setSingleLine(!mMultiLine);
		if (mHint != 0) {
			mEditText.setHint(mHint);
		}
		mEditText.setPadding(dp(10), dp(4), 0, dp(4));
		// Width 0 with weight 1 lets the field take whatever width the row has left after the
		// label.
		row.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skips programmatic writes and any edit that leaves the text equal to mValue,
				// such as typing the same character over a selection of it.
				if (!mSetting && !s.toString().equals(mValue)) {
					String old = mValue;
					mValue = s.toString();
					notifyValueChanged(old, mValue);
				}
			}
		});
	}

	@Override
	protected void onUpdateView() {
		if (!mEditText.getText().toString().equals(mValue)) {
			mSetting = true;
			mEditText.setText(mValue);
			// Moves the cursor after the last character; without this it would sit at the start of
			// the new text.
			mEditText.setSelection(mValue.length());
			mSetting = false;
		}
	}

	@Override
	protected void onApplyDefaultValue() {
	}

	public String getValue() {
		return mValue;
	}

	@Override
	public void setInputValue(String text) {
		String old = mValue;
		// null is stored as the empty string, so mValue is never null and isInvalid can trim it.
		mValue = text == null ? "" : text;
		notifyValueChanged(old, mValue);
	}

	@Override
	public boolean isInvalid() {
		// Whitespace-only text such as "  " counts as empty.
		return mValue.trim().length() == 0;
	}

	public void setHint(int hint) {
		mHint = hint;
		if (mEditText != null) {
			mEditText.setHint(hint);
		}
	}

	public void showIME() {
		if (mEditText == null) {
			return;
		}
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
