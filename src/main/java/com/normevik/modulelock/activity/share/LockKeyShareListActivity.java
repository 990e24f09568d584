/*
 * Lists the users a lock device is shared with and starts new shares, for the device id taken from
 * the launching intent. Each onResume fetches the share list from the server, refills mList and
 * posts REFRESH_DATA, so uiHandlerMessage can switch between the RecyclerView and an empty view
 * that is inflated lazily. Tapping a row opens LockKeyShareActivity with that share's user, times
 * and share id. The toolbar add icon or the empty view's button opens an input dialog, and its
 * text is looked up as an account or user id before LockKeyShareActivity opens for a new share. A
 * loading dialog is shown around each request.
 */
package com.normevik.modulelock.activity.share;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.normevik.httplib.app.bean.HttpUserOther;
import com.normevik.httplib.app.bean.HttpUserOtherBean;
import com.normevik.httplib.app.user.UserHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareHostDeviceInfoListBean;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyItemDecoration;
import com.normevik.modulelock.LockAppBaseActivity;
import com.normevik.modulelock.R;
import com.normevik.modulelock.activity.share.adapter.LockKeyShareAdapter;
import com.normevik.modulelock.activity.share.adapter.LockKeyShareBean;

import java.util.ArrayList;
import java.util.List;

public class LockKeyShareListActivity extends LockAppBaseActivity implements LockKeyShareAdapter.OnItemClickListener {
    /**
     * Message code handled in uiHandlerMessage; sent once from initData and again after every
     * successful list fetch.
     */
    private static final int REFRESH_DATA = 2;

    /**
     * Backing list passed to mAdapter by reference; it is cleared and refilled in place, so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    private List<LockKeyShareBean> mList;
    private LockKeyShareAdapter mAdapter;
    private RecyclerView rv_lock_device;
    /**
     * Read from the "device_id" extra, defaulting to 0 when absent, and forwarded to the list
     * request and to every LockKeyShareActivity launch.
     */
    private long mDeviceId;
    /*添加时*/
    private TextView tv_add_device;
    private MoveDataDialogFragment mMoveDataDialog;
    /**
     * Root of the inflated empty-state layout; it stays null until the stub is first inflated,
     * which is how showNoData chooses between inflating and just showing it.
     */
    private View viewStub = null;
    private LoadingIosDialogFragment mDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_key;
    }

    @Override
    protected void initView() {
        rv_lock_device = findViewById(R.id.rv_lock_device);
        rv_lock_device.setLayoutManager(new LinearLayoutManager(mContext));
        rv_lock_device.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(getResources().getString(R.string.smart_door_lock_equipment_shared));
        }
        mDeviceId = getIntent().getLongExtra("device_id", 0);
        mList = new ArrayList<>();

        mAdapter = new LockKeyShareAdapter(mList, this, mContext);
        rv_lock_device.setAdapter(mAdapter);
        // Posted while mList is still empty, so the empty view shows until a fetch fills the list.
        mHandler.sendEmptyMessage(REFRESH_DATA);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mList directly, so adapter rows must stay in the same order as the
        // list.
        LockKeyShareBean lockKeyShareBean = mList.get(position);
        Intent intent = new Intent(mContext, LockKeyShareActivity.class);
        intent.putExtra("subUserId", lockKeyShareBean.getAppUserId());
        intent.putExtra("subUserName", lockKeyShareBean.getName());
        intent.putExtra("subUserUrl", lockKeyShareBean.getAvatarPath());
        intent.putExtra("startTime", lockKeyShareBean.getStartTime());
        intent.putExtra("stopTime", lockKeyShareBean.getStopTime());
        intent.putExtra("device_id", mDeviceId);
        // The shareId identifies the existing share; the lookup path in getUserData sends "add"
        // instead and passes no shareId or times.
        intent.putExtra("shareId", lockKeyShareBean.getShareId());
        startActivity(intent);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_DATA:
                // With an empty list, the RecyclerView is hidden and the placeholder shown;
                // otherwise the placeholder is hidden and the adapter redraws from mList.
                if (mList.size() <= 0) {
                    showNoData();
                    rv_lock_device.setVisibility(View.GONE);
                } else {
                    hideNoData();
                    rv_lock_device.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }
    /*当前页面是否有数据*/

    private void showNoData() {
        if (viewStub == null) {
            // ViewStub.inflate swaps the stub out of the hierarchy and works only once, so later
            // calls only change the visibility of the view it returned.
            viewStub = ((ViewStub) findViewById(R.id.lock_key_no_data)).inflate();
            tv_add_device = (TextView) (viewStub.findViewById(R.id.tv_add_device));
            if (tv_add_device != null) {
                tv_add_device.setText(getResources().getString(R.string.smart_door_lock_share));
                tv_add_device.setOnClickListener(v -> {
                    // Calls the private no-argument startActivity below, which opens the share
                    // dialog rather than launching an Intent.
                    startActivity();
                });
            }
        } else {
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData() {
        if (viewStub != null) {
            viewStub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared toolbar menu and turns its right-hand item into the add icon;
        // onClickRight opens the same dialog as the empty-state button.
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem item = menu.findItem(R.id.img_public_right);
        if (item != null) {
            item.setVisible(true);
            item.setEnabled(true);
            item.setIcon(R.drawable.smart_lock_add_bt);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        startActivity();
    }

    /**
     * Despite its name, this overload opens a one-field input dialog. Blank input shows a toast
     * and leaves the dialog open, while non-blank input goes to getUserData.
     */
    private void startActivity() {
        MoveDataDialogFragment.newInstance().setTitle(getResources().getString(R.string.smart_door_lock_equipment_shared), null)
                .setContent("", getResources().getString(R.string.smart_door_lock_input_id), 1)
                .setCancel("", 0).setOk("", 0).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvSucceedListener(View v, String str) {
                if (!str.isEmpty()) {
                    getUserData(str);
                    if (mMoveDataDialog != null) {
                        mMoveDataDialog.dismiss();
                    }
                } else {
                    MyToast.makeText(mContext, getResources().getString(R.string.smart_door_lock_input_id), Toast.LENGTH_SHORT);
                }
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 获取添加的人的id
     *
     * @param strData 账号或者用户id
     */
    private void getUserData(String strData) {
        String token = SP.getInstance().getToken();
        long mAppUserId = SP.getInstance().getAppUserId();
        // Blocks sharing with yourself by comparing the input, ignoring case, with the stored
        // email and with the stored user id as text; for example, user id 1024 blocks the input
        // "1024". No request is sent in that case.
        if (SP.getInstance().getEmail().equalsIgnoreCase(strData) || String.valueOf(mAppUserId).equalsIgnoreCase(strData)) {
            MyToast.makeText(mContext, "不能分享给自己", Toast.LENGTH_SHORT);
            return;
        }
        showLoading();
        new UserHttpUtils().postGetUserDetailByEmail(mAppUserId, token, strData, new UserHttpUtils.OnUserDataListener() {
            @Override
            public void onSuccess(HttpUserOtherBean entity) {
                dismissLoading();
                // The reply can arrive after the screen has started closing; the loading dialog is
                // dismissed first, and returning here avoids launching a new screen from a
                // finishing one.
                if (isFinishing()) {
                    return;
                }
                if (entity.getCode() == 200) {
                    HttpUserOther data = entity.getData();
                    // A 200 reply with no data means no user matched the input.
                    if (data == null) {
                        MyToast.makeText(mContext, "ID或者账号不存在", Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent intent = new Intent(mContext, LockKeyShareActivity.class);
                    intent.putExtra("subUserId", data.getAppUserId());
                    intent.putExtra("subUserName", data.getNickname());
                    intent.putExtra("subUserUrl", data.getPhoto());
                    intent.putExtra("device_id", mDeviceId);
                    // Marks this launch as a new share; unlike onItemClick, it sends no start or
                    // stop times and no shareId.
                    intent.putExtra("add", true);
                    startActivity(intent);
                } else {
                    HttpCodeIm.getInstance().onCode(entity.getCode(), entity.getMsg());
                }

            }

            @Override
            public void onFailed(HttpUserOtherBean entity) {
                dismissLoading();
                if (entity != null) {
                    HttpCodeIm.getInstance().onCode(entity.getCode(), entity.getMsg());
                } else {
                    // A failure with no response body is reported as code 400.
                    HttpCodeIm.getInstance().onCode(400);
                }

            }
        });

    }



    private void getLockShareList() {
        showLoading();
        long mAppUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Requests the shares of mDeviceId, passing the stored user id twice: once with the token
        // and once as a separate argument.
        new DeviceHttpUtils().postGetLockShareInfoList(mAppUserId, token, mAppUserId, mDeviceId, new DeviceHttpUtils.OnShareDeviceInfoListListener() {
            @Override
            public void onSuccess(ShareHostDeviceInfoListBean entity) {
                dismissLoading();
                if (entity.getCode() == 200) {
                    // The list is cleared only on code 200; on any other code the old rows stay
                    // and no refresh message is sent.
                    mList.clear();
                    List<ShareHostDeviceInfoListBean.DataEntity> data = entity.getData();
                    if (data != null && !data.isEmpty()) {

                        for (ShareHostDeviceInfoListBean.DataEntity dataEntity : data) {
                            // Times arrive as strings and null becomes 0; Long.valueOf throws
                            // NumberFormatException for a non-numeric string.
                            long startTime = dataEntity.getTimeStart() == null ? 0 : Long.valueOf(dataEntity.getTimeStart());
                            long stopTime = dataEntity.getTimeEnd() == null ? 0 : Long.valueOf(dataEntity.getTimeEnd());
                            LockKeyShareBean bean = new LockKeyShareBean(dataEntity.getNickname(), dataEntity.getShareId(), dataEntity.getAppUserId(), startTime, stopTime, dataEntity.getPhoto());
                            mList.add(bean);
                        }
                        Log.e("锁分享", new Gson().toJson(data));
                    }
                    // Sent even when the server returns no rows, so the cleared list brings up the
                    // empty view.
                    mHandler.sendEmptyMessage(REFRESH_DATA);
                } else {
                    HttpCodeIm.getInstance().onCode(entity.getCode(), entity.getMsg());
                }
            }

            @Override
            public void onFailed(ShareHostDeviceInfoListBean entity) {
                if (entity != null) {
                    HttpCodeIm.getInstance().onCode(entity.getCode(), entity.getMsg());
                } else {
                    HttpCodeIm.getInstance().onCode(400);
                }
                dismissLoading();
            }
        });
    }


    /**
     * One dialog instance is created lazily and reused for every request.
     */
    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = LoadingIosDialogFragment.newInstance();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the list reflects changes made on screens opened from
        // here.
        getLockShareList();
    }
}
