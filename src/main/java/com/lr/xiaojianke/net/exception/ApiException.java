/*
 * Unchecked exception carrying a string code and a user-facing message. handleException maps any
 * Throwable from a request onto one of these. HTTP errors keep their status as the code, and every
 * other failure gets one of the four local codes.
 */
package com.lr.xiaojianke.net.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * A failed request: the server's code and message, or a local code for a network, HTTP or parse
 * failure.
 */
public class ApiException extends RuntimeException {
    public static final String NETWORK_ERROR = "1001";
    public static final String TIMEOUT_ERROR = "1002";
    public static final String PARSE_ERROR = "1003";
    public static final String UNKNOWN_ERROR = "1000";

    private final String code;
    private final String errorMsg;

    public ApiException(String code, String errorMsg) {
        super(errorMsg);
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Branches are tested in order, and anything that matches none of them falls through to
     * UNKNOWN_ERROR.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof HttpException) {
            // For example, a 404 reply gives code "404" and shows the status in the message.
            return new ApiException(String.valueOf(((HttpException) e).code()), "服务器错误（" + ((HttpException) e).code() + "）");
        } else if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new ApiException(PARSE_ERROR, "数据解析错误");
        } else if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT_ERROR, "网络连接超时，请稍后再试");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        return new ApiException(UNKNOWN_ERROR, "未知错误");
    }
}
