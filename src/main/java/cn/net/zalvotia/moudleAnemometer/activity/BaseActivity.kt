/*
 * Base for the anemometer module's screens: on creation it sets up the module's preferences and a
 * see-through status bar, and only AneMainActivity binds to ELinkBleServer. The ServiceConnection
 * stores the bound service in mBluetoothService and reports through onServiceSuccess and
 * onServiceError, which subclasses override along with aneBroadcastReceiver. connectBle and
 * startScanBle do nothing until that field is set. On destroy the service is told to stop scanning
 * and disconnect, then unbound, and the local broadcast receiver is unregistered.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.bluetoothlib.utils.BleLog
import com.normevik.modulebase.BaseLanguageActivity
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import java.math.BigDecimal

abstract class BaseActivity : BaseLanguageActivity() {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; every method here
     * checks it first, so BLE calls made before binding are silently skipped.
     */
    protected var mBluetoothService: ELinkBleServer? = null
    /**
     * Non-null while a bind request is outstanding; it keeps bindService from binding twice and is
     * cleared again in unbindService.
     */
    private var mBindIntent: Intent? = null


    protected lateinit var mContext: Context
    /**
     * Not registered anywhere in this class, but onDestroy unregisters it from
     * LocalBroadcastManager.
     */
    protected val mAneBroadcastReceiver = AneBroadcastReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // 风速仪的 SharedPreferences 在进入模块时初始化(没有别的地方调用 SPAne.init)
        SPAne.init(applicationContext)
        hideStateBar()
        // In any other subclass this class never binds, so mBluetoothService stays null here and
        // the BLE helpers below do nothing.
        if (this is AneMainActivity) {
            bindService()
        }
    }

    override fun onDestroy() {
        unbindService()
        LocalBroadcastManager.getInstance(mContext)
            .unregisterReceiver(mAneBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    protected open fun dp2px(dpValue: Float): Int {
        val scale = this.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * API 23+ lays content under a transparent status bar while keeping stable insets; API 19 to
     * 22 falls back to the translucent flag; below 19 nothing changes.
     */
    protected open fun hideStateBar() {
        //判断是否是 Android 6.0 或更高版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Looks up the internal status_bar_height dimen id by reflection and converts it to pixels;
     * returns -1 if any step throws.
     */
    protected open fun getStatusHeight(context: Context): Int {
        var statusHeight = -1
        try {
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            val height = clazz.getField("status_bar_height")[`object`].toString().toInt()
            statusHeight = context.resources.getDimensionPixelSize(height)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return statusHeight
    }

    /**
     * 设置黑色状态栏样式
     */
    protected open fun setBlackStateBar() {
        // LIGHT_STATUS_BAR switches the status bar icons to dark for light backgrounds; the
        // fullscreen layout flags are kept so content stays under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    /**
     * 设置白色状态栏样式
     */
    protected open fun setWhiteStateBar() {
        // Same flags as setBlackStateBar without LIGHT_STATUS_BAR, so the icons return to the
        // default light colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
    }

    /**
     * Rounds half up to one decimal using the float's exact double value: 2.25f is exact and
     * becomes 2.3, but 2.35f is stored just below 2.35 and becomes 2.3.
     */
    protected open fun getPreFloat(value: Float): Float {
        val b = BigDecimal(value.toDouble())
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }

    inner class AneBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent?
        ) {
            // Every broadcast is handed to aneBroadcastReceiver, so subclasses handle intents by
            // overriding that method.
            aneBroadcastReceiver(context, intent)
        }
    }

    /**
     * Empty by default; intent may be null.
     */
    open fun aneBroadcastReceiver(
        context: Context,
        intent: Intent?
    ) {
    }

    private fun bindService() {
        if (mBindIntent == null) {
            mBindIntent = Intent(this, ELinkBleServer::class.java)
            bindService(mBindIntent, mFhrSCon, BIND_AUTO_CREATE)
        }
    }

    private fun unbindService() {
        // Acts only once the connection has delivered the service: scanning stops and all devices
        // are disconnected before unbinding, then onServiceUnbind runs.
        if (mBluetoothService != null) {
            mBluetoothService?.stopScan()
            mBluetoothService?.disconnectAll()
            mBindIntent = null
            unbindService(mFhrSCon)
            onServiceUnbind()
        }
    }


    private val mFhrSCon: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            componentName: ComponentName,
            iBinder: IBinder
        ) {
            BleLog.i(
                "Tag1",
                "服务与界面建立连接成功"
            )
            // The field is set before onServiceSuccess so subclasses can use the service straight
            // away from that hook.
            mBluetoothService =
                (iBinder as ELinkBleServer.BluetoothBinder).service
            onServiceSuccess()
        }


        override fun onServiceDisconnected(componentName: ComponentName) {
            BleLog.e(
                "Tag1",
                "服务与界面连接断开"
            )
            // Android calls this when the service's connection is lost, not on unbindService, so
            // onServiceError is separate from onServiceUnbind.
            mBluetoothService = null
            onServiceError()
        }
    }

    protected open fun onServiceSuccess() {}

    protected open fun onServiceError() {}

    protected open fun onServiceUnbind() {}

    /**
     * Scanning is stopped before connecting to the given address; mac is passed on as it is, even
     * when null.
     */
    protected open fun connectBle(mac: String?) {
        if (mBluetoothService != null) {
            mBluetoothService?.stopScan()
            mBluetoothService?.connectDevice(mac)
        }
    }

    public fun startScanBle() {
        if (mBluetoothService != null) {
            // Scan length is 30 * 1000L = 30 000 ms.
            mBluetoothService?.scanLeDevice(30 * 1000L)
        }
    }

}
