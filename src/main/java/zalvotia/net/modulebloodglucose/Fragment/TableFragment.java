/*
 * Shows one month of records as a table with one row per day. Data arrives through setTableMap,
 * which takes a map keyed by year-month strings, or through the date dialog or popup when the user
 * picks a month. Each path stores currentTime and calls addData, which looks up that month's list
 * and calls showdata. showdata pads the list to one row per day, or shows the no-data panel when
 * the month is empty, then updates the adapter and scrolls to the last day that has a record.
 * Nothing renders until findView has bound the views.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.Adapter.Bean.DataTable;
import zalvotia.net.modulebloodglucose.Adapter.TableAdapter;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.DialogUtil;
import zalvotia.net.modulebloodglucose.View.SetDatePopupWindow;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableFragment extends BaseFragment {

    private RecyclerView rl_table;
    private TableAdapter tableAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<DataTable> list;
    /**
     * Year-month text such as "2020-07". It is split on "-" for year and month, and it is used
     * unchanged as the lookup key in tableMap.
     */
    private String currentTime = "2020-07";
    private String[] monthTimes;
    private TextView tv_time;
    private Map<String, List<DataTable>> tableMap;
    private ConstraintLayout cons_no_data;
    /**
     * Index into monthTimes for the header label. It stays 0 until addData parses the month part
     * of currentTime.
     */
    private int currentMonth;

    public TableFragment() {
        LayoutId = R.layout.blood_glucosr_fragment_table;
    }

    @Override
    protected void OnclickEvent(int id) {    }

    @Override
    protected void findView(View views) {
        rl_table = (RecyclerView) views.findViewById(R.id.rl_table);
        tv_time = (TextView) views.findViewById(R.id.time);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rl_table.setLayoutManager(mLinearLayoutManager);
        cons_no_data = (ConstraintLayout) views.findViewById(R.id.cons_no_data);
    }

    @Override
    protected void initData() {
        monthTimes = getResources().getStringArray(R.array.month_time);
        showdata();
    }

    private void showdata() {
        // Data set before the views exist stays in list, and initData renders it later.
        if (rl_table == null) return;
        tv_time.setText(monthTimes[currentMonth]);
        int position = 0;
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            cons_no_data.setVisibility(View.GONE);

            // Rebuild the list with one entry per day of the month, keeping existing records
            List<DataTable> oldList = new ArrayList<>(list);
            list.clear();
            String year = currentTime.split("-")[0];
            String month = currentTime.split("-")[1];
            int index;
            // Records whose day is past the month's length, such as "31" in April, are left out of
            // the rebuilt list.
            for (int day = 1; day <= getDaysByMonth(Integer.parseInt(year), Integer.parseInt(month)); day++) {
                index = day;
                DataTable dataTable = new DataTable();
                boolean b = false;
                for (DataTable dt : oldList) {
                    // A match needs the exact unpadded text, so "7" matches but "07" does not. If
                    // two records share a day, only the first is kept.
                    if (dt.getDay() != null && dt.getDay().equals(index + "")) {
                        dataTable = dt;
                        // This ends at the last matched day. For example, records on days 3 and 17
                        // leave position at 16.
                        position = day - 1;
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    dataTable.setDay(index + "");
                }
                list.add(dataTable);
            }
        } else {
            cons_no_data.setVisibility(View.VISIBLE);
            list.clear();
        }

        if (tableAdapter == null) {
            tableAdapter = new TableAdapter(getContext(), list);
            rl_table.setAdapter(tableAdapter);
        } else {
            tableAdapter.setList(list);
            tableAdapter.notifyDataSetChanged();
        }
        if (list.size() > 0) {
            int finalPosition = position;
            // Posting waits for layout so the row and the list have measured heights.
            rl_table.post(() -> {
                View view = rl_table.getChildAt(0);
                // No row laid out yet while the table is hidden and was empty (another month).
                if (view == null) return;
                int recyclerViewHeight = rl_table.getMeasuredHeight();
                int itemHeight = view.getMeasuredHeight();
                // Using the list height minus one row height as the offset places the target row
                // at the bottom of the visible area.
                int offset = recyclerViewHeight - itemHeight;
                mLinearLayoutManager.scrollToPositionWithOffset(finalPosition, offset);
            });
        }
    }

    private int getDaysByMonth(int year, int month) {
        switch (month) {
            case 2:
                // 2020 and 2000 give 29, while 1900 gives 28.
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
                    return 29;
                else
                    return 28;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
        }
        // A month outside 1 to 12 falls through to 31.
        return 31;
    }

    public void setTableMap(Map<String, List<DataTable>> tableMap, String time) {
        this.tableMap = tableMap;
        // A null time keeps the month that was already selected.
        if (time != null) {
            currentTime = time;
        }
        addData();

    }

    public void showDateSelectDialog() {
        if (getActivity() == null || tv_time == null) return;
        DialogUtil.showDateSelectDialog(getActivity(), currentTime, new DialogUtil.DialogListener() {
            @Override
            public void onString(String time) {
                currentTime = time;
                addData();
            }
        });
    }

    public void showTimeDalog() {
        if (getContext() == null || tv_time == null) return;
        SetDatePopupWindow window = new SetDatePopupWindow(getContext(), currentTime, "2019-01", new SetDatePopupWindow.OnBirthChangeListener() {
            @Override
            public void onBirthChanged(String time) {
                currentTime = time;
                addData();
            }
        }, getResources().getString(R.string.bloodsugar_select_date), R.color.bloodglucos_them);
        showPopup(rl_table, window, Gravity.CENTER);
    }

    private void addData() {
        try {
            // If parsing fails, currentMonth keeps its old value, but the lookup below still uses
            // the new currentTime.
            String month = currentTime.split("-")[1];
            currentMonth = Integer.parseInt(month);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tableMap != null) {
            // A missing key gives null, so showdata creates an empty list and shows the no-data
            // panel.
            list = tableMap.get(currentTime);
        } else {
            list = null;
        }
        showdata();
    }

    @Override
    public void chageTheme(int theme) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

}
