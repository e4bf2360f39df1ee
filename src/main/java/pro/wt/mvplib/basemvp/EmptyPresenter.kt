package pro.wt.mvplib.basemvp

/**
 * Presenter for screens that make no request.
 */
class EmptyPresenter : BasePresenter<BaseViewAdapter>()
