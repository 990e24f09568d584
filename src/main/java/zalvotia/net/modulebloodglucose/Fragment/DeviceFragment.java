/*
 * Shows and edits the settings of one stored blood glucose device: its name with MAC, its icon,
 * firmware version and measurement unit. findView looks the device up by the id kept in SPGlucose
 * and wires the clicks. initData fills the views and only then attaches the unit listener. A unit
 * change goes straight to the local database and the BLE data singleton. A rename goes to the
 * server first through updateDevices. Deletion goes through deleteDevice, which on success also
 * drops the launcher shortcut and the database row and opens the main screen.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.Activity.BloodGlucoseMainActivity;
import zalvotia.net.modulebloodglucose.Ble.BloodGlucoseBleDeviceData;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.MyTextHintImage;

import java.util.List;

public class DeviceFragment extends BaseFragment{


    /**
     * The device row this page shows; it stays null when no row matches the stored id, and the
     * click and unit listeners that read it are attached only when it is non-null.
     */
    private Device mDevice;
    private BloodGlucoseBleDeviceData bloodGlucoseBleDeviceData;

    private int color_2;
    private TextView setting_name;
    private ImageView setting_device_logo;
    private Button setting_del;
    private RadioButton mmol;
    private RadioButton mg;
    private RadioGroup seting_unit_sg;
    private MyTextHintImage setting_version;


    private DeviceHttpUtils deviceHttpUtils;

    public DeviceFragment() {
        LayoutId = R.layout.blood_glucosr_fragment_device;
    }

    @Override
    protected void findView(View view) {
        setting_name = view.findViewById(R.id.setting_name);
        setting_device_logo = view.findViewById(R.id.setting_device_logo);
        setting_del = view.findViewById(R.id.setting_del);
        mmol = view.findViewById(R.id.mmol);
        mg = view.findViewById(R.id.mg);
        seting_unit_sg = view.findViewById(R.id.seting_unit_sg);
        setting_version = view.findViewById(R.id.setting_version);

        // If no device matches the stored id, setup stops here and no click listeners are
        // attached; initData then skips its setup as well.
        mDevice = DBHelper.getInstance().findDevice(SPGlucose.getInstance().getDeviceeId());
        if(mDevice==null){
            return;
        }
        color_2 = getResources().getColor(R.color.bloodglucos_them);

        setting_name.setOnClickListener(this);
        setting_del.setOnClickListener(this);
        setting_version.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if(mDevice==null){
            return;
        }
        // Builds the label from the device name in grey at size 14 and the text "Mac：" plus the
        // address in a lighter grey at size 12; updateDevices repeats the same call after a
        // successful rename.
        setting_name.setText(TextUtils.setTitleText(getContext(), mDevice.getDeviceName(), getResources().getColor(R.color.grayTextColor),14,"Mac："+mDevice.getMac(),getResources().getColor(R.color.lightGrayTextColor),12));
        GlideShowImgUtil.showDefaultImgDevice(getContext(),R.drawable.bloodsugar_binding_ic,mDevice.getIconUrl(),setting_device_logo);

        //设置固件版本
        setting_version.setTextHint(mDevice.getVersion());

        //设置默认单位
        setCurrentUnit();
        // Attached after setCurrentUnit so that checking the saved unit in code does not reach the
        // listener, which would set BaseConfig.ISCHANGEDEVICE and write the device back to the
        // database.
        setChangeListener();
        // Fetched here for the unit listener, which fetches it again if it is still null when a
        // unit is picked.
        bloodGlucoseBleDeviceData = BloodGlucoseBleDeviceData.getInstance();
    }




    /**
     * Measurement
     */
    private void setCurrentUnit(){
        // With no supported-unit JSON the page falls back to mmol alone, checked and highlighted;
        // the mg button's visibility is left as the layout sets it.
        if(android.text.TextUtils.isEmpty(mDevice.getSupportUnit())){
            mmol.setVisibility(View.VISIBLE);
            seting_unit_sg.check(R.id.mmol);
            selectColor(R.id.mmol);
        }else {
            // Only list entries of type "6" count: unit code 0 enables mmol and 1 enables mg, so
            // an entry of type "6" with codes [0,1] shows both buttons and one with [1] shows only
            // mg.
            boolean mmol_support = false;
            boolean mg_support = false;
            List<SupportUnitBean> arrayList = JsonHelper.jsonToArrayList(mDevice.getSupportUnit(), SupportUnitBean.class);
            for (SupportUnitBean item : arrayList) {
                if (item.getType().equals("6")) {
                    for (int typeItem : item.getSupportUnit()) {
                        if (typeItem == 0) {
                            mmol_support = true;
                        }
                        if (typeItem == 1) {
                            mg_support = true;
                        }
                    }

                }
            }
            // Saved unit 1 means mmol and 2 means mg; null or any other value, e.g. 3, becomes 1,
            // so one branch below always checks a button, whether or not that button was hidden
            // above.
            int type = mDevice.getUnit1() == null ? 1 : mDevice.getUnit1();
            if (type != 1 && type != 2) {
                type = 1;
            }
            if(mmol_support) {
                mmol.setVisibility(View.VISIBLE);
            }else{
                mmol.setVisibility(View.GONE);
            }
            if(mg_support) {
                mg.setVisibility(View.VISIBLE);
            }else{
                mg.setVisibility(View.GONE);
            }
            if (type == 1) {
                seting_unit_sg.check(R.id.mmol);
                selectColor(R.id.mmol);
            }
            if (type == 2) {
                seting_unit_sg.check(R.id.mg);
                selectColor(R.id.mg);
            }
        }
    }

    /**
     * 选择颜色
     * @param id
     */
    private void selectColor(int id){
        // Resets both buttons to black, then turns the selected one white; an id that matches
        // neither leaves both black.
        mmol.setTextColor(getContext().getResources().getColor(R.color.blackTextColor));
        mg.setTextColor(getContext().getResources().getColor(R.color.blackTextColor));
        if(id==R.id.mmol){
            mmol.setTextColor(getContext().getResources().getColor(R.color.public_white));
        }
        if(id==R.id.mg){
            mg.setTextColor(getContext().getResources().getColor(R.color.public_white));
        }
    }



    /**
     * 更改事件
     */
    private void setChangeListener() {
        seting_unit_sg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(bloodGlucoseBleDeviceData==null){
                    bloodGlucoseBleDeviceData = BloodGlucoseBleDeviceData.getInstance();
                }
                // Set on every change before the unit is stored; nothing on this page clears it.
                BaseConfig.ISCHANGEDEVICE = true;
                // mmol is stored as unit1 1 and mg as 2, the same codes setCurrentUnit reads back.
                if(checkedId==R.id.mmol){
                    mDevice.setUnit1(1);
                    if(bloodGlucoseBleDeviceData!=null) {
                        bloodGlucoseBleDeviceData.setUnit(1);
                    }
                }else if(checkedId==R.id.mg){
                    mDevice.setUnit1(2);
                    if(bloodGlucoseBleDeviceData!=null) {
                        bloodGlucoseBleDeviceData.setUnit(2);
                    }
                }
                selectColor(checkedId);
                // The new unit is saved only to the local database; unlike a rename, no server
                // request is made.
                DBHelper.getInstance().updateDevice(mDevice);
            }
        });
    }




    /**
     * Counts taps on the version row and is never reset, so the fifth tap and every tap after it
     * show the CID/VID/PID toast.
     */
    private int versionShow;
    /**
     * 点击事件
     */
    @Override
    protected void OnclickEvent(int id) {
        if(id == R.id.setting_version){
            versionShow++;
            if(versionShow>=5){
                MyToast.makeText(getContext(),"CID="+mDevice.getType()+" VID="+mDevice.getVid()+" PID="+mDevice.getPid(),Toast.LENGTH_SHORT);
            }
        }else if(id == R.id.setting_del){
            showDeleteDialog();

        }else if(id == R.id.setting_name){
            showMoveName();

        }
    }




    /**
     * 修改名称
     */
    private void showMoveName(){
        // The rename dialog opens with the current name filled in; an empty entry only shows a
        // hint toast and changes nothing.
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.rename_input),"").setOk("",0,null)
                .setContent(mDevice.getDeviceName(),"",1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String content) {
                        if(content.isEmpty()){
                            Toast.makeText(getContext(),getResources().getString(R.string.input_device_name_txt),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The name is set on mDevice before the request because updateDevices
                        // sends the fields it reads from mDevice.
                        mDevice.setDeviceName(content);
                        updateDevices();

                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                }).show(getFragmentManager());
    }



    private void showDeleteDialog() {
        // The cancel text goes to setOk and the confirm text, in warning red, goes to setCancel,
        // so the confirm button reports through onCancelListener, which is the callback that
        // starts the deletion.
        HintDataDialogFragment.newInstance().setTitle(" ", getResources().getColor(R.color.lightGrayTextColor), 12).setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white))
                .setCancel(getContext().getResources().getString(R.string.confirm_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.delete_device_tips_title), true, getResources().getColor(R.color.blackTextColor))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View view) {
                        deleteDevice();
                    }

                    @Override
                    public void onSucceedListener(View view) {

                    }
                }).show(getChildFragmentManager());
    }




    /**
     * 删除设备
     */
    private void deleteDevice() {
        // Loading is shown before the request and dismissed on each outcome; the HTTP helper is
        // created on first use and shared with updateDevices.
        showLoading();
        if(deviceHttpUtils == null){
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postDeleteDevice(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(), Long.valueOf(mDevice.getDeviceId()), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                // Only code 200 removes the shortcut and the local row and leaves the page; on any
                // other code only the loading view is dismissed.
                if (deleteDeviceBean.getCode() == 200) {
                    // The shortcut is removed while mDevice still holds its id and name, before
                    // its row is deleted.
                    AppStart.removeShortcut(getContext(), new Intent(getContext().getApplicationContext(), BloodGlucoseMainActivity.class),mDevice.getDeviceId(),mDevice.getDeviceName());
                    DBHelper.getInstance().deleteDevice(mDevice);
                    dismissLoading();
                    //刷新首页设备列表
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                    // After the broadcast tells the home list to refresh, routes to the app's main
                    // screen.
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                dismissLoading();
                // A failed request is only logged; the device stays in place.
                L.e("Constraints","网络异常");
            }
        });
    }


    /**
     * 更新设备信息
     */
    private void updateDevices() {

        showLoading();
        if(deviceHttpUtils == null){
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // Sends the whole device record, including the name just typed, together with the user id
        // and token.
        deviceHttpUtils.postUpdateDevice(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(), Long.valueOf(mDevice.getDeviceId()),
                mDevice.getRoomId(),mDevice.getDeviceName(),mDevice.getMac(),
                mDevice.getType(),mDevice.getVid(),mDevice.getPid()
                ,mDevice.getSupportUnit(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                dismissLoading();
                // Only code 200 saves the new name and redraws the label; any other code only
                // closes the loading view.
                if(updateDeviceBean.getCode() ==200){
                    DBHelper.getInstance().updateDevice(mDevice);
                    setting_name.setText(TextUtils.setTitleText(getContext(), mDevice.getDeviceName(), getResources().getColor(R.color.grayTextColor),14,"Mac："+mDevice.getMac(),getResources().getColor(R.color.lightGrayTextColor),12));
                    //刷新首页设备列表
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                }

            }

            @Override
            public void onFailed(UpdateDeviceBean updateDeviceBean) {
                // On failure the device is still written to the local database, so a rename
                // persists locally even when the server call fails.
                dismissLoading();
                //服务器异常更新数据库
                DBHelper.getInstance().updateDevice(mDevice);
            }
        });
    }






    /**
     * Theme changes and handler messages need no handling on this page.
     */
    @Override
    public void chageTheme(int colorId) {

    }

    @Override
    protected void uiHandlerMessage(Message message) {

    }
}
