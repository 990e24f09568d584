/*
 * Does the same setup as BaseActivity for screens built on the Bluetooth library's
 * BleBaseActivity: it applies the saved language in attachBaseContext, hides and darkens the
 * status bar, and sets mContext and mActivity in onCreate for dp2px. The service callbacks and
 * unbindServices have empty bodies, so subclasses override only the ones they need.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;
import com.normevik.bluetoothlib.BleBaseActivity;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

public abstract class BaseBleActivity extends BleBaseActivity {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
    }

    /**
     * Left empty, so the service connecting has no effect here.
     */
    @Override
    public void onServiceSuccess() {

    }

    @Override
    public void onServiceErr() {

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    public void unbindServices() {

    }

    protected int dp2px(float dp) {
        // Reads density through mContext, so call it only after onCreate has set mContext.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
