/*
 * Picks the storage permissions for the running Android version and wraps them, with the storage
 * explanation text, in one CheckPermissionUtils built at construction. checkPermissions requests
 * through that object, and checkPermissionIsOk only reads the grant state for the same set.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

/**
 * 文件说明: 读取存储(相册图片)权限控制
 */
public class CheckStoragePermissionUtils {

    private final static String[] STORAGE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private final static String[] STORAGE_PERMISSION_SDK29 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private final static String[] STORAGE_PERMISSION_SDK33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
    };

    /**
     * Set in each constructor before initPermissions, which passes it on, so that order matters.
     */
    private String mPermissionDescription = "";

    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckStoragePermissionUtils(FragmentActivity activity) {
        mPermissionDescription = activity.getString(R.string.permission_request_storage);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    public CheckStoragePermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.permission_request_storage);
        // A fragment uses its child fragment manager rather than its activity's.
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    private void initPermissions(FragmentManager activity, Context context) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(activity, context, getPermissions(), mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 13 and above reads pictures with READ_MEDIA_IMAGES, Android 10 to 12 with
     * READ_EXTERNAL_STORAGE only, older versions also need WRITE_EXTERNAL_STORAGE.
     */
    private static String[] getPermissions() {
        // Example: API 33 gets READ_MEDIA_IMAGES, API 30 gets only READ_EXTERNAL_STORAGE, and API
        // 28 gets both storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return STORAGE_PERMISSION_SDK33;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return STORAGE_PERMISSION_SDK29;
        }
        return STORAGE_PERMISSION;
    }

    /**
     * 请求权限回调
     **/
    public void checkPermissions(@Nullable OnPermissionListener listener) {
        try {
            if (mCheckPermissionUtils != null) {
                mCheckPermissionUtils.requestPermission(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the current grant state only and never shows a prompt.
     */
    public static boolean checkPermissionIsOk(Context context) {
        // Uses the same version choice as the constructor, so the answer covers exactly the set
        // that checkPermissions would request.
        return CheckPermissionUtils.checkPermissionIsOk(context, getPermissions());
    }

}
