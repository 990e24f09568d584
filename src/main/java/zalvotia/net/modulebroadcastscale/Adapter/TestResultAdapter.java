/*
 * Shows a list of body-fat test results in which each content row holds three cells (left, center,
 * right) and a plain row shows only a tip text. A tap on a cell records the row in selectpotion
 * and the cell in clickview, tells the optional OnItemClick listener and rebinds every row. During
 * binding each content row is first reset to closed, and only the selected row then opens its tip
 * panel, arrow and grade bar for the chosen cell. Tapping the same open cell again clears the
 * selection, so the panel toggles.
 */
package zalvotia.net.modulebroadcastscale.Adapter;

import zalvotia.net.modulebroadcastscale.Bean.NeedShowData;
import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.Tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.bodyfatView.ScheduleViewBean;

import java.util.List;

public class TestResultAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context context = null;
    private List<NeedShowData> list = null;
    /**
     * Compared against NeedShowData.getType(); a row whose type is anything other than CONTENT is
     * built and bound as a bottom row.
     */
    public static int CONTENT = 0;
    public static int BOTTOM = 1;
    /**
     * Position of the single row whose tip may be open, or -1 for none; because there is only one,
     * opening a cell in one row closes any other row on the next rebind.
     */
    private int selectpotion = -1;
    /**
     * Chosen cell of the selected row: 1 left, 2 center, 3 right. The initial 0 matches no cell,
     * so nothing opens until a tap.
     */
    private int clickview = 0;
    private int oldselectpotion = -1;
    private boolean isnodata;
    private float showvalue;
    private static int font = 21;
    private Typeface typeface;

    public TestResultAdapter(Context context) {
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "Oswald-Light-TTF.sfd.ttf");
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType that is not CONTENT gets the bottom layout, matching the CONTENT test made
        // in onBindViewHolder.
        if (viewType == CONTENT) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_bodyfat_broad_testresult, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_bodyfat_broad_test_bottom, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (list.get(position).getType() == CONTENT) {
            settext(holder, position);
            // Holders are recycled, so every content row is reset to closed before the selection
            // check below may reopen it; without this a recycled holder could keep another row's
            // arrow or tip.
            closeAllView(holder);
            setOclicklistenter(holder, position);

            if (selectpotion == position) {
                if (holder.getView(R.id.adapter_tip).getVisibility() == View.GONE) {
                    if (clickview == 1) {
                        // The tip opens only when the chosen cell has a non-empty data string;
                        // otherwise the row stays closed even though it is selected.
                        // getData_left() must not return null here.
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


                    // The slide-in animation is attached whenever the selected row is bound,
                    // including the case where the cell had no data and the tip stayed hidden.
                    holder.getView(R.id.adapter_tip).setAnimation(AnimationUtils.loadAnimation(context, R.anim.slie_from_bottom));
                } else {
                    holder.getView(R.id.adapter_tip).setVisibility(View.GONE);
                    holder.getView(R.id.adapter_tip).setAnimation(AnimationUtils.loadAnimation(context, R.anim.slie_to_bottom));
                }
            }
        } else {
            // Bottom rows reuse the left tip field as their only text.
            holder.setText(R.id.adapter_test_bottom_tv, list.get(position).getTip_left());
        }


    }

    @Override
    public int getItemCount() {
        // setList must have been called before the RecyclerView queries the adapter, since list is
        // read here without a null check.
        return list.size();
    }

    /**
     * Sets the font and name color on all three cells, then the names, then each value built by
     * Tools.setTextbignadsmall from that cell's data, color, the shared font value and unit.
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

    /**
     * The grade bar is hidden unless there is at least one ScheduleViewBean and a non-null value;
     * on this path the bar is shown and given the list and then the value.
     */
    private void showSchedu(List<ScheduleViewBean> list, ViewHolder holder, Float value) {
        if (list == null || list.size() == 0 || value == null) {
            holder.getScheduleGradeView(R.id.adapter_sg).setVisibility(View.GONE);
        } else {
            holder.getScheduleGradeView(R.id.adapter_sg).setVisibility(View.VISIBLE);
            holder.getScheduleGradeView(R.id.adapter_sg).setList(list);
            holder.getScheduleGradeView(R.id.adapter_sg).setValue(value);
        }

    }

    private void setOclicklistenter(ViewHolder holder, int position) {
        holder.getView(R.id.adapter_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tip visibility read here is the one set at the last bind of this row.
                // Example: with nothing open, tapping center of row 2 sets selectpotion 2,
                // clickview 2 and calls the listener with 2. Tapping center again finds the tip
                // visible and clickview 2, so selectpotion becomes -1 and the row closes without a
                // callback. Tapping right instead switches clickview to 3 and calls the listener
                // again.
                if (holder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE) {
                    if (clickview == 1) {
                        selectpotion = -1;
                        clickview = 1;
                    } else {
                        clickview = 1;
                        selectpotion = position;
                        if (onItemClick != null) {
                            onItemClick.onClick(selectpotion);
                        }
                    }
                } else {
                    selectpotion = position;
                    clickview = 1;
                    if (onItemClick != null) {
                        onItemClick.onClick(selectpotion);
                    }
                }
                // Rebinds all rows so the old selection closes and the new one opens; position is
                // the one captured at bind time, and each rebind refreshes it.
                notifyDataSetChanged();

            }
        });
        // Same toggle rule as the left cell, using clickview 2.
        holder.getView(R.id.adapter_ll_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE) {
                    if (clickview == 2) {
                        selectpotion = -1;
                        clickview = 2;
                    } else {
                        clickview = 2;
                        selectpotion = position;
                        if (onItemClick != null) {
                            onItemClick.onClick(selectpotion);
                        }
                    }
                } else {
                    selectpotion = position;
                    clickview = 2;
                    if (onItemClick != null) {
                        onItemClick.onClick(selectpotion);
                    }
                }

                notifyDataSetChanged();

            }
        });
        // Same toggle rule as the left cell, using clickview 3.
        holder.getView(R.id.adapter_ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE) {
                    if (clickview == 3) {
                        selectpotion = -1;
                        clickview = 3;
                    } else {
                        clickview = 3;
                        selectpotion = position;
                        if (onItemClick != null) {
                            onItemClick.onClick(selectpotion);
                        }
                    }
                } else {
                    selectpotion = position;
                    clickview = 3;
                    if (onItemClick != null) {
                        onItemClick.onClick(selectpotion);
                    }
                }

                notifyDataSetChanged();

            }
        });
    }


    /**
     * Optional; every call site checks it for null before calling.
     */
    private OnItemClick onItemClick;

    /**
     * Only stores the reference and does not call any notify method, so the caller must refresh
     * the adapter after replacing the list.
     */
    public void setList(List<NeedShowData> list) {
        this.list = list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Receives the row position when a cell is opened or switched; it is not called when a tap
     * closes the open cell.
     */
    public interface OnItemClick {
        void onClick(int selectpotion);
    }

}
