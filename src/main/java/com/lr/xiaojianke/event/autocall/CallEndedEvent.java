package com.lr.xiaojianke.event.autocall;

/**
 * Posted when a phone call has ended.
 */
public class CallEndedEvent {

    public CallEndedEvent() {
    }
}
