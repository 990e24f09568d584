/*
 * Shows and edits the watch settings for the device whose MAC arrives in the "deviceMac" extra:
 * step goal, distance unit, the raise-wrist switch, and the main user's avatar and nickname. Views
 * are bound in initView, filled from SPWatch and DBHelper's main user in initData, and given
 * handlers in initListener. Each edit is sent to the watch through mWatchBleDevice and saved to
 * SPWatch, but only while that device is non-null. The device is looked up in onServiceSuccess,
 * and the screen finishes when the MAC is empty, the device is unknown, or onDisConnected reports
 * the same MAC.
 */
package com.solretro.modulehsdwatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.solretro.modulehsdwatch.R;
import com.solretro.modulehsdwatch.WatchBleAppBaseActivity;
import com.solretro.modulehsdwatch.dialog.WatchSelectDataDialogFragment;
import com.solretro.modulehsdwatch.dialog.WatchSetGoalDialogFragment;
import com.solretro.modulehsdwatch.service.WatchBleDevice;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * Description : 智能手表设置界面
 */
public class WatchSettingActivity extends WatchBleAppBaseActivity implements View.OnClickListener, OnCallbackDis {

    private MyTextHintImage ll_watch_set_user_info, ll_watch_set_goal, ll_watch_set_unit;
    private SwitchCompat sw_watch_set_raise_your_wrist;
    private String mDeviceMac;
    private WatchBleDevice mWatchBleDevice;
    private RoundBgTextView img_watch_user_avatar;

    /**
     * Request code for the people-info screen; onActivityResult reloads the avatar only for this
     * code together with RESULT_OK.
     */
    private final int REFRESH_AVATAR = 1;
    private String[] mWatchUnitArray;
    /**
     * Index into mWatchUnitArray, either 0 or 1; position 1 is the one written to SPWatch and
     * setUnit as true.
     */
    private int mSelectPosition = 0;
    /**
     * Goal handed to the goal dialog; initData replaces it with the goal stored in SPWatch, which
     * may be 0 or less.
     */
    private int mGoal = 5000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_setting;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_watch_set_goal) {
            // A stored goal of 0 would open the dialog at 0, so it falls back to 5000 here.
            if (mGoal == 0) {
                mGoal = 5000;
            }
            WatchSetGoalDialogFragment.newInstance().setGoal(mGoal).setOnDialogListener(new WatchSetGoalDialogFragment.OnDialogListener() {
                @Override
                public void tvSucceedListener(int goal) {
                    // With no bound device the picked goal is dropped entirely: the label, the
                    // watch, SPWatch and mGoal all keep their old values.
                    if (mWatchBleDevice != null) {
                        ll_watch_set_goal.setTextHint(String.valueOf(goal));
                        mWatchBleDevice.setExerciseTarget(goal);
                        SPWatch.getInstance().setSportsGoal(goal);
                        mGoal = goal;
                    }
                }
            }).show(getSupportFragmentManager());
        } else if (i == R.id.ll_watch_set_unit) {
            // Marks this activity's result as OK as soon as the unit dialog opens, whether or not
            // a unit is then chosen.
            setResult(RESULT_OK);
            // Indices 0 and 1 are read directly, so the watch_unit array needs at least two
            // entries or this throws ArrayIndexOutOfBoundsException.
            WatchSelectDataDialogFragment.newInstance().setContent(mWatchUnitArray[0], mWatchUnitArray[1])
                    .setContentImage(R.mipmap.watch_monitor_pop_select_icon1, R.mipmap.watch_monitor_pop_select_icon2)
                    .setCancelBlank(false)
                    .setBackground(true)
                    .setSelectPosition(mSelectPosition)
                    .setOnDialogListener(new WatchSelectDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onItemListener(int position) {

                            if (mWatchBleDevice != null) {
                                mSelectPosition = position;
                                // The length check guards only the label; the flag is still sent
                                // and saved. For example, position 1 sends setUnit(true) and
                                // stores true, and position 0 stores false.
                                if (mWatchUnitArray.length > mSelectPosition) {
                                    ll_watch_set_unit.setTextHint(mWatchUnitArray[mSelectPosition]);
                                }
                                mWatchBleDevice.setUnit(mSelectPosition == 1);
                                SPWatch.getInstance().setDistanceUnit(mSelectPosition == 1);
                            }
                        }
                    }).show(getSupportFragmentManager());
        } else if (i == R.id.ll_watch_set_user_info) {
            Intent intent = new Intent(mContext, WatchPeopleInfoActivity.class);
            startActivityForResult(intent, REFRESH_AVATAR);
        }
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.watch_setting);
        }
        mDeviceMac = getIntent().getStringExtra("deviceMac");
        // Without a MAC there is no device to look up, so the screen closes before any view is
        // filled.
        if (TextUtils.isEmpty(mDeviceMac)) {
            myFinish();
            return;
        }


        // A stored true maps to position 1 and false to 0, the same mapping onItemListener uses
        // when writing the value back.
        mSelectPosition = SPWatch.getInstance().getDistanceUnit() ? 1 : 0;
        mWatchUnitArray = mContext.getResources().getStringArray(R.array.watch_unit);
        if (mWatchUnitArray.length > mSelectPosition) {
            ll_watch_set_unit.setTextHint(mWatchUnitArray[mSelectPosition]);
        }

        sw_watch_set_raise_your_wrist.setChecked(SPWatch.getInstance().getTurnWristLight());
        mGoal = SPWatch.getInstance().getSportsGoal();
        // A goal of 0 or less shows "--" instead of a number; mGoal keeps that value until the
        // dialog's zero fallback runs.
        if (mGoal <= 0) {
            ll_watch_set_goal.setTextHint("--");
        } else {
            ll_watch_set_goal.setTextHint(String.valueOf(mGoal));
        }
        showAvatar();

    }

    private void showAvatar() {

        // When no main user exists, nothing is changed and the layout's default avatar and title
        // stay.
        User user = DBHelper.getInstance().findUserMain();
        if (user != null) {
            String nickname = user.getNickname();
            String photo = user.getPhoto();
            // Any exception from loading the avatar or computing the age from the birthday is
            // printed and swallowed, so the nickname below is still set.
            try {
                AvatarUtils.showAvatar(mContext, img_watch_user_avatar, 60, photo, user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ll_watch_set_user_info.setTextTitle(nickname);

        }
    }

    @Override
    protected void initListener() {
        ll_watch_set_goal.setOnClickListener(this);
        ll_watch_set_unit.setOnClickListener(this);
        ll_watch_set_user_info.setOnClickListener(this);

        // A toggle made before the device is bound is neither sent nor saved, though the switch
        // itself stays in its new state.
        sw_watch_set_raise_your_wrist.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mWatchBleDevice != null) {
                mWatchBleDevice.setTurnWristLight(isChecked);
                SPWatch.getInstance().setTurnWristLight(isChecked);
            }
        });
    }

    @Override
    protected void initView() {
        img_watch_user_avatar = (RoundBgTextView) findViewById(R.id.img_watch_user_avatar);

        ll_watch_set_user_info = (MyTextHintImage) findViewById(R.id.ll_watch_set_user_info);
        ll_watch_set_goal = (MyTextHintImage) findViewById(R.id.ll_watch_set_goal);
        ll_watch_set_unit = (MyTextHintImage) findViewById(R.id.ll_watch_set_unit);
        sw_watch_set_raise_your_wrist = (SwitchCompat) findViewById(R.id.sw_watch_set_raise_your_wrist);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {
        // Registers for disconnect callbacks; unbindServices removes this same listener.
        CallbackDisIm.getInstance().addListListener(this);
        if (mBluetoothService != null) {
            mWatchBleDevice = mBluetoothService.getBleDevice(mDeviceMac);
            // A MAC the bound service does not know closes the screen.
            if (null == mWatchBleDevice) {
                myFinish();
            }
        }
    }

    @Override
    public void unbindServices() {
        CallbackDisIm.getInstance().removeListener(this);
    }

    @Override
    public void onDisConnected(String s, int i) {
        // The compare ignores case; disconnects of other devices leave this screen open.
        if (s.equalsIgnoreCase(mDeviceMac)) {
            mWatchBleDevice = null;
            myFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REFRESH_AVATAR) {
                showAvatar();
            }
        }
    }

}
