/*
 * Shows live readings from an infrared thermometer reached over BLE, keeps the settings the device
 * reports, and records measurements. Status callbacks from the device draw onto a HomeView, and
 * needSaveData turns qualifying readings into HpInfraredTemp records. Each record goes to the
 * line-chart tab, and then to recordList while a session runs or to the activity (code 5) when
 * none does. Button clicks from the key tab send device commands and start, stop or reset a
 * session, and stop, reset and onDestroy write recordList to the database. initData must run
 * before any click or callback because it creates recordList and both tab pages, and onConnect
 * registers this fragment as the BLE callback.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Adapter.TabAdapter
import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.Ble.BleUICallback
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData
import zalvotia.net.moduleinfraredtemp.Callback.ActivityCallback
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp
import zalvotia.net.moduleinfraredtemp.View.HomeView

import android.os.Message
import android.view.View
import android.widget.Button

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.SP
import com.normevik.modulebase.utils.TimeUtils
import com.normevik.modulebase.utils.WarmSoundUnit

import java.lang.ref.WeakReference

class InfraredHomeFragment : InfraredBaseFragment(), BleUICallback, View.OnClickListener {

    /**
     * Link to the connected device. Every command from onClick goes through it and is skipped
     * while it is null, and onConnect registers this fragment as its UI callback.
     */
    var deviceData: HpInfraredTempBleDeviceData? = null

    /**
     * The two pages of the home ViewPager, in tab order: the key page at index 0 and the line
     * chart at index 1.
     */
    lateinit var fragmentList: List<InfraredBaseFragment>

    /**
     * Key page whose clicks come back to onClick here; its measure, stop and reset buttons are
     * enabled and disabled by this fragment.
     */
    lateinit var infraredHomeBottomKey: InfraredHomeBottomKey

    /**
     * Chart page; it receives every saved reading and is cleared when a session starts or resets.
     */
    lateinit var infraredHomeBottomLine: InfraredHomeBottomLine

    /**
     * Receives event codes: 3 when emissivity or shutdown changed, 1 after a session's records are
     * written, and 5 with a finished reading taken outside a session.
     */
    var activityCallback: ActivityCallback? = null

    /**
     * Start of the current session in ms, or -1 when none runs. It is checked both as > 0 and as
     * == -1L, and these agree because it only ever holds -1 or a clock value.
     */
    var startTime = -1L

    /**
     * Time of the last saved reading, used to space session saves by sampling.
     */
    var recordTime = 0L

    var appUserId = -1L

    var deviceId = -1L

    /**
     * Minimum ms between saved readings during a session. It stays -1 until updataParamet runs,
     * and -1 lets every reading through because elapsed time is never below it.
     */
    var sampling = -1

    /**
     * Latest reading built by needSaveData, which onDeviceStatus1 completes with dew point,
     * ambient temperature and humidity. During a session the same object sits in recordList, so
     * these fields also land in the stored record.
     */
    var hpInfraredTemp: HpInfraredTemp? = null

    /**
     * 当前测温单位
     */
    var mTempUnit = 0

    /**
     * 自动关机
     */
    var mShutdown = 0

    /**
     * 辐射率
     */
    var mEms = 0f

    /**
     * 是否开启报警
     */
    var isOpenWarm = false

    /**
     * 高警值
     */
    var warmH = 0

    /**
     * 低警值
     */
    var warmL = 0

    /**
     * Loads ids and saved device settings, builds the two tab pages and wires them to the
     * ViewPager and TabLayout. mTempUnit is not loaded here, so it stays 0 until a status frame
     * reports another unit.
     */
    override fun initData() {
        appUserId = SP.getInstance().appUserId
        deviceId = SPInfraredTemp.getInstance().deviceId
        sampling = -1
        mShutdown = SPInfraredTemp.getInstance().shutDown
        mEms = SPInfraredTemp.getInstance().ems
        WarmSoundUnit.getInstance().init(context)
        recordList = ArrayList()
        infraredHomeBottomKey = WeakReference(InfraredHomeBottomKey()).get()!!
        infraredHomeBottomKey.onClickListener = this
        infraredHomeBottomLine = WeakReference(InfraredHomeBottomLine()).get()!!

        fragmentList = listOf(infraredHomeBottomKey, infraredHomeBottomLine)
        view!!.findViewById<ViewPager>(R.id.home_vp).let {
            it.adapter = TabAdapter(fragmentManager!!, fragmentList)
        }
        // setupWithViewPager below replaces these tabs with ones built from the adapter, which is
        // why the icons are set only after it.
        view!!.findViewById<TabLayout>(R.id.tablayout).addTab(view!!.findViewById<TabLayout>(R.id.tablayout).newTab())
        view!!.findViewById<TabLayout>(R.id.tablayout).addTab(view!!.findViewById<TabLayout>(R.id.tablayout).newTab())
        view!!.findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.home_vp))
        view!!.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)?.setIcon(R.drawable.hp_infrared_temp_tab_layout)
        view!!.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)?.setIcon(R.drawable.hp_infrared_temp_tab_layout)
        view!!.findViewById<ViewPager>(R.id.home_vp).setCurrentItem(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_home
    }

    override fun initView(view: View) {

    }

    override fun initListener() {

    }

    /**
     * Handles one main status frame: it mirrors every flag to the HomeView (nonzero means on),
     * saves emissivity, shutdown and unit changes, and may save the reading. It returns early if
     * the layout has no home_view.
     */
    override fun onDeviceStatus(scanOrHold: Int, tempUnit: Int, laser: Int, backlamp: Int, lowbattery: Int,
                                alarmH: Int, alarmL: Int, flashlight: Int, mode: Int, mainTag: Int,
                                mainSign: Int, mainDecimal: Int, subTag: Int, subSign: Int, subDecimal: Int,
                                mainValue: Int, subValue: Int, ems: Int, shutdown: Int) {
        if (view!!.findViewById<HomeView>(R.id.home_view) == null) {
            return
        }
        view!!.findViewById<HomeView>(R.id.home_view)?.scanOrHold(scanOrHold)
        view!!.findViewById<HomeView>(R.id.home_view)?.cOrF(tempUnit)
        view!!.findViewById<HomeView>(R.id.home_view)?.setTriangle(laser != 0)
        view!!.findViewById<HomeView>(R.id.home_view)?.setBulb(backlamp != 0)
        view!!.findViewById<HomeView>(R.id.home_view)?.setBattery(lowbattery != 0)
        view!!.findViewById<HomeView>(R.id.home_view)?.setHI(alarmH != 0)
        view!!.findViewById<HomeView>(R.id.home_view)?.setLOW(alarmL != 0)
        view!!.findViewById<HomeView>(R.id.home_view)?.setFlashlight(flashlight != 0)
        view!!.findViewById<HomeView>(R.id.home_view)?.mode(mode)
        view!!.findViewById<HomeView>(R.id.home_view)?.setTemp(mainTag != 0)
        view!!.findViewById<HomeView>(R.id.home_view)?.setTempMinus(mainSign != 0)

        // A nonzero decimal flag means the raw value is in tenths: mainValue 365 gives 36.5 with
        // mainDecimal 1 and 365.0 with 0. The sign is applied later in needSaveData.
        val myTempValue = if (mainDecimal == 0) {//是否是整除
            mainValue.toFloat()
        } else {
            mainValue / 10f
        }

        view!!.findViewById<HomeView>(R.id.home_view).setTempValue(myTempValue, mainDecimal)
        view!!.findViewById<HomeView>(R.id.home_view).setSub(subTag != 0)
        view!!.findViewById<HomeView>(R.id.home_view).setSubMinus(subSign != 0)
        val mySubValue = if (subDecimal == 0) {//是否是整除
            subValue.toFloat()
        } else {
            subValue / 10f
        }
        view!!.findViewById<HomeView>(R.id.home_view).setSubValue(mySubValue, subDecimal)
        // Emissivity arrives as a percentage, so 95 becomes 0.95.
        val myEms = ems / 100f
        view!!.findViewById<HomeView>(R.id.home_view).seteGather(myEms)
        view!!.findViewById<HomeView>(R.id.home_view).updata()
        // Only a change is saved and reported with code 3, so repeated frames with the same value
        // do nothing.
        if (mEms != myEms) {
            mEms = myEms
            SPInfraredTemp.getInstance().saveEMS(myEms)
            activityCallback?.onToActivity(3, null)
        }
        if (shutdown != mShutdown) {
            mShutdown = shutdown
            SPInfraredTemp.getInstance().saveShutDown(shutdown)
            activityCallback?.onToActivity(3, null)
        }
        // A unit change re-reads the parameters so the alarm limits are converted into the new
        // unit before needSaveData compares against them.
        if (mTempUnit != tempUnit) {
            mTempUnit = tempUnit
            SPInfraredTemp.getInstance().saveTempUnit(mTempUnit)
            updataParamet()
        }
        /**
         * 非保持状态且模式不为空时保存数据，
         * 测量中按采样间隔保存
         */
        if (startTime > 0) {
            //不是保持
            if (scanOrHold == 0 && mode != 0) {
                // During a session a reading is saved only when at least sampling ms have passed
                // since the last save. With sampling 1000 and frames 400 ms apart, every third
                // frame is saved.
                if (System.currentTimeMillis() - recordTime >= sampling) {
                    recordTime = System.currentTimeMillis()
                    needSaveData(mainSign, mainDecimal, myTempValue, mode, tempUnit)
                }
            }
        } else {
            //不是保持
            if (scanOrHold == 0 && mode != 0) {
                // Outside a session every qualifying frame is saved with no sampling gap. The
                // record is not added to recordList; it goes to the chart and later to the
                // activity.
                needSaveData(mainSign, mainDecimal, myTempValue, mode, tempUnit)
            }
        }
    }

    /**
     * Builds a record from the reading and adds it to the chart, and to recordList only during a
     * session. If alarms are on, it sounds when the signed temperature reaches either limit.
     * hpInfraredTemp is replaced on each call, so onDeviceStatus1 fills in the newest record.
     */
    fun needSaveData(mainSign: Int, mainDecimal: Int, myTempValue: Float, mode: Int, tempUnit: Int) {
        recordTime = System.currentTimeMillis()
        hpInfraredTemp = HpInfraredTemp()
        hpInfraredTemp?.createTime = recordTime
        hpInfraredTemp?.appUserId = appUserId
        hpInfraredTemp?.deviceId = deviceId
        hpInfraredTemp?.starTime = startTime
        // A nonzero sign flag negates the value, so 12.5 with mainSign 1 is stored as -12.5.
        hpInfraredTemp?.temp = if (mainSign == 0) myTempValue else 0 - myTempValue
        hpInfraredTemp?.tempDecimal = mainDecimal
        hpInfraredTemp?.tempStatus = BleDataCmdUtils.ModeStr(mode)
        hpInfraredTemp?.tempUnit = tempUnit
        if (startTime == -1L) {
            hpInfraredTemp?.timeAllDate = TimeUtils.getTimeDayAll(0)
        } else {
            hpInfraredTemp?.timeAllDate = TimeUtils.getTimeDayAll(startTime)
            recordList.add(hpInfraredTemp!!)
        }
        infraredHomeBottomLine.addLineCharData(hpInfraredTemp!!)
        // Both limits are inclusive: with warmH 38 a reading of 38.0 sounds, and with warmL 10 a
        // reading of 10.0 sounds. Both limits are in the current unit after updataParamet.
        if (isOpenWarm) {
            if (warmH.toFloat() <= hpInfraredTemp?.temp!!) {
                WarmSoundUnit.getInstance().speaktext()
            } else if (warmL.toFloat() >= hpInfraredTemp?.temp!!) {
                WarmSoundUnit.getInstance().speaktext()
            }
        }
    }

    /**
     * Handles the secondary frame with dew point, ambient temperature and humidity. Each value is
     * shown only when it differs from its absent marker (0xFFFF for the two temperatures, 0xFF for
     * humidity). It is copied into the latest record only when the device is not holding.
     */
    override fun onDeviceStatus1(scanOrHold: Int, dewTempSigin: Int, dewTempDecimal: Int, dewTemp: Int,
                                 humidity: Int, envTempSigin: Int, envTempDecimal: Int, envTemp: Int) {

        if (view!!.findViewById<HomeView>(R.id.home_view) == null) {
            return
        }
        view!!.findViewById<HomeView>(R.id.home_view)?.scanOrHold(scanOrHold)

        if (dewTemp != 0xFFFF) {
            view!!.findViewById<HomeView>(R.id.home_view)?.setDewTemp(true)

            // Tenths as in the main reading: dewTemp 125 with dewTempDecimal 1 gives 12.5.
            val myDewTemp = if (dewTempDecimal == 0) {//是否是整除
                dewTemp.toFloat()
            } else {
                dewTemp / 10f
            }
            view!!.findViewById<HomeView>(R.id.home_view)?.setDewTempValue(myDewTemp, dewTempDecimal)
            // While the device is holding (scanOrHold nonzero), the record keeps its earlier
            // values.
            if (hpInfraredTemp != null && scanOrHold == 0) {
                hpInfraredTemp?.dewTemp = myDewTemp
                hpInfraredTemp?.dewTempDecimal = dewTempDecimal
            }
        } else {
            view!!.findViewById<HomeView>(R.id.home_view)?.setDewTemp(false)
        }

        if (envTemp != 0xFFFF) {
            view!!.findViewById<HomeView>(R.id.home_view)?.setEnvTemp(true)
            val myEnvTemp = if (envTempDecimal == 0) {//是否是整除
                envTemp.toFloat()
            } else {
                envTemp / 10f
            }
            view!!.findViewById<HomeView>(R.id.home_view)?.setEnvTempValue(myEnvTemp, envTempDecimal)
            if (hpInfraredTemp != null && scanOrHold == 0) {
                hpInfraredTemp?.envTemp = myEnvTemp
                hpInfraredTemp?.envTempDecimal = envTempDecimal
            }
        } else {
            view!!.findViewById<HomeView>(R.id.home_view)?.setEnvTemp(false)
        }

        if (humidity != 0xFF) {
            view!!.findViewById<HomeView>(R.id.home_view)?.setHumidity(true)
            view!!.findViewById<HomeView>(R.id.home_view)?.setHumidityValue(humidity)
            if (hpInfraredTemp != null && scanOrHold == 0) {
                hpInfraredTemp?.humidity = humidity
            }
        } else {
            view!!.findViewById<HomeView>(R.id.home_view)?.setHumidity(false)
        }
        // Outside a session the finished record is handed to the activity with code 5 and then
        // dropped, so each record is sent at most once. During a session it stays, and later
        // frames keep filling it and its list entry.
        if (startTime == -1L) {
            if (hpInfraredTemp != null) {
                activityCallback?.onToActivity(5, hpInfraredTemp)
                hpInfraredTemp = null
            }
        }
        view!!.findViewById<HomeView>(R.id.home_view)?.updata()
    }

    /**
     * 保存设备参数：辐射率为百分比值，报警值按符号位取正负
     */
    override fun onDeviceParameter(emissivity: Int, shutdown: Int, alarmHSigin: Int,
                                   alarmHUnit: Int, alarmLSigin: Int, alarmLUnit: Int, alarmH: Int, alarmL: Int) {
        SPInfraredTemp.getInstance().saveEMS(emissivity / 100f)
        SPInfraredTemp.getInstance().saveShutDown(shutdown)
        // Sign flag 1 negates: alarmH 50 with alarmHSigin 1 is stored as -50. The alarm unit is
        // saved too so that updataParamet can convert the limits.
        val warmHValue = if (alarmHSigin == 1) 0 - alarmH else alarmH
        SPInfraredTemp.getInstance().saveWarmTempUnit(alarmHUnit)
        SPInfraredTemp.getInstance().saveWarmH(warmHValue)
        val warmLValue = if (alarmLSigin == 1) 0 - alarmL else alarmL
        SPInfraredTemp.getInstance().saveWarmL(warmLValue)
        // mEms and mShutdown are not updated here, so the next status frame compares against their
        // old values and may report code 3.
        updataParamet()
    }

    /**
     * Readings of the current session in arrival order. needSaveData fills it only while startTime
     * is set, stop and reset write and empty it, and onDestroy writes what is left.
     */
    lateinit var recordList: MutableList<HpInfraredTemp>
    /**
     * Maps each key to a device command number from BleDataCmdUtils.setCmd; the session keys also
     * change local state, the buttons and the chart.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_laser_lamp ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(5))
            R.id.iv_back_lamp ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(6))
            R.id.iv_flashlight ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(7))
            // Wake-up sends command 1, then posts the same command again 200 ms later on the
            // button's handler.
            R.id.tv_wakeup ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(1))
                        .apply {
                            view!!.findViewById<Button>(R.id.tv_wakeup).postDelayed(
                                    {
                                        deviceData?.sendData(BleDataCmdUtils.setCmd(1))
                                    }, 200
                            )
                        }
            R.id.iv_mode ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(8))
            R.id.iv_emissivity ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(9))
            R.id.iv_up ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(10))
            R.id.iv_down ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(11))
            R.id.tv_c ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(12))
            R.id.tv_f ->
                deviceData?.sendData(BleDataCmdUtils.setCmd(13))
            // Begins a session: the list and chart are emptied, a new startTime starts the
            // sampling, and only stop and reset stay enabled.
            R.id.tv_measure -> {
                recordList.clear()
                startTime = System.currentTimeMillis()
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_stop).isEnabled = true
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_reset).isEnabled = true
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_measure).isEnabled = false
                deviceData?.sendData(BleDataCmdUtils.setCmd(2))
                infraredHomeBottomLine.clearLineChar()
            }
            R.id.tv_stop -> {
                // Setting startTime back to -1 stops saving into recordList. The records collected
                // so far are written to the database below and recordList is then cleared, so
                // onDestroy does not write them again.
                startTime = -1L
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_stop).isEnabled = false
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_reset).isEnabled = false
                infraredHomeBottomKey.view!!.findViewById<Button>(R.id.tv_measure).isEnabled = true
                deviceData?.sendData(BleDataCmdUtils.setCmd(3))
                // With two or more records, the first and last both get the last record's
                // createTime as endTime; a single record gets no endTime.
                if (recordList.size > 1) {
                    recordList[0].endTime = recordList[recordList.size - 1].createTime!!
                    recordList[recordList.size - 1].endTime = recordList[recordList.size - 1].createTime!!
                }
                DBHelper.getDbhpInfraredTempHelper().addRecord(recordList)
                recordList.clear()
                activityCallback?.onToActivity(1, null)
            }
            // Writes the current session the same way stop does but keeps measuring: a fresh
            // startTime begins the next session and the buttons stay as they are.
            R.id.tv_reset -> {
                if (recordList.size > 1) {
                    recordList[0].endTime = recordList[recordList.size - 1].createTime!!
                    recordList[recordList.size - 1].endTime = recordList[recordList.size - 1].createTime!!
                }
                DBHelper.getDbhpInfraredTempHelper().addRecord(recordList)
                recordList.clear()
                startTime = System.currentTimeMillis()
                deviceData?.sendData(BleDataCmdUtils.setCmd(4))
                infraredHomeBottomLine.clearLineChar()
                activityCallback?.onToActivity(1, null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Whatever remains in recordList is written on destroy. Records already saved by stop
        // have been cleared from it.
        DBHelper.getDbhpInfraredTempHelper().addRecord(recordList)
        // Pairs with the WarmSoundUnit init call in initData.
        WarmSoundUnit.getInstance().clear()
    }

    override fun uiHandlerMessage(msg: Message?) {
        TODO("Not yet implemented")
    }

    /**
     * Registers this fragment for device callbacks, lights the Bluetooth indicator and allows a
     * session to start. It reads the key page's view, so that page must already have created it.
     */
    fun onConnect() {
        deviceData?.setBleUICallback(this)
        view!!.findViewById<HomeView>(R.id.home_view).setBlue(true)
        infraredHomeBottomKey?.getView()!!.findViewById<Button>(R.id.tv_measure)?.isEnabled = true
    }

    /**
     * Clears the indicator and disables measuring. The callback stays registered, and a running
     * session is neither stopped nor saved here.
     */
    fun onDisConnect() {
        view!!.findViewById<HomeView>(R.id.home_view).close()
        infraredHomeBottomKey?.getView()!!.findViewById<Button>(R.id.tv_measure)?.isEnabled = false
    }

    /**
     * Reloads sampling and the alarm switch, and converts the stored alarm limits from the unit
     * they were set in to the current display unit. It runs only after a unit change or a
     * parameter frame. toInt drops the fraction toward zero, so a converted 99.9 becomes 99.
     */
    fun updataParamet() {
        sampling = SPInfraredTemp.getInstance().sampling
        isOpenWarm = SPInfraredTemp.getInstance().isOpenWarmStatus

        //报警值单位
        val unit = SPInfraredTemp.getInstance().getWarmTempUnit()

        //获取最新的 高报值
        warmH = BleDataCmdUtils.UnitConversion(SPInfraredTemp.getInstance().warmH,
                unit, mTempUnit).toInt()

        //获取最新的 低报值
        warmL = BleDataCmdUtils.UnitConversion(SPInfraredTemp.getInstance().warmL,
                unit, mTempUnit).toInt()

    }
}
