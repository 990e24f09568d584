/*
 * Hosts the main screen for a WiFi plus Bluetooth body fat scale. It switches between a measure
 * tab, a history tab and a personal tab by hiding and showing fragments on one container, and
 * keeps the visible one in a field. MainModel results arrive through showData, which posts them to
 * mHandler; uiHandlerMessage then routes them to the fragments or to the preferences. Fragments
 * call back through refreshfromFragment to open the side user menu or to pass a changed user. The
 * activity also opens a share dialog and refreshes a stored Fitbit token when a user arrives.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.wifibodyfatscale.Fragment.HistoryFragment;
import cn.net.zalvotia.wifibodyfatscale.Fragment.MeFragment;
import cn.net.zalvotia.wifibodyfatscale.Fragment.TestFragment;
import cn.net.zalvotia.wifibodyfatscale.Model.BaseModel;
import cn.net.zalvotia.wifibodyfatscale.Model.MainModel;
import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.imp.MoveListener;
import cn.net.zalvotia.wifibodyfatscale.imp.OnMoveActionListener;
import cn.net.zalvotia.wifibodyfatscale.imp.ToRefreshActivity;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.DialogSetStringAdapter;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.SetListDialogFragment;
import com.normevik.modulebase.menu.MenuAdapter;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.SPThird;

import java.util.ArrayList;
import java.util.List;

//wifi+ble体脂界面
public class WifiBodyFatMainActivity extends BodyFatBleAppBaseActivity implements BaseModel, ToRefreshActivity {
    private static String TAG = WifiBodyFatMainActivity.class.getName();
    /**
     * Set in initView and used by every hide, show and add, so initView must run before any tab
     * click or downDataSuccess.
     */
    private FragmentManager fm;

    /**
     * The fragment currently shown; addFragment sets it, and the next tab click hides it. onClick
     * checks its type to decide whether the title's right icon opens the share dialog.
     */
    private Fragment fragment;
    private HistoryFragment historyFragment;
    private TestFragment testFragment;
    private MeFragment meFragment;

    private Device device;//这里加的设备是为了处理加wifi的时候指定单位
    /**
     * Current user, written by a menu pick, message 8, callback 711 and request 404. The Fitbit
     * error callbacks read its sub-user id.
     */
    private User user;
    private DrawerLayout mDrFamily;

    private MenuUtils mMenuUtils;

    /**
     * Each showData call builds a new Message because a sent Message belongs to the queue; this
     * field only holds the last one.
     */
    private Message message;
    private MainModel mainModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_bodyfat_bodyfat_main;
    }

    @Override
    protected void initView() {
        // Registers the listener declared at the end of the class, which fades the top title as
        // the move value changes.
        MoveListener.init(onMoveActionListener);
        setTitle("", Theme_color, getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        mDrFamily = (DrawerLayout) findViewById(R.id.drawer_layout_data);
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//设置侧滑不可滑动，只能点击打开
        fm = getSupportFragmentManager();
    }

    @Override
    protected void initListener() { }

    @Override
    protected void initData() {
        // The model is built once with the inherited deviceid, so a repeated initData keeps the
        // same model.
        if (mainModel == null) {
            mainModel = new MainModel(this, deviceid);
        }
    }

    @Override
    protected void initfragment() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void bottom_measure_click() {
        // Only the measure tab shows the right icon, which matches onClick opening the share
        // dialog only while a TestFragment is current.
        showrighticon(true, R.mipmap.body_fat_scale_more_ic);
        // Built lazily and given this activity as its callback, so the fragment can reach
        // refreshfromFragment.
        if (testFragment == null) {
            testFragment = new TestFragment();
            testFragment.setToRefreshActivity(this);
        }
        // Hides whatever was current before addFragment replaces the field. Clicking the same tab
        // again hides and then re-shows it, which also refreshes it.
        HideFragment(fragment);
        addFragment(testFragment);
    }

    @Override
    protected void bottom_history_click() {
        showrighticon(false, 0);
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();
        }
        HideFragment(fragment);
        addFragment(historyFragment);
    }

    @Override
    protected void bottom_personal_click() {
        showrighticon(false, 0);
        if (meFragment == null) {
            meFragment = new MeFragment();
            meFragment.setToRefreshActivity(this);
        }
        HideFragment(fragment);
        addFragment(meFragment);
    }

    /**
     * Share dialog entries, built once on first use, each carrying a type code from 0 to 2.
     */
    private List<DialogSetStringAdapter.DialogStringBean> list;

    @Override
    protected void onClick(int viewId) {
        if (viewId == R.id.title_back) {
            myFinish();
        }
        if (viewId == R.id.title_right) {
            if (fragment instanceof TestFragment) { //在首界面表示分享
                shareDialog();
            }
        }
    }

    private void shareDialog() {
        // The strings are read only on the first call, so later calls reuse the same three
        // entries.
        if (list == null) {
            list = new ArrayList<>();
            //添加数据
            list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_wifi_add_create_record), 0));
            list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_wifi_data_share), 1));
            list.add(new DialogSetStringAdapter.DialogStringBean(getResources().getString(R.string.body_fat_scale_wifi_data_vs), 2));
        }
        SetListDialogFragment.newInstance().setList(list).setOnDialogListener(position -> { //设置回调
            // Branches on the bean's type rather than its position, so reordering the list keeps
            // each action tied to its text.
            int type = list.get(position).getType();
            switch (type) {
                case 0:
                    // Request code 120 is matched in onActivityResult to reload the record view.
                    startActivityforreslut(AddRecordActivity.class, 120);
                    break;
                case 1:
                    // A record id of -1 means there is no current measurement, so a toast is shown
                    // instead of the share screen.
                    if (testFragment != null && testFragment.getRecordId() != -1) {
                        Intent intent = new Intent(WifiBodyFatMainActivity.this, ShareActivity.class);
                        intent.putExtra("share_data_id", testFragment.getRecordId());
                        startActivity(intent);
                    } else {
                        MyToast.makeText(WifiBodyFatMainActivity.this, getResources().getString(R.string.body_fat_scale_wifi_no_data_share), Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    startActivity(new Intent(WifiBodyFatMainActivity.this, HistoryCalendarShareActivity.class));
                    break;
                default:
                    break;
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * Rebuilds the drawer's user list with the test fragment's user preselected. testFragment must
     * already exist, because its user is read without a null check.
     */
    private void initMenu() {
        if (mMenuUtils == null) {
            mMenuUtils = new MenuUtils(this);
        }
        mMenuUtils.init(false, testFragment.getUser().getSubUserId(),new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, User user) {
                if (user == null) {
                    // A null user is the add entry. For example, with 7 stored users MeActivity
                    // opens with request code 404; with 8 users a toast refuses.
                    if (DBHelper.getInstance().findUserNum() < 8) {
                        //加号 跳转到添加用户
                        startActivityforreslut(MeActivity.class, 404, "AcToSFg", 404);
                    } else {
                        MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Persists the chosen sub-user id and its list position, updates the test
                    // fragment, then has the model reload all data for that user.
                    WifiSPbodyfat.getInstance().setDataSubUserId(user.getSubUserId());
                    WifiSPbodyfat.getInstance().setUserBodyId(position);
                    WifiBodyFatMainActivity.this.user = user;
                    testFragment.refreshUser(user);
                    if (mainModel != null) {
                        mainModel.getAllData();
                    }
                }
                // The drawer closes after every click, whether a user was picked or the add entry
                // was used.
                mDrFamily.closeDrawer(Gravity.START);
            }
        }, this);
        mMenuUtils.refreshData();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Codes from the model: 119 carries an Integer for the offline record view, 3 a Device, 8
        // a User, and 121 a request to refresh after records changed.
        switch (msg.what) {
            case 119: //显示离线记录
                if (testFragment != null) {
                    testFragment.showOfflineRecord((Integer) msg.obj);
                }
                break;
            case 3:
                // Copies the device's mac into the inherited field. The unit string is parsed to
                // an int before saving; a null unit or WiFi name leaves the stored value as it
                // was.
                device = (Device) msg.obj;
                this.mac = device.getMac();
                if (device.getDeviceUnit() != null) { //单位
                    WifiSPbodyfat.getInstance().setWeightUnit(Integer.parseInt(device.getDeviceUnit()));
                }
                if (device.getWifiName() != null) { //wifi
                    WifiSPbodyfat.getInstance().saveWifiname(device.getWifiName());
                }
                break;
            case 8:
                User user = (User) msg.obj;
                WifiBodyFatMainActivity.this.user = user;
                // Each user delivered by the model triggers a refresh of the third-party token.
                setRefreshThirdShard();
                break;
            case 121:
                // Tells other local receivers to reload device data, then redraws the records on
                // the measure tab.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                if (testFragment != null) {
                    testFragment.refreRecordUi();
                }
                break;
        }
    }

    @Override
    public void showData(int what, Object data) {
        message = new Message();
        message.what = what;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    @Override
    public void downDataSuccess() {
        // Adds the measure tab only if no tab click has created it yet; the current fragment is
        // not hidden here.
        if (testFragment == null) {
            testFragment = new TestFragment();
            testFragment.setToRefreshActivity(WifiBodyFatMainActivity.this);
            addFragment(testFragment);
        }
    }

    private void HideFragment(Fragment fragmentc) {
        // Null before any fragment has been shown.
        if (fragmentc == null) {
            return;
        }
        fm.beginTransaction().hide(fragmentc).commit();
    }

    private void addFragment(Fragment fragment) {
        // The field changes before the transaction so that onClick sees the new tab at once.
        this.fragment = fragment;
        // A fragment that is already added is only shown and refreshed. A new one is added with
        // its toString as tag and gets no refresh call.
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commit();
            refreshFragment(fragment);
        } else {
            fm.beginTransaction().add(R.id.main_fl, fragment, fragment.toString()).commit();
        }
    }

    private void refreshFragment(Fragment fragment) {
        // Dispatches on type to the matching stored field, so each branch assumes that field holds
        // the same instance.
        if (fragment instanceof MeFragment) {
            meFragment.refreUserInfo();
        } else if (fragment instanceof HistoryFragment) {
            historyFragment.refreshUi();
        } else if (fragment instanceof TestFragment) {
            testFragment.refreRecordUi();
        }
    }

    @Override
    public void refreshfromFragment(int from, Fragment fragment, Object objects) {
        //刷新ui回调
        switch (from) {
            // 710 rebuilds the menu, then toggles the drawer; opening it must happen in code
            // because the swipe gesture is locked.
            case 710:
                initMenu();
                if (mDrFamily.isDrawerOpen(Gravity.START)) {
                    mDrFamily.closeDrawer(Gravity.START);
                } else {
                    mDrFamily.openDrawer(Gravity.START);
                }
                break;
            case 711:
                // 711 is acted on only when it comes from MeFragment, whose object is the edited
                // User.
                if (fragment instanceof MeFragment) {
                    user = (User) objects;
                    if (testFragment != null) {
                        testFragment.refreshUser(user);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //保存单位
        if (requestCode == 4) {
            // resultCode is not checked, so these steps run even when the launched screen is
            // cancelled. For request 4, the unit now in WifiSPbodyfat is passed to the model.
            mainModel.saveUnit(WifiSPbodyfat.getInstance().getWeightUnit());
            if (testFragment != null) {
                testFragment.refreshWeightUnit();
            }
        }

        if (requestCode == 120) { //手动添加记录
            if (testFragment != null) {
                testFragment.refreRecordUi();
            }
        }

        if (requestCode == 404) {
            // The user from request 404 is looked up by the sub-user id in preferences; if none is
            // found, user becomes null and the test fragment is left unchanged.
            User user = DBHelper.getInstance().findUserId(WifiSPbodyfat.getInstance().getDataSubUserId());
            WifiBodyFatMainActivity.this.user = user;
            if (user != null) {
                testFragment.refreshUser(user);
            }
        }

    }

    @Override
    protected void chagnethem() {
        // Pushes the base class's Theme_color to each tab that has been created; tabs created
        // later do not get this call.
        super.chagnethem();
        if (testFragment != null) {
            testFragment.chageTheme(Theme_color);
        }
        if (historyFragment != null) {
            historyFragment.chageTheme(Theme_color);
        }
        if (meFragment != null) {
            meFragment.chageTheme(Theme_color);
        }
    }

    private void updateScalesUser() { //更新用户
        // Debounces: any pending 118 is dropped and one is sent after 200 ms, so three calls
        // within 200 ms give a single message.
        mHandler.removeMessages(118);
        mHandler.sendEmptyMessageDelayed(118, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //刷新第三方令牌
    private void setRefreshThirdShard() {
        // Runs only when Fitbit is enabled. The stored token is parsed from JSON, and an
        // unparsable or empty value returns without a network call.
        if (WifiSPbodyfat.getInstance().IsOpenFitBit()) { //刷新fitbit的Token

            //拿到对应的fitbitToken
            String str = SPThird.getInstance().getFitBitToken();
            FitbitToken token = JsonHelper.transToObject(str, FitbitToken.class);
            if (token == null) {
                return;
            }
            FitbitUtils.getInstance().refreshToken(token.getRefresh_token(), new PlatformActionListener<FitbitToken>() {
                @Override
                public void onComplete(FitbitToken fitbitToken) {
                    // A successful refresh replaces the stored token. An error or cancel turns
                    // Fitbit off for the current user and device.
                    SPThird.getInstance().saveFitBitToken(fitbitToken.toString());
                }

                @Override
                public void onError(int type) {
                    SPThird.getInstance().saveIsOpenFitBit(user.getSubUserId(), deviceid, false);
                }

                @Override
                public void onCancel(int type) {
                    SPThird.getInstance().saveIsOpenFitBit(user.getSubUserId(), deviceid, false);
                }
            });
        }
    }

    private int mMenuId = 101;
    //属性动画的
    private OnMoveActionListener onMoveActionListener = new OnMoveActionListener() {
        @Override
        public void onMove(float action) {
            // Alpha is the complement of the move value, so 0.25 gives a title alpha of 0.75.
            mTvTopTitle.setAlpha(1 - action);
        }
    };
    /**
     * Both overrides leave out the super call, so the framework saves and restores no view or
     * fragment state for this activity.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {}
    @Override
    protected void onSaveInstanceState(Bundle outState) {}
}
