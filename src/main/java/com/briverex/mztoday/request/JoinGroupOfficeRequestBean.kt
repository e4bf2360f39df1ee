/*
 * Carries an office id and a team id as two mutable strings.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class JoinGroupOfficeRequestBean(var volunteerPublicOfficeId:String,var volunteerTeamId:String):BaseBen()
