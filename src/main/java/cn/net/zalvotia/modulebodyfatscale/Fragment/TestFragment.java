/*
 * Runs the body-fat-scale test screen: it shows the live or latest weight, a list of detailed
 * results, a comparison with the previous record, the current user's avatar, name and goal weight,
 * and the Bluetooth status with a rotating progress ring. TestModel is created with this fragment
 * as its BaseModel callback and reports results through showData, which posts a Message to
 * mHandler so that uiHandlerMessage applies it by its what code. Outside callers drive a
 * measurement through the public methods: refreshWeight for live readings, the animation and
 * status methods, and tosaveData for a finished record. tosaveData reads the user field, which
 * refreshUser sets when message 10 arrives. tosaveData fills in derived values, stores and uploads
 * the record, asks the model to reload, and syncs to Google Fit or Fitbit when enabled.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Activity.OfflineRecordActivity;
import cn.net.zalvotia.modulebodyfatscale.Adapter.TestResultAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.VslastRecordBean;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.Model.TestModel;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.ArithmeticUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.T;
import cn.net.zalvotia.modulebodyfatscale.Util.Tools;
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.View.AnimationTextView;
import cn.net.zalvotia.modulebodyfatscale.ble.HealthyStatusUtil;

import com.solretro.moduleview.ThemeUtils;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.bodyfatView.ScheduleViewBean;
import com.normevik.modulebase.bodyfatView.SetHeightPopupWindow_Body;
import com.normevik.modulebase.bodyfatView.SetWeightPopupWindow_Body;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.AllUnitUtils;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.StandardHealthUtil;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BaseModel so TestModel can hand results back through showData and downDataSuccess.
 */
public class TestFragment extends BaseFragment implements BaseModel {

    private RecyclerView recyclerView;
    private HealthStatusUtils healthStatusUtils;
    private TestResultAdapter testResultAdapter;
    private int theme_color;
    /**
     * Replaced with a new instance on every showData call and kept only as the last one sent.
     */
    private Message message;
    private RelativeLayout test_v;
    private User user;
    private Typeface typeface;

    //mian_nodata
    private ImageView test_offline_history;
    private TextView main_tv, test_weight, test_weightunit, result_time_tv;
    private LinearLayout main_nodata_ll, result_time_ll;

    //lastdata
    private RelativeLayout test_twohistory_rl;
    private TextView test_twohistory_time, test_twohistory_weight, test_twohistory_bfr, test_twohistory_bmi;

    //user
    private TestModel testModel;
    private RoundBgTextView user_heard_iv;
    private LinearLayout test_user_ll, test_twohistory_bfr_ll;
    private TextView user_name, test_goal, test_offline_history_tv;
    private View test_twohistory_bfr_view;

    //显示测量状态
    private AnimationTextView test_status;
    private ImageView progress_view;

    private Animation animation;

    /**
     * weightsize records the pixel size last applied to test_weight, so setTextSize is only called
     * when the size has to switch between the big and small dimensions.
     */
    private float textsizebig, textsizesmall, weightsize = 0;
    private SetHeightPopupWindow_Body setHeightPopupWindow;
    private SetWeightPopupWindow_Body setWeightPopupWindow_body;//目标体重


    /**
     * Weight of the displayed record in kilograms, or 0 when no record is shown; exposed through
     * getLastWeight.
     */
    private float lastWeight = 0;
    /**
     * Creation time of the displayed record, used as its id; -1 means nothing is shown.
     */
    private long recordId = -1;
    /**
     * Unit code last seen by refreshWeight. It is 0 until refreRecordUi or refreshWeight sets it,
     * so the first live reading in another unit counts as a unit change.
     */
    private int weightunit;
    /**
     * True while the ring rotation runs; it keeps startTestAnima from restarting, and so
     * resetting, an animation that is already turning.
     */
    private boolean isstartAnima = false;

    /**
     * Only sets the inherited LayoutId to this screen's layout; the views themselves are looked up
     * in findView.
     */
    public TestFragment() {
        LayoutId = R.layout.fragment_test;
    }

    /**
     * Binds every view, applies the Oswald font to the weight digits, tints the header background
     * with the theme color and builds the ring animation. The click listeners set here route to
     * OnclickEvent.
     */
    @Override
    protected void findView(View view) {
        if (healthStatusUtils == null) {
            healthStatusUtils = new HealthStatusUtils(getContext());
        }

        textsizebig = getResources().getDimension(R.dimen.text_big);
        textsizesmall = getResources().getDimension(R.dimen.text_small);
        // The weight text is assumed to start at the big size, which is what the size checks in
        // setOneHistory and refreshWeight compare against.
        weightsize = textsizebig;
        //字体
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Light-TTF.sfd.ttf");
        test_v = (RelativeLayout) view.findViewById(R.id.test_v);
        progress_view = (ImageView) view.findViewById(R.id.mycenter);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_rl);
        user_heard_iv = (RoundBgTextView) view.findViewById(R.id.test_user_iv);
        test_user_ll = (LinearLayout) view.findViewById(R.id.test_user_ll);
        main_nodata_ll = (LinearLayout) view.findViewById(R.id.main_nodata_ll);
        user_name = (TextView) view.findViewById(R.id.test_user_tv);//名字
        test_status = (AnimationTextView) view.findViewById(R.id.test_status);//蓝牙连接状态
        test_weight = (TextView) view.findViewById(R.id.test_weight);

        test_weight.setTypeface(typeface);//数字设置字体
        result_time_ll = (LinearLayout) view.findViewById(R.id.result_time_ll);//时间
        result_time_tv = (TextView) view.findViewById(R.id.result_time_tv);//时间
        test_weightunit = (TextView) view.findViewById(R.id.test_weightunit); //单位

        //连续测量的内容
        test_twohistory_rl = (RelativeLayout) view.findViewById(R.id.test_twohistory_rl);
        test_twohistory_time = (TextView) view.findViewById(R.id.test_twohistory_time);//时间
        test_twohistory_weight = (TextView) view.findViewById(R.id.test_twohistory_weight);//体重
        test_twohistory_bmi = (TextView) view.findViewById(R.id.test_twohistory_bmi);//bmi
        test_twohistory_bfr = (TextView) view.findViewById(R.id.test_twohistory_bfr);//体脂率
        test_offline_history_tv = (TextView) view.findViewById(R.id.test_offline_history_tv);//离线数据条数

        //无数据时
        test_offline_history = (ImageView) view.findViewById(R.id.test_offline_history);//历史记录
        main_tv = (TextView) view.findViewById(R.id.main_tv); //请开始测试
        test_goal = (TextView) view.findViewById(R.id.test_goal); //目标

        test_goal.setOnClickListener(this);

        test_twohistory_bfr_ll = (LinearLayout) view.findViewById(R.id.test_twohistory_bfr_ll);//体脂率
        test_twohistory_bfr_view = view.findViewById(R.id.test_twohistory_bfr_view);//体脂率上面的分割线

        test_user_ll.setOnClickListener(this);
        test_offline_history.setOnClickListener(this);

        // The stored theme index selects one entry of the theme_color array, and that color tints
        // both the offline count text and the header background.
        theme_color = getResources().getIntArray(R.array.theme_color)[SPbodyfat.getInstance().getThemeColor()];
        test_offline_history_tv.setTextColor(theme_color);
        Drawable Intent = ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, theme_color);
        test_v.setBackground(Intent);

        //圆形动画
        animation = new RotateAnimation(0f, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setDuration(10000000);
        animation.setRepeatCount(-1);
        animation.setInterpolator(lin);
        animation.setRepeatCount(Animation.INFINITE);//重复次数
        animation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Shows the preferred weight unit and creates the TestModel only once, so repeated calls reuse
     * the same model.
     */
    @Override
    protected void initData() {
        test_weightunit.setText(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));
        if (testModel == null) {
            testModel = new TestModel(this, false);
        }
    }

    /**
     * Handles the three clickable views. The user row passes code 710 to the host through
     * toRefreshActivity when one is attached. The offline icon hides its badge and opens
     * OfflineRecordActivity with request code 123. The goal text opens the goal popup, and any
     * exception thrown while building that popup is only printed.
     */
    @Override
    protected void OnclickEvent(int id) {
        if (id == R.id.test_user_ll) {
            if (toRefreshActivity != null)
                toRefreshActivity.refreshfromFragment(710, this, null);

        } else if (id == R.id.test_offline_history) {//离线历史
            test_offline_history.setVisibility(View.GONE);
            test_offline_history_tv.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), OfflineRecordActivity.class);
            startActivityForResult(intent, 123);

        } else if (id == R.id.test_goal) {//设置目标体重
            try {
                setgoal();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Request codes 123 (the offline record screen) and 122 both lead to refreRecordUi, which
     * rereads the unit and reloads the latest records.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 || requestCode == 122) {
            refreRecordUi();
        }
    }


    //处理界面消息
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case 10://数据详情 用户
                refreshUser((User) msg.obj);
                break;
            case 11://选定时间后的两条记录中的第一条
                try {
                    setOneHistory((BodyFatRecord) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14://连续测量对比数据的上一次记录
                setTwoHistory((VslastRecordBean) msg.obj);
                break;
            case 15://最近近个月没有测量数据
                recordId = -1;
                setviewHide();
                break;
            case 16://连续测量对比数据的上一次记录的状态
                hideTwoHistory();
                break;
            case 2:
                showHeightSelect();//没有身高数据需要设置身高
                break;
        }
    }

    /**
     * Re-tints the same views that findView colored, this time with the color passed in instead of
     * the stored theme index.
     */
    @Override
    public void chageTheme(int color) {
        theme_color = color;
        Drawable Intent = ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, theme_color);
        test_v.setBackground(Intent);
        test_offline_history_tv.setTextColor(color);
    }

    /**
     * Called by TestModel. A fresh Message is built each time because an Android Message that is
     * already queued cannot be sent again.
     */
    @Override
    public void showData(int type, Object data) {
        message = new Message();
        message.what = type;
        message.obj = data;
        mHandler.sendMessage(message);
    }


    @Override
    public void downDataSuccess() {

    }

    /**
     * The recyclerView null check skips the reset when views have not been bound yet. Otherwise it
     * shows the no-data layout, a placeholder weight of 00.0 and clears lastWeight.
     */
    private void setviewHide() {
        if (recyclerView != null) {//没有数据  隐藏掉体重等内容
            recyclerView.setVisibility(View.INVISIBLE);
            main_tv.setVisibility(View.VISIBLE);
            test_twohistory_rl.setVisibility(View.GONE);
            test_weight.setText("00.0");
            lastWeight = 0;
            result_time_ll.setVisibility(View.GONE);
            main_nodata_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示一次性数据的详情
     */
    private void setOneHistory(BodyFatRecord record) throws Exception {
        lastWeight = 0;
        if (record == null || record.getWeight() == null) {
            return;
        }
        if (main_nodata_ll.getVisibility() == View.VISIBLE) {
            main_nodata_ll.setVisibility(View.GONE);
        }
        // lastWeight is always kept in kilograms, whatever unit the record was stored in.
        lastWeight = UnitUtil.getKg(record.getWeight(), record.getWeightUnit());
        result_time_ll.setVisibility(View.VISIBLE);
        main_tv.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recordId = record.getCreateTime();

        // Weight strings of five or more characters, such as "100.5", switch to the small size;
        // shorter ones, such as "72.3", use the big size.
        if (record.getWeight().length() >= 5) {
            if (weightsize != textsizesmall) {
                weightsize = textsizesmall;
                test_weight.setTextSize(TypedValue.COMPLEX_UNIT_PX, weightsize);
            }
        } else {
            if (weightsize != textsizebig) {
                weightsize = textsizebig;
                test_weight.setTextSize(TypedValue.COMPLEX_UNIT_PX, weightsize);
            }
        }
        // The stored weight text is shown only when the record's unit matches the preferred unit.
        // Otherwise a zero placeholder is shown, written as "0:00" for unit code 4 and "0.00" for
        // any other unit.
        if (record.getWeightUnit() == SPbodyfat.getInstance().getWeightUnit()) {
            test_weight.setText(record.getWeight());
        } else {
            if (SPbodyfat.getInstance().getWeightUnit() == 4) {
                test_weight.setText("0:00");
            } else {
                test_weight.setText("0.00");
            }
        }
        //kg,斤,lb,st
        test_weightunit.setText(UnitUtil.weightUnitToString(record.getWeightUnit()));
        // The label that stays visible is the preferred unit from SPbodyfat, because this call
        // replaces the text set on the line above.
        test_weightunit.setText(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));
        result_time_tv.setText(Tools.longtostr(record.getCreateTime()));

        //适配器
        if (testResultAdapter == null) {
            testResultAdapter = new TestResultAdapter(getContext());
            testResultAdapter.setList(healthStatusUtils.getDataList(record, user));
            testResultAdapter.setOnItemClick(new TestResultAdapter.OnItemClick() {
                @Override
                public void onClick(int position) {
                    recyclerView.smoothScrollToPosition(position);
                }
            });
            recyclerView.setAdapter(testResultAdapter);
        } else {
            testResultAdapter.setList(healthStatusUtils.getDataList(record, user));
            testResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 影藏最近两条记录
     */
    private void hideTwoHistory() {
        test_twohistory_rl.setVisibility(View.GONE);
    }

    /**
     * 设置上两条数据
     */
    private void setTwoHistory(VslastRecordBean vslastRecordBean) {
        if (vslastRecordBean.getWeight() == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (test_twohistory_rl == null) {
            return;
        }
        test_twohistory_rl.setVisibility(View.VISIBLE);
        test_twohistory_time.setText(vslastRecordBean.getTime());
        String vsweight = vslastRecordBean.getWeight();
        // Sign rule for the weight: the zero strings "0.0", "0:0.0" and "0" get a leading "-", so
        // "0.0" shows as "-0.0". Any other value without a minus gets "+", so "1.2" shows as
        // "+1.2", while "-0.8" is left unchanged.
        if (vsweight != null && (vsweight.equals("0.0") || vsweight.equals("0:0.0") || vsweight.equals("0"))) {
            vsweight = "-" + vsweight;
        } else if (vsweight != null && !vslastRecordBean.getWeight().contains("-")) {
            vsweight = "+" + vsweight;
        }
        String vsbmi = vslastRecordBean.getBmi();
        // BMI and body fat follow the same sign rule, but only "0.0" is treated as zero.
        if (vsbmi.equals("0.0")) {
            vsbmi = "-" + vsbmi;
        } else if (!vsbmi.contains("-")) {
            vsbmi = "+" + vsbmi;
        }
        // Each difference is passed to Tools.setTextbignadsmall with white, the size 19 and its
        // suffix: the weight unit for weight, nothing for BMI and " %" for body fat.
        test_twohistory_weight.setText(Tools.setTextbignadsmall(getActivity(), vsweight, getContext().getResources().getColor(R.color.white), 19, UnitUtil.weightUnitToString(vslastRecordBean.getWeightunit())));//差值
        test_twohistory_bmi.setText(Tools.setTextbignadsmall(getActivity(), vsbmi + "", getContext().getResources().getColor(R.color.white), 19, ""));

        // Mode type 3 is labelled child mode; it hides the body fat column and its divider. Any
        // other mode shows them again if they were hidden.
        if (user.getModeType() != null && user.getModeType().intValue() == 3) {//儿童模式
            test_twohistory_bfr_ll.setVisibility(View.GONE);
            test_twohistory_bfr_view.setVisibility(View.GONE);
        } else {
            if (test_twohistory_bfr_ll.getVisibility() == View.GONE) {
                test_twohistory_bfr_ll.setVisibility(View.VISIBLE);
                test_twohistory_bfr_view.setVisibility(View.VISIBLE);
            }
            String vsbfr = vslastRecordBean.getBfr();
            if (vsbfr.equals("0.0")) {
                vsbfr = "-" + vsbfr;
            } else if (!vsbfr.contains("-")) {
                vsbfr = "+" + vsbfr;
            }
            test_twohistory_bfr.setText(Tools.setTextbignadsmall(getActivity(), vsbfr, getResources().getColor(R.color.white), 19, " %"));
        }
    }


    /**
     * 用户头像和姓名
     */
    public void refreshUser(User u) {
        if (u == null) {
            return;
        }
        user = u;
        if (user_heard_iv != null && getActivity() != null) {
            try {
                AvatarUtils.showAvatar(getContext(), user_heard_iv, 30, user.getPhoto(), user.getSex(),
                        TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (user_name != null) {
            user_name.setText(user.getNickname() != null ? user.getNickname() : "");
        }
        if (user.getModeType() == null) {
            user.setModeType(0);
        }
        // The goal is shown as its value followed directly by the unit text. If either the value
        // or its unit is null or empty, the "not set" string is shown instead.
        if (user.getWieghtGoal() == null || user.getWeightGoalUnit() == null || user.getWieghtGoal().isEmpty() || user.getWeightGoalUnit().isEmpty()) {
            test_goal.setText(getString(R.string.body_fat_scale_not_set));
        } else {
            test_goal.setText(user.getWieghtGoal() + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        }
        // An empty, "0.0" or "0" height stops here and posts message 2 to open the height picker,
        // so nothing is saved or reloaded until a height exists.
        if (TextUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        // With a valid height, the user is written to SPbodyfat, the local database and the
        // server. A family list refresh is broadcast, and TestModel is asked for the newest
        // records, which come back as messages 11, 14, 15 or 16.
        SPbodyfat.getInstance().setHeight(user.getHeight(), user.getHeightUnit());//需要将身高更新下到sp
        DBHelper.getInstance().updateUser(user);
        HttpUtil.getHttpUtil().updateUser(user);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
        testModel.getNewTwoData();
    }

    /**
     * 用户头像和姓名 修改单位
     */
    private void refreshUserUnit(User u) {
        if (u == null) {
            return;
        }
        user = u;
        if (user_heard_iv != null && getActivity() != null) {
            try {
                AvatarUtils.showAvatar(getContext(), user_heard_iv, 30, user.getPhoto(), user.getSex(),
                        TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (user_name != null) {
            user_name.setText(user.getNickname() != null ? user.getNickname() : "");
        }
        if (user.getModeType() == null) {
            user.setModeType(0);
        }
        if (user.getWieghtGoal() == null || user.getWeightGoalUnit() == null || user.getWieghtGoal().isEmpty() || user.getWeightGoalUnit().isEmpty()) {
            test_goal.setText(getString(R.string.body_fat_scale_not_set));
        } else {
            test_goal.setText(user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        }
        if (TextUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        SPbodyfat.getInstance().setHeight(user.getHeight(), user.getHeightUnit());//需要将身高更新下到sp
        DBHelper.getInstance().updateUser(user);
        HttpUtil.getHttpUtil().updateUser(user);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
    }

    /**
     * Relabels the unit from the stored preference; the null check covers calls made before
     * findView.
     */
    public void refreshWeightUnit() {
        if (test_weightunit == null) {
            return;
        }
        test_weightunit.setText(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));
    }

    /**
     * 身高选择弹窗
     */
    private void showHeightSelect() {
        if (setHeightPopupWindow == null) {
            setHeightPopupWindow = new SetHeightPopupWindow_Body(getActivity(), new SetHeightPopupWindow_Body.OnChangeListener() {
                // Writes the chosen height and its unit code into the user and SPbodyfat, then
                // refreshUser passes the height check and saves everything.
                @Override
                public void onChanged(String height, String dw) {
                    user.setHeight(height);
                    user.setHeightUnit("" + UnitUtil.heightUnittoInt(dw));
                    SPbodyfat.getInstance().setHeight(height, dw);
                    refreshUser(user);
                }

                // Cancelling re-enters refreshUser with the unchanged user. If the height is still
                // missing, that sends message 2 again and the picker reopens.
                @Override
                public void onCancel() {
                    refreshUser(user);
                }
            }, "170", "cm", getResources().getString(R.string.body_fat_scale_height), getResources().getString(R.string.body_fat_scale_about_height), ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()));
        }
        showPopup(recyclerView, setHeightPopupWindow, Gravity.CENTER);
    }

    //设置目标体重
    private void setgoal() throws Exception {
        User u = user;
        // A goal unit that is null, empty or contains a quote character is replaced with the
        // preferred unit code, so the parseInt calls below see a number.
        if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"") || user.getWeightGoalUnit().isEmpty()) {
            user.setWeightGoalUnit(SPbodyfat.getInstance().getWeightUnit() + "");
        }

        int weightunit = SPbodyfat.getInstance().getWeightUnit();
        String s = "50";
        // The suggested goal is "50" unless a height is known. With a height, it is the standard
        // weight for the user's sex and height, converted into the goal unit with one decimal.
        if (user.getHeight() != null && !user.getHeight().isEmpty() && !user.getHeight().equals("0.0") && !user.getHeight().equals("0")) {
            s = UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), Integer.parseInt(user.getWeightGoalUnit()), 1);
        }

        // An existing goal wins over the suggestion. s_kg is that goal in kilograms and stays 50
        // if the conversion throws.
        String weight = (user.getWieghtGoal() == null || user.getWieghtGoal().isEmpty() ? s : user.getWieghtGoal());
        String goalunit = (user.getWeightGoalUnit() == null ? "0" : user.getWeightGoalUnit());
        float s_kg = 50;
        try {
            s_kg = UnitUtil.getKg(weight, Integer.valueOf(goalunit));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // status is the goal in the display unit. status1 starts as 180 kg in the display unit and
        // becomes the top boundary of the weight bands when the standard section has exactly five
        // values.
        float status = UnitUtil.KgtoOther_float(s_kg, weightunit);
        float status1 = UnitUtil.KgtoOther_float(180, weightunit);
        float[] weightStandardSection = null;
        weightStandardSection = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.valueOf(u.getHeightUnit()), u.getHeight(), 1);
        if (weightStandardSection != null && weightStandardSection.length == 5) {
            status1 = UnitUtil.KgtoOther_float(weightStandardSection[4], weightunit);
        }
        String[] weight_status = getContext().getResources().getStringArray(R.array.weight_status);
        setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), weight, weightunit, s_kg, getContext().getResources().getString(R.string.body_fat_scale_not_set), u,
                ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()), weight_status, UnitUtil.weightUnitToString(weightunit), status1, status, ScheduleViewBeans(weightStandardSection, weightunit, weight_status),
                new SetWeightPopupWindow_Body.OnChangeListener() {

                    // Stores the chosen goal, maps an empty unit to "0", and lets refreshUser show
                    // and save it.
                    @Override
                    public void onChanged(String weight, String goalunit) {
                        user.setWieghtGoal("" + weight);
                        user.setWeightGoalUnit(goalunit.equals("") ? "0" : goalunit);
                        refreshUser(user);
                    }
                });
        showPopup(recyclerView, setWeightPopupWindow_body, Gravity.BOTTOM);
    }

    //目标体重的配置文件
    private List<ScheduleViewBean> ScheduleViewBeans(float[] weightStandardSection, int weightunit, String[] weight_status) {
        List<ScheduleViewBean> scheduleViewBeans = new ArrayList<>();
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one), weight_status[0], AllUnitUtils.getWeightKgToOther(weightunit, weightStandardSection[0] + "", 1), weightStandardSection[0], AllUnitUtils.getWeightKgToOther(weightunit, weightStandardSection[1] + "", 1), weightStandardSection[1]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_two), weight_status[1], AllUnitUtils.getWeightKgToOther(weightunit, weightStandardSection[1] + "", 1), weightStandardSection[1], AllUnitUtils.getWeightKgToOther(weightunit, weightStandardSection[2] + "", 1), weightStandardSection[2]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_three), weight_status[2], AllUnitUtils.getWeightKgToOther(weightunit, weightStandardSection[2] + "", 1), weightStandardSection[2], AllUnitUtils.getWeightKgToOther(weightunit, weightStandardSection[3] + "", 1), weightStandardSection[3]));
        scheduleViewBeans.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_four), weight_status[3], AllUnitUtils.getWeightKgToOther(weightunit, weightStandardSection[3] + "", 1), weightStandardSection[3], AllUnitUtils.getWeightKgToOther(weightunit, weightStandardSection[4] + "", 1), weightStandardSection[4]));
        return scheduleViewBeans;
    }


    /**
     * 刷新体重数据
     *
     * @param weight
     */
    public void refreshWeight(String weight, String wu) {
        if (test_weight == null) {
            return;
        }
        if (weight.length() >= 5) {
            if (weightsize != textsizesmall) {
                weightsize = textsizesmall;
                test_weight.setTextSize(TypedValue.COMPLEX_UNIT_PX, weightsize);
            }
        } else {
            if (weightsize != textsizebig) {
                weightsize = textsizebig;
                test_weight.setTextSize(TypedValue.COMPLEX_UNIT_PX, weightsize);
            }
        }
        test_weight.setText(weight);
        test_weightunit.setText(wu);
        // When the unit of the reading differs from weightunit, the new code is stored in
        // SPbodyfat, in the field and in the user, and refreshUserUnit saves the user. For
        // example, weightunit 0 and a reading in a unit whose code is 1 trigger this once; later
        // readings in that unit do not.
        if (UnitUtil.weightUnitToInt(wu) != weightunit) {
            SPbodyfat.getInstance().setWeightUnit(UnitUtil.weightUnitToInt(wu));
            weightunit = UnitUtil.weightUnitToInt(wu);
            user.setWeightUnit("" + UnitUtil.weightUnitToInt(wu));
            refreshUserUnit(user);
        }
    }

    /**
     * 设置蓝牙状态
     */
    public void refreshBleTatus(String status) {
        if (test_status == null) {
            return;
        }
        test_status.setText(status);
    }

    /**
     * 状态 正在连接 正在测量
     *
     * @param refreshtatusAnima
     */
    public void setRefreshtatusAnima(boolean refreshtatusAnima) {
        if (test_status == null) {
            return;
        }
        if (refreshtatusAnima) {
            test_status.startAnim();
        } else {
            test_status.stopAnim();
        }
    }

    /**
     * 开始转圈圈动画
     */
    public void startTestAnima() {
        if (animation != null && progress_view != null) {
            if (!isstartAnima) {
                progress_view.setImageResource(R.mipmap.body_fat_out_circle_3);
                isstartAnima = true;
                progress_view.startAnimation(animation);
            }
        }
    }

    //已连接
    public void connectSuccess() {
        if (progress_view != null) {
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_1);
        }
    }

    //未连接
    public void disconnect() {
        if (progress_view != null) {
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_2);
        }
    }

    /**
     * 关闭动画
     */
    public void stopTestAnima() {
        if (animation != null) {
            if (progress_view != null) {
                if (isstartAnima) {
                    isstartAnima = false;
                }
                progress_view.clearAnimation();
                progress_view.setImageResource(R.mipmap.body_fat_out_circle_1);
            }
        }
    }

    /**
     * test_status is bound in findView and is not null-checked here, so this must be called after
     * findView.
     */
    public void setTest_statusOnclick(View.OnClickListener listener) {
        test_status.setOnClickListener(listener);
    }

    /**
     * 对低频数据的保存处理
     *
     * @param record
     */
    public void tosaveData(BodyFatRecord record) {
        if (user.getHeight() == null || user.getHeight().isEmpty() || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {
            T.showShort(getContext(), getString(R.string.body_fat_test_fail_tip));
            //测量失败
            test_status.setText(getResources().getString(R.string.body_fat_scale_measurement_failed_tips));
            return;
        }

        // The record is completed first, because the database insert, the upload, the stored body
        // fat and the third-party sync all use the stamped time and ids. getNewTwoData then
        // refreshes the screen through messages 11 and 14.
        BodyFatRecord record1 = todealwithData(record);
        DBHelper.getBodyFat().addBabyData(record1);
        testModel.getNewTwoData();//查询数据
        testModel.uploadRecord(user, record1); //是否上传
        UserDataHelper.getInstance().saveUserBodyFat(record1, user); //保存用户体脂率
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));//更新设备列表
        shareThird(record1);
    }

    /**
     * 通过用户提供的信息，处理数据
     *
     * @param record
     * @return
     */
    private BodyFatRecord todealwithData(BodyFatRecord record) {
        int unit = record.getWeightUnit();
        float weight = UnitUtil.getKg(record.getWeight(), unit);
        int pointt = record.getWeightPoint();
        record.setDataMode(user.getModeType() != null ? user.getModeType() : 0);
        // Marks the record as not offline, with data source 0, stamped now, and with body fat id
        // -1.
        record.setDataFrom(0);
        record.setDeviceId(SPbodyfat.getInstance().getDeviceeId());
        record.setSubUserId(SPbodyfat.getInstance().getDataSubUserId());
        record.setAppUserId(user.getAppUserId());
        record.setIsofflineRecord(0);
        record.setSource(0l);
        record.setCreateTime(System.currentTimeMillis());
        record.setBodyFatId(-1l);
        // BMI is derived from the user's height and the record weight only when the scale did not
        // supply one.
        if (record.getBmi() == null) {
            record.setBmi(HealthyStatusUtil.getBMI(user.getHeight(), user.getHeightUnit(), record.getWeight(), unit));
        }

        // Mode 3 zeroes adc and clears every body-composition field, so a child record keeps only
        // its weight, BMI and metadata.
        if (user.getModeType() == 3) {
            record.setAdc(0f);
            record.setBfr(null);
            record.setSfr(null);
            record.setUvi(null);
            record.setRom(null);
            record.setBmr(null);
            record.setBodyAge(null);
            record.setBm(null);
            record.setVwc(null);
            record.setPp(null);
            return record;
        }
        //标准体重
        String s = UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), unit, pointt);
        record.setStandardWeight(s);

        String s1 = UnitUtil.KgtoOther(HealthyStatusUtil.getWeightContol(user.getSex(), user.getHeight(), user.getHeightUnit(), weight, unit), unit, pointt);
        // If the weight-control string holds a minus anywhere, every minus is removed and a single
        // one is put in front, so the sign always leads.
        if (s1.contains("-")) {
            record.setWeightControl("-" + s1.replace("-", ""));
        } else {
            record.setWeightControl(s1);
        }

        //肥胖等级
        record.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(record.getWeight(), record.getWeightUnit(), HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));

        // Body composition is computed only when the scale reports both an algorithm id and an adc
        // value, and the id is not 0, which marks no matching formula. The formula gets the sex,
        // the height in cm, the weight in kg, the age and the adc as an int. If it throws, the
        // record keeps its earlier values.
        if (record.getDeviceAlgorithm() != null && record.getAdc() != null) {
            int algorithm = Integer.valueOf(record.getDeviceAlgorithm());
            if (algorithm != 0) {//0表示没有对应的公式
                try {
                    //体脂率计算公式
                    record = ArithmeticUtils.getInstance().getBodyFat(record,
                            Integer.valueOf(record.getDeviceAlgorithm()), user.getSex(),
                            UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()), UnitUtil.getKg(record.getWeight(), record.getWeightUnit()),
                            Tools.getAge(user.getBirthday()), record.getAdc().intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //消除各个标准的差异
                if (user.getModeType() == 1) {
                    if (user.getSex() == 1) {
                        record.setBfr(Math.round((record.getBfr() - 3.9f) * 10f) / 10f);
                        record.setRom(Math.round((record.getRom() + 2.8f) * 10f) / 10f);
                        record.setVwc(Math.round((record.getVwc() + 2.2f) * 10f) / 10f);
                        if (record.getUvi() <= 3) {
                            record.setUvi(1f);
                        } else {
                            record.setUvi(Math.round((record.getUvi() - 2f) * 10f) / 10f);
                        }
                    } else {
                        record.setBfr(Math.round((record.getBfr() - 3.5f) * 10f) / 10f);
                        record.setRom(Math.round((record.getRom() + 2.6f) * 10f) / 10f);
                        record.setVwc(Math.round((record.getVwc() - 2f) * 10f) / 10f);
                        if (record.getUvi() <= 3) {
                            record.setUvi(1f);
                        } else {
                            record.setUvi(Math.round((record.getUvi() - 2f) * 10f) / 10f);
                        }
                    }
                }
            }
        }
        // The lean weight, fat mass, muscle mass and protein mass come from the kg weight read at
        // the start. They are converted back into the record's unit, and only when body fat, rom
        // and pp are all present.
        if (record.getBfr() != null && record.getRom() != null && record.getPp() != null) {
            String s2 = UnitUtil.KgtoOther(HealthyStatusUtil.getWeightWithout(record.getBfr(), weight), unit, pointt);
            record.setWeightWithoutFat(s2);

            String s3 = UnitUtil.KgtoOther(HealthyStatusUtil.getFatMass(weight, record.getBfr()), unit, pointt);
            record.setFatMass(s3);

            String s4 = UnitUtil.KgtoOther(HealthyStatusUtil.getmusclemass(weight, record.getRom()), unit, pointt);
            record.setMusleMass(s4);

            String s5 = UnitUtil.KgtoOther(HealthyStatusUtil.getproteinmass(weight, record.getPp()), unit, pointt);
            record.setProteinMass(s5);
        }
        return record;
    }

    /**
     * 同步第三方
     */
    private void shareThird(BodyFatRecord record) {
        //同步第三方
        if (SPThird.getInstance().IsOpenHealthkit(user.getSubUserId(), SPbodyfat.getInstance().getDeviceeId())) {
            GoogleFitUtil.getInstance().addWeightData(getActivity(), UnitUtil.getKg(record.getWeight(), record.getWeightUnit()), System.currentTimeMillis());
        }
        // Fitbit gets the record's date and time, the weight in kg as text and the body fat. The
        // stored token JSON must parse, or the Fitbit sync is skipped.
        if (SPThird.getInstance().IsOpenFitBit(user.getSubUserId(), SPbodyfat.getInstance().getDeviceeId())) {
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            if (fitbitToken == null) {
                return;
            }
            FitbitUtils.logData(Tools.longtoDate(record.getCreateTime()), Tools.longtotime_1(record.getCreateTime()), "" + UnitUtil.getKg(record.getWeight(), record.getWeightUnit()),
                    record.getBfr(), fitbitToken);
        }
    }

    public void showadc(int adc) {
    }

    /**
     * 刷新单位并重新查询记录
     */
    public void refreRecordUi() {
        weightunit = SPbodyfat.getInstance().getWeightUnit();
        if (testModel != null) {
            testModel.getNewTwoData();
        }
    }

    /**
     * 显示离线数据条数
     *
     * @param n
     */
    public void showOfflineRecord(int n) {
        if (test_offline_history_tv == null || test_offline_history == null) {
            return;
        }
        if (n >= 100) {
            test_offline_history_tv.setText("...");
        } else {
            test_offline_history_tv.setText(n + "");
        }
        if (test_offline_history.getVisibility() == View.GONE) {
            test_offline_history.setVisibility(View.VISIBLE);
            test_offline_history_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏离线记录条数
     */
    public void hideOfflineRecord() {
        if (test_offline_history_tv == null || test_offline_history == null) {
            return;
        }
        test_offline_history_tv.setText("");

        if (test_offline_history.getVisibility() == View.VISIBLE) {
            test_offline_history.setVisibility(View.GONE);
            test_offline_history_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the weight in kg of the shown record, or 0 when none is shown.
     */
    public float getLastWeight() {
        return lastWeight;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns the creation time of the shown record, or -1 after a no-data message.
     */
    public long getRecordId() {
        return recordId;
    }


}
