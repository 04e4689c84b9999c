/*
 * Formats dates and timestamps, including the current time shifted so that local-zone formatting
 * shows the UTC wall-clock time.
 */
package com.evtania.app.utils;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    public static Date getCurrentUtcDate() {
        Calendar cal = Calendar.getInstance();
        // This is the zone offset plus the daylight offset, in ms. At UTC+8 it is 28,800,000, so
        // 10:00 local becomes an instant that formats as 02:00.
        int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -offset);
        return cal.getTime();
    }

    public static String formatNow(String format) {
        return formatDate(getCurrentUtcDate(), format);
    }

    public static String formatDate(Date date, String format) {
        if(date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        } else {
            return "";
        }
    }

    @NonNull
    public static String formatTime(long ts) {
        // -1 is the unknown-time sentinel and gets a fixed label instead of a date.
        if(ts == -1) return "时间未知";
        CharSequence date = DateFormat.format("yyyy年MM月dd日 kk:mm:ss", new Date(ts));
        return  date.toString();
    }

}
