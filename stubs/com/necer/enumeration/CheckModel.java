// Stands in for ncalendar (com.necer.ncalendar, not served): how days get selected.
package com.necer.enumeration;

/** Stands in for ncalendar's selection modes (not served). */
public enum CheckModel {
    /** One day at a time; no day is selected until one is tapped. */
    SINGLE_DEFAULT_UNCHECKED,
    /** One day at a time; today is selected at the start. */
    SINGLE_DEFAULT_CHECKED
}
