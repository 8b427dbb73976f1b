/*
 * Tests the auto-dialler. With auto mode on, a call placed from the resources tab does two things
 * when the user returns: the phone's newest call-log entry is uploaded, and AutoCallActivity opens
 * with that row and the rows after it. AutoDialScreens drives the main screen and a fake call log.
 * Each test builds the auto-dial screen from the intent the tab started. Returning from a call is
 * simulated by cycling the screen's lifecycle, and the main looper's clock is advanced to drive
 * the countdown. Assertions read the dial intents, the shared preferences and the server store's
 * uploaded records.
 */
package com.lr.xiaojianke.ui.autocall;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;
import com.lr.xiaojianke.ui.AddCustomerActivity;
import com.lr.xiaojianke.util.SharePreUtil;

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
 * Auto mode on, a resource call from the resources tab opens the
 * auto-dialler on the way back; its countdown dials the rest of the rows one by one.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCallActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private AutoDialScreens tab;
    private ActivityController<AutoCallActivity> auto;
    private SharePreUtil sp;

    @Before
    public void open() throws Exception {
        app.login(AppRule.ADMIN);
        tab = new AutoDialScreens();
        sp = new SharePreUtil(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        // auto stays null when a test never reached fromRow.
        if (auto != null) auto.destroy();
        tab.main.destroy();
    }

    /** The admin's rows, newest first, are 13900010001…05. */
    private static String mobile(int row) {
        // Row 0 gives 13900010001 and row 4 gives 13900010005.
        return String.format("139000100%02d", row + 1);
    }

    private Store.Resource resource(String mobile) {
        synchronized (app.store()) {
            for (Store.Resource r : app.store().resources) if (r.contactMobile.equals(mobile)) return r;
        }
        throw new AssertionError(mobile);
    }

    private Store.CallRecord uploaded(String callee) {
        synchronized (app.store()) {
            for (Store.CallRecord c : app.store().callRecords) {
                // Only records whose source is "upload", that is, those the app sent, count.
                if (c.calleeNumber.equals(callee) && "upload".equals(c.source)) return c;
            }
        }
        return null;
    }

    private void assertDialled(String number) {
        Intent dial = nextStarted(tab.main.get());
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /** Calls row i from the tab and returns: the tab opens the auto-dialler with rows i… as "data". */
    private AutoCallActivity fromRow(int i) {
        // Calling and returning are both needed; the tab starts the auto-dialler only on the way
        // back.
        tab.call(i);
        assertDialled(mobile(i));
        tab.comeBack();
        Intent opened = nextStarted(tab.main.get());
        assertEquals(AutoCallActivity.class.getName(), opened.getComponent().getClassName());
        auto = Robolectric.buildActivity(AutoCallActivity.class, opened).setup();
        return auto.get();
    }

    private void backFromTheCall() {
        // Pause, stop, restart and resume mimic leaving for the phone's dialler and coming back.
        // Idling then runs the work posted on return.
        auto.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tick(long ms) {
        // Only due callbacks run, so the countdown advances exactly by the given milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String shown(int id) {
        return text(auto.get().getWindow().getDecorView(), id);
    }

    @Test
    public void theCountdownDialsTheNextRowAndEachCallIsUploaded() {
        // The log entry is added before the call so the upload on return finds it: start ms, 42 s,
        // outgoing.
        tab.callLog.add(new Object[]{mobile(1), 1_700_000_000_000L, 42, CallLog.Calls.OUTGOING_TYPE});
        fromRow(1);
        // On the tab's return: the phone's newest call is uploaded, with the caller cached when it was dialled.
        waitFor(() -> uploaded(mobile(1)) != null);
        assertEquals(AppRule.ADMIN, uploaded(mobile(1)).callerNumber);
        assertEquals(42, uploaded(mobile(1)).duration);
        assertEquals(1_700_000_000_000L, uploaded(mobile(1)).startMs);

        assertEquals(mobile(1), shown(R.id.tv_currentMobile));
        assertEquals(mobile(2), shown(R.id.tv_nextMobile));
        assertEquals(resource(mobile(2)).contactName, shown(R.id.tv_nextName));
        // The saved 5 s plus one: nothing at 5 s, the next row by 6 s.
        assertEquals(View.VISIBLE, auto.get().findViewById(R.id.tv_countdown).getVisibility());
        tick(5000);
        assertNull(shadowOf(auto.get()).peekNextStartedActivity());
        tick(1000);
        assertDialled(mobile(2));
        // These preferences are written before dialling, tagging the call as automatic and naming
        // row 2's resource.
        assertEquals("autoCall", sp.getValue("callType", ""));
        assertEquals("" + resource(mobile(2)).id, sp.getValue("resourceId", ""));

        // The second call's log entry must exist before returning, or there is nothing new to
        // upload.
        tab.callLog.add(new Object[]{mobile(2), 1_700_000_100_000L, 17, CallLog.Calls.OUTGOING_TYPE});
        backFromTheCall();
        assertEquals(mobile(2), shown(R.id.tv_currentMobile));
        assertEquals(mobile(3), shown(R.id.tv_nextMobile));
        waitFor(() -> uploaded(mobile(2)) != null);
        assertEquals(17, uploaded(mobile(2)).duration);
    }

    @Test
    public void theButtonsActOnTheCurrentAndTheNextNumber() {
        AutoCallActivity screen = fromRow(3);
        assertEquals(mobile(3), shown(R.id.tv_currentMobile));
        assertEquals(mobile(4), shown(R.id.tv_nextMobile));

        // Recall later shows only a toast. Recall then dials the current number, row 3, again.
        click(screen, R.id.ll_recallLater);
        waitForToast("已标记稍后重拨");
        click(screen, R.id.ll_recall);
        assertDialled(mobile(3));

        click(screen, R.id.ll_remark);
        Intent remark = nextStarted(screen);
        assertEquals(AddCustomerActivity.class.getName(), remark.getComponent().getClassName());
        // Remark opens the add-customer screen in resources mode, with the row's data containing
        // its number.
        assertEquals("resources", remark.getStringExtra("type"));
        assertTrue(remark.getStringExtra("zybean").contains(mobile(3)));

        click(screen, R.id.ll_addwx);
        Intent wechat = nextStarted(screen);
        // Add-WeChat starts WeChat and copies the current number to the clipboard first.
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(mobile(3), clipboard.getText().toString());

        // 拨打 dials the next one now; the re-queued current one then follows it.
        click(screen, R.id.ll_call);
        assertDialled(mobile(4));
        backFromTheCall();
        assertEquals(mobile(4), shown(R.id.tv_currentMobile));
        assertEquals(mobile(3), shown(R.id.tv_nextMobile));

        // Stop finishes the screen and saves auto mode as off. Ten more seconds of clock then dial
        // nothing.
        click(screen, R.id.ll_stop);
        assertTrue(screen.isFinishing());
        assertEquals(false, sp.getValue("autoCall", true));
        tick(10_000);
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void aRefusedDialRestartsTheCountdownAndTheEndShowsTheSummary() {
        fromRow(2);
        Store.Blacklist refused = new Store.Blacklist();
        // The blacklist entry uses the resource's company, so the server refuses row 3's dial.
        refused.companyId = resource(mobile(3)).companyId;
        refused.mobile = mobile(3);
        synchronized (app.store()) {
            app.store().blacklist.add(refused);
        }
        // 6000 ms covers the first countdown of 5 s plus one.
        tick(6000);
        waitForToast("该号码已加入黑名单，无法拨打");
        // NewCallEvent: the refused number is now the current one and the countdown starts again,
        // this time without the extra second.
        assertEquals(mobile(3), shown(R.id.tv_currentMobile));
        assertEquals(mobile(4), shown(R.id.tv_nextMobile));
        // Five seconds this time: nothing at 4 s, row 4 at 5 s.
        tick(4000);
        assertNull(shadowOf(auto.get()).peekNextStartedActivity());
        tick(1000);
        assertDialled(mobile(4));
        backFromTheCall();
        // Row 4 is the last admin row, so after that call the countdown and call button hide. The
        // summary counts the three rows 2, 3 and 4, the refused one included.
        assertEquals(View.GONE, auto.get().findViewById(R.id.tv_countdown).getVisibility());
        assertEquals(View.GONE, auto.get().findViewById(R.id.ll_call).getVisibility());
        String summary = shown(R.id.tv_tisp);
        assertTrue(summary, summary.startsWith("自动拨号已完成，共拨打了 3 个号码"));
        assertTrue(summary, summary.contains("至少为您节省了 "));
        tick(10_000);
        assertNull(shadowOf(auto.get()).peekNextStartedActivity());
    }
}
