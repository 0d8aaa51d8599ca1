package org.welsalor.base.event;

/**
 * Base of the events posted through ActivityHelper.postEvent (EventBus 2, onEventMainThread subscribers).
 */
public class BaseEvent {
	/** Where the event was posted from (class.method), set by setEntryPoint. */
	public String entryPoint;

	public BaseEvent setEntryPoint() {
		StackTraceElement e = Thread.currentThread().getStackTrace()[2];
		entryPoint = e.getClassName() + "." + e.getMethodName();
		return this;
	}
}
