/*
 * Read-only statistics screen. After the layout is set, initView titles the header, wires the back
 * button and attaches an AllDateStatisticsAdapter, built from the context alone, to the list. Back
 * taps close the screen.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.AllDateStatisticsAdapter;
import com.lr.xiaojianke.base.BaseActivity;

public class AllDateStatisticsActivity extends BaseActivity {

    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname;
    private RecyclerView rlv_data;
    private AllDateStatisticsAdapter adapter;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_alldatestatistics);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("总时长统计");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);

        rlv_data = findViewById(R.id.rlv_data);
        // A one-column grid with vertical orientation behaves as a plain vertical list.
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        grid.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(grid);
        adapter = new AllDateStatisticsAdapter(this);
        rlv_data.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so it is the only id handled.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
