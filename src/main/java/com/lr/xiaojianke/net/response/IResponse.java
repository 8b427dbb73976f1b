/*
 * Contract for an API reply: success flag, code, message and typed payload.
 */
package com.lr.xiaojianke.net.response;

public interface IResponse<T> {
    boolean isSuccess();

    String getCode();

    String getMsg();

    T getData();
}
