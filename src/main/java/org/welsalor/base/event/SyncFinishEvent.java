package org.welsalor.base.event;

/**
 * Posted by SyncManager when a sync run ends.
 */
public class SyncFinishEvent extends BaseEvent {
	public final boolean success;
	public final boolean silent;

	public SyncFinishEvent(boolean success, boolean silent) {
		this.success = success;
		this.silent = silent;
	}
}
