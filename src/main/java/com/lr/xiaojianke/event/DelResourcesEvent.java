package com.lr.xiaojianke.event;

import com.lr.xiaojianke.bean.ResourceBean;

/**
 * Asks the resources list to drop a row, e.g. after call/dialing refused it with code 402.
 */
public class DelResourcesEvent {

    private ResourceBean bean;

    public DelResourcesEvent(ResourceBean bean) {
        this.bean = bean;
    }

    public ResourceBean getBean() {
        return bean;
    }
}
