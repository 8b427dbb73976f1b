package com.lr.xiaojianke.bean;

/**
 * A client-side filter option of the drop-down menus: the label, the value sent to the server
 * (e.g. a date_range code) and whether it is the picked option.
 */
public class DropBean {

    private String name;
    private String id;
    private boolean fla;

    public DropBean(String name, String id, boolean fla) {
        this.name = name;
        this.id = id;
        this.fla = fla;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFla() {
        return fla;
    }

    public void setFla(boolean fla) {
        this.fla = fla;
    }
}
