/*
 * Shows a three-column grid of device types from one classification and starts the add flow for
 * the type the user taps. The classification comes from the fragment arguments set by newInstance
 * and defaults to 0 when there are none. The list is rebuilt from DeviceGroupUtils on each
 * initData. initData needs rv_add_device, which initView sets.
 */
package com.normevik.elink.activity.device;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.DeviceGroupUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseFragment;
import com.normevik.elink.activity.device.adapter.AddDeviceAdapter;
import com.normevik.elink.bean.AddDeviceType;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.views.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 添加设备分类
 */
public class AddDeviceTypeFragment extends AppBaseFragment implements AddDeviceAdapter.OnItemClickListener {

    private static String TAG = AddDeviceTypeFragment.class.getName();
    /**
     * Argument key holding the classification id.
     */
    public static String DATA_KEY = "AddDeviceFragment";
    private RecyclerView rv_add_device;
    private AddDeviceAdapter mAdapter;
    private List<AddDeviceType> mList;
    private int classificationType = 0;
    private DeviceGroupUtils mDeviceGroupUtils;

    /**
     * Use this factory so the classification survives fragment recreation through the arguments
     * bundle.
     */
    public static AddDeviceTypeFragment newInstance(int classification) {
        Bundle args = new Bundle();
        args.putInt(DATA_KEY,classification);
        AddDeviceTypeFragment fragment = new AddDeviceTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_device_type;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onItemAddClick(int position) {
        //添加设备
        startAddDevice(mList.get(position).getType());
    }

    /**
     * 开始添加设备
     *
     * @param type
     */
    private void startAddDevice(int type) {
        AppStart.startAddModuleActivity(mContext, type);
    }

    @Override
    protected void initData() {
        if(getArguments()!=null){
            classificationType = getArguments().getInt(DATA_KEY);
        }
        mDeviceGroupUtils = new DeviceGroupUtils();
        initAdapterData(classificationType);
        mAdapter = new AddDeviceAdapter(mList,this,mContext);
        rv_add_device.setAdapter(mAdapter);
    }

    /**
     * Clears and refills the same list instance the adapter holds; a null or empty group leaves it
     * empty.
     */
    private void initAdapterData(int classification) {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        /*获取设备分组*/
        List<AddDeviceType> addDeviceTypes = mDeviceGroupUtils.getDeviceGroup(mContext,classification);
        if (addDeviceTypes != null && addDeviceTypes.size() > 0) {
            mList.addAll(addDeviceTypes);
        }
    }

    @Override
    protected void initView(View view) {
        rv_add_device = view.findViewById(R.id.rv_add_device);
        // The decoration is told the same column count of 3 as the layout manager.
        rv_add_device.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        rv_add_device.addItemDecoration(new GridItemDecoration(mContext, 1, 3, getResources().getColor(R.color.btnDisenableColor)));
    }
}
