/*
 * Base activity for screens with a top title bar and an optional three-tab bottom bar (measure,
 * history, personal). onCreate stores the device id from the intent, resolves the theme colour,
 * and sets content from either a layout id or a view. It then runs a fixed init chain and finally
 * initfragment, with the measure tab highlighted. Clicks on the tabs switch highlighting and call
 * the matching abstract hook; every other click reaches onClick(int). A registered broadcast
 * re-applies the theme, messages posted to mHandler are forwarded to uiHandlerMessage, and each
 * onStop uploads pending body-fat records on a background thread.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.Manifest;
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

import androidx.appcompat.app.AppCompatActivity;

import cn.net.zalvotia.wifibodyfatscale.Bean.AddHistoryBean;
import cn.net.zalvotia.wifibodyfatscale.Broadcast.ChageThemeBroadcast;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import com.normevik.modulebase.widget.AnimationTextView;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.KeyBoardUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BodyFatBleAppBaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected String TAG = getClass().getName();
    protected Context mContext;

    /**
     * Created at field initialisation, so it exists before onCreate. Subclasses post to it, and
     * onDestroy clears its queue.
     */
    protected Handler mHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive.
     * A message handled after the activity has been collected is dropped silently.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BodyFatBleAppBaseActivity> mActivity;

        MyHandler(BodyFatBleAppBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }


    protected AnimationTextView mTvTopTitle;
    protected ImageView title_back;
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

    protected int Theme_color;
    protected int[] mycolor;
    private ChageThemeBroadcast chageThemeBroadcast;

    /**
     * Device id for this screen, taken from the intent or the stored value. It is written back to
     * storage so later reads, such as the onStop upload query, use the same id.
     */
    protected long deviceid;
    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private final int PERMISSION = 101;
    protected final int LOCATION_SERVER = 102;
    private HintDataDialog mHintDataDialog = null;
    public String mac = "00:00:00:00:00";
    protected boolean IsNeedScan = true;

    protected abstract int getLayoutId();

    /**
     * Used only when getLayoutId returns 0. If both give nothing, no content is set, init never
     * runs and mContext stays null.
     */
    protected View getLayoutView() {
        return null;
    }

    protected void SaveActivityData( Bundle savedInstanceState) {
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void onClick(int id);

    protected abstract void initfragment();

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * 测量按钮点击跳转
     */
    protected abstract void bottom_measure_click();

    /**
     * 历史按钮点击跳转
     */
    protected abstract void bottom_history_click();

    /**
     * 个人中心按钮点击跳转
     */
    protected abstract void bottom_personal_click();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase,
                SP.getInstance().getLanguageId()));
    }

    /**
     * Index of the highlighted tab: 0 is measure, 1 is history, 2 is personal. It starts at 0 to
     * match the measure tab tinted at the end of onCreate.
     */
    private int whoselect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiSPbodyfat.init(this);

        // Registered before any subclass code runs and unregistered in onDestroy, so a theme
        // change broadcast can arrive at any time in between.
        registerBroadcast();
        // A missing "device_id" extra keeps the currently stored device id.
        deviceid = getIntent().getLongExtra("device_id", WifiSPbodyfat.getInstance().getDeviceeId());
        WifiSPbodyfat.getInstance().setDeviceId(deviceid);
        mycolor = getResources().getIntArray(R.array.theme_color);
        Theme_color = mycolor[WifiSPbodyfat.getInstance().getThemeColor()];
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            // Called after setContentView but before init, so subclasses can restore saved state
            // before initView and initData use it.
            SaveActivityData( savedInstanceState);
            mContext = this;
            init();
        } else if (getLayoutView() != null) {
            initWindows();
            setContentView(getLayoutView());
            SaveActivityData( savedInstanceState);
            mContext = this;
            init();
        }

        // The tab bar is optional; a layout without it skips this initial tint.
        if (tab_bottom_measure_iv != null) {
            tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_measure, Theme_color));
            tab_bottom_measure_tv.setTextColor(Theme_color);
        }
        // Runs last, after the init chain and the tab tint, so fragments can rely on views and
        // data that are already set up.
        initfragment();
    }


    /**
     * Final, so the order is fixed: views are looked up before initView, data is loaded before
     * listeners are attached.
     */
    protected final void init() {

        findTopView();
        findBottomView();
        initView();
        initData();
        initListener();

    }

    /**
     * The title views are required in every layout; a missing one throws when its listener is set.
     * The right icon starts out visible.
     */
    protected void findTopView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        mTvTopTitle = (AnimationTextView) findViewById(R.id.title_tv);
        title_right = (ImageView) findViewById(R.id.title_right);
        title_fl = (FrameLayout) findViewById(R.id.title_fl);
        title_right.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(this);
        mTvTopTitle.setOnClickListener(this);
        title_right.setOnClickListener(this);
    }

    protected void findBottomView() {
        tab_bottom_history_ll = (LinearLayout) findViewById(R.id.tab_bottom_history_ll);
        tab_bottom_personal_ll = (LinearLayout) findViewById(R.id.tab_bottom_personal_ll);
        tab_bottom_measure_ll = (LinearLayout) findViewById(R.id.tab_bottom_measure_ll);

        tab_bottom_history_iv = (ImageView) findViewById(R.id.tab_bottom_history_iv);
        tab_bottom_measure_iv = (ImageView) findViewById(R.id.tab_bottom_measure_iv);
        tab_bottom_personal_iv = (ImageView) findViewById(R.id.tab_bottom_personal_iv);

        tab_bottom_history_tv = (TextView) findViewById(R.id.tab_bottom_history_tv);
        tab_bottom_measure_tv = (TextView) findViewById(R.id.tab_bottom_measure_tv);
        tab_bottom_personal_tv = (TextView) findViewById(R.id.tab_bottom_personal_tv);

        // The tab bar is treated as all or nothing: when the measure row exists, the history and
        // personal rows are assumed to exist too.
        if (tab_bottom_measure_ll != null) {
            tab_bottom_measure_ll.setOnClickListener(this);
            tab_bottom_personal_ll.setOnClickListener(this);
            tab_bottom_history_ll.setOnClickListener(this);
        }
    }

    /**
     * Tapping the tab that is already selected does nothing, so its hook is not called again. For
     * example, with whoselect at 1, tapping history is ignored, while tapping measure resets all
     * icons, tints measure, greys the other two labels, calls bottom_measure_click and sets
     * whoselect to 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_bottom_measure_ll) {
            if (whoselect != 0) {

                initBottom();
                tab_bottom_measure_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_measure, Theme_color));
                tab_bottom_measure_tv.setTextColor(Theme_color);
                tab_bottom_history_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_personal_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottom_measure_click();
                whoselect = 0;
            }
        } else if (v.getId() == R.id.tab_bottom_history_ll) {
            if (whoselect != 1) {
                initBottom();
                tab_bottom_history_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_history, Theme_color));
                tab_bottom_history_tv.setTextColor(Theme_color);
                tab_bottom_measure_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_personal_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottom_history_click();
                whoselect = 1;
            }
        } else if (v.getId() == R.id.tab_bottom_personal_ll) {
            if (whoselect != 2) {
                initBottom();
                tab_bottom_personal_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_personal_center, Theme_color));
                tab_bottom_personal_tv.setTextColor(Theme_color);
                tab_bottom_measure_tv.setTextColor(getResources().getColor(R.color.font_2));
                tab_bottom_history_tv.setTextColor(getResources().getColor(R.color.font_2));
                bottom_personal_click();
                whoselect = 2;
            }
        } else {
            // Any view other than the three tabs, such as the title views, goes to the subclass's
            // onClick(int).
            onClick(v.getId());
        }
    }

    /**
     * Puts all three tab icons back to their untinted resources, so the caller only needs to tint
     * the newly selected one.
     */
    private void initBottom() {
        tab_bottom_personal_iv.setImageResource(R.mipmap.bodyfat_scale_personal_center);
        tab_bottom_history_iv.setImageResource(R.mipmap.bodyfat_scale_history);
        tab_bottom_measure_iv.setImageResource(R.mipmap.bodyfat_scale_measure);
    }

    public void startActivity(Class<?> cls) {
        Intent mIntent = new Intent(this, cls);
        this.startActivity(mIntent);
    }

    public void startActivityforreslut(Class<?> cls, int forResult) {
        Intent mIntent = new Intent(this, cls);
        this.startActivityForResult(mIntent, forResult);
    }

    /**
     * Adds one extra, int here and String in the next overload, under a key chosen by the caller.
     */
    public void startActivityforreslut(Class<?> cls, int forResult, String
            name, int pos) {
        Intent mIntent = new Intent(this, cls);
        mIntent.putExtra(name, pos);
        this.startActivityForResult(mIntent, forResult);
    }

    public void startActivityforreslut(Class<?> cls, int forResult, String
            name, String pos) {
        Intent mIntent = new Intent(this, cls);
        mIntent.putExtra(name, pos);
        this.startActivityForResult(mIntent, forResult);
    }


    /**
     * 初始化页面常用设置
     */
    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Only the first back press is handled; held-down repeats go to super. Routing through
        // myFinish lets subclasses replace plain finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected void myFinish() {
        finish();
    }

    /**
     * 输入法隐藏
     */
    protected void onTriggerHideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Relies on mContext, which onCreate sets only when a layout was applied.
        KeyBoardUtils.hide(imm, (Activity) mContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent receives only touches that no view consumed. In effect, a tap on empty
        // space hides the keyboard.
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
        // Upload records not yet synced to the server
        new Thread(new Runnable() {
            @Override
            public void run() {


                // Selects records for the current stored device id that still need uploading. Each
                // record is then sent separately with the saved token.
                List<BodyFatRecord> dataNeedUpDate = DBHelper.getBodyFat().getAllDataNeedUpDate(WifiSPbodyfat.getInstance().getDeviceeId(), -1L);
                if (dataNeedUpDate != null && dataNeedUpDate.size() > 0) {
                    for (final BodyFatRecord record : dataNeedUpDate
                            ) {
                        HttpUtil.getHttpUtil().addHistoryRecord(record, SP.getInstance().getToken(), new HttpUtil.ResultCallback<AddHistoryBean>() {
                            @Override
                            public void onSuccess(AddHistoryBean response) {
                                // On success, the server's returned record updates the local row's
                                // id and is saved for the user found from the record's sub-user
                                // id. A null data or a failure leaves local data untouched.
                                if (response.getData() != null) {
                                    DBHelper.getBodyFat().updateBabyDataId(response.getData());
                                    UserDataHelper.getInstance().saveUserBodyFat(response.getData(), DBHelper.getInstance().findUserId(record.getSubUserId()));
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
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        if (mHandler != null) {
            // The null token removes every pending message and callback, so uiHandlerMessage is
            // not called after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void finish() {
        super.finish();

    }


    /**
     * bodler colours both the title frame and the status bar. A back value of 0 keeps the current
     * back icon untinted.
     */
    public void setTitle(CharSequence location, int bodler, int color, int back) {
        mTvTopTitle.setText(location);
        mTvTopTitle.setTextColor(color);
        title_fl.setBackgroundColor(bodler);
        if (back != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, back));
        }
        changstatusBar(bodler);
    }

    public void setTitle(CharSequence location, int bodler, int color, int back, int textsize) {
        mTvTopTitle.setText(location);
        mTvTopTitle.setTextColor(color);
        // TextView.setTextSize(float) interprets the value in sp units.
        mTvTopTitle.setTextSize(textsize);
        title_fl.setBackgroundColor(bodler);
        if (back != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, back));
        }
        changstatusBar(bodler);
    }

    /**
     * Shows or hides both title icons together. icon is applied only when showing.
     */
    public void showrighticon(boolean ishow, int icon) {
        if (ishow) {
            title_right.setVisibility(View.VISIBLE);
            title_back.setVisibility(View.VISIBLE);
            title_right.setImageResource(icon);
        } else {
            title_back.setVisibility(View.GONE);
            title_right.setVisibility(View.GONE);
        }

    }

    public void showlighticon(boolean ishow) {
        if (ishow) {
            title_back.setVisibility(View.VISIBLE);
        } else {
            title_back.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the stored theme index into Theme_color and applies it to the title bar with an
     * empty title and white text and back icon. It then hides both title icons. Only the personal
     * tab is re-tinted; the other tabs keep their old colours.
     */
    protected void chagnethem() {

        setTitle("", Theme_color = (mycolor[WifiSPbodyfat.getInstance().getThemeColor()]), getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        showrighticon(false, 0);
        if (tab_bottom_personal_iv != null) {
            tab_bottom_personal_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.bodyfat_scale_personal_center, Theme_color));
            tab_bottom_personal_tv.setTextColor(Theme_color);
        }

    }

    //注册接收广播
    private void registerBroadcast() {
        // The receiver is created only once, but it is registered again on every call.
        if (chageThemeBroadcast == null) {
            chageThemeBroadcast = new ChageThemeBroadcast(new ChageThemeBroadcast.ChageThemeCallback() {
                @Override
                public void tochageTheme() {
                    chagnethem();
                }
            });
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.net.zalvotia.wifibodyfatscale.Broadcast.ChageTheme");
        registerReceiver(chageThemeBroadcast, filter);
    }

    //取消注册广播
    private void unregisterBroadcast() {
        unregisterReceiver(chageThemeBroadcast);
    }

    public void changstatusBar(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Adds integers rather than combining channels. For a colour with zero alpha such as
            // 0x00336699, the result is 0xDD336699, which is partly transparent, unlike the fully
            // opaque value used by BaseActivity.
            window.setStatusBarColor(Color.argb(221, 0, 0, 0) + color);
        }
    }

}
