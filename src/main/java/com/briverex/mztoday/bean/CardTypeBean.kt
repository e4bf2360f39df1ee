/*
 * Pairs a value with its text and title, and only eventName can be reassigned.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class CardTypeBean(

    val value: String,
    val text: String,
    val title: String,
    var eventName: String

)  : BaseBen()
