/*
 * Lists NeedShowData rows of two view types: CONTENT rows, each with three named value columns,
 * and BOTTOM rows that show a tip text. Tapping a column records the row and the column in
 * selectpotion and clickview, notifies the listener and refreshes the whole list. On the rebind,
 * the selected row reopens a tip panel for that column, with a grade bar, an arrow under the
 * column and the tip text. Tapping the same column while its panel is open clears the selection.
 * setList must be called before the list is displayed, because every method reads list.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Bean.NeedShowData;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;

import com.normevik.modulebase.bodyfatView.ScheduleViewBean;

import java.util.List;

public class TestResultAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * These values must match what NeedShowData.getType returns, since getItemViewType passes that
     * value straight through.
     */
    public static int CONTENT = 0;
    public static int BOTTOM = 1; //the bottom row with a tip text
    /**
     * Passed to Tools.setTextbignadsmall as the size for the data values.
     */
    private static int font = 21;  //font size of the data values
    private Context context;
    private List<NeedShowData> list;//list of texts to be displayed
    /**
     * -1 means no row is selected, so no tip panel is open.
     */
    private int selectpotion = -1;  //position of the selected row (with tip shown)
    private int clickview = 0;  //clicked column of the selected row (left to right: 1-3)
    private int oldselectpotion = -1;
    private OnItemClick onItemClick; //notified when a row is selected
    private Typeface typeface;  //display numbers in this typeface
    private boolean isnodata;
    private float showvalue;

    public TestResultAdapter(Context context) {
        this.context = context;
        // Loaded once per adapter; the font file must be present in the app's assets.
        typeface = Typeface.createFromAsset(context.getAssets(), "Oswald-Light-TTF.sfd.ttf");
    }

    public int getItemViewType(int position) {
        return list.get(position).getType();// each item's "type"
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than CONTENT is inflated as the bottom tip row.
        if (viewType == CONTENT) { // 0: row with three data columns
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_testresult, viewGroup, false));
        } else {  // 1: bottom row with a tip text
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_test_bottom, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        if (list.get(position).getType() == CONTENT) {
            // The order matters: the texts are set first, then every tip view is hidden, because
            // holders are recycled, and only after that does the selected row reopen its panel.
            settext(viewHolder, position);
            closeAllView(viewHolder);
            setOclicklistenter(viewHolder, position);
            if (selectpotion == position) {
                if (viewHolder.getView(R.id.adapter_tip).getVisibility() == View.GONE) {
                    // For example, tapping the centre column of row 2 sets selectpotion=2 and
                    // clickview=2. The panel opens only if that column's data string is not empty;
                    // otherwise the row stays collapsed.
                    if (clickview == 1) {
                        if (!list.get(position).getData_left().isEmpty()) {
                            viewHolder.getView(R.id.adapter_tip).setVisibility(View.VISIBLE);
                            viewHolder.getImageView(R.id.adapter_iv_left).setVisibility(View.VISIBLE);
                            // The grade bar receives this column's segment list and value;
                            // showSchedu hides it when either is missing.
                            showSchedu(list.get(position).getList_left(), viewHolder, list.get(position).getValue_left());
                            viewHolder.setText(R.id.adapter_tip_tv, list.get(position).getTip_left());
                        }

                    } else if (clickview == 2) {
                        if (!list.get(position).getData_center().isEmpty()) {
                            viewHolder.getView(R.id.adapter_tip).setVisibility(View.VISIBLE);
                            viewHolder.getImageView(R.id.adapter_iv_center).setVisibility(View.VISIBLE);
                            showSchedu(list.get(position).getList_center(), viewHolder, list.get(position).getValue_center());
                            viewHolder.setText(R.id.adapter_tip_tv, list.get(position).getTip_center());
                        }

                    } else if (clickview == 3) {
                        if (!list.get(position).getData_right().isEmpty()) {
                            viewHolder.getView(R.id.adapter_tip).setVisibility(View.VISIBLE);
                            viewHolder.getImageView(R.id.adapter_iv_right).setVisibility(View.VISIBLE);
                            showSchedu(list.get(position).getList_right(), viewHolder, list.get(position).getValue_right());
                            viewHolder.setText(R.id.adapter_tip_tv, list.get(position).getTip_right());
                        }
                    }
                    // The slide-in animation is attached even when an empty column left the panel
                    // hidden.
                    viewHolder.getView(R.id.adapter_tip).setAnimation(AnimationUtils.loadAnimation(context, R.anim.slie_from_bottom));
                } else {
                    viewHolder.getView(R.id.adapter_tip).setVisibility(View.GONE);
                    viewHolder.getView(R.id.adapter_tip).setAnimation(AnimationUtils.loadAnimation(context, R.anim.slie_to_bottom));
                }
            }
        } else {
            // Bottom rows reuse the left tip field as their only text.
            viewHolder.setText(R.id.adapter_test_bottom_tv, list.get(position).getTip_left());

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Applies the number typeface to the three data views and resets the name colors to font_2. It
     * then formats each data value with its own color, the shared font size and its unit.
     */
    private void settext(ViewHolder viewHolder, int position) {
        viewHolder.getTextView(R.id.adapter_data_tv_left).setTypeface(typeface);
        viewHolder.getTextView(R.id.adapter_data_tv_center).setTypeface(typeface);
        viewHolder.getTextView(R.id.adapter_data_tv_right).setTypeface(typeface);

        viewHolder.getTextView(R.id.adapter_name_tv_left).setTextColor(context.getResources().getColor(R.color.font_2));
        viewHolder.getTextView(R.id.adapter_name_tv_center).setTextColor(context.getResources().getColor(R.color.font_2));
        viewHolder.getTextView(R.id.adapter_name_tv_right).setTextColor(context.getResources().getColor(R.color.font_2));
        viewHolder.setText(R.id.adapter_name_tv_left, list.get(position).getName_left());
        viewHolder.setText(R.id.adapter_name_tv_center, list.get(position).getName_center());
        viewHolder.setText(R.id.adapter_name_tv_right, list.get(position).getName_right());
        viewHolder.setText(R.id.adapter_data_tv_left, Tools.setTextbignadsmall(context, list.get(position).getData_left(),
                list.get(position).getColor_left(), font, list.get(position).getUnit_left()));

        viewHolder.setText(R.id.adapter_data_tv_center, Tools.setTextbignadsmall(context, list.get(position).getData_center(),
                list.get(position).getColor_center(), font, list.get(position).getUnit_center()));
        viewHolder.setText(R.id.adapter_data_tv_right, Tools.setTextbignadsmall(context, list.get(position).getData_right(),
                list.get(position).getColor_right(), font, list.get(position).getUnit_right()));

    }

    /**
     * INVISIBLE keeps the arrows' space in the layout, while GONE collapses the tip panel
     * entirely.
     */
    private void closeAllView(ViewHolder viewHolder) {
        viewHolder.getImageView(R.id.adapter_iv_left).setVisibility(View.INVISIBLE);
        viewHolder.getImageView(R.id.adapter_iv_center).setVisibility(View.INVISIBLE);
        viewHolder.getImageView(R.id.adapter_iv_right).setVisibility(View.INVISIBLE);
        viewHolder.getView(R.id.adapter_tip).setVisibility(View.GONE);
    }

    private void showSchedu(List<ScheduleViewBean> list, ViewHolder viewHolder, Float myvalue) {
        // A null or empty segment list, or a null value, hides the grade bar instead of drawing a
        // bar with nothing to place.
        if (list == null || list.size() == 0 || myvalue == null) {
            viewHolder.getScheduleGradeView(R.id.adapter_sg).setVisibility(View.GONE);
        } else {
            viewHolder.getScheduleGradeView(R.id.adapter_sg).setVisibility(View.VISIBLE);

            viewHolder.getScheduleGradeView(R.id.adapter_sg).setList(list);
            viewHolder.getScheduleGradeView(R.id.adapter_sg).setValue(myvalue);
        }
    }

    /**
     * The three listeners differ only in their column number, 1 to 3. For example, tapping left on
     * row 2 selects it; tapping left again while its panel is open sets selectpotion to -1 and
     * collapses it; tapping centre instead switches the panel to the centre column.
     */
    private void setOclicklistenter(final ViewHolder viewHolder, final int position) {
        viewHolder.getView(R.id.adapter_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check reads the panel's visibility on this holder together with the last
                // clicked column to tell a second tap on the open column from a new choice.
                if (!(viewHolder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE && clickview == 1)) {
                    selectpotion = position;
                    // The listener is told only when a row is selected, never when one collapses.
                    if (onItemClick != null) {
                        onItemClick.onClick(selectpotion);
                    }
                } else {
                    selectpotion = -1;
                }
                // clickview is updated on both branches, so the column last tapped is remembered
                // even after a collapse.
                clickview = 1;
                TestResultAdapter.this.notifyDataSetChanged();
            }
        });
        viewHolder.getView(R.id.adapter_ll_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(viewHolder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE && clickview == 2)) {
                    selectpotion = position;
                    if (onItemClick != null) {
                        onItemClick.onClick(selectpotion);
                    }
                } else {
                    selectpotion = -1;
                }
                clickview = 2;
                TestResultAdapter.this.notifyDataSetChanged();
            }
        });
        viewHolder.getView(R.id.adapter_ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(viewHolder.getView(R.id.adapter_tip).getVisibility() == View.VISIBLE && clickview == 3)) {
                    selectpotion = position;
                    if (onItemClick != null) {
                        onItemClick.onClick(selectpotion);
                    }
                } else {
                    selectpotion = -1;
                }
                clickview = 3;
                TestResultAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * This does not refresh the view; the caller must notify the adapter after replacing the list.
     */
    public void setList(List<NeedShowData> list) {
        this.list = list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        /**
         * Receives the position of the newly selected row.
         */
        void onClick(int potion);
    }

}
