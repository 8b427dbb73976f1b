// Stand-in for the app's backend (test support only): task/getMyList and task/getTaskOverview.
package com.lr.xiaojianke.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TaskApi {
    private TaskApi() {}

    static void register(StandInServer s) {
        s.auth("task/getMyList", TaskApi::getMyList);
        s.auth("task/getTaskOverview", TaskApi::getTaskOverview);
    }

    /** Progress of a task for one staff member in the task's current period, computed from the records. */
    static long done(Store store, Store.Task t, int staffId) {
        long[] p = Fmt.period(t.period);
        switch (t.metric) {
            case "calls":
                return CallApi.stats(store, staffId, p).total;
            case "connected":
                return CallApi.stats(store, staffId, p).connected;
            case "talk_minutes":
                return CallApi.stats(store, staffId, p).duration / 60;
            case "new_customers": {
                long n = 0;
                for (Store.Customer c : store.customers) if (c.addedBy == staffId && Fmt.in(p, c.addTime)) n++;
                return n;
            }
            case "follow_ups": {
                long n = 0;
                for (Store.FollowLog f : store.followLogs) if (f.staffId == staffId && Fmt.in(p, f.addTime)) n++;
                return n;
            }
            case "order_count":
            case "order_amount": {
                List<Store.Order> os = new ArrayList<>();
                for (Store.Order o : store.orders) {
                    if (o.staffId == staffId && o.auditorStatus != 3 && Fmt.in(p, o.addTime)) os.add(o);
                }
                if (t.metric.equals("order_count")) return os.size();
                BigDecimal sum = Store.sum(os);
                return sum.longValue();
            }
            default:
                return 0;
        }
    }

    static List<Map<String, Object>> tasksOf(Store store, Store.Staff s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Task t : store.tasks) {
            if (t.companyId != s.companyId || !t.staffIds.contains(s.id)) continue;
            long d = done(store, t, s.id);
            int ratio = t.target <= 0 ? 0 : (int) Math.min(100, d * 100 / t.target);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("task_id", t.id);
            m.put("task_name", t.name);
            m.put("done_num", d);
            m.put("target", t.target);
            m.put("done_ratio", ratio);
            out.add(m);
        }
        return out;
    }

    static Object getMyList(Req r) {
        return tasksOf(r.store, r.me);
    }

    static Object getTaskOverview(Req r) {
        r.require("task_overview", "s_list");
        String kw = r.str("keyword");
        Integer dept = r.filter("department_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Staff s : r.store.staff) {
            if (s.companyId != r.company() || s.isPause == 1) continue;
            if (!kw.isEmpty() && !s.name.contains(kw)) continue;
            if (dept != null && s.departmentId != dept) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("staff_id", s.id);
            m.put("staff_name", s.name);
            m.put("department_name", r.store.departmentName(s.departmentId));
            m.put("image_path", r.store.imageUrl(s.imageId));
            m.put("task_list", tasksOf(r.store, s));
            out.add(m);
        }
        return out;
    }
}
