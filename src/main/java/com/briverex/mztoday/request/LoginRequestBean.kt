/*
 * Holds an account and password pair; neither field can be reassigned after construction.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class LoginRequestBean(
    val account: String,
    val password: String
) : BaseBen()
