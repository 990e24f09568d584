/*
 * Activity that shows an AddLocalFragment inside the frame R.id.fragment_add_family_local.
 * getLayoutId supplies the layout, initView looks up the frame and initData attaches the fragment.
 * Click, listener, message and state-saving hooks add nothing beyond the base class.
 */
package com.normevik.elink.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

public class AddFamilyLocalPeopleActivity extends AppBaseActivity implements View.OnClickListener {

    private FrameLayout mFragment;

    private final String fragmentTitle = "AddFamilyPeopleActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_family_local_people;
    }

    @Override
    public void onClick(View v) {
        // The id is read but never compared, so a click does nothing here.
        v.getId();
    }

    @Override
    protected void initData() {
        AddLocalFragment fragment = new AddLocalFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is first added without a container under the tag "local", and replace then
        // puts it into the frame in the same transaction. commit only schedules both operations to
        // run later, not at once.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().add(fragment, "local");
        fragmentTransaction.replace(R.id.fragment_add_family_local, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void SaveActivityData(Bundle bundle) {
        super.SaveActivityData(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void initView() {
        mFragment = findViewById(R.id.fragment_add_family_local);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
