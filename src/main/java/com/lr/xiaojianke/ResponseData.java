package com.lr.xiaojianke;

import com.lr.xiaojianke.net.response.IResponse;

/**
 * Envelope of every server reply: {"success", "code", "msg", "data"}. Code "200" is success.
 */
public class ResponseData<T> implements IResponse<T> {
    private boolean success;
    private String code;
    private String msg;
    private T data;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public T getData() {
        return data;
    }
}
