/*
 * Hosts a login screen and a registration screen in one frame and swaps between them with a single
 * text toggle. initData adds the login fragment, initView looks up the toggle, and initListener
 * depends on that lookup having run. Both fragments are kept once created and are shown or hidden
 * rather than replaced, so each keeps its state across switches. Activity results go only to the
 * login fragment.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

@Route(path = "/app/SelectLoginRegisteredActivity")
public class SelectLoginRegisteredActivity extends AppBaseActivity {


    private TextView selectlogin_register;
    /**
     * True while the registration fragment is visible; the toggle's label always names the other
     * screen.
     */
    private boolean isregister = false;
    private LoginFragment loginFragment;
    private RegisteredFragment registeredFragment;

    {
        mStatusBarColor = R.color.public_bg;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {

        selectlogin_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isregister) {
                    isregister = true;
                    selectlogin_register.setText(getResources().getString(R.string.log_in));
                    hidefragment(loginFragment);
                    // Built lazily on the first switch to registration and reused after that.
                    if (registeredFragment == null) {
                        registeredFragment = new RegisteredFragment();
                    }
                    addfragment(registeredFragment);


                } else {
                    isregister = false;
                    selectlogin_register.setText(getResources().getString(R.string.register));
                    // registeredFragment cannot be null here, because isregister only becomes true
                    // after it has been created.
                    hidefragment(registeredFragment);
                    addfragment(loginFragment);

                }
            }
        });

    }

    @Override
    protected void initWindows() {
        super.initWindows();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login fragment receives forwarded results; the registration fragment never sees
        // them.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
        Log.e("debugtag", requestCode + "  " + resultCode);
    }

    @Override
    protected void initData() {
        ARouter.getInstance().inject(this);

        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        addfragment(loginFragment);
    }

    /**
     * Shows a fragment that is already attached, and otherwise adds it into frame_layout. Adding
     * the same fragment twice would make FragmentManager throw, which is why isAdded is checked.
     */
    private void addfragment(Fragment fragment) {
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    /**
     * Hiding keeps the fragment and its views attached, so showing it again restores what the user
     * typed.
     */
    private void hidefragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }


    @Override
    protected void initView() {

        selectlogin_register = (TextView)findViewById(R.id.selectlogin_registered);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_login_registered;
    }
}
