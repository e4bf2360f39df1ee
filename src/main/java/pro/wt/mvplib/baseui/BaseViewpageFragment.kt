/*
 * Same MVP fragment base as BaseFragment, without the status bar helpers. It inflates the subclass
 * layout, registers with EventBus when needed, creates the presenter from the second type argument
 * by reflection, then calls bindViewAndModel, builds the loading dialog and calls initEveryone.
 * lazyLoad runs on the first resume of each view, and onDestroy closes the dialog, clears the
 * handler and unregisters.
 */
package pro.wt.mvplib.baseui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import pro.wt.mvplib.R
import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.basemvp.BaseViewAdapter

/**
 * 通过反射自动创建相对应的P层
 */
abstract class BaseViewpageFragment<V : BaseViewAdapter, T : BasePresenter<V>> : Fragment() {
    /**
     * Reset in onDestroyView, so each recreated view runs lazyLoad again on its next resume.
     */
    private var isLoaded = false

    var pageNum = 1
    var pageSize = 10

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
     * Forwards to handleMyMessage, which here is private and empty, so messages sent to this
     * handler have no effect and subclasses cannot change that.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            handleMyMessage(msg)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initEventBus()
        // Index 1 is T. If the direct superclass is not parameterized, or T has no no-argument
        // constructor, getT returns null and presenter stays null.
        presenter = getT(this, 1)
        bindViewAndModel()
        // The dialog is private, and this class only dismisses it, in onDestroy.
        initDialog()
        initEveryone()
    }

    override fun onResume() {
        super.onResume()
        if (!isLoaded) {
            lazyLoad()
            isLoaded = true
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    private fun initDialog() {
        loadingDialog = AlertDialog.Builder(requireActivity())
            .setView(LayoutInflater.from(requireActivity()).inflate(R.layout.loading, null, false))
            .setCancelable(false)
            .create()
        loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * 需要事件时注册 EventBus
     */
    private fun initEventBus() {
        // isRegistered prevents the exception EventBus throws when the same subscriber registers a
        // second time.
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
        handler.removeCallbacksAndMessages(null)
        // Relies on needEvent() answering as it did at registration.
        if (needEvent()) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun handleMyMessage(msg: Message) {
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
