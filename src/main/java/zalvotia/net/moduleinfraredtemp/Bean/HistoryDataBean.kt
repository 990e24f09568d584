/*
 * Pairs a stored infrared temperature record with a flag that marks it as a title row or an
 * ordinary row.
 */
package zalvotia.net.moduleinfraredtemp.Bean

import com.normevik.greendaolib.bean.HpInfraredTemp

class HistoryDataBean {
    var isTitle = false

    var hpInfraredTemp: HpInfraredTemp? = null

    constructor(isTitle: Boolean, hpInfraredTemp: HpInfraredTemp) {
        this.isTitle = isTitle
        this.hpInfraredTemp = hpInfraredTemp
    }
}
