/*
 * Lets the user pick a weight unit, showing only the units the current device reports as
 * supported. A choice is stored in SPbodyfat at once. OK copies it to the user record, sends it to
 * the scale when the BLE helper exists, saves the user and closes. The unit codes are 0, 1, 6 and
 * 4, tied to the kg, jing, lb and st views. Each non-OK click clears every checkmark before
 * marking the one that was tapped.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyFatDataUtil;
import cn.net.zalvotia.modulebodyfatscale.ble.BodyfatbleUtils;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;

import java.util.List;

/**
 * SetUnitActivity 设置单位页面
 */
public class SetUnitActivity extends BaseActivity {

    private TextView kg;
    private TextView jing;
    private TextView lb;
    private TextView st;

    private Button ok;
    private User user;
    /**
     * Device type sent with the unit command; it defaults to 14 when the "DevicesType" extra is
     * absent.
     */
    int devicetype = 0;

    @Override
    protected int setLayout() {
        return R.layout.activity_bodyfat_setunit;
    }

    @Override
    protected void initView() {
        kg = (TextView) findViewById(R.id.unit_kg);
        jing = (TextView) findViewById(R.id.unit_jing);
        lb = (TextView) findViewById(R.id.unit_lb);
        st = (TextView) findViewById(R.id.unit_st);
        ok = (Button) findViewById(R.id.unit_ok);
        kg.setOnClickListener(this);
        lb.setOnClickListener(this);
        st.setOnClickListener(this);
        jing.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setThemetopbar(false, getResources().getColor(R.color.white), getString(R.string.body_fat_scale_unit_habit), getResources().getColor(R.color.white), 0);
        // The title back button is hidden, leaving OK as the on-screen way out.
        title_back.setVisibility(View.GONE);
        devicetype = getIntent().getIntExtra("DevicesType", 14);
        user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
        Device device = DBHelper.getInstance().findDevice(SPbodyfat.getInstance().getDeviceeId());

        // The device's supported units are stored as JSON, and only the first entry's list is
        // used. Codes other than 0, 1, 6 and 4 show nothing. With no device or no unit data, all
        // four options are shown.
        if (device != null && device.getSupportUnit() != null && !device.getSupportUnit().isEmpty()) {
            List<SupportUnitBean> supportUnitBeans = JsonHelper.jsonToArrayList(device.getSupportUnit(), SupportUnitBean.class);
            if (supportUnitBeans != null && supportUnitBeans.size() > 0) {
                for (Integer scaleUnit : supportUnitBeans.get(0).getSupportUnit()) {
                    if (scaleUnit == 0) {
                        kg.setText(UnitUtil.weightUnitToString(0));
                        kg.setVisibility(View.VISIBLE);
                    } else if (scaleUnit == 1) {
                        jing.setText(UnitUtil.weightUnitToString(1));
                        jing.setVisibility(View.VISIBLE);
                    } else if (scaleUnit == 6) {
                        lb.setText(UnitUtil.weightUnitToString(6));
                        lb.setVisibility(View.VISIBLE);
                    } else if (scaleUnit == 4) {
                        st.setText(UnitUtil.weightUnitToString(4));
                        st.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            kg.setVisibility(View.VISIBLE);
            jing.setVisibility(View.VISIBLE);
            lb.setVisibility(View.VISIBLE);
            st.setVisibility(View.VISIBLE);
        }

        // Resets the stored unit on every open, so pressing OK without choosing saves 0, the code
        // used for kg.
        SPbodyfat.getInstance().setWeightUnit(0);
    }

    @Override
    protected void onclickEvent(int id) {
        if (id == R.id.unit_ok) {
            // Stored on the user as text; choosing lb gives 6, saved as "6".
            user.setWeightUnit(SPbodyfat.getInstance().getWeightUnit() + "");
            // The BLE command is sent only when a helper instance exists, but the database update
            // and finish happen either way.
            if (BodyfatbleUtils.getInstance() != null) {
                BodyfatbleUtils.getInstance().sendData(BodyFatDataUtil.getInstance().setWeightUnit(SPbodyfat.getInstance().getWeightUnit(), devicetype));
            }
            DBHelper.getInstance().updateUser(user);
            finish();
        } else {
            // Clearing first keeps a single checkmark, the one for the view handled below.
            noselect();
        }
        if (id == R.id.unit_kg) {
            kg.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_done_black_24dp), null);
            SPbodyfat.getInstance().setWeightUnit(0);
        } else if (id == R.id.unit_lb) {
            lb.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_done_black_24dp), null);
            SPbodyfat.getInstance().setWeightUnit(6);
        } else if (id == R.id.unit_st) {
            st.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_done_black_24dp), null);
            SPbodyfat.getInstance().setWeightUnit(4);
        } else if (id == R.id.unit_jing) {
            jing.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_done_black_24dp), null);
            SPbodyfat.getInstance().setWeightUnit(1);
        }
    }

    /**
     * Removes the trailing checkmark drawable from all four unit views.
     */
    private void noselect() {
        kg.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        lb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        st.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        jing.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
