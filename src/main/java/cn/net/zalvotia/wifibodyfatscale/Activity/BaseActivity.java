/*
 * Base screen for activities that share a top title bar made of a back icon, a centred title and a
 * right icon. attachBaseContext applies the stored language before anything else runs. onCreate
 * then initialises WifiSPbodyfat, reads the theme colour, inflates the subclass layout, and calls
 * findTopView, initView and initData in that order. Clicks on the wired views all arrive at
 * onClick, which hands only the view id to the subclass's onclickEvent. Helpers recolour the bar
 * and status bar, dim the window, show one reused loading dialog, and start activities with custom
 * transitions.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private View view;
    protected ImageView title_back;
    protected ImageView title_right;
    protected TextView mTvTopTitle;


    /**
     * Resolved colour for the stored theme index. For example, a stored index of 2 picks the third
     * entry of R.array.theme_color.
     */
    protected int Theme_color;
    protected int[] mycolor;
    private LoadingIosDialogFragment loadingIosDialogFragment;
    private WeakReference weakReference;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the saved language id, so every resource looked up later
        // comes from that locale.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase,
                SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiSPbodyfat.init(this);
        // The stored theme index must lie within the theme_color array; otherwise the lookup on
        // the next line throws ArrayIndexOutOfBoundsException.
        mycolor = getResources().getIntArray(R.array.theme_color);
        Theme_color = mycolor[WifiSPbodyfat.getInstance().getThemeColor()];
        // Inflated with a null parent, so the root's layout params are not applied until
        // setContentView attaches it.
        view = LayoutInflater.from(this).inflate(setLayout(), null);
        weakReference = new WeakReference<View>(view);
        setContentView(((View) weakReference.get()));
        // This must run after setContentView, because findViewById searches the content just set.
        // It must also run before initView, so subclasses can use the title fields there.
        findTopView();
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void setTitle(int title) {
        mTvTopTitle.setText(getResources().getString(title));
    }

    /**
     * A righticon of 0 keeps the current right image but still shows the view. A leftcolor of 0
     * leaves the back icon untinted. Only a bar colour equal to white changes the text colour; any
     * other colour keeps whatever text colour was set before.
     */
    public void setThemetopbar(boolean boleancan, int color, String Title, int leftcolor, int righticon) {
        if (boleancan) {
            if (righticon != 0) {
                title_right.setImageResource(righticon);
            }
            title_right.setVisibility(View.VISIBLE);
        } else {
            title_right.setVisibility(View.GONE);
        }
        if (leftcolor != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, leftcolor));
        }
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 6));
        // A white bar gets black title text
        if (color == getResources().getColor(R.color.white)) {
            mTvTopTitle.setTextColor(getResources().getColor(R.color.black));
        }
        mTvTopTitle.setBackgroundColor(color);
        mTvTopTitle.setText(Title);
        changstatusBar(color);

    }

    /**
     * Unlike the String overload, this one tints the right icon with rightcolor and always sets
     * the title text to font_2, whatever the bar colour.
     */
    public void setThemetopbar(boolean boleancan, int color, SpannableString Title, int leftcolor, int righticon, int rightcolor) {
        if (boleancan) {
            if (righticon != 0) {
                title_right.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, righticon, rightcolor));
            }
            title_right.setVisibility(View.VISIBLE);
        } else {
            title_right.setVisibility(View.GONE);
        }
        if (leftcolor != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, leftcolor));
        }
        mTvTopTitle.setBackgroundColor(color);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 4));
        mTvTopTitle.setTextColor(getResources().getColor(R.color.font_2));
        mTvTopTitle.setText(Title);
        changstatusBar(color);

    }

    public void setThemetopbar(boolean boleancan, int color, String Title, int leftcolor, int righticon, int rightcolor) {
        if (boleancan) {
            if (righticon != 0) {
                title_right.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, righticon, rightcolor));
            }
            title_right.setVisibility(View.VISIBLE);
        } else {
            title_right.setVisibility(View.GONE);
        }
        if (leftcolor != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, leftcolor));
        }
        mTvTopTitle.setBackgroundColor(color);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 4));
        mTvTopTitle.setTextColor(getResources().getColor(R.color.font_2));
        mTvTopTitle.setText(Title);
        changstatusBar(color);

    }


    protected abstract int setLayout();

    /**
     * true dims the whole activity window to 60% opacity, for use behind a popup. false restores
     * full opacity.
     */
    public void isShowPop(boolean popshow) {
        if (popshow) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);

        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onclickEvent(int id);

    /**
     * Every layout returned by setLayout must contain title_back, title_tv and title_right,
     * because the listener calls below would throw on a missing view. Only these two icons are
     * wired to onClick here.
     */
    public void findTopView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        mTvTopTitle = (TextView) findViewById(R.id.title_tv);
        title_right = (ImageView) findViewById(R.id.title_right);
        title_back.setOnClickListener(this);
        title_right.setOnClickListener(this);

    }


    /**
     * The single dialog instance is created lazily and reused. The isShow check stops a second
     * show while it is already visible.
     */
    public void showloading() {
        if (loadingIosDialogFragment == null) {
            loadingIosDialogFragment = new LoadingIosDialogFragment();
        }
        if (!loadingIosDialogFragment.isShow()) {
            loadingIosDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Does nothing if the dialog was never created or is not showing, so it can be called
     * unconditionally.
     */
    public void hiedloading() {
        if (loadingIosDialogFragment != null && loadingIosDialogFragment.isShow()) {
            loadingIosDialogFragment.dismiss();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the id is passed on, so subclasses switch on view ids and never see the View
        // itself.
        onclickEvent(v.getId());

    }

    public void openActivity(Class<?> pClass) {
        Intent intent = new Intent(this, pClass);
        startActivity(intent);
        overridePendingTransition(R.anim.slie_from_left, R.anim.slie_to_bottom);
    }

    /**
     * Passes the long under the extra key "shijan" and uses a transparency exit animation instead
     * of the bottom slide.
     */
    public void openActivity(Class<?> pClass, long shijan) {
        Intent intent = new Intent(this, pClass);
        intent.putExtra("shijan", shijan);
        startActivity(intent);
        overridePendingTransition(R.anim.slie_from_left, R.anim.transparency);
    }

    @Override
    public void finish() {
        super.finish();

    }

    public void changstatusBar(int statuscolor) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the status bar colour by adding integers, not by OR-ing channels. For a colour
            // with zero alpha such as 0x00336699, the result is the opaque 0xFF336699.
            window.setStatusBarColor(Color.argb(255, 0, 0, 0) + statuscolor);
        }
    }




}
