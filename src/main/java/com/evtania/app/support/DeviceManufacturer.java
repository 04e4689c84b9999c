package com.evtania.app.support;

/**
 * The device maker a WPS set-up is tuned for; UNIVERSE fits any.
 */
public enum DeviceManufacturer {
    UNIVERSE
}
