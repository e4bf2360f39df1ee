/*
 * Builds every server URL from one base, read from a system property when the object is first
 * used. BASE_URL appends "mz/" directly to SERVER, so a configured server must end with "/" for
 * the paths to join.
 */
package com.briverex.mztoday.constants

/**
 * Server addresses. They come from the system property mztoday.server, which defaults to the
 * backend stand-in on this machine.
 */
object HttpConstants {

    @JvmField
    val SERVER: String = System.getProperty("mztoday.server", "http://localhost:8090/")

    @JvmField
    val BASE_URL: String = SERVER + "mz/"

    /** Images and files are served under this prefix from the paths that uploads answer with. */
    @JvmField
    val BASE_IMAGE_URL: String = SERVER + "file/"

    @JvmField
    val BASE_PHOTO_URL: String = SERVER + "file/"

    /**
     * Upload endpoint under the API base, that is SERVER + "mz/sys/common/upload".
     */
    @JvmField
    val BASE_UPLOADURL: String = BASE_URL + "sys/common/upload"
}
