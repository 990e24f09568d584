/*
 * Shows the device list for one home or one room, built from the local database, and keeps it
 * current. newInstance stores homeId and roomId as fragment arguments. onViewCreated reads them,
 * asks the server for shared devices and registers a local broadcast receiver. The network
 * callback, the receiver and the lifecycle methods never touch the list directly. They post
 * REFRESH or REFRESH_MODE to a main-looper Handler, and it alone rebuilds the list in initList or
 * switches between list and two-column grid layout. Clicking a row opens that device's module
 * screen, and an empty result shows an add-device button.
 */
package com.normevik.elink.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.adapter.DeviceListAdapter;
import com.normevik.elink.activity.device.bean.DeviceListBean;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.ShowHomeLatestDataUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareDevice;
import com.normevik.httplib.device.bean.ShareDeviceListBean;
import com.normevik.modulebase.bodyfatView.SimplePaddingDecoration;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's row-click listener and as the click listener for the add-device button
 * inflated from the empty-state stub.
 */
public class DevicesFragment extends Fragment implements DeviceListAdapter.OnItemClickListener, View.OnClickListener {
    private static String TAG = DevicesFragment.class.getCanonicalName();

    private Context mContext;
    //适配器
    private DeviceListAdapter mAdapter;
    //添加组件
    private ViewStub viewStub;
    //RecyclerView
    private RecyclerView recyclerView;
    //布局管理器
    private LinearLayoutManager mLayoutManager;
    private SimplePaddingDecoration simplePaddingDecoration;
    //设备列表
    private List<DeviceListBean> mDeviceList;
    private final int REFRESH = 1;
    private final int REFRESH_MODE = 2;
    //房间id
    private long roomId = 0;
    private long homeId = 0;
    //显示的类型默认列表，
    private int mShowType = UserConfig.HOME_MODE_LIST;
    //刷新设备的标记位
    private boolean mRefresh = false;
    //添加
    private TextView btn_add_device;
    /**
     * Bound to the main looper, so every list rebuild and layout switch runs on the UI thread no
     * matter which thread asked for it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    //刷新列表
                    initList();
                    break;
                case REFRESH_MODE:
                    if (mAdapter != null) {
                        // msg.obj is the Integer boxed by Message.obtain in onStart, so this cast
                        // unboxes it. The switch is skipped while mAdapter is null, because
                        // setRecyclerViewLayoutManager calls setMode on it.
                        int showType = (int) msg.obj;
                        setRecyclerViewLayoutManager(showType);
                    }
                    break;
            }
        }
    };

    /**
     * 广播
     */
    private DeviceReceiver mReceiver;

    /**
     * Values are read back in initData; homeId == -1 selects the per-room query in initList.
     */
    public static DevicesFragment newInstance(long homeId, long roomId) {
        Bundle args = new Bundle();
        args.putLong("homeId", homeId);
        args.putLong("roomId", roomId);

        L.i(TAG, "newInstance==>roomId:" + roomId + "||homeId:" + homeId);
        DevicesFragment fragment = new DevicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewStub = view.findViewById(R.id.add_view);
        mContext = view.getContext();
        init(view);
    }

    private void init(View view) {
        initView(view);
        initData();
        initListener();
    }

    /**
     * Counts received broadcasts only for the log line in DeviceReceiver.onReceive.
     */
    private volatile int mDeviceReceiver = 0;

    /**
     * Runs on every onViewCreated, so a recreated view re-reads the arguments and the saved
     * display mode, and registers a fresh receiver. The receiver is unregistered again in
     * onDestroyView.
     */
    private void initData() {
        if (simplePaddingDecoration == null) {
            simplePaddingDecoration = new SimplePaddingDecoration(getContext());
        }
        if (mDeviceList == null) {
            mDeviceList = new ArrayList<>();
        }
        mShowType = SP.getInstance().getHomeMode();

        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getLong("roomId");
            homeId = bundle.getLong("homeId");
        }
        L.i(TAG, "roomId:" + roomId + "||homeId:" + homeId);

        // Removing pending REFRESH messages before posting debounces refreshes. If initData, the
        // network reply and broadcasts arrive within the delay, they collapse into one initList
        // call.
        mHandler.removeMessages(REFRESH);
        mHandler.sendEmptyMessageDelayed(REFRESH, 200);
        //网络请求分享设备列表
        getShareDeviceList();
        //广播
        initDeviceReceiver();


    }

    /**
     * 网络请求分享设备列表数据
     */
    private void getShareDeviceList() {
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
        // On success with code 200 and a non-empty list, shared devices are written to the
        // database. onFailed does nothing, so the list then shows only devices already stored
        // locally.
        deviceHttpUtils.postShareDeviceList(appUserId, token, new DeviceHttpUtils.OnShareDeviceListListener() {
            @Override
            public void onSuccess(ShareDeviceListBean shareDeviceListBean) {
                L.i(TAG, "网络请求获取分享的设备列表成功");
                if (shareDeviceListBean.getCode() == 200) {
                    List<ShareDevice> data = shareDeviceListBean.getData();
                    if (data != null && !data.isEmpty()) {
                        DBHelper.getInstance().addDevice(DeviceTableUtils.getShareDevice(data));
                    }
                }
                // Scheduled even when the code is not 200, so the list is still rebuilt from
                // whatever the database holds.
                mHandler.removeMessages(REFRESH);
                mHandler.sendEmptyMessageDelayed(REFRESH, 200);
            }

            @Override
            public void onFailed(ShareDeviceListBean shareDeviceListBean) {

            }
        });
    }

    /**
     * 初始化列表
     */
    private synchronized void initList() {
        // mDeviceList is the list object handed to the adapter, so it is cleared and refilled in
        // place rather than replaced, and notifyDataSetChanged below then sees the new rows.
        mDeviceList.clear();
        List<Device> deviceList;
        List<Device> shareDeviceList = new ArrayList<>();
        int deviceListSize = 0;
        // homeId is taken from the arguments, so it is 0 if none were set. Only homeId == -1
        // switches to the per-room query by roomId; every other value lists the home's devices.
        if (homeId != -1) {
            deviceList = DBHelper.getInstance().findFamilyDeviceListSQL(homeId);
        } else {
            deviceList = DBHelper.getInstance().findDeviceList(roomId);
        }
        //分享的设备列表
        List<Device> shareDeviceList2 = DBHelper.getInstance().findShareDeviceList();
        // Shared devices are added first, so they appear above the home's or room's own devices.
        if (shareDeviceList2 != null) {
            shareDeviceList.addAll(shareDeviceList2);
        }
        if (deviceList != null) {
            shareDeviceList.addAll(deviceList);
        }
        deviceListSize = shareDeviceList.size();
        if (deviceListSize > 0) {
            //初始化设备最后一条数据，
            mDeviceList.addAll(initDeviceList(shareDeviceList));
            //隐藏viewstub
            if (viewStub != null) {
                // After the stub has been inflated, setVisibility on the ViewStub is applied to
                // the inflated layout, so this hides the add-device view once devices exist.
                viewStub.setVisibility(View.GONE);
            }
        } else {
            //显示viewstub
            if (viewStub.getParent() != null) {
                // A ViewStub has a parent only until its first inflate(). The first empty result
                // inflates the add-device layout and wires its button, and later empty results
                // only make it visible again.
                View inflate = viewStub.inflate();
                btn_add_device = inflate.findViewById(R.id.btn_add_device);
                //跳转到添加设备
                btn_add_device.setOnClickListener(this);
            } else {
                if (viewStub != null) {
                    viewStub.setVisibility(View.VISIBLE);
                }
            }
        }

        //设置适配器
        if (mAdapter == null) {
            // The adapter is created once with this fragment as click listener. Later rebuilds
            // only notify it, because mDeviceList was refilled in place.
            mAdapter = new DeviceListAdapter(mDeviceList, mContext, this);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        //方格 和 布局
        if (mShowType == UserConfig.HOME_MODE_GRID) {
            //方格，两列
            mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
            // In grid mode the padding decoration is removed; the list branch leaves the
            // decorations as they are.
            mAdapter.setMode(DeviceListAdapter.GRID_VIEW);
            recyclerView.removeItemDecoration(simplePaddingDecoration);
        } else if (mShowType == UserConfig.HOME_MODE_LIST) {
            mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            mAdapter.setMode(DeviceListAdapter.LIST_VIEW);
        }
        // A new layout manager is built and the adapter re-attached on every rebuild, so a mode
        // read from SP in onStart takes effect here too.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        L.i(TAG, "刷新列表的广播 刷新状态刷新界面");
    }


    @Override
    public void onStart() {
        super.onStart();
        //启动模块，设备通知fragment切换模式
        if (mContext != null) {
            // Re-reads the home display mode on every start so a change made elsewhere is applied.
            // On the first start the adapter usually does not exist yet, because initList waits
            // for the 200 ms delay, so the handler ignores this message and initList applies
            // mShowType itself.
            mShowType = SP.getInstance().getHomeMode();
            mHandler.sendMessage(Message.obtain(mHandler, REFRESH_MODE, mShowType));
        }
    }

    /**
     * 根据有关的 Menu 显示方式设置 recycleview 的布局方式
     *
     * @param showType 显示模式
     */
    public void setRecyclerViewLayoutManager(int showType) {

        if (showType == UserConfig.HOME_MODE_GRID) {
            //方格，两列
            mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
            mAdapter.setMode(DeviceListAdapter.GRID_VIEW);
        } else if (showType == UserConfig.HOME_MODE_LIST) {
            mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            mAdapter.setMode(DeviceListAdapter.LIST_VIEW);
        } else {
            // Any value other than the two known modes falls back to the two-column grid.
            mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
            mAdapter.setMode(DeviceListAdapter.GRID_VIEW);
        }

        // Re-attaching the adapter after swapping the layout manager makes the RecyclerView rebind
        // its rows with the mode just set on the adapter.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
    }

    private ShowHomeLatestDataUtils mShowHomeLatestDataUtils;

    /**
     * 初始化设备列表，
     * 1.显示设备图标和名称，mac
     * 2.显示最后一次的数据。
     *
     * @param deviceList 数据库获取的设备列表
     * @return list list
     */
    private List<DeviceListBean> initDeviceList(List<Device> deviceList) {
        // Created lazily and reused across rebuilds; each Device becomes one DeviceListBean, in
        // the same order, carrying its latest data for display.
        if (mShowHomeLatestDataUtils == null) {
            mShowHomeLatestDataUtils = new ShowHomeLatestDataUtils();
        }
        List<DeviceListBean> deviceListBeanList = new ArrayList<>();
        for (Device device : deviceList) {
            DeviceListBean deviceListBean = mShowHomeLatestDataUtils.getDeviceListBean(mContext, device);
            deviceListBeanList.add(deviceListBean);
        }
        return deviceListBeanList;
    }

    /**
     * Registered on the app-local broadcast bus, so only broadcasts sent in this process through
     * LocalBroadcastManager reach the fragment.
     */
    private void initDeviceReceiver() {
        mReceiver = new DeviceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConfig.REFRESH_DEVICE_DATA);//刷新广播
        filter.addAction(BroadcastConfig.REFRESH_WATCH_DATA);//刷新手表广播
        //本地广播
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    /**
     * 设备模块信息广播
     */
    public class DeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            mDeviceReceiver++;
            L.i(TAG, "intentAction =" + intentAction + " ,||收到广播次数:" + mDeviceReceiver);
            // A missing refresh extra defaults to LAZY_LOADING_REFRESH, so only senders that pass
            // REFRESH_NOW trigger an immediate rebuild.
            if (TextUtils.equals(intentAction, BroadcastConfig.REFRESH_DEVICE_DATA)) {
                //刷新列表状态
                int refreshState = intent.getIntExtra(BroadcastConfig.REFRESH_DEVICE_KEY, BroadcastConfig.LAZY_LOADING_REFRESH);
                L.i(TAG, "刷新列表的广播 刷新状态" + refreshState);
                // Anything other than REFRESH_NOW only sets mRefresh, and onResume performs the
                // rebuild when the fragment resumes next.
                if (refreshState == BroadcastConfig.REFRESH_NOW) {
                    //立即刷新
                    mHandler.removeMessages(REFRESH);
                    mHandler.sendEmptyMessageDelayed(REFRESH, 300);
                } else {
                    //延迟刷新
                    mRefresh = true;
                }
            }else if (TextUtils.equals(intentAction, BroadcastConfig.REFRESH_WATCH_DATA)){
                //刷新手表状态广播
                L.i(TAG, "刷新列表的广播 刷新状态" + intentAction);
                // The watch flag is read from an extra keyed by the action name itself, false if
                // missing, and the list is then rebuilt after 300 ms.
                watchStatus = intent.getBooleanExtra(BroadcastConfig.REFRESH_WATCH_DATA,false);
                mHandler.removeMessages(REFRESH);
                mHandler.sendEmptyMessageDelayed(REFRESH,300);
            }
        }
    }

    private boolean watchStatus = false;

    @Override
    public void onClick(View view) {
        if (view.getId()== R.id.btn_add_device){
            L.i(TAG, "添加设备");

            Intent intent = new Intent(mContext, AddDeviceActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onItemClick(int position) {
        // position indexes mDeviceList, which is the same list object the adapter was built with.
        DeviceListBean deviceListBean = mDeviceList.get(position);
        AppStart.startModuleActivity(mContext,deviceListBean.getType(),deviceListBean.getDeviceId(),deviceListBean.getDeviceName());
    }

    private void initListener() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the deferred refresh requested by a non-immediate broadcast and clears the flag, so
        // it runs once per request.
        if (mRefresh) {
            mHandler.removeMessages(REFRESH);
            mHandler.sendEmptyMessageDelayed(REFRESH, 200);
            mRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration done in initData on each onViewCreated, so a recreated view
        // does not leave an extra receiver registered.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }
}
