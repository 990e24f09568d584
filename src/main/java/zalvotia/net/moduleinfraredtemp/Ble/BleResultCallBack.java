package zalvotia.net.moduleinfraredtemp.Ble;

/**
 * Receives device replies to the shutdown and emissivity commands.
 */
public interface BleResultCallBack {
    /**
     * 关机回复数据
     * reply data
     */
    void onShutDownResult(int result);

    /**
     * 发射率回复数据
     * reply data
     */
    void onEmissivityResult(int result);
}
