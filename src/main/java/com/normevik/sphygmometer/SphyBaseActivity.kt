/*
 * Base activity whose attachBaseContext wraps the incoming context using the language id stored in
 * SP, so that activities extending it load resources in the saved language.
 */
package com.normevik.sphygmometer

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.normevik.modulebase.utils.LanguageUtils
import com.normevik.modulebase.utils.SP

abstract class SphyBaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().languageId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
