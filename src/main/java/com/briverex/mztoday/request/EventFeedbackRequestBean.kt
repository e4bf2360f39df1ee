/*
 * Pairs content text and a list of photo strings with a volunteerActivityApplyId.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class EventFeedbackRequestBean @JvmOverloads constructor(
    var content: String,
    var photoFile: ArrayList<String>,
    var volunteerActivityApplyId: String
):BaseBen()
