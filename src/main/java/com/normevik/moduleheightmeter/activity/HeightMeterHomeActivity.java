/*
 * Runs the home screen for one height-meter device: it loads the device row named by the
 * "device_id" extra, picks the user linked to that device, shows that user's newest record, and
 * keeps a Bluetooth link to the device. Scanning, connecting and the connect banner are driven by
 * three handler messages: BLE_SCAN starts a scan, a scan hit whose MAC matches the stored one
 * connects, onServicesDiscovered posts BLE_CONNECT_OK, and BLE_CONNECT_OK_STATUS hides the banner
 * five seconds later. When the device reports a height, height() refreshes the screen and opens
 * the edit dialog; the add view opens a manual-entry dialog instead. Both dialogs save through
 * HeightMeterUtil and then reload mRecords through requestRecords, which also re-reads the unit
 * fields every other path depends on. initData uses views that initView looks up, so those lookups
 * must already be done.
 */
package com.normevik.moduleheightmeter.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.moduleheightmeter.HeightBleAppBaseActivity;
import com.normevik.moduleheightmeter.R;
import com.normevik.moduleheightmeter.bean.HeightMeterRecord;
import com.normevik.moduleheightmeter.ble.HeightDevice;
import com.normevik.moduleheightmeter.http.HeightUploadDownloadRecord;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.moduleheightmeter.util.HeightUnitUtils;
import com.normevik.moduleheightmeter.util.SPHeightMeter;
import com.normevik.moduleheightmeter.view.DateSelectorView;
import com.normevik.moduleheightmeter.view.HeightMeterAddView;
import com.normevik.moduleheightmeter.view.HeightMeterBmiView;
import com.normevik.moduleheightmeter.view.HeightMeterBorderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 身高计首页
 */
public class HeightMeterHomeActivity extends HeightBleAppBaseActivity implements View.OnClickListener,
        OnCallbackBle, HeightDevice.onNotifyData, OnBleVersionListener, OnScanFilterListener {
    /**
     * Tag passed to every L.i and L.e call in this activity.
     */
    private String TAG = HeightMeterHomeActivity.class.getName();
    /**
     * Foot and inch marks used to build feet-and-inch text such as 5′7″, both for the empty-height
     * placeholder and for the height ruler label.
     */
    private static final String INCH_SPLIT_ONE = "′";
    private static final String INCH_SPLIT_TWO = "″";
    /**
     * Placeholder shown wherever a height, weight, change or BMI value is missing or zero.
     */
    private static final String NO_DATA = "- -";
    /**
     * Request code for the settings screen; onActivityResult reads an int "unit" extra from its
     * result.
     */
    public static final int REQUEST_SETTING = 101;

    private AnimationTextView tv_state;
    /**
     * Handler message codes handled in uiHandlerMessage: start a scan, finish setup after
     * connecting, and hide the connection banner.
     */
    private final int BLE_SCAN = 1;
    private final int BLE_CONNECT_OK = 2;
    private final int BLE_CONNECT_OK_STATUS = 3;
    private BottomSheetDialog mAddDialog;
    private BottomSheetDialog mEditDialog;
    private Device mDevice;
    /**
     * Stays -1 when the intent carries no "device_id"; initData then finishes the activity.
     */
    private long mDeviceId = -1;
    private User mUser;
    private String mMac;
    /**
     * Timeout passed to startScanBle on every scan; onScanTimeOut reports its expiry.
     */
    private int timeOut = 30000;
    /**
     * Delay, in milliseconds as sendEmptyMessageDelayed takes it, before the "connected" banner is
     * hidden.
     */
    private int mShowStatusTime = 5000;
    /**
     * The same list instance is passed to HeightMeterUtil.requestRecord on every refresh; update
     * treats element 0 as the record to display and compares it with a later element.
     */
    private List<HeightMeterRecord> mRecords;
    private TextView mTvMinorUpTime;
    private ConstraintLayout mConsMinorUp;
    private HeightMeterAddView mHeightMeterAddView;
    private LinearLayoutCompat mLayoutFamily;
    private DrawerLayout mDrFamily;
    private ConstraintLayout mConsMinor;
    private ConstraintLayout mConsAdult;
    private TextView mTvAdultTime;
    private TextView mTvAdultWeight;
    private TextView mTvAdultWeightText;
    private TextView mTvAdultBmi;
    private TextView mTvAdultBmiBmi;
    private HeightDevice mHeightDevice;
    /**
     * Request code for the system Bluetooth-enable prompt opened from bleClose.
     */
    private final int REQUEST_ENABLE_BT = 100;
    /**
     * Unit codes come from the device row, a record, or a measurement; 0 is the fallback when none
     * is stored, and 2 selects the feet-and-inch height path and the pound weight ruler.
     */
    private int mHeightUnit = 0;
    /**
     * Decimal places of the last measured height; height() overwrites it and the add dialog stores
     * it with a manual record.
     */
    private int mHeightPoint = 1;
    private int mWeightUnit = 0;
    private int mWeightPoint = 1;
    private String mHeightString;
    private String mWeightString;
    /**
     * Set when the target device is seen or its services are discovered and cleared on disconnect;
     * onScanTimeOut shows "disconnected" only while it is false.
     */
    private boolean bleStatus = false;
    private TextView mTvMinorUpHeightText;
    private TextView mTvMinorUpHeight;
    private TextView mTvMinorUpWeightText;
    private TextView mTvMinorUpWeight;
    private String mHeightStrUnit;
    private String mWeightStrUnit;
    /**
     * Inches per foot, used as the number of ruler steps per foot and to split a ruler position
     * into feet and inches.
     */
    private int feetDecimal = 12;
    private TextView mTvMinorDownHeightText;
    private TextView mTvMinorDownHeight;
    private TextView mTvMinorDownWeightText;
    private TextView mTvMinorDownWeight;
    private TextView mTvMinorCompare;
    private ConstraintLayout mConsMinorDown;
    private TextView mTvMinorDownCompare;
    private HeightMeterBmiView mHeightMeterBmiView;
    private HeightMeterBorderView mHeightMeterBorderView;
    private MenuUtils mMenuUtils;
    private ConstraintLayout mConsNoRecord;

    @Override
    protected void uiHandlerMessage(Message msg) {
        // The cases check mBluetoothService because onServiceErr sets it to null, and a scan or
        // device lookup then has nothing to call.
        switch (msg.what) {
            //扫描蓝牙
            case BLE_SCAN:
                if (mBluetoothService != null) {
                    //显示扫描结果
                    tv_state.setVisibility(View.VISIBLE);
                    //开启扫描
                    startScanBle(timeOut);
                }
                break;
            //蓝牙连接成功
            case BLE_CONNECT_OK:
                if (mBluetoothService != null) {
                    // The connected device is found by the stored MAC; if the service has no
                    // device under it, setup is skipped and the banner is left unchanged.
                    BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                    if (bleDevice != null) {
                        mHeightDevice = HeightDevice.getInstance(bleDevice);
                        mHeightDevice.setOnNotifyData(this);
                        mHeightDevice.setOnBleVersionListener(this);
                        mHeightDevice.getDeviceVersion();
                        //判断是否需要获取单位
                        if (mDevice != null){
                            // Supported units are requested only while none are stored;
                            // onSupportUnit saves the reply as JSON, so later connections skip the
                            // request.
                            if (TextUtils.isEmpty(mDevice.getSupportUnit())){
                                mHeightDevice.getSupportUnit();
                            }
                        }
                        // Pushes the current height and weight units to the device on every
                        // connection.
                        mHeightDevice.setUnit(mHeightUnit, mWeightUnit);
                        tv_state.setText(R.string.height_measuring_bind_dveice_success_tips);
                        tv_state.stopAnim();
                        mHeightMeterAddView.setDrawPic(0);
                        // Removing any pending hide message before posting a new one restarts the
                        // timer, so the banner stays up for the full interval after the latest
                        // connection.
                        mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                        mHandler.sendEmptyMessageDelayed(BLE_CONNECT_OK_STATUS, mShowStatusTime);
                    }
                }
                break;
            case BLE_CONNECT_OK_STATUS:
                // Also clears any duplicate hide message still queued.
                mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                //隐藏连接状态
                tv_state.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_height_meter_home;
    }

    @Override
    protected void initListener() {
        tv_state.setOnClickListener(this);
        mConsMinorUp.setOnClickListener(this);
        mHeightMeterAddView.setOnClickListener(this);
        mLayoutFamily.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Labels are read once here; update and both dialogs combine them with unit strings such
        // as "Height\n(cm)".
        mRecords = new ArrayList<>();
        mHeightString = getString(R.string.height_measuring_height_title);
        mWeightString = getString(R.string.height_measuring_weight_title);
        // -1 means the device row names no sub-user, which selects the main user below.
        long subUserId = -1;
        //获取设备ID
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        // Without a device id there is nothing to show, so the activity closes and the return
        // keeps the rest of initData from running.
        if (mDeviceId == -1) {
            finish();
            return;
        }
        //获取设备和MAC
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        // If the row is missing, mMac stays null and the units stay 0, so no scan result will
        // match and the screen shows placeholders.
        if (mDevice != null) {
            mMac = mDevice.getMac();
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            mWeightUnit = mDevice.getUnit2() == null ? 0 : mDevice.getUnit2();
            subUserId = mDevice.getSubUserId() == null ? -1 : mDevice.getSubUserId();
            L.i(TAG, "待连接的设备:" + mMac);
        }
        // Records the current device id in SPHeightMeter before any records are loaded.
        SPHeightMeter.getInstance().setDeviceId(mDeviceId);
        // A stored sub-user that no longer exists also falls back to the main user.
        if (subUserId == -1) {
            //默认使用主用户
            mUser = DBHelper.getInstance().findUserMain();
        } else {
            mUser = DBHelper.getInstance().findUserId(subUserId);
            if (mUser == null) {
                //默认使用主用户
                mUser = DBHelper.getInstance().findUserMain();
            }
        }

        //家人界面
        mHeightMeterAddView.setDrawPic(1);
        // setDrawPic(1) is set here and on disconnect and setDrawPic(0) on connect; onClick opens
        // the add dialog only when getDrawPic() reports true.
        mMenuUtils = new MenuUtils(mContext);
        // A null user from the menu is a request to add a family member: fewer than 8 users opens
        // the add screen with request code 5, whose result refreshes the menu, otherwise a toast
        // refuses. A chosen user becomes current, is saved as the device's sub-user so the next
        // launch picks them, and their records are loaded. The drawer closes in every case.
        mMenuUtils.init(false, mUser.getSubUserId(), (type, user) -> {
            if (user == null) {
                if (DBHelper.getInstance().findUserNum() < 8) {
                    AppStart.addFamilyPeople(HeightMeterHomeActivity.this, 5);
                } else {
                    MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                }
            } else {
                HeightMeterHomeActivity.this.mUser = user;
                if (mDevice != null) {
                    mDevice.setSubUserId(user.getSubUserId());
                    DBHelper.getInstance().updateDevice(mDevice);
                }

                requestRecords();
            }
            mDrFamily.closeDrawer(Gravity.START);
        }, this);

        //更新数据
        requestRecords();

        // Local records are shown first; a successful download reloads them and tells other
        // screens through REFRESH_DEVICE_DATA, while a failure leaves the local records on screen.
        HeightUploadDownloadRecord.getInstance().downloadRecord(new OnMainDownloadListener() {
            @Override
            public void onSuccess(int type) {
                // requestRecords updates views, so the refresh is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestRecords();
                        LocalBroadcastManager.getInstance(HeightMeterHomeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    }
                });

            }

            @Override
            public void onFailed(int type) {

            }
        });
    }

    @Override
    protected void initView() {
        // The minor and adult layouts are both looked up; update shows one and hides the other,
        // and hides both when there are no records.
        tv_state = findViewById(R.id.tv_state);
        mConsMinorUp = findViewById(R.id.constraint_minor_up);
        mConsMinorDown = findViewById(R.id.constraint_minor_down);
        mTvMinorCompare = findViewById(R.id.tv_minor_compare);
        mHeightMeterAddView = findViewById(R.id.height_meter_add_view);
        mLayoutFamily = findViewById(R.id.layout_family);
        mDrFamily = findViewById(R.id.drawer_family);
        mConsNoRecord = findViewById(R.id.constraint_no_record);
        mConsMinor = findViewById(R.id.constraint_minor);
        mConsAdult = findViewById(R.id.constraint_adult);
        //未成年的上半部
        mTvMinorUpTime = findViewById(R.id.tv_minor_up_time);
        mTvMinorUpHeightText = (TextView) findViewById(R.id.tv_minor_up_height_text);
        mTvMinorUpHeight = (TextView) findViewById(R.id.tv_minor_up_height);
        mTvMinorUpWeightText = (TextView) findViewById(R.id.tv_minor_up_weight_text);
        mTvMinorUpWeight = (TextView) findViewById(R.id.tv_minor_up_weight);

        //未成年的下半部
        mTvMinorDownCompare = (TextView) findViewById(R.id.tv_minor_down_compare);
        mTvMinorDownHeightText = (TextView) findViewById(R.id.tv_minor_down_height_text);
        mTvMinorDownHeight = (TextView) findViewById(R.id.tv_minor_down_height);
        mTvMinorDownWeightText = (TextView) findViewById(R.id.tv_minor_down_weight_text);
        mTvMinorDownWeight = (TextView) findViewById(R.id.tv_minor_down_weight);

        mTvAdultTime = findViewById(R.id.tv_adult_time);
        mTvAdultWeight = findViewById(R.id.tv_adult_weight);
        mTvAdultWeightText = findViewById(R.id.tv_adult_weight_text);
        mTvAdultBmi = findViewById(R.id.tv_adult_bmi);
        mTvAdultBmiBmi = findViewById(R.id.tv_adult_bmi_bmi);

        mHeightMeterBmiView = findViewById(R.id.height_meter_bmi_view);
        mHeightMeterBorderView = findViewById(R.id.height_meter_view);
    }

    /**
     * 请求记录
     */
    private void requestRecords() {
        // Units are read again from the database because height(), settings or another screen may
        // have changed the device row since the last refresh.
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice != null) {
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            mWeightUnit = mDevice.getUnit2() == null ? 0 : mDevice.getUnit2();
        }
        // Refills mRecords for the current user before update reads it, so the user switch in the
        // family menu must set mUser first.
        HeightMeterUtil.getInstance().requestRecord(mRecords, mUser.getSubUserId());
        update();
    }

    /**
     * 界面更新
     */
    private void update() {
        //边界开始------------------------------------
        String height = mHeightUnit == 0 ? "0.0" : "0" + INCH_SPLIT_ONE + "0" + INCH_SPLIT_TWO;
        // The placeholder height above is "0.0" when the unit is 0 and a zero feet-and-inch string
        // for any other unit.
        Date date = new Date();
        float originHeight;
        String heightShow;
        String weightShow;
        float originWeight;
        // With a record, the unit labels come from that record rather than the device, so the
        // labels match the values that were saved.
        if (mRecords.size() > 0) {
            HeightMeterRecord record = mRecords.get(0);
            originHeight = record.getHeight();
            heightShow = record.getHeightShow();
            weightShow = record.getWeightShow();
            originWeight = record.getWeight();
            date.setTime(record.getDate());
            mHeightStrUnit = HeightMeterUtil.getInstance().getHeightUnitStr(record.getHeightUnit());
            mWeightStrUnit = HeightMeterUtil.getInstance().getWeightUnitStr(record.getWeightUnit());
        } else {
            mHeightStrUnit = HeightMeterUtil.getInstance().getHeightUnitStr(mHeightUnit);
            mWeightStrUnit = HeightMeterUtil.getInstance().getWeightUnitStr(mWeightUnit);
            originHeight = 0;
            heightShow = height;
            weightShow = NO_DATA;
            originWeight = 0;
        }
        // The border view always receives a value, either the newest height or the zero
        // placeholder.
        mHeightMeterBorderView.setHeight(heightShow.trim(), mHeightStrUnit);

        // The parsed birthday decides, through isMore18Age, whether the minor or adult layout is
        // shown.
        Date birthdayDate = HeightMeterUtil.getInstance().getDateByString(mUser.getBirthday());

        //边界结束---------------------------------
        if (mRecords.size() > 0) {
            HeightMeterRecord record = mRecords.get(0);
            //隐藏没有记录的情况
            mConsNoRecord.setVisibility(View.INVISIBLE);
            if (!HeightMeterUtil.getInstance().isMore18Age(birthdayDate)) {
                //18岁以下的情况
                mConsAdult.setVisibility(View.INVISIBLE);
                mConsMinor.setVisibility(View.VISIBLE);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
                String time = simpleDateFormat.format(date);
                mTvMinorUpTime.setText(time);
                mTvMinorUpHeightText.setText(mHeightString + "\n" + "(" + mHeightStrUnit + ")");

                mTvMinorUpHeight.setText(heightShow);
                mTvMinorUpWeightText.setText(mWeightString + "\n" + "(" + mWeightStrUnit + ")");
                // A record saved without a weight carries "-1", so any weight at or below zero
                // shows the placeholder.
                if (originWeight <= 0) {
                    mTvMinorUpWeight.setText("" + NO_DATA);
                } else {
                    mTvMinorUpWeight.setText("" + weightShow);
                }

                //下半部
                float height2 = -1;
                // -1 marks that no record from an earlier calendar day was found; the block below
                // checks height2 for it.
                float weight2 = -1;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // date holds the newest record's time, not today's, so the "current" year, month
                // and day below belong to that record.
                String currentDate = sdf.format(date);
                //找到第一条没有当前日期的数据
                int currentYear = Integer.parseInt(currentDate.split("-")[0]);
                int currentMonth = Integer.parseInt(currentDate.split("-")[1]);
                int currentDay = Integer.parseInt(currentDate.split("-")[2]);

                //判断日期是否在当前时间以前
                Date date2 = new Date();
                HeightMeterRecord old = null;
                // Walks the list in order and stops at the first record whose calendar day is
                // strictly before the newest record's day. With records from the same day, the
                // same day, and two days earlier, the first two are skipped and the third is used.
                for (HeightMeterRecord old2 : mRecords) {
                    // old is assigned on every pass, so after a break it is the matched record;
                    // the comparison block runs only after a break, because height2 stays -1
                    // otherwise.
                    old = old2;
                    date2.setTime(old2.getDate());
                    String date22 = sdf.format(date2);
                    int year2 = Integer.parseInt(date22.split("-")[0]);
                    int month2 = Integer.parseInt(date22.split("-")[1]);
                    int day2 = Integer.parseInt(date22.split("-")[2]);
                    // Years are compared first, then months, then days; a record on the same day
                    // reaches no branch, and the loop moves on.
                    if (currentYear > year2) {
                        height2 = old2.getHeight();
                        weight2 = old2.getWeight();
                        date2.setTime(old2.getDate());
                        break;
                    } else if (currentYear == year2) {
                        if (currentMonth > month2) {
                            height2 = old2.getHeight();
                            weight2 = old2.getWeight();
                            date2.setTime(old2.getDate());
                            break;
                        } else if (currentMonth == month2) {
                            if (currentDay > day2) {
                                height2 = old2.getHeight();
                                weight2 = old2.getWeight();
                                date2.setTime(old2.getDate());
                                break;
                            }
                        }
                    }
                }
                if (height2 != -1) {
                    mTvMinorCompare.setVisibility(View.VISIBLE);
                    mConsMinorDown.setVisibility(View.VISIBLE);
                    float heightVary = 0;
                    // A height change is computed only when both records use the same height unit;
                    // otherwise it stays 0 and the placeholder is shown.
                    if (old.getHeightUnit() == record.getHeightUnit()) {
                        float height3 = HeightMeterUtil.getInstance().heightVary(
                                old.getHeightShow(), record.getHeightShow(), record.getHeightUnit());
                        heightVary = HeightMeterUtil.getInstance().getPreFloat(height3);
                        // A height at or below zero in either record means there is nothing to
                        // compare, so the change is zeroed.
                        if (record.getHeight() <= 0 || old.getHeight() <= 0) {
                            heightVary = 0;
                        }
                    }
                    // The earlier weight is turned into pounds when only the newest record is in
                    // pounds, so the difference uses the newest record's unit, which labels it.
                    if (record.getWeightUnit() == 2 && old.getWeightUnit() != 2) {
                        //转lb
                        weight2 = HeightMeterUtil.getInstance().getLbByKg(weight2);
                    }
                    // The earlier weight and the difference both pass through getPreFloat, so the
                    // shown change is built from the same processed values.
                    weight2 = HeightMeterUtil.getInstance().getPreFloat(weight2);
                    float weightVary = HeightMeterUtil.getInstance().getPreFloat(originWeight - weight2);
                    // A -1 weight from a record saved without one makes weight2 or originWeight
                    // negative, which zeros the change and leads to the placeholder.
                    if (originHeight < 0 || height2 < 0) {
                        heightVary = 0;
                    }
                    if (originWeight < 0 || weight2 < 0) {
                        weightVary = 0;
                    }
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd  HH:mm", Locale.US);
                    // date2 still holds the matched record's time, which labels the comparison.
                    mTvMinorCompare.setText(getString(R.string.height_measuring_than_last_time) + " " + sdf2.format(date2));
                    String str = "";
                    // The "**" marker in each evaluation string is replaced with the change value;
                    // the weight-loss text is given the negated value, so it shows a positive
                    // amount.
                    String heightFloatStr = HeightMeterUtil.getInstance().heightToUnit(record.getHeightUnit(), heightVary, 1);
                    if (heightVary > 0) {
                        String str2 = getString(R.string.height_measuring_evaluation_height_increased);
                        String replace = str2.replace("**", "" + heightFloatStr);
                        str += replace + mHeightStrUnit;
                    } else if (heightVary < 0) {
                        String str2 = getString(R.string.height_measuring_evaluation_height_low);
                        String replace = str2.replace("**", "-" + heightFloatStr);
                        str += replace + mHeightStrUnit;
                    }
                    if (weightVary > 0) {
                        String str2 = getString(R.string.height_measuring_evaluation_weight_increased);
                        String replace = str2.replace("**", "" + weightVary);
                        // Weight parts are added after a comma, following any height part.
                        str += "," + replace + mWeightStrUnit;
                    } else if (weightVary < 0) {
                        String str2 = getString(R.string.height_measuring_evaluation_weight_loss);
                        String replace = str2.replace("**", "" + -weightVary);
                        str += "," + replace + mWeightStrUnit;
                    }

                    mTvMinorDownCompare.setText(str);

                    mTvMinorDownHeightText.setText(mHeightString + "\n" + "(" + mHeightStrUnit + ")");
                    // Positive changes get an explicit "+", negative ones already carry "-", and
                    // zero shows the placeholder.
                    if (heightVary > 0) {
                        mTvMinorDownHeight.setText("+" + heightVary);
                    } else if (heightVary < 0) {
                        mTvMinorDownHeight.setText("" + heightVary);
                    } else {
                        mTvMinorDownHeight.setText(NO_DATA);
                    }
                    mTvMinorDownWeightText.setText(mWeightString + "\n" + "(" + mWeightStrUnit + ")");
                    if (weightVary > 0) {
                        mTvMinorDownWeight.setText("+" + weightVary);
                    } else if (weightVary < 0) {
                        mTvMinorDownWeight.setText("" + weightVary);
                    } else {
                        mTvMinorDownWeight.setText(NO_DATA);
                    }
                } else {
                    mTvMinorCompare.setVisibility(View.INVISIBLE);
                    mConsMinorDown.setVisibility(View.INVISIBLE);
                }
            } else {
                // The adult layout shows the newest record's time, weight and BMI, with no
                // comparison to an earlier record.
                mConsAdult.setVisibility(View.VISIBLE);
                mConsMinor.setVisibility(View.INVISIBLE);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd  HH:mm", Locale.US);
                Date date2 = new Date();
                date2.setTime(record.getDate());
                String time = simpleDateFormat.format(date2);
                mTvAdultTime.setText(time);

                // String.valueOf prints the raw float weight here, not the record's own weight
                // string used in the minor layout.
                if (originWeight > 0) {
                    weightShow = String.valueOf(originWeight);
                } else {
                    weightShow = NO_DATA;
                }
                mTvAdultWeight.setText(weightShow);
                mTvAdultWeightText.setText(mWeightString + "(" + mWeightStrUnit + ")");

                // BMI is computed from the stored weight and height; a result at or below zero
                // shows the placeholder in both text views, and the raw value still goes to the
                // BMI view.
                float bmi = HeightMeterUtil.getInstance().getBMI(originWeight, originHeight);
                String bmiShow;
                if (bmi > 0) {
                    bmiShow = String.valueOf(bmi);
                } else {
                    bmiShow = NO_DATA;
                }
                mTvAdultBmi.setText(bmiShow);
                mTvAdultBmiBmi.setText(bmiShow);
                mHeightMeterBmiView.setBmi(bmi);

            }
        } else {
            //无记录
            mConsNoRecord.setVisibility(View.VISIBLE);
            // With no records, only the no-record layout stays visible.
            mConsAdult.setVisibility(View.INVISIBLE);
            mConsMinor.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示家人界面
     */
    private void onLayoutFamilyClick() {
        // Each click toggles the family drawer on the start edge.
        if (mDrFamily.isDrawerOpen(Gravity.START)) {
            mDrFamily.closeDrawer(Gravity.START);
        } else {
            mDrFamily.openDrawer(Gravity.START);
        }
    }

    /**
     * 显示添加弹窗
     */
    private void showAddDialog() {
        // A new dialog is built on every call and stored in mAddDialog, which onServicesDiscovered
        // dismisses when the device connects.
        mAddDialog = new BottomSheetDialog(mContext,R.style.BottomSheetDialog);
        mAddDialog.setContentView(R.layout.dialog_height_meter_add);
        mAddDialog.setCancelable(false);
        mAddDialog.setCanceledOnTouchOutside(true);
        mAddDialog.show();
        // Labels use the device's current units rather than the newest record's, since a new
        // record is saved in these units.
        mHeightStrUnit = HeightMeterUtil.getInstance().getHeightUnitStr(mHeightUnit);
        mWeightStrUnit = HeightMeterUtil.getInstance().getWeightUnitStr(mWeightUnit);
        ImageView ivCancel = mAddDialog.findViewById(R.id.iv_cancel);
        ImageView ivOk = mAddDialog.findViewById(R.id.iv_ok);
        TextView tvHeight = mAddDialog.findViewById(R.id.tv_height);
        TextView tvHeightText = mAddDialog.findViewById(R.id.tv_height_text);
        TextView tvWeight = mAddDialog.findViewById(R.id.tv_weight);
        TextView tvWeightText = mAddDialog.findViewById(R.id.tv_weight_text);
        RulerSelectView rulerHeight = mAddDialog.findViewById(R.id.ruler_height);
        RulerSelectView rulerWeight = mAddDialog.findViewById(R.id.ruler_weight);
        ImageView ivWeightClear = mAddDialog.findViewById(R.id.iv_weight_clear);
        DateSelectorView dateSelector = mAddDialog.findViewById(R.id.dateSelectorView);

        tvHeightText.setText(mHeightString + "(" + mHeightStrUnit + ")");
        tvWeightText.setText(mWeightString + "(" + mWeightStrUnit + ")");

        //初始化选择极

        if (mHeightUnit == 2) {
            // In feet mode the ruler runs from 0 up to 200 cm converted to feet, with feetDecimal
            // steps per foot, so each step is one inch.
            float minFeet = HeightMeterUtil.getInstance().getFeetByCm(5f);
            float maxFeet = HeightMeterUtil.getInstance().getFeetByCm(200f);
            minFeet = HeightMeterUtil.getInstance().getPreFloat(minFeet);
            maxFeet = HeightMeterUtil.getInstance().getPreFloat(maxFeet);
            rulerHeight.setRulerRange(0, maxFeet, feetDecimal, 2);
            int feet = (int) HeightMeterUtil.getInstance().getFeetByCm(1000f);
            rulerHeight.setSelectedPosition(feet);
        } else {
            // In the other height units the ruler spans 5 to 200, the same span given in
            // centimeters to the feet branch above.
            rulerHeight.setRulerRange(5, 200);
            rulerHeight.setSelectedPosition(1000);
        }

        // The pound ruler spans 5 to 100 kg converted to pounds, with 16 steps per unit, matching
        // the 5 to 100 range of the kilogram ruler below.
        if (mWeightUnit == 2) {
            float min = HeightMeterUtil.getInstance().getLbByKg(5);
            float max = HeightMeterUtil.getInstance().getLbByKg(100);
            rulerWeight.setRulerRange(HeightMeterUtil.getInstance().getPreFloat(min),
                    HeightMeterUtil.getInstance().getPreFloat(max), 16, 2);
            int lb = (int) HeightMeterUtil.getInstance().getLbByKg(500);
            rulerWeight.setSelectedPosition(lb);
        } else {
            rulerWeight.setRulerRange(5, 100);
            rulerWeight.setSelectedPosition(500);
        }

        //添加监听
        rulerHeight.setRulerSelectChangeListener((view, position, value) -> {
            // In feet mode the position counts inches from 0: position 67 gives 67 / 12 = 5 feet
            // and 67 % 12 = 7 inches, shown as 5′7″. Other units show the ruler value directly.
            if (mHeightUnit == 2) {
                int feet = position / feetDecimal;
                int inch = position % feetDecimal;
                tvHeight.setText(feet + INCH_SPLIT_ONE + inch + INCH_SPLIT_TWO);
            } else {
                tvHeight.setText(String.valueOf(value));
            }
        });
        // Shared flag: the first weight callback after this point only fills the text and keeps
        // the weight hidden; later callbacks reveal it and its clear button.
        mIsInitWeight = true;
        rulerWeight.setRulerSelectChangeListener((view, position, value) -> {
            tvWeight.setText("" + value);
            if (mIsInitWeight) {
                mIsInitWeight = false;
            } else {
                tvWeight.setVisibility(View.VISIBLE);
                ivWeightClear.setVisibility(View.VISIBLE);
                rulerWeight.isShowSelectedScale(true);
            }
        });
        // Clearing hides the weight and its marker; a hidden weight is saved as "-1".
        ivWeightClear.setOnClickListener(view -> {
            tvWeight.setVisibility(View.INVISIBLE);
            ivWeightClear.setVisibility(View.INVISIBLE);
            rulerWeight.isShowSelectedScale(false);
        });
        // Runs the clear action once so the dialog opens with no weight chosen.
        ivWeightClear.callOnClick();

        ivCancel.setOnClickListener(v -> {
            if (mAddDialog != null && mAddDialog.isShowing()) {
                mAddDialog.dismiss();
            }
        });
        ivOk.setOnClickListener(v -> {
            if (mAddDialog != null && mAddDialog.isShowing()) {
                // The record's date comes from the date selector, not from the time of saving.
                int year = dateSelector.getSelectYear();
                int month = dateSelector.getSelectMonth();
                int day = dateSelector.getSelectDay();
                //触发保存编辑界面
                Calendar nowTime = Calendar.getInstance();
                ArrayList<HeightMeterRecord> records = new ArrayList<>();
                HeightMeterUtil.getInstance().requestRecord(records, mUser.getSubUserId());

                // Calendar months start at 0, hence month - 1; set leaves the hour and minute of
                // the current time in place.
                nowTime.set(year, month - 1, day);
                HeightRecord record = new HeightRecord();

                record.setCreateTime(nowTime.getTimeInMillis());
                record.setDeviceId(mDeviceId);
                record.setSubUserId(mUser.getSubUserId());
                record.setAppUserId(mUser.getAppUserId());
                record.setHeightId(-1L);
                // Height is saved as the label text, so in feet mode it is the feet-and-inch
                // string built by the ruler listener.
                record.setHeight(tvHeight.getText().toString().trim());
                record.setHeightUnit(mHeightUnit);
                record.setHeightPoint(mHeightPoint);
                if (tvWeight.getVisibility() == View.VISIBLE) {
                    record.setWeight(tvWeight.getText().toString().trim());
                } else {
                    record.setWeight("-1");
                }
                record.setWeightUnit(mWeightUnit);
                record.setWeightPoint(mWeightPoint);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date minDate = null;
                boolean result = true;
                try {
                    // A birthday that cannot be parsed is logged, and minDate stays null, which
                    // lets the record be saved without the date check.
                    minDate = sdf.parse(mUser.getBirthday());
                } catch (Exception e) {
                    L.e(e.toString());
                }
                if (minDate != null) {
                    // A record dated before the user's birthday is refused with a toast, and the
                    // dialog stays open so the date can be changed.
                    if (minDate.getTime() > nowTime.getTimeInMillis()) {
                        result = false;
                    }
                }
                if (!result) {
                    Toast.makeText(mContext, getString(R.string.height_select_time_too_small), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener is registered before requestAdd so the add result closes the dialog
                // and reloads the records; the save to UserDataHelper and the broadcast run right
                // after requestAdd returns.
                HeightMeterUtil.getInstance().setOnAddSuccessListener(() -> {
                    mAddDialog.dismiss();
                    requestRecords();
                });
                HeightMeterUtil.getInstance().requestAdd(record);
                UserDataHelper.getInstance().saveHeightRecord(record, mUser);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

            }
        });


    }

    //数据回来监听
    @Override
    public void onData(byte[] values) {

    }

    @Override
    public void getErr(byte errCode) {

    }

    /**
     * Shared between the add and edit dialogs; each dialog sets it to true just before attaching
     * its weight listener.
     */
    private Boolean mIsInitWeight;

    /**
     * 显示
     */
    private void showEditDialog(String height) {
        // Labels are rebuilt on every call because height() may have just changed the units.
        mHeightStrUnit = HeightMeterUtil.getInstance().getHeightUnitStr(mHeightUnit);
        mWeightStrUnit = HeightMeterUtil.getInstance().getWeightUnitStr(mWeightUnit);
        // If the dialog is already open, only the new height and the labels are refreshed, so a
        // weight the user has picked is kept.
        if (mEditDialog != null && mEditDialog.isShowing()) {
            TextView tvHeight = (TextView) mEditDialog.findViewById(R.id.tv_height);
            TextView tvHeightText = (TextView) mEditDialog.findViewById(R.id.tv_height_text);
            TextView tvWeightText = (TextView) mEditDialog.findViewById(R.id.tv_weight_text);
            tvHeight.setText(height);
            tvHeightText.setText(mHeightString + "(" + mHeightStrUnit + ")");
            tvWeightText.setText(mWeightString + "(" + mWeightStrUnit + ")");

            return;
        } else {
            // A dismissed dialog fails isShowing, so a fresh one is built here even when the field
            // is not null.
            mEditDialog = new BottomSheetDialog(mContext);
        }
        mEditDialog.setContentView(R.layout.dialog_height_meter_edit);
        mEditDialog.setCancelable(false);
        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.show();
        ImageView ivCancel = (ImageView) mEditDialog.findViewById(R.id.iv_cancel);
        ImageView ivOk = (ImageView) mEditDialog.findViewById(R.id.iv_ok);
        TextView tvHeight = (TextView) mEditDialog.findViewById(R.id.tv_height);
        TextView tvHeightText = (TextView) mEditDialog.findViewById(R.id.tv_height_text);
        TextView tvWeight = (TextView) mEditDialog.findViewById(R.id.tv_weight);
        TextView tvWeightText = (TextView) mEditDialog.findViewById(R.id.tv_weight_text);
        RulerSelectView rulerWeight = (RulerSelectView) mEditDialog.findViewById(R.id.ruler_weight);
        ImageView ivWeightClear = (ImageView) mEditDialog.findViewById(R.id.iv_weight_clear);

        // The height is the measured value passed in; this dialog has no height ruler, only a
        // weight ruler.
        tvHeight.setText(height);
        tvHeightText.setText(mHeightString + "(" + mHeightStrUnit + ")");
        tvWeightText.setText(mWeightString + "(" + mWeightStrUnit + ")");

        //初始化选择极

        if (mWeightUnit == 2) {
            // The pound range matches the add dialog, but this call gives no step count.
            float min = HeightMeterUtil.getInstance().getLbByKg(5);
            float max = HeightMeterUtil.getInstance().getLbByKg(100);
            rulerWeight.setRulerRange(HeightMeterUtil.getInstance().getPreFloat(min),
                    HeightMeterUtil.getInstance().getPreFloat(max));
            int lb = (int) HeightMeterUtil.getInstance().getLbByKg(500);
            rulerWeight.setSelectedPosition(lb);
        } else {
            rulerWeight.setRulerRange(5, 100);
            rulerWeight.setSelectedPosition(500);
        }

        //添加监听

        mIsInitWeight = true;
        // Same first-callback rule as the add dialog: the initial selection fills the text without
        // revealing the weight.
        rulerWeight.setRulerSelectChangeListener((view, position, value) -> {
            tvWeight.setText("" + value);
            if (mIsInitWeight) {
                mIsInitWeight = false;
            } else {
                tvWeight.setVisibility(View.VISIBLE);
                ivWeightClear.setVisibility(View.VISIBLE);
                rulerWeight.isShowSelectedScale(true);
            }
        });
        ivWeightClear.setOnClickListener(view -> {
            tvWeight.setVisibility(View.INVISIBLE);
            ivWeightClear.setVisibility(View.INVISIBLE);
            rulerWeight.isShowSelectedScale(false);
        });
        // Starts with the weight hidden, so saving without touching the ruler stores "-1".
        ivWeightClear.callOnClick();

        // Cancel also clears the field, so the next measurement builds a new dialog.
        ivCancel.setOnClickListener(v -> {
            if (mEditDialog != null && mEditDialog.isShowing()) {
                mEditDialog.dismiss();
                mEditDialog = null;
            }
        });
        ivOk.setOnClickListener(v -> {
            if (mEditDialog != null && mEditDialog.isShowing()) {
                //触发保存编辑界面
                HeightRecord record = new HeightRecord();
                // Today's year, month and day are set on a Calendar that keeps the current time of
                // day, so the record is dated at the moment of saving.
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                String[] str = date.split("-");
                Calendar nowTime = Calendar.getInstance();
                ArrayList<HeightMeterRecord> records = new ArrayList<>();
                HeightMeterUtil.getInstance().requestRecord(records, mUser.getSubUserId());

                int year = Integer.parseInt(str[0]);
                int month = Integer.parseInt(str[1]);
                int day = Integer.parseInt(str[2]);
                nowTime.set(year, month - 1, day);
                record.setDeviceId(mDeviceId);
                record.setSubUserId(mUser.getSubUserId());
                record.setAppUserId(mUser.getAppUserId());
                record.setHeightId(-1L);
                record.setCreateTime(nowTime.getTimeInMillis());
                record.setHeight(tvHeight.getText().toString().trim());
                record.setHeightUnit(mHeightUnit);
                record.setHeightPoint(mHeightPoint);
                if (tvWeight.getVisibility() == View.VISIBLE) {
                    record.setWeight(tvWeight.getText().toString());
                } else {
                    record.setWeight("-1");
                }
                // Weight from this dialog is stored in the current weight unit with one decimal.
                record.setWeightUnit(mWeightUnit);
                record.setWeightPoint(1);

                // As in the add dialog, a successful add closes this dialog and reloads the
                // records; the save and the broadcast below do not wait for it.
                HeightMeterUtil.getInstance().setOnAddSuccessListener(() -> {
                    mEditDialog.dismiss();
                    requestRecords();
                });
                HeightMeterUtil.getInstance().requestAdd(record);
                UserDataHelper.getInstance().saveHeightRecord(record, mUser);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Units are refreshed from the database when the screen returns, but the screen is not
        // redrawn until the next requestRecords or update.
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice != null) {
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            mWeightUnit = mDevice.getUnit2() == null ? 0 : mDevice.getUnit2();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 5 is the add-family screen started from the menu callback, and the other two codes
        // are this class's own constants.
        switch (requestCode) {
            case 5:
                L.i(TAG, "刷新家人");
                //刷新家人
                mMenuUtils.refreshData();
                break;
            case REQUEST_ENABLE_BT:
                //蓝牙打开
                L.i(TAG, "蓝牙打开成功");
                // Once Bluetooth is on, scanning restarts through the handler.
                mHandler.sendEmptyMessage(BLE_SCAN);
                break;
            case REQUEST_SETTING:
                if (data == null) {
                    break;
                }
                // Only the height unit is taken from the result; requestRecords then reloads the
                // device row and, when it exists, replaces this value with the stored unit.
                mHeightUnit = data.getIntExtra("unit", 0);
                L.i(TAG, "设置界面返回:" + mHeightUnit);
                requestRecords();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The status text restarts scanning, the minor summary opens the record history for the
        // current user and device, and the family button toggles the drawer.
        int id = view.getId();
        if (id == R.id.tv_state) {
            mHandler.sendEmptyMessage(BLE_SCAN);
        } else if (id == R.id.height_meter_add_view) {
            //添加
            if (mHeightMeterAddView.getDrawPic()) {
                showAddDialog();
            }
        } else if (id == R.id.constraint_minor_up) {
            //打开统计界面
            Intent intent = new Intent(mContext, HeightMeterRecordActivity.class);
            intent.putExtra("subUserId", mUser.getSubUserId());
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
        } else if (id == R.id.layout_family) {
            //家人界面
            onLayoutFamilyClick();
        }
    }

    //蓝牙的绑定成功
    @Override
    public void onServiceSuccess() {
        // Callbacks and the scan filter are registered before the first scan, so scan results
        // reach onFilter and onScanning.
        if (mBluetoothService != null) {
            //蓝牙数据回调
            mBluetoothService.setOnCallback(HeightMeterHomeActivity.this);
            //设置过滤
            mBluetoothService.setOnScanFilterListener(HeightMeterHomeActivity.this);
            //开始扫描
            mHandler.sendEmptyMessage(BLE_SCAN);
        }
    }

    @Override
    public void onServiceErr() {
        L.e(TAG, "绑定服务失败");
        // Clearing the service makes the handler cases and unbindServices skip their work.
        mBluetoothService = null;
    }

    @Override
    public void unbindServices() {
        // Listeners are removed and the device wrapper released only when both the service and a
        // connected device exist.
        if (mBluetoothService != null && mHeightDevice != null) {
            mBluetoothService.setOnCallback(null);
            mHeightDevice.setOnNotifyData(null);
            mHeightDevice.clear();
            mHeightDevice = null;
        }
    }

    /**
     * 开始扫描
     */
    @Override
    public void onStartScan() {
        //显示扫描中
        tv_state.setText(R.string.height_measuring_bind_connecting_tips);
        // Runs at each scan start and shows the animated "connecting" text, which the timeout, a
        // connection or Bluetooth being turned off stops.
        tv_state.startAnim();
    }

    /**
     * 设备扫描结果
     */
    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Only the stored device's MAC triggers a connection; scanning is stopped once the connect
        // call has been made.
        if (bleValueBean.getMac().equals(mMac)) {
            bleStatus = true;
            mBluetoothService.connectDevice(mMac);
            //停止扫描
            stopScanBle();
        }
    }

    /**
     * 扫描超时
     */
    @Override
    public void onScanTimeOut() {
        //显示没有扫描到蓝牙
        if (!bleStatus) {
            // A timeout after the device was found leaves the banner untouched.
            tv_state.setText(R.string.height_disconnected);
            tv_state.stopAnim();
        }
    }

    @Override
    public void onDisConnected(String mac, int connectStatus) {
        // Losing the stored device restarts scanning at once and resets the add view with
        // setDrawPic(1).
        if (mac.equals(mMac)) {
            bleStatus = false;
            if (mHeightMeterBorderView != null) {
                mHeightMeterBorderView.setShowConnect(false);
            }
            mHandler.sendEmptyMessage(BLE_SCAN);
            mHeightMeterAddView.setDrawPic(1);
        }
    }

    /**
     * 连接成功
     */
    @Override
    public void onServicesDiscovered(String mac) {
        // Any open add dialog is closed once the device is connected; the rest of the setup runs
        // in the BLE_CONNECT_OK handler.
        if (mac.equals(mMac)) {
            if (mAddDialog != null) {
                mAddDialog.dismiss();
            }
            bleStatus = true;
            if (mHeightMeterBorderView != null) {
                mHeightMeterBorderView.setShowConnect(true);
            }
            mHandler.sendEmptyMessage(BLE_CONNECT_OK);
        }
    }

    @Override
    public void bleOpen() {
        // Removing a pending scan before posting again keeps repeated "on" events from starting
        // more than one scan, which runs one second later.
        mHandler.removeMessages(BLE_SCAN);
        mHandler.sendEmptyMessageDelayed(BLE_SCAN, 1000);
    }

    @Override
    public void bleClose() {
        //显示关闭
        tv_state.setText(R.string.height_measuring_ble_off_tips);
        tv_state.stopAnim();
        // Confirming opens the system enable prompt; an accepted prompt returns REQUEST_ENABLE_BT,
        // which restarts scanning.
        HintDataDialog dialog = new HintDataDialog(mContext,
                null,
                mContext.getString(R.string.bluetooth_off_tips_txt),
                true,
                mContext.getString(R.string.cancel_bt),
                mContext.getString(R.string.turn_on_bt_txt),
                new HintDataDialog.DialogListener() {
                    @Override
                    public void tvSucceedListener(View v) {
                        //开启蓝牙
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }

                    @Override
                    public void tvCancelListener(View v) {
                    }
                },
                mContext.getResources().getColor(R.color.lightGrayTextColor),
                mContext.getResources().getColor(R.color.public_white));
        dialog.setBottom(true);
        dialog.show();
    }

    @Override
    public void height(int height0, int point1, byte unit1, int weight0, int point2, byte unit2) {
        // The raw height is formatted with point1 decimal places before any unit handling.
        String heightShow = BleDensityUtil.getInstance().holdDecimals(height0, point1);
        //保存小数位
        mHeightPoint = point1;
        // A measurement in a different unit becomes the current height unit, the weight unit falls
        // back to 0, and only the height unit is written to the device row.
        if (mHeightUnit != unit1) {
            mHeightUnit = unit1;
            mWeightUnit = 0;
            mDevice.setUnit1((int) unit1);
            DBHelper.getInstance().updateDevice(mDevice);
        }
        // Unit 2 measurements are turned into a feet-and-inch string before being shown in the
        // edit dialog.
        if (unit1 == 2) {
            //转换为英尺
            float heightFloat = Float.valueOf(heightShow);
            heightShow = HeightUnitUtils.heightInchToFeet(heightFloat, point1);
        }

        // The screen is redrawn first so its labels use the new units, and then the edit dialog
        // opens with the measured height.
        update();
        showEditDialog(heightShow);
    }

    @Override
    public void onBmVersion(String version) {
        if (mDevice != null) {
            // The reported version is stored on the device row; nothing is stored when no row was
            // loaded.
            mDevice.setVersion(version);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> list) {
        if (mDevice != null) {
            // Stored as JSON, so the empty check in the BLE_CONNECT_OK handler sees units on later
            // connections.
            mDevice.setSupportUnit(new Gson().toJson(list));
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // Only scan results whose cid equals 5 pass the filter and reach onScanning.
        return 5 == bleValueBean.getCid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem itemRight = menu.findItem(R.id.img_public_right);
        if (itemRight != null) {
            // Puts the settings icon on the right toolbar item, whose click runs onClickRight.
            itemRight.setIcon(R.drawable.inner_page_setting);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        super.onClickRight();
        //设置面板
        Intent intent = new Intent(mContext, HeightMeterSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        // The settings result comes back under REQUEST_SETTING and is handled in onActivityResult.
        startActivityForResult(intent, REQUEST_SETTING);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHeightDevice != null) {
            // Releases the device wrapper when the screen is destroyed, whether or not the service
            // has been unbound.
            mHeightDevice.clear();
            mHeightDevice = null;
        }
    }
}
