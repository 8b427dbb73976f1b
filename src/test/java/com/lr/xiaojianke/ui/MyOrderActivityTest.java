/*
 * Robolectric tests for the order list and the order form, run against the store that AppRule
 * serves. The list shows ten rows a page, so seeding eleven or twelve orders for the logged-in
 * staff member exercises a short second page. The helpers reach the filter popup's list, the
 * refresh layout and the store. The form is tested in add, enter and edit modes, and the customer
 * picker's result is handed back with receiveResult because each activity is built separately.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.shownRows;
import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My orders (list, filters, paging, delete) and AddOrderActivity in its three modes. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /** The list with this id in the latest popup. */
    static RecyclerView popupList(Activity a, int id) {
        // Reads the most recent PopupWindow the shadow application recorded. If none was shown,
        // this throws a NullPointerException.
        return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    static Store.Staff staff(AppRule app, String mobile) {
        return app.store().staffByMobile(mobile);
    }

    /** Drags the list's refresh layout upward, as a user does at the list's end to load more. */
    static void dragUp(View smart) {
        // The events are a down at y=300, a move to y=100 20 ms later and an up 20 ms after that:
        // a 200-pixel upward drag at one fixed x.
        long t = SystemClock.uptimeMillis();
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 100, 0));
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 100, 0));
    }

    @Test
    public void myOrdersPageFilterByStatusAndDeleteOnlyPendingOnes() throws Exception {
        app.login(AppRule.ADMIN);
        Store s = app.store();
        Store.Order pending;
        synchronized (s) {
            Store.Staff me = staff(app, AppRule.ADMIN);
            Store.Customer c = s.addCustomer(me, "赵客户", "13700000001", "赵氏公司");
            // Nine orders priced 10 to 18, plus the three below, give the admin twelve. The 999
            // order belongs to SALES and must never appear.
            for (int i = 0; i < 9; i++) s.addOrder(me, c, "1" + i);
            s.addOrder(staff(app, AppRule.SALES), c, "999");
            pending = s.addOrder(me, c, "100");
            // The list shows auditorStatus 2 as 已审核 and status 3 with its rejection reason.
            s.addOrder(me, c, "200").auditorStatus = 2;
            Store.Order rejected = s.addOrder(me, c, "300");
            rejected.auditorStatus = 3;
            rejected.refuseReason = "价格不对";
        }
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rlv_data);
        // The first page holds ten of the admin's twelve orders.
        waitFor(() -> count(rv) == 10);
        // The list is newest first, so the last three orders added take rows 0 to 2.
        View rejectedRow = row(rv, 0), approvedRow = row(rv, 1), pendingRow = row(rv, 2);
        assertEquals("￥300", text(rejectedRow, R.id.tv_price));
        assertEquals("驳回原因：价格不对", text(rejectedRow, R.id.tv_reason));
        // A rejected order shows edit but not delete, an approved one shows neither, and a pending
        // one shows delete.
        assertEquals(View.VISIBLE, rejectedRow.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.GONE, rejectedRow.findViewById(R.id.iv_del).getVisibility());
        assertEquals("已审核", text(approvedRow, R.id.tv_state));
        assertEquals(View.GONE, approvedRow.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.GONE, approvedRow.findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.VISIBLE, pendingRow.findViewById(R.id.iv_del).getVisibility());
        // iv_righttwo shows for the admin; the add test sees the same button gone for SALES.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_righttwo).getVisibility());

        // Scrolling to the end loads page 2: my other orders, never the sales one (999).
        rv.scrollToPosition(9);
        // Ten rows plus the two left on page 2 make 12.
        waitFor(() -> count(rv) == 12);
        row(rv, 11);
        for (int i = 0; i < 12; i++) assertFalse("￥999".equals(text(row(rv, i), R.id.tv_price)));

        click(a, R.id.ll_state);
        // Row 3 of the status popup is 驳回, which leaves only the rejected 300 order.
        row(popupList(a, R.id.rlv_data), 3).performClick();
        waitFor(() -> count(rv) == 1);
        assertEquals("驳回", text(a.getWindow().getDecorView(), R.id.tv_state));
        assertEquals("￥300", text(row(rv, 0), R.id.tv_price));
        click(a, R.id.ll_state);
        // Row 0 clears the status filter, and the first page of ten returns.
        row(popupList(a, R.id.rlv_data), 0).performClick();
        waitFor(() -> count(rv) == 10);

        // Searching by the pending order's number narrows the list to that one order.
        type(a.getWindow().getDecorView(), R.id.et_keyword, pending.orderSn);
        ((EditText) a.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(rv) == 1);
        row(rv, 0).findViewById(R.id.iv_del).performClick();
        // The delete goes through only after the confirm dialog's yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast("删除成功");
        assertFalse(s.orders.contains(pending));
        // The keyword is still set, so after the delete the list is empty and the empty view
        // shows.
        waitFor(() -> a.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void failedLoadsLeaveNoStaleRowsAndRetryTheSamePage() throws Exception {
        app.login(AppRule.ADMIN);
        Store s = app.store();
        synchronized (s) {
            Store.Staff me = staff(app, AppRule.ADMIN);
            Store.Customer c = s.addCustomer(me, "赵客户", "13700000001", "赵氏公司");
            // Twelve orders make one full page of ten and a short second page of two.
            for (int i = 0; i < 12; i++) s.addOrder(me, c, "1" + i);
        }
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rlv_data);
        waitFor(() -> count(rv) == 10);
        // A failed search leaves no old rows on screen whose buttons would reach no order.
        EditText keyword = a.findViewById(R.id.et_keyword);
        // failNext fails only the request fired inside the lambda, so the plain search after it
        // succeeds.
        app.failNext("sales_order/getMyList", () -> keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(0, shownRows(rv));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(rv) == 10);
        // A failed load-more can be retried, and the retry asks for page 2 again.
        app.failNext("sales_order/getMyList", () -> rv.scrollToPosition(9));
        dragUp(a.findViewById(R.id.smart));
        waitFor(() -> count(rv) == 12);
        // The short page 2 ended paging; a filter change that brings a full page starts it again.
        rv.scrollToPosition(0);
        // All twelve seeded orders pass the filter at popup row 1, so page 1 is full again and
        // scrolling brings back the other two.
        click(a, R.id.ll_state);
        row(popupList(a, R.id.rlv_data), 1).performClick();
        waitFor(() -> count(rv) == 10);
        rv.scrollToPosition(9);
        waitFor(() -> count(rv) == 12);
    }

    @Test
    public void addAnOrderForACustomerPickedFromTheList() throws Exception {
        Store s = app.store();
        synchronized (s) {
            // One customer belongs to the admin and two to SALES, so the SALES picker lists only
            // two.
            s.addCustomer(staff(app, AppRule.ADMIN), "周客户", "13700000009", "周氏公司");
            s.addCustomer(staff(app, AppRule.SALES), "钱客户", "13700000002", "钱氏公司");
            s.addCustomer(staff(app, AppRule.SALES), "孙客户", "13700000003", "孙氏公司");
        }
        app.login(AppRule.SALES);
        ActivityController<MyOrderActivity> list = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity orders = list.get();
        // SALES has no orders, so the empty view shows and iv_righttwo stays hidden.
        waitFor(() -> orders.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        waitFor(() -> orders.findViewById(R.id.iv_righttwo).getVisibility() == View.GONE);

        click(orders, R.id.iv_right);
        AddOrderActivity add = Robolectric.buildActivity(AddOrderActivity.class, nextStarted(orders)).setup().get();
        View root = add.getWindow().getDecorView();
        assertEquals("添加订单", text(root, R.id.tv_menuname));
        // With neither a customer nor an amount set, the form reports the missing customer first.
        click(add, R.id.tv_save);
        waitForToast("请先选择客户");

        click(add, R.id.rl_selcustomer);
        Intent pick = nextStarted(add);
        SelCustomerActivity sel = Robolectric.buildActivity(SelCustomerActivity.class, pick).setup().get();
        RecyclerView rv = sel.findViewById(R.id.rlv_data);
        waitFor(() -> count(rv) == 2);
        // Row 1 is 钱客户 because the two SALES customers are listed newest first, with 孙 above 钱.
        assertEquals("钱客户", text(row(rv, 1), R.id.tv_name));
        row(rv, 1).performClick();
        click(sel, R.id.tv_save);
        assertTrue(sel.isFinishing());
        // The picker finishes with result code 1. The test delivers that result to the form
        // itself, because activities built separately are not linked.
        assertEquals(1, shadowOf(sel).getResultCode());
        shadowOf(add).receiveResult(pick, 1, shadowOf(sel).getResultIntent());
        assertEquals("钱客户", text(root, R.id.tv_selcustomer));

        click(add, R.id.tv_save);
        // Once a customer is chosen, the amount is checked next.
        waitForToast("请先填写订单金额");
        type(root, R.id.et_money, "1500");
        click(add, R.id.tv_save);
        waitForToast("新增成功");
        assertTrue(add.isFinishing());
        // orders.get(0) is the only order in the store, the one just added.
        Store.Order o = s.orders.get(0);
        assertEquals("1500", o.orderPrice);
        // customers.get(1) is 钱客户, second in the store's list after the admin's 周客户.
        assertEquals(s.customers.get(1).id, o.customerId);
        assertEquals(staff(app, AppRule.SALES).id, o.staffId);

        // Pausing and resuming the list makes it load again, and it now finds the new order.
        list.pause().resume();
        RecyclerView mine = orders.findViewById(R.id.rlv_data);
        waitFor(() -> count(mine) == 1);
        // A newly added order shows as 未审核.
        assertEquals("未审核", text(row(mine, 0), R.id.tv_state));
        assertEquals("￥1500", text(row(mine, 0), R.id.tv_price));
    }

    @Test
    public void enterAnOrderFromACustomerThenEditIt() throws Exception {
        app.login(AppRule.ADMIN);
        Store s = app.store();
        synchronized (s) {
            s.addCustomer(staff(app, AppRule.ADMIN), "吴客户", "13700000004", "吴氏公司");
        }
        MyCustomerActivity customers = Robolectric.buildActivity(MyCustomerActivity.class).setup().get();
        RecyclerView crv = customers.findViewById(R.id.rlv_data);
        waitFor(() -> count(crv) == 1);
        // The row's more button opens a popup whose ll_enter entry starts the form with this
        // customer fixed.
        row(crv, 0).findViewById(R.id.iv_more).performClick();
        shadowOf(customers.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_enter).performClick();
        AddOrderActivity add = Robolectric.buildActivity(AddOrderActivity.class, nextStarted(customers)).setup().get();
        View root = add.getWindow().getDecorView();
        assertEquals("录入订单", text(root, R.id.tv_menuname));
        assertEquals("吴客户", text(root, R.id.tv_selcustomer));
        // In enter mode the picker arrow is hidden, and tapping the customer row starts nothing.
        assertEquals(View.GONE, add.findViewById(R.id.iv_selcustomer).getVisibility());
        click(add, R.id.rl_selcustomer);
        assertNull(shadowOf(add).getNextStartedActivity());
        type(root, R.id.et_money, "800");
        click(add, R.id.tv_save);
        waitForToast("新增成功");
        assertTrue(add.isFinishing());
        Store.Order o = s.orders.get(0);
        assertEquals("800", o.orderPrice);

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView rv = orders.findViewById(R.id.rlv_data);
        waitFor(() -> count(rv) == 1);
        // The edit button starts the form in edit mode, filled with the order's customer and
        // amount.
        row(rv, 0).findViewById(R.id.iv_edit).performClick();
        AddOrderActivity edit = Robolectric.buildActivity(AddOrderActivity.class, nextStarted(orders)).setup().get();
        View eroot = edit.getWindow().getDecorView();
        assertEquals("修改订单", text(eroot, R.id.tv_menuname));
        assertEquals("吴客户", text(eroot, R.id.tv_selcustomer));
        assertEquals("800", text(eroot, R.id.et_money));
        // A single space counts as no amount.
        type(eroot, R.id.et_money, " ");
        click(edit, R.id.tv_save);
        waitForToast("请先填写订单金额");
        type(eroot, R.id.et_money, "880");
        click(edit, R.id.tv_save);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        // The edit changes the same stored order rather than adding one: its price is now 880 and
        // the store still holds one order.
        assertEquals("880", o.orderPrice);
        assertEquals(1, s.orders.size());
    }

}
