/*
 * Drives the dial page of MainActivity as the admin through Robolectric. It covers the dial pad's
 * editing and dialling, the upload of a finished call, and the call history's paging, redial and
 * add-customer actions. open() must run first, because it fills main and middle, which calls(),
 * rows() and every row lookup read. The Store behind the AppRule is seeded before open() in the
 * history tests and checked afterwards, and every write to it here holds its lock. Replies reach
 * the screen asynchronously, so each check waits through waitFor or settle().
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The dial tab (page 1 of MainActivity): the dial pad and the call history. */
@RunWith(RobolectricTestRunner.class)
public class DialTabTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Both fields are set by open() and stay null until then, so every helper that reads them
     * needs open() first.
     */
    private ActivityController<MainActivity> main;
    private MiddleFragment middle;

    private void open() throws Exception {
        main = Tabs.open(app, AppRule.ADMIN, R.id.ll_dial);
        // MiddleFragment hosts the pad and the call log as child fragments, so they are looked up
        // in its child manager, not in the activity's.
        middle = Tabs.find(main.get().getSupportFragmentManager(), MiddleFragment.class);
    }

    private View calls() {
        // The fragment is looked up on each call instead of caching a view, so each call sees
        // whatever view the fragment has at that moment.
        return Tabs.find(middle.getChildFragmentManager(), CallLogFragment.class).getView();
    }

    private int rows() {
        // Counts the adapter's items, which can include rows that are not laid out.
        return Tabs.list(calls()).getAdapter().getItemCount();
    }

    private Store.Staff admin() {
        return app.store().staffByMobile(AppRule.ADMIN);
    }

    /** Lets every request in flight come back. */
    private static void settle() {
        // The condition reads only the clock, so this returns once a full second has passed,
        // however often waitFor checks it.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private void tap(View pad, int... ids) {
        for (int id : ids) {
            // Clicks run in argument order, and the pad appends each key as it is tapped, so the
            // order of the ids is the number.
            pad.findViewById(id).performClick();
        }
    }

    @Test
    public void dialPadEditsDialsAndUploadsTheCallOnReturn() throws Exception {
        // The list is taken before open(). The entry added to it below is what the screen finds
        // when it comes back from the call.
        List<Object[]> log = Tabs.callLog();
        open();
        View pad = Tabs.find(middle.getChildFragmentManager(), DialTwoFragment.class).getView();
        // The taps enter 1 and 3, then * and #, then 0, and delete removes the 0 again, so 13*#0
        // becomes 13*#.
        tap(pad, R.id.ll_num_1, R.id.ll_num_3, R.id.ll_asterisk, R.id.ll_pound_sign, R.id.ll_num_0, R.id.ll_del);
        assertEquals("13*#", text(pad, R.id.tv_number));
        // A long press on delete clears the whole number, not just one character.
        pad.findViewById(R.id.ll_del).performLongClick();
        assertEquals("", text(pad, R.id.tv_number));
        tap(pad, R.id.iv_call);
        // With an empty number the call button must start nothing. Idling the main looper first
        // gives any start a chance to be recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        tap(pad, R.id.ll_num_1, R.id.ll_num_3, R.id.ll_num_7, R.id.ll_num_0, R.id.ll_num_0, R.id.ll_num_0,
                R.id.ll_num_0, R.id.ll_num_1, R.id.ll_num_1, R.id.ll_num_1, R.id.ll_num_1, R.id.iv_call);
        Intent call = nextStarted(main.get());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700001111", call.getDataString());

        // The entry is a call that began 30 s ago and lasted 25 s. It is added before going back,
        // because the screen reads the log on return.
        long start = System.currentTimeMillis() - 30_000;
        log.add(new Object[]{"13700001111", start, 25, 2});
        Tabs.backFromCall(main);
        // The upload is checked on the server side first. The list is checked after settle() lets
        // its reload arrive.
        waitFor(() -> app.store().callRecords.size() == 1);
        assertEquals(25, app.store().callRecords.get(0).duration);
        settle();
        assertEquals(1, rows());
        assertEquals("13700001111", text(Tabs.row(calls(), 0), R.id.tv_phone));
        // A duration of 25 seconds, formatted as hours:minutes:seconds, gives 00:00:25.
        assertEquals("00:00:25", text(Tabs.row(calls(), 0), R.id.tv_time));

        synchronized (app.store()) {
            // This edits the store's record in place, under the store's lock like every other
            // write the tests make.
            admin().callType = 5;
        }
        // The pad still holds the last number, so call is tapped without retyping. With callType 5
        // the screen shows a toast and starts no dial intent.
        tap(pad, R.id.iv_call);
        waitForToast("请注意接听回拨电话");
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void callHistoryListsPagesRedialsAndAddsCustomers() throws Exception {
        long now = System.currentTimeMillis();
        synchronized (app.store()) {
            app.store().addCustomer(admin(), "老客户", "13600000000", "老客户公司");
            for (int i = 0; i < 12; i++) {
                // Twelve numbers from 13600000010 to 13600000021 are added a minute apart. i = 0
                // is 12 minutes old and i = 11 is one minute old, so …21 is the newest of them.
                app.store().addCallRecord(admin(), "136000000" + (10 + i), now - (12 - i) * 60_000L, i);
            }
            // This record is stamped now and belongs to the number saved as a customer above, so
            // it sorts first.
            app.store().addCallRecord(admin(), "13600000000", now, 30);
        }
        open();
        ((TabLayout) middle.getView().findViewById(R.id.tlTabLayout)).getTabAt(1).select();
        // The tab selected above, index 1 of the inner TabLayout, shows the call history.
        settle();
        // There are 13 records and the first page holds 10: 13600000000 first, then …21 down to
        // …13.
        assertEquals(10, rows());
        View newest = Tabs.row(calls(), 0);
        assertEquals("13600000000", text(newest, R.id.tv_phone));
        assertEquals("老客户", text(newest, R.id.tv_name));
        // This number belongs to a saved customer, so the row shows the customer's name and hides
        // the add icon.
        assertEquals(View.GONE, newest.findViewById(R.id.iv_addCustomer).getVisibility());
        assertEquals("13600000021", text(Tabs.row(calls(), 1), R.id.tv_phone));
        Tabs.scrollToEnd(calls());
        // Scrolling to the end loads the remaining three rows, the last being the oldest, …10.
        waitFor(() -> rows() == 13);
        assertEquals("13600000010", text(Tabs.row(calls(), 12), R.id.tv_phone));

        Tabs.row(calls(), 1).findViewById(R.id.iv_addCustomer).performClick();
        Intent add = nextStarted(main.get());
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        // The intent carries type "dial", and the new screen fills its phone field with that row's
        // number.
        assertEquals("dial", add.getStringExtra("type"));
        AddCustomerActivity customer = Robolectric.buildActivity(AddCustomerActivity.class, add).setup().get();
        assertEquals("13600000021", text(customer.getWindow().getDecorView(), R.id.et_phone));

        // Tapping the row itself dials its number. Row 2 is …20.
        Tabs.row(calls(), 2).performClick();
        Intent call = nextStarted(main.get());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13600000020", call.getDataString());

        Tabs.backFromCall(main);
        settle();
        // Back on page 1 after the last page: load more works again, and no row shows twice.
        waitFor(() -> rows() == 10);
        Tabs.scrollToEnd(calls());
        waitFor(() -> rows() == 13);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < rows(); i++) {
            seen.add(text(Tabs.row(calls(), i), R.id.tv_phone));
        }
        assertEquals(13, seen.size());
    }

    @Test
    public void aFailedLoadMoreIsRetriedFromTheSamePage() throws Exception {
        long now = System.currentTimeMillis();
        synchronized (app.store()) {
            for (int i = 0; i < 13; i++) {
                // Here i = 0 is stamped now, so 13600000010 is the newest and 13600000022, 12
                // minutes old, is the last of the 13.
                app.store().addCallRecord(admin(), "136000000" + (10 + i), now - i * 60_000L, i);
            }
        }
        open();
        ((TabLayout) middle.getView().findViewById(R.id.tlTabLayout)).getTabAt(1).select();
        settle();
        assertEquals(10, rows());
        // The first load-more request fails.
        app.failNext("call/getMyList", () -> Tabs.scrollToEnd(calls()));
        Tabs.row(calls(), 0);
        Tabs.scrollToEnd(calls());
        waitFor(() -> rows() == 13);
        // If the retry had asked for the following page, the reply would be empty and the list
        // would stay at 10. Reaching 13 rows with …22 last shows page two was asked for again.
        assertEquals("13600000022", text(Tabs.row(calls(), 12), R.id.tv_phone));
    }
}
