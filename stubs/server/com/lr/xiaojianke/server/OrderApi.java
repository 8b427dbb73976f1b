// Stand-in for the app's backend (test support only): sales_order/* (orders and their audit).
package com.lr.xiaojianke.server;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class OrderApi {
    private OrderApi() {}

    static void register(StandInServer s) {
        s.auth("sales_order/add", OrderApi::add);
        s.auth("sales_order/edit", OrderApi::edit);
        s.auth("sales_order/deleteMy", OrderApi::deleteMy);
        s.auth("sales_order/getMyList", OrderApi::getMyList);
        s.auth("sales_order/getlist", OrderApi::getList);
        s.auth("sales_order/auditorPass", OrderApi::auditorPass);
        s.auth("sales_order/reject", OrderApi::reject);
    }

    static String statusName(int s) {
        switch (s) {
            case 1: return "未审核";
            case 2: return "已审核";
            case 3: return "驳回";
            default: return "";
        }
    }

    static Store.Customer customer(Store store, int id) {
        for (Store.Customer c : store.customers) if (c.id == id) return c;
        return null;
    }

    static Map<String, Object> row(Store store, Store.Order o) {
        Store.Customer c = customer(store, o.customerId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.id);
        m.put("customer_id", o.customerId);
        m.put("contact_name", c == null ? "" : c.contactName);
        m.put("contact_mobile", c == null ? "" : c.contactMobile);
        m.put("contact_company", c == null ? "" : c.contactCompany);
        m.put("staff_id", o.staffId);
        m.put("staff_name", store.staffName(o.staffId));
        m.put("department_id", o.departmentId);
        m.put("department_name", store.departmentName(o.departmentId));
        m.put("order_sn", o.orderSn);
        m.put("order_price", o.orderPrice);
        m.put("remark", Fmt.nz(o.remark));
        m.put("auditor_status", o.auditorStatus);
        m.put("auditor_status_name", statusName(o.auditorStatus));
        m.put("refuse_reason", Fmt.nz(o.refuseReason));
        m.put("add_time", (int) o.addTime);
        m.put("add_time_name", Fmt.minute(o.addTime));
        return m;
    }

    private static Store.Customer companyCustomer(Req r) {
        Store.Customer c = customer(r.store, r.id("customer_id", "请先选择客户"));
        if (c == null || c.companyId != r.company() || c.deleted) throw ApiError.notFound("客户不存在");
        return c;
    }

    private static String price(Req r) {
        String p = r.str("order_price");
        BigDecimal d = Fmt.money(p);
        if (d == null || d.signum() <= 0) throw ApiError.bad("请填写正确的订单金额");
        return p;
    }

    static Object add(Req r) {
        Store.Customer c = companyCustomer(r);
        String price = price(r);
        Store.Order o = new Store.Order();
        o.id = r.store.newId();
        o.companyId = r.company();
        o.customerId = c.id;
        o.staffId = r.me.id;
        o.departmentId = r.me.departmentId;
        o.orderPrice = price;
        o.remark = Fmt.nz(r.raw("remark"));
        o.addTime = Fmt.now();
        o.orderSn = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Fmt.at(o.addTime)) + String.format(java.util.Locale.ROOT, "%05d", o.id);
        r.store.orders.add(o);
        return Req.done("新增成功");
    }

    private static Store.Order find(Req r) {
        int id = r.id("order_id", "请选择订单");
        for (Store.Order o : r.store.orders) if (o.id == id && o.companyId == r.company()) return o;
        throw ApiError.notFound("订单不存在");
    }

    private static Store.Order mine(Req r) {
        Store.Order o = find(r);
        if (o.staffId != r.me.id) throw ApiError.bad("该订单不属于您");
        return o;
    }

    static Object edit(Req r) {
        Store.Order o = mine(r);
        if (o.auditorStatus == 2) throw ApiError.bad("当前订单已审核，不可修改");
        Store.Customer c = companyCustomer(r);
        o.orderPrice = price(r);
        o.customerId = c.id;
        if (r.raw("remark") != null) o.remark = r.raw("remark");
        o.auditorStatus = 1;
        o.refuseReason = "";
        return Req.done("修改成功");
    }

    static Object deleteMy(Req r) {
        Store.Order o = mine(r);
        if (o.auditorStatus != 1) throw ApiError.bad("当前订单已审核，不可删除");
        r.store.orders.remove(o);
        return Req.done("删除成功");
    }

    static Object list(Req r, Predicate<Store.Order> scope) {
        String kw = r.str("keyword");
        long[] range = Fmt.range(r.str("date_range"));
        Integer status = r.filter("auditor_status");
        Integer customer = r.filter("customer_id");
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : r.store.orders) {
            if (o.companyId != r.company() || !scope.test(o)) continue;
            if (!Fmt.in(range, o.addTime)) continue;
            if (status != null && o.auditorStatus != status) continue;
            if (customer != null && o.customerId != customer) continue;
            if (!kw.isEmpty()) {
                Store.Customer c = customer(r.store, o.customerId);
                boolean hit = o.orderSn.contains(kw) || (c != null && (c.contactName.contains(kw)
                        || c.contactMobile.contains(kw) || c.contactCompany.contains(kw)));
                if (!hit) continue;
            }
            list.add(o);
        }
        list.sort((a, b) -> a.addTime != b.addTime ? Long.compare(b.addTime, a.addTime) : Integer.compare(b.id, a.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Order o : list) rows.add(row(r.store, o));
        return Fmt.page(rows, r);
    }

    static Object getMyList(Req r) {
        return list(r, o -> o.staffId == r.me.id);
    }

    static Object getList(Req r) {
        r.require("all_sales_order", "s_list");
        Integer dept = r.filter("department_id");
        Integer staff = r.filter("staff_id");
        return list(r, o -> (dept == null || o.departmentId == dept) && (staff == null || o.staffId == staff));
    }

    static Object auditorPass(Req r) {
        r.require("all_sales_order", "s_pass");
        Store.Order o = find(r);
        if (o.auditorStatus == 2) throw ApiError.bad("该订单已审核");
        o.auditorStatus = 2;
        o.refuseReason = "";
        o.auditorId = r.me.id;
        o.auditTime = Fmt.now();
        return Req.done("审核成功");
    }

    static Object reject(Req r) {
        r.require("all_sales_order", "s_reject");
        Store.Order o = find(r);
        String reason = r.need("refuse_reason", "请填写驳回原因");
        if (o.auditorStatus == 3) throw ApiError.bad("该订单已驳回");
        o.auditorStatus = 3;
        o.refuseReason = reason;
        o.auditorId = r.me.id;
        o.auditTime = Fmt.now();
        return Req.done("驳回成功");
    }
}
