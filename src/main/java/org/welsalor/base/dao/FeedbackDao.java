/*
 * Stores feedback messages in the t_feedback table and reads them back, either as single messages
 * or as per-device conversation summaries. save turns a server Feedback into a FeedbackInfo and
 * then a row, storing both flags as "1"/"0". The grouped queries build one summary per app, name,
 * device and model, then call getLatestMessage for each one to add the preview text. updateRead
 * sets the flag that those summaries use to sort unread conversations first.
 */
package org.welsalor.base.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.BaseConst;
import org.welsalor.base.http.result.Feedback;

public class FeedbackDao extends BaseDao
{
	private static FeedbackDao me;

	private FeedbackDao()
	{

	}

	/**
	 * Created lazily on the first call and shared afterwards.
	 */
	public static FeedbackDao me()
	{
		if ( me == null )
			me = new FeedbackDao();
		return me;
	}

	@Override
	protected String getTableName()
	{
		return "t_feedback";
	}

	@Override
	protected boolean enableOnlineSync()
	{
		return false;
	}

	@Override
	protected String getSyncTableName()
	{
		return "common_feedback";
	}

	@Override
	protected boolean ignoreDataModfied()
	{
		return true;
	}

	public void save( Feedback feedback )
	{
		FeedbackInfo info = new FeedbackInfo();
		info.serverId = feedback.getId();
		// Only the value 1 counts as a reply. New rows always start unread.
		info.isReply = feedback.getIsReply() == 1;
		info.hasRead = false;
		info.message = feedback.getMessage();
		info.appId = feedback.getAppId();
		info.date = feedback.getDate();
		info.appName = feedback.getAppName();
		info.deviceId = feedback.getDeviceId();
		info.model = feedback.getModel();
		info.version = feedback.getVersion();
		info.uid = feedback.getUid();
		save( info );
	}

	public void save( FeedbackInfo info )
	{
		ContentValues values = new ContentValues();
		values.put("serverId", info.serverId);
		values.put("mesage", info.message);
		values.put("dateTime", info.date);
		values.put("deviceId", info.deviceId);
		values.put("appId", info.appId);
		values.put("uid", info.uid);
		values.put("model", info.model);
		values.put("version", info.version);
		values.put("appName", info.appName);
		values.put("hasRead", info.hasRead ? "1" : "0");
		values.put("isReply", info.isReply ? "1" : "0");
		insert(values);
	}

	public List<FeedbackInfo> getAll()
	{
		// Rows come back ordered by serverId ascending, so a conversation reads oldest first.
		return cursorToObjects(query(BaseConst.PROJECTION_FEEDBACK, null, null, null, null, "serverId asc ", null,
				false));
	}

	public List<FeedbackInfo> getByAppIdAndDeviceId( long appId, String deviceId )
	{
		return cursorToObjects( queryNoWrap( BaseConst.PROJECTION_FEEDBACK, "appId=? and deviceId=?",
				new String[] { String.valueOf( appId ), deviceId }, "serverId asc " ) );
	}

	public long getMaxServerId()
	{
		return queryLong(getDbForQuery(), "select max(serverId) from " + getTableName(), null, false);
	}

	/**
	 * A null cursor gives an empty list. The cursor is closed after it has been read.
	 */
	private List<FeedbackInfo> cursorToObjects( Cursor c )
	{
		List<FeedbackInfo> l = new ArrayList<>();
		while ( c != null && c.moveToNext() )
		{
			l.add( fromCursor( c ) );
		}
		if ( c != null )
			c.close();
		return l;
	}

	/**
	 * Returns the message of the newest non-reply row (highest serverId) for the app and device,
	 * or "" when there is none. It reads column 1, which fromCursor also treats as the message.
	 */
	private String getLatestMessage(long appId, String deviceId)
	{
		Cursor c = queryNoWrap( BaseConst.PROJECTION_FEEDBACK, "appId=? and deviceId=? and isReply=0",
				new String[] { String.valueOf( appId ), deviceId }, "serverId desc " );
		String lastMesage = "";
		if ( c != null && c.moveToNext() )
		{
			lastMesage = c.getString( 1 );
		}
		if ( c != null )
		{
			c.close();
		}

		return lastMesage;
	}

	public void updateRead( long appId )
	{
		// An appId of zero or less marks every row in the table as read.
		if ( appId > 0 )
			sqlUpdate( "update " + getTableName() + " set hasRead=1 where appId=?", new String[] { String.valueOf(appId) }, -1 );
		else
			sqlUpdate( "update " + getTableName() + " set hasRead=1", -1 );
	}

	public void updateRead( long appId, String deviceId )
	{
		sqlUpdate( "update " + getTableName() + " set hasRead=1 where appId=? and deviceId=?", new String[] { String.valueOf(appId), deviceId }, -1 );
	}

	public List<FeedbackInfo> getGroupedFeedbacks(long appId, int limit)
	{
		StringBuilder sql = new StringBuilder();
		// min(hasRead) is 0 when any row in a group is unread. Sorting by readFlag ascending
		// therefore lists conversations with unread messages first. For example, rows with flags
		// 1, 0 and 1 give 0.
		sql.append("select appId,appName,deviceId,model,max(dateTime) as lastTime ,max(version) as maxVersion ,min(hasRead) as readFlag ,max(uid) as userId  from ")
				.append(getTableName()).append(" where isReply=? ");
		// The bind arguments further down must follow the order of the placeholders: the isReply
		// value "0" first, then appId when it is filtered.
		if ( appId > 0 )
			sql.append(" and appId=? ");
		sql.append("group by appId,appName,deviceId,model order by readFlag asc,lastTime desc");
		if (limit > 0)
		{
			sql.append(" limit ").append(limit);
		}

		Cursor c;
		if ( appId > 0 )
			c = getDbForQuery().rawQuery( sql.toString(), new String[] { "0", String.valueOf( appId ) } );
		else
			c = getDbForQuery().rawQuery( sql.toString(), new String[] { "0" } );

		List<FeedbackInfo> l = new ArrayList<>();
		while ( c != null && c.moveToNext() )
		{
			FeedbackInfo info = new FeedbackInfo();
			// The column indices follow the order of the select list.
			info.appId = c.getLong( 0 );
			info.appName = c.getString( 1 );
			info.deviceId = c.getString( 2 );
			info.model = c.getString( 3 );
			info.date = c.getString( 4 );
			info.version = c.getInt( 5 );
			// True only when every row in the group is read.
			info.hasRead = c.getInt( 6 ) == 1;
			info.uid = c.getLong( 7 );
			// Without a positive appId and a device id, message stays null.
			if (info.appId > 0 && !TextUtils.isEmpty(info.deviceId))
			{
				info.message = getLatestMessage(info.appId, info.deviceId);
			}
			l.add( info );
		}
		if ( c != null )
			c.close();
		return l;
	}

	public List<FeedbackInfo> getUnrepliedGroupedFeedbacks()
	{
		// The hasRead=0 filter keeps only unread non-reply rows, so readFlag is always 0 here and
		// lastTime is the newest unread time.
		String sql =
				"select appId,appName,deviceId,model,max(dateTime) as lastTime ,max(version) as maxVersion ,min(hasRead) as readFlag ,max(uid) as userId " +
						" from " + getTableName() + " where isReply=? and hasRead=? group by appId,appName,deviceId,model order by readFlag asc,lastTime desc";
		Cursor c = getDbForQuery().rawQuery(sql, new String[]{"0", "0"});
		List<FeedbackInfo> l = new ArrayList<>();
		while ( c != null && c.moveToNext() )
		{
			FeedbackInfo info = new FeedbackInfo();
			info.appId = c.getLong( 0 );
			info.appName = c.getString( 1 );
			info.deviceId = c.getString( 2 );
			info.model = c.getString( 3 );
			info.date = c.getString( 4 );
			info.version = c.getInt( 5 );
			info.hasRead = c.getInt( 6 ) == 1;
			info.uid = c.getLong( 7 );
			// The preview is the newest non-reply message whether or not it has been read.
			info.message = getLatestMessage(info.appId, info.deviceId);
			l.add( info );
		}
		if ( c != null )
			c.close();

		return l;
	}

	/**
	 * The indices must match the column order of BaseConst.PROJECTION_FEEDBACK.
	 */
	private FeedbackInfo fromCursor( Cursor c )
	{
		FeedbackInfo info = new FeedbackInfo();
		info.serverId = c.getLong( 0 );
		info.message = c.getString( 1 );
		info.date = c.getString( 2 );
		info.appId = c.getLong( 6 );
		info.uid = c.getLong(10);
		info.version = c.getInt(9);
		info.appName = c.getString(7);
		info.deviceId = c.getString(5);
		info.model = c.getString(8);
		info.hasRead = c.getInt( 4 ) == 1;
		info.isReply = c.getInt(3) == 1;
		return info;
	}

	private FeedbackInfo cursorToObject( Cursor c )
	{
		FeedbackInfo info = null;
		if ( c != null && c.moveToNext() )
		{
			info = fromCursor( c );
		}
		if ( c != null )
			c.close();

		return info;
	}
}
