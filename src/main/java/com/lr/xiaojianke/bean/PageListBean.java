package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a paged list: {"data":[...]}. T is always a List of row beans. The follow-up log
 * page also carries the customer's next follow-up time.
 */
public class PageListBean<T> {

    private T data;
    /**
     * Only sent by customer/getFollowLogList; "" when there is none.
     */
    @SerializedName("next_follow_time")
    private String nextFollowTime;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getNextFollowTime() {
        return nextFollowTime;
    }

    public void setNextFollowTime(String nextFollowTime) {
        this.nextFollowTime = nextFollowTime;
    }
}
