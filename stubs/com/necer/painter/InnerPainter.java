// Stands in for ncalendar (com.necer.ncalendar, not served): the built-in painter, with dots
// under the days given as yyyy-MM-dd.
package com.necer.painter;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Stands in for ncalendar's built-in painter (not served): dots under listed days. */
public class InnerPainter implements CalendarPainter {
    private final Set<LocalDate> points = new HashSet<>();
    private final Runnable onChange;

    public InnerPainter(Runnable onChange) {
        this.onChange = onChange;
    }

    /** Days (yyyy-MM-dd) that get a dot; the calendar is drawn again. */
    public void addPointList(List<String> list) {
        for (String day : list) {
            points.add(LocalDate.parse(day));
        }
        onChange.run();
    }

    @Override
    public boolean hasPoint(LocalDate date) {
        return points.contains(date);
    }
}
