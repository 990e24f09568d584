/*
 * Holds one function type string and the list of unit numbers it supports; both are set in the
 * constructor and only read back, with the list returned as given.
 */
package com.normevik.bluetoothlib.bean;

import java.util.List;

/**
 * 设备支持的单位:功能类型(如 "1" 重量, "2" 身高, "3" 温度)与该功能支持的单位编号。
 * Lists of it are stored as JSON (Gson) in the device's supportUnit / deviceUnitAll.
 */
public class SupportUnitBean {
    private String type;
    private List<Integer> supportUnit;

    public SupportUnitBean(String type, List<Integer> supportUnit) {
        this.type = type;
        this.supportUnit = supportUnit;
    }

    public String getType() {
        return type;
    }

    public List<Integer> getSupportUnit() {
        return supportUnit;
    }
}
