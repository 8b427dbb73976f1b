package com.lr.xiaojianke.bean;

/**
 * One industry of open/getTradeList, shown by name in RegisterActivity's wheel through
 * TradeAdapter.
 */
public class TradeBean {

    /**
     * Null until set; RegisterActivity uses null to mean "nothing picked yet".
     */
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
