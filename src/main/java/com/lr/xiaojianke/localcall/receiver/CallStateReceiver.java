package com.lr.xiaojianke.localcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lr.xiaojianke.event.autocall.CallEndedEvent;
import com.lr.xiaojianke.util.SharePreUtil;

import dagger.hilt.android.AndroidEntryPoint;

import org.greenrobot.eventbus.EventBus;

/**
 * Receiver for phone call state changes. When a call placed from a resource row ends (the state
 * goes back to IDLE after OFFHOOK), it posts CallEndedEvent for the resources tab.
 */
@AndroidEntryPoint(BroadcastReceiver.class)
public class CallStateReceiver extends Hilt_CallStateReceiver {

    /** Static because the system makes a new receiver for every broadcast. */
    private static boolean offhook;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            offhook = true;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && offhook) {
            offhook = false;
            if ("resource".equals(new SharePreUtil(context).getValue("callType", ""))) {
                EventBus.getDefault().post(new CallEndedEvent());
            }
        }
    }
}
