/*
 * Places a call for a customer after asking the server how to dial, then reports the call back.
 * dialCall and newDialCall each send the request map through service.dialCall, store staff and
 * customer details with SharePreUtil and branch on the returned call type. Type 1 dials at once
 * with ACTION_CALL, types 3 and 4 open a popup built by popuCall whose number tap dials, and type
 * 5 shows a toast. When the stored callType is "resource", each dialling branch marks the row as
 * dialled and calls signResource. getContentCallLog reads the newest system call-log row and hands
 * it to uploadRecord, which posts CallLogEvent once the upload is answered.
 */
package com.lr.xiaojianke.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.bean.CallBean;
import com.lr.xiaojianke.bean.ResourceBean;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.event.CallLogEvent;
import com.lr.xiaojianke.event.DelResourcesEvent;
import com.lr.xiaojianke.event.NewCallEvent;
import com.lr.xiaojianke.localcall.utils.ToastUtils;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CallUtils {

    /**
     * Shared by every caller. popuCall replaces it and the dial methods show it right after, so
     * only the latest popup is reachable through this field.
     */
    private static PopupWindow popupWindow;

    /**
     * The map must hold contact_mobile, which is used when no middle number comes back, and
     * platform, version and token, which signResource copies. When callType is "resource", view
     * must contain an R.id.tv_state TextView. Unlike newDialCall, this clears is_call and dilCall
     * after the popup and toast branches and on error, but not in the type 1 branch.
     */
    public static void dialCall(ApiService service, Map<String, Object> map, Context context, View view, ResourceBean resourceBean) {
        service.dialCall(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<CallBean>() {
                    @Override
                    public void accept(CallBean data) throws Exception {
                        // A new SharePreUtil is made per response; uploadRecord later reads the
                        // staffId and staffNumber written through it.
                        SharePreUtil sharePreUtil = new SharePreUtil(context);
                        // Parses the saved userinfo JSON and reads it with no null check, so a
                        // user record must have been saved before any call.
                        UserInfoBean userInfoBean = JSON.parseObject(sharePreUtil.getValue("userinfo", ""), UserInfoBean.class);
                        sharePreUtil.setValue("staffId", userInfoBean.getStaffId());
                        sharePreUtil.setValue("staffNumber", userInfoBean.getMobile());
                        // A middle number made only of spaces counts as missing, because it is
                        // trimmed before the empty check.
                        if (data.getMiddleNumber() != null && !data.getMiddleNumber().trim().equals("")) {//有中间号时用中间号拨打
                            sharePreUtil.setValue("customerNumber", data.getMiddleNumber());
                        } else {//否则用客户号码拨打
                            sharePreUtil.setValue("customerNumber", map.get("contact_mobile").toString());
                        }
                        sharePreUtil.setValue("call_type", data.getCallType());
                        sharePreUtil.setValue("is_record", data.getIsTape());
                        Log.d("devone", "staffId：" + sharePreUtil.getValue("staffId", "") + "；staffNumber：" + sharePreUtil.getValue("staffNumber", "") + ";customerNumber:" + sharePreUtil.getValue("customerNumber", "") + ";call_type:" + sharePreUtil.getValue("call_type", 0));
                        // Type 1: on the resource list the row's tv_state and the bean switch to
                        // status 1, 已拨打, and the server is told through signResource; then the
                        // stored customerNumber is dialled.
                        if (data.getCallType() == 1) {
                            if(sharePreUtil.getValue("callType", "").equals("resource")){
                                TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
                                tv_state.setTextColor(Color.parseColor("#5D86F7"));
                                tv_state.setText("已拨打");
                                resourceBean.setResourceStatus(1);
                                resourceBean.setResourceStatusName("已拨打");
                                signResource(service, map, sharePreUtil);
                            }
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // Dials the number stored just above, so a returned middle number wins
                            // over contact_mobile. ACTION_CALL places the call without a
                            // confirmation screen and needs the CALL_PHONE permission.
                            intent.setData(Uri.parse("tel:" + sharePreUtil.getValue("customerNumber", "")));
                            context.startActivity(intent);
                        } else if (data.getCallType() == 3 || data.getCallType() == 4) {
                            popuCall(service, map, sharePreUtil, data.getMiddleNumber(), context, view, resourceBean);
                            // showAtLocation must follow popuCall, which assigns the static
                            // popupWindow used here.
                            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                            sharePreUtil.setValue("is_call", false);
                            sharePreUtil.setValue("dilCall", false);
                        } else if (data.getCallType() == 5){
                            if(sharePreUtil.getValue("callType", "").equals("resource")){
                                TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
                                tv_state.setTextColor(Color.parseColor("#5D86F7"));
                                tv_state.setText("已拨打");
                                resourceBean.setResourceStatus(1);
                                resourceBean.setResourceStatusName("已拨打");
                                signResource(service, map, sharePreUtil);
                            }
                            ToastUtils.showLong(context, "请注意接听回拨电话");
                            sharePreUtil.setValue("is_call", false);
                            sharePreUtil.setValue("dilCall", false);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        ToastUtils.showLong(context, e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        SharePreUtil sharePreUtil = new SharePreUtil(context);
                        if(sharePreUtil.getValue("callType", "").equals("resource")&&(e.getCode().equals("402"))){
                            EventBus.getDefault().post(new DelResourcesEvent(resourceBean));
                        }
                        sharePreUtil.setValue("is_call", false);
                        sharePreUtil.setValue("dilCall", false);
                    }
                });
    }
    /**
     * Sends the same request and takes the same branches as dialCall. It never writes is_call or
     * dilCall, and on error it posts NewCallEvent before showing the message.
     */
    public static void newDialCall(ApiService service, Map<String, Object> map, Context context, View view, ResourceBean resourceBean) {
        service.dialCall(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<CallBean>() {
                    @Override
                    public void accept(CallBean data) throws Exception {
                        SharePreUtil sharePreUtil = new SharePreUtil(context);
                        UserInfoBean userInfoBean = JSON.parseObject(sharePreUtil.getValue("userinfo", ""), UserInfoBean.class);
                        sharePreUtil.setValue("staffId", userInfoBean.getStaffId());
                        sharePreUtil.setValue("staffNumber", userInfoBean.getMobile());
                        if (data.getMiddleNumber() != null && !data.getMiddleNumber().trim().equals("")) {//有中间号时用中间号拨打
                            sharePreUtil.setValue("customerNumber", data.getMiddleNumber());
                        } else {//否则用客户号码拨打
                            sharePreUtil.setValue("customerNumber", map.get("contact_mobile").toString());
                        }
                        sharePreUtil.setValue("call_type", data.getCallType());
                        sharePreUtil.setValue("is_record", data.getIsTape());
                        Log.d("devone", "staffId：" + sharePreUtil.getValue("staffId", "") + "；staffNumber：" + sharePreUtil.getValue("staffNumber", "") + ";customerNumber:" + sharePreUtil.getValue("customerNumber", "") + ";call_type:" + sharePreUtil.getValue("call_type", 0));
                        if (data.getCallType() == 1) {
                            if(sharePreUtil.getValue("callType", "").equals("resource")){
                                TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
                                tv_state.setTextColor(Color.parseColor("#5D86F7"));
                                tv_state.setText("已拨打");
                                resourceBean.setResourceStatus(1);
                                resourceBean.setResourceStatusName("已拨打");
                                signResource(service, map, sharePreUtil);
                            }
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + sharePreUtil.getValue("customerNumber", "")));
                            context.startActivity(intent);
                        } else if (data.getCallType() == 3 || data.getCallType() == 4) {
                            popuCall(service, map, sharePreUtil, data.getMiddleNumber(), context, view, resourceBean);
                            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        } else if (data.getCallType() == 5){
                            if(sharePreUtil.getValue("callType", "").equals("resource")){
                                TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
                                tv_state.setTextColor(Color.parseColor("#5D86F7"));
                                tv_state.setText("已拨打");
                                resourceBean.setResourceStatus(1);
                                resourceBean.setResourceStatusName("已拨打");
                                signResource(service, map, sharePreUtil);
                            }
                            ToastUtils.showLong(context, "请注意接听回拨电话");
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        EventBus.getDefault().post(new NewCallEvent());
                        ToastUtils.showLong(context, e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        SharePreUtil sharePreUtil = new SharePreUtil(context);
                        if(sharePreUtil.getValue("callType", "").equals("resource")&&(e.getCode().equals("402"))){
                            EventBus.getDefault().post(new DelResourcesEvent(resourceBean));
                        }
                    }
                });
    }

    /**
     * Builds a full-screen focusable popup that shows middleNumber; it assigns the static
     * popupWindow but leaves showing it to the caller.
     */
    private static void popuCall(ApiService service, Map<String, Object> map, SharePreUtil sharePreUtil, String middleNumber, Context context, View view, ResourceBean resourceBean) {
        // 获取PopupWindow布局
        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.dialog_dropfour, null, false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        //点击遮罩关闭弹窗
        View tv_dissmiss = popupWindow_view.findViewById(R.id.view);
        // Alpha 80 of 255 dims the mask view's background drawable.
        tv_dissmiss.getBackground().setAlpha(80);
        tv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        TextView tv_number = (TextView) popupWindow_view.findViewById(R.id.tv_number);
        tv_number.setText(middleNumber);
        tv_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // sharePreUtil, map, view and resourceBean are captured from the dial call, so the
                // tap marks the row that started it. It then dials middleNumber itself, not the
                // stored customerNumber.
                if(sharePreUtil.getValue("callType", "").equals("resource")){
                    TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
                    tv_state.setTextColor(Color.parseColor("#5D86F7"));
                    tv_state.setText("已拨打");
                    resourceBean.setResourceStatus(1);
                    resourceBean.setResourceStatusName("已拨打");
                    signResource(service, map, sharePreUtil);
                }
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + middleNumber));
                context.startActivity(intent);

            }
        });
    }

    /**
     * Sends a mark request that reuses the original map's platform, version and token, with the
     * stored resourceId, mark_type 1 and empty content. A success result is ignored and a failure
     * is only logged, so the row's local 已拨打 state stays either way.
     */
    private static void signResource(ApiService service, Map<String, Object> map, SharePreUtil sharePreUtil) {

        Map<String, Object> markResource = new HashMap<>();
        markResource.put("platform", map.get("platform"));
        markResource.put("version", map.get("version"));
        markResource.put("token", map.get("token"));

        markResource.put("resource_id", sharePreUtil.getValue("resourceId", ""));
        markResource.put("mark_type", 1);
        markResource.put("mark_content", "");
        service.markResource(markResource)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }
                });
    }

    /**
     * Queries the system call log newest first, sorted by "date DESC", which needs the
     * READ_CALL_LOG permission. With an empty log the loop body never runs and nothing is
     * uploaded.
     */
    public static void getContentCallLog(ApiService service, Context context, SharePreUtil sharePreUtil) {
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, null, null, "date DESC");

        int callCount = 0;
        // callCount < 1 is checked after moveToNext, so the cursor moves at most twice and only
        // the first, newest row is processed.
        while (cursor.moveToNext() && callCount < 1) {
            callCount++;
            String number = cursor.getString(cursor.getColumnIndex("number"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date(date));
            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            // The raw epoch-millisecond date from the row is passed on, not the formatted string;
            // duration is the log's value in seconds.
            uploadRecord(service, number, duration, date, sharePreUtil, context);//拨打电话返回上传一条最新通话记录


        }
        // The cursor is closed once the loop ends.
        cursor.close();

    }

    /**
     * Builds the record from the staff values stored by the dial methods (staffNumber as caller)
     * and the log row's number, duration and start date. end_time is the moment of upload in epoch
     * milliseconds, not start plus duration. Because platform and version have no request map to
     * come from here, they are set directly.
     */
    private static void uploadRecord(ApiService service, String number, int duration, long date, SharePreUtil sharePreUtil, Context context) {

        Log.d("devtwo", "1111111111111");
        Map<String, Object> recordMap = new HashMap<>();
        recordMap.put("staff_id", sharePreUtil.getValue("staffId", ""));
        recordMap.put("caller_number", sharePreUtil.getValue("staffNumber", ""));
        recordMap.put("duration", duration);
        recordMap.put("callee_number", number);
        recordMap.put("start_time", date);
        recordMap.put("end_time", new Date().getTime());
        recordMap.put("platform", "android");
        recordMap.put("version", VersionManagementUtil.getVersion(context));

        service.uploadRecord(recordMap)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        EventBus.getDefault().post(new CallLogEvent(1));
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // An error carrying code "200" still posts CallLogEvent(1), so subscribers
                        // get notified on both the success path and this one.
                        if ("200".equals(e.getCode())) {
                            EventBus.getDefault().post(new CallLogEvent(1));
                        } else {
                            Log.i("TAG", "error:" + e.getErrorMsg());
                        }
                    }
                });
    }


}
