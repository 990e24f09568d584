/*
 * Requests the camera permission from a Fragment or a FragmentActivity through
 * CheckPermissionUtils, with a rationale string from resources, and offers a static grant check
 * that shows no UI.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

/**
 * 文件说明: 摄像头权限控制
 */
public class CheckCameraPermissionUtils {

    private final static String[] CAMERA_PERMISSION =
            {
                    Manifest.permission.CAMERA,
            };


    private String mPermissionDescription = "";

    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckCameraPermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.permission_request_camera);
        // A fragment passes its child manager, so the helper's headless fragment and its dialogs
        // are scoped to it.
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    public CheckCameraPermissionUtils(FragmentActivity activity) {
        mPermissionDescription = activity.getString(R.string.permission_request_camera);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    private void initPermissions(FragmentManager activity, Context context) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(activity, context, CAMERA_PERMISSION, mPermissionDescription);
        } catch (Exception e) {
            // Exceptions are printed and leave mCheckPermissionUtils null, in which case
            // checkPermissions does nothing.
            e.printStackTrace();
        }
    }

    /**
     * 请求权限回调
     **/
    public void checkPermissions(OnPermissionListener listener) {
        try {
            if (mCheckPermissionUtils != null) {
                mCheckPermissionUtils.requestPermission(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkPermissionIsOk(Context context) {
        // True only when CAMERA is granted, or always below Android 6, where permissions are
        // granted at install time.
        return CheckPermissionUtils.checkPermissionIsOk(context, CAMERA_PERMISSION);
    }

}
