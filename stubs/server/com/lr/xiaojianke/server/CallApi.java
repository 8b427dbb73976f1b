// Stand-in for the app's backend (test support only): call/dialing, cdr/uploadRecord, call/getMyList.
package com.lr.xiaojianke.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CallApi {
    private CallApi() {}

    static void register(StandInServer s) {
        s.auth("call/dialing", CallApi::dialing);
        s.open("cdr/uploadRecord", CallApi::uploadRecord);
        s.auth("call/getMyList", CallApi::getMyList);
    }

    /** Call totals of one staff member in a range: connected = duration > 0. */
    static final class Stats {
        int total;
        int connected;
        long duration;

        /** Average talk time per connected call, whole seconds. */
        int average() { return connected == 0 ? 0 : (int) (duration / connected); }

        /** connected / total x 100, one decimal, e.g. "66.7". */
        String ratio() { return total == 0 ? "0.0" : String.format(java.util.Locale.ROOT, "%.1f", connected * 100.0 / total); }
    }

    static Stats stats(Store store, int staffId, long[] range) {
        Stats s = new Stats();
        for (Store.CallRecord c : store.callRecords) {
            if (c.staffId != staffId || !Fmt.in(range, c.startSec())) continue;
            s.total++;
            if (c.duration > 0) s.connected++;
            s.duration += c.duration;
        }
        return s;
    }

    static Object dialing(Req r) {
        String mobile = r.need("contact_mobile", "请输入号码");
        Store.Staff me = r.me;
        if (r.store.blacklisted(me.companyId, mobile)) throw new ApiError("402", "该号码已加入黑名单，无法拨打");
        boolean mine = r.store.customerByMobile(me.companyId, mobile) != null;
        boolean foreign = false;
        for (Store.Resource x : r.store.resources) {
            if (x.companyId != me.companyId || !x.contactMobile.equals(mobile) || x.convertedCustomerId != null) continue;
            if (x.staffId != null && x.staffId == me.id) mine = true;
            else foreign = true;
        }
        if (foreign && !mine) throw new ApiError("402", "该资源未分配给您，无法拨打");
        Store.Company c = r.store.company(me.companyId);
        int type = me.callType;
        if (type >= 3 && type <= 5) {
            Store.CallRecord rec = new Store.CallRecord();
            rec.id = r.store.newId();
            rec.companyId = me.companyId;
            rec.staffId = me.id;
            rec.callerNumber = me.mobile;
            rec.calleeNumber = mobile;
            rec.startMs = System.currentTimeMillis();
            rec.endMs = rec.startMs;
            rec.source = "dial";
            r.store.link(rec);
            r.store.callRecords.add(rec);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("middle_number", (type == 3 || type == 4) && c != null ? Fmt.nz(c.middleNumber) : "");
        m.put("call_type", type);
        m.put("is_tape", me.isTape);
        return m;
    }

    static Object uploadRecord(Req r) {
        Store.Staff s = r.store.staffById(r.intv("staff_id", 0));
        if (s == null) throw ApiError.bad("员工不存在");
        if (!s.mobile.equals(r.str("caller_number"))) throw ApiError.bad("主叫号码与员工手机号不符");
        String callee = r.need("callee_number", "被叫号码不能为空");
        long start = parseLong(r.str("start_time"));
        if (start <= 0) throw ApiError.bad("通话开始时间错误");
        int duration = Math.max(0, r.intv("duration", 0));
        for (Store.CallRecord c : r.store.callRecords) {
            if (c.staffId == s.id && c.calleeNumber.equals(callee) && c.startMs == start) return Req.done("上传成功");
        }
        Store.CallRecord c = new Store.CallRecord();
        c.id = r.store.newId();
        c.companyId = s.companyId;
        c.staffId = s.id;
        c.callerNumber = s.mobile;
        c.calleeNumber = callee;
        c.startMs = start;
        long end = parseLong(r.str("end_time"));
        c.endMs = end > 0 ? end : start + duration * 1000L;
        c.duration = duration;
        c.source = "upload";
        r.store.link(c);
        r.store.callRecords.add(c);
        return Req.done("上传成功");
    }

    private static long parseLong(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The company's customer or resource name for a number, or "". */
    static String contactName(Store store, int companyId, String mobile) {
        Store.Customer c = store.customerByMobile(companyId, mobile);
        if (c != null) return c.contactName;
        for (Store.Resource x : store.resources) {
            if (x.companyId == companyId && x.contactMobile.equals(mobile)) return x.contactName;
        }
        return "";
    }

    /** Newest first. */
    static void sortNewest(List<Store.CallRecord> l) {
        l.sort((a, b) -> a.startMs != b.startMs ? Long.compare(b.startMs, a.startMs) : Integer.compare(b.id, a.id));
    }

    static Object getMyList(Req r) {
        List<Store.CallRecord> mine = new ArrayList<>();
        for (Store.CallRecord c : r.store.callRecords) if (c.staffId == r.me.id) mine.add(c);
        sortNewest(mine);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.CallRecord c : mine) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("contact_name", contactName(r.store, c.companyId, c.calleeNumber));
            m.put("is_customer", r.store.customerByMobile(c.companyId, c.calleeNumber) != null ? 1 : 0);
            m.put("callee_number", c.calleeNumber);
            m.put("mobile_address", "");
            m.put("call_start_time", Fmt.secondMs(c.startMs));
            m.put("call_duration", Fmt.duration(c.duration));
            rows.add(m);
        }
        return Fmt.page(rows, r);
    }

    /** One row of customer/getCallDetail. */
    static Map<String, Object> detailRow(Store.CallRecord c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("call_start_time", Fmt.secondMs(c.startMs));
        m.put("callee_number", c.calleeNumber);
        m.put("mobile_address", "");
        m.put("call_duration", Fmt.duration(c.duration));
        return m;
    }
}
