/*
 * Holds one team log entry as a mutable data class extending BaseBen, with every field set through
 * its constructor.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Latitude and longitude are kept as strings, and photoFile is a mutable list of strings.
 */
data class TeamLogReQuestBean(var content: String,
                              var longitude: String,
                              var latitude: String,
                              var regionAddr: String,
                              var regionCode: String,
                              var photoFile: ArrayList<String>,
                              var volunteerTeamId: String,
                              var volunteerActivityId:String) : BaseBen()
