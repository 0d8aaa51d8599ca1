package org.welsalor.base.event;

/**
 * Data changed: every open screen reloads it (ActivityHelper.requireRefresh).
 */
public class RefreshEvent extends BaseEvent {
}
