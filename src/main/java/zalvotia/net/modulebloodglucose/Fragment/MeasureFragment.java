/*
 * Shows the live and most recent blood glucose reading for one user of a bound meter, and saves
 * and uploads each finished measurement. Code outside this fragment drives the meter states by
 * calling setConnectView, setDisConnectView, setTestingView and setTestStatus, then showTestIng
 * for live values and testFinish when a reading completes. testFinish fills in the record, stores
 * it in the database, uploads it, and then calls getNewRecord, which reads the newest stored
 * record and redraws the result area through showtestFinish. initData must run after findView,
 * because refreshUser and getNewRecord write to the bound views and read mUser. The fields
 * TestTime, isstartAnima and isStartAnimIng are shared across these calls and keep the period
 * choice and the animation state consistent.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;
import zalvotia.net.modulebloodglucose.Utils.DialogUtil;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;
import zalvotia.net.modulebloodglucose.View.ProgressBarView;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Bloodglucose.AddBloodsugarBean;
import com.normevik.httplib.device.Bloodglucose.BgluHttpUtils;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.RoundBgTextView;

public class MeasureFragment extends BaseFragment {
    private ConstraintLayout cl_top_ble;
    private TextView tv_current_value;
    private TextView tv_test_value, tv_test_status;
    private LinearLayout test_user_ll;
    private RoundBgTextView test_user_iv;
    private TextView test_user_tv;
    private ImageView mycenter;
    private AnimationTextView test_status;
    private Animation animation;
    private Typeface typeface;
    private View no_select;

    private TextView tv_current_unit;
    private ProgressBarView pb_value;
    private TextView tv_standard_tip;
    private TextView tv_time;

    private LinearLayout ll_data;
    private TextView tv_no_data;

    private TextView tv_test_time;

    private long mDeviceId;
    private User mUser;
    /**
     * Index into testTimes for the selected measuring period. It is set from the clock in initData
     * and setConnectView, or by the user through the dialog, and testFinish stamps it onto every
     * saved record.
     */
    private int TestTime = 1;//当前测试时段
    private String[] testTimes;//测试时间
    private String[] testStandards;//测试标准

    /**
     * True while the measuring image is spinning. setTestingView sets it, and setDisConnectView
     * and testFinish clear it, so the start and undo steps each run once per test.
     */
    private boolean isstartAnima = false;
    private String testStatus = "";
    /**
     * Tracks whether the status text animation is running, so repeated setTestStatus calls with
     * isTest true do not restart it.
     */
    private boolean isStartAnimIng = false;
    /**
     * Last status text shown. setTestStatus only replaces the text and resets the animation when a
     * new status differs from it.
     */
    private String currentStatus = "";

    public MeasureFragment() {
        // Layout resource for this fragment, set before any view exists.
        LayoutId = R.layout.blood_glucosr_fragment_measure;
    }

    @Override
    protected void findView(View view) {
        cl_top_ble = (ConstraintLayout) view.findViewById(R.id.cl_top_ble);
        tv_current_value = (TextView) view.findViewById(R.id.tv_current_value);
        test_user_ll = (LinearLayout) view.findViewById(R.id.test_user_ll);
        test_user_iv = (RoundBgTextView) view.findViewById(R.id.test_user_iv);
        test_user_tv = (TextView) view.findViewById(R.id.test_user_tv);
        mycenter = (ImageView) view.findViewById(R.id.mycenter);

        test_status = (AnimationTextView) view.findViewById(R.id.test_status);

        tv_current_unit = (TextView) view.findViewById(R.id.tv_current_unit);
        tv_test_value = view.findViewById(R.id.tv_test_value);
        pb_value = view.findViewById(R.id.pb_value);
        tv_standard_tip = view.findViewById(R.id.tv_standard_tip);
        tv_time = view.findViewById(R.id.tv_time);

        tv_test_status = view.findViewById(R.id.tv_test_status);
        ll_data = view.findViewById(R.id.ll_data);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        no_select = view.findViewById(R.id.no_select);

        tv_test_time = view.findViewById(R.id.tv_test_time);

        // Tints the header background drawable with this module's theme colour.
        cl_top_ble.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, getResources().getColor(R.color.bloodglucos_them)));

        test_user_ll.setOnClickListener(this);
        tv_test_status.setOnClickListener(this);

        // Labels for the three bands of the value bar, in the order low, normal, high.
        pb_value.setText(new String[]{getString(R.string.bloodsugar_low), getString(R.string.bloodsugar_normal), getString(R.string.bloodsugar_high)});
    }

    @Override
    protected void initData() {
        // The device id is read before getNewRecord and testFinish, which both key records by it.
        mDeviceId = SPGlucose.getInstance().getDeviceeId();
        testTimes = getResources().getStringArray(R.array.bloodglucose_test_time);
        testStandards = getResources().getStringArray(R.array.bloodglucose_test_standard);

        initAnimation();

        // Only the large live value uses this font, which is loaded from the assets folder.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Light-TTF.sfd.ttf");
        tv_current_value.setTypeface(typeface);

        // refreshUser must come before getNewRecord, because getNewRecord dereferences mUser.
        refreshUser();

        // The default period comes from the current time of day.
        TestTime = BloodGlucoseStandard.getTimeType(System.currentTimeMillis());

        tv_test_status.setText(testTimes[TestTime]);

        getNewRecord();
    }

    @Override
    protected void OnclickEvent(int id) {
        // Switching user is delegated to the host through refreshfromFragment with code 1. Nothing
        // happens when no host listener is set.
        if (id == R.id.test_user_ll) {//切换用户
            if (toRefreshActivity != null) {
                toRefreshActivity.refreshfromFragment(1, this, null);
            }
        } else if (id == R.id.tv_test_status) {
            showTimeTypeDialog();
        }
    }

    //显示测试时段选择器
    private void showTimeTypeDialog() {
        // The dialog opens on the current period. A choice only changes the label and the period
        // used for the next saved record. The record already shown is not recalculated.
        DialogUtil.showTimeTypeDialog(getActivity(), TestTime, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int type) {
                TestTime = type;
                tv_test_status.setText(testTimes[TestTime]);
            }
        });
    }


    @Override
    public void showPopup(View view, PopupWindow popupWindow, int location) {
        // Dims the whole window to 60% opacity while the popup is open. The dismiss listener
        // restores full opacity.
        isShowPop(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop(false);
            }
        });
        // location is OR-ed with CENTER_HORIZONTAL, so callers supply only the vertical placement.
        popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL | location, 0, 0);
    }

    @Override
    public void isShowPop(boolean isShow) {
        if (isShow) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 0.6f;
            getActivity().getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 1f;
            getActivity().getWindow().setAttributes(params);
        }
    }

    /**
     * Before findView has run, test_user_iv is null, so only the field is stored. initData's
     * refreshUser then displays this user.
     */
    public void setmUser(User mUser) {
        this.mUser = mUser;
        if (test_user_iv != null) {
            refreshUser();
        }
    }

    /**
     * Chooses the user in order: the one already set, then the sub-user id saved in module
     * preferences, then the main user.
     */
    private void refreshUser() {

        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        }
        if (mUser == null) {
            mUser = DBHelper.getInstance().findUserMain();
        }
        test_user_tv.setText(mUser.getNickname());

        // Any exception from loading the avatar or computing the age is printed and ignored, and
        // the nickname set above stays in place.
        try {
            AvatarUtils.showAvatarNoFlash(getContext(), test_user_iv, 45, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initAnimation() {
        // Spins 3,600,000 degrees over 10,000,000 ms around the image centre. That is 10,000
        // turns, so one turn per second at a linear rate, repeated without end.
        animation = new RotateAnimation(0, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);//设置无限重复
        animation.setRepeatMode(Animation.RESTART);
    }

    /**
     * 设置连接状态界面UI
     */
    public void setConnectView() {
        // Returns without effect until the views are bound. Otherwise it restores full opacity,
        // stops the text animation and resets the period from the clock.
        if (mycenter == null) return;
        test_status.setText(this.getString(R.string.bloodsugar_connected));
        isStartAnimIng = false;
        test_status.stopAnim();
        tv_current_value.setAlpha(1f);
        mycenter.setImageAlpha(255);

        TestTime = BloodGlucoseStandard.getTimeType(System.currentTimeMillis());
        tv_test_status.setText(testTimes[TestTime]);
    }

    /**
     * 设置断开连接状态界面UI
     */
    public void setDisConnectView() {
        // When a test animation was running, this block undoes each change setTestingView made:
        // the overlay, the dimmed user name, the disabled user switch and the rotation.
        if (animation == null || mycenter == null) return;
        test_status.setText(this.getString(R.string.bloodsugar_connecting));
        test_status.startAnim();
        if (isstartAnima) {
            no_select.setVisibility(View.GONE);
            test_user_tv.setTextColor(getResources().getColor(R.color.public_white));
            test_user_ll.setEnabled(true);
            isstartAnima = false;
            mycenter.clearAnimation();
            mycenter.setImageAlpha(255);
            mycenter.setImageResource(R.mipmap.bloodsugar_measuring_loading_ic4);
        }


        // The user name is reset to white even when no test animation was running.
        test_user_tv.setTextColor(getResources().getColor(R.color.public_white));
    }

    /**
     * 设置测试中界面UI
     */
    public void setTestingView() {
        if (animation == null || mycenter == null) {
            return;
        }
        // Only the first call of a test starts the rotation. Later calls while testing leave it
        // running instead of restarting it.
        if (!isstartAnima) {
            no_select.setVisibility(View.VISIBLE);
            test_user_tv.setTextColor(getResources().getColor(R.color.public_white_t_50));
            test_user_ll.setEnabled(false);
            isstartAnima = true;
            mycenter.setImageResource(R.mipmap.bloodsugar_measuring_loading_ic);
            mycenter.startAnimation(animation);
        }
    }

    /**
     * 设置测试状态
     *
     * @param status     状态文字
     * @param isTest     是否测试中
     * @param hasData    是否有测试数据
     * @param isEnable   是否已连接设备
     * @param isAnim     是否开启动画
     * @param mItemClick 点击事件
     */
    public void setTestStatus(String status, boolean isTest, boolean hasData, boolean isEnable, boolean isAnim, View.OnClickListener mItemClick) {
        // The text is stored before the null check, so it is recorded even when the views are not
        // bound yet.
        testStatus = status;
        if (test_status == null) {
            return;
        }
        // A new status resets the animation flag, so the isTest branch below decides fresh whether
        // the animation starts.
        if (!status.equals(currentStatus)) {
            currentStatus = status;
            test_status.setText(status);
            isStartAnimIng = false;
            test_status.stopAnim();
        }
        // The click listener is replaced on every call, even when the status text is unchanged.
        test_status.setOnClickListener(mItemClick);
        if (isTest) {
            if (!isStartAnimIng) {
                test_status.startAnim();
                isStartAnimIng = true;
            }
        } else {
            isStartAnimIng = false;
            test_status.stopAnim();
        }

        // The reading is shown at full opacity when connected with no data yet, or when isAnim is
        // set. Otherwise the text drops to 0.5 alpha and the image to 127 of 255.
        if ((!hasData && isEnable) || isAnim) {
            tv_current_value.setAlpha(1f);
            mycenter.setImageAlpha(255);
        } else {
            tv_current_value.setAlpha(0.5f);
            mycenter.setImageAlpha(127);
        }
    }

    public void clearValue() {
        if (tv_current_value != null) {
            tv_current_value.setText("- -");
        }
    }

    //显示实时数据
    public void showTestIng(BloodSugarRecord record) {
        // A null bsPoint is treated as 0. When bsPoint is 0, the value is cut to an integer, so
        // 5.0 shows as "5". Any other bsPoint shows the full decimal form.
        if (tv_current_value != null && record != null) {
            if (record.getBsPoint() == null) {
                record.setBsPoint(0);
            }
            // 根据测量的是否为小数点，显示相应数据
            String value = "" + record.getBsValue();
            if (record.getBsPoint() == 0) {
                value = "" + record.getBsValue().intValue();
            }
            tv_current_value.setText(value);

            int unit = record.getBsUnit();
            tv_current_unit.setText(BloodUnit.unitToString(unit));
            mIsTest = true;
            L.write("血糖仪：APP显示的数据：" + value);
        }
    }

    //显示测试完成数据
    public void showtestFinish(BloodSugarRecord record) {
        // With a null record, the value shows "0.0" and the normal-state image is set, while the
        // result area is left unchanged.
        if (tv_current_value != null) {
            if (record != null) {
                Log.e("MeasureFragment", JsonHelper.toJsonString(record));

                tv_time.setText(TimeUtils.getTimeMinuteAll(record.getUploadTime()));

                if (record.getBsPoint() == null) {
                    record.setBsPoint(0);
                }

                if (record.getBsPoint() == 0) {
                    tv_current_value.setText(record.getBsValue().intValue() + "");
                } else {
                    tv_current_value.setText(record.getBsValue() + "");
                }

                tv_current_value.setAlpha(1f);
                mycenter.setImageAlpha(255);

                int unit = record.getBsUnit();
                tv_current_unit.setText(BloodUnit.unitToString(unit));

                //显示标准
                if (record.getTimeType() == null) {
                    record.setTimeType(BloodGlucoseStandard.getTimeType(System.currentTimeMillis()));
                }
                // Picks the text colour for the value from the period, unit and value.
                int colorId = BloodGlucoseStandard.getColor(record.getTimeType(), 0, unit, record.getBsValue());

                int bloodglucose_normal = R.color.bloodglucose_normal;
                tv_test_time.setText(testTimes[record.getTimeType()]);
                tv_test_status.setText(testTimes[record.getTimeType()]);
                String value = "" + record.getBsValue();
                if (record.getBsPoint() == 0) {
                    value = "" + record.getBsValue().intValue();
                }
                // Shows the value in the colour chosen above, followed by the unit name.
                tv_test_value.setText(TextUtils.setTextbignadsmall(getContext(), value, getResources().getColor(colorId), 20, BloodUnit.unitToString(unit)));

                // Converts the value to unit 1 before placing it on the bar, so the bar uses one
                // scale whichever unit the meter reported.
                pb_value.setValue(BloodUnit.unitConvert(record.getBsUnit(), 1, record.getBsValue()));

                // The result is an index into testStandards. Index 1 selects image ic4, and any
                // other index selects ic3.
                int standard = BloodGlucoseStandard.getStandardText(0, record.getTimeType(), record.getBsValue(), unit);

                tv_standard_tip.setText(getResources().getString(R.string.bloodsugar_standard_tip, mUser.getNickname(), testTimes[record.getTimeType()], testStandards[standard]));
                if (standard != 1) {
                    mycenter.setImageDrawable(getResources().getDrawable(R.mipmap.bloodsugar_measuring_loading_ic3));
                } else {
                    mycenter.setImageDrawable(getResources().getDrawable(R.mipmap.bloodsugar_measuring_loading_ic4));

                }

            } else {
                tv_current_value.setText("0.0");
                mycenter.setImageDrawable(getResources().getDrawable(R.mipmap.bloodsugar_measuring_loading_ic4));
            }
        }
    }

    private boolean mIsTest = false;

    /**
     * 测试完成
     *
     * @param record 测试结果
     */
    public void testFinish(final BloodSugarRecord record) {
        // The testing UI is torn down on every finish, including an invalid or null record.
        if (mycenter != null) {
            no_select.setVisibility(View.GONE);
            test_user_tv.setTextColor(getResources().getColor(R.color.public_white));
            test_user_ll.setEnabled(true);
            mycenter.clearAnimation();
            isstartAnima = false;
            mycenter.setImageResource(R.mipmap.bloodsugar_measuring_loading_ic2);
        }

        // Only a record with a unit and a positive value is saved. Any other record just causes
        // the latest stored one to be redrawn.
        if (record != null && record.getBsValue() != null
                && record.getBsUnit() != null
                && record.getBsValue() > 0) {

            // The record starts with id -1. upDataRecord replaces it with the id returned by the
            // server and saves the record again.
            record.setBsId(-1L);
            record.setDeviceId(mDeviceId);
            record.setAppUserId(mUser.getAppUserId());
            record.setSubUserId(mUser.getSubUserId());
            // The period saved is the one selected in this fragment, not any period carried by the
            // record.
            record.setTimeType(TestTime);

            //计算血糖标准
            int standard = BloodGlucoseStandard.getStandardText(0, TestTime, record.getBsValue(), record.getBsUnit());
            record.setGluFastingResult(standard);
            // The value is converted to unit 1 and stored times 1000. A converted 5.6 becomes
            // 5600.
            record.setBsStandard(BloodUnit.unitConvert(record.getBsUnit(), 1, record.getBsValue()) * 1000);

            String range = BloodGlucoseStandard.getRangeStr(0, record.getBsUnit());
            record.setGluFastingInterval(range);

            // The date fields come from uploadTime. timeAllDate joins timeDate and timeDay with a
            // hyphen.
            record.setTimeDate(TimeUtils.longtoYM(record.getUploadTime()));
            record.setTimeDay(Integer.parseInt(TimeUtils.longtoDay(record.getUploadTime())));
            record.setTimeAllDate(record.getTimeDate() + "-" + record.getTimeDay());

            //存入数据库
            DBHelper.getBloodSugar().addBloodSugarRecord(record);
            upDataRecord(record);
            upUserGlu(record);

            toRefreshActivity.refreshfromFragment(12, this, null);
        }
        // The display is always rebuilt from the database, so the result area shows the newest
        // stored record rather than the argument passed in.
        getNewRecord();
    }

    /**
     * 获取最新一条数据显示
     */
    public void getNewRecord() {
        // Reads the newest record for this device and this user pair. The broadcast telling other
        // screens to refresh device data is sent whether or not a record exists.
        BloodSugarRecord mBloodSugarRecord = DBHelper.getBloodSugar().getBloodSugarRecord(mDeviceId, mUser.getAppUserId(), mUser.getSubUserId());


        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

        if (mBloodSugarRecord != null) {
            ll_data.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            showtestFinish(mBloodSugarRecord);
        } else {
            tv_time.setText("");
            ll_data.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            showtestFinish(null);
        }
    }

    /**
     * 上传血糖数据
     */
    private void upDataRecord(BloodSugarRecord record) {
        // On a successful response with data, the server id is written into the record and the
        // record is saved again. onFailed does nothing, so the local copy keeps id -1.
        BgluHttpUtils.getInstance().addBloodSugarData(
                mUser.getAppUserId(),
                SP.getInstance().getToken(),
                mDeviceId,
                mUser.getSubUserId(),
                record.getUploadTime(),
                record.getBsValue() + "",
                record.getBsStandard() + "",
                record.getBsUnit(),
                record.getTimeType(),
                record.getGluFastingResult(),
                record.getGluFastingInterval(),
                new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        AddBloodsugarBean bean = (AddBloodsugarBean) result;
                        if (bean != null && bean.getData() != null) {
                            record.setBsId(bean.getData().getId());
                            DBHelper.getBloodSugar().addBloodSugarRecord(record);
                        }
                    }

                    @Override
                    public <T> void onFailed(T result) {

                    }
                });
    }

    /**
     * 保存用户血糖数据
     */
    private void upUserGlu(BloodSugarRecord record) {
        // Hands the record to UserDataHelper together with the same user, token and device as the
        // upload.
        UserDataHelper.getInstance().saveGlu(mUser.getAppUserId(), SP.getInstance().getToken(), mUser.getSubUserId(), mDeviceId, record);
    }


    @Override
    public void chageTheme(int style) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
