/*
 * Content text with a mutable list of photo strings, keyed by a single id field.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class EventFeedbackRequestBean2 @JvmOverloads constructor(
    var content: String,                 //内容
    var activityPhotoFile: ArrayList<String>,                 //照片集合
    var id: String
):BaseBen()
