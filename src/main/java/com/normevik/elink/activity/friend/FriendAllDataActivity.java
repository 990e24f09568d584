/*
 * Shows the latest health measurements for one friend account (an app user id plus a sub-user id)
 * as a list of cards built from the local database, and keeps that list current from the server
 * through the UserDataHelper singleton. initData reads the ids and profile from the launching
 * Intent, registers onRefreshUI, starts loading the friend's user list and calls initListData.
 * Taps on cards open per-type detail screens, the avatar opens a user picker that switches the
 * shown account, and the name opens a remark editor. Downloads report back through onRefreshUI,
 * which either rebuilds the list or chains further history pages through the handler and the page
 * counter i.
 */
package com.normevik.elink.activity.friend;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.UserBodyfatDataActivity;
import com.normevik.elink.activity.data.UserDataBloodOxygenDataActivity;
import com.normevik.elink.activity.data.UserGluDataActivity;
import com.normevik.elink.activity.data.UserHeartRateDataActivity;
import com.normevik.elink.activity.data.UserHeightDataActivity;
import com.normevik.elink.activity.data.UserSleepDataActivity;
import com.normevik.elink.activity.data.UserSphyDataActivity;
import com.normevik.elink.activity.data.UserSportDataActivity;
import com.normevik.elink.activity.data.UserStepCountDataActivity;
import com.normevik.elink.activity.data.UserWeightDataActivity;
import com.normevik.elink.activity.friend.Adapter.FriendUserListAdapter;
import com.normevik.elink.activity.friend.Dialog.FriendUserListDialog;
import com.normevik.elink.activity.main.adapter.UserDataAdapter;
import com.normevik.elink.bean.UserMeasuringDataBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataBloodOxygen;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.bean.UserDataGlu;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.sphygmometer.ble.SphyUnitUtil;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for cards, clicks, the user-list dialog, the user-list adapter
 * and pull-to-refresh; note that onItemClick (cards, by position) and OnItemClick (user picker, by
 * FriendList) are different callbacks.
 */
public class FriendAllDataActivity extends AppBaseActivity implements UserDataAdapter.OnItemClickListener, View.OnClickListener, FriendUserListDialog.OnRefreshListener, FriendUserListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_name, tv_account, tv_no_data;
    private RoundBgTextView roundBgTextView;
    private ImageView iv_close;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout sw_refresh;
    private UserDataAdapter mAdapter;
    private List<UserMeasuringDataBean> mList;
    private LoadingIosDialogFragment mDialogFragment;


    private ImageView iv_arrow_next;

    /**
     * The three codes below are only used as Message.what values on mHandler, so they just need to
     * differ from each other.
     */
    private int TIMEOUT = 400;
    private int TIMEOUT_MANUAL = 402;
    private int RequestOldHistory = 401;
    private FriendUserListDialog friendUserListDialog;
    private List<FriendList> friendLists;
    /**
     * Id of the friendship record itself, used only to save a remark name; the data shown is
     * selected by friendAppId and friendSubUserId instead.
     */
    private long friendId;
    /**
     * 是否本人
     */
    private int mainFlag;
    private String nickName;
    private String photo;
    private int sex;
    private int age;
    /**
     * Created lazily and shared by the remark request and the friend-list request.
     */
    private AddfrienHttpUtils addfrienHttpUtils;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_all_data;
    }

    /**
     * These two ids select whose data is read and downloaded; OnItemClick replaces them when
     * another user is picked.
     */
    private long friendAppId;
    private long friendSubUserId;

    @Override
    protected void initView() {
        iv_arrow_next = findViewById(R.id.iv_arrow_next);
        tv_name = findViewById(R.id.tv_name);
        tv_account = findViewById(R.id.tv_account);
        tv_no_data = findViewById(R.id.tv_no_data);
        roundBgTextView = findViewById(R.id.roundBgTextView);
        recyclerView = findViewById(R.id.recyclerView);
        iv_close = findViewById(R.id.close);
        sw_refresh = findViewById(R.id.sw_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        iv_close.setOnClickListener(this);
        iv_arrow_next.setOnClickListener(this);
        roundBgTextView.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        // Pull-to-refresh calls onRefresh on this activity.
        sw_refresh.setOnRefreshListener(this);
    }

    @Override
    protected void initListener() {
    }


    @Override
    protected void initData() {
        // Set before the first initListData so that an empty local database triggers one blocking
        // download.
        isRefresh = true;
        // Registered before any download starts, so the results of the requests made below reach
        // this activity; finish clears it again.
        UserDataHelper.getInstance().setOnRefreshUI(onRefreshUI);
        friendAppId = getIntent().getLongExtra(FriendConfig.ACTIVITY_APPID, 0);
        friendSubUserId = getIntent().getLongExtra(FriendConfig.ACTIVITY_SUDID, 0);
        friendId = getIntent().getLongExtra(FriendConfig.ACTIVITY_FRIENDID, 0);
        mainFlag = getIntent().getIntExtra(FriendConfig.ACTIVITY_MAINUSER, 0);
        photo = getIntent().getStringExtra(FriendConfig.ACTIVITY_PHOTO);
        nickName = getIntent().getStringExtra(FriendConfig.ACTIVITY_NICKNAME);
        // Missing extras fall back to ids of 0, age 20 and sex 1; age and sex only feed the
        // avatar.
        age = getIntent().getIntExtra(FriendConfig.ACTIVITY_AGE, 20);
        sex = getIntent().getIntExtra(FriendConfig.ACTIVITY_SEX, 1);
        // Asynchronous; the list is only needed later, when the avatar dialog opens.
        getFriendUserList();

        mList = new ArrayList<>();
        tv_name.setText(nickName);
        // The label from resources followed by the numeric app id, e.g. a label and id 12345 give
        // "label:12345"; Locale.US keeps the digits ASCII.
        tv_account.setText(String.format(Locale.US, "%s:%d", getResources().getString(R.string.friend_friend_id), friendAppId));
        AvatarUtils.showAvatar(this, roundBgTextView, 40, photo, sex, age);
        // Only when the flag is 1 can the detail screen be reached through the arrow.
        if (mainFlag == 1) {
            iv_arrow_next.setVisibility(View.VISIBLE);
        } else {
            iv_arrow_next.setVisibility(View.GONE);
        }
        initListData(friendAppId, friendSubUserId);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            finish();
        } else if (view.getId() == R.id.iv_arrow_next) {
            Intent intent = new Intent(FriendAllDataActivity.this, FriendDetailActivity.class);
            intent.putExtra(FriendConfig.ACTIVITY_APPID, friendAppId);
            intent.putExtra(FriendConfig.ACTIVITY_SUDID, friendSubUserId);
            // The request code lets onActivityResult tell when the detail screen reports that the
            // friend was removed.
            startActivityForResult(intent, FriendConfig.ACTIVITY_DELFRIEND);
        } else if (view.getId() == R.id.roundBgTextView) {
            // One dialog instance is reused; setAppid is called every time so it sees the current
            // ids and the latest friendLists, which may have been reloaded since it was built.
            if (friendUserListDialog == null) {
                friendUserListDialog = new FriendUserListDialog(friendAppId, friendSubUserId, friendLists, FriendAllDataActivity.this, this);
            }
            friendUserListDialog.setAppid(friendAppId, friendSubUserId, friendLists);
            friendUserListDialog.show(getSupportFragmentManager());

        } else if (view.getId() == R.id.tv_name) {//备注
            // Opens an input dialog prefilled with the current name; the listener below validates
            // and saves the new remark.
            MoveDataDialogFragment.newInstance()
                    .setTitle(getResources().getString(R.string.friend_add_friend_remark),null)
                    .setContent(nickName, "", 1)
                    .setCancel("", 0)
                    .setOk("", 0)
                    .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                        @Override
                        public void tvSucceedListener(View dialogView, String data) {
                            // Length is checked before emptiness; either failure shows a toast and
                            // sends no request.
                            if (data.length() > 32) {
                                T.showShort(FriendAllDataActivity.this,getResources().getString(R.string.ed_input_out,getResources().getString(R.string.friend_add_friend_remark),"32"));
                                return;
                            }
                            if (data.isEmpty()) {
                                T.showShort(FriendAllDataActivity.this, getResources().getString(R.string.friend_input_remark_placeholder));
                                return;
                            }
                            // Loading is shown before the request and dismissed in both the
                            // success and the failure callback.
                            showLoading();
                            if (addfrienHttpUtils == null) {
                                addfrienHttpUtils = new AddfrienHttpUtils();
                            }
                            // Saves the remark against friendId for the logged-in user, with the
                            // token from SP.
                            addfrienHttpUtils.remarkNickName(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), friendId, data, new AddfrienHttpUtils.OnPostCallbackListener() {

                                @Override
                                public void onSuccess(BaseHttpBean bean) {
                                    if (bean.getCode() == 200) {
                                        // Local state is only changed on code 200; any other code
                                        // goes to the shared HTTP code handler.
                                        nickName = data;
                                        // Tells the screen that launched this one to refresh its
                                        // friend list when this screen closes.
                                        setResult(FriendConfig.ACTIVITY_REFRESH);
                                        getFriendUserList();
                                        tv_name.setText(nickName);
                                    } else {
                                        HttpCodeIm.getInstance().onCode(bean.getCode());
                                    }
                                    dismissLoading();
                                }

                                @Override
                                public void onFailed() {
                                    dismissLoading();
                                }

                            });
                        }
                    })
                    .show(getSupportFragmentManager());

        }
    }


    @Override
    public void onItemClick(int position) {
        // Cards with an empty data string have no detail to show, so the tap is ignored.
        UserMeasuringDataBean measuring = mList.get(position);
        if (TextUtils.isEmpty(measuring.getData())) {
            return;
        }
        Intent intent = null;
        switch (measuring.getType()) {
            case 1:
                intent = new Intent(mContext, UserSphyDataActivity.class);
                break;
            case 2:
                intent = new Intent(mContext, UserHeartRateDataActivity.class);
                break;
            case 8:
                intent = new Intent(mContext, UserStepCountDataActivity.class);
                break;
            case 7:
                intent = new Intent(mContext, UserWeightDataActivity.class);
                break;
            case 10:
                intent = new Intent(mContext, UserSportDataActivity.class);
                break;
            case 5:
                intent = new Intent(mContext, UserSleepDataActivity.class);
                break;
            case 9:
                intent = new Intent(mContext, UserBodyfatDataActivity.class);
                break;
            case 6:
                intent = new Intent(mContext, UserHeightDataActivity.class);
                break;
            case 4:
                intent = new Intent(mContext, UserGluDataActivity.class);
                break;
            case 11:
                intent = new Intent(mContext, UserDataBloodOxygenDataActivity.class);
                break;
        }
        // Detail screens read which account to show from these three extras.
        if (intent != null) {
            intent.putExtra("appUserId",friendAppId);
            intent.putExtra("subUserId",friendSubUserId);
            intent.putExtra("subUserName",nickName);
            startActivity(intent);
        }
    }

    @Override
    public void OnItemClick(FriendList friendList) {
        // Closes the picker first, then copies the picked user's ids, flag, name and photo into
        // the fields that the rest of the activity reads.
        friendUserListDialog.dismiss();
        friendAppId = friendList.getAppUserId();
        friendSubUserId = friendList.getSubUserId();
        friendId=friendList.getId();
        mainFlag = friendList.getUserFlag();
        nickName = friendList.getRemarkName();
        photo = friendList.getSubUserPhoto();
        tv_name.setText(nickName);
        // Set before initListData so that a new user with no local data triggers one server download.
        isRefresh = true;
        initListData(friendAppId, friendSubUserId);

        try {
            // Age is computed from the birthday string; any exception here only leaves the avatar
            // as it was, while the rest of the switch still runs.
            AvatarUtils.showAvatar(this, roundBgTextView, 40, photo, friendList.getSubUserSex(), TimeUtils.getAge(friendList.getSubUserBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same rule as in initData: the arrow to the detail screen is shown only for a flag of 1.
        if (mainFlag == 1) {
            iv_arrow_next.setVisibility(View.VISIBLE);
        } else {
            iv_arrow_next.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshUser() {
        // The user-list dialog asks for a fresh list; the result lands in friendLists and is
        // pushed into the dialog.
        getFriendUserList();
    }

    /**
     * Time of the last pull-to-refresh that actually reloaded; 0 lets the first pull reload.
     */
    private long refreshTime = 0;

    @Override
    public void onRefresh() {
        // Reloads at most once per 10 * 60 * 1000 = 600000 ms; a second pull 5 minutes after the
        // first only spins the indicator.
        if (System.currentTimeMillis() - refreshTime >= 10 * 60 * 1000) {
            refreshTime = System.currentTimeMillis();
            initListData(friendAppId, friendSubUserId);
        }
        // The spinner is always stopped after 3000 ms even if nothing was reloaded; a non-empty
        // initListData stops it sooner and cancels this message.
        mHandler.removeMessages(TIMEOUT_MANUAL);
        mHandler.sendEmptyMessageDelayed(TIMEOUT_MANUAL, 3000);
    }

    //本地无数据时是否从服务器拉取
    private boolean isRefresh = false;

    /**
     * Builds the list from the local database for one user, newest record first for each data type.
     * The last parameter is the sub-user id, not the field friendId. Each card carries a type
     * code (1 to 11) that onItemClick maps to a detail screen; type 3 (temperature) has no case
     * there, so tapping it does nothing. The home screen's data page builds the main member's the
     * same way.
     */
    public static List<UserMeasuringDataBean> getListData(Context mContext, long friendAppId, long friendId) {
        List<UserMeasuringDataBean> mList = new ArrayList<>();
        // Weight asks for 7 records and hands the whole list to the card, while the other types
        // ask for 1 and show only that record.
        List<UserDataWeight> userWeightdata = UserDataHelper.getInstance().getUserWeightdata(friendAppId, friendId, 7);
        if (null != userWeightdata && userWeightdata.size() > 0) {
            mList.add(new UserMeasuringDataBean(mContext.getString(R.string.data_weight_title), BabyUnitUtils.getWeightUnitStr(userWeightdata.get(0).getWeightUnit()), TimeUtil.getDateDefaultMD(userWeightdata.get(0).getUploadTime()), userWeightdata.get(0).getWeight(), R.drawable.data_weight_ic_on, 7, userWeightdata));
        }
        // The body-fat card shows the BMI value with no unit string.
        List userUserDataBodyindex = UserDataHelper.getInstance().getUserUserDataBodyindex(friendAppId, friendId, 1);
        if (null != userUserDataBodyindex && userUserDataBodyindex.size() > 0) {
            mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.user_data_bodyfat_item_title), "", TimeUtil.getDateDefaultMD(((UserDataBodyindex) userUserDataBodyindex.get(0)).getUploadTime()), ((UserDataBodyindex) userUserDataBodyindex.get(0)).getBmi() + "", R.drawable.data_body_index_ic_on, 9, ((UserDataBodyindex) userUserDataBodyindex.get(0))));
        }
        List userHearRate = UserDataHelper.getInstance().getUserHearRate(friendAppId, friendId, 1);
        if (null != userHearRate && userHearRate.size() > 0) {
            mList.add(new UserMeasuringDataBean(mContext.getString(R.string.heart_rate_result), mContext.getString(R.string.bpm), TimeUtil.getDateDefaultMD(((UserDataHeartRate) userHearRate.get(0)).getUploadTime()), ((UserDataHeartRate) userHearRate.get(0)).getHrValue() + "", R.drawable.data_hr_ic_on, R.drawable.date_heartrate_icon, 2));
        }

        List<UserDataBPM> userBPM = UserDataHelper.getInstance().getUserBPM(friendAppId, friendId, 1);
        if (null != userBPM && userBPM.size() > 0) {
            UserDataBPM userDataBPM = userBPM.get(0);
            String date = TimeUtil.getDateDefaultMD(userDataBPM.getUploadTime());
            // A null blood-pressure unit is treated as 0 before converting it to a unit label.
            UserMeasuringDataBean dataBeanData = new UserMeasuringDataBean(mContext.getString(R.string.data_blood_pressure_title), SphyUnitUtil.getBloodPressureUnitStr(userDataBPM.getBpUnit() == null ? 0 : userDataBPM.getBpUnit()), date, userDataBPM.getSbp() + "/" + userDataBPM.getDbp(), R.drawable.data_blood_pressure_ic_on, R.drawable.date_bloodpressure_icon, 1);
            mList.add(dataBeanData);
        }

        List<UserDataHeight> userHeight = UserDataHelper.getInstance().getUserHeight(friendAppId, friendId, 1);
        if (null != userHeight && userHeight.size() > 0) {
            UserDataHeight userDataHeight = userHeight.get(0);
            String date = TimeUtil.getDateDefaultMD(userDataHeight.getUploadTime());
            String heightUnit = HeightMeterUtil.getInstance().getHeightUnitStr(userDataHeight.getHeightUnit());
            UserMeasuringDataBean dataBeanData = new UserMeasuringDataBean(mContext.getString(R.string.height), heightUnit, date, userDataHeight.getHeight(), R.drawable.data_height_ic_on, R.drawable.date_height_icon, 6);
            mList.add(dataBeanData);
        }

        List<UserDataTemp> userTemp = UserDataHelper.getInstance().getUserTemp(friendAppId, friendId, 1);
        if (null != userTemp && userTemp.size() > 0) {
            String date = TimeUtil.getDateDefaultMD(userTemp.get(0).getUploadTime());
            String tempUnit = TempGunUtil.getUnitString(userTemp.get(0).getTemperatureUnit());
            mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_body_temperature_title), tempUnit, date, userTemp.get(0).getTemperatureValue(), R.drawable.data_temperature_ic_on, R.drawable.date_bodytemperature_icon, 3));
        }

        List<WatchRecord> userSport = UserDataHelper.getInstance().getUserSport(friendAppId, friendId, 1);
        // The sport card is only added when exactly one record comes back.
        if (null != userSport && userSport.size() == 1) {
            String date = TimeUtil.getDate(userSport.get(0).getUploadTime(), "MM-dd");
            try {
                mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.frame_data_sport_record), "", date, "   ", R.drawable.data_list_motion_ic_on, 10, userSport.get(0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List userStep = UserDataHelper.getInstance().getUserStep(friendAppId, friendId, 7);
        if (null != userStep && userStep.size() > 0) {
            String date = TimeUtil.getDate(((WatchRecord) userStep.get(0)).getUploadTime(), "MM-dd");
            // A null step count is shown as "0" instead of "null".
            UserMeasuringDataBean userMeasuringDataBean = new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_steps_title), "", date, ((WatchRecord) userStep.get(0)).getStepNumber() == null ? "0" : ((WatchRecord) userStep.get(0)).getStepNumber() + "", R.drawable.data_sport_ic_on, 8, userStep);
            mList.add(userMeasuringDataBean);
        }

        SleepRecord sleepRecord = DBHelper.getSleep().getSleepRecord(friendAppId, friendId);
        if (null != sleepRecord) {
            String date = TimeUtil.getDate(sleepRecord.getUploadTime(), "MM-dd");
            // Light, heavy and awake durations are summed with nulls counted as 0, then formatted
            // by TimeUtil.getSportTime.
            String sportTime = TimeUtil.getSportTime((sleepRecord.getSleepLight() == null ? 0 : sleepRecord.getSleepLight()) + (sleepRecord.getSleepHeavy() == null ? 0 : sleepRecord.getSleepHeavy()) + (sleepRecord.getSleepUp() == null ? 0 : sleepRecord.getSleepUp()));
            String[] split = sportTime.split(":");
            // The formatted time is split on ":" and read as hours and minutes, e.g. "7:30" gives
            // 7 + 30 / 60 = 7.5, shown as "7.5".
            float time = Integer.parseInt(split[0]) + (Integer.parseInt(split[1]) / 60.0f);
            String timeg = String.format(Locale.US, "%.1f", time);
            mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_sleep_title), mContext.getResources().getString(R.string.user_data_hour), date, timeg, R.drawable.data_sleep_ic_on, R.drawable.date_sleep_icon, 5));
        }

        List userGlu = UserDataHelper.getInstance().getUserGlu(friendAppId, friendId, 1);
        if (null != userGlu && userGlu.size() > 0) {
            String date = TimeUtil.getDateDefaultMD(((UserDataGlu) userGlu.get(0)).getUploadTime());
            String glu = BloodUnit.unitToString(((UserDataGlu) userGlu.get(0)).getBsUnit());
            mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_blood_sugar_title), glu, date, ((UserDataGlu) userGlu.get(0)).getBsValue() + "", R.drawable.data_blood_sugar_ic_on, R.drawable.date_bloodsugar_icon, 4));
        }

        List<UserDataBloodOxygen> userDataBloodOxygenList = UserDataHelper.getInstance().getUserDataBloodOxygenList(friendAppId, friendId, 1);
        if (userDataBloodOxygenList.size() > 0) {
            UserDataBloodOxygen userDataBloodOxygen = userDataBloodOxygenList.get(0);
            if (userDataBloodOxygen != null) {
                // Blood oxygen takes its date from the stamp field and formats it as "MM/dd",
                // unlike the other cards.
                String date = TimeUtil.getDate(userDataBloodOxygen.getStamp(), "MM/dd");
                String glu = "SpO2(%)";
                mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.frame_data_center_oximeter_title), glu, date, userDataBloodOxygen.getSpo2() + "", R.drawable.oximeter_spo2_icon2, R.drawable.date_oximeter_icon, 11));
            }
        }
        return mList;
    }

    private void initListData(long friendAppId, long friendId) {
        // mList is the list held by the adapter, so it is cleared and refilled in place rather
        // than replaced.
        mList.clear();
        mList.addAll(getListData(mContext, friendAppId, friendId));
        if (mList.size() != 0) {
            // Local data exists, so the list is shown at once and a background paged download (the
            // non-blocking type) refreshes it.
            downUserData(BroadcastConfig.LAZY_LOADING_REFRESH);
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            // The adapter is created on the first non-empty load; later loads only notify it of
            // the change.
            if (null == mAdapter) {
                mAdapter = new UserDataAdapter(mContext, mList, 1, this);
                recyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // Stops the pull-to-refresh spinner and cancels its 3000 ms fallback message.
            sw_refresh.setRefreshing(false);
            mHandler.removeMessages(TIMEOUT_MANUAL);
        } else {
            // With no local data, a blocking download runs only while isRefresh is set;
            // downUserData clears it, so an empty result after that download shows the empty view
            // instead of downloading again.
            if (isRefresh)
                downUserData(BroadcastConfig.REFRESH_NOW);
            tv_no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private UserDataHelper.OnRefreshUI onRefreshUI = new UserDataHelper.OnRefreshUI() {
        @Override
        public void onRefresh(int type) {
            // A finished blocking download rebuilds the list from the database, cancels the 5500
            // ms timeout and hides the loading dialog.
            if (type == BroadcastConfig.REFRESH_NOW) {
                initListData(friendAppId, friendSubUserId);
                mHandler.removeMessages(TIMEOUT);
                dismissLoading();
            } else {
                // Other types continue paging while i is at most 2, each delay growing with i: if
                // each page reports back this way, page 2 is requested 2500 ms after page 1 and
                // page 3 5000 ms after page 2, and then the chain stops.
                if (i <= 2) {
                    mHandler.sendEmptyMessageDelayed(RequestOldHistory, i * 2500);
                }
            }
        }
    };


    private void getFriendUserList() {
        if (addfrienHttpUtils == null) {
            addfrienHttpUtils = new AddfrienHttpUtils();
        }
        // Asks for page 1 with up to 500 entries of users under friendAppId.
        addfrienHttpUtils.friendUserList(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), friendAppId, 1, 500, new AddfrienHttpUtils.OnFriendListListener() {
            @Override
            public void onSuccess(FriendListBean bean) {
                if (bean.getCode() == 200) {
                    // On success friendLists is replaced and pushed into the dialog if it already
                    // exists; a failure leaves the previous list unchanged.
                    friendLists = bean.getData().getList();
                    if (friendUserListDialog != null) {
                        friendUserListDialog.setAppid(friendAppId, friendSubUserId, friendLists);
                    }
                } else {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                }

            }

            @Override
            public void onFailed() {
            }
        });
    }


    /**
     * REFRESH_NOW is the blocking full download: it shows loading, arms a 5500 ms TIMEOUT and asks
     * for page 1 with size 120. Clearing isRefresh means an empty local result after the download
     * will not trigger another download. Any other type resets the page counter to 1 and fetches
     * page 1 with size 20 * 60 = 1200, the same size as the later pages, which starts the paging
     * chain in onRefreshUI.
     */
    public void downUserData(int type) {
        if (type == BroadcastConfig.REFRESH_NOW) {
            showLoading();
            isRefresh = false;
            mHandler.removeMessages(TIMEOUT);
            mHandler.sendEmptyMessageDelayed(TIMEOUT, 5500);
            UserDataHelper.getInstance().getUserAllData(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(), 0l, friendAppId, friendSubUserId, 1, 120, type);
        } else {
            // Restarts the paging chain from page 1, so a new lazy download does not continue from
            // an older page count.
            i = 1;
            UserDataHelper.getInstance().getUserAllData(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(), 0l, friendAppId, friendSubUserId, i, 20 * 60, type);
        }
    }

    /**
     * One loading fragment is created and then reused for every later show.
     */
    private void showLoading() {
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Page number of the current lazy history download; downUserData sets it to 1 and each
     * RequestOldHistory message advances it by one.
     */
    private int i = 1;

    @Override
    protected void uiHandlerMessage(Message msg) {
        // The blocking download did not report back within 5500 ms: the spinner and loading dialog
        // are cleared and a time-out toast is shown.
        if (msg.what == TIMEOUT) {
            sw_refresh.setRefreshing(false);
            dismissLoading();
            T.show(FriendAllDataActivity.this, getResources().getString(R.string.friend_friend_time_out), Toast.LENGTH_SHORT);
        } else if (msg.what == RequestOldHistory) {
            // Advances the page before the request, so the first message fetches page 2, with the
            // same size of 20 * 60 = 1200 as page 1 of the chain.
            i++;
            UserDataHelper.getInstance().getUserAllData(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(), 0l, friendAppId, friendSubUserId, i, 20 * 60, BroadcastConfig.LAZY_LOADING_REFRESH);
        } else if (msg.what == TIMEOUT_MANUAL) {
            sw_refresh.setRefreshing(false);
        }
    }

    /**
     * 解绑返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when the detail screen returns its delete result does this screen pass a refresh
        // result up and close itself.
        if (requestCode == FriendConfig.ACTIVITY_DELFRIEND) {
            if (resultCode == FriendConfig.ACTIVITY_DELFRIEND) {
                setResult(FriendConfig.ACTIVITY_REFRESH);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Drops pending timeout and paging messages so they do not run or send requests after the
        // screen closes.
        mHandler.removeMessages(TIMEOUT);
        mHandler.removeMessages(RequestOldHistory);
        // Unregisters the callback from the UserDataHelper singleton so later download results no
        // longer call into this activity.
        UserDataHelper.getInstance().setOnRefreshUI(null);
        super.finish();
    }
}
