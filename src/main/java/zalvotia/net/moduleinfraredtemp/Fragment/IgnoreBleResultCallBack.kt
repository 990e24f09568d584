/*
 * Supplies a BleResultCallBack whose two methods do nothing, for callers that must pass one.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Ble.BleResultCallBack

/**
 * Both results are ignored; this callback only satisfies the interface.
 */
class IgnoreBleResultCallBack : BleResultCallBack{
    override fun onShutDownResult(status: Int) {
    }

    override fun onEmissivityResult(status: Int) {
    }
}
