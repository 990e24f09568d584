/*
 * Converts heights and weights between units, formats them for display, computes differences and
 * BMI, and connects the screen's HeightMeterRecord lists to the database and
 * HeightUploadDownloadRecord. Heights are stored as strings: plain numbers for centimetres (unit
 * 0) and inches (unit 1), and feet-and-inch text such as 5′10″ for unit 2, parsed by
 * HeightUnitUtils.heightFeetToFeet. requestRecord turns stored rows for the device id held in
 * SPHeightMeter into display records. requestAdd hands a new record to the uploader, and
 * requestDelete removes records on the server and then locally. Add and delete results go to the
 * one listener of each kind last set on the shared instance.
 */
package com.normevik.moduleheightmeter.util;

import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.height.HeightHttpUtils;
import com.normevik.httplib.device.height.bean.DeleteHeightBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.moduleheightmeter.bean.HeightMeterRecord;
import com.normevik.moduleheightmeter.http.HeightUploadDownloadRecord;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class HeightMeterUtil {
    /**
     * Single listener slots; each setter replaces any earlier listener.
     */
    private OnDeleteSuccessListener mOnDeleteSuccessListener;
    private OnAddSuccessListener mOnAddSuccessListener;

    /**
     * 表示该值没有数据
     */
    public static final String NO_DATA = "-1";
    private static final String LB_SPLIT = ":";
    private static final String INCH_SPLIT_ONE = "′";
    private static final String INCH_SPLIT_TWO = "″";

    /**
     * Sample records built once per process by randomDate and reused by every later call.
     */
    private static List<HeightMeterRecord> sRecords;

    private static HeightMeterUtil mInstance;

    public static HeightMeterUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HeightMeterUtil();
        }
        return mInstance;
    }

    public interface OnDeleteSuccessListener {
        /**
         * 删除成功
         */
        void onDeleteSuccess();

        /**
         * 删除失败
         */
        void onDeleteFailure();
    }

    public interface OnAddSuccessListener {
        /**
         * 添加成功
         */
        void onAddSuccess();
    }


    /**
     * 厘米换英尺
     *
     * @param cm 厘米
     * @return (cm / 30.48f)
     */
    public float getFeetByCm(float cm) {
        float inch = UnitUtils.cmToInch(cm);
        float[] feetFloat = UnitUtils.inchToFeet(inch);
        // Divides by the centimetres in one foot, so 182.88 gives 6.0.
        return cm / 30.48f;
    }

    /**
     * "5′10″" is parsed to 5 feet and 10 inches, which gives 70 inches for UnitUtils.inchToCm.
     */
    public float getCmByFeet(String feet) {
        return UnitUtils.inchToCm(heightFeetToInch(feet));
    }


    /**
     * 英尺字符串转换成英寸(包含内部英尺数值和英寸数值)
     *
     * @return (feetToInch(val[0]) + val[1])
     */
    private float heightFeetToInch(String feetStr) {
        // Text without ′ or ″ is parsed as 0 feet and 0 inches, so a plain "70" yields 0 here.
        float[] val = HeightUnitUtils.heightFeetToFeet(feetStr);
        return UnitUtils.feetToInch(val[0]) + val[1];
    }


    /**
     * 千克转换成磅
     *
     * @param kgF 千克
     * @return lb
     */
    public float getLbByKg(float kgF) {
        float g = UnitUtils.kgToG(kgF);
        float oz = UnitUtils.gToOz(g);
        float lb = UnitUtils.ozToLbLb(oz);
        // Divides by the kilograms in one pound: 10 kg gives about 22.05 lb.
        return kgF / 0.45359f;
    }

    /**
     * 返回身高差(对比身高减去当前身高) 单位和精度由调用者确认
     *
     * @param heightCurrent        当前身高
     * @param heightCompare        对比身高
     * @param defaultHeightUnitEnum 类型
     *                             0：公制，厘米
     *                             1：英制，英寸
     *                             2：英制，英尺&&英寸
     * @return
     */
    public float heightVary(String heightCurrent, String heightCompare, int defaultHeightUnitEnum) {
        // Units 0 and 1 are plain numbers, and case 0 falls through to case 1. Unit 2 is compared
        // in total inches, so "5′6″" against "5′8″" gives 2.0 inches, not feet. Any other unit
        // returns 0.
        float f = 0f;
        float heightOneF = 0;
        float heightTwoF = 0;
        switch (defaultHeightUnitEnum) {
            case 0:
                //公制，厘米
            case 1:
                //英制，英寸
                heightOneF = Float.valueOf(heightCurrent);
                heightTwoF = Float.valueOf(heightCompare);
                f = heightTwoF - heightOneF;
                return f;

            //英制，英尺&&英寸
            case 2: {
                heightOneF = heightFeetToInch(heightCurrent);
                heightTwoF = heightFeetToInch(heightCompare);
                f = heightTwoF - heightOneF;
                break;
            }
        }
        return f;
    }

    /**
     * 按单位格式化身高的绝对值
     *
     * @param heightVar 身高
     * @return 厘米或英寸为数值字符, 英尺为 英尺 + "′" + 英寸 + "″"
     */
    public String heightToUnit(int type,float heightVar, int decimalNum) {
        // Only the size is formatted, and the caller keeps the sign. An unknown type returns "".
        heightVar = Math.abs(heightVar);
        String heightStr = "";
        // decimalNum 1 builds the pattern "%.1f".
        final String DECIMAL = "%." + decimalNum + "f";
        switch (type) {
            case 0:
                //厘米
            case 1:
                //英寸
                heightStr = String.format(Locale.US, DECIMAL, heightVar);
                break;
            case 2:
                //英尺
                heightStr = heightInchToFeet(heightVar, decimalNum);
                break;

        }
        return heightStr;
    }


    /**
     * Uses floats[0] as feet, truncated to an int, and floats[1] as inches. For example, 5 and
     * 10.5 with decimalNum 1 give "5′10.5″".
     */
    public String heightInchToFeet(float inch, int decimalNum) {
        float[] floats = UnitUtils.inchToFeet(inch);
        float heightInchF = floats[1];//英寸
        final String DECIMAL = "%." + decimalNum + "f";
        String heightInchStr = String.format(Locale.US, DECIMAL, heightInchF);
        return (int) floats[0] + INCH_SPLIT_ONE + heightInchStr + INCH_SPLIT_TWO;
    }

    /**
     * 英磅转换
     *
     * @param weightStr
     * @return
     */
    public static float[] weightLbToLb(String weightStr) {
        // Parses "a:b" into [a, b], so "150:8" gives [150, 8] and "150" gives [150, 0]. weightVary
        // also uses it for stone:pound text.
        float[] floats = new float[2];
        float lb = 0;
        float ox = 0;
        if (weightStr.contains(LB_SPLIT)) {
            String[] split = weightStr.split(LB_SPLIT);
            lb = Float.valueOf(split[0]);
            ox = Float.valueOf(split[1]);
        } else {
            lb = Float.valueOf(weightStr);
        }
        floats[0] = lb;
        floats[1] = ox;
        return floats;
    }

    /**
     * 磅转英盎
     *
     * @param weightLb
     * @return
     */
    public static float weightLbToOz(String weightLb) {
        // Returns total ounces: "2:3" gives lbToOz(2) plus 3.
        float[] ftoInt = weightLbToLb(weightLb);
        float ox = ftoInt[1];
        float lb = UnitUtils.lbToOz(ftoInt[0]);
        return lb + ox;
    }


/**
 * 返回体重差(对比体重减去当前体重)
 *
 * @param weightCurrent        当前体重
 * @param weightCompare        对比体重
 * @param defaultWeightUnitEnum
 *                             0 kg
 *                             2 lb
 *                             3 oz
 *                             4 st
 * @return
 */
public float weightVary(String weightCurrent, String weightCompare, int defaultWeightUnitEnum) {
    float f = 0f;
    float weighOne = 0;
    float weighTwo = 0;
    // Unit 2 is compared in ounces, units 0 and 3 as plain numbers, and unit 4 in pounds. Unit 1
    // and unknown units return 0.
    switch (defaultWeightUnitEnum) {

        case 2://磅
            weighOne = weightLbToOz(weightCurrent);
            weighTwo = weightLbToOz(weightCompare);
            f = weighTwo - weighOne;
            break;

        case 0://公制，千克
        case 3://英制 oz盎司
            weighOne = Float.valueOf(weightCurrent);
            weighTwo = Float.valueOf(weightCompare);
            f = weighTwo - weighOne;
            break;

        case 4://英石 st:lb, compared in lb
            float[] stCurrent = weightLbToLb(weightCurrent);
            float[] stCompare = weightLbToLb(weightCompare);
            weighOne = UnitUtils.stToLb(stCurrent[0]) + stCurrent[1];
            weighTwo = UnitUtils.stToLb(stCompare[0]) + stCompare[1];
            f = weighTwo - weighOne;
            break;

    }
    return f;
}


public float getBMI(float weightKg, float s) {
    // s is the height in centimetres. A negative weight or a height of zero or less returns -1.
    // For example, 70 kg at 175 cm gives 70 / 3.0625 = 22.857, rounded to 22.9.
    if (weightKg < 0 || s <= 0) {
        return -1;
    } else {
        float v = weightKg / ((s / 100) * (s / 100));
        return getPreFloat(v);
    }
}


/**
 * Expects "yyyy-MM-dd"; the month is converted to Calendar's count, which starts from 0, and the
 * time of day stays at now.
 */
public Date getDateByString(String dateBegin) {
    // 获取当前日历，并把时间设置为当前时间
    Calendar calendar = Calendar.getInstance();

    // 将字符串类型转换为date类型

    String[] split = dateBegin.split("-");
    // 将年月日设置到日历当中
    calendar.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
    return calendar.getTime();


}

/**
 * 传递date对象，当前时间减去sourceDate等于18岁则为已年满18岁，否则则未年满18岁
 *
 * @param sourceDate
 * @return
 */
public Boolean isMore18Age(Date sourceDate) {
    // Moves now back 18 years. Any sourceDate before that moment gives true, and the exact moment
    // gives false.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    // 将年份置为当前年份减去18
    calendar.add(Calendar.YEAR, -18);
    long disValue = sourceDate.getTime() - calendar.getTimeInMillis();
    return disValue < 0;
}

    /**
     * On the first call builds five records, with i running from 5 down to 1 and each record dated
     * i*3 days and i*2 hours back. That makes them oldest first, and the reverse makes them newest
     * first. Heights fall between 150.0 and 199.9 and weights between 5.0 and 79.9. Every call
     * appends the same shared objects to records without clearing it.
     */
    public void randomDate(List<HeightMeterRecord> records) {
        if (sRecords == null) {
            sRecords = new ArrayList<>();
            long currentTime = System.currentTimeMillis();
            Random random = new Random(currentTime);
            for (int i = 5; i > 0; i--) {
                Calendar instance = Calendar.getInstance();
                instance.setTime(new Date());
                instance.add(Calendar.HOUR_OF_DAY, -i * 2);
                instance.add(Calendar.DAY_OF_MONTH, -i * 3);
                HeightMeterRecord record = new HeightMeterRecord();
                record.setDate(instance.getTimeInMillis());
                int i1 = random.nextInt(500) + 1500;
                float v = i1 * 1.0f / 10;
                record.setHeight(v);
                int i2 = random.nextInt(750) + 50;
                float f = i2 * 1.0f / 10;
                record.setWeight(f);
                record.setCheck(false);
                sRecords.add(record);
            }
            Collections.reverse(sRecords);
        }
        for (HeightMeterRecord r : sRecords) {
            records.add(r);
        }
    }

    /**
     * 保留1位小数
     *
     * @param f
     * @return
     */
    public float getPreFloat(float f) {
        // new BigDecimal(float) keeps the float's exact binary value before rounding half-up to
        // one decimal, so 22.857 gives 22.9.
        BigDecimal bigDecimal = new BigDecimal(f);
        String ss = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        return Float.parseFloat(ss);
    }

    public void setOnDeleteSuccessListener(OnDeleteSuccessListener dts) {
        mOnDeleteSuccessListener = dts;
    }


    public void setOnAddSuccessListener(OnAddSuccessListener das) {
        this.mOnAddSuccessListener = das;
    }


    /**
     * Clears data and refills it from a copy of the stored rows for the SPHeightMeter device id
     * and subId. Each height is converted to centimetres.
     */
    public void requestRecord(List<HeightMeterRecord> data, long subId) {

        long deviceId = SPHeightMeter.getInstance().getDeviceId();
        data.clear();
        for (HeightRecord h : new ArrayList<>(DBHelper.getHeight().getHeightDataByDeviceAndSubUserId(deviceId, subId))) {
            HeightMeterRecord hpr = new HeightMeterRecord();
            hpr.setDeviceId(h.getDeviceId());
            hpr.setSubUserId(h.getSubUserId());
            hpr.setHeightId(h.getHeightId());
            hpr.setHeightShow(h.getHeight());
            hpr.setWeightShow(h.getWeight());
            float heightF;
            // Feet-and-inch strings (unit 2) and inches (unit 1) are converted to centimetres;
            // unit 0 is parsed as a plain number.
            if (h.getHeightUnit() == 2) {
                heightF = getCmByFeet(h.getHeight());
            } else if (h.getHeightUnit() == 1) {
                heightF = UnitUtils.inchToCm(Float.valueOf(h.getHeight()));
            } else {
                heightF = Float.valueOf(h.getHeight());
            }
            // A null weight becomes 0. Unit 2 "lb:oz" text becomes pounds, so "150:8" gives 150.5.
            // Any other unit is parsed as a plain number.
            float w;
            if (h.getWeight() == null) {
                w = 0;
            } else if (h.getWeightUnit() != null && h.getWeightUnit() == 2) {
                float[] lbOz = weightLbToLb(h.getWeight());
                w = lbOz[0] + lbOz[1] / 16f;
            } else {
                w = Float.valueOf(h.getWeight());
            }
            hpr.setWeight(w);
            hpr.setHeight(heightF);
            hpr.setDate(h.getCreateTime());
            hpr.setHeightUnit(h.getHeightUnit());
            hpr.setHeightPoint(h.getHeightPoint());
            hpr.setWeightUnit(h.getWeightUnit() == null ? 0 : h.getWeightUnit());
            data.add(hpr);
        }
    }

    /**
     * Stored rows created on the same calendar day as the new record are only logged, and the
     * upload always runs. onAddSuccess fires right after the upload is handed off, before any
     * server reply.
     */
    public void requestAdd(HeightRecord heightRecord) {


        List<HeightRecord> tmp = new ArrayList<>(DBHelper.getHeight().getHeightDataByDeviceAndSubUserId(heightRecord.getDeviceId(),
                heightRecord.getSubUserId()));
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Boolean f = true;
        for (HeightRecord record : tmp) {
            Date d1 = new Date();
            Date d2 = new Date();
            d1.setTime(heightRecord.getCreateTime());
            d2.setTime(record.getCreateTime());
            String day1 = dataFormat.format(d1);
            String day2 = dataFormat.format(d2);
            if (day1.equals(day2)) {
                L.i("Tag1", "有重复");
            }
        }
        if (f) {
            HeightUploadDownloadRecord.getInstance().uploadRecord(heightRecord, heightRecord.getDeviceId(), heightRecord.getSubUserId());
        }

        if (mOnAddSuccessListener != null) {
            mOnAddSuccessListener.onAddSuccess();
        }

    }

    /**
     * An empty list reports success at once. Unlike HeightUploadDownloadRecord.deleteRecord, this
     * method sends the request without checking the user id or token.
     */
    public void requestDelete(final List<HeightRecord> records) {
        if (records.isEmpty()) {
            if (mOnDeleteSuccessListener != null) {
                mOnDeleteSuccessListener.onDeleteSuccess();
            }
            return;
        }
        HeightHttpUtils mHeightHttpUtils = new HeightHttpUtils();
        StringBuilder str = new StringBuilder();
        for (HeightRecord h : records) {
            L.i("Tag1", "heightId:" + h.getHeightId());
            str.append(h.getHeightId());
            str.append(",");
        }
        if (str.length() > 0) {
            str.deleteCharAt(str.length() - 1);
        }
        mHeightHttpUtils.postDeleteHeight(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), str.toString(), new HeightHttpUtils.OnDeleteHeightListener() {
            @Override
            public void onSuccess(DeleteHeightBean bean) {
                int code = bean.getCode();
                if (code == 200) {
                    L.i("Tag1", "records:" + records.size());
                    DBHelper.getHeight().deleteHeightData(records);
                    // After the local delete, the caller's list is emptied.
                    records.clear();
                    if (mOnDeleteSuccessListener != null) {
                        mOnDeleteSuccessListener.onDeleteSuccess();
                    }
                } else {
                    HttpCodeIm.getInstance().onCode(code);
                    if (mOnDeleteSuccessListener != null) {
                        mOnDeleteSuccessListener.onDeleteFailure();
                    }
                }
            }

            @Override
            public void onFailed(DeleteHeightBean bean) {
                HttpCodeIm.getInstance().onCode(400);
                if (mOnDeleteSuccessListener != null) {
                    mOnDeleteSuccessListener.onDeleteFailure();
                }
            }
        });
    }


    /**
     * Unknown units fall back to "cm".
     */
    public String getHeightUnitStr(int unit) {
        String str = "cm";
        switch (unit) {
            case 0:
                str = "cm";
                break;
            case 1:
                str = "inch";
                break;
            case 2:
                str = "ft";
                break;
        }
        return str;
    }


    /**
     * Multiplies by the kilograms in a pound, so 22.05 lb gives about 10.0 kg.
     */
    public float getKgByLb(float lb) {
        return lb * 0.45359f;
    }


    /**
     * Unit 1 and unknown units fall back to "kg".
     */
    public String getWeightUnitStr(int unit) {
        String str = "kg";
        switch (unit) {
            case 0:
                str = "kg";
                break;
            case 2:
                str = "lb";
                break;
            case 3:
                str = "oz";
                break;
            case 4:
                str = "st";
                break;
        }
        return str;
    }
}
