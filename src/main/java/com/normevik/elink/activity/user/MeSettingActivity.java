/*
 * Settings screen that shows the current language and home mode as row hints read from SP and
 * opens their settings pages when tapped. The stored language id and mode index each pick an entry
 * from the language_array and mode_array string resources. onResume re-reads only the mode.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;

public class MeSettingActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView mTvPlanUrl;
    private MyTextHintImage mImageMode;
    private MyTextHintImage mImageLanguage;
    private Switch img_me_setting_title_switch;


    @Override
    protected void initListener() {
        mImageMode.setOnClickListener(this);
        mImageLanguage.setOnClickListener(this);
        mTvPlanUrl.setOnClickListener(this);

        img_me_setting_title_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The mode and language rows each open their own settings screen.
        switch (v.getId()) {
            case R.id.ll_me_setting_mode:
                startActivity(new Intent(mContext, SettingModeActivity.class));
                break;
            case R.id.ll_me_setting_language:
                startActivity(new Intent(mContext, SetLanguageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(mContext.getString(R.string.setting_txt));
        }
        // The stored id doubles as an index into language_array; an id not below the array length,
        // such as 3 with three entries, leaves the hint unchanged. The mode index below follows
        // the same rule.
        int languageId = SP.getInstance().getLanguageId();
        String[] mArrayLanguage = mContext.getResources().getStringArray(R.array.language_array);
        if (mArrayLanguage.length > languageId) {
            mImageLanguage.setTextHint(mArrayLanguage[languageId]);
        }
        int mode = SP.getInstance().getHomeMode();
        String[] mArrayMode = mContext.getResources().getStringArray(R.array.mode_array);
        if (mArrayMode.length > mode) {
            mImageMode.setTextHint(mArrayMode[mode]);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The mode hint is refreshed on each return to this screen; the language hint keeps the
        // value set in initData.
        if (mContext != null) {
            int mode = SP.getInstance().getHomeMode();
            String[] mArrayMode = mContext.getResources().getStringArray(R.array.mode_array);
            if (mArrayMode.length > mode) {
                mImageMode.setTextHint(mArrayMode[mode]);
            }
        }

    }

    @Override
    protected void initView() {
        mTvPlanUrl = findViewById(R.id.tv_me_setting_plan_url);//User Agreement
        // Underlines the agreement text through its paint flags so it reads as a link.
        mTvPlanUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mImageMode = findViewById(R.id.ll_me_setting_mode);
        mImageLanguage = findViewById(R.id.ll_me_setting_language);
        img_me_setting_title_switch = (Switch) findViewById(R.id.img_me_setting_title_switch);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_setting;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
