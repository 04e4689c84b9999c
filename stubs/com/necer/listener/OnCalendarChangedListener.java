// Stands in for ncalendar (com.necer.ncalendar, not served): the date-change callback.
package com.necer.listener;

import com.necer.calendar.Miui10Calendar;
import com.necer.enumeration.DateChangeBehavior;

import org.joda.time.LocalDate;

/** Stands in for ncalendar's change listener (not served). localDate is null when no day is selected. */
public interface OnCalendarChangedListener {
    void onCalendarChange(Miui10Calendar calendar, int year, int month, LocalDate localDate, DateChangeBehavior behavior);
}
