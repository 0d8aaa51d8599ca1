/*
 * createContentView builds the whole hierarchy in code and keeps the list and root for later
 * calls, so it must run before refresh or initBottomInput, and before getListView returns
 * anything. refresh asks the subclass for a fresh adapter through createAdapter, installs it and
 * updates the empty text. It then calls afterRefresh before the parent refresh. isInputable is
 * read only while building, so its answer must be settled by then. The data hooks getDataList and
 * getDataCursor return null by default, leaving a subclass to supply data.
 */
package org.welsalor.base.activity.base;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.welsalor.base.R;
import org.welsalor.base.event.NewFeedbackReplyEvent;

/**
 * Screen of one list. Builds its own layout (header, add tips, list with an empty message, and for
 * inputable lists a footer and a bottom editor) and reloads the adapter on every refresh.
 */
public class ListActivityWrapper extends ActivityWrapper {
	protected BaseAdapter mAdapter;
	private ListView mListView;
	private LinearLayout mRoot;

	public ListActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	public View createContentView() {
		Activity act = getActivity();
		mRoot = new LinearLayout(act);
		mRoot.setOrientation(LinearLayout.VERTICAL);

		LinearLayout header = new LinearLayout(act);
		header.setId(R.id.listHeader);
		header.setOrientation(LinearLayout.VERTICAL);
		// Hidden until a subclass finds it by R.id.listHeader and fills it; it sits above the
		// list, not inside it, so it does not shift list positions.
		header.setVisibility(View.GONE);
		mRoot.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tips = new TextView(act);
		tips.setId(R.id.add_tips);
		tips.setGravity(Gravity.CENTER);
		// Padding is in raw pixels, not scaled by screen density.
		tips.setPadding(20, 20, 20, 20);
		tips.setVisibility(View.GONE);
		mRoot.addView(tips, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout frame = new FrameLayout(act);
		mListView = new ListView(act);
		mListView.setId(android.R.id.list);
		frame.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout empty = new LinearLayout(act);
		empty.setId(R.id.empty);
		empty.setGravity(Gravity.CENTER);
		TextView emptyMessage = new TextView(act);
		emptyMessage.setId(R.id.emptyMessage);
		emptyMessage.setTextColor(Color.GRAY);
		emptyMessage.setGravity(Gravity.CENTER);
		empty.addView(emptyMessage);
		frame.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The ListView swaps itself for this layout whenever its adapter is null or has no items.
		mListView.setEmptyView(empty);
		// Zero height with weight 1 lets the list take all the space left over by the header, the
		// tips and any bottom bar.
		mRoot.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		if (isInputable()) {
			LinearLayout footer = new LinearLayout(act);
			footer.setId(R.id.listFooter);
			footer.setOrientation(LinearLayout.VERTICAL);
			// Added only when isInputable() is true at build time; the false flag makes the footer
			// unselectable, so taps on it never reach onListItemClick.
			mListView.addFooterView(footer, null, false);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the field rather than parent; position counts adapter rows from 0,
				// because no header view is added to the list itself.
				onListItemClick(mListView, view, position, id);
			}
		});
		return mRoot;
	}

	public ListView getListView() {
		return mListView;
	}

	public ListAdapter getListAdapter() {
		return mAdapter;
	}

	protected BaseAdapter createAdapter() {
		return null;
	}

	protected List getDataList() {
		return null;
	}

	protected Cursor getDataCursor() {
		return null;
	}

	protected Cursor getManagedDataCursor() {
		Cursor c = getDataCursor();
		// A null cursor is returned untouched; only a real one is handed to startManagingCursor.
		if (c != null) {
			startManagingCursor(c);
		}
		return c;
	}

	/** Text for the empty list; null or "" leaves the message as it is. */
	public CharSequence getListEmptyMessage() {
		return null;
	}

	@Override
	public void refresh() {
		// A new adapter on every refresh, so any state kept in the old adapter is dropped; the
		// default null shows the empty view.
		mAdapter = createAdapter();
		mListView.setAdapter(mAdapter);
		CharSequence msg = getListEmptyMessage();
		// isEmpty covers both null and "", so in either case the message text already on the view
		// is kept.
		if (!TextUtils.isEmpty(msg)) {
			((TextView) findViewById(R.id.emptyMessage)).setText(msg);
		}
		// Runs with the new adapter already on the list, and before the parent's refresh.
		afterRefresh();
		super.refresh();
	}

	protected void afterRefresh() {
	}

	protected boolean enableAddTips() {
		return false;
	}

	/** Shows the add tips when the screen enables them. */
	protected void initAddTips() {
		// With add tips disabled the view stays GONE, as built.
		if (!enableAddTips()) {
			return;
		}
		textView(R.id.add_tips).text(getString(R.string.add_tips)).visible();
	}

	protected boolean isInputable() {
		return false;
	}

	/** A bottom bar with the editor and a send button. */
	protected void initBottomInput(String hint, String buttonText, View.OnClickListener send) {
		Activity act = getActivity();
		LinearLayout bar = new LinearLayout(act);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		EditText editor = new EditText(act);
		editor.setId(R.id.editor);
		editor.setHint(hint);
		bar.addView(editor, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button button = new Button(act);
		button.setText(buttonText);
		button.setOnClickListener(send);
		bar.addView(button);
		// Appended after the list frame, so the bar sits at the bottom; each call adds another
		// bar, and mRoot must already exist.
		mRoot.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void onEventMainThread(NewFeedbackReplyEvent event) {
	}
}
