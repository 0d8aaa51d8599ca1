/*
 * Stores a chosen notification sound as a RingtoneDao row id and shows that row's title. onPick
 * collects the system default followed by each notification sound from RingtoneManager into two
 * parallel lists, and a tap in the dialog saves that title and URI through RingtoneDao, whose
 * returned id becomes the value. setToSystemDefault takes the same path without a dialog.
 */
package org.welsalor.base.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.dao.RingtoneDao;

/**
 * A notification sound. The value is the RingtoneDao row id of the chosen sound (-1: none);
 * tapping the row lists the system default and the device's notification sounds.
 */
public class RingtoneInput extends LongValueInput {
	private TextView mValueView;

	public RingtoneInput(Context context, int label) {
		super(context, label);
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mValueView = addPickerRow(row);
	}

	@Override
	protected void onPick() {
		// titles and uris share indexes, so the dialog's which picks the matching URI; index 0 is
		// always the system default.
		final List<String> titles = new ArrayList<String>();
		final List<String> uris = new ArrayList<String>();
		titles.add(getContext().getString(org.welsalor.base.R.string.default_ringtone));
		uris.add(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
		RingtoneManager manager = new RingtoneManager(getContext());
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor c = manager.getCursor();
		// A null cursor leaves only the default entry in the list.
		while (c != null && c.moveToNext()) {
			titles.add(c.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			uris.add(manager.getRingtoneUri(c.getPosition()).toString());
		}
		new AlertDialog.Builder(getContext()).setTitle(mLabel)
				.setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						select(titles.get(which), uris.get(which));
					}
				}).show();
	}

	private void select(String title, String uri) {
		// The id returned by save becomes the new value and is reported to listeners.
		setInputValue(RingtoneDao.me().save(uri, title));
	}

	/** Chooses the system's default notification sound. */
	public void setToSystemDefault() {
		select(getContext().getString(org.welsalor.base.R.string.default_ringtone),
				Settings.System.DEFAULT_NOTIFICATION_URI.toString());
	}

	@Override
	public boolean isInvalid() {
		// Ids of 0 and below, and ids whose row no longer has a URI, count as no sound.
		return mValue <= 0 || RingtoneDao.me().getUri(mValue) == null;
	}

	@Override
	protected void onUpdateView() {
		// An unset value (-1) shows an empty text.
		mValueView.setText(mValue > 0 ? RingtoneDao.me().getTitle(mValue) : "");
	}
}
