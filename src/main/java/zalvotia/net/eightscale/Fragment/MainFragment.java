/*
 * Shows the current user, weight goal and latest stored record for the selected device, and turns
 * a finished measurement into a saved EightBodyFatRecord. A measurement enters through FinshTest
 * and passes a check against lastWeightKg, then the Adc check in checkAdc; either step may stop at
 * a dialog. saveData then builds the record, stores it locally, uploads it and calls
 * getTwoHistoryRecord, which rereads the newest record into showData and resets lastWeightKg. The
 * host drives the connection state through setConnectStatus, startTestAnima and stopTestAnima, and
 * gets events back through toRefreshActivity. mDevice and mUser are loaded lazily from DBHelper
 * using ids kept in SPEightbodyfat, and most paths need both.
 */
package zalvotia.net.eightscale.Fragment;

import zalvotia.net.eightscale.Adapter.MainAdapter;
import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.Bean.AddHistoryBean;
import zalvotia.net.eightscale.EightBodyFatBean;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import zalvotia.net.eightscale.Utils.AlgorithmsUnit;
import zalvotia.net.eightscale.Utils.FrameAnimation;
import zalvotia.net.eightscale.Utils.HealthyStatusUtil;
import zalvotia.net.eightscale.Utils.HttpUtil;
import com.normevik.httplib.utils.JsonHelper;
import zalvotia.net.eightscale.Utils.MainTestUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import zalvotia.net.eightscale.View.NoDataFragmentDialog;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.UpdateSubUserBean;
import com.normevik.httplib.app.user.SubUserHttpUtils;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.bodyfatView.SetWeightPopupWindow_Body;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.StandardHealthUtil;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.AnimationTextView;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    /**
     * Pixel sizes read from dimension resources in findView; showWeight copies one of them into
     * weightsize depending on the length of the weight string.
     */
    private float textsizebig;
    private float textsizesmall;
    private float weightsize = 0;
    private TextView test_weightunit;
    private TextView test_weight;
    private AnimationTextView test_status;
    private RoundBgTextView user_heard_iv;
    private TextView user_name, test_goal;
    private ImageView progress_view;


    private RecyclerView recyclerView;
    private ConstraintLayout test_v;
    private LinearLayout main_nodata_ll, test_user_ll;
    private ImageView iv_right_top, iv_right_bottom, iv_left_top, iv_left_bottom, iv_center, mycenter_test_finish;
    private TextView tv_right_bottom_fat, tv_left_bottom_fat, tv_right_top_fat, tv_left_top_fat, tv_center_fat;
    private TextView tv_right_bottom_muscle, tv_left_bottom_muscle, tv_right_top_muscle, tv_left_top_muscle, tv_center_muscle;

    private FrameAnimation frameAnimation;
    private Animation animation;
    /**
     * Set by startTestAnima and cleared by stopTestAnima, so a second start while running does
     * nothing, and setDisConnectedView only stops a running animation.
     */
    private boolean isstartAnima;
    private MainAdapter mainAdapter;
    private MainTestUtils mainTestUnit;
    private Typeface typeface;
    private int color_2;

    private LinearLayout result_time_ll;
    private TextView result_time_tv;
    /**
     * Creation time of the record now on screen, returned by getShareId; getTwoHistoryRecord
     * resets it to 0 when there is no record.
     */
    private long shareId = 0;

    private Device mDevice;
    private User mUser;
    /**
     * Placeholder shown in a region label when the record has no value for that region.
     */
    private String noData = "--";
    /**
     * Last text passed to setConnectStatus, kept so initData can put it on test_status once the
     * views exist.
     */
    private String text = "";
    /**
     * Weight string joined with its unit label as last shown, for example "70.5" followed by the
     * unit text; returned by getShowWeight.
     */
    private String showWeight = "";
    private String weightUnit = "";


    private SubUserHttpUtils mSubUserHttpUtils;
    /**
     * Kilogram weight of the newest stored record, set by getTwoHistoryRecord; 0 means there is no
     * record, and twoWeightGap then skips the jump check.
     */
    private float lastWeightKg = 0;
    private SetWeightPopupWindow_Body setWeightPopupWindow_body;

    /**
     * Chooses the layout resource through the inherited LayoutId field.
     */
    public MainFragment() {
        LayoutId = R.layout.fragment_eight_main;
    }

    @Override
    protected void findView(View view) {
        // Resolves every view and builds the rotation; several public methods null-check
        // test_status, progress_view, test_v or user_heard_iv because they can be called before
        // this has run.
        textsizebig = getResources().getDimension(R.dimen.text_big);
        textsizesmall = getResources().getDimension(R.dimen.text_small);
        weightsize = textsizebig;
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Light-TTF.sfd.ttf");
        test_v = view.findViewById(R.id.test_v);
        progress_view = view.findViewById(R.id.mycenter_animation);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_rl);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.getItemAnimator().setChangeDuration(300);
        recyclerView.getItemAnimator().setMoveDuration(300);
        user_heard_iv = view.findViewById(R.id.test_user_iv);
        test_user_ll = view.findViewById(R.id.test_user_ll);
        main_nodata_ll = view.findViewById(R.id.main_nodata_ll);
        user_name = view.findViewById(R.id.test_user_tv);
        test_status = view.findViewById(R.id.test_status);
        test_weight = view.findViewById(R.id.test_weight);
        result_time_ll = view.findViewById(R.id.result_time_ll);
        result_time_tv = view.findViewById(R.id.result_time_tv);
        test_weightunit = view.findViewById(R.id.test_weightunit);
        iv_right_top = view.findViewById(R.id.iv_right_top);
        iv_right_bottom = view.findViewById(R.id.iv_right_bottom);
        iv_left_top = view.findViewById(R.id.iv_left_top);
        iv_left_bottom = view.findViewById(R.id.iv_left_bottom);
        iv_center = view.findViewById(R.id.iv_center);
        test_goal = view.findViewById(R.id.test_goal);
        mycenter_test_finish = view.findViewById(R.id.mycenter_test_finish);
        tv_right_bottom_fat = view.findViewById(R.id.tv_right_bottom_fat);
        tv_left_bottom_fat = view.findViewById(R.id.tv_left_bottom_fat);
        tv_right_top_fat = view.findViewById(R.id.tv_right_top_fat);
        tv_left_top_fat = view.findViewById(R.id.tv_left_top_fat);
        tv_center_fat = view.findViewById(R.id.tv_center_fat);


        tv_right_bottom_muscle = view.findViewById(R.id.tv_right_bottom_muscle);
        tv_left_bottom_muscle = view.findViewById(R.id.tv_left_bottom_muscle);
        tv_right_top_muscle = view.findViewById(R.id.tv_right_top_muscle);
        tv_left_top_muscle = view.findViewById(R.id.tv_left_top_muscle);
        tv_center_muscle = view.findViewById(R.id.tv_center_muscle);
        test_goal.setOnClickListener(this);

        user_name.setOnClickListener(this);
        user_heard_iv.setOnClickListener(this);
        // The theme index from preferences selects one entry of the theme_color array, so it must
        // lie within that array's bounds.
        color_2 = getResources().getIntArray(R.array.theme_color)[SPEightbodyfat.getInstance().getThemeColor()];
        test_v.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, color_2));
        // 3,600,000 degrees over 10,000,000 ms is 0.36 degrees per ms, or one full turn per second
        // about the view's centre, and the linear interpolator keeps that speed constant.
        animation = new RotateAnimation(0, 3600000, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000000);  //设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);  //动画的反复次数
        animation.setInterpolator(new LinearInterpolator());//不停顿
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
        animation.setRepeatMode(Animation.RESTART);//动画重复模式
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The global device-change flag is cleared as soon as it is read, so only the first
        // fragment to become visible after a change reloads mDevice.
        if (!hidden) {
            if (BaseConfig.ISCHANGEDEVICE) {
                BaseConfig.ISCHANGEDEVICE = false;
                mDevice = DBHelper.getInstance().findDevice(SPEightbodyfat.getInstance().getDeviceeId());
            }
        }
    }

    @Override
    protected void initData() {
        // Without a device nothing is filled in; a later call retries the lookup because mDevice
        // is still null.
        if (mDevice == null)
            mDevice = DBHelper.getInstance().findDevice(SPEightbodyfat.getInstance().getDeviceeId());
        if (mDevice == null)
            return;
        // showUser runs before getTwoHistoryRecord so that mUser is set when showData passes it to
        // MainTestUtils.getList.
        showUser();
        test_status.setText(text);
        test_weightunit.setText(UnitUtil.weightUnitToString(mDevice.getUnit1()));
        getTwoHistoryRecord();

    }

    private void showData(EightBodyFatRecord eightBodyFatRecord) {
        // The panels switch only when the no-data panel is showing, so repeated calls with records
        // do no extra visibility work.
        if (main_nodata_ll.getVisibility() == View.VISIBLE) {
            main_nodata_ll.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            result_time_ll.setVisibility(View.VISIBLE);
        }
        try {
            // Re-shows the result image and the ten region labels that setConnectedView or the
            // no-data case hid.
            setAllFoursView(View.VISIBLE);
            shareId = eightBodyFatRecord.getCreateTime();
            showWeight(eightBodyFatRecord.getWeight(), eightBodyFatRecord.getWeightUnit());
            result_time_tv.setText(TimeUtils.getTimeMinuteAll(eightBodyFatRecord.getCreateTime()));
            // The adapter and MainTestUtils are created together on the first record and reused
            // afterwards; later records replace the list and redraw everything.
            if (mainAdapter == null) {
                mainTestUnit = new MainTestUtils();
                mainAdapter = new MainAdapter(getContext(), color_2, mainTestUnit.getList(getContext(), mUser, typeface, eightBodyFatRecord), typeface);
                recyclerView.setAdapter(mainAdapter);
            } else {
                mainAdapter.setList(mainTestUnit.getList(getContext(), mUser, typeface, eightBodyFatRecord));
                mainAdapter.notifyDataSetChanged();
            }

            // Region masses are labelled with the record's own weight unit, not the device's
            // current unit, so an older record stored in another unit keeps its label.
            String s = UnitUtil.weightUnitToString(eightBodyFatRecord.getWeightUnit());

            // A null value prints as "--" through the fat or muscle format string, so a record
            // without regional data still fills every label.
            tv_center_fat.setText(getResources().getString(R.string.eight_body_fat_scale_fat, eightBodyFatRecord.getFatMassBody() == null ? noData : eightBodyFatRecord.getFatMassBody(), s));
            tv_center_muscle.setText(getResources().getString(R.string.eight_body_fat_scale_muscle, eightBodyFatRecord.getMusleMassBody() == null ? noData : eightBodyFatRecord.getMusleMassBody(), s));

            tv_left_bottom_fat.setText(getResources().getString(R.string.eight_body_fat_scale_fat, eightBodyFatRecord.getFatMassLeftBottom() == null ? noData : eightBodyFatRecord.getFatMassLeftBottom(), s));
            tv_left_bottom_muscle.setText(getResources().getString(R.string.eight_body_fat_scale_muscle, eightBodyFatRecord.getMusleMassLeftBottom() == null ? noData : eightBodyFatRecord.getMusleMassLeftBottom(), s));

            tv_left_top_fat.setText(getResources().getString(R.string.eight_body_fat_scale_fat, eightBodyFatRecord.getFatMassLeftTop() == null ? noData : eightBodyFatRecord.getFatMassLeftTop(), s));
            tv_left_top_muscle.setText(getResources().getString(R.string.eight_body_fat_scale_muscle, eightBodyFatRecord.getMusleMassLeftTop() == null ? noData : eightBodyFatRecord.getMusleMassLeftTop(), s));

            tv_right_bottom_fat.setText(getResources().getString(R.string.eight_body_fat_scale_fat, eightBodyFatRecord.getFatMassRightBottom() == null ? noData : eightBodyFatRecord.getFatMassRightBottom(), s));
            tv_right_bottom_muscle.setText(getResources().getString(R.string.eight_body_fat_scale_muscle, eightBodyFatRecord.getMusleMassRightBottom() == null ? noData : eightBodyFatRecord.getMusleMassRightBottom(), s));

            tv_right_top_fat.setText(getResources().getString(R.string.eight_body_fat_scale_fat, eightBodyFatRecord.getFatMassRightTop() == null ? noData : eightBodyFatRecord.getFatMassRightTop(), s));
            tv_right_top_muscle.setText(getResources().getString(R.string.eight_body_fat_scale_muscle, eightBodyFatRecord.getMusleMassRightTop() == null ? noData : eightBodyFatRecord.getMusleMassRightTop(), s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getShareId() {
        return this.shareId;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    private void showUser() {
        try {
            // mUser is looked up only once; setmUser replaces it. The return also covers calls
            // made before findView, when user_heard_iv is still null.
            if (mUser == null)
                mUser = DBHelper.getInstance().findUserId(SPEightbodyfat.getInstance().getCurrenSubUserId());
            if (mUser == null || user_heard_iv == null)
                return;
            user_name.setText(mUser.getNickname());
            AvatarUtils.showAvatarNoFlash(getContext(), user_heard_iv, 45, mUser.getPhoto(), mUser.getSex(), TimeUtils.getAge(mUser.getBirthday()));
            // A missing goal shows the set-goal prompt; otherwise the goal is shown with the label
            // of its own stored unit.
            if (mUser.getWieghtGoal() == null || mUser.getWieghtGoal().isEmpty()) {
                test_goal.setText(getResources().getText(R.string.eight_body_fat_scale_set_goal));
            } else {
                // If the stored goal unit is not a whole number, parseInt throws, the catch below
                // prints it, and the goal text is left unchanged.
                test_goal.setText(String.format("%s %s", mUser.getWieghtGoal(), UnitUtil.weightUnitToString(Integer.parseInt(mUser.getWeightGoalUnit()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void OnclickEvent(int viewid) {
        // Tapping the name or the avatar hands code 8 to the host; tapping the goal opens the goal
        // popup, and any error from it is caught here.
        if (viewid == R.id.test_user_tv || viewid == R.id.test_user_iv) {
            if (toRefreshActivity != null) {
                toRefreshActivity.refreshfromFragment(8, this, null);
            }
        } else if (viewid == R.id.test_goal) {
            try {
                showWeightGoal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void chageTheme(int themeColor) {
        // The colour is kept even when the views are not built yet, so dialogs and an adapter made
        // later use it; findView itself reads the colour again from preferences.
        color_2 = themeColor;
        if (test_v == null)
            return;
        test_v.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, themeColor));
        if (mainAdapter != null) {
            mainAdapter.setColor(themeColor);
            mainAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Replaces the cached user and redraws the header at once; showUser will not reload from the
     * database because mUser is now set.
     */
    public void setmUser(User mUser) {
        this.mUser = mUser;
        showUser();
    }


    public void setConnectStatus(String string, boolean isConnected, View.OnClickListener onClickListener) {
        // The text is stored before the null check so that a status set before the views exist is
        // still shown by initData.
        this.text = string;
        if (test_status != null) {
            test_status.setText(string);
            test_status.setOnClickListener(onClickListener);
            if (isConnected) {
                test_status.startAnim();
            } else {
                test_status.stopAnim();
            }
        }
    }

    public void setConnectedView() {
        // Hides the previous result overlay when the view exists.
        if (progress_view != null) {
            setAllFoursView(View.GONE);
        }
    }

    /**
     * Toggles eleven views together: the finish image plus a fat and a muscle label for each of
     * five regions.
     */
    private void setAllFoursView(int visibility) {
        mycenter_test_finish.setVisibility(visibility);
        tv_right_bottom_fat.setVisibility(visibility);
        tv_left_bottom_fat.setVisibility(visibility);
        tv_right_top_fat.setVisibility(visibility);
        tv_left_top_fat.setVisibility(visibility);
        tv_center_fat.setVisibility(visibility);

        tv_right_bottom_muscle.setVisibility(visibility);
        tv_left_bottom_muscle.setVisibility(visibility);
        tv_right_top_muscle.setVisibility(visibility);
        tv_left_top_muscle.setVisibility(visibility);
        tv_center_muscle.setVisibility(visibility);
    }

    public void setDisConnectedView() {
        // Stops only when the views exist and the animation is running.
        if (progress_view != null && isstartAnima) {
            stopTestAnima();
        }
    }

    private int[] getRes() {
        // Collects the frame drawables from the animation array; an entry that is not a resource
        // becomes -1.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.animation);
        int len = typedArray.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++) {
            resId[i] = typedArray.getResourceId(i, -1);
        }
        // TypedArray must be recycled after use, and the ids are copied into resId first so
        // nothing reads from it afterwards.
        typedArray.recycle();
        return resId;
    }

    public void startTestAnima() {
        if (progress_view == null)
            return;
        // Starts the frame animation on progress_view and the rotation on the five region images,
        // making the view visible first if it was gone.
        if (!isstartAnima) {
            isstartAnima = true;
            initAnimation();
            if (progress_view.getVisibility() == View.GONE)
                progress_view.setVisibility(View.VISIBLE);
            // frameAnimation is created once and reused, so every start after the first also goes
            // through restartAnimation.
            frameAnimation.restartAnimation();
            if (animation != null) {
                // All five images share one Animation instance, so they turn in step; animation is
                // null after onDestroy and the rotation is then skipped.
                iv_right_top.setAnimation(animation);
                iv_right_bottom.setAnimation(animation);
                iv_left_top.setAnimation(animation);
                iv_left_bottom.setAnimation(animation);
                iv_center.setAnimation(animation);
            }
        }
    }

    private void initAnimation() {
        // The listener's callbacks are empty, so nothing else reacts to the frames.
        if (frameAnimation == null) {
            frameAnimation = new FrameAnimation(progress_view, getRes(), 40, true);
            frameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
        }
    }

    public void stopTestAnima() {
        // Returns early once onDestroy has cleared animation, even if frames are still set up.
        if (animation == null || progress_view == null)
            return;
        if (isstartAnima) {
            isstartAnima = false;
        }
        if (frameAnimation != null)
            frameAnimation.release();
        if (progress_view.getVisibility() == View.VISIBLE)
            progress_view.setVisibility(View.GONE);
        // Clears the last frame so a stale image does not reappear the next time the view is
        // shown.
        progress_view.setImageResource(0);
        iv_right_top.clearAnimation();
        iv_right_bottom.clearAnimation();
        iv_left_top.clearAnimation();
        iv_left_bottom.clearAnimation();
        iv_center.clearAnimation();
    }


    public String getConnectText() {
        return text;
    }

    public void showWeight(String weight, int unit) {
        // Does nothing before the views exist, and then showWeight keeps its previous value too.
        if (test_weight != null) {
            // Five or more characters selects the small size: "100.5" takes textsizesmall, while
            // "70.5" keeps textsizebig.
            if (weight.length() >= 5) {
                weightsize = textsizesmall;
            } else {
                weightsize = textsizebig;
            }
            weightUnit = UnitUtil.weightUnitToString(unit);
            test_weight.setText(weight);
            test_weightunit.setText(weightUnit);
            showWeight = weight + weightUnit;
        }
    }

    public String getShowWeight() {
        return showWeight;
    }


    public void FinshTest(EightBodyFatBean eightBodyFatBean) {
        // An empty weight ends the flow with the no-weight dialog and saves nothing.
        if (TextUtils.isEmpty(eightBodyFatBean.getWeight())) {
            testError();
            return;
        }
        // A jump of 2 kg or more from the last stored weight asks the user before going on to the
        // Adc check.
        if (twoWeightGap(eightBodyFatBean.getWeight(), eightBodyFatBean.getWeightUnit(), lastWeightKg)) {
            twoWeightGapDialog(eightBodyFatBean);
        } else {
            checkAdc(eightBodyFatBean);
        }
    }

    private boolean twoWeightGap(String weight, int unit, float lastWeightKg) {

        // A zero baseline means no stored record, so the first measurement on a device is never
        // flagged.
        if (lastWeightKg == 0) {
            //此时设备没有历史数据记录
            return false;
        }
        float kg = UnitUtil.getKg(weight, unit);
        float spWeightKg = lastWeightKg;
        float distance = 2;
        float v = Math.abs(kg - spWeightKg);
        // Example: last 70.0 kg and new 71.9 kg differ by 1.9, below the threshold, so no dialog;
        // a new 72.0 kg differs by exactly 2.0 and is flagged. Values in other units are turned
        // into kg first.
        return v >= distance;
    }


    private void twoWeightGapDialog(EightBodyFatBean eightBodyFatRecord) {
        // The cancel button, labelled with the save string, continues to checkAdc; the OK button,
        // labelled with the delete string, has an empty handler, so the measurement is dropped.
        HintDataDialogFragment.newInstance().setTitle(getResources().getString(R.string.warm_reminder_title))
                .setContent(getResources().getString(R.string.eight_body_fat_scale_data_exception_tips), true)
                .setCancel(getResources().getString(R.string.eight_body_fat_scale_save), 0)
                .setOk(getResources().getString(R.string.eight_body_fat_scale_del), 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), color_2))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {

                    }

                    @Override
                    public void onCancelListener(View view) {
                        checkAdc(eightBodyFatRecord);
                    }
                }).show(getFragmentManager());
    }


    private void checkAdc(EightBodyFatBean eightBodyFatBean) {
        // Because && binds tighter than ||, this reads as: arithmetic is 0, or any of the seven
        // Adc values is 0. Only when arithmetic is non-zero and all seven are non-zero is the
        // record saved with the algorithm step.
        if (eightBodyFatBean.getArithmetic() == 0
                || eightBodyFatBean.getArithmetic() != 0
                && (eightBodyFatBean.getAdcLeftHand() == 0
                || eightBodyFatBean.getAdcRightHand() == 0
                || eightBodyFatBean.getAdcLeftFoot() == 0
                || eightBodyFatBean.getAdcRightFoot() == 0
                || eightBodyFatBean.getAdcRightBody() == 0
                || eightBodyFatBean.getAdcFoot() == 0
                || eightBodyFatBean.getAdcHand() == 0)) {
            // When the preference says not to show the dialog again, the record is saved straight
            // away without algorithm data; otherwise the dialog decides.
            if (!SPEightbodyfat.getInstance().isNextShowDialog()) {
                saveData(eightBodyFatBean, false);
            } else {
                noAdcDialog(eightBodyFatBean, false);
            }
        } else {
            saveData(eightBodyFatBean, true);
        }
    }


    private void saveData(EightBodyFatBean eightBodyFatBean, boolean hasadc) {
        // A missing user, an empty height or a height of "0.0" stops saving with a toast, since
        // the derived values below all need a height.
        if (mUser == null || TextUtils.isEmpty(mUser.getHeight()) || TextUtils.equals("0.0", mUser.getHeight())) {
            Toast.makeText(getContext(), getString(R.string.eight_body_fat_scale_no_height_data), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            EightBodyFatRecord eightBodyFatRecord = new EightBodyFatRecord();
            // Height is converted to centimetres with one decimal; the algorithm step later
            // truncates it to an int, so "170.6" becomes 170.
            String heightToCm = AllUnitUtils.getHeightToCm(Integer.parseInt(mUser.getHeightUnit()), mUser.getHeight(), 1);
            String weightKg = AllUnitUtils.getWeightToKg(eightBodyFatBean.getWeightUnit(), eightBodyFatBean.getWeight(), eightBodyFatBean.getWeightPoint());
            eightBodyFatRecord.setDeviceId(mDevice.getDeviceId());
            eightBodyFatRecord.setSubUserId(mUser.getSubUserId());
            eightBodyFatRecord.setAppUserId(mUser.getAppUserId());
            eightBodyFatRecord.setCreateTime(System.currentTimeMillis());

            // The record is stored with id -1; after a successful upload the record returned by
            // the server is written back through updateEightBodyFat.
            eightBodyFatRecord.setBodyFatId(-1L);

            eightBodyFatRecord.setWeight(eightBodyFatBean.getWeight());
            eightBodyFatRecord.setWeightUnit(eightBodyFatBean.getWeightUnit());
            eightBodyFatRecord.setWeightPoint(eightBodyFatBean.getWeightPoint());
            // The standard weight is worked out in kg and converted to the record's unit and
            // precision; the raw kg value is also used for fatLevel below.
            float standardsWeight_kg = HealthyStatusUtil.getStandardsWeight_kg(mUser.getSex(), mUser.getHeight(), mUser.getHeightUnit());
            eightBodyFatRecord.setStandardWeight(AllUnitUtils.getWeightKgToOther(eightBodyFatRecord.getWeightUnit(), standardsWeight_kg + "", eightBodyFatRecord.getWeightPoint()));
            float weightContol = HealthyStatusUtil.getWeightContol(mUser.getSex(), mUser.getHeight(), mUser.getHeightUnit(), Float.parseFloat(weightKg), eightBodyFatRecord.getWeightUnit());
            eightBodyFatRecord.setWeightControl(AllUnitUtils.getWeightKgToOther(eightBodyFatRecord.getWeightUnit(), weightContol + "", eightBodyFatRecord.getWeightPoint()));
            eightBodyFatRecord.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(eightBodyFatRecord.getWeight(), eightBodyFatRecord.getWeightUnit(), standardsWeight_kg));
            eightBodyFatRecord.setBmi(HealthyStatusUtil.getBMI(mUser.getHeight(), mUser.getHeightUnit(), eightBodyFatRecord.getWeight(), eightBodyFatRecord.getWeightUnit()));

            // A heart rate of 0 is treated as no reading, and the field is left unset.
            if (eightBodyFatBean.getHeartRate() != 0) {
                eightBodyFatRecord.setHeartRate(eightBodyFatBean.getHeartRate());
            }
            // With valid Adc values the algorithm fills the body composition fields of the record
            // from sex, height in cm, weight in kg and age.
            if (hasadc) {
                AlgorithmsUnit.getInstance().getAlgorithmsData(eightBodyFatBean.getArithmetic(), mUser.getSex(), (int) Float.parseFloat(heightToCm), Float.parseFloat(AllUnitUtils.getWeightToKg(eightBodyFatBean.getWeightUnit(), eightBodyFatBean.getWeight(), eightBodyFatBean.getWeightPoint()) + ""), TimeUtils.getAge(mUser.getBirthday()), eightBodyFatBean, eightBodyFatRecord);
            }

            // Protein mass is added only when the record has a Pp value; it is computed in kg and
            // stored in the record's weight unit.
            if (eightBodyFatRecord.getPp() != null) {
                float proteinmass = HealthyStatusUtil.getproteinmass(Float.parseFloat(AllUnitUtils.getWeightToKg(eightBodyFatBean.getWeightUnit(), eightBodyFatBean.getWeight(), eightBodyFatBean.getWeightPoint()) + ""), eightBodyFatRecord.getPp());
                eightBodyFatRecord.setProteinMass(AllUnitUtils.getWeightKgToOther(eightBodyFatRecord.getWeightUnit(), proteinmass + "", eightBodyFatRecord.getWeightPoint()));
            }

            // The local insert comes before the upload, so the record is kept even if the upload
            // fails; an exception thrown before this line saves nothing.
            DBHelper.getEightBodyFat().addEightBodyFat(eightBodyFatRecord);
            HttpUtil.getHttpUtil().addHistoryRecord(eightBodyFatRecord, SP.getInstance().getToken(), new HttpUtil.ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    AddHistoryBean addHistoryBean = (AddHistoryBean) obj;
                    if (addHistoryBean != null) {
                        if (addHistoryBean.getData() != null) {
                            EightBodyFatRecord data = addHistoryBean.getData();
                            // The server's copy replaces the local row and is also passed to
                            // UserDataHelper along with the current user.
                            DBHelper.getEightBodyFat().updateEightBodyFat(data);
                            UserDataHelper.getInstance().saveUserEightBodyFat(data, mUser);
                        }
                    }
                }

                @Override
                public void onFailed() {

                }
            });
            // Notifies the host with code 9 before the screen reloads.
            if (toRefreshActivity != null) {
                toRefreshActivity.refreshfromFragment(9, this, null);
            }

            // Rereads the newest record so the screen shows the one just saved and lastWeightKg
            // becomes the baseline for the next measurement.
            getTwoHistoryRecord();
            shareThird(eightBodyFatRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void shareThird(EightBodyFatRecord eightBodyFatRecord) {
        // Sync to each service depends on a per-user, per-device switch; Google Fit receives the
        // weight in kg stamped with the current time rather than the record's creation time.
        if (SPThird.getInstance().IsOpenHealthkit(mUser.getSubUserId(), mDevice.getDeviceId())) {
            //存入数据
            GoogleFitUtil.getInstance().addWeightData(getActivity(), UnitUtil.getKg(eightBodyFatRecord.getWeight(), eightBodyFatRecord.getWeightUnit()), System.currentTimeMillis());
        }
        if (SPThird.getInstance().IsOpenFitBit(mUser.getSubUserId(), mDevice.getDeviceId())) {
            // Fitbit needs a stored token that parses; without one the Fitbit upload is skipped.
            // It receives the day and time of the record, the weight in kg and the record's Bfr
            // value.
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            if (fitbitToken == null) return;
            FitbitUtils.logData(TimeUtils.getTimeDayAll(eightBodyFatRecord.getCreateTime()),
                    TimeUtils.longtotime(eightBodyFatRecord.getCreateTime()),
                    UnitUtil.getKg(eightBodyFatRecord.getWeight(), eightBodyFatRecord.getWeightUnit()) + "",
                    eightBodyFatRecord.getBfr(),
                    fitbitToken);
        }
    }


    private void noAdcDialog(EightBodyFatBean eightBodyFatRecord, boolean hasadc) {
        // The dialog's texts are set empty here, and its OK button takes the tint of the theme
        // colour.
        NoDataFragmentDialog noDataFragmentDialog = NoDataFragmentDialog.newInstance()
                .setTitle("").setContent("", false)
                .setCancel("", 0)
                .setBackground(true)
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), color_2))
                .setOnClickListener(new NoDataFragmentDialog.OnDialogListener() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {
                        // Cancel saves the record with the hasadc value passed in, which checkAdc
                        // always sets to false; confirm has an empty handler and saves nothing.
                        saveData(eightBodyFatRecord, hasadc);
                    }


                    @Override
                    public void nextshow(boolean isshow) {
                        // The preference stores the inverse of the flag the dialog reports, and
                        // checkAdc skips the dialog whenever isNextShowDialog returns false.
                        SPEightbodyfat.getInstance().saveNextShowDialog(!isshow);
                    }
                });
        noDataFragmentDialog.show(getFragmentManager());
    }


    private void testError() {
        // A single-button notice: the cancel text is null and nothing runs after OK.
        HintDataDialogFragment.newInstance().setTitle(getContext().getString(R.string.warm_reminder_title))
                .setContent(getString(R.string.eight_body_fat_scale_no_weight_data), true)
                .setOk(getContext().getResources().getString(R.string.got_bt), 0)
                .setCancel(null, 0)
                .show(getFragmentManager());

    }

    private void showWeightGoal() {
        // A goal unit that is null, empty or contains a double-quote character is replaced with
        // the device's unit before anything parses it.
        if (mUser.getWeightGoalUnit() == null || mUser.getWeightGoalUnit().contains("\"") || mUser.getWeightGoalUnit().isEmpty()) {
            mUser.setWeightGoalUnit("" + mDevice.getUnit1());
        }
        // "50" is used as the standard weight when the height is empty, "0.0" or "0"; otherwise it
        // is worked out from sex and height in the goal unit with one decimal.
        String standard_weight = "50";
        if (mUser.getHeight() != null && !mUser.getHeight().isEmpty() && !mUser.getHeight().equals("0.0") && !mUser.getHeight().equals("0")) {
            //不是默认值
            standard_weight = UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(mUser.getSex().intValue(), mUser.getHeight(), mUser.getHeightUnit()), Integer.parseInt(mUser.getWeightGoalUnit()), 1);
        }
        String weightGoal_sp = standard_weight;
        // An existing goal wins over the standard weight as the value the popup starts from.
        if (mUser.getWieghtGoal() != null && !mUser.getWieghtGoal().isEmpty()) {
            weightGoal_sp = mUser.getWieghtGoal();
        }
        String donucamaxweightkg = "0";
        if (mUser.getWeightGoalUnit() != null) {
            donucamaxweightkg = mUser.getWeightGoalUnit();
        }

        int unit = mDevice.getUnit1();
        float standardkg_float = 0;
        try {
            // The starting goal is turned into kg using the goal unit held in donucamaxweightkg;
            // if either string fails to parse, 50 kg is used.
            standardkg_float = UnitUtil.getKg(weightGoal_sp, Integer.valueOf(donucamaxweightkg));
        } catch (Exception e) {
            e.printStackTrace();
            standardkg_float = 50;
        }

        float standardweight_float = UnitUtil.KgtoOther_float(standardkg_float, unit);
        // The scale's upper bound defaults to 180 kg in the device unit and is replaced by the
        // fifth section bound when the section has five entries.
        float donuct_maxweightkg = UnitUtil.KgtoOther_float(180, unit);
        float standard_weight_kg = donuct_maxweightkg;
        float[] weightStandardSection = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.valueOf(mUser.getHeightUnit()), mUser.getHeight(), 1);
        String[] weight_status = getContext().getResources().getStringArray(R.array.eight_weight_status);
        if (weightStandardSection != null && weightStandardSection.length == 5) {
            standard_weight_kg = UnitUtil.KgtoOther_float(weightStandardSection[4], unit);
        }
        setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), weightGoal_sp, unit, standardkg_float, getContext().getResources().getString(R.string.eight_body_fat_scale_set_goal), mUser, ThemeUtils.getThemeColor(SPEightbodyfat.getInstance().getThemeColor()),
                weight_status,
                UnitUtil.weightUnitToString(unit), standard_weight_kg, standardweight_float,
                ScheduleViewBeans(weightStandardSection, unit, weight_status), new SetWeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String weight, String goalunit) {
                mUser.setWieghtGoal(weight + "");
                mUser.setWeightUnit(mDevice.getUnit1() + "");
                String weight_ = goalunit;
                // An empty goal unit is stored as "0", so the later parseInt in showUser and
                // showWeightGoal sees a number.
                if (goalunit.equals("")) {
                    weight_ = "0";
                }
                mUser.setWeightGoalUnit(weight_);
                DBHelper.getInstance().updateUser(mUser);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                upDataUesr(mUser);
                if (toRefreshActivity != null) {
                    toRefreshActivity.refreshfromFragment(1, MainFragment.this, null);
                }
            }
        });
        showPopup(test_goal, setWeightPopupWindow_body, Gravity.BOTTOM);
    }


    /**
     * Reads section entries 0 to 4 and status entries 0 to 3, so it needs at least five bounds and
     * four labels. Bounds [a,b,c,d,e] give four bands a–b, b–c, c–d and d–e, each with both ends
     * as text in the chosen unit to one decimal and as raw floats.
     */
    private List<ScheduleViewBean> ScheduleViewBeans(float[] weightStandardSection, int unit, String[] weight_status) {

        List<ScheduleViewBean> scheduleViewBeans = new ArrayList<>();
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one),
                weight_status[0],
                AllUnitUtils.getWeightKgToOther(unit, weightStandardSection[0] + "", 1),
                weightStandardSection[0],
                AllUnitUtils.getWeightKgToOther(unit, weightStandardSection[1] + "", 1),
                weightStandardSection[1]));
        scheduleViewBeans.add(new ScheduleViewBean(
                getContext().getResources().getColor(R.color.user_data_weight_two),
                weight_status[1],
                AllUnitUtils.getWeightKgToOther(unit, weightStandardSection[1] + "", 1),
                weightStandardSection[1],
                AllUnitUtils.getWeightKgToOther(unit, weightStandardSection[2] + "", 1),
                weightStandardSection[2]));
        scheduleViewBeans.add(new ScheduleViewBean(
                getContext().getResources().getColor(R.color.user_data_weight_three),
                weight_status[2],
                AllUnitUtils.getWeightKgToOther(unit, weightStandardSection[2] + "", 1),
                weightStandardSection[2],
                AllUnitUtils.getWeightKgToOther(unit, weightStandardSection[3] + "", 1),
                weightStandardSection[3]));
        scheduleViewBeans.add(new ScheduleViewBean(
                getContext().getResources().getColor(R.color.user_data_weight_four),
                weight_status[3],
                AllUnitUtils.getWeightKgToOther(unit, weightStandardSection[3] + "", 1),
                weightStandardSection[3],
                AllUnitUtils.getWeightKgToOther(unit, weightStandardSection[4] + "", 1),
                weightStandardSection[4]));

        return scheduleViewBeans;
    }


    public void upDataUesr(User item) {
        // The HTTP helper is created on first use and reused; both outcomes only dismiss the
        // loading indicator, and the local database was already updated by the caller.
        if (mSubUserHttpUtils == null) {
            mSubUserHttpUtils = new SubUserHttpUtils();
        }
        mSubUserHttpUtils.postUpdateSubUser(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                item.getSubUserId(), item.getNickname(), item.getPhoto(), item.getSex().intValue(), item.getBirthday(), item.getHeight(),
                item.getWeight(), item.getHeightUnit(), item.getWeightUnit(), new SubUserHttpUtils.OnUpdateSubUserListener() {
                    @Override
                    public void onSuccess(UpdateSubUserBean itemBean) {
                        dismissLoading();
                    }

                    @Override
                    public void onFailed() {
                        dismissLoading();
                    }
                });
    }

    public void getTwoHistoryRecord() {
        // Returns before the view exists, since it touches views and mDevice; initData calls it
        // again once they are ready.
        if (getView() == null)
            return;
        // The device data refresh broadcast goes out on every call, including when no record is
        // found.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        List<EightBodyFatRecord> newSecondData = DBHelper.getEightBodyFat().getNewSecondData(SPEightbodyfat.getInstance().getCurrenSubUserId(), SPEightbodyfat.getInstance().getDeviceeId());
        // With no record the screen switches to the no-data panel and hides the region overlay,
        // and lastWeightKg is reset to 0, so the next measurement skips the jump check.
        if (newSecondData == null || newSecondData.size() == 0) {
            shareId = 0;
            if (main_nodata_ll.getVisibility() == View.GONE) {
                main_nodata_ll.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                result_time_ll.setVisibility(View.GONE);
            }
            setAllFoursView(View.GONE);
            lastWeightKg = 0;
            // Unit code 4 gets the placeholder "00:00", any other code "0.0", and a null unit
            // falls back to code 0.
            if (mDevice.getUnit1() != null) {
                if (mDevice.getUnit1() == 4) {
                    showWeight("00:00", mDevice.getUnit1());
                } else {
                    showWeight("0.0", mDevice.getUnit1());
                }
            } else {
                showWeight("0.0", 0);
            }
            return;
        }
        // Element 0 is used both as the record to show and, converted to kg, as the baseline for
        // twoWeightGap.
        lastWeightKg = Float.parseFloat(AllUnitUtils.getWeightToKg(newSecondData.get(0).getWeightUnit(), newSecondData.get(0).getWeight(), newSecondData.get(0).getWeightPoint()));
        showData(newSecondData.get(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With animation null, stopTestAnima returns at once and startTestAnima no longer sets the
        // rotation.
        animation = null;
    }
}
