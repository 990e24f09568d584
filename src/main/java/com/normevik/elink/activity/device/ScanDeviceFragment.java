/*
 * Shows a loading animation, then a list of the devices ScanDeviceActivity passes in, and reports
 * the one the user picks. addDevice looks up each device's icons and display name from its type,
 * vid and pid, then adds it to devicelist and refreshes the adapter. A tap on a row or the OK
 * button sends the selected bean through OnSelectDevice. setDeviceType has to be called before the
 * view is built, because onCreateView picks the header image from it.
 */
package com.normevik.elink.activity.device;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.adapter.ScanDeviceAdapter;
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;

public class ScanDeviceFragment extends Fragment {

    private ImageView img_loading;
    private RecyclerView img_scan_device_list;
    private ImageView img_scan_device_ico;
    private Button btn_ok;
    private ScanDeviceAdapter scanDeviceAdapter;
    /**
     * Backing list for the adapter, in arrival order; row positions index into it.
     */
    private ArrayList<ScanDevicesBean> devicelist;
    private int deviceType;

    private OnSelectDevice mOnSelectDevice;
    /**
     * The bean the OK button sends: the row tapped last, or the device added last if that came
     * later.
     */
    private ScanDevicesBean mScanDevicesBean;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devicelist = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_scan_device, container, false);
        btn_ok = view.findViewById(R.id.bt_ok);
        // Stays disabled until a row is tapped; needDeviceList hides it once the first device is
        // listed.
        btn_ok.setEnabled(false);
        img_scan_device_ico = view.findViewById(R.id.img_scan_device_ico);
        img_loading = view.findViewById(R.id.img_loading);
        // Uses deviceType as it is now, so a later setDeviceType does not change the image.
        img_scan_device_ico.setImageResource(DeviceTypeUtils.getDeviceBindImage(deviceType));
        img_scan_device_list = view.findViewById(R.id.img_scan_device_list);
        img_scan_device_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        return view;
    }

    private void needDeviceList(int type) {
        btn_ok.setVisibility(View.GONE);
        img_scan_device_list.setVisibility(View.VISIBLE);
        if (scanDeviceAdapter != null) {
            // Hands over the whole list and redraws every row, rather than inserting single items.
            scanDeviceAdapter.setmList(devicelist);
            scanDeviceAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        startAnimation(img_loading);

        if (scanDeviceAdapter == null) {
            scanDeviceAdapter = new ScanDeviceAdapter(getContext(), new ScanDeviceAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Positions outside the list are ignored, so a stale tap after clearDevice
                    // cannot throw.
                    if (position >= devicelist.size() || position < 0) {
                        return;
                    }
                    btn_ok.setEnabled(true);
                    mScanDevicesBean = devicelist.get(position);
                    if (mOnSelectDevice != null && mScanDevicesBean != null) {
                        mOnSelectDevice.selectDevice(mScanDevicesBean);
                    }
                }
            });
        }
        img_scan_device_list.setAdapter(scanDeviceAdapter);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectDevice != null && mScanDevicesBean != null) {
                    mOnSelectDevice.selectDevice(mScanDevicesBean);
                }
            }
        });

    }

    /**
     * 添加设备
     */
    public void addDevice(ScanDevicesBean scanDevicesBean) {
        L.e("扫描到设备" + scanDevicesBean.getType());
        // The lookup is asynchronous, so devices can appear out of the order they were scanned. On
        // either result the device is still added; failure just leaves it without icons and with
        // its provisional name.
        CustomizeInfoUtils.getInstance(getContext()).getCustomizeInfo(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), scanDevicesBean.getType(),scanDevicesBean.getVid(),scanDevicesBean.getPid(), true, new CustomizeInfoUtils.onCustomizeInfoListener() {
            @Override
            public void onSuccess(CustomizeInfo customizeInfo) {
                // The user may have left the screen before the lookup answered.
                if (!isAdded()) return;
                scanDevicesBean.setIconurl(customizeInfo.getIcon());
                scanDevicesBean.setBigIconUrl(customizeInfo.getBindIcon());
                // Type 65536 always shows the fixed body-fat name, whatever name the lookup
                // returned.
                if (scanDevicesBean.getType() == 65536){
                    scanDevicesBean.setDeviceName(getString(R.string.bodyfat_device));
                }else {
                    scanDevicesBean.setDeviceName(CustomizeInfoUtils.getInstance(getContext()).getDeviceBindNameByClient(customizeInfo.getCid(),customizeInfo.getName()));
                }
                devicelist.add(scanDevicesBean);
                mScanDevicesBean = scanDevicesBean;
                needDeviceList(deviceType);
                // Loads both icons into the image cache ahead of time, so the list and the bind
                // screen can show them at once.
                GlideShowImgUtil.prestrain(getContext(), customizeInfo.getIcon());
                GlideShowImgUtil.prestrain(getContext(), customizeInfo.getBindIcon());
            }

            @Override
            public void onFailure() {
                devicelist.add(scanDevicesBean);
                mScanDevicesBean = scanDevicesBean;
                needDeviceList(deviceType);
            }
        });
    }

    public void setOnSelectDevice(OnSelectDevice onSelectDevice) {
        this.mOnSelectDevice = onSelectDevice;
    }

    public void clearDevice() {
        if (devicelist != null) {
            devicelist.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stoptAnimation(img_loading);
    }

    private void startAnimation(ImageView imageView) {
        // The cast requires img_loading's drawable to be an AnimationDrawable in the layout, or
        // this throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    private void stoptAnimation(ImageView imageView) {
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.stop();
    }

    /**
     * 选择设备
     */
    public interface OnSelectDevice {
        /**
         * Called on the main thread from a row tap or from the OK button.
         */
        void selectDevice(ScanDevicesBean scanDevicesBean);
    }
}
