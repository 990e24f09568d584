/*
 * Shows forehead readings for one sub-user: a board view fed by local broadcasts, the user's
 * avatar and nickname, and an alert toggle stored through SPTempGun. initData reads the sub-user
 * id, registers TempHomeReceiver and loads the user through DBHelper; onDestroyView unregisters
 * the receiver. The receiver draws TEMP_DATA_BROADCAST readings only when TEMP_TYPE is 1, and on
 * TEMP_ALERT_ENABLE it redraws the alert icon. Other code can push state in through the public
 * methods refreshAvatarName, connectStatus, setErrorText and setDrawEvaluate.
 */
package com.normevik.moduleforeheadthermometer.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.TempGunAppBaseFragment;
import com.normevik.moduleforeheadthermometer.util.SPTempGun;
import com.normevik.moduleforeheadthermometer.view.TempGunBoardView;

public class TempGunTopOneFragment extends TempGunAppBaseFragment {
    private TempGunBoardView mTempGunBoard;
    private RoundBgTextView mImgMenuIc;
    private TextView mTvMenuName;
    private ImageView iv_alert;
    private LinearLayoutCompat mLayoutFamily;

    /**
     * Set first from the subUserId argument, then replaced by the id of any non-null user passed
     * to refreshAvatarName.
     */
    private long mSubUserId;
    private User mUser;
    private TempHomeReceiver mReceiver;

    public static TempGunTopOneFragment newInstance(long deviceId, long subUserId) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        args.putLong("subUserId", subUserId);
        TempGunTopOneFragment fragment = new TempGunTopOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp_gun_home_data_one;
    }

    @Override
    protected void initListener() {
        // The host activity must be a TempGunNewActivity, because the click handler casts it to
        // one in order to open its menu.
        mLayoutFamily.setOnClickListener(v -> {
            if (getActivity() != null) {
                ((TempGunNewActivity) getActivity()).openMenu();
            }
        });

        // Flips the stored alert flag, then redraws the icon from the stored value.
        iv_alert.setOnClickListener(v->{
            SPTempGun.setTempAlertEnable(!SPTempGun.isTempAlertEnable());
            refreshAlertImg();
        });
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mSubUserId = getArguments().getLong("subUserId");
        }
        mTempGunBoard.setDrawEvaluate(true);
        initTempHomeReceiver();
        // The receiver is registered before the user lookup. If the lookup returns null,
        // refreshAvatarName only logs it.
        refreshAvatarName(mUser = DBHelper.getInstance().findUserId(mSubUserId));
    }

    /**
     * Can be called from outside at any time, so each view is null-checked. A null user clears
     * mUser but leaves the old avatar and name on screen. Avatar errors are caught and printed, so
     * the nickname is still set.
     */
    public void refreshAvatarName(User user){
        mUser = user;
        if (user != null) {
            mSubUserId = user.getSubUserId();
            if (mImgMenuIc != null) {
                try {
                    AvatarUtils.showAvatar(mContext, mImgMenuIc, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mTvMenuName != null) {
                mTvMenuName.setText(user.getNickname() != null ? user.getNickname() : "");
            }
        }else {
            L.e(TAG,"refreshAvatarName:user=null");
        }
    }
    private void initTempHomeReceiver() {
        mReceiver = new TempHomeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("TEMP_DATA_BROADCAST");
        filter.addAction("TEMP_ALERT_ENABLE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super and nulling the field turn a second call into a no-op; the
        // next initData registers a new receiver.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initView(View rootView) {

        mLayoutFamily = (LinearLayoutCompat) rootView.findViewById(R.id.layout_family);
        mTempGunBoard = (TempGunBoardView) rootView.findViewById(R.id.temp_gun_board);
        mImgMenuIc = rootView.findViewById(R.id.img_baby_home_top_ic);
        mTvMenuName = rootView.findViewById(R.id.tv_baby_home_top_name);
        iv_alert = (ImageView) rootView.findViewById(R.id.iv_alert);
    }

    public void setDrawEvaluate(boolean isShouldDraw) {
        if (mTempGunBoard != null) {
            mTempGunBoard.setDrawEvaluate(isShouldDraw);
        }
    }

    public void connectStatus(boolean isConnected) {
        L.i(TAG,"连接状态:"+isConnected);
        if (mTempGunBoard != null) {
            mTempGunBoard.setConnectStatus(isConnected);
        }
    }

    /**
     * A value of 1 shows Lo at -100; any other value shows Hi at 100.
     */
    public void setErrorText(int text) {
        if (mTempGunBoard != null) {
            if (text == 1){
                mTempGunBoard.setTemp("Lo",-100.0F);
            }else {
                mTempGunBoard.setTemp("Hi",100.0F);
            }
        }
    }

    /**
     * If the unit or point extra is missing, it defaults to 0.
     */
    public class TempHomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "TEMP_DATA_BROADCAST")) {
                String temp = intent.getStringExtra("TEMP_DATA");
                int type = intent.getIntExtra("TEMP_TYPE", 0);

                // Only TEMP_TYPE 1 is drawn here. Type 7 readings, such as those sent by
                // TempGunBottomTwoFragment, are shown by TempGunTopTwoFragment instead.
                if (type == 1) {
                    final int tempUnit = intent.getIntExtra("TEMP_UNIT", 0);
                    final int tempPoint = intent.getIntExtra("TEMP_POINT", 0);

                    // A reading of exactly 00.0 hides the evaluation drawing, and any other
                    // reading turns it back on.
                    if (temp.equalsIgnoreCase("00.0")){
                        setDrawEvaluate(false);
                    }else {
                        setDrawEvaluate(true);
                    }
                    mTempGunBoard.setTemp(temp, tempPoint,tempUnit);
                    L.i(TAG,"额温"+temp);
                }
            } else if (TextUtils.equals(action, "TEMP_ALERT_ENABLE")) {
                refreshAlertImg();
            }
        }
    }

    /**
     * Reads SPTempGun each time, so the icon follows the stored flag rather than any state kept in
     * the fragment.
     */
    private void refreshAlertImg() {
        if (SPTempGun.isTempAlertEnable()) {
            iv_alert.setImageDrawable(getResources().getDrawable(R.drawable.forehead_vioce_on));
        } else {
            iv_alert.setImageDrawable(getResources().getDrawable(R.drawable.forehead_voice_off));
        }
    }
}
