// Stand-in for the app's backend (test support only): permissions, departments, roles and staff management.
package com.lr.xiaojianke.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StaffApi {
    private StaffApi() {}

    static void register(StandInServer s) {
        s.auth("publics/getOperateAuth", StaffApi::getOperateAuth);
        s.auth("publics/getDepartmentStaffList", StaffApi::getDepartmentStaffList);
        s.auth("publics/getRoleList", StaffApi::getRoleList);
        s.auth("staff/getList", StaffApi::getList);
        s.auth("staff/getInfo", StaffApi::getInfo);
        s.auth("staff/add", r -> save(r, false));
        s.auth("staff/edit", r -> save(r, true));
        s.auth("staff/togglePause", StaffApi::togglePause);
    }

    static Object getOperateAuth(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < Store.PERM_GROUPS.length; i++) {
            Map<String, Integer> g = new LinkedHashMap<>();
            for (String f : Store.PERM_FLAGS[i]) g.put(f, r.store.can(r.me, Store.PERM_GROUPS[i], f) ? 1 : 0);
            m.put(Store.PERM_GROUPS[i], g);
        }
        return m;
    }

    static Object getDepartmentStaffList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Department d : r.store.departments) {
            if (d.companyId != r.company()) continue;
            List<Map<String, Object>> staff = new ArrayList<>();
            for (Store.Staff s : r.store.staff) {
                if (s.departmentId != d.id || s.isPause == 1) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("staff_id", s.id);
                m.put("staff_name", s.name);
                m.put("department_id", d.id);
                staff.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("department_id", d.id);
            m.put("department_name", d.name);
            m.put("staff_list", staff);
            out.add(m);
        }
        return out;
    }

    static Object getRoleList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Role x : r.store.roles) {
            if (x.companyId != r.company()) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("role_id", x.id);
            m.put("role_name", x.name);
            out.add(m);
        }
        return out;
    }

    static Map<String, Object> row(Store store, Store.Staff s) {
        Store.Role role = store.role(s.roleId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("staff_id", s.id);
        m.put("staff_name", s.name);
        m.put("mobile", s.mobile);
        m.put("image_id", s.imageId == null ? "" : String.valueOf(s.imageId));
        m.put("image_path", store.imageUrl(s.imageId));
        m.put("department_id", s.departmentId);
        m.put("department_name", store.departmentName(s.departmentId));
        m.put("role_id", s.roleId);
        m.put("role_name", role == null ? "" : role.name);
        m.put("is_admin", s.isAdmin);
        m.put("is_pause", s.isPause);
        m.put("is_tape", s.isTape);
        m.put("is_rank", s.isRank);
        m.put("is_lh_rank", s.isLhRank);
        m.put("add_time", (int) s.created);
        m.put("add_time_name", Fmt.minute(s.created));
        return m;
    }

    static Object getList(Req r) {
        String kw = r.str("keyword");
        Integer dept = r.filter("department_id");
        String pause = r.str("is_pause");
        List<Store.Staff> list = new ArrayList<>();
        for (Store.Staff s : r.store.staff) {
            if (s.companyId != r.company()) continue;
            if (!kw.isEmpty() && !s.name.contains(kw) && !s.mobile.contains(kw)) continue;
            if (dept != null && s.departmentId != dept) continue;
            if (!pause.isEmpty() && !pause.equals(String.valueOf(s.isPause))) continue;
            list.add(s);
        }
        list.sort((a, b) -> Integer.compare(b.id, a.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Staff s : list) rows.add(row(r.store, s));
        return Fmt.page(rows, r);
    }

    static Store.Staff companyStaff(Req r) {
        Store.Staff s = r.store.staffById(r.id("staff_id", "请选择员工"));
        if (s == null || s.companyId != r.company()) throw ApiError.notFound("员工不存在");
        return s;
    }

    static Object getInfo(Req r) {
        return row(r.store, companyStaff(r));
    }

    private static int flag(Req r, String k, int def) {
        return r.has(k) ? (r.intv(k, 0) == 1 ? 1 : 0) : def;
    }

    static Object save(Req r, boolean edit) {
        r.require("staff_manage", edit ? "s_edit" : "s_add");
        Store.Staff target = edit ? companyStaff(r) : null;
        String name = r.need("staff_name", "请输入名称");
        String mobile = r.need("mobile", "请输入手机号");
        Store.Staff other = r.store.staffByMobile(mobile);
        if (other != null && other != target) throw ApiError.bad("该手机号已被使用");
        Store.Department d = r.store.department(r.intv("department_id", 0));
        if (d == null || d.companyId != r.company()) throw ApiError.bad("请选择归属部门");
        Store.Role role = r.store.role(r.intv("role_id", 0));
        if (role == null || role.companyId != r.company()) throw ApiError.bad("请选择部门岗位");
        Integer image = null;
        if (r.has("image_id")) {
            image = r.intv("image_id", -1);
            if (!r.store.images.containsKey(image)) throw ApiError.bad("头像不存在，请重新上传");
        }
        if (r.has("verify_code") && (target == null || !mobile.equals(target.mobile))) {
            AuthApi.useCode(r.store, mobile, "common", r.str("verify_code"));
        }
        String pw = r.str("password");
        Store.Staff s = target;
        if (s == null) {
            if (pw.isEmpty()) pw = mobile.length() >= 6 ? mobile.substring(mobile.length() - 6) : mobile;
            s = r.store.addStaff(r.company(), d.id, role.id, name, mobile, pw, 0);
            s.isTape = flag(r, "is_tape", 0);
            s.isRank = flag(r, "is_rank", 1);
            s.isLhRank = flag(r, "is_lh_rank", 1);
            s.imageId = image;
            return Req.done("添加成功");
        }
        s.name = name;
        s.mobile = mobile;
        s.departmentId = d.id;
        s.roleId = role.id;
        if (!pw.isEmpty()) s.passwordHash = Store.hash(pw);
        s.isTape = flag(r, "is_tape", s.isTape);
        s.isRank = flag(r, "is_rank", s.isRank);
        s.isLhRank = flag(r, "is_lh_rank", s.isLhRank);
        if (r.raw("image_id") != null) s.imageId = image;
        return Req.done("修改成功");
    }

    static Object togglePause(Req r) {
        r.require("staff_manage", "s_start_stop");
        Store.Staff s = companyStaff(r);
        if (s.id == r.me.id) throw ApiError.bad("不能停用自己");
        s.isPause = s.isPause == 1 ? 0 : 1;
        if (s.isPause == 1) r.store.revokeTokens(s.id);
        return Req.done(s.isPause == 1 ? "已停用" : "已启用");
    }
}
