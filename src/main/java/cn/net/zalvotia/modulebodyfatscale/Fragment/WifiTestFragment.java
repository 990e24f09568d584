/*
 * Drives the measuring screen of a WiFi body fat scale. It shows the selected user, the live and
 * latest weight with a result list, the change since the previous record, a weight goal popup, a
 * height prompt and a banner for offline records, and it turns each finished reading into a saved,
 * uploaded and shared record. TestModel reports results through showData, which wraps them in a
 * Message for mHandler; uiHandlerMessage then dispatches on the code to the view setters. The user
 * field, set by refreshUser, is shared by the goal popup, the comparison row and tosaveData, so it
 * must be set before those run. findView must run before initData, because initData reads the
 * RecyclerView's layout params to get the header behavior.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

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
import cn.net.zalvotia.modulebodyfatscale.View.HeaderScrollingBehavior;
import cn.net.zalvotia.modulebodyfatscale.Wifi.WifiOffineRecordActivity;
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
 * Implements BaseModel so the TestModel created in initData can hand results back through
 * showData; the public methods below are called from outside this class to push connection state,
 * live weight, offline record counts and finished records.
 */
public class WifiTestFragment extends BaseFragment implements BaseModel {
    private RoundBgTextView user_heard_iv;
    private LinearLayout test_user_ll;
    private TextView user_name;
    private AnimationTextView test_status;
    private ImageView progress_view;
    /**
     * Endless rotation built once in findView; startTestAnima attaches it to progress_view and
     * stopTestAnima clears it.
     */
    private Animation animation;

    private RelativeLayout test_v;
    private TextView test_goal;
    private TextView tv_offline_record;


    /**
     * Builds the result list rows from a record and the current user; kept across view re-creation
     * by the null check in findView.
     */
    private HealthStatusUtils healthStatusUtils;

    //历史测试
    private RelativeLayout test_twohistory_rl;
    private TextView test_twohistory_weight, test_twohistory_bmi, test_twohistory_bfr, test_twohistory_time;
    private LinearLayout test_twohistory_bfr_ll;
    private View test_twohistory_bfr_view;

    //主测试界面
    private RecyclerView recyclerView;
    private TextView test_weight, test_weightunit;
    private TestResultAdapter testResultAdapter;

    private LinearLayout result_time_ll, main_nodata_ll;
    private TextView result_time_tv;

    private Typeface typeface;
    /**
     * weightsize remembers which of the two sizes test_weight currently uses, so the size is only
     * re-applied when the text length crosses the limit.
     */
    private float weightsize, textsizebig, textsizesmall;

    private SetHeightPopupWindow_Body setHeightPopupWindow;
    private SetWeightPopupWindow_Body setWeightPopupWindow_body;
    private User user;

    /**
     * Weight in kg of the record on screen, 0 when there is none; reset by setviewHide and at the
     * start of setOneHistory.
     */
    private float lastWeight = 0f;

    private TestModel testModel;

    private int theme_color;
    /**
     * Last weight unit code seen; starts at 0 until refreRecordUi reads the preference, and
     * refreshWeight compares incoming units against it.
     */
    private int weightunit;

    private Message message;
    /**
     * Creation time of the displayed record, used as its id; -1 means no record is shown (message
     * code 15 sets it back).
     */
    private long recordId = -1;
    private CoordinatorLayout coordinator;
    private HeaderScrollingBehavior headerScrollingBehavior;

    /**
     * Guards startTestAnima so a rotation already running is not restarted from angle 0.
     */
    private boolean isstartAnima = false;

    public WifiTestFragment() {
        // Selects the layout through the inherited LayoutId field.
        LayoutId = R.layout.fragment_wifi_test;
    }

    @Override
    protected void findView(View view) {
        if (healthStatusUtils == null)
            healthStatusUtils = new HealthStatusUtils(getContext());

        textsizebig = getResources().getDimension(R.dimen.text_big);
        textsizesmall = getResources().getDimension(R.dimen.text_small);
        weightsize = textsizebig;
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Light-TTF.sfd.ttf");

        test_v = view.findViewById(R.id.test_v);
        progress_view = view.findViewById(R.id.mycenter);
        recyclerView = view.findViewById(R.id.main_rl);


        user_heard_iv = view.findViewById(R.id.test_user_iv);
        test_user_ll = view.findViewById(R.id.test_user_ll);
        main_nodata_ll = view.findViewById(R.id.main_nodata_ll);
        user_name = view.findViewById(R.id.test_user_tv);

        test_status = view.findViewById(R.id.test_status);
        test_weight = view.findViewById(R.id.test_weight);
        test_weight.setTypeface(typeface);
        result_time_ll = view.findViewById(R.id.result_time_ll);
        result_time_tv = view.findViewById(R.id.result_time_tv);
        test_weightunit = view.findViewById(R.id.test_weightunit);


        test_twohistory_rl = view.findViewById(R.id.test_twohistory_rl);
        test_twohistory_time = view.findViewById(R.id.test_twohistory_time);
        test_twohistory_weight = view.findViewById(R.id.test_twohistory_weight);
        test_twohistory_bmi = view.findViewById(R.id.test_twohistory_bmi);
        test_twohistory_bfr = view.findViewById(R.id.test_twohistory_bfr);

        coordinator = view.findViewById(R.id.coordinator);
        tv_offline_record = view.findViewById(R.id.tv_offline_record);

        test_goal = view.findViewById(R.id.test_goal);
        test_goal.setOnClickListener(this);
        test_twohistory_bfr_ll = view.findViewById(R.id.test_twohistory_bfr_ll);
        test_twohistory_bfr_view = view.findViewById(R.id.test_twohistory_bfr_view);


        test_user_ll.setOnClickListener(this);
        tv_offline_record.setOnClickListener(this);

        // The saved theme index picks one color from the theme_color array resource; an index past
        // the array's end would throw.
        theme_color = getResources().getIntArray(R.array.theme_color)[SPbodyfat.getInstance().getThemeColor()];

        // 加载背景图
        test_v.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, theme_color));

        // 3600000 degrees over 10000000 ms is 0.36 degrees per ms, one full turn per second at
        // constant speed, and a repeat count of -1 makes it restart forever.
        animation = new RotateAnimation(0, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000000);//设置动画持续时间
        animation.setRepeatCount(-1);//设置重复次数
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);

    }

    @Override
    protected void initData() {
        // The cast only works when the RecyclerView sits in a CoordinatorLayout whose behavior is
        // a HeaderScrollingBehavior; the offline banner code relies on this behavior to resize the
        // header.
        headerScrollingBehavior = (HeaderScrollingBehavior) ((CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams()).getBehavior();
        test_weightunit.setText(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));
        if (testModel == null)
            testModel = new TestModel(this, true);

    }

    @Override
    protected void OnclickEvent(int v) {
        // Receives the clicked view id; the user row is forwarded to the host through
        // toRefreshActivity with code 710.
        if (v == R.id.test_user_ll) {
            if (toRefreshActivity != null)
                toRefreshActivity.refreshfromFragment(710, this, null);
        } else if (v == R.id.test_goal) {
            // Exceptions from setgoal, such as a bad number in the user's height or unit fields,
            // are caught here so a tap never crashes the screen.
            try {
                setgoal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == R.id.tv_offline_record) {
            // Hiding the banner and restoring the init_time_view_height header reverses what
            // showOfflineRecord set up; onDependentViewChanged makes the behavior lay the list out
            // again at once.
            tv_offline_record.setVisibility(View.GONE);
            headerScrollingBehavior.setCenterViewHeight(getContext().getResources().getDimension(R.dimen.init_time_view_height));
            headerScrollingBehavior.onDependentViewChanged(coordinator, recyclerView, test_v);
            Intent intent = new Intent(getActivity(), WifiOffineRecordActivity.class);
            // Request code 122 is one of the two codes onActivityResult answers by reloading the
            // records.
            startActivityForResult(intent, 122);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so even a cancelled offline screen triggers a reload.
        if (requestCode == 123 || requestCode == 122)
            refreRecordUi();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Codes: 10 user, 11 latest record, 14 comparison with the previous record, 15 no record,
        // 16 hide comparison, 2 height prompt; msg.obj is cast to the type that matches the code,
        // so the sender must pair them correctly.
        switch (msg.what) {
            case 10:
                refreshUser((User) msg.obj);
                break;
            case 11:
                try {
                    // Failures while filling the latest record are swallowed so one bad record
                    // leaves the rest of the screen working.
                    setOneHistory((BodyFatRecord) msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                setTwoHistory((VslastRecordBean) msg.obj);
                break;
            case 15:
                recordId = -1;
                setviewHide();
                break;
            case 16:
                hideTwoHistory();
                break;
            case 2:
                showHeightSelect();
                break;
        }
    }

    @Override
    public void chageTheme(int theme) {
        theme_color = theme;
        test_v.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, theme));
    }

    @Override
    public void showData(int what, Object obj) {
        // Posting through mHandler moves the view work into uiHandlerMessage on the handler's
        // thread instead of the caller's; a new Message is made per call, so queued messages never
        // share one object.
        message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private void setviewHide() {
        Log.e("huangjunbin", "setviewHide");
        // A null list means the views were not found yet, so nothing is touched.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
            test_twohistory_rl.setVisibility(View.GONE);
            test_weight.setText("00.0");
            lastWeight = 0f;
            result_time_tv.setVisibility(View.GONE);
            main_nodata_ll.setVisibility(View.VISIBLE);
        }
    }

    private void setOneHistory(BodyFatRecord bean) throws Exception {
        // Reset first, so a null record or one without a weight leaves lastWeight at 0.
        lastWeight = 0f;
        if (bean == null || bean.getWeight() == null)
            return;
        if (main_nodata_ll.getVisibility() == View.VISIBLE)
            main_nodata_ll.setVisibility(View.GONE);

        // Converted with the record's own unit, so lastWeight is always in kg whatever unit the
        // scale sent.
        lastWeight = UnitUtil.getKg(bean.getWeight(), bean.getWeightUnit());
        result_time_ll.setVisibility(View.VISIBLE);
        result_time_tv.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // The creation timestamp doubles as the record id returned by getRecordId.
        recordId = bean.getCreateTime();
        // Texts of five or more characters get the small size: "100.5" switches to small, while
        // "72.4" keeps the big size.
        if (bean.getWeight().length() >= 5) {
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
        // The raw weight is shown only when the record's unit matches the preferred one; otherwise
        // a placeholder is shown, "0:00" for unit code 4 and "0.00" for the rest.
        if (bean.getWeightUnit() == SPbodyfat.getInstance().getWeightUnit()) {
            test_weight.setText(bean.getWeight());
        }else{
            if(SPbodyfat.getInstance().getWeightUnit() == 4){
                test_weight.setText("0:00");
            }else{
                test_weight.setText("0.00");
            }
        }
        test_weightunit.setText(UnitUtil.weightUnitToString(bean.getWeightUnit()));
        // This second call overrides the first, so the unit label always shows the preferred unit,
        // matching the placeholder logic above.
        test_weightunit.setText(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));
        result_time_tv.setText(Tools.longtostr(bean.getCreateTime()));
        // The adapter is created on the first record, with taps scrolling the list to the tapped
        // row; later records only replace its list and notify it.
        if (testResultAdapter == null) {
            testResultAdapter = new TestResultAdapter(getContext());
            testResultAdapter.setList(healthStatusUtils.getDataList(bean, user));
            testResultAdapter.setOnItemClick(new TestResultAdapter.OnItemClick() {
                @Override
                public void onClick(int position) {
                    recyclerView.smoothScrollToPosition(position);
                }
            });
            recyclerView.setAdapter(testResultAdapter);
        } else {
            testResultAdapter.setList(healthStatusUtils.getDataList(bean, user));
            testResultAdapter.notifyDataSetChanged();
        }
    }

    private void hideTwoHistory() {
        test_twohistory_rl.setVisibility(View.GONE);
    }

    private void setTwoHistory(VslastRecordBean bean) {
        // Skips when there is no weight difference or the fragment is detached or has no views
        // yet.
        if (bean.getWeight() == null || getContext() == null || test_twohistory_rl == null)
            return;
        test_twohistory_rl.setVisibility(View.VISIBLE);

        test_twohistory_time.setText(bean.getTime());
        String weight = bean.getWeight();
        // Sign prefixing: a zero weight such as "0.0" becomes "-0.0", a value without a minus such
        // as "1.2" becomes "+1.2", and a negative such as "-0.8" is left as is; BMI and body fat
        // follow the same rule but treat only "0.0" as zero.
        if (weight != null && (weight.equals("0.0") || weight.equals("0:0.0") || weight.equals("0"))) {
            weight = "-" + weight;
        } else if (weight != null && !bean.getWeight().contains("-")) {
            weight = "+" + weight;
        }
        String bmi = bean.getBmi();
        if (bmi.equals("0.0")) {
            bmi = "-" + bmi;
        } else if (!bmi.contains("-")) {
            bmi = "+" + bmi;
        }

        // The unit suffix comes from the comparison bean's own unit, not from the preference.
        test_twohistory_weight.setText(Tools.setTextbignadsmall(getActivity(), weight, getContext().getResources().getColor(R.color.white), 19, UnitUtil.weightUnitToString(bean.getWeightunit())));
        test_twohistory_bmi.setText(Tools.setTextbignadsmall(getActivity(), "" + bmi, getContext().getResources().getColor(R.color.white), 19, ""));

        // Mode type 3 records carry no body fat, so that column and its divider are hidden; any
        // other mode shows them again if they were hidden.
        if (user.getModeType() != null && user.getModeType() == 3) {
            test_twohistory_bfr_ll.setVisibility(View.GONE);
            test_twohistory_bfr_view.setVisibility(View.GONE);
        } else {
            if (test_twohistory_bfr_ll.getVisibility() == View.GONE) {
                test_twohistory_bfr_ll.setVisibility(View.VISIBLE);
                test_twohistory_bfr_view.setVisibility(View.VISIBLE);
            }

            String bfr = bean.getBfr();
            if (bfr.equals("0.0")) {
                bfr = "-" + bfr;
            } else if (!bfr.contains("-")) {
                bfr = "+" + bfr;
            }

            test_twohistory_bfr.setText(Tools.setTextbignadsmall(getActivity(), bfr, getResources().getColor(R.color.white), 19, " %"));
        }

    }

    /**
     * When the height is missing or zero, code 2 opens the height popup, whose confirm and cancel
     * callbacks both call back here, so the popup reappears until a height is entered. With a
     * valid height the user is written to preferences, the database and the server, the family
     * list is told to refresh, and TestModel is asked for the latest records.
     */
    public void refreshUser(User user) {
        if (user == null)
            return;
        this.user = user;

        if (user_heard_iv != null && getActivity() != null) {
            try {
                AvatarUtils.showAvatar(getContext(), user_heard_iv, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (user_name != null)
            user_name.setText(user.getNickname() == null ? "" : user.getNickname());

        // Later code compares getModeType() with int constants, which unboxes it, so a missing
        // mode is defaulted to 0 here.
        if (user.getModeType() == null)
            user.setModeType(0);

        if (user.getWieghtGoal() != null && user.getWeightGoalUnit() != null && !user.getWieghtGoal().isEmpty() && !user.getWeightGoalUnit().isEmpty()) {
            // The goal text is the number followed directly by the unit name; Integer.parseInt
            // throws if the stored goal unit is not numeric.
            test_goal.setText(user.getWieghtGoal() + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        } else {
            test_goal.setText(getString(R.string.body_fat_scale_not_set));
        }

        if (TextUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {//没有身高，或者身高为0，提示用户输入身高
            mHandler.sendEmptyMessage(2);
        } else {
            SPbodyfat.getInstance().setHeight(user.getHeight(), user.getHeightUnit());
            DBHelper.getInstance().updateUser(user);
            HttpUtil.getHttpUtil().updateUser(user);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));

            testModel.getNewTwoData();
        }
    }

    /**
     * Same as refreshUser except that the goal text puts a space before the unit and no records
     * are reloaded; refreshWeight calls it when the scale switches unit.
     */
    private void refreshUserUnit(User user) {
        if (user == null)
            return;
        this.user = user;

        if (user_heard_iv != null && getActivity() != null) {
            try {
                AvatarUtils.showAvatar(getContext(), user_heard_iv, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (user_name != null)
            user_name.setText(user.getNickname() == null ? "" : user.getNickname());

        if (user.getModeType() == null)
            user.setModeType(0);

        if (user.getWieghtGoal() != null && user.getWeightGoalUnit() != null && !user.getWieghtGoal().isEmpty() && !user.getWeightGoalUnit().isEmpty()) {
            test_goal.setText(user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        } else {
            test_goal.setText(getString(R.string.body_fat_scale_not_set));
        }

        if (TextUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {//没有身高，或者身高为0，提示用户输入身高
            mHandler.sendEmptyMessage(2);
        } else {
            SPbodyfat.getInstance().setHeight(user.getHeight(), user.getHeightUnit());
            DBHelper.getInstance().updateUser(user);
            HttpUtil.getHttpUtil().updateUser(user);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
        }
    }

    public void refreshWeightUnit() {
        if (test_weightunit == null)
            return;
        test_weightunit.setText(UnitUtil.weightUnitToString(SPbodyfat.getInstance().getWeightUnit()));
    }

    /**
     * The popup is built once, with 170 cm as its starting value; confirming stores the height and
     * its unit code on the user and in preferences before refreshUser runs again.
     */
    private void showHeightSelect() {
        if (setHeightPopupWindow == null)
            setHeightPopupWindow = new SetHeightPopupWindow_Body(getActivity(), new SetHeightPopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(String height, String heightUnit) {
                    user.setHeight(height);
                    user.setHeightUnit(UnitUtil.heightUnittoInt(heightUnit)+"");
                    SPbodyfat.getInstance().setHeight(height, heightUnit);
                    refreshUser(user);
                }

                @Override
                public void onCancel() {
                    refreshUser(user);
                }
            }, "170", "cm", getResources().getString(R.string.body_fat_scale_height), getResources().getString(R.string.body_fat_scale_about_height), ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()));

        showPopup(recyclerView, setHeightPopupWindow, 17);
    }

    private void setgoal() throws Exception {

        // A goal unit that is null, empty or contains a double quote is replaced by the preferred
        // weight unit.
        if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"") || user.getWeightGoalUnit().isEmpty())
            user.setWeightGoalUnit(SPbodyfat.getInstance().getWeightUnit() + "");
        // The starting goal is "50", or, when a height is known, the standard weight for the
        // user's sex and height converted into the goal unit.
        String strv = "50";
        if (user.getHeight() != null && !user.getHeight().isEmpty() && !user.getHeight().equals("0.0") && !user.getHeight().equals("0"))
            strv = UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), Integer.parseInt(user.getWeightGoalUnit()), 1);

        String str = strv;
        // A goal the user already saved takes priority over that starting value.
        if (user.getWieghtGoal() != null && !user.getWieghtGoal().isEmpty())
            str = user.getWieghtGoal();
        String userunit = "0";
        if (user.getWeightGoalUnit() != null) {
            userunit = user.getWeightGoalUnit();
        }
        int weightUnit = SPbodyfat.getInstance().getWeightUnit();

        // If the goal text or unit cannot be parsed, userWeight stays at 50 kg.
        float userWeight = 50f;
        try {
            userWeight = UnitUtil.getKg(str, Integer.valueOf(userunit));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Despite its name, minWeightKg holds the goal converted from kg into the preferred unit.
        float minWeightKg = UnitUtil.KgtoOther_float(userWeight, weightUnit);
        // The popup's upper bound defaults to 180 kg in the preferred unit and is replaced by the
        // last bound of the standard weight section when that section has exactly five values.
        float v = UnitUtil.KgtoOther_float(180, weightUnit);

        // Integer.valueOf throws on a null or non-numeric height unit; OnclickEvent catches the
        // exception.
        float[] weightStandardSection = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.valueOf(user.getHeightUnit()), user.getHeight(), 1);
        if (weightStandardSection != null && weightStandardSection.length == 5) {
            v = UnitUtil.KgtoOther_float(weightStandardSection[weightStandardSection.length - 1], weightUnit);
        }

        String[] strings = getContext().getResources().getStringArray(R.array.weight_status);

        setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), str, weightUnit, userWeight, getContext().getResources().getString(R.string.body_fat_scale_not_set), user, ThemeUtils.getThemeColor(SPbodyfat.getInstance().getThemeColor()), strings, UnitUtil.weightUnitToString(weightUnit), v, minWeightKg, ScheduleViewBeans(weightStandardSection, weightUnit, strings), new SetWeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String weightGoal, String weightUnit) {
                // An empty unit from the popup is stored as "0", and refreshUser then shows and
                // persists the new goal.
                user.setWieghtGoal("" + weightGoal);
                user.setWeightGoalUnit(weightUnit.equals("") ? "0" : weightUnit);
                refreshUser(user);
            }
        });

        showPopup(recyclerView, setWeightPopupWindow_body, 80);
    }

    /**
     * Turns five bounds into four adjacent bands, band i running from bound i to bound i+1 with
     * label strings[i] and its own color; each band carries both the bound text in the display
     * unit and the raw kg value. With bounds 45, 52, 62, 70, 80, the second band runs from 52 to
     * 62. Both arrays must hold at least five and four items.
     */
    private List<ScheduleViewBean> ScheduleViewBeans(float[] weightStandardSection, int weightUnit, String[] strings) {
        List<ScheduleViewBean> list = new ArrayList<>();
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one), strings[0], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[0] + "", 1), weightStandardSection[0], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[1] + "", 1), weightStandardSection[1]));
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_two), strings[1], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[1] + "", 1), weightStandardSection[1], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[2] + "", 1), weightStandardSection[2]));
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_three), strings[2], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[2] + "", 1), weightStandardSection[2], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[3] + "", 1), weightStandardSection[3]));
        list.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_four), strings[3], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[3] + "", 1), weightStandardSection[3], AllUnitUtils.getWeightKgToOther(weightUnit, weightStandardSection[4] + "", 1), weightStandardSection[4]));
        return list;

    }

    /**
     * Shows a live weight from the scale with the same five-character size rule. When the unit
     * differs from weightunit, the new code is saved to preferences and the user, and
     * refreshUserUnit persists it; since weightunit starts at 0, a first reading in unit 0 saves
     * nothing.
     */
    public void refreshWeight(String status, String unit) {
        if (test_weight == null)
            return;
        if (status.length() >= 5) {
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
        test_weight.setText(status);
        test_weightunit.setText(unit);
        if (UnitUtil.weightUnitToInt(unit) != weightunit) {
            SPbodyfat.getInstance().setWeightUnit(UnitUtil.weightUnitToInt(unit));
            weightunit = UnitUtil.weightUnitToInt(unit);
            user.setWeightUnit(UnitUtil.weightUnitToInt(unit) + "");
            refreshUserUnit(user);
        }
    }

    public void refreshBleTatus(String status) {
        if (test_status == null)
            return;
        test_status.setText(status);
    }


    /**
     * Starts or stops the status text's own animation, and does nothing before the views exist.
     */
    public void setRefreshtatusAnima(boolean isStart) {
        if (test_status == null)
            return;
        if (isStart)
            test_status.startAnim();
        else
            test_status.stopAnim();
    }

    /**
     * circle_3 is shown while measuring; the flag prevents a second start from resetting the spin.
     */
    public void startTestAnima() {
        if (animation != null && progress_view != null && !isstartAnima) {
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_3);
            isstartAnima = true;
            progress_view.startAnimation(animation);
        }
    }

    /**
     * circle_1 marks a connected scale and is also the image stopTestAnima returns to.
     */
    public void connectSuccess() {
        if (progress_view != null) {
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_1);
        }
    }

    /**
     * circle_2 marks a lost connection; any running rotation is left alone.
     */
    public void disconnect() {
        if (progress_view != null)
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_2);
    }

    /**
     * The animation is cleared and the image reset even when the flag says no rotation was
     * running.
     */
    public void stopTestAnima() {
        if (animation != null && progress_view != null) {
            if (isstartAnima)
                isstartAnima = false;
            progress_view.clearAnimation();
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_1);
        }
    }

    public void setTest_statusOnclick(View.OnClickListener onClickListener) {
        test_status.setOnClickListener(onClickListener);
    }

    /**
     * =============================================接收到数据,开始的数据处理
     **/

    public void tosaveData(BodyFatRecord record) {
        // Every derived value needs the height, so without one the reading is dropped with a toast
        // and a failure status. Otherwise the order is: derive values, insert into the database,
        // request the latest records, upload, cache for the user, broadcast a device data refresh,
        // then share to Google Fit and Fitbit.
        if (user.getHeight() == null || user.getHeight().isEmpty() || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {
            //用户没有身高时，提示先输入身高
            T.showShort(getContext(), getString(R.string.body_fat_test_fail_tip));
            test_status.setText(getResources().getString(R.string.body_fat_scale_measurement_failed_tips));
            return;
        }
        BodyFatRecord bodyFatRecord = todealwithData(record);
        DBHelper.getBodyFat().addBabyData(bodyFatRecord);
        testModel.getNewTwoData();
        testModel.uploadRecord(user, bodyFatRecord);
        UserDataHelper.getInstance().saveUserBodyFat(bodyFatRecord, user);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
        shareThird(bodyFatRecord);

    }

    /**
     * Fills the incoming record in place and returns it: it stamps it as a live, non-offline
     * reading taken now for the current device and user, with body fat id -1, and computes BMI
     * from the user's height and the record's weight.
     */
    private BodyFatRecord todealwithData(BodyFatRecord record) {
        int weightunit = record.getWeightUnit();
        float weightkg = UnitUtil.getKg(record.getWeight(), weightunit);
        int unit1 = record.getWeightPoint();
        record.setDataMode(user.getModeType() != null ? user.getModeType() : 0);
        record.setDataFrom(0);
        record.setDeviceId(SPbodyfat.getInstance().getDeviceeId());
        record.setSubUserId(SPbodyfat.getInstance().getDataSubUserId());
        record.setAppUserId(user.getAppUserId());
        record.setIsofflineRecord(0);
        record.setSource(0L);
        record.setCreateTime(System.currentTimeMillis());
        record.setBodyFatId(-1L);
        record.setBmi(HealthyStatusUtil.getBMI(user.getHeight(), user.getHeightUnit(), record.getWeight(), weightunit));
        // Mode type 3 keeps only weight and BMI, so every body composition field is cleared and
        // the record is returned early.
        if (user.getModeType() == 3) {//普通模式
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
        // Standard weight and weight control are converted into the record's unit with its
        // weightPoint precision. Every minus sign is removed from the control value and a single
        // one is put back at the front, so "-3.2" ends as "-3.2" and "3.2" stays "3.2".
        record.setStandardWeight(UnitUtil.KgtoOther(HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit()), weightunit, unit1));
        String weightcontrol = UnitUtil.KgtoOther(HealthyStatusUtil.getWeightContol(user.getSex(), user.getHeight(), user.getHeightUnit(), weightkg, weightunit), weightunit, unit1);
        if (weightcontrol.contains("-")) {
            weightcontrol = weightcontrol.replace("-", "");
            record.setWeightControl("-" + weightcontrol);
        } else {
            record.setWeightControl(weightcontrol);
        }
        record.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(record.getWeight(), record.getWeightUnit(), HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));

        // Body composition is only computed when the record names a nonzero algorithm and has an
        // adc value; the height is passed in cm, the weight in kg and adc as an int. If the
        // calculation throws, the record keeps the values it arrived with.
        if (record.getDeviceAlgorithm() != null && (record.getAdc() != null) && (Integer.valueOf(record.getDeviceAlgorithm()) != 0)) {

            try {
                record = ArithmeticUtils.getInstance().getBodyFat(record, Integer.valueOf(record.getDeviceAlgorithm()), user.getSex(), UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()), UnitUtil.getKg(record.getWeight(), (record.getWeightUnit())), Tools.getAge(user.getBirthday()), record.getAdc().intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Mode type 1 shifts the results by fixed amounts, rounded to one decimal: for sex 1,
            // bfr 25.0 becomes Math.round(211.0) / 10 = 21.1. For both sexes uvi at or below 3.0
            // becomes 1.0, and a higher value drops by 2, so 8.4 becomes 6.4.
            if (user.getModeType() == 1) {
                if (user.getSex() == 1) {
                    record.setBfr(Math.round((record.getBfr() - 3.9f) * 10) / 10f);
                    record.setRom(Math.round((record.getRom() + 2.8f) * 10) / 10f);
                    record.setVwc(Math.round((record.getVwc() + 2.2f) * 10) / 10f);
                    if (record.getUvi() <= 3.0f) {
                        record.setUvi(1.0f);
                    } else {
                        record.setUvi(Math.round((record.getUvi() - 2) * 10) / 10f);
                    }
                } else {
                    record.setBfr(Math.round((record.getBfr() - 3.5f) * 10) / 10f);
                    record.setRom(Math.round((record.getRom() + 2.6f) * 10) / 10f);
                    record.setVwc(Math.round((record.getVwc() - 2) * 10) / 10f);
                    if (record.getUvi() <= 3.0f) {
                        record.setUvi(1.0f);
                    } else {
                        record.setUvi(Math.round((record.getUvi() - 2) * 10) / 10f);
                    }
                }
            }
        }
        // The four masses need bfr, rom and pp together; each is worked out from the kg weight and
        // converted back into the record's unit and precision.
        if (record.getBfr() != null && record.getRom() != null && record.getPp() != null) {
            record.setWeightWithoutFat(UnitUtil.KgtoOther(HealthyStatusUtil.getWeightWithout(record.getBfr(), weightkg), weightunit, unit1));
            record.setFatMass(UnitUtil.KgtoOther(HealthyStatusUtil.getFatMass(weightkg, record.getBfr()), weightunit, unit1));
            record.setMusleMass(UnitUtil.KgtoOther(HealthyStatusUtil.getmusclemass(weightkg, record.getRom()), weightunit, unit1));
            record.setProteinMass(UnitUtil.KgtoOther(HealthyStatusUtil.getproteinmass(weightkg, record.getPp()), weightunit, unit1));
        }

        return record;
    }


    private void shareThird(BodyFatRecord bean) {
        //分享到Google Fit
        if (SPThird.getInstance().IsOpenHealthkit(user.getSubUserId(), SPbodyfat.getInstance().getDeviceeId())) {
            float weightKg = UnitUtil.getKg(bean.getWeight(), bean.getWeightUnit());
            GoogleFitUtil.getInstance().addWeightData(getActivity(), weightKg, System.currentTimeMillis());
        }
        if (SPThird.getInstance().IsOpenFitBit(user.getSubUserId(), SPbodyfat.getInstance().getDeviceeId())) {
            // A Fitbit token that cannot be parsed ends sharing here, after Google Fit has already
            // been sent.
            FitbitToken fitbitToken = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            if (fitbitToken == null) {
                return;
            }
            // Fitbit gets a date and a time taken from the record's creation time, plus the kg
            // weight and body fat.
            String date = Tools.longtoDate(bean.getCreateTime());
            String time = Tools.longtotime_1(bean.getCreateTime());
            float weightKg = UnitUtil.getKg(bean.getWeight(), bean.getWeightUnit());
            FitbitUtils.logData(date, time, "" + weightKg, bean.getBfr(), fitbitToken);
        }

    }

    @Override
    public void downDataSuccess() {
    }

    /**
     * Re-reads the preferred unit into weightunit before asking TestModel for the latest records
     * again; onActivityResult also ends up here.
     */
    public void refreRecordUi() {
        weightunit = SPbodyfat.getInstance().getWeightUnit();
        if (testModel != null) {
            testModel.getNewTwoData();
        }
    }



    /**
     * 显示离线数据
     *
     * @param what 显示的状态
     */
    public void showOfflineRecord(int what, int size) {
        // Code 214 and code 213 each pick a message that includes the count; any other code keeps
        // the previous text but still shows the banner.
        Log.e("huangjunbin", "showOfflineRecord");
        if (tv_offline_record == null || getContext() == null) {
            return;
        }
        if (what == 214) {
            tv_offline_record.setText(getString(R.string.body_fat_scale_wifi_offline_data_tips, size + ""));
        } else if (what == 213) {
            tv_offline_record.setText(getString(R.string.body_fat_wifi_offline_history_tip_1, size + ""));
        }

        // With no record on screen, the time row is shown only to make room for the banner, while
        // the time text stays hidden.
        if(main_nodata_ll.getVisibility() == View.VISIBLE){
            result_time_ll.setVisibility(View.VISIBLE);
            result_time_tv.setVisibility(View.GONE);
        }
        tv_offline_record.setVisibility(View.VISIBLE);
        // The banner needs a taller header, so the behavior gets the init_time_view_height_1
        // height and relays out the list; tapping the banner restores the normal height.
        headerScrollingBehavior.setCenterViewHeight(getContext().getResources().getDimension(R.dimen.init_time_view_height_1));
        headerScrollingBehavior.onDependentViewChanged(coordinator, recyclerView, test_v);
    }

    /**
     * 0 when no record with a weight is shown; otherwise the latest record's weight in kg.
     */
    public float getLastWeight() {
        return lastWeight;
    }

    public User getUser() {
        return user;
    }

    /**
     * -1 when no record is shown; otherwise the displayed record's creation time.
     */
    public long getRecordId() {
        return recordId;
    }
}
