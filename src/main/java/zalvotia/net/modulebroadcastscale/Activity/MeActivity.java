/*
 * Shows one of several settings-style screens, chosen by the integer extra "AcToSFg", by setting
 * the top bar and placing the matching fragment in the me_fl container. On the user-info screen,
 * the right title button opens a confirmation dialog. Confirming deletes the current sub-user on
 * the server, then locally. It then broadcasts a family-list refresh and either switches to the
 * first remaining user or starts the add-family flow. initData stores the chosen fragment in
 * weakReference, which showDeleteDialog reads later. addFragment relies on fm having been set in
 * initView.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import zalvotia.net.modulebroadcastscale.Fragment.AlarmclockFragment;
import zalvotia.net.modulebroadcastscale.Fragment.SettingBodyfatFragment;
import zalvotia.net.modulebroadcastscale.Fragment.ThemesFragment;
import zalvotia.net.modulebroadcastscale.Fragment.UserInfoFragment;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.HttpUtil;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.T;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.AppStart;

import java.lang.ref.WeakReference;
import java.util.List;

public class MeActivity extends BaseActivity implements BaseModel {

    private FragmentManager fm;

    private AlarmclockFragment alarmclockFragment;
    private ThemesFragment themesFragment;
    private UserInfoFragment userInfoFragment;
    private SettingBodyfatFragment setting_bodyfat_fragment;
    private boolean mWifiBle;

    /**
     * Holds whichever fragment initData picked. The typed fragment fields also keep strong
     * references, so get() keeps returning it while the activity lives. showDeleteDialog checks
     * its type to decide whether deletion applies.
     */
    private WeakReference weakReference;
    /**
     * Screen selector read from the "AcToSFg" extra, 0 when absent.
     */
    int type;

    @Override
    protected int setLayout() {
        return R.layout.activity__bodyfat_broad_me;
    }

    @Override
    protected void initView() {
        fm = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        // Each handled case (400 to 404) sets weakReference before addFragment reads it at the end
        // of this method.
        type = getIntent().getIntExtra("AcToSFg", 0);
        mWifiBle = getIntent().getBooleanExtra("IS_WIFIBLE", false);
        User user;
        switch (type) {
            case 400://个人信息
                // The current user is whichever sub-user id is stored in SPBroadCastBodyFat;
                // refreshUser changes that id after a deletion.
                user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
                // This same call is repeated in refreshUser, so the top bar for a newly selected
                // user matches this one. The first argument is false only when the user's flag is
                // 1.
                setThemetopbar(user.getUserFlag() != 1, Theme_color, "", getResources().getColor(R.color.white), R.mipmap.history_edit_delete_bt, getResources().getColor(R.color.white));
                // The null checks reuse a fragment this activity instance already created, instead
                // of building a new one.
                if (userInfoFragment == null) {
                    // Built with the stored user and false. Case 404 passes no user and true
                    // instead.
                    userInfoFragment = new UserInfoFragment(user, false);
                }
                weakReference = new WeakReference(userInfoFragment);
                break;
            case 404://添加成员
                setThemetopbar(false, Theme_color, "", getResources().getColor(R.color.white), 0, 0);
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment(null, true);
                }
                weakReference = new WeakReference(userInfoFragment);
                break;
            case 401://设置
                setThemetopbar(true, getResources().getColor(R.color.white), "", getResources().getColor(R.color.font_2), 0);
                if (setting_bodyfat_fragment == null) {
                    setting_bodyfat_fragment = new SettingBodyfatFragment();
                }
                weakReference = new WeakReference(setting_bodyfat_fragment);
                break;
            case 402://主题
                setThemetopbar(true, getResources().getColor(R.color.white), getResources().getString(R.string.broad_body_fat_scale_themes_title), getResources().getColor(R.color.font_2), 0);
                if (themesFragment == null) {
                    themesFragment = new ThemesFragment();
                }
                weakReference = new WeakReference(themesFragment);
                break;
            case 403://提醒
                setThemetopbar(true, getResources().getColor(R.color.white), getResources().getString(R.string.broad_body_fat_scale_measurement_reminder_title), getResources().getColor(R.color.font_2), 0);
                if (alarmclockFragment == null) {
                    alarmclockFragment = new AlarmclockFragment(mWifiBle);
                }
                weakReference = new WeakReference(alarmclockFragment);
                break;
        }
        // Shows the selected fragment, either reusing it if already attached or placing it into
        // me_fl.
        addFragment((Fragment) weakReference.get());
    }

    @Override
    protected void onclickEvent(int id) {
        // The two ids are checked separately; a click matches at most one of them.
        if (id == R.id.title_back) {
            finish();
        }
        if (id == R.id.title_right) {
            showDeleteDialog();
        }
    }

    /**
     * Acts only when the hosted fragment is the user-info one; on other screens the right button
     * does nothing.
     */
    private void showDeleteDialog() {
        if (weakReference.get() instanceof UserInfoFragment) {
            // With a single user left in the database, deletion is refused and a tip is shown
            // instead.
            if (DBHelper.getInstance().findUser().size() == 1) {
                T.showShort(this, getString(R.string.broad_body_fat_delUser_tip));
                return;
            }
            // The labels are swapped: setOk carries the "cancel" text and setCancel carries the
            // red "ok" text. The confirming button therefore reports through onCancelListener,
            // which is why delPerson is called there.
            HintDataDialogFragment.newInstance()
                    .setTitle(getString(R.string.deleter_family_member_tips_txt), 0)
                    .setContent(getString(R.string.deleter_family_member_tips), true, 0)
                    .setOk(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.public_white)).setCancel(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed))
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onCancelListener(View view) {
                            delPerson();
                        }

                        // The button labelled "cancel" triggers no action here.
                        @Override
                        public void onSucceedListener(View view) {
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    /**
     * Sends the current sub-user to the server through deldateUser. The local delete, broadcast
     * and UI switch happen only in onSuccess, so a failed request leaves the database and screen
     * unchanged.
     */
    private void delPerson() {
        HttpUtil.getHttpUtil().deldateUser(DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId()), new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                DBHelper.getInstance().deleteUser(SPBroadCastBodyFat.getInstance().getDataSubUserId());
                // Lets other screens that show the family list reload it.
                LocalBroadcastManager.getInstance(MeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                refreshUser();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void refreshUser() {
        DBHelper.getInstance().deleteUser(SPBroadCastBodyFat.getInstance().getDataSubUserId());
        List<User> list = DBHelper.getInstance().findUser();
        // Picks the first remaining user as the new current one and stores its id. For example,
        // with users A and B and A deleted, B becomes current and is shown in the same fragment.
        if (list != null && list.size() > 0) {
            User user = list.get(0);
            SPBroadCastBodyFat.getInstance().setDataSubUserId(user.getSubUserId());
            userInfoFragment.setUser(user);
            // A failure inside setData is logged so the top bar below is still updated.
            try {
                userInfoFragment.setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setThemetopbar(user.getUserFlag() != 1, Theme_color, "", getResources().getColor(R.color.white), R.mipmap.history_edit_delete_bt, getResources().getColor(R.color.white));
        } else {
            // With no users left, hands off to the add-family flow, passing 14.
            AppStart.addFamilyPeople(14);
        }
    }

    private void addFragment(Fragment fragment) {
        // An attached fragment is only shown; otherwise replace swaps out whatever me_fl currently
        // holds.
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commit();
        } else {
            fm.beginTransaction().replace(R.id.me_fl, fragment).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 111111, calls openGoogleFit whenever the user-info fragment exists,
        // without checking grantResults.
        if (requestCode == 111111) {
            if (userInfoFragment != null) {
                userInfoFragment.openGoogleFit();
            }
        }
    }

    /**
     * The BaseModel callbacks are empty in this activity.
     */
    @Override
    public void downDataSuccess() {

    }

    @Override
    public void showData(int state, Object data) {

    }


}
