/*
 * Seeds customers, calls, orders and follow-up logs in the store, opens CustomerDetailsActivity by
 * tapping a row on one of the customer list screens, and switches its ViewPager to check each tab.
 * Before each test the default time zone is set to Asia/Shanghai, and after it the saved zone is
 * put back. The tests cover the info, call, follow-up and order tabs, status changes and release,
 * claiming and deleting from the high seas, adding a follow-up record, and recreating the screen.
 * One shared helper checks paging after failed loads on three of the tabs.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static com.lr.xiaojianke.ui.CustomerUi.confirm;
import static com.lr.xiaojianke.ui.CustomerUi.count;
import static com.lr.xiaojianke.ui.CustomerUi.popup;
import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.shownRows;
import static com.lr.xiaojianke.ui.CustomerUi.rowText;
import static com.lr.xiaojianke.ui.CustomerUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

/** The customer detail (types 1, 2, 3, its tabs and sheets) and adding a follow-up record. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Holds the JVM's default zone from before the test, so restoreTime can put it back.
     */
    private TimeZone zone;

    /** The phone is in the server's time zone, so "today" is the same day on both sides. */
    @Before
    public void chinaTime() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(zone);
    }

    /**
     * Creates the customer under the store's lock with a company name of name + "公司", so 王一 gets
     * 王一公司, which the info tab then shows.
     */
    private Store.Customer customer(String owner, String name, String mobile) {
        synchronized (app.store()) {
            return app.store().addCustomer(app.store().staffByMobile(owner), name, mobile, name + "公司");
        }
    }

    /** Opens the customer's row from a list screen and returns the detail screen it starts. */
    private static ActivityController<CustomerDetailsActivity> openRow(Activity list, String name) {
        // Rows are matched by their tv_name text, and the first match is tapped. The detail screen
        // is built from the intent that tap started and returned as a controller, so callers can
        // pause, recreate or destroy it. With no match, an AssertionError is thrown.
        RecyclerView rv = list.findViewById(R.id.rlv_data);
        waitFor(() -> count(rv) > 0);
        for (int i = 0; i < count(rv); i++) {
            if (rowText(rv, i, R.id.tv_name).equals(name)) {
                tap(row(rv, i));
                return Robolectric.buildActivity(CustomerDetailsActivity.class, nextStarted(list)).setup();
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Tab index 0 is info, 1 calls, 2 follow-ups and 3 orders. The helper waits until a fragment
     * of the given class is attached and returns the first such fragment's view.
     */
    private static View tab(CustomerDetailsActivity a, int index, Class<? extends Fragment> page) {
        ((ViewPager) a.findViewById(R.id.fl_context)).setCurrentItem(index);
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance));
        return a.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get().getView();
    }

    @Test
    public void detailTabsStatusAndRelease() throws Exception {
        app.login(AppRule.ADMIN);
        Store.Customer wang = customer(AppRule.ADMIN, "王一", "13900000001");
        synchronized (app.store()) {
            Store.Staff me = app.store().staffByMobile(AppRule.ADMIN);
            // With status 2 and a remark, the info tab shows an empty tv_yx and 报价 in tv_bj.
            wang.customerStatus = 2;
            wang.remark = "老客户";
            // One call record from a minute ago, so the call tab shows one row with the number.
            app.store().addCallRecord(me, "13900000001", System.currentTimeMillis() - 60_000, 65);
            app.store().addOrder(me, wang, "1200.00");
        }
        CustomerDetailsActivity a = openRow(Robolectric.buildActivity(MyCustomerActivity.class).setup().get(), "王一").get();
        View info = tab(a, 0, CustomerdetailsViewFragment.class);
        waitFor(() -> text(info, R.id.tv_name).equals("王一"));
        assertEquals("王一公司", text(info, R.id.tv_company));
        assertEquals("老客户", text(info, R.id.tv_remarks));
        assertEquals("", text(info, R.id.tv_yx));
        assertEquals("报价", text(info, R.id.tv_bj));

        RecyclerView calls = tab(a, 1, CustomerdetailsCallRecordFragment.class).findViewById(R.id.rlv_data);
        waitFor(() -> count(calls) == 1);
        assertTrue(rowText(calls, 0, R.id.tv_info).contains("13900000001"));

        View orders = tab(a, 3, CustomerdetailsOrderFragment.class);
        RecyclerView orderList = orders.findViewById(R.id.rlv_data);
        waitFor(() -> count(orderList) == 1);
        assertEquals("王一", rowText(orderList, 0, R.id.tv_name));
        // The bottom button's label follows the tab: 添加订单 on orders, 更改客户状态 on info, 添加跟进记录 on
        // follow-ups.
        assertEquals("添加订单", text(a.findViewById(R.id.ll_btntwo), R.id.tv_state));

        tab(a, 0, CustomerdetailsViewFragment.class);
        assertEquals("更改客户状态", text(a.findViewById(R.id.ll_btntwo), R.id.tv_state));
        tap(a.findViewById(R.id.ll_btntwo).findViewById(R.id.tv_state));
        // Choosing tv_bj in the status popup stores status 3 and clears that label on the info
        // tab.
        tap(popup().findViewById(R.id.tv_bj));
        waitForToast("修改成功");
        waitFor(() -> text(info, R.id.tv_bj).isEmpty());
        synchronized (app.store()) {
            assertEquals(3, wang.customerStatus);
        }

        // Releasing from the top-right menu needs a confirmation; afterwards the customer has no
        // owner and the screen closes.
        click(a, R.id.iv_right);
        tap(popup().findViewById(R.id.ll_release));
        confirm("是否流入客户公海?");
        waitFor(a::isFinishing);
        synchronized (app.store()) {
            assertNull(wang.staffId);
        }
    }

    @Test
    public void aRecreatedDetailKeepsItsCustomer() throws Exception {
        app.login(AppRule.ADMIN);
        customer(AppRule.ADMIN, "王一", "13900000001");
        synchronized (app.store()) {
            app.store().addCallRecord(app.store().staffByMobile(AppRule.ADMIN), "13900000001", System.currentTimeMillis(), 65);
        }
        ActivityController<CustomerDetailsActivity> details =
                openRow(Robolectric.buildActivity(MyCustomerActivity.class).setup().get(), "王一");
        tab(details.get(), 1, CustomerdetailsCallRecordFragment.class);
        // The screen is recreated while on tab 1; the rebuilt one must still load the same
        // customer on both the info and call tabs.
        CustomerDetailsActivity a = details.recreate().get();
        View info = tab(a, 0, CustomerdetailsViewFragment.class);
        waitFor(() -> text(info, R.id.tv_name).equals("王一"));
        RecyclerView calls = tab(a, 1, CustomerdetailsCallRecordFragment.class).findViewById(R.id.rlv_data);
        waitFor(() -> count(calls) == 1);
    }

    @Test
    public void invalidStatusClosesAndAllCustomersReleaseAnyOwner() throws Exception {
        app.login(AppRule.ADMIN);
        Store.Customer sun = customer(AppRule.SALES, "孙三", "13900000003");
        Store.Customer li = customer(AppRule.SALES, "李四", "13900000004");
        // The admin opens customers owned by the sales user from the all-customers list.
        Activity all = Robolectric.buildActivity(AllCustomerActivity.class).setup().get();
        CustomerDetailsActivity a = openRow(all, "孙三").get();
        tap(a.findViewById(R.id.ll_btntwo).findViewById(R.id.tv_state));
        // Choosing tv_wx stores status 99 and closes the detail.
        tap(popup().findViewById(R.id.tv_wx));
        waitFor(a::isFinishing);
        synchronized (app.store()) {
            assertEquals(99, sun.customerStatus);
        }
        // The same list screen is reused to open the second customer.
        CustomerDetailsActivity b = openRow(all, "李四").get();
        click(b, R.id.iv_right);
        tap(popup().findViewById(R.id.ll_release));
        confirm("是否流入客户公海?");
        waitFor(b::isFinishing);
        synchronized (app.store()) {
            assertNull(li.staffId);
        }
    }

    @Test
    public void highSeasDetailOffersOnlyClaimAndDelete() throws Exception {
        app.login(AppRule.SALES);
        Store.Customer wang = customer(AppRule.ADMIN, "王一", "13900000001");
        Store.Customer zhao = customer(AppRule.ADMIN, "赵二", "13900000002");
        synchronized (app.store()) {
            // Customers with no owner are the ones the high-seas list shows.
            wang.staffId = null;
            zhao.staffId = null;
        }
        Activity seas = Robolectric.buildActivity(CustomerHighSeasActivity.class).setup().get();
        CustomerDetailsActivity a = openRow(seas, "王一").get();
        // From the high seas, the title tabs, the bottom button and the top-right menu are all
        // hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rlv_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_btntwo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_right).getVisibility());
        View info = tab(a, 0, CustomerdetailsViewFragment.class);
        waitFor(() -> text(info, R.id.tv_name).equals("王一"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_add).getVisibility());
        tap(info.findViewById(R.id.tv_add));
        confirm("确认领取该客户？");
        waitFor(a::isFinishing);

        CustomerDetailsActivity b = openRow(seas, "赵二").get();
        View info2 = tab(b, 0, CustomerdetailsViewFragment.class);
        tap(info2.findViewById(R.id.tv_del));
        confirm("确认删除该客户？");
        waitFor(b::isFinishing);
        synchronized (app.store()) {
            // Claiming sets the owner to the sales user's id; deleting marks the customer as
            // deleted.
            assertEquals(app.store().staffByMobile(AppRule.SALES).id, (int) wang.staffId);
            assertTrue(zhao.deleted);
        }
    }

    @Test
    public void followUpRecordWithinFiveDaysShowsInTheTabAndTheDueList() throws Exception {
        app.login(AppRule.ADMIN);
        Store.Customer wang = customer(AppRule.ADMIN, "王一", "13900000001");
        ActivityController<CustomerDetailsActivity> details =
                openRow(Robolectric.buildActivity(MyCustomerActivity.class).setup().get(), "王一");
        CustomerDetailsActivity a = details.get();
        View follow = tab(a, 2, CustomerdetailsFollowUpRecordFragment.class);
        // The empty placeholder shows while no log exists.
        waitFor(() -> follow.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        assertEquals("添加跟进记录", text(a.findViewById(R.id.ll_btntwo), R.id.tv_state));
        tap(a.findViewById(R.id.ll_btntwo).findViewById(R.id.tv_state));
        AddFollowUpRecordActivity add = Robolectric.buildActivity(AddFollowUpRecordActivity.class, nextStarted(a)).setup().get();

        // A save is refused first for a missing time and then for missing content.
        click(add, R.id.tv_save);
        waitForToast("请先选择时间");
        click(add, R.id.rl_seldate);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The latest date the picker offers is five days from today. Its year maximum is that
        // date's year, and when that year is selected, the month maximum is that date's month
        // (Calendar months count from 0, hence +1). From 29 December, for example, the limit is 3
        // January, so the year maximum is the next year.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, 5);
        NumberPicker year = picker.findViewById(R.id.np_year);
        assertEquals(last.get(Calendar.YEAR), year.getMaxValue());
        if (year.getMaxValue() == year.getValue()) {
            assertEquals(last.get(Calendar.MONTH) + 1, ((NumberPicker) picker.findViewById(R.id.np_month)).getMaxValue());
        }
        tap(picker.findViewById(R.id.tv_datepicker_ok));
        String chosen = text(add.getWindow().getDecorView(), R.id.tv_seldate);
        // The chosen time is shown as yyyy-MM-dd HH:mm.
        assertTrue(chosen, chosen.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        click(add, R.id.tv_save);
        waitForToast("请先输入内容");
        type(add.getWindow().getDecorView(), R.id.et_content, "约好明天见面");
        click(add, R.id.tv_save);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        synchronized (app.store()) {
            assertEquals("约好明天见面", wang.followContent);
        }

        // Pausing and resuming the detail makes the follow-up tab reload and show the new record.
        details.pause().resume();
        RecyclerView logs = follow.findViewById(R.id.rlv_data);
        waitFor(() -> count(logs) == 1);
        assertEquals("约好明天见面", rowText(logs, 0, R.id.tv_remarks));
        assertEquals("下次跟进时间：" + chosen, text(follow, R.id.tv_nextDate));

        CoordinatesCustomerActivity due = Robolectric.buildActivity(CoordinatesCustomerActivity.class).setup().get();
        RecyclerView dueList = due.findViewById(R.id.rlv_data);
        waitFor(() -> count(dueList) == 1); // the first load, before the filter's (both append)
        click(due, R.id.tv_right);
        // With the 今天 filter the list must still show just 王一.
        CustomerUi.pick("今天");
        waitFor(() -> count(dueList) == 1 && rowText(dueList, 0, R.id.tv_name).equals("王一"));
    }

    /**
     * Eleven rows on a detail tab of 王一: a failed load more is asked again for the same page;
     * leaving the tab (or the screen, where the tab reloads on resume) and coming back shows page 1
     * once and can load page 2 again; a failed refresh leaves no old rows on screen.
     */
    private void pagesAfterFailuresAndReturn(int index, Class<? extends Fragment> page, String path, boolean reloadsOnResume) {
        ActivityController<CustomerDetailsActivity> details =
                openRow(Robolectric.buildActivity(MyCustomerActivity.class).setup().get(), "王一");
        CustomerDetailsActivity a = details.get();
        View root = tab(a, index, page);
        // Eleven records give a first page of 10, and the empty placeholder stays hidden.
        waitFor(() -> count(root.findViewById(R.id.rlv_data)) == 10);
        assertEquals(View.GONE, root.findViewById(R.id.rl_null).getVisibility());
        // Scrolling to the end starts a load-more that fails; scrolling back a little and to the
        // end again asks for page 2 again, giving 11.
        app.failNext(path, () -> Tabs.scrollToEnd(root));
        Tabs.list(root).scrollBy(0, -100);
        Tabs.scrollToEnd(root);
        waitFor(() -> count(root.findViewById(R.id.rlv_data)) == 11);

        // The follow-up and order tabs reload on resume; the call tab is left by jumping to tab 3
        // and coming back.
        if (reloadsOnResume) {
            details.pause().resume();
        } else {
            // Straight to the settled page: the paging animation only ends as frames are drawn.
            ((ViewPager) a.findViewById(R.id.fl_context)).setCurrentItem(3, false);
        }
        View back = tab(a, index, page);
        // After the return, page 1 is shown once (10 rows, not 20), and page 2 can then be loaded
        // again.
        waitFor(() -> count(back.findViewById(R.id.rlv_data)) == 10);
        Tabs.list(back).scrollBy(0, -100);
        Tabs.scrollToEnd(back);
        waitFor(() -> count(back.findViewById(R.id.rlv_data)) == 11);

        Tabs.row(back, 0);
        // A refresh that fails must leave no old rows shown.
        app.failNext(path, () -> Tabs.pullToRefresh(back));
        assertEquals(0, shownRows(Tabs.list(back)));
        details.pause().stop().destroy(); // its info tab leaves the event bus the next test posts on
    }

    @Test
    public void callTabPagesAfterFailuresAndReturn() throws Exception {
        app.login(AppRule.ADMIN);
        customer(AppRule.ADMIN, "王一", "13900000001");
        synchronized (app.store()) {
            for (int i = 1; i <= 11; i++) {
                // Eleven calls, one to eleven minutes ago, fill one page and one more row.
                app.store().addCallRecord(app.store().staffByMobile(AppRule.ADMIN), "13900000001", System.currentTimeMillis() - i * 60_000L, 65);
            }
        }
        pagesAfterFailuresAndReturn(1, CustomerdetailsCallRecordFragment.class, "customer/getCallDetail", false);
    }

    /** The records show although no next follow-up time is set (none is sent as ""). */
    @Test
    public void followUpTabPagesAfterFailuresAndReturn() throws Exception {
        app.login(AppRule.ADMIN);
        Store.Customer wang = customer(AppRule.ADMIN, "王一", "13900000001");
        synchronized (app.store()) {
            for (int i = 1; i <= 11; i++) {
                Store.FollowLog f = new Store.FollowLog();
                f.id = app.store().newId();
                f.customerId = wang.id;
                f.staffId = app.store().staffByMobile(AppRule.ADMIN).id;
                f.content = "跟进" + i;
                // addTime is in seconds, so each log is i minutes older than now.
                f.addTime = System.currentTimeMillis() / 1000 - i * 60;
                app.store().followLogs.add(f);
            }
        }
        pagesAfterFailuresAndReturn(2, CustomerdetailsFollowUpRecordFragment.class, "customer/getFollowLogList", true);
    }

    @Test
    public void orderTabPagesAfterFailuresAndReturn() throws Exception {
        app.login(AppRule.ADMIN);
        Store.Customer wang = customer(AppRule.ADMIN, "王一", "13900000001");
        synchronized (app.store()) {
            for (int i = 1; i <= 11; i++) {
                // Eleven orders with amounts 100.00 to 1100.00, one page and one more row.
                app.store().addOrder(app.store().staffByMobile(AppRule.ADMIN), wang, i + "00.00");
            }
        }
        pagesAfterFailuresAndReturn(3, CustomerdetailsOrderFragment.class, "sales_order/getMyList", true);
    }
}
