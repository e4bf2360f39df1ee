/*
 * Bundles id, idCardNo and realname, and the data class's generated toString prints all three.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class UserRealInfoRequestBean(var id :String,
                                   var idCardNo:String,
                                   var realname:String
                                   ): BaseBen()
