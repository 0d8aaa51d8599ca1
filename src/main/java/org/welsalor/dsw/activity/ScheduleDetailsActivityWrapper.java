/*
 * Shows one schedule's details, looked up by the "_id_" long from the launching bundle, which
 * onCreate stores in mId before any refresh. Each refresh reloads the schedule and rebuilds every
 * row: title, date and time range, comment, tags, reminder and finish times. It also rebuilds the
 * buttons for edit, finish or unfinish, copy/move and delete. Edit and copy/move hand off to other
 * screens and close this one; finish and delete are passed to DSWActivityHelper.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.BaseDetailsActivityWrapper;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.base.view.TagCloudView;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class ScheduleDetailsActivityWrapper extends BaseDetailsActivityWrapper {

	private long mId;

	public ScheduleDetailsActivityWrapper(Activity activity) {
		super(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mId = bundle().getLong("_id_");

	}
	
	@Override
	public void refresh() {
		final ScheduleInfo info = ScheduleDao.me().getById(mId);
		// The schedule may be gone, e.g. deleted through the delete button, so the screen closes
		// instead of drawing nothing.
		if (info == null) {
			finish();
			return;
		}
		ActivityHelper.me().checkLogin(getActivity());
		// Clears earlier rows so a repeated refresh does not append duplicates.
		resetAll();
		newTitleData(info.title);
		String dateText;
		// English puts the time range before the date; other languages put the date first.
		if (Config.me().isEnLanguage()) {
			dateText = DateUtil.timeString(info.startTime) + " - " + DateUtil.timeString(info.endTime) + "  " + DateUtil.getAutoDateDescWithWeek(getActivity(), info.day, false);
		} else {
			dateText = DateUtil.getAutoDateDescWithWeek(getActivity(), info.day, false) + "  " + DateUtil.timeString(info.startTime) + " - " + DateUtil.timeString(info.endTime);
		}
		newData(R.string.date, dateText);
		// An empty comment is passed as null.
		newData(R.string.comment, Utils.isTextEmpty(info.comment) ? null : info.comment);
		
		List<Long> tagIds = TagItemsDao.me().getItemTags(info.id);
		List<TagInfo> tags = new ArrayList<TagInfo>();
		// Tag ids whose tag no longer exists are skipped.
		for (long tagId : tagIds) {
			final TagInfo tag = TagDao.me().getById(tagId);
			if (tag == null) {
				continue;
			}
			tags.add(tag);
		}
		TagCloudView tagCloudView = new TagCloudView(getActivity());
		tagCloudView.setTagSize(12);
		tagCloudView.setTags(tags);
		newData(R.string.tag, tagCloudView, mDataContainer);
		// Reminder and finish times are shown only when their flag is set.
		if (info.remind) {
			newData(R.string.remind_time, DateUtil.dateTimeString(info.remindTime));
		}
		if (info.finished) {
			newData(R.string.finished_time, DateUtil.dateTimeString(info.finishTime));
		}
		
		newButton(R.string.edit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A schedule with a parent or an alarm asks what to edit. Choice 0 edits only this
				// entry with "_edit_current_". Any other choice edits the parent if there is one,
				// else this entry. E.g. parentId 7 gives "_id_" 7, and parentId 0 with alarmId 5
				// gives this entry's own id.
				if (info.parentId > 0 || info.alarmId > 0) {
					ActivityHelper.me().showItemsDialog(getActivity(), getString(R.string.edit_target), R.array.edit_target_labels, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), ActivityHelper.me().getDayScheduleEditActivityClass());
							if (which == 0) {
								intent.putExtra("_edit_current_", true);
								intent.putExtra("_id_", info.id);
							} else {
								intent.putExtra("_id_", info.parentId > 0 ? info.parentId : info.id);
							}

							startActivity(intent);
							finish();
						
						}
					});
				} else {
					Intent intent = new Intent(getActivity(), ActivityHelper.me().getDayScheduleEditActivityClass());
					intent.putExtra("_edit_current_", true);
					intent.putExtra("_id_", info.id);
					startActivity(intent);
					finish();
				}
							
			}
		});
		// The label follows the current state, so the same action reads as finish or unfinish.
		newButton(info.finished ? R.string.unfinish : R.string.finish, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DSWActivityHelper.me().handleMenuClick(getActivity(), DSWActivityHelper.MENU_FINISH, mId, true);
			}
		});
		newButton(R.string.copy_move, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityHelper.me().getHomeActivityClass());
				intent.putExtra("_id_", info.id);
				// The home screen is opened with "show_copy_menu" set and this schedule's id.
				intent.putExtra("show_copy_menu", true);
				getActivity().startActivity(intent);
				finish();
			}
		});
		newButton(R.string.delete, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DSWActivityHelper.me().handleMenuClick(getActivity(), DSWActivityHelper.MENU_DELETE, mId, true);
			}
		});
		// Rows are shown only after all of them have been added.
		show();
		super.refresh();
	}
	
}
