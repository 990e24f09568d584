/*
 * Builds a three-column year/month/day picker from an inflated layout. Each column is a vertical
 * RecyclerView that snaps to items through a LinearSnapHelper. Years run from 1900 to the current
 * year, months stop at the current month within the current year, and days stop at the month's
 * length or at today within the current month, so the lists never offer a later date. Scrolling
 * cascades: a year scroll rebuilds the month list and calls the month handler, which rebuilds the
 * day list and calls the day handler. Each column's value is read from its layout manager's first
 * visible position, and two rules are drawn over the children.
 */
package com.normevik.HeightMeterBroadcast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.adapter.DateSelectorAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DateSelectorView extends LinearLayoutCompat {
    private RecyclerView mRvYear,mRvMonth,mRvDay;
    /**
     * Each list holds zero-padded numbers as strings and is refilled in place by initList, so
     * every field keeps the same instance that was passed to its adapter.
     */
    private ArrayList<String> mListMonth,mListDay,mListYear;
    private DateSelectorAdapter mAdapterMonth,mAdapterDay,mAdapterYear;
    private LinearLayoutManager mManagerYear,mManagerMonth,mManagerDay;
    /**
     * Parses the entry at the first visible position. It returns -1 when nothing is laid out or
     * when the position lies past the end of the list, which can happen right after the list was
     * shortened.
     */
    public int getSelectYear(){
        int position = mManagerYear.findFirstVisibleItemPosition();
        int year = -1;
        if (position != RecyclerView.NO_POSITION && position < mListYear.size()) {
            year = Integer.parseInt(mListYear.get(position));
        }
        return year;
    }
    /**
     * Same lookup for the month column; onMonthScroll substitutes the current month when this
     * returns -1.
     */
    public int getSelectMonth(){
        int position = mManagerMonth.findFirstVisibleItemPosition();
        int month = -1;
        if (position != RecyclerView.NO_POSITION && position < mListMonth.size()) {
            month = Integer.parseInt(mListMonth.get(position));
        }
        return month;
    }
    /**
     * Same lookup for the day column; onMonthScroll reads it before rebuilding the day list to
     * decide whether to jump to the end.
     */
    public int getSelectDay(){
        int position = mManagerDay.findFirstVisibleItemPosition();
        int day = -1;
        if (position != RecyclerView.NO_POSITION && position < mListDay.size()) {
            day = Integer.parseInt(mListDay.get(position));
        }
        return day;
    }
    public DateSelectorView(Context context) {
        this(context,null);
    }

    public DateSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public DateSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is inflated with this view as the attached parent, so the three RecyclerViews
        // become children that init finds by id.
        init(LayoutInflater.from(context).inflate(R.layout.layout_height_meter_date_selector_broadcast,this,true));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the rules sit on top of the scrolling lists.
        super.dispatchDraw(canvas);
        drawLine(canvas);
    }

    /**
     * Draws two horizontal rules, at one third and at two thirds of this view's height. Each rule
     * has three segments as wide as the year, month and day lists, leaving out the horizontal gaps
     * between the lists.
     */
    private void drawLine(Canvas canvas){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.BUTT);   // 设置两端无圆弧
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.colorFont2));
        paint.setStrokeWidth(1);

        Path path = new Path();
        float posY = (getHeight()/3f) * 1;
        float posX1= 0;
        float posX2 = 0;
        path.moveTo(0, posY);
        posX1 = posX2 + mRvYear.getWidth();
        path.lineTo(posX1, posY);
        canvas.drawPath(path, paint);
        // Skips the gap between the year and month lists. For a year list at x 0 with width 100
        // and a month list at x 110, the gap is 10, so the month segment starts at 100 + 10 = 110.
        posX2 = posX1 + (mRvMonth.getX() - (mRvYear.getX()+mRvYear.getWidth()));
        path.moveTo(posX2, posY);
        posX1 = posX2 + mRvMonth.getWidth();
        path.lineTo(posX1, posY);
        canvas.drawPath(path, paint);
        posX2 = posX1 + (mRvDay.getX() - (mRvMonth.getX()+mRvMonth.getWidth()));
        path.moveTo(posX2, posY);
        posX1 = posX2 + mRvDay.getWidth();
        path.lineTo(posX1, posY);
        canvas.drawPath(path, paint);

        // The second rule repeats the same three segments at two thirds of the height.
        path = new Path();
        posY = (getHeight()/3f) * 2;
        posX1= 0;
        posX2 = 0;
        path.moveTo(0, posY);
        posX1 = posX2 + mRvYear.getWidth();
        path.lineTo(posX1, posY);
        canvas.drawPath(path, paint);
        posX2 = posX1 + (mRvMonth.getX() - (mRvYear.getX()+mRvYear.getWidth()));
        path.moveTo(posX2, posY);
        posX1 = posX2 + mRvMonth.getWidth();
        path.lineTo(posX1, posY);
        canvas.drawPath(path, paint);
        posX2 = posX1 + (mRvDay.getX() - (mRvMonth.getX()+mRvMonth.getWidth()));
        path.moveTo(posX2, posY);
        posX1 = posX2 + mRvDay.getWidth();
        path.lineTo(posX1, posY);
        canvas.drawPath(path, paint);
    }
    /**
     * Order matters here: the lists are filled before the adapters are built, and the layout
     * managers exist before any scroll call or selection query.
     */
    private void init(View view){
        mListYear = new ArrayList<String>();
        mListMonth = new ArrayList<String>();
        mListDay = new ArrayList<String>();
        //初始化数据
        initList(mListYear,1900,getCurYear());
        // Month and day start capped at the current month and day, matching the current year that
        // the year column is scrolled to.
        initList(mListMonth,1,getCurMonth());
        initList(mListDay,1,getCurDay());

        mRvYear = view.findViewById(R.id.rv_time_year);
        mRvMonth = view.findViewById(R.id.rv_time_month);
        mRvDay = view.findViewById(R.id.rv_time_day);

        // 创建适配器
        mAdapterYear = new DateSelectorAdapter(mListYear);
        mAdapterMonth = new DateSelectorAdapter(mListMonth);
        mAdapterDay = new DateSelectorAdapter(mListDay);
        // 设置 LayoutManager
        mManagerYear = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        mManagerMonth = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        mManagerDay = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);

        mRvYear.setLayoutManager(mManagerYear);
        mRvMonth.setLayoutManager(mManagerMonth);
        mRvDay.setLayoutManager(mManagerDay);

        mRvYear.setAdapter(mAdapterYear);
        mRvMonth.setAdapter(mAdapterMonth);
        mRvDay.setAdapter(mAdapterDay);
        // Nested scrolling is turned off so each list's scrolls are not shared with an enclosing
        // scrolling parent.
        mRvYear.setNestedScrollingEnabled(false);
        mRvMonth.setNestedScrollingEnabled(false);
        mRvDay.setNestedScrollingEnabled(false);

        // 绑定RecyclerView和LinearSnapHelper
        LinearSnapHelper snapHelperYear= new LinearSnapHelper();
        LinearSnapHelper snapHelperMonth = new LinearSnapHelper();
        LinearSnapHelper snapHelperDay = new LinearSnapHelper();
        // Each list gets its own helper, because a snap helper attaches to a single RecyclerView.
        // The helper settles each fling with an item centred.
        snapHelperYear.attachToRecyclerView(mRvYear);
        snapHelperMonth.attachToRecyclerView(mRvMonth);
        snapHelperDay.attachToRecyclerView(mRvDay);

        // 添加滚动监听器
        mRvYear.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both a state change and every scroll step refresh the selection, so the
                // highlight and the dependent lists follow the finger as well as the final snap.
                onYearScroll();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onYearScroll();
            }
        });
        mRvMonth.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onMonthScroll();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onMonthScroll();
            }
        });
        mRvDay.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onDayScroll();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onDayScroll();
            }
        });
        // Heights are 0 until the first layout pass, so the padding and scroll offsets are applied
        // here once. The listener removes itself so this does not run again on later layouts.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The padding is derived from the year list's height and applied to all three
                // lists. For example, a list 300 px tall gets 149 px at top and bottom.
                int p = (mRvYear.getHeight() / 2) - 1;
                mRvYear.setPadding(0, p,0, p);
                mRvMonth.setPadding(0, p,0, p);
                mRvDay.setPadding(0, p,0, p);
                moveYearToEnd();
                moveMonthToEnd();
                moveDayToEnd();
            }
        });
        // These first calls run before layout, while getHeight() is 0, so the offset is 0. The
        // layout listener repeats them with the real height.
        moveYearToEnd();
        moveMonthToEnd();
        moveDayToEnd();
    }
    private void onYearScroll(){
        // The month is read before the month list is rebuilt, because getSelectMonth indexes into
        // that list. Suppose month 11 is showing and the year moves to the current year with
        // current month 5: the list shrinks to 5 entries and the column jumps to its last month.
        int m = getSelectMonth();
        mAdapterYear.setCurPos(mManagerYear.findFirstVisibleItemPosition());
        mAdapterYear.notifyDataSetChanged();
        initList(mListMonth,1,getMonthByYear(getSelectYear()));
        mAdapterMonth.setCurPos(mManagerMonth.findFirstVisibleItemPosition());
        mAdapterMonth.notifyDataSetChanged();
        if (m > mListMonth.size()) {
            moveMonthToEnd();
        }
        // Runs the month step so the day list follows the new year.
        onMonthScroll();
    }
    private void onMonthScroll(){
        int d = getSelectDay();
        mAdapterMonth.setCurPos(mManagerMonth.findFirstVisibleItemPosition());
        mAdapterMonth.notifyDataSetChanged();
        // When no month is visible (-1), the current month stands in, so a day count can still be
        // computed.
        initList(mListDay,1,getDayByYearAndMonth(getSelectYear(),getSelectMonth() == -1 ?getCurMonth():getSelectMonth()));
        mAdapterDay.setCurPos(mManagerDay.findFirstVisibleItemPosition());
        mAdapterDay.notifyDataSetChanged();
        // For example, with day 31 selected and a 28-day February then chosen, the list shrinks to
        // 28 entries and the column moves to day 28.
        if (d > mListDay.size()) {
            moveDayToEnd();
        }
        onDayScroll();
    }
    private void onDayScroll(){
        mAdapterDay.setCurPos(mManagerDay.findFirstVisibleItemPosition());
        mAdapterDay.notifyDataSetChanged();
    }
    /**
     * Scrolls to the last entry, which in the year list is the current year. At a view height of
     * 300 px, 300 / 3 / 2 gives 50, so that item's top is placed 50 px before the start of the
     * list's padded area.
     */
    private void moveYearToEnd() {
        // 偏移量为每行高度（控件高度的三分之一）的一半
        int maxOffset = getHeight() / 3 / 2;
        // 将列表滚动到最后一个位置
        mManagerYear.scrollToPositionWithOffset(mListYear.size() - 1, -maxOffset);
    }
    /**
     * Used at start-up and whenever the month list has shrunk below the month that was showing.
     */
    private void moveMonthToEnd() {
        // 偏移量为每行高度（控件高度的三分之一）的一半
        int maxOffset = getHeight() / 3 / 2;
        // 将列表滚动到最后一个位置
        mManagerMonth.scrollToPositionWithOffset(mListMonth.size() - 1, -maxOffset);
    }
    /**
     * Used at start-up and whenever the day list has shrunk below the day that was showing.
     */
    private void moveDayToEnd() {
        // 偏移量为每行高度（控件高度的三分之一）的一半
        int maxOffset = getHeight() / 3 / 2;
        // 将列表滚动到最后一个位置
        mManagerDay.scrollToPositionWithOffset(mListDay.size() - 1, -maxOffset);
    }

    /**
     * 将日期拆分成 年、月、日、时、分 数组，日期为空时使用当前时间
     */
    private int[] getTimes(Date time){
        // A null date falls back to the current time. The pattern is split on '-', so index 0
        // holds the year, 1 the month (1 to 12), 2 the day, 3 the hour and 4 the minute.
        String time1 = null;
        //时间转换模板
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.US);
        if (time == null) {
            time1 = simple.format(new Date());
        }else {
            time1 = simple.format(time);
        }
        //切割
        String[] split = time1.split("-");
        int[] intTime = new int[5];
        for (int i = 0; i < 5; i++) {
            intTime[i] = Integer.parseInt(split[i]);
        }
        return intTime;
    }
    private int[] getTimes(long time){
        Date date = new Date();
        // Converts epoch milliseconds into a Date and reuses the Date overload.
        date.setTime(time);
        return getTimes(date);
    }


    //获取月份
    private int getMonthByYear(int mYear) {
        // Any year other than the current one has twelve months; the current year only goes up to
        // the current month.
        int month = 12;
        if (mYear == getCurYear()) {
            month = getCurMonth();
        }
        return month;
    }

    //获取天数
    private int getDayByYearAndMonth(int mYear, int mMonth) {
        // In the current year and month, the day list ends at today. Otherwise the calendar is
        // seeded from the current time, moved to day 1, set to the target year and month, and
        // asked for its actual maximum: April gives 30, and February of a leap year gives 29.
        int days;
        if (mYear == getCurYear() && mMonth == getCurMonth()) {
            return getCurDay();
        }
        java.util.Calendar a = java.util.Calendar.getInstance();
        a.clear();
        Date date = new Date(System.currentTimeMillis());//当前时间
        a.setTime(date);
        // 先设为1号，避免当前日期超出目标月份天数时滚动到下个月
        a.set(java.util.Calendar.DAY_OF_MONTH, 1);
        a.set(java.util.Calendar.YEAR, mYear);
        // Calendar months are zero-based, hence mMonth - 1.
        a.set(java.util.Calendar.MONTH, mMonth - 1);
        days = a.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        return days;
    }
    private int getCurYear() {
        // Each getter builds a fresh Date, so it reflects the clock at the moment of the call.
        return getTimes(new Date())[0];
    }

    private int getCurMonth() {
        return getTimes(new Date())[1];
    }

    private int getCurDay() {
        return getTimes(new Date())[2];
    }
    private void initList(ArrayList<String> l,int start,int end){
        // Clears the list, then appends start to end inclusive and zero-pads single digits: start
        // 1 and end 3 give 01, 02, 03. An end below start leaves the list empty.
        l.clear();
        for(int i = start;i <= end;i++){
            if (i < 10) {
                l.add("0" + i);
            } else {
                l.add(i + "");
            }
        }
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.5 is 7.5,
        // which becomes 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
