/*
 * Requests the physical-activity recognition permission from a Fragment or a FragmentActivity
 * through CheckPermissionUtils, with the rationale text taken from resources. Each constructor
 * loads that text before building the helper, so the helper receives it. checkPermissions then
 * runs the dialog-and-request flow, and the static checkPermissionIsOk answers without showing any
 * UI.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

/**
 * 文件说明: 身体活动权限控制
 */
public class CheckActivityRecognitionPermissionUtils {



    private String mPermissionDescription = "";
    private final static String[] PERMISSION_ACTIVITY_RECOGNITION =
            {
                    Manifest.permission.ACTIVITY_RECOGNITION,
            };
    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckActivityRecognitionPermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.permission_request_activity_recognition);
        // A fragment passes its child manager, so the helper's headless fragment and its dialogs
        // are attached under this fragment.
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    public CheckActivityRecognitionPermissionUtils(FragmentActivity activity) {
        mPermissionDescription = activity.getString(R.string.permission_request_activity_recognition);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    private void initPermissions(FragmentManager activity, Context context) {
        try {
            // Any exception while building the helper is printed and leaves mCheckPermissionUtils
            // null.
            mCheckPermissionUtils = new CheckPermissionUtils(activity, context, PERMISSION_ACTIVITY_RECOGNITION, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化权限
     */
    public void checkPermissions(OnPermissionListener listener) {
        try {
            // ACTIVITY_RECOGNITION became a runtime permission with Android 10 (Q), so the request
            // flow is run only from that level.
            if (mCheckPermissionUtils != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mCheckPermissionUtils.requestPermission(listener);
            } else {
                //android10以下无需申请该权限
                listener.onPermissionsSuccess(PERMISSION_ACTIVITY_RECOGNITION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean checkPermissionIsOk(Context context) {
        // Below Q there is no runtime grant to check, so the result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return CheckPermissionUtils.checkPermissionIsOk(context,PERMISSION_ACTIVITY_RECOGNITION);
        } else {
            return true;
        }
    }

}
