/*
 * Selects which of two office app editions the WPSAppHelper lookups target; each edition maps to
 * its own package name and service name.
 */
package com.evtania.app.wps;

public enum WPSAppEdition {
    PROFESSIONAL, PERSONAL;
}
