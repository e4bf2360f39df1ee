/*
 * Gives the great-circle distance between two latitude/longitude points in degrees, using the
 * haversine formula with EARTH_RADIUS in metres. Both public functions share metres and differ
 * only in unit and type.
 */
package com.briverex.mztoday.utils

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distances between two points on the earth's surface (haversine, mean earth radius).
 */
object DistanceUtil {

    private const val EARTH_RADIUS = 6378137.0

    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val radLat1 = Math.toRadians(lat1)
        val radLat2 = Math.toRadians(lat2)
        val a = sin((radLat2 - radLat1) / 2)
        val b = sin(Math.toRadians(lng2 - lng1) / 2)
        // Example: (0, 0) to (0, 1) gives a = 0 and b = sin(0.5°), so the result is EARTH_RADIUS ×
        // π/180 ≈ 111319 m, or about 111.3 km.
        return 2 * EARTH_RADIUS * asin(sqrt(a * a + cos(radLat1) * cos(radLat2) * b * b))
    }

    /** In kilometres. */
    fun DistanceOfTwoPoints(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double =
        metres(lat1, lng1, lat2, lng2) / 1000

    /** In metres. */
    fun DistanceOfTwoPoints2(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float =
        metres(lat1, lng1, lat2, lng2).toFloat()
}
