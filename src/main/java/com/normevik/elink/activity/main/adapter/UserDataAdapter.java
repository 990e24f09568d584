/*
 * Turns a list of UserMeasuringDataBean records into RecyclerView rows, in either a card layout or
 * a grid layout. getItemViewType maps each bean's type code to a view type, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder sends the bean to one bind method per row kind:
 * weight or step charts, body-fat progress bars, sport summaries, or a general value row. The mode
 * flag, text size and no-data string are adapter-wide state that every bind reads. A lazily built
 * body-fat helper and a cached list of step guide lines are also kept across binds.
 */
package com.normevik.elink.activity.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.elink.R;
import com.normevik.elink.bean.UserMeasuringDataBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.elink.utils.UserDataBodyfatUtil;
import com.normevik.elink.views.linechart.LineChart;
import com.normevik.elink.views.linechart.LineChartBean;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.ScheduleViewBeanUtil;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the user data screen. The GridOrLine flag decides both which layout each row gets
 * and how each bind method fills it, so the view type and the bind branch always agree on the
 * mode.
 */
@SuppressLint("SetTextI18n")
public class UserDataAdapter extends RecyclerView.Adapter<UserDataAdapter.UserDataViewHolder> {
    /**
     * Not handled in onCreateViewHolder, so 99 (or 1099) falls to the default branch and footer
     * beans get the general card or grid layout.
     */
    private final int FOOTER_VIEW = 99;

    private final int HEADER_VIEW = -1;
    private final int TITLE_VIEW = 1;
    //默认
    private final int DATA_VIEW = 0;
    /**
     * Shared by bean types 7 and 8, so weight and step rows inflate the same chart layout and
     * differ only in how they are bound.
     */
    private final int DATA_VIEW_LINE_WEIGHT = 2;
    private final int DATA_VIEW_BMI = 3;
    private final int DATA_VIEW_LINE_SPORT = 4;
    // Added to every view type in grid mode, so grid rows never reuse card layouts.
    private final int GRID_VIEW_OFFSET = 1000;
    /**
     * Backing list, held by reference. Every lookup indexes straight into it, so changes made to
     * the list from outside show up on the next bind.
     */
    private List<UserMeasuringDataBean> mList;
    private Context mContext;
    private OnItemClickListener listener;
    /**
     * Only the value 1 counts as card mode everywhere. Any other value takes the grid branches and
     * the grid view-type offset.
     */
    private int GridOrLine = 1;//1卡片（line），0网格（grid）
    /**
     * Point size for the main value span. It is 25 when the mode is 0 and 20 otherwise, and is
     * kept in step by the constructor and setMode.
     */
    private int textSize = 20;//数据字体大小
    /**
     * Text shown when a row has no value. It is empty in card mode and the no_data string resource
     * in every other mode.
     */
    private String nodataString = "";
    /**
     * Passed into the body-fat helper when the first BMI row is bound. Later calls to setUser do
     * not reach a helper that already exists.
     */
    private User user;
    /**
     * Working value shared by setBfr and setrom. Each call rewrites it just before using it, so
     * its value between calls carries no meaning.
     */
    private int progressSize = 15;
    /**
     * Created once, from the first bean whose body index is present, and reused for every later
     * BMI row.
     */
    private UserDataBodyfatUtil userDataBodyfatUtil;


    /**
     * The mode argument uses the same encoding as the field: 1 for card, 0 for grid. The resource
     * lookup for the no-data string needs a Context that can reach resources.
     */
    public UserDataAdapter(Context context, List<UserMeasuringDataBean> list, int GridOrLine, OnItemClickListener listener) {
        this.mList = list;
        this.listener = listener;
        this.mContext = context;
        this.GridOrLine = GridOrLine;
        if (GridOrLine == 0) {
            textSize = 25;
        }
        if (GridOrLine == 1) {
            nodataString = "";
        } else {
            nodataString = mContext.getResources().getString(R.string.no_data);
        }

    }

    /**
     * Must be called before the first BMI row binds, because the body-fat helper reads the user
     * only when it is built.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Maps a bean type to a view type and adds the mode offset. For example, type 9 in grid mode
     * gives DATA_VIEW_BMI plus 1000, which is 1003. Unknown types, including 0 and any other
     * value, map to DATA_VIEW.
     */
    @Override
    public int getItemViewType(int position) {
        int type = mList.get(position).getType();
        int offset = GridOrLine == 1 ? 0 : GRID_VIEW_OFFSET;
        switch (type) {
            case -2:
                return FOOTER_VIEW + offset;
            case 7:
            case 8:
                return DATA_VIEW_LINE_WEIGHT + offset;
            case -1:
                return TITLE_VIEW + offset;
            case 9:
                return DATA_VIEW_BMI + offset;
            case 10:
                return DATA_VIEW_LINE_SPORT + offset;
            default:
                return DATA_VIEW + offset;
        }
    }

    /**
     * Takes the offset back off with the modulo, so card and grid view types share one switch. For
     * example, 1003 % 1000 is 3, which is DATA_VIEW_BMI, and GridOrLine then picks the grid BMI
     * layout.
     */
    @NonNull
    @Override
    public UserDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        switch (viewType % GRID_VIEW_OFFSET) {
            case DATA_VIEW_LINE_WEIGHT:
                if (GridOrLine == 1) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_line_chart, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_data_grid_weight_data, parent, false);
                }
                break;
            // The title layout is the same in both modes. Its holder gets no binding, because type
            // -1 binds nothing.
            case TITLE_VIEW:
                //数据分隔标题
                view = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_title, parent, false);
               break;
            case DATA_VIEW_BMI:
                if (GridOrLine == 1) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_bodyfat, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_data_grid_bmi_data, parent, false);
                }
                break;
                case DATA_VIEW_LINE_SPORT:
                if (GridOrLine == 1) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_sport, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_data_grid_sport, parent, false);
                }
                break;
            default:
                //通用
                if (GridOrLine == 1) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_user_data_card, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_data_grid_general_data, parent, false);
                }
                break;
        }


        // The holder looks up every view id it knows. Ids missing from the inflated layout leave
        // those fields null.
        return new UserDataViewHolder(view);
    }


    /**
     * Changes which layouts and branches are used, and sets textSize and nodataString for the new
     * mode. Each mode has its own view types, so rows are created again with the new layouts.
     */
    public void setMode(int mode) {
        GridOrLine = mode;
        // Uses the same mapping as the constructor. setMode only changes state, so rows that are
        // already bound keep their old content until they are bound again.
        textSize = mode == 0 ? 25 : 20;
        nodataString = mode == 1 ? "" : mContext.getResources().getString(R.string.no_data);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull UserDataViewHolder holder, int position) {
        // The bind switch uses the raw bean type, not the view type. Type -2 (footer) therefore
        // reaches publicItem through the default branch.
        UserMeasuringDataBean bean = mList.get(position);

        // Every bind path sits inside this try. A parse failure or a null view in the chosen
        // layout is logged, and the row is left partly bound rather than crashing the list.
        try {
            switch (bean.getType()) {
                case -1:
                    //数据分隔符
                    break;
                case 7:
                    //折线图
                    weightItem(holder, bean, position);
                    break;
                case 8:
                    stepItem(holder, bean, position);
                    break;
                case 9:
                    bmiItem(holder, bean, position);
                    break;
                case 10:
                    sportItem(holder, bean, position);
                    break;
                default:
                    //其他
                    publicItem(holder, bean, position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(e.getMessage());
        }
    }

    /**
     * 体重
     *
     * @param holder
     * @param bean
     * @param position
     */
    private void weightItem(UserDataViewHolder holder, UserMeasuringDataBean bean, int position) {

        // A chart needs at least two points. With zero or one weight record the chart view is
        // hidden, and the old chart of a recycled holder is not shown.
        if (bean.getList() != null && bean.getList().size() > 1) {
            holder.lineChart.setVisibility(View.VISIBLE);
            showWeightLineChart(bean.getList(), holder.lineChart, R.color.user_data_weight, false);
        } else {
            holder.lineChart.setVisibility(View.GONE);
        }
        // Grid rows hide the icon but still get the grid image set, so the view holds the right
        // drawable if it is shown again.
        if (GridOrLine == 1) {
            holder.img_item_user_data_ic.setVisibility(View.VISIBLE);
            holder.img_item_user_data_ic.setImageResource(bean.getImage());
        } else {
            holder.img_item_user_data_ic.setVisibility(View.GONE);
            holder.img_item_user_data_ic.setImageResource(bean.getmGridImage());
        }
        holder.tv_item_user_data_title.setText(bean.getTitle());
        holder.tv_item_user_data_hint.setText(bean.getTime());
        // getData is dereferenced without a null check here, so a null value throws and falls to
        // the catch in onBindViewHolder.
        if (bean.getData().isEmpty()) {
            holder.tv_item_user_data_status.setText(nodataString);
        } else {
            // The value is followed by a gray suffix of "/" plus the unit. For example, data
            // "65.5" with unit "kg" shows 65.5 followed by "/kg".
            SpannableString spannableString = TextUtils.setTitleText(mContext, bean.getData(), mContext.getResources().getColor(R.color.blackTextColor), textSize, "/" + bean.getUnit(), mContext.getResources().getColor(R.color.grayTextColor), 12, true, false);
            holder.tv_item_user_data_status.setText(spannableString);
        }

        // The listener gets the adapter position captured at bind time, not the holder's current
        // position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    private void stepItem(UserDataViewHolder holder, UserMeasuringDataBean bean, int position) {
        // Same structure as weightItem, but the chart is fed WatchRecord step counts and the
        // suffix is the frame_data_step string instead of a unit.
        if (bean.getList() != null && bean.getList().size() > 1) {
            holder.lineChart.setVisibility(View.VISIBLE);
            showStepLineChart(bean.getList(), holder.lineChart, R.color.user_data_step_count, true);
        } else {
            holder.lineChart.setVisibility(View.GONE);
        }
        if (GridOrLine == 1) {
            holder.img_item_user_data_ic.setVisibility(View.VISIBLE);
            holder.img_item_user_data_ic.setImageResource(bean.getImage());
        } else {
            holder.img_item_user_data_ic.setVisibility(View.GONE);
            holder.img_item_user_data_ic.setImageResource(bean.getmGridImage());
        }
        holder.tv_item_user_data_title.setText(bean.getTitle());
        holder.tv_item_user_data_hint.setText(bean.getTime());
        if (bean.getData().isEmpty()) {
            holder.tv_item_user_data_status.setText(nodataString);
        } else {
            SpannableString spannableString = TextUtils.setTitleText(mContext, bean.getData(), mContext.getResources().getColor(R.color.blackTextColor), textSize, mContext.getResources().getString(R.string.frame_data_step), mContext.getResources().getColor(R.color.grayTextColor), 12, true, false);
            holder.tv_item_user_data_status.setText(spannableString);
        }

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    //运动
    private void sportItem(UserDataViewHolder holder, UserMeasuringDataBean bean, int position) {
        // Unlike the chart rows, this path sets the icon image but never changes its visibility.
        if (GridOrLine == 1) {
            holder.img_item_user_data_ic.setImageResource(bean.getImage());
        } else {
            holder.img_item_user_data_ic.setImageResource(bean.getmGridImage());
        }
        holder.tv_item_user_data_title.setText(bean.getTitle());
        // A null record means there is no sport data. The else branch then shows a tip string and
        // hides the step details block.
        WatchRecord watchRecord = bean.getWatchRecord();
        if (watchRecord != null) {
            holder.ll_step.setVisibility(View.VISIBLE);
            String type = "";

            // Each sport type fills the two detail slots differently. Types 1 and 2 show distance
            // and steps, 3 and 5 show calories and heart rate, and 4 shows steps in slot 1 and
            // calories in slot 2. Any other run type leaves type empty and the detail views
            // unchanged.
            switch (watchRecord.getRunType()) {
                case 1: {
                    //步行
                    type = mContext.getString(R.string.user_data_sport_walk);
                    holder.tv_step_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                    holder.tv_item_user_data_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                    if (android.text.TextUtils.isEmpty(watchRecord.getRunLength())) {
                        holder.tv_item_user_data_status.setText("--");
                        holder.tv_step_1.setText("--");
                    } else {
                        // runLength is read as metres and shown in kilometres with two decimals.
                        // For example, "1500" becomes 1.5 and then "1.50". Locale.US keeps the
                        // decimal point a dot.
                        String runLength = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunLength()) / 1000);
                        SpannableString spannableString = TextUtils.setTitleText(mContext, runLength, mContext.getResources().getColor(R.color.blackTextColor), textSize, "km", mContext.getResources().getColor(R.color.grayTextColor), 12, true, false);
                        holder.tv_item_user_data_status.setText(spannableString);
                        holder.tv_step_1.setText(runLength + "km");
                    }
                    holder.tv_step_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);
                    if (watchRecord.getStepNumber() != null) {
                        holder.tv_step_2.setText(watchRecord.getStepNumber() + mContext.getString(R.string.user_data_step_unit));
                    } else {
                        holder.tv_step_2.setText("--");
                    }
                }
                break;
                case 2: {
                    //跑步
                    type = mContext.getString(R.string.user_data_sport_run);
                    holder.tv_step_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                    holder.tv_item_user_data_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_motion_positioning, 0, 0, 0);
                    if (android.text.TextUtils.isEmpty(watchRecord.getRunLength())) {
                        holder.tv_item_user_data_status.setText("--");
                        holder.tv_step_1.setText("--");
                    } else {
                        String runLength = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunLength()) / 1000);
                        // Running uses the shorter setTitleText overload, which is called without
                        // the gray suffix colour and size that the other sport types pass.
                        SpannableString spannableString = TextUtils.setTitleText(mContext, runLength, mContext.getResources().getColor(R.color.blackTextColor), textSize, "km", true);
                        holder.tv_item_user_data_status.setText(spannableString);
                        holder.tv_step_1.setText(runLength + "km");
                    }

                    holder.tv_step_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);

                    if (watchRecord.getStepNumber() != null) {
                        holder.tv_step_2.setText(watchRecord.getStepNumber() + mContext.getString(R.string.user_data_step_unit));
                    } else {
                        holder.tv_step_2.setText("--");
                    }
                }
                break;
                case 3: {
                    //骑行
                    type = mContext.getString(R.string.user_data_sport_cycling);
                    holder.tv_step_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    holder.tv_item_user_data_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    if (android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                        holder.tv_item_user_data_status.setText("--");
                        holder.tv_step_1.setText("--");
                    } else {
                        // The calorie string is divided by 1000 and formatted to two decimals,
                        // then shown with a "Kcal" suffix in the status view and "kcal" in slot 1.
                        String caloires = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000);
                        SpannableString spannableString = TextUtils.setTitleText(mContext, caloires, mContext.getResources().getColor(R.color.blackTextColor), textSize, "Kcal",mContext.getResources().getColor(R.color.grayTextColor), 12, true, false);
                        holder.tv_item_user_data_status.setText(spannableString);
                        holder.tv_step_1.setText(caloires + "kcal");
                    }
                    holder.tv_step_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_hr_ic, 0, 0, 0);

                    if (watchRecord.getHeartRate() != null) {
                        holder.tv_step_2.setText(watchRecord.getHeartRate() + "bpm");
                    } else {
                        holder.tv_step_2.setText("--");
                    }
                }
                break;
                case 4: {
                    //登山
                    type = mContext.getString(R.string.user_data_sport_mountain_climbing);
                    // Mountain climbing puts calories in slot 2 and steps in slot 1, the reverse
                    // of the other sport types.
                    holder.tv_item_user_data_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    holder.tv_step_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    if (android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                        holder.tv_item_user_data_status.setText("--");
                        holder.tv_step_2.setText("--");
                    } else {
                        String runCalories = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000);
                        SpannableString spannableString = TextUtils.setTitleText(mContext, runCalories, mContext.getResources().getColor(R.color.blackTextColor), textSize, "Kcal", mContext.getResources().getColor(R.color.grayTextColor), 12, true, false);
                        holder.tv_item_user_data_status.setText(spannableString);
                        holder.tv_step_2.setText(runCalories + "kcal");
                    }
                    holder.tv_step_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_steps_ic, 0, 0, 0);
                    if (watchRecord.getStepNumber() != null) {
                        holder.tv_step_1.setText(watchRecord.getStepNumber() + mContext.getString(R.string.user_data_step_unit));
                    } else {
                        holder.tv_step_1.setText("--");
                    }

                }
                break;
                case 5: {
                    //篮球
                    type = mContext.getString(R.string.user_data_sport_basketball);
                    holder.tv_step_1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    holder.tv_item_user_data_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_kcal_ic, 0, 0, 0);
                    if (android.text.TextUtils.isEmpty(watchRecord.getRunCalories())) {
                        holder.tv_item_user_data_status.setText("--");
                        holder.tv_step_1.setText("--");
                    } else {
                        String runCalories = String.format(Locale.US, "%.2f", Float.parseFloat(watchRecord.getRunCalories()) / 1000);
                        SpannableString spannableString = TextUtils.setTitleText(mContext, runCalories, mContext.getResources().getColor(R.color.blackTextColor), textSize, "Kcal", mContext.getResources().getColor(R.color.grayTextColor), 12, true, false);
                        holder.tv_item_user_data_status.setText(spannableString);
                        holder.tv_step_1.setText(runCalories + "kcal");
                    }
                    holder.tv_step_2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_activity_allmotion_hr_ic, 0, 0, 0);
                    if (watchRecord.getHeartRate() != null) {
                        holder.tv_step_2.setText(watchRecord.getHeartRate() + "bpm");
                    }else{
                        holder.tv_step_2.setText("--");
                    }
                }
                break;
            }
            // The hint joins the record time and the localized sport name. If the run type is not
            // handled, the name is empty and only the time and a trailing space remain.
            holder.tv_item_user_data_hint.setText(bean.getTime() + " " + type);

            // The time view is filled only when the time unit parses to 0. With any other unit it
            // keeps whatever text the recycled holder had. A non-numeric unit or run time throws
            // to the catch in onBindViewHolder.
            if (Integer.parseInt(watchRecord.getRunTimeUnit()) == 0) {
                float runTime = Float.parseFloat(watchRecord.getRunTime());
                holder.tv_step_time.setText(TimeUtil.getSportTime(runTime));
            }
            // Grid rows never show the leading icon on the status text, so the drawable set by the
            // switch above is cleared here.
            if (GridOrLine == 0) {
                holder.tv_item_user_data_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        } else {
            // A null record clears the status drawable in both modes, so a recycled sport row does
            // not keep the icon of an earlier record.
            holder.tv_item_user_data_hint.setText(mContext.getResources().getString(R.string.data_sport_tip));
            holder.tv_item_user_data_status.setText(nodataString);
            holder.tv_item_user_data_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.ll_step.setVisibility(View.GONE);

        }


        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * 体脂
     *
     * @param holder
     * @param bean
     * @param position
     */
    private void bmiItem(UserDataViewHolder holder, UserMeasuringDataBean bean, int position) {
        // With no body index, all three progress bars are hidden. The title, hint and icon below
        // are still set.
        if (bean.getUserDataBodyindex() == null) {
            holder.rom.setVisibility(View.GONE);
            holder.bmi.setVisibility(View.GONE);
            holder.bfr.setVisibility(View.GONE);
        } else {
            holder.rom.setVisibility(View.VISIBLE);
            holder.bmi.setVisibility(View.VISIBLE);
            holder.bfr.setVisibility(View.VISIBLE);
            // The helper is built from this record's weight unit and the current user, then kept.
            // Later rows reuse it even if their unit differs.
            if (userDataBodyfatUtil == null) {
                userDataBodyfatUtil = new UserDataBodyfatUtil(mContext, bean.getUserDataBodyindex().getWeightUnit(), user);
            }

            try {
                // For each of muscle rate, BMI and body-fat rate, the interval string is parsed
                // into range bounds, the helper builds the colour sections, and
                // ScheduleViewBeanUtil picks the bar colour for the value. Percent bars use a
                // maximum of 100, BMI uses 70. A bad interval throws here, this local catch stops
                // the rest of the bars being set, and the row stays visible.
                setrom(holder, bean.getUserDataBodyindex().getRom(), "%", 100, ScheduleViewBeanUtil.getInstance().getColor(mContext, bean.getUserDataBodyindex().getRom(), userDataBodyfatUtil.getList(3, 0, getSection(bean.getUserDataBodyindex().getRomInterval()))));
                setBmi(holder, bean.getUserDataBodyindex().getBmi(), " ", 70, ScheduleViewBeanUtil.getInstance().getColor(mContext, bean.getUserDataBodyindex().getBmi(), userDataBodyfatUtil.getList(1, 0, getSection(bean.getUserDataBodyindex().getBmiInterval()))));
                setBfr(holder, bean.getUserDataBodyindex().getBfr(), "%", 100, ScheduleViewBeanUtil.getInstance().getColor(mContext, bean.getUserDataBodyindex().getBfr(), userDataBodyfatUtil.getList(2, 0, getSection(bean.getUserDataBodyindex().getBfrInterval()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Card mode shows only the bars and puts nodataString (empty in this mode) in the status
        // text. Grid mode shows the bean's data with a "BMI" suffix instead.
        if (GridOrLine == 1) {
            holder.tv_item_user_data_status.setText(nodataString);
            holder.img_item_user_data_ic.setImageResource(bean.getImage());
        } else {
            SpannableString spannableString = TextUtils.setTitleText(mContext, bean.getData(), mContext.getResources().getColor(R.color.blackTextColor), textSize, "BMI", mContext.getResources().getColor(R.color.grayTextColor), 12, true, false);
            holder.tv_item_user_data_status.setText(spannableString);
            holder.img_item_user_data_ic.setImageResource(bean.getmGridImage());
        }
        holder.tv_item_user_data_title.setText(bean.getTitle());
        holder.tv_item_user_data_hint.setText(bean.getTime());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * 其他项数据
     *
     * @param holder
     * @param bean
     * @param position
     */
    private void publicItem(UserDataViewHolder holder, UserMeasuringDataBean bean, int position) {
        // General rows for all other type codes. Unlike weightItem, a null data value is checked
        // and treated the same as an empty one.
        if (GridOrLine == 1) {
            holder.img_item_user_data_ic.setImageResource(bean.getImage());
        } else {
            holder.img_item_user_data_ic.setImageResource(bean.getmGridImage());
        }

        holder.tv_item_user_data_title.setText(bean.getTitle());
        holder.tv_item_user_data_hint.setText(bean.getTime());
        // With data "72" and unit "bpm", the status reads 72 followed by "/bpm". With null or
        // empty data it shows nodataString.
        if (bean.getData() != null && !bean.getData().isEmpty()) {

            SpannableString spannableString = TextUtils.setTitleText(mContext, bean.getData(), mContext.getResources().getColor(R.color.blackTextColor), textSize, "/" + bean.getUnit(), mContext.getResources().getColor(R.color.grayTextColor), 12, true, false);
            holder.tv_item_user_data_status.setText(spannableString);
        } else {
            holder.tv_item_user_data_status.setText(nodataString);
        }

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The BMI bar always uses a size of 15, whatever the mode. The bfr and rom bars switch between
     * 15 and 10.
     */
    private void setBmi(UserDataViewHolder holder, Float value, String unit, int max, int progressedColor) {
        holder.bmi.set(mContext.getString(R.string.body_fat_scale_bmi_title), value, unit, 15, max,
                mContext.getResources().getColor(R.color.blackTextColor), progressedColor,
                mContext.getResources().getColor(R.color.publicDividerBg),
                mContext.getResources().getColor(R.color.lightGrayTextColor));
    }

    private void setBfr(UserDataViewHolder holder, Float value, String unit, int max, int progressedColor) {

        // Card mode draws the bar in its non-line style with size 15. Grid mode switches to line
        // style with size 10.
        if (GridOrLine == 1) {
            holder.bfr.setLine(false);
            progressSize = 15;
        } else {
            holder.bfr.setLine(true);
            progressSize = 10;
        }

        holder.bfr.set(mContext.getString(R.string.frame_data_body_index_bfr), value, unit, progressSize, max,
                mContext.getResources().getColor(R.color.blackTextColor), progressedColor,
                mContext.getResources().getColor(R.color.publicDividerBg),
                mContext.getResources().getColor(R.color.lightGrayTextColor));
    }

    /**
     * Same mode handling as setBfr, applied to the muscle-rate bar with its own title string.
     */
    private void setrom(UserDataViewHolder holder, Float value, String unit, int max, int progressedColor) {
        if (GridOrLine == 1) {
            holder.rom.setLine(false);
            progressSize = 15;
        } else {
            holder.rom.setLine(true);
            progressSize = 10;
        }
        holder.rom.set(mContext.getString(R.string.frame_data_body_index_muscle_rate), value, unit, progressSize, max,
                mContext.getResources().getColor(R.color.blackTextColor), progressedColor,
                mContext.getResources().getColor(R.color.publicDividerBg),
                mContext.getResources().getColor(R.color.lightGrayTextColor));
    }

    /**
     * Parses a comma-separated list of numbers into range bounds. For example, "18.5,24,28" gives
     * [18.5, 24.0, 28.0]. A null input returns null, and a non-numeric part throws
     * NumberFormatException.
     */
    private float[] getSection(String interval) {
        float[] section = null;
        if (interval != null) {
            String[] sp = interval.split(",");
            section = new float[sp.length];
            for (int i = 0; i < sp.length; i++) {
                section[i] = Float.valueOf(sp[i]);
            }
        }
        return section;
    }

    /**
     * Step guide lines worked out on the first card-mode step chart and reused for every later
     * one, so they follow that first chart's maximum.
     */
    private List<Integer> standardlinelist;

    /**
     * Draws up to the full weight history in card mode, and at most three records in grid mode.
     * Records are inserted at index 0, so the chart shows them in the reverse of the list's order.
     */
    private void showWeightLineChart(List<UserDataWeight> list, LineChart linechart, int line, boolean img) {


        int color = ContextCompat.getColor(mContext, line);
        linechart.setStandardLineColor(ContextCompat.getColor(mContext, R.color.grayTextColor), img);
        linechart.setPointColorBig(color);
        linechart.setPointColor(color);
        linechart.setLineColor(color);
        linechart.setPointRimColor(Color.WHITE);
        linechart.setTextColor(ContextCompat.getColor(mContext, R.color.grayTextColor));
        int number = list.size();
        if (GridOrLine == 1) {
            linechart.setShowSize(7);
            linechart.setDataTextSize(7);
            linechart.setBottomlineColor(ContextCompat.getColor(mContext, R.color.publicDividerBg));
        } else {

            // Grid mode plots only the first three records of the list, matching setShowSize(3).
            if (number >= 3) {
                number = 3;
            }
            linechart.setDataTextSize(5);
            linechart.setShowSize(3);
            linechart.setBottomlineColor(ContextCompat.getColor(mContext, R.color.white));
        }
        List<LineChartBean> list2 = new ArrayList<>();
        int dataMax = 0;

        for (int i = 0; i < number; i++) {
            UserDataWeight bean = list.get(i);


            // The stored standard weight is divided by 1000 for plotting. For example, 65500 gives
            // 65.5, while the label uses the raw getWeight value and its unit string.
            float weight = (float) bean.getWeightStandard() / 1000.0f;
            if (weight > dataMax) {
                dataMax = (int) weight;
            }

            // Inserting at the front reverses the order. For list [a, b, c], the chart receives
            // [c, b, a].
            list2.add(0, new LineChartBean(bean.getUploadTime(), weight, bean.getWeight(), UnitUtil.weightUnitToString(bean.getWeightUnit())));
        }
        // The top of the range is the largest whole plotted weight plus 30. For example, a peak of
        // 65.5 gives dataMax 65 and a range from 0 to 95.
        dataMax = dataMax + 30;
        linechart.setValueRange(dataMax, 0);
        linechart.setList(list2);
    }

    /**
     * 计步
     *
     * @param list
     * @param lineChart
     * @param colorId
     * @param BottomlineColor
     */
    private void showStepLineChart(List<WatchRecord> list, LineChart lineChart, int colorId, boolean BottomlineColor) {
        int color = ContextCompat.getColor(mContext, colorId);
        lineChart.setStandardLineColor(ContextCompat.getColor(mContext, R.color.grayTextColor), BottomlineColor);
        lineChart.setPointColorBig(color);
        lineChart.setPointColor(color);
        lineChart.setLineColor(color);
        lineChart.setPointRimColor(Color.WHITE);
        lineChart.setTextColor(ContextCompat.getColor(mContext, R.color.grayTextColor));
        // The step chart uses the raw step count as both the value and the label, with no unit.
        // getStepNumber is unboxed here, so a record with a null count throws to the catch in
        // onBindViewHolder.
        int number = list.size();
        if (GridOrLine == 1) {
            lineChart.setDataTextSize(7);
            lineChart.setBottomlineColor(ContextCompat.getColor(mContext, R.color.publicDividerBg));
            lineChart.setShowSize(7);
        } else {
            // Grid mode keeps at most three records and clears the guide lines, because only card
            // mode sets them below.
            if (number > 3) {
                number = 3;
            }
            lineChart.setDataTextSize(5);
            lineChart.setBottomlineColor(ContextCompat.getColor(mContext, R.color.white));
            lineChart.setShowSize(3);
            lineChart.setStandardLineList(null);
        }
        List<LineChartBean> list2 = new ArrayList<>();
        int dataMax = 0;
        for (int i = 0; i < number; i++) {
            WatchRecord bean = list.get(i);
            int data = bean.getStepNumber();
            if (data > dataMax) {
                dataMax = data;
            }
            list2.add(0, new LineChartBean(bean.getUploadTime(), data, data + "", ""));
        }

        // The guide lines divide the first chart's peak into thirds using integer division. For
        // example, a peak of 9000 gives lines at 3000, 6000 and 9100, and a peak of 10 gives 3, 6
        // and 109.
        if (GridOrLine == 1) {
            if (standardlinelist == null) {
                int max = (dataMax / 3);
                standardlinelist = new ArrayList<>();
                standardlinelist.add(max);
                standardlinelist.add(max * 2);
                standardlinelist.add(max * 3 + 100);
            }
            lineChart.setStandardLineList(standardlinelist);
        }

        // The range top is the peak step count plus 100. For example, 9000 gives a range from 0 to
        // 9100, so the highest point sits below the top edge.
        dataMax = dataMax + 100;
        lineChart.setValueRange(dataMax, 0);
        lineChart.setList(list2);
    }

    /**
     * One holder type serves every layout. Views whose ids are not in the inflated layout stay
     * null, so each bind method may only touch views that its row's layout contains.
     */
    static class UserDataViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_item_user_data_ic;
        private TextView tv_item_user_data_title;
        private TextView tv_item_user_data_hint;
        private TextView tv_item_user_data_status;
        private TextView tv_item_data_title;
        private LineChart lineChart;
        private MyProgressBar bmi;
        private MyProgressBar bfr;
        private MyProgressBar rom;

        private LinearLayout ll_step;
        private TextView tv_step_time;
        private TextView tv_step_1;
        private TextView tv_step_2;

        /**
         * All lookups run once per holder. Binding then only sets content and never searches the
         * view tree again.
         */
        UserDataViewHolder(@NonNull View itemView) {
            super(itemView);
            img_item_user_data_ic = itemView.findViewById(R.id.img_item_user_data_ic);
            tv_item_user_data_title = itemView.findViewById(R.id.tv_item_user_data_title);
            tv_item_user_data_hint = itemView.findViewById(R.id.tv_item_user_data_hint);
            tv_item_user_data_status = itemView.findViewById(R.id.tv_item_user_data_status);
            tv_item_data_title = itemView.findViewById(R.id.tv_item_data_title);

            tv_step_time=itemView.findViewById(R.id.tv_step_time);
            tv_step_1=itemView.findViewById(R.id.tv_step_1);
            tv_step_2=itemView.findViewById(R.id.tv_step_2);


            lineChart = itemView.findViewById(R.id.linechart);
            ll_step=itemView.findViewById(R.id.ll_step);


            bmi = itemView.findViewById(R.id.pb_item_user_data_bmi);
            bfr = itemView.findViewById(R.id.pb_item_user_data_bfr);
            rom = itemView.findViewById(R.id.pb_item_user_data_rom);
        }
    }

    /**
     * Called with the bind-time adapter position of the tapped row. Every row kind except the
     * title rows sets it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
