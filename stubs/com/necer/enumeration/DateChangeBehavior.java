// Stands in for ncalendar (com.necer.ncalendar, not served): why the shown date changed.
package com.necer.enumeration;

/** Stands in for ncalendar's reasons of a date change (not served). */
public enum DateChangeBehavior {
    INITIALIZE, CLICK, PAGE, API
}
