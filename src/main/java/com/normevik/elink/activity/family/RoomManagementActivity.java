/*
 * Shows the rooms of one home, chosen by the "homeId" extra. RoomDataBean items are built from
 * local Room rows and each room's Device rows. The adapter adds a trailing item that opens the
 * add-room dialog; tapping a room opens EditRoomActivity with its homeId, roomId and roomName.
 * Adding a room runs through NewNameListener into createRoom. On code 200, createRoom stores the
 * rooms the server returns, appends them to mList and broadcasts REFRESH_DEVICE_LIST. onResume
 * rebuilds mList from the database each time homeId has been set.
 */
package com.normevik.elink.activity.family;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.family.adapter.RoomAdapter;
import com.normevik.elink.bean.CreateRoomBean;
import com.normevik.elink.db.TableUtils;
import com.normevik.elink.utils.RoomNameUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.AddRoomBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.family.RoomHttpUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理
 */
public class RoomManagementActivity extends AppBaseActivity implements RoomAdapter.OnItemClickListener {
    private RecyclerView mRecyclerView;
    private RoomAdapter mAdapter;
    private List<RoomDataBean> mList;
    /**
     * Stays -1 until initData reads the extra, whose default is 0; onResume uses -1 to skip the
     * rebuild.
     */
    private long homeId = -1;

    @Override
    public void onItemClick(int position) {
        // A position equal to the list size is the add-room item after the last room.
        if (position == mList.size()) {
            showNewRoomName("");
        } else {
            RoomDataBean mRoom = mList.get(position);
            if (mRoom != null) {
                Intent intent = new Intent(mContext, EditRoomActivity.class);
                intent.putExtra("homeId", mRoom.getHomeId());
                intent.putExtra("roomId", mRoom.getRoomId());
                intent.putExtra("roomName", mRoom.getRoomName());
                startActivity(intent);
            }
        }
    }

    private MoveDataDialog moveDataDialog;


    /**
     * 添加房间
     */
    private void showNewRoomName(String name) {

        // Built once; later calls refill the title, hint, text and the trailing 1 through the
        // four-argument initData.
        if (moveDataDialog == null) {
            moveDataDialog = new MoveDataDialog(mContext, new NewNameListener(), getString(R.string.add_room_bt), "", name, 1);
            moveDataDialog.show();
        } else {
            moveDataDialog.initData(getString(R.string.add_room_bt), "", name, 1);
            moveDataDialog.show();
        }
    }

    private class NewNameListener implements MoveDataDialog.DialogListener {

        @Override
        public void tvCancelListener(View view) {
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
        }

        @Override
        public void tvSucceedListener(View view, String text) {
            // An empty name shows a toast and returns before dismiss, so the dialog stays open for
            // another try.
            if (TextUtils.isEmpty(text)) {
                MyToast.makeText(mContext, R.string.name_no_null, Toast.LENGTH_SHORT);
                return;
            }
            if (moveDataDialog != null) {
                moveDataDialog.dismiss();
            }
            createRoom(homeId, text);
        }

        @Override
        public void etModifyName(EditText editText) {
        }
    }

    private RoomHttpUtils mRoomHttpUtils;
    private long appUserId;
    private String toKen;

    /**
     * 创建房间
     *
     * @param homeId   家庭ID
     * @param roomName 房间名称
     */
    private void createRoom(long homeId, String roomName) {
        if (mRoomHttpUtils == null) {
            mRoomHttpUtils = new RoomHttpUtils();
        }
        // With a zero user id or an empty token, no request is made and no loading dialog appears.
        if (appUserId != 0 && !toKen.equals("")) {
            showLoading();
            Gson gson = new Gson();
            CreateRoomBean createRoomBean = new CreateRoomBean(roomName, homeId);
            CreateRoomBean[] strings = {createRoomBean};
            // The request body is a JSON array, so the single CreateRoomBean is wrapped in a
            // one-element array before Gson serializes it.
            String json = gson.toJson(strings, CreateRoomBean[].class);
            mRoomHttpUtils.postAddRoom(appUserId, toKen, json, homeId, new RoomHttpUtils.OnAddRoomListener() {
                @Override
                public void onSuccess(AddRoomBean addRoomBean) {
                    dismissLoading();
                    int code = addRoomBean.getCode();
                    if (code == 200) {
                        // The returned rooms are converted by TableUtils.getRoom and stored first.
                        // The same beans are then appended to the adapter's list, so the new room
                        // appears without reloading from the database.
                        DBHelper.getInstance().addRoom(TableUtils.getRoom(addRoomBean.getData()));
                        mList.addAll(addRoomBean.getData());
                        mAdapter.notifyDataSetChanged();
                        //通知刷新到设备列表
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
    }

    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    private LoadingIosDialogFragment mDialogFragment;

    private void showLoading() {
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
    protected void initListener() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        homeId = intent.getLongExtra("homeId", 0);
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.room_management_txt);
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // initList reads rooms by homeId, so the extra must be read before it.
        homeId = getIntent().getLongExtra("homeId", 0);
        initList();
        appUserId = SP.getInstance().getAppUserId();
        toKen = SP.getInstance().getToken();
        // The adapter wraps mList, which initList clears and refills in place.
        mAdapter = new RoomAdapter(mList, this, mContext);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initList() {
        mList.clear();
        List<Room> mRooms = DBHelper.getInstance().findRoomList(homeId);
        // RoomNameUtils.updateMainRoomNameList may rewrite the room names and may return null,
        // which the check below handles.
        mRooms = RoomNameUtils.updateMainRoomNameList(this, mRooms);
        if (mRooms != null) {
            for (Room room : mRooms) {
                List<Device> devices = DBHelper.getInstance().findDeviceList(room.getRoomId());
                String roomName = room.getRoomName();
                // A room is listed only when findDeviceList returns a non-null list for it.
                if (devices != null) {
                    RoomDataBean roomDataBean = new RoomDataBean();
                    roomDataBean.setRoomId(room.getRoomId());
                    roomDataBean.setHomeId(room.getHomeId());
                    roomDataBean.setRoomName(roomName);
                    roomDataBean.setCreateTime(room.getCreateTime());
                    roomDataBean.setRoomFlag(room.getRoomFlag());
                    // Local Device rows are converted by DeviceTableUtils.getHttpDevice into the
                    // device type RoomDataBean holds.
                    roomDataBean.setDeviceList(DeviceTableUtils.getHttpDevice(devices));
                    mList.add(roomDataBean);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until initData has set homeId; after that, returning from EditRoomActivity
        // rebuilds the list from the database.
        if (homeId != -1) {
            initList();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_me_message);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, 1, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_message;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
