package cn.net.zalvotia.wifibodyfatscale.imp;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;

/**
 * fragment刷新UI回调
 */
public interface RefreshUICallback {
    // 获取离线数据回调 App
    void getOfflinerecordsApp(AppHistoryRecordBean appHistoryRecordBean);

    // 获取离线数据回调 Mcu
    void getOfflinerecordsMcu(McuHistoryRecordBean mcuHistoryRecordBean);
}
