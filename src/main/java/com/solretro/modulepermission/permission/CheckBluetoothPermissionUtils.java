/*
 * Prepares the app for Bluetooth use. On Android 12 (S) and later it requests the scan, advertise
 * and connect permissions through CheckPermissionUtils. Below S it requests fine location and then
 * makes sure a location provider is switched on. For that older path, the nested
 * PermissionRequestFragment is attached when it is constructed, so its settings-screen launcher is
 * registered before any request, and checkPermissions wraps the caller's listener so success is
 * reported only once location services are on. Static helpers check the grant state, test whether
 * the adapter is enabled and ask the system to turn Bluetooth on.
 */
package com.solretro.modulepermission.permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solretro.modulepermission.R;
import com.solretro.modulepermission.ui.PermissionDialogFragment;

/**
 * 文件说明: 蓝牙权限控制
 */
public class CheckBluetoothPermissionUtils {

    /**
     * Request code that requestBluetooth passes to startActivityForResult; the calling activity
     * matches it in onActivityResult.
     */
    public static final int REQUEST_BLUETOOTH = 1500;
    private FragmentManager mFragmentManager;
    private Context mContext;
    private CheckPermissionUtils mCheckPermissionUtils;
    private final static String[] LOCATION_PERMISSION =
            {
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
    /**
     * Android12蓝牙新增了权限需单独请求
     */
    private final static String[] BLUETOOTH_PERMISSION =
            {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT,
            };

    private PermissionRequestFragment mPermissionRequestFragment;

    public CheckBluetoothPermissionUtils(AppCompatActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
        this.mContext = activity;
        initPermissions(activity.getSupportFragmentManager(), mContext);
    }

    public CheckBluetoothPermissionUtils(Fragment fragment) {
        this.mContext = fragment.getContext();
        initPermissions(fragment.getChildFragmentManager(), mContext);
    }

    private void initPermissions(FragmentManager activity, Context context) {
        String[] mPermission = null;
        String mPermissionDescription = "";
        try {
            mFragmentManager = activity;
            // Android 12 introduced the Bluetooth runtime permissions; earlier versions gate
            // Bluetooth scanning on location permission, so fine location is what gets requested
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mPermission = BLUETOOTH_PERMISSION;
                mPermissionDescription = mContext.getString(R.string.permission_request_bluetooth);
            } else {
                mPermissionDescription = mContext.getString(R.string.permission_request_location);
                mPermission = LOCATION_PERMISSION;
                // Only the pre-S path needs the location-settings fragment; on S and later this
                // field stays null.
                mPermissionRequestFragment = new PermissionRequestFragment(activity, mPermission);
            }
            // Any exception above is printed and leaves mCheckPermissionUtils null, after which
            // checkPermissions returns without calling the listener.
            mCheckPermissionUtils = new CheckPermissionUtils(activity, context, mPermission, mPermissionDescription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化权限
     **/
    public void checkPermissions(OnPermissionListener listener) {
        if (mCheckPermissionUtils == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mCheckPermissionUtils.requestPermission(listener);
        } else {
            // Below S the caller's listener is wrapped, because a granted permission alone is not
            // enough: a location provider must also be on.
            mCheckPermissionUtils.requestPermission(new OnPermissionListener() {
                @Override
                public void onPermissionsSuccess(String[] permissions) {
                    if (mPermissionRequestFragment == null) {
                        return;
                    }
                    // The fragment keeps the listener so it can report success itself after the
                    // user returns from location settings.
                    mPermissionRequestFragment.setOnPermissionListener(listener);
                    if (!isLocServiceEnable(mContext)) {
                        // Location services are off, so the user is asked first; confirming opens
                        // the system location settings, and cancelling ends the flow without
                        // calling the listener.
                        PermissionDialogFragment.newInstance()
                                .setContent(mContext.getString(R.string.permission_open_location_service), true)
                                .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                    @Override
                                    public void onSucceedListener(View v) {
                                        mPermissionRequestFragment.startLocationActivity();
                                    }

                                    @Override
                                    public void onCancelListener(View v) {
                                    }
                                })
                                .show(mFragmentManager);
                    } else {
                        if (listener != null) {
                            listener.onPermissionsSuccess(permissions);
                        }
                    }
                }
            });
        }
    }


    /**
     * Headless fragment that opens the system location settings and, when the user comes back,
     * either reports success or asks again.
     */
    public static class PermissionRequestFragment extends Fragment {

        private Context mContext;
        private OnPermissionListener mOnPermissionListener;
        private ActivityResultLauncher<Intent> mActivityResultLauncher;
        private String[] mPermissions;

        public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
            this.mOnPermissionListener = onPermissionListener;
        }

        /**
         * Set by startLocationActivity. If that call came before onCreate registered the launcher,
         * onCreate repeats the launch once the launcher exists.
         */
        private boolean mStartLocation = false;

        public PermissionRequestFragment() {

        }

        /**
         * Adds itself to the given manager with container id 0, so it has no view, and executes
         * the transaction at once. That makes onCreate run and register the launcher before
         * checkPermissions can need it.
         */
        public PermissionRequestFragment(FragmentManager activity, String[] permissions) {
            if (!isAdded() && activity != null) {
                activity.beginTransaction().add(0, this).commitAllowingStateLoss();
                activity.executePendingTransactions();
            }
            mPermissions = permissions;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mContext = getContext();
            initLocationActivity();
        }

        private void initLocationActivity() {
            mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // On return from settings the providers are checked again. If they are still off,
                // the same dialog is shown, so the user can keep going back to settings until a
                // provider is enabled, or cancel.
                if (!isLocServiceEnable(mContext)) {
                    PermissionDialogFragment.newInstance()
                            .setContent(mContext.getString(R.string.permission_open_location_service), true)
                            .setOnDialogListener(new PermissionDialogFragment.OnDialogListener() {
                                @Override
                                public void onSucceedListener(View v) {
                                    startLocationActivity();
                                }

                                @Override
                                public void onCancelListener(View v) {
                                }
                            })
                            .show(getChildFragmentManager());
                } else {
                    if (mOnPermissionListener != null) {
                        mOnPermissionListener.onPermissionsSuccess(mPermissions);
                    }
                }
            });
            if (mStartLocation) {
                startLocationActivity();
            }
        }

        /**
         * Launches nothing while the launcher is null; the flag lets onCreate pick up the request
         * later.
         */
        private void startLocationActivity() {
            mStartLocation = true;
            if (mActivityResultLauncher != null) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivityResultLauncher.launch(intent);
            }
        }

    }


    /**
     * A null context reports not granted. Below S, both the fine location grant and an enabled
     * provider are required, so a granted permission with GPS and network both off still gives
     * false.
     */
    public static boolean checkPermissionIsOk(Context context) {
        boolean granted = false;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                granted = CheckPermissionUtils.checkPermissionIsOk(context, BLUETOOTH_PERMISSION);
            } else {
                granted = CheckPermissionUtils.checkPermissionIsOk(context, LOCATION_PERMISSION) && isLocServiceEnable(context);
            }
        }
        return granted;
    }

    /**
     * 判断定位是否开启
     */
    public static boolean isLocServiceEnable(Context context) {
        // From S the Bluetooth permissions replace the location requirement, so the provider state
        // is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return true;
        }
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS provider or the network provider is enough.
        if (gps || network) {
            return true;
        }
        return false;
    }


    public static boolean hasBluetooth() {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void requestBluetooth(Activity activity) {
        // The result arrives in the activity's onActivityResult with REQUEST_BLUETOOTH as the
        // request code.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BLUETOOTH);
    }


}
