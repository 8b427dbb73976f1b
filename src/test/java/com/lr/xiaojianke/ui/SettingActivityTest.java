/*
 * Robolectric tests of the settings screen, logged in as the sales user before each test. The call
 * type sheet writes the staff call type, which the home screen then passes on. Each row opens its
 * own screen. Both logging out and confirming the account-removal popup clear the stored user and
 * go to login.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.util.SharePreUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings, the call type, log out and the account-removal popup. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * A fresh AppRule per test; open() below logs in through it.
     */
    @Rule
    public AppRule app = new AppRule();

    private SettingActivity settings;

    @Before
    public void open() throws Exception {
        app.login(AppRule.SALES);
    }

    /**
     * Shared check for log out and account removal: login is started next, the stored user is
     * emptied, and settings is finishing.
     */
    private void assertLoggedOut() {
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertEquals("", new SharePreUtil(settings).getValue("userinfo", ""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theCallTypeSheetSwitchesTheTypeTheHomeInfoCarries() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View home = MainFragmentTest.openHome(main.get());
        home.findViewById(R.id.iv_right).performClick();
        // Settings is reached the way a user reaches it, from the home screen's right icon.
        settings = HomeFlow.follow(main.get(), SettingActivity.class);
        assertEquals("SIM卡呼叫", text(settings.getWindow().getDecorView(), R.id.tv_callsetting));

        click(settings, R.id.rl_call);
        PopupWindow sheet = shadowOf(settings.getApplication()).getLatestPopupWindow();
        // Picking an option closes the sheet at once and submits it; the screen closes after the
        // success toast.
        sheet.getContentView().findViewById(R.id.tv_axb).performClick();
        assertFalse(sheet.isShowing());
        waitForToast("提交成功");
        assertTrue(settings.isFinishing());
        synchronized (app.store()) {
            // The choice is stored as call type 3 on the staff record.
            assertEquals(3, app.store().staffByMobile(AppRule.SALES).callType);
        }

        // Pausing and resuming makes the home screen fetch its info again; the click is repeated
        // until the intent it starts carries the new type name, since the reload is not immediate.
        main.pause().resume();
        shadowOf(main.get()).clearNextStartedActivities();
        waitFor(() -> {
            home.findViewById(R.id.iv_right).performClick();
            return "AXB呼叫".equals(shadowOf(main.get()).getNextStartedActivity().getStringExtra("CallTypeName"));
        });
    }

    @Test
    public void rowsOpenTheirScreens() {
        settings = HomeFlow.settings();
        // rows[i] opens screens[i], so the two arrays must stay the same length and order.
        int[] rows = {R.id.rl_updpwd, R.id.rl_news, R.id.rl_feedback, R.id.rl_about};
        Class<?>[] screens = {UpdPassword.class, MessageReminderActivity.class, FeedbackActivity.class,
                AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(screens[i].getName(), nextStarted(settings).getComponent().getClassName());
        }
        click(settings, R.id.ll_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        settings = HomeFlow.settings();
        click(settings, R.id.tv_exit);
        assertLoggedOut();
    }

    @Test
    public void theRemovalPopupCancelsOrLogsOutTheSameWay() {
        settings = HomeFlow.settings();
        click(settings, R.id.rlDelete);
        PopupWindow popup = shadowOf(settings.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // No closes the popup and keeps both the screen and the stored user.
        popup.getContentView().findViewById(R.id.tvNo).performClick();
        assertFalse(popup.isShowing());
        assertFalse(settings.isFinishing());
        assertFalse(new SharePreUtil(settings).getValue("userinfo", "").isEmpty());

        click(settings, R.id.rlDelete);
        popup = shadowOf(settings.getApplication()).getLatestPopupWindow();
        // Yes logs out exactly as the exit button does.
        popup.getContentView().findViewById(R.id.tvYes).performClick();
        assertFalse(popup.isShowing());
        assertLoggedOut();
    }
}
