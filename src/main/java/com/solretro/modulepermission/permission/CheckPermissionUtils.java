/*
 * Runs the runtime-permission flow for a set of permissions: a rationale dialog, the system
 * request, and on denial either one more request or a jump to the app's settings page. Each
 * CheckPermissionUtils owns one headless PermissionRequestFragment that stores the manager, the
 * permissions and the texts. requestPermission first attaches that fragment and runs pending
 * transactions, so its onCreate registers the result launcher, and only then starts the request.
 * The listener is called only when every permission is granted; cancelling a dialog ends the flow
 * without a callback.
 */
package com.solretro.modulepermission.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.ui.PermissionDialogFragment;

import java.util.Map;

/**
 * 文件说明:权限工具类
 */
public class CheckPermissionUtils {

    /**
     * 权限被拒确认次数，超过该次数则只能去设置手机权限
     */
    public static final int CONFIRM_COUNT = 2;
    /**
     * Created eagerly, so the constructors only have to hand it its data; it is attached later, in
     * requestPermission.
     */
    private PermissionRequestFragment mPermissionRequestFragment = new PermissionRequestFragment();

    public CheckPermissionUtils(AppCompatActivity activity, String[] permissions, String permissionDescription) {
        // A single space is the default title used by every shorter constructor.
        this(activity, permissions, permissionDescription, " ");

    }

    public CheckPermissionUtils(AppCompatActivity activity, String[] permissions, String permissionDescription, String permissionTitle) {
        this(activity.getSupportFragmentManager(), permissions, permissionDescription, permissionTitle);
    }

    public CheckPermissionUtils(Fragment fragment, String[] permissions, String permissionDescription) {
        this(fragment.getChildFragmentManager(), permissions, permissionDescription, " ");
    }

    public CheckPermissionUtils(FragmentManager activity, Context context, String[] permissions, String permissionDescription) {
        this(activity, permissions, permissionDescription, " ");
    }

    public CheckPermissionUtils(FragmentManager activity, String[] permissions, String permissionDescription, String permissionTitle) {
        mPermissionRequestFragment.setData(activity, permissions, permissionDescription, permissionTitle);
    }

    public void requestPermission(OnPermissionListener listener) {
        if (mPermissionRequestFragment != null) {
            // Attaching must come first: it runs onCreate synchronously, which sets mContext and
            // registers the launcher that requestPermission relies on.
            mPermissionRequestFragment.initPermissions();
            mPermissionRequestFragment.requestPermission(listener);
        }
    }

    public static class PermissionRequestFragment extends Fragment {
        private FragmentManager mFragmentManager;
        private String[] mPermission = null;
        private String mPermissionDescription = "";
        private String mPermissionTitle = " ";
        private OnPermissionListener mOnPermissionListener;
        private ActivityResultLauncher<String[]> mActivityResultLauncher;
        private Context mContext;
        /***
         * 被禁止多少次
         */
        private int mErrNumber;
        /**
         * Receives the system's grant map; a permission counts as granted only when its entry is
         * present and true.
         */
        private ActivityResultCallback<Map<String, Boolean>> mActivityResultCallback = new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                if (mPermission == null) {
                    return;
                }
                boolean granted = true;
                // For example, {CAMERA=true, READ_MEDIA_IMAGES=false} stops at the second entry
                // with granted false; a permission missing from the map also fails.
                for (String item : mPermission) {
                    Boolean allowNeverAskAgain = result.get(item);
                    if (allowNeverAskAgain != null && !Boolean.FALSE.equals(allowNeverAskAgain)) {
                        continue;
                    }
                    granted = false;
                    break;
                }
                if (granted) {
                    onPermissionsOk(mPermission);
                } else {
                    // With a description, the user sees the rationale again and must confirm; with
                    // an empty one, the retry-or-settings step follows at once.
                    if (!TextUtils.isEmpty(mPermissionDescription)) {
                        PermissionDialogFragment.newInstance()
                                .setContent(mPermissionDescription, true)
                                .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                    @Override
                                    public void onSucceedListener(View v) {
                                        jumpSettingOrCheckAgain();
                                    }

                                    @Override
                                    public void onCancelListener(View v) {
                                    }
                                })
                                .show(mFragmentManager);
                    } else {
                        jumpSettingOrCheckAgain();
                    }
                }
            }

            private void jumpSettingOrCheckAgain() {
                //判断拒绝过几次
                mErrNumber+=1;
                boolean needSetting=false;
               for(String item:mPermission){
                   //second 如果用户 checkbox“拒绝以后，不再提醒"为false时，则true，拒绝以后，不再提醒"为true时，FALSE
                   boolean second = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), item);
                   // One permission the system will no longer prompt for is enough to force the
                   // settings route, because a new request for it would be answered without asking
                   // the user.
                   if(!second){
                       needSetting=true;
                       break;
                   }
               }
               // With CONFIRM_COUNT at 2, the first denial (count 1) launches the request again if
               // every rationale flag is still true. The second denial (count 2), or any
               // never-ask-again answer, opens the settings page instead.
               if(mErrNumber<CONFIRM_COUNT&&!needSetting){
                   //再确认一次
                   mActivityResultLauncher.launch(mPermission);
               }else {
                   //手动设置获取权限
                   startUseSetActivity(mContext);
               }
            }
        };

        /**
         * Public no-argument constructor so the framework can recreate the fragment.
         */
        public PermissionRequestFragment() {

        }

        public void setData(AppCompatActivity activity, String[] mPermission, String mPermissionDescription, String mPermissionTitle) {
            setData(activity.getSupportFragmentManager(), mPermission, mPermissionDescription, mPermissionTitle);

        }

        public void setData(Fragment fragment, String[] mPermission, String mPermissionDescription, String mPermissionTitle) {
            setData(fragment.getChildFragmentManager(), mPermission, mPermissionDescription, mPermissionTitle);
        }

        /**
         * @param activity               activity
         * @param permission             权限列表
         * @param permissionDescription  权限描述字符串
         * @param permissionTitle 标题
         */
        public void setData(FragmentManager activity, String[] permission, String permissionDescription, String permissionTitle) {
            // Plain assignments; nothing is attached or requested here.
            mFragmentManager = activity;
            mPermission = permission;
            mPermissionDescription = permissionDescription;
            mPermissionTitle=permissionTitle;
        }


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mContext = getContext();
            // The launcher is registered only when a permission is missing; if all are already
            // granted it stays null. registerForActivityResult has to run while the fragment is
            // being created, which is why this happens here and not in requestPermission.
            boolean shouldInit = !checkPermissionIsOk(mContext, mPermission);
            if (shouldInit) {
                initPermission(this);
            }
        }

        public void initPermissions() {
            try {
                // Guards against adding the same fragment twice and against a destroyed manager.
                // Container id 0 adds the fragment without a view, and any exception from the
                // transaction is printed and swallowed.
                if (!isAdded() && !mFragmentManager.isDestroyed()) {
                    mFragmentManager.beginTransaction().add(0, this).commitAllowingStateLoss();
                    mFragmentManager.executePendingTransactions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initPermission(Fragment fragment) {
            mActivityResultLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    mActivityResultCallback
            );
        }


        public void requestPermission(OnPermissionListener listener) {
            // Stored so the result callback can report success later.
            mOnPermissionListener = listener;
            boolean isOk = checkPermissionIsOk(mContext, mPermission);
            if (!isOk) {
                // The rationale dialog comes first. The system request is launched only on
                // confirm, and cancelling leaves the listener uncalled.
                PermissionDialogFragment.newInstance()
                        .setContent(mPermissionDescription, true)
                        .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View v) {
                                // The launcher is null if onCreate found every permission granted;
                                // in that case confirming launches nothing.
                                if (mActivityResultLauncher != null) {
                                    mActivityResultLauncher.launch(mPermission);
                                }
                            }

                            @Override
                            public void onCancelListener(View v) {
                            }
                        }).show(mFragmentManager);
            } else {
                onPermissionsOk(mPermission);
            }
        }

        /**
         * 权限申请完成通知
         *
         * @param permissions 权限列表
         */
        private void onPermissionsOk(String[] permissions) {
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionsSuccess(permissions);
            }
        }


        private void startUseSetActivity(Context context) {
            //启动系统设置-应用管理界面
            Intent intent = new Intent();
            // The context may not be an activity, and starting an activity from a non-activity
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package URI with the app's own package name points the settings screen at this
            // app's details page.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    public static boolean checkPermissionIsOk(Context context, @Nullable String[] permissions) {
        // Before Android 6, permissions are granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A missing context reports not granted, while a null or empty list reports granted.
        if (context == null) {
            return false;
        }
        if (permissions == null || permissions.length <= 0) {
            return true;
        }
        for (String item : permissions) {
            // Every permission must be granted; the first one that is not makes the method return
            // false.
            if (ContextCompat.checkSelfPermission(context, item) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


}
