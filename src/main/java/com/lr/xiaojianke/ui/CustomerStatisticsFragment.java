/*
 * Shows a line chart of seven points with random values, and below it three rows that each open or
 * close a details section when tapped. initParams sets up the chart axes once, then addLinechart
 * fills the chart and addView builds the rows. Both methods clear their targets first, so calling
 * either again replaces the content instead of adding to it. Chart points and axis labels share
 * the indexes 0 to 6.
 */
package com.lr.xiaojianke.ui;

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

public class CustomerStatisticsFragment extends BaseFragment {
    private LinearLayout ll_view;
    private LineChart linechart;

    @Override
    protected void initParams(View root , Bundle savedInstanceState) {
        linechart = root.findViewById(R.id.linechart);
        linechart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        linechart.getAxisRight().setEnabled(false);//不显示右边y轴
        linechart.getDescription().setEnabled(false);
        // A granularity of 1 stops the x axis from placing ticks between whole indexes, so every
        // tick falls on an entry and gets a label.
        linechart.getXAxis().setGranularity(1f);
        ll_view = root.findViewById(R.id.ll_view);
        addLinechart();
        addView();
    }

    /**
     * These lists are fields that are reused on each call to addLinechart, which is why it clears
     * them before filling.
     */
    List<Entry> list = new ArrayList<>();
    List<String> stringList = new ArrayList<>();

    private void addLinechart() {
        list.clear();
        stringList.clear();
        for (int i = 0; i < 7; i++) {
            // The x value is the index i and the y value is a random int from 0 to 99. A new
            // Random is created for each point.
            list.add(new Entry(i,new Random().nextInt(100)));
            stringList.add("测试"+i);
        }
        // IndexAxisValueFormatter turns an x value into the string at that index, so entry i gets
        // label i from stringList.
        linechart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(stringList));
        LineDataSet lineDataSet = new LineDataSet(list,"");
        lineDataSet.setColor(Color.RED);
        lineDataSet.setCircleColor(Color.RED);
        lineDataSet.setCircleHoleColor(Color.RED);
        // A transparent value text hides the numbers drawn above each point, while the points
        // themselves stay visible.
        lineDataSet.setValueTextColor(Color.TRANSPARENT);
        lineDataSet.setForm(Legend.LegendForm.NONE);//左侧小图例样式
        LineData lineData = new LineData(lineDataSet);
        linechart.setData(lineData);
    }

    private void addView() {
        ll_view.removeAllViews();
        for (int i = 0; i <3; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_customerstatistics,null,false);
            SupportMultipleScreensUtil.scale(view);
            RelativeLayout rl_item = view.findViewById(R.id.rl_item);
            ImageView iv_show = view.findViewById(R.id.iv_show);
            LinearLayout ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
            // Each listener captures its own row's ll_details and iv_show, so a tap toggles only
            // that row and switches its arrow image with the state.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any state other than VISIBLE, INVISIBLE included, counts as closed, and a
                    // tap opens it.
                    if (ll_details.getVisibility() == View.VISIBLE){
                        iv_show.setBackgroundResource(R.mipmap.youjiantoutwo);
                        ll_details.setVisibility(View.GONE);
                    }else{
                        iv_show.setBackgroundResource(R.mipmap.xjt);
                        ll_details.setVisibility(View.VISIBLE);
                    }
                }
            });
            ll_view.addView(view);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customerstatistics;
    }

    @Override
    public void onClick(View v) {

    }

}
