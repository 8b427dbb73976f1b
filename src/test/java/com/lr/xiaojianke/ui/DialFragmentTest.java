/*
 * Tests DialFragment hosted in a MainActivity subclass: the pad's keys edit the shown number, the
 * record tab loads the logged-in staff's calls from call/getMyList with paging, and the call tab
 * brings the pad back. Call records are seeded in the Store under its lock before login, and rows
 * are read back by view id. One test covers the pad, the record rows and a double tap on the
 * record tab; the other covers a failed load-more.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Unreachable fragment: the older dial pad with its own call/getMyList list, hosted over the main shell. */
@RunWith(RobolectricTestRunner.class)
public class DialFragmentTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Hosts DialFragment over the main shell, made as the system re-creates it: the no-argument
     * constructor, with apiService injected.
     */
    public static class Host extends MainActivity {
        /**
         * Built with the no-argument constructor and kept in a field so that tests can reach its
         * view.
         */
        final DialFragment pad = new DialFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            // -1 is MATCH_PARENT in both directions.
            addContentView(root, new ViewGroup.LayoutParams(-1, -1));
            // commitNow adds the fragment synchronously, so its view exists when setup() returns.
            getSupportFragmentManager().beginTransaction().add(root.getId(), pad).commitNow();
        }
    }

    private static void press(View root, int... keys) {
        for (int key : keys) {
            root.findViewById(key).performClick();
        }
    }

    @Test
    public void thePadTypesAndTheRecordTabListsMyCalls() throws Exception {
        Store s = app.store();
        synchronized (s) {
            Store.Staff me = s.staffByMobile(AppRule.ADMIN);
            s.addCustomer(me, "客户甲", "13700000001", "甲公司");
            long now = System.currentTimeMillis();
            // A 75-second call one minute ago to a customer's number, shown as 00:01:15 with the
            // customer's name.
            s.addCallRecord(me, "13700000001", now - 60_000, 75);
            // A zero-second call now to a number with no customer, shown first as the newest, with
            // 00:00:00 and an add icon.
            s.addCallRecord(me, "13900010001", now, 0);
        }
        app.login(AppRule.ADMIN);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View root = host.pad.getView();

        press(root, R.id.ll_num_1, R.id.ll_num_3, R.id.ll_num_8, R.id.ll_asterisk, R.id.ll_pound_sign, R.id.ll_num_0);
        assertEquals("138*#0", text(root, R.id.tv_number));
        press(root, R.id.ll_del);
        assertEquals("138*#", text(root, R.id.tv_number));
        // A long press on delete clears the whole number.
        root.findViewById(R.id.ll_del).performLongClick();
        assertEquals("", text(root, R.id.tv_number));

        press(root, R.id.tv_record);
        // The record tab hides the pad.
        assertEquals(View.GONE, root.findViewById(R.id.ll_call).getVisibility());
        RecyclerView list = root.findViewById(R.id.rlv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, root.findViewById(R.id.rl_null).getVisibility());
        View newest = row(list, 0), older = row(list, 1);
        assertEquals("13900010001 00:00:00", text(newest, R.id.tv_phone) + " " + text(newest, R.id.tv_time));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_addCustomer).getVisibility());
        assertEquals("客户甲 13700000001 00:01:15",
                text(older, R.id.tv_name) + " " + text(older, R.id.tv_phone) + " " + text(older, R.id.tv_time));
        assertEquals(View.GONE, older.findViewById(R.id.iv_addCustomer).getVisibility());

        newest.findViewById(R.id.iv_addCustomer).performClick();
        Intent add = nextStarted(host);
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        // The add icon starts the form in dial type with the row's number, the case the customer
        // test's prefill check covers.
        assertEquals("dial", add.getStringExtra("type"));
        assertEquals("13900010001", add.getStringExtra("phone"));

        press(root, R.id.tv_call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_call).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.smart).getVisibility());

        // Two taps on the record tab before either reply: each record is shown once.
        press(root, R.id.tv_record, R.id.tv_record);
        // Waits a full second by letting waitFor poll the clock, giving both replies time to
        // arrive before the count is read.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreIsRetriedFromTheSamePage() throws Exception {
        Store s = app.store();
        synchronized (s) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < 13; i++) {
                // Thirteen calls, with i from 0 to 12: each is a minute older than the last, the
                // numbers run from 13600000010 to 13600000022 and the durations are i seconds,
                // giving pages of 10 and 3.
                s.addCallRecord(s.staffByMobile(AppRule.ADMIN), "136000000" + (10 + i), now - i * 60_000L, i);
            }
        }
        app.login(AppRule.ADMIN);
        View root = Robolectric.buildActivity(Host.class).setup().get().pad.getView();
        press(root, R.id.tv_record);
        waitFor(() -> Tabs.list(root).getAdapter().getItemCount() == 10);
        app.failNext("call/getMyList", () -> Tabs.scrollToEnd(root));
        Tabs.row(root, 0);
        Tabs.scrollToEnd(root);
        // A count of 13 means page 2 was fetched after the failure; the oldest call, 13600000022,
        // is last at index 12.
        waitFor(() -> Tabs.list(root).getAdapter().getItemCount() == 13);
        assertEquals("13600000022", text(Tabs.row(root, 12), R.id.tv_phone));
    }
}
