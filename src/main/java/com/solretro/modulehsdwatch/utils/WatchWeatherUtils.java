/*
 * Provides the watch module's weather helpers: it reads the cityList.json asset as one string and
 * turns a weather condition code into the band's code from 1 to 12, an icon resource and a
 * localized label. getWeatherIcon and getWeatherString both call getWristbandWeatherCode first. A
 * condition code that method does not list therefore becomes 0, which gives the
 * watch_weather_03_ic icon and an empty label. Failures while reading the asset are printed, and
 * the method returns null.
 */
package com.solretro.modulehsdwatch.utils;

import android.content.Context;

import com.solretro.modulehsdwatch.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class WatchWeatherUtils {

    /**
     * Returns null if the asset cannot be opened or read, or if it is empty.
     */
    public static String getProvinceCityJson(Context context) {
        try {
            InputStream open = context.getAssets().open("cityList.json");
            return convertStreamToString(open);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static String convertStreamToString(InputStream is) {
        String result = null;
        try {
            // The \A delimiter matches only at the start of input, so the whole stream comes back
            // as a single token; an empty stream has no token and yields null.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            result = s.hasNext() ? s.next() : null;
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static int getWeatherIcon(int weather){
        // This default covers band code 0, so unlisted conditions still get an icon.
        int resId = R.mipmap.watch_weather_03_ic;
        // Band codes share icons in pairs: 2 and 3 use icon 02, 4 and 5 use 04, 6 and 7 use 06,
        // and 9 and 10 use 09, while 11, 12 and 0 all keep icon 03. For example, condition 305
        // maps to band code 6 and so to watch_weather_06_ic.
        switch (getWristbandWeatherCode(weather)){
            case 1:
                resId = R.mipmap.watch_weather_01_ic;
                break;
            case 2:
            case 3:
                resId = R.mipmap.watch_weather_02_ic;
                break;
            case 4:
            case 5:
                resId = R.mipmap.watch_weather_04_ic;
                break;
            case 6:
            case 7:
                resId = R.mipmap.watch_weather_06_ic;
                break;
            case 8:
                resId = R.mipmap.watch_weather_08_ic;
                break;
            case 9:
            case 10:
                resId = R.mipmap.watch_weather_09_ic;
                break;
            case 11:
                resId = R.mipmap.watch_weather_03_ic;
                break;
            case 12:
                resId = R.mipmap.watch_weather_03_ic;
                break;
        }
        return resId;
    }

    public static String getWeatherString(Context context, int weather){
        String temp = "";
        // Each band code from 1 to 12 has its own string, unlike the icons; code 0 leaves the
        // label empty.
        switch (getWristbandWeatherCode(weather)){
            case 1:
                temp=context.getString(R.string.watch_weather_sunny);
                break;
            case 2:
                temp=context.getString(R.string.watch_weather_cloudy);
                break;
            case 3:
                temp=context.getString(R.string.watch_weather_yintian);
                break;
            case 4:
                temp=context.getString(R.string.watch_weather_showers);
                break;
            case 5:
                temp=context.getString(R.string.watch_weather_thunder);
                break;
            case 6:
                temp=context.getString(R.string.watch_weather_light_rain);
                break;
            case 7:
                temp=context.getString(R.string.watch_weather_heavy_rain);
                break;
            case 8:
                temp=context.getString(R.string.watch_weather_rain_snow);
                break;
            case 9:
                temp=context.getString(R.string.watch_weather_light_snow);
                break;
            case 10:
                temp=context.getString(R.string.watch_weather_heavy_snow);
                break;
            case 11:
                temp=context.getString(R.string.watch_weather_sand_storm);
                break;
            case 12:
                temp=context.getString(R.string.watch_weather_fog);
                break;
        }
        return temp;
    }

    // Maps a weather service condition code to the band's weather code (0 = unknown)
    public static int getWristbandWeatherCode(int originalCode) {
        // Starts at 0, so any condition code not matched below, including negative values, returns
        // 0.
        int code = 0;

        switch (originalCode) {
            case 100: //sunny
                code = 1;
                break;
            case 101:
                code = 2;
                break;
            case 104:
                code = 3;
                break;
            case 300:
                code = 4;
                break;
            case 301:
            case 302:
            case 303:
            case 304:
                code = 5;
                break;
            // Several condition codes collapse onto one band code. 7 comes from 399 and from 306
            // to 318 except 309 and 313; 8 from 313 and 404 to 406; and 10 from 401 to 403, 407 to
            // 410 and 499.
            case 399:
                code = 7;
                break;
            case 305:
            case 309:
                code = 6;
                break;
            case 306:
            case 307:
            case 308:
            case 310:
            case 311:
            case 312:
            case 314:
            case 315:
            case 316:
            case 317:
            case 318:
                code = 7;
                break;
            case 313://rain or snow
                code = 8;
                break;
            case 404:
            case 405:
            case 406:
                code = 8;
                break;
            case 400:
                code = 9;
                break;
            case 401:
            case 402:
            case 403:
            case 407:
            case 408:
            case 409:
            case 410:
                code = 10;
                break;
            case 499:
                code = 10;
                break;
            // 12 is reached from 500 to 502 and from 509 to 515, and 11 from 503, 504, 507 and
            // 508. Codes missing from every case, such as 102, 103, 505 or 506, fall to 0.
            case 500:
            case 501:
            case 502:
                code = 12;
                break;
            case 503://sandstorm
            case 504:
                code = 11;
                break;
            case 507:
            case 508:
                code = 11;
                break;
            case 509: //fog
            case 510:
            case 511:
            case 512:
            case 513:
            case 514:
            case 515:
                code = 12;
                break;
        }
        return code;
    }
}
