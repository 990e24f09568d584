/*
 * onCreate fixes the setup order for every subclass. The context is wrapped with the saved
 * language first. The device id, theme colour and layout follow, then the title bar. Finally
 * initView, initData, initListener and initfragment run in that order, so views exist by initData.
 * The back arrow finishes the page; every other click reaches onClick(int) with the view's id.
 */
package cn.net.zalvotia.modulebodyfatscale.Wifi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

/**
 * Wi-Fi秤配网各页面(连接中、Wi-Fi列表、输入密码、配网)的基类:绑定蓝牙服务,标题栏(返回、标题),
 * 以及把消息交给 uiHandlerMessage 的 mHandler。
 * 这些页面借用测量主页已连上的设备(BodyfatbleUtils),所以离开时不断开设备。
 */
public abstract class BodyFatBleWifiBaseActivity extends BleBaseActivity implements View.OnClickListener {

    protected Context mContext;
    /**
     * Created during field initialisation; messages still queued are dropped in onDestroy.
     */
    protected Handler mHandler = new MyHandler(this);
    /**
     * From the device_id extra, or the saved default device when the extra is absent.
     */
    protected long deviceid;
    /**
     * A colour picked from the theme_color array by the saved index; it paints the title bar.
     */
    protected int Theme_color;
    private View title_back;
    private TextView title_tv;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before attachment makes getString on these pages return text in the saved
        // language.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the SPbodyfat.getInstance calls below.
        SPbodyfat.init(this);
        mContext = this;
        deviceid = getIntent().getLongExtra("device_id", SPbodyfat.getInstance().getDeviceeId());
        Theme_color = getResources().getIntArray(R.array.theme_color)[SPbodyfat.getInstance().getThemeColor()];
        // Must come before the lookups; a layout without title_back or title_fl makes the lines
        // below throw NullPointerException.
        setContentView(getLayoutId());
        title_back = findViewById(R.id.title_back);
        title_tv = findViewById(R.id.title_tv);
        View title_fl = findViewById(R.id.title_fl);
        title_fl.setBackgroundColor(Theme_color);
        title_back.setOnClickListener(this);
        initView();
        initData();
        initListener();
        initfragment();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initfragment();

    /**
     * Gets the id of any clicked view other than the back arrow, but only for views whose listener
     * is this activity.
     */
    protected abstract void onClick(int id);

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        } else {
            onClick(v.getId());
        }
    }

    /**
     * Usable only after onCreate has found title_tv, that is from initView on.
     */
    public void setTitle(String title) {
        title_tv.setText(title);
    }

    /**
     * 设备属于测量主页,这里不断开
     */
    @Override
    public void unbindServices() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback.
        mHandler.removeCallbacksAndMessages(null);
    }

    private static class MyHandler extends Handler {
        private final WeakReference<BodyFatBleWifiBaseActivity> mActivity;

        MyHandler(BodyFatBleWifiBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BodyFatBleWifiBaseActivity activity = mActivity.get();
            // Messages that arrive after the page has been collected are dropped.
            if (activity != null) {
                activity.uiHandlerMessage(msg);
            }
        }
    }
}
