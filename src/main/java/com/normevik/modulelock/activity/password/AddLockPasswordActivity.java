/*
 * Collects a six-digit password, a key name and a validity period, writes that key to a door lock
 * over Bluetooth, then registers it with the server and the local database. Bluetooth service
 * events and lock replies are turned into handler messages, and uiHandlerMessage moves the flow
 * on: it takes or builds the lock object, registers this page for lock replies and calls
 * addLockKey. If no lock object exists yet, addLockKey scans for the stored mac, and a later
 * onServicesDiscovered re-enters the same connect step. mLockKeyBean is the shared state that the
 * period dialogs, the babysitter page and the OK button fill before sending. A null mLockDevice
 * means the page is not connected.
 */
package com.normevik.modulelock.activity.password;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.AddLockKeyBean;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.ShowListDialog;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulelock.LockBleAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.key.LockKeyActivity;
import com.normevik.modulelock.ble.LockDevice;
import com.normevik.modulelock.ble.LockKeyBean;
import com.normevik.modulelock.config.LockConfig;
import com.normevik.modulelock.dailog.LoadingScheduleDialogFragment;
import com.normevik.modulelock.dailog.ShowTwoDateSelectDialog;
import com.normevik.modulelock.db.LockTableUtil;
import com.normevik.modulelock.utils.LockTimeUtils;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * 添加密码页面
 */
public class AddLockPasswordActivity extends LockBleAppBaseActivity implements View.OnClickListener, LockDevice.OnAddLockKey,
        LockDevice.OnSettingResult, ShowListDialog.onDialogListener, OnCallbackBle, ShowTwoDateSelectDialog.onDialogListener {
    /**
     * Used only as the request code for the babysitter page, so sharing the value 5 with the
     * handler message ADD_KEY_OK does not clash.
     */
    private final int SELECT_TIME = 5;//选择完时间
    private final int BIND_SUCCESS = 1;//服务绑定成功
    private final int CONNECT_SUCCESS = 3;//连接成功
    private final int CONNECT_FAIL = 4;//连接失败
    private final int ADD_KEY_OK = 5;//添加钥匙完成
    private final int TIME_OUT = 6;//超时
    private EditText tv_lock_pwd_IME, et_lock_pwd_name;// 密码、密码名称输入框
    private TextView tv_lock_pwd_generate, tv_lock_pwd_ok;//生成密码、确定
    private MyTextHintImage tv_lock_pwd_time;//有效期选择
    private ArrayList<String> mList;//有效期列表
    private LockDevice mLockDevice;//要添加密码的门锁对象
    private String mMac;//要添加密码的门锁mac
    private int mType = 0;//添加钥匙的类型
    private long mDeviceId;//添加时候的设备ID
    /**
     * Key being built; it is created on service binding or on the first period choice, and
     * onActivityResult replaces it with the bean the babysitter page returns.
     */
    private LockKeyBean mLockKeyBean;
    private String mKeyName = "";//要添加的钥匙的名字
    private LoadingScheduleDialogFragment mDialogFragment;
    /**
     * Passed to startScanBle when addLockKey finds no lock object.
     */
    private int mTimeOut = 30 * 1000;//连接超时时间
    /**
     * Delay for TIME_OUT after each add command; a reply from the lock in the addLockKey callback
     * cancels it.
     */
    private int mCmdTimeOut = 10 * 1000;//添加密码命令下达后超时时间

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Runs the steps posted by the Bluetooth callbacks, so all lock and dialog work happens
        // inside this handler.
        switch (msg.what) {
            case BIND_SUCCESS://服务绑定成功
                if (mBluetoothService != null) {
                    mLockDevice = LockDevice.getInstance();
                    mBluetoothService.setOnCallback(this);
                    // The CONNECT_SUCCESS message is queued and handled after this case returns,
                    // so mLockKeyBean below already exists when addLockKey reads it.
                    mHandler.sendEmptyMessage(CONNECT_SUCCESS);
                    mLockKeyBean = new LockKeyBean();
                }
                break;
            case CONNECT_SUCCESS://连接成功
                if (mBluetoothService != null) {
                    // Only builds a lock object from the scanned device when none was taken on
                    // binding; a device that stays missing leaves the page idle until the next
                    // event.
                    if (mLockDevice == null) {
                        BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                        if (bleDevice != null) {
                            mLockDevice = LockDevice.init(bleDevice);
                        }
                    }
                    if (mLockDevice != null) {
                        mLockDevice.setOnSettingResult(this);
                        mLockDevice.setOnAddLockKey(this);
                        addLockKey();
                    }
                }
                break;
            case CONNECT_FAIL://连接失败
                // Clearing the lock object makes the next addLockKey call scan and reconnect
                // instead of sending to a lost link.
                mLockDevice = null;
                dismissLoading();
                MyToast.makeText(mContext, R.string.lock_connect_disconnect, Toast.LENGTH_SHORT);
                break;
            case ADD_KEY_OK://添加钥匙完成
                // Posted two seconds after the success dialog is shown, so the user sees the
                // success state before the page closes.
                finish();
                dismissLoading();
                break;
            case TIME_OUT:
                dismissLoading();
                MyToast.makeText(mContext, R.string.lock_communicate_fail, Toast.LENGTH_SHORT);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_password;
    }

    @Override
    protected void initListener() {
        tv_lock_pwd_time.setOnClickListener(this);
        tv_lock_pwd_generate.setOnClickListener(this);
        tv_lock_pwd_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button is told apart by its view id.
        int i = v.getId();
        if (i == R.id.tv_lock_pwd_time) {//时间选择
            new ShowListDialog(mContext, mList, this).show();
        } else if (i == R.id.tv_lock_pwd_generate) {//生成随机密码
            // Puts a new random code in the password field and moves the cursor to its end.
            String s = generatePwd();
            tv_lock_pwd_IME.setText(s);
            tv_lock_pwd_IME.setSelection(tv_lock_pwd_IME.getText().length());
        } else if (i == R.id.tv_lock_pwd_ok) {//添加钥匙
            mKeyName = et_lock_pwd_name.getText().toString().trim();
            String string = tv_lock_pwd_IME.getText().toString().trim();
            if (TextUtils.isEmpty(mKeyName)) {
                MyToast.makeText(mContext, R.string.lock_add_key_name_null, Toast.LENGTH_SHORT);
                return;
            }
            // The trimmed text must be exactly six characters; Integer.valueOf then stores it as a
            // number, so "012345" is stored as 12345.
            if (TextUtils.isEmpty(string) || string.length() != 6) {
                MyToast.makeText(mContext, R.string.smart_door_lock_password_input, Toast.LENGTH_SHORT);
                return;
            }
            mLockKeyBean.setPassword(Integer.valueOf(string));
            // No command is sent until a validity period has been chosen through one of the
            // dialogs.
            if (mLockKeyBean.isValidTimeType()) {
                addLockKey();
            } else {
                L.e(TAG, "请选择有效期");
                MyToast.makeText(mContext, getResources().getString(R.string.smart_door_lock_choose_validity_period), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onItemListener(int position) {
        if (mLockKeyBean == null) {
            mLockKeyBean = new LockKeyBean();
        }
        // Positions follow the order of mList built in initData: one day, seven days, permanent,
        // custom range, babysitter.
        switch (position) {
            case 0:
                tv_lock_pwd_time.setTextHint(mList.get(position));
                mLockKeyBean.setValidTimeType(1);
                mLockKeyBean.setStartTime(LockTimeUtils.currentTimeMin());
                // The one-day entry passes 1440 to getFutureTime, and the seven-day entry passes
                // 1440 * 7 = 10080.
                mLockKeyBean.setStopTime(LockTimeUtils.getFutureTime(1440));
                break;
            case 1:
                tv_lock_pwd_time.setTextHint(mList.get(position));
                mLockKeyBean.setValidTimeType(2);
                mLockKeyBean.setStartTime(LockTimeUtils.currentTimeMin());
                mLockKeyBean.setStopTime(LockTimeUtils.getFutureTime(1440 * 7));
                break;
            case 2:
                tv_lock_pwd_time.setTextHint(mList.get(position));
                mLockKeyBean.setValidTimeType(3);
                // A permanent key has type 3 with start and stop both set to 0.
                mLockKeyBean.setStartTime(0L);
                mLockKeyBean.setStopTime(0L);
                break;
            case 3://选择时间
                ShowTwoDateSelectDialog showTwoSelectDialog = new ShowTwoDateSelectDialog();
                showTwoSelectDialog.setOnDialogListener(this);
                showTwoSelectDialog.show(getSupportFragmentManager(), "ShowTwoDateSelectDialog");
                // Type 4 is set only when the picked dates are confirmed in okListener.
                break;
            case 4://保姆钥匙
                Intent intent = new Intent(mContext, AddLockBabysitterPasswordActivity.class);
                // The current bean goes to the babysitter page, which returns an edited bean to
                // onActivityResult under SELECT_TIME.
                intent.putExtra(LockConfig.LOCK_KEY_DATA, mLockKeyBean);
                startActivityForResult(intent, SELECT_TIME);
                break;
        }
    }

    @Override
    public void okListener(View v, String startYear, String startMonth, String startday, String startHour, String startMinute, String endYear, String endMonth, String endDay, String endHour, String endMinute) {
        // The dash and colon form is only for display; the start and stop times are parsed from
        // the same parts joined with no separators.
        String start = startYear + "-" + startMonth + "-" + startday + " " + startHour + ":" + startMinute;
        String end = endYear + "-" + endMonth + "-" + endDay + " " + endHour + ":" + endMinute;
        tv_lock_pwd_time.setTextHint(start + "~" + end);
        String su = startYear + startMonth + startday + startHour + startMinute;
        mLockKeyBean.setStartTime(LockTimeUtils.getTimeNoSec(su));
        String eu = endYear + endMonth + endDay + endHour + endMinute;
        mLockKeyBean.setStopTime(LockTimeUtils.getTimeNoSec(eu));
        mLockKeyBean.setValidTimeType(4);
    }

    /**
     * 给门锁添加密码
     */
    private void addLockKey() {
        // With no lock object, this only starts a scan; onScanning connects, onServicesDiscovered
        // posts CONNECT_SUCCESS, and that handler calls this method again.
        if (mLockDevice == null) {//未连接时先扫描连接
            L.iw(TAG, "添加钥匙连接断开");
            showLoading();
            startScanBle(mTimeOut);
        } else {
            if (null != mLockKeyBean) {
                // Whether the bean is ready to send is decided by isAddStatus; if it is not,
                // nothing is sent and no dialog is shown.
                if (mLockKeyBean.isAddStatus()) {
                    L.i(TAG, "addLockKey");
                    showLoading();
                    mLockDevice.setLockAddUser(mLockKeyBean);
                    // Any earlier timeout is dropped first, so only the latest command has one
                    // pending 10 second limit.
                    mHandler.removeMessages(TIME_OUT);
                    mHandler.sendEmptyMessageDelayed(TIME_OUT, mCmdTimeOut);
                }
            } else {
                L.e(TAG, "添加钥匙对象为空,未输入信息?第一次?");
            }
        }
    }


    /**
     * 删除钥匙
     */
    private void deleteLockKey() {
        // Undoes a key that the lock accepted but the server refused, using the key type and the
        // user id taken from the lock's reply.
        if (mLockDevice != null && mLockKeyBean != null) {
            mLockDevice.setLockCancelUser();
            mLockDevice.setLockDeleteUser(mLockKeyBean.getKeyType(), mLockKeyBean.getUserId(), false);
        }
    }

    /**
     * Http 添加钥匙
     */
    private void httpAddLockKey(String keyName) {
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Joins the repeat list with commas and then drops the trailing comma, so [1, 3, 5] is
        // sent as "1,3,5" and an empty list as "".
        StringBuilder repeat = new StringBuilder();
        for (Integer integer : mLockKeyBean.getRepeatList()) {
            repeat.append(integer).append(",");
        }
        if (repeat.length() > 0) {
            repeat.deleteCharAt(repeat.length() - 1);
        }
        new LockHttpUtils().postAddLockKey(userId, token, mDeviceId, mLockKeyBean.getKeyType(),
                mLockKeyBean.getUserId(), keyName,
                mLockKeyBean.getValidTimeType(), mLockKeyBean.getStartTime(), mLockKeyBean.getStopTime(),
                mLockKeyBean.getRepeat(), repeat.toString(), new LockHttpUtils.OnAddLockKeyListener() {
                    @Override
                    public void onSuccess(AddLockKeyBean bean) {
                        int code = bean.getCode();
                        // Only code 200 counts as success; the server's key data is then saved
                        // locally and the key list page is flagged to refresh.
                        if (code == 200) {
                            L.i(TAG, "网络请求添加钥匙成功");
                            DBHelper.getLock().addLockKey(LockTableUtil.getInstance().getLockKey(bean.getData()));
                            LockKeyActivity.REFRESH_KEY = true;
                            addKeyOk();
                        } else {
                            L.e(TAG, "网络请求添加钥匙失败");
                            // Any other code removes the key from the lock again, so lock and
                            // server stay in step, and the code goes to the shared code handler.
                            deleteLockKey();
                            dismissLoading();
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed(AddLockKeyBean bean) {
                        L.e(TAG, "网络请求添加钥匙失败");
                        deleteLockKey();
                        dismissLoading();
                        // A failed request has no server code, so 400 is reported in its place.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    /**
     * 显示添加钥匙进度
     */
    private void showLoading() {
        // Each call dismisses any earlier dialog, then creates a new one and stores it in the
        // field.
        dismissLoading();
        mDialogFragment = new LoadingScheduleDialogFragment();
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 更新添加成功
     */
    private void addKeyOk() {
        // Reuses the open loading dialog if there is one, so the success image replaces the
        // progress view in the same dialog.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingScheduleDialogFragment();
            mDialogFragment.show(getSupportFragmentManager());
        }
        mDialogFragment.refreshShowData(R.drawable.smart_lock_create_password_success, "密码创建成功");
        mHandler.sendEmptyMessageDelayed(ADD_KEY_OK, 2 * 1000);
    }

    /**
     * 隐藏加载dialog
     */
    private void dismissLoading() {
        // The field keeps the dismissed dialog; showLoading replaces it on its next call.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_password_create));
        }
        mList = new ArrayList<>();
        mList.add(getResources().getString(R.string.smart_door_lock_password_one_day));
        mList.add(getResources().getString(R.string.smart_door_lock_password_seven_day));
        mList.add(getResources().getString(R.string.smart_door_lock_password_permanent));
        mList.add(getResources().getString(R.string.smart_door_lock_password_set));
        mList.add(getResources().getString(R.string.smart_door_lock_password_nanny));

        // The page needs the device id extra and a matching stored device; without them it closes,
        // because the mac is needed for scanning.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDeviceId == -1 || device == null) {
            finish();
            return;
        }
        mMac = device.getMac();
    }

    @Override
    protected void initView() {
        tv_lock_pwd_IME = (EditText) findViewById(R.id.et_lock_pwd);
        et_lock_pwd_name = (EditText) findViewById(R.id.et_lock_pwd_name);
        tv_lock_pwd_generate = (TextView) findViewById(R.id.tv_lock_pwd_generate);
        tv_lock_pwd_ok = (TextView) findViewById(R.id.tv_lock_pwd_ok);
        tv_lock_pwd_time = (MyTextHintImage) findViewById(R.id.tv_lock_pwd_time);
    }

    /**
     * 生成密码
     *
     * @return 生成的密码字符串
     */
    private String generatePwd() {
        // Builds six independent digits from 0 to 9 each, so the code may begin with 0.
        SecureRandom r = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            builder.append(r.nextInt(10));
        }
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the babysitter page (request SELECT_TIME) replaces the key
        // bean.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_TIME) {
                if (data != null) {
                    mLockKeyBean = (LockKeyBean) data.getSerializableExtra(LockConfig.LOCK_KEY_DATA);
                    // A repeat count above 0 marks a babysitter key as type 5 and shows the last
                    // list label; any other value is reset to 0.
                    if (mLockKeyBean.getRepeat() > 0) {//保姆钥匙
                        mLockKeyBean.setValidTimeType(5);
                        tv_lock_pwd_time.setTextHint(mList.get(mList.size() - 1));//设置最后一个为保姆钥匙文字
                    } else {//不重复时设置为0
                        mLockKeyBean.setRepeat(0);
                    }
                }
            }
        }
    }

    @Override
    public void onServiceSuccess() {
        // Service binding is the start of the connect flow, handled as BIND_SUCCESS.
        mHandler.sendEmptyMessage(BIND_SUCCESS);
    }

    @Override
    public void onServiceErr() {
        finish();
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Only advertisements from this lock's mac are handled, compared without regard to case.
        if (bleValueBean.getMac().equalsIgnoreCase(mMac)) {
            // The device is connected only when its cid is 11 and its binding value is not -86;
            // any other advertisement is just logged.
            if (bleValueBean.getCid() == 11 && bleValueBean.getBinding() != -86) {
                connectBle(bleValueBean);
            } else {
                L.i(TAG, "添加钥匙当前为不可连接状态:" + mMac);
            }
        }
    }

    @Override
    public void onDisConnected(String mac, int status) {
        if (mac.equalsIgnoreCase(mMac)) {
            L.e(TAG, "连接断开:" + status);
            mHandler.sendEmptyMessage(CONNECT_FAIL);
        }
    }

    @Override
    public void onScanTimeOut() {
        // A scan timeout is reported only while the page still has no lock object.
        if (mLockDevice == null) {
            mHandler.sendEmptyMessage(TIME_OUT);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(mMac)) {
            mHandler.sendEmptyMessage(CONNECT_SUCCESS);
        }
    }

    @Override
    public void addLockKey(int code, int type, int userId, int pwdSN, int result) {
        // mType stays 0 in this class, so only replies for key type 0 are handled.
        if (type != mType) {
            return;
        }
        // The user id given by the lock is kept for the server request and for any later delete.
        mLockKeyBean.setUserId(userId);
        // Every handled reply cancels the command timeout, including the code 2 in-progress reply,
        // which then waits with no time limit.
        mHandler.removeMessages(TIME_OUT);
        switch (code) {
            case 0:
                L.i(TAG, "BLE添加成功");
                httpAddLockKey(mKeyName);
                break;
            case 1://添加失败,result为1时密码相似
                dismissLoading();
                // A failure with result 1 means the password is too close to an existing one;
                // other failures only close the dialog.
                if (result == 1) {
                    MyToast.makeText(mContext, R.string.smart_door_lock_password_similar, Toast.LENGTH_SHORT);
                }
                break;
            case 2:
                L.i(TAG, "BLE添加中");
                break;
            default:
        }
    }

    /**
     * 设置结果
     *
     * @param type   类型
     * @param result 状态
     */
    @Override
    public void onResult(int type, boolean result) {
        // Any type 7 report, true or false, closes the loading dialog and shows the add-failure
        // message; other types are ignored.
        switch (type) {
            case 7:
                dismissLoading();
                if (result) {
                    MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                } else {
                    MyToast.makeText(mContext, R.string.smart_door_lock_add_failure, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void bleClose() {
        //蓝牙关闭
        mHandler.sendEmptyMessage(CONNECT_FAIL);
    }

    @Override
    public void unbindServices() {

    }
}
