/*
 * Gathers the equipment details, fault type, location, reporting user and remark for one fault
 * report.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Every field is a mutable, non-null String, so callers must turn the coordinates into text before
 * building this.
 */
data class ScanReportRequestBean(
    var equipmentAddress: String,
    var equipmentId: String,
    var equipmentImage: String,
    var equipmentName: String,
    var equipmentNumber: String,
    var equipmentTypeName: String,
    var faultType: String,
    var faultTypeName: String,
    var incidentUserId: String,
    var latitude: String,
    var longitude: String,
    var remark: String,
    var src: String
) : BaseBen()
