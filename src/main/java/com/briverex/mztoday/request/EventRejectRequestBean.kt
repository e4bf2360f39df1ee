/*
 * Pairs a signup id with the reason text for rejecting it.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class EventRejectRequestBean @JvmOverloads constructor(
    var id: String, //报名id
    var rejectReason: String//拒绝原因
):BaseBen()
