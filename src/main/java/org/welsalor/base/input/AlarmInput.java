package org.welsalor.base.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.event.BaseEvent;
import org.welsalor.base.offer.NeedOffersListener;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.base.other.AlarmInfo;
import org.welsalor.base.util.DateUtil;

/**
 * The repeat row of an editor. Its value is the id of a repeat rule (AlarmDao), -1 for none.
 * Tapping it opens the repeat editor (ActivityHelper.getAlarmEditActivityClass()), through the
 * offers gate when offers params are set; the editor answers with an AlarmSavedEvent.
 */
public class AlarmInput extends LongValueInput {
	/**
	 * Posted by the repeat editor after saving: the rule's id, -1 when no repeat was chosen.
	 */
	public static class AlarmSavedEvent extends BaseEvent {
		public final long alarmId;

		public AlarmSavedEvent(long alarmId) {
			this.alarmId = alarmId;
		}
	}

	private long mStartDate = -1;
	private boolean mHideEnd;
	private boolean mWaitingEditor;
	private NeedOffersManager.Params mNeedOffersParams;
	private TextView mValueView;

	public AlarmInput(Context context, int label) {
		super(context, label);
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mValueView = addPickerRow(row);
	}

	@Override
	protected void onPick() {
		if (mNeedOffersParams == null) {
			openEditor();
			return;
		}
		ActivityHelper.me().createNeedOffersManager(mNeedOffersParams).needOffers((Activity) getContext(), 5,
				new NeedOffersListener() {
					@Override
					public void onOffersGet() {
						openEditor();
					}
				});
	}

	private void openEditor() {
		mWaitingEditor = true;
		Intent intent = new Intent(getContext(), ActivityHelper.me().getAlarmEditActivityClass());
		intent.putExtra("_id_", mValue);
		intent.putExtra("_start_", mStartDate);
		getContext().startActivity(intent);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	public void onEventMainThread(AlarmSavedEvent event) {
		if (!mWaitingEditor) {
			return;
		}
		mWaitingEditor = false;
		// an edited rule keeps its id, yet the row still reports the change
		setInputValue(event.alarmId);
	}

	@Override
	protected void onUpdateView() {
		AlarmInfo info = mValue > 0 ? AlarmDao.me().getInfoById(mValue) : null;
		String[] types = getResources().getStringArray(R.array.repeat_types);
		String text = types[info == null || info.type < 0 || info.type >= types.length ? 0 : info.type];
		if (info != null && !mHideEnd && info.endDate > 0) {
			text += " " + getContext().getString(R.string.repeat_until, DateUtil.dateString(info.endDate));
		}
		mValueView.setText(text);
	}

	/**
	 * The row's text leaves out the rule's end date.
	 */
	public void hideEnd() {
		mHideEnd = true;
		updateView();
	}

	/**
	 * Start of the edited item: a new or edited rule starts there.
	 */
	public void setStartDate(long startDate) {
		mStartDate = startDate;
	}

	public void setNeedOffersParams(NeedOffersManager.Params params) {
		mNeedOffersParams = params;
	}
}
