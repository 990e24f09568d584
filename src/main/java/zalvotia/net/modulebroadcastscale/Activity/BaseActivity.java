/*
 * Provides the shared base for the broadcast-scale screens. It sets the app language, picks the
 * theme colour and runs a fixed start-up order. Subclasses supply the layout id, initView,
 * initData and onclickEvent. onCreate sets the content view, wires the shared title bar, then
 * calls initView and initData, in that order. Every click on a view that uses this activity as its
 * listener reaches onclickEvent with the view id. The class also holds a single reusable loading
 * dialog and helpers that style the title bar, status bar and window dimming.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.utils.SP;

/**
 * Description:基础Actiivty(广播秤的页面)
 * <p>
 * 布局要有 title_back、title_tv、title_right;主题色取 broad_body_fat_theme_color 中保存的那一个。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView mTvTopTitle;
    protected ImageView title_back;
    protected ImageView title_right;
    /**
     * Set in onCreate before initView runs, so subclasses can use it while building their views.
     */
    protected int Theme_color;

    private LoadingIosDialogFragment loadingIosDialogFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the language saved in SP before any resources are loaded.
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onclickEvent(int id);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getInstance is used in the next line and in subclass code.
        SPBroadCastBodyFat.init(this);
        int[] mycolor = getResources().getIntArray(R.array.broad_body_fat_theme_color);
        // The saved theme index selects an entry from the theme colour array.
        Theme_color = mycolor[SPBroadCastBodyFat.getInstance().getThemeColor()];
        setContentView(setLayout());
        // setContentView must come first, because the title views are looked up in the new layout.
        findTopView();
        // initData runs after initView, so it can use views and fields set there, such as the
        // weight unit and rulers in AddRecordActivity.
        initView();
        initData();
    }

    /**
     * 设置top 状态
     *
     * @param backicon   true 显示右图标
     * @param titlecolr  标题栏颜色(白色时标题为黑字)
     * @param backertint 返回图标的颜色, 0 不变
     * @param backicomw  右图标, 0 不变
     */
    public void setThemetopbar(boolean backicon, int titlecolr, String titlestr, int backertint, int backicomw) {
        // Title text is 6 here and 4 in the six-argument form. Black text is used only for a white
        // bar; other colours keep the layout's text colour.
        showRight(backicon, backicomw, 0);
        tintBack(backertint);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 6));
        if (titlecolr == getResources().getColor(R.color.white)) {
            mTvTopTitle.setTextColor(getResources().getColor(R.color.black));
        }
        mTvTopTitle.setBackgroundColor(titlecolr);
        mTvTopTitle.setText(titlestr);
        changstatusBar(titlecolr);
    }

    /**
     * 同上,右图标着 img_color 色,标题字小一号、为 font_2 色
     */
    public void setThemetopbar(boolean backicon, int titlecolr, String titlestr, int backertint, int backicomw, int img_color) {
        setThemetopbar(backicon, titlecolr, (CharSequence) titlestr, backertint, backicomw, img_color);
    }

    public void setThemetopbar(boolean backicon, int titlecolr, SpannableString titlestr, int backertint, int backicomw, int img_color) {
        setThemetopbar(backicon, titlecolr, (CharSequence) titlestr, backertint, backicomw, img_color);
    }

    private void setThemetopbar(boolean backicon, int titlecolr, CharSequence titlestr, int backertint, int backicomw, int img_color) {
        showRight(backicon, backicomw, img_color);
        tintBack(backertint);
        mTvTopTitle.setBackgroundColor(titlecolr);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 4));
        mTvTopTitle.setTextColor(getResources().getColor(R.color.font_2));
        mTvTopTitle.setText(titlestr);
        changstatusBar(titlecolr);
    }

    /**
     * @param color 右图标着色, 0 不着色
     */
    private void showRight(boolean show, int icon, int color) {
        if (show) {
            // An icon of 0 keeps the current image but still shows the view.
            if (icon != 0) {
                if (color != 0) {
                    title_right.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, icon, color));
                } else {
                    title_right.setImageResource(icon);
                }
            }
            title_right.setVisibility(View.VISIBLE);
        } else {
            title_right.setVisibility(View.GONE);
        }
    }

    private void tintBack(int color) {
        if (color != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, color));
        }
    }

    /**
     * 弹窗显示时降低窗口透明度
     */
    public void isShowPop(boolean alphashow) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window to 60% opacity while a popup is open and back to full when it is
        // dismissed.
        lp.alpha = alphashow ? 0.6f : 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 根据ID找到Top view 视图,并加相应的事件
     */
    private void findTopView() {
        title_back = findViewById(R.id.title_back);
        mTvTopTitle = findViewById(R.id.title_tv);
        title_right = findViewById(R.id.title_right);
        title_back.setOnClickListener(this);
        // The activity itself is the click listener, so back and right taps also go to
        // onclickEvent. Subclasses handle R.id.title_back themselves.
        title_right.setOnClickListener(this);
    }

    public void showloading() {
        // One dialog instance is reused. The isShow check stops a second show while it is already
        // up.
        if (loadingIosDialogFragment == null) {
            loadingIosDialogFragment = new LoadingIosDialogFragment();
        }
        if (!loadingIosDialogFragment.isShow()) {
            loadingIosDialogFragment.show(getSupportFragmentManager());
        }
    }

    public void hiedloading() {
        // Does nothing if the dialog was never created or is already hidden, so it can be called
        // more than once.
        if (loadingIosDialogFragment != null && loadingIosDialogFragment.isShow()) {
            loadingIosDialogFragment.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        onclickEvent(v.getId());
    }

    public void changstatusBar(int color) {
        /***改变状态栏的颜色***/
        Window window = getWindow();
        // Clearing the translucent flag and adding the system-bar background flag are needed for
        // setStatusBarColor to take effect. The colour is set only on API 21 and higher.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.argb(255, 0, 0, 0) + color);
        }
    }
}
