/*
 * Converts and formats height and weight values between the unit codes stored on records, computes
 * BMI and differences between readings, and builds display records from the local database.
 * requestRecord turns the stored HeightRecord rows for SPHeightMeter's device id and a sub-user
 * into HeightMeterRecord objects with height in centimetres. requestAdd hands a new record to
 * HeightUploadDownloadRecord, and requestDelete removes records on the server and then locally.
 * Results of adding and deleting go to one listener each, set on the shared instance. Height codes
 * are 0 cm, 1 inch and 2 feet-and-inches text; weight codes are 0 kg, 2 "lb:oz", 3 oz and 4
 * "st:lb".
 */
package com.normevik.HeightMeterBroadcast.util;

import com.normevik.HeightMeterBroadcast.bean.HeightMeterRecord;
import com.normevik.HeightMeterBroadcast.http.HeightUploadDownloadRecord;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.height.HeightHttpUtils;
import com.normevik.httplib.device.height.bean.DeleteHeightBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UnitUtils;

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
     * Feet and inch marks used in text such as 5′10″; they are the same marks HeightUnitUtils
     * parses.
     */
    private static final String INCH_SPLIT_ONE = "′";
    private static final String INCH_SPLIT_TWO = "″";
    private static final String LB_SPLIT = ":";
    /**
     * Sample records built once by randomDate and then shared by every later call.
     */
    private static List<HeightMeterRecord> sRecords;
    private static HeightMeterUtil mInstance;
    /**
     * Same "-1" text that postAddRecord sends when a record has no weight.
     */
    public static final String NO_DATA = "-1";

    public static HeightMeterUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HeightMeterUtil();
        }
        return mInstance;
    }

    /**
     * Returns cm divided by 30.48, the number of centimetres in one foot; for example, 182.88
     * gives 6.0.
     */
    public float getFeetByCm(float cm){
        UnitUtils.inchToFeet(UnitUtils.cmToInch(cm));
        return cm/30.48f;
    }

    /**
     * 英寸的形式转厘米
     */
    public float getCmByFeet(String feet) {
        // Example: "5′10″" is split into 5 feet and 10 inches. UnitUtils turns the feet into
        // inches, the 10 is added, and that total is converted to centimetres.
        return UnitUtils.inchToCm(heightFeetToInch(feet));
    }

    private float heightFeetToInch(String feet) {
        float[] floats = HeightUnitUtils.heightFeetToFeet(feet);
        return UnitUtils.feetToInch(floats[0]) + floats[1];
    }

    public float getLbByKg(float kg){
        UnitUtils.ozToLb(UnitUtils.gToOz(UnitUtils.kgToG(kg)));
        return kg/0.45359f;
    }

    public float getKgByLb(float lb){
        return 0.45359f*lb;
    }

    /**
     * Returns the old value minus the new one, because the parsed old height is stored in
     * newHeightF. Units 0 and 1 are compared as plain numbers and unit 2 as total inches; any
     * other unit gives 0. Example: new "170", old "172.5", unit 0 gives 2.5. Non-numeric text
     * throws NumberFormatException.
     */
    public float heightVary(String newHeight, String oldHeight, int unitId) {
        float newHeightF;
        float oldHeightF;
        switch (unitId) {
            case 0:
                newHeightF = Float.valueOf(oldHeight);
                oldHeightF = Float.valueOf(newHeight);
                break;
            case 1:
                newHeightF = Float.valueOf(oldHeight);
                oldHeightF = Float.valueOf(newHeight);
                break;
            case 2:
                newHeightF = heightFeetToInch(oldHeight);
                oldHeightF = heightFeetToInch(newHeight);
                break;
            default: {
                newHeightF = 0;
                oldHeightF = 0;
            }
        }
        return newHeightF - oldHeightF;
    }

    /**
     * 厘米(保留一位)英寸转成对应的信息
     *
     * @param holdDecimal 保留小数位
     */
    public String heightToUnit(int unit, float cmHeight, int holdDecimal) {
        // The sign is dropped first, so a negative difference from heightVary shows as its size.
        // Units 0 and 1 are formatted to holdDecimal places with a dot as the decimal mark. Unit 2
        // passes the value to heightInchToFeet, which treats it as inches, and other units give an
        // empty string. Example: unit 0, -2.46, holdDecimal 1 gives "2.5".
        String holdDecimalStr = "%." + holdDecimal + "f";
        cmHeight = Math.abs(cmHeight);
        String heightStr;
        switch (unit) {
            case 0:
            case 1:
                heightStr = String.format(Locale.US, holdDecimalStr, cmHeight);
                break;
            case 2:
                heightStr = heightInchToFeet(cmHeight, holdDecimal);
                break;
            default:
                heightStr = "";
                break;
        }
        return heightStr;
    }

    /**
     * 英寸转英尺
     */
    public String heightInchToFeet(float inch, int holdDecimal) {
        // The feet part is cut to a whole number, and the inch part keeps holdDecimal places as
        // formatted text. If UnitUtils returns [5, 10] and holdDecimal is 1, the result is
        // "5′10.0″".
        float[] inchToFeet = UnitUtils.inchToFeet(inch);
        float inSmall = inchToFeet[1];
        String inSmallStr = "%." + holdDecimal + "f";
        inSmallStr = String.format(Locale.US, inSmallStr, inSmall);
        return (int) inchToFeet[0] + INCH_SPLIT_ONE + inSmallStr + INCH_SPLIT_TWO;
    }

    /**
     * 获取lb和oz的数据组
     */
    public static float[] weightLbToLb(String st) {
        // Splits "lb:oz" at the colon, so "10:4" gives [10, 4]. Text without a colon is all
        // pounds, so "10" gives [10, 0]. Both parts go through Float.valueOf, which throws on
        // non-numeric text.
        float[] floats = new float[2];
        float lb, oz;
        if (st.contains(LB_SPLIT)) {
            String[] str = st.split(LB_SPLIT);
            lb = Float.valueOf(str[0]);
            oz = Float.valueOf(str[1]);
        } else {
            lb = Float.valueOf(st);
            oz = 0;
        }
        floats[0] = lb;
        floats[1] = oz;
        return floats;
    }

    public static float weightLbToOz(String lbStr) {
        // Total ounces: the pound part converted by UnitUtils, plus the ounce part.
        float[] lbOz = weightLbToLb(lbStr);
        float oz =
                UnitUtils.lbToOz(lbOz[0]) + lbOz[1];
        return oz;
    }

    /**
     * Old minus new, as in heightVary. Units 0 and 3 are compared as plain numbers, unit 2 in
     * ounces and unit 4 (st:lb) in pounds. Any other unit gives 0.
     */
    public float weightVary(String newWeight, String oldWeight, int unitId) {
        float newWeightF;
        float oldWeightF;
        switch (unitId) {
            case 0:
                newWeightF = Float.valueOf(oldWeight);
                oldWeightF = Float.valueOf(newWeight);
                break;
            case 3:
                newWeightF = Float.valueOf(oldWeight);
                oldWeightF = Float.valueOf(newWeight);
                break;
            case 2:
                newWeightF = weightLbToOz(oldWeight);
                oldWeightF = weightLbToOz(newWeight);
                break;
            case 4:
                float[] stOld = weightLbToLb(oldWeight);
                float[] stNew = weightLbToLb(newWeight);
                // Unit 4 reads "st:lb", so "3:2" becomes the stones converted to pounds, plus 2.
                newWeightF = UnitUtils.stToLb(stOld[0]) + stOld[1];
                oldWeightF = UnitUtils.stToLb(stNew[0]) + stNew[1];
                break;
            default: {
                newWeightF = 0;
                oldWeightF = 0;
            }
        }
        return newWeightF - oldWeightF;
    }

    /**
     * 获取当前的BMI数据
     *
     * @param height cm
     */
    public float getBMI(float weight, float height) {
        // Negative weight or non-positive height returns -1, while zero weight passes and yields
        // 0. Height is given in cm and turned into metres. Example: 70 kg and 175 cm give 70 /
        // 3.0625 = 22.857, rounded to 22.9.
        if (weight < 0 || height <= 0) return -1;
        //Bmi = 体重 / ( 身高 / 100 )2
        float weightF = weight;
        float heightMF = height / 100;
        return getPreFloat(weightF / (heightMF * heightMF));
    }

    /**
     * 获取String的Date
     */
    public Date getDateByString(String date) {
        // Expects year, month and day joined by "-"; fewer than three parts throws
        // ArrayIndexOutOfBoundsException. Only the date fields are set, so hour, minute, second
        // and millisecond stay those of the current moment.
        Calendar calendar = Calendar.getInstance();
        String[] strings = date.split("-");
        // Calendar months are zero-based, so the parsed month is reduced by one.
        calendar.set(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]) - 1, Integer.parseInt(strings[2]));
        return calendar.getTime();
    }


    /**
     * 判断生日是否大于18岁
     */
    public Boolean isMore18Age(Date birth) {
        // True only when birth lies strictly before the moment exactly 18 years ago, so a birth
        // time equal to that moment gives false. A null birth throws NullPointerException.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, -18);
        return birth.getTime() < cal.getTimeInMillis();
    }

    /**
     * Appends five sample records to the caller's list without clearing it, and the same cached
     * objects are reused on every call.
     */
    public void randomDate(List<HeightMeterRecord> heightIndoorRecords) {
        if (sRecords == null) {
            sRecords = new ArrayList<>();
            // 随机数据
            Random random = new Random(System.currentTimeMillis());
            // With i from 5 down to 1, each sample sits 3i days and 2i hours before now, so i = 5
            // is 15 days and 10 hours back. The reverse below puts the newest first. Heights fall
            // in 150.0–199.9 and weights in 5.0–79.9.
            for (int i = 5; i > 0; i--) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.HOUR_OF_DAY, -2 * i);
                calendar.add(Calendar.DATE, -3 * i);
                HeightMeterRecord heightRecord = new HeightMeterRecord();
                heightRecord.setDate(calendar.getTimeInMillis());
                // nextInt(500) + 1500 spans 1500–1999, and dividing by 10 gives one decimal.
                heightRecord.setHeight((random.nextInt(500) + 1500) / 10.0f);
                heightRecord.setWeight((random.nextInt(750) + 50) / 10.0f);
                heightRecord.setCheck(false);
                sRecords.add(heightRecord);
            }
            Collections.reverse(sRecords);
        }
        for (HeightMeterRecord record : sRecords) {
            heightIndoorRecords.add(record);
        }
    }

    /**
     * 保留一位小数
     */
    public float getPreFloat(float f) {
        // The BigDecimal is built from the exact binary value of the float, so half-up rounding
        // applies to that value rather than to the decimal text shown for it.
        return Float.parseFloat(new BigDecimal(f).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * One listener of each kind; setting another replaces the previous one, and null turns the
     * callback off.
     */
    private OnDeleteSuccessListener mOnDeleteSuccessListener;
    private OnAddSuccessListener mOnAddSuccessListener;


    public void setOnDeleteSuccessListener(OnDeleteSuccessListener onDeleteSuccessListener) {
        mOnDeleteSuccessListener = onDeleteSuccessListener;
    }

    public void setOnAddSuccessListener(OnAddSuccessListener onAddSuccessListener) {
        mOnAddSuccessListener = onAddSuccessListener;
    }

    /**
     * Clears the caller's list and refills it. SPHeightMeter.init must have run first, and its
     * device id stays -1 until set. The shown strings are kept as stored, while height is
     * converted to centimetres and weight is parsed as below.
     */
    public void requestRecord(List<HeightMeterRecord> records, long userId) {
        long deviceId = SPHeightMeter.getInstance().getDeviceId();
        records.clear();
        List<HeightRecord> recordList = new ArrayList<>(DBHelper.getHeight().getHeightDataByDeviceAndSubUserId(deviceId, userId));
        for (HeightRecord record : recordList) {
            HeightMeterRecord heightMeterRecord = new HeightMeterRecord();
            heightMeterRecord.setDeviceId(record.getDeviceId());
            heightMeterRecord.setSubUserId(record.getSubUserId());
            heightMeterRecord.setHeightId(record.getHeightId());
            heightMeterRecord.setHeightShow(record.getHeight());
            heightMeterRecord.setWeightShow(record.getWeight());
            float cm;
            // Unit 2 text is parsed as feet and inches, and unit 1 as a number of inches.
            if (record.getHeightUnit() == 2) {
                cm = getCmByFeet(record.getHeight());
            } else if (record.getHeightUnit() == 1) {
                cm = UnitUtils.inchToCm(Float.valueOf(record.getHeight()));
            } else {
                // Unit 0 is parsed as a plain number; units 1 and 2 are converted to cm.
                cm = Float.valueOf(record.getHeight());
            }
            float weight;
            if (record.getWeight() == null) {
                weight = 0;
            } else if (record.getWeightUnit() != null && record.getWeightUnit() == 2) {
                float[] lbOz = weightLbToLb(record.getWeight());
                weight = lbOz[0] + lbOz[1] / 16f;
            } else {
                weight = Float.valueOf(record.getWeight());
            }
            heightMeterRecord.setWeight(weight);
            heightMeterRecord.setHeight(cm);
            heightMeterRecord.setDate(record.getCreateTime());
            heightMeterRecord.setHeightUnit(record.getHeightUnit());
            heightMeterRecord.setHeightPoint(record.getHeightPoint());
            // A missing weight unit is stored as 0.
            heightMeterRecord.setWeightUnit(record.getWeightUnit() == null ? 0 : record.getWeightUnit());
            records.add(heightMeterRecord);
        }
    }

    public void requestAdd(HeightRecord heightRecord) {
        // Loads the rows for the same device and sub-user so their creation days can be compared
        // with the new record.
        List<HeightRecord> records = new ArrayList<>(DBHelper.getHeight().getHeightDataByDeviceAndSubUserId(heightRecord.getDeviceId(), heightRecord.getSubUserId()));
        // Days are compared as yyyy-MM-dd text in the default time zone, so two records match when
        // they fall on the same calendar day there.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Boolean isAdd = true;
        for (HeightRecord item : records) {
            Date date1 = new Date();
            date1.setTime(heightRecord.getCreateTime());
            Date date2 = new Date();
            date2.setTime(item.getCreateTime());
            // A same-day match writes a log line and nothing else.
            if (sdf.format(date1).equals(sdf.format(date2))) {
                //有重复的
                L.i("Tag1", "有重复");
            }
        }
        if (isAdd) {
            // uploadRecord saves the record locally and starts its upload, using the record's own
            // device and sub-user ids.
            HeightUploadDownloadRecord.getInstance().uploadRecord(heightRecord, heightRecord.getDeviceId(), heightRecord.getSubUserId());
        }
        // Called once uploadRecord returns; it is not tied to the reply of the upload request.
        if (mOnAddSuccessListener != null) {
            mOnAddSuccessListener.onAddSuccess();
        }
    }


    public void requestDelete(List<HeightRecord> records) {
        // An empty list reports success without any request; a null list throws
        // NullPointerException.
        if (records.isEmpty()) {
            if (mOnDeleteSuccessListener != null) {
                mOnDeleteSuccessListener.onDeleteSuccess();
            }
            return;
        }
        // A new HeightHttpUtils is made for each call. The user id and token are sent as read from
        // SP, without the check deleteRecord makes.
        HeightHttpUtils mHeightHttpUtils = new HeightHttpUtils();
        StringBuilder deleteIds = new StringBuilder();
        for (HeightRecord heightRecord : records) {
            L.i("Tag1", "heightId:" + heightRecord.getHeightId());
            // Ids are joined as in deleteRecord, so 7 and 9 give "7,9" once the trailing comma is
            // removed.
            deleteIds.append(heightRecord.getHeightId()).append(",");
        }
        if (deleteIds.length() > 0) {
            deleteIds.deleteCharAt(deleteIds.length() - 1);
        }
        mHeightHttpUtils.postDeleteHeight(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), deleteIds.toString(), new HeightHttpUtils.OnDeleteHeightListener() {
            @Override
            public void onSuccess(DeleteHeightBean bean) {
                int code = bean.getCode();
                if (code == 200) {
                    L.i("Tag1", "records:" + records.size());
                    DBHelper.getHeight().deleteHeightData(records);
                    // After the local rows are deleted, the caller's own list is emptied, so the
                    // caller sees the change in the list it passed in.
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
                // A transport failure is reported to HttpCodeIm as code 400.
                HttpCodeIm.getInstance().onCode(400);
                if (mOnDeleteSuccessListener != null) {
                    mOnDeleteSuccessListener.onDeleteFailure();
                }
            }
        });
    }


    public interface OnDeleteSuccessListener {
        void onDeleteSuccess();

        void onDeleteFailure();
    }


    public interface OnAddSuccessListener {
        void onAddSuccess();
    }

    /**
     * Code 0 and any unknown code give "kg"; 2 gives "lb", 3 "oz" and 4 "st".
     */
    public String getWeightUnitStr(int type) {
        String unit;
        switch (type) {
            case 0:
            default:
                unit = "kg";
                break;
            case 4:
                unit = "st";
                break;
            case 2:
                unit = "lb";
                break;
            case 3:
                unit = "oz";
                break;
        }
        return unit;
    }

    /**
     * Code 0 and any unknown code give "cm"; 1 gives "inch" and 2 "ft".
     */
    public String getHeightUnitStr(int type) {
        String unit;
        switch (type) {
            case 0:
            default:
                unit = "cm";
                break;
            case 1:
                unit = "inch";
                break;
            case 2:
                unit = "ft";
                break;
        }
        return unit;
    }

}
