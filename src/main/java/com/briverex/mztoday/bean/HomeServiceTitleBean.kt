/*
 * Carries a title with a select flag, both reassignable, compared together by equality.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class HomeServiceTitleBean(var title:String,var select:Boolean):BaseBen() {
}
