/*
 * An empty BaseEvent subtype that carries no data, so only its type identifies it.
 */
package org.welsalor.dsw;

import org.welsalor.base.event.BaseEvent;

public class UpdateCalendarEvent extends BaseEvent {
}
