/*
 * Shared base for the app's non-Bluetooth screens: it fixes the locale before the context
 * attaches, then in onCreate loads the layout, reads the saved device id, locks the window to
 * portrait and builds the shared toolbar before handing off to the subclass's initView and
 * initData, in that order. Subclasses supply the layout id, their view and data setup, a handler
 * for posted messages and the toolbar's right-button action. Back presses and the toolbar home
 * button both go through myFinish, so a subclass can change how every exit behaves in one place.
 */
package zalvotia.net.toothbrush.Activity;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;

import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Built during construction, so it binds to the Looper of the thread that creates the
     * activity; messages posted to it end up in uiHandlerMessage.
     */
    protected Handler mHandler = new MyHandler(this);
    protected Toolbar tb_public_title;
    protected TextView tv_public_title;
    protected long deviceid;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Each branch passes the stored id through unchanged, so 0, 1 and any other value all
        // reach setDefaultLanguage with the same number.
        int id = SP.getInstance().getLanguageId();
        switch (id) {
            case 0:
                super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, 0));
                break;
            case 1:
                super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, 1));
                break;
            default:
                super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, id));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SPToothbrush must be initialised before getInstance is used two lines below.
        SPToothbrush.init(this);
        // The layout has to be set before findTopView, because findViewById searches only the
        // inflated content.
        setContentView(getLayoutId());
        deviceid = SPToothbrush.getInstance().getDeviceeId();
        //初始化设置窗口状态换
        initWindows();
        // Runs after initWindows, so the status bar colour set here is applied on top of the
        // light-status-bar flag.
        findTopView();
        initView();
        initData();


    }

    /**
     * Every layout used with this base must contain tb_public_title and tv_public_title; a missing
     * one makes the setText or setTitle call fail with a null reference. Both titles are cleared
     * so nothing shows until a subclass fills tv_public_title.
     */
    private void findTopView() {
        tb_public_title = (Toolbar) findViewById(R.id.tb_public_title);
        tv_public_title = (TextView) findViewById(R.id.tv_public_title);
        tv_public_title.setText("");
        tb_public_title.setTitle("");
        setSupportActionBar(tb_public_title);

        tb_public_title.setBackgroundColor(getResources().getColor(R.color.public_white));
        changstatusBar(getResources().getColor(R.color.public_white));

    }


    public void changstatusBar(int color) {
        Window window = getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This is plain int addition, not a colour blend: 0xDD000000 + 0x00112233 gives
            // 0xDD112233, which keeps the RGB of the argument with alpha 0xDD.
            window.setStatusBarColor(Color.argb(0xdd, 0, 0, 0) + color);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {// 返回键
            myFinish();
            return true;
        } else if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            // Returns false after running the right-button action, so the framework is told the
            // item was not consumed.
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，同时没有重复
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Only the first key-down event of a press triggers an exit; auto-repeat events from a
            // held key fall through to super.
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single exit point for both the home button and the back key; override it to save or confirm
     * before leaving.
     */
    protected void myFinish() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    protected abstract int getLayoutId();


    protected void initWindows() {
        // Portrait is requested on every screen, and on API 23 and up the light-status-bar flag
        // asks for dark status icons against the white bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void onClickRight();


    /**
     * Holds the activity only weakly, so a queued message cannot keep a finished activity alive;
     * once the activity has been collected, messages are dropped without being handled.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseActivity> mActivity;

        MyHandler(BaseActivity activity) {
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

}
