/*
 * Shows one saved measurement record for the current device and user, either as a table or as a
 * chart, and supplies content for sharing. onCreate loads the record's HpInfraredTemp rows by
 * device, user and record id, shows the table fragment first, and fills the header with the device
 * name and icon. Tapping the two tabs swaps fragments through showFragment; the chart fragment is
 * created on first use and the inherited isPic flag is set. The initPic, initXls and
 * initXlsTitleName overrides give ShareActivity the views to capture, plus the rows and column
 * titles for a spreadsheet built from the same list.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback;
import zalvotia.net.moduleinfraredtemp.Fragment.InFraredDataPicFragment;
import zalvotia.net.moduleinfraredtemp.Fragment.InFraredDataXlsFragment;
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredBaseFragment;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.solretro.excellib.ProjectBean;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.ShareActivity;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:历史记录详情
 */

public class RecordDetailActivity extends ShareActivity implements View.OnClickListener, ActivityCallback {
    private Toolbar mToolbar;
    private TextView mTvtitle;
    private ImageView iv_device_icon;
    private TextView tv_data, tv_char;
    private FrameLayout frame_layout;
    private InFraredDataXlsFragment xlsFragment;
    private InFraredDataPicFragment picFragment;
    /**
     * 当前界面展示的fragment
     */
    private InfraredBaseFragment currentShowFragment;
    private LinearLayout history_ll_title, history_ll_end;
    private TextView tv_device_name;
    private long recordId,appId,deviceId;
    private List<HpInfraredTemp> list;
    private Device mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recordId comes from the intent extra and defaults to 0 when the extra is absent; appId
        // and deviceId come from saved preferences.
        recordId = getIntent().getLongExtra("recordid",0);
        appId = SP.getInstance().getAppUserId();
        deviceId = SPInfraredTemp.Companion.getInstance().getDeviceId();
        setContentView(R.layout.activity_infrare_temp_record_deatil);
        // mDevice is used later for the customize lookup, the device image type and the icon url.
        mDevice = DBHelper.getInstance().findDevice(deviceId);
        history_ll_end = (LinearLayout) findViewById(R.id.history_ll_end);
        history_ll_title = (LinearLayout) findViewById(R.id.history_ll_title);
        iv_device_icon = (ImageView) findViewById(R.id.iv_device_icon);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        mToolbar = (Toolbar) findViewById(R.id.tb_public_title);
        mTvtitle = (TextView) findViewById(R.id.tv_public_title);
        tv_data = (TextView) findViewById(R.id.tv_data);
        // tv_char is also stored in the inherited loacationView field.
        loacationView = tv_char = (TextView) findViewById(R.id.tv_char);
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.public_white));
            if (mToolbar.getMenu().findItem(R.id.img_public_right) != null)
                mToolbar.getMenu().findItem(R.id.img_public_right).setVisible(true);
            mToolbar.setNavigationIcon(R.drawable.back);
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
        mTvtitle.setText("");
        // When the list is null, the screen keeps only its toolbar: no tab listeners are set, no
        // fragment is shown and the header is not filled.
        list = DBHelper.getDbhpInfraredTempHelper().getData(deviceId, appId, recordId);
        if (list == null) {
            return;
        }
        tv_data.setOnClickListener(this);
        tv_char.setOnClickListener(this);
        // The table is the default tab and is given the loaded list before it is shown.
        xlsFragment = new InFraredDataXlsFragment();
        xlsFragment.setHpInfraredTempList(list);
        showFragment(xlsFragment);
        // A customized name is looked up by the device's type, vid and pid. The default string
        // name is kept when there is no entry or the entry's name is empty.
        CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        String defaultName = getResources().getString(R.string.hp_infrared_temp_device_name);
        String deviceName = defaultName;
        if (customizeInfo != null&&!TextUtils.isEmpty(customizeInfo.getName())) {
            deviceName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid().intValue(), customizeInfo.getName());
        }
        // Line breaks are removed from the name before it is formatted into a title together with
        // a string built from app_name.
        tv_device_name.setText(com.normevik.modulebase.utils.TextUtils.setTitleText(this, deviceName.replace("\n", ""), getResources().getColor(R.color.blackTextColor), 14, getResources().getString(R.string.hp_infrared_temp_donw_app, getResources().getString(R.string.app_name))));
        // Passes a default image chosen by device type together with the device's icon url.
        GlideShowImgUtil.showDefaultImg(this, DeviceTypeUtils.getDeviceImage(mDevice.getType()), mDevice.getIconUrl(), iv_device_icon);
    }

    /**
     * Hides the current fragment, then shows f if it is already added or adds it to frame_layout
     * the first time; each step commits its own transaction. If f is already the current fragment,
     * it is hidden and then shown again, so it ends up visible.
     */
    private void showFragment(InfraredBaseFragment f) {
        hideFragment();
        if (f.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(f).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, f).commit();
        }
        currentShowFragment = f;
    }

    private void hideFragment() {
        if (currentShowFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentShowFragment).commit();
        }
    }

    /**
     * Returns the header, content frame and footer, in top-to-bottom order, as the views for the
     * picture share.
     */
    @Override
    protected List<View> initPic() {
        List<View> viewList = new ArrayList<>();
        viewList.add(history_ll_title);
        viewList.add(frame_layout);
        viewList.add(history_ll_end);
        return viewList;
    }

    /**
     * Builds one row per record: a 1-based number, the creation time, then status, temperature,
     * dew point, ambient temperature and humidity, with "--" for any null field except
     * temperature. For example, the third record gets number "3", and a null humidity shows "--".
     */
    @Override
    protected List<ProjectBean> initXls() {
        List<ProjectBean> dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String str="--";
            HpInfraredTemp hpInfraredTemp=list.get(i);
            // Each row uses its own record's unit, so records stored in different units keep the
            // right unit text.
            String tempUnit=BleDataCmdUtils.UnitStr(hpInfraredTemp.getTempUnit());
            ProjectBean projectBean=new ProjectBean();
            projectBean.setValue(""+(i+1));
            projectBean.setValue1(TimeUtils.getTimeSecondAll(hpInfraredTemp.getCreateTime()));
            projectBean.setValue2(hpInfraredTemp.getTempStatus()==null?str:hpInfraredTemp.getTempStatus());
            projectBean.setValue3(hpInfraredTemp.getTemp()+tempUnit);
            projectBean.setValue4(hpInfraredTemp.getDewTemp()==null?str:hpInfraredTemp.getDewTemp()+tempUnit);
            projectBean.setValue5(hpInfraredTemp.getEnvTemp()==null?str:hpInfraredTemp.getEnvTemp()+tempUnit);
            projectBean.setValue6(hpInfraredTemp.getHumidity()==null?str:hpInfraredTemp.getHumidity()+"%");
            // The last two values are empty strings.
            projectBean.setValue7("");
            projectBean.setValue8("");
            dataList.add(projectBean);
        }
        return dataList;
    }

    /**
     * Column titles run in the same order as the row values and end with one blank title.
     */
    @Override
    protected String[] initXlsTitleName() {
        String[] btName = new String[]{getResources().getString(R.string.hp_infrared_temp_no),
                getResources().getString(R.string.hp_infrared_temp_time),
                getResources().getString(R.string.hp_infrared_temp_status),
                getResources().getString(R.string.hp_infrared_temp_temp),
                getResources().getString(R.string.hp_infrared_temp_dpt),
                getResources().getString(R.string.hp_infrared_temp_ta),
                getResources().getString(R.string.hp_infrared_temp_humidity),""};
        return btName;
    }

    /**
     * Shows the share icon in the toolbar's right slot.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.img_public_right);
        if (menuItem != null) {
            menuItem.setIcon(R.mipmap.thermometer_date_share_icon);
            menuItem.setVisible(true);
        }
        return true;
    }

    /**
     * Required by ActivityCallback; this screen does nothing with it.
     */
    @Override
    public void onToActivity(int position, Object obj) {

    }

    @Override
    public void onClick(View view) {
        // isPic records which tab is active. The selected tab gets the blue background and white
        // text; the other gets no background and black text.
        if (view.getId() == R.id.tv_data) {
            isPic = false;
            tv_data.setBackgroundResource(R.drawable.hp_infrared_temp_bg_cir_blue_1);
            tv_data.setTextColor(getResources().getColor(R.color.public_white));
            tv_char.setBackground(null);
            tv_char.setTextColor(getResources().getColor(R.color.blackTextColor));
            showFragment(xlsFragment);
        } else if (view.getId() == R.id.tv_char) {
            isPic = true;
            tv_data.setBackground(null);
            tv_data.setTextColor(getResources().getColor(R.color.blackTextColor));
            tv_char.setBackgroundResource(R.drawable.hp_infrared_temp_bg_cir_blue_1);
            tv_char.setTextColor(getResources().getColor(R.color.public_white));
            // The chart fragment is created once, on the first tap, and gets the same list as the
            // table.
            if (picFragment == null) {
                picFragment = new InFraredDataPicFragment();
                picFragment.setHpInfraredTempList(list);
            }
            showFragment(picFragment);
        }
    }

}
