/*
 * Wraps the WeChat and Facebook SDKs behind one process-wide object for login and for sharing
 * images or files. init must run first with the Application, then initWx and initFacebook set up
 * each SDK; before that, getInstance returns null. Facebook login and share results come back
 * through the shared CallbackManager, which only fires when the host forwards onActivityResult.
 * Those results go to the single listener: login success passes a ThirdBean, share success passes
 * null, and cancel or error pass LOGIN or SHARE. WeChat requests are only sent from here.
 */
package com.normevik.modulethird;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ImageUtil;
import com.normevik.modulethird.utils.ThirdBean;
import com.normevik.modulethird.utils.ThirdLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;

public class ThirdLoginShare {
    /**
     * Set once by init and null until then.
     */
    private static ThirdLoginShare instance;

    public static ThirdLoginShare getInstance() {
        return instance;
    }

    private static String TAG = ThirdLoginShare.class.getName();


    /**
     * Double-checked lazy creation. Later calls with another Application are ignored, so the first
     * context is kept.
     */
    public static void init(Application context) {
        if (instance == null) {
            synchronized (ThirdLoginShare.class) {
                if (null == instance) {
                    instance = new ThirdLoginShare(context);
                }
            }
        }
    }

    private ThirdLoginShare(Application application) {
        mContext = application;
    }



    //--------------------------------------------wx 分享和登录信息---------------------------------------------------//
    //初始化微信登录SDK
    private Application mContext;
    /**
     * Static, so the values from the last initWx call can be read by other classes without the
     * instance.
     */
    public static String mWXAppId;//微信AppId
    public static String mWXappSecret;//要获取通行证口令牌
    public IWXAPI mWxApi;


    /**
     * Creates the WeChat API bound to the Application and registers the app id. mWxApi is null
     * until this runs, so isWXAppInstalled and every WeChat request depend on it.
     */
    public void initWx(String appid, String appsecret) {
        mWXAppId = appid;
        mWXappSecret = appsecret;
        // 这个是微信的APP_ID(每个App都不同的)
        mWxApi = WXAPIFactory.createWXAPI(mContext, appid, true);
        // 注册到微信
        mWxApi.registerApp(appid);
    }


    //Facebook
    public static String mFBAppKey;//原生app识别码;
    public static String mFBappSecret;//要获取通行证口令牌
    private CallbackManager mCallbackManager;
    private PlatformActionListener mListener;



    /**
     * Sets the Facebook app id, initializes the SDK with the Application and creates the
     * CallbackManager. Any exception is logged and swallowed, which can leave mCallbackManager
     * null; onActivityResult then forwards nothing.
     */
    public void initFacebook(String appKey) {
        try {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            FacebookSdk.setApplicationId(appKey);
            FacebookSdk.sdkInitialize(mContext);
            mCallbackManager = CallbackManager.Factory.create();
        } catch (Exception e) {
            e.printStackTrace();
            ThirdLog.e(e.toString());
        }
    }

    public boolean isWXAppInstalled() {
        return mWxApi.isWXAppInstalled();
    }

    // 判断pkgName包名的APP是否存在
    public boolean isFacebookInstalled(Context context) {
        // Counts as installed when PackageManager can resolve application info for this fixed
        // package name; NameNotFoundException yields false.
        String pkgName = "com.facebook.katana";
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 微信登录，获取到用户的 code
     */
    public void wxLogin() {
        // Auth request with the user-info scope and a fixed state string. sendReq only dispatches
        // it; the authorization result is delivered asynchronously, not returned here.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "elink_wx_login";
        mWxApi.sendReq(req);  //发送到微信
    }

    /**
     * Registers the login callback first, then starts a login asking only for the public_profile
     * read permission.
     */
    public void facebookLogin(Activity activity) {
        LoginManager.getInstance()
                .registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        ThirdLog.i(TAG, "facebook登录成功");
                        if (mListener != null) {
                            // The listener receives the user id of the granted access token,
                            // tagged with FACEBOOK.
                            ThirdBean thirdBean = new ThirdBean(loginResult.getAccessToken().getUserId(), ThirdConfig.FACEBOOK);
                            mListener.onComplete(thirdBean);
                        }
                    }

                    @Override
                    public void onCancel() {
                        ThirdLog.i(TAG, "facebook登录取消");
                        if (mListener != null) {
                            mListener.onCancel(ThirdConfig.LOGIN);
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        ThirdLog.i(TAG, "facebook登录失败");
                        if (mListener != null) {
                            mListener.onError(ThirdConfig.LOGIN);
                        }
                    }
                });
        LoginManager loginManager = LoginManager.getInstance();
        // Logging out first clears any current Facebook session, so the login flow runs again
        // instead of reusing it.
        loginManager.logOut();
        loginManager.logInWithReadPermissions(activity, Collections.singletonList("public_profile"));

    }

    /**
     * The host activity must call this from its own onActivityResult; without it, neither login
     * nor share callbacks are delivered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows a photo share dialog hosted by an activity and lets the SDK pick the mode. The
     * fragment overload below differs only in its host.
     */
    public void fbBitmapShare(Bitmap bitmap, Activity activity) {
        ShareDialog shareDialog = new ShareDialog(activity);
        registerCallback(shareDialog);
        shareDialog.show(getFacebookContent(bitmap), ShareDialog.Mode.AUTOMATIC);
    }

    public void fbBitmapShare(Bitmap bitmap, Fragment fragment) {
        ShareDialog shareDialog = new ShareDialog(fragment);
        registerCallback(shareDialog);
        shareDialog.show(getFacebookContent(bitmap), ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Wraps the bitmap as a single photo inside media content.
     */
    private ShareContent getFacebookContent(Bitmap bitmap) {
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        ShareContent shareContent = new ShareMediaContent.Builder()
                .addMedium(sharePhoto)
                .build();
        return shareContent;
    }

    private void registerCallback(ShareDialog shareDialog) {
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ThirdLog.i(TAG, "facebook分享成功");
                if (mListener!=null){
                    // Null signals share success and tells it apart from a login, which always
                    // passes a bean.
                    mListener.onComplete(null);
                }
            }

            @Override
            public void onCancel() {
                ThirdLog.i(TAG, "facebook分享取消");
                if (mListener!=null){
                    mListener.onCancel(ThirdConfig.SHARE);
                }
            }

            @Override
            public void onError(FacebookException e) {
                ThirdLog.i(TAG, "facebook分享失败");
                if (mListener!=null){
                    mListener.onError(ThirdConfig.SHARE);
                }
            }
        });
    }




    /**
     * Sends the bitmap as a WeChat image message, with the Share value going directly into the
     * request scene. A 50x50 filtered thumbnail is made first and then the source bitmap is
     * recycled, so callers must not draw or reuse it afterwards. The current time in milliseconds
     * serves as the transaction id.
     */
    public void wxBitmapShare(Bitmap bitmap, @ThirdConfig.Share int type) {
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        bitmap.recycle();
        msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type;

        mWxApi.sendReq(req);
    }
   /**
    * Sends a file to a WeChat chat session as a file message with the given title. The whole file
    * is read into memory first, and a failed read leaves fileData null.
    */
   public void ShareFileToWeiXin(String filePath,String title) {
        WXFileObject imgObj = new WXFileObject();
        imgObj.fileData = inputStreamToByte(filePath);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.title = title;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // WXSceneTimeline 表示发给朋友圈， WXSceneSession 表示发给好友
        // 调用api接口，发送数据到微信
        mWxApi.sendReq(req);
    }

    /**
     * Copies a file's bytes into memory one read call per byte. An empty file gives an empty
     * array; any exception, such as a missing file, is printed and null is returned.
     */
    public static byte[] inputStreamToByte(String filePath) {
        byte[] bytes;
        try {
            FileInputStream fis = new FileInputStream(new File(filePath));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
            ch = fis.read();
            while (ch != -1) {
                bos.write(ch);
                ch = fis.read();
            }
            bytes = bos.toByteArray();
            bos.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public PlatformActionListener getListener() {
        return mListener;
    }

    /**
     * Single listener shared by every Facebook callback; setting another replaces it.
     */
    public void setListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * 转换成Uri
     *
     * @param filepath 地址
     * @return Uri
     */
    public String shareToWechat(Context context, String filepath) {
        // Only converts the path into a content URI string through getFileUri; nothing is sent
        // here.
        File file = new File(filepath);
        return getFileUri(context, file);
    }

    public String getFileUri(Context mContext, File f) {
        // Returns null for a null or absent file. Otherwise it builds a FileProvider content URI
        // under a fixed authority, which must match a provider declared in the manifest. It then
        // grants a fixed external package temporary read access so that package can open the file.
        if (f != null && f.exists()) {
            Uri contentUri = FileProvider.getUriForFile(mContext,
                    "com.normevik.elink.fileProvider", f);
            // 给目标应用一个临时授权
            mContext.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return contentUri.toString();
        }
        return null;
    }

}
