/*
 * Pairs a volunteerTeamId string with one VolunteerEventBean; both properties stay reassignable.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class GroupEventBean(var volunteerTeamId:String,
                          var mzVolunteerActivity: VolunteerEventBean) :BaseBen(){
}
