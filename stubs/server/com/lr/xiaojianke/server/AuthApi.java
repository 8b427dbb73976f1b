// Stand-in for the app's backend (test support only): open/* and login/login.
package com.lr.xiaojianke.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AuthApi {
    private AuthApi() {}

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    static final long RESEND_MS = 60 * 1000L;

    static void register(StandInServer s) {
        s.open("open/checkVersion", AuthApi::checkVersion);
        s.open("open/sendSmsCode", AuthApi::sendSmsCode);
        s.open("open/getTradeList", AuthApi::getTradeList);
        s.open("open/companyRegister", AuthApi::companyRegister);
        s.open("login/login", AuthApi::login);
    }

    static Object checkVersion(Req r) {
        String platform = r.has("platform") ? r.str("platform") : "android";
        Store.AppVersion v = r.store.latestVersion(platform);
        Map<String, Object> m = new LinkedHashMap<>();
        boolean renew = v != null && r.has("version") && Store.compareVersions(v.version, r.str("version")) > 0;
        m.put("is_renew", renew ? 1 : 0);
        m.put("is_force", renew ? v.isForce : 0);
        m.put("version", v == null ? r.str("version") : v.version);
        m.put("content", v == null ? "" : v.content);
        m.put("download_url", v == null ? "" : r.store.baseUrl + "apk/" + v.apkName);
        return m;
    }

    static Object sendSmsCode(Req r) {
        String mobile = r.raw("mobile") == null ? "" : r.raw("mobile");
        String type = r.str("send_type");
        if (mobile.trim().isEmpty()) throw ApiError.bad("请输入手机号");
        if (!type.equals("admin_login") && !type.equals("company_reg") && !type.equals("common")) {
            throw ApiError.bad("短信类型错误");
        }
        Store.Staff owner = r.store.staffByMobile(mobile);
        if (type.equals("admin_login") && owner == null) throw ApiError.bad("该手机号未注册");
        if (type.equals("company_reg") && owner != null) throw ApiError.bad("该手机号已注册");
        long now = System.currentTimeMillis();
        for (Store.SmsCode c : r.store.smsCodes) {
            if (c.mobile.equals(mobile) && c.sendType.equals(type) && now - c.sentMs < RESEND_MS) {
                throw ApiError.bad("验证码发送过于频繁，请60秒后再试");
            }
        }
        Store.SmsCode c = new Store.SmsCode();
        c.mobile = mobile;
        c.sendType = type;
        c.code = r.store.randomCode();
        c.sentMs = now;
        c.expiresMs = now + CODE_LIFETIME_MS;
        r.store.smsCodes.add(c);
        // This stub only prints the code to standard output and sends no text message, unlike the
        // real backend, which texts the code to the phone.
        System.out.println("SMS code for " + mobile + " (" + type + "): " + c.code);
        return Req.done("验证码已发送");
    }

    /** Checks and uses up a code; throws when it is wrong or expired. */
    static void useCode(Store store, String mobile, String type, String code) {
        if (code == null || code.trim().isEmpty()) throw ApiError.bad("请输入验证码");
        long now = System.currentTimeMillis();
        for (int i = store.smsCodes.size() - 1; i >= 0; i--) {
            Store.SmsCode c = store.smsCodes.get(i);
            if (c.mobile.equals(mobile) && c.sendType.equals(type) && !c.used && c.expiresMs > now
                    && c.code.equals(code.trim())) {
                c.used = true;
                return;
            }
        }
        throw ApiError.bad("验证码错误或已过期");
    }

    static Object getTradeList(Req r) {
        String kw = r.str("keyword");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Trade t : r.store.trades) {
            if (!kw.isEmpty() && !t.name.contains(kw)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.id);
            m.put("name", t.name);
            out.add(m);
        }
        return out;
    }

    static Object companyRegister(Req r) {
        String name = r.need("company_name", "请输入公司名称");
        String contact = r.need("contact", "请输入联系人姓名");
        String mobile = r.need("mobile", "请输入手机号");
        if (r.store.staffByMobile(mobile) != null) throw ApiError.bad("该手机号已注册");
        useCode(r.store, mobile, "company_reg", r.str("verify_code"));
        Integer tradeId = null;
        int t = r.intv("trade_id", 0);
        for (Store.Trade tr : r.store.trades) if (tr.id == t) tradeId = t;
        Store.Company c = r.store.addCompany(name, contact, tradeId);
        Store.Staff s = r.store.addStaff(c.id, r.store.firstDepartment(c.id).id,
                r.store.roleByName(c.id, "管理员").id, contact, mobile,
                mobile.length() >= 6 ? mobile.substring(mobile.length() - 6) : mobile, 1);
        return userInfo(r.store, s);
    }

    static Object login(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        String type = r.str("login_type");
        Store.Staff s = r.store.staffByMobile(mobile);
        if (s == null) throw ApiError.bad("该手机号未注册");
        if (type.equals("1")) {
            useCode(r.store, mobile, "admin_login", r.str("verify_code"));
        } else {
            String pw = r.raw("password");
            if (pw == null || pw.isEmpty()) throw ApiError.bad("请输入密码");
            if (!Store.hash(pw).equals(s.passwordHash)) throw ApiError.bad("手机号或密码错误");
        }
        if (s.isPause == 1) throw new ApiError("401", "账号已停用，请联系管理员");
        return userInfo(r.store, s);
    }

    /** UserInfoBean with a new token. */
    static Map<String, Object> userInfo(Store store, Store.Staff s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", store.issueToken(s));
        m.put("staff_id", s.id);
        m.put("mobile", s.mobile);
        m.put("staff_name", s.name);
        m.put("company_id", s.companyId);
        m.put("department_id", s.departmentId);
        m.put("is_admin", s.isAdmin);
        m.put("image_path", store.imageUrl(s.imageId));
        return m;
    }
}
