/*
 * Holds the fields of a video incident report, with latitude and longitude as doubles and every
 * other field as a string.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * As a data class, its equality and copy cover all ten constructor properties.
 */
data class VideoReportRequestBean(
    var content: String,

    var incidentAddress: String,

    var incidentTime: String,

    var incidentType: String,

    var incidentTypeName: String,

    var incidentUserId: String,

    var latitude: Double,

    var longitude: Double,

    var sceneVideo: String,

    var src: String

) : BaseBen()
