/*
 * Holds the key panel of the infrared thermometer screen. initView binds one shared click listener
 * to all thirteen keys, so a single handler receives every press and must tell keys apart by the
 * clicked view. The other lifecycle hooks do nothing here.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.R
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

/**
 * 按键
 */
class InfraredHomeBottomKey : InfraredBaseFragment() {
    /**
     * Read only inside initView. It must be assigned before then: a later assignment does not
     * reach keys already bound, and null leaves them with no handler.
     */
    var onClickListener: View.OnClickListener? = null
    override fun getLayoutId(): Int = R.layout.fragment_infrared_temp_key

    /**
     * Finds each key through the fragment's own view rather than the parameter, so that view must
     * already be set or the !! throws.
     */
    override fun initView(view: View) {
        this.view!!.findViewById<Button>(R.id.tv_wakeup).setOnClickListener(onClickListener)
        this.view!!.findViewById<Button>(R.id.tv_measure).setOnClickListener(onClickListener)
        this.view!!.findViewById<Button>(R.id.tv_stop).setOnClickListener(onClickListener)
        this.view!!.findViewById<Button>(R.id.tv_reset).setOnClickListener(onClickListener)
        this.view!!.findViewById<ImageView>(R.id.iv_laser_lamp).setOnClickListener(onClickListener)
        // The mode key and both unit keys are TextViews. Each lookup type must match the layout's
        // widget, or the cast fails.
        this.view!!.findViewById<TextView>(R.id.iv_mode).setOnClickListener(onClickListener)
        this.view!!.findViewById<ImageView>(R.id.iv_emissivity).setOnClickListener(onClickListener)
        this.view!!.findViewById<ImageView>(R.id.iv_back_lamp).setOnClickListener(onClickListener)
        this.view!!.findViewById<ImageView>(R.id.iv_flashlight).setOnClickListener(onClickListener)
        this.view!!.findViewById<ImageView>(R.id.iv_up).setOnClickListener(onClickListener)
        this.view!!.findViewById<ImageView>(R.id.iv_down).setOnClickListener(onClickListener)
        this.view!!.findViewById<TextView>(R.id.tv_f).setOnClickListener(onClickListener)
        this.view!!.findViewById<TextView>(R.id.tv_c).setOnClickListener(onClickListener)

    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun uiHandlerMessage(msg: Message?) {

    }
}
