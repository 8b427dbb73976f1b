/*
 * Drives the customer screens under Robolectric against the Store held by AppRule. Each test seeds
 * customers under the store's lock, logs in as a staff role, opens a screen, waits for its list to
 * fill and then acts through taps, popups and confirm dialogs. Results are checked on screen,
 * through row counts and texts, and in the store's own Customer objects.
 * pagesAfterAFailureAndAReload holds one paging scenario that five tests run on different screens,
 * each passing its endpoint and its own way to reload page 1.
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
import static com.lr.xiaojianke.ui.CustomerUi.pick;
import static com.lr.xiaojianke.ui.CustomerUi.popup;
import static com.lr.xiaojianke.AppRule.row;
import static com.lr.xiaojianke.AppRule.shownRows;
import static com.lr.xiaojianke.ui.CustomerUi.rowText;
import static com.lr.xiaojianke.ui.CustomerUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.ResourceBean;
import com.lr.xiaojianke.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** My customers (add and edit), the high seas, follow-ups due and all customers. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListsTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Adds a customer owned by the staff member whose mobile is owner, with the company name made
     * by appending 公司 to the name. The store's lock is taken because the app's requests read the
     * same store, as the reload step shows by holding it to delay a reply.
     */
    private Store.Customer customer(String owner, String name, String mobile) {
        synchronized (app.store()) {
            return app.store().addCustomer(app.store().staffByMobile(owner), name, mobile, name + "公司");
        }
    }

    /**
     * Makes a customer with no owner, the state the high-seas list shows and a release produces:
     * it is created under the admin and then its staffId is cleared.
     */
    private Store.Customer pooled(String name, String mobile) {
        Store.Customer c = customer(AppRule.ADMIN, name, mobile);
        synchronized (app.store()) {
            c.staffId = null;
        }
        return c;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rlv_data);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when this
     * returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Checks that an intent starts CustomerDetailsActivity with the given type extra and a bean
     * JSON whose customerId, parsed with fastjson as CustomerBean, is the customer's id. The
     * screens send type 3 from my customers and from follow-ups, 2 from the high seas and 1 from
     * all customers.
     */
    private static void assertOpened(Intent intent, String type, Store.Customer c) {
        assertEquals(CustomerDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(c.id, JSON.parseObject(intent.getStringExtra("bean"), CustomerBean.class).getCustomerId());
    }

    /** 流入公海 from the first row's more menu, confirmed. */
    /** Releases the first row, the customer given, to the high seas. */
    private void releaseFirstRow(RecyclerView rv, Store.Customer released) {
        // The more icon opens a popup whose release item then asks for confirmation.
        tap(row(rv, 0).findViewById(R.id.iv_more));
        tap(popup().findViewById(R.id.ll_release));
        confirm("是否流入客户公海?");
        waitForToast("释放成功");
        // The owner is read only after the success toast, under the lock.
        synchronized (app.store()) {
            assertNull(released.staffId);
        }
    }

    /**
     * Fires the keyword field's search action without changing its text, which these tests use to
     * reload page 1 with the current filters.
     */
    private static void search(Activity a) {
        ((EditText) a.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Logs in as the admin, who owns 12 customers due for follow-up today: pages of 10 and 2. */
    private void twelveCustomers() throws Exception {
        app.login(AppRule.ADMIN);
        // Follow-up times are noon today in the Shanghai zone, stored as epoch seconds, so all
        // twelve are due today whatever the machine's zone.
        java.time.ZoneId zone = java.time.ZoneId.of("Asia/Shanghai");
        // i runs from 10 to 21, giving names 客户10 to 客户21 and eleven-digit mobiles 13900000010 to
        // 13900000021.
        for (int i = 10; i < 22; i++) {
            Store.Customer c = customer(AppRule.ADMIN, "客户" + i, "139000000" + i);
            synchronized (app.store()) {
                c.nextFollowTime = LocalDate.now(zone).atTime(12, 0).atZone(zone).toEpochSecond();
            }
        }
    }

    /**
     * A failed load-more is retried for the same page; page 1's reload takes the old rows off the
     * screen at once; after that reload, load-more reaches page 2 again.
     */
    private void pagesAfterAFailureAndAReload(Activity a, String path, Runnable reload) {
        RecyclerView rv = list(a);
        View root = a.getWindow().getDecorView();
        waitFor(() -> count(rv) == 10);
        // app.failNext is given the endpoint and a scroll to the end, the gesture that retries the
        // load.
        app.failNext(path, () -> Tabs.scrollToEnd(root));
        Tabs.list(root).scrollBy(0, -50);
        Tabs.scrollToEnd(root);
        // Reaching 12 means the retry asked for page 2 again, 10 plus 2; had the failed page been
        // counted as loaded, the retry would have asked for page 3 and found nothing.
        waitFor(() -> count(rv) == 12);
        row(rv, 0);
        synchronized (app.store()) { // holds the reply back
            reload.run();
            // Zero rows straight after the reload call, while no reply can arrive, shows that the
            // reload cleared the old rows itself rather than waiting for page 1's reply.
            assertEquals(0, shownRows(rv));
        }
        // Once the lock is released page 1 returns its 10 rows; the final scroll must then fetch
        // page 2 again to reach 12, which shows the reload reset the page counter.
        waitFor(() -> count(rv) == 10);
        Tabs.scrollToEnd(root);
        waitFor(() -> count(rv) == 12);
    }

    @Test
    public void myCustomersPageAfterAFailureAndAReload() throws Exception {
        twelveCustomers();
        MyCustomerActivity a = open(MyCustomerActivity.class, new Intent());
        pagesAfterAFailureAndAReload(a, "customer/getMyList", () -> search(a));
    }

    @Test
    public void allCustomersPageAfterAFailureAndAReload() throws Exception {
        twelveCustomers();
        AllCustomerActivity a = open(AllCustomerActivity.class, new Intent());
        pagesAfterAFailureAndAReload(a, "customer/getList", () -> search(a));
    }

    @Test
    public void highSeasPageAfterAFailureAndAReload() throws Exception {
        twelveCustomers();
        synchronized (app.store()) {
            // Clearing every owner puts all twelve customers in the high seas.
            app.store().customers.forEach(c -> c.staffId = null);
        }
        CustomerHighSeasActivity a = open(CustomerHighSeasActivity.class, new Intent());
        pagesAfterAFailureAndAReload(a, "customer/getHighSeaList", () -> search(a));
    }

    @Test
    public void followUpsDuePageAfterAFailureAndAReload() throws Exception {
        twelveCustomers();
        CoordinatesCustomerActivity a = open(CoordinatesCustomerActivity.class, new Intent());
        // Reloads by opening the day popup from tv_right and tapping its first option.
        pagesAfterAFailureAndAReload(a, "customer/getWaitFollowList", () -> {
            click(a, R.id.tv_right);
            row((RecyclerView) popup().findViewById(R.id.rlv_data), 0).performClick();
        });
    }

    @Test
    public void pickACustomerPageAfterAFailureAndARefresh() throws Exception {
        twelveCustomers();
        SelCustomerActivity a = open(SelCustomerActivity.class, new Intent());
        // This screen reloads through pull-to-refresh rather than a search.
        pagesAfterAFailureAndAReload(a, "customer/getList",
                () -> Tabs.pullToRefresh(a.getWindow().getDecorView()));
    }

    @Test
    public void myCustomersFilterSearchOpenAndRelease() throws Exception {
        app.login(AppRule.ADMIN);
        Store.Customer wang = customer(AppRule.ADMIN, "王一", "13900000001");
        Store.Customer zhao = customer(AppRule.ADMIN, "赵二", "13900000002");
        // Owned by the sales role, so the admin's own list shows only the other two.
        customer(AppRule.SALES, "孙三", "13900000003");
        synchronized (app.store()) {
            // Status 2 is what the 意向 filter selects below.
            zhao.customerStatus = 2;
        }
        MyCustomerActivity a = open(MyCustomerActivity.class, new Intent());
        RecyclerView rv = list(a);
        waitFor(() -> count(rv) == 2);
        // The all-customers icon shows for the admin.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_righttwo).getVisibility());

        click(a, R.id.ll_customer);
        pick("意向");
        waitFor(() -> count(rv) == 1);
        assertEquals("赵二", rowText(rv, 0, R.id.tv_name));
        assertEquals("意向", text(a.getWindow().getDecorView(), R.id.tv_customer));
        click(a, R.id.ll_customer);
        // 不限 drops the status filter, bringing both rows back.
        pick("不限");
        waitFor(() -> count(rv) == 2);

        EditText keyword = a.findViewById(R.id.et_keyword);
        keyword.setText("王");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(rv) == 1 && rowText(rv, 0, R.id.tv_name).equals("王一"));

        tap(row(rv, 0));
        assertOpened(nextStarted(a), "3", wang);

        // With the keyword still 王, releasing 王一 leaves nothing that matches, so the empty view
        // shows.
        releaseFirstRow(rv, wang);
        waitFor(() -> a.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSalesRoleSeesOnlyItsOwnAndNoAllCustomersIcon() throws Exception {
        app.login(AppRule.SALES);
        customer(AppRule.ADMIN, "王一", "13900000001");
        customer(AppRule.SALES, "孙三", "13900000003");
        MyCustomerActivity a = open(MyCustomerActivity.class, new Intent());
        RecyclerView rv = list(a);
        // The sales role owns only 孙三. The icon's visibility and the count are waited on together
        // rather than asserted at once.
        waitFor(() -> a.findViewById(R.id.iv_righttwo).getVisibility() == View.GONE && count(rv) == 1);
        assertEquals("孙三", rowText(rv, 0, R.id.tv_name));
    }

    @Test
    public void addCustomerWithoutATypeShowsInTheListAndEditsFromTheDetailInfoTab() throws Exception {
        app.login(AppRule.ADMIN);
        ActivityController<MyCustomerActivity> mine = Robolectric.buildActivity(MyCustomerActivity.class).setup();
        RecyclerView rv = list(mine.get());
        waitFor(() -> mine.get().findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        click(mine.get(), R.id.iv_right);
        AddCustomerActivity add = open(AddCustomerActivity.class, nextStarted(mine.get()));
        View root = add.getWindow().getDecorView();
        // Each empty required field stops the save with its own prompt, in the order name, phone,
        // company. View ids are kept as strings in the table and parsed back for type.
        String[][] steps = {{"请输入姓名", "" + R.id.et_name, "钱四"}, {"请输入联系电话", "" + R.id.et_phone, "13900000004"},
            {"请输入公司名称", "" + R.id.et_companyname, "钱氏商贸"}};
        for (String[] step : steps) {
            click(add, R.id.tv_save);
            waitForToast(step[0]);
            type(root, Integer.parseInt(step[1]), step[2]);
        }
        click(add, R.id.tv_save);
        // With all text filled, the missing status is the last check.
        waitForToast("请选择客户状态");
        click(add, R.id.ll_state);
        // tv_bj sets the state label to 报价, which is stored below as status 3.
        tap(popup().findViewById(R.id.tv_bj));
        assertEquals("报价", text(root, R.id.tv_state));
        click(add, R.id.tv_save);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        Store.Customer c;
        synchronized (app.store()) {
            c = app.store().customerByMobile(app.store().staffByMobile(AppRule.ADMIN).companyId, "13900000004");
            assertEquals("钱四", c.contactName);
            assertEquals(3, c.customerStatus);
            // No type was picked, so customerType is 0.
            assertEquals(0, c.customerType);
        }
        // The list shows the new customer only after this pause and resume of the list screen.
        mine.pause().resume();
        waitFor(() -> count(rv) == 1);
        assertEquals("钱四", rowText(rv, 0, R.id.tv_name));

        tap(row(rv, 0));
        CustomerDetailsActivity details = open(CustomerDetailsActivity.class, nextStarted(mine.get()));
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.tv_name).equals("钱四"));
        click(details, R.id.tv_edit);
        Intent edit = nextStarted(details);
        // The detail screen's edit action reopens the add form with type update, which shows the
        // 修改客户 title and the saved state.
        assertEquals("update", edit.getStringExtra("type"));
        AddCustomerActivity upd = open(AddCustomerActivity.class, edit);
        View form = upd.getWindow().getDecorView();
        assertEquals("修改客户", text(form, R.id.tv_menuname));
        assertEquals("报价", text(form, R.id.tv_state));
        type(form, R.id.et_name, "钱四四");
        click(upd, R.id.ll_state);
        // tv_cj changes the status to 4, while the type saved earlier stays 0.
        tap(popup().findViewById(R.id.tv_cj));
        click(upd, R.id.tv_save);
        waitForToast("修改成功");
        assertTrue(upd.isFinishing());
        synchronized (app.store()) {
            assertEquals("钱四四", c.contactName);
            assertEquals(4, c.customerStatus);
            assertEquals(0, c.customerType);
        }
    }

    @Test
    public void addCustomerPrefillsFromACallOrAResource() throws Exception {
        app.login(AppRule.ADMIN);
        // A dial-type start fills the phone field from the phone extra.
        AddCustomerActivity dial = open(AddCustomerActivity.class,
                new Intent().putExtra("type", "dial").putExtra("phone", "13911112222"));
        assertEquals("13911112222", text(dial.getWindow().getDecorView(), R.id.et_phone));

        Store.Resource res;
        synchronized (app.store()) {
            int me = app.store().staffByMobile(AppRule.ADMIN).id;
            // Picks a resource the admin owns from the store's resources; get() fails the test if
            // there is none.
            res = app.store().resources.stream().filter(r -> r.staffId != null && r.staffId == me).findFirst().get();
        }
        // the row as ResourcesFragment holds it (Gson from resource/getMyList)
        ResourceBean bean = new Gson().fromJson("{\"resource_id\":" + res.id + ",\"contact_name\":\"" + res.contactName
                + "\",\"contact_mobile\":\"" + res.contactMobile + "\",\"contact_company\":\"" + res.contactCompany
                + "\"}", ResourceBean.class);
        // The bean crosses the intent as fastjson text, so the form has to read back fields that
        // Gson filled from snake-case keys.
        AddCustomerActivity fromRes = open(AddCustomerActivity.class,
                new Intent().putExtra("type", "resources").putExtra("zybean", JSON.toJSONString(bean)));
        assertEquals(res.contactName, text(fromRes.getWindow().getDecorView(), R.id.et_name));
        click(fromRes, R.id.ll_state);
        tap(popup().findViewById(R.id.tv_cf));
        click(fromRes, R.id.ll_type);
        // tv_one picks type 1.
        tap(popup().findViewById(R.id.tv_one));
        click(fromRes, R.id.tv_save);
        waitForToast("添加成功");
        synchronized (app.store()) {
            Store.Customer c = app.store().customerByMobile(res.companyId, res.contactMobile);
            // Saving links both ways: the customer records the resource id and the resource
            // records the new customer's id.
            assertEquals(res.id, (int) c.resourceId);
            assertEquals(1, c.customerType);
            assertEquals(c.id, (int) res.convertedCustomerId);
        }

        // With resource id 0, the same form's save is refused with the 该资源添加失败 toast.
        bean.setResourceId(0);
        AddCustomerActivity unlinked = open(AddCustomerActivity.class,
                new Intent().putExtra("type", "resources").putExtra("zybean", JSON.toJSONString(bean)));
        click(unlinked, R.id.ll_state);
        tap(popup().findViewById(R.id.tv_cf));
        click(unlinked, R.id.tv_save);
        waitForToast("该资源添加失败");
    }

    @Test
    public void highSeasClaimAndDeleteAfterConfirming() throws Exception {
        // The sales role sees both ownerless customers but not 孙三, whom the admin owns.
        app.login(AppRule.SALES);
        Store.Customer wang = pooled("王一", "13900000001");
        Store.Customer zhao = pooled("赵二", "13900000002");
        customer(AppRule.ADMIN, "孙三", "13900000003");
        CustomerHighSeasActivity a = open(CustomerHighSeasActivity.class, new Intent());
        RecyclerView rv = list(a);
        waitFor(() -> count(rv) == 2);
        // The order of the two rows is not fixed, so w is the index of 王一.
        int w = rowText(rv, 0, R.id.tv_name).equals("王一") ? 0 : 1;
        tap(row(rv, w));
        assertOpened(nextStarted(a), "2", wang);

        tap(row(rv, w).findViewById(R.id.iv_add));
        confirm("确认领取该客户？");
        waitForToast("领取成功");
        // Claiming takes the row out of the pool, leaving 赵二 alone at index 0.
        waitFor(() -> count(rv) == 1);
        assertEquals("赵二", rowText(rv, 0, R.id.tv_name));
        tap(row(rv, 0).findViewById(R.id.iv_del));
        confirm("确认删除该客户？");
        waitForToast("删除成功");
        waitFor(() -> a.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        synchronized (app.store()) {
            // The claim made the sales role the owner, and the delete set the deleted flag.
            assertEquals(app.store().staffByMobile(AppRule.SALES).id, (int) wang.staffId);
            assertTrue(zhao.deleted);
        }
    }

    @Test
    public void followUpsDueByDayOpenAndRelease() throws Exception {
        app.login(AppRule.ADMIN);
        Store.Customer today = customer(AppRule.ADMIN, "王一", "13900000001");
        Store.Customer tomorrow = customer(AppRule.ADMIN, "赵二", "13900000002");
        // 孙三 gets no follow-up time and is not among the 2 rows first shown.
        customer(AppRule.ADMIN, "孙三", "13900000003");
        java.time.ZoneId zone = java.time.ZoneId.of("Asia/Shanghai");
        synchronized (app.store()) {
            today.nextFollowTime = LocalDate.now(zone).atTime(12, 0).atZone(zone).toEpochSecond();
            // Tomorrow at 9:30 in the same zone, so the 明天 filter picks only 赵二.
            tomorrow.nextFollowTime = LocalDate.now(zone).plusDays(1).atTime(9, 30).atZone(zone).toEpochSecond();
        }
        CoordinatesCustomerActivity a = open(CoordinatesCustomerActivity.class, new Intent());
        RecyclerView rv = list(a);
        waitFor(() -> count(rv) == 2);
        click(a, R.id.tv_right);
        pick("明天");
        waitFor(() -> count(rv) == 1 && rowText(rv, 0, R.id.tv_name).equals("赵二"));
        // The chosen day's label replaces tv_right's text.
        assertEquals("明天", text(a.getWindow().getDecorView(), R.id.tv_right));
        tap(row(rv, 0));
        assertOpened(nextStarted(a), "3", tomorrow);
        click(a, R.id.tv_right);
        pick("今天");
        waitFor(() -> count(rv) == 1 && rowText(rv, 0, R.id.tv_name).equals("王一"));
        // Releasing 王一, the only row for today, empties the list.
        releaseFirstRow(rv, today);
        waitFor(() -> a.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void allCustomersByDepartmentAndRelease() throws Exception {
        app.login(AppRule.ADMIN);
        customer(AppRule.ADMIN, "王一", "13900000001");
        Store.Customer sun = customer(AppRule.SALES, "孙三", "13900000003");
        MyCustomerActivity mine = open(MyCustomerActivity.class, new Intent());
        // The admin owns only 王一 here.
        waitFor(() -> count(list(mine)) == 1);
        click(mine, R.id.iv_righttwo);
        AllCustomerActivity a = open(AllCustomerActivity.class, nextStarted(mine));
        RecyclerView rv = list(a);
        // All customers shows both of the company's customers.
        waitFor(() -> count(rv) == 2);

        // a department tapped, then the popup dismissed without a staff pick, filters nothing
        click(a, R.id.ll_staff);
        pick((RecyclerView) popup().findViewById(R.id.rlv_data), "销售二部");
        // Tapping the popup's view closes it with only a department chosen.
        tap(popup().findViewById(R.id.view));
        // A third customer is added so that the reload's count of 3 proves the search ran without
        // a department filter.
        customer(AppRule.ADMIN, "钱四", "13900000004");
        search(a);
        waitFor(() -> count(rv) == 3);
        // The label keeps its default 部门员工 text, since no staff member was picked.
        assertEquals("部门员工", text(a.getWindow().getDecorView(), R.id.tv_staff));

        click(a, R.id.ll_staff);
        View staff = popup();
        pick((RecyclerView) staff.findViewById(R.id.rlv_data), "销售二部");
        // 不限 in the staff column keeps the whole 销售二部 department, where only 孙三 of the customers
        // belongs.
        pick((RecyclerView) staff.findViewById(R.id.rlv_datatwo), "不限");
        waitFor(() -> count(rv) == 1 && rowText(rv, 0, R.id.tv_name).equals("孙三"));
        assertEquals("销售二部", text(a.getWindow().getDecorView(), R.id.tv_staff));
        tap(row(rv, 0));
        assertOpened(nextStarted(a), "1", sun);

        releaseFirstRow(rv, sun);
        // After the release the filtered list is empty; the count is checked here, not the empty
        // view.
        waitFor(() -> count(rv) == 0);
    }

    @Test
    public void homeMenuOpensTheCustomerScreens() throws Exception {
        app.login(AppRule.SALES);
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView menu = main.findViewById(R.id.rlv_menu);
        // Each label is picked from the home menu and must start its screen; the sales role is
        // logged in, so these items show for a non-admin.
        String[][] items = {{"我的客户", MyCustomerActivity.class.getName()},
            {"客户公海", CustomerHighSeasActivity.class.getName()}, {"跟进客户", CoordinatesCustomerActivity.class.getName()}};
        for (String[] item : items) {
            pick(menu, item[0]);
            assertEquals(item[1], nextStarted(main).getComponent().getClassName());
        }
    }
}
