/*
 * Base fragment for MVP screens: it inflates the subclass layout, creates the presenter by
 * reflection from the second type argument, and runs the subclass hooks in a fixed order. Once the
 * activity exists it registers with EventBus if needEvent() says so, builds the presenter, calls
 * bindViewAndModel, builds the loading dialog and then calls initEveryone. lazyLoad follows on the
 * first onResume of each view. The status bar helpers make the bar transparent, try MIUI, Flyme
 * and stock ways to darken its icons, and paint an optional placeholder view. onDestroy closes the
 * dialog, drops pending handler messages and unregisters from EventBus.
 */
package pro.wt.mvplib.baseui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import pro.wt.mvplib.R
import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.util.AppUtil
import pro.wt.mvplib.util.DisplayUtil

abstract class BaseFragment<V : BaseViewAdapter, T : BasePresenter<V>> : Fragment() {

    /**
     * True once lazyLoad has run for the current view; onDestroyView clears it, so a recreated
     * view loads again on its next resume.
     */
    private var isLoaded = false

    var pageNum = 1
    var pageSize = 10

    /**
     * Null until onActivityCreated, and stays null if getT fails.
     */
    var presenter: T? = null

    private var loadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * Bound to the main looper, so handleMyMessage runs on the UI thread whatever thread posts the
     * message.
     */
    var handler: Handler =object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            handleMyMessage(msg)
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters: registration comes first so events can arrive during setup, and the
        // presenter exists before bindViewAndModel uses it. The dialog is built only after
        // bindViewAndModel, so a showLoadingDialog call made there does nothing.
        initEventBus()
        presenter = getT(this, 1)
        bindViewAndModel()
        initDialog()
        initEveryone()
    }

    override fun onResume() {
        super.onResume()
        // Runs lazyLoad once per view, after onActivityCreated, rather than on every resume.
        if (!isLoaded) {
            lazyLoad()
            isLoaded = true
        }
    }

    protected fun initBar(barView: LinearLayout?){
        barView?.run {
            layoutParams.height=DisplayUtil.getStatusBarHeight(requireActivity())
            visibility = View.VISIBLE
            try {
                val params =
                    layoutParams
                params.height = DisplayUtil.getStatusBarHeight(requireActivity())
                // Assigning layoutParams through the setter makes the view request a new layout,
                // which the direct write of the height above does not do.
                layoutParams = params
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置系统状态栏
     * fontIconDark true字体为深色，false字体为浅色
     * statusBarColor 状态栏颜色
     * statusBarView 状态栏占位View
     */
    protected open fun setImmersiveStatusBar(
        fontIconDark: Boolean,
        statusBarColor: Int,
        statusBarView: View?
    ){
        var barColor = statusBarColor
        // 设置状态栏透明
        setTranslucentStatus()
        // 一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        // 所以如果你是这种情况,请使用以下代码, 设置状态使用深色文字图标风格, 否则你可以选择性注释掉这个if内容
        if (fontIconDark) {
            // Only this branch changes the color, and only when it equals -0x1, the ARGB int for
            // opaque white that setDefaultBar passes. Any other color, and any M+, MIUI or Flyme
            // device, keeps the color given.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !AppUtil.isMiUI && !AppUtil.isFlyme) {
                //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是把白色的状态栏颜色换成灰色,
                //这样状态栏的文字能看得清
                if (barColor == -0x1) {
                    barColor = -0x333334
                }
            } else {
                // 主动设置文字颜色
                setStatusBarFontIconDark(true)
            }
        }
        // The color is applied only through the placeholder; with null, as from setDefaultBar, the
        // computed barColor is not used.
        if (statusBarView != null) {
            // 使用颜色填充状态栏
            setStatusBarPlaceColor(statusBarView, barColor)
        }
    }

    open fun setDefaultBar() {
        setImmersiveStatusBar(true, -0x1, null)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    private fun initDialog() {
        // Not cancelable, so the back key does not close it; it stays until dismissLoadingDialog
        // or onDestroy closes it.
        loadingDialog = AlertDialog.Builder(requireActivity())
            .setView(LayoutInflater.from(requireActivity()).inflate(R.layout.loading, null, false))
            .setCancelable(false)
            .create()
        // A transparent window background shows only the loading layout, without the dialog frame.
        loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * 需要事件时注册 EventBus
     */
    private fun initEventBus() {
        // EventBus throws if the same subscriber registers twice, which isRegistered prevents when
        // onActivityCreated runs again for this instance.
        if (needEvent() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 需不需要使用事件
     */
    open fun needEvent(): Boolean {
        return false
    }

    open fun handleMyMessage(msg: Message) {

    }

    /**
     * Reads the runtime class's direct generic superclass. For class A : BaseFragment<AView,
     * APresenter>, index 1 yields APresenter, built with its no-argument constructor. If the
     * direct superclass is not parameterized, or the constructor is missing, the exception is
     * printed and null returned.
     */
    open fun <T> getT(o: Any, i: Int): T? {
        return try {
            ((o.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[i] as Class<T>).newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog != null && loadingDialog?.isShowing!!) {
            loadingDialog?.run {
                dismiss()
            }
        }
        // Dropping queued messages keeps handleMyMessage from running after destruction.
        handler.removeCallbacksAndMessages(null)
        // needEvent() must answer as it did at registration, since both steps ask it.
        if (needEvent()) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     */
    private fun setStatusBarFontIconDark(dark: Boolean) {
        // Three independent attempts follow. A reflective one that finds no MIUI or Flyme fields
        // throws; the exception is printed and the next attempt still runs.
        try {
            val window: Window = requireActivity().window
            val clazz = window.javaClass
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod(
                "setExtraFlags",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            if (dark) {
                // The flag goes in the second argument in both branches; the first is the flag to
                // turn dark mode on, or 0 to turn it off.
                extraFlagField.invoke(requireActivity().window, darkModeFlag, darkModeFlag)
            } else {
                extraFlagField.invoke(requireActivity().window, 0, darkModeFlag)
            }
        } catch (ignored: java.lang.Exception) {
            ignored .printStackTrace()
        }
        try {
            val layoutParamsFlymeFlags: WindowManager.LayoutParams =
                requireActivity().window.attributes
            val darkFlag: Field =
                WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags: Field =
                WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.setAccessible(true)
            meizuFlags.setAccessible(true)
            val bit: Int = darkFlag.getInt(null)
            var value: Int = meizuFlags.getInt(layoutParamsFlymeFlags)
            // Sets or clears only the dark-icon bit and keeps the other Flyme flags. For example,
            // value 0b0100 with bit 0b0001 gives 0b0101 when dark and 0b0100 when light.
            value = if (dark) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlags.setInt(layoutParamsFlymeFlags, value)
            // Writing the attributes back is what makes the window apply the changed flags.
            requireActivity().window.attributes = layoutParamsFlymeFlags
        } catch (ignored: java.lang.Exception) {
            ignored .printStackTrace()
        }
        // With dark false this step does nothing. The assignment replaces the flags set by
        // setTranslucentStatus, keeping LAYOUT_FULLSCREEN but not LAYOUT_STABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && dark) {
            val decorView: View = requireActivity().window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 设置透明状态栏
     */
    private fun setTranslucentStatus() {
        // Lollipop and later draw a transparent bar themselves; KitKat can only use the
        // translucent flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window
            // 移除原来的透明flag
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 设置布局延伸到状态栏内
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // 设置为透明
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏占位区域背景色
     *
     * @param statusBarView 设置placeHolder
     * @param statusColor   T状态栏颜色
     */
    private fun setStatusBarPlaceColor(statusBarView: View, statusColor: Int) {
        statusBarView.setBackgroundColor(statusColor)
    }


    /**
     * Does nothing until initDialog has run.
     */
    fun showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.show()
        }
    }

    fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }


    /**
     * 由子类实现的懒加载
     * 例如在这个方法去拉取数据库的数据等
     */

    abstract fun lazyLoad()

    /**
     * 数据基本的加载和绑定
     * 这个方法比 lazyLoad 的调用优先级高
     */
    abstract fun bindViewAndModel()
    /**
     * 提供给子类一个基本的初始化用户数据的方法，例如一些控件的color，点击事件的注册等
     * 子类在这个方法注册自己的事件，比起写在 bindViewAndModel()里，逻辑更加清晰
     */
    abstract fun initEveryone()

    /**
     * 获取子类ViewLayout
     */
    @LayoutRes
    abstract fun getLayoutId(): Int
}
