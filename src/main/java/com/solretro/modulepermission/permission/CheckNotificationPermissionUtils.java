/*
 * Requests the notification-posting permission through CheckPermissionUtils on Android 13 and
 * later, and reports it as granted straight away on earlier versions. Each constructor sets the
 * rationale text before creating the helper. checkPermissions picks its path by SDK level, and
 * checkPermissionIsOk applies the same rule without any UI.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

/**
 * 文件说明: 通知权限权限控制
 */
public class CheckNotificationPermissionUtils {

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), which is why every
     * use below is gated on that level.
     */
    private final static String[] NOTIFICATION_PERMISSION =
            {
                    Manifest.permission.POST_NOTIFICATIONS,
            };


    private String mPermissionDescription = "";

    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckNotificationPermissionUtils( AppCompatActivity activity) {
        mPermissionDescription = activity.getString(R.string.permission_request_notification);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    public CheckNotificationPermissionUtils( Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.permission_request_notification);
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    private void initPermissions(FragmentManager activity, Context context) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(activity, context, NOTIFICATION_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            // Setup errors are printed and leave the helper null, so on API 33 and later
            // checkPermissions then does nothing.
            e.printStackTrace();
        }
    }

    /**
     * 初始化权限
     **/
    public void checkPermissions(@Nullable  OnPermissionListener listener) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (mCheckPermissionUtils != null) {
                    // A null listener is passed through unchanged; the request still runs, but no
                    // one is told the result.
                    mCheckPermissionUtils.requestPermission(listener);
                }
            } else {
                //其它系统的默认打开通知权限
                if (listener != null) {
                    listener.onPermissionsSuccess(NOTIFICATION_PERMISSION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查是否打开通知权限
     **/
    public static boolean checkPermissionIsOk(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return CheckPermissionUtils.checkPermissionIsOk(context, NOTIFICATION_PERMISSION);
        } else {
            //其它系统的默认打开通知权限
            return true;
        }
    }


}
