/*
 * Full-screen host for the brewing flow: it places one CoffeeBrewFragment in frame_layout and
 * sends both the close icon and the system back key through onBack, which asks for confirmation
 * before leaving. What the dialog offers depends on whether the fragment reports it is on its last
 * step. On that step, confirming advances the fragment to end the brew and cancelling closes the
 * screen. On any other step, confirming closes the screen without saving. When the activity is
 * destroyed it sends a local broadcast that sets the brew mode back to 0.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.fragment.CoffeeBrewFragment;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.ScreenUtil;

public class CoffeeBrewActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout cons_top;
    private ImageView iv_close;
    /**
     * Null until showBrewFragment first runs, and again briefly inside reloadBrewFragment.
     */
    private CoffeeBrewFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_brew);
        cons_top = findViewById(R.id.cons_top);
        iv_close = findViewById(R.id.iv_close);
        ScreenUtil.setViewTopMargin(cons_top);
        iv_close.setOnClickListener(this);
        showBrewFragment();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {
            onBack();

        }

    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, whichever way the screen was left, and before super.onDestroy.
        Intent intent = new Intent("BROADCAST_ACTION_SET_BREW_MODE");
        intent.putExtra("BROADCAST_BREW_MODE", 0);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        super.onDestroy();
    }

    /**
     * 刷新冲煮页面
     */
    public void reloadBrewFragment() {
        // Removing the old instance and nulling the field makes showBrewFragment build a new
        // fragment rather than show the old one again.
        getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        mFragment = null;
        showBrewFragment();
    }

    /**
     * 显示冲煮页面
     */
    private void showBrewFragment() {
        if (mFragment == null) {
            mFragment = new CoffeeBrewFragment();
        }
        // A fragment that is already attached is only shown and told to refresh. Otherwise it is
        // added, which always happens on the first call from onCreate. commitAllowingStateLoss
        // lets these transactions run even after state is saved, but the change may then be lost
        // on restore.
        if (mFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(mFragment).commitAllowingStateLoss();
            mFragment.refresh();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, mFragment).commitAllowingStateLoss();
        }

    }

    private void onBack() {
        // With no fragment there is nothing to interrupt, so the screen closes at once.
        if (mFragment != null) {
            if (mFragment.isLastStep()) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.coffee_interrupt_brew),
                        getResources().getString(R.string.coffee_cur_need_save), new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                //结束冲煮
                                mFragment.clickNextStep();
                            }

                            @Override
                            public void onCancel() {
                                //结束页面
                                finish();
                            }
                        });
            } else {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.coffee_interrupt_brew),
                        getResources().getString(R.string.coffee_exit_not_save), new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                //结束页面
                                finish();
                            }

                            // Cancelling here keeps the user on the current step.
                            @Override
                            public void onCancel() {
                            }
                        });
            }
        } else {
            finish();
        }
    }
}
