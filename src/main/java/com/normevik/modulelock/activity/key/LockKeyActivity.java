/*
 * Shows the keys stored locally for one lock device, filtered by key kind, and starts the screens
 * that view or add them. initData reads the device id and kind from the intent and finishes if
 * DBHelper has no such device. Otherwise initListKey fills mList from the database, and
 * LockKeyAdapter renders that list. A tap on a row opens LockKeyInfoActivity; the add action
 * checks the network and, for some kinds, a BLE connection to the lock's MAC before opening the
 * matching add screen. The static REFRESH_KEY flag makes the next onResume reload the list once.
 */
package com.normevik.modulelock.activity.key;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.LockKey;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.ShowListDialog;
import com.normevik.modulebase.utils.NetworkUtils;
import com.normevik.modulebase.widget.MyItemDecoration;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.fingerprint.AddLockKeyFingerprintActivity;
import com.normevik.modulelock.activity.key.adapter.LockKeyAdapter;
import com.normevik.modulelock.activity.key.adapter.LockKeyAdapterBean;
import com.normevik.modulelock.activity.password.AddLockOneTimePwdActivity;
import com.normevik.modulelock.activity.password.AddLockPasswordActivity;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.utils.LockTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener by passing itself into LockKeyAdapter, so row taps come
 * back to onItemClick.
 */
public class LockKeyActivity extends LockBleAppBaseActivity implements LockKeyAdapter.OnItemClickListener {


    /**
     * 控件
     */
    private RecyclerView rv_lock_device;
    /**
     * Backing list that the adapter was built on; initListKey clears and refills this same
     * instance, so notifyDataSetChanged is enough to redraw.
     */
    private List<LockKeyAdapterBean> mList;
    private LockKeyAdapter mAdapter;
    private String mMac;
    /**
     * Key kind from the intent: 0 is passwords, 1 fingerprint, 2 IC, 3 remote control, matching
     * the cases in startAddDeviceActivity; it defaults to -1 when the extra is missing.
     */
    private int mType;
    private long mDeviceId;
    private final int RANDOM_MSG = 1;
    private final int BIND_SUCCESS = 2;

    /**
     * Static and shared by every instance; onResume reads it and then resets it, so one set
     * request causes one reload.
     */
    public static boolean REFRESH_KEY = false;
    @Override
    protected void uiHandlerMessage(Message msg) {
        // Only RANDOM_MSG is handled, and handling it just drops any further queued copies of it;
        // other message codes are ignored.
        if (msg.what == RANDOM_MSG) {
            mHandler.removeMessages(RANDOM_MSG);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_key;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mList directly, so it relies on the adapter showing mList in the
        // same order.
        LockKeyAdapterBean bean = mList.get(position);
        if (bean != null) {
            Intent intent = new Intent(mContext, LockKeyInfoActivity.class);
            int keyType = bean.getKeyType();
            // A password key with expire type 5, the case initListKey labels with the nanny
            // string, is sent to the info screen as type 5. Example: keyType 0 with expireType 5
            // sends 5, while keyType 0 with expireType 3 sends 0.
            if (bean.getKeyType() == 0 && bean.getExpireType() == 5) {
                keyType = 5;
            }
            intent.putExtra(LockConfig.LOCK_KEY_TYPE, keyType);
            intent.putExtra(LockConfig.LOCK_KEY_USER_ID, bean.getUserId());
            intent.putExtra(LockConfig.LOCK_KEY_ID, bean.getKeyId());
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initData would call getIntent and read the previous intent's extras
        // again.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        mType = getIntent().getIntExtra(LockConfig.LOCK_KEY_TYPE,-1);
        mDeviceId = getIntent().getLongExtra("device_id",-1);
        Device lock = DBHelper.getInstance().findDevice(mDeviceId);
        // Returning here skips everything below, so mMac and the list are only set up for a device
        // that exists.
        if(lock == null){
            finish();
            return;
        }
        mMac = lock.getMac();
        if (!TextUtils.isEmpty(title) && mTvTopTitle != null) {
            mTvTopTitle.setText(title);
        }
        mList = new ArrayList<>();
        initListKey();
        // The adapter is built after the list is filled, so its first draw already shows the keys.
        mAdapter = new LockKeyAdapter(mList, this, this);
        rv_lock_device.setAdapter(mAdapter);
    }

    /**
     * Called from initData and again from onResume. On the first call mAdapter is still null, so
     * the notify below only fires on later reloads.
     */
    private void initListKey(){
        if(mList == null){
            mList = new ArrayList<>();
        }else {
            mList.clear();
        }
        if(mType == 0){
            // Queries password keys using types 0 and 255, the two password types that the loop
            // tells apart.
            List<LockKey> list = DBHelper.getLock().getLockKeyPwd(mDeviceId, 0, 255);
            String keyName = "";
            for(LockKey key : list){
                // Type 255 is a temporary password: it is shown as invalid once its end time has
                // passed, and otherwise as the time-failure string filled with the minutes value.
                if(key.getKeyType() == 255){
                    //兼容临时密码为255 的类型
                    if (LockTimeUtils.getTimeIsFail(key.getEndTime())) {
                        keyName = getResources().getString(R.string.smart_door_lock_invalid);
                    } else {
                        String min = LockTimeUtils.getTimeMin(key.getEndTime());
                        keyName = getResources().getString(R.string.smart_door_lock_time_failure, min);
                    }
                }else {
                    // Expire types 1, 2 and 4 show a start–end range, or invalid after the end
                    // time; type 3 is permanent and type 5 is the nanny label.
                    switch (key.getExpireType()){
                        case 1:
                        case 2:
                            if (LockTimeUtils.getTimeIsFail(key.getEndTime())) {
                                keyName = getResources().getString(R.string.smart_door_lock_invalid);
                            } else {
                                keyName = LockTimeUtils.getRangeTime(key.getStartTime(), key.getEndTime());
                            }
                            break;
                        case 3:
                            keyName = getResources().getString(R.string.smart_door_lock_password_permanent);
                            break;
                        case 4:
                            keyName =  LockTimeUtils.getTimeIsFail(key.getEndTime()) ?
                                    getResources().getString(R.string.smart_door_lock_invalid) :
                                    LockTimeUtils.getRangeTime(key.getStartTime(), key.getEndTime());
                            break;
                        case 5:
                            keyName = getResources().getString(R.string.smart_door_lock_password_nanny);
                            break;
                    }

                }

                // The raw key type and expire type go into each row so that onItemClick can remap
                // them later.
                mList.add(new LockKeyAdapterBean(key.getKeyName(), key.getKeyId(), key.getUserId(),key.getKeyType(), key.getExpireType(), keyName));
            }
        }else {
            List<LockKey> list = DBHelper.getLock().getLockKeyList(mDeviceId, mType);
            for(LockKey key : list){
                // Kinds other than passwords get an empty status label.
                mList.add(new LockKeyAdapterBean(key.getKeyName(), key.getKeyId(), key.getUserId(),key.getKeyType(), key.getExpireType(), ""));
            }
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        // An empty list shows the empty-state view, and a non-empty list hides it.
        if(mList.size() <= 0){
            showNoData();
        }else {
            hideNoData();
        }
    }
    /**
     * Kept after inflation because ViewStub forwards setVisibility to the inflated layout, so the
     * same reference can show and hide it.
     */
    private ViewStub viewStub = null;
    private void showNoData(){
        if(viewStub == null){
            viewStub = (ViewStub) findViewById(R.id.lock_key_no_data);
            // Inflation happens only on the first empty result; later calls take the else branch,
            // because a stub cannot be inflated twice.
            TextView tvAddDevice = (TextView) viewStub.inflate().findViewById(R.id.tv_add_device);
            if(tvAddDevice != null){
                // The empty-state button uses the same add path as the toolbar action.
                tvAddDevice.setOnClickListener(v -> startAddDeviceActivity());
            }
        }else {
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData(){
        if(viewStub != null){
            viewStub.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initView() {
        //列表
        rv_lock_device = findViewById(R.id.rv_lock_device);
        // initData sets the adapter on this view, so initView must have run before initData.
        rv_lock_device.setLayoutManager(new LinearLayoutManager(mContext));
        rv_lock_device.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL
                , 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected void initListener() {
    }

    /**
     * The BLE service callbacks do nothing here; the connection is instead checked when needed
     * through mBluetoothService in checkBleConnectStatus.
     */
    @Override
    public void onServiceSuccess() {
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        // Shows the shared toolbar item with the add icon; the add itself is handled in
        // onClickRight.
        MenuItem test = menu.findItem(R.id.img_public_right);
        if (test != null) {
            test.setVisible(true);
            test.setEnabled(true);
            test.setIcon(R.drawable.smart_lock_add_bt);
        }
        return true;
    }


    @Override
    protected void onClickRight() {
        startAddDeviceActivity();
    }

    private void startAddDeviceActivity(){
        // A network connection is required for every kind, and it is checked before any BLE check.
        if (!NetworkUtils.isNetWorkAvailable(mContext)) {
            MyToast.makeText(mContext, R.string.smart_door_lock_check_network_tips, Toast.LENGTH_SHORT);
            return;
        }
        // Passwords need no BLE connection and go through a choice dialog; any other mType,
        // including the -1 default, does nothing.
        switch (mType){
            case 1:
                if(checkBleConnectStatus()){
                    Intent intent = new Intent(LockKeyActivity.this, AddLockKeyFingerprintActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    startActivity(intent);
                }else {
                    MyToast.makeText(mContext, R.string.lock_add_key_check_connect_hint, Toast.LENGTH_SHORT);
                }
                break;
            case 0:
                //密码
                showPassword();
                break;
            case 2:
                //ic
                if(checkBleConnectStatus()){
                    Intent intent = new Intent(LockKeyActivity.this, AddLockKeyIcActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    startActivity(intent);
                }else {
                    MyToast.makeText(mContext, R.string.lock_add_key_check_connect_hint, Toast.LENGTH_SHORT);
                }
                break;
            case 3:
                //遥控器
                if(checkBleConnectStatus()){
                    Intent intent = new Intent(LockKeyActivity.this, AddLockKeyRemoteControlActivity.class);
                    intent.putExtra("device_id", mDeviceId);
                    startActivity(intent);
                }else {
                    MyToast.makeText(mContext, R.string.lock_add_key_check_connect_hint, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private boolean checkBleConnectStatus(){
        // Counts as connected only when the service is bound and it returns a device for this
        // lock's MAC; it returns false before the service is available.
        if(mBluetoothService != null){
            if(mBluetoothService.getBleDevice(mMac) != null){
                return true;
            }
        }
        return false;
    }

    private void showPassword() {
        // This local list holds only the dialog's labels and hides the field of the same name, so
        // the key list is left untouched.
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.smart_door_lock_password_one));
        mList.add(getString(R.string.smart_door_lock_password_ordinary));
        new ShowListDialog(mContext, mList, position -> {
            // Position 0 is the one-time password and position 1 the ordinary password, in the
            // order the labels were added.
            if (position == 0) {
                Intent intent = new Intent(mContext, AddLockOneTimePwdActivity.class);
                intent.putExtra("device_id", mDeviceId);
                startActivity(intent);
            } else if (position == 1) {
                Intent intent = new Intent(mContext, AddLockPasswordActivity.class);
                intent.putExtra("device_id", mDeviceId);
                startActivity(intent);
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(REFRESH_KEY){
            initListKey();
            // Resetting after the reload stops later resumes from querying the database again
            // until the flag is set once more.
            REFRESH_KEY = false;
        }
    }
}
