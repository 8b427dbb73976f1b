/*
 * Checks MainActivity's three-page shell as the admin. It covers the page and tab shown at start,
 * that bottom-bar taps and ViewPager swipes keep both in step, that a recreated activity loads its
 * pages again, and the double back press that exits. assertTab() checks the ViewPager's page and
 * each tab's icon resource and label colour. page() also checks that the fragment is resumed and
 * its view attached.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.ViewPagerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The main shell's tabs and the double back to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private MainActivity main;

    @Before
    public void open() throws Exception {
        app.login(AppRule.ADMIN);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
    }

    private void assertTab(int page, int selected) {
        assertEquals(page, ((ViewPager) main.findViewById(R.id.fl_context)).getCurrentItem());
        // Each row holds the icon id, the label id, the normal icon and the selected icon. Index 3
        // is used for the selected tab and index 2 for the others.
        int[][] tabs = {{R.id.iv_resources, R.id.tv_resources, R.mipmap.icon_ziyuan, R.mipmap.icon_ziyuansel},
                {R.id.iv_dial, R.id.tv_dial, R.mipmap.icon_bohao, R.mipmap.icon_bohaosel},
                {R.id.iv_main, R.id.tv_main, R.mipmap.icon_main, R.mipmap.icon_mainsel}};
        for (int i = 0; i < 3; i++) {
            ImageView icon = tabBar().findViewById(tabs[i][0]);
            TextView label = tabBar().findViewById(tabs[i][1]);
            assertEquals(tabs[i][i == selected ? 3 : 2], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The selected label is #333333 and the others are #999999.
            assertEquals(Color.parseColor(i == selected ? "#333333" : "#999999"), label.getCurrentTextColor());
        }
    }

    /** The bottom bar (fragment_resources reuses some of its ids). */
    private View tabBar() {
        // The bar is taken as the third child of the ViewPager's parent, so a change in that
        // layout's child order breaks every tab check.
        return ((ViewGroup) main.findViewById(R.id.fl_context).getParent()).getChildAt(2);
    }

    private void tap(int tab) {
        tabBar().findViewById(tab).performClick();
        // Idling the main looper lets any work the click queued run before the page is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown on page i, with its view in place. */
    private Fragment page(int i) {
        Fragment f = ((ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.fl_context)).getAdapter()).getItem(i);
        // This fails if the fragment getItem returns is not resumed with an attached view, meaning
        // it is not the one the pager shows.
        assertTrue(f.isResumed() && f.getView() != null && f.getView().isAttachedToWindow());
        return f;
    }

    @Test
    public void homeFirstThenTabsAndSwipesSwitchPages() {
        // The shell starts on page 2, the home page, with its tab selected.
        assertTab(2, 2);
        assertTrue(page(2) instanceof MainFragment);
        tap(R.id.ll_resources);
        assertTab(0, 0);
        assertTrue(page(0) instanceof ResourcesFragment);
        tap(R.id.ll_dial);
        assertTab(1, 1);
        assertTrue(page(1) instanceof MiddleFragment);
        // a swipe changes the page first; the tab bar follows it
        ((ViewPager) main.findViewById(R.id.fl_context)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(2, 2);
        tap(R.id.ll_main);
        // Tapping the tab of the page already shown leaves both page and tab as they are.
        assertTab(2, 2);
    }

    /** A rotation or a restored process: the system re-creates the pages, and they load again. */
    @Test
    public void aRecreatedShellRestoresItsPages() {
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // After recreate() the MainFragment is found among the restored fragments, not through the
        // adapter.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment).findFirst().get();
        // The admin's name appears once the restored page has loaded its data again.
        waitFor(() -> "张经理".equals(((TextView) home.getView().findViewById(R.id.tv_username)).getText().toString()));
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesTheActivitiesAndExits() throws Exception {
        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the status, so the test process
        // keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission check passes, so the rest of the test runs as it would
            // without a manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            main.onBackPressed();
            waitForToast("再按一次返回键退出");
            // the screen reads the wall clock
            Thread.sleep(2100);
            // 2.1 s have passed, more than the two-second window, so the next press shows the
            // toast again instead of exiting. Resetting the toasts lets the wait see the new one.
            ShadowToast.reset();
            main.onBackPressed();
            waitForToast("再按一次返回键退出");
            assertFalse(main.isFinishing());
            try {
                // This press comes within two seconds of the last, so the screen calls
                // System.exit(0), which the manager turns into the exception checked below.
                main.onBackPressed();
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // The old manager is restored even on failure, so later tests run without this one.
            System.setSecurityManager(old);
        }
        // The activities were already finishing by the time exit was called.
        assertTrue(main.isFinishing());
    }
}
