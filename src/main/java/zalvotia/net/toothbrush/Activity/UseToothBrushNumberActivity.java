/*
 * Shows a use count from the toothbrush config bean as both a number and an arc gauge, and lets
 * the user reset it to zero after confirming in a dialog. initView binds the views and the confirm
 * button. initData fills them only when a device record matches the stored device id. The dialog's
 * confirm callback writes zero back to the config bean and refreshes both views.
 */
package zalvotia.net.toothbrush.Activity;

import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.widget.ArcProgressBar;

/**
 * @ClassName UseToothBrushNumberActivity
 * @Description 牙刷使用次数
 */
public class UseToothBrushNumberActivity extends BaseActivity implements View.OnClickListener {
    private ArcProgressBar arc_progress_bar;
    /**
     * Copy of the count shown on screen; it is set from the config bean in initData and zeroed on
     * reset.
     */
    private int myNumber;
    private TextView tv_value;
    private TextView tv_ok;
    /**
     * Only checked for null in initData; no other code here reads it.
     */
    private Device device;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_use_number;
    }

    @Override
    protected void initView() {
        tv_public_title.setText(getResources().getString(R.string.tooth_brush_use_day));
        arc_progress_bar = findViewById(R.id.arc_progress_bar);
        tv_value = findViewById(R.id.tv_value);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        device = DBHelper.getInstance().findDevice(SPToothbrush.getInstance().getDeviceeId());
        // With no matching device the method returns before touching the views, so the text and
        // arc keep their layout defaults.
        if (device == null) {
            return;
        }
        myNumber = ToothConfig.getToothBrushConfigBean().getUseNumber();
        // The arc's range is set before its progress so the count is drawn against a scale of 180.
        arc_progress_bar.setMaxProgress(180);
        tv_value.setText("" + myNumber);
        arc_progress_bar.setProgress(myNumber);
    }


    @Override
    protected void onClickRight() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            showDialog();
        }
    }

    /**
     * The reset happens only in onSucceedListener; cancelling leaves the config bean and the views
     * unchanged.
     */
    private void showDialog() {
        HintDataDialogFragment.newInstance()
                .setTitle(getResources().getString(R.string.tooth_brush_replace_toothbrush_title))
                .setOk(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.public_white), getResources().getDrawable(R.drawable.booth_bg_btn))
                .setCancel(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.publicWarningRed))
                .setContent(getString(R.string.tooth_brush_replace_toothbrush), true, 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        myNumber = 0;
                        // The config bean, the field and both views are all set to 0 so they stay
                        // in step.
                        ToothConfig.getToothBrushConfigBean().setUseNumber(0);
                        tv_value.setText("" + myNumber);
                        arc_progress_bar.setProgress(0);
                    }

                    @Override
                    public void onCancelListener(View view) {
                    }
                }).show(getSupportFragmentManager());
    }

}
