/*
 * One alarm row, stored in WarmBean's item list and shown through WarmAdapter. The name is fixed
 * at construction, while the switch and the two integer limits have setters. The constructor takes
 * the high limit before the low limit, and callers must match that order, as
 * ClampMeterWarmActivity does.
 */
package com.normevik.moduleclampmeter.bean;

/**
 * 一项报警:名称、开关、上限和下限
 */
public class WarmItemBean {
    private String name;
    private boolean isopen;
    private int highlimit;
    private int lowlimit;

    public WarmItemBean(String name, boolean isopen, int highlimit, int lowlimit) {
        this.name = name;
        this.isopen = isopen;
        this.highlimit = highlimit;
        this.lowlimit = lowlimit;
    }

    public String getName() {
        return name;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public int getHighlimit() {
        return highlimit;
    }

    public void setHighlimit(int highlimit) {
        this.highlimit = highlimit;
    }

    public int getLowlimit() {
        return lowlimit;
    }

    public void setLowlimit(int lowlimit) {
        this.lowlimit = lowlimit;
    }
}
