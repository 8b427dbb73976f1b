/*
 * Checks the 龙虎榜 ranking screen against the data store() builds. Each member's total from orders
 * with auditorStatus 2 is set against that member's sales target, and rows are ordered by the
 * resulting percentage. A member with no target is shown in a second row layout. A reminder dialog
 * appears on each load when the company's config has an image. Department picks from the title-bar
 * popup reload the board, and the last test covers a failed reload and two quick picks.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.ui.RankingActivityTest.pick;
import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.shownRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;
import com.lr.xiaojianke.util.RankingDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The 龙虎榜 board, approved orders against the sales targets, and its reminder dialog. */
@RunWith(RobolectricTestRunner.class)
public class LHRankingActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Holds the period label of the first seeded target, copied to 王's target so every targeted
     * row shows the same period.
     */
    private String period;

    @Before
    public void store() throws Exception {
        Store s = app.store();
        synchronized (s) {
            // 王 joins 李's department and 赵 joins 张's, both with 李's role. 赵 gets no target.
            Store.Staff zhang = s.staffByMobile(AppRule.ADMIN), li = s.staffByMobile(AppRule.SALES);
            Store.Staff wang = s.addStaff(li.companyId, li.departmentId, li.roleId, "王销售", "13800000002", "123456", 0);
            Store.Staff zhao = s.addStaff(li.companyId, zhang.departmentId, li.roleId, "赵销售", "13800000003", "123456", 0);
            // 王's target copies the seeded target's period and dates, with an amount of 20000.
            Store.SalesTarget t = new Store.SalesTarget();
            Store.SalesTarget seeded = s.salesTargets.get(0);
            t.staffId = wang.id;
            t.periodLabel = period = seeded.periodLabel;
            t.start = seeded.start;
            t.end = seeded.end;
            t.amount = "20000";
            s.salesTargets.add(t);
            // The customer belongs to 赵, but each order counts for the staff member passed to
            // addOrder.
            Store.Customer c = s.addCustomer(zhao, "客户甲", "13700000001", "甲公司");
            // Only auditorStatus 2 counts. 张 has 30000 of 80000 counted, 李 has 25000 of 35000, 王
            // has 2000, and 赵 has nothing.
            s.addOrder(zhang, c, "30000").auditorStatus = 2;
            s.addOrder(zhang, c, "50000"); // not approved yet
            s.addOrder(li, c, "25000").auditorStatus = 2;
            s.addOrder(li, c, "10000").auditorStatus = 3;
            s.addOrder(wang, c, "2000").auditorStatus = 2;
            s.addOrder(zhao, c, "8000"); // zhao has no target
        }
        app.login(AppRule.ADMIN);
    }

    /**
     * Joins one row into a single string: name, period, target, the amount-and-percentage text,
     * then the progress bar's value.
     */
    private static String line(View row) {
        return text(row, R.id.tv_name) + " " + text(row, R.id.tv_target) + " " + text(row, R.id.tv_targetMoney)
                + " " + text(row, R.id.tv_one) + " " + ((ProgressBar) row.findViewById(R.id.pb_call)).getProgress();
    }

    @Test
    public void approvedOrdersRankAgainstTheTargetsAndTheReminderShowsOnEveryLoad() {
        LHRankingActivity activity = Robolectric.buildActivity(LHRankingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // 李 ranks first on percentage (25000 of 50000 = 50%), although 张's 30000 of 100000 = 30%
        // is the larger amount. 王 has 2000 of 20000 = 10%.
        assertEquals("李销售 " + period + " 50000.00 ￥25000.00 -- 50% 50", line(row(list, 0)));
        assertEquals("张经理 " + period + " 100000.00 ￥30000.00 -- 30% 30", line(row(list, 1)));
        assertEquals("王销售 " + period + " 20000.00 ￥2000.00 -- 10% 10", line(row(list, 2)));
        assertEquals("3", text(row(list, 2), R.id.tv_num));
        View fourth = row(list, 3);
        // 赵 has no target, so that row switches to the second layout with a zero amount and 0%.
        assertEquals(View.GONE, fourth.findViewById(R.id.rl_one).getVisibility());
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.rl_two).getVisibility());
        assertEquals("4", text(fourth, R.id.tv_numtwo));
        assertEquals("赵销售", text(fourth, R.id.tv_nametwo));
        assertEquals("￥0.00 -- 0%", text(fourth, R.id.tv_two));

        // The dialog is already showing after the first load, with no tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RankingDialog && dialog.isShowing());
        assertEquals("本月业绩冲刺，加油！", text(dialog.getWindow().getDecorView(), R.id.tv_ranking_msg));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_ranking_image).getVisibility());
        dialog.findViewById(R.id.tv_ranking_yes).performClick();
        assertFalse(dialog.isShowing());

        click(activity, R.id.tv_right);
        // Department choice 2 keeps 李 and 王. 赵 is in 张's department, so that row drops out.
        pick(activity, 2);
        assertEquals("销售二部", text(activity.getWindow().getDecorView(), R.id.tv_right));
        // A new latest dialog shows that the reload raised the reminder again.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && ShadowDialog.getLatestDialog() != dialog);
        assertEquals("李销售", text(row(list, 0), R.id.tv_name));
        assertEquals("王销售", text(row(list, 1), R.id.tv_name));
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noReminderImageMeansNoDialog() {
        synchronized (app.store()) {
            // With no reminder image configured, the screen shows no dialog at all.
            app.store().lhConfig(app.store().demoCompany().id).remindImageId = null;
        }
        LHRankingActivity activity = Robolectric.buildActivity(LHRankingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedDepartmentEmptiesTheBoardAndTwoQuickPicksShowOnlyOneDepartment() {
        LHRankingActivity activity = Robolectric.buildActivity(LHRankingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The reload for department 2 fails, and the board must then show no rows instead of the
        // four from before.
        app.failNext("lh_ranking/getRanking", () -> {
            click(activity, R.id.tv_right);
            pick(activity, 2);
        });
        assertEquals(0, shownRows(list));

        click(activity, R.id.tv_right);
        RecyclerView departments = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rlv_data);
        row(departments, 2).performClick();
        row(departments, 1).performClick(); // before the 销售二部 reply is handled
        // Waiting for a third shown dialog gives both replies time to be handled.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 3);
        // The board has two rows, not the four both replies would make together, so one
        // department's rows replace the other's.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
