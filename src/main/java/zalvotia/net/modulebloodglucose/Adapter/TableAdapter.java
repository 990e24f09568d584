/*
 * Renders a day-by-day table in a RecyclerView: each DataTable becomes one row with a day label
 * and seven reading cells, for dawn, before and after each of the three meals, and bedtime. Every
 * cell follows the same rule. A color of 0 means there is no reading, so the cell is cleared on
 * white. Otherwise the value is printed, as a whole number when its point flag is 0. A cell whose
 * color is the normal color shows black text on white; any other color fills the cell and turns
 * its text white. The colors stored in DataTable are color resource ids, resolved here through
 * Resources.getColor. setList swaps the data and redraws all rows.
 */
package zalvotia.net.modulebloodglucose.Adapter;

import zalvotia.net.modulebloodglucose.Adapter.Bean.DataTable;
import zalvotia.net.modulebloodglucose.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to resolve the color resource ids stored in each DataTable.
     */
    private Context context;
    private List<DataTable> list;

    public TableAdapter(Context context, List<DataTable> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so no view types are needed.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blood_glucosr_adapter_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataTable dataTable = list.get(position);
        holder.tv_month.setText(dataTable.getDay());
        //凌晨
        if (dataTable.getColorDawn() == 0) {
            // 0 works as the "no reading" marker because a valid resource id is never 0. The white
            // background and empty text clear anything left over from a recycled row.
            holder.tv_dawn.setBackgroundColor(context.getResources().getColor(R.color.public_white));
            holder.tv_dawn.setText("");
        } else {
            // Adding 0 leaves the value unchanged. With point 0, a value of 7.0 prints as "7"
            // because the int cast drops the fraction; any other point value keeps Java's default
            // text, e.g. "7.5".
            String valueDawn = dataTable.getValueDawnPoint() == 0 ? (int) (dataTable.getValueDawn() + 0) + "" : (dataTable.getValueDawn() + 0) + "";
            holder.tv_dawn.setText(valueDawn);
            // This compares resource ids, not resolved colors, so only the exact
            // bloodglucose_normal id gets the black-on-white style.
            if (dataTable.getColorDawn() == R.color.bloodglucose_normal) {
                holder.tv_dawn.setBackgroundColor(context.getResources().getColor(R.color.public_white));
                holder.tv_dawn.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            } else {
                // Any other color id fills the cell, and the text turns white on top of it.
                holder.tv_dawn.setBackgroundColor(context.getResources().getColor(dataTable.getColorDawn()));
                holder.tv_dawn.setTextColor(context.getResources().getColor(R.color.public_white));
            }
        }

        //早餐后
        if (dataTable.getColorBb() == 0) {
            // Same empty-cell rule as dawn, applied to the after-breakfast cell.
            holder.tv_breakfast_b.setBackgroundColor(context.getResources().getColor(R.color.public_white));
            holder.tv_breakfast_b.setText("");
        } else {
            // The after-breakfast value has its own point flag, so one row can mix whole and
            // decimal numbers.
            String valueBb = dataTable.getValueBbPoint() == 0 ? (int) (dataTable.getValueBb() + 0) + "" : (dataTable.getValueBb() + 0) + "";
            holder.tv_breakfast_b.setText(valueBb);
            // Normal-color test for the after-breakfast cell, matching the dawn cell.
            if (dataTable.getColorBb() == R.color.bloodglucose_normal) {
                holder.tv_breakfast_b.setBackgroundColor(context.getResources().getColor(R.color.public_white));
                holder.tv_breakfast_b.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            } else {
                holder.tv_breakfast_b.setBackgroundColor(context.getResources().getColor(dataTable.getColorBb()));
                holder.tv_breakfast_b.setTextColor(context.getResources().getColor(R.color.public_white));
            }
        }

        //早餐前
        if (dataTable.getColorBa() == 0) {
            // Before-breakfast cell: color 0 clears it on white.
            holder.tv_breakfast_a.setBackgroundColor(context.getResources().getColor(R.color.public_white));
            holder.tv_breakfast_a.setText("");
        } else {
            // The before-breakfast value is formatted the same way, using its own point flag.
            String valueBa = dataTable.getValueBaPoint() == 0 ? (int) (dataTable.getValueBa() + 0) + "" : (dataTable.getValueBa() + 0) + "";
            holder.tv_breakfast_a.setText(valueBa);
            if (dataTable.getColorBa() == R.color.bloodglucose_normal) {
                holder.tv_breakfast_a.setBackgroundColor(context.getResources().getColor(R.color.public_white));
                holder.tv_breakfast_a.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            } else {
                holder.tv_breakfast_a.setBackgroundColor(context.getResources().getColor(dataTable.getColorBa()));
                holder.tv_breakfast_a.setTextColor(context.getResources().getColor(R.color.public_white));
            }
        }
        //午餐后
        if (dataTable.getColorLb() == 0) {
            // After-lunch cell: color 0 clears it on white.
            holder.tv_lunch_b.setBackgroundColor(context.getResources().getColor(R.color.public_white));
            holder.tv_lunch_b.setText("");
        } else {
            // The after-lunch value is printed whole when its point flag is 0.
            String valueLb = dataTable.getValueLbPoint() == 0 ? (int) (dataTable.getValueLb() + 0) + "" : (dataTable.getValueLb() + 0) + "";
            holder.tv_lunch_b.setText(valueLb);
            if (dataTable.getColorLb() == R.color.bloodglucose_normal) {
                holder.tv_lunch_b.setBackgroundColor(context.getResources().getColor(R.color.public_white));
                holder.tv_lunch_b.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            } else {
                holder.tv_lunch_b.setBackgroundColor(context.getResources().getColor(dataTable.getColorLb()));
                holder.tv_lunch_b.setTextColor(context.getResources().getColor(R.color.public_white));
            }
        }
        //午餐前
        if (dataTable.getColorLa() == 0) {
            // Before-lunch cell: color 0 clears it on white.
            holder.tv_lunch_a.setBackgroundColor(context.getResources().getColor(R.color.public_white));
            holder.tv_lunch_a.setText("");
        } else {
            // The before-lunch value is formatted the same way, using its own point flag.
            String valueLa = dataTable.getValueLaPoint() == 0 ? (int) (dataTable.getValueLa() + 0) + "" : (dataTable.getValueLa() + 0) + "";
            holder.tv_lunch_a.setText(valueLa);
            if (dataTable.getColorLa() == R.color.bloodglucose_normal) {
                holder.tv_lunch_a.setBackgroundColor(context.getResources().getColor(R.color.public_white));
                holder.tv_lunch_a.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            } else {
                holder.tv_lunch_a.setBackgroundColor(context.getResources().getColor(dataTable.getColorLa()));
                holder.tv_lunch_a.setTextColor(context.getResources().getColor(R.color.public_white));
            }
        }
        //晚餐后
        if (dataTable.getColorDb() == 0) {
            // After-dinner cell: color 0 clears it on white.
            holder.tv_dinner_b.setBackgroundColor(context.getResources().getColor(R.color.public_white));
            holder.tv_dinner_b.setText("");
        } else {
            // The after-dinner value is printed whole when its point flag is 0.
            String valueDb = dataTable.getValueDbPoint() == 0 ? (int) (dataTable.getValueDb() + 0) + "" : (dataTable.getValueDb() + 0) + "";
            holder.tv_dinner_b.setText(valueDb);
            if (dataTable.getColorDb() == R.color.bloodglucose_normal) {
                holder.tv_dinner_b.setBackgroundColor(context.getResources().getColor(R.color.public_white));
                holder.tv_dinner_b.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            } else {
                holder.tv_dinner_b.setBackgroundColor(context.getResources().getColor(dataTable.getColorDb()));
                holder.tv_dinner_b.setTextColor(context.getResources().getColor(R.color.public_white));
            }
        }
        //晚餐前
        if (dataTable.getColorDa() == 0) {
            // Before-dinner cell: color 0 clears it on white.
            holder.tv_dinner_a.setBackgroundColor(context.getResources().getColor(R.color.public_white));
            holder.tv_dinner_a.setText("");
        } else {
            // The before-dinner value is formatted the same way, using its own point flag.
            String valueDa = dataTable.getValueDaPoint() == 0 ? (int) (dataTable.getValueDa() + 0) + "" : (dataTable.getValueDa() + 0) + "";
            holder.tv_dinner_a.setText(valueDa);
            if (dataTable.getColorDa() == R.color.bloodglucose_normal) {
                holder.tv_dinner_a.setBackgroundColor(context.getResources().getColor(R.color.public_white));
                holder.tv_dinner_a.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            } else {
                holder.tv_dinner_a.setBackgroundColor(context.getResources().getColor(dataTable.getColorDa()));
                holder.tv_dinner_a.setTextColor(context.getResources().getColor(R.color.public_white));
            }
        }
        //睡觉前
        if (dataTable.getColorS() == 0) {
            // Bedtime cell, last of the seven: color 0 clears it on white.
            holder.tv_sleep.setBackgroundColor(context.getResources().getColor(R.color.public_white));
            holder.tv_sleep.setText("");
        } else {
            // The bedtime value follows the same point-flag rule as the other cells.
            String valueS = dataTable.getValueSPoint() == 0 ? (int) (dataTable.getValueS() + 0) + "" : (dataTable.getValueS() + 0) + "";
            holder.tv_sleep.setText(valueS);
            // The normal color shows black text on white; any other color fills the bedtime cell.
            if (dataTable.getColorS() == R.color.bloodglucose_normal) {
                holder.tv_sleep.setBackgroundColor(context.getResources().getColor(R.color.public_white));
                holder.tv_sleep.setTextColor(context.getResources().getColor(R.color.blackTextColor));
            } else {
                holder.tv_sleep.setBackgroundColor(context.getResources().getColor(dataTable.getColorS()));
                holder.tv_sleep.setTextColor(context.getResources().getColor(R.color.public_white));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list shows no rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_month;//日期
        private TextView tv_dawn;//凌晨
        private TextView tv_breakfast_b;//早餐后
        private TextView tv_breakfast_a;//早餐前
        private TextView tv_lunch_b;//午餐后
        private TextView tv_lunch_a;//午餐前
        private TextView tv_dinner_b;//晚餐后
        private TextView tv_dinner_a;//晚餐前
        private TextView tv_sleep;//睡前

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every id looked up here must exist in blood_glucosr_adapter_table, because
            // onBindViewHolder uses each view without checking for null.
            tv_month = itemView.findViewById(R.id.tv_month);
            tv_dawn = itemView.findViewById(R.id.tv_dawn);
            tv_breakfast_b = itemView.findViewById(R.id.tv_breakfast_b);
            tv_breakfast_a = itemView.findViewById(R.id.tv_breakfast_a);
            tv_lunch_b = itemView.findViewById(R.id.tv_lunch_b);
            tv_lunch_a = itemView.findViewById(R.id.tv_lunch_a);
            tv_dinner_b = itemView.findViewById(R.id.tv_dinner_b);
            tv_dinner_a = itemView.findViewById(R.id.tv_dinner_a);
            tv_sleep = itemView.findViewById(R.id.tv_sleep);
        }
    }

    /**
     * Replaces the whole table and redraws every row.
     */
    public void setList(List<DataTable> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
