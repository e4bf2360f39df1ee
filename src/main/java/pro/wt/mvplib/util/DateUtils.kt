/*
 * Reads the device clock and calendar, and converts between date text and milliseconds. Each call
 * builds its own SimpleDateFormat with Locale.CHINA, so no formatter is shared between calls or
 * threads. A failed parse falls back to 0 or to the input text instead of throwing.
 */
package pro.wt.mvplib.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the screens show and send them. Months and days of month are 0-based indexes, as the
 * date wheels use them.
 */
object DateUtils {

    @JvmStatic
    fun getCurrentTimeInLong(): Long = System.currentTimeMillis()

    @JvmStatic
    fun getCurrentTimeInString(format: String): String =
        SimpleDateFormat(format, Locale.CHINA).format(Date())

    /**
     * Milliseconds of [date] read with [format]; 0 when it is null or doesn't match.
     */
    @JvmStatic
    fun getTimeStamp(date: String?, format: String): Long {
        // Null or empty input gives 0 without parsing, just as a ParseException does below.
        if (date.isNullOrEmpty()) return 0
        return try {
            SimpleDateFormat(format, Locale.CHINA).parse(date)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    /**
     * Rewrites [date] from [fromFormat] to [toFormat]; text that doesn't match comes back as it is.
     */
    @JvmStatic
    fun formatDateStr(date: String?, fromFormat: String, toFormat: String): String {
        // Null or empty input gives an empty string rather than the input.
        if (date.isNullOrEmpty()) return ""
        return try {
            val parsed = SimpleDateFormat(fromFormat, Locale.CHINA).parse(date) ?: return date
            SimpleDateFormat(toFormat, Locale.CHINA).format(parsed)
        } catch (e: ParseException) {
            date
        }
    }

    @JvmStatic
    fun getCurYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Calendar months are already 0-based, with January as 0.
     */
    @JvmStatic
    fun getCurMonth(): Int = Calendar.getInstance().get(Calendar.MONTH)

    /**
     * Minus 1, so the 1st of the month is index 0, matching the day wheel's first row.
     */
    @JvmStatic
    fun getCurDay(): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1

    @JvmStatic
    fun getCurTImeHour(): Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    @JvmStatic
    fun getMinute(): Int = Calendar.getInstance().get(Calendar.MINUTE)

    /**
     * Days in the month of index [month] (0 for January) of [year].
     */
    @JvmStatic
    fun getDayCount(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        // clear drops the current date and time, so the result depends only on year and month. The
        // 1st is a day every month has. Month 1 gives 29 in a leap year and 28 otherwise.
        calendar.clear()
        calendar.set(year, month, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
