/*
 * Hosts the history list fragment for one device and member and owns the edit button in the
 * toolbar menu. initData builds the fragment from the intent extras. The edit state lives in
 * mEditMode and mShowEdit, and refreshEditItem pushes it to the menu item, both when the menu is
 * created and whenever the state changes. showEditImage, hideEditImage and update are public, so
 * other code can drive the button and announce deletions.
 */
package com.normevik.moduleforeheadthermometer.activity.record;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.TempGunAppBaseActivity;

/**
 * 额温历史记录:显示一个设备、一个成员的全部额温记录(TempGunRecordListFragment),
 * 标题栏右边的按钮进入/退出编辑(勾选删除)。
 * Started from the home screen with the extras device_id and subUserId.
 */
public class TempGunRecordActivity extends TempGunAppBaseActivity {
    private TempGunRecordListFragment mListFragment;
    private MenuItem mEditItem;
    private boolean mEditMode = false;
    /**
     * The list may ask to show or hide the edit button before the menu exists.
     */
    private boolean mShowEdit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_gun_record;
    }

    @Override
    protected void initView() {
        // The layout may lack a title view or an action bar, so each is checked.
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.forehead_thermometer_history_title);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void initData() {
        // Missing extras become -1 and are passed on unchanged.
        long deviceId = getIntent().getLongExtra("device_id", -1);
        long subUserId = getIntent().getLongExtra("subUserId", -1);
        mListFragment = TempGunRecordListFragment.newInstance(deviceId, subUserId);
        // commitNow attaches the fragment at once, so it exists before the first tap on the menu.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_temp_gun_record, mListFragment)
                .commitNow();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        // The shared menu's right-hand item becomes the edit button.
        mEditItem = menu.findItem(R.id.img_public_right);
        refreshEditItem();
        return true;
    }

    /**
     * 编辑按钮:进入或退出编辑模式
     */
    @Override
    protected void onClickRight() {
        mEditMode = !mEditMode;
        if (mListFragment != null) {
            // The fragment learns the new mode before the icon changes.
            mListFragment.setIsEditMode(mEditMode);
        }
        refreshEditItem();
    }

    private void refreshEditItem() {
        // Before the menu exists this does nothing, and onCreateOptionsMenu applies the stored
        // flags later.
        if (mEditItem != null) {
            mEditItem.setIcon(mEditMode ? R.drawable.history_edit_done_bt : R.drawable.history_edit);
            mEditItem.setVisible(mShowEdit);
        }
    }

    /**
     * 有记录时显示编辑按钮
     */
    public void showEditImage() {
        mShowEdit = true;
        refreshEditItem();
    }

    /**
     * 没有记录时隐藏编辑按钮
     */
    public void hideEditImage() {
        mShowEdit = false;
        // Hiding also leaves edit mode, so the button comes back with the edit icon and the next
        // tap enters edit mode.
        mEditMode = false;
        refreshEditItem();
    }

    /**
     * 记录已删除:通知设备列表刷新最新数据
     */
    public void update() {
        // LocalBroadcastManager delivers only to receivers registered with it in this process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
