/*
 * Maps between messaging app package names, display names, watch notification codes, setting type
 * indexes and icons for the watch's message push feature. Static helpers work on package names
 * alone. The singleton instance holds a Context for PackageManager lookups, such as finding the
 * default SMS handler and loading labels and icons. Two numbering schemes coexist: type indexes
 * 0–17, used by getPackName, getAppLogo and the AppInfoBean builders, and watch codes from
 * getWristbandNotification, so WeChat is type 3 but code 6. The bean and lookup helpers take a
 * caller-supplied list of installed packages rather than querying it themselves.
 */
package com.solretro.modulehsdwatch.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.bean.AppInfoBean;

import java.util.List;

public class PackNameUtils {
    /**
     * Package names matched against notifications and installed packages; SMS and CALL also serve
     * as fallbacks when no handler resolves.
     */
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WECHAT = "com.tencent.mm";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TWITTER = "com.twitter.android";
    public static final String LINKEDIN = "com.linkedin.android";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String PINTEREST = "com.pinterest";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String LINE = "jp.naver.line.android";
    public static final String FACEBOOK_MESSENGER = "com.facebook.orca";
    public static final String KAKAO = "com.kakao.talk";
    public static final String SKYPE = "com.skype.raider";
    public static final String EMAIL = "com.android.email";
    public static final String TELEGRAM = "org.telegram.messenger";
    public static final String VIBER = "com.viber.voip";
    public static final String ZHIFUBAO = "com.eg.android.AlipayGphone";
    public static final String SMS = "com.android.mms";
    public static final String CALL = "com.android.incallui";
    public static final String CALENDAR = "com.android.calendar";

    /**
     * Fixed English display names; returns null for EMAIL, ZHIFUBAO, SMS, CALL and any unlisted
     * package. A null argument throws NullPointerException, because a switch on a String calls
     * hashCode.
     */
    public static String getAppNameByPackName(String packName) {
        String name = null;
        switch (packName) {
            case PackNameUtils.QQ:
                name = "QQ";
                break;
            case PackNameUtils.WECHAT:
                name = "WeChat";
                break;
            case PackNameUtils.TWITTER:
                name = "Twitter";
                break;
            case PackNameUtils.FACEBOOK:
                name = "Facebook";
                break;
            case PackNameUtils.LINKEDIN:
                name = "LinkedIn";
                break;
            case PackNameUtils.INSTAGRAM:
                name = "Instagram";
                break;
            case PackNameUtils.PINTEREST:
                name = "Pinterest";
                break;
            case PackNameUtils.WHATSAPP:
                name = "WhatsApp";
                break;
            case PackNameUtils.LINE:
                name = "Line";
                break;
            case PackNameUtils.FACEBOOK_MESSENGER:
                name = "Facebook Messenger";
                break;
            case PackNameUtils.KAKAO:
                name = "KakaoTalk";
                break;
            case PackNameUtils.SKYPE:
                name = "Skype";
                break;
            case PackNameUtils.TELEGRAM:
                name = "Telegram";
                break;
            case PackNameUtils.VIBER:
                name = "Viber";
                break;
            case PackNameUtils.CALENDAR:
                name = "Calendar";
                break;
        }
        return name;
    }


    /**
     * Process-wide instance holding a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static PackNameUtils mInstance;
    private Context mContext;

    /**
     * Double-checked creation; the Context from the first call is kept, and contexts passed later
     * are ignored.
     */
    public static PackNameUtils getInstance(Context context) {
        if (null == mInstance) {
            synchronized (PackNameUtils.class) {
                if (null == mInstance) {
                    mInstance = new PackNameUtils(context);
                }
            }
        }
        return mInstance;
    }

    private PackNameUtils(Context context) {
        mContext = context;
    }


    /**
     * 获取拨打电话包名
     */
    public String getCallPackName() {
        // Starts from CALL and replaces it only when an activity resolves for a tel: call intent
        // with a non-empty package. getPackName(0) uses the CALL constant directly rather than
        // this method.
        String callPackName = CALL;
        Uri call = Uri.parse("tel:");
        Intent callIntent = new Intent(Intent.ACTION_CALL, call);
        ResolveInfo info = mContext.getPackageManager().resolveActivity(callIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != info && null != info.activityInfo) {
            callPackName = info.activityInfo.packageName;
            if (TextUtils.isEmpty(callPackName)) {
                callPackName = CALL;
            }
        }
        return callPackName;
    }

    /**
     * 获取短信包名
     */
    private String getSmsPackName() {
        // Same resolution for an smsto: send intent, falling back to SMS. getPackName uses it for
        // type 1, so that type follows the device's default messaging app.
        String smsPackName = SMS;
        Uri sms = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, sms);
        ResolveInfo info = mContext.getPackageManager().resolveActivity(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (null != info && null != info.activityInfo) {
            smsPackName = info.activityInfo.packageName;
            if (TextUtils.isEmpty(smsPackName)) {
                smsPackName = SMS;
            }
        }
        return smsPackName;

    }

    /**
     * 获取手表通知App定义标识
     *
     * @param packName 包名
     * @return 未知包名返回-1
     */
    public static int getWristbandNotification(String packName) {
        // Watch codes use a separate scale from type indexes: QQ 5, WeChat 6, Facebook through
        // Skype 7–16, Telegram 18, Viber 19, Calendar 20. EMAIL, ZHIFUBAO, SMS, CALL and unlisted
        // packages give -1, and null throws NullPointerException.
        int notification = -1;
        switch (packName) {
            case WECHAT:
                notification = 6;
                break;
            case QQ:
                notification = 5;
                break;
            case FACEBOOK:
                notification = 7;
                break;
            case TWITTER:
                notification = 8;
                break;
            case LINKEDIN:
                notification = 9;
                break;
            case INSTAGRAM:
                notification = 10;
                break;
            case PINTEREST:
                notification = 11;
                break;
            case WHATSAPP:
                notification = 12;
                break;
            case LINE:
                notification = 13;
                break;
            case FACEBOOK_MESSENGER:
                notification = 14;
                break;
            case KAKAO:
                notification = 15;
                break;
            case SKYPE:
                notification = 16;
                break;
            case TELEGRAM:
                notification = 18;
                break;
            case VIBER:
                notification = 19;
                break;
            case CALENDAR:
                notification = 20;
                break;
        }
        return notification;
    }

    /**
     * 获取app应用包名
     *
     * @param type 应用所定义的类型（0来电，1短信）
     * @return 未知类型返回空字符串
     */
    public String getPackName(int type) {
        // Type 0 is always the CALL constant, while type 1 resolves the default SMS app at call
        // time. Types 2–17 are fixed packages; any other value gives an empty string, which
        // matches no installed package.
        String packName = "";
        switch (type) {
            case 0:
                packName = CALL;
                break;
            case 1:
                packName = getSmsPackName();
                break;
            case 2:
                packName = QQ;
                break;
            case 3:
                packName = WECHAT;
                break;
            case 4:
                packName = FACEBOOK;
                break;
            case 5:
                packName = TWITTER;
                break;
            case 6:
                packName = LINKEDIN;
                break;
            case 7:
                packName = INSTAGRAM;
                break;
            case 8:
                packName = PINTEREST;
                break;
            case 9:
                packName = WHATSAPP;
                break;
            case 10:
                packName = LINE;
                break;
            case 11:
                packName = FACEBOOK_MESSENGER;
                break;
            case 12:
                packName = KAKAO;
                break;
            case 13:
                packName = SKYPE;
                break;
            case 14:
                packName = EMAIL;
                break;
            case 15:
                packName = TELEGRAM;
                break;
            case 16:
                packName = VIBER;
                break;
            case 17:
                packName = CALENDAR;
                break;
        }
        return packName;
    }


    /**
     * 获取对应APP显示的图标
     */
    public int getAppLogo(int type) {
        // Uses the same type indexes as getPackName; 11, 17 and any unlisted value have no case
        // and return -1.
        switch (type) {
            case 0:
                return R.mipmap.watch_message_push_call;
            case 1:
                return R.mipmap.watch_message_push_sms;
            case 2:
                return R.mipmap.watch_message_push_qq;
            case 3:
                return R.mipmap.watch_message_push_wechat;
            case 4:
                return R.mipmap.watch_message_push_fb;
            case 5:
                return R.mipmap.watch_message_push_twitter;
            case 6:
                return R.mipmap.watch_message_push_linkein;
            case 7:
                return R.mipmap.watch_message_push_instagram;
            case 8:
                return R.mipmap.watch_message_push_pinterest;
            case 9:
                return R.mipmap.watch_message_push_whatsapp;
            case 10:
                return R.mipmap.watch_message_push_line;
            case 12:
                return R.mipmap.watch_message_push_kakao_talk;
            case 13:
                return R.mipmap.watch_message_push_skype;
            case 14:
                return R.mipmap.watch_message_push_email;
            case 15:
                return R.mipmap.watch_message_push_telegram;
            case 16:
                return R.mipmap.watch_message_push_viber;

        }
        return -1;
    }

    /**
     * 获取对应app名字
     */
    public String getAppName(PackageInfo info) {
        PackageManager packageManager = mContext.getPackageManager();
        return info.applicationInfo.loadLabel(packageManager).toString();
    }

    /**
     * 获取对应app图标
     */
    public Drawable getAppIcon(PackageInfo info) {
        PackageManager packageManager = mContext.getPackageManager();
        return info.applicationInfo.loadIcon(packageManager);
    }

    /**
     * Call and SMS (types 0 and 1) always get a bean. Any other type gets one only when its
     * package appears in packageInfos, and null otherwise. Example: type 3 with no com.tencent.mm
     * in the list returns null.
     */
    public AppInfoBean getAppInfoBean(int type, List<PackageInfo> packageInfos, boolean check) {
        AppInfoBean appInfoBean = null;
        String packName = getPackName(type);
        if (type == 1 || type == 0) {
            //短信、来电
            appInfoBean = new AppInfoBean(
                    check//是否选中
                    , packName//app包名
                    , type//定义类型
            );
        } else {
            //仅在已安装时返回
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.packageName.equals(packName)) {
                    appInfoBean = new AppInfoBean(
                            check//是否选中
                            , packName//app包名
                            , type//定义类型
                    );
                    break;
                }
            }
        }
        return appInfoBean;
    }

    /**
     * Builds the bean for any type without checking installation; an unknown type yields an empty
     * package name.
     */
    public AppInfoBean getAppInfoBeanAll(int type, boolean check) {
        AppInfoBean appInfoBean = null;
        String packName = getPackName(type);
        appInfoBean = new AppInfoBean(
                check//是否选中
                , packName//app包名
                , type//定义类型
        );
        return appInfoBean;
    }


    //本地映射关系
    public Drawable getAppInfoDrawable(Context context, String packName, List<PackageInfo> packageInfos) {
        // The loop only looks for a match, so an empty list returns null even for SMS or call. For
        // com.android.mms or com.android.incallui (the SMS and CALL values), the first element
        // already matches and the built-in icon is used. Any other package needs an entry with the
        // same name, and that entry's own icon is loaded.
        Drawable drawable = null;
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packName)//app图标
                    || packName.equals("com.android.mms")//短信
                    || packName.equals("com.android.incallui")//来电
            ) {
                if (packName.equals("com.android.mms")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.watch_message_push_sms);
                } else if (packName.equals("com.android.incallui")) {
                    drawable = ContextCompat.getDrawable(context, R.mipmap.watch_message_push_call);
                } else {
                    drawable = getAppIcon(packageInfo);
                }
                break;
            }
        }
        return drawable;
    }

    //本地映射关系
    public String getAppInfoName(Context context, String packName, List<PackageInfo> packageInfos) {
        // Same matching as getAppInfoDrawable: SMS and call get string resources, other packages
        // get their installed label, and null means no match or an empty list.
        String name = null;
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packName)//app名字
                    || packName.equals("com.android.mms")//短信
                    || packName.equals("com.android.incallui")//来电
            ) {
                if (packName.equals("com.android.mms")) {
                    name = context.getString(R.string.watch_notification_sms);
                } else if (packName.equals("com.android.incallui")) {
                    name = context.getString(R.string.watch_notification_phone);
                } else {
                    name = getAppName(packageInfo);
                }
                break;
            }
        }
        return name;
    }

}
