/*
 * Shows the details of one door-lock key and lets the user rename or delete it. initData looks the
 * key up in the local database and uses the key type from the intent to choose the title, the
 * delete label and the time text. For every type except 255, deletion first goes to the lock over
 * Bluetooth through LockDevice, and its onResult and onSn callbacks then start the server delete.
 * For type 255 the server is called directly. A successful server call updates the local database
 * and sets LockKeyActivity.REFRESH_KEY, while Bluetooth service events reach uiHandlerMessage as
 * BIND_SUCCESS, CONNECT_SUCCESS or CONNECT_FAIL messages.
 */
package com.normevik.modulelock.activity.key;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.DeleteLockKeyBean;
import com.normevik.httplib.device.lock.bean.UpdateLockKeyBean;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.utils.LockTimeUtils;

public class LockKeyInfoActivity extends LockBleAppBaseActivity implements View.OnClickListener, OnCallback, LockDevice.OnSettingResult, LockDevice.OnAddLockKey {
    private MyTextHintImage tv_lock_key_info_name;
    private TextView tv_lock_key_info_delete, tv_lock_key_info_time;
    /**
     * mType is the key-type extra, which selects the labels in initData and the Bluetooth or
     * server-only path; mKeyUserId is used for the fallback database lookup.
     */
    private int mType, mKeyUserId;
    private LockKey mLockKey;
    private MoveDataDialog mMoveDataDialog;
    private long mDeviceId, mAppUserId;
    private String mToKen;
    private HintDataDialog mHintDataDialog;
    private LoadingIosDialogFragment mDialogFragment;
    private String mMac;
    /**
     * True for every type except 255; it decides whether a delete goes through the lock first and
     * whether a disconnect closes the screen.
     */
    private boolean mConnectBle;
    private LockDevice mLockDevice;
    private final int BIND_SUCCESS = 1;//连接服务成功
    private final int CONNECT_SUCCESS = 3;//连接成功
    private final int CONNECT_FAIL = 4;//连接断开
    private LockHttpUtils mLockHttpUtils;

    @Override
    protected void uiHandlerMessage(Message msg) {
        // BIND_SUCCESS moves on to CONNECT_SUCCESS only when the service is bound. CONNECT_SUCCESS
        // then registers this activity as the setting-result and add-key listener of the
        // LockDevice instance, which is how onResult and onSn are wired up.
        switch (msg.what) {
            case BIND_SUCCESS:
                if (mBluetoothService != null) {
                    mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                }
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    mLockDevice = LockDevice.getInstance();
                    if (mLockDevice != null) {
                        mLockDevice.setOnSettingResult(this);
                        mLockDevice.setOnAddLockKey(this);
                    }
                }
                break;
            case CONNECT_FAIL:
                // Type 255 keys never use the lock, so a disconnect is ignored for them; otherwise
                // the screen closes with a disconnect toast.
                if (mConnectBle) {
                    dismissLoading();
                    mLockDevice = null;
                    finish();
                    MyToast.makeText(mContext, R.string.lock_connect_disconnect, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_key_info;
    }

    @Override
    protected void initListener() {
        tv_lock_key_info_delete.setOnClickListener(this);
        tv_lock_key_info_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_lock_key_info_delete) {
            deleteKeyDialog();
        } else if (id == R.id.tv_lock_key_info_name) {
            // The edit image is hidden for type 255, so those keys cannot be renamed.
            if (!tv_lock_key_info_name.isShowImg()) {
                return;
            }
            moveName(tv_lock_key_info_name.getText());
        }
    }

    private void deleteKeyDialog() {
        // In Bluetooth mode the confirm dialog is not shown unless the service holds a device for
        // mMac, and the method returns without any message.
        if (mConnectBle && !checkBleConnectStatus()) {
            return;
        }
        mHintDataDialog = new HintDataDialog(mContext, getResources().getString(R.string.warm_reminder_title),
                getResources().getString(R.string.smart_door_lock_delete), true, new HintDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View view) {
                mHintDataDialog.dismiss();
                showLoading();
                if (mConnectBle) {
                    deleteLockKey();
                } else {
                    httpDeleteKey(mLockKey);
                }
            }
        });
        mHintDataDialog.show();
    }

    /**
     * Attach string of a remote key (type 3), read in initData; onResult turns its comma-separated
     * numbers into bytes, and it stays empty for other types.
     */
    private String mSn = "";

    /**
     * 删除钥匙
     */
    private void httpDeleteKey(LockKey lockKey) {
        // With no key there is nothing to send, so the loading dialog is hidden and a failure
        // toast is shown.
        if (lockKey != null) {
            mLockHttpUtils.postDeleteLockKey(mAppUserId, mToKen, lockKey.getKeyId(), new LockHttpUtils.OnDeleteLockKeyListener() {
                @Override
                public void onSuccess(DeleteLockKeyBean data) {
                    dismissLoading();
                    int code = data.getCode();
                    // Only code 200 removes the local row, sets the refresh flag and closes the
                    // screen. Other codes go to HttpCodeIm, and a request failure is reported as
                    // code 400.
                    if (code == 200) {
                        DBHelper.getLock().deleteLockKey(lockKey);
                        LockKeyActivity.REFRESH_KEY = true;
                        finish();
                    } else {
                        MyToast.makeText(mContext, R.string.lock_operation_failed, Toast.LENGTH_SHORT);
                        HttpCodeIm.getInstance().onCode(code);
                    }
                }

                @Override
                public void onFailed(DeleteLockKeyBean data) {
                    dismissLoading();
                    HttpCodeIm.getInstance().onCode(400);
                }
            });
        } else {
            dismissLoading();
            MyToast.makeText(mContext, R.string.lock_operation_failed, Toast.LENGTH_SHORT);
        }
    }

    private void moveName(String name) {
        mMoveDataDialog = new MoveDataDialog(mContext, new MoveDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View view, String text) {
                mMoveDataDialog.dismiss();
                // The new name is written into mLockKey before the request so that the update
                // carries it; the label and the database change only after code 200.
                mLockKey.setKeyName(text);
                httpMoveName(mLockKey);
            }
        }, mContext.getString(R.string.rename_input), "", name, 1);
        mMoveDataDialog.show();
    }

    /**
     * 修改名字
     */
    private void httpMoveName(LockKey lockKey) {
        showLoading();
        // Resends every key field as stored locally, with only the name changed.
        mLockHttpUtils.postUpdateLockKey(mAppUserId, mToKen, mDeviceId, lockKey.getKeyId(), lockKey.getKeyType(),
                lockKey.getUserId(), lockKey.getKeyName(), lockKey.getExpireType(), lockKey.getStartTime(),
                lockKey.getEndTime(), lockKey.getRepeatType(), lockKey.getRepeatDay(), new LockHttpUtils.OnUpdateLockKeyListener() {
                    @Override
                    public void onSuccess(UpdateLockKeyBean updateLockKeyBean) {
                        dismissLoading();
                        int code = updateLockKeyBean.getCode();
                        if (code == 200) {
                            tv_lock_key_info_name.setTextHint(lockKey.getKeyName());
                            DBHelper.getLock().updateLockKey(lockKey);
                            LockKeyActivity.REFRESH_KEY = true;
                        } else {
                            MyToast.makeText(mContext, R.string.lock_operation_failed, Toast.LENGTH_SHORT);
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed(UpdateLockKeyBean updateLockKeyBean) {
                        dismissLoading();
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    private void showLoading() {
        // One loading fragment is created lazily and reused by every show and dismiss.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, or initData would read the old extras and show the
        // previous key again.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        mAppUserId = SP.getInstance().getAppUserId();
        mToKen = SP.getInstance().getToken();
        // 0 stands for "no key id given", so the key is then looked up by device and key user id.
        long keyId = 0;
        if (getIntent() != null) {
            mKeyUserId = getIntent().getIntExtra(LockConfig.LOCK_KEY_USER_ID, -1);
            mDeviceId = getIntent().getLongExtra("device_id", -1);
            mType = getIntent().getIntExtra(LockConfig.LOCK_KEY_TYPE, -1);
            keyId = getIntent().getLongExtra(LockConfig.LOCK_KEY_ID, 0);
        }
        mLockKey = null;
        if (keyId > 0) {
            mLockKey = DBHelper.getLock().getLockKey(keyId);
        }
        if (mLockKey == null) {
            mLockKey = DBHelper.getLock().getLockKey(mDeviceId, mKeyUserId);
        }
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        // A missing key or device closes the screen before any view is filled in, so later code
        // can use mLockKey and mMac without null checks.
        if (mLockKey == null || device == null) {
            finish();
            return;
        }
        mMac = device.getMac();
        // Type 5 reuses the password labels but shows a schedule; type 4 or any unlisted value
        // keeps the layout's default texts.
        switch (mType) {
            case 0:
                //密码
                tv_lock_key_info_delete.setText(getResources().getString(R.string.smart_door_lock_password_delete));
                if (mTvTopTitle != null) {
                    mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_password_details));
                }
                showPwd();
                break;
            case 1:
                //指纹
                tv_lock_key_info_delete.setText(getResources().getString(R.string.smart_door_lock_fingerprint_delete));
                if (mTvTopTitle != null) {
                    mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_fingerprint_details_title));
                }
                break;
            case 2:
                //卡
                tv_lock_key_info_delete.setText(getResources().getString(R.string.smart_door_lock_delete_ic_card_title));
                if (mTvTopTitle != null) {
                    mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_details_ic));
                }
                break;
            case 3:
                //遥控
                tv_lock_key_info_delete.setText(getResources().getString(R.string.smart_door_lock_remote_delete));
                if (mTvTopTitle != null) {
                    mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_remote_details));
                }
                mSn = mLockKey.getAttach();
                break;
            case 5:
                //宝宝
                tv_lock_key_info_delete.setText(getResources().getString(R.string.smart_door_lock_password_delete));
                if (mTvTopTitle != null) {
                    mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_password_details));
                }
                showBabyPwd();
                break;
            case 255:
                tv_lock_key_info_delete.setText(getResources().getString(R.string.smart_door_lock_password_delete));
                if (mTvTopTitle != null) {
                    mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_password_details));
                }
                break;
        }
        mLockHttpUtils = new LockHttpUtils();
        // Type 255 shows the name as a title without an edit image. The delete button is visible
        // only once getTimeIsFail reports the end time as passed; before that the hint shows the
        // end time and the button is invisible but still takes up its space.
        if (mType == 255) {
            mConnectBle = false;
            tv_lock_key_info_name.setShowImg(View.GONE);
            tv_lock_key_info_name.setTextTitle(mLockKey.getKeyName());
            String text;
            if (LockTimeUtils.getTimeIsFail(mLockKey.getEndTime())) {
                text = getString(R.string.smart_door_lock_invalid);
                tv_lock_key_info_delete.setVisibility(View.VISIBLE);
            } else {
                text = getString(R.string.smart_door_lock_time_failure, LockTimeUtils.getTimeMin(mLockKey.getEndTime()));
                tv_lock_key_info_delete.setVisibility(View.INVISIBLE);
            }
            tv_lock_key_info_name.setTextHint(text);
        } else {
            mConnectBle = true;
            tv_lock_key_info_name.setShowImg(true);
            tv_lock_key_info_name.setTextHint(mLockKey.getKeyName());
        }
    }

    /**
     * Builds two lines: the start–end time, then the repeat rule. repeatType 1 is daily, 2 lists
     * weekdays and 3 lists month days, and any other value leaves the second line empty.
     */
    private void showBabyPwd() {
        tv_lock_key_info_time.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.smart_door_lock_time));
        stringBuilder.append(LockTimeUtils.getTimeMin(mLockKey.getStartTime())).append("-").append(LockTimeUtils.getTimeMin(mLockKey.getEndTime()));
        stringBuilder.append("\n");
        String repeatDay = mLockKey.getRepeatDay();
        if (mLockKey.getRepeatType() == 1) {
            stringBuilder.append("每天重复");
        } else if (mLockKey.getRepeatType() == 2) {
            stringBuilder.append(getResources().getString(R.string.smart_door_lock_weeks_repeat_time));
            stringBuilder.append(getWeekDay(repeatDay));
        } else if (mLockKey.getRepeatType() == 3) {
            stringBuilder.append(getResources().getString(R.string.smart_door_lock_month_repeat_time));
            stringBuilder.append(getMonthDay(repeatDay));
        }
        tv_lock_key_info_time.setText(stringBuilder.toString());
    }


    private void showPwd() {
        // Expire type 3 shows no time; every other value shows the start–end range without the
        // year.
        if (mLockKey.getExpireType() == 3) {
            //有效期类型为3时不显示时间
            tv_lock_key_info_time.setVisibility(View.GONE);
        } else {
            tv_lock_key_info_time.setVisibility(View.VISIBLE);
            String timeMin = LockTimeUtils.getRangeTimeNoYear(mLockKey.getStartTime(), mLockKey.getEndTime());
            tv_lock_key_info_time.setText(timeMin);
        }
    }

    /**
     * Maps comma-separated day numbers 1 to 7 to weekday strings, with a separator after every day
     * but 7. For example "1,3,7" gives day1、day3、day7. Numbers outside 1–7 are skipped, and a
     * non-numeric entry makes Integer.valueOf throw NumberFormatException.
     */
    private String getWeekDay(String weedDay) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(weedDay) && weedDay.contains(",")) {
            String[] weeks = weedDay.split(",");
            for (String week : weeks) {
                switch (Integer.valueOf(week)) {
                    case 1:
                        builder.append(getString(R.string.smart_door_lock_weeks_one)).append("、");
                        break;
                    case 2:
                        builder.append(getString(R.string.smart_door_lock_weeks_two)).append("、");
                        break;
                    case 3:
                        builder.append(getString(R.string.smart_door_lock_weeks_three)).append("、");
                        break;
                    case 4:
                        builder.append(getString(R.string.smart_door_lock_weeks_four)).append("、");
                        break;
                    case 5:
                        builder.append(getString(R.string.smart_door_lock_weeks_five)).append("、");
                        break;
                    case 6:
                        builder.append(getString(R.string.smart_door_lock_weeks_six)).append("、");
                        break;
                    case 7:
                        builder.append(getString(R.string.smart_door_lock_weeks_seven));
                        break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * The entry "32" is replaced by the smart_door_lock_month_last string, and every other entry
     * is appended as it is, followed by 、. For example "1,15,32" gives 1、15、 followed by that
     * string.
     */
    private String getMonthDay(String monthDay) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(monthDay) && monthDay.contains(",")) {
            String[] monthDays = monthDay.split(",");
            for (String md : monthDays) {
                if (md.equals("32")) {
                    builder.append(getString(R.string.smart_door_lock_month_last));
                } else {
                    builder.append(md).append("、");
                }
            }
        }
        return builder.toString();
    }

    @Override
    protected void initView() {
        tv_lock_key_info_name = (MyTextHintImage) findViewById(R.id.tv_lock_key_info_name);
        tv_lock_key_info_delete = (TextView) findViewById(R.id.tv_lock_key_info_delete);
        tv_lock_key_info_time = (TextView) findViewById(R.id.tv_lock_key_info_time);
    }

    @Override
    public void onServiceSuccess() {
        // Registering with CallbackDisIm delivers onDisConnected and bleClose here; unbindServices
        // removes the registration.
        CallbackDisIm.getInstance().addListListener(this);
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        finish();
    }

    @Override
    public void unbindServices() {
        CallbackDisIm.getInstance().removeListener(this);
        mLockDevice = null;
    }

    /**
     * 检查连接状态
     */
    private boolean checkBleConnectStatus() {
        // Connected means the bound service currently holds a device for this lock's MAC address.
        return mBluetoothService != null && mBluetoothService.getBleDevice(mMac) != null;
    }

    @Override
    public void onDisConnected(String mac, int status) {
        // Only a disconnect of this lock's MAC triggers CONNECT_FAIL; a disconnect of any other
        // device is only logged.
        if (mac.equalsIgnoreCase(mMac)) {
            mHandler.sendEmptyMessage(CONNECT_FAIL);
        }
        L.e(TAG, "连接断开:" + status);
    }

    @Override
    public void bleClose() {
        // Unlike onDisConnected, this closes the screen no matter which device was involved, as
        // long as Bluetooth mode is on.
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }

    /**
     * 删除钥匙
     */
    private void deleteLockKey() {
        // Sends the delete-user command with the key type and user id. If the expire type is not
        // 3, the server delete starts at once alongside the lock command; if it is 3, the server
        // delete waits for onResult to confirm command 7.
        if (mLockDevice != null) {
            if (mLockKey != null) {
                mLockDevice.setLockDeleteUser(mLockKey.getKeyType(), mLockKey.getUserId());
                if (mLockKey.getExpireType() != 3) {
                    httpDeleteKey(mLockKey);
                }
            } else {
                L.e(TAG, "钥匙信息为null");
                dismissLoading();
            }
        } else {
            // Without a LockDevice the delete cannot be sent to the lock, so the case is handled
            // as a lost connection and the screen closes.
            mHandler.sendEmptyMessage(CONNECT_FAIL);
            dismissLoading();
        }
    }

    @Override
    public void onResult(int cmd, boolean success) {
        // A failed command 7 only hides the loading dialog and shows a toast, so the server and
        // the local database keep the key.
        if (cmd == 7) {
            //删除钥匙
            if (success) {
                // For a remote key the server delete waits for onSn; a remote with no
                // comma-separated serial stored has none to unbind and is deleted at once.
                if (mType == 3) {
                    //删除绑定的sn
                    if (!TextUtils.isEmpty(mSn) && mSn.contains(",")) {
                        // Example: mSn "12,34,56" gives the bytes {12,34,56}. An empty part leaves
                        // its byte at 0, and the byte cast wraps values above 127, so 200 becomes
                        // -56.
                        String[] split = mSn.split(",");
                        byte[] snBytes = new byte[split.length];
                        for (int i = 0; i < split.length; i++) {
                            String s1 = split[i];
                            if (!TextUtils.isEmpty(s1)) {
                                snBytes[i] = (byte) (Integer.valueOf(s1).intValue());
                            }
                        }
                        if (mLockKey != null) {
                            // The false flag marks a removal; the lock answers through onSn with
                            // addFlag 0.
                            mLockDevice.setSn(snBytes, mLockKey.getUserId(), false);
                        }
                    } else {
                        httpDeleteKey(mLockKey);
                    }
                } else {
                    if (mLockKey != null) {
                        if (mLockKey.getExpireType() == 3) {
                            //删除钥匙
                            httpDeleteKey(mLockKey);
                        }
                    }
                }
            } else {
                dismissLoading();
                MyToast.makeText(mContext, R.string.lock_operation_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onSn(boolean success, int addFlag) {
        // Any answer to a removal (addFlag 0), successful or not, leads to the server delete, as
        // the lock has already deleted the user.
        if (addFlag == 0) {
            // Any other addFlag value is ignored here.
            httpDeleteKey(mLockKey);
        }
    }
}
