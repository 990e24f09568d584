/*
 * Fills a device's customization panel, which has rows for feedback, usage help, phone, email and
 * purchase link. The init overload looks up the rows either in an Activity or under a root View,
 * attaches this object as their click handler, and asks CustomizeInfoUtils for the record with a
 * forced network refresh. When the record arrives, onSuccess shows each row whose value is usable
 * and loads the device icon. Clicks on every row except feedback are ignored until a record has
 * arrived. init must be called before anything else, and the layout must contain every row id,
 * because initData uses the views without null checks.
 */
package cn.net.zalvotia.modulecustomize;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;

public class CustomizeLayoutUtils implements View.OnClickListener, CustomizeInfoUtils.onCustomizeInfoListener {

    private final static String TAG="TagCustomizeCustomizeLayoutUtils";
    private Context mContext;
    private int mCid;
    private int mVid;
    private int mPid;
    private long mDeviceId;

    private LinearLayoutCompat ll_feedback_customize;//意见与反馈
    private LinearLayoutCompat ll_using_help_customize;//使用帮助
    private LinearLayoutCompat ll_phone_customize;//电话
    private TextView tv_phone_customize_hint;//电话提示

    private LinearLayoutCompat ll_email_customize;//电子邮箱
    private TextView tv_email_customize_hint;//电子邮箱提示

    private LinearLayoutCompat ll_buy_link_customize;//订购链接
    private TextView tv_buy_link_customize_hint;//订购链接提示
    /**
     * Null until the first successful callback. onClick relies on it to decide whether the
     * info-dependent rows respond to clicks.
     */
    private CustomizeInfo mCustomizeInfo=null;
    private ImageView deviceIcon;
    /**
     * The help URL resolved for the current language from the JSON in buyFaq. When it is null, the
     * help row is not shown and taps on it do nothing.
     */
    private String buyUrl;//帮助链接

    public CustomizeLayoutUtils() {
    }

    /**
     * 初始化
     * @param mContext
     */
    public void init(Activity mContext,ImageView deviceIcon, long appUserId,String toKen,int cid,int vid,int pid) {
        // A null Activity leaves every field unset and starts no request.
        if(mContext==null){
            return;
        }
        this.mContext=mContext;
        this.mCid=cid;
        this.mVid=vid;
        this.mPid=pid;
        this.deviceIcon=deviceIcon;
        initView(mContext);
        initListener();
        // Passing true makes CustomizeInfoUtils query the server even when a cached record already
        // exists.
        CustomizeInfoUtils.getInstance(mContext).getCustomizeInfo(appUserId,toKen,cid, vid, pid,true, this);
    }

    public void init(View view,ImageView deviceIcon, long appUserId,String toKen,int cid,int vid,int pid) {
        if(view==null){
            return;
        }
        // The context is taken from the root view, and all rows are looked up only beneath that
        // view.
        this.mContext=view.getContext();
        this.mCid=cid;
        this.mVid=vid;
        this.mPid=pid;
        this.deviceIcon=deviceIcon;
        initView(view);
        initListener();
        CustomizeInfoUtils.getInstance(mContext).getCustomizeInfo(appUserId,toKen,cid, vid, pid,true, this);
    }

    private void initView(View mContentView){
        if(mContentView!=null){
            ll_feedback_customize = (LinearLayoutCompat) mContentView.findViewById(R.id.ll_feedback_customize);
            ll_using_help_customize = (LinearLayoutCompat) mContentView.findViewById(R.id.ll_using_help_customize);
            ll_phone_customize =(LinearLayoutCompat) mContentView.findViewById(R.id.ll_phone_customize);
            tv_phone_customize_hint =(TextView) mContentView.findViewById(R.id.tv_phone_customize_hint);
            ll_email_customize =(LinearLayoutCompat) mContentView.findViewById(R.id.ll_email_customize);
            tv_email_customize_hint =(TextView) mContentView.findViewById(R.id.tv_email_customize_hint);
            ll_buy_link_customize =(LinearLayoutCompat) mContentView.findViewById(R.id.ll_buy_link_customize);
            tv_buy_link_customize_hint = (TextView) mContentView.findViewById(R.id.tv_buy_link_customize_hint);

        }

    }
    /**
     * 初始化界面
     */
    private void initView(Activity mContentView){
        if(mContentView!=null){
            ll_feedback_customize = (LinearLayoutCompat) mContentView.findViewById(R.id.ll_feedback_customize);
            ll_using_help_customize = (LinearLayoutCompat) mContentView.findViewById(R.id.ll_using_help_customize);
            ll_phone_customize =(LinearLayoutCompat) mContentView.findViewById(R.id.ll_phone_customize);
            tv_phone_customize_hint =(TextView) mContentView.findViewById(R.id.tv_phone_customize_hint);
            ll_email_customize =(LinearLayoutCompat) mContentView.findViewById(R.id.ll_email_customize);
            tv_email_customize_hint =(TextView) mContentView.findViewById(R.id.tv_email_customize_hint);
            ll_buy_link_customize =(LinearLayoutCompat) mContentView.findViewById(R.id.ll_buy_link_customize);
            tv_buy_link_customize_hint = (TextView) mContentView.findViewById(R.id.tv_buy_link_customize_hint);

        }

    }
    /**
     * Rows are only ever set to VISIBLE here and never hidden. As a result, a later callback with
     * empty fields cannot hide a row that an earlier record had shown.
     */
    private void initData(CustomizeInfo customizeInfo){
        if(customizeInfo!=null){
            L.i(customizeInfo.toString());
            ll_feedback_customize.setVisibility(View.VISIBLE);
            this.mCustomizeInfo = customizeInfo;
            if(deviceIcon!=null){
                // The default image chosen by cid is shown while the remote icon URL loads, or
                // when it fails.
                GlideShowImgUtil.showDefaultImgDevice(mContext, DeviceTypeUtils.getDeviceBindImage( customizeInfo.getCid()), customizeInfo.getIcon(), deviceIcon);
            }
            // "-1" is treated as unset, just like null or an empty string. The same rule applies
            // to the phone, email and link fields below.
            if (customizeInfo.getBuyFaq()!=null&&!customizeInfo.getBuyFaq().isEmpty()&&!customizeInfo.getBuyFaq().equals("-1")){
                buyUrl= CustomizeInfoUtils.getInstance(mContext).getDeviceBuyFapByClient(mCustomizeInfo.getBuyFaq());
                // The help row also needs the JSON to contain the app or system language. For
                // example, {"de":"…"} viewed with English settings produces null, and the row
                // stays hidden.
                if(buyUrl!=null){
                    ll_using_help_customize.setVisibility(View.VISIBLE);
                }
            }
            if (customizeInfo.getBuyTelPhone()!=null&&!customizeInfo.getBuyTelPhone().isEmpty()&&!customizeInfo.getBuyTelPhone().equals("-1")){
                ll_phone_customize.setVisibility(View.VISIBLE);
                tv_phone_customize_hint.setText(customizeInfo.getBuyTelPhone());
            }
            if (customizeInfo.getBuyEmail()!=null&&!customizeInfo.getBuyEmail().isEmpty()&&!customizeInfo.getBuyEmail().equals("-1")){
                ll_email_customize.setVisibility(View.VISIBLE);
                tv_email_customize_hint.setText(customizeInfo.getBuyEmail());
            }
            if (customizeInfo.getBuyLink()!=null&&!customizeInfo.getBuyLink().isEmpty()&&!customizeInfo.getBuyLink().equals("-1")){
                ll_buy_link_customize.setVisibility(View.VISIBLE);
                tv_buy_link_customize_hint.setText(customizeInfo.getBuyLink());
            }
        }else {
            L.i(TAG,"customizeInfo=null");
        }
    }
    private void initListener(){
        if(ll_feedback_customize!=null){
            ll_feedback_customize.setOnClickListener(this);
        }
        if(ll_using_help_customize!=null){
            ll_using_help_customize.setOnClickListener(this);
        }
        if(ll_phone_customize!=null){
            ll_phone_customize.setOnClickListener(this);
        }
        if(ll_email_customize!=null){
            ll_email_customize.setOnClickListener(this);
        }
        if(ll_buy_link_customize!=null){
            ll_buy_link_customize.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The feedback row works even before any record arrives. The checks after it return early
        // while mCustomizeInfo is null.
        if (i == R.id.ll_feedback_customize) {//意见与反馈
            startCustomizeProblem(mContext, mCid, mVid, mPid,mDeviceId);

        } else if (mCustomizeInfo == null) {
            return;

        } else if (i == R.id.ll_using_help_customize) {
            if (buyUrl != null) {
                startUsingHelp(mContext, buyUrl, mContext.getString(R.string.frame_pid_about_device_help));
            }
        } else if (i == R.id.ll_phone_customize) {
            startSysPhone(mContext, mCustomizeInfo.getBuyTelPhone());
        } else if (i == R.id.ll_email_customize) {
            // Empty addresses are skipped so that no blank clip and no toast are produced.
            if (mCustomizeInfo.getBuyEmail() == null || mCustomizeInfo.getBuyEmail().isEmpty()) {
                return;
            }
            copyTextToSystem(mContext, mCustomizeInfo.getBuyEmail());//复制到剪切板
            Toast.makeText(mContext, R.string.customize_copy_ok, Toast.LENGTH_SHORT).show();
        } else if (i == R.id.ll_buy_link_customize) {
            startSysWeb(mContext, mCustomizeInfo.getBuyLink());
        }
    }

    @Override
    public void onSuccess(CustomizeInfo customizeInfo) {
        initData(customizeInfo);
    }

    @Override
    public void onFailure() {

    }

    private void startSysWeb(Context mContext, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        mContext.startActivity(intent);
    }

    /**
     * 拨打电话
     *
     * @param mContext
     * @param phone
     */
    private void startSysPhone(Context mContext, String phone) {
        if (phone == null || phone.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with "tel:" plus the number already filled in, and leaves
        // placing the call to the user.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        mContext.startActivity(intent);
    }

    /**
     * 使用帮助
     *
     * @param mContext
     * @param url
     * @param titleText
     */
    private void startUsingHelp(Context mContext, String url, String titleText) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // The page opens in the in-app web view, which reads the "url" and "title" extras.
        Intent intent = new Intent(mContext, CustomizeWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", titleText);
        mContext.startActivity(intent);
    }

    /**
     * 意见与反馈
     * @param mContext
     * @param cid
     * @param vid
     * @param pid
     */
    private void startCustomizeProblem(Context mContext,int cid,int vid,int pid,long mDeviceId){
        // Only cid, vid and pid are passed, under the keys deviceType, deviceVid and devicePid.
        Intent intent = new Intent(mContext, CustomizeProblemAndSuggestActivity.class);
        intent.putExtra("deviceType", cid);
        intent.putExtra("deviceVid", vid);
        intent.putExtra("devicePid", pid);
        mContext.startActivity(intent);
    }
    /**
     * 复制Text到系统剪切板
     */
    private static void copyTextToSystem(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content. If the clipboard service is
        // unavailable, the copy is skipped.
        ClipData clip = ClipData.newPlainText(text, text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Stores the id that onClick passes to startCustomizeProblem. It stays 0 until this method is
     * called.
     */
    public void setDeviceId(long deviceId) {
        this.mDeviceId = deviceId;
    }
}
