// Stand-in for the app's backend (test support only): the in-memory store, its seed and helpers.
package com.lr.xiaojianke.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every answer of the stand-in server is computed from these lists. Tests may read and change them; the server
 * synchronizes each request on this object, so a test that changes it while a server runs should do so inside
 * {@code synchronized (store)}.
 */
public final class Store {

    // ---------------------------------------------------------------- entities

    public static final class Trade {
        public int id;
        public String name;
    }

    public static final class Company {
        public int id;
        public String name;
        public String contact;
        public Integer tradeId;
        public long created;
        /** The middle number that call/dialing gives for call types 3 and 4. */
        public String middleNumber = "";
    }

    public static final class LhConfig {
        public int companyId;
        /** Image id of the 龙虎榜 remind image; null = no popup. */
        public Integer remindImageId;
        public String remindImageMsg = "";
    }

    public static final class Department {
        public int id;
        public int companyId;
        public String name;
    }

    public static final class Role {
        public int id;
        public int companyId;
        public String name;
        /** group -> flag -> 0/1, groups and flags as publics/getOperateAuth answers them. */
        public Map<String, Map<String, Integer>> perms = new LinkedHashMap<>();
    }

    public static final class Staff {
        public int id;
        public int companyId;
        public int departmentId;
        public int roleId;
        public String name;
        public String mobile;
        public String passwordHash;
        public int isAdmin;
        public int isPause;
        public int isTape;
        public int isRank = 1;
        public int isLhRank = 1;
        /** 1 SIM, 2 SIP, 3 AXB, 4 XB, 5 call-back. */
        public int callType = 1;
        public Integer imageId;
        public long created;
    }

    public static final class Token {
        public String token;
        public int staffId;
        public long created;
    }

    public static final class SmsCode {
        public String mobile;
        public String sendType;
        public String code;
        public long sentMs;
        public long expiresMs;
        public boolean used;
    }

    public static final class Image {
        public int id;
        public byte[] bytes;
        public String mime;
    }

    public static final class Customer {
        public int id;
        public int companyId;
        /** Owner; null = high seas. */
        public Integer staffId;
        public int departmentId;
        /** Who added it (for rankings and tasks). */
        public int addedBy;
        public String contactName = "";
        public String contactMobile = "";
        public String contactCompany = "";
        public int customerStatus = 1;
        public int customerType;
        public int receiveWay = 1;
        public String remark = "";
        public long addTime;
        public long recycleTime;
        public long followTime;
        public String followContent = "";
        public Long nextFollowTime;
        public Integer resourceId;
        public boolean deleted;
    }

    public static final class FollowLog {
        public int id;
        public int customerId;
        public int staffId;
        public String content;
        public Long nextFollowTime;
        public long addTime;
    }

    public static final class Resource {
        public int id;
        public int companyId;
        /** Assignee; null = pool. */
        public Integer staffId;
        public int departmentId;
        public String contactName;
        public String contactMobile;
        public String contactCompany;
        /** 1 已拨打, 2 未拨打, 3 需重拨, 4 空号/停机, 5 信息不符, 6 黑名单. */
        public int resourceStatus = 2;
        /** 1 自主添加, 2 自主领取, 3 上级派发. */
        public int receiveWay;
        public long addTime;
        public String markContent = "";
        public long markTime;
        public Integer convertedCustomerId;
    }

    public static final class Blacklist {
        public int companyId;
        public String mobile;
    }

    public static final class CallRecord {
        public int id;
        public int companyId;
        public int staffId;
        public String callerNumber;
        public String calleeNumber;
        public long startMs;
        public long endMs;
        public int duration;
        public Integer customerId;
        public Integer resourceId;
        /** "upload" (cdr/uploadRecord), "dial" (types 3-5 at dial time) or "test". */
        public String source;

        public long startSec() { return startMs / 1000L; }
    }

    public static final class Order {
        public int id;
        public int companyId;
        public int customerId;
        public int staffId;
        public int departmentId;
        public String orderSn;
        public String orderPrice;
        public String remark = "";
        /** 1 未审核, 2 已审核, 3 驳回. */
        public int auditorStatus = 1;
        public String refuseReason = "";
        public Integer auditorId;
        public long addTime;
        public long auditTime;
    }

    public static final class Task {
        public int id;
        public int companyId;
        public String name;
        /** calls, connected, talk_minutes, new_customers, follow_ups, order_count, order_amount. */
        public String metric;
        /** day, week, month. */
        public String period;
        public int target;
        public List<Integer> staffIds = new ArrayList<>();
    }

    public static final class SalesTarget {
        public int id;
        public int staffId;
        public String periodLabel;
        public long start;
        public long end;
        public String amount;
    }

    public static final class Feedback {
        public int id;
        public int staffId;
        public String content;
        public long time;
    }

    public static final class AppVersion {
        public int id;
        public String platform;
        public String version;
        /** Served at url()+"apk/"+apkName. */
        public String apkName;
        public String content;
        public int isForce;
        public long created;
    }

    // ---------------------------------------------------------------- data

    /** Absolute base of the server, ending in "/" (set by StandInServer.start). */
    public String baseUrl = "http://127.0.0.1:8080/";

    public final List<Trade> trades = new ArrayList<>();
    public final List<Company> companies = new ArrayList<>();
    public final List<LhConfig> lhConfigs = new ArrayList<>();
    public final List<Department> departments = new ArrayList<>();
    public final List<Role> roles = new ArrayList<>();
    public final List<Staff> staff = new ArrayList<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    public final List<SmsCode> smsCodes = new ArrayList<>();
    public final Map<Integer, Image> images = new LinkedHashMap<>();
    public final List<Customer> customers = new ArrayList<>();
    public final List<FollowLog> followLogs = new ArrayList<>();
    public final List<Resource> resources = new ArrayList<>();
    public final List<Blacklist> blacklist = new ArrayList<>();
    public final List<CallRecord> callRecords = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    public final List<SalesTarget> salesTargets = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<AppVersion> appVersions = new ArrayList<>();

    private int nextId = 1;
    private final SecureRandom random = new SecureRandom();

    /** A new store with the seed data. */
    public Store() {
        seed();
    }

    /** A fresh id (one sequence for all entities). */
    public synchronized int newId() { return nextId++; }

    // ---------------------------------------------------------------- helpers tests use

    public static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest code sent to this mobile for this send_type (used or not), or null. */
    public synchronized String lastSmsCode(String mobile, String sendType) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            SmsCode c = smsCodes.get(i);
            if (c.mobile.equals(mobile) && c.sendType.equals(sendType)) return c.code;
        }
        return null;
    }

    public synchronized Staff staffByMobile(String mobile) {
        for (Staff s : staff) if (s.mobile.equals(mobile)) return s;
        return null;
    }

    public synchronized Staff staffById(int id) {
        for (Staff s : staff) if (s.id == id) return s;
        return null;
    }

    /** The staff member a token belongs to, or null. */
    public synchronized Staff staffByToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        return t == null ? null : staffById(t.staffId);
    }

    /** Issues a new token for this staff member (as login does). */
    public synchronized String issueToken(Staff s) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        Token t = new Token();
        t.token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        t.staffId = s.id;
        t.created = Fmt.now();
        tokens.put(t.token, t);
        return t.token;
    }

    public synchronized void revokeTokens(int staffId) {
        tokens.values().removeIf(t -> t.staffId == staffId);
    }

    /**
     * Stores a call record as cdr/uploadRecord would: linked to the company's customer or resource with that
     * number.
     */
    public synchronized CallRecord addCallRecord(Staff s, String callee, long startMs, int durationSec) {
        CallRecord r = new CallRecord();
        r.id = newId();
        r.companyId = s.companyId;
        r.staffId = s.id;
        r.callerNumber = s.mobile;
        r.calleeNumber = callee;
        r.startMs = startMs;
        r.endMs = startMs + durationSec * 1000L;
        r.duration = durationSec;
        r.source = "test";
        link(r);
        callRecords.add(r);
        return r;
    }

    /** Adds a customer owned by this staff member (as customer/add does: status 1 初访, receive_way 1, now). */
    public synchronized Customer addCustomer(Staff owner, String name, String mobile, String company) {
        Customer c = new Customer();
        c.id = newId();
        c.companyId = owner.companyId;
        c.staffId = owner.id;
        c.departmentId = owner.departmentId;
        c.addedBy = owner.id;
        c.contactName = name;
        c.contactMobile = mobile;
        c.contactCompany = company;
        c.addTime = Fmt.now();
        customers.add(c);
        return c;
    }

    /** Adds an order of this staff member for the customer (status 1 未审核, now). */
    public synchronized Order addOrder(Staff s, Customer c, String price) {
        Order o = new Order();
        o.id = newId();
        o.companyId = s.companyId;
        o.customerId = c.id;
        o.staffId = s.id;
        o.departmentId = s.departmentId;
        o.orderPrice = price;
        o.addTime = Fmt.now();
        o.orderSn = "SO" + o.addTime + o.id;
        orders.add(o);
        return o;
    }

    /** Links a call record to a customer or resource of its company by callee number. */
    public synchronized void link(CallRecord r) {
        Customer c = customerByMobile(r.companyId, r.calleeNumber);
        if (c != null) r.customerId = c.id;
        for (Resource x : resources) {
            if (x.companyId == r.companyId && x.contactMobile.equals(r.calleeNumber)) {
                if (r.resourceId == null || (x.staffId != null && x.staffId == r.staffId)) r.resourceId = x.id;
            }
        }
    }

    /** A stored customer (not deleted) of the company with this mobile, or null. */
    public synchronized Customer customerByMobile(int companyId, String mobile) {
        for (Customer c : customers) {
            if (c.companyId == companyId && !c.deleted && c.contactMobile.equals(mobile)) return c;
        }
        return null;
    }

    public synchronized Image addImage(byte[] bytes, String mime) {
        Image i = new Image();
        i.id = newId();
        i.bytes = bytes;
        i.mime = mime;
        images.put(i.id, i);
        return i;
    }

    /** Absolute URL of a stored image, "" for none. */
    public String imageUrl(Integer imageId) {
        return imageId == null || !images.containsKey(imageId) ? "" : baseUrl + "images/" + imageId;
    }

    public Company company(int id) {
        for (Company c : companies) if (c.id == id) return c;
        return null;
    }

    public Department department(int id) {
        for (Department d : departments) if (d.id == id) return d;
        return null;
    }

    public String departmentName(int id) {
        Department d = department(id);
        return d == null ? "" : d.name;
    }

    public Role role(int id) {
        for (Role r : roles) if (r.id == id) return r;
        return null;
    }

    public String staffName(Integer id) {
        Staff s = id == null ? null : staffById(id);
        return s == null ? "" : s.name;
    }

    public LhConfig lhConfig(int companyId) {
        for (LhConfig c : lhConfigs) if (c.companyId == companyId) return c;
        return null;
    }

    public boolean blacklisted(int companyId, String mobile) {
        for (Blacklist b : blacklist) if (b.companyId == companyId && b.mobile.equals(mobile)) return true;
        return false;
    }

    /** Whether the staff member's role grants group.flag (admins: always). */
    public boolean can(Staff s, String group, String flag) {
        if (s.isAdmin == 1) return true;
        Role r = role(s.roleId);
        if (r == null) return false;
        Map<String, Integer> g = r.perms.get(group);
        Integer v = g == null ? null : g.get(flag);
        return v != null && v == 1;
    }

    /** The newest AppVersion for a platform, or null. */
    public AppVersion latestVersion(String platform) {
        AppVersion best = null;
        for (AppVersion v : appVersions) {
            if (v.platform.equals(platform) && (best == null || compareVersions(v.version, best.version) >= 0)) best = v;
        }
        return best;
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"). */
    public static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*$", "");
        try {
            return d.isEmpty() ? 0 : Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Bytes served for an APK name (a stand-in file; stable so an MD5 check can be made). */
    public byte[] apkBytes(String name) {
        for (AppVersion v : appVersions) {
            if (v.apkName.equals(name)) {
                byte[] b = new byte[4096];
                byte[] head = ("PK stand-in apk " + v.platform + " " + v.version + "\n").getBytes(StandardCharsets.UTF_8);
                System.arraycopy(head, 0, b, 0, head.length);
                for (int i = head.length; i < b.length; i++) b[i] = (byte) (i * 31 + 7);
                return b;
            }
        }
        return null;
    }

    /** A random six-digit code. */
    public String randomCode() { return String.format("%06d", random.nextInt(1000000)); }

    // ---------------------------------------------------------------- seed

    /** A 1x1 transparent PNG. */
    public static final byte[] PIXEL_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    public static final String[] PERM_GROUPS = {"all_customer", "high_sea_customer", "all_sales_order", "staff_manage",
            "task_overview"};
    public static final String[][] PERM_FLAGS = {
            {"s_list", "s_transfer", "s_release", "s_release_all"},
            {"s_list", "s_receive", "s_dispatch", "s_delete"},
            {"s_list", "s_pass", "s_reject"},
            {"s_list", "s_add", "s_edit", "s_start_stop"},
            {"s_list"}};

    public Role addRole(int companyId, String name, int flag) {
        Role r = new Role();
        r.id = newId();
        r.companyId = companyId;
        r.name = name;
        for (int i = 0; i < PERM_GROUPS.length; i++) {
            Map<String, Integer> g = new LinkedHashMap<>();
            for (String f : PERM_FLAGS[i]) g.put(f, flag);
            r.perms.put(PERM_GROUPS[i], g);
        }
        roles.add(r);
        return r;
    }

    public Department addDepartment(int companyId, String name) {
        Department d = new Department();
        d.id = newId();
        d.companyId = companyId;
        d.name = name;
        departments.add(d);
        return d;
    }

    public Staff addStaff(int companyId, int departmentId, int roleId, String name, String mobile, String password,
                          int isAdmin) {
        Staff s = new Staff();
        s.id = newId();
        s.companyId = companyId;
        s.departmentId = departmentId;
        s.roleId = roleId;
        s.name = name;
        s.mobile = mobile;
        s.passwordHash = hash(password);
        s.isAdmin = isAdmin;
        s.created = Fmt.now();
        staff.add(s);
        return s;
    }

    /** Creates a company with the departments and roles the app cannot create (销售一部/销售二部, 管理员/销售). */
    public Company addCompany(String name, String contact, Integer tradeId) {
        Company c = new Company();
        c.id = newId();
        c.name = name;
        c.contact = contact;
        c.tradeId = tradeId;
        c.created = Fmt.now();
        c.middleNumber = "02066668888";
        companies.add(c);
        addDepartment(c.id, "销售一部");
        addDepartment(c.id, "销售二部");
        addRole(c.id, "管理员", 1);
        addRole(c.id, "销售", 0);
        LhConfig l = new LhConfig();
        l.companyId = c.id;
        lhConfigs.add(l);
        return c;
    }

    public Department firstDepartment(int companyId) {
        for (Department d : departments) if (d.companyId == companyId) return d;
        return null;
    }

    public Role roleByName(int companyId, String name) {
        for (Role r : roles) if (r.companyId == companyId && r.name.equals(name)) return r;
        return null;
    }

    public Resource addResource(int companyId, String name, String mobile, String company) {
        Resource r = new Resource();
        r.id = newId();
        r.companyId = companyId;
        r.contactName = name;
        r.contactMobile = mobile;
        r.contactCompany = company;
        resources.add(r);
        return r;
    }

    /** The demo company (id of the first company). */
    public Company demoCompany() { return companies.get(0); }

    private void seed() {
        for (String t : new String[]{"互联网", "教育培训", "房产家居", "金融保险", "医疗健康", "批发零售"}) {
            Trade tr = new Trade();
            tr.id = newId();
            tr.name = t;
            trades.add(tr);
        }
        Company c = addCompany("演示公司", "张经理", trades.get(0).id);
        Department d1 = departments.get(departments.size() - 2), d2 = departments.get(departments.size() - 1);
        Role admin = roleByName(c.id, "管理员"), sales = roleByName(c.id, "销售");

        Staff zhang = addStaff(c.id, d1.id, admin.id, "张经理", "13800000000", "123456", 1);
        zhang.isTape = 1;
        Staff li = addStaff(c.id, d2.id, sales.id, "李销售", "13800000001", "123456", 0);

        LhConfig lh = lhConfig(c.id);
        lh.remindImageId = addImage(PIXEL_PNG, "image/png").id;
        lh.remindImageMsg = "本月业绩冲刺，加油！";

        AppVersion v = new AppVersion();
        v.id = newId();
        v.platform = "android";
        v.version = "1.0";
        v.apkName = "xiaojianke-1.0.apk";
        v.content = "1.0 正式版";
        v.isForce = 0;
        v.created = Fmt.now();
        appVersions.add(v);

        String[] surnames = {"王", "刘", "陈", "杨", "赵", "黄", "周", "吴", "徐", "孙"};
        String[] given = {"伟", "芳", "娜", "敏", "静", "磊", "强", "洋"};
        String[] cities = {"北京", "上海", "广州", "深圳", "杭州", "成都"};
        String[] kinds = {"科技", "贸易", "教育", "物流", "建材"};
        for (int i = 1; i <= 30; i++) {
            addResource(c.id, surnames[i % surnames.length] + given[i % given.length] + (i > 8 ? given[(i / 8) % given.length] : ""),
                    String.format("139000000%02d", i),
                    cities[i % cities.length] + kinds[i % kinds.length] + "有限公司");
        }
        long now = Fmt.now();
        Staff[] owners = {zhang, li};
        for (int k = 0; k < owners.length; k++) {
            for (int i = 1; i <= 5; i++) {
                Resource r = addResource(c.id, surnames[(i + 3 * k) % surnames.length] + "先生" + i,
                        String.format("139000%d00%02d", k + 1, i), cities[(i + k) % cities.length] + "客户资源" + i + "号公司");
                r.staffId = owners[k].id;
                r.departmentId = owners[k].departmentId;
                r.receiveWay = 3;
                r.resourceStatus = 2;
                r.addTime = now - 3600L * i;
            }
        }

        Object[][] taskDefs = {
                {"今日通话数", "calls", "day", 50},
                {"今日接通数", "connected", "day", 20},
                {"今日通话时长(分钟)", "talk_minutes", "day", 60},
                {"本周新增客户", "new_customers", "week", 10},
                {"本周跟进次数", "follow_ups", "week", 20},
                {"本月订单数", "order_count", "month", 5},
                {"本月订单金额", "order_amount", "month", 50000}};
        for (Object[] t : taskDefs) {
            Task task = new Task();
            task.id = newId();
            task.companyId = c.id;
            task.name = (String) t[0];
            task.metric = (String) t[1];
            task.period = (String) t[2];
            task.target = (Integer) t[3];
            task.staffIds.addAll(Arrays.asList(zhang.id, li.id));
            tasks.add(task);
        }

        long[] month = Fmt.range("34");
        LocalDate first = Fmt.today().withDayOfMonth(1);
        String label = first.getYear() + "年" + String.format("%02d", first.getMonthValue()) + "月";
        String[] amounts = {"100000.00", "50000.00"};
        for (int k = 0; k < owners.length; k++) {
            SalesTarget st = new SalesTarget();
            st.id = newId();
            st.staffId = owners[k].id;
            st.periodLabel = label;
            st.start = month[0];
            st.end = month[1];
            st.amount = amounts[k];
            salesTargets.add(st);
        }
    }

    /** Sum of order prices (helper for rankings and tasks). */
    public static BigDecimal sum(List<Order> os) {
        BigDecimal t = BigDecimal.ZERO;
        for (Order o : os) {
            BigDecimal m = Fmt.money(o.orderPrice);
            if (m != null) t = t.add(m);
        }
        return t;
    }
}
