/*
 * Robolectric tests drive the resources tab of MainActivity against the fake server's Store held
 * by AppRule. Each test edits Store records while holding the store's monitor, opens the tab as
 * the admin through open(), then taps filter headers, row icons, row menus and the claim popup. It
 * then waits for the list or the store to settle. open() sets the shared main controller and root
 * view, so it must run before any other helper here. Checks cover both what the rows show and what
 * the store holds afterwards, including failures injected into single server calls.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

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

import java.util.List;
import java.util.stream.Collectors;

/** The resources tab (page 0 of MainActivity): its list, filters, calls, marks and claims. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTabTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts from its own AppRule
     * and store.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by open(); nextCall and popup reach the activity and the application through it.
     */
    private ActivityController<MainActivity> main;
    /**
     * The resources fragment's view; every row and filter lookup searches under it.
     */
    private View root;

    /**
     * Logs in as the admin, taps the resources tab, waits for the fragment and then for the first
     * page of rows, so callers can count rows straight away.
     */
    private ResourcesFragment open() throws Exception {
        main = Tabs.open(app, AppRule.ADMIN, R.id.ll_resources);
        ResourcesFragment f = Tabs.find(main.get().getSupportFragmentManager(), ResourcesFragment.class);
        root = f.getView();
        waitFor(() -> Tabs.list(root).getAdapter().getItemCount() > 0);
        return f;
    }

    /**
     * Counts adapter items, not visible views; Tabs.list measures and lays out the list on every
     * call.
     */
    private int rows() {
        return Tabs.list(root).getAdapter().getItemCount();
    }

    /**
     * Looked up afresh on each call, so edits a test makes to the staff record are seen.
     */
    private Store.Staff admin() {
        return app.store().staffByMobile(AppRule.ADMIN);
    }

    /**
     * Holds the store's monitor like every other store edit in these tests; get() throws
     * NoSuchElementException when no resource has that contact mobile.
     */
    private Store.Resource resource(String mobile) {
        synchronized (app.store()) {
            return app.store().resources.stream().filter(r -> r.contactMobile.equals(mobile)).findFirst().get();
        }
    }

    /**
     * Returns the most recent popup in the whole application, or null before any has opened, so it
     * must be read right after the popup of interest is shown.
     */
    private PopupWindow popup() {
        return shadowOf(main.get().getApplication()).getLatestPopupWindow();
    }

    /** Picks entry i of the dropdown that the filter header opens. */
    private void filter(int header, int i) {
        // Works only because the dropdown just opened is the latest popup; i counts rows of its
        // content.
        root.findViewById(header).performClick();
        Tabs.row(popup().getContentView(), i).performClick();
    }

    /**
     * The returned view is the row's menu popup content; callers click its items by id.
     */
    private View rowMenu(int row) {
        Tabs.row(root, row).findViewById(R.id.iv_more).performClick();
        return popup().getContentView();
    }

    private void callRow(int row) {
        Tabs.row(root, row).findViewById(R.id.iv_call).performClick();
    }

    /**
     * Fails unless the next started intent is a phone call, so a call type that opens no dialer
     * must be checked another way.
     */
    private Intent nextCall() {
        Intent call = nextStarted(main.get());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }

    @Test
    public void listFiltersSearchesAndPages() throws Exception {
        // addTime is held in seconds, so now is in seconds too; now - 3 * 86400 dates the seeded
        // rows three days back.
        long now = System.currentTimeMillis() / 1000;
        synchronized (app.store()) {
            // Hands up to eight unassigned pool resources to the admin as status 1, three days
            // old, while every receiveWay 3 resource is dated today.
            List<Store.Resource> pool = app.store().resources.stream().filter(r -> r.staffId == null)
                    .limit(8).collect(Collectors.toList());
            for (Store.Resource r : pool) {
                r.staffId = admin().id;
                r.receiveWay = 1;
                r.resourceStatus = 1;
                r.addTime = now - 3 * 86400;
            }
            app.store().resources.stream().filter(r -> r.receiveWay == 3).forEach(r -> r.addTime = now);
        }
        open();
        // A page holds 10 rows; scrolling to the end loads the other 3 of the admin's 13.
        assertEquals(10, rows());
        assertEquals("13900010005", text(Tabs.row(root, 0), R.id.tv_phone));
        assertEquals("未拨打", text(Tabs.row(root, 0), R.id.tv_state));
        assertEquals("来源：上级派发", text(Tabs.row(root, 0), R.id.tv_source));
        Tabs.scrollToEnd(root);
        waitFor(() -> rows() == 13);

        // Entry 1 of the call filter keeps 8 rows, and the header switches to that entry's label.
        filter(R.id.ll_call, 1);
        waitFor(() -> rows() == 8);
        assertEquals("已拨打", text(root, R.id.tv_call));
        // Combined with the call filter, entry 3 of the resources filter leaves nothing, so the
        // empty view shows.
        filter(R.id.ll_resources, 3);
        waitFor(() -> root.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        // Clearing only the call filter brings the list back, with the resources filter still at
        // entry 3.
        filter(R.id.ll_call, 0);
        waitFor(() -> root.findViewById(R.id.smart).getVisibility() == View.VISIBLE && rows() == 5);
        filter(R.id.ll_resources, 0);
        waitFor(() -> rows() == 10);
        // The date filter's entry 1 drops the eight rows dated three days back: 13 - 8 = 5.
        filter(R.id.ll_date, 1);
        waitFor(() -> rows() == 5);
        assertEquals("今天", text(root, R.id.tv_date));

        EditText keyword = root.findViewById(R.id.et_keyword);
        keyword.setText("先生3");
        // The search runs on the keyboard's search action, within the date filter already set.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows() == 1);
        assertEquals("13900010003", text(Tabs.row(root, 0), R.id.tv_phone));

        // A second name containing the keyword appears only after a pull reloads the list with the
        // same keyword and filters.
        resource("13900010004").contactName = "李先生3";
        Tabs.pullToRefresh(root);
        waitFor(() -> rows() == 2);
    }

    @Test
    public void aFailedClaimKeepsTheRowsAndAFailedPageIsRetried() throws Exception {
        synchronized (app.store()) {
            app.store().resources.stream().filter(r -> r.staffId == null).limit(8)
                    .forEach(r -> r.staffId = admin().id);
        }
        open();
        // Only the next resource/receive request fails; the claim popup still closes.
        app.server.failNext.add("resource/receive");
        root.findViewById(R.id.iv_right).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        View dialog = popup().getContentView();
        AppRule.type(dialog, R.id.et_num, "3");
        dialog.findViewById(R.id.btn_addnum).performClick();
        waitFor(() -> !popup().isShowing());
        // The rows loaded before the failed claim are still there, with a working row menu.
        assertTrue(rowMenu(0).findViewById(R.id.ll_addcustomer) != null);

        // Scrolls to the end while the next getMyList request fails, so that page is not loaded.
        app.failNext("resource/getMyList", () -> Tabs.scrollToEnd(root));
        // Moving up and then back to the end asks for the failed page again; 13 rows show it was
        // loaded.
        Tabs.list(root).scrollBy(0, -50);
        Tabs.scrollToEnd(root);
        waitFor(() -> rows() == 13);
        // Resetting the date filter reloads from the first page of 10.
        filter(R.id.ll_date, 0);
        waitFor(() -> rows() == 10);
        // Bringing row 0 into view first makes the next scroll to the end a real move that
        // triggers loading.
        Tabs.row(root, 0);
        Tabs.scrollToEnd(root);
        waitFor(() -> rows() == 13);
    }

    @Test
    public void claimChecksTheCountAndMovesPoolResources() throws Exception {
        open();
        root.findViewById(R.id.iv_right).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        View dialog = popup().getContentView();
        // The popup shows 30, the pool's unassigned count, which also caps the input: 30 - 3
        // leaves the 27 checked below.
        assertEquals("30", text(dialog, R.id.tv_addnum));
        dialog.findViewById(R.id.btn_addnum).performClick();
        // Submitting with no count entered is refused with a toast.
        waitForToast("请输入领取数量");
        AppRule.type(dialog, R.id.et_num, "31");
        dialog.findViewById(R.id.btn_addnum).performClick();
        // 31 is one above the 30 on offer and is refused.
        waitForToast("超出领取数量");
        AppRule.type(dialog, R.id.et_num, "3");
        dialog.findViewById(R.id.btn_addnum).performClick();
        waitForToast("成功领取到3个资源！");
        // The admin holds five rows in the default store (the first test reaches 13 after adding
        // eight), so the reload shows 5 + 3 = 8.
        waitFor(() -> rows() == 8);
        synchronized (app.store()) {
            // staffId may be null, so it is checked first, before it is unboxed against the
            // admin's id; claimed resources carry receiveWay 2 and resourceStatus 2.
            assertEquals(3, app.store().resources.stream().filter(r -> r.staffId != null && r.staffId == admin().id
                    && r.receiveWay == 2 && r.resourceStatus == 2).count());
            assertEquals(27, app.store().resources.stream().filter(r -> r.staffId == null).count());
        }
    }

    @Test
    public void rowMenuAddsACustomerCopiesForWechatAndReleases() throws Exception {
        open();
        String mobile = text(Tabs.row(root, 0), R.id.tv_phone);
        // Adding a customer starts AddCustomerActivity marked as coming from resources;
        // Robolectric does not launch it, so the test builds it from that intent.
        rowMenu(0).findViewById(R.id.ll_addcustomer).performClick();
        Intent add = nextStarted(main.get());
        assertEquals(AddCustomerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("resources", add.getStringExtra("type"));
        AddCustomerActivity customer = Robolectric.buildActivity(AddCustomerActivity.class, add).setup().get();
        // The new customer form arrives with the row's phone number filled in.
        assertEquals(mobile, text(customer.getWindow().getDecorView(), R.id.et_phone));
        customer.findViewById(R.id.ll_state).performClick();
        popup().getContentView().findViewById(R.id.tv_yx).performClick();
        customer.findViewById(R.id.ll_type).performClick();
        popup().getContentView().findViewById(R.id.tv_one).performClick();
        customer.findViewById(R.id.tv_save).performClick();
        waitForToast("添加成功");
        // Saving links the resource to the new customer through convertedCustomerId.
        assertTrue(resource(mobile).convertedCustomerId != null);

        // With activity checking on, starting an intent that no installed activity resolves
        // throws, which sends the tap down the copy-and-toast path for the row's number.
        shadowOf(main.get().getApplication()).checkActivities(true);
        String second = text(Tabs.row(root, 1), R.id.tv_phone);
        rowMenu(1).findViewById(R.id.ll_addwx).performClick();
        waitForToast("检查到您手机没有安装微信，请安装后使用该功能");
        ClipboardManager clip = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The number is copied even though the app it is meant for is absent.
        assertEquals(second, clip.getText().toString());

        rowMenu(1).findViewById(R.id.ll_release).performClick();
        // Release asks for confirmation in a dialog; yes frees the resource back to the pool
        // (staffId null) and the list reloads.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForToast("释放成功");
        assertNull(resource(second).staffId);
        waitFor(() -> rows() == 3);
    }

    @Test
    public void markNeedsATypeAndTheRowShowsIt() throws Exception {
        open();
        String mobile = text(Tabs.row(root, 2), R.id.tv_phone);
        rowMenu(2).findViewById(R.id.ll_sign).performClick();
        Intent intent = nextStarted(main.get());
        // The mark screen receives the resource id as a string extra.
        assertEquals(resource(mobile).id + "", intent.getStringExtra("zyid"));
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        sign.findViewById(R.id.tv_save).performClick();
        // Saving with no mark type chosen is refused.
        waitForToast("请选择标记类型");
        sign.findViewById(R.id.ll_state).performClick();
        popup().getContentView().findViewById(R.id.tv_hmd).performClick();
        AppRule.type(sign.getWindow().getDecorView(), R.id.et_content, "投诉");
        sign.findViewById(R.id.tv_save).performClick();
        waitForToast("标记成功");
        assertTrue(sign.isFinishing());
        // The chosen type is stored as resourceStatus 6 along with the typed note, and the tab's
        // row then shows the matching state text.
        assertEquals(6, resource(mobile).resourceStatus);
        assertEquals("投诉", resource(mobile).markContent);
        waitFor(() -> text(Tabs.row(root, 2), R.id.tv_state).equals("黑名单"));
    }

    @Test
    public void directDialMarksTheRowAndUploadsTheCallLogOnReturn() throws Exception {
        // Installs the fake call log before the tab opens; entries added to this list later are
        // what the tab reads on return.
        List<Object[]> log = Tabs.callLog();
        open();
        String mobile = text(Tabs.row(root, 1), R.id.tv_phone);
        callRow(1);
        assertEquals("tel:" + mobile, nextCall().getDataString());
        // The row shows as dialled at once, before the store records status 1.
        assertEquals("已拨打", text(Tabs.row(root, 1), R.id.tv_state));
        waitFor(() -> resource(mobile).resourceStatus == 1);

        // The matching call starts a minute ago; the other number's entry is an hour older still.
        long start = System.currentTimeMillis() - 60_000;
        log.add(new Object[]{"13700000000", start - 3_600_000, 5, 2});
        log.add(new Object[]{mobile, start, 42, 2});
        // Returning runs onStart, which reads the call log and uploads only the call to the
        // dialled number.
        Tabs.backFromCall(main);
        waitFor(() -> app.store().callRecords.size() == 1);
        Store.CallRecord record = app.store().callRecords.get(0);
        assertEquals(mobile, record.calleeNumber);
        assertEquals(start, record.startMs);
        assertEquals(42, record.duration);
        assertEquals(admin().id, record.staffId);
        assertEquals(resource(mobile).id, (int) record.resourceId);

        // A second return uploads nothing more, so the same call is not recorded twice.
        Tabs.backFromCall(main);
        assertEquals(1, app.store().callRecords.size());
    }

    @Test
    public void otherCallTypesAndABlockedNumber() throws Exception {
        open();
        synchronized (app.store()) {
            // Call type 3 offers a number in a popup instead of dialling the row; picking it dials
            // that number.
            admin().callType = 3;
        }
        String first = text(Tabs.row(root, 0), R.id.tv_phone);
        callRow(0);
        waitFor(() -> popup() != null && popup().isShowing());
        View number = popup().getContentView().findViewById(R.id.tv_number);
        assertEquals("02066668888", ((android.widget.TextView) number).getText().toString());
        number.performClick();
        assertEquals("tel:02066668888", nextCall().getDataString());
        // The row is still marked as dialled, and status 1 is stored.
        assertEquals("已拨打", text(Tabs.row(root, 0), R.id.tv_state));
        waitFor(() -> resource(first).resourceStatus == 1);

        synchronized (app.store()) {
            // Call type 5 starts no activity: a toast asks the user to wait for a call back, and
            // the row is still marked.
            admin().callType = 5;
        }
        String second = text(Tabs.row(root, 1), R.id.tv_phone);
        callRow(1);
        waitForToast("请注意接听回拨电话");
        assertEquals("已拨打", text(Tabs.row(root, 1), R.id.tv_state));
        waitFor(() -> resource(second).resourceStatus == 1);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        String third = text(Tabs.row(root, 2), R.id.tv_phone);
        // Blacklists the third row's number for the admin's company in the store only, after the
        // rows were loaded.
        synchronized (app.store()) {
            Store.Blacklist b = new Store.Blacklist();
            b.companyId = admin().companyId;
            b.mobile = third;
            app.store().blacklist.add(b);
        }
        callRow(2);
        // The call is refused, and the list reloads without that number, down to 4 rows.
        waitForToast("该号码已加入黑名单，无法拨打");
        waitFor(() -> rows() == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(!third.equals(text(Tabs.row(root, i), R.id.tv_phone)));
        }
    }
}
