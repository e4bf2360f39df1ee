/*
 * Pairs two reassignable string ids, id and mzUserId, in one record.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class OnlineGovBean(var id: String,var mzUserId: String) : BaseBen()
