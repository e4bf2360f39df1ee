/*
 * Holds an image's local path, its URL and an empty flag, all mutable.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class ChooseImageBean (

    var imagePath: String,
    var imageUrl: String,
    var empty: Boolean

) : BaseBen()
