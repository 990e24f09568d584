/*
 * Immutable pair of a tab title and an int img value; both are fixed in the constructor and only
 * read afterwards.
 */
package com.normevik.moduleclampmeter.bean;

/**
 * 底部导航的一个标签:标题和图标
 */
public class ClampMeterTabLayoutBean {
    private String title;
    private int img;

    public ClampMeterTabLayoutBean(String title, int img) {
        this.title = title;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }
}
