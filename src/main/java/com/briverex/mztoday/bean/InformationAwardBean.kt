/*
 * Holds four non-null strings for one award; InformationBean keeps nullable lists of these.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class InformationAwardBean(
        var id:String,
        var awardsTitle:String,
        var awardsSubheading:String,
        var awardsImage:String
): BaseBen() {
}
