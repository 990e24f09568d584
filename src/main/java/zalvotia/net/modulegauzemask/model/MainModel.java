/*
 * Gathers the main screen's data and pushes it to a BaseModel listener: cached air quality and
 * filter life from SPMask at construction, current weather for a stored or freshly located city,
 * and live mask status once a BLE device is connected. Weather flows getCity, then getWeather (an
 * HTTP request, at most once per 30 minutes), then showWeather, which converts units and calls
 * OnWeather. Device data flows the other way: Connected registers this object with
 * SmartMaskDeviceData and requests status, and onStatus and onFan translate raw values through
 * MaskUtil before reporting. The command methods do nothing until Connected has been called.
 */
package zalvotia.net.modulegauzemask.model;

import zalvotia.net.modulegauzemask.Ble.SmartMaskDeviceData;
import zalvotia.net.modulegauzemask.Utils.MaskUtil;
import zalvotia.net.modulegauzemask.Utils.SPMask;

import android.text.TextUtils;

import com.solretro.locationlib.OnLocationListener;
import com.solretro.locationlib.SysLocationUtils;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.weather.WeatherHttpUtils;
import com.normevik.httplib.weather.bean.WeatherNowBean;
import com.normevik.httplib.weather.bean.WeatherNowDataBean;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;

import java.util.Locale;

/**
 * 主界面数据
 */
public class MainModel extends ModelBase implements SmartMaskDeviceData.onNotifyData {
    /**
     * City used for the weather request and shown with it; filled from SP or from the location
     * callback.
     */
    private String mCity;
    private WeatherHttpUtils weatherHttpUtils;
    /**
     * Time of the last successful weather fetch; starting at 0 makes the first getWeather call
     * always go to the network.
     */
    private long weatherTime = 0;
    /**
     * Last parsed weather, kept so showWeather can re-render, for example after the temperature
     * unit changes, without a new request.
     */
    private WeatherNowDataBean weatherNowDataBean;
    private SmartMaskDeviceData smartMaskDeviceData;

    public MainModel(BaseModel baseModel) {
        super(baseModel);
        getCity();
        // -1 means nothing is cached, so the listener gets no quality call until the device
        // reports.
        int state = SPMask.getInstance().getQuality();
        if (state != -1) {
            baseModel.OnQuality(state, MaskUtil.getQualityLevel(state), MaskUtil.getQualityStr(state));
        }
        int life = SPMask.getInstance().getLife();
        if (life != -1) {
            baseModel.OnLifeTime(MaskUtil.getLifePercentage(life), MaskUtil.getLifeColor(life));
        }
    }

    /**
     * 获取城市
     */
    public void getCity() {
        // A stored city skips location lookup; only an empty one starts it.
        mCity = SP.getInstance().getCurrentCity();
        if (mCity.isEmpty()) {
            SysLocationUtils sysLocationUtils = SysLocationUtils.getInstance();
            sysLocationUtils.getLocation(new OnLocationListener() {
                @Override
                public void onLocation(String province, String city, String district, String street, double latitude, double longitude) {
                    BleLog.i("\n地址 : " + province + city + district + street);
                    // An empty city from the locator is ignored, so nothing is saved and no
                    // weather is requested.
                    if (!TextUtils.isEmpty(city)) {
                        SP.getInstance().saveCity(city);
                        mCity = city;
                        getWeather();
                    }
                }

                @Override
                public void onLocationLongitudeAndLatitude(double v, double v1) {

                }
            });
        } else {
            getWeather();
        }

    }

    private void getWeather() {
        // 30 * 60000 ms is 30 minutes. weatherTime only changes on success, so after a failed or
        // empty response the next call tries again at once.
        if (System.currentTimeMillis() - weatherTime >= 30 * 60000) {
            if (weatherHttpUtils == null) {
                weatherHttpUtils = new WeatherHttpUtils();
            }
            String lang = LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId());
            // The date is today's date built with "-" as separator, sent with the city and the web
            // language code for the saved language id.
            weatherHttpUtils.postGetNowWeather(TimeUtils.getTimeDayAll(System.currentTimeMillis(), "-"), mCity, lang, new OnHttpNewListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    if (bean instanceof WeatherNowBean) {
                        WeatherNowBean weatherNowBean = (WeatherNowBean) bean;

                        if (weatherNowBean.getData() == null) {
                            BleLog.e("获取天气数据异常");
                            return;
                        }
                        String weatherData = weatherNowBean.getData().getWeatherData();

                        // The weather payload arrives as a JSON string inside the response and is
                        // parsed a second time into WeatherNowDataBean.
                        weatherNowDataBean = new Gson().fromJson(weatherData, WeatherNowDataBean.class);
                        BleLog.e("天气数据: " + weatherData);
                        weatherTime = System.currentTimeMillis();
                        showWeather();
                    }
                }


                @Override
                public <T> void onFailed(T bean) {

                }

            });
        }


    }

    /**
     * 更新天气
     */
    public void showWeather() {

        // Nothing is shown before the first successful fetch.
        if (weatherNowDataBean != null && baseModel != null) {
            int tempUnit = SPMask.getInstance().getTempUnit();
            String tmp = weatherNowDataBean.getTmp();
            // Unit 2 converts the Celsius value to Fahrenheit with one decimal; Locale.US keeps
            // "." as the separator. Example: "20" becomes "68.0".
            if (tempUnit == 2) {
                tmp = String.format(Locale.US, "%.1f", UnitUtils.CToF(Float.parseFloat(weatherNowDataBean.getTmp())));
            }

            // cond_code must be an integer string; it is mapped to an icon resource through
            // MaskUtil.
            baseModel.OnWeather(MaskUtil.getWeatherIcon(Integer.parseInt(weatherNowDataBean.getCond_code()))
                    , tmp
                    , MaskUtil.getTempUnit(tempUnit)
                    , weatherNowDataBean.getCond_txt()
                    , mCity
            );
        }
    }

    public void Connected(BleDevice bleDevice) {
        // Binds to the data object for this device and routes its notifications here, then asks
        // for a first status report.
        smartMaskDeviceData = SmartMaskDeviceData.getInstance(bleDevice);
        smartMaskDeviceData.setOnNotifyData(this);
        getMaskStatus();
    }

    @Override
    public void onStatus(int quality, int fanGears, int electricQuantity, int electricCapacity, int electricDuration, int liquidLeft, int after, int LifeTime) {
        if (baseModel != null) {
            // 65535 marks no quality reading; the listener then gets -1 for all three values.
            if (quality != 65535) {
                baseModel.OnQuality(quality, MaskUtil.getQualityLevel(quality), MaskUtil.getQualityStr(quality));
            } else {
                baseModel.OnQuality(-1, -1, -1);
            }
            baseModel.OnGears(fanGears,MaskUtil.getFanGears(fanGears));
            // 255 marks no battery reading, so OnBattery is skipped. electricCapacity is what
            // fills the charging argument.
            if (electricQuantity != 255) {
                baseModel.OnBattery(electricQuantity, MaskUtil.getBatteryIcon(electricCapacity, electricQuantity), MaskUtil.getBatteryColor(electricQuantity), electricCapacity);
            }


            // Filter life is reported on every status, with no no-reading value checked.
            baseModel.OnLifeTime(MaskUtil.getLifePercentage(LifeTime), MaskUtil.getLifeColor(LifeTime));

        }
    }

    @Override
    public void onFan(int fanState) {
        if (baseModel != null) {
            baseModel.OnSetFanResult(fanState);
        }

    }

    /**
     * 设置风机档位
     *
     * @param gears
     */
    public void setFanGears(int gears) {
        // Before Connected there is no device object and the request is dropped.
        if (smartMaskDeviceData != null) {
            smartMaskDeviceData.setFanStatus(gears);
        }
    }

    /**
     * 获取面罩状态
     */
    public void getMaskStatus() {
        if (smartMaskDeviceData != null) {
            smartMaskDeviceData.setStatus();
        }
    }

    public void closePower() {
        if (smartMaskDeviceData != null) {
            smartMaskDeviceData.closePower();
        }
    }
}
