package com.lr.xiaojianke.event;

/**
 * Posted after a customer was changed on the detail screen, so its info tab reloads.
 */
public class CustomerEvent {

    private int type;

    public CustomerEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
