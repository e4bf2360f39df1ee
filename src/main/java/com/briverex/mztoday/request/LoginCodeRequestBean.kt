/*
 * Holds the mobiles and code strings as values that cannot be reassigned after construction.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class LoginCodeRequestBean(
    val mobiles:String,
    val code:String
):BaseBen()
