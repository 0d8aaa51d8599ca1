package org.welsalor.base.event;

/**
 * A new reply to the user's feedback has arrived.
 */
public class NewFeedbackReplyEvent extends BaseEvent {
}
