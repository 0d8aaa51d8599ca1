package org.welsalor.base.other;

import android.database.Cursor;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * Collection service of the home-screen widgets; a subclass returns a
 * BaseCursorRemoteViewsFactory that names its cursor and builds its rows.
 */
public abstract class BaseWidgetUpdateService extends RemoteViewsService {

	/**
	 * Rows from getCursor(), queried again on every data change.
	 */
	public abstract class BaseCursorRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
		protected Cursor mCursor;

		protected abstract Cursor getCursor();

		@Override
		public void onCreate() {
		}

		@Override
		public void onDataSetChanged() {
			if (mCursor != null) {
				mCursor.close();
			}
			mCursor = getCursor();
		}

		@Override
		public void onDestroy() {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}

		@Override
		public int getCount() {
			return mCursor == null ? 0 : mCursor.getCount();
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/** The row's id (column 0). */
		@Override
		public long getItemId(int position) {
			if (mCursor != null && mCursor.moveToPosition(position)) {
				return mCursor.getLong(0);
			}
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
}
