package cn.net.zalvotia.modulebodyfatscale.Bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * 设备状态查询(HttpApi.getDeviceStatus)的返回,只用到 code/msg
 */
public class DeviceStatusBean extends BaseHttpBean {
}
