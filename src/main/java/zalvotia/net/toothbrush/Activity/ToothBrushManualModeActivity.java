/*
 * Lets the user tune a custom frequency and duty for the brush, try it out and make it the
 * default. Seek-bar positions are kept in hz and duty. Try-out sends them at once through
 * setTryOut. Setting them as the default takes two steps: setManualParameter first, then, after a
 * mode 9 success answer, setDefault, whose mode 2 answer updates the shared ToothConfig state. The
 * config stores the raw seek-bar positions, while the brush receives them converted by ModeUtil.
 * The page registers itself as the callback of the shared ToothBrushBleData instance to receive
 * those answers.
 */
package zalvotia.net.toothbrush.Activity;

import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Dialog.TipDialogFragment;
import zalvotia.net.toothbrush.Dialog.TryOutDialogFragment;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.ToothConfig;
import zalvotia.net.toothbrush.View.BubbleSeekBar;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.modulebase.dialog.MoveDataDialogFragment;

import java.util.List;

/**
 * 手动模式
 */
public class ToothBrushManualModeActivity extends BaseActivity implements View.OnClickListener, ToothBrushBleData.ToothBrushCallback {
    private BubbleSeekBar sb_duty;//占空比
    private BubbleSeekBar sb_hz;//频率
    private TextView tv_select;//选用为默认
    private TextView tv_try;//试用
    private View v_rename;
    private String modeName;
    private TextView tv_mode_name;
    private ToothBrushBleData toothBrushBleData;
    /**
     * Raw seek-bar position, not the value sent to the brush; ModeUtil.getHzValue converts it at
     * send time. It is written to the config only after the brush accepts it in the mode 9 answer.
     */
    private int hz;//频率
    /**
     * Raw seek-bar position like hz; ModeUtil.getDutyValue converts it when it is sent.
     */
    private int duty;//占空比
    /**
     * Brushing duration read from the config and passed unchanged along with the manual
     * parameters.
     */
    private int defaultTime;
    /**
     * Created on the first try-out and reused afterwards; its stop button sends an all-zero
     * try-out.
     */
    private TryOutDialogFragment tryOutDialogFragment;//试用倒计时对话框
    /**
     * Created once and reused; its set-default action starts the two-step exchange that
     * onSetDefaultModeAndManualModeResult completes.
     */
    private TipDialogFragment tipDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toothbrush_manual_mode;
    }

    @Override
    protected void initView() {
        sb_duty = findViewById(R.id.sb_duty);
        sb_hz = findViewById(R.id.sb_hz);
        tv_select = findViewById(R.id.tv_select);
        tv_try = findViewById(R.id.tv_try);
        tv_mode_name = findViewById(R.id.tv_mode_name);
        v_rename = findViewById(R.id.v_rename);
        v_rename.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        tv_try.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_public_title.setText(getResources().getString(R.string.tooth_brush_mode_manual));
        defaultTime = ToothConfig.getToothBrushConfigBean().getCurrentDuration();
        // An empty stored name leaves the layout's own text in the title.
        modeName = ToothConfig.getToothBrushConfigBean().getManualName();
        if (!TextUtils.isEmpty(modeName)) {
            tv_mode_name.setText(modeName);
        }
        // The seek bars start from the last values the brush confirmed and stored in the config;
        // onGetManualParameter does nothing on this page.
        hz = ToothConfig.getToothBrushConfigBean().getManualHz();
        duty = ToothConfig.getToothBrushConfigBean().getManualDuty();
        toothBrushBleData = ToothBrushBleData.getInstance();
        // getInstance may return null. Every later BLE call here is guarded by the same check, so
        // without an instance the buttons only open dialogs.
        if (toothBrushBleData != null) {
            toothBrushBleData.setToothBrushCallback(this);
        }
        sb_hz.setProgress(hz);
        sb_duty.setProgress(duty);
        sb_hz.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
                // Only the final position is kept and values seen while dragging are ignored, so
                // hz changes only once the gesture ends.
                hz = progress;
            }
        });
        sb_duty.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {
                // Same rule as the frequency bar: duty changes only once the gesture ends.
                duty = progress;
            }
        });
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view do nothing.
        if (v.getId() == R.id.v_rename) {//修改模式名称
            reNameDialog();
        } else if (v.getId() == R.id.tv_try) {
            showTryOutDialog();
        } else if (v.getId() == R.id.tv_select) {
            showSetDefaultDialog();
        }
    }

    @Override
    protected void onClickRight() {

    }

    /**
     * 选为默认对话框
     */
    private void showSetDefaultDialog() {
        // The dialog and its listener are built once. The listener reads hz, duty and defaultTime
        // at the moment of the tap, so slider changes made after the first opening still apply.
        if (null == tipDialogFragment) {
            tipDialogFragment = new TipDialogFragment("", "", new TipDialogFragment.OnClickListener() {
                @Override
                public void onSetDefault() {
                    // First step of setting the default: sends the converted parameters. The brush
                    // answers in onSetDefaultModeAndManualModeResult with mode 9.
                    if (null != toothBrushBleData)
                        toothBrushBleData.setManualParameter(ModeUtil.getHzValue(hz), ModeUtil.getDutyValue(duty), defaultTime);
                    tipDialogFragment.dismiss();
                }

                @Override
                public void onCancel() {
                    tipDialogFragment.dismiss();
                }
            });
        }
        tipDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 试用对话框
     */
    private void showTryOutDialog() {
        if (null == tryOutDialogFragment) {
            // The same id 255 is passed here, to setModeId and to setTryOut below.
            tryOutDialogFragment = new TryOutDialogFragment(255, new TryOutDialogFragment.OnClickListener() {
                @Override
                public void onClick() {
                    // An all-zero try-out ends the trial on the brush before the dialog closes.
                    if (toothBrushBleData != null)
                        toothBrushBleData.setTryOut(0, 0, 0, 0);
                    tryOutDialogFragment.dismiss();
                }
            });
        }
        // The trial starts on the brush before the countdown dialog is shown. A failure code
        // arrives later in onTryOutResult, which closes the dialog.
        if (null != toothBrushBleData)
            toothBrushBleData.setTryOut(255, 2, ModeUtil.getHzValue(hz), ModeUtil.getDutyValue(duty));
        tryOutDialogFragment.setModeId(255);
        tryOutDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 修改名称
     */
    private void reNameDialog() {
        MoveDataDialogFragment.newInstance()
                .setTitle(getResources().getString(R.string.friend_add_friend_remark), null)
                .setContent(tv_mode_name.getText().toString().trim(), "", 1)
                .setCancel("", 0)
                .setOk("", 0, getResources().getDrawable(R.drawable.booth_bg_btn))
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View v, String input) {
                        // Names of up to 16 characters are accepted. Longer input is rejected with
                        // a toast and nothing is stored; for example, a 17-character name keeps
                        // the old title.
                        if (input.length() > 16) {
                            Toast.makeText(ToothBrushManualModeActivity.this, getResources().getString(R.string.tooth_brush_input_limit), Toast.LENGTH_SHORT).show();
                        } else {
                            tv_mode_name.setText(input);
                            modeName = input;
                            // Stored in the shared config right away, with no BLE exchange.
                            ToothConfig.getToothBrushConfigBean().setManualName(input);
                        }
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void onGetSupportGears(List<Integer> oneMode, List<Integer> twoMode) {

    }

    @Override
    public void onGetDefaultGearAndDuration(int gearId, int duty, int defaultDuration) {

    }

    @Override
    public void onGetManualParameter(int defaultHz, int defaultDuty, int defaultDuration) {

    }

    @Override
    public void onTestFinish(int code, int maxTime, int testTime, int paceMaxHz, int hzBias) {

    }

    @Override
    public void onGetTokenResult(int result) {

    }

    @Override
    public void onSetDefaultModeAndManualModeResult(byte mode, int result) {
        // Answer to the first step, setManualParameter. On success the second step, setDefault, is
        // sent, and its answer returns here as mode 2.
        if (mode == 9) {
            if (result == 0) {
                // The brush now holds these parameters, so the config keeps them for this page
                // and the mode list.
                ToothConfig.getToothBrushConfigBean().setManualHz(hz);
                ToothConfig.getToothBrushConfigBean().setManualDuty(duty);
                // Second step: asks the brush to make id 255 at level 2 its default.
                if (null != toothBrushBleData)
                    toothBrushBleData.setDefault(0, 255, 2);
            } else
                Toast.makeText(ToothBrushManualModeActivity.this, getResources().getString(R.string.tooth_brush_set_try_out_fail), Toast.LENGTH_SHORT).show();
        } else if (mode == 2) {
            if (result == 0) {
                // Mode 2 answer: the brush accepted the default, so the shared config records id
                // 255 at level 2, and setTwoLevelDefault passes the same id on to the brush.
                ToothConfig.defaultTwoLevelMode = 255;
                ToothConfig.getToothBrushConfigBean().setCurrentMode(255);
                ToothConfig.getToothBrushConfigBean().setModeLevel(2);
                if (null != toothBrushBleData)
                    toothBrushBleData.setTwoLevelDefault(ToothConfig.defaultTwoLevelMode);
            } else
                Toast.makeText(ToothBrushManualModeActivity.this, getResources().getString(R.string.tooth_brush_set_try_out_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTwoLevelModeDefault(int twoLevelMode) {

    }

    @Override
    public void onTryOutResult(int result) {
        // Codes 1 to 5 map to failure texts. Any other code, including 0, leaves s null, so
        // TextUtils.isEmpty is true, nothing happens and the countdown dialog keeps running.
        String s = null;
        switch (result) {
            case 1:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_1);
                break;
            case 2:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_2);
                break;
            case 3:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_3);
                break;
            case 4:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_4);
                break;
            case 5:
                s = getResources().getString(R.string.tooth_brush_set_try_out_fail_5);
                break;
        }
        if (!TextUtils.isEmpty(s)) {
            // A failed try-out closes the countdown dialog so the countdown does not continue
            // after the failure.
            if (null != tryOutDialogFragment)
                tryOutDialogFragment.dismiss();
            Toast.makeText(ToothBrushManualModeActivity.this, s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetBattery(int status, int battery) {

    }
}
