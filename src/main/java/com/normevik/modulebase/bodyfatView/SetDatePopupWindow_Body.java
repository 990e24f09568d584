/*
 * Makes SetBirthPopupWindow_Body's protected start-date constructor public, only reordering the
 * arguments. A start date that does not parse still falls back to 1900-01-01.
 */
package com.normevik.modulebase.bodyfatView;

import android.content.Context;

/**
 * 日期选择: the date picker of SetBirthPopupWindow_Body with its own earliest date, e.g. the day
 * records start; the latest is today. Confirming reports yyyy-MM-dd.
 */
public class SetDatePopupWindow_Body extends SetBirthPopupWindow_Body {

    /**
     * @param date          当前日期 yyyy-MM-dd
     * @param startDate     最早日期 yyyy-MM-dd
     * @param selectedColor 主题颜色(资源 id), 0 keeps the default
     */
    public SetDatePopupWindow_Body(Context context, String date, String startDate, OnBirthChangeListener listener, String title, int selectedColor) {
        super(context, date, startDate, title, selectedColor, listener);
    }
}
