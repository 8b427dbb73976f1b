/*
 * Seeds the in-memory server store with the admin's calls, customers, follow-ups and orders, then
 * opens the task assessment screen. It checks the seven-row "done / target" list and a flipper of
 * progress-circle pages. Horizontal swipes move between the pages. The helpers turn the dot
 * indicator's colour spans and the shown page's circles into plain strings, so each assertion
 * compares one whole line of text. A second test logs in as the sales user and checks that the
 * overview icon is hidden while the list still loads.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;
import com.lr.xiaojianke.util.CircleProgressView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** My tasks as swipeable circle pages and a "done / target" list; the overview icon by permission. */
@RunWith(RobolectricTestRunner.class)
public class TaskAssessmentActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /** The dot indicator as text: "●" for the highlighted page, "○" for the others. */
    private static String dots(TextView page) {
        Spanned text = (Spanned) page.getText();
        StringBuilder b = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Masking with 0xFFFFFF drops the alpha byte, so the highlight colour matches whatever
            // alpha the span carries. The string gets one character per span, in span order.
            b.append((span.getForegroundColor() & 0xFFFFFF) == 0x62C1E1 ? "●" : "○");
        }
        return b.toString();
    }

    private static void swipe(TaskAssessmentActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down and up share y 400 and are 100 ms apart, so only the x distance makes the gesture.
        // When fromX is less than toX, the finger moves right.
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 400, 0));
        // Advancing the main looper one second lets the page change and the indicator update
        // finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Task names and the percentages the circles of the shown flipper page end on. */
    private static String page(ViewFlipper flipper) {
        ViewGroup circles = flipper.getCurrentView().findViewById(R.id.ll_content);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < circles.getChildCount(); i++) {
            View c = circles.getChildAt(i);
            int current = ((CircleProgressView) c.findViewById(R.id.cpv_on)).getCurrent();
            // The " circle N" suffix appears only when the circle's current value differs from its
            // label. A page whose circles reached their end therefore reads just "name N%".
            b.append(i == 0 ? "" : ",").append(text(c, R.id.tv_one)).append(" ").append(text(c, R.id.tv_on))
                    .append((current + "%").equals(text(c, R.id.tv_on)) ? "" : " circle " + current);
        }
        return b.toString();
    }

    @Test
    public void tasksShowAsCirclePagesAndAListAndTheIconOpensTheOverview() throws Exception {
        Store s = app.store();
        synchronized (s) {
            Store.Staff me = s.staffByMobile(AppRule.ADMIN);
            long now = System.currentTimeMillis();
            // Ten calls are added, and only the first six have 300 s. The rows expect 10 calls, 6
            // connected and 6 × 300 s = 1800 s = 30 minutes.
            for (int i = 0; i < 10; i++) {
                s.addCallRecord(me, "1390000000" + i, now, i < 6 ? 300 : 0);
            }
            Store.Customer c = null;
            // After the loop c holds the last of the four customers, and the follow-ups and orders
            // below attach to it.
            for (int i = 0; i < 4; i++) {
                c = s.addCustomer(me, "客户" + i, "1370000000" + i, "公司" + i);
            }
            for (int i = 0; i < 5; i++) {
                Store.FollowLog f = new Store.FollowLog();
                f.id = s.newId();
                f.customerId = c.id;
                f.staffId = me.id;
                f.content = "跟进" + i;
                // addTime is in seconds, unlike the millisecond call times above.
                f.addTime = now / 1000;
                s.followLogs.add(f);
            }
            // The expected row is 2 orders worth 30000 + 60000 = 90000. So the default status and
            // status 2 count, and the order with auditorStatus 3 is left out.
            s.addOrder(me, c, "30000");
            s.addOrder(me, c, "60000").auditorStatus = 2;
            s.addOrder(me, c, "5000").auditorStatus = 3;
        }
        app.login(AppRule.ADMIN);
        TaskAssessmentActivity activity = Robolectric.buildActivity(TaskAssessmentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_data);
        ViewFlipper flipper = activity.findViewById(R.id.viewFlipper);
        TextView dots = activity.findViewById(R.id.tv_page);
        // Seven tasks at three circles per page make three pages: 3, 3 and 1.
        waitFor(() -> list.getAdapter().getItemCount() == 7 && flipper.getChildCount() == 3);
        String[] rows = {"今日通话数 10 / 50", "今日接通数 6 / 20", "今日通话时长(分钟) 30 / 60", "本周新增客户 4 / 10",
                "本周跟进次数 5 / 20", "本月订单数 2 / 5", "本月订单金额 90000 / 50000"};
        for (int i = 0; i < rows.length; i++) {
            View r = row(list, i);
            assertEquals(rows[i], text(r, R.id.tv_one) + " " + text(r, R.id.tv_onnum) + text(r, R.id.tv_allonnum));
        }

        // Idling one second lets the circles reach their end values before page() reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("●○○", dots(dots));
        // 10/50 = 20%, 6/20 = 30%, 30/60 = 50%.
        assertEquals("今日通话数 20%,今日接通数 30%,今日通话时长(分钟) 50%", page(flipper));
        swipe(activity, 100, 600); // right on the first page: stays
        assertEquals(0, flipper.getDisplayedChild());
        swipe(activity, 600, 100);
        assertEquals("○●○", dots(dots));
        // 4/10 = 40%, 5/20 = 25%, 2/5 = 40%.
        assertEquals("本周新增客户 40%,本周跟进次数 25%,本月订单数 40%", page(flipper));
        swipe(activity, 600, 100);
        assertEquals("○○●", dots(dots));
        // 90000/50000 would be 180%, but both the label and the circle stop at 100.
        assertEquals("本月订单金额 100%", page(flipper));
        swipe(activity, 600, 100); // left on the last page: stays
        assertEquals(2, flipper.getDisplayedChild());
        swipe(activity, 100, 600);
        assertEquals("○●○", dots(dots));
        assertEquals(1, flipper.getDisplayedChild());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_right).getVisibility());
        click(activity, R.id.iv_right);
        assertEquals(TaskOverviewActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void withoutTheOverviewPermissionTheIconIsHidden() throws Exception {
        app.login(AppRule.SALES);
        TaskAssessmentActivity activity = Robolectric.buildActivity(TaskAssessmentActivity.class).setup().get();
        // The sales user was seeded nothing, so the first row's done count reads 0.
        waitFor(() -> activity.findViewById(R.id.iv_right).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.rlv_data);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("0", text(row(list, 0), R.id.tv_onnum));
    }
}
