/*
 * Binds a list of UserDataInfoBean rows into a RecyclerView: a title layout for type -1, an info
 * layout for every other type, and a ScheduleGradeView range bar for height (type 6) and weight
 * (type 7) rows. initList builds the height bands ahead of time from UserDataUtils tables for the
 * constructor's age, and notifyData rebuilds them. Weight bands are built while binding by parsing
 * each row's comma-separated standard section. Both band lists are adapter fields shared by every
 * row of their type. Each info row then shows its text, unit, and a hint and text color taken from
 * the band its value falls in.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Util.HealthStatusUtils;

import com.normevik.elink.R;
import com.normevik.elink.activity.data.bean.UserDataInfoBean;
import com.normevik.elink.utils.UserDataUtils;
import com.normevik.elink.views.schedule.ScheduleGradeView;
import com.normevik.elink.views.schedule.ScheduleViewBean;
import com.normevik.modulebase.utils.AllUnitUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDataInfoAdapter extends RecyclerView.Adapter<UserDataInfoAdapter.ViewHolder> {
    private Context mContext;
    private List<UserDataInfoBean> mList;
    private OnItemClickListener listener;
    /**
     * mWeightStatus supplies the four weight band names and must hold at least four entries.
     */
    private String[] mWeightStatus, mBmiStatus, mHeartRateStatus;
    private int mAge;
    private HealthStatusUtils healthStatusUtils;
    /**
     * Seven height bands built by initList; stays null until a type-6 row has been scanned.
     */
    private List<ScheduleViewBean> mWeightList = null, mBmiList = null, mHeightList = null;
    /**
     * One label per height band, in the same order as the bands in mHeightList.
     */
    private String[] mHeightStatus = {"3rd", "10th", "25th", "50th", "75th", "90th", "97th"};
    /**
     * Unit id of the weight row being bound, read by getWeightStadardsection to convert kg
     * boundaries into display text; -1 until a weight row with a standard section is bound.
     */
    private int unit = -1;
    private int month = -1;
    /**
     * Reused output of getWeightStadardsection: cleared and refilled on every call, so all weight
     * rows are handed the same list object.
     */
    private List<ScheduleViewBean> weightlist = new ArrayList<>();


    /**
     * Uses the weight_status labels and builds the height bands at once, so mList must already
     * hold its rows; the age is kept for notifyData.
     */
    public UserDataInfoAdapter(Context mContext, List<UserDataInfoBean> mList, int age, OnItemClickListener listener) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
        mWeightStatus = mContext.getResources().getStringArray(R.array.weight_status);
        mBmiStatus = mContext.getResources().getStringArray(R.array.weight_status);
        mAge = age;
        initList(age);
    }

    /**
     * Uses the eight_weight_status labels and builds no height bands, leaving mAge at 0, so a
     * later notifyData runs initList(0).
     */
    public UserDataInfoAdapter(Context mContext, List<UserDataInfoBean> mList, OnItemClickListener listener) {
        this.mList = mList;
        this.listener = listener;
        this.mContext = mContext;
        mWeightStatus = mContext.getResources().getStringArray(R.array.eight_weight_status);
        mBmiStatus = mContext.getResources().getStringArray(R.array.eight_weight_status);
    }

    /**
     * Call after changing mList: onBindViewHolder reads mHeightList but never builds it, so the
     * bands are rebuilt from the current rows before RecyclerView rebinds.
     */
    public void notifyData() {
        initList(mAge);
        notifyDataSetChanged();
    }

    /**
     * Each type-6 row refills mHeightList in place, so with several height rows the last one's
     * unit id decides the display text; an empty list leaves the bands untouched.
     */
    private void initList(int age) {
        if (!mList.isEmpty()) {
            for (UserDataInfoBean bean : mList) {
                switch (bean.getType()) {
                    case 6:
                        //身高闭区间
                        if (mHeightList == null) {
                            mHeightList = new ArrayList<>();
                        } else {
                            mHeightList.clear();
                        }
                        // Both tables need at least eight entries because band i spans entries i
                        // and i+1: band 0 runs from entry 0 to entry 1 labelled "3rd", and band 6
                        // uses entries 6 and 7. Fewer entries throw IndexOutOfBoundsException.
                        List<Float> normalHeightList = UserDataUtils.getInstance().getNormalHeightList(age);
                        List<String> normalHeightShowList = UserDataUtils.getInstance().getNormalHeightShowList(age, bean.getUnitId());
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_one), mHeightStatus[0], normalHeightShowList.get(0), normalHeightList.get(0), normalHeightShowList.get(1), normalHeightList.get(1)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_two), mHeightStatus[1], normalHeightShowList.get(1), normalHeightList.get(1), normalHeightShowList.get(2), normalHeightList.get(2)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_three), mHeightStatus[2], normalHeightShowList.get(2), normalHeightList.get(2), normalHeightShowList.get(3), normalHeightList.get(3)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_four), mHeightStatus[3], normalHeightShowList.get(3), normalHeightList.get(3), normalHeightShowList.get(4), normalHeightList.get(4)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_five), mHeightStatus[4], normalHeightShowList.get(4), normalHeightList.get(4), normalHeightShowList.get(5), normalHeightList.get(5)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_six), mHeightStatus[5], normalHeightShowList.get(5), normalHeightList.get(5), normalHeightShowList.get(6), normalHeightList.get(6)));
                        mHeightList.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_height_seven), mHeightStatus[6], normalHeightShowList.get(6), normalHeightList.get(6), normalHeightShowList.get(7), normalHeightList.get(7)));
                        break;

                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type: -1 selects the title layout in
        // onCreateViewHolder, and any other value the info layout.
        return mList.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View handlerView;
        if (viewType == -1) {
            handlerView = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_title, parent, false);
        } else {
            handlerView = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_info, parent, false);
        }
        return new ViewHolder(handlerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserDataInfoBean bean = mList.get(position);

        // Both colors start as white; only secondColor changes per row type before both are passed
        // to setGroupColor.
        int firstColor = mContext.getResources().getColor(R.color.public_white);
        int secondColor = mContext.getResources().getColor(R.color.public_white);
        String scheduleText = "";
        switch (bean.getType()) {

            case 6:
                // Skips band setup when initList built no height bands.
                if (mHeightList != null) {
                    holder.schedule_item_user_data_info.setList(mHeightList);
                    // Height bars hide band values while weight bars show them; the flag is set on
                    // every bind because holders are recycled between rows.
                    holder.schedule_item_user_data_info.setShowValue(false);
                    if (bean.getStatus() >= 0) {
                        scheduleText = mHeightStatus[bean.getStatus()];
                    }
                    secondColor = mContext.getResources().getColor(R.color.user_data_height);
                }

                break;
            case 7:
                if (bean.getStandardsection() != null && !bean.getStandardsection().isEmpty()) {
                    // unit must be stored before getWeightStadardsection runs, since that method
                    // converts each kg boundary using this field.
                    this.unit = bean.getUnitId();
                    // Reset to VISIBLE because a recycled holder may have been hidden by the else
                    // branch for an earlier row.
                    holder.schedule_item_user_data_info.setVisibility(View.VISIBLE);
                    holder.schedule_item_user_data_info.setList(getWeightStadardsection(bean.getStandardsection()));
                    holder.schedule_item_user_data_info.setShowValue(true);
                } else {
                    holder.schedule_item_user_data_info.setVisibility(View.GONE);
                }
                secondColor = mContext.getResources().getColor(R.color.user_data_weight);
                break;

        }

        // Title rows get no content here; the rest fills the info layout.
        if (bean.getType() != -1) {

            holder.img_item_user_data_info_ic.setImageResource(bean.getImage());
            holder.tv_item_user_data_info_title.setText(bean.getTitle());
            String data;
            // An empty string or the literal "0" shows as "--"; any other data is shown unchanged.
            if (bean.getData().isEmpty() || bean.getData().equalsIgnoreCase("0")) {
                data = "--";
            } else {
                data = bean.getData();
            }
            holder.tv_item_user_data_info_unit.setText(bean.getUnit());
            holder.schedule_item_user_data_info.setGroupGap(2);
            // The value, sizes and colors are all set before getCurrentSelectColor and
            // getCurrentSelectShowdata are called below, which pick the band for this value from
            // the bar's current list.
            holder.schedule_item_user_data_info.setValue(bean.getValue());
            holder.schedule_item_user_data_info.setGroupHeight(4);
            holder.schedule_item_user_data_info.setScheduleSize(6);
            holder.schedule_item_user_data_info.setGroupColor(firstColor, secondColor);
            holder.schedule_item_user_data_info.setTextColor(mContext.getResources().getColor(R.color.grayTextColor));
            int currentColor = holder.schedule_item_user_data_info.getCurrentSelectColor(bean.getValue());
            holder.tv_item_user_data_info_data.setTextColor(currentColor);
            holder.tv_item_user_data_info_data.setText(data);
            holder.tv_item_user_data_info_hint.setTextColor(currentColor);
            holder.tv_item_user_data_info_hint.setText(holder.schedule_item_user_data_info.getCurrentSelectShowdata(bean.getValue()));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the info-layout views by id; title rows are created with this holder too, but
     * binding never touches these fields for them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ScheduleGradeView schedule_item_user_data_info;
        private ImageView img_item_user_data_info_ic;
        private TextView tv_item_user_data_info_title, tv_item_user_data_info_hint, tv_item_user_data_info_data, tv_item_user_data_info_unit;


        ViewHolder(View itemView) {
            super(itemView);
            img_item_user_data_info_ic = itemView.findViewById(R.id.img_item_user_data_info_ic);
            tv_item_user_data_info_title = itemView.findViewById(R.id.tv_item_user_data_info_title);
            tv_item_user_data_info_hint = itemView.findViewById(R.id.tv_item_user_data_info_hint);
            tv_item_user_data_info_data = itemView.findViewById(R.id.tv_item_user_data_info_data);
            tv_item_user_data_info_unit = itemView.findViewById(R.id.tv_item_user_data_info_unit);
            schedule_item_user_data_info = itemView.findViewById(R.id.schedule_item_user_data_info);
        }
    }

    /**
     * Callback handed to the constructors and kept in listener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Parses exactly five comma-separated kg boundaries into four weight bands, band i running
     * from boundary i to i+1. Each band gets a raw float for placement and display text converted
     * by AllUnitUtils using the unit field. For example "40,50,60,70,80" yields 40–50, 50–60,
     * 60–70 and 70–80, labelled mWeightStatus[0] to [3]. Null or any other count returns the
     * emptied shared list, and a non-numeric part makes Float.valueOf throw NumberFormatException.
     */
    private List<ScheduleViewBean> getWeightStadardsection(String standardsection) {
        if (standardsection == null) {
            weightlist.clear();
            return weightlist;
        }
        weightlist.clear();
        String[] weightList = standardsection.split(",");
        if (weightList.length == 5) {
            weightlist.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_weight_one), mWeightStatus[0], AllUnitUtils.getWeightKgToOther(unit, weightList[0], 1), Float.valueOf(weightList[0]), AllUnitUtils.getWeightKgToOther(unit, weightList[1], 1), Float.valueOf(weightList[1])));
            weightlist.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_weight_two), mWeightStatus[1], AllUnitUtils.getWeightKgToOther(unit, weightList[1], 1), Float.valueOf(weightList[1]), AllUnitUtils.getWeightKgToOther(unit, weightList[2], 1), Float.valueOf(weightList[2])));
            weightlist.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_weight_three), mWeightStatus[2], AllUnitUtils.getWeightKgToOther(unit, weightList[2], 1), Float.valueOf(weightList[2]), AllUnitUtils.getWeightKgToOther(unit, weightList[3], 1), Float.valueOf(weightList[3])));
            weightlist.add(new ScheduleViewBean(mContext.getResources().getColor(R.color.user_data_weight_four), mWeightStatus[3], AllUnitUtils.getWeightKgToOther(unit, weightList[3], 1), Float.valueOf(weightList[3]), AllUnitUtils.getWeightKgToOther(unit, weightList[4], 1), Float.valueOf(weightList[4])));

        }
        return weightlist;
    }


}
