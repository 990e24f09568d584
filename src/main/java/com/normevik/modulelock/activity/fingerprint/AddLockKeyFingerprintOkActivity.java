/*
 * Finishes adding a fingerprint key. The user names the key already enrolled on the lock, either
 * by typing or by tapping a relation label in a four-column grid, and the key is then posted to
 * the server and saved locally. Handler messages chain service binding to fetching the LockDevice
 * singleton, which reports setting results through onResult. A server rejection, a transport
 * failure, leaving the screen or a delete result from the lock all lead to ADD_FAIL, which removes
 * the user from the lock, shows a failure toast and closes the add-key screens.
 */
package com.normevik.modulelock.activity.fingerprint;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.AddLockKeyBean;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.SpaceItemDecoration;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.AddKeyManageUtil;
import com.normevik.modulelock.activity.fingerprint.adapter.LockUserRelationAdapter;
import com.normevik.modulelock.activity.key.LockKeyActivity;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.db.LockTableUtil;

import java.lang.ref.WeakReference;

public class AddLockKeyFingerprintOkActivity extends LockBleAppBaseActivity implements OnCallback, View.OnClickListener,
        LockDevice.OnSettingResult, LockUserRelationAdapter.OnItemClickListener {
    /**
     * Handler message codes: BIND_SUCCESS leads on to CONNECT_SUCCESS, and ADD_FAIL is the shared
     * failure exit.
     */
    private final int BIND_SUCCESS = 1;
    private final int CONNECT_SUCCESS = 3;
    private final int ADD_FAIL = 4;


    /**
     * Key produced by the enrolment step and passed in the intent; its key type, lock user id and
     * validity settings are what get posted.
     */
    private LockKeyBean mLockKeyBean;
    private TextView tv_add_lock_key_ok;
    private EditText et_add_lock_key_name;
    private ImageView imgNameCancel;


    private String mMac;
    private LockDevice mLockDevice;

    private String mKeyName;
    /**
     * Local database id of the lock, read from the "device_id" extra and -1 when that extra is
     * missing.
     */
    private long mDeviceId;

    private RecyclerView mRecyclerView;
    /**
     * Labels from R.array.user_relation; the adapter shows them, and onItemClick indexes back into
     * this same array.
     */
    private String[] mListRelation;


    private LockUserRelationAdapter mAdapter;


    private LoadingIosDialogFragment mDialogFragment;

    @Override
    protected void uiHandlerMessage(Message msg) {
        // BIND_SUCCESS, posted by onServiceSuccess, only moves on while the service reference is
        // set. CONNECT_SUCCESS takes the shared LockDevice and subscribes this screen to its
        // setting results, or fails the add if there is none.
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
                    } else {
                        mHandler.sendEmptyMessage(ADD_FAIL);
                    }
                }
                break;
            case ADD_FAIL:
                // Removes the half-added user from the lock so it does not keep a key the server
                // never stored.
                deleteLockKey();
                MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                AddKeyManageUtil.getInstance().exitActivity();
                // Dropped so that later deleteLockKey calls do nothing until a new
                // CONNECT_SUCCESS.
                mLockDevice = null;
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_add_key_fingerprint_ok;
    }

    @Override
    protected void initListener() {
        tv_add_lock_key_ok.setOnClickListener(this);
        imgNameCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_lock_key_ok) {
            httpAddLockKey();
        } else if (id == R.id.img_add_lock_key_fingerprint_name_cancel) {
            et_add_lock_key_name.setText("");
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tapping a relation label makes it the key name, and the cursor moves to the end so
        // typing continues after the label.
        mKeyName = mListRelation[position];
        et_add_lock_key_name.setText(mKeyName);
        et_add_lock_key_name.setSelection(et_add_lock_key_name.getText().length());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so initData reads the new key and device rather than the ones
        // that first opened the screen.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the title view or an intent the screen cannot be set up, so it closes at once.
        if (mTvTopTitle == null || intent == null) {
            finish();
            return;
        }
        mTvTopTitle.setText(getString(R.string.smart_door_lock_finger_name));
        mLockKeyBean = (LockKeyBean) intent.getSerializableExtra(LockConfig.LOCK_KEY_DATA);
        mDeviceId = intent.getLongExtra("device_id", -1);
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        // An unknown device id, including the -1 default, or a missing key bean also closes the
        // screen.
        if (mLockKeyBean == null || device == null) {
            finish();
            return;
        }
        mMac = device.getMac();
        mListRelation = mContext.getResources().getStringArray(R.array.user_relation);
        mAdapter = new LockUserRelationAdapter(mContext, mListRelation,this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        // Registers through a WeakReference so AddKeyManageUtil can close this screen with the
        // rest of the add-key flow via exitActivity without keeping it alive.
        AddKeyManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_add_lock_key_ok = findViewById(R.id.tv_add_lock_key_ok);
        et_add_lock_key_name = findViewById(R.id.et_add_lock_key_name);
        imgNameCancel = findViewById(R.id.img_add_lock_key_fingerprint_name_cancel);
        mRecyclerView = findViewById(R.id.rv_lock_relation_data);
        //多列状态的列表
        GridLayoutManager manager = new GridLayoutManager(mContext, 4, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        //设置item之间的间隔
        SpaceItemDecoration decoration = new SpaceItemDecoration(10);
        mRecyclerView.addItemDecoration(decoration);
    }


    /**
     * 删除钥匙
     */
    private void deleteLockKey() {
        // Cancels the lock's pending user operation, then deletes the user by key type and the
        // user id the lock assigned. Nothing happens when no device or key is held.
        if (mLockDevice != null && mLockKeyBean != null) {
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(), false);
        }
    }


    /**
     * 提交锁钥匙
     */
    private void httpAddLockKey() {
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // The trimmed text is the name that gets sent, so input made only of whitespace counts as
        // empty and stops before any request.
        mKeyName = et_add_lock_key_name.getText().toString().trim();
        if (TextUtils.isEmpty(mKeyName)) {
            MyToast.makeText(mContext, R.string.lock_name_no_null, Toast.LENGTH_SHORT);
            return;
        }
        // Joins the repeat list into a comma string: [1, 3, 5] becomes "1,3,5" once the trailing
        // comma is cut, and an empty list gives "".
        StringBuilder builderList = new StringBuilder();
        for (Integer i : mLockKeyBean.getRepeatList()) {
            builderList.append(i).append(",");
        }
        if (builderList.length() > 0) {
            builderList.deleteCharAt(builderList.length() - 1);
        }
        showLoading();
        LockHttpUtils httpUtils = new LockHttpUtils();
        httpUtils.postAddLockKey(userId, token, mDeviceId, mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(),
                mKeyName, mLockKeyBean.getValidTimeType(),
                mLockKeyBean.getStartTime(), mLockKeyBean.getStopTime(),
                mLockKeyBean.getRepeat(), builderList.toString(), new LockHttpUtils.OnAddLockKeyListener() {
                    @Override
                    public void onSuccess(AddLockKeyBean bean) {
                        dismissLoading();
                        int code = bean.getCode();
                        // 200 is the accepted code. The returned key is converted and stored
                        // locally, and REFRESH_KEY tells LockKeyActivity to reload its list.
                        if (code == 200) {
                            DBHelper.getLock().addLockKey(LockTableUtil.getInstance().getLockKey(bean.getData()));
                            //刷新
                            LockKeyActivity.REFRESH_KEY = true;
                            AddKeyManageUtil.getInstance().exitActivity();
                        } else {
                            // Any other code undoes the user on the lock and hands the code to
                            // HttpCodeIm for shared handling.
                            mHandler.sendEmptyMessage(ADD_FAIL);
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed(AddLockKeyBean bean) {
                        mHandler.sendEmptyMessage(ADD_FAIL);
                        // A transport failure is reported to HttpCodeIm as code 400.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }


    /**
     * Loading显示
     */
    private void showLoading() {
        // One dialog instance is reused across submits.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Loading隐藏
     */
    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }


    @Override
    protected void myFinish() {
        super.myFinish();
        // Leaving through the screen's own finish path counts as a failed add, so the key is
        // removed from the lock.
        mHandler.sendEmptyMessage(ADD_FAIL);
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onServiceSuccess() {
        // Service binding starts the BIND_SUCCESS to CONNECT_SUCCESS chain on the handler.
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        // Losing the service drops the device, so deleteLockKey becomes a no-op while the screen
        // stays open.
        mLockDevice = null;
    }


    @Override
    public void onResult(int type, boolean success) {
        switch (type) {
            // Type 7 is logged as the lock's delete-key result and is routed to ADD_FAIL whatever
            // its success flag.
            case 7:
                L.iw(TAG, "删除钥匙:" + success);
                mHandler.sendEmptyMessage(ADD_FAIL);
                break;
        }
    }

    @Override
    public void onDisConnected(String mac, int status) {
        // A disconnect from any device drops the device reference without closing the screen.
        mLockDevice = null;
    }

    @Override
    public void bleClose() {
        mLockDevice = null;
    }
}
