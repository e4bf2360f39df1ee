/*
 * Holds one volunteer's application state for an activity as five mutable fields.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class MyEventStateBean(
    var id: String,
    var volunteerActivityId:String,
    var volunteerUserId:String,
    var applyState:Int,
    var activityApplyState:Int
): BaseBen()
