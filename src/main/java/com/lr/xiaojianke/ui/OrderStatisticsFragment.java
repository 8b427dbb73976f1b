/*
 * Fills a line chart with seven random points labelled "测试0" to "测试6" and adds three collapsible
 * rows below it. initParams configures the chart first, then addLinechart supplies the data and x
 * labels, and addView inflates the rows. Both helpers clear what they fill before adding, so
 * calling them again replaces content instead of stacking it.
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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

public class OrderStatisticsFragment extends BaseFragment {
    private LineChart linechart;
    private LinearLayout ll_view;
    /**
     * Entries and x labels are kept in step: the entry at x = i is labelled by stringList.get(i).
     */
    List<Entry> list = new ArrayList<>();
    List<String> stringList = new ArrayList<>();

    @Override
    protected void initParams(View rootView, Bundle savedInstanceState) {
        linechart = rootView.findViewById(R.id.linechart);
        //获取x轴对象
        XAxis xAxis = linechart.getXAxis();
        //设置x轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //获取右侧Y轴
        YAxis axisRight = linechart.getAxisRight();
        // With the right axis disabled, values are read only against the left Y axis.
        axisRight.setEnabled(false);

        //获取描述文字
        Description description = linechart.getDescription();
        //是否启用描述文字
        description.setEnabled(false);
        // A granularity of 1 keeps x labels on whole numbers, so each label lines up with exactly
        // one entry index instead of repeating between points.
        xAxis.setGranularity(1f);
        ll_view = rootView.findViewById(R.id.ll_view);
        addLinechart();
        addView();
    }

    private void addLinechart() {
        list.clear();
        stringList.clear();
        for (int i = 0; i < 7; i++) {
            // Each point gets x equal to its index and a y from 0 to 99; through the
            // IndexAxisValueFormatter below, x = 2 is drawn as "测试2".
            list.add(new Entry(i, new Random().nextInt(100)));
            stringList.add("测试" + i);
        }
        linechart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(stringList));
        //设置数据集
        LineDataSet dataSet = new LineDataSet(list, "");
        dataSet.setColor(Color.RED);//设置线的颜色
        dataSet.setCircleColor(Color.RED);//设置点的颜色
        dataSet.setCircleHoleColor(Color.RED);//设置点的中点的颜色(空心圈)
        // Transparent value text hides the per-point numbers, and LegendForm.NONE draws no legend
        // marker for this dataset.
        dataSet.setValueTextColor(Color.TRANSPARENT);
        dataSet.setForm(Legend.LegendForm.NONE);
        LineData lineData = new LineData(dataSet);
        linechart.setData(lineData);
    }

    private void addView() {
        // Removing the old rows first keeps the count at three if addView runs again.
        ll_view.removeAllViews();
        for (int i = 0; i < 3; i++) {
            View popview = LayoutInflater.from(mContext).inflate(R.layout.item_orderstatistics, null, false);//解决屏幕适配
            SupportMultipleScreensUtil.scale(popview);
            RelativeLayout rl_item = popview.findViewById(R.id.rl_item);
            ImageView iv_show = popview.findViewById(R.id.iv_show);
            LinearLayout ll_details = popview.findViewById(R.id.ll_details);
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row header flips its details section: a visible section is hidden
                    // and the arrow becomes youjiantoutwo, otherwise it is shown with xjt. Each
                    // listener captures its own row's views, so the three rows toggle
                    // independently.
                    if (ll_details.getVisibility() == View.VISIBLE) {
                        iv_show.setBackgroundResource(R.mipmap.youjiantoutwo);
                        ll_details.setVisibility(View.GONE);
                    } else {
                        iv_show.setBackgroundResource(R.mipmap.xjt);
                        ll_details.setVisibility(View.VISIBLE);
                    }
                }
            });
            ll_view.addView(popview);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_orderstatistics;
    }

    @Override
    public void onClick(View view) {

    }
}
