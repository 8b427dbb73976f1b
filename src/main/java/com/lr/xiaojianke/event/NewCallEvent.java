package com.lr.xiaojianke.event;

/**
 * Posted when a dial went through, so the auto-call screen moves on to the next number.
 */
public class NewCallEvent {

    public NewCallEvent() {
    }
}
