/*
 * Builds a statistics screen with a line chart and a stack of expandable rows. initParams styles
 * the chart, then addLinechart fills it with seven points that have random heights and labels made
 * of a fixed prefix plus the index. After that, addView inflates three rows into ll_view. Each row
 * toggles its own details panel and swaps its arrow image when tapped, and each row's date area
 * opens AllDateStatisticsActivity.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CallStatisticsFragment extends BaseFragment {

    private LineChart linechart;
    private LinearLayout ll_view;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_callstatistics;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initParams(View view, Bundle bundle) {
        linechart=view.findViewById(R.id.linechart);
        // The x axis sits at the bottom, and the right y axis and the description text are hidden.
        linechart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        linechart.getAxisRight().setEnabled(false);
        linechart.getDescription().setEnabled(false);
        // A granularity of 1 keeps x labels on whole indices, which the index formatter needs to
        // map each one to a label.
        linechart.getXAxis().setGranularity(1f);
        ll_view=view.findViewById(R.id.ll_view);
        addLinechart();
        addView();
    }
    /**
     * Both lists are fields reused across calls. addLinechart clears them first, so a repeat call
     * still yields seven points.
     */
    List<Entry> list=new ArrayList<>();
    List<String> stringList=new ArrayList<>();
    private void addLinechart() {
        list.clear();
        stringList.clear();
        for (int i=0;i<7;i++){
            // The x values run from 0 to 6. Each y is a random whole number from 0 to 99, drawn
            // from a new Random on every pass.
            list.add(new Entry(i,new Random().nextInt(100)));
            stringList.add("测试"+i);
        }
        // The formatter maps x value i to stringList entry i, so the two lists must stay the same
        // length and order.
        linechart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(stringList));
        LineDataSet  linedataset = new LineDataSet(list,"");
        linedataset.setColor(Color.RED);
        linedataset.setCircleColor(Color.RED);
        linedataset.setCircleHoleColor(Color.RED);
        // Transparent value text hides the number over each point, and the NONE legend form hides
        // the legend marker for this set.
        linedataset.setValueTextColor(Color.TRANSPARENT);
        linedataset.setForm(Legend.LegendForm.NONE);
        LineData  linedata=new LineData(linedataset);
        linechart.setData(linedata);
    }

    private void addView() {
        // Clearing first keeps a repeated call from stacking a second set of three rows.
        ll_view.removeAllViews();
        for (int i=0;i<3;i++){
            // With a null parent, the row's root layout attributes are not applied. addView then
            // gives it the container's default parameters.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_callstatistics, null, false);
            SupportMultipleScreensUtil.scale(view);
            RelativeLayout rl_item=view.findViewById(R.id.rl_item);
            ImageView iv_show=view.findViewById(R.id.iv_show);
            LinearLayout ll_details=view.findViewById(R.id.ll_details);
            RelativeLayout rl_alldate=view.findViewById(R.id.rl_alldate);
            // Each listener captures its own row's views, so the rows expand and collapse
            // independently. A row counts as open when its details panel is VISIBLE.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ll_details.getVisibility()==View.VISIBLE){
                        iv_show.setBackgroundResource(R.mipmap.youjiantoutwo);
                        ll_details.setVisibility(View.GONE);
                    }else {
                        iv_show.setBackgroundResource(R.mipmap.xjt);
                        ll_details.setVisibility(View.VISIBLE);
                    }
                }
            });
            // No extras are passed, so all three rows open the same screen.
            rl_alldate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, AllDateStatisticsActivity.class));
                }
            });
            ll_view.addView(view);
        }
    }
}
