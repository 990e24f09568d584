/*
 * Converts device records between the server shapes HttpDevice and ShareDevice and the database
 * Device entity, one object or one list at a time. Own devices come from getDevice(HttpDevice)
 * with subUserId -1 and shareId 0. Shared devices come from getDevice(ShareDevice) with roomId and
 * subUserId 0 and the server's shareId. The list methods loop over the single-object methods and
 * skip null entries, and getHttpDevice maps a stored Device back to the server shape.
 */
package com.normevik.modulebase.db;

import com.google.gson.Gson;
import com.normevik.greendaolib.bean.Device;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.device.bean.ShareDevice;
import com.normevik.modulebase.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DeviceTableUtils {

    /**
     * 共享设备SubUserId
     */
    public static final long SHARE_DEVICE_USER_ID = 0;
    /**
     * 共享设备RoomId
     */
    public static final long SHARE_DEVICE_ROOM_ID = 0;
    /**
     * 默认没有分享的shareId，存于数据库shareId字段
     */
    public static final long NO_SHARE_DEVICE_ID = 0;

    /**
     * 服务器设备实体类封装到数据库
     */
    public static Device getDevice(HttpDevice info) {
        // Nullable server fields are normalized: a null vid or pid becomes 0, and a null version,
        // supportUnit, iconUrl or bindUrl becomes an empty string. appUserId, deviceUnit, imei and
        // wifiName are set only when non-null and otherwise keep the new Device's defaults.
        Device mDevice = new Device();
        //设备类型
        int TYPE = info.getType();
        //基础数据
        mDevice.setDeviceId(info.getDeviceId());//设置设备ID
        if (info.getAppUserId() != null) {
            mDevice.setAppUserId(info.getAppUserId());//设置当前设备appUserId
        }
        mDevice.setRoomId(info.getRoomId());//设置当前设备RoomId
        mDevice.setSubUserId(-1L);//设置当前设备SubUserId为-1
        mDevice.setDeviceName(info.getDeviceName());//设置当前设备名称
        mDevice.setMac(info.getMac());//设置当前设备的Mac
        mDevice.setCreateTime(info.getCreateTime());//设置当前设备创建时间
        mDevice.setType(TYPE);//设置当前设备Type
        mDevice.setVid(info.getVid() == null ? 0 : info.getVid());//设置当前设备VID
        mDevice.setPid(info.getPid() != null ? info.getPid() : 0);//设置当前设备PID
        mDevice.setVersion(info.getVersion() == null ? "" : info.getVersion());//设置当前设备Version
        mDevice.setSupportUnit((info.getSupportUnit() == null) ? "" : info.getSupportUnit());//设置当前设备Unit
        // The three custom units are reset to null, so a device rebuilt from the server carries
        // none of them.
        mDevice.setUnit1(null);//清空用户自定义单位
        mDevice.setUnit2(null);//清空用户自定义单位
        mDevice.setUnit3(null);//清空用户自定义单位
        mDevice.setShareId(NO_SHARE_DEVICE_ID);//设置当前设备shareId
        //设置图标
        mDevice.setIconUrl(info.getIconUrl() == null ? "" : info.getIconUrl());//设置当前设备图标
        mDevice.setBindUrl(info.getBingIconUrl() != null ? info.getBingIconUrl() : "");//设置当前设备绑定图标
        if (info.getDeviceUnit() != null) {
            mDevice.setDeviceUnit(info.getDeviceUnit());
        }
        if (info.getImei() != null) {
            mDevice.setImei(info.getImei());
        }
        if (info.getWifiName() != null) {
            mDevice.setWifiName(info.getWifiName());
        }
        L.e("保存的设备" + new Gson().toJson(mDevice));
        return mDevice;
    }

    /**
     * 共享实体类封装到数据库
     */
    public static Device getDevice(ShareDevice shareDevice) {
        // Version is always empty and type comes from the share's cid; vid and pid are copied
        // without the null checks the HttpDevice overload applies.
        Device mDevice = new Device();
        //基础数据
        mDevice.setDeviceId(shareDevice.getDeviceId());
        mDevice.setRoomId(SHARE_DEVICE_ROOM_ID);//设置当前设备RoomId
        mDevice.setSubUserId(SHARE_DEVICE_USER_ID);//设置当前设备SubUserId为0
        mDevice.setDeviceName(shareDevice.getDeviceName());//设置当前设备名称
        mDevice.setMac(shareDevice.getDeviceMac());//设置当前设备的Mac
        mDevice.setCreateTime(shareDevice.getCreateTime());//设置当前设备创建时间
        mDevice.setType(shareDevice.getCid());//设置当前设备Type
        mDevice.setVid(shareDevice.getVid());//设置当前设备VID
        mDevice.setPid(shareDevice.getPid());//设置当前设备PID
        mDevice.setVersion("");//设置当前设备Version
        mDevice.setSupportUnit(shareDevice.getSupportUnit() != null ? shareDevice.getSupportUnit() : "");//设置当前设备Unit
        mDevice.setUnit1(null);//清空用户自定义单位
        mDevice.setUnit2(null);//清空用户自定义单位
        mDevice.setUnit3(null);//清空用户自定义单位
        mDevice.setShareId((long) shareDevice.getShareId());//设置当前设备shareId
        return mDevice;
    }

    /**
     * 服务器返回数据集合转数据库集合
     */
    public static List<Device> getDevice(List<HttpDevice> list) {
        // A null input list yields an empty list rather than null, and null entries are skipped,
        // so three devices with one null give two Device objects.
        List<Device> mList = new ArrayList<>();
        if (list == null) {
            return mList;
        }
        for (HttpDevice user : list) {
            if (user != null) {
                mList.add(getDevice(user));
            }
        }
        return mList;
    }

    /**
     * 共享数据集合转数据库集合
     */
    public static List<Device> getShareDevice(List<ShareDevice> list) {
        // The list itself is iterated without a null check, so callers must pass a non-null list.
        List<Device> mList = new ArrayList<>();
        for (ShareDevice shareDevice : list) {
            if (shareDevice != null) {
                // Only shares with a positive cid are kept, since cid becomes the Device type; a
                // share with cid 0 is dropped.
                if (shareDevice.getCid() > 0) {
                    mList.add(getDevice(shareDevice));
                }
            }
        }
        return mList;
    }

    /**
     * 数据库设备编辑为网络设备
     */
    public static HttpDevice getHttpDevice(Device device) {
        // Only id, room, name, mac, time, type, version, supportUnit, vid and pid are copied back;
        // appUserId, subUserId, shareId, units, icons, imei and wifiName are left out. A null
        // supportUnit becomes empty and a null vid or pid becomes 0, but version is passed through
        // even when null.
        HttpDevice httpdevice = new HttpDevice();
        httpdevice.setDeviceId(device.getDeviceId());//设置设备ID
        httpdevice.setRoomId(device.getRoomId());
        httpdevice.setDeviceName(device.getDeviceName());//设置设备名称
        httpdevice.setMac(device.getMac());//设置设备的mac
        httpdevice.setCreateTime(device.getCreateTime());//设置设备的创建时间
        httpdevice.setType(device.getType());//设置设备的Type
        httpdevice.setVersion(device.getVersion());
        httpdevice.setSupportUnit(device.getSupportUnit() == null ? "" : device.getSupportUnit()); //设置设备unit
        httpdevice.setVid(device.getVid() == null ? 0 : device.getVid());//设置设备VID
        httpdevice.setPid(device.getPid() != null ? device.getPid() : 0);//设置设备PID
        return httpdevice;
    }

    /**
     * 数据库集合编辑为网络集合
     *
     * @param deviceList 数据库集合
     * @return 服务器类型的集合
     */
    public static List<HttpDevice> getHttpDevice(List<Device> deviceList) {
        List<HttpDevice> httpDeviceList = new ArrayList<>();
        // The list must be non-null; null elements are skipped.
        for (Device device : deviceList) {
            if (device != null) {
                httpDeviceList.add(getHttpDevice(device));
            }
        }
        return httpDeviceList;
    }
}
