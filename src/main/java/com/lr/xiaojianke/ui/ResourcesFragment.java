/*
 * Shows the user's resources as a paged list that can be searched and filtered, and lets the user
 * call, claim, mark and release them. initParams wires the views, loads page 1 through getResource
 * and registers for EventBus events. The search box, the three filter popups, pull-to-refresh and
 * load-more all reset or advance the shared page counter and then call getResource, which builds
 * its request from the keyword and the selected date, call and source options. Every popup is
 * stored in the single popupWindow field, so show and dismiss always act on the one built last. A
 * call writes flags to sp, which onStart and receiveCallEnded read to open AutoCallActivity with
 * the rows from mStartPosition onward.
 */
package com.lr.xiaojianke.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.adapter.DropAdapter;
import com.lr.xiaojianke.adapter.ResourcesAdapter;
import com.lr.xiaojianke.base.BaseFragment;
import com.lr.xiaojianke.bean.DropBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.bean.ResourceBean;
import com.lr.xiaojianke.event.DelResourcesEvent;
import com.lr.xiaojianke.event.SignEvent;
import com.lr.xiaojianke.event.autocall.AutoCallListEvent;
import com.lr.xiaojianke.event.autocall.CallEndedEvent;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.ui.autocall.AutoCallActivity;
import com.lr.xiaojianke.util.CallUtils;
import com.lr.xiaojianke.util.CommonDialog;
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

import pub.devrel.easypermissions.EasyPermissions;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * With the base class named in the annotation, Hilt generates Hilt_ResourcesFragment as a subclass
 * of BaseFragment, and this class extends that generated class so that field injection runs.
 */
@AndroidEntryPoint(BaseFragment.class)
public class ResourcesFragment extends Hilt_ResourcesFragment implements EasyPermissions.PermissionCallbacks {
    @Inject
    ApiService apiService;
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private ImageView iv_right;

    private EditText et_keyword;//搜索
    private LinearLayout ll_date, ll_call, ll_resources;
    private TextView tv_date, tv_call, tv_resources;
    private ImageView iv_date, iv_call, iv_resources;
    private RelativeLayout rl_null;

    private RecyclerView rlv_data;
    private ResourcesAdapter resourcesAdapter;
    /**
     * Passed to ResourcesAdapter in initParams, and every change to it is followed by
     * notifyDataSetChanged. mStartPosition and the click positions from the adapter index into it.
     */
    private List<ResourceBean> list = new ArrayList<>();
    private SmartRefreshLayout smart;
    /**
     * A 1-based page number sent with every list request. Search, refresh, a filter choice and a
     * successful claim or release reset it to 1, load-more increments it, and a failed later page
     * steps it back.
     */
    private int page = 1;


    /**
     * Options for the three filter popups, filled by getData. The first entry of each list has id
     * "0" and means no filter. The entry whose flag is true is the one drawn as selected.
     */
    private List<DropBean> dateList = new ArrayList<>();
    private List<DropBean> callList = new ArrayList<>();
    private List<DropBean> sourceList = new ArrayList<>();

    private CallUtils callUtils;
    /**
     * Holds whichever popup was built last. resourceNum, getdate, getcall, getsource and more each
     * replace it, and their callers show it right afterwards, so a popup must be built before it
     * is shown or dismissed.
     */
    private PopupWindow popupWindow;

    /**
     * The system re-creates the fragment with the no-argument constructor; Hilt injects apiService,
     * which every request method dereferences.
     */
    public ResourcesFragment() {
    }

    /**
     * Sets apiService directly instead of waiting for injection. It is package-private, so only
     * code in this package can call it.
     */
    ResourcesFragment(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    protected void initParams(View view, Bundle savedInstanceState) {
        callUtils=new CallUtils();
        ll_back = view.findViewById(R.id.ll_back);
        ll_back.setVisibility(View.INVISIBLE);
        tv_menuname = view.findViewById(R.id.tv_menuname);
        tv_menuname.setText("资源");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#FFFFFF"));
        iv_right = view.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.mipmap.addusertwo);
        // A tap on the header icon reaches onClick, which first asks the server how many resources
        // can be claimed.
        iv_right.setOnClickListener(this);

        et_keyword = view.findViewById(R.id.et_keyword);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下搜索键后从第一页重新查询
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Resetting to 1 makes getResource empty the list first, so the search results
                    // replace the old rows instead of being appended.
                    page = 1;
                    getResource();
                    return true;
                }
                return false;
            }
        });
        ll_date = view.findViewById(R.id.ll_date);
        ll_call = view.findViewById(R.id.ll_call);
        ll_resources = view.findViewById(R.id.ll_resources);
        tv_date = view.findViewById(R.id.tv_date);
        tv_call = view.findViewById(R.id.tv_call);
        tv_resources = view.findViewById(R.id.tv_resources);
        iv_date = view.findViewById(R.id.iv_date);
        iv_call = view.findViewById(R.id.iv_call);
        iv_resources = view.findViewById(R.id.iv_resources);
        ll_date.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        ll_resources.setOnClickListener(this);
        rl_null = view.findViewById(R.id.rl_null);
        smart = view.findViewById(R.id.smart);
        rlv_data = view.findViewById(R.id.rlv_data);
        // A grid with a single column laid out vertically, so the rows stack like a plain vertical
        // list.
        GridLayoutManager myManager = new GridLayoutManager(mContext, 1);
        myManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(myManager);
        resourcesAdapter = new ResourcesAdapter(mContext, list);
        rlv_data.setAdapter(resourcesAdapter);
        resourcesAdapter.setOnItemClickListener(new ResourcesAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemCall(View view, int position) {
                // Saved so that onStart and receiveCallEnded can hand this row and the rows after
                // it to AutoCallActivity.
                mStartPosition = position;
                checkCallPermission();
                try {
                    // The call type and the tapped row's id, as text, are stored in sp before
                    // dialling.
                    sp.setValue("callType", "resource");
                    sp.setValue("resourceId", "" + list.get(position).getResourceId());
                    checkCallPermission();
                    Map<String, Object> map = new HashMap<>();
                    // getmap fills the map first, then the row's contact number is added under
                    // contact_mobile.
                    getmap(map);
                    map.put("contact_mobile", list.get(position).getContactMobile());
                    callUtils.dialCall(apiService, map, mContext, view, list.get(position));
                    // Set only after dialCall returns. While this flag is true, the next onStart
                    // starts the auto-call screen or the call-log read and then clears the flag.
                    sp.setValue("is_call", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onItemMore(View view, int position) {
                try {
                    // more builds the row menu into popupWindow, and the lines below anchor it to
                    // the tapped row's view.
                    more(list.get(position));
                    // The last row, when it is at index 2 or higher, gets a y offset of -570
                    // instead of -65, and a negative y in showAsDropDown moves the popup up.
                    // Example: with 5 rows, index 4 uses -570 and index 3 uses -65; with 2 rows,
                    // index 1 uses -65 because the first test fails.
                    if (position > 1 && position == list.size() - 1) {
                        popupWindow.showAsDropDown(view, 0, -570, Gravity.RIGHT);
                    } else {
                        popupWindow.showAsDropDown(view, 0, -65, Gravity.RIGHT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Load-more asks for the next page and appends it to list. Refresh starts again at page 1
        // and replaces the list.
        smart.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getResource();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getResource();
            }
        });
        // The first request runs before getData, so date, call and source are still null and
        // getResource sends "0" for each of them.
        page = 1;
        getResource();

        // After this call, date, call and source point at the first option of each list, whose id
        // is also "0", so later requests send the same values as the first one.
        getData();

        try {
            // EventBus throws if this object is already registered or has no @Subscribe methods.
            // Such an exception is only printed. onDestroy undoes the registration.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the three option lists. Each id is the value getResource sends for that filter, and
     * the first option of each list starts out selected and becomes the current filter.
     */
    private void getData() {
        dateList.clear();
        dateList.add(new DropBean("不限", "0", true));
        dateList.add(new DropBean("今天", "1", false));
        dateList.add(new DropBean("昨天", "-1", false));
        dateList.add(new DropBean("前天", "-2", false));
        dateList.add(new DropBean("本周", "32", false));
        dateList.add(new DropBean("上周", "33", false));
        dateList.add(new DropBean("本月", "34", false));
        dateList.add(new DropBean("上月", "35", false));

        callList.clear();
        callList.add(new DropBean("不限", "0", true));
        callList.add(new DropBean("已拨打", "1", false));
        callList.add(new DropBean("未拨打", "2", false));
        callList.add(new DropBean("需重拨", "3", false));

        sourceList.clear();
        sourceList.add(new DropBean("不限", "0", true));
        sourceList.add(new DropBean("自主添加", "1", false));
        sourceList.add(new DropBean("自主领取", "2", false));
        sourceList.add(new DropBean("上级派发", "3", false));

        // Index 0 is picked here to match the true flags set above, so each popup opens with the
        // no-filter row marked and the state agrees with what is sent.
        date = dateList.get(0);
        call = callList.get(0);
        source = sourceList.get(0);
    }

    /**
     * A filter header builds a new popup into popupWindow and anchors it below the tapped header.
     * The claim icon instead starts a request, and its dialog appears only when the count arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right://领取资源
                getResourceNum();
                break;
            case R.id.ll_date:
                getdate();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_call:
                getcall();
                popupWindow.showAsDropDown(v);
                break;
            case R.id.ll_resources:
                getsource();
                popupWindow.showAsDropDown(v);
                break;
        }
    }

    /**
     * Builds the full-screen claim dialog but does not show it; getResourceNum shows it centred
     * after calling this. num is the claimable count from the server and may be null.
     */
    private void resourceNum(Integer num) {
        View pView = LayoutInflater.from(mContext).inflate(R.layout.dialog_addresource, null, false);
        SupportMultipleScreensUtil.scale(pView);
        //创建
        popupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);//外部点击消失
        popupWindow.setTouchable(true);//内部是否可以点击
        //蒙版
        View view = pView.findViewById(R.id.view);
        // setAlpha takes values from 0 to 255, so 80 gives a partly transparent mask behind the
        // dialog. Tapping the mask closes the dialog.
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_addnum = pView.findViewById(R.id.tv_addnum);
        tv_addnum.setText(num != null ? num + "" : "0");
        EditText et_num = pView.findViewById(R.id.et_num);
        TextView btn_addnum = pView.findViewById(R.id.btn_addnum);
        btn_addnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with num = 5, entering 3 claims 3, entering 8 shows the over-limit
                // toast, and a blank or all-space entry asks for a count.
                if (et_num.getText().toString().trim().length() > 0) {
                    // A missing count is 0, as the dialog shows it.
                    if ((num != null ? num : 0) >= Integer.parseInt(et_num.getText().toString().trim())) {
                        // The trimmed text is sent as it is. On success, addResource closes this
                        // dialog and reloads page 1.
                        addResource(et_num.getText().toString().trim());
                    } else {
                        shoTost("超出领取数量");
                    }
                } else {
                    shoTost("请输入领取数量");
                }
            }
        });
    }

    /**
     * Builds the date filter popup over dateList; onClick shows it below the header. Choosing a
     * row stores it in date, reloads from page 1, moves the selection flag to that row and
     * restyles the header. Index 0 restores the default label and arrow, and any other index shows
     * the option's name in the highlight colour.
     */
    private void getdate() {
        View pView = LayoutInflater.from(mContext).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(pView);
        //创建
        popupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);//外部点击消失
        popupWindow.setTouchable(true);//内部是否可以点击
        //蒙版
        View view = pView.findViewById(R.id.view);
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RecyclerView rlv_data = (RecyclerView) pView.findViewById(R.id.rlv_data);
        GridLayoutManager myManager = new GridLayoutManager(mContext, 1);
        myManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(myManager);
        DropAdapter dropAdapter = new DropAdapter(mContext, dateList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // getResource reads date, so date must be assigned before the reload two lines
                // below. The flags updated afterwards only affect how the popup is drawn next
                // time.
                date = dateList.get(position);
                popupWindow.dismiss();
                page = 1;
                getResource();
                // Clearing every flag before setting one leaves exactly one option marked.
                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).setFla(false);
                }
                dateList.get(position).setFla(true);
                if (position == 0) {
                    tv_date.setTextColor(Color.parseColor("#333333"));
                    tv_date.setText("日期");
                    iv_date.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_date.setTextColor(Color.parseColor("#4694FF"));
                    tv_date.setText(dateList.get(position).getName());
                    iv_date.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Follows the same flow as getdate, for the call-status filter: the choice is stored in call
     * and sent as resource_status.
     */
    private void getcall() {
        View pView = LayoutInflater.from(mContext).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(pView);
        //创建
        popupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);//外部点击消失
        popupWindow.setTouchable(true);//内部是否可以点击
        //蒙版
        View view = pView.findViewById(R.id.view);
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RecyclerView rlv_data = (RecyclerView) pView.findViewById(R.id.rlv_data);
        GridLayoutManager myManager = new GridLayoutManager(mContext, 1);
        myManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(myManager);
        DropAdapter dropAdapter = new DropAdapter(mContext, callList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                call = callList.get(position);
                popupWindow.dismiss();
                page = 1;
                getResource();
                for (int i = 0; i < callList.size(); i++) {
                    callList.get(i).setFla(false);
                }
                callList.get(position).setFla(true);
                // Index 0 means no filter, so the header goes back to its plain label and grey
                // colour.
                if (position == 0) {
                    tv_call.setTextColor(Color.parseColor("#333333"));
                    tv_call.setText("状态");
                    iv_call.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_call.setTextColor(Color.parseColor("#4694FF"));
                    tv_call.setText(callList.get(position).getName());
                    iv_call.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Follows the same flow as getdate, for the source filter: the choice is stored in source and
     * sent as receive_way.
     */
    private void getsource() {
        View pView = LayoutInflater.from(mContext).inflate(R.layout.dialog_drop, null, false);
        SupportMultipleScreensUtil.scale(pView);
        //创建
        popupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);//外部点击消失
        popupWindow.setTouchable(true);//内部是否可以点击
        //蒙版
        View view = pView.findViewById(R.id.view);
        view.getBackground().setAlpha(80);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RecyclerView rlv_data = (RecyclerView) pView.findViewById(R.id.rlv_data);
        GridLayoutManager myManager = new GridLayoutManager(mContext, 1);
        myManager.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(myManager);
        DropAdapter dropAdapter = new DropAdapter(mContext, sourceList);
        rlv_data.setAdapter(dropAdapter);
        dropAdapter.setOnItemClickListener(new DropAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                source = sourceList.get(position);
                popupWindow.dismiss();
                page = 1;
                getResource();
                for (int i = 0; i < sourceList.size(); i++) {
                    sourceList.get(i).setFla(false);
                }
                sourceList.get(position).setFla(true);
                if (position == 0) {
                    tv_resources.setTextColor(Color.parseColor("#333333"));
                    tv_resources.setText("来源");
                    iv_resources.setBackgroundResource(R.mipmap.xjt);
                } else {
                    tv_resources.setTextColor(Color.parseColor("#4694FF"));
                    tv_resources.setText(sourceList.get(position).getName());
                    iv_resources.setBackgroundResource(R.mipmap.sel_xjt);
                }
            }
        });
    }

    /**
     * Builds the menu of actions for one row, bound to bean. Each action works on that bean and
     * then dismisses popupWindow, which is this menu unless another popup has been built since.
     */
    private void more(ResourceBean bean) {
        View pView = LayoutInflater.from(mContext).inflate(R.layout.dialog_resourcesmore, null, false);
        SupportMultipleScreensUtil.scale(pView);
        //创建
        popupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);//外部点击消失
        popupWindow.setTouchable(true);//内部是否可以点击
        LinearLayout ll_addcustomer = pView.findViewById(R.id.ll_addcustomer);
        LinearLayout ll_addwx = pView.findViewById(R.id.ll_addwx);
        LinearLayout ll_sign = pView.findViewById(R.id.ll_sign);
        LinearLayout ll_release = pView.findViewById(R.id.ll_release);
        ll_addcustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//添加客户
                // The whole row is sent to AddCustomerActivity as a JSON string under zybean, with
                // type set to resources.
                startActivity(new Intent(mContext, AddCustomerActivity.class).putExtra("type", "resources").putExtra("zybean", JSON.toJSONString(bean)));
                popupWindow.dismiss();
            }
        });

        ll_addwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//添加微信
                try {
                    // Copies the contact number to the clipboard, then starts the launcher
                    // activity of the package named in cmp in a new task. If that app is missing,
                    // startActivity throws ActivityNotFoundException and a toast asks the user to
                    // install it. The menu closes in both cases.
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(bean.getContactMobile());
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    shoTost("检查到您手机没有安装微信，请安装后使用该功能");
                }
                popupWindow.dismiss();
            }
        });

        ll_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource id is passed as text under zyid. refreshList updates the matching
                // row when a SignEvent with that id arrives.
                startActivity(new Intent(mContext, SignActivity.class).putExtra("zyid", bean.getResourceId() + ""));
                popupWindow.dismiss();
            }
        });

        ll_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//释放
                // release only opens a confirmation dialog; the server call waits for the user to
                // confirm.
                release(bean.getResourceId() + "");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Asks whether to return the resource to the pool. Only the confirm button calls
     * releaseResource, and both buttons close the dialog.
     */
    private void release(String id) {
        CommonDialog dialog = new CommonDialog(mContext);
        dialog.setMessage("是否流入资源池?");
        dialog.setNoOnclickListener("取消", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setBtnColor("yes", "#2F83FD");
        dialog.setYesOnclickListener("确定", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                releaseResource(id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The current filter choices. They are null until getData runs, and getResource sends "0" for
     * any of them that is null.
     */
    private DropBean date, call, source;

    /**
     * Requests one page of 10 rows using the keyword, the three filters and page. On page 1 the
     * list is emptied before the request, so the old rows disappear at once. The response switches
     * between the empty view and the list, appends the rows, and a short page marks the end so
     * load-more stops.
     */
    private void getResource() {
        if (page == 1) {
            list.clear();
            resourcesAdapter.notifyDataSetChanged();
        }
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("keyword", et_keyword.getText().toString());
        // Example: on the first call all three filters are null and the map holds "0" for each.
        // After the user picks this week in the date popup, date_range holds "32".
        map.put("date_range", date != null ? date.getId() : "0");
        map.put("resource_status", call != null ? call.getId() : "0");
        map.put("receive_way", source != null ? source.getId() : "0");
        map.put("page", page);
        map.put("per_page", 10);
        apiService.getMyResourceList(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<PageListBean<List<ResourceBean>>>() {
            @Override
            public void accept(PageListBean<List<ResourceBean>> t) throws Exception {
                // The empty view replaces the list only when page 1 comes back empty. An empty
                // later page keeps the rows already shown.
                if (page == 1 && t.getData().size() == 0) {
                    rl_null.setVisibility(View.VISIBLE);
                    smart.setVisibility(View.GONE);
                } else {
                    rl_null.setVisibility(View.GONE);
                    smart.setVisibility(View.VISIBLE);
                }
                // Cleared again when page 1 arrives, so two page-1 loads in flight do not both
                // append; a new page 1 also lets load-more run again.
                if (page == 1) {
                    list.clear();
                    smart.setNoMoreData(false);
                }
                list.addAll(t.getData());
                resourcesAdapter.notifyDataSetChanged();
                smart.finishLoadMore();
                // Example: a page with 10 rows leaves load-more enabled, while 7 rows set
                // no-more-data. The next page-1 response turns it back on.
                if (t.getData().size() < 10) {
                    smart.setNoMoreData(true);
                }
                smart.finishRefresh();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException ex) {
                // In this error path a "200" code is handled as an empty result: page 1 shows the
                // empty view, and a later page only stops load-more. page is not stepped back in
                // this branch.
                if (ex.getCode().equals("200")) {
                    if (page == 1) {
                        rl_null.setVisibility(View.VISIBLE);
                        smart.setVisibility(View.GONE);
                        smart.finishRefresh();
                    } else {
                        smart.setNoMoreData(true);
                        smart.finishLoadMore();
                    }
                } else {
                    // A failed load-more steps its page back, so a retry asks for it again.
                    smart.finishRefresh();
                    smart.finishLoadMore();
                    // Example: a load-more to page 3 fails, page goes back to 2, and the next
                    // load-more asks for page 3 again. A failed page 1 stays at 1.
                    if (page > 1) {
                        page = page - 1;
                    }
                    exception(ex.getCode(), ex.getErrorMsg());
                    Log.i("TAG", "error:" + ex.getErrorMsg());
                }
            }
        });
    }

    /**
     * Asks the server how many resources can still be claimed, then builds the claim dialog with
     * resource_count and shows it centred over the fragment's view. The dialog has to be built
     * before showAtLocation, because that call acts on popupWindow. A missing key passes null, and
     * the dialog then shows 0.
     */
    private void getResourceNum() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.getAddNum(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<Map<String, Integer>>() {
            @Override
            public void accept(Map<String, Integer> t) throws Exception {
                resourceNum(t.get("resource_count"));
                popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException ex) {
                exception(ex.getCode(), ex.getErrorMsg());
                Log.i("TAG", "error:" + ex.getErrorMsg());
            }
        });
    }

    /**
     * Sends the count as the entered text. Success shows a toast with the count, closes the claim
     * dialog and reloads page 1. An error also closes the dialog, and a "200" code still reloads
     * page 1.
     */
    private void addResource(String num) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("receive_count", num);
        apiService.receiveResource(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                shoTost("成功领取到" + num + "个资源！");
                popupWindow.dismiss();
                page = 1;
                getResource();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException ex) {
                popupWindow.dismiss();
                exception(ex.getCode(), ex.getErrorMsg());
                Log.i("TAG", "error:" + ex.getErrorMsg());
                if (ex.getCode().equals("200")) {
                    page = 1;
                    getResource();
                }
            }
        });
    }

    /**
     * Returns one resource to the pool by id. Success shows a toast and reloads page 1. On error a
     * "200" code also reloads page 1, and other codes only report the error.
     */
    private void releaseResource(String resourceId) {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("resource_id", resourceId);
        apiService.releaseResource(map).compose(ResponseTransformer.obtain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                shoTost("释放成功！");
                page = 1;
                getResource();
            }
        }, new ErrorConsumer() {
            @Override
            protected void error(ApiException ex) {
                exception(ex.getCode(), ex.getErrorMsg());
                Log.i("TAG", "error:" + ex.getErrorMsg());
                if (ex.getCode().equals("200")) {
                    page = 1;
                    getResource();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resources;
    }

    /**
     * Finds every row whose id, as text, equals the event's resource id and updates its status
     * code and name. Mark type "6" gets a fixed blacklist label instead of the event's name.
     * markType must parse as an int. With POSTING, this runs on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshList(SignEvent signEvent) {
        for (ResourceBean bean : list) {
            if ((bean.getResourceId() + "").equals(signEvent.getResourceId())) {
                bean.setResourceStatus(Integer.parseInt(signEvent.getMarkType()));
                if (signEvent.getMarkType().equals("6")) {
                    bean.setResourceStatusName("黑名单");
                } else {
                    bean.setResourceStatusName(signEvent.getMarkTypeName());
                }
                resourcesAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void dellist(DelResourcesEvent delResourcesEvent) {//删除
        // List.remove(Object) matches by equals, so removal depends on how ResourceBean defines
        // equality. If no row matches, the list is unchanged but the adapter is still notified.
        list.remove(delResourcesEvent.getBean());
        resourcesAdapter.notifyDataSetChanged();
    }

    /**
     * Index of the row whose call button was tapped last. It defaults to 0, so an auto-call list
     * built before any tap starts at the first row.
     */
    private int mStartPosition;

    /**
     * Priority 1 delivers this before lower-priority subscribers to the same event on the posting
     * thread. In auto mode it passes the rows from mStartPosition to the end as a sticky event.
     * The event is posted before AutoCallActivity starts, so the activity can read it once it is
     * up. While is_call is still set, onStart opens AutoCallActivity for this call on return.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void receiveCallEnded(CallEndedEvent event) {
        if (sp.getValue("autoCall", false) && !sp.getValue("is_call", false)) {//true自动模式
            List<ResourceBean> beans = new ArrayList<>();
            // Example: with 10 rows and mStartPosition 4, rows 4 through 9, six beans, are posted.
            for (int i1 = mStartPosition; i1 < list.size(); i1++) {
                beans.add(list.get(i1));
            }
            EventBus.getDefault().postSticky(new AutoCallListEvent(beans));
            ActivityUtils.startActivity(new Intent(mContext, AutoCallActivity.class));
        }
    }

    /**
     * Handles each call at most once. If is_call is set, auto mode opens AutoCallActivity with the
     * remaining rows, call_type 1 starts the call-log read, and the flag is then cleared so that a
     * later onStart does nothing.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkCallPermission();
        if (sp.getValue("is_call", false)) {
            if (sp.getValue("autoCall", false)) {//true自动模式
                List<ResourceBean> beans = new ArrayList<>();
                // Uses the same range as receiveCallEnded: the row at mStartPosition and every row
                // after it.
                for (int i1 = mStartPosition; i1 < list.size(); i1++) {
                    beans.add(list.get(i1));
                }
                Bundle bundle = new Bundle();
                // beans is created as an ArrayList, so the cast holds at run time. The rows go to
                // AutoCallActivity as a parcelable list under data.
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) beans);
                Intent intent = new Intent(mContext, AutoCallActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            if (sp.getValue("call_type", 0) == 1) {
                CallUtils.getContentCallLog(apiService, mContext, sp);
                Log.d("devuser", "aaaaaa");
            }
            // Cleared after both branches have run, so returning to this fragment again does not
            // repeat the auto-call start or the call-log read.
            sp.setValue("is_call", false);
        }
    }

    /**
     * Matches the register call in initParams, so the fragment stops receiving SignEvent,
     * DelResourcesEvent and CallEndedEvent once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
