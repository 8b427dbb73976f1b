/*
 * Robolectric tests for the home tab of MainActivity, run against the server and store that
 * AppRule provides. Each test seeds the store under its lock, logs a staff member in through the
 * rule, builds MainActivity, and then reads or clicks the MainFragment at position 2 of the
 * pager's adapter. Clicks are checked through the intent the activity started next, which
 * nextStarted takes off the queue, so later checks see only what came after. openHome and
 * assertBrowserShows are static and package-visible.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.PathBean;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.ViewPagerAdapter;
import com.lr.xiaojianke.bean.MainInfoBean;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.server.Store;
import com.lr.xiaojianke.ui.autocall.AutoCallSettingActivity;
import com.lr.xiaojianke.util.SharePreUtil;
import com.lr.xiaojianke.web.BrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The home tab's dashboard, its entry points and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * main and home are filled by open(). Tests that build MainActivity themselves set main
     * directly and leave home unset.
     */
    private MainActivity main;
    private View home;

    /** Opens the main shell as login leaves it and waits for my/getInfo. */
    static View openHome(MainActivity main) {
        // Position 2 of the pager's adapter is taken to be the home fragment, and the cast fails
        // if another fragment sits there.
        MainFragment f = (MainFragment) ((ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.fl_context))
                .getAdapter()).getItem(2);
        // An empty username means my/getInfo has not answered yet, so the wait ends only after the
        // profile has been bound to the card.
        waitFor(() -> f.getView() != null && !text(f.getView(), R.id.tv_username).isEmpty());
        return f.getView();
    }

    private UserInfoBean open(String mobile) throws Exception {
        // Logging in first puts a session in place before MainActivity is built and sends its
        // requests.
        UserInfoBean user = app.login(mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = openHome(main);
        return user;
    }

    private String started(int id) {
        // Clicks the view and returns the class name of the activity that the click started,
        // taking that intent off the started queue.
        home.findViewById(id).performClick();
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void homeShowsTheStaffCardAndTodaysCallTotals() throws Exception {
        ZoneId zone = ZoneId.of("Asia/Shanghai");
        // Today starts at midnight in Asia/Shanghai. The records at +1, +2 and +3 minutes fall
        // today, and the one an hour before midnight falls yesterday.
        long today = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
        // Seeding holds the store's monitor, as every store write in these tests does.
        synchronized (app.store()) {
            Store.Staff me = app.store().staffByMobile(AppRule.ADMIN);
            app.store().addCallRecord(me, "13900000001", today + 60_000, 3700);
            app.store().addCallRecord(me, "13900000002", today + 120_000, 65);
            app.store().addCallRecord(me, "13900000003", today + 180_000, 0);
            app.store().addCallRecord(me, "13900000004", today - 3_600_000, 100); // yesterday
            // This call is also today but belongs to the SALES staff member, so it must not count
            // toward the admin's totals.
            app.store().addCallRecord(app.store().staffByMobile(AppRule.SALES), "13900000005", today + 60_000, 30);
        }
        open(AppRule.ADMIN);
        assertEquals("张经理", text(home, R.id.tv_username));
        assertEquals("销售一部", text(home, R.id.tv_branch));
        assertEquals(AppRule.ADMIN, text(home, R.id.tv_phone));
        assertEquals("演示公司", text(home, R.id.tv_company));
        // 3765 s over 3 calls today, 2 connected
        assertEquals("1", text(home, R.id.tv_houre));
        assertEquals("2", text(home, R.id.tv_minute));
        assertEquals("45", text(home, R.id.tv_second));
        // The average divides by connected calls, not all calls: 3765 / 2 = 1882.5, shown
        // truncated as 1882.
        assertEquals("1882", text(home, R.id.tv_average));
        assertEquals("3", text(home, R.id.tv_callnum));
        assertEquals("2", text(home, R.id.tv_connect));
        // 2 of 3 is 66.67%, shown with one decimal as 66.7, while the progress bar takes the
        // rounded whole number 67.
        assertEquals("66.7", text(home, R.id.tv_connectRatio));
        assertEquals(67, ((ProgressBar) home.findViewById(R.id.pb_call)).getProgress());
    }

    /**
     * Of the nine menu entries, the first eight start the listed screens in order, and the ninth
     * starts nothing and shows a notice dialog.
     */
    @Test
    public void eachMenuItemOpensItsScreenAndTheRobotShowsANotice() throws Exception {
        open(AppRule.SALES);
        RecyclerView menu = home.findViewById(R.id.rlv_menu);
        Class<?>[] screens = {RankingActivity.class, EmployeeManageActivity.class, MyCustomerActivity.class,
                CustomerHighSeasActivity.class, MyOrderActivity.class, TaskAssessmentActivity.class,
                CoordinatesCustomerActivity.class, AutoCallSettingActivity.class};
        assertEquals(9, menu.getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Idling the main looper lets work posted by the click run before the started intent
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Only positions 0 to 7 have a screen. Position 8 is checked after the loop through
            // the dialog.
            if (i < screens.length) {
                assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
            }
        }
        // Every earlier intent was taken by nextStarted, so an empty queue here shows that the
        // ninth click started nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该功能请在pc端使用", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        assertEquals("知道了", text(dialog.getWindow().getDecorView(), R.id.yes));
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cardsOpenProfileSettingsRankingAndTheStatisticsPage() throws Exception {
        UserInfoBean user = open(AppRule.ADMIN);
        home.findViewById(R.id.rl_userinfo).performClick();
        Intent profile = nextStarted(main);
        assertEquals(UpdUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the staff record as a JSON string extra named bean, parsed
        // back here with fastjson.
        MainInfoBean.staffInfo bean = JSON.parseObject(profile.getStringExtra("bean"), MainInfoBean.staffInfo.class);
        assertEquals("张经理", bean.getStaffName());
        assertEquals(AppRule.ADMIN, bean.getMobile());

        home.findViewById(R.id.iv_right).performClick();
        Intent settings = nextStarted(main);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is passed the display name of the current call type.
        assertEquals("SIM卡呼叫", settings.getStringExtra("CallTypeName"));
        assertEquals(LHRankingActivity.class.getName(), started(R.id.iv_lhRank));

        home.findViewById(R.id.rl_statistics).performClick();
        Intent stats = nextStarted(main);
        // The expected statistics URL is the base path plus platform, version and the logged-in
        // user's token as query parameters.
        String url = PathBean.statisticsurl + "?platform=android&version=1.0&token=" + user.getToken();
        assertEquals(BrowserActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals(url, stats.getStringExtra("url"));
        assertEquals("个人统计", stats.getStringExtra("title"));
        // The browser is opened with the exact intent the fragment started.
        assertBrowserShows(stats, "个人统计", url);
    }

    @Test
    public void withoutTheProfileTheCardsOpenNothing() throws Exception {
        app.login(AppRule.ADMIN);
        // failNext fails only the my/getInfo call made while the activity is being built, so the
        // card never receives a profile.
        app.failNext("my/getInfo", () -> main = Robolectric.buildActivity(MainActivity.class).setup().get());
        // The view is read directly rather than through openHome, whose wait for a username would
        // never end here.
        View card = ((MainFragment) ((ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.fl_context))
                .getAdapter()).getItem(2)).getView();
        card.findViewById(R.id.rl_userinfo).performClick();
        card.findViewById(R.id.iv_right).performClick();
        // peek is used instead of get because nothing at all may have been queued by either click.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /** BrowserActivity shows the title and loads the url, a page the server serves. */
    static void assertBrowserShows(Intent intent, String title, String url) throws Exception {
        // Builds the browser from the given intent and checks both the title bar and the URL that
        // the WebView shadow recorded as loaded.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals(title, text(browser.getWindow().getDecorView(), R.id.tv_browser_title));
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        // Fetching the same URL over HTTP shows the server answers 200 with a page containing the
        // title; try-with-resources closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains(title));
        }
        // The back arrow finishes the activity.
        browser.findViewById(R.id.tv_browser_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aLostSessionOnTheHomeTabLogsOut() throws Exception {
        app.login(AppRule.ADMIN);
        synchronized (app.store()) {
            // Clearing every token makes the saved session unknown to the server, so the home
            // tab's first request reports an expired login.
            app.store().tokens.clear();
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("登录已失效，请重新登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Logging out resets the stored userinfo to an empty string.
        assertEquals("", new SharePreUtil(main).getValue("userinfo", ""));
        assertTrue(main.isFinishing());
    }
}
