package pro.wt.mvplib.basemvp

/**
 * Base of the view adapters that presenters report to; screens override only what they show.
 */
open class BaseViewAdapter
