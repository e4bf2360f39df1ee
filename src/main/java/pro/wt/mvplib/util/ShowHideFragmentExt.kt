/*
 * Has the same add and show/hide logic as FragmentTransUtil, but as member extensions of a class,
 * so callers need an instance in scope, e.g. with(ShowHideFragmentExt()). The private helpers
 * extend FragmentManager directly and build each transaction inside apply, committing the result.
 * Here loadFragments extends FragmentActivity rather than AppCompatActivity, and no wrappers are
 * provided for calls without an extension receiver.
 */
package pro.wt.mvplib.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

class ShowHideFragmentExt{

    fun Fragment.loadRootFragment(@IdRes containerViewId:Int,rootFragment:Fragment){
        childFragmentManager.loadFragmentsTransaction(containerViewId, 0,rootFragment)
    }

    fun Fragment.loadFragments(@IdRes containerViewId:Int,showPosition:Int = 0,vararg fragments: Fragment){
        childFragmentManager.loadFragmentsTransaction(containerViewId, showPosition,*fragments)
    }

    fun Fragment.showHideFragment(showFragment:Fragment){
        childFragmentManager.showHideFragmentTransaction(showFragment)
    }

    fun FragmentActivity.loadRootFragment(@IdRes containerViewId:Int,rootFragment:Fragment){
        supportFragmentManager.loadFragmentsTransaction(containerViewId, 0,rootFragment)
    }

    fun FragmentActivity.loadFragments(@IdRes containerViewId:Int,showPosition:Int = 0,vararg fragments: Fragment){
        supportFragmentManager.loadFragmentsTransaction(containerViewId, showPosition,*fragments)
    }

    fun FragmentActivity.showHideFragment(showFragment:Fragment){
        supportFragmentManager.showHideFragmentTransaction(showFragment)
    }

    private fun FragmentManager.loadFragmentsTransaction(@IdRes containerViewId:Int,showPosition:Int,vararg fragments: Fragment){
        // An empty vararg throws before beginTransaction is called.
        if (fragments.isEmpty()) {
            throw IllegalStateException("fragments must not empty")
        }
        beginTransaction().apply {
            fragments.forEachIndexed { index, fragment ->
                add(containerViewId,fragment,fragment::class.java.name)
                if (showPosition == index) {
                    // Only the fragment at showPosition may resume; every other one is hidden and
                    // held at STARTED.
                    setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                } else {
                    hide(fragment)
                    setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                }
            }
        }.commit()
    }

    private fun FragmentManager.showHideFragmentTransaction(showFragment:Fragment){
        beginTransaction().apply {
            show(showFragment)
            setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
            // Inside apply, fragments resolves to the manager's list, so every other added
            // fragment is hidden, not only those loaded here.
            fragments.forEach {
                if (it != showFragment) {
                    hide(it)
                    setMaxLifecycle(it, Lifecycle.State.STARTED)
                }
            }
        }.commit()
    }
}
