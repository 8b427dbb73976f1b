/*
 * Logs in as admin and checks the task overview list. It has one row per staff member, and each
 * row holds a nested seven-row task list with progress bars. The list is filtered by a keyword,
 * which is submitted through the IME search action, and by a department picked from a sheet. The
 * sales user is seeded with 25 calls, so their first bar reads 25 / 50 = 50. A second test makes
 * the next overview request fail and checks that the two rows loaded before are no longer shown.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.ui.RankingActivityTest.pick;
import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.shownRows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The task overview, one row per staff member with a bar per task, by keyword and department. */
@RunWith(RobolectricTestRunner.class)
public class TaskOverviewActivityTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void everyStaffMembersTasksFilteredByKeywordAndDepartment() throws Exception {
        Store s = app.store();
        synchronized (s) {
            Store.Staff li = s.staffByMobile(AppRule.SALES);
            // The 25 calls get distinct numbers, ...10 to ...34, and zero duration, so they count
            // only toward the call total.
            for (int i = 0; i < 25; i++) {
                s.addCallRecord(li, "139000000" + (10 + i), System.currentTimeMillis(), 0);
            }
        }
        app.login(AppRule.ADMIN);
        TaskOverviewActivity activity = Robolectric.buildActivity(TaskOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("张经理 销售一部", text(row(list, 0), R.id.tv_name) + " " + text(row(list, 0), R.id.tv_branch));
        View li = row(list, 1);
        assertEquals("李销售 销售二部", text(li, R.id.tv_name) + " " + text(li, R.id.tv_branch));
        // The nested task list reuses the id rlv_data. Looking it up from the row view reaches the
        // inner list, not the outer one.
        RecyclerView tasks = li.findViewById(R.id.rlv_data);
        assertEquals(7, tasks.getAdapter().getItemCount());
        View calls = row(tasks, 0);
        assertEquals("今日通话数 25 / 50", text(calls, R.id.tv_one) + " " + text(calls, R.id.tv_onnum)
                + text(calls, R.id.tv_allonnum));
        assertEquals(50, ((ProgressBar) calls.findViewById(R.id.pb_on)).getProgress());

        EditText keyword = activity.findViewById(R.id.et_keyword);
        type(keyword.getRootView(), R.id.et_keyword, "李");
        // Typing alone runs no query; the search editor action submits it.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("李销售", text(row(list, 0), R.id.tv_name));

        click(activity, R.id.ll_branch);
        // The helper is shared with RankingActivityTest. Index 1 picks the department 销售一部.
        pick(activity, 1); // 销售一部 with the keyword 李: nobody
        assertEquals("销售一部", text(activity.getWindow().getDecorView(), R.id.tv_branch));
        // An empty result shows the empty-state view and hides the refresh container.
        waitFor(() -> activity.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.smart).getVisibility());

        // Clearing the keyword keeps the department filter, so only 销售一部's 张经理 remains.
        type(keyword.getRootView(), R.id.et_keyword, "");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && activity.findViewById(R.id.smart).getVisibility() == View.VISIBLE);
        assertEquals("张经理", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void aFailedSearchLeavesNoStaleRows() throws Exception {
        app.login(AppRule.ADMIN);
        TaskOverviewActivity activity = Robolectric.buildActivity(TaskOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // failNext makes the named endpoint fail for the request triggered inside the lambda.
        app.failNext("task/getTaskOverview",
                () -> ((EditText) activity.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(0, shownRows(list));
    }
}
