/*
 * Same keyboard detection as AndroidBug5497Workaround, with its own listener interface. The
 * content view's global layout callback compares the visible frame bottom to the previous value
 * and reports visible with the shrink amount when it drops by over a quarter of the root view
 * height, otherwise hidden with 0.
 */
package pro.wt.mvplib.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class AndroidWokrBackground private constructor(act: Activity, private val listener: KeyBoradHiddenListener) {
    interface KeyBoradHiddenListener {
        fun onHidden(isHidden: Boolean, height: Int)
    }
    private var usableHeightPrevious: Int = 0
    private val mChildOfContent: View
    init {
        val content = act.findViewById<FrameLayout>(android.R.id.content)
        mChildOfContent = content.getChildAt(0)

        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                possiblyResizeChildOfContent()
            }
        })
    }
    companion object{
        fun assistActivity(activity:Activity,listener: KeyBoradHiddenListener){
            // The instance is not stored; the layout listener registered in init holds it.
            AndroidWokrBackground(activity,listener)
        }
    }
    private fun possiblyResizeChildOfContent(){
        val useableHeightNow = computeUsableHeight()
        if (useableHeightNow!=usableHeightPrevious){
            val usableHeightSansKeyboard = mChildOfContent.rootView.height
            val heightDifference = usableHeightPrevious - useableHeightNow
            if (heightDifference>usableHeightSansKeyboard/4){
                listener.onHidden(false,heightDifference)
            }else{
                listener.onHidden(true,0)
            }
            mChildOfContent.requestLayout()
            // Stored only after notifying, so the next callback measures against this layout; the
            // initial 0 makes the first change report hidden.
            usableHeightPrevious = useableHeightNow
        }
    }
    private fun computeUsableHeight():Int{
        return Rect().run {
            mChildOfContent.getWindowVisibleDisplayFrame(this)
            bottom
        }
    }
}
