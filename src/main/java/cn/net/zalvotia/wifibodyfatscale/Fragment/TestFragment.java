/*
 * Shows the latest body fat scale reading for the current user: a large weight readout, a result
 * list in a RecyclerView, a panel comparing the two newest records, a goal weight button and a
 * badge counting records waiting to be claimed. TestModel reports back through showData with a
 * numeric code and an object. showData wraps these in a Message for mHandler, and uiHandlerMessage
 * dispatches on the code to the view-updating methods. refreshUser stores the user and, once a
 * valid height exists, saves it and asks the model for fresh data; without a height it opens a
 * height picker whose callbacks call refreshUser again. findView must run before view work, which
 * is why the public methods check views for null.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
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

import cn.net.zalvotia.wifibodyfatscale.Activity.WifiOffineRecordActivity;
import cn.net.zalvotia.wifibodyfatscale.Adapter.TestResultAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.VslastRecordBean;
import cn.net.zalvotia.wifibodyfatscale.Model.BaseModel;
import cn.net.zalvotia.wifibodyfatscale.Model.TestModel;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HealthStatusUtils;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.Tools;
import cn.net.zalvotia.wifibodyfatscale.Util.UnitUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import com.normevik.modulebase.widget.AnimationTextView;
import cn.net.zalvotia.wifibodyfatscale.ble.HealthyUtil;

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
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends BaseFragment implements BaseModel {
    private TextView test_goal;
    private TestModel testModel;
    private TextView user_name;
    private RecyclerView recyclerView;
    private ImageView test_offline_history;
    private TextView test_offline_history_tv;
    private User user;

    private LinearLayout test_user_ll;
    private RelativeLayout test_twohistory_rl;
    private TextView test_twohistory_time;
    private TextView test_twohistory_weight;
    private TextView test_twohistory_bmi;
    private TextView test_twohistory_bfr;
    private LinearLayout test_twohistory_bfr_ll;
    private View test_twohistory_bfr_view;
    private TextView main_tv, test_weight, result_time_tv;
    private RoundBgTextView user_heard_iv;
    private AnimationTextView test_status;
    private ImageView progress_view;
    private Animation animation;
    private LinearLayout result_time_ll, main_nodata_ll;
    private Typeface typeface;
    private TextView test_weightunit;
    /**
     * Colour taken from R.array.theme_color at the stored theme index; chageTheme replaces it and
     * recolours the header and the badge text.
     */
    private int theme_color;
    private RelativeLayout test_v;                      //主题
    private TestResultAdapter testResultAdapter;
    /**
     * Holds only the last Message built by showData; each call creates a new Message, so a Message
     * already queued is never changed.
     */
    private Message message;
    private float textsizebig;         //大字体
    private float textsizesmall;       //小字体
    private float lastWeight = 0;    //记录上一次的体重值（kg）
    private float weightsize = 0;    //记录上一次的体重字体大小
    private boolean iswifi_ble = false;
    private int weightunit;
    /**
     * Create time of the record currently on screen, or -1 when the empty state is shown; exposed
     * through getRecordId.
     */
    private long recordId = -1;

    private SetHeightPopupWindow_Body setHeightPopupWindow;
    private SetWeightPopupWindow_Body setWeightPopupWindow_body;
    private HealthStatusUtils healthStatusUtils;
    public TestFragment() {
        // Sets the layout resource for this fragment through the inherited LayoutId field.
        LayoutId = R.layout.fragment_wifi_bodyfat_test;
    }

    @Override
    protected void findView(View view) {
        // The helper is created only once, so it survives repeated findView calls when the view is
        // rebuilt.
        if (healthStatusUtils == null) {
            healthStatusUtils = new HealthStatusUtils(getContext());
        }
        textsizebig = getResources().getDimension(R.dimen.text_big);
        textsizesmall = getResources().getDimension(R.dimen.text_small);
        // Starts as the big size so that setOneHistory calls setTextSize only when a reading moves
        // between the two size classes.
        weightsize = textsizebig;
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Light-TTF.sfd.ttf");
        test_v = (RelativeLayout) view.findViewById(R.id.test_v);
        progress_view = (ImageView) view.findViewById(R.id.mycenter);
        recyclerView = (RecyclerView) view.findViewById(R.id.main_rl);
        user_heard_iv = (RoundBgTextView) view.findViewById(R.id.test_user_iv);
        test_user_ll = (LinearLayout) view.findViewById(R.id.test_user_ll);
        main_nodata_ll = (LinearLayout) view.findViewById(R.id.main_nodata_ll);
        user_name = (TextView) view.findViewById(R.id.test_user_tv);
        test_status = (AnimationTextView) view.findViewById(R.id.test_status);
        test_weight = (TextView) view.findViewById(R.id.test_weight);
        test_weight.setTypeface(typeface);
        result_time_ll = (LinearLayout) view.findViewById(R.id.result_time_ll);
        result_time_tv = (TextView) view.findViewById(R.id.result_time_tv);
        test_weightunit = (TextView) view.findViewById(R.id.test_weightunit);
        test_twohistory_rl = (RelativeLayout) view.findViewById(R.id.test_twohistory_rl);
        test_twohistory_time = (TextView) view.findViewById(R.id.test_twohistory_time);
        test_twohistory_weight = (TextView) view.findViewById(R.id.test_twohistory_weight);
        test_twohistory_bmi = (TextView) view.findViewById(R.id.test_twohistory_bmi);
        test_twohistory_bfr = (TextView) view.findViewById(R.id.test_twohistory_bfr);
        test_offline_history_tv = (TextView) view.findViewById(R.id.test_offline_history_tv);
        test_offline_history = (ImageView) view.findViewById(R.id.test_offline_history);
        main_tv = (TextView) view.findViewById(R.id.main_tv);
        test_goal = (TextView) view.findViewById(R.id.test_goal);
        test_goal.setOnClickListener(this);
        test_twohistory_bfr_ll = (LinearLayout) view.findViewById(R.id.test_twohistory_bfr_ll);
        test_twohistory_bfr_view = view.findViewById(R.id.test_twohistory_bfr_view);
        test_user_ll.setOnClickListener(this);
        test_offline_history.setOnClickListener(this);
        // The stored theme setting is an index into the theme colour array, not a colour itself.
        theme_color = getResources().getIntArray(R.array.theme_color)[WifiSPbodyfat.getInstance().getThemeColor()];
        test_offline_history_tv.setTextColor(theme_color);
        test_v.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, theme_color));
        // Rotates about the view centre through 3600000 degrees over 10000000 ms, which is 0.36
        // degrees per ms, or one full turn per second at a linear rate.
        animation = new RotateAnimation(0f,
                3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000000);//设置动画持续时间
        animation.setRepeatCount(-1);//设置重复次数
        animation.setInterpolator(new LinearInterpolator());
        // INFINITE with RESTART makes the spin repeat endlessly from 0 degrees.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected void initData() {
        test_weightunit.setText(UnitUtil.weightUnitToString(WifiSPbodyfat.getInstance().getWeightUnit()));
        // The model is created once and keeps this fragment as its BaseModel callback, so its
        // results arrive through showData.
        if (testModel == null) {
            testModel = new TestModel(this);
        }
    }

    @Override
    protected void OnclickEvent(int viewId) {
        // Tapping the user area forwards code 710 to the host only when a refresh listener is
        // attached.
        if (viewId == R.id.test_user_ll) {
            if (toRefreshActivity != null) {
                toRefreshActivity.refreshfromFragment(710, this, null);
            }
        } else if (viewId == R.id.test_offline_history) {
            //离线记录查看
            test_offline_history.setVisibility(View.GONE);
            test_offline_history_tv.setVisibility(View.GONE);
            test_status.stopAnim();
            test_status.setText("");
            startActivityForResult(new Intent(getActivity(), WifiOffineRecordActivity.class), 122);
        } else if (viewId == R.id.test_goal) {
            //设置目标
            try {
                // setgoal dereferences user and parses unit strings, so a tap before any user is
                // loaded, or bad stored units, ends in a logged exception instead of a crash.
                setgoal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 122 reloads the records, so returning with back also
        // refreshes the screen.
        if (requestCode == 122) {
            refreRecordUi();
        }
    }

    @Override
    protected void uiHandlerMessage(Message message) {
        // Codes come from TestModel through showData or from refreshUser: 2 asks for a height, 10
        // sets the user, 11 shows a record, 14 and 16 show or hide the comparison panel, and 15
        // shows the empty state.
        switch (message.what) {
            case 2:
                /**
                 * 用户基础信息中身高信息无数据，提示输入身高信息
                 */
                showHeightSelect();
                break;
            case 10:
                /**
                 * 刷新用户
                 */
                refreshUser((User) message.obj);
                break;
            case 11:
                try {
                    setOneHistory((BodyFatRecord) message.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14://显示两次记录
                setTwoHistory((VslastRecordBean) message.obj);
                break;
            case 15://显示空记录
                // recordId is reset before the views are hidden, so getRecordId reports no record
                // from this point.
                recordId = -1;
                setviewHide();
                break;
            case 16://隐藏详情两次记录
                hideTwoHistory();
                break;
            default:// 其他情况
                break;
        }
    }

    @Override
    public void chageTheme(int theme_color) {
        this.theme_color = theme_color;
        test_v.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, theme_color));
        test_offline_history_tv.setTextColor(theme_color);
    }

    @Override
    public void showData(int what, Object data) {
        // Posting through mHandler moves the update onto the handler's thread, so the model may
        // call showData from any thread.
        message = new Message();
        message.what = what;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    @Override
    public void downDataSuccess() {

    }

    //隐藏控件
    private void setviewHide() {
        // recyclerView stands in for all views: if findView has not run, nothing is touched.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
            main_tv.setVisibility(View.VISIBLE);
            test_twohistory_rl.setVisibility(View.GONE);
            // The placeholder text and lastWeight of 0 are what the empty state shows and reports.
            test_weight.setText("00.0");
            lastWeight = 0;
            result_time_ll.setVisibility(View.GONE);
            main_nodata_ll.setVisibility(View.VISIBLE);
        }
    }

    //设置新记录数据和大字体体重
    private void setOneHistory(BodyFatRecord record) throws Exception {
        // lastWeight is cleared first, so a null record or a record without a weight leaves it at
        // 0 and changes no views.
        lastWeight = 0;
        if (record == null || record.getWeight() == null) {
            return;
        }
        if (main_nodata_ll.getVisibility() == View.VISIBLE) {
            main_nodata_ll.setVisibility(View.GONE);
        }

        // Converts the record's weight text from its own unit code into kg; this value also feeds
        // the conversion below when units differ.
        lastWeight = UnitUtil.getKg(record.getWeight(), record.getWeightUnit());
        result_time_ll.setVisibility(View.VISIBLE);
        main_tv.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recordId = record.getCreateTime();
        // Uses string length to choose the font: "100.5" has five characters and gets the small
        // size, while "72.4" gets the big size.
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
        // The record's weight text is shown as is when its unit matches the chosen unit. Otherwise
        // the weight is converted through kg into the chosen unit.
        if (record.getWeightUnit() == WifiSPbodyfat.getInstance().getWeightUnit()) {
            //单位一致，无需转换
            test_weight.setText(record.getWeight());
        } else {
            //单位不一致
            test_weight.setText(UnitUtil.KgtoOther(lastWeight, WifiSPbodyfat.getInstance().getWeightUnit(), 1));
        }
        test_weightunit.setText(UnitUtil.weightUnitToString(record.getWeightUnit()));
        // The unit label always ends up showing the chosen display unit, which matches the
        // converted weight text above.
        test_weightunit.setText(UnitUtil.weightUnitToString(WifiSPbodyfat.getInstance().getWeightUnit()));
        result_time_tv.setText(Tools.longtostr(record.getCreateTime()));

        // The adapter is built once; clicking an item smooth-scrolls the list to it. Later records
        // only replace the list and notify a full change.
        if (testResultAdapter == null) {
            testResultAdapter = new TestResultAdapter(getContext());
            testResultAdapter.setList(healthStatusUtils.getDataList(record,user));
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


    //隐藏今日日记详情
    private void hideTwoHistory() {
        test_twohistory_rl.setVisibility(View.GONE);
    }

    //设置今日日记
    private void setTwoHistory(VslastRecordBean vslastRecordBean) {
        // Without a weight difference the panel is left unchanged, not hidden.
        if (vslastRecordBean.getWeight() == null) {
            return;
        }
        test_twohistory_rl.setVisibility(View.VISIBLE);
        test_twohistory_time.setText(vslastRecordBean.getTime());
        String weight = vslastRecordBean.getWeight();
        // Zero differences get a minus sign ("0.0" becomes "-0.0"), values without a minus get a
        // plus ("1.2" becomes "+1.2"), and negatives such as "-0.8" are kept as they are.
        if (weight != null && (weight.equals("0.0") || weight.equals("0:0.0") || weight.equals("0"))) {
            weight = "-" + weight;
        } else if (weight != null && !vslastRecordBean.getWeight().contains("-")) {
            weight = "+" + weight;
        }
        String vs_bmi = vslastRecordBean.getBmi();
        // BMI uses the same sign rule, but only "0.0" counts as zero here.
        if (vs_bmi.equals("0.0")) {
            vs_bmi = "-" + vs_bmi;
        } else if (!vs_bmi.contains("-")) {
            vs_bmi = "+" + vs_bmi;
        }

        // The weight difference carries the unit label of the bean's own weight unit, not the
        // chosen display unit.
        test_twohistory_weight.setText(Tools.setTextbignadsmall(getActivity(), weight, getContext().getResources().getColor(R.color.white), 19, UnitUtil.weightUnitToString(vslastRecordBean.getWeightunit())));
        test_twohistory_bmi.setText(Tools.setTextbignadsmall(getActivity(), vs_bmi + "", getContext().getResources().getColor(R.color.white), 19, ""));
        // When the user's mode type is 3, the body fat cell and its divider are hidden; otherwise
        // they are shown again if hidden and filled with a signed percentage.
        if (user.getModeType()!=null&&user.getModeType()==3){
            test_twohistory_bfr_ll.setVisibility(View.GONE);
            test_twohistory_bfr_view.setVisibility(View.GONE);
        }else {
            if (test_twohistory_bfr_ll.getVisibility()==View.GONE){
                test_twohistory_bfr_ll.setVisibility(View.VISIBLE);
                test_twohistory_bfr_view.setVisibility(View.VISIBLE);
            }
            String vs_bfr = vslastRecordBean.getBfr();
            if (vs_bfr.equals("0.0")) {
                vs_bfr = "-" + vs_bfr;
            } else if (!vs_bfr.contains("-")) {
                vs_bfr = "+" + vs_bfr;
            }
            test_twohistory_bfr.setText(Tools.setTextbignadsmall(getActivity(), vs_bfr + "", getResources().getColor(R.color.white), 19, " %"));
        }
    }

    /**
     * 用户来自活动页刷新
     *
     * @param user1
     */
    public void refreshUser(User user1) {
        // A null user is ignored, so the previous user and views stay as they are.
        if (user1 == null) {
            return;
        }
        user = user1;
        if (user_heard_iv != null && getActivity() != null) {
            try {
                // Avatar errors are only logged, so the name, goal and height steps below still
                // run.
                AvatarUtils.showAvatar(getActivity(), user_heard_iv, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (user_name != null) {
            user_name.setText(user.getNickname() != null ? user.getNickname() : "");
        }
        // A missing mode type is stored as 0, so later checks on the mode type see a number.
        if (user.getModeType() == null) {
            user.setModeType(0);
        }
        // The goal text shows number plus unit label only when both stored strings are non-empty;
        // otherwise it shows the prompt title.
        if (user.getWieghtGoal() != null && user.getWeightGoalUnit() != null && (!user.getWieghtGoal().isEmpty()) && (!user.getWeightGoalUnit().isEmpty())) {
            test_goal.setText(user.getWieghtGoal() + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        } else {
            test_goal.setText(getString(R.string.body_fat_scale_wifi_set_goal_title));
        }

        // An empty height, "0.0" or "0" posts code 2 and returns before anything is saved. Both
        // picker callbacks call refreshUser again, so the picker returns until a valid height is
        // set.
        if (TextUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {
            //身高无效，提示输入身高
            mHandler.sendEmptyMessage(2);
            return;
        }
        // 保存用户的身高
        WifiSPbodyfat.getInstance().setHeight(user.getHeight(), user.getHeightUnit());
        DBHelper.getInstance().updateUser(user);
        HttpUtil.getHttpUtil().updateUser(user);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
        testModel.getNewTwoData();
    }

    /**
     * 刷新体重单位
     */
    public void refreshWeightUnit() {
        if (test_weightunit == null) {
            return;
        }
        test_weightunit.setText(UnitUtil.weightUnitToString(WifiSPbodyfat.getInstance().getWeightUnit()));
    }

    private void showHeightSelect() {
        // The picker is built once with defaults of 170 cm and reused. Its callbacks read the user
        // field when they fire, so they act on whichever user is current then.
        if (setHeightPopupWindow == null) {
            setHeightPopupWindow = new SetHeightPopupWindow_Body(getActivity(), new SetHeightPopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(String height, String unit) {
                    user.setHeight(height);
                    // The unit name from the picker is stored on the user as its integer code in
                    // string form, while preferences receive the name itself.
                    user.setHeightUnit("" + UnitUtil.heightUnittoInt(unit));
                    WifiSPbodyfat.getInstance().setHeight(height, unit);
                    refreshUser(user);
                }

                @Override
                public void onCancel() {
                    refreshUser(user);
                }
            }, "170", "cm", getResources().getString(R.string.body_fat_scale_wifi_height), getResources().getString(R.string.body_fat_scale_wifi_about_height), ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor()));
        }
        showPopup(recyclerView, setHeightPopupWindow, Gravity.CENTER);
    }

    /**
     * 设置目标体重
     *
     * @throws Exception
     */
    private void setgoal() throws Exception {
        // A goal unit that is null, empty or contains a double quote is replaced by the current
        // display unit code.
        if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"") || user.getWeightGoalUnit().isEmpty()) {
            user.setWeightGoalUnit("" + WifiSPbodyfat.getInstance().getWeightUnit());
        }
        // The default goal is the standard weight for the user's sex and height, converted to the
        // goal unit with one decimal, or "50" when there is no valid height.
        String goal = "0";
        if (user.getHeight() != null && !user.getHeight().isEmpty() && !user.getHeight().equals("0.0") && !user.getHeight().equals("0")) {
            goal = UnitUtil.KgtoOther(HealthyUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), Integer.parseInt(user.getWeightGoalUnit()), 1);
        } else {
            goal = "50";
        }
        // goalunit holds the goal weight text (the saved goal, else the default), and goal is then
        // reused for the goal unit code ("0" if none).
        String goalunit = user.getWieghtGoal() != null && !user.getWieghtGoal().isEmpty() ? user.getWieghtGoal() : goal;
        goal = user.getWeightGoalUnit() != null ? user.getWeightGoalUnit() : "0";
        int weightunit = WifiSPbodyfat.getInstance().getWeightUnit();
        float weight_kg = 0;
        // If the goal text or unit code cannot be parsed, the popup starts from 50 kg.
        try {
            weight_kg = UnitUtil.getKg(goalunit, Integer.valueOf(goal));
        } catch (Exception e) {
            e.printStackTrace();
            weight_kg = 50;
        }
        // goal_weight and weight_max are in the display unit; the maximum is 180 kg unless the
        // standard section returns all five bounds, in which case its last bound is used.
        float goal_weight = UnitUtil.KgtoOther_float(weight_kg, weightunit);
        float weight_max = UnitUtil.KgtoOther_float(180, weightunit);
        float[] weight = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.valueOf(user.getHeightUnit()), user.getHeight(), 1);
        if (weight != null && weight.length == 5) {
            weight_max = UnitUtil.KgtoOther_float(weight[4], weightunit);
        }
        // These status labels name the four weight bands built in ScheduleViewBeans.
        String[] str = getContext().getResources().getStringArray(R.array.weight_status);
        // Unlike the height picker, a new goal popup is built on every tap. Its listener stores
        // the chosen goal and unit (an empty unit becomes "0"), and refreshUser then shows and
        // saves them.
        setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), goalunit, weightunit, weight_kg, getContext().getResources()
                .getString(R.string.body_fat_scale_wifi_set_goal_title), user, ThemeUtils.getThemeColor(WifiSPbodyfat.getInstance().getThemeColor()),
                str, UnitUtil.weightUnitToString(weightunit), weight_max, goal_weight, ScheduleViewBeans(weight, weightunit, str), new SetWeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String weight, String unit) {
                user.setWieghtGoal("" + weight);
                user.setWeightGoalUnit(unit.equals("") ? "0" : unit);
                refreshUser(user);
            }
        });
        showPopup(recyclerView, setWeightPopupWindow_body, Gravity.BOTTOM);
    }

    /**
     * Builds four bands from five ascending kg bounds: band i runs from weight[i] to weight[i+1],
     * with colour one to four and label str[i]. Each bound is passed both as display-unit text
     * with one decimal and as the raw kg value.
     */
    private List<ScheduleViewBean> ScheduleViewBeans(float[] weight, int wwightunit, String[] str) {
        List<ScheduleViewBean> list = new ArrayList<>();
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one),
                str[0], AllUnitUtils.getWeightKgToOther(wwightunit, weight[0] + "", 1), weight[0],
                AllUnitUtils.getWeightKgToOther(wwightunit, weight[1] + "", 1), weight[1]));
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_two),
                str[1], AllUnitUtils.getWeightKgToOther(wwightunit, weight[1] + "", 1), weight[1],
                AllUnitUtils.getWeightKgToOther(wwightunit, weight[2] + "", 1), weight[2]));
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_three),
                str[2], AllUnitUtils.getWeightKgToOther(wwightunit, weight[2] + "", 1), weight[2],
                AllUnitUtils.getWeightKgToOther(wwightunit, weight[3] + "", 1), weight[3]));
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_four),
                str[3], AllUnitUtils.getWeightKgToOther(wwightunit, weight[3] + "", 1), weight[3],
                AllUnitUtils.getWeightKgToOther(wwightunit, weight[4] + "", 1), weight[4]));
        return list;
    }


    /**
     * 分享数据到第三方
     *
     * @param record
     */
    private void shareThird(BodyFatRecord record) {
        // Google Fit is sent the record's weight in kg, stamped with the current time, when it is
        // enabled for this sub-user and device.
        if (SPThird.getInstance().IsOpenHealthkit(user.getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId())) {
            //谷歌健身
            GoogleFitUtil.getInstance().addWeightData(getActivity(), UnitUtil.getKg(record.getWeight(), record.getWeightUnit()),
                    System.currentTimeMillis());
        }
        if (SPThird.getInstance().IsOpenFitBit(user.getSubUserId(), WifiSPbodyfat.getInstance().getDeviceeId())) {
            //fitbit上传
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            if (fitbitToken == null) {
                return;
            }
            // Fitbit receives the record's own date and time, its weight in kg and its body fat
            // value.
            FitbitUtils.logData(Tools.longtoDate(record.getCreateTime()), Tools.longtotime_1(record.getCreateTime()), "" + UnitUtil.getKg(record.getWeight(), record.getWeightUnit()), record.getBfr(), fitbitToken);
        }
    }


    public void refreRecordUi() {
        // Caches the current display unit, then asks the model for data; before initData has
        // created the model, only the unit is cached.
        weightunit = WifiSPbodyfat.getInstance().getWeightUnit();
        if (testModel != null) {
            testModel.getNewTwoData();
        }
    }

    /**
     * 待领取数据显示
     *
     * @param size 待领取数量
     */
    public void showOfflineRecord(int size) {
        // Skips the update if the views or the context are not available yet.
        if (test_offline_history_tv == null || test_offline_history == null || getContext() == null) {
            return;
        }
        //待领取
        test_status.stopAnim();
        // The status line always shows the full count, while the badge is capped below.
        test_status.setText(getResources().getString(R.string.body_fat_scale_wifi_need_claim,size +""));
        // Counts of 100 or more show "..." on the badge (120 gives "..."), while smaller counts
        // show the number (7 gives "7").
        if (size >= 100) {
            test_offline_history_tv.setText("...");
        } else {
            test_offline_history_tv.setText(size + "");
        }

        // Visibility is switched only when the badge is hidden, so repeated calls just update the
        // text.
        if (test_offline_history.getVisibility() == View.GONE) {
            test_offline_history.setVisibility(View.VISIBLE);
            test_offline_history_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏离线数据
     */
    public void hideOfflineRecord() {
        if (test_offline_history_tv == null || test_offline_history == null) {
            return;
        }
        // The count text is cleared even when the badge is already hidden.
        test_offline_history_tv.setText("");
        if (test_offline_history.getVisibility() == View.VISIBLE) {
            test_offline_history.setVisibility(View.GONE);
            test_offline_history_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Null until refreshUser has received a user.
     */
    public User getUser() {
        return user;
    }

    /**
     * Returns -1 while the empty state is shown or before any record has been displayed.
     */
    public long getRecordId() {
        return recordId;
    }
}
