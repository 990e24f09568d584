/*
 * Hosts a blood pressure device screen with two pages in a ViewPager tied to a TabLayout: a record
 * list and a test container. A user drawer is locked closed and is opened or closed only by the
 * header user view. That view is shown while the test tab is selected and hidden, with the drawer
 * closed, on the other tab. Picking a user in the drawer saves that user's id and reloads the
 * record page. Companion flags outlive each instance, so onCreate clears sphyDataIsChanged and
 * onDestroy sets showMenu back to true.
 */
package com.normevik.sphygmometer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.dialog.MyToast
import com.normevik.modulebase.menu.MenuUtils
import com.normevik.modulebase.utils.AppStart
import com.normevik.sphygmometer.db.SPSphy
import com.normevik.sphygmometer.device.SphyDeviceSetActivity
import com.normevik.sphygmometer.record.contract.SphyDataSyncContract
import com.normevik.sphygmometer.record.view.SphyRecordFragment
import com.normevik.sphygmometer.test.view.TestContainerFragment

class SphyMainActivity : SphyBaseActivity(), SphyDataSyncContract.View {
    private var mMenuUtils: MenuUtils? = null

    private lateinit var viewPager: ViewPager
    /**
     * Order matters: index 0 is cast to SphyRecordFragment in the menu callback, and index 1 is
     * the page goToTest selects.
     */
    private lateinit var fragments: Array<Fragment>
    /**
     * Its size is the adapter's page count, so it must match fragments; the second title is also
     * compared in onTabSelected to recognise the test tab.
     */
    private val tabArr = intArrayOf(
        R.string.blood_presure_record_txt,
        R.string.take_blood_pressure_txt
    )
    /**
     * True only while the test tab is selected; openMenu() needs both this and showMenu before it
     * shows the user view.
     */
    private var openMenu = true

    companion object {
        /**
         * 血压数据是否改变
         */
        var sphyDataIsChanged = false

        /**
         * 血压计单位改变
         */
        var sphyUnitIsChanged = false

        /**
         * 是否显示侧滑
         */
        var showMenu = true
    }

    /**
     * Holds -1 when the intent carries no "device_id"; the value goes to both fragments and to the
     * settings screen.
     */
    private var deviceId: Long = 0
    private var syncPresenter: SphyDataSyncContract.Presenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphygmometer)
        ARouter.getInstance().inject(this)
        // Reset here because the companion value survives from any earlier instance.
        sphyDataIsChanged = false

        deviceId = intent.getLongExtra("device_id", -1)
        val deviceName = intent.getStringExtra("device_name")
        findViewById<TextView>(R.id.toolbar_title).text = deviceName
        //设置 toolbar
        val mToolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationIcon(R.drawable.back)
        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        tabLayout.setupWithViewPager(viewPager)
        //prepare fragments
        fragments = arrayOf(
            SphyRecordFragment.newInstance(deviceId),
            TestContainerFragment.newInstance(
                deviceId
            )
        )
        //设置 viewPage 适配器
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return tabArr.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return getString(tabArr[position])
            }
        }
        //添加 tab 选中监听
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The test tab is detected by title text rather than position, so a tab with the
                // same title string would also match.
                if (null != tab.text && tab.text == getString(tabArr[1])) {
                    openMenu = true
                    openMenu()
                } else {
                    openMenu = false
                    closeMenu()
                    findViewById<DrawerLayout>(R.id.dl_sphy_home).closeDrawers()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The drawer is locked closed in initMenu, so this click toggle is the only way it opens.
        findViewById<View>(R.id.ll_sphy_home_user).setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.dl_sphy_home).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.dl_sphy_home).closeDrawers()
            } else {
                findViewById<DrawerLayout>(R.id.dl_sphy_home).openDrawer(GravityCompat.START)
            }
        }
        initMenu()
    }

    fun openMenu() {
        // Even on the test tab, showMenu false keeps the view hidden; closeMenu hides it
        // unconditionally.
        if (showMenu && openMenu) {
            findViewById<View>(R.id.ll_sphy_home_user).visibility = View.VISIBLE
        }
    }

    fun closeMenu() {
        findViewById<View>(R.id.ll_sphy_home_user).visibility = View.GONE
    }

    private fun initMenu() {
        //禁用滑动事件
        findViewById<DrawerLayout>(R.id.dl_sphy_home)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        //获取当前血压计用户id
        var sphyId = SPSphy.getInstance().sphyId
        // -1 means no saved user, so the main user's subUserId is used; with no main user the id
        // stays -1.
        if (sphyId == -1L) {
            val user: User? = DBHelper.getInstance().findUserMain()
            if (user != null) {
                sphyId = user.subUserId
            }
        }
        val menuUtils = MenuUtils(this)
        mMenuUtils = menuUtils
        menuUtils.init(false, sphyId, { _, user ->
            if (user == null) {
                // At most eight users: with seven, adding is started; with eight, only a toast is
                // shown.
                if (DBHelper.getInstance().findUserNum() < 8) {
                    AppStart.addFamilyPeople(this, 1)
                } else {
                    MyToast.makeText(this, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT)
                }
            } else {
                // The chosen id is saved before the record page reloads, so later reads of sphyId
                // see the new user.
                SPSphy.getInstance().putSphyId(user.subUserId)
                findViewById<DrawerLayout>(R.id.dl_sphy_home).closeDrawer(GravityCompat.START)
                (fragments[0] as SphyRecordFragment).reloadData(user.subUserId)
            }
        }, this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("TAG", "2222222222222222222222222222222")
        // Cancelled or failed results are ignored, so the menu is refreshed only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        Log.i("TAG", "3333333333333333333333333333333")
        when (requestCode) {
            // Request code 1 is the code passed to AppStart.addFamilyPeople in the menu callback.
            1 ->
                //设置完用户信息后，刷新侧边栏用户数据
                mMenuUtils?.refreshData()
        }
    }

    fun goToTest() {
        viewPager.currentItem = 1
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        val item = menu.findItem(R.id.toolbar_right_menu)
        item?.setIcon(R.drawable.inner_page_setting)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // android.R.id.home is the navigation icon set in onCreate, so back finishes the screen.
        if (itemId == android.R.id.home) {
            finish()
            return true
        } else if (itemId == R.id.toolbar_right_menu) {
            val intent = Intent(this, SphyDeviceSetActivity::class.java)
            intent.putExtra("device_id", deviceId)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each sync overwrites the flag with its latest result rather than accumulating it.
     */
    override fun onSyncDataComplete(isChanged: Boolean) {
        log_i("TAG", "SphyMainActivity onSyncDataComplete 同步数据完成 isChanged $isChanged")
        sphyDataIsChanged = isChanged
    }

    override fun onDestroy() {
        super.onDestroy()
        syncPresenter?.detachView()
        // Restores the default so the next instance can show the user view again.
        showMenu = true
        log_i("TAG", "SphyMainActivity onDestroy ")
    }
}
