/*
 * Uses Gson to read the unit codes a device supports for one function type from the JSON list
 * stored for that device.
 */
package com.normevik.bluetoothlib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.normevik.bluetoothlib.bean.SupportUnitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备支持单位(JSON)的读取
 */
public class BleUnitUtils {

    /**
     * 取某一功能类型支持的单位
     *
     * @param type        功能类型,如 "1" 重量, "2" 身高, "3" 温度
     * @param supportUnit 设备保存的单位列表,{@link SupportUnitBean} 列表的 JSON
     * @return 单位编号;没有该类型或 JSON 为空/无效时返回 null
     */
    public static List<Integer> getUnits(String type, String supportUnit) {
        if (supportUnit == null || supportUnit.isEmpty()) {
            return null;
        }
        List<SupportUnitBean> list;
        try {
            // TypeToken keeps the generic element type, so Gson builds SupportUnitBean objects and
            // not maps.
            list = new Gson().fromJson(supportUnit, new TypeToken<List<SupportUnitBean>>() {
            }.getType());
        } catch (JsonParseException e) {
            BleLog.e("单位解析失败:" + supportUnit);
            return null;
        }
        // Gson gives null for JSON text that is the literal null.
        if (list == null) {
            return null;
        }
        for (SupportUnitBean bean : list) {
            // The first bean with a matching type wins, and later duplicates are ignored. A copy
            // is returned so the caller may change it.
            if (bean != null && type.equals(bean.getType()) && bean.getSupportUnit() != null) {
                return new ArrayList<>(bean.getSupportUnit());
            }
        }
        return null;
    }
}
