/*
 * Carries mobiles, password and code with the same read-only fields as RegisterRequestBean.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class SetPasswordRequestBean(val mobiles: String, val password: String, val code: String) : BaseBen()
