package com.lr.xiaojianke.ui.autocall;

import com.lr.xiaojianke.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * BaseActivity for screens that subscribe to EventBus while they live.
 */
public abstract class BaseMvpActivity extends BaseActivity {

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
