/*
 * Seeds orders in the store under its lock, logs in, and drives AllOrderActivity through its
 * department-then-staff popup filter, its pass and reject buttons, keyword search and load-more.
 * The first test goes from the admin's own list (one order) to all orders (three), filters to 销售二部
 * and 李销售, passes one order and rejects the other with a reason, then logs in as the sales user to
 * see both results. The second test seeds twelve orders to check paging by ten, that failed
 * requests leave no stale rows and can be asked again, and that a department picked without a
 * staff row leaves the query unfiltered.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static com.lr.xiaojianke.ui.MyOrderActivityTest.count;
import static com.lr.xiaojianke.ui.MyOrderActivityTest.dragUp;
import static com.lr.xiaojianke.ui.MyOrderActivityTest.popupList;
import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.shownRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A manager audits all orders (pass, reject with a reason); the owner sees the result. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderActivityTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void managerPassesAndRejectsTheStaffMembersOrders() throws Exception {
        Store s = app.store();
        Store.Order first, second;
        synchronized (s) {
            Store.Staff li = s.staffByMobile(AppRule.SALES), zhang = s.staffByMobile(AppRule.ADMIN);
            // This order belongs to the admin, so the admin's own list shows 1 row and the
            // all-orders list shows 3.
            s.addOrder(zhang, s.addCustomer(zhang, "周客户", "13700000009", "周氏公司"), "50");
            Store.Customer c = s.addCustomer(li, "钱客户", "13700000002", "钱氏公司");
            first = s.addOrder(li, c, "500");
            second = s.addOrder(li, c, "600");
        }
        app.login(AppRule.ADMIN);
        MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(() -> count(mine.findViewById(R.id.rlv_data)) == 1);
        click(mine, R.id.iv_righttwo);
        AllOrderActivity a = Robolectric.buildActivity(AllOrderActivity.class, nextStarted(mine)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rlv_data);
        // Three rows: one of the admin's and two of 李销售's.
        waitFor(() -> count(rv) == 3);

        // Department 销售二部, then its staff member 李销售.
        click(a, R.id.ll_staff);
        RecyclerView departments = popupList(a, R.id.rlv_data);
        // The department list must load past row 2 before that row is tapped.
        waitFor(() -> count(departments) > 2);
        // Row 2 is 销售二部; picking it opens the second list, where row 1 is 李销售.
        row(departments, 2).performClick();
        RecyclerView staffRows = popupList(a, R.id.rlv_datatwo);
        assertEquals("李销售", text(row(staffRows, 1), R.id.tv_name));
        row(staffRows, 1).performClick();
        // Filtered to 李销售, only that user's two orders remain.
        waitFor(() -> count(rv) == 2);
        assertEquals("李销售", text(a.getWindow().getDecorView(), R.id.tv_staff));
        assertEquals("提交：销售二部 李销售", text(row(rv, 0), R.id.tv_sub));

        // Rows come newest first, so row 1 is first (500) and row 0 is second (600), which the
        // status checks on each order confirm.
        row(rv, 1).findViewById(R.id.iv_adopt).performClick();
        waitForToast("审核成功");
        // Passing sets the order's auditorStatus to 2; it is read once the toast shows.
        assertEquals(2, first.auditorStatus);
        waitFor(() -> count(rv) == 2 && "已审核".equals(text(row(rv, 1), R.id.tv_state)));
        // A passed row no longer offers the pass button.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.iv_adopt).getVisibility());

        row(rv, 0).findViewById(R.id.iv_reject).performClick();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        // Confirming with no reason only toasts: the popup closes and second stays at
        // auditorStatus 1.
        popup.getContentView().findViewById(R.id.tv_define).performClick();
        waitForToast("请填写原因");
        assertFalse(popup.isShowing());
        assertEquals(1, second.auditorStatus);
        // Reopening gives a new popup, so the latest one is looked up again.
        row(rv, 0).findViewById(R.id.iv_reject).performClick();
        PopupWindow rejectPopup = shadowOf(a.getApplication()).getLatestPopupWindow();
        View reject = rejectPopup.getContentView();
        type(reject, R.id.et_reason, "金额有误");
        reject.findViewById(R.id.tv_define).performClick();
        waitForToast("驳回成功");
        assertFalse(rejectPopup.isShowing());
        // Rejecting sets auditorStatus to 3 and stores the typed reason.
        assertEquals(3, second.auditorStatus);
        assertEquals("金额有误", second.refuseReason);
        waitFor(() -> count(rv) == 2 && "驳回".equals(text(row(rv, 0), R.id.tv_state)));

        // Logging in as the sales user shows the owner's view: row 0 has the reject reason and row
        // 1 the passed state.
        app.login(AppRule.SALES);
        MyOrderActivity his = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView hrv = his.findViewById(R.id.rlv_data);
        waitFor(() -> count(hrv) == 2);
        assertEquals("驳回原因：金额有误", text(row(hrv, 0), R.id.tv_reason));
        assertEquals("已审核", text(row(hrv, 1), R.id.tv_state));
    }

    @Test
    public void failedLoadsLeaveNoStaleRowsAndAHalfPickedDepartmentFiltersNothing() throws Exception {
        Store s = app.store();
        synchronized (s) {
            Store.Staff li = s.staffByMobile(AppRule.SALES), zhang = s.staffByMobile(AppRule.ADMIN);
            Store.Customer c = s.addCustomer(li, "钱客户", "13700000002", "钱氏公司");
            // Nine orders for 李销售 (50 to 58) and three for the admin (60 to 62): twelve in all, so
            // the first page holds 10 and the second 2.
            for (int i = 0; i < 9; i++) s.addOrder(li, c, "5" + i);
            Store.Customer z = s.addCustomer(zhang, "周客户", "13700000009", "周氏公司");
            for (int i = 0; i < 3; i++) s.addOrder(zhang, z, "6" + i);
        }
        app.login(AppRule.ADMIN);
        AllOrderActivity a = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rlv_data);
        EditText keyword = a.findViewById(R.id.et_keyword);
        waitFor(() -> count(rv) == 10);
        // A failed search leaves no old rows on screen; a failed load-more is retried for the
        // same page.
        app.failNext("sales_order/getlist", () -> keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(0, shownRows(rv));
        // The same search without a failure gets page 1 back, 10 rows.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(rv) == 10);
        // Scrolling to the last row starts a load-more that fails; the drag then asks for page 2
        // again, and 10 + 2 makes 12.
        app.failNext("sales_order/getlist", () -> rv.scrollToPosition(9));
        dragUp(a.findViewById(R.id.smart));
        waitFor(() -> count(rv) == 12);

        // A department tapped, then the popup closed without a staff row: the label and the
        // query both stay unfiltered (销售二部 has only 9 orders).
        rv.scrollToPosition(0);
        click(a, R.id.ll_staff);
        RecyclerView departments = popupList(a, R.id.rlv_data);
        waitFor(() -> count(departments) > 2);
        row(departments, 2).performClick();
        // Tapping this view closes the popup without a staff row.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.view).performClick();
        assertEquals("部门", text(a.getWindow().getDecorView(), R.id.tv_staff));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 10 is the first page of all twelve orders; a query filtered to 销售二部 would return only
        // its 9.
        waitFor(() -> count(rv) == 10);
    }
}
