/*
 * Callback set that a scale connection reports into: live weight with its unit, body data, MCU
 * parameters, offline records from the device or the app, raw ADC weight, and raw byte frames.
 */
package zalvotia.net.modulebroadcastscale.imp;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;

public interface RefreshUICallback {
    //称重重量
    void refreshWeight(String weightData, String unit);

    //身体数据
    void refreshBodyFat(Object bean);

    //读取单片机参数//单位--保持计重
    void getMcuParamet(int unit, int mm);

    //下位机离线记录(写入服务器)
    void getOfflinerecordsMcu(McuHistoryRecordBean item);

    //App获取的离线记录(显示)
    void getOfflinerecordsApp(AppHistoryRecordBean item);

    /**
     * Receives the integer ADC weight reading.
     */
    void getAdc(int weight);

    void A6order(byte[] value);

    //测试指令
    void TestStatus(byte[] bytes);
}
