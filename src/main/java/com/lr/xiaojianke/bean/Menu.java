package com.lr.xiaojianke.bean;

/**
 * An entry of the home screen's menu grid: an icon resource and its label.
 */
public class Menu {

    private int icon;
    private String name;

    public Menu(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public static Menu add(int icon, String name) {
        return new Menu(icon, name);
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
