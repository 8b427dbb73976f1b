// Stand-in for the app's backend (test support only): home info, profile, password, avatar upload, settings, feedback.
package com.lr.xiaojianke.server;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class MyApi {
    private MyApi() {}

    static final String[] CALL_TYPE_NAMES = {"", "SIM卡呼叫", "SIP呼叫", "AXB呼叫", "XB呼叫", "回拨"};

    static void register(StandInServer s) {
        s.auth("my/getInfo", MyApi::getInfo);
        s.auth("staff/changePersonalInfo", MyApi::changePersonalInfo);
        s.auth("staff/changePassword", MyApi::changePassword);
        s.auth("upload/headPicture", MyApi::uploadHead);
        s.auth("setting/switchCallType", MyApi::switchCallType);
        s.auth("feedback/save", MyApi::feedback);
    }

    static String callTypeName(int t) { return t >= 1 && t <= 5 ? CALL_TYPE_NAMES[t] : ""; }

    static Object getInfo(Req r) {
        Store.Staff me = r.me;
        Store.Company c = r.store.company(me.companyId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("staff_id", me.id);
        info.put("image_path", r.store.imageUrl(me.imageId));
        info.put("department_name", r.store.departmentName(me.departmentId));
        info.put("staff_name", me.name);
        info.put("mobile", me.mobile);
        info.put("company_name", c == null ? "" : c.name);
        info.put("is_admin", me.isAdmin);
        info.put("call_type", me.callType);
        info.put("call_type_name", callTypeName(me.callType));

        CallApi.Stats st = CallApi.stats(r.store, me.id, Fmt.range("1"));
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("h", String.valueOf(st.duration / 3600));
        total.put("min", String.valueOf((st.duration % 3600) / 60));
        total.put("s", String.valueOf(st.duration % 60));
        total.put("average_duration", st.average());
        total.put("total_num", st.total);
        total.put("connect_num", st.connected);
        total.put("connect_ratio", st.ratio());

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("staff_info", info);
        m.put("total_info", total);
        return m;
    }

    static Object changePersonalInfo(Req r) {
        String name = r.need("staff_name", "请输入名称");
        String mobile = r.need("mobile", "请输入手机号");
        Store.Staff me = r.me;
        if (!mobile.equals(me.mobile)) {
            if (r.store.staffByMobile(mobile) != null) throw ApiError.bad("该手机号已被使用");
            AuthApi.useCode(r.store, mobile, "common", r.str("verify_code"));
        }
        Integer image = null;
        if (r.has("image_id")) {
            image = r.intv("image_id", -1);
            if (!r.store.images.containsKey(image)) throw ApiError.bad("头像不存在，请重新上传");
        }
        me.name = name;
        me.mobile = mobile;
        if (image != null) me.imageId = image;
        return Req.done("修改成功");
    }

    static Object changePassword(Req r) {
        String pw = r.raw("password");
        if (pw == null || pw.trim().isEmpty()) throw ApiError.bad("请输入新密码");
        r.me.passwordHash = Store.hash(pw);
        return Req.done("修改成功");
    }

    static Object uploadHead(Req r) {
        String file = r.raw("file");
        if (file == null || file.trim().isEmpty()) throw ApiError.bad("请选择图片");
        byte[] bytes;
        try {
            // a '+' sent unencoded arrives as a space
            bytes = Base64.getMimeDecoder().decode(file.trim().replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw ApiError.bad("图片数据无效");
        }
        String mime = mime(bytes);
        if (mime == null) throw ApiError.bad("图片格式不支持");
        Store.Image img = r.store.addImage(bytes, mime);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("image_id", String.valueOf(img.id));
        m.put("image_path", r.store.imageUrl(img.id));
        return m;
    }

    /** The image type from its first bytes, or null. */
    static String mime(byte[] b) {
        if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) return "image/jpeg";
        if (b.length >= 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') return "image/gif";
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E'
                && b[10] == 'B' && b[11] == 'P') return "image/webp";
        if (b.length >= 2 && b[0] == 'B' && b[1] == 'M') return "image/bmp";
        return null;
    }

    static Object switchCallType(Req r) {
        int t = r.intv("call_type", 0);
        if (t < 1 || t > 5) throw ApiError.bad("拨号方式错误");
        r.me.callType = t;
        return Req.done("提交成功");
    }

    static Object feedback(Req r) {
        String content = r.raw("content");
        if (content == null || content.trim().isEmpty()) throw ApiError.bad("请输入内容");
        Store.Feedback f = new Store.Feedback();
        f.id = r.store.newId();
        f.staffId = r.me.id;
        f.content = content;
        f.time = Fmt.now();
        r.store.feedbacks.add(f);
        return Req.done("提交成功");
    }
}
