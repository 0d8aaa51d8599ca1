/*
 * Keeps rows in arrival order and starts a new section whenever a row's group key differs from the
 * key of the row before it, recording each section's key and first position in two parallel lists.
 * setData clears all three lists and refills them through initData, which subclasses may override,
 * while addData appends to the sections already there. getView wraps each row view from
 * getAmazingView in a new vertical layout and puts a header above it where a section starts. The
 * SectionIndexer methods map between section indexes and positions through the recorded starts.
 */
package org.welsalor.base.filterlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter grouped into sections: each row belongs to the section named by
 * getHeaderGroupBy(getCategoryText(row)), the first row of a section carries a header with
 * getHeaderText(position), and the section keys are the SectionIndexer sections (a String[]).
 */
public abstract class BaseFilterListAdapter extends BaseAdapter implements SectionIndexer {
	protected Context context;
	protected LayoutInflater inflater;
	private final List<Object> mData = new ArrayList<Object>();
	private final List<String> mSections = new ArrayList<String>();
	private final List<Integer> mSectionStarts = new ArrayList<Integer>();

	public BaseFilterListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** The row view of one item (without its section header). */
	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	protected abstract String getCategoryText(Object o);

	/** Text of the section header shown above the row at position. */
	protected String getHeaderText(int position) {
		return getHeaderGroupBy(getCategoryText(getItem(position)));
	}

	public String getSideIndexText(String key) {
		return key;
	}

	protected String getShowText(Object o) {
		return String.valueOf(o);
	}

	protected String getHeaderGroupBy(String name) {
		return name;
	}

	/** Replaces the rows with data. */
	public void setData(Object data) {
		mData.clear();
		mSections.clear();
		mSectionStarts.clear();
		initData(data);
		notifyDataSetChanged();
	}

	protected void initData(Object data) {
		addData((List) data);
	}

	public void addData(List data) {
		if (data == null) {
			return;
		}
		for (Object o : data) {
			String key = getHeaderGroupBy(getCategoryText(o));
			// Only neighbouring equal keys merge: keys A, A, B, A give three sections (A at 0, B
			// at 2, A at 3), so the same key can appear twice in getSections.
			if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(key)) {
				mSections.add(key);
				mSectionStarts.add(mData.size());
			}
			mData.add(o);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new layout is built on every call and convertView is not reused, so a header never
		// stays on a row that no longer starts a section.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		if (mSectionStarts.contains(position)) {
			TextView header = new TextView(context);
			header.setText(getHeaderText(position));
			header.setTypeface(Typeface.DEFAULT_BOLD);
			header.setTextColor(Color.DKGRAY);
			header.setBackgroundColor(0xffeeeeee);
			header.setPadding(16, 6, 16, 6);
			row.addView(header);
		}
		row.addView(getAmazingView(position, null, row));
		return row;
	}

	@Override
	public String[] getSections() {
		return mSections.toArray(new String[mSections.size()]);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (mSectionStarts.isEmpty()) {
			return 0;
		}
		// Out-of-range indexes are clamped: with starts [0, 4, 9], index 7 returns 9 and -1
		// returns 0.
		int i = Math.max(0, Math.min(sectionIndex, mSectionStarts.size() - 1));
		return mSectionStarts.get(i);
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Scans every start and keeps the last one at or before position, so with starts [0, 4, 9]
		// position 6 gives section 1.
		for (int i = 0; i < mSectionStarts.size(); i++) {
			if (mSectionStarts.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}
}
