/*
 * Requests camera access together with the storage or media permission that matches the running
 * Android version, using CheckPermissionUtils for the rationale dialog and the system request.
 * Each constructor loads the rationale text before building the helper, so the helper receives it,
 * and checkPermissions only forwards to that helper.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;

/**
 * 文件说明: 摄像头和读写存储权限权限控制
 */
public class CheckCameraAndStoragePermissionUtils {

    private String mPermissionDescription = "";
    private final String[] STORAGE_CAMERA_PERMISSION = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private final String[] STORAGE_CAMERA_PERMISSION_SDK29 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private final String[] STORAGE_CAMERA_PERMISSION_SDK33 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
    };
    private CheckPermissionUtils mCheckPermissionUtils;

    public CheckCameraAndStoragePermissionUtils(AppCompatActivity activity) {
        mPermissionDescription = activity.getString(R.string.permission_request_camera);
        initPermissions(activity.getSupportFragmentManager(), activity);
    }

    public CheckCameraAndStoragePermissionUtils(Fragment fragment) {
        mPermissionDescription = fragment.getString(R.string.permission_request_camera);
        initPermissions(fragment.getChildFragmentManager(), fragment.getContext());
    }

    private void initPermissions(FragmentManager activity, Context context) {
        try {
            // Android 13 (Tiramisu) replaced broad storage reads with per-media permissions, so
            // only image access is requested alongside the camera.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mCheckPermissionUtils = new CheckPermissionUtils(activity, context, STORAGE_CAMERA_PERMISSION_SDK33, mPermissionDescription);
            } else {
                // From Android 10 scoped storage applies, so write access is no longer requested.
                // Below 10 both read and write are asked for; for example, API 28 gets all three
                // permissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mCheckPermissionUtils = new CheckPermissionUtils(activity, context, STORAGE_CAMERA_PERMISSION_SDK29, mPermissionDescription);
                } else {
                    mCheckPermissionUtils = new CheckPermissionUtils(activity, context, STORAGE_CAMERA_PERMISSION, mPermissionDescription);
                }
            }
        } catch (Exception e) {
            // A failure while building the helper is printed and leaves it null; checkPermissions
            // then does nothing and never calls the listener.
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

}
