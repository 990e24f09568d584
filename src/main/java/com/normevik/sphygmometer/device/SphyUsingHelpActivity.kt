/*
 * Shows the usage-help layout with a back arrow that finishes the activity. It reads no extras,
 * and the toolbar is the only view it touches.
 */
package com.normevik.sphygmometer.device

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity

/**
 * How to measure with the monitor: a title bar and the steps, nothing else.
 */
class SphyUsingHelpActivity : SphyBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphy_using_help)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
