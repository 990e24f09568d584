/*
 * Shows a member avatar in a RoundBgTextView either as a network image or as a fallback, and
 * returns a string the caller can store: null when an image was loaded, or "color=N" naming the
 * fallback. The text variants draw one letter on background colour N taken from the
 * avatar_bg_array resource; the gender and age variants draw a default head drawable and report
 * color=1. Public overloads only fix isCache and choose the no-flash or the standard loader; all
 * image loading goes through GlideShowImgUtil. Feeding a stored "color=N" back in as showString
 * reproduces the same colour.
 */
package com.normevik.modulebase.utils;

import android.content.Context;

import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.List;
import java.util.Locale;

public class AvatarUtils {

    /**
     * Marks a stored colour choice; the single character right after its last occurrence is the
     * index into avatar_bg_array.
     */
    public static final String COLOR_KEY="color=";


    /**
     * 显示无缓存
     * @param context
     * @param textView
     * @param radius
     * @param showString
     * @param text
     * @return
     */
    public static String showAvatarNoCache(Context context,RoundBgTextView textView,int radius, String showString,String text ){
        // isCache false sends image loads through the no-cache loader.
        return showAvatar(context,textView,radius,false,showString,text);
    }


    public static String showAvatar(Context context,RoundBgTextView textView,int radius, String showString,String text ){
        return showAvatar(context,textView,radius,true,showString,text);
    }

    public static String showAvatarNoFlash(Context context,RoundBgTextView textView,int radius, String showString,String text ){
        // Same routing as showAvatar, but cached image loads use the no-flash loader.
        return showAvatarNoFlash(context,textView,radius,true,showString,text);
    }

    /**
     * 照片展示方式
     * @param context
     * @param textView 显示
     * @param radius 圆角
     * @param showString 网络地址或者 白色|背景色|字母
     * @param gender 性别，0 显示女性默认头像
     * @param age 年龄，不大于5 显示儿童默认头像
     * @return String null：显示网络图片，否则显示默认头像并返回 color=1
     */
    public static String showAvatarNoFlash(Context context, RoundBgTextView textView, int radius, String showString, int gender,int age ){
        return showAvatarNoFlash(context,textView,radius,true,showString,gender,age);
    }
    /**
     * 照片展示方式
     * @param context
     * @param textView 显示
     * @param radius 圆角
     * @param showString 网络地址或者 白色|背景色|字母
     * @param gender 性别，0 显示女性默认头像
     * @param age 年龄，不大于5 显示儿童默认头像
     * @return String null：显示网络图片，否则显示默认头像并返回 color=1
     */
    public static String showAvatar(Context context, RoundBgTextView textView, int radius, String showString, int gender, int age ){
        return showAvatar(context,textView,radius,true,showString,gender,age);
    }


    /**
     * 照片展示方式
     * @param context
     * @param textView 显示
     * @param radius 圆角
     * @param isCache 是否缓存
     * @param showString 网络地址或者 白色|背景色|字母
     * @param text 显示头像字母
     * @return String null：显示图片，若果 color=数字 则背景色为数字对应的颜色，照片字母随机颜色
     */
    private static String showAvatar(Context context, RoundBgTextView textView, int radius, boolean isCache, String showString, String text ){
        // Null or empty showString goes to the random-colour branch.
        if (showString != null && !showString.equals("")) {
            // Values not under the image host prefix that contain the marker are colour choices;
            // anything else, including a bare relative path, is treated as an image address.
            if (!showString.startsWith("http://static.imagehost.example/") && showString.contains(COLOR_KEY)) {
                // Exactly one character after the last marker is read, so only indexes 0 to 9 come
                // through: "color=3" gives 3, while "color=12" gives 1.
                String index=showString.substring(showString.lastIndexOf(COLOR_KEY)+COLOR_KEY.length(),showString.lastIndexOf(COLOR_KEY)+COLOR_KEY.length()+1);
                int background = Integer.parseInt(index);
                if(textView!=null){
                    textView.setImg(false);
                    // The index picks a colour entry; the array is read again from resources on
                    // every call.
                    textView.setBackgroundColorText(ArraysUtils.getArray(context,R.array.avatar_bg_array).get(background));
                    // A name containing Chinese keeps its last character and any other keeps its
                    // first: "张三" shows 三, and "tom" shows T after upper-casing.
                    if (text.length() > 0) {
                        if (CheckUtils.isContainChinese(text)) {
                            text = text.substring(text.length() - 1);
                        } else {
                            text = text.substring(0, 1);
                        }
                    }
                    textView.setText(text.toUpperCase(Locale.US));
                }
                // Returns the plain marker, for example color=3, whatever text surrounded it in
                // showString.
                return COLOR_KEY+background;
            } else {
                // 显示网络图片
                textView.setImg(true);
                if (showString.startsWith("http://static.imagehost.example/")){
                    if(isCache){
                        GlideShowImgUtil.showRoundImg(context, R.drawable.avatar, showString, textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.avatar, showString, textView.getImageView(), radius);
                    }

                }else{
                    if(isCache){
                        // A relative path becomes a full address by prepending the image host
                        // prefix.
                        GlideShowImgUtil.showRoundImg(context, R.drawable.avatar, "http://static.imagehost.example/" + showString, textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.avatar, "http://static.imagehost.example/" + showString, textView.getImageView(), radius);
                    }

                }
                return null;
            }
        } else {
            //显示随机背景图片 默认显示头像
            List<Integer> list = ArraysUtils.getArray(context, R.array.avatar_bg_array);
            // Math.random() lies in [0,1), so for n colours the index is 0 to n-1; for example
            // 0.74 with 8 entries gives 5.
            int i = (int) (Math.random() * list.size());
            if(textView!=null){
                textView.setImg(false);
                textView.setBackgroundColorText(list.get(i));
                if (text.length() > 0) {
                    if (CheckUtils.isContainChinese(text)) {
                        text = text.substring(text.length() - 1);
                    } else {
                        text = text.substring(0, 1);
                    }
                }
                // In this branch the letter is set without upper-casing, unlike in the colour
                // branch.
                textView.setText(text);
            }
            // The random choice is returned so the caller can store it and get the same colour
            // next time.
            return COLOR_KEY + i;
        }

    }
    /**
     * 照片展示方式
     * @param context
     * @param textView 显示
     * @param radius 圆角
     * @param isCache 是否缓存
     * @param showString 网络地址或者 白色|背景色|字母
     * @param text 显示头像字母
     * @return String null：显示图片，若果 color=数字 则背景色为数字对应的颜色，照片字母随机颜色
     */
    private static String showAvatarNoFlash(Context context, RoundBgTextView textView, int radius,boolean isCache, String showString, String text ){
        // Follows the same steps as the private text showAvatar; only the caching loader differs,
        // showRoundImgNoflash in place of showRoundImg.
        if (showString != null && !showString.equals("")) {
            if (!showString.startsWith("http://static.imagehost.example/") && showString.contains(COLOR_KEY)) {
                String index=showString.substring(showString.lastIndexOf(COLOR_KEY)+COLOR_KEY.length(),showString.lastIndexOf(COLOR_KEY)+COLOR_KEY.length()+1);
                int background = Integer.parseInt(index);
                if(textView!=null){
                    textView.setImg(false);
                    textView.setBackgroundColorText(ArraysUtils.getArray(context,R.array.avatar_bg_array).get(background));
                    if (text.length() > 0) {
                        if (CheckUtils.isContainChinese(text)) {
                            text = text.substring(text.length() - 1);
                        } else {
                            text = text.substring(0, 1);
                        }
                    }
                    textView.setText(text.toUpperCase(Locale.US));
                }
                return COLOR_KEY+background;
            } else {
                // 显示网络图片
                textView.setImg(true);
                if (showString.startsWith("http://static.imagehost.example/")){
                    if(isCache){
                        GlideShowImgUtil.showRoundImgNoflash(context, R.drawable.avatar, showString, textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.avatar, showString, textView.getImageView(), radius);
                    }

                }else{
                    if(isCache){
                        GlideShowImgUtil.showRoundImgNoflash(context, R.drawable.avatar, "http://static.imagehost.example/" + showString, textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.avatar, "http://static.imagehost.example/" + showString, textView.getImageView(), radius);
                    }

                }
                return null;
            }
        } else {
            //显示随机背景图片 默认显示头像
            List<Integer> list = ArraysUtils.getArray(context, R.array.avatar_bg_array);
            int i = (int) (Math.random() * list.size());
            if(textView!=null){
                textView.setImg(false);
                textView.setBackgroundColorText(list.get(i));
                if (text.length() > 0) {
                    if (CheckUtils.isContainChinese(text)) {
                        text = text.substring(text.length() - 1);
                    } else {
                        text = text.substring(0, 1);
                    }
                }
                textView.setText(text);
            }
            return COLOR_KEY + i;
        }

    }
    /**
     * Picks a random colour marker for a new member without touching any view; for example 8
     * colours and random 0.3 give color=2.
     */
    public static String addFamily(Context context){
        List<Integer> list = ArraysUtils.getArray(context, R.array.avatar_bg_array);

        int i = (int) (Math.random() * list.size());
        return  COLOR_KEY + i;
    }


    /**
     * 照片展示方式
     * @param context
     * @param textView 显示
     * @param radius 圆角
     * @param isCache 是否缓存
     * @param showString 网络地址或者 白色|背景色|字母
     * @param gender 性别，0 显示女性默认头像
     * @param age 年龄，不大于5 显示儿童默认头像
     * @return String null：显示网络图片，否则显示默认头像并返回 color=1
     */
    private static String showAvatar(Context context, RoundBgTextView textView, int radius, boolean isCache, String showString, int gender, int age ){
        // Same routing as the text variant, but fallbacks show a fixed head drawable instead of a
        // coloured letter, loaded with an empty address.
        if (showString != null && !showString.equals("")) {
            if (!showString.startsWith("http://static.imagehost.example/") && showString.contains(COLOR_KEY)) {
                if(textView!=null){
                    textView.setImg(true);
                    // Age is checked first, so age 4 with gender 0 still gets the children head;
                    // above 5, gender 0 picks the girl head and every other value the boy head.
                    if(age<=5){
                        GlideShowImgUtil.showRoundImg(context, R.drawable.ailink_children_head,"", textView.getImageView(), radius);
                    }else if(gender==0){
                        GlideShowImgUtil.showRoundImg(context, R.drawable.ailink_girl_head,"", textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImg(context, R.drawable.ailink_boy_head,"", textView.getImageView(), radius);
                    }
                }
                // The fallback reports index 1 whichever head was shown.
                return COLOR_KEY+1;
            } else {
                // 显示网络图片
                textView.setImg(true);
                if (showString.startsWith("http://static.imagehost.example/")){
                    if(isCache){
                        GlideShowImgUtil.showRoundImg(context, R.drawable.avatar, showString, textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.avatar, showString, textView.getImageView(), radius);
                    }

                }else{
                    if(isCache){
                        GlideShowImgUtil.showRoundImg(context, R.drawable.avatar, "http://static.imagehost.example/" + showString, textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.avatar, "http://static.imagehost.example/" + showString, textView.getImageView(), radius);
                    }

                }
                return null;
            }
        } else {
            //显示默认头像
            textView.setImg(true);
            if(age<=5){
                GlideShowImgUtil.showRoundImg(context, R.drawable.ailink_children_head,"", textView.getImageView(), radius);
            }else if(gender==0){
                GlideShowImgUtil.showRoundImg(context, R.drawable.ailink_girl_head,"", textView.getImageView(), radius);
            }else{
                GlideShowImgUtil.showRoundImg(context, R.drawable.ailink_boy_head,"", textView.getImageView(), radius);
            }
            return COLOR_KEY+1;
        }

    }
    /**
     * 照片展示方式
     * @param context
     * @param textView 显示
     * @param radius 圆角
     * @param isCache 是否缓存
     * @param showString 网络地址或者 白色|背景色|字母
     * @param gender 性别，0 显示女性默认头像
     * @param age 年龄，不大于5 显示儿童默认头像
     * @return String null：显示网络图片，否则显示默认头像并返回 color=1
     */
    private static String showAvatarNoFlash(Context context, RoundBgTextView textView, int radius, boolean isCache, String showString, int gender,int age ){
        // Mirrors the gender and age showAvatar, but default heads load through the no-cache
        // loader and cached network images through the no-flash loader.
        if (showString != null && !showString.equals("")) {
            if (!showString.startsWith("http://static.imagehost.example/") && showString.contains(COLOR_KEY)) {
                if(textView!=null){
                    textView.setImg(true);
                    if(age<=5){
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.ailink_children_head,"", textView.getImageView(), radius);
                    }else if(gender==0){
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.ailink_girl_head,"", textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.ailink_boy_head,"", textView.getImageView(), radius);
                    }
                }


                return COLOR_KEY+1;
            } else {
                // 显示网络图片
                textView.setImg(true);
                if (showString.startsWith("http://static.imagehost.example/")){
                    if(isCache){
                        GlideShowImgUtil.showRoundImgNoflash(context, R.drawable.avatar, showString, textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.avatar, showString, textView.getImageView(), radius);
                    }

                }else{
                    if(isCache){
                        GlideShowImgUtil.showRoundImgNoflash(context, R.drawable.avatar, "http://static.imagehost.example/" + showString, textView.getImageView(), radius);
                    }else{
                        GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.avatar, "http://static.imagehost.example/" + showString, textView.getImageView(), radius);
                    }

                }
                return null;
            }
        } else {
            //显示默认头像
            if(age<=5){
                GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.ailink_children_head,"", textView.getImageView(), radius);
            }else if(gender==0){
                GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.ailink_girl_head,"", textView.getImageView(), radius);
            }else{
                GlideShowImgUtil.showRoundImgNoCache(context, R.drawable.ailink_boy_head,"", textView.getImageView(), radius);
            }

            // Reports index 1 here too, like every fallback of the gender and age variants.
            return COLOR_KEY+1;
        }

    }


}
