// Stands in for ncalendar (com.necer.ncalendar, not served): what a calendar draws on its days.
package com.necer.painter;

import org.joda.time.LocalDate;

/** Stands in for ncalendar's day painter (not served). */
public interface CalendarPainter {
    /** Whether the day carries a dot. */
    boolean hasPoint(LocalDate date);
}
