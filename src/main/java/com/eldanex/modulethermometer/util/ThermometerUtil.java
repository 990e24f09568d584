/*
 * Bridges stored thermometer rows and the display model ThermometerMyRecord for the device and sub
 * user currently chosen in SPThermometer. A stored row is one measuring session whose time,
 * temperature and unit series are kept as three parallel comma-joined strings. requestAdd appends
 * one reading to each string and saves the row, while requestRecords and requestHomeRecords split
 * the strings back into lists. Readings are classified against the SPThermometer alert thresholds
 * after converting Fahrenheit to Celsius, and the remaining helpers round values and pick unit
 * symbols.
 */
package com.eldanex.modulethermometer.util;

import android.content.Context;

import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.eldanex.modulethermometer.R;
import com.eldanex.modulethermometer.bean.ThermometerMyRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Random;

public class ThermometerUtil {

    /**
     * Fills the list with five sample sessions of 150 readings each, spaced 2000 ms apart;
     * nextInt(400) gives 0 to 399, so temperatures run from 3550/100 = 35.50 to 3949/100 = 39.49.
     */
    public static void randomRecords(ArrayList<ThermometerMyRecord> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        Random random = new Random(System.currentTimeMillis());
        for (int i = 0; i < 5; i++) {
            ThermometerMyRecord record = new ThermometerMyRecord();
            record.setCreateTime(System.currentTimeMillis());
            for (int j = 0; j < 150; j++) {
                record.addTime(System.currentTimeMillis() + j * 2000);
                record.addTemp((random.nextInt(400) + 3550) / 100.0F);
            }
            list.add(record);
        }
    }

    public static void requestRecords(ArrayList<ThermometerMyRecord> list) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // Loads every row for the current device and sub user; this query takes the device id
        // first, while getThermometerData takes the sub user id first.
        ArrayList<ThermometerRecord> records =
                new ArrayList<>(DBHelper.getTemp().getThermometerDataByDeviceAndSubUserId(SPThermometer.getInstance().getDeviceId(), SPThermometer.getInstance().getSubUserId()));
        for (ThermometerRecord record : records) {
            ThermometerMyRecord myRecord = new ThermometerMyRecord();
            myRecord.setCreateTime(record.getCreateTime());
            myRecord.setUnit(record.getTempUnit());
            // The three strings are split separately and must hold the same number of entries;
            // e.g. "1000,3000", "36.5,36.7" and "0,0" give times [1000, 3000], temps [36.5, 36.7]
            // and units [0, 0]. An empty or non-numeric entry makes the parse throw
            // NumberFormatException.
            String[] timeStr = record.getTempTime().split(",");
            ArrayList<Long> times = new ArrayList<>();
            for (String time : timeStr) {
                times.add(Long.parseLong(time));
            }
            myRecord.setTimes(times);
            String[] tempStr = record.getTemp().split(",");
            ArrayList<Float> temps = new ArrayList<>();
            for (String temp : tempStr) {
                temps.add(Float.parseFloat(temp));
            }
            myRecord.setTemps(temps);


            String[] unitStr = record.getTempUnits().split(",");
            ArrayList<Integer> units = new ArrayList<>();
            for (String unit : unitStr) {
                units.add(Integer.parseInt(unit));
            }
            myRecord.setUnits(units);


            list.add(myRecord);
        }
    }

    public static void requestHomeRecords(ArrayList<ThermometerMyRecord> list, long currentTimeForApp) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // Only the session whose createTime equals currentTimeForApp is looked up, so the list
        // ends with zero or one entry.
        ThermometerRecord record = DBHelper.getTemp().getThermometerData(SPThermometer.getInstance().getSubUserId(), SPThermometer.getInstance().getDeviceId()
                , currentTimeForApp);
        if (record != null) {
            ThermometerMyRecord myRecord = new ThermometerMyRecord();
            myRecord.setCreateTime(record.getCreateTime());
            myRecord.setUnit(record.getTempUnit());
            String[] timeStr = record.getTempTime().split(",");
            ArrayList<Long> times = new ArrayList<>();
            for (String time : timeStr) {
                times.add(Long.parseLong(time));
            }
            myRecord.setTimes(times);
            String[] tempStr = record.getTemp().split(",");
            ArrayList<Float> temps = new ArrayList<>();
            for (String temp : tempStr) {
                temps.add(Float.parseFloat(temp));
            }
            myRecord.setTemps(temps);


            String[] unitStr = record.getTempUnits().split(",");
            ArrayList<Integer> units = new ArrayList<>();
            for (String unit : unitStr) {
                units.add(Integer.parseInt(unit));
            }
            myRecord.setUnits(units);


            list.add(myRecord);
        }
    }


    private static OnAddListener mOnAddListener;

    public static void setOnAddListener(OnAddListener onAddListener) {
        mOnAddListener = onAddListener;
    }

    public static void requestAdd(long createTimeForApp, long timeForApp, float temp, int unit, int tempPoint) {
        // A session is found by its createTime for the current sub user and device; when none
        // exists, a new row is made with the user, sub user and device set and id -1.
        ThermometerRecord record = DBHelper.getTemp().getThermometerData(SPThermometer.getInstance().getSubUserId(), SPThermometer.getInstance().getDeviceId()
                , createTimeForApp);
        if (record == null) {
            record = new ThermometerRecord();
            record.setCreateTime(createTimeForApp);
            record.setAppUserId(SP.getInstance().getAppUserId());
            record.setSubUserId(SPThermometer.getInstance().getSubUserId());
            record.setDeviceId(SPThermometer.getInstance().getDeviceId());
            record.setTempId(-1L);
            record.setTempUnit(unit);
        }
        // tempUnit follows the latest reading on every call, while tempPoint keeps the first value
        // it was given.
        record.setTempUnit(unit);
        if (record.getTempPoint() == null) {
            record.setTempPoint(tempPoint);
        }

        // The three strings grow together so their entries stay aligned: a row holding "1000",
        // "36.5" and "0", given time 3000, temp 36.7 and unit 0, becomes "1000,3000", "36.5,36.7"
        // and "0,0".
        if (record.getTempTime() == null || record.getTempTime().isEmpty()) {
            record.setTempTime("" + timeForApp);
        } else {
            record.setTempTime(record.getTempTime() + "," + timeForApp);
        }

        if (record.getTemp() == null || record.getTemp().isEmpty()) {
            record.setTemp("" + temp);
        } else {
            record.setTemp(record.getTemp() + "," + temp);
        }

        if (record.getTempUnits() == null || record.getTempUnits().isEmpty()) {
            record.setTempUnits("" + unit);
        } else {
            record.setTempUnits(record.getTempUnits() + "," + unit);
        }


        // The row goes to UserDataHelper and then to the local table before the add listener is
        // called on the same thread.
        UserDataHelper.getInstance().saveTemp(record);
        DBHelper.getTemp().addThermometerData(record);
        if (mOnAddListener != null) {
            mOnAddListener.onAddSuccess();
        }
    }

    public interface OnAddListener {
        void onAddSuccess();
    }


    private static OnDeleteListener mOnDeleteListener;

    public static void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public static void requestDelete(long createTimeForApp) {
        // Only createTime is set on the record handed to the delete call.
        ThermometerRecord record = new ThermometerRecord();
        record.setCreateTime(createTimeForApp);
        DBHelper.getTemp().deleteThermometerData(record);


    }

    public interface OnDeleteListener {
        void onDeleteSuccess();

        void onDeleteFail();
    }


    public static int getColorByTemp(Context context, float temp, int unit) {
        int color;
        float alertC = SPThermometer.getInstance().getAlertLow();
        float alertH = SPThermometer.getInstance().getAlertHigh();
        // Fahrenheit (unit 1) is converted first because the thresholds are compared as Celsius
        // values.
        if (unit == 1) {
            temp = getCByF(temp);
        }
        // A value equal to the high alert counts as normal, and one equal to the low alert counts
        // as low; with the defaults, 38.5 is normal and 35.9 is low.
        if (temp > alertH) {
            color = context.getResources().getColor(R.color.colorVeryHigh);
        } else if (temp > alertC) {
            color = context.getResources().getColor(R.color.colorNormal);
        } else {
            color = context.getResources().getColor(R.color.colorLow);
        }
        return color;
    }

    /**
     * 温度区间标准，0偏低/1正常/2偏高
     */
    public static int getColorCodeByTemp(float temp, int unit) {
        // Uses the same bands and boundaries as getColorByTemp, but returns the band number
        // instead of a colour.
        int color;
        float alertC = SPThermometer.getInstance().getAlertLow();
        float alertH = SPThermometer.getInstance().getAlertHigh();
        if (unit == 1) {
            temp = getCByF(temp);
        }

        if (temp > alertH) {
            color = 2;
        } else if (temp > alertC) {
            color = 1;
        } else {
            color = 0;
        }
        return color;
    }

    public static float getCByF(float F) {
        return UnitUtils.FToC(F);
    }

    public static float getFByC(float C) {
        return UnitUtils.CToF(C);
    }

    public static float getPreFloat(float temp, int decimals) {
        // new BigDecimal(float) takes the float's exact binary value before half-up rounding; e.g.
        // 36.47 with 1 decimal gives 36.5.
        BigDecimal bigDecimal = new BigDecimal(temp).setScale(decimals, BigDecimal.ROUND_HALF_UP);
        return Float.parseFloat(bigDecimal.toString());
    }


    public static String getPreFloatString(float temp, int decimals) {
        BigDecimal bigDecimal = new BigDecimal(temp).setScale(decimals, BigDecimal.ROUND_HALF_UP);
        // Keeps trailing zeros up to the scale, so 36.96 with 1 decimal gives "37.0".
        return bigDecimal.toString();
    }

    public static String getUnitString(int unit) {
        // Any unit other than 1 is shown as Celsius.
        if (unit == 1) {
            return "℉";
        }
        return "℃";
    }
}
