package zalvotia.net.moduleinfraredtemp.Ble;

/**
 * Receives the device's reply to an alarm notice command.
 */
public interface BleAlarmResultCallBack {

    /**
     * 报警提醒回复数据
     * Alarm notice reply data
     */
    void onAlarmResult(int result);
}
