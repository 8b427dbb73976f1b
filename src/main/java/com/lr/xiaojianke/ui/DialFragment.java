/*
 * Shows two tabs on one screen: a keypad that builds a phone number, and a paged call history
 * loaded from the server. Digit keys append to the number label and the delete key trims or clears
 * it. The call key and a tap on a history row both fill a request map via getmap, add
 * contact_mobile and hand it to CallUtils.dialCall. History rows live in one list shared with
 * DialAdapter. The record tab, pull to refresh and CallLogEvent posts reload page 1, while pull up
 * fetches the next page. The EventBus registration made in initParams is undone in onDestroy.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.DialAdapter;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.CallRecordBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.event.CallLogEvent;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CallUtils;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * @description: 拨号
 */
@AndroidEntryPoint(BaseFragment.class)
public class DialFragment extends Hilt_DialFragment {

    /**
     * Root view kept so initClickListener can look up the keypad keys through it.
     */
    private View contentView;

    private TextView tv_call, tv_record;
    private LinearLayout ll_call;
    private RecyclerView rlv_data;
    private SmartRefreshLayout smart;
    private RelativeLayout rl_null;
    /**
     * 1-based page of call records. It is reset to 1 by the record tab, refresh and CallLogEvent,
     * and raised by one on load more.
     */
    private int page = 1;
    /**
     * Backing rows for dialAdapter; it is only cleared and appended in place, never reassigned,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<CallRecordBean> list = new ArrayList<>();
    private DialAdapter dialAdapter;

    /**
     * Number read from the label when the call key is pressed.
     */
    protected String number;
    private TextView mTvPhoneNum;
    private View.OnClickListener myOnClickListener;
    private View.OnLongClickListener myOnLongClickListener;
    /**
     * Popup built by popuCall, kept in a field so its backdrop's click handler can dismiss it.
     */
    private PopupWindow popupWindow;
    @Inject
    ApiService apiService;


    /**
     * Android recreates fragments through this no-argument constructor; apiService is then filled
     * by Hilt injection.
     */
    public DialFragment(){
        super();
    }

    /**
     * Sets apiService directly instead of relying on injection.
     */
    DialFragment(ApiService mApiService) {
        super();
        this.apiService = mApiService;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dial;
    }

    @Override
    protected void initParams(View rootView, Bundle savedInstanceState) {

        // Must be set before initClickListener runs, since that method finds every key through
        // contentView.
        contentView = rootView;

        tv_call = rootView.findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);
        tv_record = rootView.findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
        ll_call = rootView.findViewById(R.id.ll_call);
        rl_null = rootView.findViewById(R.id.rl_null);
        smart = rootView.findViewById(R.id.smart);
        rlv_data = rootView.findViewById(R.id.rlv_data);
        mTvPhoneNum = rootView.findViewById(R.id.tv_number);

        //绑定点击事件
        initClickListener();

        // A one-column grid, which lays the rows out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv_data.setLayoutManager(mLayoutManager);
        dialAdapter = new DialAdapter(mContext, list);
        rlv_data.setAdapter(dialAdapter);

        dialAdapter.setOnItemClickListener(new DialAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Any exception thrown while dialing this row is printed and the tap is otherwise
                // dropped.
                try {
                    sp.setValue("callType","");
                    checkCallPermission();
                    Map<String, Object> maps = new HashMap<>();
                    // getmap fills the map first, so the contact_mobile put after it replaces any
                    // entry of the same key.
                    getmap(maps);
                    maps.put("contact_mobile", list.get(position).getCalleeNumber());
                    CallUtils.dialCall(apiService,maps,  mContext,view,null);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void addCustomerClick(View view, int position) {
                try {
                    // Opens AddCustomerActivity with type "dial" and this row's callee number as
                    // phone.
                    startActivity(new Intent(mContext, AddCustomerActivity.class).putExtra("type", "dial").putExtra("phone", list.get(position).getCalleeNumber()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // The page is raised before the request; the error handler lowers it again if the
                // load fails.
                page++;
                getCallRecord();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Restarting at page 1 makes getCallRecord clear the list before refilling it.
                page = 1;
                getCallRecord();
            }
        });

        // EventBus throws if this instance is already registered; the catch lets initParams finish
        // anyway.
        try {
            //注册订阅者
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call://拨号
                // The dial tab hides both the empty view and the record list and shows the keypad.
                rl_null.setVisibility(View.GONE);
                tv_call.setTextColor(Color.parseColor("#333333"));
                tv_record.setTextColor(Color.parseColor("#999999"));
                ll_call.setVisibility(View.VISIBLE);
                smart.setVisibility(View.GONE);

                break;
            case R.id.tv_record://通话记录
                // The empty view shows at once when nothing is loaded yet; the page 1 reload below
                // then sets it again from the result.
                if (list == null || list.size() == 0) {
                    rl_null.setVisibility(View.VISIBLE);
                }
                tv_call.setTextColor(Color.parseColor("#999999"));
                tv_record.setTextColor(Color.parseColor("#333333"));
                ll_call.setVisibility(View.GONE);
                smart.setVisibility(View.VISIBLE);
                page = 1;
                getCallRecord();
                break;
        }
    }

    private void popuCall(final String num) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_dropfour, null, false);
        SupportMultipleScreensUtil.scale(view);
        // A full-screen, focusable popup; the transparent background drawable lets outside touches
        // reach it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View vv = view.findViewById(R.id.view);
        // Alpha 80 out of 255 leaves the backdrop mostly see-through.
        vv.getBackground().setAlpha(80);
        vv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_num = (TextView) view.findViewById(R.id.tv_number);
        tv_num.setText(num);
        tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the system dialer with the number filled in; the user still
                // places the call there.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + num);
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化点击事件
     */
    private void initClickListener() {
        // One listener serves every key and branches on the view id.
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    //删除
                    case R.id.ll_del:
                        delNumber();
                        break;
                    //拨打电话
                    case R.id.iv_call:
                        // The label's current text is the number; an empty label skips dialing.
                        number = mTvPhoneNum.getText().toString();
                        if (!TextUtils.isEmpty(number)) {
                            sp.setValue("callType","");
                            //没有授权则重新请求授权
                            checkCallPermission();

                            Map<String, Object> maps = new HashMap<>();
                            getmap(maps);
                            maps.put("contact_mobile", number);
                            CallUtils.dialCall(apiService,maps,  mContext,v,null);

                        }
                        break;
                    case R.id.ll_pound_sign:
                        addNumber("#");
                        break;
                    case R.id.ll_asterisk:
                        addNumber("*");
                        break;
                    case R.id.ll_num_0:
                        addNumber("0");

                        break;
                    case R.id.ll_num_1:
                        addNumber("1");

                        break;
                    case R.id.ll_num_2:
                        addNumber("2");

                        break;
                    case R.id.ll_num_3:
                        addNumber("3");

                        break;
                    case R.id.ll_num_4:
                        addNumber("4");

                        break;
                    case R.id.ll_num_5:
                        addNumber("5");

                        break;
                    case R.id.ll_num_6:
                        addNumber("6");

                        break;
                    case R.id.ll_num_7:
                        addNumber("7");
                        break;
                    case R.id.ll_num_8:

                        addNumber("8");

                        break;
                    case R.id.ll_num_9:

                        addNumber("9");

                        break;
                    default:
                        break;
                }
            }
        };

        // Only ll_del has a long-press action, which clears the whole number.
        myOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.ll_del:
                        String text = mTvPhoneNum.getText().toString();
                        if (!TextUtils.isEmpty(text) && text.length() > 0) {
                            mTvPhoneNum.setText("");
                        }
                        break;

                    default:
                        break;
                }
                // Returns true for every view, so a long press on # is consumed with no action and
                // its click does not fire.
                return true;
            }
        };

        //添加点击事件
        contentView.findViewById(R.id.ll_num_1).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_2).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_3).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_4).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_5).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_6).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_7).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_8).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_9).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_num_0).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_asterisk).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_pound_sign).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.iv_call).setOnClickListener(myOnClickListener);
        contentView.findViewById(R.id.ll_del).setOnClickListener(myOnClickListener);

        //添加长按监听事件
        contentView.findViewById(R.id.ll_pound_sign).setOnLongClickListener(myOnLongClickListener);
        contentView.findViewById(R.id.ll_del).setOnLongClickListener(myOnLongClickListener);
    }

    /**
     * POSTING runs this on whatever thread posts the event; it reloads the history from page 1.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshCallList(CallLogEvent event) {

        page = 1;
        getCallRecord();
    }

    /**
     * Appends one key to the label, e.g. "13" plus "5" gives "135".
     */
    private void addNumber(String num) {
        String number = mTvPhoneNum.getText().toString();
        mTvPhoneNum.setText(number + num);
    }

    private void delNumber() {
        // Drops the last character, e.g. "135" becomes "13"; an empty label is left as is.
        String text = mTvPhoneNum.getText().toString();
        if (!TextUtils.isEmpty(text) && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
            mTvPhoneNum.setText(text);
        }
    }

    //恢复初始状态
    protected void afterCall() {
        // Empties the label, skipping the set when it is already empty.
        String text = mTvPhoneNum.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            mTvPhoneNum.setText("");
        }
    }

    private void getCallRecord() {

        // Clearing before the request removes the old rows from view while page 1 is loading.
        if (page == 1) {
            list.clear();
            dialAdapter.notifyDataSetChanged();
        }

        Map<String, Object> maps = new HashMap<>();
        getmap(maps);
        maps.put("page", page);
        // Ten rows per page; the size check on the result below uses the same 10.
        maps.put("per_page", 10);
        apiService.getCallRecord(maps)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<PageListBean<List<CallRecordBean>>>() {
                    @Override
                    public void accept(PageListBean<List<CallRecordBean>> crb) throws Exception {

                        // An empty page 1 shows the empty view instead of the list; any other
                        // result shows the list.
                        if(page == 1 && crb.getData().size() == 0){
                            rl_null.setVisibility(View.VISIBLE);
                            smart.setVisibility(View.GONE);
                        }else{
                            rl_null.setVisibility(View.GONE);
                            smart.setVisibility(View.VISIBLE);
                        }
                        // Cleared again when page 1 arrives, so two page-1 loads in flight do not
                        // both append; page 1 also turns load more back on.
                        if (page == 1) {
                            list.clear();
                            smart.setNoMoreData(false);
                        }
                        list.addAll(crb.getData());
                        dialAdapter.notifyDataSetChanged();

                        // Both finish calls are made since the same handler serves load more and
                        // refresh.
                        smart.finishLoadMore();
                        // A short page ends paging: page 3 returning 7 rows gives 7 < 10, so load
                        // more is turned off. A full page of 10 leaves it on.
                        if (crb.getData().size() < 10) {
                            smart.setNoMoreData(true);
                        }
                        smart.finishRefresh();

                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // An ApiException with code "200" is handled as having no rows. On page 1
                        // it shows the empty view; on a later page it marks that there is no more
                        // data.
                        if (e.getCode().equals("200")) {
                            if (page == 1) {
                                rl_null.setVisibility(View.VISIBLE);
                                smart.setVisibility(View.GONE);
                                smart.finishRefresh();
                            } else {
                                smart.setNoMoreData(true);
                                smart.finishLoadMore();
                            }
                        } else {
                            // Any other code stops both spinners, steps the page back and reports
                            // through exception(). For example, a failed load of page 3 leaves
                            // page at 2, and the next pull up asks for 3 again.
                            smart.finishRefresh();
                            smart.finishLoadMore();
                            // A failed load more steps back, so the next one asks for the same page.
                            if (page > 1) {
                                page = page - 1;
                            }
                            DialFragment.this.exception(e.getCode(), e.getErrorMsg());
                            Log.i("TAG", "error:" + e.getErrorMsg());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initParams so EventBus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }
}
