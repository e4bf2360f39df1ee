/*
 * Holds an agreement's text, its numeric type and that type's display label, all mutable.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class AppointmentBean (

    var content: String,
    var agreementType: Int,
    var agreementType_dictText: String

): BaseBen()
