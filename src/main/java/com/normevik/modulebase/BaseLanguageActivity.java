/*
 * Applies the saved language to each activity's base context before the framework attaches it, so
 * subclasses start in the chosen locale.
 */
package com.normevik.modulebase;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

/**
 * 基础的多语言切换功能
 */
public class BaseLanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        //切换语言
        LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId());
        // The locale is set on newBase first, so the context the activity wraps already carries
        // it.
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
