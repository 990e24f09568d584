/*
 * Shows and edits one family (home), chosen by the "homeId" and "homeName" extras: its name, its
 * device count and a delete button. Renaming runs from the name row through MoveDataDialog and
 * MoveNameListener into updateFamily. Deleting runs from the delete button through HintDataDialog
 * and DeleteFamilyListener into deleteFamily. Both requests use the appUserId and toKen that
 * initData loads from SP. On code 200 each one updates the local DBHelper data and sends a local
 * broadcast. Other codes, and transport failures reported as 400, go to HttpCodeIm through
 * httpDataProcess. initData reads views assigned in initView, so initView must run first.
 */
package com.normevik.elink.activity.family;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.DeleteFamilyBean;
import com.normevik.httplib.app.bean.UpdateFamilyBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 家庭设置
 */
public class FamilySettingActivity extends AppBaseActivity implements View.OnClickListener {
    private MyTextHintImage mName;
    private MyTextHintImage mRoom;
    private MyTextHintImage mDeviceShare;
    private MyTextHintImage mDeviceSize;
    private TextView mDeleteOk;
    /**
     * Read from the "homeId" extra, which falls back to 0 when the extra is missing.
     */
    private long homeId;
    /**
     * Name shown in the name row; replaced after a successful rename, and null if the "homeName"
     * extra is absent.
     */
    private String mHomeName = "";

    @Override
    protected void initListener() {
        mName.setOnClickListener(this);
        mRoom.setOnClickListener(this);
        mDeviceShare.setOnClickListener(this);
        mDeleteOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_family_setting_name://修改家庭名称
                // The name row's current text pre-fills the rename dialog.
                showMoveName(mName.getText());
                break;
            case R.id.ll_family_setting_room://跳转房间设置
                Intent intent = new Intent(mContext, RoomManagementActivity.class);
                intent.putExtra("homeId", homeId);
                startActivity(intent);
                break;
            case R.id.tv_family_setting_delete://删除
                showDeleteFamily();
                break;
            case R.id.ll_family_setting_device_share://设备共享
                MyToast.makeText(mContext, "设备共享", Toast.LENGTH_SHORT);
                break;
        }
    }

    private MoveDataDialog moveDataDialog;


    /**
     * 显示修改家庭名称
     */
    private void showMoveName(String name) {

        // The dialog is built once and reused; later calls only refill its title, hint and text
        // through initData.
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new MoveNameListener(), getString(R.string.family_name), mContext.getString(R.string.fill_in_name_of_family), name, 1);
            moveDataDialog.show();
        } else {
            moveDataDialog.initData(getString(R.string.family_name), mContext.getString(R.string.fill_in_name_of_family), name);
            moveDataDialog.show();
        }
    }

    /**
     * Names of all locally stored families, filled by initFamilyNameList and checked here to
     * refuse a rename that duplicates another family's name.
     */
    private Set<String> mFamilyNameList;

    private class MoveNameListener implements MoveDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View view) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
        }

        @Override
        public void tvSucceedListener(View view, String text) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
            // An unchanged name sends nothing. A name already in the set shows a toast and stops;
            // for example, renaming "Home" to "Office" while "Office" exists makes no request.
            if (!mName.getText().equals(text)) {
                if (mFamilyNameList.contains(text)) {
                    MyToast.makeText(mContext, R.string.family_already_exists_tips, Toast.LENGTH_SHORT);
                    return;
                }
                updateFamily(homeId, text);
            }
        }

        @Override
        public void etModifyName(EditText editText) {
        }
    }

    /**
     * appUserId and toKen are set from SP in initData; both network methods check them before
     * showing the loading dialog.
     */
    private long appUserId;
    private String toKen;
    private FamilyHttpUtils mFamilyHttpUtils;

    /**
     * 修改家庭名称
     *
     * @param homeId   家庭ID
     * @param familyName 家庭名称
     */
    private void updateFamily(long homeId, String familyName) {
        if (mFamilyHttpUtils == null) {
            mFamilyHttpUtils = new FamilyHttpUtils();
        }
        // With a zero user id, an empty token or an empty name, no request is made and no loading
        // dialog appears.
        if (appUserId != 0 && !toKen.equals("") && !familyName.equals("")) {
            showLoading();
            mFamilyHttpUtils.postUpdateFamily(appUserId, toKen, homeId, familyName, new FamilyHttpUtils.OnUpdateFamilyListener() {
                @Override
                public void onSuccess(UpdateFamilyBean updateFamilyBean) {
                    int code = updateFamilyBean.getCode();
                    dismissLoading();
                    // The local database, the row label and mHomeName change only after the server
                    // reports 200, so local state never gets ahead of the server.
                    if (code == 200) {
                        DBHelper.getInstance().updateFamily(homeId, familyName);
                        mName.setTextHint(familyName);
                        mHomeName = familyName;
                        // The broadcast carries the renamed homeId so receivers can reload the
                        // family list.
                        Intent intent = new Intent(BroadcastConfig.REFRESH_FAMILY_LIST);
                        intent.putExtra("homeId", homeId);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } else {
                        httpDataProcess(code);
                    }
                }

                @Override
                public void onFailed() {
                    dismissLoading();
                    // A transport failure goes through the same handler as a server error code, as
                    // code 400.
                    httpDataProcess(400);
                }
            });
        }
    }

    private HintDataDialog mDeleteFamilyDialog;

    /**
     * 显示删除家庭
     */
    private void showDeleteFamily() {
        // Same build-once, refill-later pattern as the rename dialog.
        if (mDeleteFamilyDialog == null) {
            mDeleteFamilyDialog = new HintDataDialog(mContext, mContext.getString(R.string.remove_family_tips_txt), mContext.getString(R.string.remove_family_tips),
                    false, getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt), new DeleteFamilyListener(),
                    getResources().getColor(R.color.publicWarningRed), getResources().getColor(R.color.white)
            );
            mDeleteFamilyDialog.show();
        } else {
            mDeleteFamilyDialog.initData(getString(R.string.remove_family_tips_txt), mContext.getString(R.string.remove_family_tips),
                    false, getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt));
            mDeleteFamilyDialog.show();
        }
    }

    private class DeleteFamilyListener implements HintDataDialog.DialogListener {
        @Override
        public void tvCancelListener(View view) {
            if (mDeleteFamilyDialog != null) {
                mDeleteFamilyDialog.cancel();
            }
            // The dialog is closed before deleteFamily sends the request for the current homeId.
            deleteFamily(homeId);
        }

        @Override
        public void tvSucceedListener(View view) {
            if (mDeleteFamilyDialog != null) {
                mDeleteFamilyDialog.cancel();
            }
        }
    }

    /**
     * 删除家庭
     *
     * @param homeId 家庭ID
     */
    private void deleteFamily(long homeId) {
        if (mFamilyHttpUtils == null) {
            mFamilyHttpUtils = new FamilyHttpUtils();
        }
        if (appUserId != 0 && !toKen.equals("")) {
            showLoading();
        }
        mFamilyHttpUtils.postDeleteFamily(appUserId, toKen, homeId, new FamilyHttpUtils.OnDeleteFamilyListener() {
            @Override
            public void onSuccess(DeleteFamilyBean deleteFamilyBean) {
                dismissLoading();
                int code = deleteFamilyBean.getCode();
                if (code == 200) {
                    // After the local delete, the main family from findFamilyMain becomes the
                    // selected home in SP; if none is found, the stored selection is left
                    // unchanged.
                    DBHelper.getInstance().deleteFamily(homeId);
                    Family family = DBHelper.getInstance().findFamilyMain();
                    if (family != null) {
                        SP.getInstance().putSelectedHomeId(family.getHomeId());
                    }
                    Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_LIST);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    // The family no longer exists, so this screen closes after the device list
                    // refresh is broadcast.
                    finish();
                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                httpDataProcess(400);
            }
        });
    }

    /**
     * Single route for every non-200 code and for failures.
     */
    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    private LoadingIosDialogFragment mDialogFragment;

    private void showLoading() {
        // The loading fragment is created lazily and reused by both requests.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are replaced here; the views keep what initData set.
        homeId = intent.getLongExtra("homeId", 0);
        mHomeName = intent.getStringExtra("homeName");
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null)
            mTvTopTitle.setText(R.string.home_managemnet_txt);
        if (mFamilyHttpUtils == null) {
            mFamilyHttpUtils = new FamilyHttpUtils();
        }
        homeId = getIntent().getLongExtra("homeId", 0);
        mHomeName = getIntent().getStringExtra("homeName");
        Family family = DBHelper.getInstance().findFamily(homeId);
        // A family with homeFlag 1 cannot be deleted from here, so the button is hidden; a missing
        // family or any other flag shows it.
        if (family != null && family.getHomeFlag() == 1) {
            mDeleteOk.setVisibility(View.GONE);
        } else {
            mDeleteOk.setVisibility(View.VISIBLE);
        }
        appUserId = SP.getInstance().getAppUserId();
        toKen = SP.getInstance().getToken();
        mName.setTextHint(mHomeName);
        // initSize depends on homeId, so it must follow the extra read above.
        initSize();
        initFamilyNameList();
    }

    private void initSize() {
        // The count is passed as a string argument into device_quantity_txt; for example, 3
        // devices gives "3".
        long deviceCount = DBHelper.getInstance().findFamilyDeviceCount(homeId);
        mDeviceSize.setTextHint(mContext.getString(R.string.device_quantity_txt, "" + deviceCount));
        // The room row is hidden each time the count is refreshed.
        mRoom.setVisibility(View.GONE);
    }

    /**
     * 获取家庭名称
     */
    private void initFamilyNameList() {
        List<Family> list = DBHelper.getInstance().findFamilyList();
        // When the database returns null, the set stays null.
        if (list != null) {
            mFamilyNameList = new HashSet<>();
            for (Family family : list) {
                mFamilyNameList.add(family.getHomeName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the device count on each return to this screen, so changes made elsewhere show
        // up.
        initSize();
    }

    @Override
    protected void initView() {
        mName = findViewById(R.id.ll_family_setting_name);
        mDeviceSize = findViewById(R.id.ll_family_setting_device_size);
        mRoom = findViewById(R.id.ll_family_setting_room);
        mDeviceShare = findViewById(R.id.ll_family_setting_device_share);
        mDeleteOk = findViewById(R.id.tv_family_setting_delete);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_setting;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
