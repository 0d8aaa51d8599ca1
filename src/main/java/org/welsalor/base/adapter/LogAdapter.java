/*
 * Shows each cursor row as a single line of text in simple_list_item_1; CursorAdapter inflates
 * rows through newView and fills them through bindView.
 */
package org.welsalor.base.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Rows of the debug log: every column of a log row except _id, joined by " | ".
 */
public class LogAdapter extends CursorAdapter {

	public LogAdapter(Context context, Cursor c) {
		// Passing false turns off auto-requery, so the owner must swap or re-query the cursor
		// before new log rows appear.
		super(context, c, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// The _id column is skipped by name, whatever its position: a row (_id 5, logClass A,
			// message hi) shows as "A | hi".
			if ("_id".equals(cursor.getColumnName(i))) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(" | ");
			}
			// A NULL column appears as the text null, since getString returns null and
			// StringBuilder appends it that way.
			sb.append(cursor.getString(i));
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(sb.toString());
	}
}
