// Stand-in for the app's backend (test support only): a business error answered as an envelope.
package com.lr.xiaojianke.server;

/** Thrown by handlers; the server answers {"success":false,"code":code,"msg":msg,"data":null} with HTTP 200. */
public final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }

    /** 400: a bad or missing value. */
    public static ApiError bad(String msg) { return new ApiError("400", msg); }

    /** 403: the caller's role lacks the permission. */
    public static ApiError denied() { return new ApiError("403", "没有操作权限"); }

    /** 404: the record is missing or belongs to another company. */
    public static ApiError notFound(String msg) { return new ApiError("404", msg); }
}
