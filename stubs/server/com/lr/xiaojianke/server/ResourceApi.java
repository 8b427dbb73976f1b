// Stand-in for the app's backend (test support only): resource/* (contacts handed out for cold calling).
package com.lr.xiaojianke.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ResourceApi {
    private ResourceApi() {}

    static final String[] STATUS_NAMES = {"", "已拨打", "未拨打", "需重拨", "空号/停机", "信息不符", "黑名单"};
    static final String[] WAY_NAMES = {"", "自主添加", "自主领取", "上级派发"};

    static void register(StandInServer s) {
        s.auth("resource/getMyList", ResourceApi::getMyList);
        s.auth("resource/getCanReceiveCount", ResourceApi::getCanReceiveCount);
        s.auth("resource/receive", ResourceApi::receive);
        s.auth("resource/releaseMy", ResourceApi::releaseMy);
        s.auth("resource/mark", ResourceApi::mark);
    }

    private static String name(String[] names, int i) { return i >= 0 && i < names.length ? names[i] : ""; }

    static Map<String, Object> row(Store store, Store.Resource x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resource_id", x.id);
        m.put("department_id", x.departmentId);
        m.put("department_name", store.departmentName(x.departmentId));
        m.put("contact_company", Fmt.nz(x.contactCompany));
        m.put("contact_name", Fmt.nz(x.contactName));
        m.put("contact_mobile", Fmt.nz(x.contactMobile));
        m.put("resource_status", x.resourceStatus);
        m.put("resource_status_name", name(STATUS_NAMES, x.resourceStatus));
        m.put("connect_status", connected(store, x) ? 1 : 0);
        m.put("receive_way", x.receiveWay);
        m.put("receive_way_name", name(WAY_NAMES, x.receiveWay));
        m.put("add_time", (int) x.addTime);
        m.put("add_time_name", Fmt.minute(x.addTime));
        m.put("mark_content", Fmt.nz(x.markContent));
        return m;
    }

    private static boolean connected(Store store, Store.Resource x) {
        for (Store.CallRecord c : store.callRecords) {
            if (c.companyId == x.companyId && c.calleeNumber.equals(x.contactMobile) && c.duration > 0) return true;
        }
        return false;
    }

    static Object getMyList(Req r) {
        String kw = r.str("keyword");
        long[] range = Fmt.range(r.str("date_range"));
        Integer status = r.filter("resource_status");
        Integer way = r.filter("receive_way");
        List<Store.Resource> list = new ArrayList<>();
        for (Store.Resource x : r.store.resources) {
            if (x.staffId == null || x.staffId != r.me.id || x.convertedCustomerId != null) continue;
            if (!kw.isEmpty() && !Fmt.contains(x.contactName, kw) && !Fmt.contains(x.contactMobile, kw)
                    && !Fmt.contains(x.contactCompany, kw)) continue;
            if (!Fmt.in(range, x.addTime)) continue;
            if (status != null && x.resourceStatus != status) continue;
            if (way != null && x.receiveWay != way) continue;
            list.add(x);
        }
        list.sort((a, b) -> a.addTime != b.addTime ? Long.compare(b.addTime, a.addTime) : Integer.compare(b.id, a.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Resource x : list) rows.add(row(r.store, x));
        return Fmt.page(rows, r);
    }

    static List<Store.Resource> pool(Req r) {
        List<Store.Resource> l = new ArrayList<>();
        for (Store.Resource x : r.store.resources) {
            if (x.companyId == r.company() && x.staffId == null && x.convertedCustomerId == null
                    && !r.store.blacklisted(x.companyId, x.contactMobile)) l.add(x);
        }
        return l;
    }

    static Object getCanReceiveCount(Req r) {
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("resource_count", pool(r).size());
        return m;
    }

    static Object receive(Req r) {
        String raw = r.str("receive_count");
        if (!raw.matches("\\d{1,9}")) throw ApiError.bad("请输入领取数量");
        int n = Integer.parseInt(raw);
        if (n <= 0) throw ApiError.bad("领取数量必须大于0");
        List<Store.Resource> pool = pool(r);
        if (n > pool.size()) throw ApiError.bad("超出可领取数量，当前可领取" + pool.size() + "个");
        long now = Fmt.now();
        for (int i = 0; i < n; i++) {
            Store.Resource x = pool.get(i);
            x.staffId = r.me.id;
            x.departmentId = r.me.departmentId;
            x.resourceStatus = 2;
            x.receiveWay = 2;
            x.addTime = now;
        }
        return Req.done("成功领取到" + n + "个资源！");
    }

    static Store.Resource mine(Req r) {
        int id = r.id("resource_id", "请选择资源");
        for (Store.Resource x : r.store.resources) {
            if (x.id == id && x.companyId == r.company()) {
                if (x.staffId == null || x.staffId != r.me.id || x.convertedCustomerId != null) {
                    throw ApiError.bad("该资源不属于您");
                }
                return x;
            }
        }
        throw ApiError.notFound("资源不存在");
    }

    static Object releaseMy(Req r) {
        Store.Resource x = mine(r);
        x.staffId = null;
        x.resourceStatus = 2;
        x.receiveWay = 0;
        return Req.done("释放成功");
    }

    static Object mark(Req r) {
        Store.Resource x = mine(r);
        int type = r.intv("mark_type", 0);
        if (type < 1 || type > 6) throw ApiError.bad("请选择标记类型");
        x.resourceStatus = type;
        x.markContent = r.raw("mark_content") == null ? "" : r.raw("mark_content");
        x.markTime = Fmt.now();
        if (type == 6 && !r.store.blacklisted(x.companyId, x.contactMobile)) {
            Store.Blacklist b = new Store.Blacklist();
            b.companyId = x.companyId;
            b.mobile = x.contactMobile;
            r.store.blacklist.add(b);
        }
        return Req.done("标记成功");
    }
}
