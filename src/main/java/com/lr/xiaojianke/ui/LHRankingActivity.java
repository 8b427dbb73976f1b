/*
 * Shows a ranking list that can be filtered by department through a drop-down. initVariable
 * inflates the layout, and initView binds the views and puts the adapter over the shared list.
 * initView then starts two requests: getstafflist fills staffList for the drop-down, and
 * getlhRanking loads the ranking for department_id. Tapping tv_right builds a new popup over
 * staffList through getstaff. Picking an entry marks it, retitles the button, stores its
 * department id and reloads the ranking. When a ranking reply carries a non-empty reminder image
 * path, showdialog opens a RankingDialog with it.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.DropOneAdapter;
import com.lr.xiaojianke.adapter.LHRankindAdapter;
import com.lr.xiaojianke.bean.DepartmentStaffBean;
import com.lr.xiaojianke.bean.LHRankingBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.RankingDialog;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint(BaseActivity.class)
public class LHRankingActivity extends Hilt_LHRankingActivity {


    private TextView tv_right;
    private LinearLayout ll_back;

    private RecyclerView rlv_data;
    private LHRankindAdapter adapter;

    @Inject //注入
    ApiService apiService;

    /**
     * Filled in place by getlhRanking, which then calls notifyDataSetChanged on the adapter that
     * was built over this list.
     */
    private List<LHRankingBean.RankingListDTO> list=new ArrayList<>();

    /**
     * Entries for the department popup. Index 0 is always the "不限" entry with id 0 that
     * getstafflist inserts, and onItemClick relies on that position.
     */
    private List<DepartmentStaffBean> staffList=new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Sent with every ranking request. It starts at 0, the same id as the placeholder entry, so
     * the first load and picking "不限" send the same value.
     */
    private int department_id;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_lhranking);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("部门");
        ll_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        rlv_data=findViewById(R.id.rlv_data);
        // A one-column vertical grid lays the rows out as a plain list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(layoutManager);
        // The adapter must exist before getlhRanking runs, because getlhRanking calls
        // adapter.notifyDataSetChanged before it sends the request.
        adapter=new LHRankindAdapter(this,list);
        rlv_data.setAdapter(adapter);
        //取部门列表数据
        getstafflist();
        //取龙虎榜列表数据
        getlhRanking();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                //显示部门信息
                getstaff();
                // getstaff runs first because it assigns popupWindow; otherwise the first tap
                // would call showAsDropDown on null. Each tap rebuilds the popup from the current
                // staffList, so the popup stays empty until the department reply arrives.
                popupWindow.showAsDropDown(view);
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 显示龙虎榜弹窗
     */
    public void showdialog(String imagePath,String imageMsg){
        // The dialog is dismissed from its yes callback, and it receives the reply's image path
        // and message unchanged.
        RankingDialog dialog = new RankingDialog(this);
        dialog.setYesOnclickListener(imagePath,imageMsg,new RankingDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {

                dialog.dismiss();
            }

        });
        dialog.show();
    }


    private void getstaff() {
        View popview = LayoutInflater.from(this).inflate(R.layout.dialog_dropthree, null, false);
        SupportMultipleScreensUtil.scale(popview);
        // The last argument makes the popup focusable. With a transparent background drawable and
        // outside touches enabled, a tap outside the popup closes it.
        popupWindow=new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View mask=popview.findViewById(R.id.view);
        // An alpha of 80 out of 255 makes the mask about 31% opaque, and a tap on the mask closes
        // the popup like a tap outside it.
        mask.getBackground().setAlpha(80);//0~255透明度值
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView rlv_data=popview.findViewById(R.id.rlv_data);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(layoutManager);
        DropOneAdapter dropAdapter=new DropOneAdapter(this,staffList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropOneAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //设置部门状态
                for(int i=0;i<staffList.size();i++){
                    staffList.get(i).setFla(false);
                }
                staffList.get(position).setFla(true);
                // Position 0 is the placeholder, so the button text goes back to "部门". Any other
                // position shows that department's name.
                if(position==0){
                    tv_right.setText("部门");
                }else {
                    tv_right.setText(staffList.get(position).getDepartmentName());
                }
                popupWindow.dismiss();

                // The id is read from the tapped entry and then the list is reloaded. For example,
                // an entry at position 2 with id 15 sends department_id=15.
                department_id=staffList.get(position).getDepartmentId();
                // 调取龙虎榜列表数据
                getlhRanking();
            }
        });
    }

    /**
     * 取部门列表数据
     */
    private void getstafflist(){
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getstafflist(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<DepartmentStaffBean>>() {
                    @Override
                    public void accept(List<DepartmentStaffBean> staff) throws Exception {
                        // Clearing first and re-adding the placeholder keeps it at index 0 and
                        // avoids duplicates when the list is loaded more than once.
                        staffList.clear();
                        staffList.add(new DepartmentStaffBean(0,"不限",null,false));
                        staffList.addAll(staff);
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // On failure the error goes to the inherited exception handler and
                        // staffList keeps its previous contents.
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }
                });
    }

    /**
     * 取龙虎榜列表数据
     */
    private void getlhRanking(){
        // The old entries are dropped before the request, so they are gone even if the call
        // fails; the reply clears again, so two replies in flight do not both append.
        list.clear();
        adapter.notifyDataSetChanged();
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("department_id",department_id);
        apiService.getlhRanking(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<LHRankingBean>() {
                    @Override
                    public void accept(LHRankingBean rank) throws Exception {
                        // A null reply leaves the list empty, because it was already cleared
                        // before the request.
                        if(rank!=null){
                            list.clear();
                            list.addAll(rank.getRankingList());
                            adapter.notifyDataSetChanged();
                            // The dialog opens only when the path is non-null and non-empty. The
                            // message is passed as it comes, even if it is null.
                            if(rank.getRemindImagePath()!=null&&rank.getRemindImagePath().length()>0){
                                showdialog(rank.getRemindImagePath(),rank.getRemindImageMsg());
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }
                });
    }

}
