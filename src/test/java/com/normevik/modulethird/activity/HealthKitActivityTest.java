/*
 * Checks that HealthKitActivity turns Google Fit sync back off when Google sign-in returns without
 * an account. It first registers the Play services version meta-data that the GMS library checks,
 * then opens the activity with the GoogleFitUtil extras and turns the switch on. It answers the
 * sign-in request as cancelled and checks the switch, stored toggle and toast. Finally it calls
 * addWeightData and expects no exception.
 */
package com.normevik.modulethird.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Switch;

import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.R;
import com.normevik.modulethird.utils.SPThird;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HealthKitActivityTest {

    @Test
    public void googleSignInFailureLeavesSyncOff() {
        Application app = RuntimeEnvironment.getApplication();
        SPThird.init(app);
        // What the app's merged manifest carries from play-services-basement.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Robolectric's package info may have no meta-data bundle, so one is created before
        // putInt.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        // The value comes from the library's own resource, so it always equals what the library
        // expects.
        info.applicationInfo.metaData.putInt("com.google.android.gms.version",
                app.getResources().getInteger(com.google.android.gms.common.R.integer.google_play_services_version));

        Intent intent = new Intent(app, HealthKitActivity.class)
                .putExtra(GoogleFitUtil.OPENHE_GOOGLEFIT, false)
                .putExtra(GoogleFitUtil.ERROR_TIP, "google fit failed")
                .putExtra(GoogleFitUtil.DESCRIBE, "sync")
                .putExtra(GoogleFitUtil.DEVICEID, 40L)
                .putExtra(GoogleFitUtil.SUBID, 3L);
        HealthKitActivity activity = Robolectric.buildActivity(HealthKitActivity.class, intent).setup().get();
        Switch sw = activity.findViewById(R.id.sw_third_open);
        sw.setChecked(true);

        // Not signed in: Google sign-in is started, and comes back without an account (no Google
        // services here).
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleFitUtil.GOOGLE_SIGN_IN, signIn.requestCode);
        // An empty intent carries no account, which the activity treats as a failed sign-in.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());

        assertFalse(sw.isChecked());
        // The argument order is (subId, deviceId), matching the SUBID 3 and DEVICEID 40 extras.
        assertFalse(SPThird.getInstance().IsOpenHealthkit(3, 40));
        // The toast shows the ERROR_TIP extra passed in the intent.
        assertEquals("google fit failed", ShadowToast.getTextOfLatestToast());

        // A body-fat result with Google Fit on builds its weight data point and hands it to the
        // history client (which fails here) without throwing.
        GoogleFitUtil.getInstance().addWeightData(activity, 70.5f, System.currentTimeMillis());
    }
}
