/*
 * Chooses the storage permissions needed to write files on the running Android version and hands
 * them, with the storage explanation text, to one CheckPermissionUtils created in the constructor.
 * checkPermissions requests through that object, and checkPermissionIsOk reads the grant state for
 * the same set.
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
 * 文件说明: 写存储权限控制(保存图片、表格到手机)
 */
public class CheckStorageWritePermissionUtils {

    private final static String[] STORAGE_WRITE_PERMISSION = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * From Android 11 an app writes its own files to the shared folders without a permission, and
     * WRITE_EXTERNAL_STORAGE is no longer granted, so nothing is requested there.
     */
    private final static String[] STORAGE_WRITE_PERMISSION_SDK30 = {};

    /**
     * Filled in each constructor before initPermissions reads it.
     */
    private String mPermissionDescription = "";

    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckStorageWritePermissionUtils(FragmentActivity activity) {
        mPermissionDescription = activity.getString(R.string.permission_request_storage);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    public CheckStorageWritePermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.permission_request_storage);
        // A fragment uses its child fragment manager for the request.
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    private void initPermissions(FragmentManager activity, Context context) {
        try {
            mCheckPermissionUtils = new CheckPermissionUtils(activity, context, getPermissions(), mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String[] getPermissions() {
        // Example: API 30 and above get the empty array, while API 29 still gets
        // WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return STORAGE_WRITE_PERMISSION_SDK30;
        }
        return STORAGE_WRITE_PERMISSION;
    }

    /**
     * 请求权限回调; with nothing to request the listener is called at once.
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
        // Uses the same getPermissions as the constructor, so it checks the set that
        // checkPermissions requests.
        return CheckPermissionUtils.checkPermissionIsOk(context, getPermissions());
    }

}
