/*
 * Lets the user turn Google Fit sync on or off for one device and sub-user. Turning the switch on
 * makes this activity GoogleFitUtil's listener and starts the Google connection. The sign-in and
 * Fit-permission screens come back through onActivityResult and are passed on to GoogleFitUtil,
 * and the listener callbacks below end the flow. Every state that is saved goes both to SPThird
 * and into the activity result. A failure or cancel flips the switch back off, which in turn saves
 * false.
 */
package com.normevik.modulethird.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.R;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.SPThird;

/**
 * Google Fit 同步开关 for one sub-user on one device. Extras (GoogleFitUtil keys): openhe_googlefit
 * (current state), describe, error_tip (shown when sign-in or the Fit service fails), deviceid,
 * subiD. Switching on signs in to Google and subscribes through GoogleFitUtil; the state is kept
 * in SPThird and also answered as the result (extra openhe_googlefit), for a caller that starts
 * it for result (request code GoogleFitUtil.GOOGLEFIT).
 */
public class HealthKitActivity extends Activity implements PlatformActionListener<Object>, CompoundButton.OnCheckedChangeListener {

    private Switch sw_open;
    private String errorTip;
    /**
     * Both ids default to 0 when the starter passed no extra, and together they key the SPThird
     * entry that save writes.
     */
    private long deviceId;
    private long subId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_activity_health_kit);
        Intent intent = getIntent();
        errorTip = intent.getStringExtra(GoogleFitUtil.ERROR_TIP);
        deviceId = intent.getLongExtra(GoogleFitUtil.DEVICEID, 0);
        subId = intent.getLongExtra(GoogleFitUtil.SUBID, 0);
        ((TextView) findViewById(R.id.tv_third_describe)).setText(intent.getStringExtra(GoogleFitUtil.DESCRIBE));
        findViewById(R.id.tv_third_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sw_open = findViewById(R.id.sw_third_open);
        // The initial state is set before the listener is attached, so opening the screen saves
        // nothing and sets no result.
        sw_open.setChecked(intent.getBooleanExtra(GoogleFitUtil.OPENHE_GOOGLEFIT, false));
        sw_open.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 登录谷歌并订阅; the state is saved once GoogleFitUtil reports back.
            GoogleFitUtil.getInstance().setPlatformActionListener(this);
            GoogleFitUtil.getInstance().connectGoogle(this);
        } else {
            // Switching off needs no Google call: the off state is saved and returned at once.
            save(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleFitUtil.GOOGLE_SIGN_IN) {
            // Only data is passed on and resultCode is not checked here, so GoogleFitUtil decides
            // from data whether sign-in worked.
            GoogleFitUtil.getInstance().resultforSingin(data);
        } else if (requestCode == GoogleFitUtil.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Fit permission granted: connect again, which now goes on to the subscription.
                GoogleFitUtil.getInstance().connectGoogle(this);
            } else {
                // A refused Fit permission is handled like any other failure: a toast, then the
                // switch goes back off.
                onError(GoogleFitUtil.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onComplete(Object o) {
        save(true);
    }

    @Override
    public void onError(int platform) {
        Toast.makeText(this, errorTip, Toast.LENGTH_SHORT).show();
        // Turning the switch off here fires onCheckedChanged with false, so a failed sign-in ends
        // up saved as off and returned as false.
        sw_open.setChecked(false);
    }

    @Override
    public void onCancel(int platform) {
        sw_open.setChecked(false);
    }

    private void save(boolean isOpen) {
        SPThird.getInstance().saveIsOpenHealthkit(subId, deviceId, isOpen);
        // Only the last setResult before finish reaches the caller, so after several toggles the
        // caller sees the final state; RESULT_OK is used for both on and off.
        setResult(RESULT_OK, new Intent().putExtra(GoogleFitUtil.OPENHE_GOOGLEFIT, isOpen));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GoogleFitUtil.getInstance() returns the object that holds this listener, so it is
        // cleared here to keep later callbacks from reaching this finished activity.
        GoogleFitUtil.getInstance().setPlatformActionListener(null);
    }
}
