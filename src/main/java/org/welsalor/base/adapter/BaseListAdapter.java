/*
 * Keeps the context, the list and an inflater for subclasses, and answers count, item and id from
 * the list by position.
 */
package org.welsalor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of items; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * May be null; getCount then treats the list as empty.
	 */
	protected List mList;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move whenever items are inserted or removed.
		return position;
	}
}
