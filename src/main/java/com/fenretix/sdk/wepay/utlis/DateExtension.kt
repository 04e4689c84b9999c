/*
 * Turns "yyyy-MM-dd HH:mm:ss" strings written in GMT+8 into text or millis for the device's
 * default time zone. Each function parses with a GMT+8 formatter, then switches the zone (and for
 * most, the pattern) before formatting, so only the shown zone changes, not the instant; e.g. a
 * time of 12:00:00 prints as 05:00:00 on a GMT+1 device. parse throws ParseException when the
 * input does not fit the pattern.
 */
package com.fenretix.sdk.wepay.utlis

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * 东八区时间转换为当前时区时间
 */
fun String.toLocaleDate(): String {
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+8")
    val parse = simpleDateFormat.parse(this)
    //当前时区时间
    simpleDateFormat.timeZone = TimeZone.getDefault()
    val locale = simpleDateFormat.format(parse)
    return locale
}

fun String.toLocaleCalendar(): String {
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+8")
    val parse = simpleDateFormat.parse(this)
    //当前时区时间
    simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    simpleDateFormat.timeZone = TimeZone.getDefault()
    val locale = simpleDateFormat.format(parse)
    return locale
}

fun String.toLocaleCalendarAsDDMMYYYY(): String {
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+8")
    val parse = simpleDateFormat.parse(this)
    //当前时区时间
    simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
    simpleDateFormat.timeZone = TimeZone.getDefault()
    val locale = simpleDateFormat.format(parse)
    return locale
}

fun String.toLocaleCalendarAsDDMM(): String {
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+8")
    val parse = simpleDateFormat.parse(this)
    //当前时区时间
    simpleDateFormat = SimpleDateFormat("dd/MM HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getDefault()
    val locale = simpleDateFormat.format(parse)
    return locale
}

fun String.toLocaleTime(): String {
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+8")
    val parse = simpleDateFormat.parse(this)
    //当前时区时间
    simpleDateFormat = SimpleDateFormat("HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getDefault()
    val locale = simpleDateFormat.format(parse)
    return locale
}


fun String.toLocaleTimeMillis(): Long {
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+8")
    val parse = simpleDateFormat.parse(this)
    //当前时区时间
    simpleDateFormat.timeZone = TimeZone.getDefault()
    // Formatting and reparsing in the same default zone returns the parsed instant, so the result
    // is the epoch millis of the GMT+8 time.
    val locale = simpleDateFormat.parse(simpleDateFormat.format(parse)).time
    return locale
}


/**
 * Formats the epoch millis in the device's default zone, because that zone is set before format
 * runs.
 */
fun Long.toLocaleDate(): String {
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+8")
    val parse = Date(this)
    //当前时区时间
    simpleDateFormat.timeZone = TimeZone.getDefault()
    val locale = simpleDateFormat.format(parse)
    return locale
}


/**
 * Ignores the receiver; unlike the top-level isPassword it allows 8 to 20 characters, still
 * needing both digits and letters.
 */
fun String.isPassword(password: String): Boolean = Pattern.matches(
    Regex("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$").pattern,
    password
)
