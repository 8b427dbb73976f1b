/*
 * Robolectric tests of the statistics screen and the all-date list it links to. The first test
 * taps each title row and waits for the pager to show that page's fragment view. It then draws the
 * page's line chart onto a recording Canvas to check labels, point circles and line colour, and
 * toggles a row's details. The second test checks the all-date list's ten rows. Recorder overrides
 * just three draw calls and leaves the rest to Canvas.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Unreachable screens: the statistics pages with their charts, and the all-date list they link to. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /** Records what a chart draws: visible texts, circles and the colours of its lines. */
    static class Recorder extends Canvas {
        /**
         * Keeps only texts drawn with a non-transparent paint that start with the label prefix.
         */
        final List<String> labels = new ArrayList<>();
        /**
         * One paint colour per drawPath call.
         */
        final List<Integer> lines = new ArrayList<>();
        int circles;

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // A paint with alpha 0 draws nothing visible, so its text is skipped.
            if (Color.alpha(paint.getColor()) != 0 && text.startsWith("测试")) labels.add(text);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Counts every circle, whatever its paint.
            circles++;
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            lines.add(paint.getColor());
        }
    }

    @Test
    public void threeTitledPagesDrawTheirChartsAndTheCallPageLinksToAllDates() {
        // The screen opens from an empty intent and needs no extras.
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class, new Intent()).setup().get();
        assertEquals("个人统计", text(activity.getWindow().getDecorView(), R.id.tv_menuname));
        RecyclerView titles = activity.findViewById(R.id.rlv_title);
        ViewPager pager = activity.findViewById(R.id.fl_context);
        String[] names = {"拨号统计", "客户统计", "订单统计"};
        for (int i = 0; i < 3; i++) {
            int page = i;
            row(titles, i).performClick();
            // The page fragment's view exists only once the pager has attached it.
            waitFor(() -> pager.getCurrentItem() == page && page(pager, page) != null);
            for (int j = 0; j < 3; j++) {
                View t = titles.getChildAt(j);
                assertEquals(names[j], text(t, R.id.tv_title));
                // Only the selected title shows its indicator; the others are INVISIBLE, not GONE.
                assertEquals(j == i ? View.VISIBLE : View.INVISIBLE, t.findViewById(R.id.view).getVisibility());
            }
            View content = page(pager, page);
            LineChart chart = content.findViewById(R.id.linechart);
            // Seven entries in the chart data.
            assertEquals(7, chart.getData().getEntryCount());
            // The chart needs a size before it can draw anything.
            chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            chart.layout(0, 0, 1080, 600);
            Recorder canvas = new Recorder();
            chart.draw(canvas);
            // Seven labels, one per entry, in entry order.
            assertEquals("[测试0, 测试1, 测试2, 测试3, 测试4, 测试5, 测试6]", canvas.labels.toString());
            assertEquals(14, canvas.circles); // a point and its hole each
            // A single path is drawn, in red.
            assertEquals("[" + Color.RED + "]", canvas.lines.toString());

            ViewGroup rows = content.findViewById(R.id.ll_view);
            assertEquals(3, rows.getChildCount());
            // Row 1's details start hidden, open on one tap of its header and close on a second,
            // without opening row 0.
            View details = rows.getChildAt(1).findViewById(R.id.ll_details);
            assertEquals(View.GONE, details.getVisibility());
            rows.getChildAt(1).findViewById(R.id.rl_item).performClick();
            assertEquals(View.VISIBLE, details.getVisibility());
            assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ll_details).getVisibility());
            rows.getChildAt(1).findViewById(R.id.rl_item).performClick();
            assertEquals(View.GONE, details.getVisibility());
        }
        // Back on page 0, the last row is expanded first so its all-dates link can be tapped.
        pager.setCurrentItem(0);
        waitFor(() -> page(pager, 0) != null);
        View lastRow = ((ViewGroup) page(pager, 0).findViewById(R.id.ll_view)).getChildAt(2);
        lastRow.findViewById(R.id.rl_item).performClick();
        lastRow.findViewById(R.id.rl_alldate).performClick();
        assertEquals(AllDateStatisticsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /** The view of the fragment the screen's pager adapter holds at a position (null while detached). */
    private static View page(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void allDatesListsItsTenRowsWithTheDateTitleOnTheFirst() {
        // The all-dates screen is built from its own explicit intent.
        AllDateStatisticsActivity activity = Robolectric.buildActivity(AllDateStatisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllDateStatisticsActivity.class)).setup().get();
        assertEquals("总时长统计", text(activity.getWindow().getDecorView(), R.id.tv_menuname));
        RecyclerView list = activity.findViewById(R.id.rlv_data);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_datetitle).getVisibility());
        // Rows 1 to 9 hide the date title entirely (GONE), not just INVISIBLE.
        for (int i = 1; i < 10; i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.tv_datetitle).getVisibility());
        }
    }
}
