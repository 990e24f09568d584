/*
 * Opens one settings page in a single container and returns to its caller with the page type as
 * result code. That code is set before the page is chosen, so every way of leaving carries it. For
 * the user page it also wires a delete action that asks for confirmation and then lets
 * MeInfoFragment remove the user; that page reports back through refreshfromFragment, which closes
 * the screen.
 */
package zalvotia.net.eightscale.Activity;

import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.Fragment.AlarmFragment;
import zalvotia.net.eightscale.Fragment.BaseFragment;
import zalvotia.net.eightscale.Fragment.DeviceFragment;
import zalvotia.net.eightscale.Fragment.MeInfoFragment;
import zalvotia.net.eightscale.Fragment.ThemeFragment;
import zalvotia.net.eightscale.Interface.ToRefreshActivity;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

/**
 * Hosts one settings page, chosen by BaseConfig.TO_OTHER_ACTIVITY_TYPE: 2 device settings,
 * 3 themes, 4 user info (a new user when SETTING_TO_OTHER_PARAMETER_1 is true), 5 reminders.
 * It answers with its type as result code, which tells the settings page what to refresh.
 */
public class OtherActivity extends AppCompatActivity implements ToRefreshActivity {
    /**
     * Set only for type 4; the delete button and dialog exist only in that case, so it is never
     * null when used.
     */
    private MeInfoFragment meInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before the pages read the stored device and user ids.
        SPEightbodyfat.init(this);
        setContentView(R.layout.activity_eight_other);
        TextView title = findViewById(R.id.eight_other_title);
        TextView right = findViewById(R.id.eight_other_right);
        findViewById(R.id.eight_other_back).setOnClickListener(v -> finish());
        int type = getIntent().getIntExtra(BaseConfig.TO_OTHER_ACTIVITY_TYPE, 0);
        // e.g. type 3 returns result code 3; an unknown type also returns its own value before
        // finishing.
        setResult(type);
        BaseFragment fragment;
        switch (type) {
            case 2:
                DeviceFragment deviceFragment = new DeviceFragment();
                // The device page gets the stored device looked up by id; null if it no longer
                // exists.
                deviceFragment.setmDevice(DBHelper.getInstance().findDevice(SPEightbodyfat.getInstance().getDeviceeId()));
                fragment = deviceFragment;
                title.setText(R.string.eight_other_device);
                break;
            case 3:
                fragment = new ThemeFragment();
                title.setText(R.string.eight_other_theme);
                break;
            case 4:
                // Defaults to false, so a plain type 4 edits the current user.
                boolean isCreate = getIntent().getBooleanExtra(BaseConfig.SETTING_TO_OTHER_PARAMETER_1, false);
                meInfoFragment = new MeInfoFragment();
                meInfoFragment.setIscreat(isCreate);
                meInfoFragment.setToRefreshActivity(this);
                fragment = meInfoFragment;
                title.setText(isCreate ? R.string.eight_main_add_user : R.string.eight_other_user_info);
                // The main user of the account cannot be deleted.
                User main = DBHelper.getInstance().findUserMain();
                // The delete button appears only when editing, not creating; if no main user is
                // found, any user may be deleted.
                if (!isCreate && (main == null || main.getSubUserId() != SPEightbodyfat.getInstance().getCurrenSubUserId())) {
                    right.setVisibility(View.VISIBLE);
                    right.setText(R.string.eight_other_delete_user);
                    right.setOnClickListener(v -> showDeleteUser());
                }
                break;
            case 5:
                fragment = new AlarmFragment();
                title.setText(R.string.eight_other_reminder);
                break;
            default:
                // Unknown types close at once; returning skips the transaction, which has no page
                // to add.
                finish();
                return;
        }
        // replace leaves only this page in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.eight_other_fl, fragment).commit();
    }

    private void showDeleteUser() {
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.warm_reminder_title))
                .setContent(getString(R.string.eight_other_delete_user_tips), true)
                .setCancel(getString(R.string.cancel_bt), 0)
                .setOk(getString(R.string.ok_bt), 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        // Confirming hands the delete to the user page.
                        meInfoFragment.DelUser();
                    }

                    @Override
                    public void onCancelListener(View view) {
                    }
                }).show(getSupportFragmentManager());
    }

    @Override
    public void refreshfromFragment(int FLAG, Fragment fromFragment, Object object) {
        // 8: the user was deleted and the main user is current again.
        if (FLAG == 8) {
            // Every other flag is ignored here.
            finish();
        }
    }
}
