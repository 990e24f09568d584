/*
 * Shows a list of friends in a RecyclerView, each row carrying that friend's latest health record
 * as a type code plus a JSON string. The type code works as the view type, which picks one of four
 * item layouts in onCreateViewHolder. It is also the switch key in onBindViewHolder, which parses
 * the JSON into the matching bean and fills the icon, title, update date and value of the shared
 * ViewHolder. Body-index rows also drive three progress bars through setrom, setBmi and setBfr,
 * coloured by ranges that getSection parses, and sports rows with a non-zero run type go to
 * showSport. A tap on a row passes its FriendList to the listener given at construction.
 */
package com.normevik.elink.activity.friend.Adapter;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.elink.R;
import com.normevik.elink.activity.data.bean.BloodOxygenBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataBodyfatUtil;
import com.normevik.elink.utils.UserDataSportUtil;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.device.Bloodglucose.BloodsugarBean;
import com.normevik.httplib.userdata.bean.SleepBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.MyProgressBar;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.sphygmometer.ble.SphyUnitUtil;

import java.util.List;
import java.util.Locale;

/**
 * 好友列表
 */

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {
    /**
     * Data type codes taken from FriendList.getDataType(); the same int is returned as the
     * RecyclerView view type and switched on again when binding, so a new code needs a layout
     * branch and a bind branch to show anything beyond avatar and name.
     */
    private static final int NODATA = 0;//没数据
    private static final int BMI = 1;
    private static final int BP = 2;
    private static final int BG = 3;
    private static final int Height = 4;
    private static final int HR = 5;
    private static final int SPORTS = 6;
    private static final int SLEEP = 7;
    private static final int TEMP = 8;
    private static final int WEIGHT = 9;
    /**
     * No constant uses 10, so a row with that code, like any other unlisted code, falls to the
     * default nodata layout and binds only avatar and nickname.
     */
    private static final int BLOOD_OXYGEN = 11;//血氧
    private Context context;
    /**
     * Backing list read by position for view type, binding, count and clicks; the adapter keeps
     * the caller's reference, so the caller must notify the adapter after changing it.
     */
    private List<FriendList> friendLists;
    private OnItemClickListener onItemClickListener;
    /**
     * Loaded once in the constructor and applied in each ViewHolder to the numeric text views its
     * layout contains.
     */
    private Typeface typeface;


    public FriendListAdapter(Context context, List<FriendList> friendLists, OnItemClickListener onItemClickListener) {
        this.friendLists = friendLists;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        // Reads the font from the app's assets folder; a missing asset makes the constructor
        // throw, so the file must ship with the app.
        typeface = Typeface.createFromAsset(context.getAssets(), "Oswald-Regular.ttf");
    }

    /**
     * Returns the raw data type code, so rows with equal codes share recycled holders and the same
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return friendLists.get(position).getDataType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The nine single-value types (blood pressure, glucose, height, heart rate, sleep,
        // temperature, weight, blood oxygen) share one layout and differ only in the text written
        // at bind time; body index and sports get their own layouts because of their progress bars
        // and step/sport sub-panels.
        switch (viewType) {
            case NODATA:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_friendlist_nodata, parent, false));
            case BP:
            case BG:
            case Height:
            case HR:
            case SLEEP:
            case TEMP:
            case WEIGHT:
            case BLOOD_OXYGEN:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_friendlist_weight, parent, false));
            case BMI:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_friendlist_bmi, parent, false));
            case SPORTS:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_friendlist_step, parent, false));
            // Unknown codes get the nodata layout, so any value the server sends still yields a
            // valid holder.
            default:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_friendlist_nodata, parent, false));
        }
    }

    /**
     * Works in a fixed order: avatar, nickname, then one branch per data type that parses
     * getDataJson() and fills the row. Each branch checks only for a null bean, so a JSON string
     * that cannot be mapped leaves the row's type, time and value views with whatever a recycled
     * holder last showed.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only Resources.NotFoundException is caught here, so a number-parsing exception in a
        // branch without its own try (sleep, sports, showSport) leaves this method.
        try {
            final FriendList userData = friendLists.get(position);
            // The avatar is drawn from photo, sex and an age computed from the birthday; any
            // failure there is printed and binding goes on, so the name and record still show.
            try {
                AvatarUtils.showAvatarNoFlash(context
                        , holder.roundBgTextView, 50
                        , userData.getSubUserPhoto(), userData.getSubUserSex()
                        , TimeUtils.getAge(userData.getSubUserBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tv_nickname.setText(userData.getRemarkName());
            // Rows without data get only the no-data tip in the time view; the switch below has no
            // NODATA branch.
            if (userData.getDataType() == NODATA) {
                holder.tv_time.setText(context.getString(R.string.friend_item_no_data_tip));

            }
            switch (userData.getDataType()) {
                // Body-index record: weight as the main value plus three progress bars for muscle
                // rate, BMI and body fat rate, each coloured by where the value falls in the
                // ranges sent with the record.
                case BMI:
                    GlideShowImgUtil.showDefaultImg(context, R.drawable.friend_weight_ic, "", holder.iv_icon);
                    UserDataBodyindex userDataBodyindex = JsonHelper.transToObject(userData.getDataJson(), UserDataBodyindex.class);
                    if (userDataBodyindex != null) {
                        // The helper is created lazily with the weight unit of the first
                        // body-index record bound and then reused for every later row, whatever
                        // unit those rows carry.
                        if (userDataBodyfatUtil == null)
                            userDataBodyfatUtil = new UserDataBodyfatUtil(context, userDataBodyindex.getWeightUnit(), null);
                        holder.tv_type.setText(context.getString(R.string.friend_item_weight));
                        holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(userDataBodyindex.getUploadTime())));
                        // Value and unit go through TextUtils.setTitleText with size 24 and a
                        // leading "/", giving text such as "62.5" followed by "/kg"; the other
                        // single-value branches use the same pattern.
                        holder.tv_value.setText(TextUtils.setTitleText(context, userDataBodyindex.getWeight(), context.getResources().getColor(R.color.blackTextColor), 24, "/" + UnitUtil.weightUnitToString(userDataBodyindex.getWeightUnit()), true));
                        try {
                            // The bar maximum is 100 for the two percentage values and 70 for BMI,
                            // and BMI gets a single space as unit instead of "%"; size is
                            // reassigned between calls to carry these maxima.
                            int size = 100;
                            String baiFenHao = "%";
                            // The colour comes from ScheduleViewBeanUtil matching the value
                            // against the list that userDataBodyfatUtil builds from the parsed
                            // range string; exceptions here, including those from unparseable
                            // ranges, are printed and leave the bars as they were.
                            setrom(holder, userDataBodyindex.getRom(), baiFenHao, size, ScheduleViewBeanUtil.getInstance().getColor(context, userDataBodyindex.getRom(), userDataBodyfatUtil.getList(3, 0, getSection(userDataBodyindex.getRomInterval()))));
                            size = 70;
                            char c = ' ';
                            setBmi(holder, userDataBodyindex.getBmi(), c + "", size, ScheduleViewBeanUtil.getInstance().getColor(context, userDataBodyindex.getBmi(), userDataBodyfatUtil.getList(1, 0, getSection(userDataBodyindex.getBmiInterval()))));
                            size = 100;
                            setBfr(holder, userDataBodyindex.getBfr(), baiFenHao, size, ScheduleViewBeanUtil.getInstance().getColor(context, userDataBodyindex.getBfr(), userDataBodyfatUtil.getList(2, 0, getSection(userDataBodyindex.getBfrInterval()))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Sleep record: the three stored durations are summed and shown as hours with one
                // decimal.
                case SLEEP:
                    GlideShowImgUtil.showDefaultImg(context, R.drawable.friend_sleep_ic, "", holder.iv_icon);
                    SleepBean userDataSleep = JsonHelper.transToObject(userData.getDataJson(), SleepBean.class);
                    if (userDataSleep != null) {
                        holder.tv_type.setText(context.getString(R.string.data_sleep_title));
                        holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(userDataSleep.getUploadTime())));
                        // Each part is a numeric string, and a null part counts as 0; for example
                        // light "120", heavy "60" and up null give 180.
                        long value = (userDataSleep.getSleepLight() == null ? 0 : Long.parseLong(userDataSleep.getSleepLight()))
                                + (userDataSleep.getSleepHeavy() == null ? 0 : Long.parseLong(userDataSleep.getSleepHeavy()))
                                + (userDataSleep.getSleepUp() == null ? 0 : Long.parseLong(userDataSleep.getSleepUp()));
                        String value_ = TimeUtil.getSportTime(value);
                        // The formatted time is split on ":" and the first two parts are read as
                        // hours and minutes; if it returned "3:30", sleepTime would be 3 + 30/60 =
                        // 3.5.
                        String[] time = value_.split(":");
                        float sleepTime = Integer.parseInt(time[0])
                                + (float) Integer.parseInt(time[1]) / 60;
                        // Locale.US keeps the decimal point a dot whatever the device locale, so
                        // 3.5 prints as "3.5" instead of "3,5".
                        String s = String.format(Locale.US, "%.1f", sleepTime);
                        holder.tv_value.setText(TextUtils.setTitleText(context, "" + s, context.getResources().getColor(R.color.blackTextColor), 24, "/" + context.getResources().getString(R.string.user_data_sleep_hour), true));

                    }
                    break;
                case HR:
                    GlideShowImgUtil.showDefaultImg(context, R.drawable.friend_hr_ic, "", holder.iv_icon);
                    UserDataHeartRate userDataHeartRate = JsonHelper.transToObject(userData.getDataJson(), UserDataHeartRate.class);
                    if (userDataHeartRate != null) {
                        holder.tv_type.setText(context.getString(R.string.friend_item_heart));
                        holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(userDataHeartRate.getUploadTime())));
                        holder.tv_value.setText(TextUtils.setTitleText(context, userDataHeartRate.getHrValue() + "", context.getResources().getColor(R.color.blackTextColor), 24, "/bpm", true));
                    }
                    break;
                // Blood pressure is shown as "systolic/diastolic", for example "120/80", followed
                // by the unit string for the record's unit code.
                case BP:
                    GlideShowImgUtil.showDefaultImg(context, R.drawable.friend_blood_pressure_ic, "", holder.iv_icon);
                    // Declared outside the try so that a parse exception only leaves it null and
                    // the null check below skips filling the row.
                    UserDataBPM userDataBPM = null;
                    try {
                        userDataBPM = JsonHelper.transToObject(userData.getDataJson(), UserDataBPM.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (userDataBPM != null) {
                        holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(userDataBPM.getUploadTime())));
                        holder.tv_type.setText(context.getString(R.string.friend_item_bpm));
                        holder.tv_value.setText(TextUtils.setTitleText(context, userDataBPM.getSbp() + "/" + userDataBPM.getDbp(), context.getResources().getColor(R.color.blackTextColor), 24, "/" + SphyUnitUtil.getBloodPressureUnitStr(userDataBPM.getBpUnit()), true));
                    }
                    break;
                // Blood glucose shows the fasting value; this branch sets no icon, so the icon
                // view keeps what the inflated layout or a recycled holder had.
                case BG:
                    Log.e("huang", userData.getDataJson());
                    try {
                        BloodsugarBean userDataBloodsugar = JsonHelper.transToObject(userData.getDataJson(), BloodsugarBean.class);
                        if (userDataBloodsugar != null) {
                            holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(userDataBloodsugar.getUploadTime())));
                            holder.tv_type.setText(context.getString(R.string.data_blood_sugar_title));
                            // The unit arrives as a string and is parsed to an int before lookup;
                            // a non-numeric unit throws, which the surrounding catch prints,
                            // leaving the value view unchanged.
                            holder.tv_value.setText(TextUtils.setTitleText(context, userDataBloodsugar.getGluFasting() + "", context.getResources().getColor(R.color.blackTextColor), 24, "/" + BloodUnit.unitToString(Integer.parseInt(userDataBloodsugar.getGluUnit())), true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Height:
                    GlideShowImgUtil.showDefaultImg(context, R.drawable.friend_height_ic, "", holder.iv_icon);
                    UserDataHeight userDataHeight = JsonHelper.transToObject(userData.getDataJson(), UserDataHeight.class);
                    if (userDataHeight != null) {
                        holder.tv_type.setText(context.getString(R.string.friend_item_height));
                        holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(userDataHeight.getUploadTime())));
                        holder.tv_value.setText(TextUtils.setTitleText(context, userDataHeight.getHeight(), context.getResources().getColor(R.color.blackTextColor), 24, "/" + HeightMeterUtil.getInstance().getHeightUnitStr(userDataHeight.getHeightUnit()), true));
                    }
                    break;
                case WEIGHT:
                    GlideShowImgUtil.showDefaultImg(context, R.drawable.friend_weight_ic, "", holder.iv_icon);
                    UserDataWeight weight = JsonHelper.transToObject(userData.getDataJson(), UserDataWeight.class);
                    if (weight != null) {
                        holder.tv_type.setText(context.getString(R.string.friend_item_weight));
                        holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(weight.getUploadTime())));
                        holder.tv_value.setText(TextUtils.setTitleText(context, weight.getWeight(), context.getResources().getColor(R.color.blackTextColor), 24, "/" + UnitUtil.weightUnitToString(weight.getWeightUnit()), true));
                    }
                    break;
                case TEMP:
                    GlideShowImgUtil.showDefaultImg(context, R.drawable.friend_temperature_ic, "", holder.iv_icon);
                    UserDataTemp userDataTemp = JsonHelper.transToObject(userData.getDataJson(), UserDataTemp.class);
                    if (userDataTemp != null) {
                        holder.tv_type.setText(context.getString(R.string.friend_item_animal_heat));
                        holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(userDataTemp.getUploadTime())));
                        holder.tv_value.setText(TextUtils.setTitleText(context, userDataTemp.getTemperatureValue() + "", context.getResources().getColor(R.color.blackTextColor), 24, "/" + TempGunUtil.getUnitString(userDataTemp.getTemperatureUnit()), true));
                    }
                    break;
                // Blood oxygen dates its row with the measurement end time instead of an upload
                // time and appends a fixed "/%" unit to the SpO2 value.
                case BLOOD_OXYGEN:
                    try {
                        Log.e("Tag1", userData.getDataJson());
                        BloodOxygenBean userDataBloodsugar = JsonHelper.transToObject(userData.getDataJson(), BloodOxygenBean.class);
                        if (userDataBloodsugar != null) {
                            holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(userDataBloodsugar.getEndTime())));
                            holder.tv_type.setText(context.getString(R.string.frame_data_center_oximeter_view_blood_oxygen));
                            holder.tv_value.setText(TextUtils.setTitleText(context, userDataBloodsugar.getSpo2() + "", context.getResources().getColor(R.color.blackTextColor), 24, "/%", true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sports record: run type 0 uses the step panel (steps, calories, distance), any
                // other run type uses the sport panel filled by showSport. This branch also sets
                // no icon before the split, each sub-path setting its own.
                case SPORTS:
                    WatchRecord watchRecord = JsonHelper.transToObject(userData.getDataJson(), WatchRecord.class);
                    if (watchRecord != null) {
                        holder.tv_time.setText(context.getString(R.string.friend_friend_list_updata_to, TimeUtils.getTimeMD(watchRecord.getUploadTime())));
                        // Both panels live in the same layout and holders are recycled, so each
                        // path must set the visibility of both panels rather than only the one it
                        // shows.
                        if (watchRecord.getRunType() == 0) {
                            holder.ll_step.setVisibility(View.VISIBLE);
                            holder.ll_sport.setVisibility(View.GONE);
                            // Clears the drawable and text that showSport may have left on
                            // tv_value when this holder last showed a sport record.
                            holder.tv_value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            holder.tv_value.setText("");
                            GlideShowImgUtil.showDefaultImg(context, R.drawable.friend_sport_ic, "", holder.iv_icon);
                            holder.tv_type.setText(context.getString(R.string.data_steps_title));
                            holder.tv_step.setText(TextUtils.setTitleText(context, watchRecord.getStepNumber() == null ? "--" : watchRecord.getStepNumber() + "", context.getResources().getColor(R.color.blackTextColor), 16, context.getResources().getString(R.string.data_steps_title), true, true));
                            // Calories are divided by 1000 and printed with two decimals, for
                            // example "2500" gives "2.50"; a null value shows "--".
                            holder.tv_kcal.setText(TextUtils.setTitleText(context, watchRecord.getRunCalories() == null ? "--" : String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000), context.getResources().getColor(R.color.blackTextColor), 16, context.getResources().getString(R.string.frame_data_sport_calories) + "/" + UserDataSportUtil.getCalorieUnitStr(watchRecord.getRunCaloriesUnit()), true, true));
                            String distance = "--";
                            // Distance stays "--" unless both the length and its unit are
                            // non-empty.
                            if (!android.text.TextUtils.isEmpty(watchRecord.getRunLengthUnit()) && !android.text.TextUtils.isEmpty(watchRecord.getRunLength())) {
                                try {
                                    // Only unit code 3 is converted, by dividing by 1000 (for
                                    // example "5230" gives "5.23"); every other unit keeps "--",
                                    // and a non-numeric unit or length is caught and printed, also
                                    // keeping "--".
                                    if (Integer.parseInt(watchRecord.getRunLengthUnit()) == 3) {
                                        distance = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunLength()) / 1000f);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            holder.tv_distance.setText(TextUtils.setTitleText(context, distance, context.getResources().getColor(R.color.blackTextColor), 16, context.getResources().getString(R.string.frame_data_sport_distance) + "/Km", true, true));
                        } else {
                            holder.ll_step.setVisibility(View.GONE);
                            holder.ll_sport.setVisibility(View.VISIBLE);
                            showSport(watchRecord, holder);
                        }
                    }
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the sport panel for run types 1 to 5: it picks the title string and, per type, puts
     * either distance or calories into tv_value and one small field, and steps or heart rate into
     * the other. It then writes the duration into tv_sport_0.
     */
    private void showSport(WatchRecord watchRecord, ViewHolder holder) {
        String s = "";
        GlideShowImgUtil.showDefaultImg(context, R.drawable.data_list_motion_ic_on, "", holder.iv_icon);
        // Types 1 and 2 show distance plus steps, 3 and 5 show calories plus heart rate, and 4
        // shows calories plus steps with the two small fields swapped. Any other type leaves s
        // empty, so the title is cleared and the panel keeps its previous values.
        switch (watchRecord.getRunType()) {
            case 1:
                s = context.getString(R.string.user_data_sport_walk);
                holder.tv_sport_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                holder.tv_value.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                if (android.text.TextUtils.isEmpty(watchRecord.getRunLength())) {
                    holder.tv_value.setText("--");
                    holder.tv_sport_1.setText("--");
                } else {
                    // The length is divided by 1000 and given two decimals, for example "5230"
                    // gives "5.23", shown as "5.23km"; a non-numeric length throws
                    // NumberFormatException, which onBindViewHolder does not catch.
                    String distance = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunLength()) / 1000);
                    SpannableString span = TextUtils.setTitleText(context, distance, context.getResources().getColor(R.color.blackTextColor), 24, "km", true);
                    holder.tv_value.setText(span);
                    holder.tv_sport_1.setText(distance + "km");
                }
                holder.tv_sport_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);
                if (watchRecord.getStepNumber() != null) {
                    holder.tv_sport_2.setText(String.format("%d%s", watchRecord.getStepNumber(), context.getString(R.string.user_data_step_unit)));
                } else {
                    holder.tv_sport_2.setText("--");
                }
                break;
            case 2:
                s = context.getString(R.string.user_data_sport_run);
                holder.tv_sport_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                holder.tv_value.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                if (android.text.TextUtils.isEmpty(watchRecord.getRunLength())) {
                    holder.tv_value.setText("--");
                    holder.tv_sport_1.setText("--");
                } else {
                    String distance = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunLength()) / 1000);
                    SpannableString span = TextUtils.setTitleText(context, distance, context.getResources().getColor(R.color.blackTextColor), 24, "km", true);
                    holder.tv_value.setText(span);
                    holder.tv_sport_1.setText(distance + "km");
                }
                holder.tv_sport_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);
                if (watchRecord.getStepNumber() != null) {
                    holder.tv_sport_2.setText(String.format("%d%s", watchRecord.getStepNumber(), context.getString(R.string.user_data_step_unit)));
                } else {
                    holder.tv_sport_2.setText("--");
                }
                break;
            case 3:
                s = context.getString(R.string.user_data_sport_cycling);
                holder.tv_sport_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                holder.tv_value.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                if (android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                    holder.tv_value.setText("--");
                    holder.tv_sport_1.setText("--");
                } else {
                    // Same scaling as the step panel: "2500" gives "2.50", shown large with "Kcal"
                    // and small as "2.50kcal".
                    String calor = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000);
                    SpannableString span = TextUtils.setTitleText(context, calor, context.getResources().getColor(R.color.blackTextColor), 24, "Kcal", true);
                    holder.tv_value.setText(span);
                    holder.tv_sport_1.setText(calor + "kcal");
                }
                holder.tv_sport_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_hr_ic, 0, 0, 0);
                if (watchRecord.getHeartRate() != null) {
                    holder.tv_sport_2.setText(watchRecord.getHeartRate() + "bpm");
                } else {
                    holder.tv_sport_2.setText("--");
                }
                break;
            case 5:
                s = context.getString(R.string.user_data_sport_basketball);
                holder.tv_sport_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                holder.tv_value.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                if (android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                    holder.tv_value.setText("--");
                    holder.tv_sport_1.setText("--");
                } else {
                    String calor = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000);
                    SpannableString span = TextUtils.setTitleText(context, calor, context.getResources().getColor(R.color.blackTextColor), 24, "Kcal", true);
                    holder.tv_value.setText(span);
                    holder.tv_sport_1.setText(calor + "kcal");
                }
                holder.tv_sport_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_hr_ic, 0, 0, 0);
                if (watchRecord.getHeartRate() != null) {
                    holder.tv_sport_2.setText(watchRecord.getHeartRate() + "bpm");
                } else {
                    holder.tv_sport_2.setText("--");
                }
                break;
            // Unlike the other calorie types, calories go to tv_sport_2 with the kcal icon, and
            // steps go to tv_sport_1.
            case 4:
                s = context.getString(R.string.user_data_sport_mountain_climbing);
                holder.tv_value.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                holder.tv_sport_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                if (android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                    holder.tv_value.setText("--");
                    holder.tv_sport_2.setText("--");
                } else {
                    String calor = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000);
                    SpannableString span = TextUtils.setTitleText(context, calor, context.getResources().getColor(R.color.blackTextColor), 24, "Kcal", true);
                    holder.tv_value.setText(span);
                    holder.tv_sport_2.setText(calor + "kcal");
                }
                holder.tv_sport_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);
                if (watchRecord.getStepNumber() != null) {
                    holder.tv_sport_1.setText(watchRecord.getStepNumber() + context.getString(R.string.user_data_step_unit));
                } else {
                    holder.tv_sport_1.setText("--");
                }
                break;

        }
        // Runs after the switch, so an unlisted run type also sets the title, to an empty string.
        holder.tv_type.setText(s);
        // The duration is written only when the time unit parses to 0; other units leave
        // tv_sport_0 with its previous text, and a null or non-numeric unit or time throws
        // NumberFormatException out of the binding.
        if (Integer.parseInt(watchRecord.getRunTimeUnit()) == 0) {
            float value = Float.parseFloat(watchRecord.getRunTime());
            String value_ = TimeUtil.getSportTime(value);
            holder.tv_sport_0.setText(value_);
        }
    }


    /**
     * One row per friend, including friends whose record type has no bind branch.
     */
    @Override
    public int getItemCount() {
        return friendLists.size();
    }

    /**
     * One holder class serves all four layouts: it looks up every view id it might use, and ids
     * missing from the inflated layout leave their fields null. That is why bind code touches only
     * the views that belong to each type's layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cl_adapter;
        private RoundBgTextView roundBgTextView;
        private TextView tv_nickname;
        private TextView tv_time;
        private TextView tv_type;
        private TextView tv_value;
        private ImageView iv_icon;
        private MyProgressBar bmi;
        private MyProgressBar bfr;
        private MyProgressBar rom;
        private TextView tv_step;
        private TextView tv_kcal;
        private TextView tv_sport_0;
        private TextView tv_sport_1;
        private TextView tv_sport_2;
        private LinearLayout ll_sport;
        private LinearLayout ll_step;
        private TextView tv_distance;

        /**
         * Every layout must contain cl_adapter, because the click listener is attached to it
         * without a null check.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            cl_adapter = (ConstraintLayout) itemView.findViewById(R.id.cl_adapter);
            roundBgTextView = (RoundBgTextView) itemView.findViewById(R.id.roundBgTextView);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            bmi = (MyProgressBar) itemView.findViewById(R.id.pb_item_user_data_bmi);
            bfr = (MyProgressBar) itemView.findViewById(R.id.pb_item_user_data_bfr);
            rom = (MyProgressBar) itemView.findViewById(R.id.pb_item_user_data_rom);
            tv_step = itemView.findViewById(R.id.tv_step);
            tv_kcal = itemView.findViewById(R.id.tv_kcal);
            tv_sport_0 = itemView.findViewById(R.id.tv_sport_0);
            // The two small sport fields are bound to the layout ids tv_sport_2 and tv_sport_3,
            // while tv_sport_0 keeps its own id.
            tv_sport_1 = itemView.findViewById(R.id.tv_sport_2);
            tv_sport_2 = itemView.findViewById(R.id.tv_sport_3);
            ll_sport = itemView.findViewById(R.id.ll_sport);
            ll_step = itemView.findViewById(R.id.ll_step);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            // tv_step stands in for the whole step panel: when it exists, tv_kcal and tv_distance
            // are assumed to exist too and get the font as well.
            if (tv_step != null) {
                tv_step.setTypeface(typeface);
                tv_kcal.setTypeface(typeface);
                tv_distance.setTypeface(typeface);
            }
            if (tv_value != null) {
                tv_value.setTypeface(typeface);
            }
            // One listener per holder, created once; it reads the position at click time, so it
            // stays correct after the holder is rebound to another row.
            cl_adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The size check guards against a tap landing while the list is shorter than
                    // the holder's layout position, for example just after items were removed and
                    // before the layout updates.
                    if (friendLists != null && friendLists.size() > getLayoutPosition()) {
                        FriendList friendList = friendLists.get(getLayoutPosition());
                        onItemClickListener.onItemClick(friendList);
                    }
                }
            });
        }


    }

    /**
     * Callback the adapter's owner supplies to react when a friend's row is tapped; it receives
     * the FriendList object from the backing list.
     */
    public interface OnItemClickListener {
        void onItemClick(FriendList friendList);
    }


    /**
     * Sets up the BMI bar without the divider line; the label size is fixed at 15, and the caller
     * passes the maximum and the colour picked from the record's range.
     */
    private void setBmi(ViewHolder holder, Float progress1, String unit, int maxValue, int color) {
        holder.bmi.setLine(false);
        holder.bmi.set(
                context.getString(R.string.body_fat_scale_bmi_title),   //第一行文字
                progress1,                                               //进度值
                unit,                                                    //单位
                15,                                                     //第一行裸眼文字大小（最好传固定dp值，不可出现太长屏幕显示不下的文字大小）
                maxValue,                                                    //进度最大值
                context.getResources().getColor(R.color.blackTextColor),//第一行文字颜色
                color,                                                  //进度条颜色
                context.getResources().getColor(R.color.publicDividerBg),                                                     //进度条未到达的颜色
                context.getResources().getColor(R.color.lightGrayTextColor));                                       //进度条分割线颜色

    }

    /**
     * Same setup as setBmi, applied to the body-fat-rate bar with its own label.
     */
    private void setBfr(ViewHolder holder, Float progress1, String unit, int maxValue, int color) {
        holder.bfr.setLine(false);
        holder.bfr.set(
                context.getString(R.string.frame_data_body_index_bfr),       //第一行文字
                progress1,                                                                      //进度值
                unit,                                                         //单位
                15,                                                     //第一行裸眼文字大小（最好传固定dp值，不可出现太长屏幕显示不下的文字大小）
                maxValue,                                                                     //进度最大值
                context.getResources().getColor(R.color.blackTextColor),//第一行文字颜色
                color,                                                                //进度条颜色
                context.getResources().getColor(R.color.publicDividerBg),                                                     //进度条未到达的颜色
                context.getResources().getColor(R.color.lightGrayTextColor));
    }

    /**
     * Same setup as setBmi, applied to the muscle-rate bar with its own label.
     */
    private void setrom(ViewHolder holder, Float progress1, String unit, int maxValue, int color) {
        holder.rom.setLine(false);
        holder.rom.set(
                context.getString(R.string.frame_data_body_index_muscle_rate),       //第一行文字
                progress1,                                                      //进度值
                unit,                                                          //单位
                15,                                                     //第一行裸眼文字大小（最好传固定dp值，不可出现太长屏幕显示不下的文字大小）
                maxValue,                                                      //进度最大值
                context.getResources().getColor(R.color.blackTextColor),//第一行文字颜色
                color,                                                        //进度条颜色
                context.getResources().getColor(R.color.publicDividerBg),                                                     //进度条未到达的颜色
                context.getResources().getColor(R.color.lightGrayTextColor));                                                 //进度条分割线颜色


    }

    /**
     * Turns a comma-separated range string into floats, for example "18.5,24,28" gives {18.5,
     * 24.0, 28.0}; a null string returns null, and a non-numeric part throws
     * NumberFormatException, which the caller's try in the body-index branch catches.
     */
    private float[] getSection(String text) {
        String[] list = null;
        float[] floatList = null;
        if (text != null) {
            list = text.split(",");
            floatList = new float[list.length];
            for (int i = 0; i < list.length; i++)
                floatList[i] = Float.valueOf(list[i]);
        }
        return floatList;
    }

    /**
     * Shared across all rows and created on the first body-index bind; see the lazy initialisation
     * in onBindViewHolder.
     */
    private UserDataBodyfatUtil userDataBodyfatUtil;

}
