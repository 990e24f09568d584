/*
 * Drives the toothbrush home screen, which shows connection status, brushing mode, duration, brush
 * count, battery and the latest record's score. The host pushes state in through setConnectStatus,
 * setClickEnable, setToothBrushBleData, RefreshUI and showValue. Displayed values come from
 * ToothConfig's shared config bean and ToothConfig.currentBattery. Mode and duration taps only act
 * while clickEnable is true, and otherwise show a not-connected toast. A chosen duration goes both
 * to the host through fragmentToActivity and to the device through toothBrushBleData.
 */
package zalvotia.net.toothbrush.Fragment;

import zalvotia.net.toothbrush.Activity.RecordDetailActivity;
import zalvotia.net.toothbrush.Activity.ToothBrushModeActivity;
import zalvotia.net.toothbrush.Activity.UseToothBrushNumberActivity;
import zalvotia.net.toothbrush.Ble.ToothBrushBleData;
import zalvotia.net.toothbrush.Dialog.SetTimeDialogFragment;
import zalvotia.net.toothbrush.R;
import zalvotia.net.toothbrush.ToothbrushAppBaseFragment;
import zalvotia.net.toothbrush.Utils.GradeUtil;
import zalvotia.net.toothbrush.Utils.ModeUtil;
import zalvotia.net.toothbrush.Utils.SPToothbrush;
import zalvotia.net.toothbrush.Utils.ToothConfig;
import zalvotia.net.toothbrush.View.GradeView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.MyTextHintImage;

/**
 * 主页
 */
public class HomeFragment extends ToothbrushAppBaseFragment implements View.OnClickListener {
    /**
     * Zero means no record is shown; while it is zero, taps on the score do nothing.
     */
    private long currentRecoId;//当前最新一条记录
    private GradeView gradeView;
    private MyTextHintImage ll_mode, ll_time, ll_number;//模式,刷牙设置，牙刷个数
    private TextView tv_value, tv_appraise, tv_battery;//分数，评价，电量
    /**
     * defaultTime is in seconds, as the minute/second split in RefreshUI shows. battery is a
     * percentage, and 0 hides the battery views.
     */
    private int currentLevel, currentId, defaultTime, battery;//当前级别，当前模式id
    private ImageView iv_battery;//电量图标
    private ValueAnimator animator;//动画
    private int colorRed, colorNomal;
    private boolean animation = false;
    /**
     * Gates the mode and duration taps; the number tap is not gated.
     */
    private boolean clickEnable = false;//是否能点击
    private ToothBrushBleData toothBrushBleData;
    private AnimationTextView tv_connect_state;
    /**
     * Cached together with animation and connectListener, so a status set while tv_connect_state
     * is still null can be re-applied from initData.
     */
    private CharSequence connectStatus;
    private View.OnClickListener connectListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_toothbrush_home;
    }

    @Override
    protected void initData() {
        // colorRed is used while the animated score is at or below 60, colorNomal above it.
        colorRed = getResources().getColor(R.color.mart_brush_warm);
        colorNomal = getResources().getColor(R.color.smart_brush_them);

        // Each data initialisation resets clickEnable to false and greys the titles, so a
        // connected state must be re-applied afterwards with setClickEnable(true).
        setClickEnable(false);
        setConnectStatus(connectStatus, animation, connectListener);
        RefreshUI();
    }


    @Override
    protected void initView(View v) {
        gradeView = v.findViewById(R.id.gradeView);
        tv_connect_state = v.findViewById(R.id.tv_connect_state);
        ll_mode = v.findViewById(R.id.ll_mode);
        ll_time = v.findViewById(R.id.ll_time);
        ll_number = v.findViewById(R.id.ll_number);
        tv_battery = v.findViewById(R.id.tv_battery);
        tv_appraise = v.findViewById(R.id.tv_appraise);
        tv_value = v.findViewById(R.id.tv_value);
        iv_battery = v.findViewById(R.id.iv_battery);

        ll_mode.setOnClickListener(this);
        tv_value.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_number.setOnClickListener(this);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * @param status   状态符
     * @param animator 是否开启动画
     * @param listener 点击监听
     */
    public void setConnectStatus(CharSequence status, boolean animator, View.OnClickListener listener) {
        // The values are stored before the null check so they survive until the view exists.
        connectStatus = status;
        animation = animator;
        connectListener = listener;
        if (tv_connect_state != null) {
            tv_connect_state.setText(status);
            if (animator) {
                tv_connect_state.startAnim();
            } else {
                tv_connect_state.stopAnim();
            }
            tv_connect_state.setOnClickListener(listener);
        }

    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
        // The flag is kept even when views are not ready yet; only the title colours of mode and
        // time depend on the views.
        if (ll_mode == null || getContext() == null) {
            return;
        }
        if (clickEnable) {
            ll_mode.setTextTitleColor(getResources().getColor(R.color.blackTextColor));
            ll_time.setTextTitleColor(getResources().getColor(R.color.blackTextColor));
        } else {
            ll_mode.setTextTitleColor(getResources().getColor(R.color.grayTextColor));
            ll_time.setTextTitleColor(getResources().getColor(R.color.grayTextColor));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_mode) {
            //刷牙模式
            if (clickEnable) {
                startActivity(new Intent(getContext(), ToothBrushModeActivity.class));
            } else {
                MyToast.makeText(getContext(), R.string.tooth_brush_device_unconnect, Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.ll_time) {
            //刷牙设置
            if (clickEnable) {
                showDurationDialog();
            } else {
                MyToast.makeText(getContext(), R.string.tooth_brush_device_unconnect, Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.tv_value) {
            // currentRecoId is set only by showValue with a non-zero id.
            if (currentRecoId != 0) {
                Intent intent = new Intent(getContext(), RecordDetailActivity.class);
                intent.putExtra("recordid", currentRecoId);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.ll_number) {
            startActivity(new Intent(getContext(), UseToothBrushNumberActivity.class));
        }
    }

    /**
     * 从配置更新显示View
     */
    public void RefreshUI() {
        // Returns early before the views are bound or when the fragment has no context.
        if (ll_time == null || getContext() == null) {
            return;
        }
        currentLevel = ToothConfig.getToothBrushConfigBean().getModeLevel();
        currentId = ToothConfig.getToothBrushConfigBean().getCurrentMode();
        defaultTime = ToothConfig.getToothBrushConfigBean().getCurrentDuration();
        // A zero duration leaves the hint unchanged. For example, 150 seconds gives the arguments
        // "2" and "30".
        if (defaultTime != 0) {
            ll_time.setTextHint(getResources().getString(R.string.tooth_brush_min_second, "" + defaultTime / 60, "" + defaultTime % 60));
        }
        // Mode id 255 shows the stored manual name, falling back to ModeUtil's name when that name
        // is empty.
        if (currentId == 255) {
            String name = ToothConfig.getToothBrushConfigBean().getManualName();
            ll_mode.setTextHint(name.isEmpty() ? getResources().getString(ModeUtil.getModeName(currentId)) : name);
        } else {
            ll_mode.setTextHint(getResources().getString(ModeUtil.getModeName(currentId)));
        }
        updataBatteryAndNumberView();
    }

    /**
     * 获取本地配置
     */
    private void getConfigLocal() {
        // Loads the JSON config saved for the current device MAC. If parsing yields nothing or a
        // bean without a MAC, a fresh bean is built from id -1, the app user, the sub-user and the
        // device ids. The result becomes the shared ToothConfig bean.
        String config = SPToothbrush.getInstance().getBasicBrushParameter(device.getMac());
        ToothBrushConfigBean toothBrushConfigBean = JsonHelper.transToObject(config, ToothBrushConfigBean.class);
        if (toothBrushConfigBean == null || toothBrushConfigBean.getMac() == null) {
            toothBrushConfigBean = new ToothBrushConfigBean(-1,
                    SP.getInstance().getAppUserId(),
                    SPToothbrush.getInstance().getCurrenSubUserId(device.getMac()),
                    device.getDeviceId(),
                    device.getMac());
        }
        ToothConfig.setToothBrushConfigBean(toothBrushConfigBean);
    }

    /**
     * 刷新电量和牙刷个数 UI
     */
    private void updataBatteryAndNumberView() {
        // A zero battery hides both the text and the icon; any other value makes them visible.
        battery = ToothConfig.currentBattery;
        if (battery != 0) {
            if (tv_battery.getVisibility() == View.GONE) {
                tv_battery.setVisibility(View.VISIBLE);
                iv_battery.setVisibility(View.VISIBLE);
            }
            if (battery < 30) {
                tv_battery.setTextColor(getResources().getColor(R.color.publicWarningRed));
            }
            tv_battery.setText(battery + "%");
            iv_battery.setImageResource(ModeUtil.getBatteryIcon(battery));
        } else {
            tv_battery.setVisibility(View.GONE);
            iv_battery.setVisibility(View.GONE);
        }
        // The brush count is shown only once a device with a MAC is known.
        if (device != null && device.getMac() != null) {
            ll_number.setTextHint(ToothConfig.getToothBrushConfigBean().getUseNumber() + "");
        }
    }

    /**
     * 更新分数
     */
    public void showValue(long id, int value1, int value2, int value3, int value4) {
        // Does nothing until tv_value is bound. A non-zero id records it, combines the four values
        // with GradeUtil.getGrade, sets the grade view and the evaluation text, then animates the
        // number from 0 to the grade.
        if (tv_value != null) {
            if (id != 0) {
                updataBatteryAndNumberView();
                currentRecoId = id;
                int grade = GradeUtil.getGrade(0, value1, value2, value3, value4);
                gradeView.setValue(grade);
                tv_appraise.setText(getResources().getString(GradeUtil.getEvaluate(grade)));
                //动画
                startAnim(grade);
            } else {
                currentRecoId = 0;
                // Cancels the count-up so a running animation cannot overwrite the "00" reset.
                if (animator != null) {
                    animator.cancel();
                }
                tv_value.setText("00");
                gradeView.setValue(0);
                tv_appraise.setText(getResources().getString(R.string.tooth_brush_no_data_1));
            }
        }
    }

    private void showDurationDialog() {
        // The dialog opens with the current defaultTime preselected.
        SetTimeDialogFragment set = new SetTimeDialogFragment(getContext(), defaultTime, new SetTimeDialogFragment.OnClickListener() {
            @Override
            public void onOk(float timeSecond) {
                ll_time.setEnabled(true);
                // Without BLE data, the chosen time is dropped and defaultTime stays unchanged.
                if (toothBrushBleData != null) {
                    // The cast truncates fractional seconds, so 120.7 becomes 120.
                    defaultTime = (int) timeSecond;
                    if (fragmentToActivity != null) {
                        // The host is told first with code 15 and the new seconds, then the device
                        // is given the new default.
                        fragmentToActivity.toActivity(15, defaultTime);
                    }
                    toothBrushBleData.setDefault(defaultTime, 0, 1);
                }
            }

            @Override
            public void onCancel() {
                ll_time.setEnabled(true);
            }
        });
        // The popup is anchored to the mode row with bottom gravity, even though it sets the
        // duration.
        showPopup(ll_mode, set, Gravity.BOTTOM);
    }

    public void setToothBrushBleData(ToothBrushBleData toothBrushBleData) {
        this.toothBrushBleData = toothBrushBleData;
    }

    private void startAnim(int endValue) {
        // Each call replaces the stored animator, which counts from 0 up to the grade.
        animator = ObjectAnimator.ofInt(0, endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获得当前动画的进度值
                int currentValue = (int) animation.getAnimatedValue();
                // Colour follows the current count rather than the final grade. For a grade of 75,
                // the text is red up to 60 and switches to the normal colour from 61.
                if (currentValue <= 60) {
                    tv_value.setTextColor(colorRed);
                } else {
                    tv_value.setTextColor(colorNomal);
                }
                tv_value.setText(currentValue + "");
            }
        });
        // A 50 ms delay is followed by a 600 ms linear count-up.
        animator.setStartDelay(50);
        animator.setDuration(600);
        // 设置插值器
        animator.setInterpolator(new LinearInterpolator());
        // 启动动画
        animator.start();
    }

}
