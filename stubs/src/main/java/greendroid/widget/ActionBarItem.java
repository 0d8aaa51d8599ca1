// Stand-in for GreenDroid's greendroid.widget.ActionBarItem (the fork this app used: Type has More,
// and Settings/Trashcan items work): one button of the ActionBar.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class ActionBarItem {

	/** Built-in items; each is drawn as a glyph with its name as content description. */
	public enum Type {
		Search("\u2315"), More("\u22ee"), Settings("\u2699"), LocateMyself("\u25ce"), Trashcan("\u2716");

		final String glyph;

		Type(String glyph) {
			this.glyph = glyph;
		}
	}

	protected Context mContext;
	protected ActionBar mActionBar;
	protected CharSequence mContentDescription;
	private View mItemView;

	void setActionBar(ActionBar actionBar) {
		mActionBar = actionBar;
		mContext = actionBar.getContext();
	}

	public View getItemView() {
		if (mItemView == null) {
			mItemView = createItemView();
			mItemView.setContentDescription(mContentDescription);
		}
		return mItemView;
	}

	protected abstract View createItemView();

	public ActionBarItem setContentDescription(int resId) {
		return setContentDescription(mContext.getString(resId));
	}

	public ActionBarItem setContentDescription(CharSequence description) {
		mContentDescription = description;
		if (mItemView != null) {
			mItemView.setContentDescription(description);
		}
		onContentDescriptionChanged();
		return this;
	}

	public CharSequence getContentDescription() {
		return mContentDescription;
	}

	protected void onContentDescriptionChanged() {
	}

	static ActionBarItem createWithType(ActionBar actionBar, Type type) {
		TypeItem item = new TypeItem(type);
		item.setActionBar(actionBar);
		// The content description is the enum name here, whereas GreenDroid takes it from a string
		// resource.
		item.setContentDescription(type.name());
		return item;
	}

	static class TypeItem extends ActionBarItem {
		final Type type;

		TypeItem(Type type) {
			this.type = type;
		}

		@Override
		protected View createItemView() {
			TextView v = new TextView(mContext);
			v.setText(type.glyph);
			v.setTextSize(22);
			v.setTextColor(Color.WHITE);
			v.setGravity(Gravity.CENTER);
			return v;
		}
	}
}
