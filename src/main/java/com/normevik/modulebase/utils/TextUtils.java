package com.normevik.modulebase.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * This class has the same simple name as android.text.TextUtils, so a file importing both must
 * qualify one of them.
 */
public class TextUtils {

    /**
     * 将字符串复制到系统剪切板
     * @param context 上下文
     * @param view 需要复制的文字
     * */
    public static void copyTextToSystem(Context context,String view) {
        //获取剪切板管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //设置内容到剪切板
        cm.setPrimaryClip(ClipData.newPlainText(view,view));
    }

    /**
     * 获取系统剪贴板内容
     * @param context 上下文
     * @return 返回粘贴内容
     */
    public static String getSystemCopyText(Context context){
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard holds nothing, the result is an empty string, never null.
        if ( cm.getPrimaryClip() == null) {//如若为空则直接返回空字符串
            return "";
        }else {
            return cm.getPrimaryClip().getItemAt(0).coerceToText(context).toString();//获取剪贴板内容
        }


    }



    /**
     * 设置同一个TextView中，第一个数据突出显示，第二个数据默认方法（小一点）显示
     *
     * @param context 上下文
     * @param string1 第一个文字
     * @param color1  第一个文字颜色
     * @param textPix1 第一个文字大小dp值
     * @param string2  第二个文字
     * @return 将此文字返回显示在控件中
     */
    public static SpannableString setTitleText(Context context, String string1, int color1, int textPix1, String string2) {
        // -1 for both color2 and textPix2 means the second part gets no spans. This overload
        // always inserts the line break.
        return setTitleText(context,string1,color1,textPix1,string2,-1,-1,false,true);
    }

    /**
     * 设置同一个TextView中，第一个数据突出显示、是否加粗、是否换行，第二个数据默认方法（小一点）显示
     *
     * @param context 上下文
     * @param string1 第一个文字
     * @param color1  第一个文字颜色
     * @param textPix1 第一个文字大小dp值
     * @param string2  第二个文字
     * @param isBlackBody   是否将第一个加粗
     * @param isWarp  true换行处理，false不换行处理
     * @return 将此文字返回显示在控件中
     */
    public static SpannableString setTitleText(Context context, String string1, int color1, int textPix1, String string2, boolean isBlackBody, boolean isWarp) {
        return setTitleText(context,string1,color1,textPix1,string2,-1,-1,isBlackBody,isWarp);
    }

    /**
     * 设置同一个TextView中，全部需要调样式
     *
     * @param context 上下文
     * @param string1 第一个文字
     * @param color1  第一个文字颜色
     * @param textPix1 第一个文字大小dp值
     * @param string2  第二个文字
     * @param color2   第二个文字颜色
     * @param textPix2   第二个文字大小dp值
     * @return 将此文字返回显示在控件中
     */
    public static SpannableString setTitleText(Context context, String string1, int color1, int textPix1, String string2, int color2, int textPix2) {
        // ii − string2.length() is where string2 starts, after the "\n". Example: "72.5" + "\n" +
        // "kg" has ii = 7, so "kg" covers 5..7.
        String sc = string1 + "\n" + string2;//第一个文字+第二个文字,\n为换行
        int ii = sc.length();

        SpannableString ss = new SpannableString(sc);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color1);//前景色（字体颜色）
        // INCLUSIVE_INCLUSIVE makes text inserted at either edge of a span take on its style.
        ss.setSpan(fcs, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The size is converted from dp to pixels because this AbsoluteSizeSpan constructor takes
        // pixels.
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix1));
        ss.setSpan(textSpan, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(color2);
        ss.setSpan(fcs1, ii - string2.length(), ii, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan1 = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix2));
        ss.setSpan(textSpan1, ii - string2.length(), ii, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * 设置同一个TextView中，第一个突出显示，第二个默认显示，是否加粗，不换行
     *
     * @param context 上下文
     * @param string1 第一个文字
     * @param color1  第一个文字颜色
     * @param textPix1 第一个文字大小dp值
     * @param string2  第二个文字
     * @param isBlackBody   是否将第一个加粗
     * @return 将此文字返回显示在控件中
     */
    public static SpannableString setTitleText(Context context, String string1, int color1, int textPix1, String string2, boolean isBlackBody) {
        // Same as the isWarp variant, but with no line break between the two parts.
        return setTitleText(context,string1,color1,textPix1,string2,-1,-1,isBlackBody,false);
    }

    /**
     * 设置同一个TextView中，全部需要调样式，可以是否加粗
     *
     * @param context 上下文
     * @param string1 第一个文字
     * @param color1  第一个文字颜色
     * @param textPix1 第一个文字大小dp值
     * @param string2  第二个文字
     * @param color2   第二个文字颜色
     * @param textPix2   第二个文字大小dp值，与color2都为-1时为默认样式
     * @param isBlackBody 是否将第一个文字加粗
     * @param isWarp  true换行处理，false不换行处理
     * @return 将此文字返回显示在控件中
     */
    public static SpannableString setTitleText(Context context,String string1,int color1,int textPix1,String string2,int color2,int textPix2,boolean isBlackBody,boolean isWarp){
        String sc = string1 + (isWarp?"\n":"") + string2;//第一个文字+第二个文字,\n为换行
        int ii = sc.length();

        SpannableString ss = new SpannableString(sc);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color1);//前景色（字体颜色）
        ss.setSpan(fcs, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix1));
        ss.setSpan(textSpan, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if(isBlackBody) {
            StyleSpan stylespan = new StyleSpan(Typeface.BOLD);//粗体
            ss.setSpan(stylespan, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The color and size spans are added together when either value is set, so a caller who
        // sets only one still gets the other applied with -1.
        if(color2!=-1 || textPix2!=-1) {
            ForegroundColorSpan fcs1 = new ForegroundColorSpan(color2);
            ss.setSpan(fcs1, ii - string2.length(), ii, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan textSpan1 = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix2));
            ss.setSpan(textSpan1, ii - string2.length(), ii, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    /**
     * 设置同一个TextView中，第一个数据突出颜色显示，第二个数据默认显示
     *
     * @param string1 第一个字符串
     * @param color1   第一个字符串的颜色
     * @param string2  第二个字符串
     * @return 将此文字返回显示在控件中
     */

    public static SpannableString setTitleText(String string1, int color1, String string2) {
        // No separator is added here, and only string1 gets a span.
        String sc = string1 + string2;
        SpannableString ss = new SpannableString(sc);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color1);
        ss.setSpan(fcs, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }


    /**
     * 设置同一个TextView中，第一个数据设置颜色和大小，以空格与第二个数据隔开
     *
     * @param context  上下文
     * @param string1   第一个字符串
     * @param color1    第一个字符串的颜色
     * @param textPix1    第一个字符串大小DP值
     * @param string2    第二个字符串
     * @return 将此文字返回显示在控件中
     */
    public static SpannableString setTextbignadsmall(Context context, String string1,int color1, int textPix1, String string2) {
        // The joining space and string2 keep the TextView's default style.
        String sc = string1 +" " +string2;
        SpannableString ss = new SpannableString(sc);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color1);
        ss.setSpan(fcs, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix1));
        ss.setSpan(textSpan, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }




    /**
     * 设置同一个TextView中，第一个数据大一点，第二个数据小一点，第三个数据默认显示
     *
     * @param context    上下文
     * @param typeface   字体（未使用）
     * @param string1   第一个字符串
     * @param color1    第一个字符串颜色
     * @param textPix1    第一个字符串大小DP值
     * @param string2    第二个字符串
     * @param color2    第二个字符串颜色
     * @param string3   第三个字符串
     * @return 将此文字返回显示在控件中
     */
    public static SpannableString setTextbignadsmallandLine(Context context, Typeface typeface, String string1, int color1, int textPix1, String string2, int color2, String string3) {
        // typeface is not used. string2 is drawn 6 dp smaller than string1 (for example 24 → 18),
        // and string3 after the blank line keeps the default style.
        String sc = string1+string2+"\n\n"+string3;
        SpannableString ss = new SpannableString(sc);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color1);
        ss.setSpan(fcs, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix1));
        ss.setSpan(textSpan, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan fcs1 = new ForegroundColorSpan(color2);
        ss.setSpan(fcs1, string1.length(), string1.length()+string2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan1 = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix1-6));
        ss.setSpan(textSpan1, string1.length(), string1.length()+string2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * 设置同一个TextView中，三段文字分别设置颜色和大小，第一段后换行
     *
     * @param context    上下文
     * @param string1   第一个字符串
     * @param color1    第一个字符串颜色
     * @param textPix1    第一个字符串大小dp值
     * @param string2    第二个字符串
     * @param color2    第二个字符串颜色
     * @param textPix2    第二个字符串大小dp值
     * @param string3    第三个字符串
     * @param color3    第三个字符串颜色
     * @param textPix3    第三个字符串大小dp值
     * @return 将此文字返回显示在控件中
     */
    public static SpannableString setTextSmallLineBigSmall(Context context,String string1, int color1,int textPix1,String string2, int color2,int textPix2,String string3, int color3,int textPix3) {
        // The offsets come from the cumulative lengths. Example: "A" + "\n" + "12" + "kg" styles
        // 0..1, 2..4 and 4..6.
        String sc2 = string1+"\n"+string2+string3;
        SpannableString ss = new SpannableString(sc2);
        ForegroundColorSpan fcs = new ForegroundColorSpan( color1);
        ss.setSpan(fcs, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix1));
        ss.setSpan(textSpan, 0, string1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan fcs1 = new ForegroundColorSpan(color2);
        ss.setSpan(fcs1, (string1+"\n").length(), (string1+"\n"+string2).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan1 = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix2));
        ss.setSpan(textSpan1, (string1+"\n").length(), (string1+"\n"+string2).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        ForegroundColorSpan fcs2 = new ForegroundColorSpan( color3);
        ss.setSpan(fcs2, (string1+"\n"+string2).length(), (string1+"\n"+string2+string3).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan textSpan2 = new AbsoluteSizeSpan((int) LeafUtil.dp2px(context,textPix3));
        ss.setSpan(textSpan2, (string1+"\n"+string2).length(), (string1+"\n"+string2+string3).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss;
    }
}
