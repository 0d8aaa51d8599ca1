/*
 * Renders each day cell of a Caldroid month grid. It reuses or inflates the split cell layout and
 * lets the base adapter style the date text. It then fills up to six title lines with that day's
 * schedule items, looked up in extraData by a date-string key, and can show a lunar-date label.
 * When the divide setting is on, items starting before hour 12 fill the top three lines and the
 * rest fill the bottom three; otherwise items fill all six lines in list order. splitItems picks
 * the items for each half, and fillLineItems writes them into the lines.
 */
package org.welsalor.dsw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.welsalor.base.BaseConst;
import org.welsalor.base.Config;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.lunar.LunarCalendar;
import org.welsalor.base.viewbuilder.TextViewBuilder;
import org.welsalor.base.viewbuilder.VB;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConst;
import org.welsalor.dsw.dao.ScheduleInfo;

public class ScheduleCalendarAdapter extends CaldroidGridAdapter
{
	public ScheduleCalendarAdapter( Context context, int month, int year, HashMap< String, Object > caldroidData, HashMap< String, Object > extraData )
	{
		super( context, month, year, caldroidData, extraData );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		if ( convertView == null )
			convertView = inflater.inflate( R.layout.schedule_date_cell_split, null );
		TextView tv = (TextView) convertView.findViewById( R.id.calendar_tv );

		customizeTextView( position, tv );

		// The cell's date is converted to epoch millis in the device's default time zone, and this
		// one value feeds both the extraData key and the lunar text.
		long time = datetimeList.get( position ).getMilliseconds( TimeZone.getDefault() );
		String dateKey = DateUtil.dateStringDao( time );
		int[] lineRes = new int[] { R.id.line_1, R.id.line_2, R.id.line_3, R.id.line_4, R.id.line_5, R.id.line_6 };
		// All six lines are hidden first because a recycled convertView may still show the
		// previous day's items; only the lines filled below become visible again.
		for ( int res : lineRes )
			VB.textView( convertView, res ).invisible();
		if ( extraData != null )
		{
			// extraData is expected to map the date key to a List of ScheduleInfo; the cast is
			// unchecked, so any other value type under that key fails with ClassCastException when
			// the list is used.
			List< ScheduleInfo > list = (List< ScheduleInfo >) extraData.get( dateKey
					);
			if ( list != null )
			{
				if ( Config.me().getBoolean( DSWConst.SETTING_CALENDAR_DIVIDE, DSWConst.DEFAULT_CALENDAR_DIVIDE ) )
				{
					// morning items go to the upper lines, afternoon items to the lower ones
					int half = 12;
					fillLineItems( convertView, splitItems( list, 0, half, lineRes.length / 2 ), new int[] {
							R.id.line_1, R.id.line_2, R.id.line_3
					} );
					fillLineItems( convertView, splitItems( list, half, 24, lineRes.length / 2 ), new int[] {
							R.id.line_4, R.id.line_5, R.id.line_6
					} );
				}
				else
					fillLineItems( convertView, list, lineRes );
			}
		}
		TextView tv_lunar = (TextView) convertView.findViewById( R.id.calendar_lunar_tv );
		if ( Config.me().isShowLunar() )
		{
			tv_lunar.setVisibility( View.VISIBLE );
			tv_lunar.setText( LunarCalendar.getLunarText( time ) );
		}
		else
			tv_lunar.setVisibility( View.GONE );
		return convertView;
	}

	/**
	 * Collects, in list order, the items whose start hour h satisfies start <= h < end, and stops
	 * once limit items are collected; with start 12 and end 24, an item at 12:00 lands in the
	 * afternoon half.
	 */
	private List< ScheduleInfo > splitItems( List< ScheduleInfo > list, int start, int end, int limit )
	{
		List< ScheduleInfo > result = new ArrayList< ScheduleInfo >();
		for ( ScheduleInfo info : list )
		{
			int hour = DateUtil.getCalendarParts( info.startTime ).hour;
			if ( hour >= start && hour < end )
				result.add( info );
			if ( result.size() >= limit )
				break;
		}
		return result;
	}

	private void fillLineItems( View v, List< ScheduleInfo > list, int[] lineRes )
	{
		if ( list != null )
		{
			int lineIndex = 0;
			for ( int i = 0; i < list.size(); i++ )
			{
				ScheduleInfo info = list.get( i );
				if ( lineIndex < lineRes.length )
				{
					int color = info.color;
					// A value in range is used as an index into the COLOR_DEF palette; any other
					// value, such as a full ARGB int (which is negative when its alpha is high),
					// is used directly as the background color.
					if ( info.color >= 0 && info.color < BaseConst.COLOR_DEF.length )
						color = BaseConst.COLOR_DEF[info.color];
					TextViewBuilder tvb = VB.textView( v, lineRes[lineIndex++] );
					// The strike-through flag is cleared explicitly for unfinished items so that a
					// recycled TextView does not keep it from an earlier finished item.
					if ( info.finished )
						tvb.deleteLine();
					else
						tvb.getTextView().setPaintFlags( tvb.getTextView().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG );

					tvb.colorValue( info.finished ? Color.DKGRAY : info.fontColor )
							.text( info.title ).bkColor( color ).visible();
				}
			}
		}
	}
}
