/*
 * Static helpers that open in-app pages through ARouter, open system settings screens and a
 * browser, manage home-screen shortcuts for a device, and post a status-bar notification. No
 * instance state is kept; the only shared values are the two launcher broadcast actions and the
 * log tag. Shortcut creation and removal must be given the same deviceId, and below Android O the
 * same name and target intent, so that removal finds what creation made. The first
 * showNotification overload builds a PendingIntent to the main activity and hands it to the
 * second, which creates the channel and posts the notification.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.modulebase.R;

import java.util.ArrayList;
import java.util.List;

public class AppStart {
    /**
     * Legacy launcher broadcast actions, used only below Android O, where ShortcutManager pinning
     * is not available.
     */
    private static final String ACTION_ADD_SHORTCUT="com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_REMOVE_SHORTCUT="com.android.launcher.action.UNINSTALL_SHORTCUT";
    private static String TAG=AppStart.class.getName();
    /**
     * 登陆界面
     */
    public static void login(){
        // CLEAR_TASK only takes effect together with NEW_TASK; together they drop every activity
        // in the current task, so Back cannot return to a screen that needed the login.
        ARouter.getInstance().build("/app/SelectLoginRegisteredActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

    /**
     * 跳转到添加家庭成员页面
     * @param deviceType
     */
    public static void addFamilyPeople(int deviceType){
        // This overload passes no activity, so no result comes back to the caller.
        ARouter.getInstance().build("/app/AddFamilyPeopleActivity").withInt("deviceType",deviceType).navigation();
    }

    /**
     * 跳转到添加家庭成员页面
     * @param activity
     * @param deviceType
     */
    public static void addFamilyPeople(Activity activity,int deviceType){
        // deviceType is also used as the request code, so the caller's onActivityResult receives
        // the result under that same number.
        ARouter.getInstance().build("/app/AddFamilyPeopleActivity").withInt("deviceType",deviceType).navigation(activity,deviceType);
    }

    /**
     * 跳转到体脂称成员页面
     * @param activity
     * @param deviceType
     */
    public static void addFamilyPeopleforBodyfat(Activity activity,int deviceType){
        ARouter.getInstance().build("/app/BodyFatUserDataActivity").withInt("deviceType",deviceType).navigation(activity,deviceType);
    }

    /**
     * 跳转到体脂称成员页面
     * @param subUserId
     * @param deviceId
     */
    public static void bodyfatUserData( long subUserId,long deviceId){
        // The target screen must read these exact keys; note the mixed styles, subUserId next to
        // device_id.
        ARouter.getInstance().build("/app/BodyFatUserDataActivity").withLong("subUserId",subUserId).withLong("device_id",deviceId).navigation();

    }
    /**
     * 跳转到宝宝成员页面
     * @param subUserId
     * @param deviceId
     */
    public static void babyUserData( long subUserId,long deviceId){
        ARouter.getInstance().build("/app/BabyUserDataActivity").withLong("subUserId",subUserId).withLong("device_id",deviceId).navigation();

    }

    /**
     * 跳转到主页面并显示用户页
     */
    public static void gotoUserData(){
        // The value 1 tells the main screen which fragment to show on arrival; the receiving
        // activity interprets it.
        ARouter.getInstance().build("/app/MainActivity").withInt("show_main_fragment", 1).navigation();
    }

    /**
     * 跳转到应用信息
     * @param context
     */
    public static void startUseSetActivity(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is required because context may be an application or service context rather
        // than an activity; without it startActivity throws there.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI aims the details screen at this app itself.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 跳转到设置
     * @param context
     */
    public static void startSetActivity(Context context) {
        // No NEW_TASK flag is added here, so the context passed in should be an Activity.
        Intent intent = new Intent("android.settings.SETTINGS");
        context.startActivity(intent);
    }

    /**
     * 判断定位是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is on; for example GPS off but network location on still
        // returns true.
        return (gps || network);
    }

    /**
     * 跳转到定位设置
     *
     * @param activity
     * @param requestCode
     */
    public static void startLocationActivity(Activity activity, int requestCode) {
        Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting only when some activity resolves avoids ActivityNotFoundException; on a device
        // without this settings screen nothing happens and no result arrives.
        if (activity.getPackageManager().resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null)
            activity.startActivityForResult(it, requestCode);
    }

    /**
     * 打开系统网页 http://
     *
     * @param context
     * @param data
     */
    public static void startSysWeb(Context context, String data) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String url = "http://" + data;
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
    /**
     * 添加快捷键
     * @param context
     */
    public static void createShortCut(Context context, Class<?> c, long deviceId,int deviceType,int icon,String name) {
        Intent intentRoot = new Intent(Intent.ACTION_VIEW);
        intentRoot.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intentRoot.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intentRoot.addCategory(Intent.CATEGORY_LAUNCHER);
        // A tap on the shortcut opens the main activity by its class name, carrying device_id and
        // deviceType so the main screen can go to that device.
        Intent intent = Intent.makeMainActivity(new ComponentName(context.getPackageName(), "com.normevik.elink.activity.main.MainActivity"));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("deviceType", deviceType);
        // Android O and later pin through ShortcutManager; older launchers take the legacy install
        // broadcast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // When the launcher cannot pin shortcuts, nothing is created and the method only logs.
            if( shortcutManager.isRequestPinShortcutSupported()){
                //快捷方式标记的id
                String shortcutId=String.valueOf(deviceId);
                // The shortcut id is the device id as text, for example 42 becomes "42";
                // removeShortcut builds the id the same way.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                        .setShortLabel(name)//快捷方式名字
                        .setIcon(Icon.createWithResource(context, icon))//图标
                        .setIntent(intent)
                        .build();
                Intent createShortcutResultIntent = shortcutManager.createShortcutResultIntent(shortcutInfo);
                // The launcher fires this broadcast after the user confirms the pin; request code
                // 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, and an
                // explicit mutability flag is required on newer platforms.
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, createShortcutResultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }
        }else{
            Intent addShortCutIntent = new Intent(ACTION_ADD_SHORTCUT);
            // Below O the icon travels as a resource reference resolved against the app's package
            // rather than as pixels.
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), icon);
            // 不允许重复创建
            addShortCutIntent.putExtra("duplicate", false);
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,name);
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconRes);
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.getApplicationContext().sendBroadcast(addShortCutIntent);
        }
        L.i(TAG,"创建快捷键");
    }
    /**
     * 添加快捷键
     * @param context
     */
    public static void createShortCut(Context context, Class<?> c, long deviceId,int deviceType,Bitmap bitmap,String name) {
        Intent intentRoot = new Intent(Intent.ACTION_VIEW);
        intentRoot.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intentRoot.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intentRoot.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent intent = Intent.makeMainActivity(new ComponentName(context.getPackageName(), "com.normevik.elink.activity.main.MainActivity"));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("deviceType", deviceType);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if( shortcutManager.isRequestPinShortcutSupported()){
                //快捷方式标记的id
                String shortcutId=String.valueOf(deviceId);
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutId)
                        .setShortLabel(name)//快捷方式名字
                        .setIcon(Icon.createWithAdaptiveBitmap(bitmap))//图标
                        .setIntent(intent)
                        .build();
                Intent createShortcutResultIntent = shortcutManager.createShortcutResultIntent(shortcutInfo);
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, createShortcutResultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }
        }else{
            Intent addShortCutIntent = new Intent(ACTION_ADD_SHORTCUT);
            addShortCutIntent.putExtra("duplicate", false);
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,name);
            // Below O the bitmap itself is put into the broadcast instead of a resource reference.
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,bitmap);
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.getApplicationContext().sendBroadcast(addShortCutIntent);
        }
        L.i(TAG,"创建快捷键");
    }

    /**
     * 删除快捷方式
     * @param context
     */
    public static void removeShortcut(Context context, Intent shortcutIntent, long deviceId, String name) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if( shortcutManager.isRequestPinShortcutSupported()){
                // The id must match the one createShortCut derived from the same deviceId.
                String shortcutId=String.valueOf(deviceId);
                List<String> subList=new ArrayList<>();
                subList.add(shortcutId);
                shortcutManager.removeDynamicShortcuts(subList);
            }
        }else{
            Intent addShortCutIntent = new Intent(ACTION_REMOVE_SHORTCUT);
            // The legacy launcher matches the shortcut to remove by name and target intent, so
            // both must equal those used when it was created.
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,name);
            addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            context.getApplicationContext().sendBroadcast(addShortCutIntent);
        }
        L.i(TAG,"删除快捷键");
    }

    /**
     * 判断应用是否拥有通知栏监听权限
     *
     * @param context
     * @return
     */
    public static boolean isNotificationStatus(Context context) {
        // 获取当前应用包名
        String pkgName = context.getPackageName();
        // 获取已存在的通知栏监听权限
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // The setting holds colon-separated flattened component names; null or empty means no
        // listener is enabled and the result is false.
        if (!TextUtils.isEmpty(flat)) {
            // 多个通知栏用:分隔
            final String[] names = flat.split(":");
            for (String name1 : names) {
                // Entries that do not parse give null and are skipped.
                final ComponentName cn = ComponentName.unflattenFromString(name1);
                if (cn != null) {
                    // 跟传进来的包名相同则表示已经存在
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 跳转至通知栏设置
     *
     * @param activity
     */
    public static void startNotificationSetting(Activity activity) {
        // Opens the system list of notification listeners, where the user grants the access that
        // isNotificationStatus checks.
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * 获取所有安装的应用
     *
     * @param context
     */
    public static List<PackageInfo> getAllInstallApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for basic package data only; the full list, system packages included, is
        // returned unchanged.
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo pi = installedPackages.get(i);
            // The loop only logs system packages whose names contain incallui; it does not filter
            // the returned list.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                String name = pi.packageName;
                if (name.toLowerCase().contains("incallui".toLowerCase())) {
                    Log.i("TAG", name);
                }
            }
        }
        return installedPackages;
    }

    /**
     * 显示通知栏
     *
     * @param context
     * @param title
     * @param content
     * @param ico
     * @param deviceId
     */

    public static void showNotification(Context context, String title, String content, int ico, long deviceId) {
        //发送通知
        String packageName = context.getApplicationContext().getPackageName();
        Intent intent = Intent.makeMainActivity(new ComponentName(packageName, "com.normevik.elink.activity.main.MainActivity"));
        intent.putExtra("device_id", deviceId);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // overwrites its device_id extra with the latest value.
        showNotification(context, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE), title, content, ico);
    }

    /**
     * 显示通知栏
     *
     * @param context
     * @param pendingIntent
     * @param title
     * @param content
     * @param ico
     */
    public static void showNotification(Context context, PendingIntent pendingIntent, String title, String content, int ico) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //发送通知
        NotificationCompat.Builder mBuilder;
        // From API 26 a notification must name a channel; the remind channel, labelled with the
        // app name, is created on every call, and creating an existing id again does not change
        // its importance.
        if (Build.VERSION.SDK_INT >= 26) {
            String packageName = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("remind", packageName, NotificationManager.IMPORTANCE_DEFAULT);
            mManager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(context, "remind");
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setPriority(Notification.PRIORITY_DEFAULT)
                .setSmallIcon(ico)
                .setAutoCancel(true)
                .setContentText(content)
                .setContentTitle(title)
                .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // DEFAULT_ALL turns on the default sound, vibration and lights; it is set on the built
        // Notification after build().
        notification.defaults = Notification.DEFAULT_ALL;
        if (mManager != null) {
            // The fixed id 0 means each new notification replaces the previous one rather than
            // stacking beside it.
            mManager.notify(0, notification);
        }
    }
}
