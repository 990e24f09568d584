/*
 * Hosts one of several screens in the me_fl container, choosing the fragment and title-bar styling
 * from the "AcToSFg" intent extra. fm is obtained in initView and used by addFragment from
 * initData. weakReference remembers which fragment was chosen, and the title bar's right button
 * checks it. When a user-profile fragment is hosted, that button starts a delete flow: a confirm
 * dialog, a server delete through HttpUtil, removal from the local database, a REFRESH_FAMILY_LIST
 * local broadcast, and then a switch to the first remaining user.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Fragment.AlarmclockFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.SettingBodyfatFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.ThemesFragment;
import cn.net.zalvotia.modulebodyfatscale.Fragment.UserInfoFragment;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.T;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.AppStart;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Me 页面切换个人和设置
 */
public class MeActivity extends BaseActivity implements BaseModel {
    private FragmentManager fm;
    /**
     * Screen selector read from "AcToSFg"; initData handles the codes 400 to 405.
     */
    int type;
    private UserInfoFragment userInfoFragment;
    private AlarmclockFragment alarmclockFragment;
    private SettingBodyfatFragment setting_bodyfat_fragment;
    private ThemesFragment themesFragment;
    /**
     * Points at whichever fragment initData picked. The matching strong field keeps that fragment
     * alive, so get() returns it later in showDeleteDialog.
     */
    private WeakReference weakReference;
    /**
     * The "IS_WIFIBLE" extra; it is only passed on to AlarmclockFragment.
     */
    private boolean mWifiBle;

    @Override
    protected int setLayout() {
        return R.layout.activity_me;
    }

    @Override
    protected void initView() {
        fm = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("AcToSFg", 0);
        mWifiBle = getIntent().getBooleanExtra("IS_WIFIBLE", false);

        switch (type) {
            case 400:
                // Case 400 shows the current sub-user's profile. The delete icon is shown only
                // when the user's flag is not 1, so flag 1 gives showRight false and no delete
                // button.
                User user = DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId());
                boolean showRight = user.getUserFlag() != 1;
                setThemetopbar(showRight, Theme_color, ""
                        , getResources().getColor(R.color.white),
                        R.mipmap.history_edit_delete_bt, getResources().getColor(R.color.white));
                // Fragments are created only when their field is still null, so one activity
                // instance reuses the same fragment object.
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment(user, false, false);
                }
                weakReference = new WeakReference(userInfoFragment);
                break;
            case 401:
                setThemetopbar(true, getResources().getColor(R.color.white), ""
                        , getResources().getColor(R.color.font_2), 0);
                if (setting_bodyfat_fragment == null) {
                    setting_bodyfat_fragment = new SettingBodyfatFragment();
                }
                weakReference = new WeakReference(setting_bodyfat_fragment);
                break;

            case 402:
                setThemetopbar(true, getResources().getColor(R.color.white), getResources().getString(R.string.body_fat_scale_themes_title)
                        , getResources().getColor(R.color.font_2), 0);
                if (themesFragment == null) {
                    themesFragment = new ThemesFragment();
                }
                weakReference = new WeakReference(themesFragment);
                break;
            case 403:
                setThemetopbar(true, getResources().getColor(R.color.white), getResources().getString(R.string.body_fat_scale_measurement_reminder_title)
                        , getResources().getColor(R.color.font_2), 0);
                if (alarmclockFragment == null) {
                    alarmclockFragment = new AlarmclockFragment(mWifiBle);
                }
                weakReference = new WeakReference(alarmclockFragment);
                break;
            case 404://添加用户界面，包含保存按钮
                setThemetopbar(false, Theme_color, "", getResources().getColor(R.color.white), 0, 0);
                // Cases 404 and 405 both pass a null user and true as the second flag; they differ
                // only in the third constructor argument.
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment(null, true, true);
                }
                weakReference = new WeakReference(userInfoFragment);
                break;
            case 405://添加用户界面
                setThemetopbar(false, Theme_color, "", getResources().getColor(R.color.white), 0, 0);
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment(null, true, false);
                }
                weakReference = new WeakReference(userInfoFragment);
                break;
        }
        // Attaches the chosen fragment; initData must have assigned weakReference before this
        // line.
        addFragment((Fragment) weakReference.get());
    }

    @Override
    protected void onclickEvent(int id) {
        // These are two separate checks, so one click id can trigger at most one of them.
        if (id == R.id.title_back) {
            finish();
        }
        if (id == R.id.title_right) {
            showDeleteDialog();
        }
    }

    /**
     * 删除家庭成员
     */
    private void showDeleteDialog() {
        // Deleting applies only while a UserInfoFragment is hosted, which is cases 400, 404 and
        // 405.
        if (weakReference.get() instanceof UserInfoFragment) {

            // When the database holds exactly one user, deletion is refused with a tip and no
            // dialog is shown.
            if (DBHelper.getInstance().findUser().size() == 1) {
                T.showShort(MeActivity.this, getString(R.string.body_fat_delUser_tip));//"个人档案不能删除"
                return;
            }
            // The OK slot carries the cancel label, and the cancel slot carries the confirm label
            // in warning red. That is why the confirmation arrives through onCancelListener and
            // the empty onSucceedListener acts as cancel.
            HintDataDialogFragment.newInstance().setTitle(getString(R.string.deleter_family_member_tips_txt), 0)
                    .setContent(getString(R.string.deleter_family_member_tips), true, 0)
                    .setOk(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.public_white)) //"取消"
                    .setCancel(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed)) //"确定"
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onSucceedListener(View view) {
                        }

                        @Override
                        public void onCancelListener(View view) {
                            delPerson();
                        }
                    })
                    .show(getSupportFragmentManager());
        }
    }

    private void delPerson() {

        // Sends the current sub-user to the server for deletion. Local data, the broadcast and the
        // user switch change only in onSuccess, and onFailed leaves everything as it was.
        HttpUtil.getHttpUtil().deldateUser(DBHelper.getInstance().findUserId(SPbodyfat.getInstance().getDataSubUserId()), new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                DBHelper.getInstance().deleteUser(SPbodyfat.getInstance().getDataSubUserId());
                // Tells other screens listening locally that the family list changed.
                LocalBroadcastManager.getInstance(MeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                refreshUser();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 刷新用户数据
     */
    private void refreshUser() {
        DBHelper.getInstance().deleteUser(SPbodyfat.getInstance().getDataSubUserId());
        // After removal, the first user in the database becomes the current sub-user. The fragment
        // is refilled and the title bar is redrawn using that user's flag.
        List<User> mUsers = DBHelper.getInstance().findUser();
        if (mUsers != null && mUsers.size() > 0) {
            User mUser = mUsers.get(0);
            SPbodyfat.getInstance().setDataSubUserId(mUser.getSubUserId());
            userInfoFragment.setUser(mUser);
            userInfoFragment.setData();
            setThemetopbar(mUser.getUserFlag() != 1, Theme_color, "", getResources().getColor(R.color.white),
                    R.mipmap.history_edit_delete_bt, getResources().getColor(R.color.white));
        } else {
            // No users remain, so the app is sent to the add-family-member flow with the code 14.
            AppStart.addFamilyPeople(14);//未添加用户，跳转至个人用户界面
        }
    }

    private void addFragment(final Fragment fragment) {
        // A fragment that is already added is only shown again; otherwise it replaces whatever
        // sits in me_fl.
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commit();
        } else {
            fm.beginTransaction().replace(R.id.me_fl, fragment).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 111111 is handled. It forwards to the profile fragment's Google Fit
        // opening when that fragment exists.
        if (requestCode == 111111) {
            if (userInfoFragment != null) {
                userInfoFragment.openGoogleFit();
            }
        }
    }

    /**
     * The BaseModel callbacks are required by the interface and do nothing here.
     */
    @Override
    public void showData(int type, Object data) {

    }

    @Override
    public void downDataSuccess() {

    }
}
