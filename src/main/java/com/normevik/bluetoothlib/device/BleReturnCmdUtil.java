/*
 * Decodes reply frames from a Bluetooth module and hands each decoded value to a registered
 * listener. bleData reads the first byte as a command code and passes the whole frame to one
 * private parser. That parser reads fixed byte offsets into ints, strings or lists. When the frame
 * is long enough, the parser posts a callback through runOnMainThread, so listeners always run on
 * the Android main thread. Most parsers report the command byte to the error listener when the
 * frame is too short. Listener fields start out null, and a result is dropped when its listener is
 * unset at the moment the callback runs.
 */
package com.normevik.bluetoothlib.device;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.listener.OnBleCompanyListener;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnBleErrListener;
import com.normevik.bluetoothlib.listener.OnBleInfoListener;
import com.normevik.bluetoothlib.listener.OnBleKeyListener;
import com.normevik.bluetoothlib.listener.OnBleParameterListener;
import com.normevik.bluetoothlib.listener.OnBleRequestSynTime;
import com.normevik.bluetoothlib.listener.OnBleSettingListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the main-looper Handler, the only state is the listener fields. Each posted runnable
 * reads its listener field when it runs, not when the frame is parsed. So a listener set or
 * cleared between those two moments decides whether the result is delivered.
 */
class BleReturnCmdUtil {
    private String TAG = BleReturnCmdUtil.class.getName();

    /**
     * Each parser gets the full frame, with the command code still at index 0, so payload offsets
     * start at 1. Frames whose first byte matches no case fall to default and are ignored without
     * any callback.
     */
    void bleData(byte[] data) {
        BleLog.i(TAG, "接收特殊的数据" + BleStrUtils.byte2HexStr(data));
        switch (data[0]) {
            // data[0] is a signed Java byte, so codes above 0x7F must be cast to byte to match.
            // For example, 0x93 becomes -109 as a byte, and an int label of 0x93 would never equal
            // it.
            case (byte) (0x93 & 0xff):
                /**判断是否返回SN号*/
                getSN(data);
                break;
            case (byte) (0x94 & 0xff):
                /**获取选中的Wi-Fi名*/
                getConnectedWifiName(data);
                break;
            // All of these codes share settingReturn, which forwards the code itself together with
            // the status byte. That lets one listener tell which setting was acknowledged.
            case 0x01:
            case (byte) (0x21 & 0xff):
            case (byte) (0x22 & 0xff):
            case 0x37:
            case 0x05:
            case 0x07:
            case 0x09:
            case 0x0B:
            case 0x11:
            case 0x13:
            case 0x15:
            case 0x17:
            case 0x19:
            case 0x1A:
            case 0x1B:
            case 0x1D:
            case 0x1F:
                /**判断是否返回设置结果*/
                BleLog.i("return cmd:" + data[0]);
                settingReturn(data);
                break;
            case 0x02:
                /**判断是否返回BLE-NAME预留命令*/
                getBleName(data);
                break;
            case 0x06:
                /**判断是否返回BLE广播间隔*/
                getBleBroadcast(data);
                break;
            case 0x08:
                /**判断是否返回BLE心跳间隔*/
                getConnectTime(data);
                break;
            case 0x0A:
                /**判断是否返回BLE功率*/
                getBlePower(data);
                break;
            case 0x0C:
                /**判断是否返回BLE串口比特率*/
                getPortRate(data);
                break;
            case 0x0D:
                /**判断是否返回BLE MAC*/
                getBleMac(data);
                break;
            case 0x0E:
                /**判断是否返回BM版本号*/

                getBmVersion(data);
                break;
            case 0x26:
                /**判断是否返回ble的状态数据*/
                getBleStatus(data);
                break;
            case 0x28:
                /**判断是否返回MCU电池状态*/
                getMcuBatteryStatus(data);
                break;
            case 0x2C:
                /**判断是否返回支持的单位*/
                getSupportUnit(data);
                break;
            case 0x14:
                /**判断是否返回模块UUID*/
                getModuleUUID(data);
                break;
            case 0x12:
                /**判断是否返回广播数据类型*/
                getBroadcastDataType(data);
                break;
            case 0x16:
                /**判断是否返回蓝牙工作模式*/
                getBleMode(data);
                break;
            case 0x18:
                /**判断是否返回蓝牙无连接休眠时间*/
                getNoConnectSleep(data);
                break;
            case 0x1C:
                /**判断是否返回同步时间*/
                Log.e("time", "同步时间");
                getSysTime(data);
                break;
            case 0x1E:
                /**判断是否返回获取厂商，产品代码，产品型号id*/
                getDid(data);
                break;
            case 0x31:
                /**获取密钥状态*/
                getDecodingKey(data);
                break;
            case 0x38:
                /**请求同步时间*/
                requestSynDeviceTime(data);
                break;
            case (byte) (0x80 & 0xff):
                /**判断是否返回扫描结果*/
                getScanResult(data);
                break;
            case (byte) (0x81 & 0xff):
                /**判断是否返回wifi列表名称*/
                getWifiListsName(data);
                break;
            case (byte) (0x82 & 0xff):
                /**判断是否返回wifi列表内容*/
                getWifiInfo(data);
                break;
            case (byte) (0x83 & 0xff):
                /**判断是否扫描完成*/
                getScanFinish(data);
                break;
            // These three codes share one handler. It passes byte 0 on as an unsigned type, so the
            // listener can still tell them apart: 0x84, 0x86 and 0x88 arrive as 132, 134 and 136.
            case (byte) (0x84 & 0xff):
            case (byte) (0x86 & 0xff):
            case (byte) (0x88 & 0xff):
                /**判断是否设置或返回连接Wi-Fi密码或Wi-Fi状态*/
                setWifiMacOrPwdStatus(data);
                break;
            case (byte) (0x85 & 0xff):
                /**判断是否返回选中的Wi-Fi MAC*/
                getWifiMac(data);
                break;
            case (byte) (0x87 & 0xff):
                /**判断是否返回wifi密码*/
                getWifiPaw(data);
                break;
            default:
                break;
        }
    }

    /***判断是否返回选中的Wi-Fi MAC*/
    private void getWifiMac(byte[] allData) {
        // Six bytes after the code are needed. They are appended as Java byte values in decimal
        // and joined with colons, and any bytes after index 6 are ignored.
        if (allData.length >= 7) {
            StringBuilder sb = new StringBuilder()
                    .append(allData[1]).append(":")
                    .append(allData[2]).append(":")
                    .append(allData[3]).append(":")
                    .append(allData[4]).append(":")
                    .append(allData[5]).append(":")
                    .append(allData[6]);
            // The string is built before posting, so the runnable only reads the captured builder.
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.getSelectWifiMac(sb.toString());
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });

        }
    }

    /**
     * 判断是否返回wifi密码
     */
    private void getWifiPaw(byte[] allData) {
        // Everything after the command byte is taken as the password payload, with no minimum
        // length checked here.
        byte[] passwords = new byte[allData.length - 1];
        System.arraycopy(allData, 1, passwords, 0, passwords.length);
        BleStrUtils.convertUTF8ToString(passwords);
        runOnMainThread(() -> {
            if (onWifiInfoListener != null) {
                // The UTF-8 decoding that reaches the listener happens inside the runnable, so on
                // a background thread it runs later on the main thread.
                onWifiInfoListener.getSelectWifiPaw(BleStrUtils.convertUTF8ToString(passwords));
            }
        });
    }

    /**
     * 判断是否设置或返回连接Wi-Fi密码或Wi-Fi状态
     */
    private void setWifiMacOrPwdStatus(byte[] allData) {
        if (allData.length >= 2) {
            // Both values are masked to 0..255, so a status byte of 0xFF reaches the listener as
            // 255 rather than -1.
            int type = allData[0] & 0xff;
            int s = allData[1] & 0xff;
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onSetWifiNameOrPawOrConnectCallback(type, s);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });

        }
    }

    /**
     * 获取选中的Wi-Fi名
     */
    private void getConnectedWifiName(byte[] allData) {
        // Frames of three or more bytes pass. The name is every byte after the code, decoded as
        // UTF-8.
        if (allData.length > 2) {
            byte[] dates = new byte[allData.length - 1];
            System.arraycopy(allData, 1, dates, 0, dates.length);
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onConnectedWifiName(BleStrUtils.convertUTF8ToString(dates));
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });

        }
    }

    /**
     * 判断是否返回ble的状态数据
     */
    private void getBleStatus(byte[] allData) {
        if (allData.length >= 3) {
            // Byte 1 carries two 4-bit fields. For 0x21, ble is 1 and mcu is 2. Masking with 0xF0
            // before the shift keeps the result in 0..15 even for negative bytes: 0xF1 gives mcu
            // 15.
            int ble = allData[1] & 0x0F;
            int mcu = (allData[1] & 0xF0) >> 4;
            int bleStatus = allData[2] & 0xff;
            runOnMainThread(() -> {
                if (onBleConnectStatus != null) {
                    // This log sits inside the null check, so nothing is logged when no status
                    // listener is registered.
                    BleLog.i(TAG, "蓝牙状态" + BleStrUtils.byte2HexStr(allData));
                    onBleConnectStatus.onBleConnectStatus(ble, mcu, bleStatus);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });

        }
    }

    /**
     * 判断是否返回:wifi扫描开始或完成状态
     */
    private void getScanResult(byte[] allData) {
        if (allData.length >= 2) {
            // Only the low nibble of byte 1 is kept, so 0x13 reports status 3 and the high nibble
            // is discarded.
            int s = allData[1] & 0x0F;
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onScanWiFiStatus(s);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否扫描完成
     */
    private void getScanFinish(byte[] allData) {
        if (allData.length >= 2) {
            // The count is again limited to the low nibble, so it can only be 0 to 15.
            int amount = allData[1] & 0x0F;
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onWifiScanFinish(amount);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回wifi列表名称
     */
    private void getWifiListsName(byte[] allData) {
        if (allData.length >= 2) {
            // The count is taken from the low nibble of byte 1, and the names start after that
            // byte.
            int count = allData[1] & 0x0F;
            // A frame of exactly two bytes yields an empty names array. The name payload is logged
            // separately from the full frame logged in bleData.
            byte[] names = new byte[allData.length - 2];
            System.arraycopy(allData, 2, names, 0, names.length);
            BleLog.i(TAG, "接收特殊的数据" + BleStrUtils.byte2HexStr(names));
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onWifiListName(count, BleStrUtils.convertUTF8ToString(names));
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回wifi列表内容
     */
    private void getWifiInfo(byte[] allData) {
        // Layout: low nibble of byte 1 is the entry index, bytes 2 to 7 the MAC, then one unsigned
        // byte each for the information index, RSSI and maximum rate. An RSSI byte of 0xC4 is
        // passed as 196, not as a negative number.
        if (allData.length >= 11) {
            int count = allData[1] & 0x0F;
            StringBuilder sb = new StringBuilder().append(allData[2]).append(":")
                    .append(allData[3]).append(":")
                    .append(allData[4]).append(":")
                    .append(allData[5]).append(":")
                    .append(allData[6]).append(":")
                    .append(allData[7]);
            int indexInformation = allData[8] & 0xff;
            int rssi = allData[9] & 0xff;
            int maximumRate = allData[10] & 0xff;
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    onWifiInfoListener.onWifiListInfo(count, sb.toString(), indexInformation, rssi, maximumRate);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回SN号
     */
    private void getSN(byte[] allData) {
        if (allData.length >= 9) {
            runOnMainThread(() -> {
                if (onWifiInfoListener != null) {
                    // Bytes 1 to 4 are combined big-endian, so 00 00 01 02 gives 258. The value is
                    // only computed inside the runnable and only when a listener is present.
                    long sn = ((allData[1] & 0xff) << 24) | ((allData[2] & 0xff) << 16) | ((allData[3] & 0xff) << 8) | (allData[4] & 0xff);
                    onWifiInfoListener.getSN(sn);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * A zero in byte 1 maps to true and any other value to false. Frames shorter than two bytes
     * are dropped without calling the error listener.
     */
    private void getDecodingKey(byte[] allData) {
        if (allData.length >= 2) {
            boolean status = allData[1] == 0;
            runOnMainThread(() -> {
                if (mOnBleKeyListener != null) {
                    mOnBleKeyListener.OnKeyStatus(status);
                }
            });
        }
    }

    /**
     * The callback carries no arguments. A frame of two or more bytes simply triggers it, and
     * shorter frames are ignored silently.
     */
    private void requestSynDeviceTime(byte[] allData) {
        if (allData.length >= 2) {
            byte status = allData[1];
            runOnMainThread(() -> {
                if (mOnBleRequestSynTime != null) {
                    mOnBleRequestSynTime.onSynTime();
                }
            });
        }
    }

    /**
     * 判断是否返回设置结果
     */
    private void settingReturn(byte[] allData) {
        // Command and status are forwarded as raw signed bytes. Unlike most parsers, a short frame
        // produces no error callback.
        if (allData.length >= 2) {
            byte cmd = allData[0];
            byte status = allData[1];
            runOnMainThread(() -> {
                if (mOnBleSettingListener != null) {
                    mOnBleSettingListener.OnSettingReturn(cmd, status);
                }
            });
        }
    }

    /**
     * 判断是否返回BLE-NAME预留命令
     */
    private void getBleName(byte[] allData) {
        // All bytes after the command byte become the name, converted by BleDensityUtil as ASCII.
        byte[] reserve = new byte[allData.length - 1];
        System.arraycopy(allData, 1, reserve, 0, reserve.length);
        String name = BleDensityUtil.getInstance().getAsciiString(reserve);
        runOnMainThread(() -> {
            if (mOnBleInfoListener != null) {
                mOnBleInfoListener.onBleName(name);
            }
        });
    }

    /**
     * 判断是否返回BLE广播间隔
     */
    private void getBleBroadcast(byte[] allData) {
        if (allData.length >= 3) {
            // Bytes 1 and 2 form a big-endian 16-bit value, so 0x01 0xF4 gives 500.
            int time = ((allData[1] & 0xff) << 8) + (allData[2] & 0xff);
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onBleBroadcastTime(time);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回BLE心跳间隔
     */
    private void getConnectTime(byte[] allData) {
        if (allData.length >= 6) {
            int snTime = ((allData[1] & 0xff) << 8) + (allData[2] & 0xff);
            int time = allData[2] & 0xff;
            // Big-endian from bytes 3 and 4, so 0x00 0x3C gives 60.
            int expires = ((allData[3] & 0xff) << 8) + (allData[4] & 0xff);
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onConnectTime(snTime, time, expires);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回BLE功率
     */
    private void getBlePower(byte[] allData) {
        if (allData.length >= 2) {
            // Masked to an unsigned 0..255 value before delivery.
            int power = allData[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onBlePower(power);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回BLE串口比特率
     */
    private void getPortRate(byte[] allData) {
        if (allData.length >= 2) {
            // The byte is delivered as an unsigned code in 0..255, with no further conversion
            // here.
            int portRate = allData[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onPortRate(portRate);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回BLE MAC
     */
    private void getBleMac(byte[] allData) {
        if (allData.length >= 7) {
            // Every byte after the code is copied, so a frame longer than seven bytes produces
            // more than six groups.
            byte[] mac = new byte[allData.length - 1];
            System.arraycopy(allData, 1, mac, 0, mac.length);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Each byte is masked before appending, so 0xFF prints as 255. For example, 0A FF
                // yields "10:255:" before the trailing colon is removed.
                sb.append(mac[i] & 0xff).append(":");
            }
            // The length check guarantees at least six groups here, so there is always a trailing
            // colon to delete.
            sb.deleteCharAt(sb.length() - 1);

            runOnMainThread(() -> {
                if (mOnBleInfoListener != null) {
                    mOnBleInfoListener.onBleMac(sb.toString());
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回BM版本号
     */

    private void getBmVersion(byte[] allData) {
        // Nine payload bytes are joined into one version string. For bytes 'B','M',3,1,12,5,22 the
        // first part is "BM03H1S1.2.5_2022", and bytes 8 and 9 are then appended through
        // holdNumber with width 2.
        if (allData.length >= 10) {
            StringBuilder sb = new StringBuilder();
            byte[] snChars = new byte[2];
            snChars[0] = allData[1];
            snChars[1] = allData[2];
            sb.append(BleDensityUtil.getInstance().getAsciiString(snChars));
            int typeManufacture = allData[3] & 0xff;
            // Values below 10 get a leading zero, so 3 becomes "03" while 12 stays "12".
            sb.append(typeManufacture < 10 ? "0" + typeManufacture : String.valueOf(typeManufacture)).append("H");
            sb.append(allData[4] & 0xff).append("S");
            // Float division gives one decimal place, so 12 becomes "1.2" and 10 becomes "1.0".
            sb.append((float) (allData[5] & 0xff) / 10).append(".");
            sb.append(allData[6] & 0xff).append("_");
            // The byte is an offset added to 2000, so 22 becomes 2022.
            sb.append((allData[7] & 0xff) + 2000);
            sb.append(BleDensityUtil.getInstance().holdNumber(allData[8] & 0xff, 2));
            sb.append(BleDensityUtil.getInstance().holdNumber(allData[9] & 0xff, 2));
            BleLog.iw(TAG, "版本号:" + sb.toString());
            runOnMainThread(() -> {
                if (mOnBleVersionListener != null) {
                    mOnBleVersionListener.onBmVersion(sb.toString());
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回模块UUID
     */
    private void getModuleUUID(byte[] allData) {
        if (allData.length >= 7) {
            // bleData only routes 0x14 here, so type is always 20. Each UUID is a two-byte pair
            // formatted by BleDensityUtil.byte2HexStr.
            int type = allData[0] & 0xff; //类型
            String uuidService = BleDensityUtil.getInstance().byte2HexStr(new byte[]{allData[1], allData[2]});//为服务的uuid
            String uuidWrite = BleDensityUtil.getInstance().byte2HexStr(new byte[]{allData[3], allData[4]});//为接收的数据的uuid
            String uuidRead = BleDensityUtil.getInstance().byte2HexStr(new byte[]{allData[5], allData[6]});//为回复的数据的uuid
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onModuleUUID(type, uuidService, uuidWrite, uuidRead);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回广播数据类型
     */
    private void getBroadcastDataType(byte[] allData) {
        if (allData.length >= 2) {
            // Delivered as an unsigned 0..255 mode value.
            int mode = allData[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onBroadcastDataType(mode);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回蓝牙工作模式
     */
    private void getBleMode(byte[] allData) {
        if (allData.length >= 2) {
            // Delivered as an unsigned 0..255 mode value.
            int mode = allData[1] & 0xff;
            runOnMainThread(() -> {
                if (mOnBleParameterListener != null) {
                    mOnBleParameterListener.onBleMode(mode);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * 判断是否返回蓝牙无连接休眠时间
     */
    private void getNoConnectSleep(byte[] allData) {
        if (allData.length >= 9) {
            int flag = allData[1] & 0xff;
            // Bytes 2 to 5 form a big-endian 32-bit value, so 00 00 0E 10 gives 3600. Bytes 7 and
            // 8 form a 16-bit count the same way.
            int time = ((allData[2] & 0xff) << 24) + ((allData[3] & 0xff) << 16) + ((allData[4] & 0xff) << 8) + (allData[5] & 0xff);
            int isConnect = allData[6] & 0xff;
            int beaconBroadcastTimes = ((allData[7] & 0xff) << 8) + (allData[8] & 0xff);
            runOnMainThread(() -> {
                if (mOnBleInfoListener != null) {
                    mOnBleInfoListener.onNoConnectSleep(flag, time, isConnect, beaconBroadcastTimes);
                }
            });
            // This log follows the post. On a background thread it may appear before the callback;
            // on the main thread the callback has already run.
            BleLog.iw("自动睡眠标志位=" + flag + " ,||时间:" + time + " ,||睡眠后是否立刻断开连接:" + isConnect);
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /***
     * 判断是否返回厂商，产品代码，产品型号id
     */
    private void getDid(byte[] allData) {
        if (allData.length >= 8) {
            int cid = -1;
            // Byte 1 is a presence mask: bit 0 for cid, bit 1 for vid and bit 2 for pid. Any id
            // whose bit is clear stays -1. With mask 0x05 and bytes 2 and 3 set to 00 10, cid is
            // 16, vid is -1 and pid comes from bytes 6 and 7.
            if ((allData[1] & 0x01) == 1) {
                cid = (((allData[2] & 0xff) << 8) + (allData[3] & 0xff));
            }
            int vid = -1;
            if (((allData[1] >> 0x01) & 0x01) == 1) {
                vid = (((allData[4] & 0xff) << 8) + (allData[5] & 0xff));
            }
            int pid = -1;
            if (((allData[1] >> 0x02) & 0x01) == 1) {
                pid = (((allData[6] & 0xff) << 8) + (allData[7] & 0xff));
            }
            BleLog.i(TAG, "CID:" + cid + "\nVID:" + vid + "\nPID:" + pid);
            // The lambda can only capture effectively final locals, so the reassigned ids are
            // copied first.
            int finalCid = cid;
            int finalVid = vid;
            int finalPid = pid;
            runOnMainThread(() -> {
                if (mOnBleCompanyListener != null) {
                    mOnBleCompanyListener.OnDID(finalCid, finalVid, finalPid);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /***
     * 判断是否返回同步时间
     */
    private void getSysTime(byte[] allData) {
        if (allData.length >= 8) {
            byte status = allData[1];
            int[] dates = new int[6];
            // Only status 1 fills the array. Any other status still reaches the listener, but with
            // all six fields left at 0.
            if (status == 1) {
                // The year byte is an offset from 2000. The remaining five bytes are passed
                // through unsigned in frame order.
                dates[0] = (allData[2] & 0xff) + 2000;
                dates[1] = allData[3] & 0xff;
                dates[2] = allData[4] & 0xff;
                dates[3] = allData[5] & 0xff;
                dates[4] = allData[6] & 0xff;
                dates[5] = allData[7] & 0xff;
            } else {
                BleLog.e(TAG, "status=" + status);
            }
            runOnMainThread(() -> {
                if (mOnMcuParameterListener != null) {
                    mOnMcuParameterListener.onSysTime(status, dates);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /***
     * 判断是否返回MCU电池状态
     */
    private void getMcuBatteryStatus(byte[] allData) {
        if (allData.length >= 3) {
            // Status is forwarded as a raw signed byte, while the percentage is masked to 0..255.
            byte status = allData[1];
            int percentage = allData[2] & 0xff;
            runOnMainThread(() -> {
                if (mOnMcuParameterListener != null) {
                    mOnMcuParameterListener.onMcuBatteryStatus(status, percentage);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /***
     * 判断是否返回支持的单位
     */
    private void getSupportUnit(byte[] allData) {
        if (allData.length >= 3) {
            List<SupportUnitBean> list = new ArrayList<>();
            // The payload is read in triplets: one function byte, then a big-endian 16-bit unit
            // mask. The condition admits only complete triplets, so a 7-byte frame reads i=1 and
            // i=4, and one or two leftover bytes are ignored.
            for (int i = 1; i + 2 <= allData.length - 1; i += 3) {
                List<Integer> mList = new ArrayList<>();
                int function = allData[i] & 0xff;
                int units = ((allData[i + 1] & 0xff) << 8) + (allData[i + 2] & 0xff);
                for (int k = 0; k <= 15; k++) {
                    // Every set bit k adds k to the list, so mask 0x0005 yields [0, 2].
                    int unit = (units >> k) & 1;
                    if (unit == 1) {
                        mList.add(k);
                    }
                }
                // Functions with an all-zero mask are left out, and the function code is stored as
                // a decimal string: 0x0A becomes "10".
                if (mList.size() > 0) {
                    list.add(new SupportUnitBean(String.valueOf(function), mList));
                }
            }
            runOnMainThread(() -> {
                if (mOnBleVersionListener != null) {
                    mOnBleVersionListener.onSupportUnit(list);
                }
            });
        } else {
            runOnMainThread(() -> {
                if (mOnBleErrListener != null) {
                    mOnBleErrListener.onErr(allData[0]);
                }
            });
        }
    }

    /**
     * Bound to the main looper when the instance is created. It is used only when a callback must
     * be posted from another thread.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());

    /**
     * 回到主线程
     *
     * @param runnable Runnable
     */
    private void runOnMainThread(Runnable runnable) {
        // On the main thread the callback runs synchronously, before bleData returns. From any
        // other thread it is queued and runs later, in the order it was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }

    /****Ble错误*/
    private OnBleErrListener mOnBleErrListener;

    /****模块信息*/
    private OnBleInfoListener mOnBleInfoListener;
    /****设置返回*/
    private OnBleSettingListener mOnBleSettingListener;
    /****Mcu参数*/
    private OnMcuParameterListener mOnMcuParameterListener;
    /****获取厂商，产品代码，产品型号id*/
    private OnBleCompanyListener mOnBleCompanyListener;
    /**
     * Receives both the BM version string and the supported-unit list.
     */
    private OnBleVersionListener mOnBleVersionListener;
    /****模块参数*/
    private OnBleParameterListener mOnBleParameterListener;
    /**
     * Receives the key status derived from byte 1 of code 0x31.
     */
    private OnBleKeyListener mOnBleKeyListener;
    private OnBleRequestSynTime mOnBleRequestSynTime;
    /**
     * Receives the BLE and MCU nibbles plus the status byte from code 0x26.
     */
    private OnBleConnectStatus onBleConnectStatus;

    /**
     * Each setter replaces the previous listener. Passing null stops delivery of that kind of
     * result, because every runnable checks its field before calling it.
     */
    void setOnBleErrListener(OnBleErrListener onBleErrListener) {
        mOnBleErrListener = onBleErrListener;
    }

    void setOnBleInfoListener(OnBleInfoListener onBleInfoListener) {
        mOnBleInfoListener = onBleInfoListener;
    }

    void setOnBleSettingListener(OnBleSettingListener onBleSettingListener) {
        mOnBleSettingListener = onBleSettingListener;
    }

    void setOnMcuParameterListener(OnMcuParameterListener onMcuParameterListener) {
        mOnMcuParameterListener = onMcuParameterListener;
    }

    void setOnBleCompanyListener(OnBleCompanyListener onBleCompanyListener) {
        mOnBleCompanyListener = onBleCompanyListener;
    }

    public void setOnBleVersionListener(OnBleVersionListener onBleVersionListener) {
        mOnBleVersionListener = onBleVersionListener;
    }

    void setOnBleParameterListener(OnBleParameterListener onBleParameterListener) {
        mOnBleParameterListener = onBleParameterListener;
    }

    public void setOnBleKeyListener(OnBleKeyListener mOnBleKeyListener) {
        this.mOnBleKeyListener = mOnBleKeyListener;
    }

    public void setOnBleRequestSynTime(OnBleRequestSynTime onBleRequestSynTime) {
        mOnBleRequestSynTime = onBleRequestSynTime;
    }

    public void setOnBleConnectStatus(OnBleConnectStatus onBleConnectStatus) {
        this.onBleConnectStatus = onBleConnectStatus;
    }

    /**
     * Receives every Wi-Fi related result and also the SN decoded from code 0x93.
     */
    private OnWifiInfoListener onWifiInfoListener;

    public void setOnWifiInfoListener(OnWifiInfoListener onWifiInfoListener) {
        this.onWifiInfoListener = onWifiInfoListener;
    }
}
