/*
 * Shows a body-composition report as a RecyclerView list in which each MainBean row's type picks
 * both the layout and the binder that fills it. Weight, fat, muscle and other rows show up to
 * three values (left, centre, right); heart-rate and bottom rows show a single text. Tapping one
 * of the three values opens a panel under it with a tip and a ScheduleGradeView_Body scale built
 * from that side's MainBean data. A second tap on the same value closes the panel. The adapter
 * keeps the tapped row, its bean and the tapped side, so that tapping another row refreshes the
 * old one and resets the choice.
 */
package zalvotia.net.eightscale.Adapter;

import zalvotia.net.eightscale.R;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.bodyfatView.ScheduleGradeView_Body;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.utils.TextUtils;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    /**
     * Weight
     */
    public static final int WEIGHT = 1;
    /**
     * 脂肪
     */
    public static final int FAT = 2;
    /**
     * 肌肉
     */
    public static final int MUSCLE = 3;
    /**
     * 其他
     */
    public static final int OTHER = 4;
    /**
     * 心率
     */
    public static final int HEAR = 5;
    /**
     * 底部
     */
    public static final int BOTTOM = 6;
    /**
     * Row type that reuses the three-value layout of a separate resource,
     * adapter_eight_main_three_one, and is bound by setOther_1 without a title.
     */
    public static final int OTHER_1 = 7;
    private Context context;
    private int color_2;
    /**
     * Adapter position of the row whose values were last tapped, or -1 when there is none; setList
     * puts it back to -1.
     */
    private int position = -1;
    /**
     * 1 means left, 2 centre and 3 right; -1 means no side is open in the row at position.
     */
    private int whoclick = -1;  //点击的哪个textview

    private List<MainBean> list;
    /**
     * Bean of the row at position, cached when a new row is first tapped so that onClick can read
     * its tips, lists and values.
     */
    private MainBean mainBean;
    private Typeface typeface;

    /**
     * The typeface is applied to value text views when each ViewHolder is built and to the
     * heart-rate value on every bind.
     */
    public MainAdapter(Context context, int color_2, List<MainBean> list,Typeface typeface) {
        this.context = context;
        this.color_2 = color_2;
        this.list = list;
        this.typeface = typeface;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean type is passed on to onCreateViewHolder as viewType, so the list must hold one
        // of the constants above for a matching layout.
        return list.get(position).getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case WEIGHT:
                // FAT and MUSCLE inflate the same layout, so RecyclerView can recycle a holder
                // between those two types.
                return new MainAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_main, parent, false));
            case FAT:
            case MUSCLE:
                return new MainAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_main_two, parent, false));
            case OTHER:
                return new MainAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_main_three, parent, false));
            case HEAR:
                return new MainAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_main_four, parent, false));
            case BOTTOM:
                return new MainAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_main_five, parent, false));
            case OTHER_1:
                return new MainAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_main_three_one, parent, false));
            // Unknown types, including MainBean's default of -1, get the weight layout, but
            // onBindViewHolder binds nothing for them.
            default:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_eight_main, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(@NonNull MainAdapter.ViewHolder holder, int position) {
        MainBean mainBean = list.get(position);
        switch (mainBean.getType()) {
            case WEIGHT:
                setWeightData(holder, mainBean);
                break;
            case FAT:
                setFat(holder, mainBean);
                break;
            case MUSCLE:
                setMuscle(holder, mainBean);
                break;
            case OTHER:
                setOther(holder, mainBean);
                break;
            case HEAR:
                setHear(holder, mainBean);
                break;
            case BOTTOM:
                // Bottom rows show only the bean's other text.
                holder.tv_bottom.setText(mainBean.getOther());
                break;
            case OTHER_1:
                setOther_1(holder, mainBean);
                break;

        }
    }

    private void setWeightData(MainAdapter.ViewHolder holder, MainBean mainBean) {
        holder.tv_title.setText(mainBean.getTypeName());
        holder.tv_left.setText(mainBean.getShowValueL());
        holder.tv_right.setText(mainBean.getShowValueR());
        holder.tv_center.setText(mainBean.getShowValueC());
        // Every binder hides the detail panel, so a recycled or refreshed row always starts
        // closed; onClick relies on this when it calls notifyItemChanged on the old row.
        holder.ll_standard.setVisibility(View.GONE);

        // Resets all three values to the plain bottom drawable, removing any arrow left by an
        // earlier selection on this recycled holder.
        initSelectView(holder.tv_left);
        initSelectView(holder.tv_center);
        initSelectView(holder.tv_right);
    }

    private void setFat(MainAdapter.ViewHolder holder, MainBean mainBean) {
        holder.tv_title.setText(mainBean.getTypeName());
        holder.tv_left.setText(mainBean.getShowValueL());
        holder.tv_right.setText(mainBean.getShowValueR());
        // The fat row has no centre value, so only left and right are reset below; setMuscle makes
        // the centre visible again, because the two types share a layout.
        holder.tv_center.setVisibility(View.GONE);
        holder.ll_standard.setVisibility(View.GONE);

        initSelectView(holder.tv_left);
        initSelectView(holder.tv_right);

        holder.tv_analyze_title.setText(mainBean.getNametitle());
        // Fat and muscle differ only in this image and in whether a centre value is shown; the
        // five segment strings fill the same text views.
        holder.iv_analyze.setImageResource(R.mipmap.eight_electrode_measurement_fat_distributed);
        holder.tv_analyze_lb.setText(mainBean.getValuelb());
        holder.tv_analyze_rb.setText(mainBean.getValuerb());
        holder.tv_analyze_lt.setText(mainBean.getValuelt());
        holder.tv_analyze_rt.setText(mainBean.getValuert());
        holder.tv_analyze_m.setText(mainBean.getValuebody());
    }

    private void setMuscle(MainAdapter.ViewHolder holder, MainBean mainBean) {
        holder.tv_title.setText(mainBean.getTypeName());
        holder.tv_left.setText(mainBean.getShowValueL());
        holder.tv_right.setText(mainBean.getShowValueR());
        // A holder recycled from a fat row still has tv_center GONE, so it must be shown again
        // before its text is set.
        if (holder.tv_center.getVisibility() != View.VISIBLE) {
            holder.tv_center.setVisibility(View.VISIBLE);
        }
        holder.tv_center.setText(mainBean.getShowValueC());
        holder.ll_standard.setVisibility(View.GONE);

        initSelectView(holder.tv_left);
        initSelectView(holder.tv_right);

        holder.tv_analyze_title.setText(mainBean.getNametitle());
        holder.iv_analyze.setImageResource(R.mipmap.eight_electrode_measurement_muscle_distributed);
        holder.tv_analyze_lb.setText(mainBean.getValuelb());
        holder.tv_analyze_rb.setText(mainBean.getValuerb());
        holder.tv_analyze_lt.setText(mainBean.getValuelt());
        holder.tv_analyze_rt.setText(mainBean.getValuert());
        holder.tv_analyze_m.setText(mainBean.getValuebody());

    }

    private void setHear(MainAdapter.ViewHolder holder, MainBean mainBean) {
        // The title combines the type name with a (BPM) suffix through
        // TextUtils.setTextbignadsmall, using a black text colour and the size 16. The heart
        // layout's title is found through the tv_title id.
        holder.tv_hear_title.setText(TextUtils.setTextbignadsmall(context, mainBean.getTypeName(), context.getResources().getColor(R.color.blackTextColor), 16, "(BPM)"));
        holder.tv_hear_value.setTypeface(typeface);
        holder.tv_hear_value.setText(mainBean.getOther());
        // The value colour comes from the bean, so it can differ from row to row.
        holder.tv_hear_value.setTextColor(mainBean.getOtherColor());
    }

    private void setOther(MainAdapter.ViewHolder holder, MainBean mainBean) {
        holder.tv_title.setText(mainBean.getTypeName());
        holder.tv_left.setText(mainBean.getShowValueL());
        holder.tv_right.setText(mainBean.getShowValueR());
        holder.tv_center.setText(mainBean.getShowValueC());
        holder.ll_standard.setVisibility(View.GONE);

        initSelectView(holder.tv_left);
        initSelectView(holder.tv_center);
        initSelectView(holder.tv_right);
    }


    /**
     * No title is set for this type; only the three values are filled.
     */
    private void setOther_1(MainAdapter.ViewHolder holder, MainBean mainBean) {
        holder.tv_left.setText(mainBean.getShowValueL());
        holder.tv_center.setText(mainBean.getShowValueC());
        // A null right value shows as an empty string so that text from a recycled row does not
        // linger; onClick also keeps the panel shut for a null right value.
        if (mainBean.getShowValueR() != null) {
            holder.tv_right.setText(mainBean.getShowValueR());
        } else {
            holder.tv_right.setText("");
        }
        holder.ll_standard.setVisibility(View.GONE);

        initSelectView(holder.tv_left);
        initSelectView(holder.tv_center);
        initSelectView(holder.tv_right);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One holder class serves every layout, and findViewById returns null for views a layout
     * lacks, so which fields are usable depends on the row type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_title;
        private TextView tv_left;
        private TextView tv_right;
        private TextView tv_center;
        private LinearLayout ll_standard;
        private ScheduleGradeView_Body sdg_standard;

        private TextView tv_analyze_title;
        private TextView tv_tip;
        private ImageView iv_analyze;
        private TextView tv_analyze_rt;
        private TextView tv_analyze_lt;
        private TextView tv_analyze_rb;
        private TextView tv_analyze_lb;
        private TextView tv_analyze_m_name;
        private TextView tv_analyze_lb_name;
        private TextView tv_analyze_rt_name;
        private TextView tv_analyze_lt_name;
        private TextView tv_analyze_rb_name;
        private TextView tv_analyze_m;

        private TextView tv_hear_title;
        private TextView tv_hear_value;

        private TextView tv_bottom;

        private TextView tv_hear_tip;

        public ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_left = view.findViewById(R.id.tv_left);
            tv_right = view.findViewById(R.id.tv_right);
            tv_center = view.findViewById(R.id.tv_center);

            // Only the layouts that have tv_left are given the typeface, and they are expected to
            // contain tv_right and tv_center as well.
            if (tv_left != null) {
                tv_left.setTypeface(typeface);
                tv_right.setTypeface(typeface);
                tv_center.setTypeface(typeface);
            }

            ll_standard = view.findViewById(R.id.ll_standard);
            sdg_standard = view.findViewById(R.id.sdg_standard);

            tv_analyze_title = view.findViewById(R.id.tv_analyze_title);
            tv_tip = view.findViewById(R.id.tv_tip);
            iv_analyze = view.findViewById(R.id.iv_analyze);
            tv_analyze_rt = view.findViewById(R.id.tv_analyze_rt);
            tv_analyze_lt = view.findViewById(R.id.tv_analyze_lt);
            tv_analyze_rb = view.findViewById(R.id.tv_analyze_rb);
            tv_analyze_lb = view.findViewById(R.id.tv_analyze_lb);
            tv_analyze_m_name = view.findViewById(R.id.tv_analyze_m_name);
            tv_analyze_lb_name = view.findViewById(R.id.tv_analyze_lb_name);
            tv_analyze_rt_name = view.findViewById(R.id.tv_analyze_rt_name);
            tv_analyze_lt_name = view.findViewById(R.id.tv_analyze_lt_name);
            tv_analyze_rb_name = view.findViewById(R.id.tv_analyze_rb_name);
            tv_analyze_m = view.findViewById(R.id.tv_analyze_m);
            // tv_analyze_lb stands for the whole segment block: if it is present, the other four
            // values and the five name labels are expected to be present too.
            if (tv_analyze_lb != null) {
                tv_analyze_m.setTypeface(typeface);
                tv_analyze_lb.setTypeface(typeface);
                tv_analyze_rt.setTypeface(typeface);
                tv_analyze_lt.setTypeface(typeface);
                tv_analyze_rb.setTypeface(typeface);

                tv_analyze_m_name.setTypeface(typeface);
                tv_analyze_lb_name.setTypeface(typeface);
                tv_analyze_rt_name.setTypeface(typeface);
                tv_analyze_lt_name.setTypeface(typeface);
                tv_analyze_rb_name.setTypeface(typeface);
            }

            tv_hear_title = view.findViewById(R.id.tv_title);
            tv_hear_value = view.findViewById(R.id.tv_hear_value);


            tv_bottom = view.findViewById(R.id.tv_bottom);

            tv_hear_tip = view.findViewById(R.id.tv_hear_tip);

            // Only layouts with the three values react to taps; heart and bottom rows get no
            // listener.
            if (tv_left != null) {
                tv_left.setOnClickListener(this);
                tv_right.setOnClickListener(this);
                tv_center.setOnClickListener(this);
            }


        }

        @Override
        public void onClick(View v) {
            // Clears the arrows on this row before one is placed on the tapped value.
            initSelectView(tv_left);
            initSelectView(tv_center);
            initSelectView(tv_right);
            // Tapping a different row makes the previous row rebind, which closes its panel and
            // clears its arrow, then caches the new row and forgets the old side. For example,
            // after the left value of row 2 is open, a tap on row 4 refreshes row 2, sets position
            // to 4 and sets whoclick back to -1.
            if (position != getLayoutPosition()) {
                if (position != -1) {
                    notifyItemChanged(position);
                }
                position = getLayoutPosition();
                mainBean = list.get(position);
                whoclick = -1;
            }
            // A tap on the side that is already open (whoclick 1) closes the panel. Any other
            // state opens it for the left side. So left, left, centre gives: open left, closed,
            // open centre.
            if (v.getId() == R.id.tv_left) {
                if (whoclick == 1) {
                    if (ll_standard.getVisibility() == View.VISIBLE) {
                        ll_standard.setVisibility(View.GONE);
                    }
                    whoclick = -1;
                } else {
                    if (ll_standard.getVisibility() != View.VISIBLE) {
                        ll_standard.setVisibility(View.VISIBLE);
                    }
                    selectView(tv_left);
                    showSelectView(mainBean.getTipL(), mainBean.getListL(), mainBean.getValueKgL());
                    whoclick = 1;
                }
            } else if (v.getId() == R.id.tv_center) {
                if (whoclick == 2) {
                    if (ll_standard.getVisibility() == View.VISIBLE) {
                        ll_standard.setVisibility(View.GONE);
                    }
                    whoclick = -1;
                } else {
                    if (ll_standard.getVisibility() != View.VISIBLE) {
                        ll_standard.setVisibility(View.VISIBLE);
                    }
                    selectView(tv_center);
                    showSelectView(mainBean.getTipC(), mainBean.getListC(), mainBean.getValueKgC());

                    whoclick = 2;
                }

            } else if (v.getId() == R.id.tv_right) {
                if (whoclick == 3) {
                    if (ll_standard.getVisibility() == View.VISIBLE) {
                        ll_standard.setVisibility(View.GONE);
                    }

                    whoclick = -1;
                } else {
                    // If there is no right value, the panel stays closed, yet whoclick still
                    // becomes 3, so the next right tap counts as a second tap and only resets it
                    // to -1.
                    if (mainBean.getShowValueR() != null) {
                        if (ll_standard.getVisibility() != View.VISIBLE) {
                            ll_standard.setVisibility(View.VISIBLE);
                        }
                        selectView(tv_right);
                        showSelectView(mainBean.getTipR(), mainBean.getListR(), mainBean.getValueKgR());
                    } else {
                        ll_standard.setVisibility(View.GONE);
                    }
                    whoclick = 3;
                }
            }
        }

        /**
         * 显示详细
         */
        private void showSelectView(String tip, List<ScheduleViewBean> list, float valueKg) {
            tv_tip.setText(tip);
            if (list == null) {
                sdg_standard.setVisibility(View.GONE);
            } else {
                sdg_standard.setVisibility(View.VISIBLE);
                sdg_standard.setList(list);
                sdg_standard.setValue(valueKg);
            }
        }
    }


    private void selectView(TextView textView) {
        // Marks the chosen value with an arrow drawable below its text, by resource id.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.mipmap.bodyfat_scale_arrow_details_ic);
    }

    /**
     * 初始化控件
     */
    private void initSelectView(TextView textView) {
        // Puts the bg_1dp drawable at the bottom of the value, the state that selectView replaces
        // for the selected one.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.bg_1dp));
    }

    /**
     * 修改颜色
     */
    public void setColor(int color_2) {

        // Only stores the colour; nothing is redrawn here.
        this.color_2 = color_2;
    }

    /**
     * 初始化
     */
    public void setList(List<MainBean> list) {
        // Resetting position keeps onClick from notifying an index of the old list. This method
        // does not notify the RecyclerView, so the caller has to refresh it afterwards.
        this.list = list;
        this.position = -1;
    }


}
