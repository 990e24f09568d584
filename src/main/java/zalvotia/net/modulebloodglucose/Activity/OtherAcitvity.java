/*
 * Reads the page type from the intent, sets it as the result code at once, and places a
 * UserFragment or DeviceFragment in the container, closing for any other type. For an existing
 * user who is not the account's main user, a delete button in the header asks for confirmation and
 * calls the user page's delete. The user page then reports DELUSER back through
 * refreshfromFragment, which closes this screen.
 */
package zalvotia.net.modulebloodglucose.Activity;

import zalvotia.net.modulebloodglucose.Fragment.BaseFragment;
import zalvotia.net.modulebloodglucose.Fragment.DeviceFragment;
import zalvotia.net.modulebloodglucose.Fragment.UserFragment;
import zalvotia.net.modulebloodglucose.Interface.ToRefreshActivity;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

/**
 * Hosts one page chosen by BaseConfig.TO_OTHER_ACTIVITY_TYPE: USER_INFO the current user (with
 * delete, except for the main user), DEVICES the device settings, CREATUSER a new user. It answers
 * with its type as result code, which tells the opener what to refresh.
 */
public class OtherAcitvity extends AppCompatActivity implements ToRefreshActivity {
    private UserFragment userFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before SPGlucose is read below.
        SPGlucose.init(this);
        setContentView(R.layout.activity_blood_glucose_other);
        TextView title = findViewById(R.id.glu_other_title);
        TextView right = findViewById(R.id.glu_other_right);
        findViewById(R.id.glu_other_back).setOnClickListener(v -> finish());
        // A missing extra gives 0.
        int type = getIntent().getIntExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, 0);
        // Set before the page is built, so every way of leaving (back arrow, system back, or a
        // finished deletion) returns the type as result code.
        setResult(type);
        BaseFragment fragment;
        switch (type) {
            case BaseConfig.USER_INFO:
            case BaseConfig.CREATUSER:
                boolean isCreate = type == BaseConfig.CREATUSER;
                userFragment = new UserFragment();
                userFragment.setCreate(null, isCreate);
                userFragment.setToRefreshActivity(this);
                fragment = userFragment;
                title.setText(isCreate ? R.string.bloodsugar_add_user : R.string.bloodsugar_user_info);
                // The main user of the account cannot be deleted.
                User main = DBHelper.getInstance().findUserMain();
                // The delete button shows only when editing and the current sub-user is not the
                // main one, or when there is no main user at all.
                if (!isCreate && (main == null || main.getSubUserId() != SPGlucose.getInstance().getSubUserId())) {
                    right.setVisibility(View.VISIBLE);
                    right.setText(R.string.bloodsugar_delete_user);
                    right.setOnClickListener(v -> showDeleteUser());
                }
                break;
            case BaseConfig.DEVICES:
                fragment = new DeviceFragment();
                title.setText(R.string.bloodsugar_device_setting);
                break;
            // Unknown types close at once, before any fragment is committed.
            default:
                finish();
                return;
        }
        // replace puts the single page in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.glu_other_fl, fragment).commit();
    }

    private void showDeleteUser() {
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.warm_reminder_title))
                .setContent(getString(R.string.bloodsugar_delete_user_tips), true)
                .setCancel(getString(R.string.cancel_bt), 0)
                .setOk(getString(R.string.ok_bt), 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        // userFragment is always set here, because the delete button only exists
                        // in the user-info branch.
                        userFragment.DelUser();
                    }

                    @Override
                    public void onCancelListener(View view) {
                    }
                }).show(getSupportFragmentManager());
    }

    @Override
    public void refreshfromFragment(int type, Fragment fragment, Object object) {
        // The user was deleted and the main user is current again.
        if (type == BaseConfig.DELUSER) {
            finish();
        }
    }
}
