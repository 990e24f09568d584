/*
 * Shows bottom-anchored picker dialogs for a measurement period, a full date, an hour and minute,
 * or a year and month, and reports the choice through DialogListener. All of them share one static
 * Dialog. build dismisses any dialog still showing and inflates a new layout, and show displays it
 * at 85% of screen width. Each public method then widens it to full width, pins it to the bottom
 * and sets a slide animation. The pickers' scroll listeners write the selection into static
 * fields, and the confirm icon reads them, so only one picker can be in use at a time.
 */
package zalvotia.net.modulebloodglucose.Utils;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.View.DateSelectView;
import zalvotia.net.modulebloodglucose.View.TextScrollView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DialogUtil {
    /**
     * Holds the most recently built dialog. dismissAllDialog acts on this reference only.
     */
    private static Dialog mDialog;

    private static void build(Activity activity, int layoutId) {
        if (activity == null) {
            return;
        }
        // The old dialog is dismissed before the reference is overwritten, because once replaced
        // it could no longer be dismissed through this class.
        if (mDialog != null && mDialog.isShowing()) {
            dismissAllDialog();
        }
        mDialog = new Dialog(activity);
        mDialog.setContentView(layoutId);
        //去掉dialog弹窗顶部的分割线，需要通过UI层找到分割线代表的id然后绘制颜色
        Resources res = activity.getResources();
        // Finds the platform title divider by name at runtime and makes it transparent. When no
        // such view is found, the step is skipped.
        int dividerDrawableId = res.getIdentifier("android:id/titleDivider", null, null);
        View dividerView = mDialog.findViewById(dividerDrawableId);
        if (dividerView != null) {
            dividerView.setBackgroundColor(0);
        }
        if (mDialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            mDialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        }
    }

    private static void show(Activity activity) {
        if (mDialog == null) {
            return;
        }
        // For a destroyed activity the dialog is built but never shown.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        mDialog.show();
        // Tapping outside closes the dialog without calling any listener.
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return;
        }
        if (mDialog.getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // Sets 85% of screen width here, but every public picker method later overwrites it
            // with the full width.
            params.width = (int) (metrics.widthPixels * 0.85d);
            mDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Does nothing when no dialog exists or the dialog is already hidden.
     */
    public static void dismissAllDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Every callback has an empty default body, so callers override only the one their dialog
     * calls. The period picker calls onInteger, and the date and time pickers call onString.
     */
    public interface DialogListener {
        default void onDate(int year, int month, int day) {


        }

        default void onString(String rangeStr) {

        }

        default void onInteger(int value) {

        }
    }

    /**
     * Selection state shared by all pickers. Each picker seeds it from its arguments, so
     * confirming without scrolling reports the starting value.
     */
    private static int mInteger;
    private static int mDay;
    private static int mMonth;
    private static int mYear;
    private static int mHour;
    private static int mMinute;

    /**
     * 单选选择器dialog.
     */
    public static void showTimeTypeDialog(Activity activity, int position, DialogListener dialogListener) {
        build(activity, R.layout.blood_glucosr_dialog_timetype);
        ImageView iv_cancel = mDialog.findViewById(R.id.iv_cancel);
        ImageView iv_confirm = mDialog.findViewById(R.id.iv_confirm);
        TextScrollView mTextScroll = mDialog.findViewById(R.id.text_scroll);

        iv_cancel.setOnClickListener(v -> {   //取消
            dismissAllDialog();
        });
        // Reports the index last stored by the scroll or init listener, then closes.
        iv_confirm.setOnClickListener(v -> {   //提交
            if (dialogListener != null) {
                dialogListener.onInteger(mInteger);
            }
            dismissAllDialog();
        });
        mTextScroll.setCenterTextColor(activity.getResources().getColor(R.color.bloodglucos_them));

        String[] time_type = activity.getResources().getStringArray(R.array.bloodglucose_test_time);

        // Pairs each array index with its label, so the integer reported on confirm is the index
        // into bloodglucose_test_time.
        mTextScroll.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i < time_type.length; i++) {
                    String str = time_type[i];
                    add(new Pair<>(i, str));
                }
            }
        });
        // Each scroll stores the new index, which is read only when confirm is tapped.
        mTextScroll.setOnScrollListener((position1, text) -> {
            mInteger = position1;
        });
        // Runs when the view is ready. It seeds mInteger with position and scrolls there, so an
        // untouched confirm returns position.
        mTextScroll.setOnInitListener(() -> {
            mInteger = position;
            mTextScroll.moveTo(position);
            mTextScroll.refresh();//刷新页面
        });

        show(activity);

        // After show, sets full width, bottom gravity and the slide animation in place of the
        // centred 85% layout. The same block follows show in every picker.
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return;
        }
        if (mDialog.getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.y = 0;
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(params);
            mDialog.getWindow().setWindowAnimations(R.style.DialogSlideAnimation);
        }
    }


    /**
     * 选择日期dialog.
     */
    public static void showDateDialog(Activity activity, String date, DialogListener dialogListener) {
        build(activity, R.layout.blood_glucosr_dialog_date);
        ImageView iv_cancel = mDialog.findViewById(R.id.iv_cancel);
        ImageView iv_confirm = mDialog.findViewById(R.id.iv_confirm);
        DateSelectView date_select = mDialog.findViewById(R.id.date_select);

        iv_cancel.setOnClickListener(v -> {   //取消
            dismissAllDialog();
        });
        iv_confirm.setOnClickListener(v -> {   //提交
            if (dialogListener != null) {
                // Builds year-month-day with zero-padded parts, so month 3 and day 5 become "03"
                // and "05".
                String s = "" + mYear + "-" + (mMonth < 10 ? "0" + mMonth : mMonth + "") + "-" + (mDay < 10 ? "0" + mDay : mDay + "");
                dialogListener.onString(s);
            }
            dismissAllDialog();
        });
        date_select.setCenterTextColor(activity.getResources().getColor(R.color.bloodglucos_them));
        date_select.setDateLimit(0, Integer.parseInt(new SimpleDateFormat("yyyy", Locale.US).format(System.currentTimeMillis())) - 2018);//后面数字为最大的年
        //监听
        date_select.setOnScrollListener((year, month, day) -> {
            // Each scroll overwrites year, month and day together.
            mYear = year;
            mMonth = month;
            mDay = day;
        });

        // date must hold three hyphen-separated numbers. A missing part throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        int mYear = Integer.parseInt(date.split("-")[0]);
        int mMonth = Integer.parseInt(date.split("-")[1]);
        int mDay = Integer.parseInt(date.split("-")[2]);

        // These locals shadow the static fields, so the class name is needed to seed the shared
        // selection.
        DialogUtil.mYear = mYear;
        DialogUtil.mMonth = mMonth;
        DialogUtil.mDay = mDay;

        date_select.moveDateTo(mYear, mMonth, mDay);

        show(activity);

        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return;
        }
        if (mDialog.getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.y = 0;
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(params);
            mDialog.getWindow().setWindowAnimations(R.style.DialogSlideAnimation);
        }
    }


    /**
     * 选择小时，分钟dialog.
     */
    public static void showTimeDialog(Activity activity, String curTime, String maxTime, DialogListener dialogListener) {
        build(activity, R.layout.blood_glucosr_dialog_time);
        ImageView iv_cancel = mDialog.findViewById(R.id.iv_cancel);
        ImageView iv_confirm = mDialog.findViewById(R.id.iv_confirm);
        TextScrollView hour_rolling_view = mDialog.findViewById(R.id.text_scroll_hour);
        TextScrollView minute_rolling_view = mDialog.findViewById(R.id.text_scroll_minute);

        iv_cancel.setOnClickListener(v -> {   //取消
            dismissAllDialog();
        });
        iv_confirm.setOnClickListener(v -> {   //提交
            if (dialogListener != null) {
                // Builds HH:mm with zero padding, so hour 9 and minute 5 give "09:05".
                String s = "" + (mHour < 10 ? "0" + mHour : mHour + "") + ":" + (mMinute < 10 ? "0" + mMinute : mMinute + "");
                dialogListener.onString(s);
            }
            dismissAllDialog();
        });
        // maxTime caps the choice. The hour list runs from 0 to maxHour inclusive.
        int maxHour = Integer.parseInt(maxTime.split(":")[0]);
        int maxMinute = Integer.parseInt(maxTime.split(":")[1]);

        hour_rolling_view.setCenterTextColor(activity.getResources().getColor(R.color.bloodglucos_them));
        minute_rolling_view.setCenterTextColor(activity.getResources().getColor(R.color.bloodglucos_them));
        hour_rolling_view.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i <= maxHour; i++) {
                    add(new Pair<>(i, (i < 10 ? "0" + i : i + "")));
                }
            }
        });
        // Every hour change rebuilds the minute list, so its length depends on whether the limit
        // hour is selected.
        hour_rolling_view.setOnScrollListener((position, paden) -> {

            mHour = position;

            // At the limit hour, minutes are cut to 0..maxMinute and a larger selection is
            // clamped. For example, with maxTime "14:20" and minute 45, selecting hour 14 moves
            // the minute to 20. Any other hour restores 0..59.
            if (position == maxHour) {
                minute_rolling_view.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        for (int i = 0; i <= maxMinute; i++) {
                            add(new Pair<>(i, (i < 10 ? "0" + i : i + "")));
                        }
                    }
                });
                if (mMinute > maxMinute) {
                    mMinute = maxMinute;
                    minute_rolling_view.moveTo(maxMinute);
                }
            } else {
                minute_rolling_view.setList(new ArrayList<Pair<Integer, String>>() {
                    {
                        for (int i = 0; i <= 59; i++) {
                            add(new Pair<>(i, (i < 10 ? "0" + i : i + "")));
                        }
                    }
                });
            }
            // Halts the minute column's scroller before refresh, so it redraws against the new
            // list.
            minute_rolling_view.mScroller.forceFinished(true);
            minute_rolling_view.refresh();

        });
        // Minute scrolls update mMinute directly, including after the hour listener has clamped
        // it.
        minute_rolling_view.setOnScrollListener((position, text) -> mMinute = position);

        // curTime must contain a colon between hour and minute. Its parts seed mHour and mMinute,
        // so an untouched confirm returns curTime zero-padded, and the raw strings are handed to
        // moveTo.
        String hour = curTime.split(":")[0];
        String minute = curTime.split(":")[1];
        mHour = Integer.parseInt(hour);
        mMinute = Integer.parseInt(minute);
        hour_rolling_view.setOnInitListener(() -> {
            hour_rolling_view.moveTo(hour);
            hour_rolling_view.refresh();//刷新页面
        });
        minute_rolling_view.setOnInitListener(() -> {
            minute_rolling_view.moveTo(minute);
            minute_rolling_view.refresh();//刷新页面
        });

        show(activity);

        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return;
        }
        if (mDialog.getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.y = 0;
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(params);
            mDialog.getWindow().setWindowAnimations(R.style.DialogSlideAnimation);
        }
    }

    /**
     * //选择日期 .
     */
    public static void showDateSelectDialog(Activity activity, String date, DialogListener dialogListener) {
        build(activity, R.layout.blood_glucosr_dialog_date_select);
        ImageView iv_cancel = mDialog.findViewById(R.id.iv_cancel);
        ImageView iv_confirm = mDialog.findViewById(R.id.iv_confirm);
        DateSelectView dateSelect = mDialog.findViewById(R.id.date_select);

        iv_cancel.setOnClickListener(v -> {   //取消
            dismissAllDialog();
        });
        iv_confirm.setOnClickListener(v -> {   //提交
            if (dialogListener != null) {
                // Unlike showDateDialog, the year and month are read from the view when confirm is
                // tapped. The result is year-month only, with the month padded, so month 7 gives
                // "-07".
                mYear = dateSelect.getCurYear();
                mMonth = dateSelect.getCurMonth();
                String s = "" + mYear + "-" + (mMonth < 10 ? "0" + mMonth : mMonth + "");
                dialogListener.onString(s);
            }
            dismissAllDialog();
        });
        dateSelect.setCenterTextColor(activity.getResources().getColor(R.color.bloodglucos_them));
        dateSelect.setDateLimit(2, Integer.parseInt(new SimpleDateFormat("yyyy", Locale.US).format(System.currentTimeMillis())) - 2018);//后面数字为最大的年

        // date needs at least a year and a month separated by a hyphen. Any day part is ignored,
        // and mDay is reset to 0.
        int y = Integer.parseInt(date.split("-")[0]);
        int m = Integer.parseInt(date.split("-")[1]);
        DialogUtil.mYear = y;
        DialogUtil.mMonth = m;
        DialogUtil.mDay = 0;

        dateSelect.moveDateTo(y, m, 0);

        show(activity);


        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return;
        }
        if (mDialog.getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = metrics.widthPixels;
            params.y = 0;
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setAttributes(params);
            mDialog.getWindow().setWindowAnimations(R.style.DialogSlideAnimation);
        }
    }


}
