/*
 * Keeps a given view's height equal to the bottom of the window's visible frame, so the view
 * shrinks when the keyboard covers part of the window, and offers static helpers for navigation
 * bar and screen sizes. assistActivity attaches a global layout listener that resizes through the
 * layout params captured at construction. The companion functions do not use any instance:
 * getNavigationBarHeight relies on checkNavigationBarShow, and the size helpers query the window
 * manager's default display.
 */
package pro.wt.mvplib.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import java.lang.reflect.InvocationTargetException

class AndroidWorkaround private constructor(private val mChildOfContent: View) {

    /**
     * 上次获取的可操作区域的高度 (键盘显示时和隐藏时，会不一致)
     */
    private var usableHeightPrevious: Int = 0
    private val frameLayoutParams: ViewGroup.LayoutParams

    init {
        // 绑定一个监听 视图树 布局变化的监听器
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                possiblyResizeChildOfContent()
            }
        })
        // Captured once, so the view must already have layout params when assistActivity is
        // called; every later resize writes to this same object.
        frameLayoutParams = mChildOfContent.layoutParams
    }

    companion object {
        fun assistActivity(content: View) {
            AndroidWorkaround(content)
        }

        fun checkDeviceHasNavigationBar(context: AppCompatActivity) = checkNavigationBarShow(context, context.window)

        /**
         * Result is whether the key character map reports a hardware back key.
         */
        fun checkDeviceHasNavigationBar2(context: Context?): Boolean {
            val hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey()
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            Log.e("wt", "$hasMenuKey---$hasBackKey")
            return hasBackKey
        }

        /**
         * Navigation bar height as the y of a Point whose x is 0; y is 0 when no bar is detected.
         */
        fun getNavigationBarSize(context: AppCompatActivity): Point = getNavigationBarHeight(context).run {
            val point = Point()
            point.set(0, this)
            point
        }
        /**
         * 获取NavigationBar 高度
         * @param context  activity
         * @return height
         */
        fun getNavigationBarHeight(context: AppCompatActivity): Int {
            // Gives 0 unless a bar is detected and the platform's navigation_bar_height dimen
            // resolves to a nonzero id.
            if (checkDeviceHasNavigationBar(context)) {
                val resources = context.resources
                val resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android")
                //获取NavigationBar的高度
                if (resourceId > 0) {
                    return resources.getDimensionPixelSize(resourceId)
                }
            }
            return 0
        }


        fun checkNavigationBarShow(context: Context, window: Window): Boolean {
            val point = Point()
            window.windowManager.defaultDisplay.getRealSize(point)
            val decorView = window.decorView
            val conf = context.resources.configuration
            // Landscape: a side bar makes the content narrower than the real width. Portrait: the
            // visible frame ends above the real height, e.g. bottom 2214 against real height 2340
            // returns true.
            return if (Configuration.ORIENTATION_LANDSCAPE == conf.orientation) {
                val contentView = decorView.findViewById<View>(android.R.id.content)
                point.x != contentView.width
            } else {
                Rect().run {
                    decorView.getWindowVisibleDisplayFrame(this)
                    bottom != point.y
                }
            }

        }

        /**
         * Display.getSize gives the area available to the app, which can exclude system
         * decoration, unlike getRealScreenSize.
         */
        fun getAppUsableScreenSize(context: Context): Point =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .run {
                    Point().run {
                        val display = defaultDisplay
                        display.getSize(this)
                        this
                    }
                }

        fun getRealScreenSize(context: Context): Point =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .run {
                    Point().run {
                        val display = defaultDisplay
                        when {
                            // API 17 and up read the full size directly; API 14 to 16 call
                            // getRawWidth and getRawHeight by reflection; lower versions leave the
                            // point at 0,0.
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> display.getRealSize(this)
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH -> //这是方法2
                            {
                                // Any reflection failure is swallowed and leaves the unset
                                // coordinates at 0; if only getRawHeight fails, x is already set.
                                try {
                                    val c = Display::class.java
                                    val method = c.getMethod("getRawWidth")
                                    x = method.invoke(display) as Int
                                    val method2 = c.getMethod("getRawHeight")
                                    y = method2.invoke(display) as Int
                                } catch (ignored: IllegalAccessException) {
                                } catch (ignored: InvocationTargetException) {
                                } catch (ignored: NoSuchMethodException) {
                                }
                            }
                        }

                        this
                    }
                }
    }


    private fun possiblyResizeChildOfContent() {
        // 当前视图可操作区域的高度
        val useableHeightNow = computeUsableHeight()
        // 如果 当前获取的可操作区域高和上一次获取的不同, 说明键盘显示或者隐藏了
        if (useableHeightNow != usableHeightPrevious) {
            // Sets the height to the visible frame bottom, e.g. 1100 px while the keyboard is up,
            // then requests layout to apply it; storing the value afterwards stops repeated
            // callbacks from resizing again.
            frameLayoutParams.height = useableHeightNow
            mChildOfContent.requestLayout()
            usableHeightPrevious = useableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        return (r.bottom)
    }
}
