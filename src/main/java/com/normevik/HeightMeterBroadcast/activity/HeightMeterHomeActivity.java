/*
 * Drives the home screen for one height meter that sends its readings in BLE broadcast packets.
 * initData finds the device from the "device_id" extra and picks the family member whose records
 * are shown. requestRecords then loads that member's records into mRecords, and update() renders
 * one of three panels: a no-record panel, a minor panel that compares the newest record with the
 * latest record from an earlier day, or an adult panel with weight and BMI. Once the Bluetooth
 * service binds, scan results whose MAC matches the stored device go to a HeightDevice. Its
 * callbacks mark the meter connected, arm a five-second disconnect timer and open an edit dialog
 * with the measured height. Both dialogs save a HeightRecord, reload the screen and broadcast
 * REFRESH_DEVICE_DATA.
 */
package com.normevik.HeightMeterBroadcast.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.normevik.HeightMeterBroadcast.HeightBleAppBaseActivity;
import com.normevik.HeightMeterBroadcast.R;
import com.normevik.HeightMeterBroadcast.bean.HeightMeterRecord;
import com.normevik.HeightMeterBroadcast.ble.HeightDevice;
import com.normevik.HeightMeterBroadcast.http.HeightUploadDownloadRecord;
import com.normevik.HeightMeterBroadcast.util.HeightMeterUtil;
import com.normevik.HeightMeterBroadcast.util.HeightUnitUtils;
import com.normevik.HeightMeterBroadcast.util.SPHeightMeter;
import com.normevik.HeightMeterBroadcast.view.DateSelectorView;
import com.normevik.HeightMeterBroadcast.view.HeightMeterAddView;
import com.normevik.HeightMeterBroadcast.view.HeightMeterBmiView;
import com.normevik.HeightMeterBroadcast.view.HeightMeterBorderView;
import com.normevik.bluetoothlib.bean.BleValueBean;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity implements the click, BLE callback, scan-filter and HeightDevice notify interfaces
 * itself, so the Bluetooth service and the HeightDevice call straight back into it.
 * onServiceSuccess registers these callbacks and unbindServices clears them.
 */
public class HeightMeterHomeActivity extends HeightBleAppBaseActivity implements View.OnClickListener, OnCallbackBle, HeightDevice.onNotifyData, OnScanFilterListener {

    private String TAG = HeightMeterHomeActivity.class.getName();
    /**
     * Prime and double-prime marks join feet and inches when the height unit is 2, giving text
     * such as 5′5″.
     */
    private static final String INCH_SPLIT_ONE = "′";
    private static final String INCH_SPLIT_TWO = "″";
    /**
     * Placeholder shown wherever a weight, BMI or difference is zero, negative or absent.
     */
    private static final String NO_DATA = "- -";
    /**
     * Request codes for the settings and record screens. onActivityResult reloads the records
     * after a successful return from either one.
     */
    public static final int REQUEST_SETTING = 101;
    public static final int REQUEST_RECORD = 102;
    private TextView mTvMinorUpTime;
    private TextView mTvMinorUpHeightText;
    private TextView mTvMinorUpHeight;
    private TextView mTvMinorUpWeightText;
    private TextView mTvMinorUpWeight;
    private DrawerLayout mDrFamily;
    private LinearLayoutCompat mLayoutFamily;
    private MenuUtils mMenuUtils;
    private TextView mTvAdultTime;
    private TextView mTvAdultWeight;
    private TextView mTvAdultWeightText;
    private TextView mTvAdultBmi;
    private TextView mTvAdultBmiBmi;
    private ConstraintLayout mConsAdult;
    private ConstraintLayout mConsMinor;
    private ConstraintLayout mConsMinorUp;
    private ConstraintLayout mConsMinorDown;
    private ConstraintLayout mConsNoRecord;
    private TextView mTvMinorCompare;
    private HeightMeterAddView mHeightMeterAddView;
    /**
     * -1 means no device was passed in; initData finishes the activity in that case before
     * anything else runs.
     */
    private long mDeviceId = -1L;
    private AnimationTextView tv_state;
    private BottomSheetDialog mAddDialog;

    private String mHeightString;
    private String mWeightString;
    private String mHeightStrUnit;
    private String mWeightStrUnit;
    /**
     * Inches per foot. With the feet unit, a height-ruler position is a count of inches, which the
     * add dialog splits by this value.
     */
    private int feetDecimal = 12;
    /**
     * HeightMeterUtil.requestRecord refills this list in place. update() treats element 0 as the
     * record to show and searches the elements in list order for a comparison record.
     */
    private List<HeightMeterRecord> mRecords;
    private TextView mTvMinorDownCompare;
    private TextView mTvMinorDownHeightText;
    private TextView mTvMinorDownHeight;
    private TextView mTvMinorDownWeightText;
    private TextView mTvMinorDownWeight;
    private HeightMeterBmiView mHeightMeterBmiView;
    private HeightMeterBorderView mHeightMeterBorderView;
    private BottomSheetDialog mEditDialog;
    /**
     * 单位
     */
    private int mHeightUnit = 0;
    /**
     * 小数点
     */
    private int mHeightPoint = 1;
    /**
     * 单位
     */
    private int mWeightUnit = 0;
    /**
     * 小数点
     */
    private int mWeightPoint = 1;

    /**
     * Set in initData and replaced from the family menu. Its sub-user id keys every record query
     * and every save on this screen.
     */
    private User mUser;
    private HeightDevice mHeightDevice;

    /**
     * Runs the messages posted to mHandler. BLE_SCAN starts a scan only while the service is
     * bound. BLE_DISCONNECT arrives only when no packet has come for five seconds since onData
     * last rearmed it, and it returns the UI to the connecting state.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case BLE_SCAN:
                if (mBluetoothService != null) {
                    tv_state.setVisibility(View.VISIBLE);
                    // timeOut is 90 * 1000 ms, so each scan runs for 90 seconds before
                    // onScanTimeOut is called.
                    startScanBle(timeOut);
                }
                break;
            case BLE_DISCONNECT:
                // Clearing the flag lets the next matching packet call connectView again, and it
                // makes onScanTimeOut stop rescanning.
                bleStatus = false;
                if (mHeightMeterBorderView != null) {
                    mHeightMeterBorderView.setShowConnect(bleStatus);
                }
                // Value 1 is the disconnected state of the add view; connectView sets 0. onClick
                // checks getDrawPic() before it opens the add dialog.
                mHeightMeterAddView.setDrawPic(1);
                tv_state.setText(R.string.height_measuring_bind_connecting_tips);
                tv_state.startAnim();
                break;
        }
    }

    /**
     * Message codes shared by mHandler, uiHandlerMessage and the BLE callbacks that post or remove
     * them.
     */
    private final int BLE_SCAN = 1;
    private final int BLE_DISCONNECT = 4;
    /**
     * 扫描时间
     */
    private int timeOut = 90 * 1000;
    private Device mDevice;
    /**
     * Request code for the system enable-Bluetooth prompt started from bleClose; onActivityResult
     * queues a scan when this result comes back OK.
     */
    private final int REQUEST_ENABLE_BT = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_height_meter_home_broadcast;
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
        mRecords = new ArrayList<>();
        mHeightString = getString(R.string.height_measuring_height_title);
        mWeightString = getString(R.string.height_measuring_weight_title);

        // A missing extra gives -1, which ends the activity at once.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId == -1) {
            finish();
            return;
        }
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        // -1L marks a device with no sub-user bound to it, in which case the main user is shown.
        Long mSubUserId = -1L;
        if (mDevice != null) {
            mMac = mDevice.getMac();
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            mWeightUnit = mDevice.getUnit2() == null ? 0 : mDevice.getUnit2();
            mSubUserId = mDevice.getSubUserId() == null ? -1L : mDevice.getSubUserId();
            L.i(TAG, "待连接的设备:" + mMac);
        }
        SPHeightMeter.getInstance().setDeviceId(mDeviceId);

        // If the bound sub-user is missing from the database, the code falls back to the main user
        // so mUser is not left null by this lookup.
        if (mSubUserId == -1L) {
            mUser = DBHelper.getInstance().findUserMain();
        } else {
            mUser = DBHelper.getInstance().findUserId(mSubUserId);
            if (mUser == null) {
                mUser = DBHelper.getInstance().findUserMain();
            }
        }

        mHeightMeterAddView.setDrawPic(1);

        mMenuUtils = new MenuUtils(mContext);
        // A null user in the menu callback means the add entry was chosen. A new family member can
        // be added only while fewer than 8 users exist, and the launch uses request code 5, which
        // onActivityResult handles. Picking a user binds that user to the device row and reloads
        // the records. The drawer closes in every case.
        mMenuUtils.init(false, mUser.getSubUserId(), (position, user) -> {
            if (user == null) {
                if (DBHelper.getInstance().findUserNum() < 8) {
                    AppStart.addFamilyPeople(HeightMeterHomeActivity.this, 5);
                } else {
                    MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                }
            } else {
                mUser = user;
                if (mDevice != null) {
                    mDevice.setSubUserId(user.getSubUserId());
                    DBHelper.getInstance().updateDevice(mDevice);
                }
                requestRecords();
            }
            mDrFamily.closeDrawer(GravityCompat.START);
        }, this);

        // Local records are drawn at once and drawn again after a download succeeds. The success
        // path is switched to the UI thread because it touches views. A failed download leaves the
        // local data on screen.
        requestRecords();
        HeightUploadDownloadRecord heightUploadDownloadRecord = HeightUploadDownloadRecord.getInstance();
        heightUploadDownloadRecord.downloadRecord(new OnMainDownloadListener() {
            @Override
            public void onSuccess(int requestCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestRecords();
                        LocalBroadcastManager.getInstance(HeightMeterHomeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    }
                });

            }

            @Override
            public void onFailed(int requestCode) {
            }
        });
    }

    @Override
    protected void initView() {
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
        mTvMinorUpTime = findViewById(R.id.tv_minor_up_time);
        mTvMinorUpHeightText = findViewById(R.id.tv_minor_up_height_text);
        mTvMinorUpHeight = findViewById(R.id.tv_minor_up_height);
        mTvMinorUpWeightText = findViewById(R.id.tv_minor_up_weight_text);
        mTvMinorUpWeight = findViewById(R.id.tv_minor_up_weight);
        mTvMinorDownCompare = findViewById(R.id.tv_minor_down_compare);
        mTvMinorDownHeightText = findViewById(R.id.tv_minor_down_height_text);
        mTvMinorDownHeight = findViewById(R.id.tv_minor_down_height);
        mTvMinorDownWeightText = findViewById(R.id.tv_minor_down_weight_text);
        mTvMinorDownWeight = findViewById(R.id.tv_minor_down_weight);
        mTvAdultTime = findViewById(R.id.tv_adult_time);
        mTvAdultWeight = findViewById(R.id.tv_adult_weight);
        mTvAdultWeightText = findViewById(R.id.tv_adult_weight_text);
        mTvAdultBmi = findViewById(R.id.tv_adult_bmi);
        mTvAdultBmiBmi = findViewById(R.id.tv_adult_bmi_bmi);
        mHeightMeterBmiView = findViewById(R.id.height_meter_bmi_view);
        mHeightMeterBorderView = findViewById(R.id.height_meter_view);
    }

    /**
     * Reads the device units again first, so labels follow unit changes made elsewhere, such as on
     * the settings screen. It then refills mRecords for the current user and redraws.
     */
    private void requestRecords() {
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice != null) {
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            mWeightUnit = mDevice.getUnit2() == null ? 0 : mDevice.getUnit2();
        }
        HeightMeterUtil.getInstance().requestRecord(mRecords, mUser.getSubUserId());
        update();
    }

    private void update() {
        // Defaults when there is no record: "0.0" for height unit 0, 0′0″ for any other unit, and
        // NO_DATA for weight.
        String mHeightValue = mHeightUnit == 0 ? "0.0" : "0" + INCH_SPLIT_ONE + "0" + INCH_SPLIT_TWO;
        String mWeightValue = NO_DATA;
        float mHeight = 0;
        float mWeight = 0;
        Date mDate = new Date();
        // When a record exists, its values and unit labels come from the record's own units, not
        // the device's, so each record keeps the units it was saved in.
        if (mRecords.size() > 0) {
            HeightMeterRecord record = mRecords.get(0);
            mHeight = record.getHeight();
            mHeightValue = record.getHeightShow();
            mWeightValue = record.getWeightShow();
            mWeight = record.getWeight();
            mDate.setTime(record.getDate());
            mHeightStrUnit = HeightMeterUtil.getInstance().getHeightUnitStr(record.getHeightUnit());
            mWeightStrUnit = HeightMeterUtil.getInstance().getWeightUnitStr(record.getWeightUnit());
        } else {
            mHeightStrUnit = HeightMeterUtil.getInstance().getHeightUnitStr(mHeightUnit);
            mWeightStrUnit = HeightMeterUtil.getInstance().getWeightUnitStr(mWeightUnit);
        }
        mHeightMeterBorderView.setHeight(mHeightValue.trim(), mHeightStrUnit);

        // The user's birthday decides the panel: isMore18Age true shows the adult panel, false
        // shows the minor panel.
        Date dateByString = HeightMeterUtil.getInstance().getDateByString(mUser.getBirthday());
        if (mRecords.size() > 0) {
            HeightMeterRecord nowRecord = mRecords.get(0);
            mConsNoRecord.setVisibility(View.INVISIBLE);
            if (!HeightMeterUtil.getInstance().isMore18Age(dateByString)) {
                mConsAdult.setVisibility(View.INVISIBLE);
                mConsMinor.setVisibility(View.VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
                String FormatDate = format.format(mDate);
                mTvMinorUpTime.setText(FormatDate);
                mTvMinorUpHeightText.setText(mHeightString + "\n" + "(" + mHeightStrUnit + ")");
                mTvMinorUpHeight.setText(mHeightValue);
                mTvMinorUpWeightText.setText(mWeightString + "\n" + "(" + mWeightStrUnit + ")");
                // A non-positive weight shows NO_DATA. Saves store "-1" when no weight was
                // entered.
                mTvMinorUpWeight.setText("" + (mWeight <= 0 ? NO_DATA : mWeightValue));

                float mAgoHeight = -1;
                float mAgoWeight = -1;
                HeightMeterRecord agoRecord = null;
                Date mDateAgo = new Date();
                // Finds the first record, in list order, whose calendar day is strictly before the
                // newest record's day; readings from the same day are skipped. For example, if the
                // newest reading and two more are from today and the next is from yesterday, the
                // loop stops at yesterday's record. The year, month and day are compared field by
                // field after formatting as yyyy-MM-dd.
                for (HeightMeterRecord record : mRecords) {
                    // agoRecord ends as the last record examined. It is read only when a match was
                    // found, and then it is the matched record.
                    agoRecord = record;
                    SimpleDateFormat FD = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    int year = Integer.parseInt(FD.format(mDate).split("-")[0]);
                    int month = Integer.parseInt(FD.format(mDate).split("-")[1]);
                    int day = Integer.parseInt(FD.format(mDate).split("-")[2]);
                    mDateAgo.setTime(record.getDate());
                    int year1 = Integer.parseInt(FD.format(mDateAgo).split("-")[0]);
                    int month1 = Integer.parseInt(FD.format(mDateAgo).split("-")[1]);
                    int day1 = Integer.parseInt(FD.format(mDateAgo).split("-")[2]);
                    if (year > year1 || year == year1 && month > month1 || year == year1 && month == month1 && day > day1) {
                        mAgoHeight = record.getHeight();
                        mAgoWeight = record.getWeight();
                        mDateAgo.setTime(record.getDate());
                        break;
                    }
                }
                // -1 is the no-match sentinel; without an earlier day, the comparison label and
                // the lower panel are hidden.
                if (mAgoHeight != -1) {
                    mTvMinorCompare.setVisibility(View.VISIBLE);
                    mConsMinorDown.setVisibility(View.VISIBLE);

                    float mAgoHeightReduce = 0;
                    // A height difference is computed only when both records use the same height
                    // unit; otherwise it stays 0 and shows as NO_DATA. It is also forced to 0 when
                    // either height is not positive.
                    if (agoRecord.getHeightUnit() == nowRecord.getHeightUnit()) {
                        float heightVary = HeightMeterUtil.getInstance().heightVary(agoRecord.getHeightShow(), nowRecord.getHeightShow(), nowRecord.getHeightUnit());
                        mAgoHeightReduce = HeightMeterUtil.getInstance().getPreFloat(heightVary);
                        if (nowRecord.getHeight() <= 0 || agoRecord.getHeight() <= 0) {
                            mAgoHeightReduce = 0;
                        }
                    }

                    // With weight unit 2, the earlier weight goes through getLbByKg before it is
                    // subtracted from the newest weight. Both the earlier weight and the
                    // difference are rounded by getPreFloat.
                    if (mWeightUnit == 2) {
                        mAgoWeight = HeightMeterUtil.getInstance().getLbByKg(mAgoWeight);
                    }

                    mAgoWeight = HeightMeterUtil.getInstance().getPreFloat(mAgoWeight);
                    float mAgoWeightReduce = HeightMeterUtil.getInstance().getPreFloat(mWeight - mAgoWeight);

                    // Negative values, such as the -1 stored for a missing weight, force the
                    // difference to 0. A zero difference shows as NO_DATA and is left out of the
                    // summary text.
                    if (mHeight < 0 || mAgoHeight < 0) {
                        mAgoHeightReduce = 0;
                    }
                    if (mWeight < 0 || mAgoWeight < 0) {
                        mAgoWeightReduce = 0;
                    }

                    SimpleDateFormat format1 = new SimpleDateFormat("MM/dd" + "  " + "HH:mm", Locale.US);
                    String mAgoDateString = format1.format(mDateAgo);
                    // The label pairs the "than last time" text with the earlier record's MM/dd
                    // HH:mm.
                    mTvMinorCompare.setText(getString(R.string.height_measuring_than_last_time) + " " + mAgoDateString);

                    // The height difference is formatted in the newest record's height unit before
                    // it is put into the summary.
                    String reduceValue1 = HeightMeterUtil.getInstance().heightToUnit(nowRecord.getHeightUnit(), mAgoHeightReduce, 1);
                    String mReduceUnitValue = "";
                    // The evaluation strings carry a "**" placeholder that is replaced by the
                    // value. The decrease branch puts a "-" before the formatted value.
                    if (mAgoHeightReduce > 0) {
                        String mDeclineText = getString(R.string.height_measuring_evaluation_height_increased);
                        mReduceUnitValue = mDeclineText.replace("**", reduceValue1 + "");
                        mReduceUnitValue = mReduceUnitValue + mHeightStrUnit;
                    } else if (mAgoHeightReduce < 0) {
                        String mDeclineText = getString(R.string.height_measuring_evaluation_height_low);
                        mReduceUnitValue = mDeclineText.replace("**", "-" + reduceValue1);
                        mReduceUnitValue = mReduceUnitValue + mHeightStrUnit;
                    }

                    // Weight phrases are appended after a comma to whatever height phrase was
                    // built; the weight-loss branch inserts the positive amount.
                    if (mAgoWeightReduce > 0) {
                        String mDeclineText = getString(R.string.height_measuring_evaluation_weight_increased);
                        mReduceUnitValue = mReduceUnitValue + "," + mDeclineText.replace("**", mAgoWeightReduce + "");
                        mReduceUnitValue = mReduceUnitValue + mWeightStrUnit;
                    } else if (mAgoWeightReduce < 0) {
                        String mDeclineText = getString(R.string.height_measuring_evaluation_weight_loss);
                        mReduceUnitValue = mReduceUnitValue + "," + mDeclineText.replace("**", (-mAgoWeightReduce) + "");
                        mReduceUnitValue = mReduceUnitValue + mWeightStrUnit;
                    }
                    mTvMinorDownCompare.setText(mReduceUnitValue);

                    mTvMinorDownHeightText.setText(mHeightString + "\n" + "(" + mHeightStrUnit + ")");
                    // Increases get a "+" prefix, decreases keep their own minus sign, and zero
                    // shows NO_DATA. The weight difference below follows the same rule.
                    if (mAgoHeightReduce > 0) {
                        mTvMinorDownHeight.setText("+" + mAgoHeightReduce);
                    } else if (mAgoHeightReduce < 0) {
                        mTvMinorDownHeight.setText(mAgoHeightReduce + "");
                    } else {
                        mTvMinorDownHeight.setText(NO_DATA);
                    }
                    mTvMinorDownWeightText.setText(mWeightString + "\n" + "(" + mWeightStrUnit + ")");
                    if (mAgoWeightReduce > 0) {
                        mTvMinorDownWeight.setText("+" + mAgoWeightReduce);
                    } else if (mAgoWeightReduce < 0) {
                        mTvMinorDownWeight.setText(mAgoWeightReduce + "");
                    } else {
                        mTvMinorDownWeight.setText(NO_DATA);
                    }
                } else {
                    mTvMinorCompare.setVisibility(View.INVISIBLE);
                    mConsMinorDown.setVisibility(View.INVISIBLE);
                }
            } else {
                // Adult panel: the newest record's MM/dd HH:mm, its weight, and a BMI from
                // getBMI(weight, height). A non-positive BMI shows NO_DATA in both BMI texts,
                // while the BMI view gets the raw value.
                mConsAdult.setVisibility(View.VISIBLE);
                mConsMinor.setVisibility(View.INVISIBLE);

                SimpleDateFormat format = new SimpleDateFormat("MM/dd" + "  " + "HH:mm", Locale.US);
                Date mDateAgo = new Date();
                mDateAgo.setTime(nowRecord.getDate());
                String mAgoDateString = format.format(mDateAgo);
                mTvAdultTime.setText(mAgoDateString);

                String weightShow = mWeight > 0 ? mWeight + "" : NO_DATA;
                mTvAdultWeight.setText(weightShow);
                String weightTitle = mWeightString + "(" + mWeightStrUnit + ")";
                mTvAdultWeightText.setText(weightTitle);
                float mTvAdultBmiString = HeightMeterUtil.getInstance().getBMI(mWeight, mHeight);
                String bmiShow = mTvAdultBmiString > 0 ? mTvAdultBmiString + "" : NO_DATA;
                mTvAdultBmi.setText(bmiShow);
                mTvAdultBmiBmi.setText(bmiShow);
                mHeightMeterBmiView.setBmi(mTvAdultBmiString);
            }
        } else {
            // With no records, only the no-record panel stays visible.
            mConsNoRecord.setVisibility(View.VISIBLE);
            mConsAdult.setVisibility(View.INVISIBLE);
            mConsMinor.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 左侧
     */
    private void onLayoutFamilyClick() {
        // Toggles the family drawer on the start edge.
        if (mDrFamily.isDrawerOpen(GravityCompat.START)) {
            mDrFamily.closeDrawer(GravityCompat.START);
        } else {
            mDrFamily.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Builds a new bottom sheet on each call for manual entry of height, an optional weight and a
     * date, then saves the record through HeightMeterUtil.
     */
    private void showAddDialog() {
        mAddDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        mAddDialog.setContentView(R.layout.dialog_height_meter_add_broadcast);
        // The back key does not close the sheet, but a tap outside it does.
        mAddDialog.setCancelable(false);
        mAddDialog.setCanceledOnTouchOutside(true);
        mAddDialog.show();
        // The unit labels follow the device's current units and overwrite the labels update() last
        // set.
        mHeightStrUnit = HeightMeterUtil.getInstance().getHeightUnitStr(mHeightUnit);
        mWeightStrUnit = HeightMeterUtil.getInstance().getWeightUnitStr(mWeightUnit);

        ImageView iv_cancel = mAddDialog.findViewById(R.id.iv_cancel);
        ImageView iv_ok = mAddDialog.findViewById(R.id.iv_ok);
        TextView tv_height = mAddDialog.findViewById(R.id.tv_height);
        TextView tv_height_text = mAddDialog.findViewById(R.id.tv_height_text);
        TextView tv_weight = mAddDialog.findViewById(R.id.tv_weight);
        TextView tv_weight_text = mAddDialog.findViewById(R.id.tv_weight_text);
        RulerSelectView ruler_height = mAddDialog.findViewById(R.id.ruler_height);
        RulerSelectView ruler_weight = mAddDialog.findViewById(R.id.ruler_weight);
        ImageView mIvWeightClear = mAddDialog.findViewById(R.id.iv_weight_clear);
        DateSelectorView dateSelectorView = mAddDialog.findViewById(R.id.dateSelectorView);

        tv_height_text.setText(mHeightString + "(" + mHeightStrUnit + ")");
        tv_weight_text.setText(mWeightString + "(" + mWeightStrUnit + ")");

        // For unit 2, the height ruler starts at 0 and ends at the rounded feet value of
        // getFeetByCm(200), with feetDecimal and 2 passed as the remaining range arguments. The
        // selected position is getFeetByCm(1000) truncated to int. Other units use the range 5 to
        // 200 with position 1000.
        if (mHeightUnit == 2) {
            float min = HeightMeterUtil.getInstance().getFeetByCm(5);
            float max = HeightMeterUtil.getInstance().getFeetByCm(200);
            float mDefaultHeight = HeightMeterUtil.getInstance().getFeetByCm(1000);
            min = HeightMeterUtil.getInstance().getPreFloat(min);
            ruler_height.setRulerRange(0, HeightMeterUtil.getInstance().getPreFloat(max), feetDecimal, 2);
            ruler_height.setSelectedPosition((int) mDefaultHeight);
        } else {
            ruler_height.setRulerRange(5, 200);
            ruler_height.setSelectedPosition(1000);
        }

        // The weight ruler follows the same pattern: for unit 2 the limits are the rounded
        // getLbByKg values of 5 and 100, with 16 and 2 passed as the remaining arguments.
        // Otherwise the range is 5 to 100 with position 500.
        if (mWeightUnit == 2) {
            float min = HeightMeterUtil.getInstance().getLbByKg(5);
            float max = HeightMeterUtil.getInstance().getLbByKg(100);
            float mDefaultWeight = HeightMeterUtil.getInstance().getLbByKg(500);
            ruler_weight.setRulerRange(HeightMeterUtil.getInstance().getPreFloat(min), HeightMeterUtil.getInstance().getPreFloat(max), 16, 2);
            ruler_weight.setSelectedPosition((int) mDefaultWeight);
        } else {
            ruler_weight.setRulerRange(5, 100);
            ruler_weight.setSelectedPosition(500);
        }

        // For unit 2 the position counts inches. For example, position 65 gives 65 / 12 = 5 feet
        // and 65 % 12 = 5 inches, shown as 5′5″. Other units show the ruler's deviation value
        // directly.
        ruler_height.setRulerSelectChangeListener((baseRulerView, position, deviation) -> {
            if (mHeightUnit == 2) {
                int feet = position / feetDecimal;
                int inch = position % feetDecimal;
                String dataText = feet + INCH_SPLIT_ONE + inch + INCH_SPLIT_TWO;
                tv_height.setText(dataText);
            } else {
                tv_height.setText(String.valueOf(deviation));
            }
        });

        // The first weight-ruler callback after this flag is set only fills in the text. Later
        // callbacks reveal the weight text, the clear icon and the selected scale, so a weight
        // counts as entered only after the user moves the ruler. The edit dialog shares this field
        // and resets it the same way.
        mIsInitWeight = true;
        ruler_weight.setRulerSelectChangeListener((baseRulerView, position, deviation) -> {
            tv_weight.setText("" + deviation);

            if (mIsInitWeight) {
                mIsInitWeight = false;
            } else {
                tv_weight.setVisibility(View.VISIBLE);
                mIvWeightClear.setVisibility(View.VISIBLE);
                ruler_weight.isShowSelectedScale(true);
            }
        });
        // The clear icon hides the weight, and the call that follows it runs this once so every
        // new entry starts without a weight. Saving a hidden weight stores "-1".
        mIvWeightClear.setOnClickListener(v -> {
            tv_weight.setVisibility(View.INVISIBLE);
            mIvWeightClear.setVisibility(View.INVISIBLE);
            ruler_weight.isShowSelectedScale(false);
        });
        //清除体重输入
        mIvWeightClear.callOnClick();
        iv_cancel.setOnClickListener(v -> {
            if (mAddDialog != null && mAddDialog.isShowing()) {
                mAddDialog.dismiss();
            }
        });
        iv_ok.setOnClickListener(v -> {
            // The dialog must still be showing for a save to proceed.
            if (mAddDialog != null && mAddDialog.isShowing()) {
                int mYear = dateSelectorView.getSelectYear();
                int mMonth = dateSelectorView.getSelectMonth();
                int mDay = dateSelectorView.getSelectDay();
                Calendar calendar = Calendar.getInstance();
                List<HeightMeterRecord> mRecordList = new ArrayList<>();
                HeightMeterUtil.getInstance().requestRecord(mRecordList, mUser.getSubUserId());
                // Calendar months are zero-based, hence the -1. The time of day stays at the
                // current time taken by Calendar.getInstance().
                calendar.set(mYear, mMonth - 1, mDay);
                HeightRecord mHeightEntity = new HeightRecord();
                mHeightEntity.setCreateTime(calendar.getTimeInMillis());
                mHeightEntity.setDeviceId(mDeviceId);
                mHeightEntity.setSubUserId(mUser.getSubUserId());
                mHeightEntity.setAppUserId(mUser.getAppUserId());
                // heightId -1L is set on every record created here.
                mHeightEntity.setHeightId(-1L);
                // The height is saved exactly as displayed, so unit 2 stores the feet-and-inch
                // text such as 5′5″.
                mHeightEntity.setHeight(tv_height.getText().toString().trim());
                mHeightEntity.setHeightUnit(mHeightUnit);
                mHeightEntity.setHeightPoint(mHeightPoint);

                if (tv_weight.getVisibility() == View.VISIBLE) {
                    mHeightEntity.setWeight(tv_weight.getText().toString().trim());
                } else {
                    // "-1" marks a record without weight; update() shows NO_DATA for it.
                    mHeightEntity.setWeight("-1");
                }
                mHeightEntity.setWeightUnit(mWeightUnit);
                mHeightEntity.setWeightPoint(mWeightPoint);
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date mIntegers = null;
                try {
                    // The birthday is parsed as yyyy-MM-dd. A parse failure is logged and skips
                    // the date check below.
                    mIntegers = mSimpleDateFormat.parse(mUser.getBirthday());
                } catch (Exception e) {
                    L.e(e.toString());
                }


                // A date earlier than the birthday is rejected with a toast, and the dialog stays
                // open so the user can pick again.
                if (mIntegers != null && mIntegers.getTime() > calendar.getTimeInMillis()) {
                    Toast.makeText(mContext, getString(R.string.height_select_time_too_small), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The success listener is set before requestAdd, so a success dismisses the dialog
                // and reloads the screen.
                HeightMeterUtil.getInstance().setOnAddSuccessListener(() -> {
                    mAddDialog.dismiss();
                    requestRecords();
                });
                HeightMeterUtil.getInstance().requestAdd(mHeightEntity);
                // The record is also stored for the user through UserDataHelper, then other
                // screens are told to refresh their device data.
                UserDataHelper.getInstance().saveHeightRecord(mHeightEntity, mUser);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            }
        });

    }

    /**
     * Called with each measured height. If the dialog is already showing, only the height text and
     * unit labels are refreshed, which keeps any weight the user has already chosen.
     */
    private void showEditDialog(String mHeightValue) {
        mHeightStrUnit = HeightMeterUtil.getInstance().getHeightUnitStr(mHeightUnit);
        mWeightStrUnit = HeightMeterUtil.getInstance().getWeightUnitStr(mWeightUnit);
        TextView tv_height;
        TextView tv_height_text;
        TextView tv_weight_text;
        if (mEditDialog != null && mEditDialog.isShowing()) {
            tv_height = mEditDialog.findViewById(R.id.tv_height);
            tv_height_text = mEditDialog.findViewById(R.id.tv_height_text);
            tv_weight_text = mEditDialog.findViewById(R.id.tv_weight_text);
            tv_height.setText(mHeightValue);
            tv_height_text.setText(mHeightString + "(" + mHeightStrUnit + ")");
            tv_weight_text.setText(mWeightString + "(" + mWeightStrUnit + ")");
            return;
        }

        // A new sheet is built only when none is showing; the earlier return covers the showing
        // case.
        mEditDialog = new BottomSheetDialog(mContext);
        mEditDialog.setContentView(R.layout.dialog_height_meter_edit_broadcast);
        mEditDialog.setCancelable(false);
        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.show();

        ImageView iv_cancel = mEditDialog.findViewById(R.id.iv_cancel);
        ImageView iv_ok = mEditDialog.findViewById(R.id.iv_ok);
        tv_height = mEditDialog.findViewById(R.id.tv_height);
        tv_height_text = mEditDialog.findViewById(R.id.tv_height_text);
        TextView tv_weight = mEditDialog.findViewById(R.id.tv_weight);
        tv_weight_text = mEditDialog.findViewById(R.id.tv_weight_text);
        RulerSelectView ruler_weight = mEditDialog.findViewById(R.id.ruler_weight);
        ImageView mIvWeightClear = mEditDialog.findViewById(R.id.iv_weight_clear);
        tv_height.setText(mHeightValue);
        tv_height_text.setText(mHeightString + "(" + mHeightStrUnit + ")");
        tv_weight_text.setText(mWeightString + "(" + mWeightStrUnit + ")");

        // For weight unit 2, the ruler takes the rounded pound limits of 5 and 100 through the
        // two-argument setRulerRange, and the selected position is getLbByKg(500) truncated. Other
        // units use the range 5 to 100 with position 500.
        if (mWeightUnit == 2) {
            float min = HeightMeterUtil.getInstance().getLbByKg(5);
            float max = HeightMeterUtil.getInstance().getLbByKg(100);
            float mDefaultWeight = HeightMeterUtil.getInstance().getLbByKg(500);
            min = HeightMeterUtil.getInstance().getPreFloat(min);
            max = HeightMeterUtil.getInstance().getPreFloat(max);
            ruler_weight.setRulerRange(min, max);
            ruler_weight.setSelectedPosition((int) mDefaultWeight);
        } else {
            ruler_weight.setRulerRange(5, 100);
            ruler_weight.setSelectedPosition(500);
        }

        // Same first-callback rule as the add dialog: the weight is revealed only after the user
        // moves the ruler.
        mIsInitWeight = true;
        ruler_weight.setRulerSelectChangeListener((baseRulerView, position, deviation) -> {
            tv_weight.setText("" + deviation);

            if (mIsInitWeight) {
                mIsInitWeight = false;
            } else {
                tv_weight.setVisibility(View.VISIBLE);
                mIvWeightClear.setVisibility(View.VISIBLE);
                ruler_weight.isShowSelectedScale(true);
            }
        });
        // The same clear handler runs once at once, so a measured height starts with no weight and
        // saves "-1" unless the user picks one.
        mIvWeightClear.setOnClickListener(v -> {
            tv_weight.setVisibility(View.INVISIBLE);
            mIvWeightClear.setVisibility(View.INVISIBLE);
            ruler_weight.isShowSelectedScale(false);
        });
        //清除体重
        mIvWeightClear.callOnClick();
        iv_cancel.setOnClickListener(v -> {
            if (mEditDialog != null && mEditDialog.isShowing()) {
                mEditDialog.dismiss();
                // Clearing the reference after cancel makes the next measurement build a new
                // sheet. After a successful save the dismissed sheet stays referenced but
                // isShowing() is false, so it is also rebuilt.
                mEditDialog = null;
            }
        });
        iv_ok.setOnClickListener(v -> {
            if (mEditDialog != null && mEditDialog.isShowing()) {
                HeightRecord mHeightEntity = new HeightRecord();
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Today's date is split into year, month and day. The time of day stays at the
                // current time from Calendar.getInstance().
                String[] getData = mSimpleDateFormat.format(new Date()).split("-");
                Calendar calendar = Calendar.getInstance();
                List<HeightMeterRecord> mRecordList = new ArrayList<>();
                HeightMeterUtil.getInstance().requestRecord(mRecordList, mUser.getSubUserId());
                calendar.set(Integer.parseInt(getData[0]), Integer.parseInt(getData[1]) - 1, Integer.parseInt(getData[2]));

                mHeightEntity.setDeviceId(mDeviceId);
                mHeightEntity.setSubUserId(mUser.getSubUserId());
                mHeightEntity.setAppUserId(mUser.getAppUserId());
                mHeightEntity.setHeightId(-1L);
                mHeightEntity.setCreateTime(calendar.getTimeInMillis());
                // The height text is the measured value passed in, already in feet-and-inch form
                // for unit 2.
                mHeightEntity.setHeight(tv_height.getText().toString().trim());
                mHeightEntity.setHeightUnit(mHeightUnit);
                mHeightEntity.setHeightPoint(mHeightPoint);
                if (tv_weight.getVisibility() == View.VISIBLE) {
                    mHeightEntity.setWeight(tv_weight.getText().toString());
                } else {
                    mHeightEntity.setWeight("-1");
                }
                // The edit dialog saves weight in the current weight unit with one decimal.
                mHeightEntity.setWeightUnit(mWeightUnit);
                mHeightEntity.setWeightPoint(1);
                // The success listener is registered before the add request, so a success
                // dismisses the sheet and redraws.
                HeightMeterUtil.getInstance().setOnAddSuccessListener(() -> {
                    mEditDialog.dismiss();
                    requestRecords();
                });
                HeightMeterUtil.getInstance().requestAdd(mHeightEntity);
                UserDataHelper.getInstance().saveHeightRecord(mHeightEntity, mUser);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            }
        });
    }

    /**
     * Reloads the units from the device row so later dialogs use them; redrawing is left to
     * requestRecords.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice != null) {
            mHeightUnit = mDevice.getUnit1() == null ? 0 : mDevice.getUnit1();
            mWeightUnit = mDevice.getUnit2() == null ? 0 : mDevice.getUnit2();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are acted on; cancelled screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 5 matches the request code passed to AppStart.addFamilyPeople in the family menu, so the
        // menu reloads its users.
        if (requestCode == 5) {
            L.i(TAG, "刷新家人");
            mMenuUtils.refreshData();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            L.i(TAG, "蓝牙打开成功");
            // Once the user turns Bluetooth on from the prompt, a scan is queued.
            mHandler.sendEmptyMessage(BLE_SCAN);
        } else if (requestCode == REQUEST_SETTING) {
            if (data != null) {
                // The unit from the extra defaults to 0. requestRecords then reads unit1 from the
                // device row again, so the extra's value remains only when no device row is found.
                mHeightUnit = data.getIntExtra("unit", 0);
                L.i(TAG, "设置界面返回:" + mHeightUnit);
                requestRecords();
            }
        } else if (requestCode == REQUEST_RECORD) {
            requestRecords();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Tapping the status text queues a new scan, for example after onScanTimeOut has stopped
        // scanning.
        if (i == R.id.tv_state) {
            mHandler.sendEmptyMessage(BLE_SCAN);

        } else if (i == R.id.constraint_minor_up) {
            // Opens the record list for the current user and device; returning with OK reloads the
            // records.
            Intent mAdultIntent = new Intent(mContext, HeightMeterRecordActivity.class);
            mAdultIntent.putExtra("subUserId", mUser.getSubUserId());
            mAdultIntent.putExtra("device_id", mDeviceId);
            startActivityForResult(mAdultIntent, REQUEST_RECORD);

        } else if (i == R.id.height_meter_add_view) {
            // The manual add dialog opens only when the add view's getDrawPic() returns true. The
            // view is set to 1 while disconnected and 0 once broadcasts arrive.
            if (mHeightMeterAddView.getDrawPic()) {
                showAddDialog();
            }

        } else if (i == R.id.layout_family) {
            onLayoutFamilyClick();

        }
    }

    /**
     * Connects the service callbacks and a new HeightDevice back to this activity, then queues the
     * first scan.
     */
    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            mHeightDevice = new HeightDevice();
            mHeightDevice.setOnNotifyData(this);
            mHandler.sendEmptyMessage(BLE_SCAN);
        }
    }

    @Override
    public void onServiceErr() {
        L.e(TAG, "绑定服务失败");
        // A null service makes BLE_SCAN messages do nothing and lets unbindServices skip its
        // cleanup.
        mBluetoothService = null;
    }

    /**
     * Clears the callbacks only when both the service and the HeightDevice exist; the scan-filter
     * listener is not reset here.
     */
    @Override
    public void unbindServices() {
        if (mBluetoothService != null && mHeightDevice != null) {
            mBluetoothService.setOnCallback(null);
            mHeightDevice.setOnNotifyData(null);
            mHeightDevice = null;
        }
    }

    /**
     * Shows the animated connecting text only while no matching packet has been received.
     */
    @Override
    public void onStartScan() {
        if (!bleStatus) {
            tv_state.setText(R.string.height_measuring_bind_connecting_tips);
            tv_state.startAnim();
        }
    }

    @Override
    public void onScanRecord(BleValueBean bleValueBean) {
        // Only broadcast-module packets continue. Of those, only a MAC equal to mMac reaches
        // HeightDevice; if the device row was missing, mMac is null and equals never matches.
        if (!bleValueBean.isBroadcastModule()) {
            return;
        }
        String mac = bleValueBean.getMac();
        if (mac.equals(mMac)) {
            if (mHeightDevice != null) {
                // HeightDevice receives cid, vid, pid and the manufacturer data. The first
                // matching packet while disconnected also calls connectView.
                mHeightDevice.onNotifyData(bleValueBean.getCid(), bleValueBean.getVid(), bleValueBean.getPid(), bleValueBean.getManufacturerData());
                if (!bleStatus) {
                    connectView();
                }
            }
        }

    }

    /**
     * True from the first matching packet until the BLE_DISCONNECT timer fires.
     */
    private boolean bleStatus = false;

    /**
     * Switches the UI to connected: success text, no animation, the border view's connect state,
     * and add view state 0.
     */
    private void connectView() {
        bleStatus = true;
        tv_state.setText(R.string.height_measuring_bind_dveice_success_tips);
        tv_state.stopAnim();
        mHeightMeterBorderView.setShowConnect(bleStatus);
        mHeightMeterAddView.setDrawPic(0);
    }

    /**
     * While disconnected, scanning ends with the disconnected text and the user must tap it to
     * scan again. While connected, a new scan is queued after 500 ms so broadcasts keep arriving.
     * Removing pending messages first keeps only one queued scan.
     */
    @Override
    public void onScanTimeOut() {
        L.e(TAG, "onScanTimeOut");
        if (!bleStatus) {
            tv_state.setText(R.string.height_disconnected);
            tv_state.stopAnim();
        } else {
            mHandler.removeMessages(BLE_SCAN);
            mHandler.sendEmptyMessageDelayed(BLE_SCAN, 500);
        }
    }

    /**
     * Queues a scan 1000 ms after Bluetooth turns on, dropping any scan already queued so only one
     * starts.
     */
    @Override
    public void bleOpen() {
        mHandler.removeMessages(BLE_SCAN);
        mHandler.sendEmptyMessageDelayed(BLE_SCAN, 1000);
    }

    /**
     * Shows the Bluetooth-off text and a bottom hint dialog. Accepting it starts
     * ACTION_REQUEST_ENABLE, whose result comes back as REQUEST_ENABLE_BT.
     */
    @Override
    public void bleClose() {
        tv_state.setText(R.string.height_measuring_ble_off_tips);
        tv_state.stopAnim();

        HintDataDialog mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt), true,
                mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
            @Override
            public void tvSucceedListener(View v) {//提示开蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }

            @Override
            public void tvCancelListener(View v) {
            }
        }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.public_white));
        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();
    }

    /**
     * Works as a watchdog: each packet pushes BLE_DISCONNECT five seconds later. If packets stop
     * for five seconds, uiHandlerMessage shows the disconnected state.
     */
    @Override
    public void onData() {
        mHandler.removeMessages(BLE_DISCONNECT);
        mHandler.sendEmptyMessageDelayed(BLE_DISCONNECT, 5000);
    }

    /**
     * The mHeightUnit and mWeightUnit parameters shadow the fields, so field writes here use this.
     */
    @Override
    public void height(int mHeight, int mDraw, int mHeightUnit, int mElectricQuantity, int mWeight, int mWeightUnit) {
        // mDraw sets the decimal places for holdDecimals and is kept as mHeightPoint, which is
        // saved with later records.
        String mHeightValue = BleDensityUtil.getInstance().holdDecimals(mHeight, mDraw);
        this.mHeightPoint = mDraw;
        // A unit reported by the meter that differs from the current one is adopted, the weight
        // unit is reset to 0, and unit1 is saved to the device row so that requestRecords and
        // onResume keep it.
        if (this.mHeightUnit != mHeightUnit) {
            this.mHeightUnit = mHeightUnit;
            this.mWeightUnit = 0;
            mDevice.setUnit1(mHeightUnit);
            DBHelper.getInstance().updateDevice(mDevice);
        }
        // This local shadows the height-title field only inside this method. For unit 2, the value
        // is converted to feet-and-inch text by heightInchToFeet using the same decimal count.
        String mHeightString = mHeightValue;
        if (mHeightUnit == 2) {
            mHeightString = HeightUnitUtils.heightInchToFeet(Float.valueOf(mHeightValue), mDraw);
        }

        // The screen is redrawn with the possibly new units before the edit dialog opens or
        // refreshes with the measured height.
        update();

        showEditDialog(mHeightString);
    }

    /**
     * An error reported by HeightDevice shows a long toast and changes no state.
     */
    @Override
    public void getErr(byte mMsgTag) {
        //测量结果返回失败
        MyToast.makeText(this, getString(R.string.height_measuring_error), Toast.LENGTH_LONG);
    }

    /**
     * Inflates the shared toolbar menu and gives its right-hand item the settings icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem setItem = menu.findItem(R.id.img_public_right);
        if (setItem != null) {
            setItem.setIcon(R.drawable.inner_page_setting);
        }
        return true;
    }

    /**
     * Opens the settings screen for this device; the result comes back as REQUEST_SETTING.
     */
    @Override
    protected void onClickRight() {
        super.onClickRight();
        Intent mSetIntent = new Intent(mContext, HeightMeterSettingActivity.class);
        mSetIntent.putExtra("device_id", mDeviceId);
        startActivityForResult(mSetIntent, REQUEST_SETTING);
    }

    /**
     * Stops any running scan and drops the HeightDevice when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopScanBle();
        if (mHeightDevice != null) {
            mHeightDevice = null;
        }
    }

    /**
     * A boxed flag shared by the add and edit dialogs. Each dialog sets it to true right before it
     * registers its weight-ruler listener.
     */
    private Boolean mIsInitWeight;
    /**
     * 蓝牙mac
     */
    private String mMac;

    /**
     * Accepts every scan result here; the broadcast-module and MAC checks happen in onScanRecord.
     */
    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        return true;
    }
}
