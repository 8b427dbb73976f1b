/*
 * Runs the resources tab through AutoDialScreens, sends phone-state broadcasts by hand and checks
 * which activity the end of each call starts. Setup logs in the admin and builds the tab; teardown
 * destroys the main screen and any auto-dialler a test built. Each broadcast is followed by idling
 * the main looper, because the receiver's work and any activity start show only after queued
 * main-thread tasks run. Both tests check that one AutoCallActivity intent comes from the call's
 * end or from the return to the tab, and that nothing else is started after it.
 */
package com.lr.xiaojianke.localcall.receiver;

import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.event.autocall.AutoCallListEvent;
import com.lr.xiaojianke.ui.autocall.AutoCallActivity;
import com.lr.xiaojianke.ui.autocall.AutoDialScreens;
import com.lr.xiaojianke.util.SharePreUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * With the resources tab: phone-state broadcasts reach CallStateReceiver; the end of a resource
 * call opens exactly one auto-dialler holding the rest of the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStateReceiverTest {
    @Rule
    public AppRule app = new AppRule();

    private Application application;
    private AutoDialScreens tab;
    /**
     * Stays null unless a test builds the auto-dialler from the intent it captured, which is why
     * close checks it before destroying.
     */
    private ActivityController<AutoCallActivity> auto;

    @Before
    public void open() throws Exception {
        app.login(AppRule.ADMIN);
        application = RuntimeEnvironment.getApplication();
        tab = new AutoDialScreens();
    }

    @After
    public void close() {
        if (auto != null) auto.destroy();
        tab.main.destroy();
    }

    /**
     * The receiver sees exactly the sequence the caller sends, such as RINGING then IDLE or
     * OFFHOOK then IDLE, and each step finishes before the next assertion.
     */
    private void phone(String state) {
        application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Peeking does not consume the queue, so null means no activity start of any kind is pending.
     */
    private void assertNothingStarted() {
        assertNull(shadowOf(application).peekNextStartedActivity());
    }

    /**
     * Valid only after auto has been set up; it reads a text view from the auto-dialler's window.
     */
    private String shown(int id) {
        return text(auto.get().getWindow().getDecorView(), id);
    }

    @Test
    public void theEndOfAMiddleNumberCallOpensOneAutoDiallerWithTheQueue() {
        // The staff record is changed while holding the store's lock, as every other write to the
        // store in these tests is.
        synchronized (app.store()) {
            app.store().staffByMobile(AppRule.ADMIN).callType = 3;
        }
        tab.call(1);
        // Call type 3: the middle number is shown to be tapped; the tab's return will not open
        // anything (is_call is cleared), so the call's end does.
        AppRule.waitFor(() -> shadowOf(application).getLatestPopupWindow() != null);
        PopupWindow middle = shadowOf(application).getLatestPopupWindow();
        assertFalse(new SharePreUtil(application).getValue("is_call", true));
        // A ring that goes idle before the middle number is tapped must start nothing.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNothingStarted();

        // Tapping the shown number is what dials it, so the ACTION_CALL intent appears only now.
        middle.getContentView().findViewById(R.id.tv_number).performClick();
        Intent dial = nextStarted(tab.main.get());
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02066668888", dial.getDataString());
        // Off-hook then idle after that dial is the call end that opens the auto-dialler; the
        // return to the tab afterwards must add nothing.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        Intent opened = nextStarted(tab.main.get());
        assertEquals(AutoCallActivity.class.getName(), opened.getComponent().getClassName());
        tab.comeBack();
        assertNothingStarted();

        // Built from the captured intent itself, so what it shows comes from that intent's extras
        // and not from a second start.
        auto = Robolectric.buildActivity(AutoCallActivity.class, opened).setup();
        assertEquals("13900010002", shown(R.id.tv_currentMobile));
        assertEquals("13900010003", shown(R.id.tv_nextMobile));
        // Setting the screen up leaves no sticky AutoCallListEvent on the default bus.
        assertNull(EventBus.getDefault().getStickyEvent(AutoCallListEvent.class));
    }

    @Test
    public void aDirectCallIsLeftToTheReturnAndAutoCallsOpenNothing() {
        // Row 0 is dialled straight away with its own number, 13900010001, and no middle number is
        // shown.
        tab.call(0);
        Intent dial = nextStarted(tab.main.get());
        assertEquals("tel:13900010001", dial.getDataString());
        // In this flow the call's end starts nothing; the auto-dialler comes from the return to
        // the tab.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNothingStarted();
        tab.comeBack();
        Intent opened = nextStarted(tab.main.get());
        assertEquals(AutoCallActivity.class.getName(), opened.getComponent().getClassName());
        assertNothingStarted();

        auto = Robolectric.buildActivity(AutoCallActivity.class, opened).setup();
        // Lets six seconds of posted main-thread work run, after which the auto-dialler is
        // expected to have dialled the next row, 13900010002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals("tel:13900010002", nextStarted(auto.get()).getDataString());
        // The end of a call placed by the auto-dialler opens no new screen, and its call panel
        // stays visible.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNothingStarted();
        assertEquals(View.VISIBLE, auto.get().findViewById(R.id.ll_call).getVisibility());
    }
}
