/*
 * Supplies two fixed lists describing the personal measurement categories, both built from string
 * and drawable resources of the given context. getUserDataList gives each entry a title, a
 * description text, an off-state icon, a second icon and an integer type code. getDataTypeOrder
 * gives only a title and the same code. Both lists hold the same ten codes in the same order (7,
 * 1, 3, 2, 6, 5, 4, 8, 9, 10), so index i in one describes the same category as index i in the
 * other.
 */
package com.normevik.elink;

import android.content.Context;

import com.normevik.elink.activity.main.bean.DataTypeBean;
import com.normevik.elink.bean.UserMeasuringDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置个人数据每条item信息
 *
 */
public class UserDataConfig {

    /**
     * Returns a new ArrayList on every call, so callers may reorder or edit it without affecting
     * later calls. Every entry passes empty strings as its second and fourth constructor
     * arguments. The trailing codes cover 1 to 10 with no gaps or duplicates, and they are listed
     * in display order rather than numeric order: weight (7) comes first and the sport record (10)
     * comes last.
     */
    public static List<UserMeasuringDataBean> getUserDataList(Context context) {
        List<UserMeasuringDataBean> userDataBeenList = new ArrayList<>();

        userDataBeenList.add(new UserMeasuringDataBean(context.getResources().getString(R.string.data_weight_title), "", context.getResources().getString(R.string.data_weight_txt), "", R.drawable.data_weight_ic_off, R.drawable.date_weight_icon2, 7));
        userDataBeenList.add(new UserMeasuringDataBean(context.getString(R.string.data_blood_pressure_title), "", context.getResources().getString(R.string.data_blood_pressure_txt), "", R.drawable.data_blood_pressure_ic_off, R.drawable.date_bloodpressure_icon2, 1));
        userDataBeenList.add(new UserMeasuringDataBean(context.getResources().getString(R.string.data_body_temperature_title), "", context.getResources().getString(R.string.data_body_temperature_txt), "", R.drawable.data_temperature_ic_off, R.drawable.date_bodytemperature_icon2, 3));
        userDataBeenList.add(new UserMeasuringDataBean(context.getString(R.string.heart_rate_result), "", context.getResources().getString(R.string.user_data_hearth_item_tip), "", R.drawable.data_hr_ic_off, R.drawable.date_heartrate_icon2, 2));
        userDataBeenList.add(new UserMeasuringDataBean(context.getResources().getString(R.string.data_height_title), "", context.getResources().getString(R.string.data_center_record_height_data), "", R.drawable.data_height_ic_off, R.drawable.date_height_icon2, 6));
        userDataBeenList.add(new UserMeasuringDataBean(context.getResources().getString(R.string.data_sleep_title), "", context.getResources().getString(R.string.frame_data_sleep_time_directions), "", R.drawable.data_sleep_ic_off, R.drawable.date_sleep_icon2, 5));
        userDataBeenList.add(new UserMeasuringDataBean(context.getResources().getString(R.string.data_blood_sugar_title), "", context.getResources().getString(R.string.frame_data_blood_sugar_directions), "", R.drawable.data_blood_sugar_ic_off, R.drawable.date_bloodsugar_icon2, 4));
        userDataBeenList.add(new UserMeasuringDataBean(context.getResources().getString(R.string.data_steps_title), "", context.getResources().getString(R.string.frame_data_sport_directions), "", R.drawable.data_sport_ic_off, R.drawable.date_step_icon, 8));
        userDataBeenList.add(new UserMeasuringDataBean(context.getResources().getString(R.string.user_data_bodyfat_item_title), "", context.getResources().getString(R.string.user_data_bodyfat_item_tips), "", R.drawable.data_body_index_ic_off, R.drawable.date_index_icon, 9));
        // The last entry uses frame_data_sport_record for both its title and its description text.
        userDataBeenList.add(new UserMeasuringDataBean(context.getResources().getString(R.string.frame_data_sport_record), "", context.getResources().getString(R.string.frame_data_sport_record), "", R.drawable.data_list_motion_ic, R.drawable.date_motion_walking2, 10));

        return userDataBeenList;
    }

    /**
     * Keeps the same order and codes as getUserDataList. If an entry is added, removed or moved in
     * one list, changing the other the same way keeps the two aligned by index.
     */
    public static List<DataTypeBean> getDataTypeOrder(Context context) {
        List<DataTypeBean> userDataBeenList = new ArrayList<>();
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.data_weight_title), 7));
        // Only this title comes from a different string resource than its partner in
        // getUserDataList (blood_pressure_txt rather than data_blood_pressure_title), so the two
        // lists can word code 1 differently.
        userDataBeenList.add(new DataTypeBean(context.getString(R.string.blood_pressure_txt), 1));
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.data_body_temperature_title), 3));
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.heart_rate_result), 2));
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.data_height_title), 6));
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.data_sleep_title), 5));
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.data_blood_sugar_title), 4));
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.data_steps_title), 8));
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.user_data_bodyfat_item_title), 9));
        userDataBeenList.add(new DataTypeBean(context.getResources().getString(R.string.frame_data_sport_record), 10));
        return userDataBeenList;
    }
}
