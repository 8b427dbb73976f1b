/*
 * Robolectric tests for the ranking screen. @Before seeds four staff across two departments, with
 * calls, customers and orders, then opens the screen as the admin. Each dropdown (type,
 * department, date) shows a popup list that pick taps, after which the screen fetches the ranking
 * again. waitForRows waits for both the row count and the first name, and names joins every row's
 * name so the whole order is checked in one line.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Call, customer and order rankings from the stored records, by type, department and date. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private RankingActivity activity;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        Store s = app.store();
        synchronized (s) {
            Store.Staff zhang = s.staffByMobile(AppRule.ADMIN), li = s.staffByMobile(AppRule.SALES);
            // 王 joins 李's department and 赵 joins 张's, giving each department two staff.
            Store.Staff wang = s.addStaff(li.companyId, li.departmentId, li.roleId, "王销售", "13800000002", "123456", 0);
            Store.Staff zhao = s.addStaff(li.companyId, zhang.departmentId, li.roleId, "赵销售", "13800000003", "123456", 0);
            // Today's calls are stamped now, and the five older ones exactly one day earlier.
            long now = System.currentTimeMillis(), yesterday = now - 86_400_000L;
            // 李 has three calls today, two connected, 180 s in all. 张 has two with one connected,
            // 王 has one today and five yesterday, and 赵 has none.
            s.addCallRecord(li, "13900000001", now, 60);
            s.addCallRecord(li, "13900000002", now, 120);
            s.addCallRecord(li, "13900000003", now, 0);
            s.addCallRecord(zhang, "13900000004", now, 30);
            s.addCallRecord(zhang, "13900000005", now, 0);
            s.addCallRecord(wang, "13900000006", now, 45);
            for (int i = 0; i < 5; i++) {
                s.addCallRecord(wang, "1390000001" + i, yesterday, 10);
            }
            // 赵 owns two customers and 李 one; 张 and 王 own none.
            Store.Customer c1 = s.addCustomer(zhao, "客户甲", "13700000001", "甲公司");
            s.addCustomer(zhao, "客户乙", "13700000002", "乙公司");
            Store.Customer c3 = s.addCustomer(li, "客户丙", "13700000003", "丙公司");
            // 李's orders total 2000. 张's total 1000 plus the approved 500, while the rejected 9000
            // (status 3) is left out of the ranking.
            s.addOrder(li, c3, "2000");
            s.addOrder(zhang, c1, "1000");
            s.addOrder(zhang, c1, "500").auditorStatus = 2;
            s.addOrder(zhang, c1, "9000").auditorStatus = 3;
        }
        // The activity opens with its defaults, call ranking for today.
        app.login(AppRule.ADMIN);
        activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        list = activity.findViewById(R.id.rlv_data);
    }

    /** Taps row {@code position} of the drop-down popup the screen has just shown. */
    static void pick(Activity activity, int position) {
        // The popup is captured before the click so the last wait can watch it close.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.rlv_data);
        // Rows may arrive after the popup shows, so the wait lasts until the wanted position
        // exists.
        waitFor(() -> rows.getAdapter().getItemCount() > position);
        row(rows, position).performClick();
        waitFor(() -> !popup.isShowing());
    }

    private void waitForRows(int count, String firstName) {
        // Count alone is not enough: switching from call to customer ranking keeps four rows, so
        // the old list would pass until the first name changes too.
        waitFor(() -> list.getAdapter().getItemCount() == count
                && firstName.equals(text(row(list, 0), R.id.tv_name)));
    }

    private String names() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            b.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.tv_name));
        }
        return b.toString();
    }

    @Test
    public void todaysCallRankingMarksTheTopThree() {
        assertEquals("拨号排行", text(activity.getWindow().getDecorView(), R.id.tv_ranking));
        assertEquals("今天", text(activity.getWindow().getDecorView(), R.id.tv_date));
        waitForRows(4, "李销售");
        assertEquals("李销售,张经理,王销售,赵销售", names());
        View first = row(list, 0);
        assertEquals("销售二部", text(first, R.id.tv_branch));
        // 李's 2 connected of 3 calls shows as 66.7%. The 180 s total is 00:03:00, and the average
        // over the two connected calls is 90 s, or 00:01:30.
        assertEquals("3", text(first, R.id.tv_callNum));
        assertEquals("2", text(first, R.id.tv_connectNum));
        assertEquals("66.7%", text(first, R.id.tv_connectRatio));
        assertEquals("00:03:00", text(first, R.id.tv_allTime));
        assertEquals("00:01:30", text(first, R.id.tv_averageTime));
        // The top three rows get their medal images in order and the box_bgfive card background.
        // The fourth row's medal is invisible, not gone.
        int[] medals = {R.mipmap.rankingone, R.mipmap.rankingtwo, R.mipmap.rankingthree};
        for (int i = 0; i < 3; i++) {
            View medal = row(list, i).findViewById(R.id.iv_ranking);
            assertEquals(View.VISIBLE, medal.getVisibility());
            assertEquals(medals[i], shadowOf(medal.getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.box_bgfive,
                    shadowOf(row(list, i).findViewById(R.id.ll_box).getBackground()).getCreatedFromResId());
        }
        assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.iv_ranking).getVisibility());
    }

    @Test
    public void typeDepartmentAndDateDropdownsRefetchTheRanking() {
        waitForRows(4, "李销售");
        click(activity, R.id.ll_ranking);
        // Type row 1 is the customer ranking: 赵 has 2 customers, 李 has 1, then 张 and 王 have none.
        pick(activity, 1);
        assertEquals("客户排行", text(activity.getWindow().getDecorView(), R.id.tv_ranking));
        waitForRows(4, "赵销售");
        assertEquals("赵销售,李销售,张经理,王销售", names());
        assertEquals("2", text(row(list, 0), R.id.tv_allNum));
        assertEquals("2", text(row(list, 0), R.id.tv_todayNum));

        click(activity, R.id.ll_ranking);
        // Type row 2 ranks by order amount: 李 with 2000.00, then 张 with 1000 + 500 = 1500.00.
        pick(activity, 2);
        waitForRows(4, "李销售");
        assertEquals("李销售,张经理,王销售,赵销售", names());
        assertEquals("2000.00", text(row(list, 0), R.id.tv_amount));
        assertEquals("2", text(row(list, 1), R.id.tv_orderNum)); // the rejected order is left out
        assertEquals("1500.00", text(row(list, 1), R.id.tv_amount));

        click(activity, R.id.ll_staff);
        // Department row 2 is 销售二部, which leaves 李 and 王.
        pick(activity, 2);
        assertEquals("销售二部", text(activity.getWindow().getDecorView(), R.id.tv_staff));
        waitForRows(2, "李销售");
        assertEquals("李销售,王销售", names());

        click(activity, R.id.ll_date);
        // Date row 1 is yesterday. Switching the type back to calls then refetches with both
        // filters kept: 王 made five calls yesterday and 李 none.
        pick(activity, 1);
        assertEquals("昨天", text(activity.getWindow().getDecorView(), R.id.tv_date));
        click(activity, R.id.ll_ranking);
        pick(activity, 0);
        waitForRows(2, "王销售");
        assertEquals("5", text(row(list, 0), R.id.tv_callNum));
        assertEquals("0", text(row(list, 1), R.id.tv_callNum));
    }
}
