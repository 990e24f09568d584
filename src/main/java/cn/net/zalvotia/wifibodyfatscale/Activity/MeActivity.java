/*
 * Hosts one of several settings or member-profile fragments in a single container, picked by the
 * integer extra "AcToSFg" when initData runs. The chosen fragment is kept in a weak reference that
 * both addFragment and the delete flow read. For a member profile, the title bar's right button
 * opens a confirmation dialog. Confirming deletes the current sub-user on the server, then
 * locally, broadcasts a family-list refresh and switches the profile to the first remaining user,
 * or starts the add-family flow when none is left. A permission result with one fixed request code
 * is forwarded to the profile fragment.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.wifibodyfatscale.Fragment.AlarmclockFragment;
import cn.net.zalvotia.wifibodyfatscale.Fragment.SettingBodyfatFragment;
import cn.net.zalvotia.wifibodyfatscale.Fragment.ThemesFragment;
import cn.net.zalvotia.wifibodyfatscale.Fragment.UserInfoFragment;
import cn.net.zalvotia.wifibodyfatscale.Model.BaseModel;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.HttpUtil;
import cn.net.zalvotia.wifibodyfatscale.Util.T;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.AppStart;

import java.lang.ref.WeakReference;
import java.util.List;

public class MeActivity extends BaseActivity implements BaseModel {

    /**
     * Profile fragment shared by cases 400, 404 and 405. It is created at most once per activity,
     * so the first of those cases to run fixes its constructor arguments, and refreshUser later
     * updates it in place.
     */
    private UserInfoFragment userInfoFragment;

    private ThemesFragment themesFragment;

    private AlarmclockFragment alarmclockFragment;

    private SettingBodyfatFragment setting_bodyfat_fragment;

    /**
     * Assigned in initView; addFragment dereferences it when initData places the fragment.
     */
    private FragmentManager fm;

    /**
     * Case selector read from the launching intent; it is 0 when the extra is missing, which falls
     * to the default branch.
     */
    int type;
    /**
     * Holds whichever fragment initData chose; it stays null when no case assigns it, as in the
     * default branch.
     */
    private WeakReference weakReference;
    private boolean mWifiBle;

    @Override
    protected int setLayout() {
        return R.layout.activity_wifi_bodyfat_me;
    }

    @Override
    protected void initView() {
        fm = getSupportFragmentManager();
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("AcToSFg", 0);
        // Each case sets the title bar and creates its fragment lazily, reusing an existing
        // instance, then records it in weakReference for addFragment below.
        switch (type) {
            case 402:
                setThemetopbar(true, getResources().getColor(R.color.white), getResources().getString(R.string.body_fat_scale_wifi_themes_title), getResources().getColor(R.color.font_2), 0);
                if (themesFragment == null) {
                    themesFragment = new ThemesFragment();
                }
                weakReference = new WeakReference<>(themesFragment);
                break;
            case 403:
                setThemetopbar(true, getResources().getColor(R.color.white), getResources().getString(R.string.body_fat_scale_wifi_measurement_reminder_title), getResources().getColor(R.color.font_2), 0);
                if (alarmclockFragment == null) {
                    alarmclockFragment = new AlarmclockFragment();
                }
                weakReference = new WeakReference(alarmclockFragment);
                break;
            case 401:
                setThemetopbar(true, getResources().getColor(R.color.white), "", getResources().getColor(R.color.font_2), 0);
                if (setting_bodyfat_fragment == null) {
                    setting_bodyfat_fragment = new SettingBodyfatFragment();
                }
                weakReference = new WeakReference(setting_bodyfat_fragment);
                break;
            case 400: {
                User user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
                if (user == null) {
                    break;
                }
                // The call dereferences user. A stored sub-user id with no matching row leaves the
                // container empty instead.
                setThemetopbar(user.getUserFlag() != 1, Theme_color, "", getResources().getColor(R.color.white), R.mipmap.history_edit_delete_bt, getResources().getColor(R.color.white));
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment(user, false, false);
                }
                weakReference = new WeakReference(userInfoFragment);
                break;
            }
            case 405:

                setThemetopbar(false, Theme_color, "", getResources().getColor(R.color.white), 0, 0);
                if (userInfoFragment == null) {
                    // Cases 405 and 404 differ only in the third constructor flag, and neither
                    // passes a user.
                    userInfoFragment = new UserInfoFragment(null, true, false);
                }
                weakReference = new WeakReference(userInfoFragment);

                break;
            case 404:
                setThemetopbar(false, Theme_color, "", getResources().getColor(R.color.white), 0, 0);
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment(null, true, true);
                }
                weakReference = new WeakReference(userInfoFragment);
                break;
            default:
                break;
        }
        // When no case assigned weakReference, as in the default branch, get() throws here; the
        // catch only prints the trace and the container stays empty.
        try {
            addFragment((Fragment) weakReference.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onclickEvent(int resId) {
        if (resId == R.id.title_back) {
            finish();
        }
        if (resId == R.id.title_right) {
            showDeleteDialog();
        }
    }

    /**
     * Deletion is offered only for the profile fragment, and it is refused with a toast when the
     * database holds exactly one user, so the last member can't be removed from this dialog.
     */
    private void showDeleteDialog() {
        if (weakReference.get() instanceof UserInfoFragment) {
            if (DBHelper.getInstance().findUser().size() == 1) {
                T.showShort(this, getString(R.string.body_fat_scale_wifi_delUser_tip));
            } else {
                // The labels are crossed: setOk receives the cancel text, and setCancel receives
                // the OK text in warning red. So onCancelListener is the confirming action, and
                // onSucceedListener does nothing.
                HintDataDialogFragment.newInstance()
                        .setTitle(getString(R.string.deleter_family_member_tips_txt), 0)
                        .setContent(getString(R.string.deleter_family_member_tips), true, 0)
                        .setOk(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.public_white))
                        .setCancel(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed))
                        .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View view) {

                            }

                            @Override
                            public void onCancelListener(View view) {
                                //确认
                                delPerson();
                            }
                        }).show(getSupportFragmentManager());
            }


        }
    }

    /**
     * Sends the current sub-user record to the server. Local state changes only on success;
     * onFailed leaves both the database and the UI as they were.
     */
    private void delPerson() {
        HttpUtil.getHttpUtil()
                .deldateUser(DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId()), new HttpUtil.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                DBHelper.getInstance().deleteUser(WifiSPbodyfat.getInstance().getDataSubUserId());
                //刷新本地数据和UI
                LocalBroadcastManager.getInstance(MeActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_FAMILY_LIST));
                refreshUser();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Called after a successful server delete. The stored sub-user id is still the removed one
     * when deleteUser runs, so the deletion has to come before setDataSubUserId; swapping them
     * would delete the newly chosen user.
     */
    private void refreshUser() {
        DBHelper.getInstance().deleteUser(WifiSPbodyfat.getInstance().getDataSubUserId());
        List<User> list = DBHelper.getInstance().findUser();
        // With users left, the first in the returned list becomes the current sub-user, and the
        // profile fragment and title bar are redrawn for it. An empty or null list opens the
        // add-family flow instead.
        if (list != null && list.size() > 0) {
            final User mUser = list.get(0);
            WifiSPbodyfat.getInstance().setDataSubUserId(mUser.getSubUserId());
            userInfoFragment.setUser(mUser);
            userInfoFragment.setData();
            setThemetopbar(mUser.getUserFlag() != 1, Theme_color, "", getResources().getColor(R.color.white), R.mipmap.history_edit_delete_bt, getResources().getColor(R.color.white));
        } else {
            AppStart.addFamilyPeople(14);
        }
    }

    @Override
    public void showData(int type, Object object) {

    }

    @Override
    public void downDataSuccess() {

    }

    /**
     * A fragment already in the manager is only shown; otherwise replace removes whatever sits in
     * me_fl before adding it.
     */
    private void addFragment(Fragment fragment) {
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commit();
        } else {
            fm.beginTransaction().replace(R.id.me_fl, fragment).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is forwarded, and only when the profile fragment exists.
        if (requestCode == 111111) {
            if (userInfoFragment != null) {
                userInfoFragment.openGoogleFit();
            }
        }
    }
}
