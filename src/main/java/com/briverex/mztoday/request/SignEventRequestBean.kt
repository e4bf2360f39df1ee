/*
 * Carries an address, coordinates, a region code and volunteerActivityApplyId, all as mutable,
 * non-null strings.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class SignEventRequestBean(
    var addr: String,
    var latitude: String,
    var longitude: String,
    var regionCode: String,
    var volunteerActivityApplyId: String
) : BaseBen()
