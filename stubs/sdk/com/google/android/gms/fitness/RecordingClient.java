// Stands in for com.google.android.gms.fitness.RecordingClient (play-services-fitness, not
// served): subscribe goes to the Fit service, which is not here, so its Task fails.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;

public class RecordingClient {
    private final GoogleSignInAccount account;

    RecordingClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * The dataType argument is ignored here, while the real client subscribes to that type.
     */
    public Task<Void> subscribe(DataType dataType) {
        return Fitness.serviceCall(account);
    }
}
