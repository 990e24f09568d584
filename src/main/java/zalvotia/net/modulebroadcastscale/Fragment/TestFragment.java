/*
 * Runs the body-fat scale measuring screen: it shows the live weight and connection state, the
 * metric list of the latest saved record, and its change from the previous record. TestModel
 * reports back through showData, which posts a Message to mHandler; uiHandlerMessage then picks a
 * UI step by the message's what code. The host drives the live side through the public methods
 * (refreshWeight, refreshBleTatus, the animation calls and tosaveData), and most of them return
 * early while the views are not yet bound. tosaveData fills a raw record with derived values,
 * stores and uploads it, reloads the shown records and pushes the weight to enabled third-party
 * services. The fields user, weightunit, lastWeight and recordId are shared state that these paths
 * read and update.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.Adapter.TestResultAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.VslastRecordBean;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.Model.TestModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.ArithmeticUtils;
import zalvotia.net.modulebroadcastscale.Util.HealthStatusUtils;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.T;
import zalvotia.net.modulebroadcastscale.Util.Tools;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;
import cn.net.zalvotia.modulebodyfatscale.View.AnimationTextView;
import zalvotia.net.modulebroadcastscale.ble.HealthyStatusUtil;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends BaseFragment implements BaseModel {
    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves it false.
     */
    private boolean iswifi_ble = false;

    /**
     * Both constructors pick the same layout through the inherited LayoutId field.
     */
    public TestFragment() {
        super();
        LayoutId = R.layout.fragment_bodyfat_broad_test;
    }

    public TestFragment(boolean iswifi_ble) {
        super();
        LayoutId = R.layout.fragment_bodyfat_broad_test;
        this.iswifi_ble = iswifi_ble;
    }

    private RelativeLayout test_v;
    private AnimationTextView test_status;
    /**
     * Cached weight unit code. It stays 0 until refreRecordUi or refreshWeight sets it, and
     * refreshWeight compares incoming units against it.
     */
    private int weightunit;
    private TextView test_weightunit;
    private TextView user_name;
    private TextView main_tv;
    private ImageView progress_view;
    private TextView test_weight;
    private RoundBgTextView user_heard_iv;
    private LinearLayout test_user_ll;
    private RecyclerView recyclerView;
    private TestResultAdapter testResultAdapter;
    /**
     * Set only by refreshUser and refreshUserUnit. setgoal, tosaveData, todealwithData and
     * refreshWeight dereference it without a null check.
     */
    private User user;
    private TestModel testModel;
    private Animation animation;
    /**
     * Keeps startTestAnima from restarting the rotation while it already runs; stopTestAnima
     * clears it.
     */
    private boolean isstartAnima = false;
    //测量历史
    private LinearLayout result_time_ll;//每次测量结果
    private TextView result_time_tv;//每次测量时间
    private RelativeLayout test_twohistory_rl;//最近的两次历史
    private TextView test_twohistory_time;//历史时间
    private TextView test_twohistory_weight;//历史体重和增量
    private TextView test_twohistory_bmi;//历史bmi和增量
    private TextView test_twohistory_bfr;//历史体脂和增量
    private TextView test_offline_history_tv;//本地离线数据
    private ImageView test_offline_history;//本地离线数据
    private View test_twohistory_bfr_view;
    private LinearLayout test_twohistory_bfr_ll, main_nodata_ll;
    /**
     * Holds the Message most recently built by showData; a new one is created for every call.
     */
    private Message message;
    /**
     * Weight of the displayed record in kg. It is 0 when no record is shown, and getLastWeight
     * exposes it.
     */
    private float lastWeight = 0;//上次的体重
    /**
     * Pixel sizes read from dimension resources. weightsize remembers which one test_weight
     * currently uses, so setTextSize is only called when the size actually changes.
     */
    private float textsizebig, textsizesmall;//恒重的字号
    private float weightsize = 0;
    private int theme_color;
    private SetHeightPopupWindow_Body setHeightPopupWindow;
    private SetWeightPopupWindow_Body setWeightPopupWindow_body;
    private TextView test_goal;
    private HealthStatusUtils healthStatusUtils;
    private Typeface typeface;
    /**
     * createTime of the record on screen, or -1 when there is none (message 15 resets it).
     */
    private long recordId = -1;

    @Override
    protected void findView(View view) {
        // The helper is built only once, so later findView calls keep the same instance.
        if (healthStatusUtils == null) {
            healthStatusUtils = new HealthStatusUtils(getContext());
        }
        // The big size is applied as the starting weightsize, which matches the size test_weight
        // starts with in this logic.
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
        test_offline_history_tv = view.findViewById(R.id.test_offline_history_tv);
        test_offline_history = view.findViewById(R.id.test_offline_history);
        main_tv = view.findViewById(R.id.main_tv);
        test_goal = view.findViewById(R.id.test_goal);
        test_goal.setOnClickListener(this);
        test_twohistory_bfr_ll = view.findViewById(R.id.test_twohistory_bfr_ll);
        test_twohistory_bfr_view = view.findViewById(R.id.test_twohistory_bfr_view);

        test_user_ll.setOnClickListener(this);
        test_offline_history.setOnClickListener(this);
        // The stored theme index selects an entry of the colour array resource. An index past the
        // array's end throws ArrayIndexOutOfBoundsException here.
        theme_color = getResources().getIntArray(R.array.broad_body_fat_theme_color)[SPBroadCastBodyFat.getInstance().getThemeColor()];// 区分颜色

        test_offline_history_tv.setTextColor(theme_color);
        test_v.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, theme_color));
        // 3,600,000 degrees over 10,000,000 ms is 0.36 degrees per ms, which is one full turn per
        // second at a constant rate, repeating without end.
        animation = new RotateAnimation(0, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000000);// 设置旋转速度
        animation.setRepeatCount(-1);// 设置动画循环次数
        animation.setInterpolator(new LinearInterpolator());// 动画特效：匀速
        animation.setRepeatCount(-1);// 设置循环播放次数
        animation.setRepeatMode(Animation.RESTART);// 设置回路播放
    }

    @Override
    protected void initData() {
        // The unit label comes from the saved preference. The model is created once and given this
        // fragment as its BaseModel callback.
        test_weightunit.setText(UnitUtil.weightUnitToString(SPBroadCastBodyFat.getInstance().getWeightUnit()));
        if (testModel == null) {
            testModel = new TestModel(this);
        }
    }

    @Override
    protected void OnclickEvent(int vId) {
        // A tap on the user row is passed to the host with code 710; nothing happens when no host
        // listener is set.
        if (vId == R.id.test_user_ll) {
            if (toRefreshActivity != null) {
                toRefreshActivity.refreshfromFragment(710, this, null);
            }
        } else if (vId == R.id.test_goal) {
            // Any exception from setgoal is printed and swallowed, for example a null user or a
            // non-numeric unit string, so the goal popup is then simply not shown.
            try {
                setgoal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 123 and 122 reload the records; all other results are ignored.
        if (requestCode == 123 || requestCode == 122) {
            refreRecordUi();
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Runs through mHandler, so each view update here happens on the handler's thread rather
        // than the one that called showData. Codes that are not listed are ignored.
        switch (msg.what) {
            case 10:
                User user = (User) msg.obj;
                refreshUser(user);
                break;
            case 11:
                // A record that fails to render is logged instead of crashing the handler.
                try {
                    setOneHistory((BodyFatRecord) msg.obj);
                } catch (Exception e) {
                    Log.i("Tag1", e.toString());
                    e.printStackTrace();
                }
                break;
            case 14:
                setTwoHistory((VslastRecordBean) msg.obj);//体重，历史
                break;
            case 15:
                // The id is cleared before the views are reset, so getRecordId reports -1 once the
                // screen shows no data.
                recordId = -1;
                setviewHide();
                break;
            case 16:
                hideTwoHistory();
                break;
            case 2://未设置身高，弹出身高选择
                showHeightSelect();
                break;
        }
    }

    @Override
    public void chageTheme(int theme_color) {// 改变主题
        this.theme_color = theme_color;
        test_v.setBackground(ChangeIconColorUtil.getTintDrawable(getContext(), R.drawable.bg_test_theme_1, theme_color));
        test_offline_history_tv.setTextColor(theme_color);
    }

    @Override
    public void showData(int type, Object object) {
        // Builds a fresh Message on each call because an Android Message cannot be queued twice.
        message = new Message();
        message.what = type;
        message.obj = object;
        mHandler.sendMessage(message);
    }

    private void setviewHide() {
        // A null recyclerView means findView has not run yet. The other views are bound in the
        // same pass, so they are used without their own checks.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
            main_tv.setVisibility(View.VISIBLE);
            test_twohistory_rl.setVisibility(View.GONE);
            // Besides the placeholder text, the no-data state zeroes lastWeight and hides the
            // result time and the two-record comparison.
            test_weight.setText("00.0");
            lastWeight = 0;
            result_time_ll.setVisibility(View.GONE);
            main_nodata_ll.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 一次测量结果
     */
    private void setOneHistory(BodyFatRecord bodyFatRecord) throws Exception {
        // Cleared first, so a null record or a record without a weight leaves lastWeight at 0 and
        // changes nothing else on screen.
        lastWeight = 0;
        if (bodyFatRecord == null || bodyFatRecord.getWeight() == null) return;
        if (main_nodata_ll.getVisibility() == View.VISIBLE) {
            main_nodata_ll.setVisibility(View.GONE);
        }
        // Stored in kg whatever unit the record used, so getLastWeight values can be compared
        // across units.
        lastWeight = UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit());
        result_time_ll.setVisibility(View.VISIBLE);
        main_tv.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recordId = bodyFatRecord.getCreateTime();
        // Picks the text size by string length. "123.4" (5 characters) switches to the small size,
        // while "72.5" (4 characters) uses the big one.
        if (bodyFatRecord.getWeight().length() >= 5) {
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
        //单位不一致时显示占位值
        if (bodyFatRecord.getWeightUnit() == SPBroadCastBodyFat.getInstance().getWeightUnit()) {
            test_weight.setText(bodyFatRecord.getWeight());
        } else {
            if (SPBroadCastBodyFat.getInstance().getWeightUnit() == 4) {
                test_weight.setText("0:00");
            } else {
                test_weight.setText("0.00");
            }
        }
        test_weightunit.setText(UnitUtil.weightUnitToString(bodyFatRecord.getWeightUnit()));
        test_weightunit.setText(UnitUtil.weightUnitToString(SPBroadCastBodyFat.getInstance().getWeightUnit()));//显示体重单位
        result_time_tv.setText(Tools.longtostr(bodyFatRecord.getCreateTime()));
        // The adapter is created with the first record, and a tap on an item scrolls the list to
        // that position. Later records replace its list and call notifyDataSetChanged.
        if (testResultAdapter == null) {
            testResultAdapter = new TestResultAdapter(getContext());
            testResultAdapter.setList(healthStatusUtils.getDataList(bodyFatRecord, user));
            testResultAdapter.setOnItemClick(new TestResultAdapter.OnItemClick() {
                @Override
                public void onClick(int position) {
                    recyclerView.smoothScrollToPosition(position);
                }
            });
            recyclerView.setAdapter(testResultAdapter);
        } else {
            testResultAdapter.setList(healthStatusUtils.getDataList(bodyFatRecord, user));
            testResultAdapter.notifyDataSetChanged();
        }
    }

    private void hideTwoHistory() {
        test_twohistory_rl.setVisibility(View.GONE);

    }

    /**
     * 两次历史
     */
    private void setTwoHistory(VslastRecordBean vslastRecordBean) {
        // Nothing is shown when the comparison has no weight or the fragment is detached (no
        // context).
        if (vslastRecordBean.getWeight() == null) return;
        if (getContext() == null) return;
        test_twohistory_rl.setVisibility(View.VISIBLE);
        test_twohistory_time.setText(vslastRecordBean.getTime());
        String weight = vslastRecordBean.getWeight();

        // Adds a sign to the weight change. Zero values "0.0", "0:0.0" and "0" get a "-" prefix,
        // and any other value without a '-' gets "+", so "1.2" becomes "+1.2" while "-0.8" is left
        // as it is.
        if (weight != null && (weight.equals("0.0") || weight.equals("0:0.0") || weight.equals("0"))) {
            weight = "-" + weight;
        } else if (weight != null && !vslastRecordBean.getWeight().contains("-")) {
            weight = "+" + weight;
        }

        String bmi = vslastRecordBean.getBmi();
        // BMI and body fat follow the same rule, but only "0.0" counts as zero for them.
        if (bmi.equals("0.0")) {
            bmi = "-" + bmi;
        } else if (bmi.contains("-") == false) {
            bmi = "+" + bmi;
        }

        // Each value is passed with white colour and 19, plus a suffix: the unit label for weight,
        // an empty suffix for BMI and " %" for body fat.
        test_twohistory_weight
                .setText(Tools.setTextbignadsmall(
                        getActivity(),
                        weight,
                        ContextCompat.getColor(getContext(), R.color.white),
                        19,
                        UnitUtil
                                .weightUnitToString(vslastRecordBean.getWeightunit())));
        test_twohistory_bmi.setText(Tools.setTextbignadsmall(getActivity(),
                "" + bmi,
                ContextCompat.getColor(getContext(), R.color.white), 19, ""));
        // The body-fat row and its divider are made visible the first time a comparison is shown.
        if (test_twohistory_bfr_ll.getVisibility() == View.GONE) {
            test_twohistory_bfr_ll.setVisibility(View.VISIBLE);
            test_twohistory_bfr_view.setVisibility(View.VISIBLE);
        }
        String bfr = vslastRecordBean.getBfr();

        if (bfr.equals("0.0")) {
            bfr = "-" + bfr;
        } else if (bfr.contains("-") == false) {
            bfr = "+" + bfr;
        }
        test_twohistory_bfr.setText(Tools.setTextbignadsmall(
                getActivity(),
                bfr,
                getResources().getColor(R.color.white),
                19, " %"));
    }

    public void refreshUser(User user) {
        // A null user is ignored and the previous user stays in place.
        if (user == null) return;
        this.user = user;
        if (user_heard_iv != null) {
            if (getActivity() != null) {
                try {
                    // Avatar failures are printed and swallowed so the rest of the user row still
                    // updates.
                    AvatarUtils.showAvatar(getActivity(), user_heard_iv, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (user_name != null)
            user_name.setText(user.getNickname() == null ? "" : user.getNickname());
        // A missing mode type becomes 0; todealwithData also treats null as 0.
        if (user.getModeType() == null) {
            user.setModeType(0);
        }
        // The goal text joins the value and the unit label with no space (refreshUserUnit puts one
        // in). A unit string that is not a number throws from Integer.parseInt.
        if (user.getWieghtGoal() != null && user.getWeightGoalUnit() != null && !user.getWieghtGoal().isEmpty() && !user.getWeightGoalUnit().isEmpty()) {
            test_goal.setText(user.getWieghtGoal() + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        } else {
            test_goal.setText(getString(R.string.broadcast_fat_scale_goal_no_setting_title));
        }
        // A height counts as set only when it is non-empty and not "0.0" or "0". A set height is
        // saved to preferences, the local database and the server, the family list is told to
        // refresh, and the records are reloaded, which needs initData to have created testModel.
        // With no height, message 2 opens the height picker.
        if (!TextUtils.isEmpty(user.getHeight()) && !user.getHeight().equals("0.0") && !user.getHeight().equals("0")) {
            SPBroadCastBodyFat.getInstance().setHeight(user.getHeight(), user.getHeightUnit());
            DBHelper.getInstance().updateUser(user);
            HttpUtil.getHttpUtil().updateUser(user);

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));

            testModel.getNewTwoData();
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Works like refreshUser, but after a unit change it does not reload records and it puts a
     * space before the goal unit. refreshWeight calls it.
     */
    private void refreshUserUnit(User user) {
        if (user == null) return;
        this.user = user;
        if (user_heard_iv != null) {
            if (getActivity() != null) {
                try {
                    AvatarUtils.showAvatar(getActivity(), user_heard_iv, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (user_name != null)
            user_name.setText(user.getNickname() == null ? "" : user.getNickname());
        if (user.getModeType() == null) {
            user.setModeType(0);
        }

        if (user.getWieghtGoal() != null && user.getWeightGoalUnit() != null && !user.getWieghtGoal().isEmpty() && !user.getWeightGoalUnit().isEmpty()) {
            test_goal.setText(user.getWieghtGoal() + " " + UnitUtil.weightUnitToString(Integer.parseInt(user.getWeightGoalUnit())));
        } else {
            test_goal.setText(getString(R.string.broadcast_fat_scale_goal_no_setting_title));
        }
        if (!TextUtils.isEmpty(user.getHeight()) && !user.getHeight().equals("0.0") && !user.getHeight().equals("0")) {
            SPBroadCastBodyFat.getInstance().setHeight(user.getHeight(), user.getHeightUnit());
            DBHelper.getInstance().updateUser(user);
            HttpUtil.getHttpUtil().updateUser(user);

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    public void refreshWeightUnit() {
        if (test_weightunit == null) return;
        test_weightunit.setText(UnitUtil.weightUnitToString(SPBroadCastBodyFat.getInstance().getWeightUnit()));//显示体重单位
    }

    private void showHeightSelect() {

        // The picker is built once, with "170" "cm" as its defaults. Its callbacks read the user
        // field when they fire, not when the picker is built.
        if (setHeightPopupWindow == null) {
            setHeightPopupWindow = new SetHeightPopupWindow_Body(getActivity(), new SetHeightPopupWindow_Body.OnChangeListener() {
                @Override
                public void onChanged(String height, String str) {
                    user.setHeight(height);
                    // The height unit is stored on the user as the string form of its int code,
                    // while the preference receives the unit text.
                    user.setHeightUnit("" + UnitUtil.heightUnittoInt(str));
                    SPBroadCastBodyFat.getInstance().setHeight(height, str);//刷新最新的身高
                    refreshUser(user);//重新刷新界面和右上角提示设置目标体重的问题
                }

                @Override
                public void onCancel() {
                    // Cancelling still calls refreshUser. With the height still unset, that sends
                    // message 2 again, so the picker is shown again.
                    refreshUser(user);//重新刷新界面和右上角提示设置目标体重的问题
                }
            }, "170", "cm", getResources().getString(R.string.broad_body_fat_scale_height)
                    , getResources().getString(R.string.broad_body_fat_scale_about_height), ThemeUtils.getThemeColor(SPBroadCastBodyFat.getInstance().getThemeColor()));
        }
        showPopup(recyclerView, setHeightPopupWindow, Gravity.CENTER);
    }

    private void setgoal() throws Exception {
        // A goal unit that is null, empty or contains a double-quote character is replaced with
        // the saved weight unit code.
        if (user.getWeightGoalUnit() == null || user.getWeightGoalUnit().contains("\"") || user.getWeightGoalUnit().isEmpty()) {
            user.setWeightGoalUnit(SPBroadCastBodyFat.getInstance().getWeightUnit() + "");
        }
        String weight = "";
        // The suggested goal is the standard weight for the user's sex and height, converted to
        // the goal unit with 1 as the third argument. With no valid height it falls back to "50".
        if (user.getHeight() != null && !user.getHeight().isEmpty() && !user.getHeight().equals("0.0") && !user.getHeight().equals("0")) {
            weight = UnitUtil.KgtoOther(
                    HealthyStatusUtil.getStandardsWeight_kg(user.getSex(),
                            user.getHeight(), user.getHeightUnit()),
                    Integer.parseInt(user.getWeightGoalUnit()), 1);
        } else {
            weight = "50";//默认一个标准体重
        }

        // An existing goal takes precedence over the suggestion.
        String getWieghtGoal = (user.getWieghtGoal() == null || user.getWieghtGoal().isEmpty()) ? weight : user.getWieghtGoal();
        String getWeightGoalUnit = user.getWeightGoalUnit() == null ? "0" : user.getWeightGoalUnit();

        int weightunit = SPBroadCastBodyFat.getInstance().getWeightUnit();
        // If the goal cannot be converted to kg, 50 kg is used.
        float getGoalKg = 50;
        try {
            getGoalKg = UnitUtil.getKg(getWieghtGoal, Integer.valueOf(getWeightGoalUnit));
        } catch (Exception e) {
            e.printStackTrace();
        }
        float goal = UnitUtil.KgtoOther_float(getGoalKg, weightunit);//体重目标值
        // The slider's upper bound defaults to 180 kg. It is replaced by the top boundary
        // floats[4] when the standard section has exactly 5 entries, and it is shown in the saved
        // unit.
        float maxweight = 180;//默认的体重最大值

        float maxweight2 = UnitUtil.KgtoOther_float(maxweight, weightunit);//体重最大值
        // Integer.valueOf throws on a null or non-numeric height unit; OnclickEvent catches that.
        float[] floats = StandardHealthUtil.getInstance().getWeightStandardSection(Integer.valueOf(user.getHeightUnit()), user.getHeight(), 1);

        if (floats != null && floats.length == 5) {
            maxweight = floats[4];
            maxweight2 = UnitUtil.KgtoOther_float(maxweight, weightunit);
        }
        String str[] = getContext().getResources().getStringArray(R.array.broad_body_fat_weight_status);
        // Unlike the height picker, a new goal popup is built on every tap, so it always reflects
        // the current user and unit.
        setWeightPopupWindow_body = new SetWeightPopupWindow_Body(getContext(), "" + getWieghtGoal, weightunit, getGoalKg, getContext().getResources().getString(R.string.broadcast_fat_scale_goal_no_setting_title)
                , user, ThemeUtils.getThemeColor(SPBroadCastBodyFat.getInstance().getThemeColor()), str, UnitUtil.weightUnitToString(weightunit), maxweight2, goal, ScheduleViewBeans(floats, weightunit, str)
                , new SetWeightPopupWindow_Body.OnChangeListener() {
            @Override
            public void onChanged(String goal, String unit) {
                user.setWieghtGoal("" + goal);
                // An empty unit from the popup is stored as "0". refreshUser then saves the goal
                // and redraws the goal text.
                user.setWeightGoalUnit((unit.equals("") ? "0" : unit));
                refreshUser(user);
            }
        });
        showPopup(recyclerView, setWeightPopupWindow_body, Gravity.BOTTOM);
    }

    /**
     * Builds the four coloured bands low, standard, high and very high from five ascending kg
     * boundaries. Without at least 5 entries in floats the list stays empty. str needs at least 4.
     */
    private List<ScheduleViewBean> ScheduleViewBeans(float[] floats, int weightunit, String str[]) {
        // Band i runs from floats[i] to floats[i+1]. Each end is passed both as a display-unit
        // string with one decimal and as the raw kg value.
        List<ScheduleViewBean> scheduleViewBeanList = new ArrayList<>();
        if (floats == null || floats.length < 5) {
            return scheduleViewBeanList;
        }
        //低
        scheduleViewBeanList.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_one), str[0],
                AllUnitUtils.getWeightKgToOther(weightunit, "" + floats[0], 1), floats[0],
                AllUnitUtils.getWeightKgToOther(weightunit, "" + floats[1], 1), floats[1]));
        //标准
        scheduleViewBeanList.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_two), str[1],
                AllUnitUtils.getWeightKgToOther(weightunit, "" + floats[1], 1), floats[1],
                AllUnitUtils.getWeightKgToOther(weightunit, "" + floats[2], 1), floats[2]));
        //高
        scheduleViewBeanList.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_three), str[2],
                AllUnitUtils.getWeightKgToOther(weightunit, "" + floats[2], 1), floats[2],
                AllUnitUtils.getWeightKgToOther(weightunit, "" + floats[3], 1), floats[3]));
        //很高
        scheduleViewBeanList.add(new ScheduleViewBean(getContext().getResources().getColor(R.color.user_data_weight_four), str[3],
                AllUnitUtils.getWeightKgToOther(weightunit, "" + floats[3], 1), floats[3],
                AllUnitUtils.getWeightKgToOther(weightunit, "" + floats[4], 1), floats[4]));
        return scheduleViewBeanList;
    }

    public void refreshWeight(String weightBig, String unit) {
        if (test_weight == null) return;
        // Uses the same length rule for the text size as setOneHistory.
        if (weightBig.length() >= 5) {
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
        test_weight.setText(weightBig);
        test_weightunit.setText(unit);
        //实时数据的单位与当前设置不一致时，更新设置的单位
        if (UnitUtil.weightUnitToInt(unit) != weightunit) {
            SPBroadCastBodyFat.getInstance().setWeightUnit(UnitUtil.weightUnitToInt(unit));
            weightunit = UnitUtil.weightUnitToInt(unit);
            user.setWeightUnit(UnitUtil.weightUnitToInt(unit) + "");
            refreshUserUnit(user);
        }

    }

    public void refreshBleTatus(String str) {
        if (test_status == null) return;
        test_status.setText(str);
    }

    public void setRefreshtatusAnima(boolean istart) {
        if (test_status == null) return;
        if (istart) {
            test_status.startAnim();
        } else {
            test_status.stopAnim();
        }
    }

    public void startTestAnima() {
        if (animation == null || progress_view == null) return;
        // A start is ignored while the rotation already runs, so repeated calls do not restart it.
        if (isstartAnima == false) {
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_3);
            isstartAnima = true;
            progress_view.startAnimation(animation);
        }
    }

    public void connectSuccess() {
        if (progress_view != null) {
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_1);
        }
    }

    public void disconnect() {
        if (progress_view != null) {
            progress_view.setImageResource(R.mipmap.body_fat_out_circle_2);
        }
    }

    public void stopTestAnima() {
        if (animation == null || progress_view == null) return;
        // The flag is cleared and the rotation removed even if no animation was running, then the
        // image returns to the one connectSuccess uses.
        if (isstartAnima == true) {
            isstartAnima = false;
        }
        progress_view.clearAnimation();
        progress_view.setImageResource(R.mipmap.body_fat_out_circle_1);
    }

    public void setTest_statusOnclick(View.OnClickListener clickListener) {
        // Must run after findView has bound test_status, because there is no null check here.
        test_status.setOnClickListener(clickListener);
    }

    public void tosaveData(BodyFatRecord bodyFatRecord) {
        // Without a valid height the reading is rejected with a toast and a failure status, and
        // nothing is stored.
        if (user.getHeight() == null || user.getHeight().isEmpty() || user.getHeight().equals("0.0") || user.getHeight().equals("0")) {
            T.showShort(getContext(), getString(R.string.broad_body_fat_test_fail_tip));
            test_status.setText(getResources().getString(R.string.broad_body_fat_scale_measurement_failed_tips));
            return;
        }

        //保存自己的数据
        BodyFatRecord bodyFatRecord1 = todealwithData(bodyFatRecord);

        DBHelper.getBodyFat().addBabyData(bodyFatRecord1);

        testModel.getNewTwoData();

        testModel.uploadRecord(user, bodyFatRecord1);

        UserDataHelper.getInstance().saveUserBodyFat(bodyFatRecord1, user);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));

        shareThird(bodyFatRecord1);
    }

    /**
     * Fills in the derived fields on the given record and returns it; the algorithm step may
     * return a different record object. weightKg is taken from the incoming weight once and used
     * for every mass below.
     */
    private BodyFatRecord todealwithData(BodyFatRecord bodyFatRecord) {
        int unit = bodyFatRecord.getWeightUnit();
        float weightKg = UnitUtil.getKg(bodyFatRecord.getWeight(), unit);
        float kgWithoutFat;
        float weightControl;
        // The record's weight point is passed as the third KgtoOther argument for every stored
        // value, in the same slot where setgoal passes 1.
        int unit_save = bodyFatRecord.getWeightPoint();
        bodyFatRecord.setDataMode(user.getModeType() == null ? 0 : user.getModeType());
        bodyFatRecord.setDataFrom(5);
        bodyFatRecord.setDeviceId(SPBroadCastBodyFat
                .getInstance().getDeviceeId());
        bodyFatRecord.setSubUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        bodyFatRecord.setAppUserId(user.getAppUserId());
        bodyFatRecord.setIsofflineRecord(0);
        // The save time becomes createTime, which later serves as recordId and as the Fitbit date
        // and time.
        bodyFatRecord.setCreateTime(System.currentTimeMillis());
        bodyFatRecord
                .setBodyFatId(-1L);
        bodyFatRecord.setBmi(HealthyStatusUtil.getBMI(user.getHeight(),
                user.getHeightUnit(), bodyFatRecord.getWeight(), unit));
        float StandardsWeight = HealthyStatusUtil
                .getStandardsWeight_kg(user.getSex(),
                        user.getHeight(), user.getHeightUnit());
        bodyFatRecord.setStandardWeight(UnitUtil.KgtoOther(StandardsWeight, unit, unit_save));

        weightControl = HealthyStatusUtil.getWeightContol(
                user.getSex(), user.getHeight(), user.getHeightUnit(),
                weightKg, unit);

        String WeightControl = UnitUtil.KgtoOther(
                weightControl, unit, unit_save);

        // Any value containing '-' is rebuilt with every '-' removed and a single leading '-', so
        // a negative result always reads "-x".
        if (WeightControl.contains("-")) {
            WeightControl = "-" + WeightControl.replace("-", "");
        }
        bodyFatRecord
                .setWeightControl(WeightControl);
        bodyFatRecord.setFatLevel(HealthyStatusUtil.ObesitylevelsStatus(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit(),
                HealthyStatusUtil.getStandardsWeight_kg(user.getSex(), user.getHeight(), user.getHeightUnit())));

        // Body values are recalculated only when the record carries a non-zero algorithm code and
        // an adc value. Height is converted to cm first, and a failure keeps the record as filled
        // in so far.
        if (bodyFatRecord.getDeviceAlgorithm() != null && bodyFatRecord.getAdc() != null && Integer.parseInt(bodyFatRecord.getDeviceAlgorithm()) != 0) {
            try {
                bodyFatRecord = ArithmeticUtils.getInstance().getBodyFat(bodyFatRecord, Integer.valueOf(bodyFatRecord.getDeviceAlgorithm()), user.getSex(), UnitUtil.SynHeightUnit(user.getHeightUnit(), "cm", user.getHeight()),
                        UnitUtil.getKg(bodyFatRecord.getWeight(), bodyFatRecord.getWeightUnit()), Tools.getAge(user.getBirthday()), bodyFatRecord.getAdc().intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Fat-free mass comes from body fat and weight, and fat mass is the rest: if fat-free mass
        // comes out at 60 kg for 75 kg, fat mass is 15 kg before conversion. A null or zero body
        // fat stores "0" for both.
        if (bodyFatRecord.getBfr() != null && bodyFatRecord.getBfr() != 0) {
            kgWithoutFat = HealthyStatusUtil.getWeightWithout(bodyFatRecord.getBfr(), weightKg);
            bodyFatRecord.setWeightWithoutFat(UnitUtil.KgtoOther(kgWithoutFat, unit, unit_save));
            bodyFatRecord.setFatMass(UnitUtil.KgtoOther(weightKg - kgWithoutFat, unit, unit_save));
        } else {
            bodyFatRecord.setFatMass("0");
            bodyFatRecord.setWeightWithoutFat("0");
        }
        // Muscle and protein mass are derived the same way from rom and pp, and each is "0" when
        // its input is null or zero.
        if (bodyFatRecord.getRom() != null && bodyFatRecord.getRom() != 0) {
            bodyFatRecord.setMusleMass(UnitUtil.KgtoOther(
                    HealthyStatusUtil.getmusclemass(weightKg,
                            bodyFatRecord.getRom()), unit, unit_save));
        } else {
            bodyFatRecord.setMusleMass("0");
        }
        if (bodyFatRecord.getPp() != null && bodyFatRecord.getPp() != 0) {
            bodyFatRecord.setProteinMass(UnitUtil.KgtoOther(HealthyStatusUtil.getproteinmass(weightKg, bodyFatRecord.getPp()), unit, unit_save));
        } else {
            bodyFatRecord.setProteinMass("0");
        }
        return bodyFatRecord;
    }

    private void shareThird(BodyFatRecord bodyFatRecord1) {
        // Enablement is checked per sub-user and device. Google Fit receives the kg weight stamped
        // with the current time, not the record's createTime.
        if (SPThird.getInstance().IsOpenHealthkit(user.getSubUserId(), SPBroadCastBodyFat.getInstance().getDeviceeId())) {
            GoogleFitUtil.getInstance().addWeightData(getActivity(), UnitUtil.getKg(bodyFatRecord1.getWeight(), bodyFatRecord1.getWeightUnit()), System.currentTimeMillis());
        }
        if (SPThird.getInstance().IsOpenFitBit(user.getSubUserId(), SPBroadCastBodyFat.getInstance().getDeviceeId())) {
            // The Fitbit token is parsed from stored JSON; without a token nothing is sent to
            // Fitbit.
            FitbitToken token = JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class);
            if (token == null) {
                return;
            }
            FitbitUtils.logData(Tools.longtoDate(bodyFatRecord1.getCreateTime()), Tools.longtotime_1(bodyFatRecord1.getCreateTime())
                    , "" + UnitUtil.getKg(bodyFatRecord1.getWeight(), bodyFatRecord1.getWeightUnit()), bodyFatRecord1.getBfr(), token);
        }
    }

    public void refreRecordUi() {
        // Refreshes the cached unit before the reload, so refreshWeight compares against the
        // current preference.
        weightunit = SPBroadCastBodyFat.getInstance().getWeightUnit();
        if (testModel != null) {
            testModel.getNewTwoData();
        }
    }

    /**
     * Kilograms of the shown record, or 0 when none.
     */
    public float getLastWeight() {
        return lastWeight;
    }

    public User getUser() {
        return user;
    }

    /**
     * createTime of the shown record, or -1 when none is shown.
     */
    public long getRecordId() {
        return recordId;
    }

    /**
     * This BaseModel callback does nothing here.
     */
    @Override
    public void downDataSuccess() {
    }

}
