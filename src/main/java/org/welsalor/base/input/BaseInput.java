package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.welsalor.base.util.Utils;

/**
 * One input row: a label, the subclass's value view and an optional tips line below.
 * Each subclass keeps its own typed value. The value may be bound to a Config key
 * (setPreferValueKey): applyDefaultValue() then shows the stored value, else the default, and
 * every later change is stored under that key. Listeners hear user changes and setInputValue,
 * never applyDefaultValue.
 */
public abstract class BaseInput extends LinearLayout {

	public interface OnValueChangedListener {
		void onChanged(BaseInput input, Object oldValue, Object newValue);
	}

	protected int mLabel;
	protected String mPreferValueKey;
	protected LinearLayout mRow;
	protected TextView mLabelView;
	protected TextView mTipsView;
	private String mTips;
	private boolean mTipsShown = true;
	private boolean mViewInited;
	private final List<OnValueChangedListener> mListeners = new ArrayList<OnValueChangedListener>();
	private final Map<String, Object> mParams = new HashMap<String, Object>();

	public BaseInput(Context context, int label) {
		super(context);
		mLabel = label;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Builds the row once; later calls do nothing.
	 */
	public void initView() {
		if (mViewInited) {
			return;
		}
		mViewInited = true;
		mRow = new LinearLayout(getContext());
		mRow.setOrientation(HORIZONTAL);
		mRow.setGravity(Gravity.CENTER_VERTICAL);
		mRow.setMinimumHeight(dp(48));
		mRow.setPadding(dp(15), dp(8), dp(15), dp(8));
		addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (mLabel != 0) {
			mLabelView = newText(16, Color.DKGRAY);
			mLabelView.setText(mLabel);
			mRow.addView(mLabelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		onCreateView(mRow);
		mTipsView = newText(12, Color.GRAY);
		mTipsView.setPadding(dp(15), 0, dp(15), dp(8));
		addView(mTipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateTipsView();
		updateView();
	}

	/** Adds the value views after the label. */
	protected abstract void onCreateView(LinearLayout row);

	/** Shows the current value; called only once the view exists. */
	protected abstract void onUpdateView();

	/** Sets the value from the prefer key, else from the default, without telling listeners. */
	protected abstract void onApplyDefaultValue();

	/** Stores the current value under the prefer key (called only when a key is set). */
	protected void savePreferValue() {
	}

	protected void updateView() {
		if (mViewInited) {
			onUpdateView();
		}
	}

	public void applyDefaultValue() {
		onApplyDefaultValue();
		updateView();
	}

	/** For callers holding a plain BaseInput (quick settings): the typed default, boxed. */
	public void setDefaultValue(Object value) {
	}

	/** For callers holding a plain BaseInput: shows a text value where the input has one. */
	public void setInputValue(String value) {
	}

	public void setPreferValueKey(String key) {
		mPreferValueKey = key;
	}

	public String getPreferValueKey() {
		return mPreferValueKey;
	}

	protected boolean hasPreferValueKey() {
		return mPreferValueKey != null;
	}

	public void addValueChangedListener(OnValueChangedListener l) {
		if (l != null && !mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	/**
	 * Subclasses call this after their value changed (by the user or by setInputValue): stores it,
	 * refreshes the row and tells the listeners.
	 */
	protected void notifyValueChanged(Object oldValue, Object newValue) {
		clearInvalidState();
		if (hasPreferValueKey()) {
			savePreferValue();
		}
		updateView();
		for (OnValueChangedListener l : new ArrayList<OnValueChangedListener>(mListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	public BaseInput setParam(String key, Object value) {
		mParams.put(key, value);
		return this;
	}

	public Object getParam(String key) {
		return mParams.get(key);
	}

	public boolean getParamBoolean(String key) {
		Object v = mParams.get(key);
		return v instanceof Boolean && (Boolean) v;
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void setTips(int tips) {
		updateTips(getContext().getString(tips));
	}

	public void updateTips(String tips) {
		mTips = tips;
		updateTipsView();
	}

	public void showTips() {
		mTipsShown = true;
		updateTipsView();
	}

	public void hideTips() {
		mTipsShown = false;
		updateTipsView();
	}

	private void updateTipsView() {
		if (mTipsView != null) {
			mTipsView.setText(mTips);
			mTipsView.setVisibility(mTipsShown && mTips != null && mTips.length() > 0 ? VISIBLE : GONE);
		}
	}

	public void setLabel(int label) {
		mLabel = label;
		if (mLabelView != null) {
			mLabelView.setText(label);
		}
	}

	/** True when the input holds no usable value. */
	public boolean isInvalid() {
		return false;
	}

	/** Marks the row after a failed validation, until its value changes. */
	public void setInvalidState() {
		if (mLabelView != null) {
			mLabelView.setTextColor(Color.RED);
		}
		requestFocus();
	}

	protected void clearInvalidState() {
		if (mLabelView != null) {
			mLabelView.setTextColor(Color.DKGRAY);
		}
	}

	protected TextView newText(int sp, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		return tv;
	}

	/** A text view that takes the free width of the row, right-aligned, for showing a value. */
	protected TextView addValueText(LinearLayout row) {
		TextView tv = newText(15, Color.GRAY);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setPadding(dp(10), 0, 0, 0);
		row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		return tv;
	}

	/** The value text and ">" mark of a row whose tap opens a picker (onPick); returns the value text. */
	protected TextView addPickerRow(LinearLayout row) {
		TextView tv = addValueText(row);
		addIntoMark(row);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPick();
			}
		});
		return tv;
	}

	/** Opens the picker of a row made by addPickerRow. */
	protected void onPick() {
	}

	/** A horizontally scrolling strip taking the free width of the row; returns the strip. */
	protected LinearLayout addScrollingStrip(LinearLayout row) {
		HorizontalScrollView scroll = new HorizontalScrollView(getContext());
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout strip = new LinearLayout(getContext());
		scroll.addView(strip);
		row.addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		return strip;
	}

	/** The ">" mark of rows that open something. */
	protected void addIntoMark(LinearLayout row) {
		TextView tv = newText(18, Color.LTGRAY);
		tv.setText(">");
		tv.setPadding(dp(8), 0, 0, 0);
		row.addView(tv);
	}

	protected int dp(int dp) {
		return Utils.dip2pix(getContext(), dp);
	}
}
