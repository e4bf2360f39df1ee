/*
 * Immutable record of one place: name, address, latitude, longitude and meter as Doubles, with
 * ids, codes, flags and sizes kept as strings.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Data class equality, hashCode and copy cover all nineteen constructor properties.
 */
data class NearDetailBean(
        val address: String,
        val classifyId: String,
        val code: String,
        val createTime: String,
        val height: String,
        val id: String,
        val isPush: String,
        val isReg: String,
        val latitude: Double,
        val longitude: Double,
        val meter: Double,
        val name: String,
        val orgId: String,
        val qr: String,
        val qrBg: String,
        val remark: String,
        val srs: String,
        val status: String,
        val width: String
) : BaseBen()
