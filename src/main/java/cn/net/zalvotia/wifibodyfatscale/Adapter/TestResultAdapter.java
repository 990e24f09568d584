/*
 * Shows test results as rows of three metric cells, with footer rows of plain tip text mixed in
 * according to each item's type. Tapping a cell records the row and which of the three cells was
 * tapped in adapter fields, then redraws everything. On rebind, only the selected row opens a
 * panel under the tapped cell with a grade bar and tip text. Tapping the same cell again while its
 * panel is open clears the selection and closes it. setList must be called before the adapter is
 * used, as the list starts null.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.wifibodyfatscale.Bean.NeedShowData;
import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;

import com.normevik.modulebase.bodyfatView.ScheduleViewBean;

import java.util.List;

public class TestResultAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * View type values returned by NeedShowData.getType; any type other than CONTENT gets the
     * bottom layout.
     */
    public static int CONTENT = 0;
    public static int BOTTOM = 1;
    private List<NeedShowData> list;

    private Context context;
    private Typeface typeface;
    /**
     * Passed to Tools.setTextbignadsmall when each cell's value and unit are formatted.
     */
    private static int font = 21;//字体大小
    private float showvalue;
    /**
     * Row whose panel is open, or -1 for none; clickview holds which cell of that row was tapped:
     * 1 for left, 2 for center, 3 for right.
     */
    private int selectpotion = -1;
    private int clickview = 0;
    private int oldselectpotion = -1;
    private boolean isnodata;

    public TestResultAdapter(Context context) {
        this.context = context;
        // The font is loaded once from the app's assets and shared by the three value fields of
        // every row.
        typeface = Typeface.createFromAsset(context.getAssets(), "Oswald-Light-TTF.sfd.ttf");
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CONTENT)
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_testresult, parent, false));
        else
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_wifi_bodyfat_test_bottom, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (list.get(position).getType() == CONTENT) {
            settext(holder, position);
            // Every bound row starts closed, with arrows hidden and the panel gone, so recycled
            // views never keep another row's panel; only the selected row reopens it below.
            closeAllView(holder);
            setOclicklistenter(holder, position);

            if (selectpotion == position) {
                if (holder.getView(R.id.adapter_tip).getVisibility() == View.GONE) {
                    if (clickview == 1) {
                        // The panel opens only if the tapped cell has a value; an empty value
                        // leaves it closed even though the row is selected.
                        if (!list.get(position).getData_left().isEmpty()) {
                            holder.getView(R.id.adapter_tip).setVisibility(View.VISIBLE);
                            holder.getImageView(R.id.adapter_iv_left).setVisibility(View.VISIBLE);
                            showSchedu(list.get(position).getList_left(), holder, list.get(position).getValue_left());
                            holder.setText(R.id.adapter_tip_tv, list.get(position).getTip_left());
                        }

                    } else if (clickview == 2) {

                        if (!list.get(position).getData_center().isEmpty()) {
                            holder.getView(R.id.adapter_tip).setVisibility(View.VISIBLE);
                            holder.getImageView(R.id.adapter_iv_center).setVisibility(View.VISIBLE);
                            showSchedu(list.get(position).getList_center(), holder, list.get(position).getValue_center());
                            holder.setText(R.id.adapter_tip_tv, list.get(position).getTip_center());
                        }
                    } else if (clickview == 3) {
                        if (!list.get(position).getData_right().isEmpty()) {
                            holder.getView(R.id.adapter_tip).setVisibility(View.VISIBLE);
                            holder.getImageView(R.id.adapter_iv_right).setVisibility(View.VISIBLE);
                            showSchedu(list.get(position).getList_right(), holder, list.get(position).getValue_right());
                            holder.setText(R.id.adapter_tip_tv, list.get(position).getTip_right());
                        }
                    }
                    // The slide-in animation is attached whether or not a panel was actually made
                    // visible.
                    Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.slie_from_bottom);
                    holder.getView(R.id.adapter_tip).setAnimation(mAnimation);

                } else {
                    holder.getView(R.id.adapter_tip).setVisibility(View.GONE);
                    Animation mAnimation2 = AnimationUtils.loadAnimation(context, R.anim.slie_to_bottom);
                    holder.getView(R.id.adapter_tip).setAnimation(mAnimation2);
                }
            }
        } else {
            // Footer rows reuse the left tip field as their only text.
            holder.setText(R.id.adapter_test_bottom_tv, list.get(position).getTip_left());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Fills the three name and value cells. Each value is built by Tools.setTextbignadsmall from
     * the value string, its colour, the fixed font size and its unit.
     */
    private void settext(ViewHolder holder, int position) {
        holder.getTextView(R.id.adapter_data_tv_left).setTypeface(typeface);
        holder.getTextView(R.id.adapter_data_tv_center).setTypeface(typeface);
        holder.getTextView(R.id.adapter_data_tv_right).setTypeface(typeface);

        holder.getTextView(R.id.adapter_name_tv_left).setTextColor(context.getResources().getColor(R.color.font_2));
        holder.getTextView(R.id.adapter_name_tv_center).setTextColor(context.getResources().getColor(R.color.font_2));
        holder.getTextView(R.id.adapter_name_tv_right).setTextColor(context.getResources().getColor(R.color.font_2));

        holder.setText(R.id.adapter_name_tv_left, list.get(position).getName_left());
        holder.setText(R.id.adapter_name_tv_center, list.get(position).getName_center());
        holder.setText(R.id.adapter_name_tv_right, list.get(position).getName_right());

        holder.setText(R.id.adapter_data_tv_left, Tools.setTextbignadsmall(context, list.get(position).getData_left(), list.get(position).getColor_left(), font, list.get(position).getUnit_left()));
        holder.setText(R.id.adapter_data_tv_center, Tools.setTextbignadsmall(context, list.get(position).getData_center(), list.get(position).getColor_center(), font, list.get(position).getUnit_center()));
        holder.setText(R.id.adapter_data_tv_right, Tools.setTextbignadsmall(context, list.get(position).getData_right(), list.get(position).getColor_right(), font, list.get(position).getUnit_right()));

    }

    private void closeAllView(ViewHolder holder) {
        holder.getImageView(R.id.adapter_iv_left).setVisibility(View.INVISIBLE);
        holder.getImageView(R.id.adapter_iv_center).setVisibility(View.INVISIBLE);
        holder.getImageView(R.id.adapter_iv_right).setVisibility(View.INVISIBLE);

        holder.getView(R.id.adapter_tip).setVisibility(View.GONE);
    }

    private void showSchedu(List<ScheduleViewBean> list, ViewHolder holder, Float value) {
        // Without grade ranges or a value the bar is hidden, leaving only the tip text in the
        // panel.
        if (list == null || list.size() == 0 || value == null) {
            holder.getScheduleGradeView(R.id.adapter_sg).setVisibility(View.GONE);
            return;
        }
        holder.getScheduleGradeView(R.id.adapter_sg).setVisibility(View.VISIBLE);
        holder.getScheduleGradeView(R.id.adapter_sg).setList(list);
        holder.getScheduleGradeView(R.id.adapter_sg).setValue(value);
    }

    /**
     * All three listeners follow the same toggle: they read the panel's on-screen visibility
     * before the redraw, then set the selection and the cell.
     */
    private void setOclicklistenter(ViewHolder holder, int position) {
        holder.getView(R.id.adapter_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: tapping the left cell of row 2 with nothing open gives selectpotion 2
                // and clickview 1; the callback gets 2, and row 2 opens its left panel. Tapping
                // left again finds the panel visible with clickview 1, so selectpotion becomes -1
                // and the callback is skipped. Tapping center instead moves to clickview 2 on the
                // same row.
                if (holder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE && clickview == 1)
                    selectpotion = -1;
                else {
                    selectpotion = position;
                    if (onItemClick != null)
                        onItemClick.onClick(selectpotion);
                }
                clickview = 1;
                // A full redraw is needed because the row that was open before, possibly elsewhere
                // in the list, must also close.
                notifyDataSetChanged();
            }
        });

        holder.getView(R.id.adapter_ll_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE && clickview == 2)
                    selectpotion = -1;
                else {
                    selectpotion = position;
                    if (onItemClick != null)
                        onItemClick.onClick(selectpotion);
                }
                clickview = 2;
                notifyDataSetChanged();
            }
        });

        holder.getView(R.id.adapter_ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE && clickview == 3)
                    selectpotion = -1;
                else {
                    selectpotion = position;
                    if (onItemClick != null)
                        onItemClick.onClick(selectpotion);
                }
                clickview = 3;
                notifyDataSetChanged();
            }
        });
    }


    public void setList(List<NeedShowData> list) {
        // No change notification is sent here, so the caller must refresh the adapter after
        // replacing a list that is already shown.
        this.list = list;
    }


    private OnItemClick onItemClick;

    /**
     * Optional; when unset, taps still toggle panels but report nothing.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onClick(int position);
    }

}
