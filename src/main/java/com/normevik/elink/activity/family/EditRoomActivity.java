/*
 * Lets the user edit one room of a home: rename it, delete it, and move devices between it and the
 * home's other rooms. initData reads the home and room ids from the launching intent, finds the
 * home's main room, and splits the home's locally stored devices into this room's list and an
 * addable list, each shown in its own RecyclerView. Each edit is posted to the server first. Only
 * on a 200 code does the activity update the local database, adjust its lists and views, and send
 * a REFRESH_DEVICE_LIST local broadcast. The main room cannot be renamed or deleted here, and its
 * devices cannot be removed.
 */
package com.normevik.elink.activity.family;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.family.adapter.EditRoomAddDeviceAdapter;
import com.normevik.elink.activity.family.adapter.EditRoomDeviceAdapter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.DeleteRoomBean;
import com.normevik.httplib.app.bean.UpdateRoomBean;
import com.normevik.httplib.app.family.RoomHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyItemDecoration;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the click listener for its own views and for both adapters; the positions the adapters
 * report index straight into mList and mListAddDevice.
 */
public class EditRoomActivity extends AppBaseActivity implements View.OnClickListener, EditRoomDeviceAdapter.OnItemClickListener, EditRoomAddDeviceAdapter.OnItemClickListener {
    private MyTextHintImage ll_edit_room_name, ll_edit_room_device_size;
    private TextView tv_edit_room_delete,tv_edit_room_show_hint;
    private RecyclerView rv_edit_room_device, rv_edit_room_device_add;

    private HintDataDialog mDeleteFamilyDialog;
    private MoveDataDialog moveDataDialog;

    private List<Device> mList;
    private List<Device>mListAddDevice;
    private EditRoomDeviceAdapter mAdapter;
    private EditRoomAddDeviceAdapter mAdapterAddDevice;
    /**
     * roomMainId stays 0 when the database has no main room for the home, so the main-room checks
     * then compare against 0.
     */
    private long appUserId, homeId, roomId, roomMainId;
    private String roomName, toKen;
    private RoomHttpUtils mRoomHttpUtils;
    private DeviceHttpUtils mDeviceHttpUtils;
    private LoadingIosDialogFragment mDialogFragment;
    //房间名称避免重复
    private Set<String> mRoomNameList;
    @Override
    protected void initListener() {
        ll_edit_room_name.setOnClickListener(this);
        ll_edit_room_device_size.setOnClickListener(this);
        tv_edit_room_delete.setOnClickListener(this);
    }
    //在房间的设备， 点击移除
    @Override
    public void onItemClick(int position) {
        // position comes from EditRoomDeviceAdapter and is reused after the server replies, to
        // remove the same row from mList.
        Device mDeviceBean = mList.get(position);
        //如果当前房间不是主房间， 就可以移除。
        if (roomId != roomMainId) {
            // Removing a device does not clear its room; it reassigns the device to the main room.
            // Passing false makes updateDevice move the row from mList to mListAddDevice.
            updateDevice(mDeviceBean, roomMainId, false, position);
        }

    }
    //可添加的设备的， 点击添加
    @Override
    public void onItemAddClick(int position) {
        Device mDeviceBean = mListAddDevice.get(position);
             // Adding assigns the device to this room; true makes updateDevice move the row from
             // mListAddDevice into mList.
             updateDevice(mDeviceBean, roomId, true, position);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_edit_room_name:
                // The main room's name is fixed. For other rooms, the row's current text becomes
                // the dialog's starting value.
                if (roomMainId != roomId) {
                    showNewRoomName(ll_edit_room_name.getText());
                }
                break;
            case R.id.tv_edit_room_delete:
                showDeleteRoom();
                break;

            default:
                break;
        }
    }

    /**
     * 显示 删除房间
     */
    private void showDeleteRoom() {
        // The dialog is built once with its listener and then reused, with initData resetting its
        // texts before each later show.
        if (mDeleteFamilyDialog == null) {
            mDeleteFamilyDialog = new HintDataDialog(mContext, mContext.getString(R.string.delete_room_bt), mContext.getString(R.string.delete_room_tips_txt),
                    false,getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt),
                    new DeleteRoomListener());
            mDeleteFamilyDialog.show();

        } else {
            mDeleteFamilyDialog.initData(mContext.getString(R.string.delete_room_bt), mContext.getString(R.string.delete_room_tips_txt),
                    false,getResources().getString(R.string.ok_bt), getResources().getString(R.string.cancel_bt));
            mDeleteFamilyDialog.show();
        }
    }

    //删除房间
    private class DeleteRoomListener implements HintDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View view) {
            if (mDeleteFamilyDialog != null) {
                mDeleteFamilyDialog.cancel();
            }
            // Uses the roomId field, which holds the room this screen was opened for.
            deleteRoom(roomId);
        }

        @Override
        public void tvSucceedListener(View view) {
            if (mDeleteFamilyDialog != null) {
                mDeleteFamilyDialog.cancel();
            }

        }
    }

    /**
     * 删除房间
     *
     * @param roomId
     */

    private void deleteRoom(final long roomId) {
        if (mRoomHttpUtils == null) {
            mRoomHttpUtils = new RoomHttpUtils();
        }
        // Without a user id or token, no request is sent and the dialog closes with no feedback.
        if (appUserId == 0) {
            return;
        }
        if (toKen.equals("")) {
            return;
        }

        // Both callbacks dismiss the loading dialog first, so it does not stay up after a reply or
        // a failure.
        showLoading();
        mRoomHttpUtils.postDeleteRoom(appUserId, toKen, roomId, new RoomHttpUtils.OnDeleteRoomListener() {

            @Override
            public void onSuccess(DeleteRoomBean deleteRoomBean) {
                dismissLoading();
                int code = deleteRoomBean.getCode();
                if (code == 200) {
                    // Local rows change only after the server confirms. The screen then finishes,
                    // and the broadcast tells other screens to reload their device lists.
                    DBHelper.getInstance().deleteRoom(roomId, homeId);
                    EditRoomActivity.this.finish();
                    Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_LIST);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed() {
                dismissLoading();
                // A transport failure is passed to HttpCodeIm as code 400, the same path as a
                // non-200 reply.
                httpDataProcess(400);
            }
        });
    }

    /**
     * 显示修改房间名称
     */
    private void showNewRoomName(String etName) {

        // Built once with NewNameListener; later calls refill the same dialog through initData
        // with the room's current name.
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new NewNameListener(), getString(R.string.room_name_txt), "", etName,
                    1);
            moveDataDialog.show();

        } else {
            moveDataDialog.initData(getString(R.string.room_name_txt), "", etName, 1);
            moveDataDialog.show();
        }
    }

    //输入新名字的监听
    private class NewNameListener implements MoveDataDialog.DialogListener {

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

            // An unchanged name sends nothing, and a name already used in the home is refused with
            // a toast. mRoomNameList also holds this room's own name, so resubmitting the same
            // name is stopped by the first check before that set is consulted.
            if (!ll_edit_room_name.getText().equals(text)) {
                 if (mRoomNameList.contains(text)) {
                     MyToast.makeText(mContext, "房间名称重复", Toast.LENGTH_SHORT);
                } else {
                    UpdateRoom(homeId, roomId, text);
                }
            }

        }

        @Override
        public void etModifyName(EditText et) {

        }
    }

    /**
     * 修改房间名称
     *
     * @param familyId
     * @param roomId
     * @param roomName
     */
    private void UpdateRoom(final long familyId, final long roomId, final String roomName) {
        if (mRoomHttpUtils == null) {
            mRoomHttpUtils = new RoomHttpUtils();
        }
        if (appUserId == 0) {
            return;
        }
        if (toKen.equals("")) {
            return;
        }
        // An empty name is dropped silently, without any request.
        if (roomName.equals("")) {
            return;
        }

        showLoading();
        mRoomHttpUtils.postUpdateRoom(appUserId, toKen, roomName, familyId, roomId, new RoomHttpUtils.OnUpdateRoomListener() {
            @Override
            public void onSuccess(UpdateRoomBean updateRoomBean) {
                dismissLoading();
                int code = updateRoomBean.getCode();
                if (code == 200) {
                    // On 200, the label, the database row and, through the broadcast, other
                    // screens all take the new name.
                    ll_edit_room_name.setTextHint(roomName);
                    DBHelper.getInstance().updateRoom(roomId, roomName);
                    Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_LIST);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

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
    //修改设备房间
    private void updateDevice(final Device mDeviceBean, final long roomId, final boolean isAdd, final int position) {
        // Posts the device's id, name, mac, type, vid and pid together with the target roomId.
        // isAdd picks which way the row moves, and position indexes the list the click came from.
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }
        if (appUserId == 0) {
            return;
        }
        if (toKen == null || toKen.equals("")) {
            return;
        }
        showLoading();
        mDeviceHttpUtils.postUpdateDevice(appUserId, toKen, mDeviceBean.getDeviceId(), roomId, mDeviceBean.getDeviceName(), mDeviceBean.getMac(), mDeviceBean.getType(), mDeviceBean.getVid(), mDeviceBean.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                dismissLoading();
                int code = updateDeviceBean.getCode();
                if (code == 200) {
                    //更新设备房间id
                    DBHelper.getInstance().updateDevice(roomId, mDeviceBean.getDeviceId());
                    // Rows move only after success, so a failed request leaves both lists as they
                    // were. For example, tapping row 2 of the addable list with isAdd true removes
                    // index 2 there and appends that device to the end of mList.
                    if (isAdd){
                        //从可添加里， 移动到房间里
                        Device mDeviceBean1 = mListAddDevice.remove(position);
                        mList.add(mDeviceBean1);

                    }else{
                        //从房间里，放入可添加
                        Device mDeviceBean1 = mList.remove(position);
                        mListAddDevice.add(mDeviceBean1);

                    }
                    // The adapters hold these same list objects, so notifying them is enough to
                    // redraw the moved row.
                    mAdapter.notifyDataSetChanged();
                    // The hint above the addable list shows only while that list has at least one
                    // device, the same rule initData applies.
                    if (mListAddDevice.size()<1) {
                        tv_edit_room_show_hint.setVisibility(View.GONE);
                    }else{
                        tv_edit_room_show_hint.setVisibility(View.VISIBLE);
                    }
                    mAdapterAddDevice.notifyDataSetChanged();
                    // Refreshes the count from mList's new size; for example, 3 devices becomes 4
                    // after an add, or 2 after a removal.
                    ll_edit_room_device_size.setTextHint(String.format(mContext.getString(R.string.devices_quantity_txt), "" + mList.size()));

                    Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_LIST);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                } else {
                    httpDataProcess(code);
                }
            }

            @Override
            public void onFailed(UpdateDeviceBean updateDeviceBean) {
                dismissLoading();
                httpDataProcess(400);
            }


        });
    }

    // 请求失败 code码处理
    private void httpDataProcess(int bean) {
        // Every non-200 code and every failed request goes through this single HttpCodeIm call.
        HttpCodeIm.getInstance().onCode(bean);
    }


    /*开启加载描述框*/
    private void showLoading() {
        // One loading fragment is created lazily and reused for every request.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 关闭加载描述框
     */
    private void dismissLoading() {

        // Does nothing if no request has created the dialog yet.
        if (mDialogFragment != null)
            mDialogFragment.dismiss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only these fields are replaced here; the lists and views are the ones initData built.
        if (intent != null) {
            homeId = intent.getLongExtra("homeId", 0);
            roomId = intent.getLongExtra("roomId", 0);
            roomName = intent.getStringExtra("roomName");
        }

    }
    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.edit_room_txt);
        }

        // Missing extras give 0 for both ids, and roomName may be null.
        Intent intent = getIntent();
        if (intent != null) {
            homeId = intent.getLongExtra("homeId", 0);
            roomId = intent.getLongExtra("roomId", 0);
            roomName = intent.getStringExtra("roomName");
        }
        // The main room is looked up before anything reads roomMainId, because initMainRoom and
        // the click guards compare against it.
        Room  mRoom = DBHelper.getInstance().findRoomMain(homeId);
        if (mRoom != null) {
            roomMainId = mRoom.getRoomId();
        }

        // The user id and token are read once here; each request method returns early when either
        // is missing.
        appUserId = SP.getInstance().getAppUserId();
        toKen = SP.getInstance().getToken();
        // Existing lists are emptied rather than kept, so every call to initData starts the split
        // from nothing.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        if (mListAddDevice == null){
            mListAddDevice = new ArrayList<>();
        }else{
            mListAddDevice.clear();
        }
        //获取所有的设备列表
        List<Device> mDeviceBeanList = DBHelper.getInstance().findFamilyDeviceListSQL(homeId);
        // Splits the devices by roomId. For example, a home with devices in rooms 5, 5 and 7,
        // opened for room 5, gives two rows in mList and one in mListAddDevice.
        if(mDeviceBeanList != null){
            //分类设备
            for(Device mDeviceBean : mDeviceBeanList){
                if(mDeviceBean.getRoomId() == roomId){
                    //点击进来房间的设备，放入上面
                    mList.add(mDeviceBean);
                }else{
                    //其他房间设备，可以添加的列表
                    mListAddDevice.add(mDeviceBean);
                }
            }
        }

        // Each adapter receives the list object that updateDevice later mutates, and the activity
        // as its click listener.
        mAdapter = new EditRoomDeviceAdapter(mList, this, mContext);
        rv_edit_room_device.setAdapter(mAdapter);
        //根据可添加设备的列数， 控制是否显示底部view
        if (mListAddDevice.size()<1) {
            tv_edit_room_show_hint.setVisibility(View.GONE);
        }else{
            tv_edit_room_show_hint.setVisibility(View.VISIBLE);
        }
        mAdapterAddDevice = new EditRoomAddDeviceAdapter(mListAddDevice, this, mContext);
        rv_edit_room_device_add.setAdapter(mAdapterAddDevice);
        // The device-count text is formatted from mList's size, so it counts only this room's
        // devices.
        ll_edit_room_device_size.setTextHint(String.format(mContext.getString(R.string.devices_quantity_txt), "" + mList.size()));
        ll_edit_room_name.setTextHint(roomName);
        // initMainRoom runs after mAdapter is created, so setRoomMain can reach it.
        initMainRoom();
        initRoomNameList(homeId);
    }

    //如果是主房间就不能修改名称和删除 房间
    private void initMainRoom(){
        // For the main room, the delete button is hidden, the name row's trailing view is hidden,
        // and the adapter is marked as the main room's.
        if (roomMainId ==roomId){
            tv_edit_room_delete.setVisibility(View.GONE);
            ll_edit_room_name.setVisibilityNext(View.GONE);
            if (mAdapter!=null){
                mAdapter.setRoomMain(true);
            }
        }
    }
    //收集家庭内所有房间名称，用于检查重名
    private void initRoomNameList(long homeId){
        // Names come from every room of the home, including the one being edited.
        List<Room> roomList =    DBHelper.getInstance().findRoomList(homeId);
        if (roomList != null){
            mRoomNameList = new HashSet<>();
            for (Room room : roomList){
                mRoomNameList.add(room.getRoomName());
            }
        }

    }

    @Override
    protected void initView() {
        ll_edit_room_name = (MyTextHintImage) findViewById(R.id.ll_edit_room_name);
        ll_edit_room_device_size = (MyTextHintImage) findViewById(R.id.ll_edit_room_device_size);
        rv_edit_room_device = (RecyclerView) findViewById(R.id.rv_edit_room_device);
        rv_edit_room_device_add = (RecyclerView) findViewById(R.id.rv_edit_room_device_add);
        tv_edit_room_delete = (TextView) findViewById(R.id.tv_edit_room_delete);
        tv_edit_room_show_hint = (TextView)findViewById(R.id.tv_edit_room_show_hint);
        rv_edit_room_device.setLayoutManager(new LinearLayoutManager(mContext));
        // Both lists get vertical linear layouts and the same divider in the disabled-button
        // color.
        rv_edit_room_device.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));
        rv_edit_room_device_add.setLayoutManager(new LinearLayoutManager(mContext));
        rv_edit_room_device_add.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_room;
    }


    /**
     * This screen sends no handler messages, so none are handled here.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {

    }


}
