package com.lr.xiaojianke.adapter;

import com.contrarywind.adapter.WheelAdapter;
import com.lr.xiaojianke.bean.TradeBean;

import java.util.List;

/**
 * Feeds the industry wheel of RegisterActivity. The wheel shows each trade's name, and wheel
 * index i is list index i, so the caller maps a selected index straight back to list.get(i).
 */
@SuppressWarnings("rawtypes")
public class TradeAdapter implements WheelAdapter {
    private List<TradeBean> list;

    public TradeAdapter(List<TradeBean> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        String name = list.get(index).getName();
        return name == null ? "" : name;
    }

    /**
     * Accepts a TradeBean or a shown name. Returns -1 when nothing matches.
     */
    @Override
    public int indexOf(Object o) {
        for (int i = 0; i < getItemsCount(); i++) {
            TradeBean bean = list.get(i);
            if (bean == o || (o instanceof String && o.equals(bean.getName()))) {
                return i;
            }
        }
        return -1;
    }
}
