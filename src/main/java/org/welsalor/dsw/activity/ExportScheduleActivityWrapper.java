/*
 * Exports the schedules of a chosen date range to an .xls file. The form offers start and end
 * dates. Submitting logs an event and passes through a needs-offers step, whose callback runs
 * export. Export queries schedules for the whole-day range and turns each into a ScheduleExcelInfo
 * of formatted strings plus a space-joined tag list. It writes the workbook into the private
 * documents directory on a background thread, then on the main thread hands the file to
 * handleExportExcelSuccess unless the write failed.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ActivityCommons;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.activity.edit.SubmitableActivityWrapper;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.offer.NeedOffersListener;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.dsw.R;
import org.welsalor.dsw.dao.QueryParams;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;
import org.welsalor.dsw.util.ScheduleExcelInfo;
import org.welsalor.excel.ExcelManager;

public class ExportScheduleActivityWrapper extends SubmitableActivityWrapper {

	private DateTimeInput mStartDateInput;
	private DateTimeInput mEndDateInput;
	private File mSaveFile;

	public ExportScheduleActivityWrapper( Activity activity ) {
		super(activity);
	}

	@Override
	protected void createAllInput() {
		super.createAllInput();
		Calendar c = Calendar.getInstance();
		// Defaults cover the current month: start on day 1, end on its last day (for example 1 to
		// 28 in a 28-day February). The export covers whole days, from the start of the first to
		// the end of the last.
		c.set(Calendar.DAY_OF_MONTH, 1);
		mStartDateInput = createDateTimeInput(R.string.start_date_label, DateTimeInput.TYPE_DATE);
		mStartDateInput.setDefaultValue(c.getTimeInMillis());
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		mEndDateInput = createDateTimeInput(R.string.end_date_label, DateTimeInput.TYPE_DATE);
		mEndDateInput.setDefaultValue(c.getTimeInMillis());
	}

	@Override
	protected void onSubmit() {
		super.onSubmit();
		logEvent("export_schedule");
		NeedOffersManager.Params params = new NeedOffersManager.Params(R.string.export_schedule, "need_offer_export");
		// Export runs only from this listener's onOffersGet callback, after the manager built from
		// these params is satisfied with the argument 5; if it never calls back, no query is made
		// and no file is written.
		ActivityHelper.me().createNeedOffersManager(params).needOffers(getActivity(), 5, new NeedOffersListener() {
			@Override
			public void onOffersGet() {
				export();
			}
		});
	}

	private void export() {
		QueryParams qp = new QueryParams();
		qp.start = DateUtil.getDateMinValue(mStartDateInput.getValue());
		qp.end = DateUtil.getDateMaxValue(mEndDateInput.getValue());
		List<ScheduleInfo> list = ScheduleDao.me().query(qp);
		List<ScheduleExcelInfo> scheduleExcelInfoList = new ArrayList<>();
		for (ScheduleInfo si : list) {
			ScheduleExcelInfo info = new ScheduleExcelInfo();
			info.setDay(DateUtil.dateString(si.day));
			info.setStartTime(DateUtil.timeString(si.startTime));
			info.setEndTime(DateUtil.timeString(si.endTime));
			info.setTitle(si.title);
			// An empty comment is not copied, so that row keeps whatever comment ScheduleExcelInfo
			// holds by default.
			if (!Utils.isTextEmpty(si.comment)) {
				info.setComment(si.comment);
			}
			List<Long> tagIds = TagItemsDao.me().getItemTags(si.id);
			StringBuilder sb = new StringBuilder();
			// Each tag name gets a trailing space, so tags "work" and "home" give "work home ";
			// ids for which TagDao returns null are skipped, and a schedule with no tags gets an
			// empty string.
			for (Long tagId : tagIds) {
				TagInfo ti = TagDao.me().getById(tagId);
				if (ti != null) {
					sb.append(ti.name).append(" ");
				}
			}
			info.setTags(sb.toString());
			scheduleExcelInfoList.add(info);
		}
		// The name is the app name, the two dates and ".xls" joined by underscores; the same
		// string, extension included, is also used as the sheet name.
		final String fileName = getString(R.string.app_name) + "_" + DateUtil.dateString(mStartDateInput.getValue()) + "_" + DateUtil.dateString(mEndDateInput.getValue()) + ".xls";
		// mSaveFile is shared by the background and main-thread halves: it holds the target after
		// a successful write and is null after a failure.
		mSaveFile = new File(new File(Config.me().getPrivateDocumentsDir()), fileName);
		startAsyncTask(new ActivityCommons.AsyncTaskHandler() {
			@Override
			protected void runInBackground() {
				try {
					new ExcelManager(new ExcelManager.StringTranslater() {
						@Override
						public String toString( int col ) {
							// Supplies header labels for columns 0 to 5 in the order date,
							// content, comment, start time, end time, tag; any other column index
							// gets null.
							switch (col) {
								case 0:
									return getString(R.string.date);
								case 1:
									return getString(R.string.content);
								case 2:
									return getString(R.string.comment);
								case 3:
									return getString(R.string.start_time);
								case 4:
									return getString(R.string.end_time);
								case 5:
									return getString(R.string.tag);
							}
							return null;
						}
					}).setSheetName(fileName).toExcel(mSaveFile, scheduleExcelInfoList);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure a toast is shown and no file is offered.
					mSaveFile = null;
					ActivityWrapper.toastShort(R.string.export_failed);
				}
			}

			@Override
			protected void runInMainThread( ) {
				super.runInMainThread();
				// The success handler runs only when the background write left mSaveFile set.
				if (mSaveFile != null)
					ActivityHelper.me().handleExportExcelSuccess(ExportScheduleActivityWrapper.this.getActivity(), mSaveFile);
			}
		});
	}

	@Override
	public int getSubmitText() {
		return R.string.export;
	}
}
