/*
 * Shows a popup with two wheels for picking a year and a month, bounded below by a start date and
 * above by the current month, and reports the pick as a "yyyy-MM" string. The constructor parses
 * the start date and the initial date. initViews then finds the wheels and creates their adapters,
 * initData fills the year and month lists and positions both wheels, and initListener wires the
 * wheels. A year change recomputes the last allowed month through setMonth and rebuilds the month
 * list in updateMonthUI. The fields selectYear and selectMonth hold the pick, and onClick reads
 * them on confirm.
 */
package zalvotia.net.modulebloodglucose.View;

import zalvotia.net.modulebloodglucose.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.widget.wheel.OnWheelChangedListener;
import com.normevik.modulebase.widget.wheel.OnWheelScrollListener;
import com.normevik.modulebase.widget.wheel.WheelView;
import com.normevik.modulebase.widget.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class SetDatePopupWindow extends PopupWindow implements View.OnClickListener {

    private WheelView wv_change_birth_year;
    private WheelView wv_change_birth_month;

    /**
     * Initial date to preselect; it stays empty when the caller passes null, an empty string,
     * noBirth or text without a dash, and then initData preselects the current year and month.
     */
    private String birth = "";
    /**
     * Date treated as "no value" for birth; the shorter constructor also passes it as the start
     * date.
     */
    private static String noBirth = "2019-01-01";
    private static final String DATE_SPLIT = "-";

    /**
     * Lower bound of the year wheel, and of the month wheel within that year; the constructor
     * replaces these when startDate contains a dash.
     */
    private int startYear = 1900, startMon = 1;
    /**
     * initYears and initMonths clear and refill these lists in place rather than assigning new
     * ones.
     */
    private ArrayList<String> array_years = new ArrayList<>();
    private ArrayList<String> array_months = new ArrayList<>();

    private Context mContext;
    private OnBirthChangeListener listener;
    private WheelTextAdapter mYearAdapter;
    private WheelTextAdapter mMonthAdapter;

    /**
     * Current pick as text; selectYear is the four-digit year, and selectMonth can be unpadded
     * (for example "3") after setDate until getTwoBit pads it.
     */
    private String selectYear;
    private String selectMonth;
    private int mSelectedColor = R.color.colorMain;//选中的颜色

    public interface OnBirthChangeListener {
        void onBirthChanged(String birth);
    }

    /**
     * Selected year and month as numbers, seeded with today's values in the constructor and
     * overwritten by setDate and by year changes.
     */
    private int currentYear;
    private int currentMonth;
    /**
     * Last selectable month of currentYear: 12, or the current month when currentYear is this
     * year.
     */
    private int month;
    private int mUnselectedColor = R.color.lightGrayTextColor;//未选中的颜色

    public SetDatePopupWindow(final Context context, String birth, String startDate, OnBirthChangeListener listener, String title, int selectedColor) {
        super(context);
        // Seeded before initViews, which uses these values to position the wheels.
        currentYear = getYear();
        currentMonth = getMonth();

        mContext = context;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.blood_glucosr_popup_window_date, null);
        setContentView(view);
        // A selectedColor of 0 keeps the default colour resource.
        if (selectedColor != 0){
            mSelectedColor = selectedColor;
        }

        setBackgroundDrawable(null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The popup is 80% of the display width, e.g. 1080 px gives 864 px.
        setWidth((int) (width * 0.8));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.BottomDialogAnimation);

        //点击内容区域上方时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View ll_pop_birth = view.findViewById(R.id.ll_pop_birth);
                int top = ll_pop_birth.getTop();
                int y = (int) event.getY();
                // Dismisses only on release, and returns true so every touch on the content view
                // is consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        TextView tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(title);

        // A start date such as "2015-06-20" gives startYear 2015 and startMon 6; text without a
        // dash keeps 1900 and 1.
        if (!TextUtils.isEmpty(startDate) && startDate.contains(DATE_SPLIT)) {
            String[] startTimeArray = startDate.split(DATE_SPLIT);
            if (startTimeArray.length > 0) {
                startYear = Integer.valueOf(startTimeArray[0]);
                startMon = Integer.valueOf(startTimeArray[1]);
            }
        }

        if (birth != null && !birth.equals("") && !birth.equals(noBirth) && birth.contains(DATE_SPLIT)) {
            this.birth = birth;
        }
        // initViews must run first, because it finds the wheels and creates the adapters that
        // initData and initListener use.
        initViews(view);
        initData();
        initListener();

    }

    private void initListener() {
        wv_change_birth_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String text = (String) mYearAdapter.getItemText(wheel
                        .getCurrentItem());
                // Year items come from initYears as four-digit numbers, so the first four
                // characters are the year.
                selectYear = text.substring(0, 4);
                mYearAdapter.setSelectedText(text);
                currentYear = Integer.parseInt(selectYear);
                // setMonth must run before updateMonthUI, which reads month as the upper bound of
                // the rebuilt month list.
                setMonth(currentYear);
                updateMonthUI(currentYear);
            }
        });
        wv_change_birth_year.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mYearAdapter.getItemText(wheel
                        .getCurrentItem());
                selectYear = text.substring(0, 4);
                mYearAdapter.setSelectedText(text);
            }
        });

        wv_change_birth_month.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String text = (String) mMonthAdapter.getItemText(wheel
                        .getCurrentItem());
                // initMonths pads every month to two characters, so these are the whole month
                // number.
                selectMonth = text.substring(0, 2);
                mMonthAdapter.setSelectedText(text);

            }
        });
        wv_change_birth_month.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String text = (String) mMonthAdapter.getItemText(wheel
                        .getCurrentItem());
                selectMonth = text.substring(0, 2);
                mMonthAdapter.setSelectedText(text);
            }
        });
    }

    /**
     * Forwards startDate in the birth position and noBirth as the lower bound, so this popup's
     * years and months start at noBirth's year and month.
     */
    public SetDatePopupWindow(Context context, String startDate, OnBirthChangeListener listener, String title, int id) {
        this(context, startDate, noBirth, listener, title, id);
    }

    public void initData() {
        if (!TextUtils.isEmpty(birth) && birth.contains(DATE_SPLIT)) {
            String[] ageStr = birth.split(DATE_SPLIT);
            // For example "2020-05" gives setDate(2020, 5), which caps month at 12 unless 2020 is
            // the current year.
            setDate(Integer.valueOf(ageStr[0]), Integer.valueOf(ageStr[1]));
        } else {
            setDate(getYear(), getMonth());
        }

        // Years run from startYear through the current year, so a year's index is its offset from
        // startYear, e.g. 2020 with start 2019 gives 1.
        initYears(startYear, getYear());
        wv_change_birth_year.invalidateWheel(true);
        wv_change_birth_year.setCurrentItem(currentYear - startYear);
        mYearAdapter.setCurrentIndex(currentYear - startYear);


        wv_change_birth_month.invalidateWheel(true);
        // Months start at startMon only when the selected year is the start year, otherwise at 1.
        // They stop at the current month when the selected year is the current year.
        if (currentYear != startYear) {
            if (currentYear != getYear()) {
                initMonths(1, 12);
            } else {
                initMonths(1, getMonth());
            }
            wv_change_birth_month.setCurrentItem(currentMonth - 1);
            mMonthAdapter.setCurrentIndex(currentMonth - 1);
        } else {
            // In the start year the list begins at startMon, so the index is offset by it, e.g.
            // startMon 6 and currentMonth 8 give index 2.
            initMonths(startMon, month);
            wv_change_birth_month.setCurrentItem(currentMonth - startMon);
            mMonthAdapter.setCurrentIndex(currentMonth - startMon);
        }
    }


    private void initViews(View view) {
        wv_change_birth_year = (WheelView) view.findViewById(R.id.wv_change_select_one);
        wv_change_birth_month = (WheelView) view.findViewById(R.id.wv_change_select_two);

        mYearAdapter = new WheelTextAdapter(mContext, array_years, currentYear - 2, mSelectedColor, mUnselectedColor);
        wv_change_birth_year.setVisibleItems(5);
        wv_change_birth_year.setViewAdapter(mYearAdapter);
        wv_change_birth_year.setCurrentItem(currentYear - startYear);

        mMonthAdapter = new WheelTextAdapter(mContext, array_months, currentMonth - startMon, mSelectedColor, mUnselectedColor);
        wv_change_birth_month.setVisibleItems(5);
        wv_change_birth_month.setViewAdapter(mMonthAdapter);
        wv_change_birth_month.setCurrentItem(currentMonth - startMon);

        TextView btn_pop_cancel = (TextView) view.findViewById(R.id.btn_pop_cancel);
        TextView btn_pop_query = (TextView) view.findViewById(R.id.btn_pop_query);
        btn_pop_cancel.setOnClickListener(this);
        btn_pop_query.setOnClickListener(this);
        //底部确定的颜色
        btn_pop_query.setBackground(ChangeIconColorUtil.getTintDrawable(mContext, R.drawable.bg_btn_rectangle_blue, mContext.getResources().getColor(mSelectedColor)));

    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_pop_query) {
            // For example selectYear "2021" and selectMonth "3" give "2021-03".
            String birthday = this.selectYear + DATE_SPLIT + getTwoBit(selectMonth);
            listener.onBirthChanged(birthday);
        }
    }


    /**
     * Rebuilds the month list for the newly chosen year and moves the previous month into its
     * range. With start 2019-06, choosing 2019 while "03" is selected raises it to 6 at index 0.
     * Choosing the current year in April while "11" is selected lowers it to 4, with the list 01
     * to 04.
     */
    private void updateMonthUI(int year) {

        int tempMonth = Integer.parseInt(selectMonth);
        int baseMonth;
        if (year == startYear) {
            baseMonth = startMon;
            if (tempMonth < baseMonth) {
                tempMonth = baseMonth;
            }
        } else {
            baseMonth = 1;
        }
        if (year == getYear() && tempMonth > getMonth()) {
            tempMonth = getMonth();
            initMonths(baseMonth, getMonth());
        } else {
            initMonths(baseMonth, month);
        }
        if (tempMonth > month) {
            tempMonth = month;
        }
        if (mMonthAdapter == null) {
            mMonthAdapter = new WheelTextAdapter(mContext, array_months, tempMonth - baseMonth, mSelectedColor, mUnselectedColor);
        } else {
            mMonthAdapter.initData(array_months, tempMonth - baseMonth);
        }
        wv_change_birth_month.invalidateWheel(true);
        // Stored padded so that the substring reads in the month listeners and onClick see two
        // digits.
        selectMonth = getTwoBit(String.valueOf(tempMonth));
        wv_change_birth_month.setCurrentItem(tempMonth - baseMonth);
    }

    /**
     * Fills the years from x to m inclusive as text, leaving the list empty when x is greater than
     * m.
     */
    private void initYears(int x, int m) {
        if (array_years != null) {
            array_years.clear();
            while (x <= m) {
                array_years.add(x + "");
                x++;
            }
        }
    }

    /**
     * Fills the months from x to m inclusive, each padded to two digits, e.g. 1..3 gives "01",
     * "02", "03".
     */
    private void initMonths(int x, int m) {
        if (array_months != null) {
            array_months.clear();
            while (x <= m) {
                array_months.add(getTwoBit(String.valueOf(x)));
                x++;
            }
        }
    }

    /**
     * 获得当前年
     */
    private int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获得月
     */
    private int getMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Sets the selected year and month, then sets month to the last allowed month for that year.
     */
    private void setDate(int y, int m) {
        selectYear = y + "";
        selectMonth = m + "";
        currentYear = y;
        currentMonth = m;
        if (y == getYear()) {        //如果是今年
            month = getMonth();//月份就选择当前月份
        } else {
            month = 12;    //否则 12个月
        }
    }

    private void setMonth(int y) {
        if (y != getYear()) {        //如果不是今年
            month = 12;//12个月
        } else {
            month = getMonth();    //否则 月份就选择当前月份
        }
    }

    /**
     * Pads one-character text with a leading zero, e.g. "7" becomes "07"; longer text is returned
     * unchanged.
     */
    private static String getTwoBit(String m) {
        if (m.length() < 2) {
            m = "0" + m;
        }
        return m;
    }

}
