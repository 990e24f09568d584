/*
 * Abstract base for the scale's BLE screens that builds the shared toolbar, status bar, bottom
 * tabs and lifecycle around one stored device. onCreate loads the device whose id arrives in the
 * intent and turns the saved theme index into a color. It then styles the toolbar, status bar and
 * three bottom tabs, and calls the subclass hooks initView and initData. Tab clicks and
 * theme-change broadcasts both recolor through the same selection state, whoselect. Subclasses
 * start scanning through initPermissions, and onDestroy disconnects every device and unregisters
 * the theme receiver.
 */
package com.solretro.moduleweightheightscale.Activity;

import android.content.BroadcastReceiver;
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.solretro.moduleweightheightscale.R;
import com.solretro.moduleweightheightscale.Util.HBFSConfig;
import com.solretro.moduleweightheightscale.Util.SPHBFS;
import com.normevik.bluetoothlib.BleBaseActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

/**
 * 功能说明：基类
 */
public abstract class BaseBleActivity extends BleBaseActivity implements View.OnClickListener {

    /**
     * 是否存储在数据库的
     */
    public Device mDevice;
    private Toolbar tb_public_title;
    protected String mMac = "00:00:00:00:00:00";
    private long mTimeOut = 30000;
    /**
     * The handler is created during construction on the thread that builds the activity, so posted
     * messages are handled there and passed to uiHandlerMessage.
     */
    protected Handler mHandler = new MyHandler(this);

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity in
     * memory. Once the activity has been collected, incoming messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseBleActivity> mActivity;

        MyHandler(BaseBleActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) return;
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    protected abstract void uiHandlerMessage(Message msg);


    /**
     * Holds a color value used directly with setBackgroundColor and setTextColor, not a resource
     * id. The saved theme index picks one entry of R.array.hbfs_theme_color.
     */
    protected int Theme_color;

    protected long deviceid;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language before the activity attaches, so resource
        // lookups in this screen use that locale.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    protected LinearLayout tab_bottom_history_ll;
    protected LinearLayout tab_bottom_personal_ll;
    protected LinearLayout tab_bottom_measure_ll;
    private ImageView tab_bottom_history_iv;
    private ImageView tab_bottom_measure_iv;
    private ImageView tab_bottom_personal_iv;
    private TextView tab_bottom_history_tv;
    private TextView tab_bottom_measure_tv;
    private TextView tab_bottom_personal_tv;

    protected int[] mycolor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SPHBFS must be initialised here, before any of the getInstance calls below.
        SPHBFS.init(this);
        setContentView(getLayoutId());

        // A missing extra gives 0. If findDevice returns null, mMac keeps its initial value and
        // the stored device id is not updated.
        deviceid = getIntent().getLongExtra("device_id", 0);
        mDevice = DBHelper.getInstance().findDevice(deviceid);
        if (mDevice != null) {
            mMac = mDevice.getMac();
            SPHBFS.getInstance().setDeviceId(deviceid);

        }

        initWindows();
        mycolor = getResources().getIntArray(R.array.hbfs_theme_color);

        // The stored index must fall inside the array, or this throws
        // ArrayIndexOutOfBoundsException. Theme_color is set before findTopView because the
        // toolbar and status bar are painted with it.
        Theme_color = mycolor[SPHBFS.getInstance().getThemeColor()];
        findTopView();
        // Must run after findTopView, because it sets the toolbar's navigation icon and needs
        // tb_public_title already assigned.
        findBottomView();
        initView();
        registerBroadcast();
        // Runs last, so subclasses find the views, the theme color and the registered receiver
        // already in place.
        initData();

    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutId();

    private BroadcastReceiver chageThemeBroadcast;

    private void findTopView() {
        tb_public_title = (Toolbar) findViewById(R.id.tb_public_title);
        // Blanking the title before setSupportActionBar keeps the action bar from showing the
        // activity label.
        tb_public_title.setTitle("");
        setSupportActionBar(tb_public_title);
        tb_public_title.setBackgroundColor(Theme_color);
        changstatusBar(Theme_color);

    }

    protected abstract void bottomHistoryClick();

    protected abstract void bottomPersonalClick();

    protected abstract void bottomMeasureClick();


    private void findBottomView() {

        tab_bottom_history_ll = findViewById(R.id.tab_bottom_history_ll);
        tab_bottom_personal_ll = findViewById(R.id.tab_bottom_personal_ll);
        tab_bottom_measure_ll = findViewById(R.id.tab_bottom_measure_ll);
        tab_bottom_history_iv = findViewById(R.id.tab_bottom_history_iv);
        tab_bottom_measure_iv = findViewById(R.id.tab_bottom_measure_iv);
        tab_bottom_personal_iv = findViewById(R.id.tab_bottom_personal_iv);
        tab_bottom_history_tv = findViewById(R.id.tab_bottom_history_tv);
        tab_bottom_measure_tv = findViewById(R.id.tab_bottom_measure_tv);
        tab_bottom_personal_tv = findViewById(R.id.tab_bottom_personal_tv);

        tab_bottom_measure_ll.setOnClickListener(this);
        tab_bottom_personal_ll.setOnClickListener(this);
        tab_bottom_history_ll.setOnClickListener(this);

        // The starting state matches whoselect = 0: the measure tab is highlighted and the back
        // arrow is shown.
        tb_public_title.setNavigationIcon(R.drawable.back_white);
        tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.height_body_fat_scale_measure_on, Theme_color));
        tab_bottom_measure_tv.setTextColor(Theme_color);
    }


    /**
     * Index of the highlighted tab: 0 is measure, 1 is history, 2 is personal. changeTheme reads
     * it to know which tab to re-tint.
     */
    private int whoselect = 0;//0-2

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_bottom_measure_ll) {

            // Clicking the tab that is already selected does nothing, so the subclass callback
            // fires only on a real switch. Only the measure tab shows the back arrow; the history
            // and personal tabs clear it.
            if (whoselect != 0) {
                initBottom();
                tb_public_title.setNavigationIcon(R.drawable.back_white);
                tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.height_body_fat_scale_measure_on, Theme_color));
                tab_bottom_measure_tv.setTextColor(Theme_color);
                bottomMeasureClick();
                whoselect = 0;
            }


        } else if (v.getId() == R.id.tab_bottom_history_ll) {
            if (whoselect != 1) {
                initBottom();
                tb_public_title.setNavigationIcon(null);
                tab_bottom_history_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.height_body_fat_scale_history_on, Theme_color));
                tab_bottom_history_tv.setTextColor(Theme_color);

                bottomHistoryClick();
                whoselect = 1;
            }

        } else if (v.getId() == R.id.tab_bottom_personal_ll) {
            if (whoselect != 2) {
                initBottom();
                tb_public_title.setNavigationIcon(null);
                tab_bottom_personal_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.height_body_fat_scale_setting_on, Theme_color));
                tab_bottom_personal_tv.setTextColor(Theme_color);

                bottomPersonalClick();
                whoselect = 2;
            }

        }
    }


    private void initBottom() {
        // Resets all three tabs to the off icon and gray text. Callers then tint the one selected
        // tab.
        tab_bottom_personal_iv.setImageResource(R.mipmap.height_body_fat_scale_setting_off);
        tab_bottom_history_iv.setImageResource(R.mipmap.height_body_fat_scale_history_off);
        tab_bottom_measure_iv.setImageResource(R.mipmap.height_body_fat_scale_measure_off);


        // 灰字体
        tab_bottom_measure_tv.setTextColor(getResources().getColor(R.color.grayTextColor));
        tab_bottom_history_tv.setTextColor(getResources().getColor(R.color.grayTextColor));
        tab_bottom_personal_tv.setTextColor(getResources().getColor(R.color.grayTextColor));
    }


    /**
     * 修改状态栏颜色
     *
     * @param color
     */
    public void changstatusBar(int color) {
        Window window = getWindow();
        //取消设置Window半透明的Flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.argb(221, 0, 0, 0) + color);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar navigation arrow. It and the back key both go through
        // myFinish, so overriding that one method changes both exits.
        if (id == android.R.id.home) {
            myFinish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否返回键 按返回键直接finish
        int KeyCodeReturn = 4;
        // 4 is KeyEvent.KEYCODE_BACK. Requiring a repeat count of 0 finishes on the first press
        // and ignores auto-repeat from a held key.
        if (keyCode == KeyCodeReturn && event.getRepeatCount() == 0) {

            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected void myFinish() {
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disconnectAll drops every connection the service holds, not only mMac. The receiver can
        // be unregistered here because registerBroadcast always runs in onCreate.
        if (mBluetoothService != null)
            mBluetoothService.disconnectAll();
        unregisterBroadcast();
    }

    private void registerBroadcast() {
        // The receiver is created once and reused. On each broadcast it re-reads the saved theme
        // index instead of taking a color from the intent.
        if (chageThemeBroadcast == null)
            chageThemeBroadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    Theme_color = mycolor[SPHBFS.getInstance().getThemeColor()];
                    changeTheme(Theme_color);

                }
            };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HBFSConfig.Broad_THEME_COLOR_CHAGE);

        registerReceiver(chageThemeBroadcast, intentFilter);
    }

    private void unregisterBroadcast() {
        unregisterReceiver(chageThemeBroadcast);
    }

    protected void changeTheme(int themecolor) {
        initBottom();
        // After initBottom grays every tab, only the tab named by whoselect gets the new color;
        // the toolbar and status bar follow.
        switch (whoselect) {
            case 0:
                tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.height_body_fat_scale_measure_on, themecolor));
                tab_bottom_measure_tv.setTextColor(themecolor);


                break;
            case 1:
                tab_bottom_history_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.height_body_fat_scale_history_on, themecolor));
                tab_bottom_history_tv.setTextColor(themecolor);


                break;
            case 2:
                tab_bottom_personal_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.height_body_fat_scale_setting_on, themecolor));
                tab_bottom_personal_tv.setTextColor(themecolor);
                break;

        }


        tb_public_title.setBackgroundColor(themecolor);
        changstatusBar(themecolor);
    }


    /**
     * 初始化页面窗口
     */
    protected void initWindows() {
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Sets the light status bar flag, which asks for dark status bar icons. It also
            // replaces any other system UI visibility flags already set on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * 初始化 蓝牙权限
     */
    protected void initPermissions() {
        // Only the success callback is handled, so if permission is denied no scan is started.
        CheckBluetoothPermissionUtils checkPermission = new CheckBluetoothPermissionUtils(this);
        checkPermission.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] grantPermissions) {
                onPermissionsOk();
            }
        });
    }

    /**
     * 权限配置好了
     */
    private void onPermissionsOk() {
        // Scans only when the service is bound and mMac is not already connected. The scan is
        // started with mTimeOut, which is 30000.
        if (mBluetoothService != null) {
            if (!mBluetoothService.getConnectStatus(mMac)) {
                startScanBle(mTimeOut);
            }
        }

    }
}
