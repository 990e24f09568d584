/*
 * Base activity offering three ways to add a TPMS sensor: manual ID entry, Bluetooth scanning, or
 * scanning a QR code. showAddType opens a bottom menu and dispatches by the chosen entry's type. A
 * Bluetooth state receiver is registered in onCreate and unregistered in onDestroy; when the
 * adapter switches off it stops the scan and shows the failure state. Scan data arrives through
 * onGetData and scanned QR text through onScanCodeResult, both empty here for subclasses to
 * override. One loading fragment is shared by the scanning, success and failure states.
 */
package com.normevik.tpms.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.DialogStringImageAdapter;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.OpenPhotoDialogFragment;
import com.normevik.tpms.R;
import com.normevik.tpms.dialog.BindDeviceLoadingFragment;
import com.normevik.tpms.qr.TpmsScanCodeActivity;
import com.normevik.tpmslibrary.TpmsScan;

import java.util.ArrayList;
import java.util.List;

public class BaseBindTpmsActivity extends BaseLanguageActivity implements MoveDataDialogFragment.OnDialogListener, TpmsScan.TpmsScanListener {
    private static String TAG = BaseBindTpmsActivity.class.getName();
    private int permissionRequestCode = 110;
    private BluetoothReceiver bluetoothReceiver;
    private MoveDataDialogFragment mMoveDataDialogFragment;
    /**
     * Labels read by showAddType's index for the manual entry dialog. Subclasses must fill this
     * with at least index + 1 elements before a manual entry is chosen.
     */
    protected String[] mTpmsDeviceArr;
    protected int themeColor, grayColor;
    /**
     * Bound to the main looper, so the delayed dismissals run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TpmsScan tpmsScan;
    /**
     * Created by showScanDialog and reused by the success and failure dialogs when it already
     * exists.
     */
    private BindDeviceLoadingFragment mBindDeviceLoadingFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReceiver();
        themeColor = getResources().getColor(R.color.colorPrimary);
        grayColor = getResources().getColor(R.color.grayTextColor);
    }

    protected void showAddType(int index, String damo) {
        List<DialogStringImageAdapter.DialogStringImageBean> list = new ArrayList<>();
        list.add(new DialogStringImageAdapter.DialogStringImageBean(getString(R.string.smart_tpms_add_manully), 0));
        list.add(new DialogStringImageAdapter.DialogStringImageBean(getString(R.string.smart_tpms_automatic_pairing), 1));
        list.add(new DialogStringImageAdapter.DialogStringImageBean(getString(R.string.smart_tpms_scan_pairing), 2));
        OpenPhotoDialogFragment.newInstance().setBackground(true).setBottom(true).setCancel("", 0)
                .setList(list).setOnDialogListener((position) -> {
            // Dispatch uses the bean's type, not the tapped position: 0 is manual entry, 1 is the
            // Bluetooth scan and 2 is the QR scanner.
            int pos = list.get(position).getType();
            switch (pos) {
                case 0:
                    showDialog(index, damo);
                    break;
                case 1:
                    showScanDialog();
                    break;
                case 2:
                    checkCameraPermissions();
                    break;
            }
        }).show(getSupportFragmentManager());
    }


    private void showDialog(int index, String damo) {
        // Returns early if a manual entry dialog is already showing, so a second one is never
        // stacked on top.
        if (mMoveDataDialogFragment != null && mMoveDataDialogFragment.isShow()) {
            return;
        }
        // The filter pattern matches every character outside 0-9, a-f and A-F, and the name length
        // is set to 6.
        mMoveDataDialogFragment = MoveDataDialogFragment.newInstance()
                .setFilters("[^a-fA-F0-9]")
                .setTitle(getString(R.string.motorcycle_tpms_id_description_txt), getString(R.string.motorcycle_tpms_id_composition_txt))
                .setContent(mTpmsDeviceArr[index], damo, 1)
                .setCancel("", grayColor)
                .setOk("", themeColor)
                .setOnDialogListener(this)
                .setNameLength(6);
        mMoveDataDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Empty here. It receives the SCAN_RESULT extra from onActivityResult, which may be null if
     * the extra is absent.
     */
    protected void onScanCodeResult(String scanResult) {

    }


    @Override
    public void tvCancelListener(View view) {

    }

    /**
     * The entered value is not kept here; the dialog is only dismissed.
     */
    @Override
    public void tvSucceedListener(View view, String value) {
        if (mMoveDataDialogFragment != null) {
            mMoveDataDialogFragment.dismiss();
        }
    }

    public void showScanDialog() {
        // startScan runs first so it can request Bluetooth permission when that is missing. The
        // check after it then returns before any loading dialog is shown.
        startScan();
        if (!CheckBluetoothPermissionUtils.checkPermissionIsOk(this)) {
            return;
        }
        mBindDeviceLoadingFragment = BindDeviceLoadingFragment.newInstance();
        mBindDeviceLoadingFragment.setCancelBlank(true);
        mBindDeviceLoadingFragment.show(getSupportFragmentManager());
        mBindDeviceLoadingFragment.showScanLoading(60);
        // When the loading countdown ends, the scan is stopped.
        mBindDeviceLoadingFragment.setOnTimeUpDismiss(() -> stopScan());
    }

    public void showScanFailureDialog() {
        // Creates and shows the dialog only if none exists, for example when Bluetooth turns off
        // before any scan dialog was opened.
        if (mBindDeviceLoadingFragment == null) {
            mBindDeviceLoadingFragment = BindDeviceLoadingFragment.newInstance();
            mBindDeviceLoadingFragment.setCancelBlank(true);
            mBindDeviceLoadingFragment.show(getSupportFragmentManager());
        }
        mBindDeviceLoadingFragment.showScanFailure();
        // Dismisses after 1500 ms, but stopScan runs at once.
        mHandler.postDelayed(() -> {
            mBindDeviceLoadingFragment.dismiss();
        }, 1500);
        stopScan();
    }

    public void showScanSuccessDialog() {
        if (mBindDeviceLoadingFragment == null) {
            mBindDeviceLoadingFragment = BindDeviceLoadingFragment.newInstance();
            mBindDeviceLoadingFragment.setCancelBlank(true);
            mBindDeviceLoadingFragment.show(getSupportFragmentManager());
        }
        mBindDeviceLoadingFragment.showScanSuccess();
        mHandler.postDelayed(() -> {
            mBindDeviceLoadingFragment.dismiss();
        }, 1500);
        stopScan();
    }


    @Override
    public void onGetData(String uid, String deviceId, int status, float kpa, float bar, int psi, int tempUnit, float inhg, int electr, int rssi, int cycle, float v) {

    }

    class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1. Only STATE_OFF stops the scan and shows the failure
            // state.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state != BluetoothAdapter.STATE_ON && state == BluetoothAdapter.STATE_OFF) {
                if (tpmsScan != null) {
                    tpmsScan.stopScan();
                }
                showScanFailureDialog();
            }
        }

    }


    /**
     * Paired with the unregisterReceiver call in onDestroy.
     */
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new BluetoothReceiver();
        registerReceiver(bluetoothReceiver, filter);
    }


    /**
     * 开始扫描
     */
    protected void startScan() {
        // Without permission this only requests it and returns, so tpmsScan stays unchanged.
        if (!CheckBluetoothPermissionUtils.checkPermissionIsOk(this)) {
            new CheckBluetoothPermissionUtils(this).checkPermissions(null);
            return;
        }
        // A new TpmsScan is created on every call, with this activity as the listener for its
        // results.
        tpmsScan = new TpmsScan(this);
        tpmsScan.startScan();
    }

    /**
     * 停止扫描
     */
    protected void stopScan() {
        if (tpmsScan != null) {
            tpmsScan.stopScan();
        }
    }


    /**
     * With camera permission this opens the scanner using custom enter and exit animations, and
     * its result returns under REQUEST_CODE_SCAN. Without permission it only requests it, and the
     * user must pick the option again.
     */
    private void checkCameraPermissions() {
        if (CheckCameraPermissionUtils.checkPermissionIsOk(this)) {
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.in, R.anim.out);
            Intent intent = new Intent(this, TpmsScanCodeActivity.class);
            ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCAN, compat.toBundle());
        } else {
            new CheckCameraPermissionUtils(this).checkPermissions(null);
        }
    }

    public static final int REQUEST_CODE_SCAN = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data, with the request code REQUEST_CODE_SCAN, forwards the
        // SCAN_RESULT text to onScanCodeResult.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SCAN) {
                String result = data.getStringExtra("SCAN_RESULT");
                onScanCodeResult(result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is stopped before the scanner is destroyed.
        unregisterReceiver(bluetoothReceiver);
        if (tpmsScan != null) {
            tpmsScan.stopScan();
            tpmsScan.destroy();
        }


    }


}
