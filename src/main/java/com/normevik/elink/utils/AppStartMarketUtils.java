package com.normevik.elink.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppStartMarketUtils {

    /**
     * 获取当前设备上安装的应用商店
     */
    public static ArrayList<String> getInstallMarket(Context mContext) {
        ArrayList<String> installList = new ArrayList<>();
        //去哪里找应用商店
        List<String> marketList = new ArrayList<>();
        marketList.add("com.tencent.android.qqdownloader");//应用宝
        marketList.add("com.huawei.appmarket");//华为应用商店
        marketList.add("com.xiaomi.market");//小米应用商店
        marketList.add("com.wandoujia.phoenix2");//豌豆荚
        marketList.add("com.qihoo.appstore");//360应用商店
        marketList.add("com.android.vending");//谷歌play商店
        // A null context returns the empty list at once instead of failing on getPackageManager.
        if (mContext == null || marketList.size() == 0) {
            return installList;
        }
        //获取当前安装的商店
        List<PackageInfo> packageInfoList = mContext.getPackageManager().getInstalledPackages(0);
        int packageInfoSize = packageInfoList.size();
        int marketSize = marketList.size();
        // The outer loop runs over the store list, so results follow the store list's order, not
        // install order; the break stops the scan of installed packages at the first match for
        // each store.
        for (int i = 0; i < marketSize; i++) {
            for (int j = 0; j < packageInfoSize; j++) {
                String market = marketList.get(i);
                String packageName = "";
                // If reading the package name throws, it stays "" and the isEmpty check below
                // skips that entry.
                try {
                    packageName = packageInfoList.get(j).applicationInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(packageName) && packageName.equals(market)) {
                    installList.add(packageName);
                    break;
                }
            }
        }
        return installList;
    }


    /**
     * 启动到应用商店app详情界面
     *
     * @param packageName 目标应用安装后的包名
     * @param market_pkg  应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面
     */
    public static void launchAppDetail(Context mContext, String packageName, String market_pkg) {
        try {
            // A null or empty packageName does nothing and raises no error.
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(market_pkg)) {
                    intent.setPackage(market_pkg);
                }
                // NEW_TASK lets this start from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
