/*
 * Builds one list row per ScheduleInfo. A row shows a time range, which can carry the date, lunar
 * text and weekday before or after it, plus a title joined with the id, an optional comment, a
 * color bar and a finish checkbox. Past items are greyed, and finished titles get the delete-line
 * style. Tapping the checkbox flips the item's finished flag in memory and writes it through
 * ScheduleDao. setShowDay controls whether the date part is added and returns the adapter for
 * chaining.
 */
package org.welsalor.dsw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.List;

import org.welsalor.base.BaseConst;
import org.welsalor.base.Config;
import org.welsalor.base.adapter.BaseListAdapter;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.base.util.lunar.LunarCalendar;
import org.welsalor.base.viewbuilder.TextViewBuilder;
import org.welsalor.base.viewbuilder.VB;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConst;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class ScheduleListAdapter extends BaseListAdapter
{
	private boolean mShowDay;

	public ScheduleListAdapter( Context context, List data )
	{
		super( context, data );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// A new row is inflated on every call and convertView is never reused, so nothing from a
		// previous item has to be reset.
		convertView = mInflater.inflate( R.layout.schedule_item, null );
		final ScheduleInfo info = (ScheduleInfo) getItem( position );
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis( info.startTime );
		String lunarText = LunarCalendar.getLunarText( info.startTime );
		// When mShowDay is false the date part is the empty string; otherwise it ends with three
		// spaces, which separate it from the time range in the non-English order.
		String day = mShowDay	? DateUtil.dateString( info.startTime ) + ( Config.me().isShowLunar() ? " " + lunarText : "" )
										+ " " + mContext.getString( DateUtil.getWeekRes( c
														.get( Calendar.DAY_OF_WEEK ) ) ) + "   " : "";

			String timeDate = "";
			// English puts the date part after the time range and other languages put it before;
			// with an empty date part, the English string ends with one trailing space.
			if ( Config.me().isEnLanguage() )
				timeDate = DateUtil.timeString( info.startTime ) + " - "
						+ DateUtil.timeString( info.endTime ) + " " + day;
			else
				timeDate = day + DateUtil.timeString( info.startTime ) + " - "
						+ DateUtil.timeString( info.endTime );
			TextViewBuilder tvb = VB.textView( convertView, R.id.time ).text( timeDate );

		String title = Utils.combineWithId( info.title, info.id
				);

		TextViewBuilder tvb_title = VB.textView(
				convertView, R.id.title )
				.text( title )
				.colorValue( info.finished ? Color.GRAY : Color.parseColor( "#333333" ) );

		TextViewBuilder tvb_comment = VB.textView(
				convertView, R.id.comment )
				.textAndVisibility( !Utils.isTextEmpty( info.comment )
						? info.comment : null );
		if ( info.finished )
			tvb_title.deleteLine();
		// An item counts as past once its end time is before now, and this greying overrides the
		// title color set above.
		if ( info.endTime < System.currentTimeMillis() )
		{
			tvb.colorValue( Color.LTGRAY );
			tvb_title.colorValue( Color.GRAY );
			tvb_comment.colorValue( Color.GRAY );
		}
		// Same palette rule as the calendar cell: a value in range indexes COLOR_DEF, and any
		// other value is used as the color itself.
		if ( info.color >= 0 && info.color < BaseConst.COLOR_DEF.length )
			VB.view( convertView, R.id.color ).bkColor( BaseConst.COLOR_DEF[info.color] );
		else
			VB.view( convertView, R.id.color ).bkColor( info.color );

		// The checkbox shows only when the state setting is on and the hide-finish-button setting,
		// which defaults to true, is off.
		VB.imageView( convertView, R.id.finish ).image( info.finished ? R.drawable.check_box_checked_blue : R.drawable.check_box_blue ).visibility( Config.me().getBoolean( DSWConst.SETTING_ENABLE_STATE ) && !Config.me().getBoolean( DSWConst.SETTING_HIDE_FINISH_BTN, DSWConst.DEFAULT_HIDE_FINISH_BTN ) ? View.VISIBLE : View.GONE ).clickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The state is toggled and kept for the next tap; the row is redrawn when the list
				// reloads.
				info.finished = !info.finished;
				ScheduleDao.me().updateState( info.id, info.finished );
			}
		} );
		return convertView;
	}

	/**
	 * Affects only rows built after the call, since getView reads the flag each time it builds a
	 * row.
	 */
	public ScheduleListAdapter setShowDay( boolean showDay )
	{
		mShowDay = showDay;
		return this;
	}
}
