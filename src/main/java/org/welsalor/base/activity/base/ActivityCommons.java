package org.welsalor.base.activity.base;

/**
 * Types shared by the wrappers and their shell activities.
 */
public class ActivityCommons {

	/** Work run by ActivityWrapper.startAsyncTask: first off the main thread, then on it. */
	public static abstract class AsyncTaskHandler {
		protected abstract void runInBackground();

		protected void runInMainThread() {
		}
	}

	/** What a shell offers its wrapper beyond the plain Activity (see ActivityWrapper.getActivityHandler). */
	public interface ActivityHandler {
		/** Shows a segmented control in the bar; taps on another segment reach the listener. */
		void initSegment(String[] labels, int selected, OnSelectSegmentListener listener);
	}
}
