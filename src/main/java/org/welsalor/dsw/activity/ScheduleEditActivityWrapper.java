/*
 * Drives the add and edit form for a schedule: it builds the inputs, fills them from a stored
 * schedule or from the launch bundle, keeps dependent inputs in step, validates the form and saves
 * it. Listeners keep the end time, the reminder rows, the font background and the repeat start in
 * line with the start time, day, checkboxes and color. Flags record whether the user changed the
 * day, the time or the repeat. On save, the day plus clock times become timestamps and the repeat
 * rule's start is resynced. An existing schedule is then either recreated with its repeats dropped
 * or updated in place together with its child schedules, and finally the month's alarmed schedules
 * and this schedule's alarm are refreshed.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import java.util.Calendar;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.BaseConst;
import org.welsalor.base.Config;
import org.welsalor.base.activity.edit.EditableActivityWrapper;
import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.input.AlarmInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.BaseInput.OnValueChangedListener;
import org.welsalor.base.input.CheckboxInput;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.input.FontColorInput;
import org.welsalor.base.input.MoreOptionsInput;
import org.welsalor.base.input.MultiColorInput;
import org.welsalor.base.input.TagInput;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.base.offer.NeedOffersManager.FreeStateInfoProvider;
import org.welsalor.base.other.AlarmInfo;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class ScheduleEditActivityWrapper extends EditableActivityWrapper {
	protected EditInput mTitleInput;
	protected EditInput mCommentInput;
	private TagInput mTagInput;
	private DateTimeInput mDayInput;
	private DateTimeInput mStartTimeInput;
	private DateTimeInput mEndTimeInput;
	/**
	 * Length of a loaded schedule, end minus start. It is zero unless a stored schedule was found,
	 * and is used to carry the end time along when the start reaches or passes it.
	 */
	private long mTimeDiff;
	private CheckboxInput mRemindCheckBoxInput;
	private DateTimeInput mRemindTimeInput;
	private CheckboxInput mRemindEndCheckBoxInput;
	private DateTimeInput mRemindEndTimeInput;
	private MultiColorInput mColorInput;
	private FontColorInput mFontColorInput;
	private AlarmInput mAlarmInput;
	private MoreOptionsInput mMoreOptionsInput;
	/**
	 * mTimeChanged, mDayChanged and mAlarmChanged decide in onSave whether an existing schedule is
	 * deleted and saved again under a new id, or updated in place.
	 */
	private boolean mTimeChanged;
	private boolean mDayChanged;
	private boolean mAlarmChanged;
	private boolean mSaveRepeat;
	private boolean mRemindEndTimeChanged;
	private boolean mRemindTimeChanged;

	public ScheduleEditActivityWrapper( Activity activity ) {
		super( activity );
	}

	@Override
	protected void createAllInput() {
		super.createAllInput();
		createTitleInput();
		mCommentInput = createEditInput( R.string.comment, false );
		mTagInput = createTagInput( R.string.tag );

		mDayInput = createDateTimeInput( R.string.date, DateTimeInput.TYPE_DATE );

		mStartTimeInput = createDateTimeInput( R.string.start_time, DateTimeInput.TYPE_TIME );
		mStartTimeInput.setTenthAccurate( true );
		mStartTimeInput.setLunar( false );
		mStartTimeInput
		        .addValueChangedListener( new OnValueChangedListener() {
			        @Override
			        public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				        onStartTimeChanged();
				        mTimeChanged = true;
			        }
		        } );
		mEndTimeInput = createDateTimeInput( R.string.end_time, DateTimeInput.TYPE_TIME );
		mEndTimeInput.setTenthAccurate( true );
		mEndTimeInput.setLunar( false );
		mEndTimeInput
		        .addValueChangedListener( new OnValueChangedListener() {
			        @Override
			        public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				        onEndTimeChanged();
				        mTimeChanged = true;
			        }
		        } );
		mAlarmInput = createAlarmInput( R.string.repeat );

		mAlarmInput.setTips( R.string.repeat_show_tips );
		mAlarmInput.setNeedOffersParams(
		    new NeedOffersManager.Params( R.string.repeat, "need_offer_repeat", true ).setFreeStateInfoProvider(
		        new FreeStateInfoProvider() {
			        @Override
			        public boolean isStillFree() {
				        // The repeat stays free while no repeat is chosen and at most five
				        // schedules are alarmed: with five it is still free, with six it is not.
				        return mAlarmInput.getValue() <= 0 && ScheduleDao.me().getAlarmed().size() <= 5;
			        }
		        } ) );
		mAlarmInput.hideEnd();
		mColorInput = createMultiColorInput( R.string.color );
		mColorInput.setPreferValueKey( "default_day_color" );
		mColorInput.addValueChangedListener( new OnValueChangedListener() {
			@Override
			public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				onBackgroundColorChanged();
			}
		} );
		mFontColorInput = createFontColorInput( R.string.font_color );
		mFontColorInput.setPreferValueKey( "default_font_color" );
		// The more-options row is built only until the user has clicked it once. Its listener
		// stores that flag, so later forms skip the row and do not add tag, comment and font color
		// to it.
		if ( !Config.me().getLocalBoolean( "setting_more_options_clicked" ) ) {
			mMoreOptionsInput = createMoreOptionsInput();
			mMoreOptionsInput.addOptionalInput( mTagInput );
			mMoreOptionsInput.addOptionalInput( mCommentInput );
			mMoreOptionsInput.addOptionalInput( mFontColorInput );
			mMoreOptionsInput.addValueChangedListener( new OnValueChangedListener() {
				@Override
				public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
					Config.me().putLocalBoolean( "setting_more_options_clicked", true );
				}
			} );

		}
		newGroup();
		mRemindCheckBoxInput = createCheckboxInput( R.string.remind_start );
		mRemindCheckBoxInput.setListener( new CheckboxInput.OnCheckChangedListener() {
			@Override
			public void onCheckChanged( boolean isChecked ) {
				if ( isChecked ) {
					showRemindHelp();
				}
			}
		} );
		mRemindCheckBoxInput.addValueChangedListener( new OnValueChangedListener() {

			@Override
			public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				onRemindChanged();
				// Turning the start reminder on with no valid reminder time seeds it with the
				// start time.
				if ( mRemindCheckBoxInput.getValue() && mRemindTimeInput.isInvalid() ) {
					mRemindTimeInput.setInputValue( mStartTimeInput.getValue() );
				}
			}
		} );
		mRemindTimeInput = createDateTimeInput( R.string.remind_time, DateTimeInput.TYPE_TIME );
		mRemindTimeInput.setTenthAccurate( true );
		mRemindTimeInput.setLunar( false );
		mRemindTimeInput
		        .addValueChangedListener( new OnValueChangedListener() {

			        @Override
			        public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				        mRemindTimeChanged = true;
			        }
		        } );
		newGroup();
		mRemindEndCheckBoxInput = createCheckboxInput( R.string.remind_end );
		mRemindEndCheckBoxInput.addValueChangedListener( new OnValueChangedListener() {

			@Override
			public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				onRemindEndChanged();
				// Likewise, the end reminder is seeded with the end time.
				if ( mRemindEndCheckBoxInput.getValue() && mRemindEndTimeInput.isInvalid() ) {
					mRemindEndTimeInput.setInputValue( mEndTimeInput.getValue() );
				}
			}
		} );
		mRemindEndTimeInput = createDateTimeInput( R.string.remind_time, DateTimeInput.TYPE_TIME );
		mRemindEndTimeInput.setTenthAccurate( true );
		mRemindEndTimeInput.setLunar( false );
		mRemindEndTimeInput
		        .addValueChangedListener( new OnValueChangedListener() {

			        @Override
			        public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				        mRemindEndTimeChanged = true;
			        }
		        } );
	}

	/**
	 * A color value inside the COLOR_DEF range is a palette index, so the default 3 maps to
	 * COLOR_DEF[3]. Any other value is passed through as the color itself.
	 */
	private void onBackgroundColorChanged() {
		if ( mColorInput.getValue() >= 0 && mColorInput.getValue() < BaseConst.COLOR_DEF.length ) {
			mFontColorInput.setFontBkColor( BaseConst.COLOR_DEF[mColorInput.getValue()] );
		} else {
			mFontColorInput.setFontBkColor( mColorInput.getValue() );
		}
	}

	@Override
	public void onPostCreate( Bundle savedInstanceState ) {
		// Syncs reminder row visibility, the end time, the repeat start and the font background
		// once from the loaded values.
		super.onPostCreate( savedInstanceState );
		onRemindChanged();
		onRemindEndChanged();
		onStartTimeChanged();
		onEndTimeChanged();
		onBackgroundColorChanged();
		// Loading the start and end times went through their listeners; that is no user change.
		mTimeChanged = false;
		// The repeat and day listeners are registered here rather than in createAllInput, so
		// values set before this point do not mark the repeat or day as changed.
		mAlarmInput.addValueChangedListener( new OnValueChangedListener() {
			@Override
			public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				mAlarmChanged = true;
			}
		} );
		mDayInput.addValueChangedListener( new OnValueChangedListener() {
			@Override
			public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
				mDayChanged = true;
				// A new day moves the repeat's start to that day at the start time.
				mAlarmInput.setStartDate( getStartDateTime() );
			}
		} );
	}

	private void onRemindChanged() {
		mRemindTimeInput.setVisibility( mRemindCheckBoxInput.getValue() ? View.VISIBLE : View.GONE );
	}

	private void onRemindEndChanged() {
		mRemindEndTimeInput.setVisibility( mRemindEndCheckBoxInput.getValue() ? View.VISIBLE : View.GONE );
	}

	protected void createTitleInput() {
		mTitleInput = createEditInput( R.string.title, false );
	}

	@Override
	protected void initAllInput() {
		super.initAllInput();
		ScheduleInfo schedule = null;
		String title = null;
		String comment = null;
		long day = bundle().getLong( "_day_", System.currentTimeMillis() );
		// default to the current full hour, lasting one hour
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( day );
		cal.set( Calendar.MINUTE, 0 );
		cal.set( Calendar.SECOND, 0 );
		cal.set( Calendar.MILLISECOND, 0 );
		long startTime = cal.getTimeInMillis();
		cal.add( Calendar.HOUR_OF_DAY, 1 );
		long endTime = cal.getTimeInMillis();
		int color = 3;
		int fontColor = -1;
		boolean remind = false;
		boolean remindEnd = false;
		long remindTime = startTime;
		long remindEndTime = endTime;
		long alarmId = -1;
		if ( mId > 0 ) {
			schedule = ScheduleDao.me().getById( mId );
		}
		if ( schedule != null ) {
			day = schedule.day;
			startTime = schedule.startTime;
			endTime = schedule.endTime;
			// Kept for onStartTimeChanged, so moving the start keeps the stored length.
			mTimeDiff = endTime - startTime;
			title = schedule.title;
			color = schedule.color;
			fontColor = schedule.fontColor;
			remind = schedule.remind;
			remindTime = schedule.remindTime;
			remindEndTime = schedule.remindEndTime;
			remindEnd = schedule.remindEnd;
			alarmId = schedule.alarmId;
			// An empty stored comment is shown as no comment.
			comment = Utils.isTextEmpty( schedule.comment ) ? null : schedule.comment;
		} else if ( mId <= 0 ) {
			if ( bundle().containsKey( "_content_" ) ) {
				title = bundle().getString( "_content_" );
			}
		}

		mTitleInput.setInputValue( title );
		mCommentInput.setInputValue( comment );
		mDayInput.setInputValue( day );
		mStartTimeInput.setInputValue( startTime );
		mEndTimeInput.setInputValue( endTime );
		mColorInput.setInputValue( color );
		mFontColorInput.setInputValue( fontColor );
		mRemindTimeInput.setInputValue( remindTime );
		mRemindCheckBoxInput.setInputValue( remind );
		mRemindEndCheckBoxInput.setInputValue( remindEnd );
		mRemindEndTimeInput.setInputValue( remindEndTime );
		mAlarmInput.setInputValue( alarmId );
		// Tags are looked up by schedule id, so only an existing schedule loads them.
		if ( mId > 0 ) {
			mTagInput.setInputValue( mId );
		}
		if ( mMoreOptionsInput != null ) {
			mMoreOptionsInput.setText( R.string.more_options );
		}
	}

	/** The Date row's day at the start time: where the schedule, and so its repeat, starts. */
	private long getStartDateTime() {
		Calendar cal = DateUtil.fromTimeMills( DateUtil.getDateMinValue( mDayInput.getValue() ) );
		cal.set( Calendar.HOUR_OF_DAY, mStartTimeInput.getHour() );
		cal.set( Calendar.MINUTE, mStartTimeInput.getMinute() );
		return cal.getTimeInMillis();
	}

	/**
	 * Called by the start-time listener and once from onPostCreate. The repeat always follows the
	 * new start.
	 */
	private void onStartTimeChanged() {
		mAlarmInput.setStartDate( getStartDateTime() );
		// For mId < 0 the end just follows the start by one hour: 10:00 gives 11:00. Any other mId
		// keeps the end unless the start clock time reaches or passes it. For example, loaded 9:00
		// to 10:00 with the start moved to 10:30 gives an end of 11:30. With mId 0 the stored
		// length is zero, so the end becomes the start.
		if ( mId < 0 ) {
			mEndTimeInput.setInputValue( mStartTimeInput.getValue() + DateUtils.HOUR_IN_MILLIS );
		} else {
			int startHour = mStartTimeInput.getHour();
			int endHour = mEndTimeInput.getHour();
			int startMin = mStartTimeInput.getMinute();
			int endMin = mEndTimeInput.getMinute();
			if ( ( startHour > endHour ) || ( ( startHour == endHour ) && ( startMin >= endMin ) ) ) {
				mEndTimeInput.setInputValue( mStartTimeInput.getValue() + mTimeDiff );
			}
		}
	}

	private void onEndTimeChanged() {
	}

	@Override
	protected int validateInput() {
		// Checks run in order. The first failure marks its input and returns that message id; only
		// a form passing both reaches the base checks.
		if ( mTitleInput.isInvalid() ) {
			mTitleInput.setInvalidState();
			return R.string.require_content;
		}
		if ( mStartTimeInput.after( mEndTimeInput ) ) {
			mEndTimeInput.setInvalidState();
			return R.string.wrong_end_time;
		}
		return super.validateInput();
	}

	@Override
	protected void onAllInputInitFinished() {
		super.onAllInputInitFinished();
		// A new schedule opens the keyboard on the title.
		if ( mId <= 0 ) {
			if ( mTitleInput != null ) {
				mTitleInput.showIME();
			}
		}
	}

	@Override
	protected int getTitleForNew() {
		return R.string.add_schedule;
	}

	@Override
	protected int getTitleForEdit() {
		return R.string.mod_schedule;
	}

	@Override
	protected void onSave() {
		super.onSave();
		ScheduleInfo schedule = new ScheduleInfo();
		schedule.id = mId;
		schedule.title = mTitleInput.getValue();
		schedule.comment = mCommentInput.getValue();
		schedule.day = mDayInput.getValue();
		schedule.syncMe = true;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( mDayInput.getValue() );
		cal.set( Calendar.SECOND, 0 );
		cal.set( Calendar.MILLISECOND, 0 );
		cal.set( Calendar.HOUR_OF_DAY, mStartTimeInput.getHour() );
		cal.set( Calendar.MINUTE, mStartTimeInput.getMinute() );
		schedule.startTime = cal.getTimeInMillis();
		// When unchecked, remindTime keeps the ScheduleInfo default instead of the input's time.
		if ( mRemindCheckBoxInput.getValue() ) {
			cal.set( Calendar.HOUR_OF_DAY, mRemindTimeInput.getHour() );
			cal.set( Calendar.MINUTE, mRemindTimeInput.getMinute() );
			schedule.remindTime = cal.getTimeInMillis();
		}

		cal.set( Calendar.HOUR_OF_DAY, mEndTimeInput.getHour() );
		cal.set( Calendar.MINUTE, mEndTimeInput.getMinute() );
		// An end clock time before the start means the schedule crosses midnight. For example,
		// 22:00 to 01:00 puts the end on the next day. Equal times stay on the same day.
		if ( ( mEndTimeInput.getHour() < mStartTimeInput.getHour() )
		        || ( ( mEndTimeInput.getHour() == mStartTimeInput.getHour() ) && ( mEndTimeInput.getMinute() < mStartTimeInput
		                .getMinute() ) ) ) {
			cal.add( Calendar.DAY_OF_MONTH, 1 );
		}
		schedule.endTime = cal.getTimeInMillis();
		if ( mRemindEndCheckBoxInput.getValue() ) {
			cal.set( Calendar.HOUR_OF_DAY, mRemindEndTimeInput.getHour() );
			cal.set( Calendar.MINUTE, mRemindEndTimeInput.getMinute() );
			schedule.remindEndTime = cal.getTimeInMillis();
		}
		schedule.remind = mRemindCheckBoxInput.getValue();
		schedule.remindEnd = mRemindEndCheckBoxInput.getValue();
		schedule.color = mColorInput.getValue();
		schedule.fontColor = mFontColorInput.getValue();
		schedule.alarmId = mAlarmInput.getValue();

		// repeatEndDate is read from column 2 of the repeat's row; if several rows come back, the
		// last one wins.
		if ( schedule.alarmId > 0 ) {
			// The rule starts with the schedule, also when its day changed after the repeat was picked.
			AlarmInfo alarm = AlarmDao.me().getInfoById( schedule.alarmId );
			if ( alarm != null ) {
				alarm.alarmTime = schedule.startTime;
				AlarmDao.me().save( alarm );
			}
			Cursor cursor = AlarmDao.me().getById( schedule.alarmId );
			while ( cursor != null && cursor.moveToNext() ) {
				schedule.repeatEndDate = cursor.getLong( 2 );
			}
			if ( cursor != null ) {
				cursor.close();
			}
		}

		if ( mId > 0 ) {
			// A changed day, time or repeat drops the old schedule and its repeats. It is saved as
			// new with id -1, and the tags follow the new id returned by save.
			if ( mDayChanged || mTimeChanged || mAlarmChanged ) {
				ScheduleDao.me().delete( mId );
				ScheduleDao.me().deleteRepeat( mId );
				schedule.id = - 1;
				schedule.id = ScheduleDao.me().save( schedule );
				mTagInput.save( schedule.id );
			} else {
				ScheduleDao.me().save( schedule );
				mTagInput.save( schedule.id );
				// Without "_edit_current_", every child schedule found by parent id gets the new
				// times, title, reminders and colors, while keeping its own day.
				if ( !myBundle.getBoolean( "_edit_current_" ) ) {
					List<ScheduleInfo> subschedules = ScheduleDao.me().getByParentId( mId );
					if ( subschedules.size() > 0 ) {
						for ( ScheduleInfo subschedule : subschedules ) {
							cal.setTimeInMillis( subschedule.day );
							cal.set( Calendar.SECOND, 0 );
							cal.set( Calendar.MILLISECOND, 0 );
							cal.set( Calendar.HOUR_OF_DAY, mStartTimeInput.getHour() );
							cal.set( Calendar.MINUTE, mStartTimeInput.getMinute() );
							subschedule.startTime = cal.getTimeInMillis();
							cal.set( Calendar.HOUR_OF_DAY, mEndTimeInput.getHour() );
							cal.set( Calendar.MINUTE, mEndTimeInput.getMinute() );
							// An end clock time before the start ends the next day, as for the
							// schedule itself, and so does its end reminder below.
							int nextDay = cal.getTimeInMillis() < subschedule.startTime ? 1 : 0;
							cal.add( Calendar.DAY_OF_MONTH, nextDay );
							subschedule.endTime = cal.getTimeInMillis();
							// Back to the child's day for the start reminder, then forward again
							// by nextDay for the end reminder.
							cal.add( Calendar.DAY_OF_MONTH, -nextDay );
							cal.set( Calendar.HOUR_OF_DAY, mRemindTimeInput.getHour() );
							cal.set( Calendar.MINUTE, mRemindTimeInput.getMinute() );
							subschedule.remindTime = cal.getTimeInMillis();
							cal.add( Calendar.DAY_OF_MONTH, nextDay );
							cal.set( Calendar.HOUR_OF_DAY, mRemindEndTimeInput.getHour() );
							cal.set( Calendar.MINUTE, mRemindEndTimeInput.getMinute() );
							subschedule.remindEndTime = cal.getTimeInMillis();
							subschedule.title = schedule.title;
							subschedule.remind = schedule.remind;
							subschedule.remindEnd = schedule.remindEnd;
							subschedule.color = schedule.color;
							subschedule.fontColor = schedule.fontColor;
							ScheduleDao.me().save( subschedule );
							mTagInput.save( subschedule.id );
						}
					}
				}
			}
		} else {
			// save returns the new id, which tags need. Choosing any tag also logs the event,
			// turns the tag setting on and asks for a tab update.
			schedule.id = ScheduleDao.me().save( schedule );
			mTagInput.save( schedule.id );
			if ( mTagInput.getSelectedTagIds().size() > 0 ) {
				ActivityHelper.me().logEvent( "select_schedule_tag" );
				Config.me().putBoolean( "setting_enable_tag", true );
				ActivityHelper.me().requireUpdateTab();
			}
		}
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added for the month passed here.
		DSWActivityHelper.me().initAlarmedSchedules( now.get( Calendar.YEAR ), now.get( Calendar.MONTH ) + 1 );
		DSWActivityHelper.me()
		        .updateScheduleAlarm( getApplicationContext(), schedule );
	}
}
