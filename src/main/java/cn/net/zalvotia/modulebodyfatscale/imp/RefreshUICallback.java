/*
 * Receiver for results parsed from scale frames: weight text and unit, impedance, finished
 * records, raw status frames, battery and charging state, and completed offline history beans.
 */
package cn.net.zalvotia.modulebodyfatscale.imp;

import cn.net.zalvotia.modulebodyfatscale.Bean.AppHistoryRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Bean.McuHistoryRecordBean;

public interface RefreshUICallback {

    void refreshBodyFat(Object object);

    void refreshWeight(String weight, String weightUnit);

    void getAdc(int Adc);

    void TestStatus(byte[] data);

    void A6order(byte[] data);

    void getOfflinerecordsMcu(McuHistoryRecordBean mcuHistoryRecordBean);

    void getOfflinerecordsApp(AppHistoryRecordBean appHistoryRecordBean);

    void getMcuParamet(int battergy,int isChargingP);
}
