/*
 * Base class for the app's Bluetooth screens. It applies the stored language before resources
 * load, sets the content from a layout id or a view, and then runs a fixed setup sequence that
 * subclasses fill in. The toolbar home arrow and the back key both go to myFinish, and the right
 * toolbar item goes to onClickRight. A touch down on empty space hides the keyboard. Messages
 * posted to mHandler are forwarded to uiHandlerMessage while the activity is still reachable, and
 * any that are still queued are dropped in onDestroy.
 */
package com.normevik.sphygmometer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public abstract class SphyBleAppBaseActivity extends BleBaseActivity {
    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    protected String TAG = this.getClass().getName();
    protected Toolbar mToolbar;
    protected TextView mTvTopTitle;
    protected Handler mHandler;
    protected Context mContext;

    public SphyBleAppBaseActivity() {
        // Created in the constructor rather than in onCreate, so the handler exists for the whole
        // lifetime and is tied to the looper of the thread that constructs the activity.
        this.mHandler = new MyHandler(this);
    }

    /**
     * Return 0 to make onCreate fall back to getLayoutView.
     */
    protected abstract int getLayoutId();

    /**
     * Consulted only when getLayoutId returns 0; with the null default nothing is shown and init
     * never runs.
     */
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is swapped before the base context is attached, so every string this activity
        // resolves uses the language id stored in SP.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the id is 0 and the view is null, no content is set and none of the init hooks run.
        // getLayoutView is called twice in that branch, once to test it and once to set it.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            // Runs after the content is set but before mContext and init, so a subclass can
            // restore saved state before its views are filled.
            SaveActivityData(savedInstanceState);
            this.mContext = this;
            init();
        } else if (getLayoutView() != null) {
            initWindows();
            setContentView(getLayoutView());
            SaveActivityData(savedInstanceState);
            this.mContext = this;
            init();
        }
    }

    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The light status bar flag is applied only from API 23 up.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Final, so the order cannot change: the toolbar lookup, the extra hook, views, data, then
     * listeners. This lets initData rely on fields that initView has set.
     */
    protected final void init() {
        findTopView();
        addInit();
        initView();
        initData();
        initListener();

    }

    protected void addInit() {

    }

    protected void SaveActivityData(Bundle savedInstanceState) {

    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Both ids are optional, so a layout without them leaves mToolbar and mTvTopTitle null, and
     * subclasses must null-check them. The toolbar title is blanked so that only the separate
     * TextView shows a title.
     */
    protected void findTopView() {
        mToolbar = (Toolbar) findViewById(R.id.tb_public_title);
        mTvTopTitle = (TextView) findViewById(R.id.tv_public_title);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }


    protected void initPermissions() {
        // Only the success callback is handled, so onPermissionsOk runs only once the permissions
        // are granted.
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                onPermissionsOk();
            }
        });
    }

    protected void onPermissionsOk() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * 监听各种点击的按钮
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            myFinish();
            return true;
        } else if (itemId == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for repeat count 0 means holding the key finishes the screen once, and
        // returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void myFinish() {
        finish();
    }

    protected void onClickRight() {

    }

    /**
     * 触发隐藏键盘
     */
    protected void onTriggerHideKeyBoard() {
        KeyBoardUtils.hide((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), (Activity) mContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here, so tapping empty space hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTriggerHideKeyBoard();
        }
        return super.onTouchEvent(event);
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
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token clears every pending message and callback, so uiHandlerMessage is not
            // called after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a destroyed
     * activity alive; messages arriving after it has been collected are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SphyBleAppBaseActivity> mActivity;

        MyHandler(SphyBleAppBaseActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.mActivity.get() == null) {
                return;
            }
            this.mActivity.get().uiHandlerMessage(msg);
        }
    }

    /**
     * handler处理消息
     */
    protected abstract void uiHandlerMessage(Message msg);

}
