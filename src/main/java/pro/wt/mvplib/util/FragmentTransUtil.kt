/*
 * Adds and switches fragments in a container, using the child manager when called on a Fragment
 * and the support manager when called on an activity. Every public overload only picks the
 * FragmentManager and forwards to one of two private transaction builders.
 * loadFragmentsTransaction adds the fragments once, tagged by class name;
 * showHideFragmentTransaction later shows one fragment and hides all others the manager holds.
 * Only the shown fragment may reach RESUMED while hidden ones are capped at STARTED, so onResume
 * and onPause follow visibility. The @JvmName wrappers take the activity as a parameter so it can
 * be called without an extension receiver.
 */
package pro.wt.mvplib.util

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

object FragmentTransUtil {

    fun Fragment.loadRootFragment(@IdRes containerViewId: Int, rootFragment: Fragment) {
        loadFragmentsTransaction(containerViewId, 0, childFragmentManager, rootFragment)
    }

    fun Fragment.loadFragments(
        @IdRes containerViewId: Int,
        showPosition: Int = 0, vararg fragments: Fragment
    ) {
        loadFragmentsTransaction(containerViewId, showPosition, childFragmentManager, *fragments)
    }

    fun Fragment.showHideFragment(showFragment: Fragment) {
        showHideFragmentTransaction(childFragmentManager, showFragment)
    }

    fun FragmentActivity.loadRootFragment(
        @IdRes containerViewId: Int,
        rootFragment: Fragment
    ) {
        loadFragmentsTransaction(containerViewId, 0, supportFragmentManager, rootFragment)
    }

    fun AppCompatActivity.loadFragments(
        @IdRes containerViewId: Int,
        showPosition: Int = 0, vararg fragments: Fragment
    ) {
        loadFragmentsTransaction(containerViewId, showPosition, supportFragmentManager, *fragments)
    }

    @JvmName("loadFragmentsIn")
    fun loadFragments(activity: AppCompatActivity, @IdRes containerViewId: Int, showPosition: Int, vararg fragments: Fragment) =
        activity.loadFragments(containerViewId, showPosition, *fragments)

    @JvmName("showHideFragmentIn")
    fun showHideFragment(activity: AppCompatActivity, showFragment: Fragment) = activity.showHideFragment(showFragment)

    fun AppCompatActivity.showHideFragment(showFragment: Fragment) {
        showHideFragmentTransaction(supportFragmentManager, showFragment)
    }

    private fun loadFragmentsTransaction(
        @IdRes containerViewId: Int,
        showPosition: Int, fragmentManager: FragmentManager, vararg fragments: Fragment
    ) {
        // An empty vararg is rejected before any transaction is opened.
        if (fragments.isEmpty()) {
            throw IllegalStateException("fragments must not empty")
        }
        val transaction = fragmentManager.beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            transaction.add(containerViewId, fragment, fragment::class.java.name)
            // With showPosition 1 and three fragments, index 1 is resumed and 0 and 2 are hidden;
            // a position outside the array hides and caps every fragment.
            if (showPosition == index) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else {
                transaction.hide(fragment)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        // commit is asynchronous and throws IllegalStateException if the activity state has
        // already been saved.
        transaction.commit()
    }

    private fun showHideFragmentTransaction(
        fragmentManager: FragmentManager,
        showFragment: Fragment
    ) {
        val transaction = fragmentManager.beginTransaction()
        transaction.show(showFragment)
        transaction.setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
        // Walks every fragment in the manager, including ones not added through loadFragments;
        // setMaxLifecycle throws if showFragment is not added to this manager.
        fragmentManager.fragments.forEach {
            if (it != showFragment) {
                transaction.hide(it)
                transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }
        transaction.commit()
    }
}
