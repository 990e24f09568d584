/*
 * Drives a baby scale's home screen. It loads the chosen device and baby from the local database,
 * shows that baby's newest stored record with a growth status, and shows the change since the
 * record before it. Once the Bluetooth service binds, a chain of handler messages asks for
 * permissions, scans for the device's stored MAC address and connects. After connecting it wraps
 * the link in a BabyDevice, whose callbacks stream live weight, height, tare and hold events into
 * this screen. Live readings are written into the pending record mBabyRecord, which the add popup
 * offers for saving, while a complete record sent by the scale is uploaded and the view is
 * redrawn. Shared flags such as connectStatus, isNeedShowDialog and isErrorData coordinate these
 * callbacks, and the side drawer switches which baby is shown.
 */
package com.normevik.modulebabyscale.activity.home;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.BabyBleAppBaseActivity;
import com.normevik.modulebabyscale.R;
import com.normevik.modulebabyscale.activity.device.BabyDeviceActivity;
import com.normevik.modulebabyscale.activity.record.BabyRecordDataActivity;
import com.normevik.modulebabyscale.ble.BabyDevice;
import com.normevik.modulebabyscale.config.BabyConfig;
import com.normevik.modulebabyscale.http.BabyUploadDownloadRecord;
import com.normevik.modulebabyscale.utils.BabyStatusUtils;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebabyscale.widget.BabyAddPopupWindow;
import com.normevik.modulebabyscale.widget.BabyHomeArcView;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.menu.MenuAdapter;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.AnimationTextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Describe：婴儿秤首页
 */
public class BabyScaleHomeActivity extends BabyBleAppBaseActivity implements View.OnClickListener, MenuAdapter.OnItemClickListener
        , BabyAddPopupWindow.OnAddBabyRecordListener, OnBleVersionListener, OnScanFilterListener, OnCallbackBle, BabyDevice.onNotifyData {

    /**
     * Loaded from the device row in initData. onScanning connects only to a scan result whose MAC
     * equals this string exactly, so it must be set before the first SCAN_BLE message runs.
     */
    private String mAddress;                                                                                                    //蓝牙Mac地址


    /*************※※※※※※※※顶部视图※※※※※※※※*************/
    private LinearLayoutCompat ll_baby_home_top_user;
    private ImageView img_baby_home_top_music;                                                                                  //顶部音符标识
    /**
     * Shows the scan and connection state and also acts as a retry button: onClick restarts
     * scanning only while connectStatus is 0.
     */
    private AnimationTextView mTvBabyHomeTopBleStatus;                                                                          //蓝牙状态
    /**
     * Tare button. onClick sends setTare only when a BabyDevice exists. Its left icon is grey
     * while not connected and drawableZero once connected, and showZeroStatus sets its background
     * from the last raw weight.
     */
    private TextView tv_baby_home_top_zero;                                                                                     //去皮、去零按钮
    private BabyHomeArcView view_baby_home_top_arc;                                                                             //动画View
    private TextView tv_baby_home_top_add;                                                                                      //新增记录
    private TextView tv_baby_home_top_weight;                                                                                   //体重显示
    private TextView tv_baby_home_top_unit;                                                                                     //单位显示
    private TextView tv_baby_status_hint;                                                                                       //体重状态提示
    /**
     * Chosen by initColor from the baby's sex. CONNECT_OK applies it to the tare button, and
     * initColor applies it itself only while connectStatus is 3.
     */
    private Drawable drawableZero;                                                                                              //去皮、去零按钮背景
    /**
     * Set by initColor. Used for the arc progress once connected, for all value texts, and as the
     * normal colour handed to getShowColor.
     */
    private int mColor;                                                                                                         //蓝色或粉红色
    /**
     * Loaded in initData. showRecord passes it with mColor to getShowColor, which picks one of the
     * two for each measure from its status.
     */
    private int mColorErr;                                                                                                      //异常值颜色

    /*****※※※※※※※※底部布局的内嵌view※※※※※※※※*****/
    private ScrollView cl_baby_home_bottom;                                                                                     //有记录显示的view
    private LinearLayoutCompat layout_baby_home_bottom;                                                                         //跳转到记录列表
    private TextView tv_item_baby_current_time;                                                                                 //时间
    private TextView tv_item_baby_current_status;                                                                               //宝宝信息
    private TextView tv_item_baby_weight, tv_item_baby_height, tv_item_baby_bmi, tv_item_baby_head;                             //体重,身高,BMI,头围
    private TextView tv_item_baby_weight_unit, tv_item_baby_height_unit, tv_item_baby_head_unit;                                //体重单位,身高单位,头围单位
    private TextView tv_baby_item_record_hint;                                                                                  //记录的提示

    /****※※※※※※※※与上次对比的布局※※※※※※※*****/
    private ConstraintLayout cl_old_record;                                                                                     //与上次对比是否显示
    private TextView tv_item_baby_old_status;                                                                                   //上次记录的日期
    private TextView tv_item_baby_weight_old, tv_item_baby_weight_title_old;                                                    //上次体重变化、标题
    private TextView tv_item_baby_height_old, tv_item_baby_height_title_old;                                                    //上次身高变化、标题
    private TextView tv_item_baby_head_old, tv_item_baby_head_title_old;                                                        //上次头围变化、标题
    /************※※※※※※※※侧滑布局※※※※※※※※**********/
    private DrawerLayout drawer_layout_baby;

    /**
     * Re-read from the database by initUnit on every resume. The scale's unit switches, firmware
     * version and supported unit list are written back to this row through DBHelper.updateDevice.
     */
    private Device mDevice;                                                                                                     //当前的婴儿秤设备
    /**
     * A unit code as stored in the device row's unit1. showWeight compares it with the code sent
     * by the scale, and CONNECT_OK pushes it to the scale with setUnit.
     */
    private int mWeightUnit;                                                                                                     //当前体重单位
    /**
     * Stored as unit2 and also used for head circumference: showPop and initBabyRecord give the
     * head value this same unit.
     */
    private int mHeightUnit;                                                                                                     //当前身高单位
    /**
     * Many methods use it without a null check, so initData finishes the activity when neither the
     * requested baby nor the main user can be found.
     */
    private User mUser;                                                                                                         //当前显示的宝宝用户信息


    /**
     * Null until CONNECT_OK builds it, and set back to null on disconnect and in unbindServices,
     * so every use is guarded by a null check.
     */
    private BabyDevice mBabyDevice;                                                                                                //婴儿秤业务类
    /**
     * Read from the "device_id" intent extra, with -1 when the extra is absent. It keys the record
     * queries and the upload, and it is passed on to every screen opened from here.
     */
    private long mDeviceId = -1;                                                                                                //当前婴儿秤ID

    /**
     * Assigned only the first time showRecord finds no records. After the stub is inflated,
     * calling setVisibility on it changes the inflated empty-state layout, which is how later
     * calls hide and show it.
     */
    private ViewStub viewStub = null;                                                                                           //没有记录的views

    /**
     * The record the add popup edits. initBabyRecord fills it from the newest stored record or
     * from defaults, live weight and height callbacks overwrite its values, and showPop converts
     * it in place to the current units.
     */
    private BabyRecord mBabyRecord = null;                                                                                      //等待加入的宝宝数据
    /**
     * Registered in initBabyHomeReceiver and unregistered in onDestroy.
     */
    private BabyHomeReceiver mReceiver = null;                                                                                   //刷新baby数据的广播接收者对象
    /**
     * Set by BabyHomeReceiver when a record-delete broadcast arrives and cleared in onResume after
     * the records are re-read, so the reload happens when the screen returns to the front rather
     * than inside the receiver.
     */
    private boolean mBabyHomeRefresh = false;                                                                                    //是否需要刷新Home页面

    /**
     * Message codes handled by uiHandlerMessage. HOLD has the value 100, the same as
     * REQUEST_ENABLE_BT, but they do not clash: one is a handler message code and the other an
     * activity request code.
     */
    private static final int BIND_SERVER_OK = 2;
    private static final int BIND_SERVER_ERR = 3;
    private static final int SCAN_BLE = 4;
    private static final int CONNECT_OK = 5;
    private static final int BLE_CONNECT_OK_STATUS = 6;                                                                             //连接成功5s后隐藏蓝牙状态
    private static final int HOLD = 100;
    private static final int REFRESH = 7;
    private final int REQUEST_ENABLE_BT = 100;                                                                                      //打开蓝牙


    /**
     * Builds the side drawer's user list, and onItemClick receives its selections. It is created
     * in initData with the requested subUserId, and onActivityResult calls refreshData after a
     * family member has been added.
     */
    private MenuUtils mMenuUtils;

    /**
     * The result of the last showRecord query. showRecord uses only its first one or two entries,
     * and onResume checks whether it is empty.
     */
    private List<BabyRecord> mList;

    /**
     * Created by the first showPop and reused after that through refreshData. getHeight refreshes
     * it only once it exists, even while it is not on screen.
     */
    private BabyAddPopupWindow mBabyAddPopupWindow;                                                                                 //弹窗保存的View
    /**
     * Built anew each time bleClose reports that Bluetooth is off.
     */
    private HintDataDialog mHintDataDialog;

    /**
     * Scan time limit passed to startScanBle for every SCAN_BLE message: 30 * 1000 = 30000.
     */
    private int scanOut = 30 * 1000;

    /**
     * Used by initBabyRecord when the baby has no records. The "-1" height and head values are the
     * same marker that showRecord treats as "not measured".
     */
    private String mWeight = "10.0".toLowerCase(Locale.US);
    private String mHeight = "-1";
    private String mHead = "-1";

    /**
     * Set by the scan and connection callbacks. onClick opens the add popup at once only when the
     * value is not 3, and onScanTimeOut moves 1 or 2 to 0.
     */
    private int connectStatus = 1;                                                                                                  //0已断开，1扫描中/连接中，2连接断开，3已连接
    /**
     * Raw weight last passed to showZeroStatus. showWeight updates the tare background only when a
     * new raw weight differs from this value.
     */
    private int mWeightOld = 0;
    /**
     * Mirrors whether the add popup is on screen. getHold dismisses the popup only while this is
     * true.
     */
    private boolean isShowPop = false;                                                                                              //是否显示弹窗
    /**
     * Set when add is tapped with a BabyDevice present, or when getWeightNow arrives. The next
     * non-negative getWeight, or the next getHeight while no error is flagged, opens the popup.
     * showPop then clears the flag, so the popup opens once per request. While the flag is set,
     * onDismiss does not queue a HOLD.
     */
    private boolean isNeedShowDialog = false;                                                                                       //是否称动计算完成弹窗

    /**
     * Created once and shown again for each negative weight reading.
     */
    private HintDataDialogFragment mHintDataDialogFragment;
    /**
     * True after getWeight receives a negative weight and false after a non-negative one. While it
     * is true, getHeight neither opens nor refreshes the popup.
     */
    private boolean isErrorData = false;


    /**
     * Runs the steps posted to mHandler on the UI thread. BIND_SERVER_OK asks for permissions, and
     * onPermissionsOk then posts SCAN_BLE. SCAN_BLE starts the scan, and onServicesDiscovered
     * posts CONNECT_OK, which builds the BabyDevice. REFRESH, BLE_CONNECT_OK_STATUS and HOLD
     * redraw the records, hide the status text and lock the reading.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case REFRESH:
                if (mUser != null) {
                    // Posted when the server download succeeds, so the records are re-read from
                    // the database on the handler instead of inside the download callback.
                    showRecord(mUser.getSubUserId());
                }
                break;
            case BIND_SERVER_OK:
                //绑定服务成功
                mHandler.removeMessages(BIND_SERVER_OK);
                // getPermissions only calls initPermissions. Scanning starts from onPermissionsOk,
                // so it never begins before the permissions are granted.
                getPermissions();
                break;
            case SCAN_BLE:
                //开始扫描

                //扫描前先显示为未连接状态
                mTvBabyHomeTopBleStatus.setVisibility(View.VISIBLE);
                // Before each scan the tare background is reset to the zero state and the arc and
                // tare icon turn grey. showZeroStatus(0) also sets mWeightOld to 0.
                showZeroStatus(0);
                view_baby_home_top_arc.setProgressColor(mContext.getResources().getColor(R.color.publicDividerBg));
                tv_baby_home_top_zero.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.baby_scale_clear_bt_non), null, null, null);
                tv_baby_home_top_zero.setCompoundDrawablePadding(dp2px(20));
                startScanBle(scanOut);
                break;
            case CONNECT_OK:
                //连接成功,获取婴儿秤对象,设置按钮为高亮
                BleDevice bleDevice = mBluetoothService.getBleDevice(mAddress);
                if (bleDevice != null) {
                    mBabyDevice = BabyDevice.getInstance(bleDevice);
                    // Listeners are attached before the version and unit-list requests go out so
                    // that the replies reach onBmVersion and onSupportUnit. setUnit sends the
                    // units last read from the device row.
                    mBabyDevice.setOnNotifyData(this);
                    mBabyDevice.setOnBleVersionListener(this);
                    mBabyDevice.getDeviceVersion();
                    mBabyDevice.setUnit(mHeightUnit, mWeightUnit);
                    if (mDevice != null && TextUtils.isEmpty(mDevice.getSupportUnit())) {//还没有支持的单位列表时获取
                        // onSupportUnit stores the reply as a JSON string on the device row. Once
                        // that string is non-empty, later connections skip this request.
                        mBabyDevice.getSupportUnit();
                    }

                    L.i(TAG, "连接成功后,获取婴儿秤对象");
                }
                view_baby_home_top_arc.setProgressColor(mColor);
                tv_baby_home_top_zero.setCompoundDrawablesWithIntrinsicBounds(drawableZero, null, null, null);
                tv_baby_home_top_zero.setCompoundDrawablePadding(dp2px(20));
                // Right after a scan reset, mWeightOld is 0, so this gives the white zero-state
                // background until a weight arrives.
                showZeroStatus(mWeightOld);
                // Removing any earlier hide message first leaves a single pending one, so the
                // status text hides 5 * 1000 = 5000 ms after the latest connection.
                mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                mHandler.sendEmptyMessageDelayed(BLE_CONNECT_OK_STATUS, 5 * 1000);
                break;
            case BIND_SERVER_ERR:
                L.e(TAG, "绑定服务失败");
                break;
            case BLE_CONNECT_OK_STATUS:
                mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                mTvBabyHomeTopBleStatus.setVisibility(View.INVISIBLE);
                break;
            case HOLD:
                // HOLD is posted by onDismiss 120 ms after the popup closes. It has no effect
                // while there is no BabyDevice.
                if (mBabyDevice != null) {
                    mBabyDevice.setHold();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_home;
    }

    @Override
    protected void initListener() {
        // Tapping the baby name area toggles the drawer, and tapping the status text retries a
        // failed scan.
        tv_baby_home_top_zero.setOnClickListener(this);                                                               //去零、去皮
        tv_baby_home_top_add.setOnClickListener(this);                                                                //手动新增
        layout_baby_home_bottom.setOnClickListener(this);                                                             //所有记录
        ll_baby_home_top_user.setOnClickListener(this);
        mTvBabyHomeTopBleStatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tare and a hold request need a BabyDevice. Without one, add still opens the popup with
        // the pending record, because connectStatus is then not 3.
        int id = view.getId();
        if (id == R.id.tv_baby_home_top_zero) {
            if (mBabyDevice != null) {
                mBabyDevice.setTare();
            }
        } else if (id == R.id.tv_baby_home_top_add) {                                                                   //新增记录
            // Passed to showPop as isCloseTip. It is true only when no BabyDevice exists; once a
            // hold has been requested it is false.
            boolean isClose = true;
            if (mBabyDevice != null) {
                isNeedShowDialog = true;                                                                                //锁定后需要弹窗
                mBabyDevice.setHold();
                isClose = false;
            }
            // When connected (3), the popup is not shown here. It opens from getWeight or
            // getHeight after the hold, because isNeedShowDialog was just set. If a BabyDevice
            // exists but the status is not 3, both things happen: the hold is sent and the popup
            // opens at once, which clears the flag again.
            if (connectStatus != 3) {
                showPop(mBabyRecord, mContext.getString(R.string.baby_scale_add_information_title), isClose);
            }
        } else if (id == R.id.layout_baby_home_bottom) {                                                                //查看所有baby数据
            Intent intent = new Intent(this, BabyRecordDataActivity.class);
            intent.putExtra("device_id", mDeviceId);
            // mUser is always set by the time this runs, because initData finishes the activity
            // when no user is found.
            intent.putExtra("subUserId", mUser.getSubUserId());
            startActivity(intent);
        } else if (id == R.id.ll_baby_home_top_user) {
            if (drawer_layout_baby.isDrawerOpen(Gravity.START)) {
                drawer_layout_baby.closeDrawers();
            } else {
                drawer_layout_baby.openDrawer(Gravity.START);
            }
        } else if (id == R.id.tv_baby_home_top_ble_status) {
            // Only a finished or failed scan (0) restarts. Taps while scanning, connecting or
            // connected do nothing. removeMessages keeps a second SCAN_BLE from being queued.
            if (connectStatus == 0) {
                mHandler.removeMessages(SCAN_BLE);
                mHandler.sendEmptyMessage(SCAN_BLE);
            }
        }

    }

    /**
     * 显示新增记录弹窗,记录单位与当前单位不同时先转换
     */
    private void showPop(BabyRecord babyRecord, String title, boolean isCloseTip) {
        // Clearing the flag first means one request opens the popup only once. Readings that
        // arrive later only refresh the popup through getHeight.
        isNeedShowDialog = false;
        // The record passed in is changed in place, which is usually mBabyRecord. After these
        // steps its weight and height are in the device's current units.
        if (babyRecord.getWeightUnit() != mWeightUnit) {
            babyRecord.setWeight(BabyUnitUtils.getWeightToUnit(babyRecord.getWeightUnit(), mWeightUnit, babyRecord.getWeight(), babyRecord.getWeightPoint()));
            babyRecord.setWeightUnit(mWeightUnit);
        }
        // Head circumference is converted only inside this branch, so it is converted only when
        // the height unit differs. It takes the height unit as well.
        if (babyRecord.getHeightUnit() != mHeightUnit) {
            babyRecord.setHeight(BabyUnitUtils.getHeightToUnit(babyRecord.getHeightUnit(), mHeightUnit, babyRecord.getHeight(), babyRecord.getHeightPoint()));
            babyRecord.setHeightUnit(mHeightUnit);
            babyRecord.setHeadCirc(BabyUnitUtils.getHeightToUnit(babyRecord.getHeadUnit(), mHeightUnit, babyRecord.getHeadCirc(), babyRecord.getHeadPoint()));
            babyRecord.setHeadUnit(mHeightUnit);
        }
        // The popup is built once with this activity as its listener. Later calls reload its
        // values through refreshData instead of creating a new window.
        if (mBabyAddPopupWindow == null) {
            mBabyAddPopupWindow = new BabyAddPopupWindow(mContext, title, isCloseTip, mUser.getSex(),
                    babyRecord.getWeight(), babyRecord.getWeightUnit(), babyRecord.getWeightPoint(),
                    babyRecord.getHeight(), babyRecord.getHeightUnit(), babyRecord.getHeightPoint(),
                    babyRecord.getHeadCirc(), babyRecord.getHeadUnit(), babyRecord.getHeadPoint(),
                    mUser.getBirthday(), this);
        } else {
            mBabyAddPopupWindow.refreshData(title, isCloseTip, mUser.getSex(), babyRecord.getWeight(), babyRecord.getWeightUnit(), babyRecord.getWeightPoint(),
                    babyRecord.getHeight(), babyRecord.getHeightUnit(), babyRecord.getHeightPoint(), babyRecord.getHeadCirc(), babyRecord.getHeadUnit(), babyRecord.getHeadPoint(),
                    mUser.getBirthday(), this);
        }
        // The window is dimmed before the popup appears. The dismiss listener restores it however
        // the popup closes, whether from getHold, the user or the popup itself.
        isShowPop(true);
        //弹窗消失监听
        mBabyAddPopupWindow.setOnDismissListener(() -> isShowPop(false));
        // Anchored through the add button's window and placed at the bottom, centred horizontally,
        // with no offset.
        mBabyAddPopupWindow.showAtLocation(tv_baby_home_top_add, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 设置弹窗显示后的背景变化
     */
    private void isShowPop(boolean isShowPop) {
        // The flag is what getHold checks. An alpha of 0.6 dims the whole activity window behind
        // the popup, and 1 restores it.
        this.isShowPop = isShowPop;
        if (isShowPop) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f;          // 0.0 完全透明，1.0 完全不透明
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }


    @Override
    public void onData(String weight, int weightUnit, int weightDecimalPlaces, String height, int heightUnit, int heightDecimalPlaces, String head, int headUnit, int headDecimalPlaces, long timestamp) {
        // Receives a complete record from the scale. It is built with id -1 and the scale's own
        // timestamp, tied to the current device and baby, and uploaded. showRecord then redraws
        // the screen from the database.
        L.i(TAG, "当前记录的时间戳:" + timestamp);
        BabyRecord babyRecord = new BabyRecord();
        babyRecord.setBabyDataId(-1L);
        babyRecord.setCreateTime(timestamp);
        babyRecord.setDeviceId(mDeviceId);
        babyRecord.setWeight(weight);
        babyRecord.setWeightUnit(weightUnit);
        babyRecord.setWeightPoint(weightDecimalPlaces);
        babyRecord.setHeight(height);
        babyRecord.setHeightUnit(heightUnit);
        babyRecord.setHeightPoint(heightDecimalPlaces);
        babyRecord.setHeadCirc(head);
        babyRecord.setHeadUnit(headUnit);
        babyRecord.setHeadPoint(headDecimalPlaces);
        babyRecord.setSubUserId(mUser.getSubUserId());
        BabyUploadDownloadRecord.getInstance().uploadRecord(babyRecord, mDeviceId, mUser.getSubUserId());
        showRecord(mUser.getSubUserId());
        // Tells any receivers of REFRESH_DEVICE_DATA to reload their data.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
    }


    /**
     * 点击左边侧滑，切换宝宝数据
     *
     * @param position
     * @param user
     */
    @Override
    public void onItemClick(int position, User user) {
        // A null user is the drawer's "add" entry. findUserNum below 8 opens the add screen and 8
        // or more shows a toast. For example, with 7 users the add screen opens; with 8 the toast
        // appears.
        if (user == null) {
            if (DBHelper.getInstance().findUserNum() < 8) {
                // Request code 4 matches the check in onActivityResult, which refreshes the drawer
                // list after a successful add.
                AppStart.addFamilyPeople(this, 4);
            } else {
                MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
            }
        } else {
            mUser = user;
            L.i(TAG, "选中的baby信息:" + user.toString());
            if (mDevice != null) {
                // The chosen baby's id is saved on the device row.
                mDevice.setSubUserId(mUser.getSubUserId());
                DBHelper.getInstance().updateDevice(mDevice);
            }
            // initColor runs before showRecord, so the status colours set by showRecord replace
            // the plain sex colour on the value texts.
            initColor(mUser);
            showRecord(mUser.getSubUserId());
            // Drops every pending handler message and callback, including any queued SCAN_BLE,
            // HOLD, REFRESH or status-hide message.
            mHandler.removeCallbacksAndMessages(null);
        }
        // The drawer closes in both branches, whether a baby was selected or the add entry was
        // tapped.
        drawer_layout_baby.closeDrawers();
    }

    @Override
    protected void onClickRight() {
        showTopDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, including a refused Bluetooth enable request.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 4 is the request code that onItemClick gives to addFamilyPeople.
        if (requestCode == 4) {                                                                                          //添加成功后,请求刷新
            L.i(TAG, "添加家人成功,请求刷新列表");
            mMenuUtils.refreshData();
        } else if (requestCode == REQUEST_ENABLE_BT) {
            L.i(TAG, "蓝牙打开成功");
            //蓝牙打开后重新扫描
            mHandler.sendEmptyMessage(SCAN_BLE);
        }
    }

    /**
     * 异步更新baby数据
     */
    private void initBabyHomeReceiver() {
        // initData can run again through onNewIntent, so the old receiver is unregistered first
        // and only one stays registered.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        mReceiver = new BabyHomeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the record-delete action is listened for. The receiver just sets mBabyHomeRefresh,
        // and onResume does the work.
        filter.addAction(BabyConfig.BABY_RECORD_DELETE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }


    @Override
    public void onDismiss() {
        // When the popup closes without a pending request, a HOLD is queued for 120 ms later.
        // Removing any earlier one first collapses repeated dismissals into a single HOLD.
        if (!isNeedShowDialog) {
            mHandler.removeMessages(HOLD);
            mHandler.sendEmptyMessageDelayed(HOLD, 120);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notify listener is re-attached on each resume so that scale events are delivered to
        // this screen again.
        if (mBabyDevice != null) {
            mBabyDevice.setOnNotifyData(this);
        }
        // Units are re-read from the device row on each resume, so a change saved to that row
        // while the screen was away is picked up here.
        initUnit();
        if (mBabyHomeRefresh) {
            showRecord(mUser.getSubUserId());
            // showRecord leaves the top unit label alone when there are no records, so here it is
            // set from the current weight unit.
            if (mList.size() < 1) {
                String weightUnitStr = BabyUnitUtils.getWeightUnitStr(mWeightUnit);
                tv_baby_home_top_unit.setText(weightUnitStr);                                                   //设置单位
            }
            mBabyHomeRefresh = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes initData read the new "device_id" and "subUserId" extras.
        setIntent(intent);
        //重新初始化数据
        initData();
    }

    @Override
    protected void initData() {
        // Registering the receiver comes first so that record deletions are caught for the newly
        // loaded device.
        initBabyHomeReceiver();
        Intent intent = getIntent();
        mDeviceId = intent.getLongExtra("device_id", -1);
        long subUserId = intent.getLongExtra("subUserId", -1);

        L.i(TAG, "婴儿秤保存的选中的用户ID:" + subUserId);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        // Without a device row there is no MAC to scan for, and the activity finishes.
        if (mDevice != null) {
            mAddress = mDevice.getMac();
            mColorErr = mContext.getResources().getColor(R.color.baby_err_data);
            mMenuUtils = new MenuUtils(mContext);
            mMenuUtils.init(true, subUserId, this, this);
            //查找当前选中的用户,如果没有,找主账户
            mUser = DBHelper.getInstance().findUserId(subUserId);
            if (mUser == null) {
                mUser = DBHelper.getInstance().findUserMain();
                if (mUser == null) {
                    //没有主账户,退出

                    finish();
                    return;
                }
            }
            initColor(mUser);
            initUnit();
            showRecord(mUser.getSubUserId());
            // The local records are shown first. A successful download posts REFRESH to redraw
            // from the database and broadcasts a refresh; a failure is ignored and leaves the
            // local data on screen.
            BabyUploadDownloadRecord.getInstance().downloadRecord(new OnMainDownloadListener() {
                @Override
                public void onSuccess(int num) {
                    mHandler.sendEmptyMessage(REFRESH);
                    LocalBroadcastManager.getInstance(BabyScaleHomeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                }

                @Override
                public void onFailed(int error) {
                }
            });
        } else {
            finish();
        }
    }

    private void showRecord(long subUserId) {
        // Redraws the top weight and the record card for one baby. Values are shown in each
        // record's own units, while the status checks use kg and cm.
        BabyRecord babyRecord = null, babyRecordOld = null;
        String zero = mContext.getString(R.string.baby_no_data);
        // The first entry is shown as the current record, and a second one, when present, is the
        // one compared with.
        mList = DBHelper.getBaby().getBabyDataByDeviceAndSubUserId(mDeviceId, subUserId, 2, 0);
        if (mList.size() > 0) {
            if (mList.size() == 2) {
                babyRecord = mList.get(0);
                babyRecordOld = mList.get(1);
            } else {
                babyRecord = mList.get(0);
            }
        }
        if (babyRecord != null) {                                                                                     //有数据
            // Unit labels come from the record's own units rather than from the device's current
            // units.
            String weightUnitStr = BabyUnitUtils.getWeightUnitStr(babyRecord.getWeightUnit());
            tv_baby_home_top_unit.setText(weightUnitStr);                                                            //设置单位
            tv_item_baby_weight_unit.setText(weightUnitStr);
            String heightUnitStr = BabyUnitUtils.getHeightUnitStr(babyRecord.getHeightUnit());
            tv_item_baby_height_unit.setText(heightUnitStr);
            tv_item_baby_head_unit.setText(heightUnitStr);
            //与上次对比
            tv_item_baby_weight_title_old.setText(mContext.getString(R.string.baby_scale_baby_weitht) + "(" + weightUnitStr + ")");
            tv_item_baby_height_title_old.setText(mContext.getString(R.string.baby_scale_height) + "(" + heightUnitStr + ")");
            tv_item_baby_head_title_old.setText(mContext.getString(R.string.baby_scale_head_circumference) + "(" + heightUnitStr + ")");

            // viewStub is non-null only after the empty state has been inflated, and this hides
            // that inflated layout.
            if (viewStub != null) {
                viewStub.setVisibility(View.GONE);
            }
            cl_baby_home_bottom.setVisibility(View.VISIBLE);
            // Age in whole months and sex select the reference ranges. Weight is normalised to kg
            // and lengths to cm first, so the status does not depend on the display unit.
            int mon = TimeUtils.getMon(mUser.getBirthday());
            float weightKg = BabyUnitUtils.getWeightToKg(babyRecord.getWeightUnit(), babyRecord.getWeight(), babyRecord.getWeightPoint());
            float height = BabyUnitUtils.babyHeightToCm(babyRecord.getHeightUnit(), babyRecord.getHeight(), babyRecord.getHeightPoint());
            float head = BabyUnitUtils.babyHeightToCm(babyRecord.getHeadUnit(), babyRecord.getHeadCirc(), babyRecord.getHeadPoint());
            // A BMI of 0 or below shows the no-data text instead of a number.
            float bmi = BabyUnitUtils.getBMI(weightKg, height);
            int weightStatus = BabyStatusUtils.getInstance().getWeightStatus(mon, mUser.getSex(), weightKg);
            int heightStatus = BabyStatusUtils.getInstance().getHeightStatus(mon, mUser.getSex(), height);
            int headStatus = BabyStatusUtils.getInstance().getHeadStatus(mon, mUser.getSex(), head);
            int bmiStatus = BabyStatusUtils.getInstance().bmiStatus(mon, mUser.getSex(), bmi);
            // getShowColor picks mColor or mColorErr for each value according to its own status.
            tv_item_baby_weight.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, weightStatus));
            tv_item_baby_height.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, heightStatus));
            tv_item_baby_head.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, headStatus));
            tv_item_baby_bmi.setTextColor(BabyStatusUtils.getInstance().getShowColor(mColor, mColorErr, bmiStatus));
            // An empty hint hides the status hint line. A non-empty hint leaves the line's
            // visibility as it already was.
            String weightHint = BabyStatusUtils.getInstance().showHint(mContext, weightStatus, heightStatus, headStatus);
            if (TextUtils.isEmpty(weightHint)) {
                tv_baby_status_hint.setVisibility(View.GONE);
            }

            // Year, month without zero padding, and a two-digit day. Locale.US keeps the digits
            // and separators fixed whatever the device language.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/M/dd", Locale.US);
            tv_item_baby_current_time.setText(simpleDateFormat.format(Long.valueOf(babyRecord.getCreateTime())));    //时间
            tv_item_baby_current_status.setText(mUser.getNickname() + TimeUtils.showAge(mUser.getBirthday(), babyRecord.getCreateTime(),
                    mContext.getString(R.string.baby_scale_baby_age_year), mContext.getString(R.string.baby_scale_baby_age_month)));         //宝宝信息
            //显示数据
            tv_baby_home_top_weight.setText(babyRecord.getWeight());                                                                         //重量显示
            tv_item_baby_weight.setText(babyRecord.getWeight());                                                                             //体重显示
            String heightStr = babyRecord.getHeight();
            // "-1" marks a height that was not measured and shows the no-data text.
            if (!"-1".equals(heightStr)) {
                tv_item_baby_height.setText(heightStr);                                                                                      //身高显示
            } else {
                tv_item_baby_height.setText(zero);
            }
            if (bmi > 0) {
                tv_item_baby_bmi.setText(String.valueOf(bmi));                                                                               //BMI显示
            } else {
                tv_item_baby_bmi.setText(zero);                                                                                             //BMI显示O代表不显示
            }
            String headStr = babyRecord.getHeadCirc();
            if (!"-1".equals(headStr)) {
                tv_item_baby_head.setText(headStr);                                                                                          //头围显示
            } else {
                tv_item_baby_head.setText(zero);                                                                                              //头围显示O代表不显示
            }
            // An empty string means every status is normal, and the card hides its advice line.
            String hint = BabyStatusUtils.getInstance().showHint(mContext, weightStatus, heightStatus, headStatus);                          //建议
            if (hint.equals("")) {                                                                                                          //全部是正常，就不需要下面的描述
                tv_baby_item_record_hint.setVisibility(View.GONE);
            } else {                                                                                                                        //有一个以上是超出的
                tv_baby_item_record_hint.setVisibility(View.VISIBLE);
                tv_baby_item_record_hint.setText(hint);
            }

            //与上次对比布局数据显示
            if (babyRecordOld != null && babyRecordOld.getWeightUnit().equals(babyRecord.getWeightUnit()) &&                           //与上次对比单位一致,不一致则不显示
                    babyRecordOld.getHeightUnit().equals(babyRecord.getHeightUnit())) {
                cl_old_record.setVisibility(View.VISIBLE);
                SimpleDateFormat simpleDateFormatOLD = new SimpleDateFormat("M/dd", Locale.US);
                tv_item_baby_old_status.setText(simpleDateFormatOLD.format(Long.valueOf(babyRecordOld.getCreateTime())));                      //时间
                //体重变化与上次对比
                float weight = BabyUnitUtils.babyWeightVary(babyRecordOld.getWeight(), babyRecord.getWeight(), babyRecord.getWeightUnit());
                //体重变化转为需要显示的单位,再根据小数位截取
                int weightPoint = babyRecord.getWeightPoint();
                String finalResult = BabyUnitUtils.babyWeightToUnit(babyRecord.getWeightUnit(), weight, weightPoint);
                if (weight < 0) {
                    finalResult = "-" + finalResult;                                                                                        //负数需要添-

                } else {
                    finalResult = "+" + finalResult;                                                                                        //正数需要显示+
                }
                tv_item_baby_weight_old.setText(finalResult);
                //身高变化与上次对比
                if ((!"-1".equals(babyRecord.getHeight())) && (!"-1".equals(babyRecordOld.getHeight()))) {
                    float height0 = BabyUnitUtils.babyHeightVary(babyRecordOld.getHeight(), babyRecord.getHeight(), babyRecord.getHeightUnit());
                    String finalHeightResult = BabyUnitUtils.babyHeightToUnit(babyRecord.getHeightUnit(), height0, babyRecord.getHeightPoint());
                    if (height0 < 0) {
                        finalHeightResult = "-" + finalHeightResult;                                                                         //负数需要添-
                    } else {
                        finalHeightResult = "+" + finalHeightResult;                                                                         //正数需要显示+
                    }
                    tv_item_baby_height_old.setText(finalHeightResult);
                } else {
                    tv_item_baby_height_old.setText(zero);
                }

                //头围变化与上次对比
                if ((!"-1".equals(babyRecord.getHeadCirc())) && (!"-1".equals(babyRecordOld.getHeadCirc()))) {
                    // Head circumference changes are formatted with the height unit and the
                    // height's decimal places.
                    float head0 = BabyUnitUtils.babyHeightVary(babyRecordOld.getHeadCirc(), babyRecord.getHeadCirc(), babyRecord.getHeightUnit());
                    String finalHeadResult = BabyUnitUtils.babyHeightToUnit(babyRecord.getHeightUnit(), head0, babyRecord.getHeightPoint());
                    if (head0 < 0) {
                        finalHeadResult = "-" + finalHeadResult;                                                                            //负数需要添-
                    } else {
                        finalHeadResult = "+" + finalHeadResult;                                                                            //正数需要显示+
                    }
                    tv_item_baby_head_old.setText(finalHeadResult);
                } else {
                    tv_item_baby_head_old.setText(zero);
                }
            } else {
                // With no comparable previous record, the comparison block is hidden and its texts
                // are reset.
                cl_old_record.setVisibility(View.GONE);
                tv_item_baby_weight_old.setText(zero);
                tv_item_baby_height_old.setText(zero);
                tv_item_baby_head_old.setText(zero);
            }
        } else {
            // With no records, the top weight shows the no-data text and the card gives way to the
            // empty-state layout.
            tv_baby_home_top_weight.setText(zero);                                                                          //重量显示
            //显示没有数据的布局
            cl_baby_home_bottom.setVisibility(View.GONE);
            if (viewStub == null) {
                viewStub = findViewById(R.id.baby_no_data);
            }
            // A ViewStub has a parent only until it is inflated, because inflation replaces it in
            // the layout. This inflates it on first use and afterwards only makes it visible
            // again.
            if (viewStub.getParent() != null) {
                viewStub.inflate();
            } else {
                if (viewStub != null) {
                    viewStub.setVisibility(View.VISIBLE);
                }
            }
        }

        // The pending record is rebuilt on every redraw, whether or not any records exist.
        initBabyRecord(babyRecord, subUserId);
    }


    /**
     * 初始化当前记录，确保有数据
     *
     * @param babyDataHome
     * @param subUserId
     */
    private void initBabyRecord(BabyRecord babyDataHome, Long subUserId) {
        // The same instance is reused, so live callbacks and showPop keep writing into a single
        // object.
        if (mBabyRecord == null) {
            mBabyRecord = new BabyRecord();
        }
        if (babyDataHome != null) {
            //有记录时用最近一条记录初始化
            mBabyRecord.setCreateTime(System.currentTimeMillis());
            mBabyRecord.setBabyDataId(-1L);
            mBabyRecord.setAppUserId(babyDataHome.getAppUserId());
            mBabyRecord.setDeviceId(babyDataHome.getDeviceId());
            mBabyRecord.setSubUserId(babyDataHome.getSubUserId());

            mBabyRecord.setWeight(babyDataHome.getWeight());
            mBabyRecord.setWeightUnit(babyDataHome.getWeightUnit());
            mBabyRecord.setWeightPoint(babyDataHome.getWeightPoint());

            mBabyRecord.setHeight(babyDataHome.getHeight());
            mBabyRecord.setHeightUnit(babyDataHome.getHeightUnit());
            mBabyRecord.setHeightPoint(babyDataHome.getHeightPoint());

            mBabyRecord.setHeadCirc(babyDataHome.getHeadCirc());
            mBabyRecord.setHeadUnit(babyDataHome.getHeadUnit());
            mBabyRecord.setHeadPoint(babyDataHome.getHeadPoint());
        } else {
            //没有记录时使用默认值
            mBabyRecord.setCreateTime(System.currentTimeMillis());
            mBabyRecord.setBabyDataId(-1L);
            mBabyRecord.setAppUserId(mUser.getAppUserId());
            mBabyRecord.setDeviceId(mDeviceId);
            mBabyRecord.setSubUserId(subUserId);
            //默认体重10.0,身高-1,头围-1
            mBabyRecord.setWeight(mWeight);
            mBabyRecord.setWeightUnit(mWeightUnit);
            mBabyRecord.setWeightPoint(2);

            mBabyRecord.setHeight(mHeight);
            mBabyRecord.setHeightUnit(mHeightUnit);
            mBabyRecord.setHeightPoint(2);

            mBabyRecord.setHeadCirc(mHead);
            mBabyRecord.setHeadUnit(mHeightUnit);
            mBabyRecord.setHeadPoint(2);
        }


    }


    /**
     * 性别改变颜色
     */
    private void initColor(User user) {
        // Sex 0 picks the female colour and icons. Any other value, or a null user, picks the male
        // ones.
        Drawable drawableMusic;
        if (user != null) {
            if (user.getSex() == 0) {//粉色
                mColor = mContext.getResources().getColor(R.color.female_baby);
                drawableZero = mContext.getResources().getDrawable(R.drawable.baby_scale_clear_bt_girl);
                drawableMusic = mContext.getResources().getDrawable(R.drawable.baby_scale_record_bt_girl);
            } else {//蓝色
                mColor = mContext.getResources().getColor(R.color.male_baby);
                drawableZero = mContext.getResources().getDrawable(R.drawable.baby_scale_clear_bt_boy);
                drawableMusic = mContext.getResources().getDrawable(R.drawable.baby_scale_record_bt_boy);
            }
        } else {//蓝色
            mColor = mContext.getResources().getColor(R.color.male_baby);
            drawableZero = mContext.getResources().getDrawable(R.drawable.baby_scale_clear_bt_boy);
            drawableMusic = mContext.getResources().getDrawable(R.drawable.baby_scale_record_bt_boy);
        }
        //蓝色或者粉红色
        if (connectStatus == 3) {
            tv_baby_home_top_zero.setCompoundDrawablesWithIntrinsicBounds(drawableZero, null, null, null);
            tv_baby_home_top_zero.setCompoundDrawablePadding(dp2px(20));
            view_baby_home_top_arc.setProgressColor(mColor);
        }
        tv_baby_home_top_add.setCompoundDrawablesWithIntrinsicBounds(drawableMusic, null, null, null);
        tv_baby_home_top_add.setCompoundDrawablePadding(dp2px(20));
        // These set the plain sex colour. showRecord later replaces the value colours on the
        // record card according to each measure's status.
        tv_baby_home_top_weight.setTextColor(mColor);
        tv_item_baby_weight.setTextColor(mColor);
        tv_item_baby_height.setTextColor(mColor);
        tv_item_baby_bmi.setTextColor(mColor);
        tv_item_baby_head.setTextColor(mColor);
        tv_item_baby_weight_old.setTextColor(mColor);
        tv_item_baby_height_old.setTextColor(mColor);
        tv_item_baby_head_old.setTextColor(mColor);

    }

    /**
     * 更新单位显示
     */
    private void initUnit() {
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);                                                         //与数据库相关的,最好都和数据库的数据一致，设置也直接设置到数据库
        // Without a device row, both units keep their previous values.
        if (mDevice != null) {
            mWeightUnit = mDevice.getUnit1();
            mHeightUnit = mDevice.getUnit2();
        }
    }

    /**
     * 去皮去零状态
     */
    private void showZeroStatus(int weight) {
        // For example, a raw weight of 0 gives the white background, and any non-zero raw weight,
        // negative ones included, gives the drawable background.
        mWeightOld = weight;
        if (weight != 0) {
            tv_baby_home_top_zero.setBackground(mContext.getResources().getDrawable(R.drawable.bg_public_white_gray));
        } else {
            tv_baby_home_top_zero.setBackgroundColor(mContext.getResources().getColor(R.color.public_white));
        }
    }

    /**
     * 显示体重
     *
     * @param weight        体重
     * @param weightDecimal 体重小数点位数
     * @param weightUnit    单位
     */
    private void showWeight(int weight, int weightDecimal, byte weightUnit) {
        // Only the magnitude is formatted. For a raw -123, the text is formatted from 123, the
        // display gets a leading "-", and mBabyRecord stores the unsigned text.
        boolean negative = weight < 0;
        String temp = BleDensityUtil.getInstance().holdDecimals(Math.abs(weight), weightDecimal);                     //按小数位数格式化
        //单位
        String unit = BabyUnitUtils.getWeightUnitStr(weightUnit);
        //需要与设备提供的单位同步,只要该设备当前单位不一致则更新
        if (weightUnit != mWeightUnit) {
            // A unit that differs from the stored one is adopted and saved, and the records are
            // redrawn so the labels follow the scale's own unit switch. That redraw also rebuilds
            // mBabyRecord before the new reading is written into it below.
            mWeightUnit = weightUnit;
            mDevice.setUnit1((int) weightUnit);
            DBHelper.getInstance().updateDevice(mDevice);
            //刷新记录&单位
            showRecord(mUser.getSubUserId());
        }
        //单位为oz或st时转换显示格式
        if (weightUnit == 2) {
            // These conversions parse the already formatted text back into a float and format it
            // again with the same number of decimal places.
            temp = BabyUnitUtils.babyWeightOzToLb(Float.valueOf(temp), weightDecimal);
        } else if (weightUnit == 4) {
            temp = BabyUnitUtils.babyWeightLbToSt(Float.valueOf(temp), weightDecimal);
        }
        //设置要保存的重量
        if (mBabyRecord != null) {
            // Only the weight fields change here. The height and head values already in the
            // pending record stay as they were.
            mBabyRecord.setWeight(temp);
            mBabyRecord.setWeightPoint(weightDecimal);
            mBabyRecord.setWeightUnit((int) weightUnit);
        }

        if (negative) {
            tv_baby_home_top_weight.setText("-" + temp);
        } else {
            tv_baby_home_top_weight.setText(temp);
        }
        tv_baby_home_top_unit.setText(unit);
        // Compares raw values, so the tare background changes only when the scale's reading
        // actually changes.
        if (mWeightOld != weight) {
            showZeroStatus(weight);
        }
    }

    private void showErrData() {
        // Built once with only the invalid-data text and an OK button, then shown again for each
        // negative reading.
        if (mHintDataDialogFragment == null) {
            mHintDataDialogFragment = HintDataDialogFragment.newInstance()
                    .setTitle(null)
                    .setContent(mContext.getString(R.string.baby_invalid_data), true)
                    .setBackground(true)
                    .setCancelBlank(true)
                    .setCancel(null, 0)
                    .setOk(mContext.getString(R.string.baby_scale_ok_bt), 0);
        }
        mHintDataDialogFragment.show(getSupportFragmentManager());
    }


    @Override
    public void onData(byte[] datas) {
        // Data that cannot be parsed is only logged.
        L.i(TAG, "不能解析的数据");
    }

    @Override
    public void getWeight(int weight, int weightDecimal, byte weightUnit) {
        // The display updates first, even for a negative value. After that, the error flag and the
        // popup are decided from the sign.
        showWeight(weight, weightDecimal, weightUnit);
        if (weight < 0) {
            isErrorData = true;
            showErrData();
        } else {
            isErrorData = false;
            //稳定后显示弹窗
            if (isNeedShowDialog) {
                // Opens the popup only if a hold or a live reading requested it. showPop clears
                // the request so that later stable readings do not reopen it.
                showPop(mBabyRecord, mContext.getString(R.string.baby_scale_add_information_add_titel), false);
            }
        }
    }

    @Override
    public void getWeightNow(int weight, int weightDecimal, byte weightUnit) {
        // The flag is set before the display update, so the next stable getWeight or the next
        // getHeight opens the popup.
        isNeedShowDialog = true;
        showWeight(weight, weightDecimal, weightUnit);
    }

    @Override
    public void getHeight(int height, int heightDecimal, byte heightUnit) {
        //获取数据
        String temp = BleDensityUtil.getInstance().holdDecimals(height, heightDecimal);                            //按小数位数格式化
        //需要与设备提供的单位同步,只要该设备当前单位不一致则更新
        if (heightUnit != mHeightUnit) {
            // Adopted, saved and redrawn in the same way as a weight unit change in showWeight.
            mHeightUnit = heightUnit;
            mDevice.setUnit2(mHeightUnit);
            DBHelper.getInstance().updateDevice(mDevice);
            //刷新记录&单位
            showRecord(mUser.getSubUserId());
        }
        if (heightUnit == 2) {                                                                                        //英寸转英尺,1英尺=12英寸
            temp = BabyUnitUtils.babyHeightInchToFeet(Float.valueOf(temp), heightDecimal);
        }
        //保存
        if (mBabyRecord != null) {
            // Only the height text is replaced. The height unit and decimal places of the pending
            // record are not touched here.
            mBabyRecord.setHeight(temp);
        }

        // While the last weight was negative, the height reading neither opens nor refreshes the
        // popup.
        if (isErrorData) {

        } else {
            //显示
            if (isNeedShowDialog) {
                showPop(mBabyRecord, mContext.getString(R.string.baby_scale_add_information_add_titel), false);
            } else {
                // Without a pending request, an existing popup only has its values reloaded and is
                // not shown.
                if (mBabyAddPopupWindow != null) {
                    mBabyAddPopupWindow.refreshData(mContext.getString(R.string.baby_scale_add_information_add_titel),
                            false, mUser.getSex(),
                            mBabyRecord.getWeight(), mBabyRecord.getWeightUnit(), mBabyRecord.getWeightPoint(),
                            mBabyRecord.getHeight(), mBabyRecord.getHeightUnit(), mBabyRecord.getHeightPoint(),
                            mBabyRecord.getHeadCirc(), mBabyRecord.getHeadUnit(), mBabyRecord.getHeadPoint(),
                            mUser.getBirthday(), this);
                }
            }
        }
    }

    @Override
    public void getTare(byte tare) {
        // A result of 0 means the tare succeeded, so the weight shows "0" and the tare background
        // is reset. Results 1 (failed) and 2 (not supported) are only logged.
        switch (tare) {
            case 0:
                L.i(TAG, "去皮成功");
                tv_baby_home_top_weight.setText("0");
                showZeroStatus(0);
                break;
            case 1:
                L.i(TAG, "去皮失败");
                break;
            case 2:
                L.i(TAG, "不支持");
                break;
            default:
                break;
        }
    }

    @Override
    public void getErr(byte status) {

    }

    @Override
    public void getHold(byte hold) {
        // A hold value of 0 closes the popup if it is showing. The dismiss listener set in showPop
        // then restores the window alpha.
        if (hold == 0) {
            L.i("是否锁定");
            if (mBabyAddPopupWindow != null && isShowPop) {
                mBabyAddPopupWindow.dismiss();
            }
        }

    }



    @Override
    public void onBmVersion(String version) {
        // The reported firmware version is saved on the device row.
        if (mDevice != null) {
            mDevice.setVersion(version);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> list) {
        L.i(TAG, "返回单位列表");
        // The list is saved as JSON on the device row. CONNECT_OK checks whether that string is
        // empty before asking the scale for it again.
        if (mDevice != null) {
            Gson gson = new Gson();
            mDevice.setSupportUnit(gson.toJson(list));
            DBHelper.getInstance().updateDevice(mDevice);
            return;
        }
    }

    private void getPermissions() {
        initPermissions();
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Scanning starts only after the permissions are granted.
        mHandler.sendEmptyMessage(SCAN_BLE);
    }

    @Override
    public void onServiceSuccess() {
        // The callbacks are attached before BIND_SERVER_OK is posted, so that scan and connection
        // events reach this activity.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        }
    }

    @Override
    public void onServiceErr() {
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }

    @Override
    public void unbindServices() {
        // Detaches from the service and releases the BabyDevice, so CONNECT_OK has to build a new
        // one after the next connection.
        mBluetoothService.setOnCallback(null);
        if (mBabyDevice != null) {
            mBabyDevice.setOnNotifyData(null);
            mBabyDevice.clear();
            mBabyDevice = null;
        }
    }


    @Override
    public void onStartScan() {
        L.iw(TAG, "开始扫描");
        // Shows the connecting text with an animation for the whole time the scan runs.
        connectStatus = 1;
        mTvBabyHomeTopBleStatus.setText(R.string.baby_scale_connecting_device);
        mTvBabyHomeTopBleStatus.startAnim();
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        L.iw(TAG, "搜索到的新设备:name=" + bleValueBean.getName() + "||mac=" + bleValueBean.getMac());
        // Only the stored device triggers a connection, matched by a case-sensitive string
        // compare. The scan is stopped right after the connect call is made.
        if (mAddress.equals(bleValueBean.getMac())) {
            connectBle(bleValueBean);
            stopScanBle();
        }
    }

    @Override
    public void onScanTimeOut() {
        L.iw(TAG, "扫描完成");
        //扫描完成
        if (connectStatus == 1 || connectStatus == 2) {
            connectStatus = 0;                                                                                          //设置为断开
            mTvBabyHomeTopBleStatus.setVisibility(View.VISIBLE);
            mTvBabyHomeTopBleStatus.setText(R.string.baby_scale_connected_failed_retry);
            mTvBabyHomeTopBleStatus.stopAnim();
        }
    }

    @Override
    public void onConnecting(String mac) {
        L.iw(TAG, "连接中回调");
        connectStatus = 1;
        mTvBabyHomeTopBleStatus.setText(R.string.baby_scale_connecting_device);
    }

    @Override
    public void onDisConnected(String mac, int connectStatus) {
        L.iw(TAG, "连接断开回调");
        // The parameter with the same name is not used. The field becomes 2, a new scan is queued
        // for 1000 ms later, and the BabyDevice is dropped so that CONNECT_OK builds a new one.
        this.connectStatus = 2;
        //断开后1s重新扫描
        mHandler.sendEmptyMessageDelayed(SCAN_BLE, 1000);
        mBabyDevice = null;
    }

    @Override
    public void onServicesDiscovered(String mac) {
        L.iw(TAG, "连接成功回调(获取服务成功)");
        // Connected only once the services have been found. CONNECT_OK then sets up the scale and
        // the connected look on the handler.
        connectStatus = 3;
        mTvBabyHomeTopBleStatus.setText(R.string.baby_scale_connected);
        mTvBabyHomeTopBleStatus.stopAnim();
        mHandler.sendEmptyMessage(CONNECT_OK);
    }

    @Override
    public void bleOpen() {
        L.iw(TAG, "蓝牙已打开回调");
        // Only updates the text to the retry message. No scan is started from this callback.
        mTvBabyHomeTopBleStatus.setText(R.string.baby_scale_connected_failed_retry);
        mTvBabyHomeTopBleStatus.stopAnim();
    }

    @Override
    public void bleClose() {
        L.iw(TAG, "蓝牙未打开回调");
        // Resets the tare state and sets status 0, so that a later tap on the status text can
        // retry.
        showZeroStatus(0);//重置去零按钮状态
        connectStatus = 0;
        mTvBabyHomeTopBleStatus.setText(R.string.baby_scale_bluetooth_off_tips);
        mTvBabyHomeTopBleStatus.stopAnim();
        mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt),
                true, mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt),
                new HintDataDialog.DialogListener() {
                    @Override
                    public void tvSucceedListener(View view) {
                        // The result comes back to onActivityResult with REQUEST_ENABLE_BT, which
                        // starts a scan when the result is OK.
                        Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(i, REQUEST_ENABLE_BT);
                    }

                    @Override
                    public void tvCancelListener(View view) {
                    }
                }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.public_white));
        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();
    }

    /**
     * Only scan results whose cid equals 4 are passed on to onScanning.
     */
    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        //根据CID判断是否回调
        return 4 == bleValueBean.getCid();
    }

    /**************************初始化*****************************/

    @Override
    protected void initView() {
        mTvBabyHomeTopBleStatus = findViewById(R.id.tv_baby_home_top_ble_status);
        img_baby_home_top_music = findViewById(R.id.img_baby_home_top_music);
        ll_baby_home_top_user = findViewById(R.id.ll_baby_home_top_user);
        // setValue(100f) fills the arc, so only its progress colour changes with the connection
        // state: grey while disconnected, the sex colour once connected.
        view_baby_home_top_arc = findViewById(R.id.view_baby_home_top_arc);                          //得到高度显示进度条
        view_baby_home_top_arc.setBgColor(mContext.getResources().getColor(R.color.publicDividerBg));
        view_baby_home_top_arc.setValue(100f);                                                       //完成进度条

        tv_baby_home_top_zero = findViewById(R.id.tv_baby_home_top_zero);                            //去皮
        tv_baby_home_top_add = findViewById(R.id.tv_baby_home_top_add);
        tv_baby_home_top_weight = findViewById(R.id.tv_baby_home_top_weight);
        tv_baby_home_top_unit = findViewById(R.id.tv_baby_home_top_unit);
        tv_baby_status_hint = findViewById(R.id.tv_baby_status_hint);

        //记录内嵌view
        cl_baby_home_bottom = findViewById(R.id.cl_baby_home_bottom);
        layout_baby_home_bottom = findViewById(R.id.layout_baby_home_bottom);
        tv_item_baby_current_time = findViewById(R.id.tv_item_baby_current_time);                        //时间
        tv_item_baby_current_status = findViewById(R.id.tv_item_baby_current_status);                    //备注

        tv_item_baby_weight = findViewById(R.id.tv_item_baby_weight);                                    //体重
        tv_item_baby_weight_unit = findViewById(R.id.tv_item_baby_weight_unit);                          //体重单位

        tv_item_baby_height = findViewById(R.id.tv_item_baby_height);                                    //身高
        tv_item_baby_height_unit = findViewById(R.id.tv_item_baby_height_unit);                          //身高单位

        tv_item_baby_head = findViewById(R.id.tv_item_baby_head);                                        //头围
        tv_item_baby_head_unit = findViewById(R.id.tv_item_baby_head_unit);                              //头围单位

        tv_item_baby_bmi = findViewById(R.id.tv_item_baby_bmi);                                          //BMI
        tv_baby_item_record_hint = findViewById(R.id.tv_baby_item_record_hint);

        //与上次对比
        cl_old_record = findViewById(R.id.cl_old_record);
        tv_item_baby_old_status = findViewById(R.id.tv_item_baby_old_status);                            //上次的时间
        tv_item_baby_weight_old = findViewById(R.id.tv_item_baby_weight_old);                            //上次体重变化
        tv_item_baby_weight_title_old = findViewById(R.id.tv_item_baby_weight_title_old);                //标题
        tv_item_baby_height_old = findViewById(R.id.tv_item_baby_height_old);                            //上次身高变化
        tv_item_baby_height_title_old = findViewById(R.id.tv_item_baby_height_title_old);                //标题
        tv_item_baby_head_old = findViewById(R.id.tv_item_baby_head_old);                                //上次头围变化
        tv_item_baby_head_title_old = findViewById(R.id.tv_item_baby_head_title_old);                    //标题
        
        //侧滑布局
        drawer_layout_baby = findViewById(R.id.drawer_layout_baby);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.img_public_right);
        if (menuItem != null) {
            // Swaps the shared toolbar item's icon. Taps on it reach onClickRight, which opens the
            // top dialog.
            menuItem.setIcon(R.drawable.inner_page_setting);

        }
        return true;
    }


    private int dp2px(float dpValue) {
        // For example, 20 dp on a display with density 2 gives 40 px. The cast drops any
        // fractional part.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the delete receiver, which initBabyHomeReceiver may have registered more
        // than once across new intents.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        L.i(TAG, "onDestroy");
    }

    /**
     * 显示toolbar的全屏弹窗
     */
    private void showTopDialog() {
        // Builds a full-width, full-height panel at the top of the screen with a transparent
        // background. It holds the settings, share and share-compare entries, each of which opens
        // its screen with this device id.
        Dialog dialog = new Dialog(mContext, R.style.FullDialogStyle);
        dialog.setContentView(R.layout.dialog_baby_home);
        // The system title divider is made transparent only if the framework id resolves to a view
        // in this dialog.
        View dividerView = dialog.findViewById(mContext.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (dividerView != null) {
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ConstraintLayout cons_mask = dialog.findViewById(R.id.cons_mask);
        ConstraintLayout cons_dialog = dialog.findViewById(R.id.cons_dialog);
        ImageView img_baby_home_dialog_close = dialog.findViewById(R.id.img_baby_home_dialog_close);
        TextView tv_baby_home_dialog_set = dialog.findViewById(R.id.tv_baby_home_dialog_set);
        TextView tv_baby_home_dialog_share = dialog.findViewById(R.id.tv_baby_home_dialog_share);
        TextView tv_baby_home_dialog_share_compare = dialog.findViewById(R.id.tv_baby_home_dialog_share_compare);


        cons_mask.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // onClick has no branch for this view, so a tap on the panel does nothing. Because the
        // panel now has a listener, it consumes the tap.
        cons_dialog.setOnClickListener(this);
        img_baby_home_dialog_close.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_baby_home_dialog_set.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, BabyDeviceActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
            dialog.dismiss();
        });
        tv_baby_home_dialog_share.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, BabyShareActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
            dialog.dismiss();
        });
        tv_baby_home_dialog_share_compare.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, BabyShareCompareActivity.class);
            intent.putExtra("device_id", mDeviceId);
            startActivity(intent);
            dialog.dismiss();
        });


        dialog.show();

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && dialog.getWindow() != null) {
            DisplayMetrics d = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // A factor of 1.0 makes the dialog exactly the display's width and height. The
            // attributes are applied after show, together with top gravity, zero decor padding and
            // the animation style.
            lp.width = (int) (d.widthPixels * 1.0f);
            lp.height = (int) (d.heightPixels * 1.0f);
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setWindowAnimations(R.style.DialogCenterAnimation);
        }
        
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Receives record-delete broadcasts. It only sets mBabyHomeRefresh, and the records are
     * re-read in the next onResume.
     */
    public class BabyHomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            L.i(TAG, "intentAction =" + intentAction);
            if (TextUtils.equals(intentAction, BabyConfig.BABY_RECORD_DELETE)) {
                L.i(TAG, "刷新baby数据的广播");
                //刷新数据
                mBabyHomeRefresh = true;
            }
        }
    }

}
