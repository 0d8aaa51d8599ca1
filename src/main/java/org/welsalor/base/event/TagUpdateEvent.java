package org.welsalor.base.event;

/**
 * Tags were added, changed or removed.
 */
public class TagUpdateEvent extends BaseEvent {
}
