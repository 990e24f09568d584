/*
 * Shows the remaining filter life passed from the main screen and lets the user report a filter
 * replacement to the device. initData reads the percentage from the MaskUtil.RESIDUE_LIFE extra,
 * colours it and sets the arc. It also registers this screen for filter replies with the object
 * from SmartMaskDeviceData.getSmartMaskBleConfig. Confirming the dialog sends setReplaceFilter,
 * and the reply arrives in onFilter, where 0 resets the display to 100%.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import zalvotia.net.modulegauzemask.Ble.SmartMaskDeviceData;
import zalvotia.net.modulegauzemask.R;
import zalvotia.net.modulegauzemask.Utils.MaskUtil;

import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.widget.ArcProgressBar;

public class LifeActivity extends BaseActivity implements View.OnClickListener, SmartMaskDeviceData.onNotifyDataFilter {

    /**
     * Filter life in percent, 0 when the extra is missing, and raised to 100 after a successful
     * replacement.
     */
    private int myNumber;
    private ArcProgressBar arc_progress_bar;
    private SmartMaskDeviceData smartMaskDeviceData;
    private TextView tv_value;
    private TextView tv_ok;
    private TextView tv_zero_tip;

    @Override
    protected int getLayout() {
        return R.layout.activity_gauzemask_life;
    }

    @Override
    protected void initView() {
        tv_public_title.setText("");

        arc_progress_bar = (ArcProgressBar) findViewById(R.id.arc_progress_bar);
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_zero_tip = (TextView) findViewById(R.id.tv_zero_tip);

        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        myNumber = getIntent().getIntExtra(MaskUtil.RESIDUE_LIFE, 0);
        smartMaskDeviceData = SmartMaskDeviceData.getSmartMaskBleConfig();
        // If no device data object is available, no listener is set and confirming the dialog
        // sends nothing.
        if (smartMaskDeviceData != null) {
            smartMaskDeviceData.setOnNotifyDataFilter(this);
        }
        // Below 20 shows red. For example, 19 is red and 20 uses the main colour.
        if (myNumber < 20) {
            tv_value.setTextColor(getResources().getColor(R.color.gauze_mask_red));
        } else {
            tv_value.setTextColor(getResources().getColor(R.color.gauze_mask_main));
        }
        tv_value.setText(myNumber + "%");
        arc_progress_bar.setProgress(myNumber);

        // The zero tip appears only when the value passed in is exactly 0.
        if (myNumber == 0) {
            tv_zero_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClickRight() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            showDialog();
        }
    }

    private void showDialog() {
        HintDataDialogFragment.newInstance()
                .setTitle(getResources().getString(R.string.gauze_mask_change_filter_tip))
                .setOk(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.public_white), getResources().getDrawable(R.drawable.bg_gauzemask_btn))
                .setCancel(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.gauze_mask_change_filter_content), true, 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        if (smartMaskDeviceData != null) {
                            // The device's answer comes back asynchronously through onFilter.
                            smartMaskDeviceData.setReplaceFilter();
                        }
                    }

                    @Override
                    public void onCancelListener(View v) {


                    }
                }).show(getSupportFragmentManager());

    }

    @Override
    public void onFilter(int FilterType) {
        // Type 0 is success and resets the display to 100%. The text colour stays as initData set
        // it, so a value that started below 20 stays red.
        if (FilterType == 0) {
            myNumber = 100;
            tv_value.setText(myNumber + "%");
            arc_progress_bar.setProgress(100);
        } else {
            Toast.makeText(this, R.string.gauze_mask_change_filter_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
