/*
 * Field-less BaseEvent subclass; listeners tell it apart from other events only by its type.
 */
package org.welsalor.dsw.core;

import org.welsalor.base.event.BaseEvent;

public class ShowLunarDayChangedEvent extends BaseEvent
{

}
