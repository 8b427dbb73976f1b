/*
 * Checks the staff management screen against the Store: its department, state and keyword filters,
 * and the add and edit controls that depend on the logged-in member's permissions. It also covers
 * the pause button and what pausing does to login, and what failed list requests leave on screen.
 * Each test logs in, builds EmployeeManageActivity and waits on the list's adapter, because rows
 * arrive asynchronously. Filter choices go through pick(), which reads the most recent popup
 * window.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.shownRows;
import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** The staff list with its filters, permissions and the pause pill. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeManageActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /** Taps row i of the latest popup's list. */
    static void pick(Activity a, int i) {
        // The popup's list uses the same id as the screen's own list, so it is taken from the
        // latest popup window, not from the activity.
        RecyclerView rv = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rlv_data);
        // Waiting until index i exists avoids clicking a choice that has not loaded yet.
        waitFor(() -> rv.getAdapter().getItemCount() > i);
        row(rv, i).performClick();
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void adminFiltersStaffAndPausesOneWhoThenCannotLogIn() throws Exception {
        app.login(AppRule.ADMIN);
        EmployeeManageActivity a = Robolectric.buildActivity(EmployeeManageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rlv_data);
        // Also waiting on the edit button makes sure permissions have been applied, not only that
        // the rows have loaded.
        waitFor(() -> count(rv) == 2 && row(rv, 0).findViewById(R.id.tv_edit).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_right).getVisibility());

        click(a, R.id.ll_staff);
        // Department choice 2 narrows the list to its single member, the sales account.
        pick(a, 2);
        waitFor(() -> count(rv) == 1);
        assertEquals("销售二部", text(a.getWindow().getDecorView(), R.id.tv_staff));
        View li = row(rv, 0);
        assertEquals("李销售", text(li, R.id.tv_name));
        assertEquals(AppRule.SALES, text(li, R.id.tv_phone));
        assertEquals("停用", text(li, R.id.tv_state));

        // The state button names the action: an active member shows 停用, and once paused the member
        // shows 开启.
        li.findViewById(R.id.tv_state).performClick();
        waitForToast("已停用");
        // The pause reaches the server. The record is flagged, and a login with the correct
        // password now returns null.
        assertEquals(1, app.store().staffByMobile(AppRule.SALES).isPause);
        assertNull(app.serverLogin(AppRule.SALES, AppRule.PASSWORD));
        assertEquals("开启", text(row(rv, 0), R.id.tv_state));

        click(a, R.id.ll_state);
        pick(a, 1);
        // State choice 1 leaves this department empty once its only member is paused, so the empty
        // view appears. Choice 2 brings that member back.
        waitFor(() -> a.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        click(a, R.id.ll_state);
        pick(a, 2);
        waitFor(() -> count(rv) == 1);
        assertEquals("停用", text(a.getWindow().getDecorView(), R.id.tv_state));

        click(a, R.id.ll_staff);
        pick(a, 0);
        // Department choice 0 keeps the state filter set, so there is still one row, because only
        // one member is paused.
        waitFor(() -> count(rv) == 1);
        click(a, R.id.ll_state);
        pick(a, 0);
        // Clearing the state filter as well shows both members.
        waitFor(() -> count(rv) == 2);
        ((EditText) a.findViewById(R.id.et_keyword)).setText("张");
        ((EditText) a.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword search narrows the list to 张经理 alone.
        waitFor(() -> count(rv) == 1 && "张经理".equals(text(row(rv, 0), R.id.tv_name)));
    }

    @Test
    public void aRoleWithoutStaffPermissionsSeesNoAddOrEditAndCannotPause() throws Exception {
        app.login(AppRule.SALES);
        EmployeeManageActivity a = Robolectric.buildActivity(EmployeeManageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rlv_data);
        // For the sales login, the add button is hidden.
        waitFor(() -> count(rv) == 2 && a.findViewById(R.id.iv_right).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_edit).getVisibility());

        // The tap is refused with a toast. Neither the admin's record nor the button's text
        // changes.
        row(rv, 1).findViewById(R.id.tv_state).performClick();
        waitForToast("没有操作权限");
        assertEquals(0, app.store().staffByMobile(AppRule.ADMIN).isPause);
        assertEquals("停用", text(row(rv, 1), R.id.tv_state));
    }

    /**
     * Sets the text, then sends the IME search action, as a keyboard's search key does.
     */
    private static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_keyword)).setText(keyword);
        ((EditText) a.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aFailedSearchLeavesNoStaleStaffRows() throws Exception {
        app.login(AppRule.ADMIN);
        EmployeeManageActivity a = Robolectric.buildActivity(EmployeeManageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rlv_data);
        waitFor(() -> count(rv) == 2);
        // The search request fails, and the two rows from the first load must not stay on screen.
        app.failNext("staff/getList", () -> search(a, "张"));
        assertEquals(0, shownRows(rv));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAfterAShortSearch() throws Exception {
        Store s = app.store();
        synchronized (s) {
            Store.Staff li = s.staffByMobile(AppRule.SALES);
            // Twelve more members in the sales department make 14 in all, so the first page stops
            // at 10.
            for (int i = 0; i < 12; i++) {
                s.addStaff(li.companyId, li.departmentId, li.roleId, "员工" + i, "138000001" + (10 + i), "123456", 0);
            }
        }
        app.login(AppRule.ADMIN);
        EmployeeManageActivity a = Robolectric.buildActivity(EmployeeManageActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rlv_data);
        View root = a.getWindow().getDecorView();
        waitFor(() -> count(rv) == 10);
        search(a, "张"); // one row: no more data
        waitFor(() -> count(rv) == 1);
        // Clearing the keyword returns to a full first page. The earlier one-row result must not
        // leave paging marked as finished.
        search(a, "");
        waitFor(() -> count(rv) == 10);
        // The first request for page two fails.
        app.failNext("staff/getList", () -> Tabs.scrollToEnd(root));
        // Scrolling back to the top makes the next scroll to the end a new scroll, which triggers
        // load-more again.
        Tabs.list(root).scrollBy(0, -100_000);
        Tabs.scrollToEnd(root);
        // The retried page brings the last four rows, so 10 + 4 = 14.
        waitFor(() -> count(rv) == 14);
        assertEquals("张经理", text(row(rv, 13), R.id.tv_name));
    }
}
