/*
 * Handles the server reply to a delete request sent from InfraredSetFragment. A code of 200
 * removes the fragment's device from the local database, sends a local device refresh broadcast
 * and navigates to the main activity route. Any other code, or a failed request, goes to
 * HttpCodeIm.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.launcher.ARouter
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.httplib.device.bean.DeleteDeviceBean
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.listener.HttpCodeIm

class DeleteDeviceListener : DeviceHttpUtils.OnDeleteDeviceListener {
    private var fragment: InfraredSetFragment? = null

    constructor(fragment: InfraredSetFragment) {
        this.fragment = fragment
    }

    override fun onSuccess(data: DeleteDeviceBean) {
        val code = data.code
        if (code == 200) {
            DBHelper.getInstance().deleteDevice(fragment!!.mDevice)
            LocalBroadcastManager.getInstance(fragment!!.context!!).sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
            ARouter.getInstance().build("/app/MainActivity").navigation()
        } else {
            HttpCodeIm.getInstance().onCode(code)
        }
    }

    override fun onFailed(data: DeleteDeviceBean) {
        // A failed request is reported with the fixed code 400, not with anything read from data.
        HttpCodeIm.getInstance().onCode(400)
    }
}
