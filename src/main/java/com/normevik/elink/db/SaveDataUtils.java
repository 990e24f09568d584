/*
 * Stores a family taken from a server response into the local database through the DBHelper
 * singleton, then cascades down to its rooms and each room's devices, so one saveFamily call
 * writes the whole family, room and device tree.
 */
package com.normevik.elink.db;

import android.content.Context;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.AddFamilyBean;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.modulebase.db.DeviceTableUtils;

import java.util.List;

/**
 * 保存数据
 */
public class SaveDataUtils {

    private Context mContext;

    public SaveDataUtils(Context context){
        mContext=context;
    }

    /**
     * 保存家庭数据
     */
    public void saveFamily(AddFamilyBean bean) {
        DBHelper.getInstance().addFamily(TableUtils.getFamily(bean.getData()));
        // The family row is added before its rooms, and each room batch before its devices.
        saveRoom(bean.getData().getRoomList());
    }

    /**
     * 保存房间
     */
    public void saveRoom(List<RoomDataBean> list) {
        // A null or empty room list writes nothing, and so no devices are stored for that family
        // either.
        if (list != null && list.size() > 0) {
            DBHelper.getInstance().addRoom(TableUtils.getRoom(list));
            for (RoomDataBean roomDataBean : list) {
                saveDevice(roomDataBean.getDeviceList());
            }
        }
    }

    /**
     * 保存设备
     */
    public void saveDevice(List<HttpDevice> list) {
        // Devices are written as one batch per room, not one call per device.
        if (list != null && list.size() > 0) {
            DBHelper.getInstance().addDevice(DeviceTableUtils.getDevice(list));
        }
    }
}
