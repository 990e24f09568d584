/*
 * Fetches the devices shared with the signed-in user and caches them locally. The constructor
 * creates the HTTP helper. getShareDeviceList posts the stored app user id and token. On a
 * response code of 200 with a non-empty data list, it converts the entries to device rows and adds
 * them through DBHelper.
 */
package com.normevik.elink.utils;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareDevice;
import com.normevik.httplib.device.bean.ShareDeviceListBean;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.utils.SP;

import java.util.List;

/**
 * Description：同步共享设备
 */
public class SynShareDeviceUtils {
    private DeviceHttpUtils mDeviceHttpUtils;

    public SynShareDeviceUtils() {
        mDeviceHttpUtils=new DeviceHttpUtils();
    }
    /**
     * 获取共享的设备列表,并缓存到数据库
     */
    private void getShareDeviceList(){
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        //获取共享的设备列表,并缓存到数据库
        mDeviceHttpUtils.postShareDeviceList(appUserId,token, new DeviceHttpUtils.OnShareDeviceListListener() {
            @Override
            public void onSuccess(ShareDeviceListBean shareDeviceListBean) {
                // Any other code, a null or empty data list, or a failed call leaves the database
                // unchanged.
                if (shareDeviceListBean.getCode() == 200) {
                    //成功
                    List<ShareDevice> list = shareDeviceListBean.getData();
                    if (list != null && !list.isEmpty()) {
                        DBHelper dbHelper = DBHelper.getInstance();
                        //缓存到数据库
                        dbHelper.addDevice(DeviceTableUtils.getShareDevice(list));
                    }
                }
            }
            @Override
            public void onFailed(ShareDeviceListBean shareDeviceListBean) {
            }
        });
    }


}
