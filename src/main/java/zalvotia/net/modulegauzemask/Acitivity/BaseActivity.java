/*
 * Base for the mask screens. It applies the saved language when the context is attached. In
 * onCreate it sets the subclass layout, then loads the device whose id SPMask holds
 * (BaseAppActivity writes that id). Only when that device exists does it set up the toolbar and
 * status bar, lock the screen to portrait, and call initView and then initData. Handler messages
 * reach uiHandlerMessage. The toolbar home item calls myFinish, and the right item calls
 * onClickRight.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import zalvotia.net.modulegauzemask.R;
import zalvotia.net.modulegauzemask.Utils.SPMask;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {
    protected TextView tv_public_title;
    protected Toolbar tb_public_title;
    /**
     * Created during field initialization, before onCreate. It holds the activity only weakly, so
     * queued messages do not keep a finished activity alive.
     */
    protected Handler mHandler = new MyHandler(this);
    protected Device mDevice;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(base, SP.getInstance().getLanguageId()));
    }

    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//实现状态栏图标和文字颜色为暗色
        }
    }

    protected abstract int getLayout();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        SPMask.init(this);
        mDevice = DBHelper.getInstance().findDevice(SPMask.getInstance().getDeviceId());
        // When no device is found, the screen keeps only its layout: the title fields stay null,
        // and initView and initData never run.
        if(mDevice==null){
            return;
        }
        // Must run before initView, because subclasses such as DeviceActivity use tv_public_title
        // there.
        findTopView();
        initWindows();
        initView();
        initData();
    }

    private void findTopView() {
        tb_public_title = (Toolbar) findViewById(R.id.tb_public_title);
        tv_public_title = (TextView) findViewById(R.id.tv_public_title);
        tb_public_title.setTitle("");
        setSupportActionBar(tb_public_title);
        changstatusBar(getResources().getColor(R.color.public_bg));
    }

    private void changstatusBar(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            int iColor = Color.argb(0xdd, 0, 0, 0) + color;
            window.setStatusBarColor(iColor);


        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<BaseActivity> mActivity;

        MyHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            myFinish();
            return true;
        }
        if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            // Returns false after handling, unlike the home branch.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void myFinish() {
        finish();
    }

    protected abstract void onClickRight();


    protected abstract void initData();

    protected abstract void initView();
}
