// Stand-in for the app's backend (test support only): ranking/* and lh_ranking/getRanking (龙虎榜).
package com.lr.xiaojianke.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RankingApi {
    private RankingApi() {}

    static void register(StandInServer s) {
        s.auth("ranking/getCallRanking", RankingApi::callRanking);
        s.auth("ranking/getCustomerRanking", RankingApi::customerRanking);
        s.auth("ranking/getOrderRanking", RankingApi::orderRanking);
        s.auth("lh_ranking/getRanking", RankingApi::lhRanking);
    }

    /** Active staff of the caller's company with the flag set, in the department (0 = all). */
    static List<Store.Staff> members(Req r, boolean lh) {
        Integer dept = r.filter("department_id");
        List<Store.Staff> out = new ArrayList<>();
        for (Store.Staff s : r.store.staff) {
            if (s.companyId != r.company() || s.isPause == 1) continue;
            if ((lh ? s.isLhRank : s.isRank) != 1) continue;
            if (dept != null && s.departmentId != dept) continue;
            out.add(s);
        }
        return out;
    }

    /** date_range, default 1 (today); "0" = all time. */
    static long[] range(Req r) {
        return Fmt.range(r.has("date_range") ? r.str("date_range") : "1");
    }

    private static Map<String, Object> base(Req r, Store.Staff s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("staff_id", s.id);
        m.put("staff_name", s.name);
        m.put("department_id", s.departmentId);
        m.put("department_name", r.store.departmentName(s.departmentId));
        m.put("image_path", r.store.imageUrl(s.imageId));
        return m;
    }

    static Object callRanking(Req r) {
        long[] range = range(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Staff s : members(r, false)) {
            CallApi.Stats st = CallApi.stats(r.store, s.id, range);
            Map<String, Object> m = base(r, s);
            m.put("total_num", st.total);
            m.put("total_duration", st.duration);
            m.put("average_duration", st.average());
            m.put("connect_num", st.connected);
            m.put("connect_ratio", st.ratio());
            m.put("total_duration_name", Fmt.duration(st.duration));
            m.put("average_duration_name", Fmt.duration(st.average()));
            m.put("connect_ratio_name", st.ratio() + "%");
            rows.add(m);
        }
        rows.sort((a, b) -> {
            int c = Integer.compare((Integer) b.get("total_num"), (Integer) a.get("total_num"));
            return c != 0 ? c : Long.compare((Long) b.get("total_duration"), (Long) a.get("total_duration"));
        });
        return rows;
    }

    static Object customerRanking(Req r) {
        long[] range = range(r), today = Fmt.range("1");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Staff s : members(r, false)) {
            int all = 0, day = 0;
            for (Store.Customer c : r.store.customers) {
                if (c.addedBy != s.id) continue;
                if (Fmt.in(range, c.addTime)) all++;
                if (Fmt.in(today, c.addTime)) day++;
            }
            Map<String, Object> m = base(r, s);
            m.put("all_total", all);
            m.put("today_total", day);
            rows.add(m);
        }
        rows.sort((a, b) -> Integer.compare((Integer) b.get("all_total"), (Integer) a.get("all_total")));
        return rows;
    }

    static Object orderRanking(Req r) {
        long[] range = range(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Staff s : members(r, false)) {
            List<Store.Order> os = new ArrayList<>();
            for (Store.Order o : r.store.orders) {
                if (o.staffId == s.id && o.auditorStatus != 3 && Fmt.in(range, o.addTime)) os.add(o);
            }
            BigDecimal sum = Store.sum(os);
            Map<String, Object> m = base(r, s);
            m.put("order_count", os.size());
            m.put("order_price", Fmt.money(sum));
            m.put("_sum", sum);
            rows.add(m);
        }
        rows.sort((a, b) -> ((BigDecimal) b.get("_sum")).compareTo((BigDecimal) a.get("_sum")));
        for (Map<String, Object> m : rows) m.remove("_sum");
        return rows;
    }

    /** The staff member's sales target covering now, else the newest one, else null. */
    static Store.SalesTarget target(Store store, int staffId) {
        long now = Fmt.now();
        Store.SalesTarget best = null;
        for (Store.SalesTarget t : store.salesTargets) {
            if (t.staffId != staffId) continue;
            if (t.start <= now && now < t.end) return t;
            if (best == null || t.start > best.start) best = t;
        }
        return best;
    }

    static Object lhRanking(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Staff s : members(r, true)) {
            Store.SalesTarget t = target(r.store, s.id);
            BigDecimal goal = t == null ? BigDecimal.ZERO : Fmt.money(t.amount);
            if (goal == null) goal = BigDecimal.ZERO;
            List<Store.Order> os = new ArrayList<>();
            for (Store.Order o : r.store.orders) {
                if (o.staffId == s.id && o.auditorStatus == 2 && t != null && o.addTime >= t.start && o.addTime < t.end) {
                    os.add(o);
                }
            }
            BigDecimal done = Store.sum(os);
            int ratio = goal.signum() <= 0 ? 0
                    : done.multiply(BigDecimal.valueOf(100)).divide(goal, 0, RoundingMode.FLOOR).intValue();
            Map<String, Object> m = base(r, s);
            m.put("target_period", t == null ? "" : t.periodLabel);
            m.put("target", Fmt.money(goal));
            m.put("order_price", Fmt.money(done));
            m.put("done_ratio", ratio);
            rows.add(m);
        }
        rows.sort((a, b) -> {
            int c = Integer.compare((Integer) b.get("done_ratio"), (Integer) a.get("done_ratio"));
            return c != 0 ? c : new BigDecimal((String) b.get("order_price")).compareTo(new BigDecimal((String) a.get("order_price")));
        });
        Store.LhConfig cfg = r.store.lhConfig(r.company());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("remind_image_path", cfg == null ? "" : r.store.imageUrl(cfg.remindImageId));
        m.put("remind_image_msg", cfg == null ? "" : Fmt.nz(cfg.remindImageMsg));
        m.put("ranking_list", rows);
        return m;
    }
}
