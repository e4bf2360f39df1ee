/*
 * Immutable record with upper-case property names, where SORT is the only Int and every other
 * field is a String.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class NearTypeBean(
        val CLASS: String,
        val CODE: String,
        val DESC: String,
        val ID: String,
        val ISSYN: String,
        val METHOD: String,
        val NAME: String,
        val PARENTID: String,
        val REMARK: String,
        val RETURNTYPE: String,
        val SORT: Int
) : BaseBen()
