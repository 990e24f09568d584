/*
 * Handles the server's answer to a device rename on the thermometer settings screen. On code 200
 * it redraws the title from the new name and MAC, writes the name into the fragment's device,
 * saves that device to the local database and sends a local refresh broadcast. Any other code, or
 * a failed request, is handed to HttpCodeIm.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.R
import android.content.Intent
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.httplib.device.bean.UpdateDeviceBean
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.listener.HttpCodeIm
import com.normevik.modulebase.utils.TextUtils

/**
 * Callback for a device rename request; name is the new device name and is applied locally only
 * after the server accepts it.
 */
class RenameDeviceListener (private val fragment: InfraredSetFragment, private val name: String?) :
    DeviceHttpUtils.OnUpdateDeviceListener {

    override fun onSuccess(data: UpdateDeviceBean) {
        val code = data.code
        // Only code 200 counts as success; any other code in a success response is passed to
        // HttpCodeIm.
        if (code == 200) {
            // The displayed name is refreshed only while the fragment's view exists.
            val tvMac = fragment.view?.findViewById<TextView>(R.id.tv_mac)
            // The title combines the new name with the device MAC in the given colour and size; a
            // null name is passed as it is.
            tvMac?.text = TextUtils.setTitleText(
                fragment.context,
                name,
                fragment.resources.getColor(R.color.blackTextColor),
                14,
                fragment.mDevice.mac
            )
            //设备名称
            fragment.mDevice.deviceName = name
            // The local database is updated after the field change so the stored device carries
            // the new name.
            DBHelper.getInstance().updateDevice(fragment.mDevice)
            //通知刷新设备数据
            fragment.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(
                BroadcastConfig.REFRESH_DEVICE_DATA)) }
        } else {
            // The code is forwarded unchanged, and the title, device and database keep the old
            // name.
            HttpCodeIm.getInstance().onCode(code)
        }
    }

    override fun onFailed(data: UpdateDeviceBean) {
        // A failed request is always reported as code 400, whatever the response holds.
        HttpCodeIm.getInstance().onCode(400)
    }

}
