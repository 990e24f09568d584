/*
 * Shows the weather for the watch given in "deviceMac" and pushes it to the device, with a
 * Celsius/Fahrenheit choice and a default-or-manual sync mode. initData restores the unit, mode,
 * city and last temperatures from SPWatch. Both onPermissionsOk and onServiceSuccess post
 * SYN_WEATHER, whose handler syncs the current city or, when there is none, asks SysLocationUtils
 * for a location and keeps its province as the city. Each weather reply stores the minimum and
 * maximum and redraws through showTemperatureUnit and refreshTemp. Tapping the manual-address link
 * opens WatchCityActivity, and a successful return posts another sync.
 */
package com.solretro.modulehsdwatch.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solretro.locationlib.OnLocationListener;
import com.solretro.locationlib.SysLocationUtils;
import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.solretro.modulehsdwatch.utils.WatchWeatherUtils;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

public class WatchWeatherActivity extends WatchBleAppBaseActivity implements View.OnClickListener {

    private String mDeviceMac;
    private WatchBleDevice mWatchBleDevice;

    /**
     * Request code for WatchCityActivity; onActivityResult acts on it only together with
     * RESULT_OK.
     */
    private final int SELECT_CITY = 1;
    /**
     * Handler message code, and the only one uiHandlerMessage acts on.
     */
    private final int SYN_WEATHER = 2;
    private TextView tv_watch_weather_default, tv_watch_weather_manual;
    private MyTextHintImage ll_watch_weather_f, ll_watch_weather_c;
    private String mCity;
    /**
     * When true, temperatures are displayed in Fahrenheit; mLowTemp and mHighTemp stay as received
     * and are converted with UnitUtils.CToF only for display.
     */
    private boolean mTempUnitF = true;
    private TextView tv_watch_weather_address, tv_watch_weather_explanation;
    /**
     * When true, showSynType highlights the manual button; when false, it highlights the default
     * one.
     */
    private boolean mSynWeatherType = false;
    private TextView tv_watch_weather_value, tv_watch_weather_unit;
    /**
     * Display strings, rebuilt by refreshTemp on every call.
     */
    private String mLowTempShow;
    private String mHighTempShow;
    /**
     * Last minimum and maximum, taken from SPWatch in initData or from a weather reply;
     * refreshTemp reads both being 0 as no data.
     */
    private float mLowTemp;
    private float mHighTemp;
    private ImageView img_watch_weather_logo;

    @Override
    protected void uiHandlerMessage(Message msg) {
        int i = msg.what;
        if (i == SYN_WEATHER) {
            // With no city known, the location lookup supplies one. A location with an empty
            // province leaves mCity empty and sends nothing to the watch.
            if (TextUtils.isEmpty(mCity)) {
                SysLocationUtils.getInstance().getLocation(new OnLocationListener() {
                    @Override
                    public void onLocation(String country, String province, String city, String street, double longitude, double latitude) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("\n地址 : " + country + province + city + street);
                        BleLog.i(sb.toString());
                        if (!TextUtils.isEmpty(province)) {
                            // Saved as "province;longitude;latitude", so initData and
                            // onActivityResult can read the city back as the text before the first
                            // ";".
                            SPWatch.getInstance().setCityInfo(province + ";" + longitude + ";" + latitude);

                            mCity = province;
                            if (mWatchBleDevice != null && !TextUtils.isEmpty(mCity)) {
                                mWatchBleDevice.synchronizeTheWeather(mCity, new WatchBleDevice.OnWeatherListener() {
                                    @Override
                                    public void onWeather(float minTemp, float maxTemp, float temp, int weatherCode, String todayDate) {

                                        mLowTemp = minTemp;
                                        mHighTemp = maxTemp;

                                        showTemperatureUnit();
                                        int weatherIcon = WatchWeatherUtils.getWeatherIcon(weatherCode);
                                        img_watch_weather_logo.setImageResource(weatherIcon);
                                        String weatherString = WatchWeatherUtils.getWeatherString(mContext, weatherCode);
                                        tv_watch_weather_address.setText(mCity + "·" + weatherString);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onLocationLongitudeAndLatitude(double longitude, double latitude) {

                    }
                });
            } else {
                // A known city is synced directly, without a new location lookup.
                if (mWatchBleDevice != null && !TextUtils.isEmpty(mCity)) {
                    mWatchBleDevice.synchronizeTheWeather(mCity, new WatchBleDevice.OnWeatherListener() {
                        @Override
                        public void onWeather(float minTemp, float maxTemp, float temp, int weatherCode, String todayDate) {
                            mLowTemp = minTemp;
                            mHighTemp = maxTemp;

                            showTemperatureUnit();
                            // This branch uses the weatherCode it receives, so the icon and text
                            // follow the reported weather.
                            int weatherIcon = WatchWeatherUtils.getWeatherIcon(weatherCode);
                            img_watch_weather_logo.setImageResource(weatherIcon);
                            String weatherString = WatchWeatherUtils.getWeatherString(mContext, weatherCode);
                            tv_watch_weather_address.setText(mCity + "·" + weatherString);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_weather;
    }

    @Override
    protected void initListener() {
        tv_watch_weather_default.setOnClickListener(this);
        tv_watch_weather_manual.setOnClickListener(this);
        ll_watch_weather_c.setOnClickListener(this);
        ll_watch_weather_f.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_watch_weather_default) {
            mSynWeatherType = false;
            showSynType();

        } else if (i == R.id.tv_watch_weather_manual) {
            mSynWeatherType = true;
            showSynType();
        } else if (i == R.id.ll_watch_weather_c) {
            // A unit change needs a bound device; without one the tap does nothing, and neither
            // the stored unit nor the display changes.
            if (mWatchBleDevice != null) {
                mTempUnitF = false;
                mWatchBleDevice.setTemperatureUnit(false);

                showTemperatureUnit();
            }
        } else if (i == R.id.ll_watch_weather_f) {
            if (mWatchBleDevice != null) {
                mTempUnitF = true;
                mWatchBleDevice.setTemperatureUnit(true);
                showTemperatureUnit();
            }
        }
    }

    private void showTemperatureUnit() {
        // Because the unit is saved here, every redraw re-saves mTempUnitF, including those from
        // weather replies and initData.
        SPWatch.getInstance().setTemperatureUnit(mTempUnitF);

        // The chosen row gets icon1 and the other row gets icon2.
        if (mTempUnitF) {
            ll_watch_weather_f.setImageResource(R.mipmap.watch_monitor_pop_select_icon1);
            ll_watch_weather_c.setImageResource(R.mipmap.watch_monitor_pop_select_icon2);
        } else {
            ll_watch_weather_f.setImageResource(R.mipmap.watch_monitor_pop_select_icon2);
            ll_watch_weather_c.setImageResource(R.mipmap.watch_monitor_pop_select_icon1);
        }
        refreshTemp();
    }


    private void showSynType() {
        // The mode is saved on every call, including the call from initData that has just restored
        // it.
        SPWatch.getInstance().setWeatherSynType(mSynWeatherType);

        if (mSynWeatherType) {
            tv_watch_weather_manual.setTextColor(ContextCompat.getColor(mContext, R.color.public_white));
            tv_watch_weather_manual.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_rectangle_min_blue));

            tv_watch_weather_default.setTextColor(ContextCompat.getColor(mContext, R.color.grayTextColor));
            tv_watch_weather_default.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_rectangle_min_gray));

        } else {
            tv_watch_weather_default.setTextColor(ContextCompat.getColor(mContext, R.color.public_white));
            tv_watch_weather_default.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_rectangle_min_blue));
            tv_watch_weather_manual.setTextColor(ContextCompat.getColor(mContext, R.color.grayTextColor));
            tv_watch_weather_manual.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_btn_rectangle_min_gray));
        }
    }


    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_weather_push);
        }
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        if (TextUtils.isEmpty(mDeviceMac)) {
            myFinish();
            return;
        }
        mTempUnitF = SPWatch.getInstance().getTemperatureUnit();
        mSynWeatherType = SPWatch.getInstance().getWeatherSynType();
        showSynType();

        String cityInfo = SPWatch.getInstance().getCityInfo();

        // Only a value containing ";" yields a city; for example, "Hubei;114.3;30.6" gives
        // "Hubei". Any other value leaves mCity null, so the sync handler falls back to a location
        // lookup.
        if (cityInfo.contains(";")) {
            String[] split = cityInfo.split(";");
            mCity = split[0];
        }

        String temperature = SPWatch.getInstance().getTemperature();
        // Read as "low;high"; for example, "12.5;20.0" gives mLowTemp 12.5 and mHighTemp 20.0. A
        // non-numeric part makes Float.parseFloat throw NumberFormatException.
        if (temperature.contains(";")) {
            String[] split = temperature.split(";");
            if (split.length > 1) {
                mLowTemp = Float.parseFloat(split[0]);
                mHighTemp = Float.parseFloat(split[1]);
            }
        }

        tv_watch_weather_address.setText(mCity);
        initWeatherHint();

        showTemperatureUnit();

        initPermissions();
    }

    @Override
    protected void onPermissionsOk() {
        // This posts an immediate sync, and onServiceSuccess posts another one 1000 ms later, so
        // the same city can be synced twice.
        mHandler.sendEmptyMessage(SYN_WEATHER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WatchCityActivity saved the picked city as "city;longitude;latitude".
        if (requestCode == SELECT_CITY && resultCode == RESULT_OK) {
            // Takes the text before the first ";"; a stored value without ";" is used whole as the
            // city.
            mCity = SPWatch.getInstance().getCityInfo().split(";")[0];
            tv_watch_weather_address.setText(mCity);
            mHandler.sendEmptyMessage(SYN_WEATHER);
        }
    }

    private void refreshTemp() {

        // The (int) cast truncates toward zero after conversion. In Celsius, for example, 21.7
        // shows "21" and -3.6 shows "-3".
        if (mTempUnitF) {
            mLowTempShow = String.valueOf((int) UnitUtils.CToF(mLowTemp));
            mHighTempShow = String.valueOf((int) UnitUtils.CToF(mHighTemp));
        } else {
            mLowTempShow = String.valueOf((int) mLowTemp);
            mHighTempShow = String.valueOf((int) mHighTemp);
        }
        // Both values being exactly 0 is read as no data, so a real 0/0 reading also shows
        // "--/--". Otherwise the high is shown first: low 12 and high 20 give "20/12".
        if (mLowTemp == 0 && mHighTemp == 0) {
            tv_watch_weather_value.setText("--/--");
        } else {
            tv_watch_weather_value.setText(mHighTempShow + "/" + mLowTempShow);
        }

        tv_watch_weather_unit.setText(mTempUnitF ? "℉" : "℃");
    }

    private void initWeatherHint() {
        String str = mContext.getString(R.string.watch_weather_default_explanation);
        // The spans cover only the appended link text; with str of 10 chars and str2 of 4, they
        // run from index 10 up to 14.
        int length = str.length();
        String str2 = mContext.getString(R.string.watch_weather_manual_select_address);
        int end = length + str2.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(str + str2);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)), length, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new UnderlineSpan(), length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(WatchWeatherActivity.this.mContext, WatchCityActivity.class);
                startActivityForResult(intent, SELECT_CITY);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The ClickableSpan's own underline is turned off here; the visible underline
                // comes from the UnderlineSpan set above.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }


        };

        ssb.setSpan(clickableSpan, length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tv_watch_weather_explanation.setMovementMethod(LinkMovementMethod.getInstance());

        tv_watch_weather_explanation.setText(ssb);

    }


    @Override
    protected void initView() {
        img_watch_weather_logo = (ImageView) findViewById(R.id.img_watch_weather_logo);
        tv_watch_weather_value = (TextView) findViewById(R.id.tv_watch_weather_value);
        tv_watch_weather_unit = (TextView) findViewById(R.id.tv_watch_weather_unit);
        tv_watch_weather_address = (TextView) findViewById(R.id.tv_watch_weather_address);
        tv_watch_weather_explanation = (TextView) findViewById(R.id.tv_watch_weather_explanation);
        tv_watch_weather_default = (TextView) findViewById(R.id.tv_watch_weather_default);
        tv_watch_weather_manual = (TextView) findViewById(R.id.tv_watch_weather_manual);
        ll_watch_weather_c = (MyTextHintImage) findViewById(R.id.ll_watch_weather_c);
        ll_watch_weather_f = (MyTextHintImage) findViewById(R.id.ll_watch_weather_f);
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {
        // When the service is null, no device is looked up and no sync is queued.
        if (mBluetoothService != null) {
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
            if (null == mWatchBleDevice) {
                myFinish();
            }
            // The sync is queued even after myFinish when no device was found. The handler then
            // skips the push, but with no city it still fetches a location and saves it to
            // SPWatch.
            mHandler.sendEmptyMessageDelayed(SYN_WEATHER, 1000);
        }

    }

    @Override
    public void unbindServices() {

    }
}
