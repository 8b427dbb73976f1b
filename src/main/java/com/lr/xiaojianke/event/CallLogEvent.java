package com.lr.xiaojianke.event;

/**
 * Posted after a call record was uploaded, so the call-log lists reload.
 */
public class CallLogEvent {

    private int type;

    public CallLogEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
