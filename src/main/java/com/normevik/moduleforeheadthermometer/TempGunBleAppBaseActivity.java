/*
 * Bluetooth variant of the base activity, on top of BleBaseActivity. It keeps the same portrait
 * window, layout choice, fixed init order, back handling and weakly held message handler. It also
 * applies the stored language to the base context before anything else. It puts a Bluetooth
 * permission check in front of scanning: startScanBle records the timeout and asks for
 * permissions, and only the success callback passes that timeout on to the parent's scan.
 */
package com.normevik.moduleforeheadthermometer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.KeyBoardUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

public abstract class TempGunBleAppBaseActivity extends BleBaseActivity {


    protected String TAG = getClass().getName();
    protected Context mContext;

    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;

    /**
     * Bound to the constructing thread's looper; it reaches the activity only through a weak
     * reference.
     */
    protected Handler mHandler = new MyHandler(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource loaded later uses the language id stored in SP.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A nonzero layout id wins over getLayoutView. With neither, nothing is set up and
        // mContext stays null.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            SaveActivityData(savedInstanceState);
            // mContext and saved state are in place before init, so the hooks can use both.
            mContext = this;
            init();
        } else if (getLayoutView() != null) {
            initWindows();
            setContentView(getLayoutView());
            SaveActivityData(savedInstanceState);
            mContext = this;
            init();
        }
    }

    /**
     * 初始化窗口
     */
    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    /**
     * 获取布局 Id
     * @return 布局文件Id
     */
    protected abstract int getLayoutId();
    protected View getLayoutView(){
        return null;
    }

    /**
     * Final so the title bar is always found before initView, addInit before the other hooks.
     */
    protected final void init() {
        findTopView();
        addInit();
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化自定义
     */
    protected void addInit() {

    }

    protected void SaveActivityData(Bundle savedInstanceState) {

    }

    /**
     * 查找顶部标题栏控件
     */
    protected void findTopView() {
        // Both views are optional; without tb_public_title no action bar is installed.
        mToolbar = (Toolbar) this.findViewById(R.id.tb_public_title);
        mTvTopTitle = (TextView) this.findViewById(R.id.tv_public_title);
        if (mToolbar != null) {
            //清空默认的标题
            mToolbar.setTitle("");
            //使Toolbar充当ActionBar
            setSupportActionBar(mToolbar);
        }
    }

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up arrow and right-hand image go through myFinish and onClickRight, which subclasses
        // override.
        if (id == android.R.id.home) {
            myFinish();
            return true;
        } else if (id == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onClickRight() {

    }
    /**
     * Timeout kept until the permission result arrives. A second scan request before then
     * overwrites it, and the scan uses the latest value.
     */
    private long mTimeOut;
    @Override
    protected void startScanBle(long timeout) {
        mTimeOut = timeout;
        initPermissions();
    }

    protected void initPermissions() {
        CheckBluetoothPermissionUtils checkPermission = new CheckBluetoothPermissionUtils(TempGunBleAppBaseActivity.this);
        // Only the success callback is overridden here, so when permissions are not granted no
        // scan starts from this path.
        checkPermission.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }

    /**
     * Subclasses may override to act on the grant; calling super here starts the actual scan with
     * the stored timeout.
     */
    protected void onPermissionsOk(){
        super.startScanBle(mTimeOut);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is taken over; repeats fall to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 关闭调用
     */
    protected void myFinish() {
        finish();
    }

    protected void onTriggerHideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Relies on mContext having been assigned in onCreate.
        KeyBoardUtils.hide(imm, (Activity) mContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the activity only when no view consumed them, so a tap on empty space
        // hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTriggerHideKeyBoard();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token clears all pending callbacks and messages before the activity goes
            // away.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<TempGunBleAppBaseActivity> mActivity;

        MyHandler(TempGunBleAppBaseActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped if the activity has already been collected.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }


}
