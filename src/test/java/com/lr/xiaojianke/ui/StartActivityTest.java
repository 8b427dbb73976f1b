/*
 * Robolectric tests of the splash screen against the fake server. It checks the app version, then
 * shows the first-run notice, offers an update dialog, or starts the next screen, which is login
 * unless a user is stored. launch() advances the main looper clock until a popup or a started
 * activity appears. The answer to the notice is kept in the startinfo preference, and a failed
 * version check does not stop the start.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.PopupWindow;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.util.SharePreUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** S1: the splash checks the version, then shows the first-run notice or goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Polls at most 50 rounds of 100 ms of looper time, 5 s in all, well past the 2000 ms splash
     * wait, and stops early once a popup or started activity exists.
     */
    private StartActivity launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // the version check answers, then the splash waits 2000 ms
        for (int i = 0; i < 50 && shadowOf(activity.getApplication()).getLatestPopupWindow() == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            AppRule.waitFor(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // A short real sleep gives work on other threads time between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return activity;
    }

    @Test
    public void firstRunShowsTheNoticeAndAgreeingOpensLogin() {
        StartActivity activity = launch();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tvYes).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Agreeing stores startinfo as "1".
        assertEquals("1", new SharePreUtil(activity).getValue("startinfo", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declaringTheNoticeClosesWithoutRemembering() {
        StartActivity activity = launch();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvNo).performClick();
        assertTrue(activity.isFinishing());
        // Declining stores nothing, so startinfo stays empty.
        assertEquals("", new SharePreUtil(activity).getValue("startinfo", ""));
    }

    @Test
    public void aStoredUserGoesStraightToMain() throws Exception {
        app.login(AppRule.ADMIN);
        StartActivity activity = launch();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aFailedVersionCheckStillGoesOn() throws Exception {
        app.login(AppRule.ADMIN);
        // Only the next checkVersion request fails; the splash still moves on to main.
        app.server.failNext.add("open/checkVersion");
        StartActivity activity = launch();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void anOfferedUpdateShowsTheDialogAndCancelGoesOn() {
        synchronized (app.store()) {
            // Setting the first listed version to 1.1 makes the check offer an update.
            app.store().appVersions.get(0).version = "1.1";
        }
        // Marks the notice as already agreed, so the update dialog is the only prompt.
        new SharePreUtil(RuntimeEnvironment.getApplication()).setValue("startinfo", "1");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // launch() stops only on a popup or a started activity, not on a dialog, so this test
        // waits for the dialog instead.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Cancelling goes on to login because no user is stored in this test.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
