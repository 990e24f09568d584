/*
 * Maps an integer device type code to what the app shows for that device: a list icon, a pairing
 * hint image, a pairing picture and a localized pairing name, each produced by its own static
 * switch over the same codes. The four lookups are independent, so a new device type needs a case
 * in every one that should know it. A code that a switch lacks silently gets that method's
 * fallback, which is 0, a default hint drawable or an empty string. Several codes share one
 * resource, and the set of codes handled differs between methods. A separate helper rewrites a
 * string as colon-separated character pairs.
 */
package com.normevik.modulebase.utils;

import android.content.Context;

import com.normevik.modulebase.R;

public class DeviceTypeUtils {
    /**
     * 获取设备图标
     */
    public static int getDeviceImage(int deviceType) {
        // Starts at 0 and only a matching case replaces it, so any code without a case, such as 0,
        // 15 or 103, returns 0. Android never assigns 0 as a resource id, so a caller has to check
        // for 0 before using the result as a drawable.
        int image = 0;
        // Every case ends in break, so the order of cases has no effect, and stacked labels with
        // nothing between them share one assignment. Java refuses to compile the same label twice,
        // so each code can map to only one icon.
        switch (deviceType) {
            // Codes 1 and 101 land on the same blood pressure drawable that case 100 sets further
            // down, so all three look alike in a device list.
            case 1:
            case 101:
                //血压计
                image = R.drawable.type_sphygmomanometer_ic;
                break;
            case 2://体温枪
                image = R.drawable.type_temperature_gun_ic;
                break;
            case 3://体温
                image = R.drawable.type_thermometer_ic;
                break;
            case 4://婴儿秤
                image = R.drawable.type_baby_scale_ic;
                break;
            case 5://身高体重秤
                image = R.drawable.type_height_measuring_instrument;
                break;
            case 6://摩托车胎压
                image = R.drawable.type_moto_tpms;
                break;
            // 7 and 8 fall through to one three-tire icon, and every method in this class returns
            // the same result for these two codes.
            case 7:
            case 8://两胎 三胎 胎压
                image = R.drawable.type_three_tire_tpms;
                break;
            case 9://小车胎压
                image = R.drawable.type_smart_tpms_ic;
                break;
            case 10:
                image = R.drawable.multi_wheel_icon;
                break;
            // Code 13 uses the generic tire pressure icon, and getDeviceBindImage returns this
            // same drawable for 13 instead of a separate pairing picture.
            case 13://胎压设备
                image = R.drawable.type_tpms_ic;
                break;
            case 11://智能锁
                image = R.drawable.type_smart_lock;
                break;
            case 12:
                //-------------重力视觉-------------
                image = R.drawable.type_control_vision_ic;
                break;
            // Code 17 has its own case, yet it resolves to the same drawable as the 14, 25, 65536
            // and 65557 group below, so all five codes look identical here; getDeviceBindImage
            // folds them into one group in the same way.
            case 17://体脂秤
                image = R.drawable.type_body_fat_ic;
                break;
            // Code 18 uses smart_brush_ic, while the toothbrush codes 109 and 110 further down use
            // type_brush, so the icon depends on which of these codes a device reports.
            case 18:
                //智能牙刷
                image = R.drawable.smart_brush_ic;
                break;
            case 19:
                //八电极测量仪
                image = R.drawable.eight_electrode_measurement_type;
                break;
            case 34:
                //智能口罩
                image = R.drawable.type_smart_mask;
                break;
            // These four codes reuse the body fat icon, but getDeviceBindName still labels them
            // differently. Codes 14, 65536 and 65557 get device_property_ble on a second line, and
            // 25 goes through the deviceName format with device_property_wifi.
            case 14:
            case 25:
            case 65536:
            case 65557:
                image = R.drawable.type_body_fat_ic;
                break;
            // 100 repeats the drawable of 1 and 101 as a separate case; merging it into their
            // label list would not change any result.
            case 100://血压计
                image = R.drawable.type_sphygmomanometer_ic;
                break;
            case 102://婴儿秤
                image = R.drawable.type_baby_scale_ic;
                break;
            // 110 and 109 point at the same type_brush drawable, and only getDeviceBindName
            // separates them, by the property string it passes.
            case 110://wifi 智能牙刷
                image= R.drawable.type_brush;
                break;
            case 109://ble 智能牙刷
                image= R.drawable.type_brush;
                break;
            case 29://手表
                image = R.drawable.watch_add_watch_pic;
                break;
            // 28 and 104 share the glucose meter icon. Their names differ only in the property
            // passed to deviceName, device_property_ble for 28 and device_property_wifi for 104.
            case 28:
            case 104:
                //血糖仪
                image = R.drawable.type_blood_sugar;
                break;
            case 112:
                //手环
                image = R.drawable.type_hand_cire;
                break;
            case 106:
                //普通心率带
                image = R.drawable.type_hr;
                break;
            case 107:
                //心率-睡眠
                image = R.drawable.type_sleep;
                break;
            // 113 reuses the smart lock drawable of code 11.
            case 113:
                //NB锁
                image = R.drawable.type_smart_lock;
                break;
            case 33:
                //血氧仪
                image = R.drawable.type_ble_oximeter;
                break;
            case 114:
                image = R.drawable.type_camera;
                break;
            // 105 gets the same thermometer drawable as code 3.
            case 105:
                //体温计
                image = R.drawable.type_thermometer_ic;
                break;
            case 115:
                //燃气探测器
                image = R.drawable.type_security_gas;
                break;
            case 116:
                //烟雾报警器
                image = R.drawable.type_security_gateway;
                break;
            case 117:
                //门窗传感器
                image = R.drawable.type_security_door;
                break;
            // 118 and 119 share one doorbell drawable; their names differ by the ble versus wifi
            // property string.
            case 118:
                //智能门铃(BLE)
                image = R.drawable.type_security_doorbell;
                break;
            case 119:
                //smart doorbell wifi
                image = R.drawable.type_security_doorbell;
                break;
            case 120://蓝牙防丢器
                //防丢器
                image = R.drawable.type_security_anti;
                break;
            case 121://多功能网关
                image = R.drawable.type_security_alert;
                break;
            case 122://智能拉杆箱
                image = R.drawable.type_security_samrt_luaggage;
                break;
            case 123://温湿度传感器
                image = R.drawable.type_security_tem_sensor;
                break;
            case 124://车载充电器
                image = R.drawable.type_car_chargar;
                break;
            case 125://行车记录仪
                image = R.drawable.type_car_record;
                break;
            // 135 and 136 share one drawable here, and likewise 133 with 134 and 137 with 138. In
            // each pair only getDeviceBindName distinguishes the two, by a ble or wifi property
            // string.
            case 135://开关
                image = R.drawable.kaiguan;
                break;
            case 136://开关
                image = R.drawable.kaiguan;
                break;
            // Three codes fall through to one light icon. getDeviceBindName tells them apart by
            // the second argument of deviceName: device_property_ble for 126, device_property_wifi
            // for 127 and the literal "(MESH)" for 128.
            case 126:
            case 127:
            case 128:
                //灯
                image = R.drawable.type_light;
                break;
            case 129:
                //风扇
                image = R.drawable.fengshan;
                break;
            case 130:
                //加湿器
                image = R.drawable.jiashiqi;
                break;
            case 131:
                //电坐垫
                image = R.drawable.dianretan;
                break;
            case 132:
                //窗帘
                image = R.drawable.chuanglian;
                break;
            case 133://插排
                image = R.drawable.chapai;
                break;
            case 134://插排
                image = R.drawable.chapai;
                break;
            case 137://智能插排
                image = R.drawable.paicha;
                break;
            case 138://智能插排
                image = R.drawable.paicha;
                break;
            // 65538 shares the height measuring drawable with code 5, and every method in this
            // class maps these two codes to the same result.
            case 65538://智能身高仪
                image= R.drawable.type_height_measuring_instrument;
                break;
            case 20:
                image= R.drawable.anemometer_type_icon;
                break;
            case 21:
                image= R.drawable.clamp_meter_icon;
                break;
            case 32://hp红外测温仪
                image= R.drawable.thermometer_add_equipment_icon;
                break;
            case 36:
                image = R.drawable.type_coffee_scale;
                break;
            case 38:
                image = R.drawable.height_body_fat_scale_type_ic;
                break;
            // Leaves image at its initial 0; removing this empty default would not change any
            // result.
            default:
                break;
        }
        return image;
    }

    /**
     * 获取设备配网提示图标
     */
    public static int getDeviceBindHintImage(int deviceType) {
        // Unlike the other image lookups this one starts from a real drawable, so it never returns
        // 0. Codes 1 and 100, and every code without a case below (for example 6 or 17), all get
        // add_sphygmomanometer_1.
        int image = R.drawable.add_sphygmomanometer_1;
        switch (deviceType) {
            case 2://体温枪
                image = R.drawable.forehead_thermometer_connect_s1;
                break;
            case 3://体温
                image = R.drawable.thermometer_bind_device_1;
                break;
            case 4://婴儿秤
                image = R.drawable.baby_scale_bind_s1;
                break;
            case 5://身高体重秤
            case 65538://智能身高仪
                image = R.drawable.height_measuring_instrument_connect_s1;
                break;
            case 13://胎压设备
                image = R.drawable.tpms_bind_s1;
                break;
            case 11://智能锁
                image = R.drawable.smart_lock_scan_device_s1;
                break;
            // Only 25 among the body fat codes has its own hint animation; 14, 17, 65536 and 65557
            // fall back to the preset drawable.
            case 25:
                image = R.drawable.wifi_scale_hint_animation;
                break;
            case 28:
                //血糖仪
                image = R.drawable.bloodsugar_equipmentname_ic0;
                break;
        }
        // With no default label, an unmatched code skips the switch and returns the drawable set
        // before it.
        return image;
    }

    /**
     * 获取设备配网图标
     */
    public static int getDeviceBindImage(int deviceType) {
        // Returns 0 for any code without a case, which covers every code from 100 to 138 (for
        // example 101, 110 or 126). Those types get no pairing picture even though getDeviceImage
        // gives them an icon.
        int image = 0;
        switch (deviceType) {
            case 1://血压计
                image = R.drawable.bind_default_sphygmomanometer;
                break;
            case 2://体温枪
                image = R.drawable.foreheadthermometer_photo;
                break;
            case 3://体温
                image = R.drawable.thermometer_about_device;
                break;
            case 4://婴儿秤
                image = R.drawable.baby_scale_device_photo;
                break;
            case 5://身高体重秤
            case 65538://智能身高仪
                image = R.drawable.height_measuring_instrument_device_information;
                break;
            case 6://摩托车胎压
                image = R.drawable.tpms_set_tpms_pic;
                break;
            case 7:
            case 8://两胎 三胎 胎压
                image = R.drawable.three_tire_tpms_setting_device_icon;
                break;
            case 9://小车胎压
                image = R.drawable.smart_tpms_setting_device_ic;
                break;
            case 10:
                image = R.drawable.multi_wheel_set_device;
                break;
            case 13://胎压设备
                image = R.drawable.type_tpms_ic;
                break;
            case 11://智能锁
                image = R.drawable.smart_lock_setting;
                break;
            case 12:
                //-------------重力视觉-------------
                image = R.drawable.control_vision_set_ic;
                break;
            // Here 17 joins 14, 25, 65536 and 65557 in one fall-through group, whereas
            // getDeviceImage gives 17 its own case with the same drawable.
            case 14:
            case 17://体脂秤
            case 25:
            case 65536:
            case 65557:
                image = R.drawable.body_fat_scale_setting_device;
                break;
            case 18:
                image = R.drawable.smart_brush_bind_device_ic;
                break;
            case 19:
                //八电极测量仪
                image = R.drawable.eight_electrode_measurement_bind_device;
                break;
            case 20:
                image= R.drawable.anemometer_scan_device_icon;
                break;
            case 21:
                image= R.drawable.clamp_meter_scan_device_ic;
                break;
            case 32://hp红外测温仪
                image = R.drawable.thermometer_search_equipment_icon;
                break;
            case 33://血氧仪
                image = R.drawable.type_ble_oximeter_icon;
                break;
            case 34://智能口罩
                image = R.drawable.smart_mask_bind_device_ic;
                break;
            case 28:
                //血糖仪
                image = R.drawable.bloodsugar_binding_ic;
                break;
            case 29:
                //手表
                image = R.drawable.watch_maininterface_watch_pic;
                break;
            case 36:
                image = R.drawable.type_coffee_scale_icon;
                break;
            case 38:
                image = R.drawable.height_body_fat_scale_bind_ic;
                break;
        }
        return image;
    }

    /**
     * 获取设备配网类型名称
     */
    public static String getDeviceBindName(Context context, int deviceType) {
        // Returns "" before any lookup, because every case calls context.getString. A caller
        // cannot tell this from an unknown code, which also yields "".
        if (context == null) {
            return "";
        }
        // Despite its name this variable holds the display text. It stays "" for codes without a
        // case, for example 6 to 10, which have icons in getDeviceImage but no name.
        String image = "";
        switch (deviceType) {
            case 1:
                //血压计
                image = context.getString(R.string.helth_blood_pressure_monitor);
                break;
            case 2://体温枪
                image = context.getString(R.string.helth_infrared_thermometer);
                break;
            case 3://体温
                image = context.getString(R.string.helth_thermometer);
                break;
            case 4://婴儿秤
                image = context.getString(R.string.helth_baby_scale);
                break;
            case 5://身高体重秤
            case 65538://智能身高仪
                image = context.getString(R.string.height_measuring_device_name);
                break;
            case 13://胎压设备
                image = context.getString(R.string.tpms_conn_device);
                break;
            case 11://智能锁
                image = context.getString(R.string.smart_lock);
                break;
            case 12:
                image = context.getString(R.string.remote_control);
                break;
            case 17://体脂秤
               // Some cases build the text by concatenation: a name string, a literal newline and
               // a property string. The two-line layout is therefore fixed in code rather than in
               // the translation.
               image = context.getString(R.string.bodyfat_ble_wifi_device) +
                        "\n" +
                        context.getString(R.string.device_property_wifi_ble);
                break;
            // Most multi-part names go through getString(int, Object...), which passes the device
            // name and the property as the two format arguments of the deviceName pattern. Each
            // locale's deviceName string therefore decides how the two are joined.
            case 19:
                //八电极测量仪
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.eight_electrode_measurement),
                        context.getString(R.string.device_property_ble));
                break;
            case 34:
                //智能口罩
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.gauze_mask),
                        context.getString(R.string.device_property_ble));
                break;
            case 18:
                //智能牙刷
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.intelligent_toothbrush),
                        context.getString(R.string.device_property_wifi_ble));
                break;
            // 14, 65536 and 65557 show the same text, bodyfat_device over device_property_ble.
            // Code 17 above uses bodyfat_ble_wifi_device with device_property_wifi_ble, and 25
            // below uses bodyfat_device through deviceName with device_property_wifi.
            case 14:
            case 65536:
            case 65557:
                image = context.getString(R.string.bodyfat_device) +
                        "\n" +
                        context.getString(R.string.device_property_ble);
                break;
            case 100://血压计
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.helth_blood_pressure_monitor),
                        context.getString(R.string.device_property_wifi));
                break;
            case 101://血压计(NB)
                // The "\n(NB)" suffix is a literal rather than a string resource, so it is
                // identical in every language.
                image = context.getString(R.string.helth_blood_pressure_monitor) + "\n(NB)";
                break;
            case 102://婴儿秤
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.helth_baby_scale),
                        context.getString(R.string.device_property_wifi));
                break;
            case 25:
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.bodyfat_device),
                        context.getString(R.string.device_property_wifi));
                break;
            case 36:
                image = context.getString(R.string.device_type_name_coffee_scale);
                break;
            case 38:
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_height_body_fat_scale),
                        context.getString(R.string.device_property_ble));
                break;
            case 110:
                //wifi智能牙刷
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.intelligent_toothbrush),
                        context.getString(R.string.device_property_wifi));
                break;
            case 109:
                //ble智能牙刷
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.intelligent_toothbrush),
                        context.getString(R.string.device_property_ble));
                break;
            case 29:
                //手表
                image = context.getString(R.string.device_type_name_watch);
                break;
            case 28:
                //血糖
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_glucometer),
                        context.getString(R.string.device_property_ble));
                break;
            // 104 differs from 28 only in the property argument.
            case 104:
                //血糖
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_glucometer),
                        context.getString(R.string.device_property_wifi));
                break;
            case 105:
                //体温计
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.helth_thermometer),
                        context.getString(R.string.device_property_wifi));
                break;
            case 112:
                //手环
                image = context.getString(R.string.device_type_name_wristband);
                break;
            case 106:
                //心率带
                image = context.getString(R.string.device_type_name_Smart_heart_rate_belt);
                break;
            case 107:
                //心率-睡眠
                image = context.getString(R.string.device_type_name_Sleep_monitor);
                break;
            case 113:
                //NB锁
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_smartlock),
                        context.getString(R.string.device_property_wifi));
                break;
            case 114:
                //高清摄像头
                image = context.getString(R.string.device_type_name_HD_camera);
                break;
            case 32:
                //hp红外测温仪
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.hp_infrared_temp_device_name),
                        context.getString(R.string.device_property_ble));
                break;
            case 33:
                //血氧仪
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_blood_oxygen),
                        context.getString(R.string.device_property_ble));
                break;
            case 20:
                //风速仪
                image = context.getString(R.string.device_type_name_Anemometer);
                break;
            case 21:
                //钳型表
                image = context.getString(R.string.device_type_name_clamp_meter);
                break;
            case 115:
                //燃气探测器
                image = context.getString(R.string.device_type_name_Gas_leak_sensor);
                break;
            case 116:
                //烟雾报警器
                image = context.getString(R.string.device_type_name_Smart_smoke_alarm);
                break;
            case 117:
                //门窗传感器
                image = context.getString(R.string.device_type_name_Door_and_window_sensor);
                break;
            case 118:
                //智能门铃
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_Smart_doorbell),
                        context.getString(R.string.device_property_ble));
                break;
            case 119:
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_Smart_doorbell),
                        context.getString(R.string.device_property_wifi));
                break;
            case 120://蓝牙防丢器
                //防丢器
                image = context.getString(R.string.device_type_name_Bluetooth_anti_lost_device);
                break;
            case 121://多功能网关
                image = context.getString(R.string.device_type_name_Multi_function_gateway);
                break;
            case 122://智能拉杆箱
                image = context.getString(R.string.device_type_name_Smart_luggage_lock);
                break;
            case 123://温湿度传感器
                image = context.getString(R.string.device_type_name_Temperature_and_humidity_sensor);
                break;
            case 124://车载充电器
                image = context.getString(R.string.device_type_name_Bluetooth_car_charger);
                break;
            case 125://行车记录仪
                image = context.getString(R.string.device_type_name_Driving_recorder);
                break;
            case 126://吸顶灯
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.type_illuminalthion),
                        context.getString(R.string.device_property_ble));
                break;
            case 127://吸顶灯
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.type_illuminalthion),
                        context.getString(R.string.device_property_wifi));
                break;
            // 128 passes the literal "(MESH)" as the second format argument, where 126 and 127
            // pass localized property strings, so only this suffix stays untranslated.
            case 128://吸顶灯
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.type_illuminalthion),
                        "(MESH)");
                break;
            case 129:
                //风扇
                image = context.getString(R.string.device_type_name_fan);
                break;
            case 130:
                //加湿器
                image = context.getString(R.string.device_type_name_humidifier);
                break;
            case 131:
                //电坐垫
                image = context.getString(R.string.device_type_name_Electric_blanket);
                break;
            case 132:
                //窗帘
                image = context.getString(R.string.device_type_name_curtain);
                break;
            case 133://插排
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_socket),
                        context.getString(R.string.device_property_ble));
                break;
            case 134://插排
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_socket),
                        context.getString(R.string.device_property_wifi));
                break;
            case 135://开关
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_switch),
                        context.getString(R.string.device_property_ble));
                break;
            case 136://开关
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_switch),
                        context.getString(R.string.device_property_wifi));
                break;
            case 137: //智能插排
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_other_socket),
                        context.getString(R.string.device_property_ble));
                break;
            case 138: //智能插排
                image = context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_other_socket),
                        context.getString(R.string.device_property_wifi));
                break;
            // Unlisted codes leave image at "".
            default:
                break;
        }
        return image;
    }

    /**
     * Joins two-character pairs with colons, for example "123456" becomes "12:34:56". An
     * odd-length input drops its last character ("12345" gives "12:34"), and inputs of length 0 or
     * 1 give "". A null argument throws NullPointerException at the first length() call.
     */
    public  static  String imeiToChipId(String imei){
        int mid = imei.length() / 2;
        int len = imei.length();
        StringBuffer stringBuffer = new StringBuffer();
        // The bound length()-1 keeps i+1 inside the string, so charAt never reads past the end.
        // For length 5 the last index visited is 3, which is odd and skipped, so the fifth
        // character is never copied.
        for (int i = 0; i < imei.length()-1; i++) {
            // Only even indexes start a pair, so each character is copied at most once.
            if(i%2==0){
                stringBuffer.append(""+imei.charAt(i)+imei.charAt(i+1));
                // No colon is added after the final pair, because a colon is only added when
                // another full pair follows.
                if(i<imei.length()-3){
                    stringBuffer.append(":");
                }
            }
        }
        return  stringBuffer.toString();
    }
}
