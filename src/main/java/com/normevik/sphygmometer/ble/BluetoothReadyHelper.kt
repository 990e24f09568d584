/*
 * Checks location permission, location services and the Bluetooth adapter in that order, prompts
 * the user at the first one that fails, and runs a ready callback once all three hold. The
 * companion's ready calls add a fresh view-less instance of this fragment to a fragment manager
 * and hand it three callbacks. onCreate registers a receiver for adapter state changes and starts
 * the checks. onRequestPermissionsResult and onActivityResult re-enter the checks at the step the
 * user just returned from. Later adapter changes reach the ready or off callback through the
 * receiver, and onDestroyView unregisters it and drops the callbacks.
 */
package com.normevik.sphygmometer.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.normevik.modulebase.utils.L
import com.normevik.sphygmometer.JsConfirmDialog
import com.normevik.sphygmometer.R

/**
 * Adds no view of its own; it works only through lifecycle callbacks, the dialogs it shows and the
 * screens it starts.
 */
class BluetoothReadyHelper : Fragment() {
    /**
     * The three callbacks are set only by attach, before the fragment is added, and are nulled in
     * onDestroyView so that late events invoke nothing.
     */
    private var bluetoothReadyAction: (() -> Unit)? = null
    private var bluetoothOffAction: (() -> Unit)? = null
    private var permissionDeniedAction: (() -> Unit)? = null
    /**
     * The three request codes must stay distinct, because the result handlers choose their branch
     * by comparing against them.
     */
    private val permissionRequestCode = 1530
    private val settingCode = 1532
    private val localCode = 1531

    /**
     * Acts only while permission and location both hold; of the adapter states, only TURNING_OFF
     * and ON are handled, and OFF, TURNING_ON or a missing extra (-1) do nothing.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (checkLocalPermission(context) && locationIsEnable(context)) {
                val bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                when (bluetoothState) {
                    BluetoothAdapter.STATE_TURNING_OFF -> { // 蓝牙关闭
                        L.i("TAG", "蓝牙正在关闭------------------------------- ")
                        bluetoothOffAction?.invoke()
                    }
                    BluetoothAdapter.STATE_ON -> { // 蓝牙开启
                        L.i("TAG", "蓝牙开启------------------------------- ")
                        bluetoothReadyAction?.invoke()
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * The receiver is registered here so that it pairs with the unregister in onDestroyView; if
     * every check passes, the ready callback runs at once, inside onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            val intentFilter = IntentFilter()
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            it.registerReceiver(bluetoothReceiver, intentFilter)
            if (checkLocalPermission(it)) { // local true
                if (locationIsEnable(it)) { // gps true
                    if (bluetoothIsEnabled()) { // bluetooth true
                        bluetoothReadyAction?.invoke()
                    } else { // bluetooth false
                        // The enable request is not started for a result, so the user's answer
                        // arrives only as a STATE_ON broadcast to the receiver.
                        openBluetooth()
                    }
                } else { // gps false
                    goToLocationService()
                }
            } else { // local false
                // Requesting through the fragment routes the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                    ),
                    permissionRequestCode
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty grantResults, as with a cancelled request, is ignored and no callback runs.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty()) {
            context?.let {
                // Only index 0 is read, since exactly one permission was requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (locationIsEnable(it)) {
                        if (bluetoothIsEnabled()) { // bluetooth true
                            bluetoothReadyAction?.invoke()
                        } else { // bluetooth false
                            openBluetooth()
                        }
                    } else {
                        goToLocationService()
                    }
                } else {
                    // A denial first offers the app settings screen; permissionDeniedAction runs
                    // only if the user declines there.
                    goToAppSetting()
                }
            }
        }
    }

    /**
     * resultCode is ignored; the settings screens give no useful result, so the state is read
     * again directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        context?.also {
            if (requestCode == settingCode) {
                if (checkLocalPermission(it)) {
                    if (locationIsEnable(it)) {
                        if (bluetoothIsEnabled()) { // bluetooth true
                            bluetoothReadyAction?.invoke()
                        } else { // bluetooth false
                            openBluetooth()
                        }
                    } else {
                        goToLocationService()
                    }
                } else {
                    // If permission is still missing after the settings screen, the flow ends here
                    // with no further prompt.
                    permissionDeniedAction?.invoke()
                }

            } else if (requestCode == localCode) {
                if (locationIsEnable(it)) {
                    if (bluetoothIsEnabled()) { // bluetooth true
                        bluetoothReadyAction?.invoke()
                    } else { // bluetooth false
                        openBluetooth()
                    }
                } else {
                    // If location is still off after the location settings screen, the denied
                    // callback runs and no dialog is shown again.
                    permissionDeniedAction?.invoke()
                }
            }
        }
    }

    private fun goToAppSetting() {
        // Returns quietly when there is no fragment manager or its state is already saved, so in
        // that case neither a dialog nor any callback follows.
        if (fragmentManager?.isStateSaved != false) return
        JsConfirmDialog.newInstance()
            .setMessage(getString(R.string.open_local_permission))
            .positiveAction { dialog, which ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A package URI makes the details screen open for this app.
                intent.data = Uri.parse("package:${context?.packageName}")
                val resolveInfo = context?.packageManager?.resolveActivity(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                // If no activity can handle the intent, the positive button does nothing more and
                // no callback runs.
                if (resolveInfo != null) {
                    startActivityForResult(intent, settingCode)
                }
            }
            .negativeAction { _, _ ->
                permissionDeniedAction?.invoke()
            }
            .show(childFragmentManager, null)
    }


    private fun goToLocationService() {
        // Same guard as in goToAppSetting: with no manager or saved state, the flow stops without
        // a callback.
        if (fragmentManager?.isStateSaved != false) return
        JsConfirmDialog.newInstance()
            .setMessage(getString(R.string.open_location))
            .positiveAction { dialog, which ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                val resolveInfo = activity?.packageManager?.resolveActivity(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                if (resolveInfo != null) {
                    startActivityForResult(intent, localCode)
                }
            }
            .negativeAction { dialog, which ->
                permissionDeniedAction?.invoke()
            }
            .show(childFragmentManager, null)
    }

    private fun openBluetooth() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivity(intent)
    }


    private fun locationIsEnable(context: Context): Boolean {
        // Before API 23, location is treated as on without asking the LocationManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        // A missing location service counts as disabled.
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                ?: return false
        // Either provider is enough; for example, GPS off with network on returns true.
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    }

    private fun checkLocalPermission(context: Context): Boolean {
        // Before API 23, permissions are granted at install time, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun bluetoothIsEnabled(): Boolean {
        // A null default adapter, as on a device without Bluetooth, reads as off, which leads to
        // openBluetooth.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in onCreate; with a null context, the unregister is
        // skipped.
        context?.unregisterReceiver(bluetoothReceiver)
        bluetoothReadyAction = null
        bluetoothOffAction = null
        permissionDeniedAction = null
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    companion object {
        /**
         * Only one helper per fragment manager is kept under this tag.
         */
        private const val fragmentTag = "BluetoothReadyHelper"

        /**
         * Attaches to the activity's support fragment manager.
         */
        fun ready(
            activity: FragmentActivity,
            bluetoothReadyAction: () -> Unit,
            bluetoothOffAction: () -> Unit,
            permissionDeniedAction: () -> Unit = {}
        ) {
            val fragmentManager = activity.supportFragmentManager
            attach(
                fragmentManager,
                bluetoothReadyAction,
                bluetoothOffAction,
                permissionDeniedAction
            )
        }

        fun ready(
            fragment: Fragment,
            bluetoothReadyAction: () -> Unit,
            bluetoothOffAction: () -> Unit,
            permissionDeniedAction: () -> Unit = {}
        ) {
            // A fragment that is not added gives a silent no-op: no helper is created and no
            // callback runs.
            if (!fragment.isAdded) return
            // Using the child manager ties the helper's lifetime to the host fragment.
            val fragmentManager = fragment.childFragmentManager
            attach(
                fragmentManager,
                bluetoothReadyAction,
                bluetoothOffAction,
                permissionDeniedAction
            )
        }

        /**
         * Each call builds a new helper, so the whole check sequence runs again from onCreate.
         */
        private fun attach(
            fm: FragmentManager,
            bluetoothReadyAction: () -> Unit,
            bluetoothOffAction: () -> Unit,
            permissionDeniedAction: () -> Unit
        ) {
            val fragmentTransaction = fm.beginTransaction()
            val helper = BluetoothReadyHelper()
            // The callbacks are assigned before the transaction so that onCreate already sees
            // them.
            helper.bluetoothReadyAction = bluetoothReadyAction
            helper.bluetoothOffAction = bluetoothOffAction
            helper.permissionDeniedAction = permissionDeniedAction
            val old = fm.findFragmentByTag(fragmentTag)
            // The earlier helper is removed in the same transaction that adds the new one.
            if (old != null) {
                fragmentTransaction.remove(old)
            }
            // commitAllowingStateLoss does not throw when state is saved; the dialog guards then
            // skip prompting.
            fragmentTransaction.add(helper, fragmentTag).commitAllowingStateLoss()
        }
    }
}
