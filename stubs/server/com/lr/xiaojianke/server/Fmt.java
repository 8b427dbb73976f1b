// Stand-in for the app's backend (test support only): time, money and paging helpers.
package com.lr.xiaojianke.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Times are Unix seconds in Asia/Shanghai; weeks start on Monday. */
public final class Fmt {
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Fmt() {}

    public static long now() { return System.currentTimeMillis() / 1000L; }

    /** "yyyy-MM-dd HH:mm", or "" for 0. */
    public static String minute(long sec) {
        return sec <= 0 ? "" : MINUTE.format(Instant.ofEpochSecond(sec).atZone(ZONE));
    }

    /** "yyyy-MM-dd HH:mm:ss" from epoch milliseconds. */
    public static String secondMs(long ms) {
        return SECOND.format(Instant.ofEpochMilli(ms).atZone(ZONE));
    }

    /** Parses "yyyy-MM-dd HH:mm" (or with ":ss"); null when it does not parse. */
    public static Long parseMinute(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            LocalDateTime t = s.length() > 16 ? LocalDateTime.parse(s, SECOND) : LocalDateTime.parse(s, MINUTE);
            return t.atZone(ZONE).toEpochSecond();
        } catch (Exception e) {
            return null;
        }
    }

    /** "hh:mm:ss" from seconds. */
    public static String duration(long sec) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", sec / 3600, (sec % 3600) / 60, sec % 60);
    }

    private static long startOf(LocalDate d) { return d.atStartOfDay(ZONE).toEpochSecond(); }

    public static LocalDate today() { return LocalDate.now(ZONE); }

    /**
     * [start, end) in seconds for a date_range code: 1 today, -1 yesterday, -2 the day before, 32 this week,
     * 33 last week, 34 this month, 35 last month; null for 0, missing or unknown (no filter).
     */
    public static long[] range(String code) {
        if (code == null) return null;
        LocalDate t = today();
        LocalDate monday = t.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate first = t.withDayOfMonth(1);
        switch (code.trim()) {
            case "1": return new long[]{startOf(t), startOf(t.plusDays(1))};
            case "-1": return new long[]{startOf(t.minusDays(1)), startOf(t)};
            case "-2": return new long[]{startOf(t.minusDays(2)), startOf(t.minusDays(1))};
            case "32": return new long[]{startOf(monday), startOf(monday.plusWeeks(1))};
            case "33": return new long[]{startOf(monday.minusWeeks(1)), startOf(monday)};
            case "34": return new long[]{startOf(first), startOf(first.plusMonths(1))};
            case "35": return new long[]{startOf(first.minusMonths(1)), startOf(first)};
            default: return null;
        }
    }

    /** The follow-up list's codes: 1 today, 2 tomorrow, 3 the day after; null otherwise. */
    public static long[] followRange(String code) {
        if (code == null) return null;
        LocalDate t = today();
        switch (code.trim()) {
            case "1": return new long[]{startOf(t), startOf(t.plusDays(1))};
            case "2": return new long[]{startOf(t.plusDays(1)), startOf(t.plusDays(2))};
            case "3": return new long[]{startOf(t.plusDays(2)), startOf(t.plusDays(3))};
            default: return null;
        }
    }

    /** The current period for a task: "day", "week" or "month". */
    public static long[] period(String p) {
        if ("week".equals(p)) return range("32");
        if ("month".equals(p)) return range("34");
        return range("1");
    }

    public static boolean in(long[] r, long sec) { return r == null || (sec >= r[0] && sec < r[1]); }

    public static ZonedDateTime at(long sec) { return Instant.ofEpochSecond(sec).atZone(ZONE); }

    /** A money amount, or null when the text is not a number. */
    public static BigDecimal money(String s) {
        if (s == null) return null;
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static String money(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    public static boolean contains(String hay, String needle) { return hay != null && hay.contains(needle); }

    public static String nz(String s) { return s == null ? "" : s; }

    /** A page reply {"data":[...],"total":n,"page":p,"per_page":pp}. */
    public static <T> Map<String, Object> page(List<T> all, Req r) {
        int page = Math.max(1, r.intv("page", 1));
        int per = r.intv("per_page", 10);
        if (per <= 0) per = 10;
        if (per > 200) per = 200;
        int from = Math.min(all.size(), (page - 1) * per);
        int to = Math.min(all.size(), from + per);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", new ArrayList<>(all.subList(from, to)));
        m.put("total", all.size());
        m.put("page", page);
        m.put("per_page", per);
        return m;
    }
}
