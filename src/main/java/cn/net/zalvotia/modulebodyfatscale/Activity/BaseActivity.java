/*
 * Abstract base for this module's activities. Before the context is attached it applies the saved
 * language. onCreate then loads the theme colour from preferences, inflates the subclass layout,
 * wires the title bar, and runs initView and then initData. Clicks on the title bar icons reach
 * onClick, which passes the view id to the subclass's onclickEvent. Helpers restyle the title bar
 * and status bar, show or hide one reused loading dialog, and open activities with custom
 * transitions.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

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

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;

import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.LeafUtil;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;

/**
 * Description:基础Actiivty
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView mTvTopTitle;
    protected ImageView title_back;
    protected ImageView title_right;
    /**
     * Entry of mycolor chosen by the saved theme index; the index must lie within the theme_color
     * array, otherwise onCreate throws ArrayIndexOutOfBoundsException.
     */
    protected int Theme_color;
    protected int[] mycolor;


    private LoadingIosDialogFragment loadingIosDialogFragment;
    private View view;

    private WeakReference weakReference;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource string the activity loads already uses the
        // stored language.
        newBase = LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId());
        super.attachBaseContext(newBase);
    }

    protected abstract int setLayout();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void onclickEvent(int id);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SPbodyfat must be initialised before its instance is read for the theme index on the
        // next lines.
        SPbodyfat.init(this);
        mycolor = getResources().getIntArray(R.array.theme_color);
        Theme_color = mycolor[SPbodyfat.getInstance().getThemeColor()];
        view = LayoutInflater.from(this).inflate(setLayout(), null);
        weakReference = new WeakReference(view);
        setContentView((View) weakReference.get());
        // Must run after setContentView, because findTopView looks the title views up in the
        // inflated layout and initView/initData may already use them.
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
    public void setTitle(int id) {
        mTvTopTitle.setText(getResources().getString(id));
    }


    /**
     * 设置top 状态
     *
     * @param backicon
     * True-显示右图标
     * False-    不显示
     * @param titlecolr
     */
    public void setThemetopbar(boolean backicon, int titlecolr, String titlestr, int backertint, int backicomw) {
        if (backicon) {
            if (backicomw != 0) {
                title_right.setImageResource(backicomw);
            }
            title_right.setVisibility(View.VISIBLE);
        } else {
            title_right.setVisibility(View.GONE);
        }
        if (backertint != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, backertint));
        }

        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 6));
        if (titlecolr == getResources().getColor(R.color.white)) {
            mTvTopTitle.setTextColor(getResources().getColor(R.color.black));
        }
        mTvTopTitle.setBackgroundColor(titlecolr);
        mTvTopTitle.setText(titlestr);
        changstatusBar(titlecolr);
    }

    /**
     * Same as the String overload, except the right icon is tinted with img_color and the title
     * text is always set to font_2 at a smaller size.
     */
    public void setThemetopbar(boolean backicon, int titlecolr, SpannableString titlestr, int backertint, int backicomw, int img_color) {
        if (backicon) {
            if (backicomw != 0) {
                title_right.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, backicomw, img_color));
            }
            title_right.setVisibility(View.VISIBLE);
        } else {
            title_right.setVisibility(View.GONE);
        }
        if (backertint != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, backertint));
        }

        mTvTopTitle.setBackgroundColor(titlecolr);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 4));
        mTvTopTitle.setTextColor(getResources().getColor(R.color.font_2));
        mTvTopTitle.setText(titlestr);

        changstatusBar(titlecolr);
    }

    /**
     * Identical to the SpannableString overload except for the plain String title.
     */
    public void setThemetopbar(boolean backicon, int titlecolr, String titlestr, int backertint, int backicomw, int img_color) {
        if (backicon) {
            if (backicomw != 0) {
                title_right.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, backicomw, img_color));
            }
            title_right.setVisibility(View.VISIBLE);
        } else {
            title_right.setVisibility(View.GONE);
        }
        if (backertint != 0) {
            title_back.setImageDrawable(ChangeIconColorUtil.getTintDrawable(this, R.mipmap.back, backertint));
        }

        mTvTopTitle.setBackgroundColor(titlecolr);
        mTvTopTitle.setTextSize(LeafUtil.sp2px(this, 4));
        mTvTopTitle.setTextColor(getResources().getColor(R.color.font_2));
        mTvTopTitle.setText(titlestr);

        changstatusBar(titlecolr);
    }

/**
 * 弹窗显示时降低窗口透明度
 *
 */
    public void isShowPop(boolean alphashow) {
        if (alphashow) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.6f;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }
    /**
     * 根据ID找到Top view 视图
     * 并加相应的事件
     */
    public void findTopView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        mTvTopTitle = (TextView) findViewById(R.id.title_tv);
        title_right = (ImageView) findViewById(R.id.title_right);
        title_back.setOnClickListener(this);
        title_right.setOnClickListener(this);
    }

    /**
     * The dialog fragment is created once and reused; the isShow check keeps a second call from
     * showing it twice.
     */
    public void showloading() {
        if (loadingIosDialogFragment == null) {
            loadingIosDialogFragment = new LoadingIosDialogFragment();
        }
        if (!loadingIosDialogFragment.isShow()) {
            loadingIosDialogFragment.show(getSupportFragmentManager());
        }
    }

    public void hiedloading() {
        // Does nothing if called before showloading has ever run, because the dialog is still null.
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
        // Only the clicked view's id reaches the subclass, so onclickEvent must tell the back and
        // right icons apart by id.
        onclickEvent(v.getId());
    }

    public void openActivity(Class<?> pClass) {
        Intent intent = new Intent(this, pClass);
        startActivity(intent);
        overridePendingTransition(R.anim.slie_from_left, R.anim.slie_to_bottom);
    }

    /**
     * Passes shijan to the new activity as a long extra under the key "shijan" and uses a
     * different exit animation from the one-argument overload.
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

    public void changstatusBar(int coloe) {
        /***改变状态栏的颜色***/
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color.argb(255, 0, 0, 0) is 0xFF000000, and it is added to coloe as a plain int. For
            // example, 0x00FF8800 becomes 0xFFFF8800; any alpha bits already in coloe are added
            // into the top byte as well.
            int argb = Color.argb(255, 0, 0, 0);
            window.setStatusBarColor(argb + coloe);
        }
    }
}
