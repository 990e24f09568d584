/*
 * Base screen for the body-fat scale module: it wraps the context for language and theme, reads
 * the device id from the launching Intent, picks the theme colour, and runs a fixed order of
 * subclass hooks to build a shared title bar and a three-tab bottom bar. Clicks on the bottom tabs
 * recolour the icons and call the matching abstract tab hook, while other clicks go to
 * onClick(int). Messages posted to mHandler reach uiHandlerMessage only while the activity can
 * still be reached. A theme-change receiver registered in onCreate recolours the bars until
 * onDestroy unregisters it, onStop uploads unsynced records on a background thread, and onDestroy
 * stops scanning and disconnects Bluetooth.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import zalvotia.net.modulebroadcastscale.Bean.AddHistoryBean;
import zalvotia.net.modulebroadcastscale.Broadcast.ChageThemeBroadcast;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import cn.net.zalvotia.modulebodyfatscale.View.AnimationTextView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

import androidx.appcompat.view.ContextThemeWrapper;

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

/**
 * Function：封装基类
 */

public abstract class BodyFatBleAppBaseActivity extends BleBaseActivity implements View.OnClickListener {

    /**
     * Log或者找错误方便
     */
    protected String TAG = getClass().getName();
    /**
     * Held by MyHandler through a weak reference, so pending messages don't keep a finished
     * activity alive; onDestroy clears its queue.
     */
    protected Handler mHandler = new MyHandler(this);
    protected Context mContext;

    protected ImageView title_back;
    protected AnimationTextView mTvTopTitle;
    protected ImageView title_right;
    protected FrameLayout title_fl;

    protected LinearLayout tab_bottom_history_ll;
    protected LinearLayout tab_bottom_personal_ll;
    protected LinearLayout tab_bottom_measure_ll;
    private ImageView tab_bottom_history_iv;
    private ImageView tab_bottom_measure_iv;
    private ImageView tab_bottom_personal_iv;
    private TextView tab_bottom_history_tv;
    private TextView tab_bottom_measure_tv;
    private TextView tab_bottom_personal_tv;

    /**
     * 对应设备的mac地址
     */
    public String mac = "00:00:00:00:00";

    /**
     * Read from the "device_id" extra in onCreate, 0 when absent, and copied into
     * SPBroadCastBodyFat so background code such as the onStop upload can query by it.
     */
    protected long deviceid;

    /**
     * Theme palette loaded from resources; the saved theme index selects one entry, so that index
     * must stay inside the array's bounds.
     */
    protected int[] mycolor;

    /**
     * Colour used to tint the selected tab and the title bar; chagnethem recomputes it when the
     * theme broadcast arrives.
     */
    protected int Theme_color;
    private ChageThemeBroadcast chageThemeBroadcast;
    /**
     * 判断当前是否需要断开重连
     */
    protected boolean IsNeedScan = true;
    /**
     * Index of the selected bottom tab: 0 measure, 1 history, 2 personal. It starts at 0 to match
     * the measure tab that onCreate highlights, and clicks on the current tab are ignored.
     */
    private int whoselect = 0;

    /**
     * Thirty seconds, held in milliseconds.
     */
    private long mTimeOut = 30 * 1000;
    @Override
    protected void attachBaseContext(Context newBase) {

        // Applies the module language to the incoming context before the theme wrapper is built
        // around it.
        Context context = LanguageUtils.setDefaultLanguage(newBase, 1);
        // Every override request is reset to this empty configuration before it reaches super, so
        // locale and the other settings come from the wrapped context.
        final Configuration WrapperConfiguration = new Configuration();
        // 创建一个同时可以处理外观（Theme）和语言（locale）改变的Context：

        super.attachBaseContext(new ContextThemeWrapper(context, R.style.AppTheme) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                // A null override is passed through unchanged.
                if (overrideConfiguration != null) {
                    overrideConfiguration.setTo(WrapperConfiguration);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences helper must be initialised before getInstance is used on the lines that
        // follow.
        SPBroadCastBodyFat.init(this);
        deviceid = getIntent().getLongExtra("device_id", 0);
        // Paired with unregisterBroadcast in onDestroy.
        registerBroadcast();
        SPBroadCastBodyFat.getInstance().setDeviceId(deviceid);
        mycolor = getResources().getIntArray(R.array.broad_body_fat_theme_color);
        // The saved theme index picks a palette entry; for example, index 2 selects the third
        // colour.
        Theme_color  = mycolor[SPBroadCastBodyFat.getInstance().getThemeColor()];
        // A layout resource id wins, and getLayoutView is asked only when getLayoutId returns 0.
        // Both branches keep the same order: window setup, content view, saved-state hook, then
        // init, because init looks up views that exist only after setContentView.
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
        // The measure tab starts highlighted, matching whoselect's initial 0; findBottomView
        // inside init sets these fields.
        tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_measure, Theme_color));
        tab_bottom_measure_tv.setTextColor(Theme_color);
        // Called last, so subclasses build their fragments after the views and the theme colour
        // are ready.
        initfragment();
    }

    /**
     * Convenience launchers; the request code comes back to onActivityResult.
     */
    public void startActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityforreslut(Class cls, int requestcode) {
        startActivityForResult(new Intent(this, cls), requestcode);
    }

    /**
     * Sends one int extra under the given key along with the request code.
     */
    public void startActivityforreslut(Class cls, int requestcode, String key, int data) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, data);
        startActivityForResult(intent, requestcode);
    }

    public void startActivityforreslut(Class cls, int requestcode, String key, String data) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, data);
        startActivityForResult(intent, requestcode);
    }

    /**
     * 初始化窗口
     */
    protected void initWindows() {
        //设置屏幕不能横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //6.0及以上状态栏文字图标颜色修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏文字 图标颜色为深色 View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while messages are still queued.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BodyFatBleAppBaseActivity> mActivity;

        MyHandler(BodyFatBleAppBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the activity has been collected.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    /**
     * 保存数据或者取Intent传输过来的值
     *
     * @param savedInstanceState
     */
    protected void SaveActivityData(Bundle savedInstanceState) {
    }

    /**
     * The layout must contain all four title views. The activity receives their clicks, which fall
     * through to onClick(int).
     */
    protected void findTopView() {
        title_back = findViewById(R.id.title_back);
        mTvTopTitle = findViewById(R.id.title_tv);
        title_right = findViewById(R.id.title_right);
        title_fl = findViewById(R.id.title_fl);
        // The right icon starts visible; showrighticon can hide it later.
        title_right.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(this);
        mTvTopTitle.setOnClickListener(this);
        title_right.setOnClickListener(this);

    }

    /**
     * All three tab containers route their clicks to this activity's onClick(View).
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

        tab_bottom_measure_ll.setOnClickListener(this);
        tab_bottom_personal_ll.setOnClickListener(this);
        tab_bottom_history_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab branch resets all icons to their untinted images, tints the chosen icon and
        // label with Theme_color, greys the other two labels and then calls the subclass hook.
        // whoselect is updated last, so the guard skips a click on the tab that is already active.
        if (v.getId() == R.id.tab_bottom_measure_ll) {
            if(whoselect != 0) {
                initBottom();
                tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_measure, Theme_color));
                tab_bottom_measure_tv.setTextColor(Theme_color);
                tab_bottom_history_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_personal_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottomMeasureClick();
                whoselect = 0;
            }
        } else if (v.getId() == R.id.tab_bottom_history_ll) {
            if (whoselect != 1) {
                initBottom();
                tab_bottom_history_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_history, Theme_color));
                tab_bottom_history_tv.setTextColor(Theme_color);
                tab_bottom_measure_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_personal_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottomHistoryClick();
                whoselect = 1;
            }
        } else if (v.getId() == R.id.tab_bottom_personal_ll) {
            if (whoselect != 2) {
                initBottom();
                tab_bottom_personal_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_personal_center, Theme_color));
                tab_bottom_personal_tv.setTextColor(Theme_color);
                tab_bottom_measure_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_history_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottomPersonalClick();
                whoselect = 2;
            }
        } else {
            // Any view other than the three tabs is handed to the subclass by its id.
            onClick(v.getId());
        }
    }

    /**
     * Restores the default drawables, so after the caller tints its own tab only that tab shows a
     * tinted icon.
     */
    private void initBottom() {
        tab_bottom_personal_iv.setImageResource(R.mipmap.bodyfat_scale_personal_center);
        tab_bottom_history_iv.setImageResource(R.mipmap.bodyfat_scale_history);
        tab_bottom_measure_iv.setImageResource(R.mipmap.bodyfat_scale_measure);
    }

    protected abstract void initfragment();

    protected abstract void bottomMeasureClick();

    protected abstract void bottomHistoryClick();

    protected abstract void bottomPersonalClick();

    /**
     * 初始化权限
     */
    protected void initPermissions() {
        // onPermissionsOk is called only from the success callback.
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void onPermissionsOk() {
    }

    /**
     * Final, so every subclass gets the same order: view lookup before initView, and data before
     * listeners.
     */
    protected final void init() {
        findTopView();
        findBottomView();
        initView();
        initData();
        initListener();
    }



    /**
     * Receives the ids of clicked views that are not bottom tabs, such as the title views.
     */
    protected abstract void onClick(int viewId);

    /**
     * Return 0 to fall back to getLayoutView.
     */
    protected abstract int getLayoutId();

    /**
     * Used only when getLayoutId returns 0. If this also returns null, setContentView and init are
     * skipped.
     */
    protected View getLayoutView() {
        return null;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Called on the handler's thread for each message posted to mHandler while the activity is
     * still reachable.
     */
    protected abstract void uiHandlerMessage(Message msg);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 监听Back键按下事件:
     * 返回true,表示已完全处理该事件,不再继续传播.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed, and repeat events from a held key go to super.
        // Subclasses change how the screen exits by overriding myFinish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    protected void myFinish(){
        this.finish();
    }

    protected void onTriggerHideKeyBoard(){
        // Casts mContext to Activity, so it relies on mContext having been set in onCreate.
        KeyBoardUtils.hide((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE), (Activity) mContext);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press on an area that no child view consumes hides the soft keyboard.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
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
        // Runs on every stop, so records saved earlier are retried. The database query and the
        // start of each upload happen off the main thread.
        super.onStop();
        // 上传尚未同步的测量记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each record returned for the stored device id is uploaded separately; a null or
                // empty list does nothing.
                List<BodyFatRecord> list = DBHelper.getBodyFat().getAllDataNeedUpDate(SPBroadCastBodyFat.getInstance().getDeviceeId(),
                        -1);
                if(list!= null && list.size() > 0){
                    for(BodyFatRecord bean : list){
                        // Each upload uses the saved login token. On success, the returned data
                        // updates the local row and the saved user body-fat data; onFailed does
                        // nothing.
                        HttpUtil.getHttpUtil().addHistoryRecord(bean, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {
                            @Override
                            public void onSuccess(AddHistoryBean userData) {

                                // A response without data leaves local storage untouched.
                                if(userData.getData() != null) {
                                    DBHelper.getBodyFat().updateBabyDataId(userData.getData());
                                    UserDataHelper.getInstance().saveUserBodyFat(userData.getData(), DBHelper.getInstance().findUserId(userData.getData().getSubUserId()));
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
        // Disconnects all devices and drops the reference, so a second call does nothing.
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
            mBluetoothService = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scanning stops before the service is released; then the theme receiver is unregistered
        // and queued handler messages are cleared.
        stopScanBle();
        unbindServices();
        unregisterBroadcast();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A zero iconColor keeps the current back icon. The title background colour is also applied to
     * the status bar.
     */
    public void setTitle(CharSequence title, int titleViewColor, int titleTextColor, int iconColor) {
        mTvTopTitle.setText(title);
        mTvTopTitle.setTextColor(titleTextColor);
        title_fl.setBackgroundColor(titleViewColor);
        if(iconColor !=0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, iconColor));
        }
        changstatusBar(titleViewColor);
    }

    /**
     * The back and right icons are shown or hidden together; resid is used only when showing them.
     */
    public void showrighticon(boolean isshow,int resid) {
        if (isshow) {
            title_right.setVisibility(View.VISIBLE);
            title_back.setVisibility(View.VISIBLE);
            title_right.setImageResource(resid);
        } else {
            title_back.setVisibility(View.GONE);
            title_right.setVisibility(View.GONE);
        }
    }

    public void showlighticon(boolean isshow) {
        if (isshow) {
            title_back.setVisibility(View.VISIBLE);
        } else {
            title_back.setVisibility(View.GONE);
        }
    }

    /**
     * 主题改变的通知
     */
    private void registerBroadcast() {
        // The receiver is created once and reused; it calls chagnethem when the theme action
        // arrives.
        if (chageThemeBroadcast == null) {
            chageThemeBroadcast = new ChageThemeBroadcast(new ChageThemeBroadcast.ChageThemeCallback() {
                @Override
                public void tochageTheme(){
                    chagnethem();
                }
            });
        }
        IntentFilter intentFilter = new IntentFilter();
        // Only this action string triggers a theme change.
        intentFilter.addAction("cn.net.zalvotia.modulebodyfatscale.Broadcast.ChageTheme");
        registerReceiver(chageThemeBroadcast, intentFilter);
    }

    protected void chagnethem(){
        // Re-reads the saved index, then clears the title, paints the title bar in the new colour
        // with white text and a white back icon, hides both title icons and retints the personal
        // tab.
        Theme_color = mycolor[SPBroadCastBodyFat.getInstance().getThemeColor()];
        setTitle("",Theme_color,getResources().getColor(R.color.white),getResources().getColor(R.color.white));
        showrighticon(false,0);
        tab_bottom_personal_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_personal_center, Theme_color));
        tab_bottom_personal_tv.setTextColor(Theme_color);
    }

    private void unregisterBroadcast() {
        // Relies on registerBroadcast having run in onCreate.
        unregisterReceiver(chageThemeBroadcast);
    }

    public void changstatusBar(int color){
        Window window = getWindow();
        // Translucent status is cleared and system bar background drawing is enabled, so that
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
            // Adding the opaque alpha term forces full opacity; for example, 0x00336699 becomes
            // 0xFF336699.
            window.setStatusBarColor(Color.argb(0xff, 0, 0, 0) + color);
        }
    }


    private void setRefreshThirdShard() {
        // Runs only when the Fitbit link is enabled. The saved token JSON is parsed; if that
        // yields null, nothing happens, otherwise the refresh token is exchanged for a new one. On
        // success the new token is saved under the same key and the link stays on; an error or a
        // cancel turns the link off.
        if (SPBroadCastBodyFat.getInstance().IsOpenFitBit()) {
            String json = SPBroadCastBodyFat.getInstance().getString("bitfittoken");
            FitbitToken fitbitToken = JsonHelper.transToObject(json, FitbitToken.class);
            if (fitbitToken == null) {
                return;
            }
            FitbitUtils.getInstance().refreshToken(fitbitToken.getRefresh_token(), new PlatformActionListener<FitbitToken>() {
                @Override
                public void onComplete(FitbitToken fitbitToken1) {
                    SPBroadCastBodyFat.getInstance().saveIsOpenFitBit(true);
                    SPBroadCastBodyFat.getInstance().saveString("bitfittoken", fitbitToken1.toString());
                }

                @Override
                public void onError(int errorCode) {
                    SPBroadCastBodyFat.getInstance().saveIsOpenFitBit(false);
                }

                @Override
                public void onCancel(int t) {
                    SPBroadCastBodyFat.getInstance().saveIsOpenFitBit(false);
                }
            });
        }

    }
}
