/*
 * Shows the user's tasks as a list and as swipeable pages of circular progress rings, three tasks
 * per page, with a row of dots that marks the current page. On start it requests the task list.
 * The response fills taskList and computes pagenum, then addView builds the pages and init loads
 * the swipe animations and draws the dots. onTouchEvent turns horizontal swipes into ViewFlipper
 * page changes and keeps page between 1 and pagenum. Each time the screen resumes, it requests
 * operation permissions and shows the overview icon only when they allow it.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.TaskAssessmentAdapter;
import com.lr.xiaojianke.bean.MyTaskBean;
import com.lr.xiaojianke.bean.OperateAuthBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CircleProgressView;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import dagger.hilt.android.AndroidEntryPoint;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * 任务考核
 */
@AndroidEntryPoint(BaseActivity.class)
public class TaskAssessmentActivity extends Hilt_TaskAssessmentActivity {
    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname;
    private ImageView iv_right;
    private TextView tv_page;
    private ViewFlipper viewFlipper;
    private RecyclerView rlv_data;
    private Animation in_lefttoright;
    private Animation out_lefttoright;
    private Animation in_righttoleft;
    private Animation out_righttoleft;
    /**
     * X positions of the last finger-down and finger-up, compared to tell which way the user
     * swiped.
     */
    private float startX;
    private float endX;
    private TaskAssessmentAdapter adapter;
    private List<MyTaskBean> taskList = new ArrayList<>();
    /**
     * Current page, counted from 1, while pagenum is the total page count. Both start at 1, so no
     * swipe can move the flipper before the task data arrives.
     */
    private int page = 1;
    /**
     * Filled by Hilt field injection, which is why the field is not private.
     */
    @Inject
    ApiService  apiService;
    private int pagenum = 1;//页数


    @Override
    public void initVariable() {
        setContentView(R.layout.activity_taskassessment);
        initView();
        //获取我的任务
        getMyTask();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = (TextView) findViewById(R.id.tv_menuname);
        tv_menuname.setText("任务考核");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // The overview icon starts out visible, and getOperateAuth hides it or keeps it once the
        // permission response arrives.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.mipmap.ldzl);

        ll_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        tv_page = (TextView) findViewById(R.id.tv_page);
        rlv_data = (RecyclerView) findViewById(R.id.rlv_data);
        //设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(gridLayoutManager);
        // The adapter is given taskList, the list that getMyTask later appends to before it calls
        // notifyDataSetChanged.
        adapter = new TaskAssessmentAdapter(this, taskList);
        rlv_data.setAdapter(adapter);

    }

    /**
     * Must run after pagenum and the flipper pages are set, because showpage draws one dot per
     * page. The animations loaded here are the ones onTouchEvent passes to the flipper.
     */
    protected void init() {
        in_lefttoright = AnimationUtils.loadAnimation(this, R.anim.enter_lefttoright);
        out_lefttoright = AnimationUtils.loadAnimation(this, R.anim.out_lefttoright);
        in_righttoleft = AnimationUtils.loadAnimation(this, R.anim.enter_righttoleft);
        out_righttoleft = AnimationUtils.loadAnimation(this, R.anim.out_righttoleft);
        showpage();
    }

    /**
     * Builds an HTML string with one tab-separated dot per page, colouring the dot at index page -
     * 1 as current and the rest grey. For pagenum 3 and page 2 the dots are grey, highlighted,
     * grey, and for pagenum 0 the text is empty.
     */
    private void showpage() {
        String pagecontent = "";
        for (int i = 0; i < pagenum; i++) {
            if (i== (page - 1)) {
                pagecontent += "\t<font color=#62C1E1>●</font>";
            } else {
                pagecontent += "\t<font color=#E7E7E7>●</font>";
            }
        }
        tv_page.setText(Html.fromHtml(pagecontent));
    }


    @Override
    public boolean onTouchEvent(MotionEvent currentEvent) {// 重写onTouchEvent,完成手势识别
        // An Activity's onTouchEvent receives only touches that no child view consumed, so swipes
        // are seen only outside views that handle touch themselves.
        if (currentEvent.getAction() == MotionEvent.ACTION_DOWN) {// 捕获手指触摸按下动作
            this.startX = currentEvent.getX();
        } else if (currentEvent.getAction() == MotionEvent.ACTION_UP) {// 捕获手指触摸离开动作
            // Any rightward movement, however small, counts as a swipe. Equal X positions change
            // no page but still redraw the dots.
            endX = currentEvent.getX();
            // 向右滑，上一页
            if (endX > startX) {
                //当前页面不是第一页
                if (page > 1) {
                    this.viewFlipper.setInAnimation(in_righttoleft);// 进入动画
                    this.viewFlipper.setOutAnimation(out_righttoleft);// 退出动画
                    this.viewFlipper.showPrevious();// 显示上一页
                    page--;
                }
            } else if (endX < startX) { //向左滑并且不是最后一页
                if (page < pagenum) {
                    this.viewFlipper.setInAnimation(in_lefttoright);// 进入动画
                    this.viewFlipper.setOutAnimation(out_lefttoright);// 退出动画
                    this.viewFlipper.showNext();// 显示下一页
                    page++;
                }
            }
            showpage();
            // Consumes the finger-up event, while finger-down falls through to the default
            // handling.
            return true;
        }

        return super.onTouchEvent(currentEvent);

    }

    /**
     * Rebuilds every flipper page from scratch. Page i gets the tasks whose index j satisfies 3i ≤
     * j < 3i + 3, so with 7 tasks page 0 holds tasks 0–2, page 1 holds tasks 3–5 and page 2 holds
     * only task 6.
     */
    private void addView() {
        viewFlipper.removeAllViews();
        // The colour index is shared across all pages and wraps after four values. Tasks 0–3 get
        // the blur, purple, red and blurtwo colour sets, and task 4 starts again at blur.
        int color = 0;
        for (int i = 0; i < pagenum; i++) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.view_taskassessment, null, false);
            SupportMultipleScreensUtil.scale(inflate);
            LinearLayout ll_content = inflate.findViewById(R.id.ll_content);
            for (int j = 0; j < taskList.size(); j++) {
                if (j < (i + 1)*3 && j >=(i*3) ){
                    View inflate1 = LayoutInflater.from(this).inflate(R.layout.view_taskassessmentprog, null, false);
                    SupportMultipleScreensUtil.scale(inflate1);
                    CircleProgressView cpv_horizontal = (CircleProgressView) inflate1.findViewById(R.id.cpv_on);
                    TextView tv_on = (TextView) inflate1.findViewById(R.id.tv_on);
                    TextView tv_one = (TextView) inflate1.findViewById(R.id.tv_one);
                    // The ring reports its value as it animates, and this listener copies that
                    // value into the percentage label.
                    cpv_horizontal.setOnAnimProgressListener(new CircleProgressView.OnAnimProgressListener() {
                        @Override
                        public void valueUpdate(int cvsValue) {
                            tv_on.setText(String.valueOf(cvsValue) + "%");
                        }
                    });
                    tv_one.setText(taskList.get(j).getTaskName());
                    cpv_horizontal.startAnimProgress(taskList.get(j).getDoneRatio(), 700);
                    if (color == 0) {
                        tv_on.setTextColor(getResources().getColor(R.color.cpv_text_blur));
                        cpv_horizontal.progressColor(getResources().getColor(R.color.cpv_start_blur), getResources().getColor(R.color.cpv_end_blur));
                    } else if (color == 1) {
                        tv_on.setTextColor(getResources().getColor(R.color.cpv_text_purple));
                        cpv_horizontal.progressColor(getResources().getColor(R.color.cpv_start_purple), getResources().getColor(R.color.cpv_end_purple));
                    } else if (color == 2) {
                        tv_on.setTextColor(getResources().getColor(R.color.cpv_text_red));
                        cpv_horizontal.progressColor(getResources().getColor(R.color.cpv_start_red), getResources().getColor(R.color.cpv_end_red));
                    } else if (color == 3){
                        tv_on.setTextColor(getResources().getColor(R.color.cpv_text_blurtwo));
                        cpv_horizontal.progressColor(getResources().getColor(R.color.cpv_start_blurtwo), getResources().getColor(R.color.cpv_end_blurtwo));
                    }
                    color++;
                    if(color==4){
                        color=0;
                    }
                    ll_content.addView(inflate1);
                }
            }
            viewFlipper.addView(inflate);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_right:
                startActivity(new Intent(this,TaskOverviewActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getMyTask() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getMyTask(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<List<MyTaskBean>>() {
            @Override
            public void accept(List<MyTaskBean> taskBeans) throws Exception {
                taskList.addAll(taskBeans);
                adapter.notifyDataSetChanged();
                // Rounds up so that a partial group still gets a page: 7 tasks give ceil(2.33) = 3
                // pages, and no tasks give 0 pages. The count comes from this response's size,
                // while addView walks the whole taskList.
                pagenum = (int) Math.ceil(taskBeans.size() / 3.0);
                addView();
                // Called last so that the dots are drawn for the new page count.
                init();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                // Passes the server code and message to the base class handler and logs the
                // message.
                exception(e.getCode(), e.getErrorMsg());
                Log.i("TAG", "error:" + e.getErrorMsg());
            }
        });
    }

    private void getOperateAuth() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getOperateAuth(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<OperateAuthBean>() {
            @Override
            public void accept(OperateAuthBean operateAuthBean) throws Exception {
                // The icon stays only when the task overview's sList flag is exactly 1, and any
                // other value hides it.
                if (operateAuthBean.getTaskOverview().getSList()!=1)
                    iv_right.setVisibility(View.GONE);
                else iv_right.setVisibility(View.VISIBLE);
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException e) {
                exception(e.getCode(), e.getErrorMsg());
                Log.i("TAG", "error:" + e.getErrorMsg());
            }
        });
    }

    /**
     * Checks the permission again every time the screen returns to the foreground, not only on
     * first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOperateAuth();
    }
}
