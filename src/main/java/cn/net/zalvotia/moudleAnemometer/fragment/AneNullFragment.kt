/*
 * Shows a fixed empty layout and has no data handling of its own.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import cn.net.zalvotia.moudleAnemometer.R

class AneNullFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_null
    }
}
