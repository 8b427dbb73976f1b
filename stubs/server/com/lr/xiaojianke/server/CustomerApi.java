// Stand-in for the app's backend (test support only): customer/* (lists, high seas, edits, follow-ups, call details).
package com.lr.xiaojianke.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class CustomerApi {
    private CustomerApi() {}

    static void register(StandInServer s) {
        s.auth("customer/getMyList", CustomerApi::getMyList);
        s.auth("customer/getList", CustomerApi::getList);
        s.auth("customer/getHighSeaList", CustomerApi::getHighSeaList);
        s.auth("customer/getWaitFollowList", CustomerApi::getWaitFollowList);
        s.auth("customer/add", CustomerApi::add);
        s.auth("customer/edit", CustomerApi::edit);
        s.auth("customer/getInfo", CustomerApi::getInfo);
        s.auth("customer/changeStatus", CustomerApi::changeStatus);
        s.auth("customer/releaseMy", CustomerApi::releaseMy);
        s.auth("customer/release", CustomerApi::release);
        s.auth("customer/receive", CustomerApi::receive);
        s.auth("customer/putRecycle", CustomerApi::putRecycle);
        s.auth("customer/getCallDetail", CustomerApi::getCallDetail);
        s.auth("customer/addFollowLog", CustomerApi::addFollowLog);
        s.auth("customer/getFollowLogList", CustomerApi::getFollowLogList);
    }

    static String statusName(int s) {
        switch (s) {
            case 1: return "初访";
            case 2: return "意向";
            case 3: return "报价";
            case 4: return "成交";
            case 99: return "无效";
            default: return "";
        }
    }

    static String typeName(int t) { return t >= 1 && t <= 4 ? "ABCD".charAt(t - 1) + "级" : ""; }

    static String wayName(int w) {
        switch (w) {
            case 1: return "自主添加";
            case 2: return "公海领取";
            case 3: return "上级分配";
            default: return "";
        }
    }

    /** CustomerBean JSON (full = with department/staff fields, as the customer lists and getInfo send). */
    static Map<String, Object> row(Store store, Store.Customer c, boolean full) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("customer_id", c.id);
        if (full) {
            m.put("department_id", c.departmentId);
            m.put("department_name", store.departmentName(c.departmentId));
            m.put("staff_id", c.staffId == null ? 0 : c.staffId);
            m.put("staff_name", store.staffName(c.staffId));
        }
        m.put("contact_company", c.contactCompany);
        m.put("contact_name", c.contactName);
        m.put("contact_mobile", c.contactMobile);
        m.put("customer_status", c.customerStatus);
        m.put("customer_status_name", statusName(c.customerStatus));
        m.put("customer_type", c.customerType);
        m.put("customer_type_name", typeName(c.customerType));
        m.put("receive_way", c.receiveWay);
        m.put("receive_way_name", wayName(c.receiveWay));
        m.put("add_time", (int) c.addTime);
        m.put("add_time_name", Fmt.minute(c.addTime));
        m.put("recycle_time", (int) c.recycleTime);
        if (full) m.put("recycle_time_name", Fmt.minute(c.recycleTime));
        m.put("follow_time", (int) c.followTime);
        m.put("follow_time_name", Fmt.minute(c.followTime));
        m.put("follow_content", Fmt.nz(c.followContent));
        m.put("remark", Fmt.nz(c.remark));
        if (!full) m.put("next_follow_time", c.nextFollowTime == null ? "" : Fmt.minute(c.nextFollowTime));
        return m;
    }

    /** Filters shared by the lists: keyword (name, mobile, company), date_range on add_time, status, type. */
    static List<Store.Customer> select(Req r, Predicate<Store.Customer> scope, boolean byType) {
        String kw = r.str("keyword");
        long[] range = Fmt.range(r.str("date_range"));
        Integer status = r.filter("customer_status");
        Integer type = byType ? r.filter("customer_type") : null;
        List<Store.Customer> out = new ArrayList<>();
        for (Store.Customer c : r.store.customers) {
            if (c.companyId != r.company() || c.deleted || !scope.test(c)) continue;
            if (!kw.isEmpty() && !c.contactName.contains(kw) && !c.contactMobile.contains(kw)
                    && !c.contactCompany.contains(kw)) continue;
            if (!Fmt.in(range, c.addTime)) continue;
            if (status != null && c.customerStatus != status) continue;
            if (type != null && c.customerType != type) continue;
            out.add(c);
        }
        out.sort((a, b) -> a.addTime != b.addTime ? Long.compare(b.addTime, a.addTime) : Integer.compare(b.id, a.id));
        return out;
    }

    static Object page(Req r, List<Store.Customer> list, boolean full) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Customer c : list) rows.add(row(r.store, c, full));
        return Fmt.page(rows, r);
    }

    static Object getMyList(Req r) {
        return page(r, select(r, c -> c.staffId != null && c.staffId == r.me.id, true), true);
    }

    static Object getList(Req r) {
        boolean all = r.store.can(r.me, "all_customer", "s_list");
        Integer dept = r.filter("department_id");
        Integer staff = r.filter("staff_id");
        return page(r, select(r, c -> c.staffId != null && (all || c.staffId == r.me.id)
                && (dept == null || c.departmentId == dept) && (staff == null || c.staffId.equals(staff)), true), true);
    }

    static Object getHighSeaList(Req r) {
        return page(r, select(r, c -> c.staffId == null, true), true);
    }

    static Object getWaitFollowList(Req r) {
        long[] range = Fmt.followRange(r.str("date_range"));
        List<Store.Customer> list = new ArrayList<>();
        for (Store.Customer c : r.store.customers) {
            if (c.companyId != r.company() || c.deleted || c.staffId == null || c.staffId != r.me.id) continue;
            if (c.nextFollowTime == null || !Fmt.in(range, c.nextFollowTime)) continue;
            list.add(c);
        }
        list.sort(Comparator.comparingLong((Store.Customer c) -> c.nextFollowTime).thenComparingInt(c -> c.id));
        return page(r, list, false);
    }

    /** A company customer that is not deleted. */
    static Store.Customer find(Req r) {
        int id = r.id("customer_id", "请选择客户");
        for (Store.Customer c : r.store.customers) {
            if (c.id == id && c.companyId == r.company() && !c.deleted) return c;
        }
        throw ApiError.notFound("客户不存在");
    }

    /** Owner, or a role that sees all customers. */
    static Store.Customer editable(Req r) {
        Store.Customer c = find(r);
        boolean own = c.staffId != null && c.staffId == r.me.id;
        if (!own && !(c.staffId != null && r.store.can(r.me, "all_customer", "s_list"))) {
            throw ApiError.bad("该客户不属于您");
        }
        return c;
    }

    private static void fill(Req r, Store.Customer c) {
        String name = r.need("contact_name", "请输入姓名");
        String mobile = r.need("contact_mobile", "请输入联系电话");
        int status = r.intv("customer_status", 0);
        if (status < 1 || status > 4) {
            if (!(status == 99 && c.customerStatus == 99)) throw ApiError.bad("请选择客户状态");
        }
        int type = r.intv("customer_type", 0);
        if (type < 0 || type > 4) throw ApiError.bad("客户类型错误");
        Store.Customer dup = r.store.customerByMobile(r.company(), mobile);
        if (dup != null && dup != c) throw ApiError.bad("该手机号的客户已存在");
        c.contactName = name;
        c.contactMobile = mobile;
        c.contactCompany = r.str("contact_company");
        c.customerStatus = status;
        c.customerType = type;
        c.remark = r.raw("remark") == null ? c.remark : r.raw("remark");
    }

    static Object add(Req r) {
        Store.Resource res = null;
        if (r.has("resource_id")) res = ResourceApi.mine(r);
        Store.Customer c = new Store.Customer();
        c.companyId = r.company();
        fill(r, c);
        c.id = r.store.newId();
        c.staffId = r.me.id;
        c.departmentId = r.me.departmentId;
        c.addedBy = r.me.id;
        c.receiveWay = 1;
        c.addTime = Fmt.now();
        if (res != null) {
            c.resourceId = res.id;
            res.convertedCustomerId = c.id;
        }
        r.store.customers.add(c);
        return Req.done("添加成功");
    }

    static Object edit(Req r) {
        fill(r, editable(r));
        return Req.done("修改成功");
    }

    static Object getInfo(Req r) {
        return row(r.store, find(r), true);
    }

    static Object changeStatus(Req r) {
        Store.Customer c = editable(r);
        int s = r.intv("customer_status", 0);
        if (!((s >= 1 && s <= 4) || s == 99)) throw ApiError.bad("客户状态错误");
        c.customerStatus = s;
        return Req.done("修改成功");
    }

    private static void toPool(Store.Customer c) {
        c.staffId = null;
        c.recycleTime = Fmt.now();
        c.nextFollowTime = null;
    }

    static Object releaseMy(Req r) {
        Store.Customer c = find(r);
        if (c.staffId == null || c.staffId != r.me.id) throw ApiError.bad("该客户不属于您");
        toPool(c);
        return Req.done("释放成功");
    }

    static Object release(Req r) {
        Store.Customer c = find(r);
        if (c.staffId == null) throw ApiError.bad("该客户已在公海");
        if (c.staffId != r.me.id) r.require("all_customer", "s_release");
        toPool(c);
        return Req.done("释放成功");
    }

    static Object receive(Req r) {
        Store.Customer c = find(r);
        if (c.staffId != null) throw ApiError.bad("该客户已被领取");
        c.staffId = r.me.id;
        c.departmentId = r.me.departmentId;
        c.receiveWay = 2;
        c.recycleTime = 0;
        return Req.done("领取成功");
    }

    static Object putRecycle(Req r) {
        Store.Customer c = find(r);
        if (c.staffId != null) throw ApiError.bad("只能删除公海中的客户");
        c.deleted = true;
        return Req.done("删除成功");
    }

    static Object getCallDetail(Req r) {
        Store.Customer c = find(r);
        List<Store.CallRecord> list = new ArrayList<>();
        for (Store.CallRecord x : r.store.callRecords) {
            if (x.companyId != c.companyId) continue;
            if ((x.customerId != null && x.customerId == c.id) || x.calleeNumber.equals(c.contactMobile)) list.add(x);
        }
        CallApi.sortNewest(list);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.CallRecord x : list) rows.add(CallApi.detailRow(x));
        return Fmt.page(rows, r);
    }

    static Object addFollowLog(Req r) {
        Store.Customer c = find(r);
        String content = r.raw("content");
        if (content == null || content.trim().isEmpty()) throw ApiError.bad("请输入跟进内容");
        Long next = null;
        if (r.has("next_follow_time")) {
            next = Fmt.parseMinute(r.str("next_follow_time"));
            if (next == null) throw ApiError.bad("下次跟进时间格式错误");
        }
        Store.FollowLog f = new Store.FollowLog();
        f.id = r.store.newId();
        f.customerId = c.id;
        f.staffId = r.me.id;
        f.content = content;
        f.nextFollowTime = next;
        f.addTime = Fmt.now();
        r.store.followLogs.add(f);
        c.followTime = f.addTime;
        c.followContent = content;
        c.nextFollowTime = next;
        return Req.done("添加成功");
    }

    static Object getFollowLogList(Req r) {
        Store.Customer c = find(r);
        List<Store.FollowLog> list = new ArrayList<>();
        for (Store.FollowLog f : r.store.followLogs) if (f.customerId == c.id) list.add(f);
        list.sort((a, b) -> a.addTime != b.addTime ? Long.compare(b.addTime, a.addTime) : Integer.compare(b.id, a.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.FollowLog f : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f.id);
            m.put("staff_name", r.store.staffName(f.staffId));
            m.put("content", f.content);
            m.put("add_time", (int) f.addTime);
            m.put("add_time_name", Fmt.minute(f.addTime));
            rows.add(m);
        }
        Map<String, Object> page = Fmt.page(rows, r);
        page.put("next_follow_time", c.nextFollowTime == null ? "" : Fmt.minute(c.nextFollowTime));
        return page;
    }
}
