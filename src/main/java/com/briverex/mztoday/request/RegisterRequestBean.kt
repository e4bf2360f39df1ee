/*
 * Holds the mobiles, password and code values as read-only, non-null strings.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class RegisterRequestBean(val mobiles: String, val password: String, val code: String) : BaseBen()
