// Stands in for com.google.android.gms.fitness.HistoryClient (play-services-fitness, not served):
// insertData checks the data set as the real client does, then fails, as the Fit service that
// would store it is not here.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;

public class HistoryClient {
    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        dataSet.checkForInsert();
        return Fitness.serviceCall(account);
    }
}
