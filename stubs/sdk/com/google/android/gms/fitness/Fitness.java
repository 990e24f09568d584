// Stands in for com.google.android.gms.fitness.Fitness (play-services-fitness, not served).
// The Google Fit service lives in Google Play services on a phone and is not to be had here, so
// the clients it hands out answer every call with a failed Task: SIGN_IN_REQUIRED without an
// account, API_NOT_CONNECTED with one.
package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Fitness {

    /**
     * This stub ignores the activity argument; the public Fitness also offers Context overloads
     * and sensors, sessions and goals clients.
     */
    public static RecordingClient getRecordingClient(Activity activity, GoogleSignInAccount account) {
        return new RecordingClient(account);
    }

    public static HistoryClient getHistoryClient(Activity activity, GoogleSignInAccount account) {
        return new HistoryClient(account);
    }

    static Task<Void> serviceCall(GoogleSignInAccount account) {
        Status status = account == null
                ? new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No Google account signed in")
                : new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Fit service not available");
        return Tasks.forException(new ApiException(status));
    }
}
