/*
 * Serves as a base for the SDK's screens and fixes the order of setup. onCreate styles the status
 * bar before super, asks the subclass for its layout, then creates the loading dialog, registers
 * with EventBus, configures the toolbar, runs the initView hooks and fetchData, and adds the
 * activity to ActivityManager. onDestroy undoes the EventBus and ActivityManager registrations. A
 * home-key watcher is started in each onResume and stopped in onPause. The needAlarm flag, reset
 * on resume and cleared by back or home presses, decides whether onPause runs
 * AntiHijackingUtil.checkActivity.
 */
package com.fenretix.sdk.wepay.ui.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.ui.Home.HomeListener
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog
import com.fenretix.sdk.wepay.utlis.ActivityManager
import com.fenretix.sdk.wepay.utlis.AntiHijackingUtil
import com.fenretix.sdk.wepay.utlis.DebugLogUtils

import java.util.concurrent.locks.ReentrantLock

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseActivity : AppCompatActivity() {
    /**
     * This stays null until onCreate, so the show and hide helpers do nothing before then.
     */
    private var mDialog: LoadingDialog? = null
    /**
     * This is assigned in onResume and read in onPause, which the lifecycle always calls after a
     * resume.
     */
    private lateinit var mHomeWatcher: HomeListener //home键的监听器
    /**
     * 是否使用主题标题栏颜色
     */
    protected var useThemeStatusBarColor: Boolean = false
    protected var withoutUseStatusBarColor: Boolean = false
    /**
     * The fair lock serialises show and dismiss calls on the dialog.
     */
    private val lock = ReentrantLock(true)
    protected var useStatusBarColor: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            DebugLogUtils.e("activity意外关闭,重新创建")
        }
        // This passes true, so a subclass turns the flag off by overriding initUseStatusBarColor.
        initUseStatusBarColor(true)

        // Window flags and colour are set before super.onCreate and before the layout exists.
        setStatusBar()
        super.onCreate(savedInstanceState)
        setContentView()
        mDialog = LoadingDialog(this)
        if (!EventBus.getDefault().isRegistered(this)) {
                 EventBus.getDefault().register(this)
        }
        initActionBar()
        initView()
        initView(savedInstanceState)
        fetchData()
        ActivityManager.getActivityManager().addActivity(this)
    }

    protected open fun initUseStatusBarColor(useStatusBarColor: Boolean) {
        this.useStatusBarColor = useStatusBarColor
    }

    protected fun setStatusBar() {
        val window = window
        val decorView = window.decorView
        decorView.fitsSystemWindows = true
        // When useStatusBarColor is true, the next line replaces these flags with
        // LAYOUT_FULLSCREEN plus LIGHT_STATUS_BAR, which gives dark status icons.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        if (useStatusBarColor) {
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).or(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        // Color.parseColor throws IllegalArgumentException if Constants.toolBarColor is not a
        // valid colour string.
        window.statusBarColor = Color.parseColor(Constants.toolBarColor)
    }

    /**
     * Returns 0 when the platform has no status_bar_height dimen.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        //获取状态栏高度的资源id
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Subclasses set their layout here. It must contain R.id.toolbar, because initActionBar runs
     * right after it.
     */
    protected abstract fun setContentView()

    fun showLoadingDialog() {
        if (mDialog != null) {
            if (mDialog?.isShowing == false) {
                lock.lock()
                try {
                    mDialog?.show()
                } finally {
                    lock.unlock()
                }
            }
        }
    }

    fun hideLoadingDialog() {
        if (mDialog != null) {
            if (mDialog?.isShowing == true) {
                lock.lock()
                try {
                    mDialog?.dismiss()
                } finally {
                    lock.unlock()
                }
            }
        }
    }

    /**
     * True means the next onPause treats leaving the screen as unexpected and runs the hijacking
     * check.
     */
    private var needAlarm = true
    override fun onResume() {
        // Each resume re-arms the check that an earlier back or home press disabled.
        needAlarm=true
        super.onResume()
        registerHomeListener()
    }

    override fun onPause() {
        super.onPause()
        mHomeWatcher.stopWatch()
        // The check is skipped when the pause followed a back or home key press.
        if (needAlarm) {
            AntiHijackingUtil.checkActivity(this)
        }
    }

    protected open fun initView() {
    }

    protected open fun initView(savedInstanceState: Bundle?) {
    }

    protected open fun fetchData() {
    }

    open fun initActionBar() {
        //	使用ActionBar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true) //设置向左的箭头
        supportActionBar?.setHomeButtonEnabled(true) //设置返回键可用
        supportActionBar?.setDisplayShowTitleEnabled(false) //设置不显示标题，可以自定标题
        setActionBarBackImg()
        setActionBarBackground()
        findViewById<Toolbar>(R.id.toolbar)?.setTitle("")
    }

    /**
     * 设置标题
     */
    protected open fun initTitle(actionBar: ActionBar) {

    }

    private fun setActionBarBackImg() { //设置小图标
        // A value of 0 picks the black back arrow, and any other value picks the white one.
        if (Constants.toolBarBackImgColor == 0) {
            supportActionBar?.setHomeAsUpIndicator(R.mipmap.webox_ic_back_black)
        } else {
            supportActionBar?.setHomeAsUpIndicator(R.mipmap.webox_ic_back_white)
        }
    }

    private fun setActionBarBackground() {
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(Color.parseColor(Constants.toolBarColor))
        findViewById<TextView>(R.id.webox_toolbar_name)?.setTextColor(Color.parseColor(Constants.toolBarTextColor))
    }

    override fun onSupportNavigateUp(): Boolean {
        // The back action runs first, then the superclass result is returned.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    private fun setOverflowShowingAlways() {
        try {
            val config = ViewConfiguration.get(this)
            val menuKeyField = ViewConfiguration::class.java.getDeclaredField("sHasPermanentMenuKey")
            menuKeyField.isAccessible = true
            menuKeyField.setBoolean(config, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * JvmOverloads also generates a toActivity(Class) overload for Java callers.
     */
    @JvmOverloads
    fun toActivity(clazz: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun toActivity(intent: Intent) {
        startActivity(intent)
    }

    override fun onStop() {
        super.onStop()
        // Dismissing on stop keeps the dialog from staying open while the screen is in the
        // background.
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ActivityManager.getActivityManager().removeActivity(this)
    }
    @Subscribe
    open fun onEvent(event: ActivityRefreshEvent) {
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A back or home key press means the pause that follows is expected, so it clears
        // needAlarm.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            needAlarm = false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun registerHomeListener() {
        // A new watcher is made on each resume, so the one stopped in onPause is never restarted.
        mHomeWatcher = HomeListener(this)
        mHomeWatcher.setOnHomePressedListener(object : HomeListener.OnHomePressedListener {

            override fun onHomePressed() { //home键处理点击事件
                needAlarm = false
            }

            override fun onHomeLongPressed() { //长按，处理点击事件
                needAlarm = false
            }
        })
        mHomeWatcher.startWatch()
    }



}
