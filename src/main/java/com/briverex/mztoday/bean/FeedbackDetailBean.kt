/*
 * Holds an id, content text and a mutable photoFile string list.
 */
package com.briverex.mztoday.bean

import java.util.ArrayList

import pro.wt.mvplib.basemvp.BaseBen

data class FeedbackDetailBean(
    var id: String,
    var content: String,
    var photoFile: ArrayList<String>
) : BaseBen()
