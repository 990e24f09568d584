/*
 * Mutable holder for one sport type's monthly total, whose unit depends on the type; fields are
 * read and written only through the plain getters and setters.
 */
package com.normevik.elink.bean;

/**
 * Describe:一个月里一种运动的合计
 */
public class AllSportBean {
    /**
     * 运动类型 (1 走路, 2 跑步, 3 登山, 4 骑行, 5 健身)
     */
    private int type;
    /**
     * 合计: 走路和跑步是距离 (m), 其他是卡路里
     */
    private float value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
