/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Each method sends a POST to its
 * annotated path, resolved against the base URL the Retrofit instance was built with. Every method
 * returns an RxJava Observable of ResponseData wrapping a typed payload, and nothing is sent until
 * that Observable is subscribed, so callers pick the threads and receive failures through the
 * stream. All but one method are form-encoded and take named fields or a field map; staff/add
 * alone posts a body map through the configured converter. Paged results come wrapped in
 * PageListBean, while tasks, roles, trades, department staff and most rankings arrive as plain
 * lists.
 */
package com.lr.xiaojianke;

import com.lr.xiaojianke.bean.CallBean;
import com.lr.xiaojianke.bean.CallRankingBean;
import com.lr.xiaojianke.bean.CallRecordBean;
import com.lr.xiaojianke.bean.CoordinatesCustomerBean;
import com.lr.xiaojianke.bean.CustomerBean;
import com.lr.xiaojianke.bean.CustomerCallBean;
import com.lr.xiaojianke.bean.CustomerFollowBean;
import com.lr.xiaojianke.bean.CustomerRankingBean;
import com.lr.xiaojianke.bean.DepartmentStaffBean;
import com.lr.xiaojianke.bean.EmployeeBean;
import com.lr.xiaojianke.bean.FileBean;
import com.lr.xiaojianke.bean.LHRankingBean;
import com.lr.xiaojianke.bean.MainInfoBean;
import com.lr.xiaojianke.bean.MyTaskBean;
import com.lr.xiaojianke.bean.OperateAuthBean;
import com.lr.xiaojianke.bean.OrderBean;
import com.lr.xiaojianke.bean.OrderRankingBean;
import com.lr.xiaojianke.bean.PageListBean;
import com.lr.xiaojianke.bean.ResourceBean;
import com.lr.xiaojianke.bean.RoleBean;
import com.lr.xiaojianke.bean.TaskOverviewBean;
import com.lr.xiaojianke.bean.TradeBean;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.bean.VersionBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

//  访问服务器需要的接口
public interface ApiService {


    //    登陆注册接口
    @FormUrlEncoded
    @POST("login/login")
    Observable<ResponseData<UserInfoBean>> getlogin(@FieldMap Map<String, String> params);

    /**
     * Registration takes the same String-to-String field map as login and answers with the same
     * UserInfoBean payload. Retrofit form-encodes each entry by its string value, and a null value
     * anywhere in the map makes the request fail with IllegalArgumentException instead of being
     * sent, so callers must leave a key out rather than map it to null.
     */
    @FormUrlEncoded
    @POST("open/companyRegister")
    Observable<ResponseData<UserInfoBean>> getregister(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("open/sendSmsCode")
    Observable<ResponseData<String>> getsendsms(@Field("mobile") String mobile, @Field("send_type") String sendType);


    // 查询行业
    @FormUrlEncoded
    @POST("open/getTradeList")
    Observable<ResponseData<List<TradeBean>>> getTradeList(@Field("keyword") String text);

    //返回主页信息
    @FormUrlEncoded
    @POST("my/getInfo")
    Observable<ResponseData<MainInfoBean>> getMainInfo(@FieldMap Map<String, Object> params);

    //返回员工的列表
    @FormUrlEncoded
    @POST("staff/getList")
    Observable<ResponseData<PageListBean<List<EmployeeBean>>>> getEmployeeList(@FieldMap Map<String, Object> params);

    //返回员工详情
    @FormUrlEncoded
    @POST("staff/getInfo")
    Observable<ResponseData<EmployeeBean>> getEmployeeDetails(@FieldMap Map<String, Object> params);

    //修改员工信息
    @FormUrlEncoded
    @POST("staff/edit")
    Observable<ResponseData<String>> editEmployee(@FieldMap Map<String, Object> params);

    //暂停/恢复员工
    @FormUrlEncoded
    @POST("staff/togglePause")
    Observable<ResponseData<String>> togglePause(@FieldMap Map<String, Object> params);

    //修改客户状态
    @FormUrlEncoded
    @POST("customer/changeStatus")
    Observable<ResponseData<String>> changeStatus(@FieldMap Map<String, Object> params);

    //添加客户信息
    @FormUrlEncoded
    @POST("customer/add")
    Observable<ResponseData<String>> addCustomerResource(@FieldMap Map<String, Object> params);

    //编辑客户信息
    @FormUrlEncoded
    @POST("customer/edit")
    Observable<ResponseData<String>> editCustomer(@FieldMap Map<String, Object> params);

    //获取客户详情
    @FormUrlEncoded
    @POST("customer/getInfo")
    Observable<ResponseData<CustomerBean>> getCustomerDetails(@FieldMap Map<String, Object> params);

    //客户放入回收站
    @FormUrlEncoded
    @POST("customer/putRecycle")
    Observable<ResponseData<String>> customerPutRecycle(@FieldMap Map<String, Object> params);

    //领取客户
    @FormUrlEncoded
    @POST("customer/receive")
    Observable<ResponseData<String>> customerReceive(@FieldMap Map<String, Object> params);

    //移交客户
    @FormUrlEncoded
    @POST("customer/release")
    Observable<ResponseData<String>> releaseCustomer(@FieldMap Map<String, Object> params);

    //释放我的客户
    @FormUrlEncoded
    @POST("customer/releaseMy")
    Observable<ResponseData<String>> releaseMyCustomer(@FieldMap Map<String, Object> params);

    //返回全部客户列表
    @FormUrlEncoded
    @POST("customer/getList")
    Observable<ResponseData<PageListBean<List<CustomerBean>>>> getAllCustomerList(@FieldMap Map<String, Object> params);

    //返回客户列表
    @FormUrlEncoded
    @POST("customer/getMyList")
    Observable<ResponseData<PageListBean<List<CustomerBean>>>> getCustomerList(@FieldMap Map<String, Object> params);

    //添加客户跟进记录
    @FormUrlEncoded
    @POST("customer/addFollowLog")
    Observable<ResponseData<String>> addFollowLog(@FieldMap Map<String, Object> params);

    //获取客户跟进记录
    @FormUrlEncoded
    @POST("customer/getFollowLogList")
    Observable<ResponseData<PageListBean<List<CustomerFollowBean>>>> getCustomerFollow(@FieldMap Map<String, Object> params);

    //获取待跟进客户列表
    @FormUrlEncoded
    @POST("customer/getWaitFollowList")
    Observable<ResponseData<PageListBean<List<CoordinatesCustomerBean>>>> getWaitFollowList(@FieldMap Map<String, Object> params);

    //获取我的资源列表
    @FormUrlEncoded
    @POST("resource/getMyList")
    Observable<ResponseData<PageListBean<List<ResourceBean>>>> getMyResourceList(@FieldMap Map<String, Object> params);

    //获取公海资源列表
    @FormUrlEncoded
    @POST("customer/getHighSeaList")
    Observable<ResponseData<PageListBean<List<CustomerBean>>>> getHighSeaList(@FieldMap Map<String, Object> params);

    //领取公海资源
    @FormUrlEncoded
    @POST("resource/receive")
    Observable<ResponseData<String>> receiveResource(@FieldMap Map<String, Object> params);

    //放弃公海资源
    @FormUrlEncoded
    @POST("resource/releaseMy")
    Observable<ResponseData<String>> releaseResource(@FieldMap Map<String, Object> params);

    //标记公海资源
    @FormUrlEncoded
    @POST("resource/mark")
    Observable<ResponseData<String>> markResource(@FieldMap Map<String, Object> params);

    //员工反馈
    @FormUrlEncoded
    @POST("feedback/save")
    Observable<ResponseData<String>> feedback(@FieldMap Map<String, Object> params);

    //新建订单
    @FormUrlEncoded
    @POST("sales_order/add")
    Observable<ResponseData<String>> addOrder(@FieldMap Map<String, Object> params);

    //编辑订单
    @FormUrlEncoded
    @POST("sales_order/edit")
    Observable<ResponseData<String>> editOrder(@FieldMap Map<String, Object> params);

    //审核订单
    @FormUrlEncoded
    @POST("sales_order/auditorPass")
    Observable<ResponseData<String>> auditorPass(@FieldMap Map<String, Object> params);

    //审核订单驳回
    @FormUrlEncoded
    @POST("sales_order/reject")
    Observable<ResponseData<String>> postReject(@FieldMap Map<String, Object> params);

    //删除订单
    @FormUrlEncoded
    @POST("sales_order/deleteMy")
    Observable<ResponseData<String>> deleteOrder(@FieldMap Map<String, Object> params);

    //获取可领取资源数量
    @FormUrlEncoded
    @POST("resource/getCanReceiveCount")
    Observable<ResponseData<Map<String, Integer>>> getAddNum(@FieldMap Map<String, Object> params);

    //获取操作权限
    @FormUrlEncoded
    @POST("publics/getOperateAuth")
    Observable<ResponseData<OperateAuthBean>> getOperateAuth(@FieldMap Map<String, Object> params);

    //获取订单列表
    @FormUrlEncoded
    @POST("sales_order/getlist")
    Observable<ResponseData<PageListBean<List<OrderBean>>>> getOrderList(@FieldMap Map<String, Object> params);

    //获取我的订单列表
    @FormUrlEncoded
    @POST("sales_order/getMyList")
    Observable<ResponseData<PageListBean<List<OrderBean>>>> getMyOrderList(@FieldMap Map<String, Object> params);

    //获取指定部门的人员
    @FormUrlEncoded
    @POST("publics/getDepartmentStaffList")
    Observable<ResponseData<List<DepartmentStaffBean>>> getstafflist(@FieldMap Map<String, Object> params);

    //新版本检测
    @FormUrlEncoded
    @POST("open/checkVersion")
    Observable<ResponseData<VersionBean>> checkVersion(@FieldMap Map<String, Object> networkParams);

    //修改个人信息
    @FormUrlEncoded
    @POST("staff/changePersonalInfo")
    Observable<ResponseData<String>> changePersonalInfo(@FieldMap Map<String, Object> networkParams);

    //修改密码
    @FormUrlEncoded
    @POST("staff/changePassword")
    Observable<ResponseData<String>> changePassword(@FieldMap Map<String, Object> networkParams);

    //上传文件
    @FormUrlEncoded
    @POST("upload/headPicture")
    Observable<ResponseData<FileBean>> uploadFile(@FieldMap Map<String, Object> networkParams);

    //添加员工信息
    @POST("staff/add")
    Observable<ResponseData<String>> addEmployee(@Body Map<String, Object> map);

    //获取角色列表
    @FormUrlEncoded
    @POST("publics/getRoleList")
    Observable<ResponseData<List<RoleBean>>> getRoleList(@FieldMap Map<String, Object> networkParams);

    //上传通话记录
    @FormUrlEncoded
    @POST("cdr/uploadRecord")
    Observable<ResponseData<String>> uploadRecord(@FieldMap Map<String, Object> networkParams);

    //切换拨号类型
    @FormUrlEncoded
    @POST("setting/switchCallType")
    Observable<ResponseData<String>> switchCallType(@FieldMap Map<String, Object> networkParams);

    //呼出
    @FormUrlEncoded
    @POST("call/dialing")
    Observable<ResponseData<CallBean>> dialCall(@FieldMap Map<String, Object> networkParams);

    //获取员工通话记录
    @FormUrlEncoded
    @POST("call/getMyList")
    Observable<ResponseData<PageListBean<List<CallRecordBean>>>> getCallRecord(@FieldMap Map<String, Object> networkParams);

    //获取任务概览
    @FormUrlEncoded
    @POST("task/getTaskOverview")
    Observable<ResponseData<List<TaskOverviewBean>>> getTaskOverview(@FieldMap Map<String, Object> networkParams);

    /**
     * Returns a flat List of MyTaskBean rather than a PageListBean, so there is no page wrapper to
     * read. Any paging keys the caller puts in the map are sent on as ordinary form fields.
     */
    @FormUrlEncoded
    @POST("task/getMyList")
    Observable<ResponseData<List<MyTaskBean>>> getMyTask(@FieldMap Map<String, Object> networkParams);

    /**
     * The call, customer and order ranking methods share one shape: a free-form parameter map goes
     * in, and an unpaged list of rows comes out, typed for that ranking.
     */
    @FormUrlEncoded
    @POST("ranking/getCallRanking")
    Observable<ResponseData<List<CallRankingBean>>> getCallRanking(@FieldMap Map<String, Object> networkParams);

    /**
     * Uses the same request shape as the call ranking, and only the path and the row type differ.
     * Passing the wrong parameter map to this method therefore still compiles, and the mistake
     * shows up only in the server's reply.
     */
    @FormUrlEncoded
    @POST("ranking/getCustomerRanking")
    Observable<ResponseData<List<CustomerRankingBean>>> getCustomerRanking(@FieldMap Map<String, Object> networkParams);

    /**
     * The declared List type must match the JSON the server sends as data. If it does not,
     * conversion fails, and the failure reaches the subscriber as an error in the Observable
     * rather than as an empty list.
     */
    @FormUrlEncoded
    @POST("ranking/getOrderRanking")
    Observable<ResponseData<List<OrderRankingBean>>> getOrderRanking(@FieldMap Map<String, Object> networkParams);

    /**
     * Returns paged results: CustomerCallBean rows wrapped in PageListBean. Callers read the rows
     * out of that wrapper, and any page keys they need go in the parameter map.
     */
    @FormUrlEncoded
    @POST("customer/getCallDetail")
    Observable<ResponseData<PageListBean<List<CustomerCallBean>>>> getCallDetail(@FieldMap Map<String, Object> networkParams);

    /**
     * Unlike the other ranking methods, this returns a single LHRankingBean object rather than a
     * list, so any rows sit inside that bean.
     */
    @FormUrlEncoded
    @POST("lh_ranking/getRanking")
    Observable<ResponseData<LHRankingBean>> getlhRanking(@FieldMap Map<String, Object> networkParams);
}
