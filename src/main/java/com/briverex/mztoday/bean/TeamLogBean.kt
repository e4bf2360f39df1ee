package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

//开发班中队日志的
data class TeamLogBean(
     var photoFile:ArrayList<String>,
     var regionAddr:String,
     var createTime:String,
     var content:String,
     var mzUserId_dictText:String,
     var id:String,
     var mzVolunteerTeam:VolunteerGroupBean
): BaseBen()
