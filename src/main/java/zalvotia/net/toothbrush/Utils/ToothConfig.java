/*
 * Holds brush state shared across the app in static fields: the button mode parameters, the
 * two-level mode, the last battery reading and a config bean. The config bean is either set
 * explicitly or built on first read from stored device data. clearToothConfig resets all four
 * fields, so the next read rebuilds the bean.
 */
package zalvotia.net.toothbrush.Utils;

import zalvotia.net.toothbrush.Bean.ModeBean;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.modulebase.utils.SP;

public class ToothConfig {
    public static ModeBean modeBean;//全局按键模式参数
    public static int defaultTwoLevelMode;//双级模式全局的模式控制
    public static int currentBattery;//缓存当前的电量
    private static ToothBrushConfigBean mToothBrushConfigBean;


    public static void setToothBrushConfigBean(ToothBrushConfigBean mToothBrushConfigBean) {
        ToothConfig.mToothBrushConfigBean = mToothBrushConfigBean;
    }

    public static ToothBrushConfigBean getToothBrushConfigBean() {
        // Building the bean needs SPToothbrush initialized and the stored device id present in
        // DBHelper, since the found device is used without a null check. The new bean starts with
        // id -1.
        if (mToothBrushConfigBean==null){
            Device device = DBHelper.getInstance().findDevice(SPToothbrush.getInstance().getDeviceeId());
            mToothBrushConfigBean=new ToothBrushConfigBean(-1, SP.getInstance().getAppUserId(), SPToothbrush.getInstance().getCurrenSubUserId(device.getMac()), device.getDeviceId(), device.getMac());
        }
        return mToothBrushConfigBean;
    }


    public static void clearToothConfig() {
        defaultTwoLevelMode = 0;
        currentBattery = 0;
        modeBean = null;
        mToothBrushConfigBean = null;
    }


}
