package com.lr.xiaojianke.event.autocall;

import com.lr.xiaojianke.bean.ResourceBean;

import java.util.List;

/**
 * Sticky event carrying the auto-call queue: the resources from the tapped row to the end of the
 * list.
 */
public class AutoCallListEvent {

    private List<ResourceBean> list;

    public AutoCallListEvent(List<ResourceBean> list) {
        this.list = list;
    }

    public List<ResourceBean> getList() {
        return list;
    }
}
