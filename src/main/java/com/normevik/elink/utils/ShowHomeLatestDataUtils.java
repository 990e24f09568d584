/*
 * Builds the row model for one device in the home device list. The device type selects which
 * record table to read the newest entry from, and that entry becomes a hint text (value plus
 * unit), a time text and a color. Unit strings come from each device module's helper. The shared
 * fields (id, name, MAC, type, vid, pid, icon, share flag) are then copied from the Device. The
 * returned bean exists in memory only; nothing is written to the database.
 */
package com.normevik.elink.utils;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Context;
import android.text.TextUtils;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.bean.DeviceListBean;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.modulelock.utils.LockLogUtils;
import com.normevik.sphygmometer.ble.SphyUnitUtil;
import com.eldanex.modulethermometer.util.ThermometerUtil;

/**
 * 显示首页最新数据工具类
 * 注意:该工具类返回的DeviceListBean对象,未写入数据库相关信息
 */

public class ShowHomeLatestDataUtils {
    /**
     * 返回设备列表子项里面的数据
     *
     * @param device
     */
    public DeviceListBean getDeviceListBean(Context con, Device device) {
        // hint and time start empty and hintColor starts gray. Any case whose newest record is
        // null breaks out early and keeps these defaults, as does any type not listed.
        long deviceId = device.getDeviceId();
        String hint = "", time = "";
        String iconUrl = "";
        int hintColor = con.getResources().getColor(R.color.lightGrayTextColor);
        int redColor = con.getResources().getColor(R.color.publicWarningRed);
        int deviceType = device.getType();
        switch (deviceType) {
            case 14:
            case 17:
            case 25:
            case 65536:
            case 65557://体脂称
                BodyFatRecord bodyFatRecord = DBHelper.getBodyFat().getNewData(deviceId);
                if (bodyFatRecord == null) {
                    break;
                }
                // The hint is the weight followed directly by the unit text, with no separator.
                hint = bodyFatRecord.getWeight() + UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit());
                break;
            case 19://八电极体脂称
                EightBodyFatRecord eightBodyFatRecord = DBHelper.getEightBodyFat().getNewData(deviceId);
                if (eightBodyFatRecord == null) {
                    break;
                }
                hint = eightBodyFatRecord.getWeight() + UnitUtil.weightUnitToString(eightBodyFatRecord.getWeightUnit());
                break;
            case 1://血压计
                SphyRecord sphyRecord = DBHelper.getSphy().getNewData(device.getDeviceId());
                if (sphyRecord == null) {
                    break;
                }
                // The diastolic value comes before the systolic one, joined by a slash and
                // followed by the pressure unit; dia 80 and sys 120 give "80/120" plus the unit
                // text.
                hint = sphyRecord.getDia() + "/"
                        + sphyRecord.getSys() + SphyUnitUtil.getBloodPressureUnitStr(sphyRecord.getUnit());
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13://胎压
                TpmsRecord tpmsRecord = DBHelper.getTpms().getNewData(device.getDeviceId());
                if (tpmsRecord == null) {
                    break;
                }
                // Tyre-pressure rows show no hint text, only the record's creation time as MM/dd
                // HH:mm.
                hint = "";
                time = TimeUtil.getDateDefaultTime(tpmsRecord.getCreateTime());
                break;
            case 11://门锁
                // -1 is passed by default. Only a device with no room (roomId <= 0) and a positive
                // share id queries records for the current app user id instead.
                long lockAppUserId=-1;
                if (device.getRoomId() <=0&&device.getShareId()!=null&&device.getShareId()>0){
                    lockAppUserId=SP.getInstance().getAppUserId();
                }
                LockRecord lockRecord = DBHelper.getLock().getNewData(device.getDeviceId(),lockAppUserId);
                if (lockRecord == null) {
                    break;
                }
                // The hint is the key name, a space, and the unlock description derived from the
                // unlock type and record type. The time comes from the record's creation time.
                hint = lockRecord.getKeyName() + " " + LockLogUtils.getInstance().getLockLogType(con, lockRecord.getUnlockType(), lockRecord.getRecordType());
                time = TimeUtil.getDateDefaultTime(lockRecord.getCreateTime());
                break;
            case 2://额温枪
                ForeHeadRecord foreHeadRecord = DBHelper.getForehead().getNewData(device.getDeviceId());
                if (foreHeadRecord == null) {
                    break;
                }
                hint = foreHeadRecord.getTemp() + TempGunUtil.getUnitString(foreHeadRecord.getTempUnit()) ;
                //获取最新的温度状态,来改变数据颜色
                int state = TempGunUtil.getStateByTemp(TempGunUtil.tempUnitToC(foreHeadRecord.getTemp(),
                        foreHeadRecord.getTempUnit(), foreHeadRecord.getTempPoint()));
                if (state != 1) {
                    //不是正常状态,需要改变数据颜色
                    hintColor = redColor;
                }
                break;
            case 3://体温计
                ThermometerRecord thermometerRecord = DBHelper.getTemp().getNewData(device.getDeviceId());
                if (thermometerRecord == null) {
                    break;
                }
                String[] strings = null;
                String temp = thermometerRecord.getTemp();
                String tempShow = "";
                // The temperature field may hold several comma-separated values, and only the last
                // is shown; "36.5,36.7" shows 36.7. A value with no comma leaves tempShow empty,
                // so the hint is only the unit.
                if (temp.contains(",")) {
                    strings = temp.split(",");
                    tempShow = strings[strings.length - 1];
                }
                hint = tempShow + ThermometerUtil.getUnitString(thermometerRecord.getTempUnit()) ;
                break;
            case 28://血糖仪
                BloodSugarRecord bloodSugarRecord = DBHelper.getBloodSugar()
                        .getBloodSugarRecordNew(device.getDeviceId());
                if (bloodSugarRecord == null) {
                    break;
                }
                // The blood sugar value and its unit text are separated by a single space.
                hint = bloodSugarRecord.getBsValue() + " "
                        + BloodUnit.unitToString(bloodSugarRecord.getBsUnit());
                break;
            case 4://婴儿秤
                BabyRecord babyRecord = DBHelper.getBaby().getNewData(deviceId);
                if (babyRecord == null) {
                    break;
                }
                hint = babyRecord.getWeight() + BabyUnitUtils.getWeightUnitStr(babyRecord.getWeightUnit());
                break;
            case 5:
            case 65538://身高仪
                HeightRecord heightRecord = DBHelper.getHeight().getNewData(device.getDeviceId());
                if (heightRecord == null) {
                    break;
                }
                hint = heightRecord.getHeight() + HeightMeterUtil.getInstance().getHeightUnitStr(heightRecord.getHeightUnit());
                break;
            case 29://手表
                String attach = device.getAttach();
                // The watch row reads no records. Its hint comes from the device attach text:
                // "true" in any letter case means connected, while null, empty or any other text
                // means not connected.
                if (TextUtils.isEmpty(attach)) {
                    hint = con.getResources().getString(R.string.home_watch_not_connected);
                } else {
                    boolean b = Boolean.parseBoolean(attach);
                    if (b) {
                        hint = con.getResources().getString(R.string.home_watch_connected);
                    } else {
                        hint = con.getResources().getString(R.string.home_watch_not_connected);
                    }
                }
                break;
            default:
                break;
        }

        DeviceListBean deviceListBean = new DeviceListBean();
        deviceListBean.setDeviceId(device.getDeviceId());
        deviceListBean.setDeviceName(device.getDeviceName());
        deviceListBean.setMac(device.getMac());
        deviceListBean.setType(device.getType());
        deviceListBean.setVid(device.getVid());
        deviceListBean.setPid(device.getPid());
        deviceListBean.setTime(time);
        deviceListBean.setHint(hint);
        // iconUrl is never reassigned above, so a device without an icon URL gets an empty string
        // rather than null.
        deviceListBean.setIconUrl(device.getIconUrl()==null?iconUrl:device.getIconUrl());
        deviceListBean.setHintColor(hintColor);
        // The share flag is true only for a non-null, positive share id.
        if (device.getShareId()!=null&&device.getShareId()>0){
            deviceListBean.setShareDevice(true);
        }else {
            deviceListBean.setShareDevice(false);
        }
        return deviceListBean;
    }
}
