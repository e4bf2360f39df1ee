/*
 * Declares what every screen shows while loading and for failed requests; the message may be null.
 */
package pro.wt.mvplib.basemvp

/**
 * Callbacks that every view has: the loading state and request errors.
 */
interface BaseView {
    fun showLoading()
    fun goneLoading()
    fun httpError(displayMessage: String?)
}
