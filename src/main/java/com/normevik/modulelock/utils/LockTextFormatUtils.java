/*
 * Builds styled text by coloring or resizing keywords inside a string, and converts dp to pixels.
 * The overload without sizes forwards to the full one, which finds each key's first occurrence and
 * sets a color span and a dp-sized span on it.
 */
package com.normevik.modulelock.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import java.util.List;

/**
 * 说明: 提示文字格式化
 */
public class LockTextFormatUtils {

    /**
     * 给指定文字按照颜色  格式化
     *
     * @param text        格式化的文字
     * @param keys        需要格式化的关键字
     * @param colorValues 需要格式化的颜色 list 和关键字一一对应
     */
    public static SpannableStringBuilder getTextFormat(String text, List<String> keys, List<Integer> colorValues) {
        // Passing null sizes means only colors are applied.
        return getTextFormat(text, keys, colorValues, null);
    }

    /**
     * 给指定文字按照颜色  大小格式化
     *
     * @param text       格式化的文字
     * @param keys       需要格式化的关键字
     * @param colorRes   需要格式化的颜色 list 和关键字一一对应
     * @param textSizes  需要格式化的字体大小 list 和关键字一一对应
     */
    public static SpannableStringBuilder getTextFormat(String text, List<String> keys, List<Integer> colorRes, List<Integer> textSizes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Key i uses entry i of each non-null list, so those lists need at least as many entries
        // as keys, or get throws an IndexOutOfBoundsException.
        for (int i = 0; i < keys.size(); i++) {
            //文字内容
            String key = keys.get(i);
            //颜色
            int values = -1;
            if (colorRes != null) {
                values = colorRes.get(i);
            }
            //字体大小
            int textSize = -1;
            if (textSizes != null) {
                textSize = textSizes.get(i);
            }
            //找到第一个出现要处理 的文字位置
            int startIndex = text.indexOf(key);
            if (startIndex >= 0) {
                //如果key存在
                if (values != -1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(values);
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the key out
                    // of the span.
                    builder.setSpan(span, startIndex, startIndex + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                if (textSize != -1) {
                    // The true flag makes the size dp, not pixels.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
                    builder.setSpan(sizeSpan, startIndex, startIndex + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    /**
     * 将dp转换为px
     *
     * @param dpVal   ：dp值
     */
    public static int dp2px(Context context, float dpVal) {
        // The result is truncated toward zero: 10 dp at density 2.75 is 27.5 px and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
