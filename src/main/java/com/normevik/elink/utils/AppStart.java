/*
 * Routes the user to screens by building intents. The startWeb methods open WebViewActivity with
 * title, url and a jsCode extra. startModuleActivity maps a device type code to a device-specific
 * activity, loading most of them by fully qualified class name at run time, and passes the device
 * id and name. startAddModuleActivity maps a device type to the scan, next-step, bind or pairing
 * screen and passes the type along. getAddModuleIsConnect answers whether a device type needs a
 * Bluetooth connection.
 */
package com.normevik.elink.utils;

import android.content.Context;
import android.content.Intent;

import com.normevik.elink.R;
import com.normevik.elink.activity.WebViewActivity;
import com.normevik.elink.activity.device.AddDeviceNextActivity;
import com.normevik.elink.activity.device.AddDeviceNextLockActivity;
import com.normevik.elink.activity.device.BindDeviceActivity;
import com.normevik.elink.activity.device.ScanDeviceActivity;
import com.normevik.elink.activity.main.ScanCodeActivity;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;

/**
 * 跳转
 */

public class AppStart {
    private static String TAG = "AppStart";

    /**
     * 跳转到隐私政策
     *
     * @param context
     * @param title   标题
     * @param url     链接
     */
    public static void startWebPrivacy(Context context, String title, String url) {
        // Privacy pages pass jsCode 1; this is the only difference from the plain startWeb call,
        // which passes 0.
        startWeb(context, title, url, 1);
    }

    /**
     * 跳转到内部网页
     *
     * @param context
     * @param title   标题
     * @param url     链接
     */
    public static void startWeb(Context context, String title, String url) {
        startWeb(context, title, url, 0);
    }

    /**
     * 跳转到内部网页
     *
     * @param context
     * @param title   标题
     * @param url     链接
     * @param jsCode
     */
    public static void startWeb(Context context, String title, String url, int jsCode) {
        // The extra keys "title", "url" and "jsCode" are what the target activity must read, so
        // renaming one here needs the same change on the receiving side.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("jsCode", jsCode);
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context.
        context.startActivity(intent);
    }


    /**
     * 进入模块
     *
     * @param context
     * @param deviceType  设备type
     * @param deviceId    设备id
     * @param deviceName  设备名
     */
    public static void startModuleActivity(Context context, int deviceType, long deviceId, String deviceName) {
        // The intent stays null for any type code without a case and when a class lookup fails;
        // both lead to the error branch below.
        Intent intent = null;
        try {
            // Each module is looked up by fully qualified name at run time, so a module missing
            // from the build shows up as ClassNotFoundException, not as a compile error.
            switch (deviceType) {
                case 25://wifi体脂
                    intent = new Intent(context, Class.forName("cn.net.zalvotia.wifibodyfatscale.Activity.WifiBodyFatMainActivity"));
                    break;
                case 36://咖啡秤
                    intent = new Intent(context, Class.forName("com.solretro.ailink.modulecoffeescale.activity.CoffeeMainActivity"));
                    break;
                case 38://身高体脂
                    intent = new Intent(context, Class.forName("com.solretro.moduleweightheightscale.Activity.HBFSMainActivity"));
                    break;
                // Codes 65536 and 65557 fall through to the same activity.
                case 65536://广播体脂
                case 65557:
                    intent = new Intent(context, Class.forName("zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity"));
                    break;
                // Codes 65538 and 5 both open a HeightMeterStartActivity, but from different
                // packages.
                case 65538://身高仪
                    intent = new Intent(context, Class.forName("com.normevik.HeightMeterBroadcast.activity.HeightMeterStartActivity"));
                    break;
                case 1://血压仪
                    intent = new Intent(context, Class.forName("com.normevik.sphygmometer.SphyMainNewActivity"));
                    break;
                case 2://额温枪
                    intent = new Intent(context, Class.forName("com.normevik.moduleforeheadthermometer.activity.home.TempGunNewActivity"));
                    break;
                case 3://体温计
                    intent = new Intent(context, Class.forName("com.eldanex.modulethermometer.activity.ThermometerHomeActivity"));
                    break;
                case 14://体脂
                    intent = new Intent(context, Class.forName("cn.net.zalvotia.modulebodyfatscale.Activity.BodyFatMainActivity"));
                    break;
                case 17://体脂称wifi
                    intent = new Intent(context, Class.forName("cn.net.zalvotia.modulebodyfatscale.Wifi.BodyFatMainWifiBleActivity"));
                    break;
                case 19://八电极体脂称
                    intent = new Intent(context, Class.forName("zalvotia.net.eightscale.Activity.EightBodyFatScaleMainActivity"));
                    break;
                case 32://红外线体温枪
                    intent = new Intent(context, Class.forName("zalvotia.net.moduleinfraredtemp.Activity.InfraredMainActivity"));
                    break;
                case 4://婴儿秤
                    intent = new Intent(context, Class.forName("com.normevik.modulebabyscale.activity.user.BabyUnitSetActivity"));
                    break;
                case 5://身高仪
                    intent = new Intent(context, Class.forName("com.normevik.moduleheightmeter.activity.HeightMeterStartActivity"));
                    break;
                case 28://血糖仪
                    intent = new Intent(context, Class.forName("zalvotia.net.modulebloodglucose.Activity.BloodGlucoseMainActivity"));
                    break;
                case 34://口罩
                    intent = new Intent(context, Class.forName("zalvotia.net.modulegauzemask.Acitivity.GauzeMaskMainActivity"));
                    break;
                case 18://电动牙刷
                    intent = new Intent(context, Class.forName("zalvotia.net.toothbrush.Activity.ToothBrushMainActivity"));
                    break;
                case 20://测风速
                    intent = new Intent(context, Class.forName("cn.net.zalvotia.moudleAnemometer.activity.AneMainActivity"));
                    break;
                case 21://测钳形表
                    intent = new Intent(context, Class.forName("com.normevik.moduleclampmeter.activity.ClampMeterActivity"));
                    break;
                case 33://血氧仪
                    intent = new Intent(context, Class.forName("com.callatro.moduleblebloodoxygen.activity.BleBloodOxygenMainActivity"));
                    break;
                case 29://手表
                    intent = new Intent(context, Class.forName("com.solretro.modulehsdwatch.activity.WatchHomeActivity"));
                    break;
                case 12://遥控器
                    intent = new Intent(context, Class.forName("com.normevik.moduleelremotecontrol.activity.ELRemoteMainActivity"));
                    break;
                case 6://二解码
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainTwoActivity"));
                    break;
                case 13://小f
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainConnActivity"));
                    break;
                case 7://小蜂无线
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainThreeActivity"));
                    break;
                case 9://小蜂有线
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainFourActivity"));
                    break;
                case 10://小蜂多个
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainManyActivity"));
                    break;
                // Case 8 opens the same activity as case 7 but is the only case here that adds a
                // deviceType extra, set to 8, so that activity receives a value case 7 never
                // sends.
                case 8:
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsMainThreeActivity"));
                    intent.putExtra("deviceType", 8);
                    break;
                case 11://锁
                    intent = new Intent(context, Class.forName("com.normevik.modulelock.activity.LockMainActivity"));
                    break;
                default:
                    break;
            }
        } catch (ClassNotFoundException e) {
            // Reached only when forName fails; the assignment never ran, so the intent is still
            // null and the user sees the toast below.
            e.printStackTrace();
        }
        if (intent != null) {
            // Every module intent gets device_id and device_name after the switch, so new cases do
            // not need to add them.
            intent.putExtra("device_id", deviceId);
            intent.putExtra("device_name", deviceName);
            context.startActivity(intent);
        } else {
            // An unknown type and a missing module class both end here with an error log and a
            // toast.
            L.e(TAG, "进入模块,intent==null");
            MyToast.makeText(context, context.getString(R.string.cant_find_module), 0);
        }
    }


    /**
     * 进入设备配网
     *
     * @param context
     * @param deviceType
     */
    public static void startAddModuleActivity(Context context, int deviceType) {
        // Unlike startModuleActivity, the default case opens BindDeviceActivity, so here the
        // intent can be null only when a forName lookup for type 6, 7, 9 or 10 fails; type 99, for
        // example, opens BindDeviceActivity.
        Intent intent = null;
        try {
            switch (deviceType) {
                case 14://体脂
                case 21://测钳形表
                case 36://咖啡秤
                case 38://身高体脂
                case 65536://广播体脂
                case 65557:
                case 28://血糖仪
                case 29://手表
                case 33://血氧仪
                case 34://口罩
                case 17://体脂称wifi
                case 18://电动牙刷
                case 19://八电极体脂称
                    // Thirteen type codes share ScanDeviceActivity, which receives the type
                    // through the deviceType extra added below.
                    intent = new Intent(context, ScanDeviceActivity.class);
                    break;
                case 1://血压仪
                case 2://额温枪
                case 3:
                case 4://婴儿秤
                case 5://身高仪
                case 8:
                case 13://小f
                    // Seven codes (1, 2, 3, 4, 5, 8 and 13) go to AddDeviceNextActivity.
                    intent = new Intent(context, AddDeviceNextActivity.class);
                    break;
                case 6: //二解码
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsBindTwoActivity"));
                    break;
                case 7://小蜂无线
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsSelectThreeShapeActivity"));
                    break;
                case 9://小蜂有线
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsBindFourActivity"));
                    break;
                case 10: //小蜂多个
                    intent = new Intent(context, Class.forName("com.normevik.tpms.TpmsBindManyActivity"));
                    break;
                case 11: //锁
                    intent = new Intent(context, AddDeviceNextLockActivity.class);
                    break;
                // Type 25 goes to the QR code scanning screen instead of the device scan screen.
                case 25: //扫描二维码添加
                    intent = new Intent(context, ScanCodeActivity.class);
                    break;
                default:
                    intent = new Intent(context, BindDeviceActivity.class);
                    break;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (intent != null) {
            // The deviceType extra is added for every screen reached here.
            intent.putExtra("deviceType", deviceType);
            context.startActivity(intent);
        } else {
            // Unlike startModuleActivity, this failure path only logs and shows no toast.
            L.e(TAG, "进入添加模块,intent==null");
        }
    }


    /**
     * 是否需要进行蓝牙连接
     *
     * @param deviceType
     */
    @Deprecated
    public static boolean getAddModuleIsConnect(int deviceType) {
        // Returns false only for codes 29, 33, 65536 and 65557; every other code, including ones
        // with no meaning elsewhere in this class, returns true.
        switch (deviceType) {
            case 29://手表
            case 33://血氧仪
            case 65536://广播体脂
            case 65557:
                return false;
            default:
                return true;
        }
    }
}
