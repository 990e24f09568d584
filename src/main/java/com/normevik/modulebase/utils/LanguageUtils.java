/*
 * Maps an app language code to the tag sent to web pages and to a Locale applied to a Context.
 * Both switch statements use the same numbering, in which 0 follows the device locale and any
 * unmatched code falls back to English. setDefaultLanguage passes its Locale to wrap, which
 * installs it in the context's resources and returns a new Context built from that configuration.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 语言工具类
 */
public class LanguageUtils {

    private final static int AppSupportLanguageType_zh_Hans = 0;  //  简体中文
    private final static int AppSupportLanguageType_zh_Hant = 1;   // 繁体中文
    private final static int AppSupportLanguageType_en = 2;        // 英语
    private final static int AppSupportLanguageType_de = 3;        // 德语
    private final static int AppSupportLanguageType_es = 4;        // 西班牙语
    private final static int AppSupportLanguageType_pl = 5;        // 波兰语
    private final static int AppSupportLanguageType_fr = 6;        // 法语
    private final static int AppSupportLanguageType_it = 7;        // 意大利语
    private final static int AppSupportLanguageType_nl = 8;        // 荷兰语
    private final static int AppSupportLanguageType_ko = 9;        // 韩国语

    /**
     * 当前语言，固定返回英语
     */
    public static int getCurrentLanguage(int currentLanguage) {
        return AppSupportLanguageType_en;
    }

    /**
     * 获取网页接口需要的语言
     */
    public static String getWebLanguage(int sAppSupportLanguageType) {
        String webLanguageType = "en";
        // Raw codes: 0 derives the tag from the system locale, 2 to 10 give de, es, pl, fr, it,
        // nl, ko, zh-Hans and zh-Hant, and 1 or any other value gives en.
        switch (sAppSupportLanguageType) {
            case 0:
                // Reads the device's system configuration, not the app's, so a locale set earlier
                // through setDefaultLanguage does not change this result.
                Configuration systemConfig = Resources.getSystem().getConfiguration();
                String webSystemLanguage = systemConfig.locale.toString();
                // Locale.toString gives forms like zh_CN, so zh_CN maps to zh-Hans, zh_TW to
                // zh-Hant and fr_FR to fr, while an unlisted language such as ja_JP keeps the en
                // default.
                if (webSystemLanguage.startsWith(Locale.CHINESE.toString())) {
                    if (webSystemLanguage.startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
                        webLanguageType = "zh-Hans";
                    } else {
                        webLanguageType = "zh-Hant";
                    }
                } else {
                    if (webSystemLanguage.startsWith(Locale.ENGLISH.toString())) {
                        webLanguageType = "en";
                    } else if (webSystemLanguage.startsWith("de")) {
                        webLanguageType = "de";
                    } else if (webSystemLanguage.startsWith("es")) {
                        webLanguageType = "es";
                    } else if (webSystemLanguage.startsWith("pl")) {
                        webLanguageType = "pl";
                    } else if (webSystemLanguage.startsWith("fr")) {
                        webLanguageType = "fr";
                    } else if (webSystemLanguage.startsWith("it")) {
                        webLanguageType = "it";
                    } else if (webSystemLanguage.startsWith("nl")) {
                        webLanguageType = "nl";
                    } else if (webSystemLanguage.startsWith("ko")) {
                        webLanguageType = "ko";
                    }
                }
                break;
            case 2:
                webLanguageType = "de";
                break;
            case 3:
                webLanguageType = "es";
                break;
            case 4:
                webLanguageType = "pl";
                break;
            case 5:
                webLanguageType = "fr";
                break;
            case 6:
                webLanguageType = "it";
                break;
            case 7:
                webLanguageType = "nl";
                break;
            case 8:
                webLanguageType = "ko";
                break;
            case 9:
                webLanguageType = "zh-Hans";
                break;
            case 10:
                webLanguageType = "zh-Hant";
                break;
            default:
                webLanguageType = "en";
                break;

        }
        return webLanguageType;
    }

    /**
     * 设置应用语言，0 表示跟随系统语言
     */
    public static Context setDefaultLanguage(Context mContext, int sAppSupportLanguageType) {
        Locale locale = Locale.ENGLISH;
        switch (sAppSupportLanguageType) {
            case 0:
                // Takes the primary locale of the system configuration, so an earlier app override
                // does not feed back into it.
                Configuration systemConfig = Resources.getSystem().getConfiguration();
                locale = systemConfig.locale;
                break;
            case 2:
                locale = Locale.GERMAN;
                break;
            case 3:
                locale = new Locale("es");
                break;
            case 4:
                locale = new Locale("pl");
                break;
            case 5:
                // Locale.FRANCE carries country FR as well as the language, as do the two Chinese
                // locales (CN, TW); the other choices carry only a language.
                locale = Locale.FRANCE;
                break;
            case 6:
                locale = Locale.ITALIAN;
                break;
            case 7:
                locale = new Locale("nl");
                break;
            case 8:
                locale = Locale.KOREAN;
                break;
            case 9:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 10:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                locale = Locale.ENGLISH;
                break;

        }
        return wrap(mContext, locale);
    }

    /**
     * 切换语言
     */
    private static Context wrap(Context context, Locale newLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // From Android N the locale list is also set explicitly to that single locale; earlier
        // versions only have setLocale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(newLocale);

        }
        // updateConfiguration applies the locale to the passed context's resources.
        // createConfigurationContext returns a new Context whose resources use the same
        // configuration, so callers need the returned value.
        resources.updateConfiguration(configuration, displayMetrics);
        return context.createConfigurationContext(configuration);
    }

}
