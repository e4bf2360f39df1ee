/*
 * Watches an activity's content view for layout changes and reports keyboard show or hide to a
 * listener. assistActivity creates an instance whose global layout listener keeps it reachable.
 * Each callback compares the visible frame's bottom with the last stored value and calls onHidden
 * only when it changes.
 */
package pro.wt.mvplib.util

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class AndroidBug5497Workaround private constructor(act: Activity, private val listener: KeyBoradHiddenListener) {

    interface KeyBoradHiddenListener {
        fun onHidden(isHidden: Boolean, height: Int)
    }

    /**
     * 上次获取的可操作区域的高度 (键盘显示时和隐藏时，会不一致)
     */
    private var usableHeightPrevious: Int = 0
    /**
     * 根视图
     */
    private val mChildOfContent: View

    init {
        // 获取最外层的根视图, 也就是 android.R.id.content
        val content: FrameLayout = act.findViewById(android.R.id.content)
        // 获取根视图
        mChildOfContent = content.getChildAt(0)
        // 绑定一个监听 视图树 布局变化的监听器
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                possiblyResizeChildOfContent()
            }
        })
    }

    companion object {
        fun assistActivity(activity: Activity, listener: KeyBoradHiddenListener) {
            AndroidBug5497Workaround(activity, listener)
        }
    }

    private fun possiblyResizeChildOfContent() {
        // 当前视图可操作区域的高度
        val useableHeightNow = computeUsableHeight()

        // 如果 当前获取的可操作区域高和上一次获取的不同, 说明键盘显示或者隐藏了
        if (useableHeightNow != usableHeightPrevious) {
            // 根视图高度
            val usableHeightSansKeyboard = mChildOfContent.rootView.height
            // 差值
            val heightDifference = usableHeightPrevious - useableHeightNow
            // 差值大于根视图的 (1/4) 时, 表示键盘是展开状态, 小于 (1/4) 时, 表示隐藏状态.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 调用listener (展开)
                listener.onHidden(false, heightDifference)
                // keyboard probably just became visible
            } else {
                // 调用 listener (隐藏)
                listener.onHidden(true, 0)
            }
            // 请求重新布局
            mChildOfContent.requestLayout()
            // 重新赋值
            usableHeightPrevious = useableHeightNow

        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        Log.e("r.bottom", r.bottom.toString() + "r.top" + r.top)
        // Returns the bottom coordinate of the visible window frame, which moves up when the
        // keyboard covers part of the window.
        return (r.bottom)
    }
}
