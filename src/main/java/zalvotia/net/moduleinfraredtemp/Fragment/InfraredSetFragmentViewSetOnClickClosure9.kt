package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Ble.BleResultCallBack

/**
 * Both results are ignored; this callback only satisfies the interface.
 */
class InfraredSetFragmentViewSetOnClickClosure9 : BleResultCallBack{
    override fun onShutDownResult(status: Int) {
    }

    override fun onEmissivityResult(status: Int) {
    }
}
