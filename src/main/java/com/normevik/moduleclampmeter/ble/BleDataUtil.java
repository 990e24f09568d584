/*
 * Receives pass-through notification frames from a BLE device, checks and decodes them with
 * ClampMeterprotocol, and pushes the result to one BleRefreshUI callback. The constructor
 * registers empty version and MCU-parameter listeners and makes this object the device's
 * other-data listener, so frames arrive in onNotifyOtherData. A valid frame is decoded even when
 * no callback is set, but nothing is delivered until setBleRefreshUI has been called.
 */
package com.normevik.moduleclampmeter.ble;

import android.util.Log;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleOtherDataListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.modulebase.utils.L;

import java.util.List;

public class BleDataUtil extends BaseBleDeviceData implements OnBleOtherDataListener {

    public String TAG = "BleDataUtil";
    private BleRefreshUI bleRefreshUI;
    private long time = 0;

    public BleDataUtil(BleDevice bleDevice) {
        super(bleDevice);
        // With a null device no listener is registered here, so this object never receives frames.
        if (bleDevice == null) {
            return;
        }
        bleDevice.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onBmVersion(String s) {

            }

            @Override
            public void onSupportUnit(List<SupportUnitBean> list) {

            }
        });

        bleDevice.setOnMcuParameterListener(new OnMcuParameterListener() {
            @Override
            public void onSysTime(int i, int[] ints) {

            }

            @Override
            public void onMcuBatteryStatus(int i, int i1) {

            }
        });


        bleDevice.setOnBleOtherDataListener(this);

    }

    @Override
    public void onNotifyData(byte[] data, int dataLen) {

    }

    @Override
    public void onNotifyOtherData(byte[] data) {
        L.e(TAG, "透传数据：" + BleStrUtils.byte2HexStr(data));
        // A frame that fails the 15-byte check is dropped after the hex dump above.
        if (ClampMeterprotocol.checkLegitimacy(data)) {
            ClampMeterprotocol.isMinus(data[1], data[2]);
            String[] strings = ClampMeterprotocol.showValue(data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8]);
            Float data3 = null;
            String data2 = "";
            int data4 = 0;
            try {
                data2 = strings[0];
                // Rounds to three decimals: "1.2345" gives 1234.5, which rounds to 1235 and
                // becomes 1.235. If parsing fails, data3 stays null and data4 stays 0, while data2
                // keeps the raw display text because it is assigned before the parse.
                data3 = Math.round(Float.parseFloat(data2) * 1000) / 1000f;
                data4 = Integer.parseInt(strings[1]);
            } catch (Exception e) {
                L.e(TAG, "特殊数据解析不了");
            }
            if (bleRefreshUI != null) {
                // The label joins the unit prefix and the measurement unit, for example "m" and
                // "V" into "mV"; getType then puts the AC/DC flags from byte 0 ahead of it.
                String fragment = ClampMeterprotocol.getUnit(data[9], data[10]) + ClampMeterprotocol.getGears(data[10], data[11], data[12], data[13]);
                Log.e("类型", fragment);
                bleRefreshUI.onNixietubeData(data3, data2, fragment, ClampMeterprotocol.getType(data[0], fragment), data4);
                // Each status byte is also sent as the bit array of its low nibble, tagged with
                // its frame index.
                bleRefreshUI.onParsing(0, ClampMeterprotocol.parsingbyte(data[0]));
                bleRefreshUI.onParsing(9, ClampMeterprotocol.parsingbyte(data[9]));
                bleRefreshUI.onParsing(10, ClampMeterprotocol.parsingbyte(data[10]));
                bleRefreshUI.onParsing(11, ClampMeterprotocol.parsingbyte(data[11]));
                bleRefreshUI.onParsing(12, ClampMeterprotocol.parsingbyte(data[12]));
                bleRefreshUI.onParsing(13, ClampMeterprotocol.parsingbyte(data[13]));
                bleRefreshUI.onParsing(14, ClampMeterprotocol.parsingbyte(data[14]));

            }
        }
    }

    public void setBleRefreshUI(BleRefreshUI bleRefreshUI) {
        this.bleRefreshUI = bleRefreshUI;
    }

    public interface BleRefreshUI {
        void onNixietubeData(Float data, String data2, String dataAll, List<String> type, int range);

        void onParsing(int bytetype, int[] ints);

    }

}
