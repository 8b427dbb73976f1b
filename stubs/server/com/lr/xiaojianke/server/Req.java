// Stand-in for the app's backend (test support only): one parsed API request.
package com.lr.xiaojianke.server;

import java.util.Map;

/** The request's values (all strings), the store and, on authenticated paths, the caller. */
public final class Req {
    public final Map<String, String> p;
    public final Store store;
    /** The caller (null on open paths). */
    public final Store.Staff me;

    Req(Map<String, String> p, Store store, Store.Staff me) {
        this.p = p;
        this.store = store;
        this.me = me;
    }

    /** The raw value, or null when missing. */
    public String raw(String k) { return p.get(k); }

    /** The trimmed value, "" when missing. */
    public String str(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** A trimmed value that must not be empty. */
    public String need(String k, String msg) {
        String v = str(k);
        if (v.isEmpty()) throw ApiError.bad(msg);
        return v;
    }

    public boolean has(String k) { return !str(k).isEmpty(); }

    /** An integer value, or def when missing or not a number. */
    public int intv(String k, int def) {
        try {
            String v = str(k);
            if (v.isEmpty()) return def;
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A filter value: null when missing, "0", or not a number ("no filter"). */
    public Integer filter(String k) {
        int v = intv(k, 0);
        return v == 0 ? null : v;
    }

    /** An id that must be present and positive. */
    public int id(String k, String msg) {
        int v = intv(k, 0);
        if (v <= 0) throw ApiError.bad(msg);
        return v;
    }

    /** The caller's company id. */
    public int company() { return me.companyId; }

    /** Requires a flag of the caller's role (admins have every flag). */
    public void require(String group, String flag) {
        if (!store.can(me, group, flag)) throw ApiError.denied();
    }

    /** An action's reply: code 200, this message, data null. */
    public static Done done(String msg) { return new Done(msg); }

    public static final class Done {
        public final String msg;

        Done(String msg) { this.msg = msg; }
    }
}
