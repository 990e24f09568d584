/*
 * Connects a signed-in Google account to Google Fit so the app can subscribe to weight recording
 * and upload weight readings. connectGoogle is the entry point. It either launches a Google
 * sign-in screen or goes straight to checking Fitness permissions. After sign-in, the host
 * activity must hand the returned intent to resultforSingin, which rejoins the same permission
 * check. Once permissions are held, subscribe starts recording weight and reports success or
 * failure to the registered PlatformActionListener. The activity, account and fitness options are
 * shared fields, so later calls depend on connectGoogle having stored an activity first.
 */
package com.normevik.modulethird;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.normevik.modulethird.listener.PlatformActionListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class GoogleFitUtil {

    /**
     * Request code for the sign-in screen; the host activity matches on it in onActivityResult
     * before calling resultforSingin.
     */
    public static int GOOGLE_SIGN_IN = 111;//登录
    /**
     * Request code for the Fitness permission dialog raised in checkPermissionsAndSubscribe; its
     * outcome returns to the activity under this value.
     */
    public static int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 112;//同步googlefit
    /**
     * Set only by connectGoogle; subscribe and resultforSingin return early while it is still
     * null.
     */
    private Activity activity;
    private GoogleSignInAccount account;
    /**
     * Built once in the constructor with write access for body fat percentage and aggregated
     * weight. hasPermissions checks it before any subscription starts.
     */
    private FitnessOptions fitnessOptions;
    private String TAG=getClass().getName();

    public static final int GOOGLEFIT = 10086;
    public static final String SUBID = "subiD";
    public static final String DEVICEID = "deviceid";
    public static final String OPENHE_GOOGLEFIT = "openhe_googlefit";
    public static final String DESCRIBE = "describe";
    public static final String ERROR_TIP = "error_tip";
    private PlatformActionListener platformActionListener;

    /**
     * Returns the single instance kept by the nested holder class.
     */
    public static GoogleFitUtil getInstance() {
        return GoogleFit.googleFitUtil;
    }


    /**
     * Its static field is initialized the first time getInstance touches the class, so creation is
     * lazy and made thread-safe by the JVM's class initialization rules.
     */
    private static class GoogleFit {
        public static GoogleFitUtil googleFitUtil = new GoogleFitUtil();
    }

    //针对体脂和体重数据申请写权限
    public GoogleFitUtil() {
        fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_WEIGHT_SUMMARY, FitnessOptions.ACCESS_WRITE)
                .build();

    }
    public DataType BODYFAT = DataType.TYPE_BODY_FAT_PERCENTAGE;


    /**
     * Looks up the last signed-in account. If there is none, or it lacks the body-write Fitness
     * scope, it starts sign-in; otherwise it moves on to the permission check. Any exception along
     * the way is printed and swallowed, so the caller gets no failure signal.
     */
    public void connectGoogle(Activity activity) {
        WeakReference<Activity> weakReferenceActivity = new WeakReference<Activity>(activity);
        this.activity = weakReferenceActivity.get();
        try {
            account = GoogleSignIn.getLastSignedInAccount(this.activity);
            if (account == null || !GoogleSignIn.hasPermissions(account, new Scope("https://www.googleapis.com/auth/fitness.body.write"))) {
                signIn(this.activity);
            } else {
                checkPermissionsAndSubscribe(this.activity);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //登录
    private void signIn(Activity activity) {
        // The sign-in client asks for email, id, profile and both body read and read-write scopes.
        // The result comes back to the activity under GOOGLE_SIGN_IN.
        activity.startActivityForResult(GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.
                        Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                        requestEmail().
                        requestId()
                        .requestProfile()
                        .requestScopes(
                                new com.google.android.gms.common.api.Scope(
                                        Scopes.FITNESS_BODY_READ),
                                new com.google.android.gms.common.api.Scope(
                                        Scopes.FITNESS_BODY_READ_WRITE),
                                new com.google.android.gms.common.api.Scope(
                                        Scopes.EMAIL),
                                new com.google.android.gms.common.api.Scope(
                                        Scopes.OPEN_ID),
                                new com.google.android.gms.common.api.Scope(
                                        Scopes.PROFILE)
                        ).build())
                .getSignInIntent(), GOOGLE_SIGN_IN);

    }


    //查看权限
    private void checkPermissionsAndSubscribe(Activity activity) {
        if (activity==null){
            return;
        }

        // Reads the account again instead of trusting the field, so the check also works when
        // reached straight after sign-in.
        account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null){
            return;
        }
        // Missing permissions open a consent dialog. Subscribing happens only when every type in
        // fitnessOptions is already granted.
        if (!GoogleSignIn.hasPermissions(
                account,
                fitnessOptions)) {
            // Request permissions
            GoogleSignIn.requestPermissions(
                    activity,
                    GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    account,
                    fitnessOptions);
        } else {
            subscriptionData();

        }
    }


    private void subscriptionData() {
        //系列订阅
        subscribe(DataType.TYPE_WEIGHT);
    }


    /**
     * Starts a Recording API subscription for the given type under the current account. The task
     * completes later: success calls onComplete with a null Void, and failure calls onError with
     * ThirdConfig.Error (404).
     */
    private void subscribe(DataType dataType) {
        if (activity == null) {
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            return;
        }
        Fitness.getRecordingClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .subscribe(dataType)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e(TAG, "订阅成功");
                        if (platformActionListener!=null){
                            platformActionListener.onComplete(aVoid);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "订阅失败: " + e.getMessage());
                        if (platformActionListener!=null){
                            platformActionListener.onError(ThirdConfig.Error);
                        }
                    }
                });
    }


    /**
     * Builds a one-point DataSet on a raw data source tied to this app's package. Heart rate
     * writes through the named field. Other types store an int when value is an Integer and
     * otherwise cast it to float, so addWeightData's float, boxed as Float, reaches
     * setFloatValues. Equal start and end times give an instant reading.
     */
    private DataSet createDataForRequest(Activity activity, DataType dataType, Field field, Object value, long startTime,
                                         long endTime) {
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(activity)
                .setDataType(dataType)
                .setStreamName("streamName")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet dataSet = DataSet.create(dataSource);
        DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime,
                TimeUnit.MILLISECONDS);
        if (dataType == DataType.TYPE_HEART_RATE_BPM) {
            dataPoint.getValue(field).setFloat((float) value);
        } else {
            if (value instanceof Integer) {
                dataPoint.setIntValues((int) value);
            } else {
                dataPoint = dataPoint.setFloatValues((float) value);
            }
        }

        dataSet.add(dataPoint);
        return dataSet;
    }

    /**
     * Records one weight reading at the given epoch-millisecond time and uploads it in the
     * background. For example, 65.5f at time t gives a point spanning t to t.
     */
    public void addWeightData(Activity activity, float tizhong, long milliseconds) {
        Log.i("Tag1", "上传到GoogleFit：" + tizhong);
        DataSet dataSet = createDataForRequest(activity, DataType.TYPE_WEIGHT, Field.FIELD_WEIGHT, tizhong, milliseconds, milliseconds);
        updatatoGoolefit(activity, dataSet);
    }


    //谷歌身体上传
    private void updatatoGoolefit(final Activity activity, final DataSet stepDataSet) {
        // insertData runs on a new plain thread. Its returned task is not observed, so the
        // listener hears nothing about the upload's outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                        .insertData(stepDataSet);
            }
        }).start();
    }


    /**
     * Handles the sign-in activity result and needs the activity stored by connectGoogle. On
     * success it stores the account and continues to the permission check; on failure it reports
     * ThirdConfig.LOGINError (400). An ApiException from getResult is only logged with its status
     * code.
     */
    public void resultforSingin(Intent data) {
        if (activity == null) {
            return;
        }
        try {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (signInResult.isSuccess()) {
                Log.e(TAG, "成功");
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                account = task.getResult(ApiException.class);
                checkPermissionsAndSubscribe(activity);
            } else {
                if (platformActionListener!=null){
                    platformActionListener.onError(ThirdConfig.LOGINError);
                }
            }
        } catch (ApiException e) {
            Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Replaces the single listener used for subscription and sign-in outcomes; null silences them.
     */
    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }
}
