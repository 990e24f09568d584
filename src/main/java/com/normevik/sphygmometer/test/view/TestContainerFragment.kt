/*
 * Hosts the measuring flow in a single child container and switches it between a scan page and a
 * test page. It first shows SphyScanFragment for the device id in its arguments. Children ask for
 * a switch by calling its onActivityResult: SCAN_REQUEST_CODE brings back a scan page and opens
 * the activity menu. TEST_REQUEST_CODE with an address and a sub-user id shows SphyTestFragment
 * and closes the menu. The test page reads the Bluetooth server that bindServer stores.
 */
package com.normevik.sphygmometer.test.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.modulebase.utils.L
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyMainNewActivity

/**
 * Request codes and argument keys shared by the container and its child pages.
 */
const val SCAN_REQUEST_CODE = 10
const val TEST_REQUEST_CODE = 11
const val CONN_ADDRESS = "address"
const val USER_NAME = "user_name"
const val DEVICE_ID = "device_id"
const val DEVICE_NAME = "device_name"
const val SUB_USER_ID = "subUserID"

class TestContainerFragment : Fragment() {

    private val TAG = "TestContainerFragment"
    /**
     * Public so SphyTestFragment can read it; stays null until bindServer is called.
     */
    var mBluetoothService: ELinkBleServer? = null

    companion object {
        fun newInstance(deviceId: Long) = TestContainerFragment().apply {
            arguments = Bundle().apply { putLong(DEVICE_ID, deviceId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A FrameLayout with a fixed id serves as the child container, so no layout file is
        // inflated.
        return FrameLayout(requireContext()).apply { id = R.id.sphy_test_contains }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager restores the existing child, so adding
        // another would stack a second page.
        if (savedInstanceState != null) return
        val deviceId = arguments?.getLong(DEVICE_ID) ?: return
        val fm = childFragmentManager
        // Adds the scan page only when the container is empty and committing is still allowed,
        // since commit after the state is saved throws.
        if (fm.findFragmentById(R.id.sphy_test_contains) == null && !fm.isStateSaved) {
            fm.beginTransaction().add(R.id.sphy_test_contains, SphyScanFragment.newInstance(deviceId), "SphyScanFragment").commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        L.i(TAG, "TestContainerFragment requestCode $requestCode resultCode $resultCode")
        // Results other than RESULT_OK, or results that arrive after the state is saved, leave the
        // current page in place.
        if (resultCode != Activity.RESULT_OK) return
        val fm = childFragmentManager
        if (fm.isStateSaved) return

        when (requestCode) {
            SCAN_REQUEST_CODE -> {
                val deviceId = arguments?.getLong(DEVICE_ID) ?: return
                fm.beginTransaction().replace(R.id.sphy_test_contains, SphyScanFragment.newInstance(deviceId), "SphyScanFragment").commit()
                SphyMainNewActivity.showMenu = true
                (requireActivity() as SphyMainNewActivity).openMenu()
            }
            TEST_REQUEST_CODE -> {
                val address = data?.getStringExtra(CONN_ADDRESS) ?: return
                // -1 stands for a missing sub-user id: an intent without the extra reads -1, and
                // no switch happens.
                val usetId = data.getLongExtra(SUB_USER_ID, -1)
                if (usetId == -1L) return
                val deviceId = arguments?.getLong(DEVICE_ID) ?: return
                fm.beginTransaction().replace(R.id.sphy_test_contains, SphyTestFragment.newInstance(address, usetId, deviceId), "SphyTestFragment").commit()
                SphyMainNewActivity.showMenu = false
                (requireActivity() as SphyMainNewActivity).closeMenu()
            }
        }
    }

    fun bindServer(bleServer: ELinkBleServer) {
        // Must be called before a test page binds, or that page finds no service.
        mBluetoothService = bleServer
    }

    override fun onDestroy() {
        super.onDestroy()
        L.i(TAG, "TestContainerFragment onDestroy ")
    }
}
