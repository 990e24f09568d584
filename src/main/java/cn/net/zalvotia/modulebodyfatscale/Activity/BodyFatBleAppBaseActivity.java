/*
 * Abstract base for the body-fat scale screens, built on BleBaseActivity. onCreate registers a
 * theme-change receiver, stores the device_id extra in SPbodyfat and loads the theme colour. It
 * then sets the layout, either from a resource id or from a view, and runs the fixed init sequence
 * before initfragment. A three-tab bottom bar tracks the selected tab in whoselect and reports
 * switches through abstract callbacks. UI messages pass through a weakly held Handler to
 * uiHandlerMessage. Each onStop uploads locally stored records that still need syncing on a
 * background thread, and onDestroy disconnects Bluetooth, unregisters the receiver, stops scanning
 * and clears pending messages.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.modulebodyfatscale.Broadcast.ChageThemeBroadcast;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.View.AnimationTextView;

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.KeyBoardUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.listener.PlatformActionListener;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BodyFatBleAppBaseActivity extends BleBaseActivity implements View.OnClickListener {


    /**
     * Uses the runtime class name, so each subclass gets its own tag.
     */
    protected String TAG = this.getClass().getName();
    protected Context mContext;
    /**
     * MyHandler holds this activity only through a WeakReference and drops any message that
     * arrives once the activity has been collected.
     */
    protected Handler mHandler = new MyHandler(this);
    protected ImageView title_back;
    protected AnimationTextView mTvTopTitle;
    protected ImageView title_right;

    protected FrameLayout title_fl;
    protected int Theme_color;
    protected int[] mycolor;
    private ChageThemeBroadcast chageThemeBroadcast;
    public String mac = "00:00:00:00:00";
    protected long deviceid;

    protected boolean IsNeedScan = true;

    protected LinearLayout tab_bottom_history_ll;
    protected LinearLayout tab_bottom_personal_ll;
    protected LinearLayout tab_bottom_measure_ll;

    private ImageView tab_bottom_history_iv;
    private ImageView tab_bottom_measure_iv;
    private ImageView tab_bottom_personal_iv;
    private TextView tab_bottom_history_tv;
    private TextView tab_bottom_measure_tv;
    private TextView tab_bottom_personal_tv;


    @Override
    protected void attachBaseContext(Context newBase) {
        newBase = LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId());
        super.attachBaseContext(newBase);
    }

    /**
     * Currently selected bottom tab: 0 is measure, 1 is history, 2 is personal. It starts at 0
     * because onCreate tints the measure tab as selected. A click on the tab that is already
     * selected does nothing.
     */
    private int whoselect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SPbodyfat.init(this);
        registerBroadcast();
        // Falls back to 0 when the starting intent has no device_id extra. The value is stored in
        // SPbodyfat so the sync in onStop can query records for this device.
        deviceid = this.getIntent().getLongExtra("device_id", 0);
        SPbodyfat.getInstance().setDeviceId(deviceid);
        mycolor = getResources().getIntArray(R.array.theme_color);
        Theme_color = mycolor[SPbodyfat.getInstance().getThemeColor()];
        // getLayoutId wins when it is nonzero; otherwise getLayoutView is tried. If both give
        // nothing, no content is set, init never runs and mContext stays null, yet initfragment is
        // still called.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            SaveActivityData(savedInstanceState);
            mContext = this;
            init();
        } else if (getLayoutView() != null) {
            initWindows();
            setContentView(getLayoutView());
            SaveActivityData(savedInstanceState);
            mContext = this;
            init();
        }
        // The tab views are null when the layout has no bottom bar or init did not run, so the
        // initial measure-tab tint is skipped.
        if (tab_bottom_measure_iv != null) {
            tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(BodyFatBleAppBaseActivity.this, R.mipmap.bodyfat_scale_measure, Theme_color));
            tab_bottom_measure_tv.setTextColor(Theme_color);
        }
        initfragment();
    }

    protected abstract void initfragment();


    /**
     * Hook that runs after the content view is set and before init, receiving the saved state
     * bundle; it does nothing by default.
     */
    protected void SaveActivityData(Bundle savedInstanceState) {
    }

    /**
     * 设置布局文件的ID
     *
     * @return 布局文件的ID
     */
    protected abstract int getLayoutId();

    protected View getLayoutView() {
        return null;
    }

    /**
     * 初始化界面
     */
    protected final void init() {
        findTopView();
        findBottomView();
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onClick(int viewId);

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message uiHandlerMessage);

    /**
     * 查找Top view
     */
    protected void findTopView() {
        // The layout must contain title_back, title_tv and title_right, or the setOnClickListener
        // calls throw NullPointerException. The title_tv click is also routed through this
        // activity's onClick.
        title_back = (ImageView) findViewById(R.id.title_back);
        mTvTopTitle = (AnimationTextView) findViewById(R.id.title_tv);
        title_right = (ImageView) findViewById(R.id.title_right);
        title_fl = (FrameLayout) findViewById(R.id.title_fl);
        title_right.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(this);
        mTvTopTitle.setOnClickListener(this);
        title_right.setOnClickListener(this);
    }

    /**
     * 查找底部view
     */
    protected void findBottomView() {
        tab_bottom_history_ll = findViewById(R.id.tab_bottom_history_ll);
        tab_bottom_personal_ll = findViewById(R.id.tab_bottom_personal_ll);
        tab_bottom_measure_ll = findViewById(R.id.tab_bottom_measure_ll);

        tab_bottom_history_iv = findViewById(R.id.tab_bottom_history_iv);
        tab_bottom_measure_iv = findViewById(R.id.tab_bottom_measure_iv);
        tab_bottom_personal_iv = findViewById(R.id.tab_bottom_personal_iv);

        tab_bottom_history_tv = findViewById(R.id.tab_bottom_history_tv);
        tab_bottom_measure_tv = findViewById(R.id.tab_bottom_measure_tv);
        tab_bottom_personal_tv = findViewById(R.id.tab_bottom_personal_tv);
        // Only the measure tab is checked for null, so a layout that has it must also contain the
        // history and personal tabs.
        if (tab_bottom_measure_ll != null) {
            tab_bottom_measure_ll.setOnClickListener(this);
            tab_bottom_personal_ll.setOnClickListener(this);
            tab_bottom_history_ll.setOnClickListener(this);
        }

    }

    //底部按钮点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_bottom_measure_ll) {
            if (whoselect != 0) {
                initBottom();
                tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(BodyFatBleAppBaseActivity.this, R.mipmap.bodyfat_scale_measure, Theme_color));
                tab_bottom_measure_tv.setTextColor(Theme_color);

                tab_bottom_history_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_personal_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottomMeasureClick();
                whoselect = 0;
            }
        } else if (v.getId() == R.id.tab_bottom_history_ll) {
            if (whoselect != 1) {
                initBottom();
                tab_bottom_history_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(BodyFatBleAppBaseActivity.this, R.mipmap.bodyfat_scale_history, Theme_color));
                tab_bottom_history_tv.setTextColor(Theme_color);

                tab_bottom_measure_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_personal_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottomHistoryClick();
                whoselect = 1;
            }

        } else if (v.getId() == R.id.tab_bottom_personal_ll) {
            if (whoselect != 2) {
                initBottom();
                tab_bottom_personal_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(BodyFatBleAppBaseActivity.this, R.mipmap.bodyfat_scale_personal_center, Theme_color));
                tab_bottom_personal_tv.setTextColor(Theme_color);
                tab_bottom_measure_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_history_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottomPersonalClick();
                whoselect = 2;
            }

        } else {
            onClick(v.getId());
        }
    }

    /**
     * Restores the untinted icon resources; the caller then overwrites the selected tab's icon
     * with a tinted drawable.
     */
    private void initBottom() {
        tab_bottom_personal_iv.setImageResource(R.mipmap.bodyfat_scale_personal_center);
        tab_bottom_history_iv.setImageResource(R.mipmap.bodyfat_scale_history);
        tab_bottom_measure_iv.setImageResource(R.mipmap.bodyfat_scale_measure);
    }

    protected abstract void bottomHistoryClick();

    protected abstract void bottomMeasureClick();

    protected abstract void bottomPersonalClick();


    public void startActivity(Class<?> pClass) {
        Intent intent = new Intent(this, pClass);
        startActivity(intent);
    }

    /**
     * These overloads start the target for a result with sqtCode; the last two add one int or
     * String extra under the given key.
     */
    public void startActivityforreslut(Class<?> pClass, int sqtCode) {
        Intent intent = new Intent(this, pClass);
        startActivityForResult(intent, sqtCode);
    }

    public void startActivityforreslut(Class<?> pClass, int sqtCode, String name, int data) {
        Intent intent = new Intent(this, pClass);
        intent.putExtra(name, data);
        startActivityForResult(intent, sqtCode);
    }

    public void startActivityforreslut(Class<?> pClass, int sqtCode, String name, String data) {
        Intent intent = new Intent(this, pClass);
        intent.putExtra(name, data);
        startActivityForResult(intent, sqtCode);
    }

    /**
     * 初始化窗口
     */
    protected void initWindows() {
        //不允许横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //        android 6.0以上状态栏字体黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            final int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

    }

    /**
     * 检测蓝牙权限
     * 通过后调用开始扫描蓝牙设备
     */
    protected void initPermissions() {

        // onPermissionsOk runs only from the success callback; a denial triggers nothing in this
        // class.
        CheckBluetoothPermissionUtils checkBluetoothPermissionUtils = new CheckBluetoothPermissionUtils(this);
        checkBluetoothPermissionUtils.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }

    protected void onPermissionsOk() {
        // Starts the inherited scan with mTimeOut (30000). Subclasses can override onPermissionsOk
        // to do something else once permission is granted.
        startScanBle(mTimeOut);
    }

    private long mTimeOut = 30000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is handled, and returning true consumes it, so
        // myFinish is the only back path. Subclasses override myFinish to change what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void myFinish() {
        finish();
    }

    /**
     * 触发隐藏软件 盘.
     */
    protected void onTriggerHideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Casts mContext, which is set in onCreate only when a layout was applied.
        KeyBoardUtils.hide(inputMethodManager, (Activity) mContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the activity here, so tapping an empty area
        // hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTriggerHideKeyBoard();
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Each onStop starts a new thread to sync. It fetches the records that need updating for
        // the stored device id, passing -1L as the second argument, and posts each record
        // separately with the saved token.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BodyFatRecord> records = DBHelper.getBodyFat()
                        .getAllDataNeedUpDate(SPbodyfat.getInstance().getDeviceeId(), -1L);
                if (records != null && records.size() > 0) {
                    for (BodyFatRecord r : records) {
                        HttpUtil.getHttpUtil().addHistoryRecord(r, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {
                            @Override
                            public void onSuccess(AddHistoryBean response) {
                                // On success, the returned data updates the local record and is
                                // also saved as that sub-user's body-fat data. onFailed does
                                // nothing, so a failed record is only retried if a later query
                                // returns it again.
                                if (response.getData() != null) {
                                    DBHelper.getBodyFat().updateBabyDataId(response.getData());
                                    UserDataHelper.getInstance().saveUserBodyFat(response.getData(), DBHelper.getInstance()
                                            .findUserId(r.getSubUserId()));
                                }
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void unbindServices() {
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
            mBluetoothService = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown after super.onDestroy: the receiver registered in onCreate is unregistered,
        // scanning stops, and every queued callback and message is removed (null matches all).
        unbindServices();
        unregisterBroadcast();
        stopScanBle();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void finish() {
        super.finish();
    }


    /**
     * The background colour goes to the title container and, through changstatusBar, to the status
     * bar. A color of 0 leaves the back icon as it is; any other value tints it.
     */
    public void setTitle(CharSequence charSequence, int bgcolor, int textcolor, int color) {
        mTvTopTitle.setText(charSequence);
        mTvTopTitle.setTextColor(textcolor);
        title_fl.setBackgroundColor(bgcolor);
        if (color != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(BodyFatBleAppBaseActivity.this, R.mipmap.back, color));
        }
        changstatusBar(bgcolor);
    }

    public void setTitle(CharSequence charSequence, int bgcolor, int textcolor, int color, int textsize) {
        mTvTopTitle.setText(charSequence);
        mTvTopTitle.setTextColor(textcolor);
        // TextView.setTextSize(float) reads textsize in sp units.
        mTvTopTitle.setTextSize(textsize);
        title_fl.setBackgroundColor(bgcolor);

        if (color != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(BodyFatBleAppBaseActivity.this, R.mipmap.back, color));
        }
        changstatusBar(bgcolor);
    }

    /**
     * Shows or hides the back and right icons together. The icon resource is only applied when
     * showing.
     */
    public void showrighticon(boolean show, int icon) {
        if (show) {
            title_right.setVisibility(View.VISIBLE);
            title_back.setVisibility(View.VISIBLE);
            title_right.setImageResource(icon);
        } else {
            title_back.setVisibility(View.GONE);
            title_right.setVisibility(View.GONE);
        }
    }

    public void showlighticon(boolean show) {
        if (show) {
            title_back.setVisibility(View.VISIBLE);
        } else {
            title_back.setVisibility(View.GONE);
        }
    }


    private static class MyHandler extends Handler {
        private WeakReference<BodyFatBleAppBaseActivity> mActivity;

        MyHandler(BodyFatBleAppBaseActivity activity) {
            mActivity = new WeakReference<BodyFatBleAppBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Checks the weak reference before each dispatch, so a message that arrives after the
            // activity is collected is dropped.
            if (null == mActivity.get()) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    /**
     * Runs when the theme broadcast arrives. It re-reads the theme index, clears the title text,
     * sets a white title and back icon on the new colour, and hides both icons. Only the personal
     * tab is re-tinted, so this recolouring applies when that tab is the active one.
     */
    protected void chagnethem() {
        Theme_color = mycolor[SPbodyfat.getInstance().getThemeColor()];
        setTitle("", Theme_color, getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        showrighticon(false, 0);

        if (tab_bottom_personal_iv != null) {
            tab_bottom_personal_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(BodyFatBleAppBaseActivity.this, R.mipmap.bodyfat_scale_personal_center, Theme_color));
            tab_bottom_personal_tv.setTextColor(Theme_color);
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // The receiver object is created only once, but registerReceiver runs on every call;
        // onCreate calls this once, matching the single unregister in onDestroy.
        if (null == chageThemeBroadcast) {
            chageThemeBroadcast = new ChageThemeBroadcast(new ChageThemeBroadcast.ChageThemeCallback() {
                @Override
                public void tochageTheme() {
                    chagnethem();
                }
            });
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.net.zalvotia.modulebodyfatscale.Broadcast.ChageTheme");
        registerReceiver(chageThemeBroadcast, filter);//注册
    }

    private void unregisterBroadcast() {
        unregisterReceiver(chageThemeBroadcast);
    }

    /**
     * 改变状态栏颜色
     *
     * @param coloe
     */
    public void changstatusBar(int coloe) {
        /***改变状态栏的颜色***/
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0xDD is added to the top byte as plain int addition. For example, 0x00336699 gives
            // 0xDD336699, a slightly translucent version of the title colour.
            int argb = Color.argb(0XDD, 0, 0, 0);
            window.setStatusBarColor(argb + coloe);
        }

    }


    /**
     * Only acts when Fitbit sharing is enabled. A stored token under "bitfittoken" that is missing
     * or does not parse gives null and ends the call. A successful refresh saves the new token's
     * toString under the same key; an error or cancel turns Fitbit sharing off.
     */
    private void setRefreshThirdShard() {
        if (SPbodyfat.getInstance().IsOpenFitBit()) {
            FitbitToken fitbitToken = JsonHelper.transToObject(SPbodyfat.getInstance().getString("bitfittoken"), FitbitToken.class);
            if (fitbitToken == null) {
                return;
            }
            FitbitUtils.getInstance().refreshToken(fitbitToken.getRefresh_token(), new PlatformActionListener<FitbitToken>() {
                @Override
                public void onComplete(FitbitToken fitbitToken) {
                    SPbodyfat.getInstance().saveIsOpenFitBit(true);
                    SPbodyfat.getInstance().saveString("bitfittoken", fitbitToken.toString());
                }

                @Override
                public void onError(int errorCode) {
                    SPbodyfat.getInstance().saveIsOpenFitBit(false);
                }

                @Override
                public void onCancel(int cancelCode) {
                    SPbodyfat.getInstance().saveIsOpenFitBit(false);
                }
            });
        }
    }
}
