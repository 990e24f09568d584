/*
 * Shows a device settings screen with a toolbar, a pressure unit selector (mmHg or kPa), a voice
 * on/off toggle, and links to a help screen and a device setting screen. onCreate routes the
 * clickable views to this activity's onClick and paints mmHg as selected. onClick then swaps the
 * highlight and keeps mmHgChecked matching whichever unit is painted as selected. The unit choice
 * and voice toggle live only in the views and this field, and nothing here stores or sends them.
 */
package com.normevik.sphygmometer.device

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.Toolbar
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.log_i

class SphyDeviceInfoActivity : SphyBaseActivity(), View.OnClickListener {
    /**
     * These colours are resolved once in onCreate and are 0 until then, so onClick depends on
     * onCreate having run first.
     */
    private var blackColor = 0
    private var greenColor = 0
    private var whiteColor = 0
    private var mmHgChecked = false
    /**
     * A single drawable instance serves as the unselected background. Each swap gives it to one
     * view and replaces the other's background with a colour, so it sits on at most one view at a
     * time.
     */
    private lateinit var rectangleBg: Drawable
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphy_device_info)
        var tvTitle = findViewById<TextView>(R.id.toolbar_title);
        tvTitle.text = getString(R.string.inner_page_device_information)
        var mToolbar = findViewById<Toolbar>(R.id.toolbar);
        // Pressing the navigation icon just closes this screen and returns to the caller.
        mToolbar.setNavigationOnClickListener { finish() }
        val resources = resources
        blackColor = resources.getColor(R.color.blackTextColor)
        greenColor = resources.getColor(R.color.colorPrimary)
        whiteColor = resources.getColor(android.R.color.white)
        rectangleBg = resources.getDrawable(R.drawable.rectangle)
        var backView = findViewById<Toolbar>(R.id.toolbar);
        backView.setNavigationIcon(R.drawable.back);
        findViewById<TextView>(R.id.mmHg_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.kPa_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.usingHelp_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.device_info_tv).setOnClickListener(this)

        // The checked state flips on every click and is kept only by the view.
        findViewById<AppCompatCheckedTextView>(R.id.voice_view).setOnClickListener { v ->
            findViewById<AppCompatCheckedTextView>(R.id.voice_view).toggle()
        }
        // Every onCreate starts with mmHg selected: white text on green, with kPa in black on the
        // rectangle drawable.
        findViewById<TextView>(R.id.mmHg_tv).setTextColor(whiteColor)
        findViewById<TextView>(R.id.mmHg_tv).setBackgroundColor(greenColor)
        findViewById<TextView>(R.id.kPa_tv).setTextColor(blackColor)
        findViewById<TextView>(R.id.kPa_tv).background = rectangleBg
        mmHgChecked = true

    }

    override fun onClick(v: View) {
        if (v.id == R.id.mmHg_tv) {
            // Tapping the unit that is already selected returns early, so repainting happens only
            // on an actual switch.
            if (mmHgChecked) return
            mmHgChecked = true
            findViewById<TextView>(R.id.mmHg_tv).setTextColor(whiteColor)
            findViewById<TextView>(R.id.mmHg_tv).setBackgroundColor(greenColor)
            findViewById<TextView>(R.id.kPa_tv).setTextColor(blackColor)
            findViewById<TextView>(R.id.kPa_tv).background = rectangleBg
        } else if (v.id == R.id.kPa_tv) {
            // This mirrors the mmHg branch and returns early when kPa is already selected, that
            // is, when mmHgChecked is false.
            if (!mmHgChecked) return
            mmHgChecked = false
            findViewById<TextView>(R.id.kPa_tv).setTextColor(whiteColor)
            findViewById<TextView>(R.id.kPa_tv).setBackgroundColor(greenColor)
            findViewById<TextView>(R.id.mmHg_tv).setTextColor(blackColor)
            findViewById<TextView>(R.id.mmHg_tv).background = rectangleBg
        } else if (v.id == R.id.usingHelp_tv) {
            startActivity(Intent(this, SphyUsingHelpActivity::class.java))
        } else if (v.id == R.id.device_info_tv) {
            val intent = Intent(this, SphyDeviceSetActivity::class.java)
            // Forwards the device id this screen received. If the launching intent had no
            // "device_id" extra, -1 is passed on.
            intent.putExtra("device_id", getIntent().getLongExtra("device_id", -1L))
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        log_i("TAG", "SphyDeviceInfoActivity onDestroy ")

    }
}
