/*
 * Pairs a volunteer user id with a team id as mutable strings.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class JoinGroupPersonRequestBean(
    var volunteerUserId:String,
    var volunteerTeamId:String
) : BaseBen()
